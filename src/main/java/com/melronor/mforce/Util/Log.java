package com.melronor.mforce.Util;

/**
 * The app's logging: debug and error lines under a tag.
 */
public class Log {

	public static void debug(String tag, String message) {
		android.util.Log.d(tag, String.valueOf(message));
	}

	public static void error(String tag, String message) {
		android.util.Log.e(tag, String.valueOf(message));
	}
}
