/*
 * A plain bean for one account row, filled through setters and read through getters; nothing
 * checks or derives its values.
 */
package com.lorverio.parents.model;

/**
 * One account in a contact or parent list (the class's parents, associated accounts, the cached
 * account table); sortLetter is the pinyin initial the list is grouped by.
 */
public class Account {
	/**
	 * active can be set but has no getter.
	 */
	private int active;
	private int count;
	private String creattime;
	private int id;
	private int isMaster;
	private String logintime;
	private String name;
	private String phone;
	/**
	 * The grouping letter is stored as given; nothing here computes it from name.
	 */
	private String sortLetter;
	private int studentId;
	/**
	 * version is stored and returned unchanged; no rule for it is enforced here.
	 */
	private int version;

	public void setActive(int active) {
		this.active = active;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getCreattime() {
		return creattime;
	}

	public void setCreattime(String creattime) {
		this.creattime = creattime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsMaster() {
		return isMaster;
	}

	public void setIsMaster(int isMaster) {
		this.isMaster = isMaster;
	}

	public String getLogintime() {
		return logintime;
	}

	public void setLogintime(String logintime) {
		this.logintime = logintime;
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

	public String getSortLetter() {
		return sortLetter;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}

	public int getStudentId() {
		return studentId;
	}

	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
