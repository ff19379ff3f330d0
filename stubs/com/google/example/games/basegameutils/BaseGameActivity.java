// Stand-in for the Google Play games helper's BaseGameActivity: no Play Games service is reached;
// GameHelper keeps the sign-in in the app's preferences.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {

	private GameHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper = new GameHelper(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mHelper.onStart();
	}

	public GameHelper getGameHelper() {
		return mHelper;
	}

	public GoogleApiClient getApiClient() {
		return mHelper.getApiClient();
	}

	public void beginUserInitiatedSignIn() {
		mHelper.beginUserInitiatedSignIn();
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
