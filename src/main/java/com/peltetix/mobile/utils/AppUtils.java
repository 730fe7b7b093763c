package com.peltetix.mobile.utils;

import android.graphics.Point;
import android.util.Log;

public class AppUtils {
	/**
	 * Screen size in pixels, set by WelcomeActivity at start.
	 */
	public static Point displayPoint;
	/**
	 * The same size as "widthxheight", e.g. "1080x1920".
	 */
	public static String MOBILE_RESOLUTION;

	public static void printLog(String tag, String msg) {
		Log.i(tag, msg);
	}
}
