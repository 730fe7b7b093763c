package com.peltetix.mobile.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class VV8Utils {

	public static void printLog(String tag, String msg) {
		Log.i(tag, msg);
	}

	/**
	 * The versionName of this app's package, or "" where it cannot be read.
	 */
	public static String getClientVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
