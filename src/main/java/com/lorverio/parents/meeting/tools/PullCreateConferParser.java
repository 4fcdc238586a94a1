/*
 * Reads the XML reply to a start-conference request into a ConferCreate that holds the new
 * conference id and attendee join URL. A ConferCreate is created only when a return element's text
 * parses to 0, and the confId and attendeeJoinUrl texts are then set on it. Otherwise the result
 * stays null.
 */
package com.lorverio.parents.meeting.tools;

import android.util.Xml;

import com.lorverio.parents.meeting.model.ConferCreate;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析开启直播返回xml，返回成功/失败标志
 * 
 *
 */
public class PullCreateConferParser {

	public ConferCreate parse(String xml) throws Exception {
		ConferCreate confers = null;
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		InputStream is = new ByteArrayInputStream(xml.getBytes());
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType(); // 产生第一个事件
		while (eventType != XmlPullParser.END_DOCUMENT) {// 判断是否为文档结束事件
			switch (eventType) {
			case XmlPullParser.START_TAG:// 判断当前事件是否为标签元素开始事件
				if (parser.getName().equals("return")) { // 判断开始标签元素是否是return
					eventType = parser.next();
					// parseInt throws on non-numeric text; a nonzero code such as -1 leaves
					// confers null.
					int status = Integer.parseInt(parser.getText());
					if (status == 0) {
						confers = new ConferCreate();
					}

				} else if (parser.getName().equals("confId")) {
					eventType = parser.next();
					confers.setId(parser.getText());
				} else if (parser.getName().equals("attendeeJoinUrl")) {
					eventType = parser.next();
					confers.setUrl(parser.getText());
				}
				break;

			}
			eventType = parser.next();// 进入下一个元素并触发相应事件
		}
		return confers;
	}
}
