/*
 * Holds one organization as fields filled through setters; Java serialization covers every field,
 * since each is a String, an int or a double.
 */
package com.lorverio.parents.org.data;

import java.io.Serializable;

/**
 * One training organization; coordinates are kept as the strings the server sends.
 * Passed as the extra "org".
 */
public class Organization implements Serializable {
	private String address;
	private String content;
	/**
	 * distance is the only numeric coordinate-related field, and this class never computes it from
	 * latitude and longitude, so it stays 0.0 until setDistance is called.
	 */
	private double distance;
	private int id;
	/**
	 * Because the coordinates are strings, a caller must parse them, for example with
	 * Double.parseDouble, before doing any arithmetic, and one that was never set is null.
	 */
	private String latitude;
	private String longitude;
	private String name;
	private String phone;
	private String url;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
