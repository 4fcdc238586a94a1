/*
 * Prepares and joins an existing conference through the conference SDK, and reports each outcome
 * as an empty message to the Handler given to setHandler. A caller first calls initConference. It
 * looks up the conference by number, builds a LoginBean from the shown name, the password and the
 * stored user id, records the status and checks the password. Then startJoining runs
 * initJoinConfig on a new thread. For a running conference, initJoinConfig fetches the
 * configuration and hands it to checkConfInfo, which either starts the join or maps the error code
 * to a message. The bean, login and status fields carry state between these calls.
 */
package com.lorverio.parents.meeting.tools;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.infowarelabsdk.conference.common.impl.ConferenceCommonImpl;
import com.infowarelabsdk.conference.domain.ConferenceBean;
import com.infowarelabsdk.conference.domain.ConfigBean;
import com.infowarelabsdk.conference.domain.LoginBean;
import com.infowarelabsdk.conference.transfer.Config;

public class JoinConferenceEntity {
	public static final int CONFISLOCK = 0;
	public static final int FINISH = 4;
	public static final int MEETINGNOTJOINBEFORE = 8;
	public static final int MEETINGINVALIDATE = 7;
	public static final int LOGINFAILED = 6;
	public static final int SPELLERROR = 10;
	public static final int HOSTERROR = 9;
	public static final int CHECK_SITE = 18;
	private static final int INIT_FAILE = 100;
	public static final int NEED_LOGIN = 1001;
	public static final int NO_CONFERENCE = 1002;
	public static final int CREATECONF_OVERDUE = 20;
	public static final int ConfPassError = 21;
	/**
	 * Parsed from the bean in initConference; initJoinConfig switches on it, so initConference
	 * must run first.
	 */
	private int conferenceStatue;
	private String showName;
	private LoginBean loginbean;
	private ConferenceCommonImpl conferenceCommon = null;
	private boolean isJioningConf = false;
	private ConfigBean configBean = null;
	/**
	 * Set by initJoinConfig for a running conference; startingConference later attaches the
	 * conference bean to it.
	 */
	public Config config;
	/**
	 * Starts as "meeting" and is replaced by the bean's type in initConference before the
	 * LoginBean is built.
	 */
	private String type = "meeting";
	private ConferenceBean conferenBean = null;
	private Handler BeforeHandler = null;
	private SharedPreferences preferences;

	public static final int GET_ERROR_MESSAGE = 11;

	// 创建JoinConferenceEntity：设置conferenceCommon， preferences
	public JoinConferenceEntity(ConferenceCommonImpl conferenceCommon,
			SharedPreferences preferences) {
		this.conferenceCommon = conferenceCommon;
		this.preferences = preferences;
	}

	/*
	 * 判断会议需不需要登录
	 */
	public int isNeedLoginForConf() {
		// Returns 0 when the bean's needLogin is anything other than 1, returns 1 when it equals
		// 1, and returns 2 when no bean was found. Example: needLogin 0 sets result true, so 0 is
		// returned.
		boolean result = false;
		int retur = 1;
		int needLogin;
		if (conferenBean != null) {
			needLogin = conferenBean.getNeedLogin();
			if (needLogin != 1) {
				result = true;
			} else {
				result = false;
			}
		} else {
			result = false;
			retur = 2;
		}
		if (result) {
			retur = 0;
		}
		return retur;
	}

	/*
	 * 初始化选中会议并验证密码， true 密码正确或无需密码 false 密码错误或会议不存在
	 */
	public boolean initConference(String conf_Number, String conf_Show,
			String conf_Pass) {
		boolean isNeedpass = false;
		// If the lookup returns null, the method returns false and leaves loginbean and
		// conferenceStatue holding values from any earlier call.
		conferenBean = conferenceCommon.getConferenceByID(conf_Number);
		if (conferenBean != null) {
			// The type must be read before getLoginBean runs, because getLoginBean copies this
			// field into the login.
			type = conferenBean.getType();
			loginbean = getLoginBean(conf_Number, conf_Show, conf_Pass);
			// The status arrives as a string; Integer.parseInt throws NumberFormatException if it
			// is not numeric.
			conferenceStatue = Integer.parseInt(conferenBean.getStatus());
			setShowName(conf_Show);
			isNeedpass = isNeedConfPass(conferenBean, conf_Pass);
		}

		return isNeedpass;
	}

