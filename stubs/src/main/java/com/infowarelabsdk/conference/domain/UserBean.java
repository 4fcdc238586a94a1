package com.infowarelabsdk.conference.domain;

/**
 * Stand-in for the conference SDK's UserBean (com.infowarelabsdk.conference), written for this
 * project: a user in the conference and whether that user shares video.
 */
public class UserBean {
	private final int uid;
	private boolean shareVideo;

	public UserBean(int uid) {
		this.uid = uid;
	}

	public int getUid() {
		return uid;
	}

	public boolean isShareVideo() {
		return shareVideo;
	}

	public void setShareVideo(boolean shareVideo) {
		this.shareVideo = shareVideo;
	}
}
