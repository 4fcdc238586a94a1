package com.lorverio.parents.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts, from a string resource or a text.
 */
public class T {

	/**
	 * Toast.makeText needs a Looper on the calling thread, so call this from the main thread.
	 */
	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * message is a string resource id, not a number to show.
	 */
	public static void showShort(Context context, int message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
