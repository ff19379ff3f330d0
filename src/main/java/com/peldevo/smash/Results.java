/*
 * Shows the result of the last run, read from shared preferences, and offers back, share and
 * play-again actions. On first creation, onCreate counts this visit in "totalFlyCount" and adds
 * the last run time to "totalGameTime"; from the third visit on it may also add a banner ad. The
 * field timeStartInActivity is reset in onCreate and onResume, and each way out of the screen
 * (back key, back button, play again) adds the seconds since then to "totalTime" before starting
 * the next activity. When game sign-in succeeds, onSignInSucceeded submits the stored best time to
 * a leaderboard and unlocks achievements by thresholds on miss count, last run time, visit count
 * and total time.
 */
package com.peldevo.smash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Random;

public class Results extends BaseGameActivity
{
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private AdView adView;
	ImageView backBtn;
	ImageView shareBtn;
	ImageView playAgainBtn;
	/**
	 * Wall-clock milliseconds when the screen was created or last resumed; exit handlers subtract
	 * it to get seconds spent here, and taps in the first 500 ms are ignored.
	 */
	long timeStartInActivity;
	/**
	 * Number of result-screen visits, including the current one once onCreate has run;
	 * onSignInSucceeded reads it for the count achievements.
	 */
	long totalCount = 0;
	float totalGameTime = 0;
	TextView bestResult;
	/**
	 * Seconds the last run took, from "lastTimeTaken"; it is shown, put in the share text and
	 * checked for the speed achievements.
	 */
	double timeTaken;
	
