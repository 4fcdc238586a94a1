/*
 * Builds GET URLs for the conference server's remote servlet. Each URL selects a server function
 * through funcName and adds a parameter only when its value is non-empty. Values are appended
 * exactly as given, without URL encoding. Each URL is written to the verbose log before it is
 * returned.
 */
package com.lorverio.parents.meeting;

import android.text.TextUtils;
import android.util.Log;

public class MeetingUrl {
	/**
	 * Base shared by all the URLs; pref_meeting ends with a question mark, so funcName follows
	 * directly as the first query parameter.
	 */
	static private String pref = "http://ucpsdk.infowarelab.cn/meeting/";

	static private String pref_meeting = "remoteServlet?";



	/**
	 * 获得默认会议列表地址
	 * @param siteName
	 *            站点名
	 * @param userId
	 *            当前登录的用户ID
	 * @param confListType
	 *            会议列表类型
	 */
	public static String getMeetingListUrl(String startTime, String endTime, String siteName, String userId, String confListType) {
		// Example: empty start and end times, siteName ucpsdk, userId 42 and type 0 give the base
		// followed by funcName=getConfListByCondition&siteName=ucpsdk&userId=42&confListType=0.
		StringBuilder sb = new StringBuilder();
		sb.append(pref).append(pref_meeting).
				append("funcName=").append("getConfListByCondition");
		if (!TextUtils.isEmpty(startTime)) {
			sb.append("&startTime=").append(startTime);
		}
		if (!TextUtils.isEmpty(endTime)) {
			sb.append("&endTime=").append(endTime);
		}
		if (!TextUtils.isEmpty(siteName)) {
			sb.append("&siteName=").append(siteName);
		}
		if (!TextUtils.isEmpty(userId)) {
			sb.append("&userId=").append(userId);
		}
		if (!TextUtils.isEmpty(confListType)) {
			sb.append("&confListType=").append(confListType);
		}
		Log.v("zxj", "" + sb.toString());
		return sb.toString();
	}

	/**
	 * 创建会议地址
	 * @param userId 用户id
	 * @param userName 用户名
	 * @param conferName 会议名称
	 * @param conferPwd 会议密码
	 * @param siteId 站点id
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param openType 开放范围
	 * @param jionBefore 会前加入时间
	 * @param max 最大与会人数
	 * @param attend 与会人员名
	 * @param tele 与会人员电话
	 * @param email 邮件
	 * @param attendId 与会用户id
	 * @param conferPattern 会议模式
	 */
	public static String getCreateMeetingUrl(
			String userId,
			String userName,
			String conferName,
			String conferPwd,
			String siteId,
			String startTime,
			String endTime,
			String openType,
			String jionBefore,
			String max,
			String attend,
			String tele,
			String email,
			String attendId,
			String conferPattern) {
		StringBuilder sb = new StringBuilder();
		// Selects the server function getConf, followed by the optional fields in the fixed order
		// below.
		sb.append(pref).append(pref_meeting).
				append("funcName=").append("getConf");
		if (!TextUtils.isEmpty(userId)) {
			sb.append("&userId=").append(userId);
		}
		if (!TextUtils.isEmpty(userName)) {
			sb.append("&userName=").append(userName);
		}
		if (!TextUtils.isEmpty(conferName)) {
			sb.append("&conferenceName=").append(conferName);
		}
		if (!TextUtils.isEmpty(conferPwd)) {
			sb.append("&confPassword=").append(conferPwd);
		}
		if(!TextUtils.isEmpty(siteId)) {
			sb.append("&siteId=").append(siteId);
		}
		if(!TextUtils.isEmpty(startTime)) {
			sb.append("&startTime=").append(startTime);
		}
		if(!TextUtils.isEmpty(endTime)) {
			sb.append("&endTime=").append(endTime);
		}
		if(!TextUtils.isEmpty(openType)) {
			sb.append("&openType=").append(openType);
		}
		if(!TextUtils.isEmpty(jionBefore)) {
			sb.append("&joinBeforeTime=").append(jionBefore);
		}
		if(!TextUtils.isEmpty(max)) {
			sb.append("&maxAmount=").append(max);
		}
		if (!TextUtils.isEmpty(attend)) {
			// attendees, emails and attendeeUserIds each end with a semicolon, but telephones does
			// not; for example, attend a;b becomes attendees=a;b;.
			sb.append("&attendees=").append(attend).append(";");
		}
		if (!TextUtils.isEmpty(tele)) {
			sb.append("&telephones=").append(tele);
		}
		if (!TextUtils.isEmpty(email)) {
			sb.append("&emails=").append(email).append(";");
		}
		if (!TextUtils.isEmpty(attendId)) {
			sb.append("&attendeeUserIds=").append(attendId).append(";");
		}
		if (!TextUtils.isEmpty(conferPattern)) {
			sb.append("&conferencePattern=").append(conferPattern);
		}
		// Always sent, with the fixed value 480 rather than one taken from the device.
		sb.append("&timeZoneOffset=").append("480");
		Log.v("zxj", "" + sb.toString());
		return sb.toString();
	}

