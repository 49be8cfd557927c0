/*
 * Builds a high-score table for the current solitaire variant from stored preferences, and offers
 * buttons to open the leaderboards or reset statistics. onViewCreated takes the column layout
 * params and the table container from the inflated layout. initTable then collects scores through
 * getScoresForGame into _scoresVector and appends each row with createTableRow. A confirmed reset
 * clears preference keys and, for Klondike, also offers to reset the Vegas bank. Each confirmed
 * clear removes all rows and calls initTable again. Whether a dialog is showing is saved in
 * onSaveInstanceState and the dialog is reopened in onViewCreated.
 */
package com.quameto.android.solitaires;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.adwhirl.util.AdWhirlUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.quameto.android.golf.R;

import java.util.ArrayList;
import java.util.Vector;

public class HighScoreTableFragment extends SolitaireStubFragment {
	/**
	 * Assigned in onViewCreated before initTable first runs, so it must be set before any table
	 * build.
	 */
	private CardGameApplication.SolitairePreferences _prefs;
	/**
	 * Each entry is {score text, level label}; filled by getScoresForGame inside initTable and set
	 * to null by the dialogs before a rebuild.
	 */
	private Vector<String[]> _scoresVector;
    private Dialog  clearDialog;
	private SaveGame saveGame;
	private Dialog bankClearDialog;
	/**
	 * Request code passed to startActivityForResult when the leaderboard screen is launched.
	 */
	private final int RC_UNUSED = 5001;
	private TableLayout _content;
	/**
	 * Taken from the placeholder header views of the layout and shared by the matching cell of
	 * every row.
	 */
	private ViewGroup.LayoutParams _col1Layout, _col2Layout, _col3Layout;

	/**
	 * Reads key prefix + mode + keySuffix, where Integer.MIN_VALUE means no score is stored, so
	 * nothing is added. Example: "golf", "HiScoreVegasBy2", "Timed" reads
	 * "golfHiScoreVegasBy2Timed"; a stored 150 becomes {"$150", label + "(timed)"}.
	 */
	private void addScoresToVector(String prefix, String mode, String levelName, String levelNameSuffix, String keySuffix) {
		int score = _prefs.getInt(prefix + mode + keySuffix, Integer.MIN_VALUE);
		if (score != Integer.MIN_VALUE) {
			if (mode.contains("Vegas")) {
				_scoresVector.add(new String[] {"$" + score, levelName + levelNameSuffix});
			} else {
				_scoresVector.add(new String[] {Integer.toString(score), levelName + levelNameSuffix});
			}
		}
	}

	/**
	 * The timed lookup runs first, so a timed score is listed above the untimed one for the same
	 * mode.
	 */
	private void addScoresToVector(String prefix, String mode, String levelName) {
		addScoresToVector(prefix, mode, levelName,  "(" + getString(R.string.timed) + ")", "Timed");
		addScoresToVector(prefix, mode, levelName, "", "");
	}

	/**
	 * Chooses the key set from the D game flags. Klondike checks Standard and Vegas for deal-by 1
	 * to 4, each timed and untimed, so up to 16 entries. The final branch reads only the "By1"
	 * Standard and Simple keys.
	 */
	private void getScoresForGame() {
		if (D.klondikeGame) {
			for (int i = 1; i <= 4; ++i) {
				addScoresToVector("golf", "HiScoreStandardBy" + i,  getString(R.string.dealby) + " " + i);
				addScoresToVector("golf", "HiScoreVegasBy" + i,  getString(R.string.vegas) + " " + getString(R.string.dealby) + " " + i);
			}
		} else if (D.spideretteGame) {
			for (int i = 1; i <= 4; ++i) {
				addScoresToVector("golf", "HiScoreStandardBy" + i,  "Suits: " + i);
			}
		}
		else if (D.spiderGame) {
			for (int i = 1; i <= 4; ++i) {
				addScoresToVector("golf", "HiScoreStandardBy" + i,  "Suits: " + i);
			}
		} else if (D.gladiatorGame) {
			for (int i = 1; i <= 4; ++i) {
				addScoresToVector("golf", "HiScoreStandardBy" + i,  getString(R.string.dealby) + " " + i);
			}
		} else {
			addScoresToVector("golf", "HiScoreStandardBy" + 1, "");
			addScoresToVector("golf", "HiScoreSimpleBy" + 1, getString(R.string.simple));
		}
	}

