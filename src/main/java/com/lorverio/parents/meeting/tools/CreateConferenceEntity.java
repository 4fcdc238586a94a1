package com.lorverio.parents.meeting.tools;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.infowarelabsdk.conference.common.impl.ConferenceCommonImpl;
import com.infowarelabsdk.conference.domain.ConferenceBean;
import com.infowarelabsdk.conference.domain.LoginBean;
import com.infowarelabsdk.conference.transfer.Config;

/**
 * Drives the host path: check role, verify password, start the conference, join it, and report
 * every outcome to the handler set by setHandler.
 */
public class CreateConferenceEntity {
	public static final int INIT_SDK_FAILED = 100;
	public static final int INIT_SDK_SECCUSS = 101;
	public static final int ConfPassError = 13;
	public static final int CREATECONF_ERROR = 11;
	public static final int NOT_HOST = 15;
	public static final int CONF_CONFLICT = 10;
	public static final int BYOUND_STARTTIME = 16;
	public static final int CONF_OVER = 14;
	public static final int NO_LOGIN = 17;
	public static final int READY_JOINCONF = 18;
	private ConferenceCommonImpl conferenceCommon = null;
	private Handler BeforeHandler = null;
	private final ConferenceBean conferenceBean = new ConferenceBean();
	private SharedPreferences preferences;
	// The flag to show that it is hosting conference status or not - [YES]:
	// true; [NO]: false
	private Boolean isHost;
	private LoginBean loginBean;
	private String confId;
	private int hostId;
	private Config config;
	private String result;

	/**
	 * setHandler must be called before any check runs, since every failure path sends a message on
	 * that handler.
	 */
	public CreateConferenceEntity(ConferenceCommonImpl conferenceCommon,
			SharedPreferences preferences) {
		this.conferenceCommon = conferenceCommon;
		this.preferences = preferences;
	}

	/*
	 * Checking the operator's login role: whether it could be hosted or not.
	 */
	public boolean checkingLoginRole() {
		// Only a stored loginRole containing "meeting.role.init.host;" counts as host-capable; it
		// also builds loginBean and config, which startJoinConf needs.
		boolean hasRole = false;
		if (preferences.getString("loginRole", "").contains(
				"meeting.role.init.host;")) {
			Config.SiteName = preferences.getString("siteName", "");
			loginBean = new LoginBean(null, preferences.getString(
					"loginName", ""), preferences.getString("loginPass",
					""));
			config = conferenceCommon.initConfig(loginBean);
			hasRole = true;
		} else {
			BeforeHandler.sendEmptyMessage(NOT_HOST);
		}
		return hasRole;
	}

	/*
	 * Checking that the logged-in user is the host of the selected conference
	 * and the password is right, then starting it
	 */
	public boolean chekingIsHost(String conf_Number, String conf_Show,
			String cons_Pass) {
		// This local shadows the isHost field; the local is returned, the field records the uid
		// match.
		boolean isHost = false;
		Log.v("zxj", "conf_Number:" + conf_Number + "conf_Show:" + conf_Show);
		ConferenceBean conferselected = initConference(conf_Number);
		if (conferselected != null) {
			conferselected.setHostName(conf_Show);
			// Throws NumberFormatException if the host ID is not numeric.
			hostId = Integer.parseInt(conferselected.getHostID());
			if (checkingLoginRole()) {

				int uid = preferences.getInt("userid", 0);
				String siteId = preferences.getString("siteId", "");
				String userName = preferences.getString("loginName", "");
				// A missing "userid" preference reads as 0, which only matches a host ID of 0.
				this.isHost = uid == hostId;
				if (this.isHost) {

					// Calls createConf directly, so a true return means the start was attempted,
					// not that it succeeded.
					if (isNeedConfPass(conferselected, cons_Pass)) {
						isHost = true;
						createConf(uid, siteId, userName, conferselected);
					} else {
						BeforeHandler.sendEmptyMessage(ConfPassError);
					}
				} else {
					BeforeHandler.sendEmptyMessage(NOT_HOST);
				}
			}
		} else {

			// A conference number that resolves to nothing is reported as already ended.
			BeforeHandler
					.sendEmptyMessage(com.lorverio.parents.meeting.tools.CreateConferenceEntity.CONF_OVER);
		}
		return isHost;
	}

