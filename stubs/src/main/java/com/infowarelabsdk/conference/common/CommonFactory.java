package com.infowarelabsdk.conference.common;

import com.infowarelabsdk.conference.common.impl.AudioCommonImpl;
import com.infowarelabsdk.conference.common.impl.ChatCommomImpl;
import com.infowarelabsdk.conference.common.impl.ConferenceCommonImpl;
import com.infowarelabsdk.conference.common.impl.DocCommonImpl;
import com.infowarelabsdk.conference.common.impl.ShareDtCommonImpl;
import com.infowarelabsdk.conference.common.impl.UserCommonImpl;
import com.infowarelabsdk.conference.common.impl.VideoCommonImpl;

/**
 * Stand-in for the conference SDK's CommonFactory (com.infowarelabsdk.conference), written for this
 * project: the one place that holds the conference, audio, video, user, document, desktop-share and
 * chat parts the app registers.
 */
public class CommonFactory {
	private static final CommonFactory instance = new CommonFactory();

	private AudioCommonImpl audioCommon;
	private ConferenceCommonImpl conferenceCommon;
	private DocCommonImpl docCommon;
	private ShareDtCommonImpl sdCommon;
	private UserCommonImpl userCommon;
	private VideoCommonImpl videoCommon;
	private ChatCommomImpl chatCommom;

	public static CommonFactory getInstance() {
		return instance;
	}

	public CommonFactory setAudioCommon(AudioCommonImpl audioCommon) {
		this.audioCommon = audioCommon;
		return this;
	}

	public CommonFactory setConferenceCommon(ConferenceCommonImpl conferenceCommon) {
		this.conferenceCommon = conferenceCommon;
		return this;
	}

	public CommonFactory setDocCommon(DocCommonImpl docCommon) {
		this.docCommon = docCommon;
		return this;
	}

	public CommonFactory setSdCommon(ShareDtCommonImpl sdCommon) {
		this.sdCommon = sdCommon;
		return this;
	}

	public CommonFactory setUserCommon(UserCommonImpl userCommon) {
		this.userCommon = userCommon;
		return this;
	}

	public CommonFactory setVideoCommon(VideoCommonImpl videoCommon) {
		this.videoCommon = videoCommon;
		return this;
	}

	public CommonFactory setChatCommom(ChatCommomImpl chatCommom) {
		this.chatCommom = chatCommom;
		return this;
	}

	public AudioCommonImpl getAudioCommon() {
		return audioCommon;
	}

	public ConferenceCommonImpl getConferenceCommon() {
		return conferenceCommon;
	}

	public DocCommonImpl getDocCommon() {
		return docCommon;
	}

	public UserCommonImpl getUserCommon() {
		return userCommon;
	}

	public VideoCommonImpl getVideoCommon() {
		return videoCommon;
	}

	public ChatCommomImpl getChatCommom() {
		return chatCommom;
	}
}
