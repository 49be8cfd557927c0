/*
 * Shows the high score table by adding a HighScoreTableFragment to the content view, together with
 * a back stack entry, on a first creation only.
 */
package com.quameto.android.solitaires;

import android.app.Activity;
import android.os.Bundle;

public class HighScoreTableActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreation the framework restores the fragment that was added first.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(android.R.id.content, new HighScoreTableFragment())
					.addToBackStack(null)
					.commit();
		}
	}
}
