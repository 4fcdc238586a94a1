package com.lorverio.parents.common;

import com.lorverio.parents.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens show them and the signatures of the payment requests.
 */
public class StringHelper {

	/** A day as the user reads it, e.g. "2015年03月08日". */
	public static String toDate(Date date) {
		// A new formatter on every call, because SimpleDateFormat keeps state and this may be
		// called from more than one thread.
		return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(date);
	}

	/** The current time as the payment request's timestamp, e.g. "20150308143005". */
	public static String getSystemCurrentDate() {
		// Locale.US keeps the digits ASCII whatever the device locale. The same string must go
		// into both the request and getSignMsg, or the signatures differ.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/**
	 * sign_msg of pr_alipay/payinfo: the MD5 of its parameters in the order they are sent,
	 * followed by the shared key:
	 * md5("account_id=A&pay_property=P&fee=F&period_id=I&timestamp=T&key=" + SIGN_KEY).
	 */
	public static String getSignMsg(int accountId, int payProperty, int fee, int periodId, String date) {
		// The server recomputes this hash, so changing the order, names or separators of the
		// fields changes the result.
		return MD5Utils.md5("account_id=" + accountId + "&pay_property=" + payProperty + "&fee=" + fee
				+ "&period_id=" + periodId + "&timestamp=" + date + "&key=" + AppConfig.SIGN_KEY);
	}

	/** The signature type that ends a signed order: sign="..."&sign_type="RSA". */
	public static String getSignRSA() {
		return "sign_type=\"RSA\"";
	}
}