	/**
	 * 开启会议地址
	 * @param conferId 会议id
	 * @param userName 用户名
	 * @param conferPwd 会议密码
	 * @param userId 用户id
	 * @param email 用户发送邮件
	 * @param siteId 机构站点id
	 */
	public static String getOpenMeetingUrl(
			String conferId,
			String userName,
			String conferPwd,
			String userId,
			String email,
			String siteId) {
		StringBuilder sb = new StringBuilder();
		// Selects startConf. siteId is appended before emails, the reverse of the parameter order,
		// and os=android is always added last.
		sb.append(pref).append(pref_meeting).append("funcName=").append("startConf");
		if(!TextUtils.isEmpty(conferId)) {
			sb.append("&confId=").append(conferId);
		}
		if (!TextUtils.isEmpty(userName)) {
			sb.append("&userName=").append(userName);
		}
		if(!TextUtils.isEmpty(conferPwd)) {
			sb.append("&confPassword=").append(conferPwd);
		}
		if(!TextUtils.isEmpty(userId)) {
			sb.append("&userId=").append(userId);
		}
		if(!TextUtils.isEmpty(siteId)) {
			sb.append("&siteId=").append(siteId);
		}
		if(!TextUtils.isEmpty(email)) {
			sb.append("&emails=").append(email);
		}
		sb.append("&os=").append("android");
		Log.v("zxj", "" + sb.toString());
		return sb.toString();
	}

	/**
	 * 加入会议地址
	 * @param userId	用户id
	 * @param userName	用户昵称
	 * @param siteId	机构站点id
	 * @param siteName	机构站点名称
	 * @param confPwd	会议密码
	 */
	public static String getJoinMeetingUrl(
			String userId,
			String userName,
			String siteId,
			String siteName,
			String confPwd) {
		StringBuilder sb = new StringBuilder();
		// Selects joinConf; os=1 and userAreaCode=top are always appended after the optional
		// fields.
		sb.append(pref).append(pref_meeting).append("funcName=").append("joinConf");
		if (!TextUtils.isEmpty(userId)) {
			sb.append("&userId=").append(userId);
		}
		if (!TextUtils.isEmpty(userName)) {
			sb.append("&userName=").append(userName);
		}
		if (!TextUtils.isEmpty(siteId)) {
			sb.append("&siteId=").append(siteId);
		}
		if (!TextUtils.isEmpty(siteName)) {
			sb.append("&siteName=").append(siteName);
		}
		if (!TextUtils.isEmpty(confPwd)) {
			sb.append("&confPassword=").append(confPwd);
		}
		sb.append("&os=").append("1");
		sb.append("&userAreaCode=").append("top");
		Log.v("zxj", "" + sb.toString());
		return sb.toString();
	}
}
