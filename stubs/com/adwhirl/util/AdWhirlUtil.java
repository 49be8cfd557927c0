package com.adwhirl.util;

import android.util.Log;

/** Stand-in for the ad SDK's error reporter, which no package served here has: it logs each report. */
public class AdWhirlUtil {
	public static class NonFatalError {
		private static final String TAG = "NonFatalError";

		public static void collectReport(Throwable t) {
			Log.w(TAG, t);
		}

		public static void collectReport(String message) {
			Log.w(TAG, message);
		}
	}
}
