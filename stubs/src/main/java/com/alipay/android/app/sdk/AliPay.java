package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the payment SDK's AliPay (com.alipay.android.app.sdk), written for this project.
 * There is no payment service behind it: pay() answers at once with
 * resultStatus={CODE};memo={};result={DETAIL}. CODE is 4000 (not paid) unless a test has set
 * another with setResultStatusForTest; for 9000 the DETAIL repeats the order text with
 * success="true" before its signature, as a paid order comes back. No key is used and nothing
 * is checked.
 */
public class AliPay {
	private static volatile String resultStatus = "4000";

	private final Activity activity;
	private final Handler handler;

	public AliPay(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/** Sets the code every later pay() answers with, e.g. "9000" paid, "6001" cancelled. */
	public static void setResultStatusForTest(String status) {
		resultStatus = status;
	}

	/** orderInfo is the order text followed by &sign="..."&sign_type="..."; called off the main thread. */
	public String pay(String orderInfo) {
		String status = resultStatus;
		String detail = "";
		if ("9000".equals(status)) {
			int sign = orderInfo.indexOf("&sign=");
			detail = sign < 0 ? orderInfo + "&success=\"true\""
					: orderInfo.substring(0, sign) + "&success=\"true\"" + orderInfo.substring(sign);
		}
		return "resultStatus={" + status + "};memo={};result={" + detail + "}";
	}
}