	/*
	 * whether the conference needs password or not if it needs, we should
	 * checking right or not if wrong, a password error is sent
	 *
	 * @param : conference information
	 *
	 * @return : true:[RIGHT] -> continue false:[WRONG] -> return
	 */
	private boolean isNeedConfPass(ConferenceBean conferenceBean,
			String conf_Pass) {
		// A password is required only when the bean's password is non-empty, and conf_Pass must
		// then match it exactly. Example: a stored password of "" passes whatever is typed. A
		// mismatch is signalled with -50 on the SDK's own handler, not on BeforeHandler.
		boolean checkRight = true;
		if (conferenceBean.getConfPassword().length() > 0
				&& !conferenceBean.getConfPassword().equals(conf_Pass)) {
			conferenceCommon.getHandler().sendEmptyMessage(-50);
			checkRight = false;
		}
		return checkRight;
	}

	public void startJoining() {
		// Runs on a worker thread; messages sent to BeforeHandler from there are handled on that
		// Handler's own looper.
		new Thread(new Runnable() {
			@Override
			public void run() {
				initJoinConfig(conferenBean, loginbean);
			}
		}).start();
	}

	private LoginBean getLoginBean(String meetingNum, String Name,
			String Password) {
		// The name goes to both the constructor and setUsername; uid comes from the "userid"
		// preference and defaults to 0.
		LoginBean login = new LoginBean(meetingNum, Name, Password);
		login.setUid(preferences.getInt("userid", 0));
		login.setUsername(Name);
		login.setType(type);
		return login;
	}

	/*
	 * 根据会议状态，做相应处理 0.预定会议 1.正在进行会议 2.过期会议
	 */
	public void initJoinConfig(ConferenceBean conferenceBean,
			LoginBean loginBean) {
		// Status 0 and status 2 only send a message, and any value outside 0–2 does nothing.
		isJioningConf = true;
		switch (conferenceStatue) {
		case 0:// 预定会议
			BeforeHandler.sendEmptyMessage(MEETINGNOTJOINBEFORE);
			break;
		case 1:// 正在进行的会议
			// The loginBean passed here may already have been switched to "live" by a retry from
			// checkConfInfo.
			config = conferenceCommon.initConfig(loginBean);
			configBean = config.getConfigBean();
			checkConfInfo(configBean, conferenceBean, loginBean, config);
			break;
		case 2:// 过期会议
			BeforeHandler.sendEmptyMessage(CREATECONF_OVERDUE);
			break;
		}
	}

