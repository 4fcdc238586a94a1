package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import static stubserver.Response.esc;
import static stubserver.State.obj;

/**
 * The garden manager's web app under prefix4 (/gm/, notes/school.md GM1-GM5, GMN1-GMN3) and the
 * sign-up page under prefix5 (/reg/app/signup). The web app keeps its session in a cookie.
 */
final class GardenApi {

	private static final String COOKIE = "gm_id";

	static void register(Server s) {
		s.route("gm/api/security/login", GardenApi::login);
		s.route("gm/", r -> home(State.account(intOf(r.cookies.get(COOKIE)))));
		s.route("gm/api/security/logout", r -> loginForm("").header("Set-Cookie", COOKIE + "=; Path=/gm/; Max-Age=0"));
		s.route("gm/api/query/teachers", GardenApi::teachers);
		s.route("gm/api/post/message", GardenApi::postMessage);
		s.route("reg/app/signup", GardenApi::signup);
	}

	private static Response login(Request r) {
		JSONObject a = State.find("accounts", "account_no", r.param("username").trim());
		if (a == null || !a.optString("password").equals(r.param("password"))) {
			return loginForm("用户名或密码错误");
		}
		if (a.optInt("account_type") != 0) {
			return loginForm("园管家仅供园长使用");
		}
		return home(a).header("Set-Cookie", COOKIE + "=" + a.optInt("account_id") + "; Path=/gm/");
	}

	private static Response loginForm(String error) {
		return Response.page("园管家", "<h3>园管家登录</h3><p style=\"color:red\">" + esc(error) + "</p>"
				+ "<form action=\"/gm/api/security/login\" method=\"post\">"
				+ "<p>手机号 <input name=\"username\"></p><p>密码 <input name=\"password\" type=\"password\"></p>"
				+ "<p><button type=\"submit\">登录</button></p></form>");
	}

	/** The manager's home: a button into the app's notification screen, the messages sent, a logout link. */
	private static Response home(JSONObject a) {
		if (a == null || a.optInt("account_type") != 0) {
			return loginForm("");
		}
		JSONObject school = State.school(a.optInt("school_id"));
		StringBuilder b = new StringBuilder("<h3>").append(esc(school == null ? "" : school.optString("name")))
				.append(" · 园管家</h3><p>欢迎，").append(esc(a.optString("name"))).append("</p>")
				.append("<p><button id=\"create\" onclick=\"MainActivity.gotoCreateNotification('")
				.append(a.optInt("account_id")).append("')\">给老师发通知</button></p><h4 id=\"message\">已发通知</h4><ul>");
		for (JSONObject m : State.where("messages", "sender_id", a.optInt("account_id"))) {
			JSONObject to = State.account(m.optInt("account_id"));
			b.append("<li>").append(esc(m.optString("created_at"))).append(" 致").append(esc(to == null ? "" : to.optString("name")))
					.append("：").append(esc(m.optString("content"))).append("</li>");
		}
		return Response.page("园管家", b.append("</ul><p><a href=\"/gm/api/security/logout\">退出登录</a></p>").toString());
	}

	/** The school's teachers; school_id may also name an account, whose school is meant. */
	private static Response teachers(Request r) {
		int id = r.intParam("school_id", -1);
		JSONObject owner = State.account(id);
		int school = State.school(id) == null && owner != null ? owner.optInt("school_id") : id;
		JSONArray out = new JSONArray();
		for (JSONObject t : State.where("accounts", "school_id", school)) {
			if (t.optInt("account_type") == 1) {
				out.put(obj("name", t.optString("name"), "account_id", t.optInt("account_id")));
			}
		}
		return Response.ok(obj("teachers", out));
	}

	/** Sends the text (and picture keys) as a message to each chosen teacher, unread for them. */
	private static Response postMessage(Request r) {
		JSONObject sender = State.account(r.intParam("sender_id", -1));
		if (sender == null) {
			return Response.fail(1, "发送者不存在");
		}
		List<Integer> to = State.ids(r.param("teacher_ids"));
		if (to.isEmpty()) {
			return Response.fail(1, "请选择老师");
		}
		String pics = String.join(",", r.list("pic_urls"));
		if (pics.isEmpty()) {
			pics = r.param("img_urls");
		}
		for (int t : to) {
			JSONObject m = State.add("messages", "message_id", obj("account_id", t, "sender_id", sender.optInt("account_id"),
					"sender", sender.optString("name"), "created_at", State.now(), "content", r.param("content"), "type", "message",
					"extra_info", obj("pic_urls", pics, "creator", sender.optString("name"), "summary", r.param("content")).toString()));
			State.unread(t, "msg", m.optInt("message_id"));
		}
		return Response.ok(null, "发布成功");
	}

	/** A school's request to join, kept in the signups table. */
	private static Response signup(Request r) {
		if (r.method.equals("POST")) {
			if (r.param("school").isEmpty() || r.param("name").isEmpty() || !r.param("phone").matches("\\d{11}")) {
				return Response.page("注册", "<p>请填写园所名称、联系人和11位手机号。</p><p><a href=\"/reg/app/signup\">返回</a></p>");
			}
			State.add("signups", "signup_id", obj("school", r.param("school"), "name", r.param("name"),
					"phone", r.param("phone"), "created_at", State.now()));
			return Response.page("注册", "<h3>提交成功</h3><p>我们会尽快与您联系开通园所账号。</p>");
		}
		return Response.page("注册", "<h3>园所注册</h3><form action=\"/reg/app/signup\" method=\"post\">"
				+ "<p>园所名称 <input name=\"school\"></p><p>联系人 <input name=\"name\"></p>"
				+ "<p>手机号 <input name=\"phone\"></p><p><button type=\"submit\">提交</button></p></form>");
	}

	private static int intOf(String s) {
		try {
			return Integer.parseInt(s);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private GardenApi() {
	}
}
