/*
 * Holds one product as fields filled through setters; urls keeps every picture url in one string,
 * so splitting it into pictures is left to the caller, and point is an int stored without a range
 * check.
 */
package com.lorverio.parents.model;

/**
 * One points-shop product; urls are its picture urls.
 */
public class Product {
	private int id;
	private String intro;
	private String name;
	private int point;
	private String urls;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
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

	public String getUrls() {
		return urls;
	}

	public void setUrls(String urls) {
		this.urls = urls;
	}
}
