/*
 * Sets up the app's process-wide state when the Application is created. It keeps itself for
 * getAppContext, wraps the default shared preferences in the read-only SolitairePreferences, and
 * keeps one editor for all writes. It also notes whether an account was signed in before. Until
 * onCreate has run, every static getter except getAppConfig returns null, so callers need the
 * Application to exist first. Reads go through getAppPrefs and writes through getAppPrefsEditor,
 * both on the same default preferences.
 */
package com.quameto.android.solitaires;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

public class CardGameApplication extends Application {
	/**
	 * Set once in onCreate; it is true when Google Sign-In still has an account from an earlier
	 * sign-in.
	 */
	public static boolean isSignedIn;

	private static CardGameApplication instance;
	private static SolitairePreferences prefs;
	private static SharedPreferences.Editor prefsEditor;
	private static final CardAppConfig appConfig = new CardAppConfig();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
		prefs = new SolitairePreferences(shared);
		prefsEditor = shared.edit();
		isSignedIn = GoogleSignIn.getLastSignedInAccount(this) != null;
	}

	public static Context getAppContext() {
		return instance;
	}

	public static SolitairePreferences getAppPrefs() {
		return prefs;
	}

	/** The one editor of the app: what is put after an apply() lands with the next apply(). */
	public static SharedPreferences.Editor getAppPrefsEditor() {
		return prefsEditor;
	}

	public static CardAppConfig getAppConfig() {
		return appConfig;
	}

	public static class SolitairePreferences {
		private final SharedPreferences shared;

		SolitairePreferences(SharedPreferences shared) {
			this.shared = shared;
		}

		public int getInt(String key, int defValue) {
			return shared.getInt(key, defValue);
		}

		public String getString(String key, String defValue) {
			return shared.getString(key, defValue);
		}

		public boolean getBoolean(String key, boolean defValue) {
			return shared.getBoolean(key, defValue);
		}

		public long getLong(String key, long defValue) {
			return shared.getLong(key, defValue);
		}
	}
}
