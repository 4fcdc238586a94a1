/*
 * Public, non-final statics: three integer codes for conference states (not started, started,
 * ended) and two fixed number strings.
 */
package com.lorverio.parents.meeting.model;

public class ConferConstants {

	public static int STATUS_NO_START = 1;
	public static int STATUS_HAS_START = 2;
	public static int STATUS_HAS_END = 3;
	public static String HOST_NUMBER = "20000";
	public static String OTHER_NUMBER = "30000";
}
