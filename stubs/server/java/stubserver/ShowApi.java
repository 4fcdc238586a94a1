package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.SocialApi.PARENT;
import static stubserver.SocialApi.TEACHER;
import static stubserver.SocialApi.csv;
import static stubserver.SocialApi.id;
import static stubserver.SocialApi.name;
import static stubserver.State.obj;
import static stubserver.State.put;

/**
 * Class shows, their likes and reviews, grow records (archives) and the subject/activity labels
 * (notes/social.md ClassShow*, GrowRecord*; notes/school.md AC1, ACR1). Rows in the shared feeds table:
 *   show {feed_id, type "show", class_id, creator_id, content, pic_urls, num_of_pic, video_urls ("cover.jpg:video.mp4"),
 *         subject_id, activity_id, who_like, student_ids (the students it is about), share_in_class, created_at,
 *         style (optional; "sys_message" for a notice from the school)};
 *   archive, a show kept in one student's grow record {feed_id, type "archive", kind "show", class_id, student_id,
 *         source_id (the show), creator_id (the show's author), content, pic_urls, num_of_pic, video_urls, subject_id,
 *         activity_id, created_at}; the record also lists the rows of type "task" and "leave" (with student_id,
 *         leave_type, leave_date, leave_period) that TaskApi and SchoolApi add.
 * reviews {review_id, feed_id, sender_id, receiver_id, content, created_at}; subjects {subject_id, class_id, name,
 * begin_date, end_date}; activities {activity_id, subject_id, name, activity_date}.
 * A shared show is "show" unread for those who see it; a review is an inbox "reply" for the show's author
 * and for the author of the review answered; a teacher's show put in a record is an inbox "show" for the parents.
 */
final class ShowApi {

