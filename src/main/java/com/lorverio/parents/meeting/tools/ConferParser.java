/*
 * Contract for turning an XML string into a list of Conference objects; a parse may throw any
 * exception.
 */
package com.lorverio.parents.meeting.tools;

import com.lorverio.parents.meeting.model.Conference;

import java.util.List;

public interface ConferParser {

	public List<Conference> parse(String xml) throws Exception;
}
