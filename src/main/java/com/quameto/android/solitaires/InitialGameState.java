/*
 * Holds the parameters for a new deal and moves them between this object and the app preferences.
 * loadParams reads them and runs migratePresetModesFromLegacy when presetMode is missing, "LEGACY"
 * or unparseable, then forces difficultyLevel into 1..5. storeParams writes the same keys back.
 */
package com.quameto.android.solitaires;

import android.content.SharedPreferences;

import com.adwhirl.util.AdWhirlUtil;

public class InitialGameState {

	public int dealBy;

	PresetMode presetMode;
	public int difficultyLevel;

	public boolean isVegas;
	public boolean pyramidSimple;
	public long seed;

	/**
	 * Reads and deletes the legacy keys. golfincSeed takes priority and gives INCREMENTAL without
	 * changing difficultyLevel. Level 0 gives RANDOM and level 6 gives CUSTOM, both at level 3.
	 * Any other level gives DIFFICULTY at that value, e.g. "4" gives DIFFICULTY 4.
	 */
	public int migratePresetModesFromLegacy() {
		// At this point, migrate values from legacy gameLevel parameter
		CardGameApplication.SolitairePreferences prefs = CardGameApplication.getAppPrefs();

		SharedPreferences.Editor editedPrefs = CardGameApplication.getAppPrefsEditor();
		int golfgameLevelLegacy = Integer.parseInt(prefs.getString("golfgameLevel", "3"));
		boolean golfincSeed = prefs.getBoolean("golfincSeed", false);
		editedPrefs
				.remove("golfgameLevel")
				.remove("golfincSeed")
				.apply();

		boolean golfgameLevelIsRandom = golfgameLevelLegacy == 0;
		boolean golfgameLevelIsCustom = golfgameLevelLegacy == 6;
		if (golfincSeed) {
			presetMode = PresetMode.INCREMENTAL;
		} else if (golfgameLevelIsRandom) {
			presetMode = PresetMode.RANDOM;
			difficultyLevel = 3;
		} else if (golfgameLevelIsCustom){
			presetMode = PresetMode.CUSTOM;
			difficultyLevel = 3;
		} else {
			presetMode = PresetMode.DIFFICULTY;
			difficultyLevel = golfgameLevelLegacy;
		}
		editedPrefs.putString("presetMode", presetMode.name());
		editedPrefs.putInt("difficultyLevel1To5", difficultyLevel);
		editedPrefs.apply();
		return difficultyLevel;
	}

	/**
	 * Only the preset mode is changed; difficultyLevel keeps its stored value.
	 */
	public void enforceRandomPresetMode() {
		presetMode = PresetMode.RANDOM;

		CardGameApplication.getAppPrefsEditor()
				.putString("presetMode", presetMode.name())
				.apply();
	}

	public void storeParams() {
		SharedPreferences.Editor editedPrefs = CardGameApplication.getAppPrefsEditor();

		editedPrefs.putString("golfdealBy", Integer.toString(dealBy));

		editedPrefs.putString("presetMode", presetMode.name());
		editedPrefs.putInt("difficultyLevel1To5", difficultyLevel);

		editedPrefs.putBoolean("golfscoringVegas", isVegas);
		// Written only for the games that loadParams reads it back for.
		if (D.pyramidGame || D.spiderGame)
			editedPrefs.putBoolean("pyramidsimple", pyramidSimple);
		editedPrefs.putLong("golfseed", seed);
		editedPrefs.apply();
	}

	public void loadParams() {
		CardGameApplication.SolitairePreferences prefs = CardGameApplication.getAppPrefs();
		try {
			// An unknown name makes valueOf throw; it is reported and treated as LEGACY, which
			// starts migration.
			presetMode = PresetMode.valueOf(prefs.getString("presetMode",  "LEGACY"));
		} catch (Throwable t) {
			AdWhirlUtil.NonFatalError.collectReport(t);
			presetMode = PresetMode.LEGACY;
		}

		if (presetMode != PresetMode.LEGACY) {
			difficultyLevel = prefs.getInt("difficultyLevel1To5", 3);
		} else {
			difficultyLevel = migratePresetModesFromLegacy();
		}
		// An out-of-range INCREMENTAL level is reset to 3 without a report; any other out-of-range
		// value, e.g. 7 under DIFFICULTY, is reported and then reset to 3.
		if (presetMode == PresetMode.INCREMENTAL && (difficultyLevel < 1 || difficultyLevel > 5)) {
			difficultyLevel = 3;
		}
		if (difficultyLevel < 1 || difficultyLevel > 5) {
			AdWhirlUtil.NonFatalError.collectReport("difficultyLevel out of bounds: " + difficultyLevel);
			difficultyLevel = 3;
		}

		dealBy = Integer.parseInt(prefs.getString("golfdealBy", "1"));
		// Vegas scoring is honoured only for Klondike and is false otherwise.
		isVegas = D.klondikeGame && prefs.getBoolean("golfscoringVegas", false);
		if (D.pyramidGame || D.spiderGame)
			pyramidSimple = prefs.getBoolean("pyramidsimple", true);
		else
			pyramidSimple = true;
		seed = prefs.getLong("golfseed", 1);
	}
}
