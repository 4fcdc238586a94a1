package com.infowarelabsdk.conference.domain;

/**
 * Stand-in for the conference SDK's LoginBean (com.infowarelabsdk.conference), written for this
 * project: who signs in to the conference site and, for a join, which conference.
 */
public class LoginBean {
	private String conferenceId;
	private String username;
	private String password;
	private String createConfRole = "";
	private String type = "meeting";
	private int uid;

	public LoginBean(String conferenceId, String username, String password) {
		this.conferenceId = conferenceId;
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	/** The site's roles for this user, e.g. "meeting.role.init.host;" for one who may host. */
	public String getCreateConfRole() {
		return createConfRole;
	}

	public void setCreateConfRole(String createConfRole) {
		this.createConfRole = createConfRole;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	/** "meeting" or "live". */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setConferenceId(String conferenceId) {
		this.conferenceId = conferenceId;
	}
}
