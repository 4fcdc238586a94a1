package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the payment SDK's AliPay (com.alipay.android.app.sdk), written for this project.
 * There is no payment service behind it: pay() answers at once with
 * resultStatus={CODE};memo={};result={}. CODE is 4000 (not paid) unless a test has set another
 * with setResultStatusForTest. No key is used and nothing is checked.
 */
public class AliPay {
	private static volatile String resultStatus = "4000";

	public AliPay(Activity activity, Handler handler) {
	}

	/** Sets the code every later pay() answers with, e.g. "9000" paid, "6001" cancelled. */
	public static void setResultStatusForTest(String status) {
		resultStatus = status;
	}

	/** orderInfo is the order text followed by &sign="..."&sign_type="..."; called off the main thread. */
	public String pay(String orderInfo) {
		return "resultStatus={" + resultStatus + "};memo={};result={}";
	}
}
