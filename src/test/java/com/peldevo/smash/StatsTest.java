/*
 * Stores known counters, then checks that the stats screen shows each one, with times to three
 * decimals, and sets every text view in the pixel.ttf face. It also checks that back opens the
 * menu after adding the time spent on the screen to totalTime.
 */
package com.peldevo.smash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

	@Test
	public void showsStoredCountersInPixelFontAndBackOpensMenu() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.peldevo.smash", 0);
		prefs.edit().putLong("totalFlyCount", 7).putFloat("bestRunTime", 0.875f).putFloat("totalGameTime", 12.5f).putFloat("totalTime", 90f).commit();
		Stats stats = Robolectric.buildActivity(Stats.class).setup().get();
		Typeface pixel = Typeface.createFromAsset(stats.getAssets(), "pixel.ttf");
		// Each time is formatted with three decimals under Locale.US, so 12.5 shows as 12.500 and
		// 90 as 90.000.
		String[] expected = {"Flies smashed: 7", "Best time: 0.875s", "Total game time: 12.500s", "Total time played: 90.000s"};
		int[] ids = {R.id.flyCount, R.id.bestTime, R.id.gameTime, R.id.totalTime};
		for (int i = 0; i < ids.length; i++) {
			TextView text = (TextView) stats.findViewById(ids[i]);
			assertEquals(expected[i], text.getText().toString());
			assertEquals(pixel, text.getTypeface());
		}

		stats.timeStartInActivity -= 2000;
		stats.onBackPressed();
		assertEquals(MainMenu.class.getName(), shadowOf(stats).getNextStartedActivity().getComponent().getClassName());
		// 90 s stored plus about two seconds on the screen; a tolerance of 2 accepts 92 to 96 s.
		assertEquals(94f, prefs.getFloat("totalTime", 0f), 2f);
	}
}
