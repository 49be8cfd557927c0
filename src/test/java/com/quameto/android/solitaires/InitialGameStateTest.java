/*
 * Robolectric tests of how InitialGameState loads and stores deal settings in the app's
 * preferences. loadParams reads settings for the game chosen by the D flags, repairs bad values
 * while logging a NonFatalError, and migrates older keys once. storeParams and
 * enforceRandomPresetMode write back what loadParams reads. The editor and preferences fields are
 * the app's shared ones, so each write is what the next loaded() sees.
 */
package com.quameto.android.solitaires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InitialGameStateTest {
	private final SharedPreferences.Editor editor = CardGameApplication.getAppPrefsEditor();
	private final CardGameApplication.SolitairePreferences prefs = CardGameApplication.getAppPrefs();

	@After
	public void backToGolf() {
		// Clears the only D flags these tests set, so later tests start as golf.
		D.klondikeGame = D.pyramidGame = D.spiderGame = false;
	}

	/**
	 * Each call makes a new state, which reads the preferences as they stand at that moment.
	 */
	private static InitialGameState loaded() {
		InitialGameState state = new InitialGameState();
		state.loadParams();
		return state;
	}

	@Test
	public void loadParamsReadsStoredSettingsPerGame() {
		editor.putString("presetMode", "DIFFICULTY").putInt("difficultyLevel1To5", 4).putString("golfdealBy", "3")
				.putBoolean("golfscoringVegas", true).putBoolean("pyramidsimple", false).putLong("golfseed", 77).apply();
		InitialGameState state = loaded();
		assertEquals(PresetMode.DIFFICULTY, state.presetMode);
		assertEquals(4, state.difficultyLevel);
		assertEquals(3, state.dealBy);
		assertEquals(77, state.seed);
		assertFalse(state.isVegas);
		assertTrue(state.pyramidSimple);

		D.klondikeGame = true;
		assertTrue(loaded().isVegas);
		D.pyramidGame = true;
		assertFalse(loaded().pyramidSimple);
	}

	@Test
	public void loadParamsReportsAndRepairsBadValues() {
		editor.putString("presetMode", "RANDOM").putInt("difficultyLevel1To5", 9).apply();
		// A stored level of 9 loads as 3 and logs one NonFatalError.
		assertEquals(3, loaded().difficultyLevel);
		assertEquals(1, ShadowLog.getLogsForTag("NonFatalError").size());

		editor.putString("presetMode", "NO_SUCH_MODE").apply();
		InitialGameState state = loaded();
		// The count is cumulative because ShadowLog keeps every entry logged during the test.
		assertEquals(2, ShadowLog.getLogsForTag("NonFatalError").size());
		// Treated as LEGACY: the migration ran with its default level 3.
		assertEquals(PresetMode.DIFFICULTY, state.presetMode);
		assertEquals(3, state.difficultyLevel);
	}

	/**
	 * Writes one old-style setting, loads, and checks the mode and level it turns into, that both
	 * old keys are gone, and that presetMode now holds the mode's name.
	 */
	private void assertMigrated(String level, boolean incSeed, PresetMode mode, int difficulty) {
		editor.remove("presetMode").putString("golfgameLevel", level).putBoolean("golfincSeed", incSeed).apply();
		InitialGameState state = loaded();
		assertEquals(mode, state.presetMode);
		assertEquals(difficulty, state.difficultyLevel);
		assertNull(prefs.getString("golfgameLevel", null));
		assertFalse(prefs.getBoolean("golfincSeed", false));
		assertEquals(mode.name(), prefs.getString("presetMode", null));
	}

	@Test
	public void legacySettingsMigrateOnce() {
		assertMigrated("2", true, PresetMode.INCREMENTAL, 3);
		assertMigrated("0", false, PresetMode.RANDOM, 3);
		assertMigrated("6", false, PresetMode.CUSTOM, 3);
		assertMigrated("5", false, PresetMode.DIFFICULTY, 5);

		// Once presetMode is stored, an old golfgameLevel is ignored and left in place, and the
		// level 5 from the last migration stays.
		editor.putString("golfgameLevel", "1").apply();
		assertEquals(5, loaded().difficultyLevel);
		assertEquals("1", prefs.getString("golfgameLevel", null));
	}

	@Test
	public void storedParamsLoadAgain() {
		D.spiderGame = true;
		// Every field set below must come back unchanged after storeParams and a fresh load.
		InitialGameState state = loaded();
		state.presetMode = PresetMode.CUSTOM;
		state.difficultyLevel = 2;
		state.dealBy = 4;
		state.pyramidSimple = false;
		state.seed = 123456789L;
		state.storeParams();

		InitialGameState again = loaded();
		assertEquals(PresetMode.CUSTOM, again.presetMode);
		assertEquals(2, again.difficultyLevel);
		assertEquals(4, again.dealBy);
		assertFalse(again.pyramidSimple);
		assertEquals(123456789L, again.seed);

		// enforceRandomPresetMode stores RANDOM by itself, as a new load shows without another
		// storeParams.
		again.enforceRandomPresetMode();
		assertEquals(PresetMode.RANDOM, loaded().presetMode);
	}
}
