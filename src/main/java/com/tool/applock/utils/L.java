/*
 * Wrappers over android.util.Log that turn any message, null included, into text with
 * String.valueOf; the one-argument forms use the "applock" tag.
 */
package com.tool.applock.utils;

import android.util.Log;

public class L {
	
	public static void d(String tag, Object msg) {
		Log.d(tag, String.valueOf(msg));
	}
	
	public static void d(Object msg) {
		d("applock", msg);
	}
	
	public static void e(String tag, Object msg) {
		Log.e(tag, String.valueOf(msg));
	}
	
	public static void e(Object msg) {
		e("applock", msg);
	}

	public static void i(String tag, Object msg) {
		Log.i(tag, String.valueOf(msg));
	}

}
