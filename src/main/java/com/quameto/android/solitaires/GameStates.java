/*
 * Tracks one current mode, stored under golfcurrentMode, together with that mode's move list and
 * the static bank. The constructor only reads the stored mode. switchMode reloads the bank for the
 * new mode and clears the move list, so loadMoves must run before getCurrentMovesList or
 * writeMoves. Without it the first returns null and the second throws. Every write goes through
 * the app's shared editor with apply().
 */
package com.quameto.android.solitaires;

import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * The saved game slots ("modes"). Each mode keeps its moves ("score,bank;score,bank") and its
 * bank apart in the app's preferences, beside the current mode.
 */
public class GameStates {
	/** The bank of the current mode. */
	public static int _bankValueNew;

	private int currentMode;
	private ArrayList<MoveParameters> currentMoves;

	public static class MoveParameters {
		public int _score;
		public int _bankValueNew;
	}

	public GameStates(InitialGameState state) {
		currentMode = CardGameApplication.getAppPrefs().getInt("golfcurrentMode", 0);
	}

	public int getCurrentMode() {
		return currentMode;
	}

	/** Saves the state of the current mode first only when asked, then makes mode current. */
	public void switchMode(int mode, boolean save) {
		// Must run before currentMode changes, so the bank is saved under the old mode's key.
		if (save)
			saveState();
		currentMode = mode;
		currentMoves = null;
		// A mode with no stored bank falls back to the bank in memory, so it takes over the
		// previous mode's bank.
		_bankValueNew = CardGameApplication.getAppPrefs().getInt("golfbank" + mode, _bankValueNew);
		CardGameApplication.getAppPrefsEditor().putInt("golfcurrentMode", mode).apply();
	}

	public void loadMoves() {
		currentMoves = new ArrayList<>();
		String stored = CardGameApplication.getAppPrefs().getString("golfmoves" + currentMode, "");
		// An empty stored string splits into one empty element, which the isEmpty check skips;
		// split drops the trailing empty part. For example "5,-52;208,-47;" gives the moves
		// (5,-52) and (208,-47).
		for (String move : stored.split(";")) {
			if (move.isEmpty())
				continue;
			String[] values = move.split(",");
			MoveParameters param = new MoveParameters();
			// An entry without a comma throws ArrayIndexOutOfBoundsException at values[1], and a
			// non-number throws NumberFormatException; nothing here catches either.
			param._score = Integer.parseInt(values[0]);
			param._bankValueNew = Integer.parseInt(values[1]);
			currentMoves.add(param);
		}
	}

	public ArrayList<MoveParameters> getCurrentMovesList() {
		return currentMoves;
	}

	public void writeMoves() {
		StringBuilder stored = new StringBuilder();
		for (MoveParameters param : currentMoves) {
			// Each move is written as "score,bank;", the same form loadMoves reads back.
			stored.append(param._score).append(',').append(param._bankValueNew).append(';');
		}
		CardGameApplication.getAppPrefsEditor().putString("golfmoves" + currentMode, stored.toString()).apply();
	}

	public void storeCurrentBank(int bank) {
		CardGameApplication.getAppPrefsEditor().putInt("golfbank" + currentMode, bank).apply();
	}

	public void saveState() {
		SharedPreferences.Editor editedPrefs = CardGameApplication.getAppPrefsEditor();
		// Stores the static bank rather than a passed value, paired with the mode it belongs to.
		editedPrefs.putInt("golfcurrentMode", currentMode)
				.putInt("golfbank" + currentMode, _bankValueNew)
				.apply();
	}
}
