package com.lorverio.parents;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive: BaseActivity and BaseFragmentActivity add themselves in
 * onCreate and remove themselves in onDestroy.
 */
public class ActivityControl {
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized void addActivity(Activity activity) {
		// The contains check keeps an activity listed once, so a single removeActivity call always
		// drops it.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public static synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}
}