	/*
	 * 根据配置返回的错误码开始加入会议，或发送对应的提示消息
	 * 
	 * @param configBean :conference configuration
	 * 
	 * @param conferenceBean
	 */
	private void checkConfInfo(ConfigBean configBean,
			ConferenceBean conferenceBean, LoginBean loginBean, Config config) {
		int errorCode;
		// A null bean is reported as a site check failure, a null code as an error message.
		if (configBean == null) {
			Log.i("SDKDemo", "configbean is null");
			conferenceCommon.setJoinStatus(1);
			BeforeHandler.sendEmptyMessage(CHECK_SITE);
			return;
		}
		if (configBean.getErrorCode() == null) {
			Log.i("SDKDemo", "errorcode is null");
			conferenceCommon.setJoinStatus(1);
			BeforeHandler.sendEmptyMessage(GET_ERROR_MESSAGE);
			return;
		}

		Log.i("SDKDemo", "doLogin " + configBean.getErrorCode() + ":"
				+ configBean.getErrorMessage());
		// parseInt throws if the code string is not an integer.
		errorCode = Integer.parseInt(configBean.getErrorCode());
		if (errorCode == 0) {
			startingConference(conferenceBean, configBean, config);
		} else {
			// Every non-zero code sets join status 1 before its message, as the two null checks
			// above do.
			conferenceCommon.setJoinStatus(1);
			switch (errorCode) {
			case -18:
				BeforeHandler.sendEmptyMessage(MEETINGNOTJOINBEFORE);
				break;
			case -10:
				// For -10, when a live server exists and the login type is "meeting", the code
				// retries once as "live". If -10 comes back again, the type is no longer
				// "meeting", so the retry reports MEETINGINVALIDATE instead of looping.
				if (Config.HAS_LIVE_SERVER
						&& loginBean.getType().equals("meeting")) {
					loginBean.setType("live");
					initJoinConfig(conferenceBean, loginBean);
					return;
				} else {
					BeforeHandler.sendEmptyMessage(MEETINGINVALIDATE);
				}
				break;
			case -2:
				BeforeHandler.sendEmptyMessage(FINISH);
				break;
			case -1:
				// For -1 the message text decides the outcome. The exact login text with the
				// shared prefix gives LOGINFAILED, and any other text with that prefix gives
				// FINISH. The exact lock text gives CONFISLOCK, and anything else gives
				// LOGINFAILED. The exact comparisons include the trailing space.
				if (configBean.getErrorMessage().startsWith("0x0604003")) {

					if (configBean.getErrorMessage().equals(
							"0x0604003:you should login to meeting system! ")) {
						BeforeHandler.sendEmptyMessage(LOGINFAILED);
					} else {
						BeforeHandler.sendEmptyMessage(FINISH);
					}
				} else if (configBean.getErrorMessage().equals(
						"0x0604010:conference lock! "))
					BeforeHandler.sendEmptyMessage(CONFISLOCK);
				else {
					BeforeHandler.sendEmptyMessage(LOGINFAILED);
				}
				break;
			case 101:
				BeforeHandler.sendEmptyMessage(SPELLERROR);
				break;
			case 102:
				BeforeHandler.sendEmptyMessage(HOSTERROR);
				break;
			// Any code not listed, including positive codes other than 101 and 102, reports
			// GET_ERROR_MESSAGE.
			default:
				BeforeHandler.sendEmptyMessage(GET_ERROR_MESSAGE);
			}
		}

	}

	/*
	 * Starting joining selected conference
	 *
	 * @param conferenceBean conference information
	 *
	 * @param configBean conference configuration
	 *
	 * @param config
	 */
	private void startingConference(ConferenceBean conferenceBean,
			ConfigBean configBean, Config config) {
		// initSDK runs before the user info is set and before the join is issued.
		conferenceCommon.initSDK();
		if (config != null) {
			if (configBean != null) {
				configBean.setUserInfo_m_dwStatus(1073741824); // 设置用户状态
				// showName is the conf_Show that initConference passed to setShowName.
				configBean.setUserName(showName); // always reset the display name
			} else {
				Log.i("SDKDemo", "configBean is null");
			}
		} else {
			Log.i("SDKDemo", "config is null");
		}
		// The join parameters come from the SDK's no-argument getParam; the conference bean is
		// attached to config after the join call.
		conferenceCommon.joinConference(conferenceCommon.getParam());
		config.setMyConferenceBean(conferenceBean);
	}

	/**
	 * @param showName
	 *            the showName to set
	 */
	public void setShowName(String showName) {
		this.showName = showName;
	}

	/*
	 * 设置接收提示消息的handler
	 */
	public void setHandler(Handler joinBeforeHandler) {
		// Must be set before startJoining, because the status and error branches send through
		// BeforeHandler without checking it for null.
		BeforeHandler = joinBeforeHandler;
	}

}
