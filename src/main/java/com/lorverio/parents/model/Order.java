/*
 * Holds one order as six fields filled through setters; point and status are plain ints this class
 * stores without interpreting or range-checking, and the strings stay null and the ints 0 until
 * set.
 */
package com.lorverio.parents.model;

/**
 * One points-shop order from the score history.
 */
public class Order {
	private int id;
	private String name;
	private int point;
	private int status;
	private String time;
	private String url;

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

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
