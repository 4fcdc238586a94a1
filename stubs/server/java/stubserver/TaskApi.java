package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.SchoolApi.on;
import static stubserver.State.obj;
import static stubserver.State.put;

/**
 * Parent-child tasks and the teachers' points shop (notes/school.md), registered by SchoolApi.
 *
 * Tables: tasks {task_id, class_id, school_id, creator_id, title, content, require_article, article,
 * require_pic, require_video, pic_urls, num_of_pic, student_ids (CSV, "" = the whole class),
 * reminded (CSV of the children reminded and not done yet), created_at}; task_progress
 * {progress_id, task_id, student_id, account_id, content, pic_urls, video_urls, share_in_class,
 * submitted_at}; products {product_id, name, intro, point, pic_urls (";"-joined keys)};
 * point_orders {order_id, account_id, product_id, point, status (3 paid, 4 shipped, 5 done,
 * 6 void), created_at}. A teacher's balance is the accounts row's "point".
 */
final class TaskApi {

	static void register(Server s) {
		on(s, "tc_task/list", r -> tasks(r, false));
		on(s, "pr_task/list", r -> tasks(r, true));
		on(s, "tc_task/create", TaskApi::create);
		on(s, "tc_task/detail", TaskApi::detail);
		on(s, "tc_task/reminder", TaskApi::remind);
		on(s, "tc_task/delete", TaskApi::delete);
		on(s, "task/progress", TaskApi::progress);
		on(s, "pr_task/submit", TaskApi::submit);
		on(s, "tc_point/dashboard", TaskApi::dashboard);
		on(s, "tc_point/product_list", r -> {
			r.user();
			return Response.ok(products(r.param("offset")));
		});
		on(s, "tc_point/exchange", TaskApi::exchange);
		on(s, "tc_point/history", TaskApi::history);
		on(s, "html/point_rules", r -> Response.page("积分规则", State.object("point_rules").optString("content")));
	}

	// ---- tasks

