package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Play Games' leaderboards: hands back the intent of a leaderboards screen. */
public class LeaderboardsClient {
	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

	public Task<Intent> getAllLeaderboardsIntent() {
		// Completes at once; Play Games resolves it asynchronously.
		return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARDS));
	}
}
