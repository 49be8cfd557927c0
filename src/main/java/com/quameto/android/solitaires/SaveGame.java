/*
 * A lazily made singleton that needs init() before use. init binds a SnapshotsClient to the last
 * signed-in account, or leaves it null, which makes both reads and writes return at once.
 * writeSnapshot copies the stored high scores and statistics from the app's preferences into a
 * Properties. It then writes their text form as the snapshot's bytes. Only keys that are present
 * in preferences reach the snapshot.
 */
package com.quameto.android.solitaires;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Keeps the player's progress, the scores and statistics, in the Play Games saved game
 * ("snapshot") of the signed-in account. Without an account nothing is read or written.
 */
public class SaveGame {
	private static final String SNAPSHOT_NAME = "golfProgress";
	/**
	 * Combined with deal-by 1 to 4 and the timed suffix, this gives 3 × 4 × 2 = 24 score keys, for
	 * example golfHiScoreStandardBy1 or golfHiScoreVegasBy4Timed.
	 */
	private static final String[] SCORE_MODES = {"Standard", "Simple", "Vegas"};
	private static final String[] STATISTICS = {"golfPlayed", "golfWon", "golfmultiWin"};
	private static SaveGame instance;

	private SnapshotsClient snapshots;

	/**
	 * Synchronized so that threads calling it at the same moment still share one instance.
	 */
	public static synchronized SaveGame getInstance() {
		if (instance == null)
			instance = new SaveGame();
		return instance;
	}

	/** Binds to the last signed-in account, if any. */
	public void init() {
		Context ctx = CardGameApplication.getAppContext();
		GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(ctx);
		// Calling init again rebinds to whichever account is the last signed in at that moment.
		snapshots = acct == null ? null : Games.getSnapshotsClient(ctx, acct);
	}

	/** Opens the snapshot off the main thread, then runs then on the main thread. */
	public void loadFromSnapshotAsyncThen(Runnable then) {
		if (snapshots == null)
			return;
		// Only a successful read runs then; a failed read, or no client at all, never calls it.
		snapshots.read(SNAPSHOT_NAME).addOnSuccessListener(data -> then.run());
	}

	/** Replaces the snapshot with the current progress; every call writes. */
	public void writeSnapshot(boolean force) {
		if (snapshots == null)
			return;
		CardGameApplication.SolitairePreferences prefs = CardGameApplication.getAppPrefs();
		Properties progress = new Properties();
		for (String mode : SCORE_MODES) {
			for (int i = 1; i <= 4; i++) {
				putIfStored(progress, prefs, "golfHiScore" + mode + "By" + i);
				putIfStored(progress, prefs, "golfHiScore" + mode + "By" + i + "Timed");
			}
		}
		for (String key : STATISTICS) {
			putIfStored(progress, prefs, key);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Writes escaped key=value lines in ISO 8859-1, with a timestamp comment line even
			// though no comment is given.
			progress.store(out, null);
		} catch (IOException e) {
			// Writing to a ByteArrayOutputStream raises no IOException, so this only satisfies the
			// checked signature.
			throw new IllegalStateException(e);
		}
		snapshots.write(SNAPSHOT_NAME, out.toByteArray());
	}

	private static void putIfStored(Properties progress, CardGameApplication.SolitairePreferences prefs, String key) {
		// Integer.MIN_VALUE marks an absent key, so a stored value equal to it is skipped as well.
		int value = prefs.getInt(key, Integer.MIN_VALUE);
		if (value != Integer.MIN_VALUE)
			progress.setProperty(key, Integer.toString(value));
	}
}