	/**
	 * Type 0 uses primary_text_dark at 16dip, type 2 uses colorPrimary at 18dip, and type 1 uses
	 * colorAccent at 12dip.
	 */
	private TextView createColumnText(String text, int type/*0-table name, 2-table header, 1-other rows*/) {
		AppCompatTextView cell = new AppCompatTextView(getActivity());
		cell.setText(text);
		cell.setTextColor(ContextCompat.getColor(getActivity(),
				type == 0 ? android.R.color.primary_text_dark : type == 2 ? R.color.colorPrimary : R.color.colorAccent));
		cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, type == 0 ? 16f : type == 1 ? 12f : 18f);
		return cell;
	}

	/**
	 * rowType 2 is the header, 1 is the action row with the two buttons tagged with type, and 0 is
	 * a body row; null columns are skipped so a row may hold fewer cells.
	 */
	private void createTableRow(int rowType, TextView col1, TextView col2, TextView col3, String type) {
		TableRow row = new TableRow(getActivity());
		if (rowType == 1) {
			CardAppConfig.FeaturesConfig featuresConfig = CardGameApplication.getAppConfig().getFeaturesConfig();
			AppCompatButton button = new AppCompatButton(getActivity());
			button.setText(R.string.globalScores);
			button.setTag(type);
			// Enabled state is fixed when the row is built; signing in later does not update it
			// until the table is rebuilt.
			button.setEnabled(CardGameApplication.isSignedIn);
			button.setVisibility(featuresConfig.gPlusEnabled ? View.VISIBLE : View.GONE);
			button.setOnClickListener(globalScoresListener);
			row.addView(button);
			AppCompatButton btnReset = new AppCompatButton(getActivity());
			btnReset.setText(R.string.pref_ResetSt);
			btnReset.setTag(type);
			btnReset.setOnClickListener(clearListener);
			row.addView(btnReset);
		}
		if (col1 != null) {
			row.addView(col1, _col1Layout);
		}
		if (col2 != null) {
			col2.setPadding(0, 0, 60, 0);
			col2.setGravity(Gravity.END);
			if (rowType == 0) col2.setTypeface(Typeface.DEFAULT_BOLD);
			row.addView(col2, _col2Layout);
		}
		if (col3 != null) {
			row.addView(col3, _col3Layout);
		}
		row.setMinimumHeight(30);
		// 16dp converted to pixels: the header gets bottom padding only, the action row gets top
		// and bottom padding, and body rows get none.
		int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		if (rowType == 2) {
			row.setPadding(0, 0, 0, padding);
		} else if (rowType == 1) {
			row.setPadding(0, padding, 0, padding);
		}
		_content.addView(row);
	}

	private final View.OnClickListener globalScoresListener = v -> onButtonGlobalScores();
	/**
	 * Returns without feedback if the user is not signed in or has no last signed-in account; the
	 * leaderboard screen starts only if the intent request succeeds.
	 */
	private void onButtonGlobalScores() {
		if (!CardGameApplication.isSignedIn)
			return;

		Context ctx = CardGameApplication.getAppContext();
		GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(ctx);
		if (acct == null)
			return;

		Games.getLeaderboardsClient(ctx, acct).getAllLeaderboardsIntent()
				.addOnSuccessListener(intent -> startActivityForResult(intent, RC_UNUSED));
	}

	private final View.OnClickListener clearListener = v -> onButtonClear();
	private void onButtonClear() {
		// Kept in a field so onSaveInstanceState can tell whether it is on screen.
		clearDialog = showClearDialog();
    }

	/**
	 * Only stages removals on the given editor; the caller must apply them.
	 */
	private void removeTimedAndNotTimed(SharedPreferences.Editor editedPrefs, String prefix) {
		// Remove both the timed and the not timed score
		editedPrefs.remove(prefix).remove(prefix + "Timed");
	}

	/**
	 * For Klondike the bank dialog is shown without blocking, so the key removal below runs at
	 * once; Vegas high scores are not removed here, only by clearBankValue when that dialog is
	 * confirmed. saveGame is assigned first because clearSnapshot, called from the bank dialog,
	 * depends on it.
	 */
	private void clearStats() {
		saveGame = SaveGame.getInstance();
		saveGame.init();

		if (D.klondikeGame)
			bankClearDialog = showClearBankDialog();

		SharedPreferences.Editor editedPrefs = CardGameApplication.getAppPrefsEditor();
		for (int i = 1; i <= 4; i++) {
			removeTimedAndNotTimed(editedPrefs, "golfHiScoreStandardBy" + i);
			removeTimedAndNotTimed(editedPrefs, "golfHiScoreSimpleBy" + i);

			editedPrefs
					.remove("golfPlayed")
					.remove("golfWon");
		}

		editedPrefs.apply();

		// After the snapshot loads asynchronously it is written back and the screen is popped; any
		// throwable from popping is reported as non-fatal instead of crashing.
		saveGame.loadFromSnapshotAsyncThen(() -> {
			saveGame.writeSnapshot(true);
			try {
				getActivity().getFragmentManager().popBackStack();
			} catch (Throwable t) {
				AdWhirlUtil.NonFatalError.collectReport(t);
			}
		});
	}

	/**
	 * Removes the Vegas high scores, then switches to mode 0 so the bank is rebuilt from the
	 * stored moves, and finally restores the previous mode.
	 */
	private void clearBankValue() {
		InitialGameState state = new InitialGameState();
		state.loadParams();
		GameStates states = new GameStates(state);

		SharedPreferences.Editor editPrefs = CardGameApplication.getAppPrefsEditor();
		for (int i = 1; i <= 4; ++i) {
			removeTimedAndNotTimed(editPrefs, "golfHiScoreVegasBy" + i);
		}
		editPrefs.apply();
		int currentMode = states.getCurrentMode();
		states.switchMode(0, false);
		if (state.isVegas) {
			states.loadMoves();
			ArrayList<GameStates.MoveParameters> moves = states.getCurrentMovesList();
			if (moves != null && !moves.isEmpty()) {
				// Every move's bank is set to its own score; the static ends with the last move's
				// score, which is what storeCurrentBank saves.
				for (GameStates.MoveParameters param : moves) {
					param._bankValueNew = param._score;
					GameStates._bankValueNew = param._score;
					if (GameStates._bankValueNew == 208) {
						GameStates._bankValueNew = 0;
					}
				}
				states.writeMoves();
			} else {
				GameStates._bankValueNew = -52;
			}
			states.storeCurrentBank(GameStates._bankValueNew);
			states.saveState();
		}
		states.switchMode(currentMode, false);
	}

	/**
	 * Depends on saveGame having been assigned by clearStats.
	 */
	private void clearSnapshot() {
		if (!CardGameApplication.isSignedIn)
			return;

		saveGame.writeSnapshot(true);
	}

	/**
	 * Both buttons write the snapshot when signed in; only "yes" resets the bank and redraws the
	 * table.
	 */
	private Dialog showClearBankDialog() {
    	MyAlertDialogBuilder adb = new MyAlertDialogBuilder(getActivity(), null);
		adb.setMessage(R.string.clearBank);
		adb.setPositiveButton(R.string.yes, (dialog, which) -> {
			clearSnapshot();
			clearBankValue();
			_scoresVector = null;
			_content.removeAllViews();
			initTable();
		});
		adb.setNegativeButton(R.string.no, (dialog, which) -> clearSnapshot()).create();
		return adb.show();
    }

	private Dialog showClearDialog() {
		MyAlertDialogBuilder adb = new MyAlertDialogBuilder(getActivity(), null);
		adb.setMessage(getString(R.string.pref_ResetStConfirm));
		// initTable only appends rows, so existing views are removed first to avoid a duplicated
		// table.
		adb.setPositiveButton(R.string.yes, (dialog, which) -> {
			clearStats();
			_scoresVector = null;
			_content.removeAllViews();
			initTable();
		});
		adb.setNegativeButton(R.string.no, null);
		adb.create();
		return adb.show();
	}

	@Override
	public void onPause() {
		super.onPause();

		getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not attached here; the fragment manager adds the returned view to the container.
		return inflater.inflate(R.layout.hiscoretable, container, /* attachToRoot */ false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		_prefs = CardGameApplication.getAppPrefs();

		Toolbar solitaireToolbar = view.findViewById(R.id.solitaireToolbar);
		if (solitaireToolbar != null) {
			solitaireToolbar.setVisibility(View.GONE);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The gradient radius scales with the shorter side, e.g. 1080x1920 gives a radius of 810.
		float minScreenDimension = Math.min(dm.widthPixels, dm.heightPixels);

		GradientDrawable d = (GradientDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.scores_back_light);
		if (d != null) {
			d.setGradientRadius(minScreenDimension * 3 / 4);
			view.findViewById(R.id.highscoresLayout).setBackgroundDrawable(d);
		}

		_col1Layout = view.findViewById(R.id.tableName).getLayoutParams();
		_col2Layout = view.findViewById(R.id.tableScore).getLayoutParams();
		_col3Layout = view.findViewById(R.id.tableOptions).getLayoutParams();

		_content = view.findViewById(R.id.tableContent);

		initTable();

		// The dialog fields may be null after recreation, in which case a new dialog is built
		// instead of reshowing the old one.
		if (savedInstanceState != null) {
			if (savedInstanceState.getBoolean("clear_dialog_showing", false)) {
				if (clearDialog != null) {
					clearDialog.show();
				} else {
					clearDialog = showClearDialog();
				}
			}
			if (savedInstanceState.getBoolean("bank_dialog_showing", false)) {
				if (bankClearDialog != null) {
					bankClearDialog.show();
				} else {
					bankClearDialog = showClearBankDialog();
				}
			}
		}
	}

	/**
	 * Builds a header row, a title row from the application label (null if that lookup fails), one
	 * row per score with the played/won statistics in the first row only, a spacer, the action row
	 * and a final spacer. With no scores and no games played, it shows a toast and returns after
	 * the header, so no action row is added.
	 */
	private void initTable() {
		_scoresVector = new Vector<>();

		String gameTitle;
		try {
			ComponentName componentName = getActivity().getComponentName();
			ActivityInfo activityInfo = getActivity().getPackageManager().getActivityInfo(componentName, 0);
			gameTitle = (String) activityInfo.applicationInfo.loadLabel(getActivity().getPackageManager());
		} catch (Throwable t) {
			AdWhirlUtil.NonFatalError.collectReport(t);
			gameTitle = null;
		}

		getScoresForGame();

		int gmWon = _prefs.getInt("golfWon", 0);
		// The stored count is one ahead, so the default 1 gives 0. The result is raised to at
		// least gmWon, e.g. won 3 and stored 11 gives played 10 and 30%.
		int gmPlayed = _prefs.getInt("golfPlayed", 1) - 1;
		if (gmPlayed < gmWon)
			gmPlayed = gmWon;
		// Integer division truncates: 2 won of 3 played gives 66.
		int gmWonPercent = gmPlayed > 0 ? gmWon * 100 / gmPlayed : 0;
		String statisticsText = String.format(getString(R.string.playedwon), gmPlayed, gmWon, gmWonPercent);
		int multiWin = _prefs.getInt("golfmultiWin", 0);
		if (multiWin > 0) {
			statisticsText = statisticsText + String.format(getString(R.string.multiPlayedWons), multiWin);
		}

		int size = _scoresVector.size();

		createTableRow(
				2/*table header*/,
				createColumnText(getString(R.string.game), 2),
				createColumnText(getString(R.string.score), 2),
				createColumnText(getString(R.string.options), 2),
				null);
		if (size == 0) {
			if (gmPlayed > 0) {
				createTableRow(
						0/*body of the table*/,
						createColumnText(gameTitle, 0),
						null,
						null, null);

                createTableRow(
                        0/*body of table*/,
						createColumnText(statisticsText, 1),
                        null,
                        null, null);
			} else {
				Toast.makeText(getActivity(), R.string.norecords, Toast.LENGTH_LONG).show();
				return;
			}
		} else {
			createTableRow(
					0/*body of table*/,
					createColumnText(gameTitle, 0),
					null,
					null, null);

			for (int i = 0; i < size; i++) {
				String s[] = _scoresVector.get(i);

				createTableRow(
						0/*body of table*/,
						i == 0 ?
								createColumnText(statisticsText, 1) :
								createColumnText("", 1),
						createColumnText(s[0], 0),
						createColumnText(s[1], 0),
						null);
			}

			createTableRow(
					0/*body of table*/,
					createColumnText("", 1),
					null,
					null, null);

			_scoresVector.clear();
		}
		// col1 is null, so the two buttons fill the first cells and the empty texts follow.
		createTableRow(1, null, createColumnText("", 1), createColumnText("", 1), "golf");

		createTableRow(
				0/*body of table*/,
				createColumnText("", 1),
				null,
				null, null);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Dismissed here so the dialog window is not kept with the outgoing activity;
		// onViewCreated reopens it from these flags.
		super.onSaveInstanceState(savedInstanceState);

		if (clearDialog != null && clearDialog.isShowing()) {
			savedInstanceState.putBoolean("clear_dialog_showing", true);
			clearDialog.dismiss();
		}
		if (bankClearDialog != null && bankClearDialog.isShowing()) {
			savedInstanceState.putBoolean("bank_dialog_showing", true);
			bankClearDialog.dismiss();
		}
	}
}
