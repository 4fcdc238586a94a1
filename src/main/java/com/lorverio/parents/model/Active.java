package com.lorverio.parents.model;

import java.io.Serializable;

/**
 * One activity under a Subject, read by ActiveChooseActivity; kept inside Subject, so it is
 * serializable too.
 */
public class Active implements Serializable {
	/**
	 * Every field must stay serializable, because Subject carries its activities with it.
	 */
	private String date;
	private int id;
	private String name;
	private int sub_id;
	private int total_photo;

	public void setDate(String date) {
		this.date = date;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSub_id(int sub_id) {
		this.sub_id = sub_id;
	}

	public void setTotal_photo(int total_photo) {
		this.total_photo = total_photo;
	}
}
