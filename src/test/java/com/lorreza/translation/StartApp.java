/*
 * Launches the app through its launch intent, prints every visible non-empty text on the main
 * screen depth-first, and saves a PNG of the window. Native graphics mode makes drawing the decor
 * view into a Bitmap produce real pixels.
 */
package com.lorreza.translation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app as a launcher does under Robolectric, prints the main screen's
 * texts and saves the screen to target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lorreza.translation");
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Idling lets any work posted during startup finish before the view tree is read.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		print(screen);
		// The bitmap takes the decor view's size, so a view that was never laid out, with zero
		// width or height, makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist; try-with-resources closes the stream even if
		// compress fails.
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/main.png");
	}
	
	private static void print(View _view) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (_view.getVisibility() != View.VISIBLE) return;
		if (_view instanceof TextView && ((TextView) _view).getText().length() > 0) {
			System.out.println(((TextView) _view).getText());
		}
		if (_view instanceof ViewGroup) {
			// Children are visited in index order, so the printed texts follow layout order.
			for (int i = 0; i < ((ViewGroup) _view).getChildCount(); i++) print(((ViewGroup) _view).getChildAt(i));
		}
	}
}
