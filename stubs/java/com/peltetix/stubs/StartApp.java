/*
 * The app's start here: its host is Robolectric, which stands in for the phone. This starts the
 * stand-in API server, launches the manifest's launcher (WelcomeActivity) as a phone would, runs the
 * main looper through the splash's version check into MainActivity and the home tab's load, then
 * saves what the screen shows to target/screen.png and prints its visible texts.
 * Run it with: mvn test -Dtest=StartApp   (add -Dstub.update=1 or 2 for the stub to offer an update)
 */
package com.peltetix.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltetix.mobile.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ApiServer stub = new ApiServer(new File(System.getProperty("stub.dir", "stubs")));
		ApiServer.useAsProxy(stub.start(0));
		try {
			Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			Intent next = null;
			Dialog dialog = null;
			for (int i = 0; i < 500 && next == null && dialog == null; i++) {
				runLooper(20);
				next = shadowOf(splash).getNextStartedActivity();
				dialog = ShadowDialog.getLatestDialog();
			}
			View screen;
			if (next != null) {
				Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
				runLooper(3000);
				screen = main.getWindow().getDecorView();
			} else if (dialog != null) {
				screen = dialog.getWindow().getDecorView();
			} else {
				screen = splash.getWindow().getDecorView();
			}
			show(screen);
		} finally {
			stub.stop();
		}
	}

	/** Runs the main looper for about the given time, letting background loads post back. */
	private static void runLooper(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 20) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static void show(View root) throws Exception {
		int w = root.getResources().getDisplayMetrics().widthPixels;
		int h = root.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, w, root.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + png.getAbsolutePath() + "; its visible texts:");
		printTexts(root);
	}

	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
