package com.infowarelabsdk.conference.transfer;

import android.util.Log;
import android.util.Xml;

import com.infowarelabsdk.conference.domain.ConferenceBean;
import com.infowarelabsdk.conference.domain.ConfigBean;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for the conference SDK's Config (com.infowarelabsdk.conference), written for this
 * project. It holds the site settings and one conference's configuration, and asks the vendor's
 * meeting servlet (<site>/meeting/remoteServlet, XML answers) for the site, a new conference id
 * and the start of a conference.
 */
public class Config {
	public static String SiteName;
	public static String SiteId;
	public static String Site_URL;
	public static boolean HAS_LIVE_SERVER;

	private final ConfigBean configBean = new ConfigBean();
	private ConferenceBean myConferenceBean;

	public ConfigBean getConfigBean() {
		return configBean;
	}

	public void setMyConferenceBean(ConferenceBean bean) {
		myConferenceBean = bean;
	}

	/** Asks the site for its name and id; null when the site does not answer. */
	public static String getSiteName(String siteUrl) {
		Map<String, String> site = ask(siteUrl, "getSiteName", "", null).get(0);
		SiteId = site.get("siteId");
		HAS_LIVE_SERVER = "true".equals(site.get("hasLiveServer")) || "1".equals(site.get("hasLiveServer"));
		return site.get("siteName");
	}

	/** Creates a conference; "0:<id>" on success, otherwise the servlet's return code. */
	public static String getConfId(int uid, String user, String siteId, ConferenceBean bean) {
		Map<String, String> r = ask(Site_URL, "getConf", "&userId=" + uid + "&userName=" + enc(user)
				+ "&conferenceName=" + enc(bean.getName()) + "&confPassword=" + enc(bean.getConfPassword())
				+ "&siteId=" + enc(siteId), null).get(0);
		String code = r.containsKey("return") ? r.get("return") : "-1";
		return "0".equals(code) ? "0:" + r.get("confId") : code;
	}

	/** Starts a conference as its host: "0" when started, "-18", "-10" or "-1:error" otherwise. */
	public static String startConf(int uid, String user, String siteId, ConferenceBean bean) {
		String code = ask(Site_URL, "startConf", "&confId=" + enc(bean.getId()) + "&userName=" + enc(user)
				+ "&confPassword=" + enc(bean.getConfPassword()) + "&userId=" + uid + "&siteId=" + enc(siteId)
				+ "&os=android", null).get(0).get("return");
		if ("0".equals(code) || "-18".equals(code) || "-10".equals(code)) {
			return code;
		}
		return "-1:error";
	}

	/**
	 * One GET to the meeting servlet at siteUrl. The first map holds the top-level elements' text;
	 * each element named item starts a further map with its children's text. Used by the
	 * stand-in's own classes.
	 */
	public static List<Map<String, String>> ask(String siteUrl, String funcName, String params, String item) {
		List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
		Map<String, String> current = new HashMap<String, String>();
		maps.add(current);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(siteUrl + "/meeting/remoteServlet?funcName=" + funcName + params)
					.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			String tag = null;
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				if (e == XmlPullParser.START_TAG) {
					tag = parser.getName();
					if (tag.equals(item)) {
						current = new HashMap<String, String>();
						maps.add(current);
					}
				} else if (e == XmlPullParser.TEXT && tag != null && !parser.isWhitespace()) {
					current.put(tag, parser.getText().trim());
				} else if (e == XmlPullParser.END_TAG) {
					tag = null;
				}
			}
		} catch (Exception e) {
			Log.w("Config", funcName + " failed: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return maps;
	}

	private static String enc(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
