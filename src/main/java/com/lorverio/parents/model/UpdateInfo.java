/*
 * Holds one version record set field by field; nothing here compares versions, so comparing
 * versionCode with the installed version is left to the caller.
 */
package com.lorverio.parents.model;

/**
 * The server's latest app version; force is 1 when the update must be installed.
 */
public class UpdateInfo {
	private String changeLogs;
	private int force;
	private String packageName;
	private String updateTime;
	private String url;
	private int versionCode;
	private String versionName;

	public String getChangeLogs() {
		return changeLogs;
	}

	public void setChangeLogs(String changeLogs) {
		this.changeLogs = changeLogs;
	}

	/**
	 * Despite its is prefix this returns the int flag, not a boolean, so callers test it for 1; a
	 * record whose force was never set reads 0.
	 */
	public int isForce() {
		return force;
	}

	public void setForce(int force) {
		this.force = force;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
