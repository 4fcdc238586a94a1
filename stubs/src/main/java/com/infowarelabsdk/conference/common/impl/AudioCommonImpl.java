package com.infowarelabsdk.conference.common.impl;

import android.os.Handler;

/**
 * Stand-in for the conference SDK's AudioCommonImpl (com.infowarelabsdk.conference), written for
 * this project: the conference audio as switches (microphone, sending own audio, playing the
 * others'); no sound is captured or played.
 */
public class AudioCommonImpl {
	private Handler handler;
	private boolean recording;
	private boolean sending;
	private final AudioCtrl audioCtrl = new AudioCtrl();

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** The stand-in's microphone is always usable. */
	public boolean isMICWork() {
		return true;
	}

	public boolean isRecording() {
		return recording;
	}

	public void micOn() {
		recording = true;
	}

	public void micOff() {
		recording = false;
	}

	/** 1 sends this user's audio to the conference, 0 stops it. */
	public void openMyAudio(int open) {
		sending = open == 1;
	}

	public AudioCtrl getAudioCtrl() {
		return audioCtrl;
	}

	public void startAudioService() {
		audioCtrl.playing = true;
	}

	public void stopAudioService() {
		audioCtrl.playing = false;
	}

	/** Playback of the conference's audio. */
	public static class AudioCtrl {
		private boolean playing;

		public boolean isPlaying() {
			return playing;
		}
	}
}
