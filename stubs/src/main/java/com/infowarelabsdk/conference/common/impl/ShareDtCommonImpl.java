package com.infowarelabsdk.conference.common.impl;

/**
 * Stand-in for the conference SDK's ShareDtCommonImpl (com.infowarelabsdk.conference), written for
 * this project: the desktop-share part, which the app only registers.
 */
public class ShareDtCommonImpl {
}
