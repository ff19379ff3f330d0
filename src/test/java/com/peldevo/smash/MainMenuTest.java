/*
 * Robolectric tests of the main menu: each button opens its screen and adds the time spent in the
 * menu to the stored total. Every test gets a freshly set-up menu. clickAfter2s moves the menu's
 * entry time two seconds back before clicking, so the added time can be checked. The games buttons
 * depend on a sign-in posted to the main looper, so those tests idle the looper before a screen
 * can appear.
 */
package com.peldevo.smash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	ActivityController<MainMenu> controller;
	MainMenu menu;
	SharedPreferences prefs;

	@Before
	public void open() {
		controller = Robolectric.buildActivity(MainMenu.class).setup();
		menu = controller.get();
		prefs = menu.getSharedPreferences("com.peldevo.smash", 0);
		// Runs whatever setup posted to the main looper before any test begins.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Clicks a button two seconds into the menu and returns what it started.
	Intent clickAfter2s(int id) {
		// The click handlers measure from timeStartInActivity, so moving it back 2000 ms makes the
		// menu time about two seconds.
		menu.timeStartInActivity -= 2000;
		menu.findViewById(id).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void launch() {
		assertTrue(menu.getApplication() instanceof GV);
		// The default of -1 would show an absent key, so 0 proves a fresh menu wrote totalTime as
		// zero.
		assertEquals(0f, prefs.getFloat("totalTime", -1f), 0f);
	}

	@Test
	public void startOpensGameAndAddsMenuTime() {
		assertEquals(MyActivity.class.getName(), clickAfter2s(R.id.startBtn).getComponent().getClassName());
		// Expecting 4 with a tolerance of 2 accepts any total from 2 to 6 s, which the two
		// moved-back seconds must reach.
		assertEquals(4f, prefs.getFloat("totalTime", 0f), 2f);
	}

	@Test
	public void statsOpensStatsAndAddsMenuTime() {
		assertEquals(Stats.class.getName(), clickAfter2s(R.id.statsBtn).getComponent().getClassName());
		assertEquals(4f, prefs.getFloat("totalTime", 0f), 2f);
	}

	@Test
	public void backShowsHomeAndAddsMenuTime() {
		menu.timeStartInActivity -= 2000;
		menu.onBackPressed();
		assertTrue(shadowOf(menu).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertEquals(4f, prefs.getFloat("totalTime", 0f), 2f);
	}

	@Test
	public void rateOpensMarketOrToastsWhenNothingCan() {
		Intent market = clickAfter2s(R.id.rateBtn);
		assertEquals("market://details?id=com.peldevo.smash", market.getDataString());

		// With activity checking on, startActivity fails when no activity resolves the market
		// intent, and the menu answers with a toast instead of starting anything.
		shadowOf(menu.getApplication()).checkActivities(true);
		assertNull(clickAfter2s(R.id.rateBtn));
		assertEquals("Failed to open Google Play", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void achievementsSignInFirstThenOpenAtOnce() {
		// The first click starts nothing, since sign-in is still pending. The screen appears once
		// the looper runs the posted sign-in, and a second click, now signed in, opens the same
		// screen at once.
		assertNull(clickAfter2s(R.id.achBtn));
		shadowOf(Looper.getMainLooper()).idle();
		String shown = shadowOf(menu).getNextStartedActivity().getAction();
		assertEquals(shown, clickAfter2s(R.id.achBtn).getAction());
		assertTrue(shown.contains("ACHIEVEMENTS"));
	}

	@Test
	public void leaderboardSignInFirstThenOpenAtOnce() {
		assertNull(clickAfter2s(R.id.leaderboardsBtn));
		shadowOf(Looper.getMainLooper()).idle();
		Intent shown = shadowOf(menu).getNextStartedActivity();
		assertEquals(menu.getString(R.string.leaderboards_id), shown.getStringExtra("leaderboardId"));
		assertEquals(shown.getAction(), clickAfter2s(R.id.leaderboardsBtn).getAction());
	}

	@Test
	public void failedSignInDropsPendingScreen() {
		// Sets startLoadingActivity to 1, then stops and restarts the activity. A later
		// onSignInSucceeded must then start nothing.
		menu.startLoadingActivity = 1;
		controller.pause().stop().restart();
		menu.onSignInSucceeded();
		assertNull(shadowOf(menu).getNextStartedActivity());
	}
}
