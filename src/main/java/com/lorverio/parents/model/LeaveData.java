/*
 * Holds one leave request as plain fields, each set through its own setter; no setter checks or
 * converts its argument, so each getter returns exactly what was last set, with null strings and
 * zero ints before that.
 */
package com.lorverio.parents.model;

/**
 * One leave request: date holds leave_period (1 all day, 2 morning, else afternoon), time the leave
 * date.
 */
public class LeaveData {
	private int date;
	private String des;
	private String name;
	private int studentId;
	private String time;
	private String type;

	/**
	 * Returns the int stored by setDate, read as a period code: 1 is all day and 2 is morning, and
	 * any other value, including the default 0 of a never-set request, counts as afternoon.
	 */
	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStudentId() {
		return studentId;
	}

	public void setStudentId(int studentId) {
		this.studentId = studentId;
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
}
