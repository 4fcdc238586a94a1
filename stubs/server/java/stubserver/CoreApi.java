/*
 * Registers Server routes that answer from and write to the in-memory State tables instead of a
 * database. Images without a stored file are generated solid-colour PNGs, and the download route
 * returns a short text body instead of a package.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.State.obj;
import static stubserver.State.put;

/**
 * Sign-in, the home screens' pings, settings, password, avatars and the help and web-menu pages
 * (notes/core.md). Linked accounts and payment are in AccountApi, the garden manager in GardenApi.
 */
final class CoreApi {

	private static final int MANAGER = 0, TEACHER = 1, PARENT = 2;
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(Server s) {
		s.v3("app/signin", CoreApi::signin);
		s.v3("app/signout", r -> {
			State.signedIn.remove(r.intParam("_id_", -1));
			return Response.ok(null, "已退出登录");
		});
		s.v3("class/list_all_accounts", CoreApi::allAccounts);
		s.v3("app/forgot_password", CoreApi::forgotPassword);
		s.v3("app/modify_forgot_password", CoreApi::modifyForgotPassword);
		s.v3("account/ping", CoreApi::ping);
		s.v3("notif/ping", CoreApi::notifPing);
		s.v3("notif/reset", r -> {
			State.read(r.user().optInt("account_id"), r.param("notif_code"), -1);
			return Response.ok(null);
		});
		s.v3("systemlog/create", r -> Response.ok(store("systemlogs", "log_id", r, null)));
		s.v3("feedback/create", r -> {
			store("feedbacks", "feedback_id", r, r.user());
			return Response.ok(null, "感谢您的反馈");
		});
		s.v3("setting/menus", CoreApi::settingMenus);
		s.v3("user/upload_avatar", CoreApi::uploadAvatar);
		s.v3("user/change_password", CoreApi::changePassword);
		s.v3("version/ping", r -> Response.ok(version()));
		s.v3("download/", r -> Response.bytes("application/vnd.android.package-archive",
				("placeholder package " + r.rest).getBytes(StandardCharsets.UTF_8)));
		s.v3("tc_account/honor", r -> Response.ok(stats(r.user())));
		s.v3("tc_account/point_ranks", r -> Response.ok(ranks(r.user(), TEACHER)));
		s.v3("account/activeness_ranks", r -> Response.ok(ranks(r.user(), PARENT)));
		s.v3("image/resize_avatar/", r -> image("avatar/", r.rest));
		s.v3("image/resize_stu_avatar/", r -> image("stu_avatar/", r.rest));
		s.v3("image/stu_avatar/", r -> image("stu_avatar/", r.rest));
		s.v3("image/avatar/", CoreApi::avatarByMd5);
		s.v3("image/icon/", r -> Response.bytes("image/png", Response.png(96, 96, color(r.rest))));
		s.v3("image/header_bg.png", r -> Response.bytes("image/png", Response.png(720, 300, 0x7ec8e3)));
		s.v3("help/teacher/index.html", r -> Response.page("帮助中心", "<h3>教师帮助</h3>"
				+ "<p>首页九宫格进入家园通知、考勤、亲子任务、班级展示等功能；右上角“+”可发布图片和视频。</p>"
				+ "<p>在“设置”中可修改头像、密码，查看积分排行。客服热线：4000001234</p>"));
		s.v3("help/parents/index.html", r -> Response.page("帮助中心", "<h3>家长帮助</h3>"
				+ "<p>首页可查看通知、请假考勤、完成亲子任务，并浏览孩子的成长档案。</p>"
				+ "<p>主账号可在“设置-账号管理”中添加亲友账号。客服热线：4000001234</p>"));
		s.v3("web/", CoreApi::webPage);
	}

	// ---- sign-in and the pings