	/**
	 * whether the conference needs password or not if it needs, we should
	 * checking right or not it doesn't needs, continue
	 * 
	 * @param conferenceBean
	 * @return checkRight
	 */
	private boolean isNeedConfPass(ConferenceBean conferenceBean,
			String conf_Pass) {
		// An empty stored password means no check; a null given password fails whenever one is
		// set.
		boolean checkRight = true;
		if (conferenceBean.getConfPassword().length() > 0
				&& !conferenceBean.getConfPassword().equals(conf_Pass)) {
			BeforeHandler.sendEmptyMessage(ConfPassError);
			checkRight = false;
		}
		return checkRight;
	}

	/*
	 * Initializing conference selected before joining it
	 */
	private ConferenceBean initConference(String conf_Number) {
		if (conferenceCommon != null) {
			return conferenceCommon.getConferenceByID(conf_Number);
		}
		return null;
	}

	/*
	 * Initializing conference to be created, getting its id
	 */
	public void initConference(String conf_Theme, String conf_Show,
			String conf_Pass) {
		int uid = preferences.getInt("userid", 0);
		String siteId = preferences.getString("siteId", "");
		String userName = preferences.getString("loginName", "");

		conferenceBean.setName(conf_Theme);
		conferenceBean.setHostName(conf_Show);
		conferenceBean.setConfPassword(conf_Pass);
		conferenceBean.setConfType("0");
		confId = Config.getConfId(uid, userName, siteId, conferenceBean);
		Log.v("zxj", "ConfTheme:" + conf_Theme + "ShowName:" + conf_Show
				+ "confId:" + confId);
		// A leading "0" marks success and the real ID starts at index 2, e.g. "0:12345" gives
		// "12345"; any other reply is sent as a numeric message and throws if not numeric.
		if (confId.startsWith("0")) {
			confId = confId.substring(2);
			// loginBean must already exist from checkingLoginRole, or this throws.
			loginBean.setConferenceId(confId);
			conferenceBean.setId(confId);
			createConf(uid, siteId, userName, conferenceBean);
		} else {
			BeforeHandler.sendEmptyMessage(Integer.parseInt(confId));
		}

	}

	/*
	 * start to create conference
	 * 
	 * @param uid:uid
	 * 
	 * @param siteId:siteId
	 * 
	 * @param userName:userName
	 * 
	 * @param conferenceBean:conferenceBean
	 */
	private void createConf(int uid, String siteId, String userName,
			ConferenceBean conferenceBean) {
		Log.v("zxj", "uid:" + uid + "siteId:" + siteId + "userName:" + userName);
		result = Config.startConf(uid, userName, siteId, conferenceBean);
		Log.v("zxj", "result:" + result);
		// Only these exact reply strings count as failures; anything else proceeds to join.
		if (result.equals("-1:error")) {
			BeforeHandler.sendEmptyMessage(CREATECONF_ERROR);
		} else if (result.equals("-18")) {// -18
			BeforeHandler.sendEmptyMessage(BYOUND_STARTTIME);
		} else if (result.equals("-10")) { // -10
			BeforeHandler.sendEmptyMessage(CONF_OVER);
		} else {
			// Joins with the bean that was just started, so the chekingIsHost path joins with
			// the selected conference.
			startJoinConf(conferenceBean);
		}
	}

	/**
	 * SDK init must come before join; config is set afterwards, so checkingLoginRole must have run
	 * first.
	 */
	private void startJoinConf(ConferenceBean confBean) {
		conferenceCommon.initSDK();
		Log.v("zxj", "" + loginBean.getUsername());
		conferenceCommon.joinConference(conferenceCommon.getParam(loginBean,
				true));
		config.setMyConferenceBean(confBean);
		BeforeHandler.sendEmptyMessage(READY_JOINCONF);
	}

	public void setHandler(Handler joinBeforeHandler) {
		BeforeHandler = joinBeforeHandler;
	}
}
