/*
 * Application-wide holder for the millisecond start and end times of the latest round. MyActivity
 * reaches it through getApplication() and uses it to compute the run time.
 */
package com.peldevo.smash;

import android.app.Application;

public class GV extends Application {

	private long lastStartTime;
	private long lastEndTime;
	
	public long getLastStartTime() {
		return lastStartTime;
	}
	
	public void setLastStartTime(long startTime){
		this.lastStartTime = startTime;
	}
	
	public long getLastEndTime() {
		return lastEndTime;
	}
	
	public void setLastEndTime(long endTime){
		this.lastEndTime = endTime;
	}
}
