/*
 * Holds one meeting's fields through setters, for parsers to fill. Only id, name, liveId, status
 * and creatorid can be read back; the other fields are written but never read in this class.
 */
package com.lorverio.parents.meeting.model;

/**
 * One meeting, filled from the app's JSON meeting list or from the conference vendor's XML.
 */
public class Conference {
	private int classid;
	private int confType;
	/**
	 * Times are kept as the strings received and are never parsed here.
	 */
	private String createdat;
	private String creator;
	private String creatorName;
	private int creatorid;
	private int duration;
	private String endTime;
	private String hostDisplayName;
	private int hostId;
	private String hostName;
	/**
	 * The meeting id is a String, unlike the numeric ids beside it, and it is compared as text.
	 */
	private String id;
	private int ispublic;
	private int liveId;
	private String name;
	private int needLogin;
	private String playon;
	private String pwd;
	private int schoolid;
	private String startTime;
	private int status;
	private String url;

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public void setConfType(int confType) {
		this.confType = confType;
	}

	public void setCreatedat(String createdat) {
		this.createdat = createdat;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	// The XML parser's spelling of setCreatorid.
	public void setCreatorId(int creatorId) {
		// setCreatorId and setCreatorid write the same field, so whichever a parser calls last
		// wins.
		this.creatorid = creatorId;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	/**
	 * This getter returns the value from either of the two setters.
	 */
	public int getCreatorid() {
		return creatorid;
	}

	public void setCreatorid(int creatorid) {
		this.creatorid = creatorid;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setHostDisplayName(String hostDisplayName) {
		this.hostDisplayName = hostDisplayName;
	}

	public void setHostId(int hostId) {
		this.hostId = hostId;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIspublic(int ispublic) {
		this.ispublic = ispublic;
	}

	public int getLiveId() {
		return liveId;
	}

	public void setLiveId(int liveId) {
		this.liveId = liveId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNeedLogin(int needLogin) {
		this.needLogin = needLogin;
	}

	public void setPlayon(String playon) {
		this.playon = playon;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setSchoolid(int schoolid) {
		this.schoolid = schoolid;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
