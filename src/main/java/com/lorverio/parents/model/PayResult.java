package com.lorverio.parents.model;

/**
 * What the payment SDK's pay() returned for an order.
 * The text is resultStatus={CODE};memo={TEXT};result={DETAIL} (no value holds a '}'), where CODE is
 * 9000 paid, 6001 cancelled by the user, any other code a failure described by memo.
 */
public class PayResult {
	private String text;
	private String code = "";
	private String resultStatus = "";

	public PayResult(String text, OrderItem order) {
		// Null text becomes "", so value() never meets null.
		this.text = text == null ? "" : text;
	}

	public void parseResult() {
		code = value("resultStatus");
		resultStatus = value("memo");
		// With no memo, the code doubles as the status text; resultStatus={6001};memo={} gives
		// 6001.
		if (resultStatus.length() == 0) {
			resultStatus = code;
		}
	}

	// The text between "key={" and the next '}', or "" when the key is absent.
	private String value(String key) {
		int start = text.indexOf(key + "={");
		if (start < 0) {
			return "";
		}
		// Skips the key and "={"; for resultStatus that is 12 + 2 = 14 characters.
		start += key.length() + 2;
		int end = text.indexOf('}', start);
		// With no closing brace, the value runs to the end of the text.
		return end < 0 ? text.substring(start) : text.substring(start, end);
	}

	public String getCode() {
		return code;
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
