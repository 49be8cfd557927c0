/*
 * The ways a deal is chosen; the tests show each one stored by name under presetMode.
 */
package com.quameto.android.solitaires;

public enum PresetMode {
	LEGACY, INCREMENTAL, RANDOM, CUSTOM, DIFFICULTY
}