	/**
	 * Adds the seconds spent here to "totalTime" and opens the main menu. For example, a stored
	 * 120.0 with 4500 ms elapsed becomes 124.5. commit writes synchronously, so the value is
	 * stored before the next activity starts.
	 */
	public void onBackPressed()
	{
		SharedPreferences sharedPref = getSharedPreferences("com.peldevo.smash", MODE_PRIVATE);
		float prevTotalTime = sharedPref.getFloat("totalTime", 0);
		Log.e("info", "Total time: " + prevTotalTime);
		sharedPref.edit().putFloat("totalTime",  (System.currentTimeMillis() - timeStartInActivity)/1000f + prevTotalTime).commit();		
		Intent i = new Intent(getApplicationContext(),MainMenu.class);
		startActivity(i);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        getGameHelper().setMaxAutoSignInAttempts(0); //Prevents automatic sign-in
        View view = findViewById(android.R.id.content);
        view.setKeepScreenOn(true);
        SharedPreferences sharedPref = getSharedPreferences("com.peldevo.smash", MODE_PRIVATE);
        totalCount = sharedPref.getLong("totalFlyCount", 0);
        // The pre-increment counts this visit before it is stored, so a stored 2 becomes 3 both
        // here and in totalCount. A recreated screen has counted its visit already.
        if (savedInstanceState == null) sharedPref.edit().putLong("totalFlyCount",  ++totalCount).commit();
        // The banner appears only from the third visit on, and then with odds of 66 in 100:
        // nextInt(100) gives 0 to 99, and only 0 to 65 pass.
        if (totalCount > 2 && new Random().nextInt(100) < 66) {
        	adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(AD_UNIT_ID);
			RelativeLayout layout = (RelativeLayout)findViewById(R.id.relativeLayout);
			layout.addView(adView);
        	
        	AdRequest adRequest = new AdRequest.Builder().build();
        	adView.loadAd(adRequest);
        }
        timeStartInActivity = System.currentTimeMillis();
        // The default is 0 when no run is stored; the time is shown with three decimals, so 2.5
        // reads "2.500s".
        timeTaken = sharedPref.getFloat("lastTimeTaken", 0);
        TextView lastResult = (TextView) findViewById(R.id.lastResult);
        lastResult.setText("Time taken: " + String.format(Locale.US, "%.3f", timeTaken) + "s");
        totalGameTime = sharedPref.getFloat("totalGameTime", 0);
        // Only the first creation of the screen adds the last run time.
        if (savedInstanceState == null) sharedPref.edit().putFloat("totalGameTime", (float) (totalGameTime + timeTaken)).commit();
        // 999 stands for "no best time yet", so a fresh install shows "Best time: 999.000s".
        float prevRecord = sharedPref.getFloat("bestRunTime", 999);
        TextView bestResult = (TextView) findViewById(R.id.bestResult);
        bestResult.setText("Best time: " + String.format(Locale.US, "%.3f", prevRecord) + "s");
        backBtn = (ImageView)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignore taps within half a second of the screen appearing
				if (System.currentTimeMillis() - timeStartInActivity >= 500)
				{
					SharedPreferences sharedPref = getSharedPreferences("com.peldevo.smash", MODE_PRIVATE);
					float prevTotalTime = sharedPref.getFloat("totalTime", 0);
					Log.e("info", "Total time: " + prevTotalTime);
					sharedPref.edit().putFloat("totalTime",  (System.currentTimeMillis() - timeStartInActivity)/1000f + prevTotalTime).commit();		
					Intent i = new Intent(getApplicationContext(),MainMenu.class);
					startActivity(i);
				}
			}
		});
		
		shareBtn = (ImageView)findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the banner so the screenshot leaves it out; it stays hidden afterwards, as
				// nothing here shows it again.
				if ((adView != null) && (adView.getVisibility() == View.VISIBLE))
    				adView.setVisibility(View.GONE);
				
				// The screenshot always goes to the same file in the external storage root, so
				// each share overwrites the one before.
				String path = Environment.getExternalStorageDirectory().toString();
				OutputStream fOut = null;
			    String imagePath = path + "/" + "flysmash.jpg";
			    View rootView = getWindow().getDecorView().getRootView();
			    // The drawing cache is enabled only for the capture, and the bitmap is made from
			    // it before the cache is turned off again.
			    rootView.setDrawingCacheEnabled(true);
			    Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
			    rootView.setDrawingCacheEnabled(false);
			    
			    File imageFile = new File(imagePath);
			    try 
			    {
			        // JPEG at quality 90. Either exception shows a toast and returns, so no share
			        // intent is sent without a saved file.
			        fOut = new FileOutputStream(imageFile);
			        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
			        fOut.flush();
			        fOut.close();
			    } catch (FileNotFoundException e)
			    {
			        e.printStackTrace();
			        Toast.makeText(getApplicationContext(), "Failed to save the screenshot", Toast.LENGTH_SHORT).show();
			        return;
			    } catch (IOException e)
			    {
			        e.printStackTrace();
			        Toast.makeText(getApplicationContext(), "Failed to save the screenshot", Toast.LENGTH_SHORT).show();
			        return;
			    }
			    // The saved image goes in as a file URI stream. The message carries the last time
			    // to three decimals and a store address built from the package name.
			    Uri uri = Uri.fromFile(new File(imagePath));
			    
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/*");
				share.putExtra(Intent.EXTRA_SUBJECT, "Fly Smash");
				share.putExtra(Intent.EXTRA_TEXT, "I smashed a fly in " + String.format(Locale.US, "%.3f", timeTaken) + " seconds! Do you think you can do better? "
						+ "https://play.google.com/store/apps/details?id="
						+ getApplicationContext().getPackageName() + " #FlySmash");
				share.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(share, "Share via"));
			}
		});
		
		playAgainBtn = (ImageView)findViewById(R.id.playAgainBtn);
		playAgainBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignore taps within half a second of the screen appearing
				if (System.currentTimeMillis() - timeStartInActivity >= 500)
				{
					SharedPreferences sharedPref = getSharedPreferences("com.peldevo.smash", MODE_PRIVATE);
					float prevTotalTime = sharedPref.getFloat("totalTime", 0);
					Log.e("info", "Total time: " + prevTotalTime);
					sharedPref.edit().putFloat("totalTime",  (System.currentTimeMillis() - timeStartInActivity)/1000f + prevTotalTime).commit();		
					// Same time bookkeeping as the back button, but it returns to the game
					// activity instead of the menu.
					Intent i = new Intent(getApplicationContext(),MyActivity.class);
					startActivity(i);
				}
			}
		});
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode,  Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	}	
    
    @Override
  	protected void onResume()
  	{
  		super.onResume();
  		// Restarting the timer on resume leaves time spent away, for example in the share chooser,
  		// out of the total added on exit. It also re-arms the 500 ms tap guard.
  		timeStartInActivity = System.currentTimeMillis();
  	}

	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
		SharedPreferences sharedPref = getSharedPreferences("com.peldevo.smash", MODE_PRIVATE);
		float highScore = sharedPref.getFloat("bestRunTime", 999);
    	// The best time in seconds becomes whole milliseconds by truncation: 2.5 gives 2500, and
    	// the default 999 gives 999000.
    	Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboards_id), (long) (highScore*1000));
    	TextView lastResult = (TextView) findViewById(R.id.lastResult);
        lastResult.setText("Time taken: " + String.format(Locale.US, "%.3f", timeTaken) + "s");		
        bestResult = (TextView) findViewById(R.id.bestResult);
        Intent intent = getIntent();
        // Extras from the intent that started this screen, with defaults of false and 0 when
        // absent.
        boolean noHit1Min = intent.getBooleanExtra("noHit1Min", false);
        int missCount = intent.getIntExtra("missCount", 0);
    	// This total holds screen time only from earlier exits, since the current visit is added
    	// when the user leaves.
    	float totalTime = sharedPref.getFloat("totalTime", 0);
        if (noHit1Min)
        {
        	Games.Achievements.unlock(getApiClient(), getString(R.string.achFlyFriend_id));
        }
        Log.e("info", "Miss count: " + Double.toString(missCount));
        // Miss thresholds: exactly one miss unlocks one achievement, and they are strict above
        // that, so 201 misses unlocks the three over 50, 100 and 200 together, while exactly 50
        // unlocks none.
        if (missCount == 1)
        {
        	Games.Achievements.unlock(getApiClient(), getString(R.string.achOneHtWonder_id));
        }
        if (missCount > 50)
        {
        	Games.Achievements.unlock(getApiClient(), getString(R.string.achTheyAreTooSmall_id));
        }
        if (missCount > 100)
        {
        	Games.Achievements.unlock(getApiClient(), getString(R.string.achTheyAreTooFast_id));
        }
        if (missCount > 200)
        {
        	Games.Achievements.unlock(getApiClient(), getString(R.string.achIAmDrunk_id));
        }
        Log.e("info", "Time taken: " + Double.toString(timeTaken));
        // The speed thresholds are nested: a 0.4 s run unlocks all three, and a 0.8 s run unlocks
        // only the under-one-second one.
        if (timeTaken < 0.50)
        {
        	Games.Achievements.unlock(getApiClient(), getString(R.string.achFasterThanLight_id));
        }
        if (timeTaken < 0.75)
        {
        	Games.Achievements.unlock(getApiClient(), getString(R.string.achFasterThanBullet_id));
        }
        if (timeTaken < 1)
        {
        	Games.Achievements.unlock(getApiClient(), getString(R.string.achFasterThanSound_id));
        }
        Log.e("info", "Total count: " + Double.toString(totalCount));
        // Thresholds are inclusive and count the current visit, so a 100th visit unlocks the first
        // two.
        if (totalCount >= 50)
        {
        	Games.Achievements.unlock(getApiClient(), getString(R.string.achIHateFlies_id));
        }
        if (totalCount >= 100)
        {
        	Games.Achievements.unlock(getApiClient(), getString(R.string.achFlyMenace_id));
        }
        if (totalCount >= 200)
        {
        	Games.Achievements.unlock(getApiClient(), getString(R.string.achNoMoreFlies_id));
        }
        Log.e("info", "Total time: " + Float.toString(totalTime));
        // totalTime is in seconds, so these thresholds are 10 minutes, 30 minutes and one hour.
        if (totalTime >= 600)
        {
        	Games.Achievements.unlock(getApiClient(), getString(R.string.achLetsGetStarted_id));
        }
        if (totalTime >= 1800)
        {
        	Games.Achievements.unlock(getApiClient(), getString(R.string.achJustAFewMoreTimes_id));
        }
        if (totalTime >= 3600)
        {
        	Games.Achievements.unlock(getApiClient(), getString(R.string.achTimeFliesAwaySoFast_id));
        }
	}
}
