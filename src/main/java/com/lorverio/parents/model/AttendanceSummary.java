package com.lorverio.parents.model;

/**
 * Counts of normal, casual-leave and sick-leave days, and the total, from the attendance reply.
 */
public class AttendanceSummary {
	/**
	 * The total is stored as received, not summed from the other counts.
	 */
	private int casual;
	private int normal;
	private int sick;
	private int total;

	public void setCasual(int casual) {
		this.casual = casual;
	}

	public void setNormal(int normal) {
		this.normal = normal;
	}

	public void setSick(int sick) {
		this.sick = sick;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
