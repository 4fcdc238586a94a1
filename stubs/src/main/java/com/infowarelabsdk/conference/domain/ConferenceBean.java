package com.infowarelabsdk.conference.domain;

/**
 * Stand-in for the conference SDK's ConferenceBean (com.infowarelabsdk.conference), written for
 * this project: one conference as the site lists it. Status is the site's: 0 booked, 1 running,
 * 2 over.
 */
public class ConferenceBean {
	private String id;
	private String name;
	private String hostName;
	private String confPassword = "";
	private String confType = "0";
	private String type = "meeting";
	private String status = "0";
	private String hostID = "0";
	private int needLogin;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getConfPassword() {
		return confPassword;
	}

	public void setConfPassword(String confPassword) {
		this.confPassword = confPassword == null ? "" : confPassword;
	}

	public void setConfType(String confType) {
		this.confType = confType;
	}

	/** "meeting" or "live". */
	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getHostID() {
		return hostID;
	}

	public void setHostID(String hostID) {
		this.hostID = hostID;
	}

	/** 1 when only signed-in users may join. */
	public int getNeedLogin() {
		return needLogin;
	}

	public void setNeedLogin(int needLogin) {
		this.needLogin = needLogin;
	}
}
