/*
 * URL-encodes a string with the one-argument URLEncoder.encode, which uses the platform default
 * charset.
 */
package com.lorverio.parents.meeting.tools;

import java.net.URLEncoder;

public class InputEncode {

	public static String doEncode(String input) {
		String s = URLEncoder.encode(input);
		return s;
	}
}
