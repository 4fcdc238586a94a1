/*
 * Keeps app-wide settings in public static fields that any class can read or overwrite while the
 * process runs: device identity and OS version, screen size and density, the start address, the
 * upload size cap, per-category notification switches, allow lists and the session cookie.
 */
package com.lorverio.parents;

import com.lorverio.parents.common.Constant;

import java.util.ArrayList;

public class AppConfig {
	public static boolean isPad=false;
	public static int phoneType = Constant.TYPE_TEACHER;
	/**
	 * 签名相关
	 */
	public final static String SIGN_KEY = "YOUR_SIGN_KEY";
	public static String packageName;//包名
	public static String uuid;//设备id
	public static String osVersion;//操作系统版本
	/**
	 * Starts as an empty string, whereas packageName, uuid, osVersion, language and cookie stay
	 * null until assigned.
	 */
	public static String entryUrl="";//启动地址
	public static int max_pic=Constant.PIC_MAX_SIZE;//最大上传大小
	/**
	 * 通知设置
	 */
	public static boolean notiNews = false;
	public static boolean notiShow = false;
	public static boolean notiTask = false;
	public static boolean notiMsg = false;
	public static boolean notiGrow = false;
	public static boolean notiHelper = false;
	public static boolean notiTeach = false;
	public static int version = 0;
	public static ArrayList<String> allow = new ArrayList<String>();
	public static boolean allowVideo=true;
	public static boolean allowOrg=false;
	public static int leave=0;
	public static String language;
	/**
	 * 手机屏幕宽高
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static float density;
	public static String cookie;
}
