/*
 * Prints every visible, non-empty TextView under the window's decor view, marking disabled ones,
 * and then any toast. It also renders the decor view into an ARGB bitmap saved as a PNG. It
 * asserts nothing, so it passes whenever the activity starts and the file can be written. NATIVE
 * graphics mode is what lets draw produce real pixels.
 */
package com.quameto.android.solitaires;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/** The README's start: runs the app's launcher activity, prints what it shows and saves its picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowHighScores {
	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(HighScoreTableActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		print(screen);
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());

		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, and without a target folder
		// FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/highscores.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/highscores.png");
	}

	private static void print(View view) {
		// Returning here skips a hidden view's whole subtree as well.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText() + (view.isEnabled() ? "" : " (disabled)"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		}
	}
}
