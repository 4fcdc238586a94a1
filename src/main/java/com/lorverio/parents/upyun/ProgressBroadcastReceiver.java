package com.lorverio.parents.upyun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorverio.parents.common.L;

/**
 * Receives the "com.lorverio.progress" broadcasts of the upload runnables: extra "progress" is
 * 0..100 while uploading or one of UploadData's PROGRESS_ states, with an optional "msg".
 * Screens subclass it to show the progress and call super first.
 */
public class ProgressBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "ProgressBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without a "progress" extra logs as PROGRESS_WAIT. The text is appended only
		// when a "msg" extra is present.
		L.i(TAG, "progress " + intent.getIntExtra("progress", UploadData.PROGRESS_WAIT)
				+ (intent.hasExtra("msg") ? " " + intent.getStringExtra("msg") : ""));
	}
}
