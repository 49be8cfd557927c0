/*
 * Plain static flags that shared code reads to pick the game; the tests set them and clear them
 * again afterwards.
 */
package com.quameto.android.solitaires;

/**
 * Which game of the family this app is. Golf leaves all false; the app of another game sets its
 * own flag when it starts.
 */
public class D {
	public static boolean klondikeGame;
	public static boolean spideretteGame;
	public static boolean spiderGame;
	public static boolean gladiatorGame;
	public static boolean pyramidGame;
}
