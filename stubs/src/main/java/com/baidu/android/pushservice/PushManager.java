package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the push SDK's PushManager (com.baidu.android.pushservice), written for this project.
 * It only records whether push work is started (readable through isPushEnabled); no push
 * connection is made and no notification is shown.
 */
public class PushManager {
	private static boolean started;

	/** loginType 0 binds with an API key. */
	public static void startWork(Context context, int loginType, String apiKey) {
		started = true;
	}

	/** Reconnects a client bound in an earlier session. */
	public static void tryConnect(Context context) {
		started = true;
	}

	public static void stopWork(Context context) {
		started = false;
	}

	public static boolean isPushEnabled(Context context) {
		return started;
	}

	/**
	 * The builder is dropped, while Baidu's PushManager keeps it to style notifications of that
	 * id.
	 */
	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
	}
}
