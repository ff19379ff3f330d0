/*
 * Main menu screen that leads to the game, stats, achievements, leaderboards and the store page,
 * and keeps a running total of seconds spent on it. Time on screen is measured from
 * timeStartInActivity, which is set in onCreate and again in onResume. That time is added to the
 * float totalTime in the com.peldevo.smash preferences whenever the player leaves for the game or
 * stats, or presses back. The achievement and leaderboard buttons need a connected games client;
 * when it is not connected they begin sign-in and record in startLoadingActivity which screen
 * onSignInSucceeded should open.
 */
package com.peldevo.smash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

public class MainMenu extends BaseGameActivity {

	ImageView startBtn, rateBtn, achBtn, exitBtn, leaderboardsBtn, statsBtn;
	Bitmap logo;
	long timeStartInActivity;
	/**
	 * Screen waiting on sign-in: 0 means none, 1 achievements, 2 leaderboards; the sign-in
	 * callbacks read it and reset it to 0.
	 */
	int startLoadingActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.activity_main_menu);
	    
	    // With zero allowed attempts the helper does not sign in on its own, so sign-in only
	    // starts from the achievement or leaderboard buttons.
	    getGameHelper().setMaxAutoSignInAttempts(0);
	    View view = this.findViewById(android.R.id.content);  
	    view.setKeepScreenOn(true);
	    
	    logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
	    
	    timeStartInActivity = System.currentTimeMillis();
	    
	    startLoadingActivity = 0; // no activity
	    startBtn = (ImageView) findViewById(R.id.startBtn);
	    startBtn.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	// Every screen uses the same file name, so all of them add to one totalTime.
	    	SharedPreferences settings = getSharedPreferences("com.peldevo.smash", MODE_PRIVATE);
	    	  float currTotalTime = settings.getFloat("totalTime", 0f);
	    	  Log.e("info", "Total time: " + currTotalTime);
	    	  // Seconds since the menu was created or last resumed; for example, 45,300 ms elapsed
	    	  // gives 45.3.
	    	  float currUserPlayTime = (System.currentTimeMillis() - timeStartInActivity)/1000.0f;
	    	  settings.edit().putFloat("totalTime", currTotalTime + currUserPlayTime).commit();
	          Intent game = new Intent(getApplicationContext(), MyActivity.class);
	          startActivity(game);
	        }
	    });
	    
	    SharedPreferences settings = getSharedPreferences("com.peldevo.smash", MODE_PRIVATE);
	    settings.getFloat("bestRunTime", 999);
	    
	    achBtn = (ImageView) findViewById(R.id.achBtn);
	    achBtn.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
        	if (getApiClient().isConnected()) {
                // show list of achievements
                startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()),1);
            } else {
                beginUserInitiatedSignIn();
                // Recorded so that onSignInSucceeded opens the achievements once the connection
                // completes.
                startLoadingActivity = 1;
            }
	    }
	    });

	    statsBtn = (ImageView) findViewById(R.id.statsBtn);
	    statsBtn.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		    SharedPreferences settings = getSharedPreferences("com.peldevo.smash", MODE_PRIVATE);
	    	float currTotalTime = settings.getFloat("totalTime", 0f);
	    	Log.e("info", "Total time: " + currTotalTime);
	    	float currUserPlayTime = (System.currentTimeMillis() - timeStartInActivity)/1000.0f;
	    	settings.edit().putFloat("totalTime", currTotalTime + currUserPlayTime).commit();
	          Intent game = new Intent(getApplicationContext(), Stats.class);
	          startActivity(game);
	        }
	    });
	    
	    leaderboardsBtn = (ImageView) findViewById(R.id.leaderboardsBtn);
	    leaderboardsBtn.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	
	    	if (getApiClient().isConnected()) {
                // show the leaderboard
                startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(),getString(R.string.leaderboards_id)),1);
            } else {
            	Log.e("info", "Try sign in");
            	// Recorded so that onSignInSucceeded opens the leaderboard after a successful
            	// connection.
            	startLoadingActivity = 2;
                beginUserInitiatedSignIn();
            }
	      }
	    });

	    rateBtn = (ImageView) findViewById(R.id.rateBtn);
	    rateBtn.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	        try {
	            // The market scheme needs an app that handles it; when none does, startActivity
	            // throws and the toast is shown instead.
	            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	        } catch (Exception e) {
	            Toast.makeText(getApplicationContext(), "Failed to open Google Play", Toast.LENGTH_SHORT).show();
	        }
	      }
	    });

	    float currTotalTime = settings.getFloat("totalTime", 0f);
	    // Writes the stored total back unchanged, so from here on the key holds 0 if it was
	    // absent.
	    settings.edit().putFloat("totalTime", currTotalTime).commit();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();

	    // Restarting the clock on return keeps time spent on other screens out of the menu's
	    // share.
	    timeStartInActivity = System.currentTimeMillis();
	}	
	
	@Override
    public void onBackPressed() 
	{
		SharedPreferences settings = getSharedPreferences("com.peldevo.smash", MODE_PRIVATE);
	    float currTotalTime = settings.getFloat("totalTime", 0f);
  	  	float currUserPlayTime = (System.currentTimeMillis() - timeStartInActivity)/1000.0f;
  	  	settings.edit().putFloat("totalTime", currTotalTime + currUserPlayTime).commit();
      	// Opens the home screen instead of calling super, so this handler does not finish the menu
      	// activity.
      	Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory( Intent.CATEGORY_HOME );
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        startActivity(intent);
    }

		@Override
	public void onSignInFailed() {
		
		// Clearing the flag keeps a later, unrelated sign-in from opening a screen.
		startLoadingActivity = 0;
	}

	@Override
	public void onSignInSucceeded() {
   	// The request code 1 is the same for both screens; which one opens depends only on the
   	// recorded flag.
   	if (startLoadingActivity == 1)
      	startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()),1);
   	else if (startLoadingActivity == 2) 
          startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(),getString(R.string.leaderboards_id)),1);

    	startLoadingActivity = 0;
	}

   
}
