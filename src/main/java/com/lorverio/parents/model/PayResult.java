package com.lorverio.parents.model;

/**
 * What the payment SDK's pay() returned, read against the order that was paid.
 * The text is resultStatus={CODE};memo={TEXT};result={DETAIL} (no value holds a '}'), where CODE is
 * 9000 paid, 6001 cancelled by the user, any other code a failure described by memo. A paid
 * DETAIL repeats the order text and adds success="true", e.g.
 *   partner="P"&...&out_trade_no="N"&...&success="true"&sign_type="RSA"&sign="..."
 * 9000 counts as paid only when DETAIL starts with this order's getOrderInfo() and holds
 * success="true"; otherwise the code becomes 4000 ("订单信息不符").
 */
public class PayResult {
	private String text;
	private OrderItem order;
	private String code = "";
	private String resultStatus = "";

	public PayResult(String text, OrderItem order) {
		this.text = text == null ? "" : text;
		this.order = order;
	}

	public void parseResult() {
		code = value("resultStatus");
		resultStatus = value("memo");
		String detail = value("result");
		if (code.equals("9000") && !(detail.startsWith(order.getOrderInfo())
				&& detail.contains("success=\"true\""))) {
			code = "4000";
			resultStatus = "订单信息不符";
		}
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
		start += key.length() + 2;
		int end = text.indexOf('}', start);
		return end < 0 ? text.substring(start) : text.substring(start, end);
	}

	public String getCode() {
		return code;
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
