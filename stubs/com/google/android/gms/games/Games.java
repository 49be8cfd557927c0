package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/** Stand-in for Play Games, which no package served here has: it hands out the stand-in clients. */
public class Games {
	public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
		return new LeaderboardsClient();
	}

	public static SnapshotsClient getSnapshotsClient(Context context, GoogleSignInAccount account) {
		// Ignores the account; a Play Games client is bound to it.
		return new SnapshotsClient();
	}
}
