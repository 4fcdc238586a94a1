package com.infowarelabsdk.conference.domain;

/**
 * Stand-in for the conference SDK's ConfigBean (com.infowarelabsdk.conference), written for this
 * project: the outcome of configuring a join ("0" means ready) and the joining user's status and
 * display name.
 */
public class ConfigBean {
	private String errorCode = "0";
	private String errorMessage = "";
	private int userStatus;
	private String userName;

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setUserInfo_m_dwStatus(int status) {
		userStatus = status;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
