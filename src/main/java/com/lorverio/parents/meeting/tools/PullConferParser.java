/*
 * Parses a conference-list XML string into Conference objects with a pull parser. Each conference
 * start tag creates a new object, and known child tags fill its fields from their text. The
 * matching end tag appends the object to the list and clears it. Numeric fields go through
 * Integer.parseInt, so non-numeric text throws.
 */
package com.lorverio.parents.meeting.tools;

import android.util.Xml;

import com.lorverio.parents.meeting.model.Conference;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析会议列表xml
 */
public class PullConferParser implements ConferParser {

	@Override
	public List<Conference> parse(String xml) throws Exception {
		List<Conference> confers = null;
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		InputStream is = new ByteArrayInputStream(xml.getBytes());
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType(); // 产生第一个事件
		Conference confer = null;
		int status;
		while (eventType != XmlPullParser.END_DOCUMENT) {// 判断是否为文档结束事件
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:// 判断是否为文档开始事件
				// A new pull parser first reports START_DOCUMENT, so the list exists before any
				// tag is read; input without conference elements returns it empty.
				confers = new ArrayList<Conference>(); // 初始化会议列表
				break;
			case XmlPullParser.START_TAG:// 判断当前事件是否为标签元素开始事件
				if (parser.getName().equals("conference")) { // 判断开始标签元素是否是conference
					confer = new Conference();
				} else if (parser.getName().equals("id")) {
					// next() moves onto the element's text so getText reads its content. The
					// next() at the end of the loop then lands on this element's end tag, which
					// the END_TAG case ignores because it is not conference.
					eventType = parser.next();
					confer.setId(parser.getText());
				} else if (parser.getName().equals("name")) {
					eventType = parser.next();
					confer.setName(parser.getText());
				} else if (parser.getName().equals("confPassword")) {
					eventType = parser.next();
					confer.setPwd(parser.getText());
				} else if (parser.getName().equals("startTime")) {
					eventType = parser.next();
					confer.setStartTime(parser.getText());
				} else if (parser.getName().equals("endTime")) {
					eventType = parser.next();
					confer.setEndTime(parser.getText());
				} else if (parser.getName().equals("status")) {
					eventType = parser.next();
					// status serves as scratch for every integer field, not only the status tag.
					status = Integer.parseInt(parser.getText());
					confer.setStatus(status);
				} else if (parser.getName().equals("confType")) {
					eventType = parser.next();
					status = Integer.parseInt(parser.getText());
					confer.setConfType(status);
				} else if (parser.getName().equals("hostName")) {
					eventType = parser.next();
					confer.setHostName(parser.getText());
				} else if (parser.getName().equals("creatorName")) {
					eventType = parser.next();
					confer.setCreatorName(parser.getText());
				} else if (parser.getName().equals("hostDisplayName")) {
					eventType = parser.next();
					confer.setHostDisplayName(parser.getText());
				} else if (parser.getName().equals("hostID")) {
					eventType = parser.next();
					status = Integer.parseInt(parser.getText());
					confer.setHostId(status);
				} else if (parser.getName().equals("creatorID")) {
					eventType = parser.next();
					status = Integer.parseInt(parser.getText());
					confer.setCreatorId(status);
				} else if (parser.getName().equals("attendeeJoinUrl")) {
					eventType = parser.next();
					confer.setUrl(parser.getText());
				} else if (parser.getName().equals("needLogin")) {
					eventType = parser.next();
					status = Integer.parseInt(parser.getText());
					confer.setNeedLogin(status);
				} else if (parser.getName().equals("duration")) {
					eventType = parser.next();
					status = Integer.parseInt(parser.getText());
					confer.setDuration(status);
				}
				break;
			case XmlPullParser.END_TAG:// 判断当前事件是否为标签元素结束事件
				// Adding on the end tag means a conference with no recognised children is still
				// added, with only what its constructor sets.
				if (parser.getName().equals("conference")) {// 判断结束标签元素是否为conference
																// 如果为conference标签结束则将已经组装好的会议对象添加到集合中
					confers.add(confer);
					// Reset so the next conference element fills a fresh object created at its own
					// start tag.
					confer = null;
				}
				break;
			}
			eventType = parser.next();// 进入下一个元素并触发相应事件
		}
		// Entries appear in document order, one per conference end tag.
		return confers;
	}

}
