package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import static stubserver.State.obj;
import static stubserver.State.put;

/**
 * The teachers' community (tc_post, postreply, nickname), the inbox (message), conversations
 * (dialog) and contacts (tc_account, tc_group, class lists): notes/social.md, notes/core.md SB/FB/FG/BP.
 * Class shows and grow records are in ShowApi. Tables:
 *   posts {post_id, creator_id, post_category_id, title, content, pic_urls, is_anon, who_like, who_favored, created_at};
 *   post_replies {post_reply_id, post_id, sender_id, receiver_id (0 = to the post), content, created_at};
 *   dialogs {dialog_id, class_id, student_id, sender_id, content, created_at}: one thread per student;
 *   student_groups {student_group_id, creator_id, name, student_ids}: a teacher's own groups.
 * Unread: a new post is "post" for the other teachers, a reply "post" for the post's author; a
 * conversation line is "dialog" for the thread's other members; read when listed.
 */
final class SocialApi {

	/** Rows per page of every list. */
	static final int PAGE = 10;
	static final int TEACHER = 1, PARENT = 2;

	static void register(Server s) {
		s.v3("tc_post/list", r -> posts(r, "offset", p -> r.param("category_id").isEmpty()
				|| p.optString("post_category_id").equals(r.param("category_id"))));
		s.v3("tc_post/listCreatedByMe", r -> posts(r, "offset", p -> p.optInt("creator_id") == id(r.user())));
		s.v3("tc_post/listRepliedByMe", r -> posts(r, "offset", p -> {
			for (JSONObject x : State.where("post_replies", "post_id", p.optInt("post_id"))) {
				if (x.optInt("sender_id") == id(r.user())) {
					return true;
				}
			}
			return false;
		}));
		// the app sends the last post_id as `page` here (notes/social.md slip 5): a cursor like offset
		s.v3("tc_post/favoriteList", r -> posts(r, "page", p -> State.ids(p.optString("who_favored")).contains(id(r.user()))));
		s.v3("tc_post/detail", SocialApi::postDetail);
		s.v3("tc_post/like", r -> toggle(r, "who_like", "num_of_like", "点赞成功", "已取消点赞"));
		s.v3("tc_post/favor", r -> toggle(r, "who_favored", "num_of_favorite", "收藏成功", "已取消收藏"));
		s.v3("tc_post/create", SocialApi::postCreate);
		s.v3("tc_post/delete", r -> {
			JSONObject p = mine(post(r), r.user(), "creator_id");
			State.remove("posts", "post_id", p.optInt("post_id"));
			State.remove("post_replies", "post_id", p.optInt("post_id"));
			return Response.ok(null, "删除成功");
		});
		s.v3("postreply/create", SocialApi::replyCreate);
		s.v3("postreply/list", r -> Response.ok(page(State.where("post_replies", "post_id", post(r).optInt("post_id")),
				"post_reply_id", r.intParam("offset", 0), SocialApi::reply)));
		s.v3("postreply/delete", r -> {
			JSONObject x = mine(State.find("post_replies", "post_reply_id", r.intParam("reply_id", -1)), r.user(), "sender_id");
			State.remove("post_replies", "post_reply_id", x.optInt("post_reply_id"));
			return Response.ok(null, "删除成功");
		});
		s.v3("user/change_nickname", r -> {
			JSONObject a = r.user();
			if (r.param("nickname").trim().isEmpty()) {
				throw new Server.Fail(1, "昵称不能为空");
			}
			put(a, "nickname", r.param("nickname").trim());
			return Response.ok(null, "昵称修改成功");
		});

		s.v3("message/list", SocialApi::messages);
		s.v3("message/cleanup", r -> {
			int me = id(r.user());
			State.remove("messages", "account_id", me);
			State.read(me, "msg", -1);
			return Response.ok(null, "消息已清空");
		});
		s.v3("html/message_detail/", SocialApi::messagePage);

		s.v3("tc_dialog/list_group_by_student", SocialApi::threads);
		s.v3("dialog/detail", SocialApi::dialogs);
		s.v3("dialog/create", SocialApi::dialogCreate);
		s.v3("user/list_by_student", r -> {
			JSONObject me = r.user();
			JSONArray out = new JSONArray();
			for (JSONObject a : members(me.optInt("class_id"), studentOf(r, me))) {
				if (id(a) != id(me)) {
					out.put(obj("account_id", id(a), "name", a.optString("name")));
				}
			}
			return Response.ok(out);
		});

		s.v3("tc_account/parents", SocialApi::parents);
		s.v3("tc_account/student", SocialApi::student);
		s.v3("tc_group/list", SocialApi::groups);
		s.v3("tc_class/get_all_students_and_groups", SocialApi::groups);
		s.v3("tc_group/save", SocialApi::groupSave);
		s.v3("tc_group/delete", r -> {
			JSONObject g = mine(State.find("student_groups", "student_group_id", r.intParam("group_id", -1)), r.user(), "creator_id");
			State.remove("student_groups", "student_group_id", g.optInt("student_group_id"));
			return Response.ok(null, "删除成功");
		});
		s.v3("class/list_all_teachers", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject a : teachers(r.user().optInt("class_id"))) {
				out.put(obj("account_id", id(a), "name", a.optString("name"), "phone", a.optString("account_no")));
			}
			return Response.ok(out);
		});
	}

	// ---- shared helpers (ShowApi uses them too)

	static int id(JSONObject account) {
		return account.optInt("account_id");
	}

	static String name(int accountId) {
		JSONObject a = State.account(accountId);
		return a == null ? "" : a.optString("name");
	}

	/** The name shown in the community: the nickname if one was set. */
	static String nick(int accountId) {
		JSONObject a = State.account(accountId);
		return a == null ? "" : a.optString("nickname", a.optString("name"));
	}

	/** Rows newest first (by idKey), those below the cursor when it is positive, PAGE at most. */
	static JSONArray page(List<JSONObject> rows, String idKey, int cursor, Function<JSONObject, JSONObject> view) {
		rows.sort((a, b) -> b.optInt(idKey) - a.optInt(idKey));
		JSONArray out = new JSONArray();
		for (JSONObject o : rows) {
			if ((cursor <= 0 || o.optInt(idKey) < cursor) && out.length() < PAGE) {
				out.put(view.apply(o));
			}
		}
		return out;
	}

	/** The row when it exists and key names the account, else a refusal. */
	static JSONObject mine(JSONObject row, JSONObject me, String key) {
		if (row == null) {
			throw new Server.Fail(1, "内容不存在或已删除");
		}
		if (row.optInt(key) != id(me)) {
			throw new Server.Fail(1, "只能删除自己发布的内容");
		}
		return row;
	}

	static List<JSONObject> teachers(int classId) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject a : State.where("accounts", "class_id", classId)) {
			if (a.optInt("account_type") == TEACHER) {
				out.add(a);
			}
		}
		return out;
	}

	static List<JSONObject> parents(int studentId) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject a : State.where("accounts", "student_id", studentId)) {
			if (a.optInt("account_type") == PARENT) {
				out.add(a);
			}
		}
		return out;
	}

	/** The class's teachers and the student's parents. */
	static List<JSONObject> members(int classId, int studentId) {
		List<JSONObject> out = teachers(classId);
		out.addAll(parents(studentId));
		return out;
	}

	/** The student a request is about: a parent's own child, or a teacher's `student_id` in the class. */
	static int studentOf(Request r, JSONObject me) {
		if (me.optInt("account_type") == PARENT) {
			return me.optInt("student_id");
		}
		JSONObject s = State.student(r.intParam("student_id", -1));
		if (s == null || s.optInt("class_id") != me.optInt("class_id")) {
			throw new Server.Fail(1, "该宝贝不在您的班级");
		}
		return s.optInt("student_id");
	}

	/** The ids of the class's students among the comma list. */
	static List<Integer> classStudents(String csv, int classId) {
		List<Integer> out = new ArrayList<>();
		for (int sid : State.ids(csv)) {
			JSONObject s = State.student(sid);
			if (s != null && s.optInt("class_id") == classId && !out.contains(sid)) {
				out.add(sid);
			}
		}
		return out;
	}

	static String csv(List<?> l) {
		StringBuilder b = new StringBuilder();
		for (Object o : l) {
			b.append(b.length() > 0 ? "," : "").append(o);
		}
		return b.toString();
	}

	/** How many names a comma list holds. */
	static int count(String names) {
		return names.isEmpty() ? 0 : names.split(",").length;
	}

	/** Adds an inbox row for the account and marks it unread under "msg". */
	static void message(int to, int from, String type, String content, JSONObject extra) {
		JSONObject m = State.add("messages", "message_id", obj("account_id", to, "sender_id", from, "sender", name(from),
				"created_at", State.now(), "content", content, "type", type, "extra_info", extra.toString()));
		State.unread(to, "msg", m.optInt("message_id"));
	}

	// ---- community

	private static JSONObject post(Request r) {
		JSONObject p = State.find("posts", "post_id", r.intParam("post_id", -1));
		if (p == null) {
			throw new Server.Fail(1, "帖子不存在或已删除");
		}
		return p;
	}

	private static Response posts(Request r, String cursor, Predicate<JSONObject> keep) {
		r.user();
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject p : State.rows("posts")) {
			if (keep.test(p)) {
				rows.add(p);
			}
		}
		return Response.ok(page(rows, "post_id", r.intParam(cursor, 0), SocialApi::postView));
	}

	private static JSONObject postView(JSONObject p) {
		String pics = p.optString("pic_urls"), like = p.optString("who_like"), fav = p.optString("who_favored");
		return obj("post_id", p.optInt("post_id"), "post_category_id", p.optInt("post_category_id"), "type", 1, "group_id", 0,
				"title", p.optString("title"), "content", p.optString("content"), "created_at", p.optString("created_at"),
				"creator_id", p.optInt("creator_id"), "creator", p.optInt("is_anon") != 0 ? "匿名" : nick(p.optInt("creator_id")),
				"is_anon", p.optInt("is_anon"), "pic_urls", pics, "num_of_pic", count(pics),
				"who_like", like, "num_of_like", State.ids(like).size(), "who_favored", fav, "num_of_favorite", State.ids(fav).size(),
				"num_of_reply", State.where("post_replies", "post_id", p.optInt("post_id")).size());
	}

	private static JSONObject reply(JSONObject x) {
		JSONObject o = obj("post_reply_id", x.optInt("post_reply_id"), "post_id", x.optInt("post_id"), "content", x.optString("content"),
				"sender_id", x.optInt("sender_id"), "sender", nick(x.optInt("sender_id")), "created_at", x.optString("created_at"));
		if (x.optInt("receiver_id") > 0) {
			put(o, "receiver_id", x.optInt("receiver_id"));
			put(o, "receiver", nick(x.optInt("receiver_id")));
		}
		return o;
	}

	private static Response postDetail(Request r) {
		r.user();
		JSONObject p = post(r), d = postView(p);
		put(d, "replies", page(State.where("post_replies", "post_id", p.optInt("post_id")), "post_reply_id", 0, SocialApi::reply));
		return Response.ok(d);
	}

	/** Adds or takes back the caller's id in the post's list; answers the new count. */
	private static Response toggle(Request r, String key, String countKey, String on, String off) {
		int me = id(r.user());
		JSONObject p = post(r);
		List<Integer> ids = State.ids(p.optString(key));
		boolean add = !ids.remove(Integer.valueOf(me));
		if (add) {
			ids.add(me);
		}
		put(p, key, csv(ids));
		return Response.ok(obj(countKey, ids.size()), add ? on : off);
	}

	/** Pictures come as uploaded names (pic_urls[i]) or, in local mode, as files images[i]. */
	private static Response postCreate(Request r) throws Exception {
		JSONObject me = r.user();
		List<String> pics = r.list("pic_urls");
		for (Map.Entry<String, Request.Part> e : r.files.entrySet()) {
			if (e.getKey().startsWith("images[") && e.getValue().bytes.length > 0) {
				String n = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(e.getValue().bytes))) + ".jpg";
				State.files.put("media/" + n, e.getValue().bytes);
				pics.add(n);
			}
		}
		JSONObject p = State.add("posts", "post_id", obj("creator_id", id(me), "post_category_id", r.intParam("category_id", 10),
				"title", r.param("title"), "content", r.param("content"), "pic_urls", csv(pics), "is_anon", r.intParam("is_anon", 0),
				"who_like", "", "who_favored", "", "created_at", State.now()));
		for (JSONObject a : State.rows("accounts")) {
			if (a.optInt("account_type") == TEACHER && id(a) != id(me)) {
				State.unread(id(a), "post", p.optInt("post_id"));
			}
		}
		return Response.ok(obj("post_id", p.optInt("post_id")), "发布成功");
	}

	private static Response replyCreate(Request r) {
		JSONObject me = r.user(), p = post(r);
		JSONObject parent = State.find("post_replies", "post_reply_id", r.intParam("parent_id", -1));
		JSONObject x = State.add("post_replies", "post_reply_id", obj("post_id", p.optInt("post_id"), "sender_id", id(me),
				"receiver_id", parent == null ? 0 : parent.optInt("sender_id"), "content", r.param("content"), "created_at", State.now()));
		for (int to : new int[] { p.optInt("creator_id"), x.optInt("receiver_id") }) {
			if (to > 0 && to != id(me)) {
				State.unread(to, "post", p.optInt("post_id"));
			}
		}
		return Response.ok(obj("num_of_reply", State.where("post_replies", "post_id", p.optInt("post_id")).size(), "reply", reply(x)), "回复成功");
	}

	// ---- inbox

	private static Response messages(Request r) {
		int me = id(r.user());
		JSONArray out = page(State.where("messages", "account_id", me), "message_id", r.intParam("offset", 0),
				m -> obj("message_id", m.optInt("message_id"), "sender_id", m.optInt("sender_id"), "sender", m.optString("sender"),
						"created_at", m.optString("created_at"), "content", m.optString("content"), "type", m.optString("type"),
						"extra_info", m.optString("extra_info")));
		for (int i = 0; i < out.length(); i++) {
			State.read(me, "msg", out.optJSONObject(i).optInt("message_id"));
		}
		return Response.ok(out);
	}

	/** The page a "message" row opens: its text and pictures. */
	private static Response messagePage(Request r) throws Exception {
		JSONObject m = State.find("messages", "message_id", State.ids(r.rest).isEmpty() ? -1 : State.ids(r.rest).get(0));
		if (m == null || m.optInt("account_id") != r.intParam("_id_", -1)) {
			return Response.text(404, "no such message");
		}
		State.read(m.optInt("account_id"), "msg", m.optInt("message_id"));
		StringBuilder b = new StringBuilder("<h3>").append(Response.esc(m.optString("sender"))).append("</h3><p>")
				.append(Response.esc(m.optString("created_at"))).append("</p><p>").append(Response.esc(m.optString("content"))).append("</p>");
		String extra = m.optString("extra_info");
		String pics = extra.startsWith("{") ? new JSONObject(extra).optString("pic_urls") : "";
		for (String n : pics.isEmpty() ? new String[0] : pics.split(",")) {
			b.append("<p><img style=\"max-width:100%\" src=\"").append(Server.V3).append("image/resize/w/640/h/640/f/")
					.append(Response.esc(n)).append("\"></p>");
		}
		return Response.page("消息详情", b.toString());
	}

	// ---- conversations

	private static JSONObject dialog(JSONObject d) {
		return obj("dialog_id", d.optInt("dialog_id"), "sender_id", d.optInt("sender_id"), "sender", name(d.optInt("sender_id")),
				"student_id", d.optInt("student_id"), "content", d.optString("content"), "created_at", d.optString("created_at"));
	}

	/** A teacher's threads: the last line of each student's thread, with the count unread. */
	private static Response threads(Request r) {
		JSONObject me = r.user();
		List<JSONObject> last = new ArrayList<>();
		for (JSONObject s : State.where("students", "class_id", me.optInt("class_id"))) {
			JSONObject top = null;
			int unread = 0;
			for (JSONObject d : State.where("dialogs", "student_id", s.optInt("student_id"))) {
				top = top == null || d.optInt("dialog_id") > top.optInt("dialog_id") ? d : top;
				unread += State.isUnread(id(me), "dialog", d.optInt("dialog_id")) ? 1 : 0;
			}
			if (top != null) {
				last.add(put(put(dialog(top), "student", s.optString("name")), "count", unread));
			}
		}
		last.sort((a, b) -> b.optInt("dialog_id") - a.optInt("dialog_id"));
		return Response.ok(new JSONArray(last));
	}

	private static Response dialogs(Request r) {
		JSONObject me = r.user();
		int sid = studentOf(r, me);
		List<JSONObject> rows = State.where("dialogs", "student_id", sid);
		for (JSONObject d : rows) {
			State.read(id(me), "dialog", d.optInt("dialog_id"));
		}
		return Response.ok(page(rows, "dialog_id", r.intParam("offset", 0), SocialApi::dialog));
	}

	/** One line into each chosen student's thread (a parent writes into the child's own). */
	private static Response dialogCreate(Request r) {
		JSONObject me = r.user();
		List<Integer> to = me.optInt("account_type") == PARENT ? List.of(me.optInt("student_id"))
				: classStudents(r.param("student_ids"), me.optInt("class_id"));
		if (to.isEmpty()) {
			throw new Server.Fail(1, "请选择宝贝");
		}
		for (int sid : to) {
			JSONObject d = State.add("dialogs", "dialog_id", obj("class_id", me.optInt("class_id"), "student_id", sid,
					"sender_id", id(me), "content", r.param("content"), "created_at", State.now()));
			for (JSONObject a : members(me.optInt("class_id"), sid)) {
				if (id(a) != id(me)) {
					State.unread(id(a), "dialog", d.optInt("dialog_id"));
				}
			}
		}
		return Response.ok(null, "发送成功");
	}

	// ---- contacts

	/** One row per student of the class: its master parent (else its first), with the family's size. */
	private static Response parents(Request r) {
		JSONObject me = r.user();
		String code = State.object("version").optString("code", "0");
		JSONArray out = new JSONArray();
		for (JSONObject s : State.where("students", "class_id", me.optInt("class_id"))) {
			List<JSONObject> family = parents(s.optInt("student_id"));
			family.sort((a, b) -> b.optInt("is_master") - a.optInt("is_master"));
			if (family.isEmpty()) {
				continue;
			}
			JSONObject a = family.get(0);
			Integer v = State.appVersions.get(id(a));
			out.put(obj("account_id", id(a), "account_no", a.optString("account_no"), "name", a.optString("name"),
					"is_active", a.optInt("is_active"), "total_parents", family.size(), "login_time", a.optString("login_time"),
					"is_latest_version", v != null && v >= Integer.parseInt(code) ? 1 : 0, "student_id", s.optInt("student_id")));
		}
		return Response.ok(out);
	}

	private static Response student(Request r) {
		JSONObject s = State.student(studentOf(r, r.user()));
		JSONArray ps = new JSONArray();
		for (JSONObject a : parents(s.optInt("student_id"))) {
			ps.put(obj("name", a.optString("name"), "account_no", a.optString("account_no"), "is_master", a.optInt("is_master")));
		}
		return Response.ok(obj("name", s.optString("name"), "sex", s.opt("sex"), "birthday", s.optString("birthday"), "parents", ps));
	}

	/** The class's students and the teacher's groups (each with at least one student id). */
	private static Response groups(Request r) {
		JSONObject me = r.user();
		JSONArray students = new JSONArray(), groups = new JSONArray();
		for (JSONObject s : State.where("students", "class_id", me.optInt("class_id"))) {
			students.put(obj("student_id", s.optInt("student_id"), "name", s.optString("name")));
		}
		for (JSONObject g : State.where("student_groups", "creator_id", id(me))) {
			String ids = csv(classStudents(g.optString("student_ids"), me.optInt("class_id")));
			if (!ids.isEmpty()) {
				groups.put(obj("student_group_id", g.optInt("student_group_id"), "name", g.optString("name"), "student_ids", ids));
			}
		}
		return Response.ok(obj("students", students, "groups", groups));
	}

	private static Response groupSave(Request r) {
		JSONObject me = r.user();
		String name = r.param("group_name").trim(), ids = csv(classStudents(r.param("student_ids"), me.optInt("class_id")));
		if (name.isEmpty()) {
			throw new Server.Fail(1, "请输入分组名称");
		}
		if (ids.isEmpty()) {
			throw new Server.Fail(1, "请选择宝贝");
		}
		if (r.param("group_id").isEmpty()) {
			State.add("student_groups", "student_group_id", obj("creator_id", id(me), "name", name, "student_ids", ids));
		} else {
			JSONObject g = State.find("student_groups", "student_group_id", r.intParam("group_id", -1));
			if (g == null || g.optInt("creator_id") != id(me)) {
				throw new Server.Fail(1, "分组不存在");
			}
			put(put(g, "name", name), "student_ids", ids);
		}
		return Response.ok(null, "保存成功");
	}

	private SocialApi() {
	}
}
