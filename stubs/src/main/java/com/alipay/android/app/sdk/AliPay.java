package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the payment SDK's AliPay (com.alipay.android.app.sdk), written for this project.
 * There is no payment service behind it: pay() answers at once with
 * resultStatus={CODE};memo={};result={}. CODE is 4000 (not paid) unless a test has set another
 * with setResultStatusForTest. On 9000 (paid), and only then, it first plays the payment cloud's
 * report: it posts out_trade_no and trade_status=TRADE_SUCCESS to the order's notify_url.
 * 4000 and 6001 post nothing. No key is used and nothing is checked.
 */
public class AliPay {
	private static volatile String resultStatus = "4000";

	/**
	 * Both arguments are ignored here, while the SDK's AliPay uses the activity to show its own
	 * payment screen.
	 */
	public AliPay(Activity activity, Handler handler) {
	}

	/** Sets the code every later pay() answers with, e.g. "9000" paid, "6001" cancelled. */
	public static void setResultStatusForTest(String status) {
		resultStatus = status;
	}

	/** orderInfo is the order text followed by &sign="..."&sign_type="..."; called off the main thread. */
	public String pay(String orderInfo) {
		String status = resultStatus;
		if ("9000".equals(status)) {
			notifyPaid(field(orderInfo, "notify_url"), field(orderInfo, "out_trade_no"));
		}
		return "resultStatus={" + status + "};memo={};result={}";
	}

	private static String field(String orderInfo, String name) {
		Matcher m = Pattern.compile("(?:^|&)" + name + "=\"([^\"]*)\"").matcher(orderInfo);
		return m.find() ? m.group(1) : "";
	}

	private static void notifyPaid(String notifyUrl, String tradeNo) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(notifyUrl).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(("out_trade_no=" + URLEncoder.encode(tradeNo, "UTF-8")
						+ "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
			}
			c.getResponseCode();
			c.disconnect();
		} catch (Exception e) {
			// the payment cloud's report is lost; the order stays unpaid
		}
	}
}
