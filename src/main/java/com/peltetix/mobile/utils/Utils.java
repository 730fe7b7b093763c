/*
 * Static helpers that read display metrics and show toasts through the MainApplication instance,
 * so callers pass no Context. The dp conversions round to the nearest pixel: 3 dp at density 1.5
 * is 4.5, which rounds to 5.
 */
package com.peltetix.mobile.utils;

import android.util.DisplayMetrics;
import android.widget.Toast;

import com.peltetix.mobile.activity.MainApplication;

/**
 * 说明：屏幕与提示工具, read from the running application.
 */
public class Utils {

	public static DisplayMetrics getDeviceDisplayMetrics() {
		return MainApplication.getInstance().getResources().getDisplayMetrics();
	}

	public static int dpToPx(int dp) {
		return Math.round(dp * getDeviceDisplayMetrics().density);
	}

	public static int pxToDp(int px) {
		return Math.round(px / getDeviceDisplayMetrics().density);
	}

	public static void showShortToast(int resId) {
		Toast.makeText(MainApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}
}
