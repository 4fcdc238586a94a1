/*
 * Holds one day's attendance for one student through plain accessors, with the punch records kept
 * as a list.
 */
package com.lorverio.parents.model;

import java.util.ArrayList;

/**
 * One student's attendance for one day: status, memo and the day's punch records.
 */
public class AttendanceData {
	private String date;
	private String memo;
	/**
	 * The list is stored and returned by reference, so changes a caller makes to it show up in
	 * this object, and it stays null until it is set.
	 */
	private ArrayList<PunchLog> punchlogs;
	private int status;
	private String student;
	private int student_id;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public ArrayList<PunchLog> getPunchlogs() {
		return punchlogs;
	}

	public void setPunchlogs(ArrayList<PunchLog> punchlogs) {
		this.punchlogs = punchlogs;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStudent() {
		return student;
	}

	public void setStudent(String student) {
		this.student = student;
	}

	public int getStudent_id() {
		return student_id;
	}

	public void setStudent_id(int student_id) {
		this.student_id = student_id;
	}
}
