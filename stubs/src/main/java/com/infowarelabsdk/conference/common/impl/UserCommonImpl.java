package com.infowarelabsdk.conference.common.impl;

import android.os.Handler;

import com.infowarelabsdk.conference.domain.UserBean;

/**
 * Stand-in for the conference SDK's UserCommonImpl (com.infowarelabsdk.conference), written for this
 * project: this user in the conference. Once joined it tells its handler (2, arg1 = uid) that the
 * user is in with video, and tells a handler set later the same.
 */
public class UserCommonImpl {
	public static final int USER_VIDEO = 2;

	private Handler handler;
	private UserBean self = new UserBean(0);
	private boolean joined;

	public void setHandler(Handler handler) {
		this.handler = handler;
		if (joined) {
			ConferenceCommonImpl.post(handler, USER_VIDEO, self.getUid(), 0, null);
		}
	}

	public int getOwnID() {
		return self.getUid();
	}

	public UserBean getSelf() {
		return self;
	}

	void join(int uid) {
		self = new UserBean(uid);
		joined = true;
		ConferenceCommonImpl.post(handler, USER_VIDEO, uid, 0, null);
	}

	void leave() {
		joined = false;
		handler = null;
	}
}
