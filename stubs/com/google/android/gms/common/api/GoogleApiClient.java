// Stand-in for Google Play services' GoogleApiClient: only the connected state.
package com.google.android.gms.common.api;

public class GoogleApiClient {

	private boolean mConnected;

	public void connect() {
		mConnected = true;
	}

	public boolean isConnected() {
		return mConnected;
	}
}
