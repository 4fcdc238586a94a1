package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the push SDK's CustomPushNotificationBuilder (com.baidu.android.pushservice), written
 * for this project: holds the layout and look of push notifications, which the stand-in never shows.
 */
public class CustomPushNotificationBuilder {
	private final int layoutId;
	private final int iconId;
	private final int titleId;
	private final int textId;
	private int flags;
	private int defaults;
	private int statusbarIcon;
	private int layoutDrawable;

	public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
		this.layoutId = layoutId;
		this.iconId = iconId;
		this.titleId = titleId;
		this.textId = textId;
	}

	public void setNotificationFlags(int flags) {
		this.flags = flags;
	}

	public void setNotificationDefaults(int defaults) {
		this.defaults = defaults;
	}

	public void setStatusbarIcon(int icon) {
		statusbarIcon = icon;
	}

	public void setLayoutDrawable(int drawable) {
		layoutDrawable = drawable;
	}
}
