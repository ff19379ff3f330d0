/*
 * Shows the stored fly count, best run time, game time and time played. When the user backs out,
 * it adds the time spent on this screen to the stored total. onResume records the moment of entry,
 * which onBackPressed turns into seconds and saves before it opens the main menu.
 */
package com.peldevo.smash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the counters that the other screens keep in the shared preferences.
 */
public class Stats extends BaseActivity {

	long timeStartInActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutInflater().inflate(R.layout.activity_stats, null));
		// Missing keys show as zero, except the best time, which shows 999.000s until a run is
		// stored.
		SharedPreferences settings = getSharedPreferences("com.peldevo.smash", MODE_PRIVATE);
		((TextView) findViewById(R.id.flyCount)).setText("Flies smashed: " + settings.getLong("totalFlyCount", 0));
		((TextView) findViewById(R.id.bestTime)).setText("Best time: " + String.format(Locale.US, "%.3f", settings.getFloat("bestRunTime", 999)) + "s");
		((TextView) findViewById(R.id.gameTime)).setText("Total game time: " + String.format(Locale.US, "%.3f", settings.getFloat("totalGameTime", 0)) + "s");
		((TextView) findViewById(R.id.totalTime)).setText("Total time played: " + String.format(Locale.US, "%.3f", settings.getFloat("totalTime", 0)) + "s");
	}

	@Override
	protected void onResume() {
		super.onResume();
		timeStartInActivity = System.currentTimeMillis();
	}

	@Override
	public void onBackPressed() {
		SharedPreferences settings = getSharedPreferences("com.peldevo.smash", MODE_PRIVATE);
		float currTotalTime = settings.getFloat("totalTime", 0f);
		Log.e("info", "Total time: " + currTotalTime);
		// Milliseconds since the last onResume, as seconds: 2500 ms gives 2.5.
		float currUserPlayTime = (System.currentTimeMillis() - timeStartInActivity)/1000.0f;
		// commit writes synchronously, so the total is saved before the menu is started.
		settings.edit().putFloat("totalTime", currTotalTime + currUserPlayTime).commit();
		startActivity(new Intent(getApplicationContext(), MainMenu.class));
	}
}
