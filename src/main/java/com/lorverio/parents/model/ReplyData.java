/*
 * Holds one reply as fields filled through setters; every field is a String or an int, so default
 * Java serialization handles it without custom code.
 */
package com.lorverio.parents.model;

import java.io.Serializable;

/**
 * One reply to a feed; serializable because Feed holds a list of them.
 */
public class ReplyData implements Serializable {
	private String content;
	private int feed_id;
	/**
	 * parent_id and review_id are plain ints separate from feed_id; one that was never set reads
	 * 0, which cannot be told apart from an explicit 0.
	 */
	private int parent_id;
	/**
	 * Sender and receiver are each stored as a name plus an id in separate fields, so setting a
	 * name leaves its id unchanged, and the two are never checked against each other.
	 */
	private String receiver;
	private int receiver_id;
	private int review_id;
	private String sender;
	private int sender_id;
	private String time;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getFeed_id() {
		return feed_id;
	}

	public void setFeed_id(int feed_id) {
		this.feed_id = feed_id;
	}

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public int getReceiver_id() {
		return receiver_id;
	}

	public void setReceiver_id(int receiver_id) {
		this.receiver_id = receiver_id;
	}

	public int getReview_id() {
		return review_id;
	}

	public void setReview_id(int review_id) {
		this.review_id = review_id;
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
}
