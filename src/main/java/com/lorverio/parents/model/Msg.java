/*
 * Carries one message as twelve plain fields, each set through its own setter; strings start as
 * null and ints as 0, and no setter checks its argument, so each getter returns exactly what was
 * last stored.
 */
package com.lorverio.parents.model;

/**
 * One message of the message list; review is its own text, the other fields come from its extra_info.
 */
public class Msg {
	private String comment;
	private String content;
	private String creator;
	/**
	 * feed_id, reply_id and sender_id are plain ints with no null state, so an id that was never
	 * set reads 0 and cannot be told apart from a real id of 0.
	 */
	private int feed_id;
	private int id;
	private int reply_id;
	/**
	 * review, content and comment are three separate strings; setting one never touches the other
	 * two.
	 */
	private String review;
	private String sender;
	private int sender_id;
	/**
	 * time and url are stored as the text passed in; nothing here parses or validates them.
	 */
	private String time;
	private String type;
	private String url;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public int getFeed_id() {
		return feed_id;
	}

	public void setFeed_id(int feed_id) {
		this.feed_id = feed_id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getReply_id() {
		return reply_id;
	}

	public void setReply_id(int reply_id) {
		this.reply_id = reply_id;
	}

	public String getReview() {
		return review;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public int getSender_id() {
		return sender_id;
	}

	public void setSender_id(int sender_id) {
		this.sender_id = sender_id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