	static void register(Server s) {
		s.v3("show/list", ShowApi::list);
		s.v3("show/detail", r -> {
			r.user();
			return Response.ok(show(feed(r.intParam("show_id", -1), "show")));
		});
		s.v3("show/create", ShowApi::create);
		s.v3("show/like", r -> {
			int me = id(r.user());
			JSONObject f = feed(r.intParam("show_id", -1), "show");
			List<Integer> ids = State.ids(f.optString("who_like"));
			if (ids.contains(me)) {
				return Response.ok(obj("num_of_like", ids.size()), "您已经赞过了");
			}
			ids.add(me);
			put(f, "who_like", csv(ids));
			return Response.ok(obj("num_of_like", ids.size()), "点赞成功");
		});
		// a show (show_id, from the show screens) or a grow record (feed_id, from the record screens)
		s.v3("show/delete", ShowApi::delete);
		s.v3("review/list", r -> {
			r.user();
			return Response.ok(SocialApi.page(State.where("reviews", "feed_id", feed(r.intParam("feed_id", -1), "show").optInt("feed_id")),
					"review_id", r.intParam("offset", 0), ShowApi::review));
		});
		s.v3("review/create", ShowApi::reviewCreate);
		s.v3("review/delete", r -> {
			int me = id(r.user());
			JSONObject v = State.find("reviews", "review_id", r.intParam("review_id", -1));
			JSONObject f = v == null ? null : State.find("feeds", "feed_id", v.optInt("feed_id"));
			if (v == null || v.optInt("sender_id") != me && (f == null || f.optInt("creator_id") != me)) {
				throw new Server.Fail(1, "只能删除自己的评论");
			}
			State.remove("reviews", "review_id", v.optInt("review_id"));
			return Response.ok(null, "删除成功");
		});
		s.v3("pr_show/archive", ShowApi::archive);
		s.v3("show/archives", ShowApi::archives);
		s.v3("class/list_all_students", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject st : State.where("students", "class_id", r.user().optInt("class_id"))) {
				out.put(obj("student_id", st.optInt("student_id"), "name", st.optString("name")));
			}
			return Response.ok(out);
		});
		s.v3("subject/list_with_activities", ShowApi::subjects);
		s.v3("activity/create", ShowApi::activityCreate);
	}

	/** Whether the feeds row is a grow record entry: a kept show, or a task done or leave asked (TaskApi, SchoolApi). */
	private static boolean record(JSONObject f) {
		return f.optString("type").matches("archive|task|leave");
	}

	/** The feeds row of that id and type, else a refusal. */
	private static JSONObject feed(int feedId, String type) {
		JSONObject f = State.find("feeds", "feed_id", feedId);
		if (f == null || !f.optString("type").equals(type)) {
			throw new Server.Fail(1, "该内容不存在或已删除");
		}
		return f;
	}

	/** Whether the account sees the show: teachers of its class all, parents the shared ones, their child's and their own. */
	private static boolean sees(JSONObject a, JSONObject f) {
		return a.optInt("class_id") == f.optInt("class_id") && (a.optInt("account_type") == TEACHER || f.optInt("share_in_class") == 1
				|| f.optInt("creator_id") == id(a) || State.ids(f.optString("student_ids")).contains(a.optInt("student_id")));
	}

	private static String label(String table, String key, int id) {
		JSONObject o = State.find(table, key, id);
		return o == null ? "" : o.optString("name");
	}

	private static JSONObject review(JSONObject v) {
		return obj("review_id", v.optInt("review_id"), "feed_id", v.optInt("feed_id"), "content", v.optString("content"),
				"sender_id", v.optInt("sender_id"), "sender", name(v.optInt("sender_id")), "created_at", v.optString("created_at"),
				"receiver", v.optInt("receiver_id") > 0 ? name(v.optInt("receiver_id")) : "");
	}

	/** The fields a show and a grow record share: text, media, labels, author, likes and newest reviews of the show. */
	private static JSONObject common(JSONObject f, JSONObject show) {
		String like = show == null ? "" : show.optString("who_like");
		List<JSONObject> reviews = show == null ? new ArrayList<>() : State.where("reviews", "feed_id", show.optInt("feed_id"));
		return obj("feed_id", f.optInt("feed_id"), "content", f.optString("content"), "pic_urls", f.optString("pic_urls"),
				"video_urls", f.optString("video_urls"), "created_at", f.optString("created_at"),
				"creator_id", f.optInt("creator_id"), "creator", name(f.optInt("creator_id")),
				"subject_id", f.optInt("subject_id"), "subject_name", label("subjects", "subject_id", f.optInt("subject_id")),
				"activity_id", f.optInt("activity_id"), "activity_name", label("activities", "activity_id", f.optInt("activity_id")),
				"who_like", like, "num_of_like", State.ids(like).size(), "num_of_reply", reviews.size(),
				"reviews", SocialApi.page(reviews, "review_id", 0, ShowApi::review));
	}

	/** A show as the list parsers read it ("type") and the detail parser ("style"). */
	private static JSONObject show(JSONObject f) {
		List<Integer> archived = new ArrayList<>();
		for (JSONObject a : State.where("feeds", "source_id", f.optInt("feed_id"))) {
			archived.add(a.optInt("student_id"));
		}
		String type = f.optString("style", "show");
		return put(put(put(put(common(f, f), "title", f.optString("title")), "type", type), "style", type), "who_archived", csv(archived));
	}

	private static Response list(Request r) {
		JSONObject me = r.user();
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject f : State.where("feeds", "type", "show")) {
			if (sees(me, f) && (r.param("subject_id").isEmpty() || f.optString("subject_id").equals(r.param("subject_id")))
					&& (r.param("activity_id").isEmpty() || f.optString("activity_id").equals(r.param("activity_id")))) {
				rows.add(f);
			}
		}
		State.read(id(me), "show", -1);
		return Response.ok(SocialApi.page(rows, "feed_id", r.intParam("offset", 0), ShowApi::show));
	}

	private static Response create(Request r) {
		JSONObject me = r.user();
		boolean teacher = me.optInt("account_type") == TEACHER;
		List<Integer> students = teacher ? SocialApi.classStudents(r.param("student_ids"), me.optInt("class_id"))
				: List.of(me.optInt("student_id"));
		String pics = csv(r.list("pic_urls")), video = csv(r.list("video_urls"));
		int act = State.ids(r.param("bind_activities")).isEmpty() ? 0 : State.ids(r.param("bind_activities")).get(0);
		int sub = State.ids(r.param("bind_subjects")).isEmpty() ? 0 : State.ids(r.param("bind_subjects")).get(0);
		JSONObject a = State.find("activities", "activity_id", act);
		JSONObject f = State.add("feeds", "feed_id", obj("type", "show", "class_id", me.optInt("class_id"), "creator_id", id(me),
				"content", r.param("content"), "pic_urls", pics, "num_of_pic", SocialApi.count(pics), "video_urls", video,
				"subject_id", a != null ? a.optInt("subject_id") : sub, "activity_id", a != null ? act : 0, "who_like", "",
				"student_ids", csv(students), "share_in_class", r.intParam("share_in_class", 0), "created_at", State.now()));
		for (JSONObject o : State.where("accounts", "class_id", me.optInt("class_id"))) {
			if (id(o) != id(me) && sees(o, f)) {
				State.unread(id(o), "show", f.optInt("feed_id"));
			}
		}
		if (r.intParam("show_in_archive", 0) == 1) {
			for (int sid : students) {
				keep(f, sid, f.optString("content"), pics, video);
				for (JSONObject p : teacher ? SocialApi.parents(sid) : new ArrayList<JSONObject>()) {
					SocialApi.message(id(p), id(me), "show", f.optString("content"), obj("feed_id", f.optInt("feed_id"),
							"pic_urls", pics, "creator", name(id(me)), "summary", f.optString("content")));
				}
			}
		}
		return Response.ok(obj("feed_id", f.optInt("feed_id")), "发布成功");
	}

	/** Puts (or replaces) the show's entry in one student's grow record. */
	private static void keep(JSONObject f, int studentId, String content, String pics, String video) {
		unkeep(f, studentId);
		State.add("feeds", "feed_id", obj("type", "archive", "kind", "show", "class_id", f.optInt("class_id"), "student_id", studentId,
				"source_id", f.optInt("feed_id"), "creator_id", f.optInt("creator_id"), "content", content, "pic_urls", pics,
				"num_of_pic", SocialApi.count(pics), "video_urls", video, "subject_id", f.optInt("subject_id"),
				"activity_id", f.optInt("activity_id"), "created_at", State.now()));
	}

	private static void unkeep(JSONObject f, int studentId) {
		for (JSONObject a : State.where("feeds", "source_id", f.optInt("feed_id"))) {
			if (a.optInt("student_id") == studentId) {
				State.remove("feeds", "feed_id", a.optInt("feed_id"));
			}
		}
	}

	private static Response delete(Request r) {
		JSONObject me = r.user();
		JSONObject f = State.find("feeds", "feed_id", r.intParam(r.params.containsKey("show_id") ? "show_id" : "feed_id", -1));
		if (f == null || !f.optString("type").equals("show") && !record(f)) {
			throw new Server.Fail(1, "该内容不存在或已删除");
		}
		// a record: the child's parents, or the teacher who wrote it; a show: its author
		boolean ok = !record(f) ? f.optInt("creator_id") == id(me)
				: me.optInt("account_type") == PARENT ? me.optInt("student_id") == f.optInt("student_id") : f.optInt("creator_id") == id(me);
		if (!ok) {
			throw new Server.Fail(1, "只能删除自己发布的内容");
		}
		State.remove("feeds", "feed_id", f.optInt("feed_id"));
		if (f.optString("type").equals("show")) {
			State.remove("reviews", "feed_id", f.optInt("feed_id"));
		}
		return Response.ok(null, "删除成功");
	}

	private static Response reviewCreate(Request r) {
		JSONObject me = r.user();
		JSONObject f = feed(r.intParam("feed_id", -1), "show");
		JSONObject parent = r.intParam("parent_id", 0) > 0 ? State.find("reviews", "review_id", r.intParam("parent_id", 0)) : null;
		JSONObject v = State.add("reviews", "review_id", obj("feed_id", f.optInt("feed_id"), "sender_id", id(me),
				"receiver_id", parent == null ? 0 : parent.optInt("sender_id"), "content", r.param("content"), "created_at", State.now()));
		List<Integer> told = new ArrayList<>();
		for (int to : new int[] { f.optInt("creator_id"), v.optInt("receiver_id") }) {
			if (to > 0 && to != id(me) && !told.contains(to)) {
				told.add(to);
				boolean answered = parent != null && parent.optInt("sender_id") == to;
				SocialApi.message(to, id(me), "reply", v.optString("content"), obj("feed_id", f.optInt("feed_id"),
						"replied_content", answered ? parent.optString("content") : "", "pic_urls", f.optString("pic_urls"),
						"creator", name(f.optInt("creator_id")), "summary", f.optString("content"), "replied_review_id", v.optInt("review_id")));
			}
		}
		return Response.ok(obj("review", review(v)), "评论成功");
	}

	/**
	 * A parent keeps a show in the child's record (content, and pic_urls for the pictures chosen)
	 * or, with show_id alone, takes it back.
	 */
	private static Response archive(Request r) {
		JSONObject me = r.user();
		JSONObject f = feed(r.intParam("show_id", -1), "show");
		if (me.optInt("account_type") != PARENT) {
			throw new Server.Fail(1, "只有家长可以收藏到成长档案");
		}
		if (!r.params.containsKey("content")) {
			unkeep(f, me.optInt("student_id"));
			return Response.ok(null, "已取消收藏");
		}
		boolean chosen = r.params.containsKey("pic_urls");
		keep(f, me.optInt("student_id"), r.param("content"), chosen ? r.param("pic_urls") : f.optString("pic_urls"),
				chosen ? "" : f.optString("video_urls"));
		return Response.ok(null, "已收藏到成长档案");
	}

	private static Response archives(Request r) {
		JSONObject me = r.user();
		boolean one = me.optInt("account_type") == PARENT || !r.param("student_id").isEmpty();
		int sid = one ? SocialApi.studentOf(r, me) : 0;
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject a : State.rows("feeds")) {
			if (record(a) && (one ? a.optInt("student_id") == sid : a.optInt("class_id") == me.optInt("class_id"))
					&& (r.param("subject_id").isEmpty() || a.optString("subject_id").equals(r.param("subject_id")))
					&& (r.param("activity_id").isEmpty() || a.optString("activity_id").equals(r.param("activity_id")))) {
				rows.add(a);
			}
		}
		return Response.ok(SocialApi.page(rows, "feed_id", r.intParam("offset", 0), a -> {
			JSONObject show = State.find("feeds", "feed_id", a.optInt("source_id"));
			return put(put(put(put(common(a, show != null && show.optString("type").equals("show") ? show : null),
					"type", a.optString("type").equals("archive") ? a.optString("kind", "show") : a.optString("type")), "leave_type", a.optString("leave_type")),
					"leave_date", a.optString("leave_date")), "leave_period", a.optInt("leave_period"));
		}));
	}

	// ---- subjects and activities

	/** Photos and reviews of the class's shows under a label. */
	private static int[] totals(int classId, String key, int id) {
		int[] t = new int[2];
		for (JSONObject f : State.where("feeds", key, id)) {
			if (f.optString("type").equals("show") && f.optInt("class_id") == classId) {
				t[0] += f.optInt("num_of_pic");
				t[1] += State.where("reviews", "feed_id", f.optInt("feed_id")).size();
			}
		}
		return t;
	}

	private static Response subjects(Request r) {
		int cls = r.user().optInt("class_id");
		JSONArray out = new JSONArray();
		for (JSONObject s : State.where("subjects", "class_id", cls)) {
			JSONArray acts = new JSONArray();
			for (JSONObject a : State.where("activities", "subject_id", s.optInt("subject_id"))) {
				acts.put(obj("activity_id", a.optInt("activity_id"), "subject_id", s.optInt("subject_id"), "name", a.optString("name"),
						"activity_date", a.optString("activity_date"), "total_photos", totals(cls, "activity_id", a.optInt("activity_id"))[0]));
			}
			int[] t = totals(cls, "subject_id", s.optInt("subject_id"));
			out.put(obj("subject_id", s.optInt("subject_id"), "name", s.optString("name"), "begin_date", s.optString("begin_date"),
					"end_date", s.optString("end_date"), "total_activities", acts.length(), "total_photos", t[0], "total_evals", t[1],
					"activities", acts));
		}
		return Response.ok(out);
	}

	/** activity_date comes as "yyyy-M-d"; it is kept as "yyyy-MM-dd". */
	private static Response activityCreate(Request r) {
		JSONObject me = r.user();
		JSONObject s = State.find("subjects", "subject_id", r.intParam("subject_id", -1));
		if (me.optInt("account_type") != TEACHER || s == null || s.optInt("class_id") != me.optInt("class_id")) {
			throw new Server.Fail(1, "请选择本班的主题");
		}
		if (r.param("name").trim().isEmpty()) {
			throw new Server.Fail(1, "请输入活动名称");
		}
		List<Integer> d = State.ids(r.param("activity_date").replace('-', ','));
		String date = d.size() == 3 ? String.format("%04d-%02d-%02d", d.get(0), d.get(1), d.get(2)) : State.now().substring(0, 10);
		JSONObject a = State.add("activities", "activity_id", obj("subject_id", s.optInt("subject_id"), "name", r.param("name").trim(),
				"activity_date", date));
		return Response.ok(obj("activity_id", a.optInt("activity_id")), "添加成功");
	}

	private ShowApi() {
	}
}
