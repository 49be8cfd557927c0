/*
 * An AlertDialog.Builder that takes its title in the constructor, so a caller sets both in one
 * step.
 */
package com.quameto.android.solitaires;

import android.app.AlertDialog;
import android.content.Context;

public class MyAlertDialogBuilder extends AlertDialog.Builder {
	/** A null title shows no title. */
	public MyAlertDialogBuilder(Context context, CharSequence title) {
		super(context);
		setTitle(title);
	}
}
