package com.peltetix.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;
import java.util.Map;

public class PicUtill {

	/**
	 * Decodes the drawable the first time and keeps it in caches under its resource id, so later
	 * calls share the bitmap until the collector drops it.
	 */
	public static Bitmap setImage(Context context, Map<String, SoftReference<Bitmap>> caches, int resId) {
		String key = String.valueOf(resId);
		SoftReference<Bitmap> ref = caches.get(key);
		Bitmap bitmap = ref == null ? null : ref.get();
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			caches.put(key, new SoftReference<Bitmap>(bitmap));
		}
		return bitmap;
	}

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
