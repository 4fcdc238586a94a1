package com.lorverio.parents.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order a parent pays through the payment SDK.
 * The screen sets payment_amount (yuan) and pay_property (as sent to pr_alipay/payinfo); parse()
 * reads that reply's data object:
 *   {"partner":"..","seller":"..","out_trade_no":"..","alipay_rsa_private":"..",
 *    "subject":"..","body":"..","notify_url":".."}   (the last three may be absent)
 * alipay_rsa_private is the base64 PKCS#8 key the screen signs getOrderInfo() with.
 * getOrderInfo() gives key="value" pairs joined by &, in this order:
 *   partner="P"&seller="S"&out_trade_no="N"&subject="T"&body="B"&total_fee="F"&notify_url="U"
 * with total_fee = payment_amount; the screen then appends &sign="<URL-encoded signature>"&
 * and StringHelper.getSignRSA() before handing the text to AliPay.pay.
 */
public class OrderItem {
	/**
	 * Whole yuan; it is written into total_fee without decimals, so 12 gives total_fee="12".
	 */
	public int payment_amount;
	public int pay_property;
	public String alipay_rsa_private;

	private String partner;
	private String seller;
	private String out_trade_no;
	private String subject;
	private String body;
	private String notify_url;

	public void parse(JSONObject data) throws JSONException {
		// getString throws JSONException when a key is missing. The fields read before that key
		// keep their new values.
		partner = data.getString("partner");
		seller = data.getString("seller");
		out_trade_no = data.getString("out_trade_no");
		alipay_rsa_private = data.getString("alipay_rsa_private");
		// optString gives "" for an absent key, so these fields print as subject="" rather than
		// null.
		subject = data.optString("subject");
		body = data.optString("body");
		notify_url = data.optString("notify_url");
	}

	/**
	 * Before parse() the string fields are null and print as the text null. The field order and
	 * quoting are part of the signed text, so any change alters the signature.
	 */
	public String getOrderInfo() {
		return "partner=\"" + partner + "\"&seller=\"" + seller + "\"&out_trade_no=\"" + out_trade_no
				+ "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + payment_amount
				+ "\"&notify_url=\"" + notify_url + "\"";
	}
}
