// Stand-in for the Google Play games helper's GameHelper: a sign-in always succeeds, with no
// prompt, and is remembered in the app's preferences so that later screens connect at start.
package com.google.example.games.basegameutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

	private final BaseGameActivity mActivity;
	private final GoogleApiClient mClient = new GoogleApiClient();
	private int mMaxAutoSignInAttempts = 3;

	GameHelper(BaseGameActivity activity) {
		mActivity = activity;
	}

	public void setMaxAutoSignInAttempts(int max) {
		mMaxAutoSignInAttempts = max;
	}

	GoogleApiClient getApiClient() {
		return mClient;
	}

	private SharedPreferences prefs() {
		return mActivity.getSharedPreferences("com.peldevo.smash", Context.MODE_PRIVATE);
	}

	void onStart() {
		if (prefs().getBoolean("signedIn", false) || mMaxAutoSignInAttempts > 0) {
			beginUserInitiatedSignIn();
		} else {
			mActivity.onSignInFailed();
		}
	}

	// Completes later on the main thread, as a real sign-in does.
	void beginUserInitiatedSignIn() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				prefs().edit().putBoolean("signedIn", true).commit();
				mClient.connect();
				mActivity.onSignInSucceeded();
			}
		});
	}
}
