/*
 * Holds one subject and its list of Active entries, filled through setters; the dates are strings
 * and the totals are ints, and no total is checked against or computed from the list's size.
 */
package com.lorverio.parents.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One subject with its activities; the whole list is passed as the extra "subject".
 */
public class Subject implements Serializable {
	private String begin_date;
	private String end_date;
	private int id;
	private String name;
	private int total_active;
	private int total_eval;
	private int total_photo;
	/**
	 * The list is kept by reference: getmActive returns the same ArrayList that was passed to
	 * setmActive, so changes to it show up in this subject, and it is null until set. Serializing
	 * the subject also serializes each element, so each Active must be serializable.
	 */
	private ArrayList<Active> mActive;

	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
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

	public void setTotal_active(int total_active) {
		this.total_active = total_active;
	}

	public void setTotal_eval(int total_eval) {
		this.total_eval = total_eval;
	}

	public void setTotal_photo(int total_photo) {
		this.total_photo = total_photo;
	}

	public ArrayList<Active> getmActive() {
		return mActive;
	}

	public void setmActive(ArrayList<Active> mActive) {
		this.mActive = mActive;
	}
}
