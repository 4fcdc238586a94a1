/*
 * Holds the signed-in account as fields filled through setters: account and student identity,
 * school and class, avatar and media urls, int status flags, and the charge state. The four
 * m-prefixed fields carry the account status, the number of accounts still open for activation,
 * the current charge period and the package status. Each field has a getter and setter pair, no
 * setter checks its argument, and no field is derived from another.
 */
package com.lorverio.parents.model;

/**
 * The signed-in account from the login reply, also cached in the user table.
 */
public class User {
	private int account_id;
	private String account_no;
	/**
	 * account_type, gender and the is_ and has_ flags are ints rather than enums or booleans; each
	 * is stored as given, and any of them that was never set reads 0.
	 */
	private int account_type;
	private int app_version;
	private String avatar_url;
	private int class_id;
	private String class_name;
	private int gender;
	private int has_avatar;
	private int is_active;
	private int is_master;
	private String media_url;
	private String name;
	private String nickname;
	private int operator_id;
	private int picture_id;
	/**
	 * Unlike the other flags push_is_enabled is a string, so it is compared as text, and it is
	 * null until set.
	 */
	private String push_is_enabled;
	/**
	 * role is free text stored as given, and it is not checked against account_type.
	 */
	private String role;
	private int school_id;
	private String school_name;
	private int status;
	private String stu_avatar_url;
	/**
	 * The student fields are kept apart from the account's own name, nickname and avatar_url, so
	 * each must be set on its own.
	 */
	private int student_id;
	private String student_name;
	/**
	 * target_id, operator_id and picture_id are further int ids; no link between them is enforced
	 * here, and each defaults to 0.
	 */
	private int target_id;
	private int mAccountStatus;
	/**
	 * The count of accounts still open for activation is a plain int stored as given, with no
	 * range check.
	 */
	private int mActivableAccountLeft;
	/**
	 * The charge period is held by reference and stays null until setmCurrentSchoolChargePeriod is
	 * called, so readers must check for null before calling getFee or getChargeType on it.
	 */
	private CurrentSchoolChargePeriod mCurrentSchoolChargePeriod;
	/**
	 * mPackageStatus and mAccountStatus are independent ints, and setting the charge period
	 * changes neither.
	 */
	private int mPackageStatus;

	public int getAccount_id() {
		return account_id;
	}

	public void setAccount_id(int account_id) {
		this.account_id = account_id;
	}

	public String getAccount_no() {
		return account_no;
	}

	public void setAccount_no(String account_no) {
		this.account_no = account_no;
	}

	public int getAccount_type() {
		return account_type;
	}

	public void setAccount_type(int account_type) {
		this.account_type = account_type;
	}

	public int getApp_version() {
		return app_version;
	}

	public void setApp_version(int app_version) {
		this.app_version = app_version;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public int getClass_id() {
		return class_id;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getHas_avatar() {
		return has_avatar;
	}

	public void setHas_avatar(int has_avatar) {
		this.has_avatar = has_avatar;
	}

	public int getIs_active() {
		return is_active;
	}

	public void setIs_active(int is_active) {
		this.is_active = is_active;
	}

	public int getIs_master() {
		return is_master;
	}

	public void setIs_master(int is_master) {
		this.is_master = is_master;
	}

	public String getMedia_url() {
		return media_url;
	}

	public void setMedia_url(String media_url) {
		this.media_url = media_url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getOperator_id() {
		return operator_id;
	}

	public void setOperator_id(int operator_id) {
		this.operator_id = operator_id;
	}

	public int getPicture_id() {
		return picture_id;
	}

	public void setPicture_id(int picture_id) {
		this.picture_id = picture_id;
	}

	public String getPush_is_enabled() {
		return push_is_enabled;
	}

	public void setPush_is_enabled(String push_is_enabled) {
		this.push_is_enabled = push_is_enabled;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public int getSchool_id() {
		return school_id;
	}

	public void setSchool_id(int school_id) {
		this.school_id = school_id;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStu_avatar_url() {
		return stu_avatar_url;
	}

	public void setStu_avatar_url(String stu_avatar_url) {
		this.stu_avatar_url = stu_avatar_url;
	}

	public int getStudent_id() {
		return student_id;
	}

	public void setStudent_id(int student_id) {
		this.student_id = student_id;
	}

	public String getStudent_name() {
		return student_name;
	}

	public void setStudent_name(String student_name) {
		this.student_name = student_name;
	}

	public int getTarget_id() {
		return target_id;
	}

	public void setTarget_id(int target_id) {
		this.target_id = target_id;
	}

	public int getmAccountStatus() {
		return mAccountStatus;
	}

	public void setmAccountStatus(int mAccountStatus) {
		this.mAccountStatus = mAccountStatus;
	}

	public int getmActivableAccountLeft() {
		return mActivableAccountLeft;
	}

	public void setmActivableAccountLeft(int mActivableAccountLeft) {
		this.mActivableAccountLeft = mActivableAccountLeft;
	}

	public CurrentSchoolChargePeriod getmCurrentSchoolChargePeriod() {
		return mCurrentSchoolChargePeriod;
	}

	public void setmCurrentSchoolChargePeriod(CurrentSchoolChargePeriod mCurrentSchoolChargePeriod) {
		this.mCurrentSchoolChargePeriod = mCurrentSchoolChargePeriod;
	}

	public int getmPackageStatus() {
		return mPackageStatus;
	}

	public void setmPackageStatus(int mPackageStatus) {
		this.mPackageStatus = mPackageStatus;
	}
}
