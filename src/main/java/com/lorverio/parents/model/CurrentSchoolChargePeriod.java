package com.lorverio.parents.model;

/**
 * The school's current charge period from the login reply: charge type (0 none, 1 package), dates
 * and fee in yuan.
 */
public class CurrentSchoolChargePeriod {
	/**
	 * A code kept as received; no value other than 0 or 1 is rejected here.
	 */
	private int chargeType;
	/**
	 * The start and end dates stay as the server's text, and nothing here parses them or checks
	 * their order.
	 */
	private String endTimeStr;
	/**
	 * Whole yuan in an int, so a fee with a fraction of a yuan cannot be held.
	 */
	private int fee;
	private int id;
	private String startTimeStr;

	public int getChargeType() {
		return chargeType;
	}

	public void setChargeType(int chargeType) {
		this.chargeType = chargeType;
	}

	public String getEndTimeStr() {
		return endTimeStr;
	}

	public void setEndTimeStr(String endTimeStr) {
		this.endTimeStr = endTimeStr;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStartTimeStr() {
		return startTimeStr;
	}

	public void setStartTimeStr(String startTimeStr) {
		this.startTimeStr = startTimeStr;
	}
}
