package com.infowarelabsdk.conference.common.impl;

/**
 * Stand-in for the conference SDK's ChatCommomImpl (sic; com.infowarelabsdk.conference), written for
 * this project: the chat part, which the app only registers.
 */
public class ChatCommomImpl {
}
