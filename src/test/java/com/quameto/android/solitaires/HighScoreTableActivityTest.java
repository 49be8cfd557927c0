/*
 * Robolectric tests that drive HighScoreTableActivity through its table and dialogs. Each test
 * stores int preferences, starts the activity, idles the main looper, and compares the table read
 * back as text rows. The helpers share the controller field, so rows and click always use the
 * activity started last. store and stored go through the app's single editor and preferences,
 * where Integer.MIN_VALUE means absent. Tests that set a D flag rely on the @After method to
 * switch back to golf.
 */
package com.quameto.android.solitaires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quameto.android.golf.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HighScoreTableActivityTest {
	private ActivityController<HighScoreTableActivity> controller;

	@After
	public void backToGolf() {
		// D flags are static, so without this reset a flag would carry over into later tests in
		// the same process.
		D.klondikeGame = D.spideretteGame = D.spiderGame = D.gladiatorGame = D.pyramidGame = false;
	}

	private HighScoreTableActivity start() {
		// setup() creates, starts and resumes the activity; idling then runs posted work, such as
		// the fragment commit and the toast, before the table is read.
		controller = Robolectric.buildActivity(HighScoreTableActivity.class).setup();
		idle();
		return controller.get();
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, so commits, dialogs and toasts posted by the
		// code under test take effect before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores int values, each after its key. */
	private static void store(Object... keysAndValues) {
		SharedPreferences.Editor editor = CardGameApplication.getAppPrefsEditor();
		// Expects String keys alternating with Integer values, so store("a", 1, "b", 2) puts two
		// ints; a key left without a value reads past the end of the array.
		for (int i = 0; i < keysAndValues.length; i += 2)
			editor.putInt((String) keysAndValues[i], (Integer) keysAndValues[i + 1]);
		editor.apply();
	}

	private static int stored(String key) {
		// Returns Integer.MIN_VALUE when the key is absent, which the reset tests check for.
		return CardGameApplication.getAppPrefs().getInt(key, Integer.MIN_VALUE);
	}

	/** Each row of the table as its cells' texts joined by '|'. */
	private List<String> rows() {
		TableLayout table = controller.get().findViewById(R.id.tableContent);
		List<String> rows = new ArrayList<>();
		// Each child is cast to TableRow and each cell to TextView, so a cell of any other type
		// fails the test; a row with no cells appears as "".
		for (int i = 0; i < table.getChildCount(); i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			StringBuilder cells = new StringBuilder();
			for (int j = 0; j < row.getChildCount(); j++)
				cells.append(j > 0 ? "|" : "").append(((TextView) row.getChildAt(j)).getText());
			rows.add(cells.toString());
		}
		return rows;
	}

	private View click(String text) {
		ArrayList<View> found = new ArrayList<>();
		// Matches visible text inside the table only and clicks the first match; with no match
		// get(0) throws. The idle afterwards lets a dialog posted by the click appear.
		controller.get().findViewById(R.id.tableContent).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle();
		return found.get(0);
	}

	/** Answers the showing dialog, after checking that it asks message. */
	private static void answer(String message, int button) {
		// Takes the dialog Robolectric recorded last, which after a recreation is the one the new
		// activity showed again.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void tableShowsScoresAndStatistics() {
		store("golfHiScoreStandardBy1", 120, "golfHiScoreStandardBy1Timed", 90, "golfHiScoreSimpleBy1", 75,
				"golfPlayed", 4, "golfWon", 2, "golfmultiWin", 5);
		start();
		assertEquals(Arrays.asList("||", "Game|Score|Options", "Golf Solitaire",
				"Played: 3, won: 2 (66%), multiple wins: 5|90|(timed)", "|120|", "|75|Simple", "",
				"Global scores|Reset statistics||", ""), rows());
	}

	@Test
	public void statisticsWithoutScoresClampPlayedToWon() {
		store("golfWon", 3);
		start();
		assertEquals(Arrays.asList("||", "Game|Score|Options", "Golf Solitaire", "Played: 3, won: 3 (100%)",
				"Global scores|Reset statistics||", ""), rows());
	}

	@Test
	public void noRecordsShowsToastAndHeaderOnly() {
		start();
		assertEquals("No records yet", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("||", "Game|Score|Options"), rows());
	}

	@Test
	public void globalScoresButtonIsDisabledAndOpensNothingWhenSignedOut() {
		store("golfPlayed", 2);
		start();
		View button = click("Global scores");
		assertEquals(View.VISIBLE, button.getVisibility());
		assertFalse(button.isEnabled());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void resetAsksThenClearsScoresAndStatistics() {
		store("golfHiScoreStandardBy1", 120, "golfHiScoreSimpleBy4Timed", 75, "golfPlayed", 4, "golfWon", 2);
		start();
		List<String> table = rows();
		click("Reset statistics");
		answer("Reset all scores and statistics?", AlertDialog.BUTTON_NEGATIVE);
		assertEquals(120, stored("golfHiScoreStandardBy1"));
		assertEquals(table, rows());

		click("Reset statistics");
		answer("Reset all scores and statistics?", AlertDialog.BUTTON_POSITIVE);
		for (String key : new String[] {"golfHiScoreStandardBy1", "golfHiScoreSimpleBy4Timed", "golfPlayed", "golfWon"})
			assertEquals(Integer.MIN_VALUE, stored(key));
		assertEquals("No records yet", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Game|Score|Options"), rows());
		// Without sign-in the screen stays open.
		assertEquals(1, controller.get().getFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void dialogsShowAgainAfterRecreation() {
		D.klondikeGame = true;
		store("golfHiScoreVegasBy2", 40, "golfPlayed", 4);
		start();
		click("Reset statistics");
		controller.recreate();
		idle();
		answer("Reset all scores and statistics?", AlertDialog.BUTTON_POSITIVE);
		// The first answer has already cleared the statistics before the bank dialog goes through
		// a recreation.
		assertEquals(Integer.MIN_VALUE, stored("golfPlayed"));
		controller.recreate();
		idle();
		answer("Reset the Vegas bank too?", AlertDialog.BUTTON_POSITIVE);
		assertEquals(Integer.MIN_VALUE, stored("golfHiScoreVegasBy2"));
	}

	@Test
	public void scoreRowsFollowTheGame() {
		D.klondikeGame = true;
		store("golfHiScoreStandardBy1", 120, "golfHiScoreVegasBy1Timed", 40, "golfHiScoreVegasBy1", -12,
				"golfHiScoreStandardBy2Timed", 90, "golfHiScoreSimpleBy1", 75);
		start();
		assertEquals(Arrays.asList("Played: 0, won: 0 (0%)|120|Deal by 1", "|$40|Vegas Deal by 1(timed)",
				"|$-12|Vegas Deal by 1", "|90|Deal by 2(timed)"), rows().subList(3, 7));
		assertEquals(10, rows().size());

		D.klondikeGame = false;
		D.spideretteGame = true;
		// Starting again replaces controller, so rows() reads the table built under the flag just
		// set.
		start();
		assertEquals("|90|Suits: 2(timed)", rows().get(4));
		D.spideretteGame = false;
		D.spiderGame = true;
		start();
		assertEquals("|90|Suits: 2(timed)", rows().get(4));
		D.spiderGame = false;
		D.gladiatorGame = true;
		start();
		assertEquals("|90|Deal by 2(timed)", rows().get(4));
	}

	@Test
	public void klondikeBankResetSetsEachMoveBankToItsScore() {
		D.klondikeGame = true;
		CardGameApplication.getAppPrefsEditor().putBoolean("golfscoringVegas", true)
				.putString("golfmoves0", "5,-52;208,-47;").apply();
		// Mode 1 is current while mode 0 holds the moves, so the reset must reach mode 0 without
		// changing the saved current mode or mode 1's bank of 30.
		store("golfcurrentMode", 1, "golfbank0", -47, "golfbank1", 30, "golfHiScoreVegasBy3Timed", 40, "golfPlayed", 4);
		start();
		click("Reset statistics");
		answer("Reset all scores and statistics?", AlertDialog.BUTTON_POSITIVE);
		answer("Reset the Vegas bank too?", AlertDialog.BUTTON_POSITIVE);
		assertEquals(Integer.MIN_VALUE, stored("golfHiScoreVegasBy3Timed"));
		// Each move's bank becomes its score, so "5,-52;208,-47;" turns into "5,5;208,208;", and
		// mode 0's bank is set to 0.
		assertEquals("5,5;208,208;", CardGameApplication.getAppPrefs().getString("golfmoves0", null));
		assertEquals(0, stored("golfbank0"));
		assertEquals(1, stored("golfcurrentMode"));
		assertEquals(30, stored("golfbank1"));
		assertEquals(Arrays.asList("Game|Score|Options"), rows());
	}

	@Test
	public void klondikeBankKeptOnNoAndStartsAtMinus52WithoutMoves() {
		D.klondikeGame = true;
		CardGameApplication.getAppPrefsEditor().putBoolean("golfscoringVegas", true).apply();
		store("golfbank0", 12, "golfHiScoreVegasBy1", 40, "golfPlayed", 4);
		start();
		click("Reset statistics");
		answer("Reset all scores and statistics?", AlertDialog.BUTTON_POSITIVE);
		answer("Reset the Vegas bank too?", AlertDialog.BUTTON_NEGATIVE);
		assertEquals(40, stored("golfHiScoreVegasBy1"));
		assertEquals(12, stored("golfbank0"));

		click("Reset statistics");
		answer("Reset all scores and statistics?", AlertDialog.BUTTON_POSITIVE);
		answer("Reset the Vegas bank too?", AlertDialog.BUTTON_POSITIVE);
		assertEquals(-52, stored("golfbank0"));
		assertEquals(-52, GameStates._bankValueNew);
	}
}
