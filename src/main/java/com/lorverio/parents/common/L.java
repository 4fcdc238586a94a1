/*
 * Wraps android.util.Log so that each level logs only when the static Debug flag is true.
 */
package com.lorverio.parents.common;

import android.util.Log;

public class L {
	/**
	 * False by default, so nothing is logged until some code sets it.
	 */
	public static boolean Debug = false;

	public static void v(String tag, String text) {
		if (Debug) {
			Log.v(tag, text);
		}
	}

	public static void d(String tag, String text) {
		if (Debug) {
			Log.d(tag, text);
		}
	}

	public static void i(String tag, String text) {
		if (Debug) {
			Log.i(tag, text);
		}
	}

	public static void w(String tag, String text) {
		if (Debug) {
			Log.w(tag, text);
		}
	}

	public static void e(String tag, String text) {
		if (Debug) {
			Log.e(tag, text);
		}
	}
}
