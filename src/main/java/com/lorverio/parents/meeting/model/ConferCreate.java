package com.lorverio.parents.meeting.model;

/**
 * The vendor's answer to a meeting creation: the new meeting's id and url.
 */
public class ConferCreate {
	private String id;
	private String url;

	public String getId() {
		return id;
	}

	/**
	 * The id is kept as text, exactly as the vendor returns it.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
