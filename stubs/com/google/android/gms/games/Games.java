// Stand-in for Google Play Games: the achievements and leaderboard screens are only Intents that
// name them, and unlocks and scores are recorded in the log.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

	public static final class Achievements {
		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}

		public static void unlock(GoogleApiClient client, String id) {
			Log.i("Games", "Achievement unlocked: " + id);
		}
	}

	public static final class Leaderboards {
		public static Intent getLeaderboardIntent(GoogleApiClient client, String id) {
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", id);
		}

		public static void submitScore(GoogleApiClient client, String id, long score) {
			Log.i("Games", "Score submitted to " + id + ": " + score);
		}
	}
}
