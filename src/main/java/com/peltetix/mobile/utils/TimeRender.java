/*
 * Returns the current time truncated to the pattern's precision as epoch milliseconds, by
 * formatting now and parsing that text back; the default pattern drops milliseconds.
 */
package com.peltetix.mobile.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeRender {

	private static SimpleDateFormat format ;

	public static Long getDate() {
		return getDate("yyyy-MM-dd  HH:mm:ss");
	}

	public static Long getDate(String pattern){
		 format = new SimpleDateFormat(pattern);
		Date d1 = new Date(System.currentTimeMillis());
		String t1 = format.format(d1);
		Date s = null;
		// Stays 0 if parsing the formatted text fails.
		Long time = 0l;
		try {
			s = format.parse(t1);
			time = s.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
}
