/*
 * Robolectric tests of the results screen, each starting from a stored last run of 1.5 s, a best
 * of 1.25 s and 2 s of game time. They check the shown times, and that opening the screen counts
 * one more fly and adds the run to the game time. They also cover when a banner is laid out,
 * sharing a screenshot, the half-second guard on the buttons, and the leaderboard score and
 * achievement unlocks sent when signed in. Scores and unlocks are read back from log lines tagged
 * Games.
 */
package com.peldevo.smash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

	SharedPreferences prefs;

	@Before
	public void lastRun() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.peldevo.smash", 0);
		// Opening the screen adds lastTimeTaken to totalGameTime, so 1.5 + 2 gives the 3.5 s
		// checked below.
		prefs.edit().putFloat("lastTimeTaken", 1.5f).putFloat("bestRunTime", 1.25f).putFloat("totalGameTime", 2f).commit();
	}

	Results open(Intent intent) {
		return Robolectric.buildActivity(Results.class, intent).setup().get();
	}

	Results open() {
		return open(new Intent());
	}

	View banner(Results results) {
		ViewGroup layout = (ViewGroup) results.findViewById(R.id.relativeLayout);
		View last = layout.getChildAt(layout.getChildCount() - 1);
		// A banner counts only as the layout's last child, and only when that child is an AdView;
		// otherwise the result is null.
		return last instanceof AdView ? last : null;
	}

	@Test
	public void showsTimesAndCountsTheResult() {
		Results results = open();
		assertEquals("Time taken: 1.500s", ((TextView) results.findViewById(R.id.lastResult)).getText().toString());
		assertEquals("Best time: 1.250s", ((TextView) results.findViewById(R.id.bestResult)).getText().toString());
		// No count was stored, so a single opening leaves it at 1.
		assertEquals(1, prefs.getLong("totalFlyCount", 0));
		assertEquals(3.5f, prefs.getFloat("totalGameTime", 0f), 0.001f);
	}

	@Test
	public void noBannerOnFirstTwoResults() {
		for (int i = 0; i < 20; i++) {
			// With 0 or 1 stored, the screen's own increment leaves the count at most 2, and no
			// such opening may show a banner.
			prefs.edit().putLong("totalFlyCount", i % 2).commit();
			assertNull(banner(open()));
		}
	}

	@Test
	public void bannerFromThirdResultHiddenWhenSharing() {
		Results results = null;
		View banner = null;
		// Opens the screen up to 40 times with a stored count of 2, and stops at the first opening
		// that lays out a banner.
		for (int i = 0; i < 40 && banner == null; i++) {
			prefs.edit().putLong("totalFlyCount", 2).commit();
			results = open();
			banner = banner(results);
		}
		// The AdView measures itself as its AdSize times the screen density, so a laid-out banner
		// has a nonzero size.
		assertTrue(banner.getWidth() > 0 && banner.getHeight() > 0);

		results.findViewById(R.id.shareBtn).performClick();
		assertEquals(View.GONE, banner.getVisibility());
		File image = new File(Environment.getExternalStorageDirectory(), "flysmash.jpg");
		assertTrue(image.length() > 0);
		Intent chooser = shadowOf(results).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The text carries the last run to three decimals, 1.5 becoming 1.500.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("1.500 seconds"));
		assertEquals(image.getPath(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	@Test
	public void unsavedScreenshotIsNotShared() {
		// A directory in place of flysmash.jpg leaves nowhere to write the image, so sharing must
		// toast and start nothing.
		new File(Environment.getExternalStorageDirectory(), "flysmash.jpg").mkdirs();
		Results results = open();
		results.findViewById(R.id.shareBtn).performClick();
		assertNull(shadowOf(results).getNextStartedActivity());
		assertEquals("Failed to save the screenshot", ShadowToast.getTextOfLatestToast());
	}

	// Taps within half a second are ignored; later ones add the screen time and open the target.
	void assertTapGuarded(int button, Class<?> target) {
		Results results = open();
		// This tap comes right after opening, inside the half second, so nothing starts.
		results.findViewById(button).performClick();
		assertNull(shadowOf(results).getNextStartedActivity());
		// Moving the entry time back 2000 ms takes the second tap past the guard and adds about
		// two seconds, so totalTime lands between 2 and 6.
		results.timeStartInActivity -= 2000;
		results.findViewById(button).performClick();
		assertEquals(target.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
		assertEquals(4f, prefs.getFloat("totalTime", 0f), 2f);
	}

	@Test
	public void backOpensMenuAfterHalfSecond() {
		assertTapGuarded(R.id.backBtn, MainMenu.class);
	}

	@Test
	public void playAgainOpensGameAfterHalfSecond() {
		assertTapGuarded(R.id.playAgainBtn, MyActivity.class);
	}

	@Test
	public void systemBackOpensMenu() {
		// System back is not guarded by time, so it opens the menu straight after opening.
		Results results = open();
		results.onBackPressed();
		assertEquals(MainMenu.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
	}

	// A Results screen started while signed in logs the best time in ms and exactly these unlocks.
	void assertSignedInLogs(int missCount, float timeTaken, long countBefore, float totalTime, boolean noHit1Min, String... achievements) {
		prefs.edit().putFloat("lastTimeTaken", timeTaken).putLong("totalFlyCount", countBefore).putFloat("totalTime", totalTime).commit();
		ShadowLog.clear();
		Results results = open(new Intent().putExtra("missCount", missCount).putExtra("noHit1Min", noHit1Min));
		shadowOf(Looper.getMainLooper()).idle();
		HashSet<String> expected = new HashSet<String>();
		// Results leaves the stored best of 1.25 s unchanged, so every case submits it as
		// milliseconds: 1250.
		expected.add("Score submitted to " + results.getString(R.string.leaderboards_id) + ": 1250");
		for (String name : achievements) {
			// Each name resolves through its string resource name plus "_id", so the expected set
			// holds achievement ids.
			expected.add("Achievement unlocked: " + results.getString(results.getResources().getIdentifier(name + "_id", "string", "com.peldevo.smash")));
		}
		HashSet<String> logged = new HashSet<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Games")) {
			logged.add(item.msg);
		}
		// The sets are compared without order, so an extra or a missing log line fails the case,
		// but the sequence of unlocks does not matter.
		assertEquals(expected, logged);
	}

	@Test
	public void signedInSubmitsScoreAndUnlocksByTheRules() {
		// The GameHelper records signedIn in the shared preferences once the idle completes the
		// sign-in that the achievements click posts. Results screens opened later therefore sign
		// in as they start.
		Robolectric.buildActivity(MainMenu.class).setup().get().findViewById(R.id.achBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// These rows step across boundaries. A miss count of 1 gives achOneHtWonder and 50 does
		// not. A time of 1 s gives no speed unlock, while 0.99 s gives achFasterThanSound. 48
		// stored flies (49 after opening) give nothing, while 49 give achIHateFlies. A total of
		// 599 s gives nothing, while 600 s gives achLetsGetStarted.
		assertSignedInLogs(1, 1f, 48, 599, false, "achOneHtWonder");
		assertSignedInLogs(50, 0.99f, 49, 600, false, "achFasterThanSound", "achIHateFlies", "achLetsGetStarted");
		// Further steps: misses of 51, 101 and 201 add achTheyAreTooSmall, achTheyAreTooFast and
		// achIAmDrunk, where 50, 100 and 200 do not. Times of 0.74 and 0.49 s add the bullet and
		// light unlocks. Flies reaching 100 and 200 and totals of 1800 and 3600 s add the next
		// count and time unlocks, and noHit1Min adds achFlyFriend.
		assertSignedInLogs(51, 0.75f, 98, 1799, false, "achTheyAreTooSmall", "achFasterThanSound", "achIHateFlies", "achLetsGetStarted");
		assertSignedInLogs(100, 0.74f, 99, 1800, false, "achTheyAreTooSmall", "achFasterThanBullet", "achFasterThanSound",
				"achIHateFlies", "achFlyMenace", "achLetsGetStarted", "achJustAFewMoreTimes");
		assertSignedInLogs(101, 0.5f, 198, 3599, false, "achTheyAreTooSmall", "achTheyAreTooFast", "achFasterThanBullet",
				"achFasterThanSound", "achIHateFlies", "achFlyMenace", "achLetsGetStarted", "achJustAFewMoreTimes");
		assertSignedInLogs(200, 0.49f, 199, 3600, true, "achTheyAreTooSmall", "achTheyAreTooFast", "achFasterThanLight",
				"achFasterThanBullet", "achFasterThanSound", "achIHateFlies", "achFlyMenace", "achNoMoreFlies", "achLetsGetStarted",
				"achJustAFewMoreTimes", "achTimeFliesAwaySoFast", "achFlyFriend");
		// With zero count and total, only the miss unlocks appear, so each screen works out its
		// unlocks afresh from the values it is given.
		assertSignedInLogs(201, 1f, 0, 0, false, "achTheyAreTooSmall", "achTheyAreTooFast", "achIAmDrunk");
	}
}