	private static Response signin(Request r) {
		JSONObject a = State.find("accounts", "account_no", r.param("username").trim());
		if (a == null || !a.optString("password").equals(r.param("password"))) {
			return Response.fail(1, "用户名或密码错误");
		}
		if (a.optInt("is_active") != 0) {
			return Response.fail(3, "该账号已被停用，请联系主账号");
		}
		int id = a.optInt("account_id");
		State.signedIn.add(id);
		put(a, "login_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		State.appVersions.remove(id);
		if (r.intParam("app_version", -1) >= 0) {
			State.appVersions.put(id, r.intParam("app_version", 0));
		}
		JSONObject d = user(a);
		put(d, "version", newerVersion(id));
		put(d, "allowed_menus", menus(a));
		return Response.ok(d, "登录成功");
	}

	/** The account as DataManager.setUser reads it. */
	static JSONObject user(JSONObject a) {
		int id = a.optInt("account_id"), type = a.optInt("account_type");
		JSONObject school = State.school(a.optInt("school_id")), klass = State.klass(a.optInt("class_id")),
				student = State.student(a.optInt("student_id"));
		JSONObject d = obj("push_is_enabled", a.optString("push_is_enabled", "1"), "account_id", id, "account_no", a.optString("account_no"),
				"name", a.optString("name"), "account_type", type,
				"target_id", type == PARENT ? a.optInt("student_id") : type == TEACHER ? a.optInt("class_id") : a.optInt("school_id"),
				"picture_id", 0, "role", a.optString("role"), "nickname", a.optString("nickname", a.optString("name")), "operator_id", 0,
				"is_active", a.optInt("is_active"), "gender", a.optInt("gender"), "status", 1,
				"app_version", State.appVersions.getOrDefault(id, 0), "is_master", a.optInt("is_master"),
				"has_avatar", State.files.containsKey("avatar/" + id) ? 1 : 0,
				"class_id", a.optInt("class_id"), "school_id", a.optInt("school_id"),
				"class", klass == null ? "" : klass.optString("name"), "school", school == null ? "" : school.optString("name"),
				"student_id", a.optInt("student_id"), "student", student == null ? "" : student.optString("name"),
				"media_baseurl", Server.BASE + "media/", "avatar_baseurl", Server.V3 + "image/avatar/",
				"stu_avatar_baseurl", Server.V3 + "image/stu_avatar/", "webapi_baseurl", Server.V3,
				"debug_mode", 0, "entry_url", a.optString("entry_url"));
		if (type == PARENT) {
			charge(a, d);
		}
		return d;
	}

	/** A parent's account state and charge period, as setUser and setChargePeriod read them. */
	private static void charge(JSONObject a, JSONObject d) {
		JSONObject school = State.school(a.optInt("school_id"));
		put(d, "is_master", a.optInt("is_master"));
		put(d, "max_allowed_activated_accounts", a.optInt("max_allowed_activated_accounts"));
		put(d, "is_package_charge", a.optInt("is_package_charge"));
		put(d, "state", a.optInt("state"));
		put(d, "current_charge_period", school == null ? null : school.optJSONObject("charge_period"));
	}

	private static Response ping(Request r) throws Exception {
		JSONObject a = r.user();
		// switched off by the master account since it signed in
		if (a.optInt("is_active") != 0) {
			return Response.fail(3, "该账号已被停用，请联系主账号");
		}
		JSONObject d = new JSONObject(State.object("settings").toString());
		put(d, "version", newerVersion(a.optInt("account_id")));
		put(d, "allowed_menus", menus(a));
		if (a.optInt("account_type") == PARENT) {
			put(d, "header_bg_url", Server.V3 + "image/header_bg.png");
			charge(a, d);
		}
		return Response.ok(d);
	}

	private static Response notifPing(Request r) {
		JSONObject a = r.user();
		JSONObject d = obj("msg", 0, "dialog", 0, "leave", 0);
		JSONArray menus = menus(a);
		for (int i = 0; i < menus.length(); i++) {
			put(d, menus.optJSONObject(i).optString("code"), 0);
		}
		for (JSONObject u : State.where("unread", "account_id", a.optInt("account_id"))) {
			put(d, u.optString("code"), d.optInt(u.optString("code")) + 1);
		}
		return Response.ok(d);
	}

	/** The seeded version; url is where the app downloads the package. */
	private static JSONObject version() {
		JSONObject v = State.object("version");
		put(v, "url", Server.V3 + "download/parents-" + v.optString("name") + ".apk");
		return v;
	}

	/** The version when it is newer than the one the account signed in with, else null. */
	private static JSONObject newerVersion(int accountId) {
		int code = Integer.parseInt(version().optString("code", "0"));
		return code > State.appVersions.getOrDefault(accountId, Integer.MAX_VALUE) ? version() : null;
	}

	/** The home menus for the account's role (rows of the seed's menus whose roles name it). */
	private static JSONArray menus(JSONObject a) {
		JSONArray out = new JSONArray();
		for (JSONObject m : State.rows("menus")) {
			if (forRole(m, a)) {
				boolean web = m.optString("type").equals("web");
				out.put(obj("code", m.optString("code"), "type", m.optString("type"), "name", m.optString("name"),
						"icon", Server.V3 + "image/icon/" + m.optString("code") + ".png",
						"url", web ? Server.V3 + "web/" + m.optString("code") : "", "notif", m.optString("notif")));
			}
		}
		return out;
	}

	private static boolean forRole(JSONObject row, JSONObject a) {
		JSONArray roles = row.optJSONArray("roles");
		for (int i = 0; roles != null && i < roles.length(); i++) {
			if (roles.optInt(i) == a.optInt("account_type")) {
				return true;
			}
		}
		return false;
	}

	private static Response allAccounts(Request r) {
		JSONObject me = r.user();
		JSONArray out = new JSONArray();
		for (JSONObject a : State.where("accounts", "school_id", me.optInt("school_id"))) {
			if (a.optInt("class_id") == me.optInt("class_id")) {
				out.put(obj("account_id", a.optInt("account_id"), "account_no", a.optString("account_no"), "name", a.optString("name")));
			}
		}
		return Response.ok(out);
	}

	// ---- passwords

	private static Response forgotPassword(Request r) {
		String phone = r.param("username").replace(" ", "");
		if (State.find("accounts", "account_no", phone) == null) {
			return Response.fail(1, "该手机号尚未注册");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		State.resetCodes.put(phone, code);
		return Response.ok(null, "验证码已发送至" + phone);
	}

	private static Response modifyForgotPassword(Request r) {
		String code = r.param("verify_code");
		for (Map.Entry<String, String> e : State.resetCodes.entrySet()) {
			if (e.getValue().equals(code)) {
				if (r.param("password").isEmpty()) {
					return Response.fail(1, "新密码不能为空");
				}
				put(State.find("accounts", "account_no", e.getKey()), "password", r.param("password"));
				State.resetCodes.remove(e.getKey());
				return Response.ok(null, "密码已重置，请用新密码登录");
			}
		}
		return Response.fail(1, "验证码错误");
	}

	private static Response changePassword(Request r) {
		JSONObject a = r.user();
		if (!a.optString("password").equals(r.param("old_password"))) {
			return Response.fail(1, "原密码错误");
		}
		if (r.param("new_password").isEmpty()) {
			return Response.fail(1, "新密码不能为空");
		}
		put(a, "password", r.param("new_password"));
		return Response.ok(null, "密码修改成功");
	}

	// ---- settings

	private static Response settingMenus(Request r) {
		JSONObject a = r.user();
		JSONArray out = new JSONArray();
		for (JSONObject g : State.rows("setting_menus")) {
			JSONArray items = new JSONArray();
			JSONArray all = g.optJSONArray("items");
			for (int i = 0; all != null && i < all.length(); i++) {
				JSONObject m = all.optJSONObject(i);
				if (forRole(m, a)) {
					boolean web = m.optString("type").equals("web");
					items.put(obj("menu_id", m.optInt("menu_id"), "name", m.optString("name"), "type", m.optString("type"),
							"url", web ? Server.V3 + "web/" + m.optString("code") : "", "code", m.optString("code")));
				}
			}
			if (items.length() > 0) {
				out.put(obj("index", g.optInt("index"), "items", items));
			}
		}
		return Response.ok(out);
	}

	/** The page of a web menu (home or settings), by code. */
	private static Response webPage(Request r) {
		List<JSONObject> all = new ArrayList<>(State.rows("menus"));
		for (JSONObject g : State.rows("setting_menus")) {
			JSONArray items = g.optJSONArray("items");
			for (int i = 0; items != null && i < items.length(); i++) {
				all.add(items.optJSONObject(i));
			}
		}
		for (JSONObject m : all) {
			if (m.optString("code").equals(r.rest) && m.optString("type").equals("web")) {
				return Response.page(m.optString("name"), "<h3>" + Response.esc(m.optString("name")) + "</h3>" + m.optString("content"));
			}
		}
		return Response.text(404, "no such page");
	}

	private static Response uploadAvatar(Request r) {
		JSONObject a = r.user();
		Request.Part p = r.files.get("avatar");
		if (p == null || p.bytes.length == 0) {
			return Response.fail(1, "请选择头像图片");
		}
		State.files.put("avatar/" + a.optInt("account_id"), p.bytes);
		return Response.ok(null, "头像上传成功");
	}

	/** Stores the request's params (without `_id_`) as a new row; user may be null. */
	private static JSONObject store(String table, String idKey, Request r, JSONObject user) {
		JSONObject row = new JSONObject();
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			if (!e.getKey().equals("_id_")) {
				put(row, e.getKey(), e.getValue());
			}
		}
		if (user != null) {
			put(row, "account_id", user.optInt("account_id"));
		}
		put(row, "created_at", State.now());
		return State.add(table, idKey, row);
	}

	// ---- totals and rankings

	/** An account's totals, computed from the feeds, reviews and dialogs it created. */
	static JSONObject stats(JSONObject a) {
		int id = a.optInt("account_id");
		int news = 0, important = 0, shows = 0, archives = 0, pics = 0, videos = 0, feeds = 0, likes = 0;
		for (JSONObject f : State.where("feeds", "creator_id", id)) {
			feeds++;
			String t = f.optString("type");
			news += t.equals("news") ? 1 : 0;
			important += t.equals("news") && f.optInt("is_important") == 1 ? 1 : 0;
			shows += t.equals("show") ? 1 : 0;
			archives += t.equals("archive") ? 1 : 0;
			pics += f.optInt("num_of_pic");
			videos += f.optString("video_urls").isEmpty() ? 0 : f.optString("video_urls").split(",").length;
			likes += State.ids(f.optString("who_like")).size();
		}
		JSONObject school = State.school(a.optInt("school_id")), klass = State.klass(a.optInt("class_id"));
		return obj("stat_user_id", id, "total_news", news, "total_important_news", important, "total_shows", shows,
				"total_show_replies", State.where("reviews", "sender_id", id).size(), "total_archives", archives,
				"total_dialogs", State.where("dialogs", "sender_id", id).size(), "total_pics", pics,
				"total_videos", videos, "total_feeds", feeds, "total_likes", likes,
				"account_id", id, "account_name", a.optString("name"), "account_type", a.optInt("account_type"), "trend", 0,
				"class_id", a.optInt("class_id"), "class_name", klass == null ? "" : klass.optString("name"),
				"school_id", a.optInt("school_id"), "school_name", school == null ? "" : school.optString("name"));
	}

	/**
	 * Teachers of the school by their points, or parents of the class by activeness (feeds,
	 * replies, dialogs and likes received).
	 */
	private static JSONArray ranks(JSONObject me, int type) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject a : State.where("accounts", "school_id", me.optInt("school_id"))) {
			if (a.optInt("account_type") == type && (type == TEACHER || a.optInt("class_id") == me.optInt("class_id"))) {
				JSONObject s = stats(a);
				put(s, "point", type == TEACHER ? a.optInt("point") : s.optInt("total_feeds")
						+ s.optInt("total_show_replies") + s.optInt("total_dialogs") + s.optInt("total_likes"));
				list.add(s);
			}
		}
		list.sort((x, y) -> y.optInt("point") - x.optInt("point"));
		JSONArray out = new JSONArray();
		for (JSONObject s : list) {
			put(s, "rank", out.length() + 1);
			out.put(s);
		}
		return out;
	}

	// ---- images

	/** The stored picture under kind + id, or a placeholder; rest is "w/<w>/h/<h>/id/<id>" or "<w>/<h>/<id>". */
	private static Response image(String kind, String rest) {
		List<Integer> n = State.ids(rest.replace('/', ','));
		int id = n.isEmpty() ? 0 : n.get(n.size() - 1);
		int w = n.size() >= 3 ? n.get(0) : 120, h = n.size() >= 3 ? n.get(1) : 120;
		byte[] b = State.files.get(kind + id);
		if (b != null) {
			return Response.bytes(b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? "image/jpeg"
					: b.length > 0 && (b[0] & 0xff) == 0x89 ? "image/png" : "application/octet-stream", b);
		}
		return Response.bytes("image/png", Response.png(w, h, color(kind + id)));
	}

	/** avatar_baseurl + "ab/cd/ef/gh/ij/<md5 of the account id>.jpg". */
	private static Response avatarByMd5(Request r) throws Exception {
		String name = r.rest.substring(r.rest.lastIndexOf('/') + 1).replace(".jpg", "");
		for (JSONObject a : State.rows("accounts")) {
			byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(a.optInt("account_id")).getBytes(StandardCharsets.UTF_8));
			if (String.format("%032x", new BigInteger(1, d)).equals(name)) {
				return image("avatar/", String.valueOf(a.optInt("account_id")));
			}
		}
		return Response.text(404, "no such avatar");
	}

	private static int color(String key) {
		int[] palette = { 0xf4a261, 0x2a9d8f, 0xe76f51, 0x8ab17d, 0x6d98ba, 0xc77dff };
		return palette[Math.floorMod(key.hashCode(), palette.length)];
	}

	private CoreApi() {
	}
}
