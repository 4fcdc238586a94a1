package com.infowarelabsdk.conference.common.impl;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the conference SDK's VideoCommonImpl (com.infowarelabsdk.conference), written for
 * this project. A user's camera is the channel numbered by that user's id. The device map holds
 * this user's camera (channel to uid); the sync map holds the channels shown to everyone. Each
 * channel put in sync is reported to the handler as 5001 (arg1 uid, arg2 channel), each taken out
 * as 5002 (arg1 channel); a handler set later is told the channels already in sync. No picture is
 * sent or received.
 */
public class VideoCommonImpl {
	public static final int SYNC_ADD = 5001;
	public static final int SYNC_REMOVE = 5002;

	private Handler handler;
	private final Map<Integer, Integer> deviceMap = new HashMap<Integer, Integer>();
	private final Map<Integer, Integer> syncMap = new HashMap<Integer, Integer>();
	private boolean myVideoOpen;

	public void setHandler(Handler handler) {
		this.handler = handler;
		for (Map.Entry<Integer, Integer> e : syncMap.entrySet()) {
			ConferenceCommonImpl.post(handler, SYNC_ADD, e.getValue(), e.getKey(), null);
		}
	}

	public Map<Integer, Integer> getDeviceMap() {
		return deviceMap;
	}

	public Map<Integer, Integer> getSyncMap() {
		return syncMap;
	}

	public void openMyVideo() {
		myVideoOpen = true;
	}

	public void closeMyVideo() {
		myVideoOpen = false;
	}

	public void setSyncVedio(Integer channelId, boolean sync) {
		if (sync) {
			Integer uid = deviceMap.containsKey(channelId) ? deviceMap.get(channelId) : channelId;
			syncMap.put(channelId, uid);
			ConferenceCommonImpl.post(handler, SYNC_ADD, uid, channelId, null);
		} else if (syncMap.remove(channelId) != null) {
			ConferenceCommonImpl.post(handler, SYNC_REMOVE, channelId, 0, null);
		}
	}

	/** Starts receiving a channel; the stand-in has no picture to show. */
	public void openVideo(int channelId) {
	}

	/** On joining: this user's camera, and for an attendee the host's camera already in sync. */
	void join(int uid, int hostUid, boolean host) {
		deviceMap.clear();
		syncMap.clear();
		deviceMap.put(uid, uid);
		if (!host) {
			setSyncVedio(hostUid, true);
		}
	}

	void leave() {
		handler = null;
		myVideoOpen = false;
		deviceMap.clear();
		syncMap.clear();
	}
}
