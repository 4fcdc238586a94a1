/*
 * Holds one settings entry as fields filled through setters, and MenuGroup keeps these in an
 * ArrayList; each field starts as null or 0, and each setter stores its argument unchecked.
 */
package com.lorverio.parents.model;

/**
 * One entry of the settings menu.
 */
public class Menu {
	private String code;
	private int id;
	private String name;
	private String type;
	private String url;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
