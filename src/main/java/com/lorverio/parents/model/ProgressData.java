/*
 * Holds one submission as five string fields set through setters; the picture and video urls each
 * arrive as one string, the content and time are stored as given, and every field is null until
 * set.
 */
package com.lorverio.parents.model;

/**
 * One parent's submission to a baby task.
 */
public class ProgressData {
	private String content;
	private String pic_urls;
	private String submitor;
	private String time;
	/**
	 * video_urls is independent of pic_urls, so a submission may carry either, both or neither.
	 */
	private String video_urls;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic_urls() {
		return pic_urls;
	}

	public void setPic_urls(String pic_urls) {
		this.pic_urls = pic_urls;
	}

	public String getSubmitor() {
		return submitor;
	}

	public void setSubmitor(String submitor) {
		this.submitor = submitor;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getVideo_urls() {
		return video_urls;
	}

	public void setVideo_urls(String video_urls) {
		this.video_urls = video_urls;
	}
}