	/** The class's tasks (a parent: those for the child), newest first; listing them clears the "task" badge. */
	private static Response tasks(Request r, boolean parent) {
		JSONObject me = r.user();
		int sid = me.optInt("student_id");
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject t : State.where("tasks", "class_id", me.optInt("class_id"))) {
			if (!parent || ids(recipients(t)).contains(sid)) {
				list.add(t);
			}
		}
		State.read(me.optInt("account_id"), "task", -1);
		return Response.ok(SchoolApi.page(list, "task_id", r.param("offset"), true, t -> {
			List<JSONObject> all = recipients(t);
			int done = 0;
			for (JSONObject st : all) {
				done += progress(t.optInt("task_id"), st.optInt("student_id")) == null ? 0 : 1;
			}
			boolean mine = parent && progress(t.optInt("task_id"), sid) != null;
			return obj("task_id", t.optInt("task_id"), "title", t.optString("title"), "content", t.optString("content"),
					"require_article", t.optInt("require_article"), "require_video", t.optInt("require_video"),
					"require_pic", t.optInt("require_pic"), "article", t.optString("article"), "pic_urls", t.optString("pic_urls"),
					"num_of_pic", t.optInt("num_of_pic"), "creator_id", t.optInt("creator_id"), "created_at", t.optString("created_at"),
					"class_id", t.optInt("class_id"), "school_id", t.optInt("school_id"), "completed_nums", done,
					"total_nums", all.size(), "creator", SchoolApi.name(t.optInt("creator_id")),
					"status", parent ? (mine ? 1 : 0) : 0,
					"reminder", parent && !mine && State.ids(t.optString("reminded")).contains(sid) ? 1 : 0);
		}));
	}

	/** A teacher's task for the chosen children (student_ids; "" = the class): new under their parents' "task" badge. */
	private static Response create(Request r) {
		JSONObject me = r.user();
		if (me.optInt("account_type") != SchoolApi.TEACHER) {
			throw new Server.Fail(1, "只有老师可以发布任务");
		}
		if (r.param("content").trim().isEmpty()) {
			throw new Server.Fail(1, "任务内容不能为空");
		}
		List<Integer> chosen = State.ids(r.param("student_ids"));
		for (int id : chosen) {
			JSONObject st = State.student(id);
			if (st == null || st.optInt("class_id") != me.optInt("class_id")) {
				throw new Server.Fail(1, "学生不在本班");
			}
		}
		List<String> pics = r.list("pic_urls");
		String content = r.param("content").trim();
		JSONObject t = State.add("tasks", "task_id", obj("class_id", me.optInt("class_id"), "school_id", me.optInt("school_id"),
				"creator_id", me.optInt("account_id"), "title", r.param("title"),
				"content", content, "require_article", r.intParam("require_article", 0), "article", r.param("article"),
				"require_pic", r.intParam("require_pic", 0), "require_video", r.intParam("require_video", 0),
				"pic_urls", String.join(",", pics), "num_of_pic", pics.size(), "student_ids", join(chosen), "reminded", "",
				"created_at", State.now()));
		for (JSONObject st : recipients(t)) {
			for (JSONObject a : SchoolApi.parents(st.optInt("student_id"))) {
				State.unread(a.optInt("account_id"), "task", t.optInt("task_id"));
			}
		}
		return Response.ok(obj("task_id", t.optInt("task_id")), "任务已发布");
	}

	private static Response detail(Request r) {
		JSONObject me = r.user();
		JSONObject t = task(me, r.param("task_id"));
		JSONArray done = new JSONArray(), todo = new JSONArray();
		for (JSONObject st : recipients(t)) {
			JSONObject o = obj("student_id", st.optInt("student_id"), "student", st.optString("name"));
			(progress(t.optInt("task_id"), st.optInt("student_id")) == null ? todo : done).put(o);
		}
		return Response.ok(obj("task_id", t.optInt("task_id"), "progress_list", obj("status1", done, "status0", todo)));
	}

	/** Reminds the parents of the children not done yet: the task shows as reminded and a note lands in their inbox. */
	private static Response remind(Request r) {
		JSONObject me = r.user();
		JSONObject t = task(me, r.param("task_id"));
		List<Integer> reminded = State.ids(t.optString("reminded"));
		int n = 0;
		for (JSONObject st : recipients(t)) {
			int sid = st.optInt("student_id");
			if (progress(t.optInt("task_id"), sid) == null) {
				if (!reminded.contains(sid)) {
					reminded.add(sid);
				}
				for (JSONObject a : SchoolApi.parents(sid)) {
					SchoolApi.inbox(a.optInt("account_id"), me, "sys_notif", "老师提醒您完成亲子任务：" + t.optString("content"),
							obj("feedback_id", 0));
					n++;
				}
			}
		}
		put(t, "reminded", join(reminded));
		return Response.ok(null, n == 0 ? "所有学生都已完成" : "已提醒" + n + "位家长");
	}

	private static Response delete(Request r) {
		JSONObject me = r.user();
		JSONObject t = task(me, r.param("task_id"));
		if (t.optInt("creator_id") != me.optInt("account_id")) {
			throw new Server.Fail(1, "只能删除自己发布的任务");
		}
		State.remove("tasks", "task_id", t.optInt("task_id"));
		State.remove("task_progress", "task_id", t.optInt("task_id"));
		SchoolApi.dropUnread("task", t.optInt("task_id"));
		return Response.ok(null, "删除成功");
	}

	private static Response progress(Request r) {
		JSONObject me = r.user();
		JSONObject t = task(me, r.param("task_id"));
		int sid = r.param("student_id").isEmpty() ? me.optInt("student_id") : r.intParam("student_id", -1);
		if (me.optInt("account_type") == SchoolApi.PARENT && sid != me.optInt("student_id")) {
			throw new Server.Fail(1, "无权查看");
		}
		JSONObject p = progress(t.optInt("task_id"), sid);
		if (p == null) {
			throw new Server.Fail(1, "该学生还没有完成任务");
		}
		return Response.ok(obj("progress", obj("parent_name", SchoolApi.name(p.optInt("account_id")),
				"submitted_at", p.optString("submitted_at"), "content", p.optString("content"),
				"pic_urls", p.optString("pic_urls"), "video_urls", p.optString("video_urls"))));
	}

	/**
	 * A parent's work on the task for the child: pic_urls[i] (keys uploaded before) or files
	 * images[i] (kept as media under "media/<md5>.jpg", as MediaApi keeps uploads).
	 */
	private static Response submit(Request r) throws Exception {
		JSONObject me = r.user();
		JSONObject t = task(me, r.param("task_id"));
		int sid = me.optInt("student_id");
		if (me.optInt("account_type") != SchoolApi.PARENT || !ids(recipients(t)).contains(sid)) {
			throw new Server.Fail(1, "该任务不需要您的孩子完成");
		}
		if (progress(t.optInt("task_id"), sid) != null) {
			throw new Server.Fail(1, "该任务已经提交过了");
		}
		List<String> pics = new ArrayList<>(r.list("pic_urls"));
		for (Map.Entry<String, Request.Part> f : r.files.entrySet()) {
			if (f.getKey().startsWith("images[") && f.getValue().bytes.length > 0) {
				byte[] md5 = MessageDigest.getInstance("MD5").digest(f.getValue().bytes);
				String key = String.format("%032x", new BigInteger(1, md5)) + ".jpg";
				State.files.put("media/" + key, f.getValue().bytes);
				pics.add(key);
			}
		}
		if (r.param("content").trim().isEmpty() && pics.isEmpty()) {
			throw new Server.Fail(1, "请填写内容或添加照片");
		}
		String now = State.now(), urls = String.join(",", pics);
		State.add("task_progress", "progress_id", obj("task_id", t.optInt("task_id"), "student_id", sid,
				"account_id", me.optInt("account_id"), "content", r.param("content").trim(), "pic_urls", urls, "video_urls", "",
				"share_in_class", r.intParam("share_in_class", 0), "article_status", r.intParam("article_status", 0), "submitted_at", now));
		List<Integer> reminded = State.ids(t.optString("reminded"));
		reminded.remove(Integer.valueOf(sid));
		put(t, "reminded", join(reminded));
		State.unread(t.optInt("creator_id"), "task", t.optInt("task_id"));
		// The child's grow record lists the work (ShowApi's show/archives); shared, it is a class show too.
		for (String type : r.intParam("share_in_class", 0) == 1 ? new String[] { "task", "show" } : new String[] { "task" }) {
			State.add("feeds", "feed_id", obj("type", type, "task_id", t.optInt("task_id"), "creator_id", me.optInt("account_id"),
					"class_id", t.optInt("class_id"), "school_id", t.optInt("school_id"), "student_id", sid, "student_ids", String.valueOf(sid),
					"content", r.param("content").trim(), "pic_urls", urls, "num_of_pic", pics.size(), "video_urls", "",
					"subject_id", 0, "activity_id", 0, "share_in_class", 1, "who_like", "", "created_at", now));
		}
		return Response.ok(null, "任务提交成功");
	}

	/** The task, if it is of the account's class. */
	private static JSONObject task(JSONObject me, String id) {
		JSONObject t = State.find("tasks", "task_id", id.trim());
		if (t == null || t.optInt("class_id") != me.optInt("class_id")) {
			throw new Server.Fail(1, "该任务不存在或已被删除");
		}
		return t;
	}

	/** The children a task is for. */
	private static List<JSONObject> recipients(JSONObject t) {
		List<Integer> chosen = State.ids(t.optString("student_ids"));
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject st : State.where("students", "class_id", t.optInt("class_id"))) {
			if (chosen.isEmpty() || chosen.contains(st.optInt("student_id"))) {
				out.add(st);
			}
		}
		return out;
	}

	private static JSONObject progress(int taskId, int studentId) {
		for (JSONObject p : State.where("task_progress", "task_id", taskId)) {
			if (p.optInt("student_id") == studentId) {
				return p;
			}
		}
		return null;
	}

	private static List<Integer> ids(List<JSONObject> students) {
		List<Integer> out = new ArrayList<>();
		for (JSONObject st : students) {
			out.add(st.optInt("student_id"));
		}
		return out;
	}

	private static String join(List<Integer> ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			b.append(b.length() == 0 ? "" : ",").append(id);
		}
		return b.toString();
	}

	// ---- points

	/** The teacher's points, rank among the school's teachers, the top one, the rules page and the first products. */
	private static Response dashboard(Request r) {
		JSONObject me = r.user();
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject a : State.where("accounts", "school_id", me.optInt("school_id"))) {
			if (a.optInt("account_type") == SchoolApi.TEACHER) {
				list.add(a);
			}
		}
		list.sort((x, y) -> y.optInt("point") - x.optInt("point"));
		return Response.ok(obj("point", me.optInt("point"), "rank", list.indexOf(me) + 1,
				"top1", list.isEmpty() ? "" : list.get(0).optString("name"), "doc", Server.V3 + "html/point_rules",
				"products", products("")));
	}

	private static JSONArray products(String offset) {
		return SchoolApi.page(State.rows("products"), "product_id", offset, false, p -> obj("product_id", p.optInt("product_id"),
				"name", p.optString("name"), "intro", p.optString("intro"), "point", p.optInt("point"), "pic_urls", p.optString("pic_urls")));
	}

	/** Spends the product's points on an order; data.point is the points spent (the app subtracts it). */
	private static Response exchange(Request r) {
		JSONObject me = r.user();
		JSONObject p = State.find("products", "product_id", r.param("product_id").trim());
		if (p == null) {
			throw new Server.Fail(1, "该商品不存在");
		}
		if (me.optInt("point") < p.optInt("point")) {
			throw new Server.Fail(1, "积分不足，无法兑换");
		}
		put(me, "point", me.optInt("point") - p.optInt("point"));
		JSONObject o = State.add("point_orders", "order_id", obj("account_id", me.optInt("account_id"),
				"product_id", p.optInt("product_id"), "point", p.optInt("point"), "status", 3, "created_at", State.now()));
		return Response.ok(obj("order_id", o.optInt("order_id"), "point", p.optInt("point"), "balance", me.optInt("point")),
				"兑换成功，请等待发货");
	}

	/** The teacher's orders, newest first; offset "0" is the first page. */
	private static Response history(Request r) {
		JSONObject me = r.user();
		return Response.ok(SchoolApi.page(State.where("point_orders", "account_id", me.optInt("account_id")), "order_id",
				r.param("offset"), true, o -> {
					JSONObject p = State.find("products", "product_id", o.optInt("product_id"));
					return obj("order_id", o.optInt("order_id"), "point", o.optInt("point"), "status", o.optInt("status"),
							"items", new JSONArray().put(obj("product_id", o.optInt("product_id"),
									"product_name", p == null ? "" : p.optString("name"), "created_at", o.optString("created_at"),
									"pic_urls", p == null ? "" : p.optString("pic_urls"))));
				}));
	}

	private TaskApi() {
	}
}
