/*
 * Holds the app's feature flags in one FeaturesConfig, made with the config and returned by its
 * getter.
 */
package com.quameto.android.solitaires;

public class CardAppConfig {
	private final FeaturesConfig featuresConfig = new FeaturesConfig();

	public FeaturesConfig getFeaturesConfig() {
		return featuresConfig;
	}

	public static class FeaturesConfig {
		/** Play Games (global scores, saved games) is on in this app. */
		public boolean gPlusEnabled = true;
	}
}
