package com.infowarelabsdk.conference.common.impl;

import android.os.Handler;

import com.infowarelabsdk.conference.common.CommonFactory;
import com.infowarelabsdk.conference.domain.ConferenceBean;
import com.infowarelabsdk.conference.domain.LoginBean;
import com.infowarelabsdk.conference.transfer.Config;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the conference SDK's ConferenceCommonImpl (com.infowarelabsdk.conference), written
 * for this project. It signs the user in and looks conferences up through the vendor's meeting
 * servlet at Config.Site_URL (funcName checkUser and getConfListByCondition, XML answers), and plays
 * the conference engine: initSDK reports 101, a join reports 0 and brings the user and video parts
 * into the conference (see UserCommonImpl, VideoCommonImpl), leaving reports the end, 3005 with
 * obj 40500. Messages go to the handler last set.
 */
public class ConferenceCommonImpl {
	public static final int JOIN_SUCCESS = 0;
	public static final int JOIN_FAILED = -50;
	public static final int INIT_SUCCESS = 101;
	public static final int CONFERENCE_END = 3005;
	public static final int END_NORMAL = 40500;
	private static final int ATTENDEE_SEATS = 100000;

	private Handler handler;
	private ConferenceBean conference;
	private LoginBean configured;
	private int joinStatus;
	private boolean joined;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}

	/** Signs in at the site; the user with uid and roles, or null when the site refuses. */
	public LoginBean checkUser(LoginBean login) {
		Map<String, String> r = Config.ask(Config.Site_URL, "checkUser", "&userName=" + login.getUsername()
				+ "&password=" + login.getPassword(), null).get(0);
		if (!"0".equals(r.get("return")) || r.get("userId") == null) {
			return null;
		}
		login.setUid(Integer.parseInt(r.get("userId")));
		login.setCreateConfRole(r.containsKey("createConfRole") ? r.get("createConfRole") : "");
		return login;
	}

	/** The stand-in keeps no site session, so there is nothing to end. */
	public void logout() {
	}

	/** The conference with this id as the site lists it, or null. */
	public ConferenceBean getConferenceByID(String id) {
		String site = Config.SiteName == null ? "" : "&siteName=" + Config.SiteName;
		List<Map<String, String>> list = Config.ask(Config.Site_URL, "getConfListByCondition", site, "conference");
		for (Map<String, String> c : list.subList(1, list.size())) {
			if (id != null && id.equals(c.get("id"))) {
				ConferenceBean bean = new ConferenceBean();
				bean.setId(id);
				bean.setName(c.get("name"));
				bean.setHostName(c.get("hostName"));
				bean.setConfPassword(c.get("confPassword"));
				if (c.containsKey("status")) bean.setStatus(c.get("status"));
				if (c.containsKey("hostID")) bean.setHostID(c.get("hostID"));
				if (c.containsKey("confType")) bean.setConfType(c.get("confType"));
				if (c.containsKey("needLogin")) bean.setNeedLogin(Integer.parseInt(c.get("needLogin")));
				conference = bean;
				return bean;
			}
		}
		return null;
	}

	/** Prepares a join for this user; the stand-in's configuration is always ready (code "0"). */
	public Config initConfig(LoginBean login) {
		configured = login;
		return new Config();
	}

	public void setJoinStatus(int status) {
		joinStatus = status;
	}

	public void initSDK() {
		post(handler, INIT_SUCCESS, 0, 0, null);
	}

	/** Joining as the user of the last initConfig. */
	public JoinParam getParam() {
		return new JoinParam(configured, false);
	}

	public JoinParam getParam(LoginBean login, boolean host) {
		return new JoinParam(login, host);
	}

	/** Joins the conference last looked up by getConferenceByID. */
	public void joinConference(JoinParam param) {
		if (conference == null || param.login == null) {
			post(handler, JOIN_FAILED, 0, 0, null);
			return;
		}
		// A host signed in without a uid is the conference's host. An attendee gets a seat id of its
		// own: the roles share accounts, so a teacher attending with the host's account is not the host.
		int uid = !param.host ? ATTENDEE_SEATS + param.login.getUid()
				: param.login.getUid() == 0 ? Integer.parseInt(conference.getHostID()) : param.login.getUid();
		joined = true;
		post(handler, JOIN_SUCCESS, 0, 0, null);
		CommonFactory f = CommonFactory.getInstance();
		if (f.getVideoCommon() != null) {
			f.getVideoCommon().join(uid, Integer.parseInt(conference.getHostID()), param.host);
		}
		if (f.getUserCommon() != null) {
			f.getUserCommon().join(uid);
		}
	}

	public void leaveConference() {
		if (!joined) {
			return;
		}
		joined = false;
		CommonFactory f = CommonFactory.getInstance();
		if (f.getVideoCommon() != null) {
			f.getVideoCommon().leave();
		}
		if (f.getUserCommon() != null) {
			f.getUserCommon().leave();
		}
		post(handler, CONFERENCE_END, 0, 0, END_NORMAL);
	}

	static void post(Handler h, int what, int arg1, int arg2, Object obj) {
		if (h != null) {
			h.obtainMessage(what, arg1, arg2, obj).sendToTarget();
		}
	}

	/** Who joins, and whether as the host. */
	public static class JoinParam {
		final LoginBean login;
		final boolean host;

		JoinParam(LoginBean login, boolean host) {
			this.login = login;
			this.host = host;
		}
	}
}
