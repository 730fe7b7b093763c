/*
 * Holds the developer-mode flag and the external-storage paths; IMAGE_PATH sits under the hidden
 * APP_PATH, while RECORD_PATH sits under the visible SHOW_APP_PATH.
 */
package com.peltetix.mobile.utils;

import android.os.Environment;

public class Constants {
	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
	}

	public static final String APK_NAME = "huaxing.apk";
	public static final String APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.huaxing";
	public static String SHOW_APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/huaxing";
	/**
	 * Built once when the class loads, so later reassigning SHOW_APP_PATH does not move this path.
	 */
	public static final String RECORD_PATH = SHOW_APP_PATH + "/Record/";
	public static final String IMAGE_PATH = APP_PATH + "/Photo/";
}
