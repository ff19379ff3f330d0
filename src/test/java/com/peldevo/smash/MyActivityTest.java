/*
 * Robolectric tests of the game screen, driven by synthetic touch events on its BallBounce view
 * and by drawing it onto a bitmap. A run begins with a tap on the fly followed by a draw. start()
 * then moves the stored start time five seconds back, so run lengths are known. Hitting the fly
 * ends the run with a Results intent carrying the miss count and the no-hit flag, and stores the
 * run time in the preferences.
 */
package com.peldevo.smash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

	ActivityController<MyActivity> controller;
	MyActivity activity;
	MyActivity.BallBounce game;
	SharedPreferences prefs;

	@Before
	public void open() {
		controller = Robolectric.buildActivity(MyActivity.class).setup();
		activity = controller.get();
		// The game view is taken as the first child of the content frame.
		game = (MyActivity.BallBounce) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		prefs = activity.getSharedPreferences("com.peldevo.smash", 0);
	}

	void tap(float x, float y) {
		game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	void draw() {
		game.draw(new Canvas(Bitmap.createBitmap(game.screenW, game.screenH, Bitmap.Config.ARGB_8888)));
	}

	// Taps the middle of the drawn fly.
	void tapFly() {
		// Aims at the centre of the first fly frame's bitmap, drawn from the fly's top-left corner
		// X, Y.
		tap(game.X + game.flyFrames[0].getWidth() / 2f, game.Y + game.flyFrames[0].getHeight() / 2f);
	}

	void miss() {
		// Taps the screen edge on the other side from the fly, at its row, so the tap lands away
		// from it.
		tap(game.X > game.screenW / 2 ? 0 : game.screenW, game.Y);
	}

	// Starts a run that began five seconds ago.
	void start() {
		tapFly();
		// The draw after the starting tap is what gives the start time a positive value, as
		// startTapOnTheFlyDoesNotEndRun checks; only then is it moved back.
		draw();
		((GV) activity.getApplication()).setLastStartTime(((GV) activity.getApplication()).getLastStartTime() - 5000);
	}

	Intent hit() {
		tapFly();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void hitAfterMissesOpensResults() {
		start();
		miss();
		miss();
		Intent results = hit();
		assertEquals(Results.class.getName(), results.getComponent().getClassName());
		// Two misses plus the final hit give 3, so the hit itself is counted.
		assertEquals(3, results.getIntExtra("missCount", -1));
		assertFalse(results.getBooleanExtra("noHit1Min", true));
		// Five moved-back seconds plus the run itself; a tolerance of 1 accepts 5 to 7 s.
		assertEquals(6f, prefs.getFloat("lastTimeTaken", 0f), 1f);
		// Nothing faster was stored, so this run becomes the best time exactly.
		assertEquals(prefs.getFloat("lastTimeTaken", 0f), prefs.getFloat("bestRunTime", 0f), 0f);
		assertTrue(prefs.getFloat("totalTime", 0f) > 0f);
	}

	@Test
	public void startTapOnTheFlyDoesNotEndRun() {
		tapFly();
		assertNull(shadowOf(activity).getNextStartedActivity());
		draw();
		assertTrue(((GV) activity.getApplication()).getLastStartTime() > 0);
	}

	@Test
	public void tapBesideTheFlyMisses() {
		start();
		tap(game.X - 4, game.Y - 4);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test(expected = IllegalStateException.class)
	public void destroyCancelsTheFrameTimer() {
		controller.destroy();
		// Scheduling on a cancelled java.util.Timer throws IllegalStateException, so the expected
		// exception shows that destroy cancelled it.
		activity.timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0);
	}

	@Test
	public void slowerRunKeepsBestTime() {
		// A stored best of 1 s beats the roughly five-second run, so it must remain.
		prefs.edit().putFloat("bestRunTime", 1f).commit();
		start();
		hit();
		assertEquals(1f, prefs.getFloat("bestRunTime", 0f), 0f);
	}

	@Test
	public void minuteWithoutTapSetsNoHit1Min() {
		start();
		// Moves startNoHitTime back 60000 ms, so the following miss comes a full minute after it.
		game.startNoHitTime -= 60000;
		miss();
		assertTrue(hit().getBooleanExtra("noHit1Min", false));
	}

	@Test
	public void backOpensMenuAndAddsGameTime() {
		// Two seconds on the screen must bring totalTime into the 2 to 6 s range the tolerance
		// allows.
		activity.timeStartInActivity -= 2000;
		activity.onBackPressed();
		assertEquals(MainMenu.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(4f, prefs.getFloat("totalTime", 0f), 2f);
	}
}
