package com.lorverio.parents.model;

/**
 * One phone-book contact; sortKey is the pinyin initial the list is grouped by.
 */
public class Contact {
	private String name;
	/**
	 * Kept as text so that leading zeros and '+' survive.
	 */
	private String number;
	/**
	 * Null until set; grouping code must expect that.
	 */
	private String sortKey;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
}
