package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import static stubserver.State.obj;
import static stubserver.State.put;

/**
 * A master parent's linked family accounts and the pay information for opening an account or
 * buying the family package (notes/core.md OA2, AM1-AM6). No payment is taken here: an order
 * counts as paid only when pr_alipay/notify reports it (as the payment cloud would).
 */
final class AccountApi {

	private static String privateKey;

	static void register(Server s) {
		s.v3("pr_account/get_associated_list", AccountApi::list);
		s.v3("pr_account/create_associated_account", AccountApi::save);
		s.v3("pr_account/remove_associated_account", AccountApi::remove);
		s.v3("pr_account/switch_active_status", AccountApi::switchActive);
		s.v3("pr_alipay/payinfo", AccountApi::payInfo);
		s.v3("pr_alipay/notify", AccountApi::notifyPaid);
	}

	/** The signed-in master parent; others are refused. */
	private static JSONObject master(Request r) {
		JSONObject a = r.user();
		if (a.optInt("account_type") != 2 || a.optInt("is_master") != 1) {
			throw new Server.Fail(1, "只有主账号可以管理亲友账号");
		}
		return a;
	}

	/** A linked account of this master, named by the account_id param. */
	private static JSONObject linked(JSONObject master, String id) {
		JSONObject a = State.find("accounts", "account_id", id);
		if (a == null || a.optInt("master_id") != master.optInt("account_id")) {
			throw new Server.Fail(1, "该亲友账号不存在");
		}
		return a;
	}

	private static Response list(Request r) {
		JSONArray out = new JSONArray();
		for (JSONObject a : State.where("accounts", "master_id", master(r).optInt("account_id"))) {
			out.put(obj("name", a.optString("name"), "role", a.optString("role"), "account_id", a.optInt("account_id"),
					"account_no", a.optString("account_no"), "is_active", a.optInt("is_active")));
		}
		return Response.ok(out);
	}

	/** Adds a linked account, or edits one when account_id is given. */
	private static Response save(Request r) {
		JSONObject m = master(r);
		String no = r.param("account_no").replace(" ", "");
		JSONObject a = r.param("account_id").isEmpty() ? null : linked(m, r.param("account_id"));
		JSONObject same = State.find("accounts", "account_no", no);
		if (same != null && same != a) {
			return Response.fail(2, "该账号已存在，不能重复注册，请确认账号是否正确");
		}
		JSONObject student = State.student(m.optInt("student_id"));
		if (a == null) {
			a = State.add("accounts", "account_id", obj("account_type", 2, "gender", 0,
					"school_id", m.optInt("school_id"), "class_id", m.optInt("class_id"), "student_id", m.optInt("student_id"),
					"is_master", 0, "master_id", m.optInt("account_id"), "state", m.optInt("state"),
					"is_package_charge", m.optInt("is_package_charge"), "max_allowed_activated_accounts", 0,
					"password", r.param("password")));
		} else if (r.params.containsKey("password")) {
			put(a, "password", r.param("password"));
		}
		put(a, "account_no", no);
		put(a, "role", r.param("role"));
		put(a, "name", (student == null ? "" : student.optString("name")) + r.param("role"));
		put(a, "is_active", r.intParam("is_active", 0));
		return Response.ok(null, r.param("account_id").isEmpty() ? "添加成功，初始密码为" + r.param("password") : "修改成功");
	}

	/** mode 1 deletes the account; mode 0 keeps it (and what it posted) but unlinks it and stops its login. */
	private static Response remove(Request r) {
		JSONObject a = linked(master(r), r.param("account_id"));
		int id = a.optInt("account_id");
		if (r.intParam("mode", 1) == 1) {
			State.remove("accounts", "account_id", id);
		} else {
			a.remove("master_id");
			put(a, "is_active", 1);
		}
		State.signedIn.remove(id);
		return Response.ok(null, "删除成功");
	}

	private static Response switchActive(Request r) {
		JSONObject m = master(r);
		for (int id : State.ids(r.param("account_ids"))) {
			JSONObject a = linked(m, String.valueOf(id));
			put(a, "is_active", a.optInt("is_active") == 0 ? 1 : 0);
		}
		return Response.ok(null, "切换成功");
	}

	/**
	 * The order the app hands to the payment SDK (model/OrderItem.parse): pay_property 0 opens the
	 * account with the family package, 1 opens it alone, 2 buys the package alone.
	 */
	private static Response payInfo(Request r) throws Exception {
		JSONObject a = r.user();
		int property = r.intParam("pay_property", 1);
		JSONObject school = State.school(a.optInt("school_id"));
		JSONObject period = school == null ? new JSONObject() : school.optJSONObject("charge_period");
		JSONObject order = State.add("orders", "order_id", obj("account_id", a.optInt("account_id"), "pay_property", property,
				"fee", r.intParam("fee", 0), "period_id", r.intParam("period_id", 0), "status", 0, "created_at", State.now()));
		String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + order.optInt("order_id");
		put(order, "out_trade_no", no);
		JSONObject alipay = State.object("alipay");
		return Response.ok(obj("partner", alipay.optString("partner"), "seller", alipay.optString("seller"),
				"out_trade_no", no, "alipay_rsa_private", privateKey(),
				"subject", property == 2 ? "亲友账号套餐" : property == 0 ? "开通账户（含亲友套餐）" : "开通账户",
				"body", (school == null ? "" : school.optString("name")) + " " + a.optString("name") + " "
						+ period.optString("start_time", "") + "至" + period.optString("end_time", ""),
				"notify_url", Server.V3 + "pr_alipay/notify"));
	}

	/** The payment cloud's report: a successful trade applies what the order bought. */
	private static Response notifyPaid(Request r) {
		JSONObject order = State.find("orders", "out_trade_no", r.param("out_trade_no"));
		String status = r.param("trade_status");
		if (order == null) {
			return Response.text(200, "fail");
		}
		if (order.optInt("status") == 0 && (status.equals("TRADE_SUCCESS") || status.equals("TRADE_FINISHED"))) {
			put(order, "status", 1);
			JSONObject a = State.account(order.optInt("account_id"));
			int property = order.optInt("pay_property");
			if (a != null && property != 2) {
				put(a, "state", 0);
			}
			JSONObject school = a == null ? null : State.school(a.optInt("school_id"));
			boolean packaged = property == 2 || (property == 0 && school != null
					&& school.optJSONObject("charge_period").optInt("charge_type") == 1);
			if (a != null && packaged) {
				put(a, "is_package_charge", 0);
			}
		}
		return Response.text(200, "success");
	}

	/** The merchant's signing key (base64 PKCS#8), made once per run. */
	private static synchronized String privateKey() throws Exception {
		if (privateKey == null) {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			privateKey = Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
		}
		return privateKey;
	}

	private AccountApi() {
	}
}
