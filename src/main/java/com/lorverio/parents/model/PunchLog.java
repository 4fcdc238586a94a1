/*
 * Holds one punch record as fields filled through setters; every field is a string except id and
 * puncher_id, and none is parsed, so punched_at stays exactly the text passed in.
 */
package com.lorverio.parents.model;

/**
 * One card punch of a student, with the photo taken then.
 */
public class PunchLog {
	private String card_no;
	private String card_type;
	private String filename;
	private int id;
	private String punched_at;
	private String puncher;
	private int puncher_id;
	/**
	 * scan_info, card_no and card_type are stored as opaque strings, and nothing here checks them
	 * against each other or against puncher_id.
	 */
	private String scan_info;
	private String url;

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPunched_at() {
		return punched_at;
	}

	public void setPunched_at(String punched_at) {
		this.punched_at = punched_at;
	}

	public String getPuncher() {
		return puncher;
	}

	public void setPuncher(String puncher) {
		this.puncher = puncher;
	}

	public void setPuncher_id(int puncher_id) {
		this.puncher_id = puncher_id;
	}

	public void setScan_info(String scan_info) {
		this.scan_info = scan_info;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
