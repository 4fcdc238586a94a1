/*
 * Holds one menu entry as fields filled through setters; nothing is checked, so the strings stay
 * null and count and shownum stay 0 and false until set.
 */
package com.lorverio.parents.model;

/**
 * One main-screen menu entry; shownum says whether its unread count is shown.
 */
public class MainMenu {
	private String code;
	/**
	 * count and shownum are independent fields: setting one never changes the other, so a zero
	 * count with shownum true is kept as given.
	 */
	private int count;
	private String icon;
	private String name;
	private boolean shownum;
	private String type;
	private String url;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isShownum() {
		return shownum;
	}

	public void setShownum(boolean shownum) {
		this.shownum = shownum;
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
