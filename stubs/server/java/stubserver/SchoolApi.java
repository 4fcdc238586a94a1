package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.State.obj;
import static stubserver.State.put;

/**
 * Attendance (roll calls, punch logs, leave requests), school notices and the Q&A tips
 * (notes/school.md); tasks and points are in TaskApi. Seed: stubs/server/seed-school.json, whose
 * dates are written relative to today ("{d-1}" is yesterday) and filled in by prepare().
 *
 * Tables: checkrolls {checkroll_id, student_id, class_id, attendance_date, status (1 present,
 * 2 sick, 3 casual), memo, account_id}; punchlogs {punch_log_id, student_id, punched_at, puncher,
 * puncher_id, card_no, card_type, scan_info}; leaves {leave_id, student_id, class_id, account_id,
 * leave_date, leave_type, leave_period, content, created_at}; notices are feeds of type "news"
 * {feed_id, class_id (0 = the whole school), school_id, creator_id, title, content, pic_urls,
 * num_of_pic, style ("html" opens the page), require_receipt, created_at}; news_reads {news_id,
 * account_id, read_at}; qa_posts (rows as qa/list answers them).
 */
final class SchoolApi {

	static final int TEACHER = 1, PARENT = 2, PAGE = 10;
	private static final String[] STATUS = { "未点名", "已到园", "病假", "事假" };
	private static final Pattern REL_DATE = Pattern.compile("\\{d([+-]\\d+)\\}");

	static void register(Server s) {
		on(s, "tc_checkroll/daily_list", SchoolApi::dailyList);
		on(s, "tc_checkroll/submit_memo", SchoolApi::submitRoll);
		on(s, "tc_leave/list", SchoolApi::leaveList);
		on(s, "pr_leave/create", SchoolApi::createLeave);
		on(s, "checkroll/monthly_info", r -> Response.ok(month(r, r.param("student_id"))));
		on(s, "pr_checkroll/monthly_list", r -> Response.ok(month(r, "")));
		on(s, "image/punch/", SchoolApi::punchPhoto);
		on(s, "news/list", SchoolApi::newsList);
		on(s, "tc_news/detail", SchoolApi::newsDetail);
		on(s, "pr_news/detail", SchoolApi::newsDetail);
		on(s, "tc_news/create", SchoolApi::createNews);
		on(s, "tc_news/reminder", SchoolApi::remindNews);
		on(s, "tc_news/delete", SchoolApi::deleteNews);
		on(s, "html/news_detail/", SchoolApi::newsPage);
		on(s, "qa/list", r -> {
			r.user();
			return Response.ok(page(State.rows("qa_posts"), "post_id", r.param("offset"), true, p -> p));
		});
		on(s, "html/qa_detail/", SchoolApi::qaPage);
		// BabyHelperDetailActivity (started by nothing) opens prefix2 + "html/qa_detail/<id>", without _id_.
		s.route("api2/html/qa_detail/", r -> {
			prepare();
			return qaPage(r);
		});
		TaskApi.register(s);
	}

	/** Registers a prefix3 path whose handler first fills in the seed's relative dates. */
	static void on(Server s, String path, Server.Handler h) {
		s.v3(path, r -> {
			prepare();
			return h.handle(r);
		});
	}

	/**
	 * Once per loaded seed (State.reset should call it last): replaces "{d-N}" / "{d+N}" in every
	 * string of the seed with the date N days before / after today, so seeded days stay recent.
	 */
	static void prepare() {
		if (State.object("seed_dates").optBoolean("prepared")) {
			return;
		}
		put(State.object("seed_dates"), "prepared", true);
		fill(State.db);
	}

	private static Object fill(Object v) {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			for (Iterator<String> it = o.keys(); it.hasNext(); ) {
				String k = it.next();
				put(o, k, fill(o.opt(k)));
			}
		} else if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			for (int i = 0; i < a.length(); i++) {
				try {
					a.put(i, fill(a.opt(i)));
				} catch (org.json.JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		} else if (v instanceof String && ((String) v).contains("{d")) {
			Matcher m = REL_DATE.matcher((String) v);
			StringBuffer out = new StringBuffer();
			while (m.find()) {
				m.appendReplacement(out, day(Integer.parseInt(m.group(1))));
			}
			m.appendTail(out);
			return out.toString();
		}
		return v;
	}

	// ---- attendance

	private static Response dailyList(Request r) {
		JSONObject me = r.user();
		String date = date(r.param("attd_date"));
		int klass = me.optInt("class_id");
		JSONArray rolls = new JSONArray();
		boolean taken = false;
		for (JSONObject st : State.where("students", "class_id", klass)) {
			int sid = st.optInt("student_id");
			JSONObject roll = roll(sid, date);
			taken |= roll != null;
			int status = roll != null ? roll.optInt("status") : 0;
			if (roll == null) {
				// Not called yet: a leave asked for that day marks the child sick or casual.
				for (JSONObject l : State.where("leaves", "student_id", sid)) {
					if (l.optString("leave_date").equals(date)) {
						status = l.optString("leave_type").equals("casual") ? 3 : 2;
					}
				}
			}
			rolls.put(obj("student_id", sid, "student", st.optString("name"), "attendance_date", date,
					"memo", roll == null ? "" : roll.optString("memo"), "status", status, "punchlogs", punches(sid, date)));
		}
		return Response.ok(obj("checkroll_status", taken ? 1 : 0, "checkrolls", rolls));
	}

	/** Saves the roll of the day (attd_date, "" = today); parents hear of a new or changed status. */
	private static Response submitRoll(Request r) {
		JSONObject me = r.user();
		String date = date(r.param("attd_date"));
		List<JSONObject> rows = new ArrayList<>();
		for (int i = 0; r.params.containsKey("students[" + i + "][student_id]"); i++) {
			String p = "students[" + i + "]";
			JSONObject st = State.student(r.intParam(p + "[student_id]", -1));
			int status = r.intParam(p + "[status]", 0);
			if (st == null || st.optInt("class_id") != me.optInt("class_id")) {
				throw new Server.Fail(1, "学生不在本班");
			}
			if (status < 1 || status > 3) {
				throw new Server.Fail(1, "请为每位学生选择出勤状态");
			}
			rows.add(obj("student", st, "status", status, "memo", r.param(p + "[memo]")));
		}
		if (rows.isEmpty()) {
			throw new Server.Fail(1, "没有要提交的学生");
		}
		for (JSONObject row : rows) {
			JSONObject st = row.optJSONObject("student");
			int sid = st.optInt("student_id"), status = row.optInt("status");
			JSONObject roll = roll(sid, date);
			boolean changed = roll == null || roll.optInt("status") != status;
			if (roll == null) {
				roll = State.add("checkrolls", "checkroll_id", obj("student_id", sid, "class_id", st.optInt("class_id"),
						"attendance_date", date));
			}
			put(roll, "status", status);
			put(roll, "memo", row.optString("memo"));
			put(roll, "account_id", me.optInt("account_id"));
			if (changed) {
				for (JSONObject a : parents(sid)) {
					PushSocket.push(a.optInt("account_id"), "考勤通知", st.optString("name") + " " + date + " " + STATUS[status]
							+ (row.optString("memo").isEmpty() ? "" : "（" + row.optString("memo") + "）"));
				}
			}
		}
		return Response.ok(null, "点名已提交");
	}

	private static Response leaveList(Request r) {
		JSONObject me = r.user();
		List<JSONObject> list = State.where("leaves", "class_id", me.optInt("class_id"));
		list.sort(Comparator.comparing((JSONObject l) -> l.optString("leave_date")).thenComparing(l -> l.optInt("leave_id")).reversed());
		JSONArray out = new JSONArray();
		for (JSONObject l : list) {
			JSONObject a = State.account(l.optInt("account_id"));
			out.put(obj("leave_id", l.optInt("leave_id"), "student_id", l.optInt("student_id"),
					"leave_period", l.optInt("leave_period"), "content", l.optString("content"),
					"creator", a == null ? "" : a.optString("name"), "leave_type", l.optString("leave_type"),
					"leave_date", l.optString("leave_date"), "created_at", l.optString("created_at")));
		}
		return Response.ok(out);
	}

	/** A parent asks leave for the child; the class's teachers see it under their "leave" badge. */
	private static Response createLeave(Request r) {
		JSONObject me = r.user();
		JSONObject st = State.student(me.optInt("student_id"));
		if (me.optInt("account_type") != PARENT || st == null) {
			throw new Server.Fail(1, "只有家长可以请假");
		}
		String type = r.param("leave_type"), date = date(r.param("leave_date"));
		int period = r.intParam("leave_period", 0);
		if (!type.equals("sick") && !type.equals("casual")) {
			throw new Server.Fail(1, "请选择请假类型");
		}
		if (period < 1 || period > 3) {
			throw new Server.Fail(1, "请选择请假时间");
		}
		if (r.param("content").trim().isEmpty()) {
			throw new Server.Fail(1, "请填写请假说明");
		}
		JSONObject l = State.add("leaves", "leave_id", obj("student_id", st.optInt("student_id"),
				"class_id", st.optInt("class_id"), "account_id", me.optInt("account_id"), "leave_date", date,
				"leave_type", type, "leave_period", period, "content", r.param("content").trim(), "created_at", State.now()));
		for (JSONObject t : teachers(st.optInt("class_id"))) {
			State.unread(t.optInt("account_id"), "leave", l.optInt("leave_id"));
		}
		// The child's grow record lists leaves too (ShowApi's show/archives).
		State.add("feeds", "feed_id", obj("type", "leave", "creator_id", me.optInt("account_id"),
				"class_id", st.optInt("class_id"), "school_id", me.optInt("school_id"), "student_id", st.optInt("student_id"),
				"content", l.optString("content"), "leave_type", type, "leave_date", date, "leave_period", period,
				"pic_urls", "", "num_of_pic", 0, "video_urls", "", "who_like", "", "created_at", l.optString("created_at")));
		return Response.ok(null, "请假申请已提交");
	}

	/** One child's month (attd_year, attd_month 1-based; default this month): the days with a roll call or a punch. */
	private static JSONObject month(Request r, String studentParam) {
		JSONObject me = r.user();
		int sid = studentParam.isEmpty() ? me.optInt("student_id") : Integer.parseInt(studentParam.trim());
		JSONObject st = State.student(sid);
		if (st == null || (me.optInt("account_type") == PARENT ? me.optInt("student_id") != sid
				: st.optInt("class_id") != me.optInt("class_id"))) {
			throw new Server.Fail(1, "无权查看该学生的考勤");
		}
		Calendar now = Calendar.getInstance();
		String prefix = String.format("%04d-%02d-", r.intParam("attd_year", now.get(Calendar.YEAR)),
				r.intParam("attd_month", now.get(Calendar.MONTH) + 1));
		TreeSet<String> days = new TreeSet<>();
		for (JSONObject c : State.where("checkrolls", "student_id", sid)) {
			days.add(c.optString("attendance_date"));
		}
		for (JSONObject p : State.where("punchlogs", "student_id", sid)) {
			days.add(p.optString("punched_at").substring(0, 10));
		}
		int[] count = new int[4];
		JSONArray list = new JSONArray();
		for (String d : days) {
			if (d.startsWith(prefix)) {
				JSONObject roll = roll(sid, d);
				int status = roll == null ? 0 : roll.optInt("status");
				count[status]++;
				list.put(obj("attendance_date", d, "memo", roll == null ? "" : roll.optString("memo"), "status", status,
						"punchlogs", punches(sid, d)));
			}
		}
		return obj("summary", obj("num_of_normal", count[1], "num_of_sick", count[2], "num_of_casual", count[3],
				"total_nums", count[1] + count[2] + count[3]), "list", list);
	}

	private static JSONObject roll(int studentId, String date) {
		for (JSONObject c : State.where("checkrolls", "student_id", studentId)) {
			if (c.optString("attendance_date").equals(date)) {
				return c;
			}
		}
		return null;
	}

	/** The child's punches of the day; url is the photo the machine took, served by image/punch/. */
	private static JSONArray punches(int studentId, String date) {
		List<JSONObject> list = State.where("punchlogs", "student_id", studentId);
		list.sort(Comparator.comparing(p -> p.optString("punched_at")));
		JSONArray out = new JSONArray();
		for (JSONObject p : list) {
			if (p.optString("punched_at").startsWith(date)) {
				int id = p.optInt("punch_log_id");
				out.put(obj("punch_log_id", id, "puncher", p.optString("puncher"), "puncher_id", p.optInt("puncher_id"),
						"punched_at", p.optString("punched_at"), "scan_info", p.optString("scan_info"),
						"card_no", p.optString("card_no"), "card_type", p.optString("card_type"),
						"filename", "punch_" + id + ".jpg", "url", Server.V3 + "image/punch/" + id + ".jpg"));
			}
		}
		return out;
	}

	private static Response punchPhoto(Request r) {
		List<Integer> n = State.ids(r.rest.replaceAll("\\D+", ","));
		int id = n.isEmpty() ? 0 : n.get(0);
		if (State.find("punchlogs", "punch_log_id", id) == null) {
			return Response.text(404, "no such punch");
		}
		byte[] b = State.files.get("punch/" + id);
		return b != null ? Response.bytes("image/jpeg", b)
				: Response.bytes("image/png", Response.png(320, 240, new int[] { 0x9ecae1, 0xfdae6b, 0xa1d99b }[id % 3]));
	}

	// ---- notices

	private static Response newsList(Request r) {
		JSONObject me = r.user();
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject f : State.where("feeds", "type", "news")) {
			if (seesNews(me, f)) {
				list.add(f);
			}
		}
		return Response.ok(page(list, "feed_id", r.param("offset"), true, f -> {
			JSONObject o = news(f);
			// the row shows an html notice's text; its page is the detail
			put(o, "content", f.optString("content").replaceAll("<[^>]*>", ""));
			put(o, "unread", f.optInt("creator_id") != me.optInt("account_id") && !hasRead(f.optInt("feed_id"), me.optInt("account_id")) ? 1 : 0);
			return o;
		}));
	}

	/** Opening a notice marks it read for the account; a teacher also sees which children's families have not read it. */
	private static Response newsDetail(Request r) {
		JSONObject me = r.user();
		JSONObject f = notice(me, r.param("news_id"));
		markRead(me, f);
		JSONObject d = news(f);
		put(d, "creator_id", f.optInt("creator_id"));
		put(d, "require_receipt", f.optInt("require_receipt"));
		if (me.optInt("account_type") == TEACHER && f.optInt("require_receipt") == 1) {
			JSONArray unread = new JSONArray();
			for (JSONObject st : unreadStudents(f)) {
				unread.put(obj("student_id", st.optInt("student_id"), "name", st.optString("name")));
			}
			put(d, "news_who_unread", unread);
		}
		return Response.ok(d);
	}

	/** A teacher's notice for the class: unread for its families and the other teachers; parents get a push. */
	private static Response createNews(Request r) {
		JSONObject me = r.user();
		if (me.optInt("account_type") != TEACHER) {
			throw new Server.Fail(1, "只有老师可以发布通知");
		}
		if (r.param("title").trim().isEmpty() && r.param("content").trim().isEmpty()) {
			throw new Server.Fail(1, "通知内容不能为空");
		}
		List<String> pics = r.list("pic_urls");
		JSONObject f = State.add("feeds", "feed_id", obj("type", "news", "style", "text", "class_id", me.optInt("class_id"),
				"school_id", me.optInt("school_id"), "creator_id", me.optInt("account_id"), "title", r.param("title").trim(),
				"content", r.param("content"), "pic_urls", String.join(",", pics), "num_of_pic", pics.size(),
				"require_receipt", r.intParam("require_receipt", 0), "is_important", 0, "who_like", "", "created_at", State.now()));
		for (JSONObject a : audience(f)) {
			if (a.optInt("account_id") != me.optInt("account_id")) {
				State.unread(a.optInt("account_id"), "news", f.optInt("feed_id"));
				if (a.optInt("account_type") == PARENT) {
					PushSocket.push(a.optInt("account_id"), "家园通知", f.optString("title").isEmpty() ? f.optString("content") : f.optString("title"));
				}
			}
		}
		return Response.ok(obj("feed_id", f.optInt("feed_id")), "通知已发布");
	}

	/** Reminds, in their inbox, the parents of the children whose families have not read the notice. */
	private static Response remindNews(Request r) {
		JSONObject me = r.user();
		JSONObject f = notice(me, r.param("news_id"));
		int n = 0;
		for (JSONObject st : unreadStudents(f)) {
			for (JSONObject a : parents(st.optInt("student_id"))) {
				inbox(a.optInt("account_id"), me, "news_reminder", "请查看通知：" + f.optString("title"),
						obj("feed_id", f.optInt("feed_id"), "creator", name(f.optInt("creator_id")), "summary", f.optString("title"),
								"pic_urls", f.optString("pic_urls")));
				n++;
			}
		}
		return Response.ok(null, n == 0 ? "所有家长都已阅读" : "已提醒" + n + "位家长");
	}

	private static Response deleteNews(Request r) {
		JSONObject me = r.user();
		JSONObject f = notice(me, r.param("news_id"));
		if (f.optInt("creator_id") != me.optInt("account_id")) {
			throw new Server.Fail(1, "只能删除自己发布的通知");
		}
		State.remove("feeds", "feed_id", f.optInt("feed_id"));
		State.remove("news_reads", "news_id", f.optInt("feed_id"));
		dropUnread("news", f.optInt("feed_id"));
		return Response.ok(null, "删除成功");
	}

	/** html/news_detail/<id>?_id_=: the page of an html-style notice; reading it marks it read. */
	private static Response newsPage(Request r) {
		JSONObject me = r.user();
		JSONObject f = notice(me, r.rest.replaceAll("\\D.*$", ""));
		markRead(me, f);
		StringBuilder b = new StringBuilder("<h3>").append(Response.esc(f.optString("title"))).append("</h3><p style=\"color:#888\">")
				.append(Response.esc(name(f.optInt("creator_id")))).append("　").append(Response.esc(f.optString("created_at")))
				.append("</p><div>").append(f.optString("style").equals("html") ? f.optString("content")
						: Response.esc(f.optString("content")).replace("\n", "<br>")).append("</div>");
		for (String key : f.optString("pic_urls").split(",")) {
			if (key.length() >= 10) {
				b.append("<p><img style=\"max-width:100%\" src=\"").append(media(key)).append("\"></p>");
			}
		}
		return Response.page(f.optString("title"), b.toString());
	}

	private static JSONObject news(JSONObject f) {
		return obj("feed_id", f.optInt("feed_id"), "title", f.optString("title"), "content", f.optString("content"),
				"pic_urls", f.optString("pic_urls"), "num_of_pic", f.optInt("num_of_pic"), "created_at", f.optString("created_at"),
				"creator", name(f.optInt("creator_id")), "style", f.optString("style"));
	}

	private static JSONObject notice(JSONObject me, String id) {
		JSONObject f = State.find("feeds", "feed_id", id.trim());
		if (f == null || !f.optString("type").equals("news") || !seesNews(me, f)) {
			throw new Server.Fail(1, "该通知不存在或已被删除");
		}
		return f;
	}

	private static boolean seesNews(JSONObject a, JSONObject f) {
		return f.optInt("school_id") == a.optInt("school_id") && (f.optInt("class_id") == 0 || f.optInt("class_id") == a.optInt("class_id")
				|| f.optInt("creator_id") == a.optInt("account_id"));
	}

	/** The teachers and parents a notice is for. */
	private static List<JSONObject> audience(JSONObject f) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject a : State.where("accounts", "school_id", f.optInt("school_id"))) {
			int type = a.optInt("account_type");
			if ((type == TEACHER || type == PARENT) && seesNews(a, f)) {
				out.add(a);
			}
		}
		return out;
	}

	private static boolean hasRead(int newsId, int accountId) {
		for (JSONObject r : State.where("news_reads", "news_id", newsId)) {
			if (r.optInt("account_id") == accountId) {
				return true;
			}
		}
		return false;
	}

	private static void markRead(JSONObject me, JSONObject f) {
		int id = me.optInt("account_id"), feed = f.optInt("feed_id");
		if (!hasRead(feed, id) && id != f.optInt("creator_id")) {
			State.table("news_reads").put(obj("news_id", feed, "account_id", id, "read_at", State.now()));
		}
		State.read(id, "news", feed);
	}

	/** The children of the notice's classes none of whose parents has read it. */
	private static List<JSONObject> unreadStudents(JSONObject f) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject st : State.rows("students")) {
			JSONObject klass = State.klass(st.optInt("class_id"));
			if (klass == null || klass.optInt("school_id") != f.optInt("school_id")
					|| (f.optInt("class_id") != 0 && f.optInt("class_id") != st.optInt("class_id"))) {
				continue;
			}
			boolean read = false;
			for (JSONObject a : parents(st.optInt("student_id"))) {
				read |= hasRead(f.optInt("feed_id"), a.optInt("account_id"));
			}
			if (!read) {
				out.add(st);
			}
		}
		return out;
	}

	// ---- Q&A

	private static Response qaPage(Request r) {
		JSONObject p = State.find("qa_posts", "post_id", r.rest.replaceAll("\\D.*$", ""));
		if (p == null) {
			return Response.text(404, "no such post");
		}
		return Response.page(p.optString("title"), "<h3>" + Response.esc(p.optString("title")) + "</h3><p style=\"color:#888\">"
				+ Response.esc(p.optString("creator")) + "　" + Response.esc(p.optString("created_at")) + "</p><div>"
				+ Response.esc(p.optString("content")).replace("\n", "<br>") + "</div>");
	}

	// ---- shared helpers (TaskApi uses them too)

	/** "yyyy-MM-dd" of today plus offset days. */
	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** A "yyyy-MM-dd" parameter; empty means today. */
	static String date(String s) {
		if (s.trim().isEmpty()) {
			return day(0);
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			f.setLenient(false);
			return f.format(f.parse(s.trim()));
		} catch (ParseException e) {
			throw new Server.Fail(1, "日期格式不正确");
		}
	}

	static List<JSONObject> parents(int studentId) {
		return State.where("accounts", "student_id", studentId);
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

	static String name(int accountId) {
		JSONObject a = State.account(accountId);
		return a == null ? "" : a.optString("name");
	}

	/** Rows by id, newest first (or oldest first), after the offset id, one page of them mapped. */
	static JSONArray page(List<JSONObject> rows, String idKey, String offset, boolean newestFirst, Function<JSONObject, JSONObject> map) {
		int after = offset.trim().matches("\\d+") ? Integer.parseInt(offset.trim()) : 0;
		List<JSONObject> list = new ArrayList<>(rows);
		list.sort(Comparator.comparingInt(o -> newestFirst ? -o.optInt(idKey) : o.optInt(idKey)));
		JSONArray out = new JSONArray();
		for (JSONObject o : list) {
			int id = o.optInt(idKey);
			if (out.length() < PAGE && (after == 0 || (newestFirst ? id < after : id > after))) {
				out.put(map.apply(o));
			}
		}
		return out;
	}

	/** A message in the account's inbox (message/list), unread under "msg". */
	static void inbox(int to, JSONObject sender, String type, String content, JSONObject extra) {
		JSONObject m = State.add("messages", "message_id", obj("account_id", to, "sender_id", sender.optInt("account_id"),
				"sender", sender.optString("name"), "created_at", State.now(), "content", content, "type", type,
				"extra_info", extra.toString()));
		State.unread(to, "msg", m.optInt("message_id"));
	}

	/** Drops an item's unread marks for every account. */
	static void dropUnread(String code, int itemId) {
		JSONArray t = State.table("unread");
		for (int i = t.length() - 1; i >= 0; i--) {
			if (t.optJSONObject(i).optString("code").equals(code) && t.optJSONObject(i).optInt("item_id") == itemId) {
				t.remove(i);
			}
		}
	}

	/** The address of a stored picture key, as the app's getMediaString builds it in local mode. */
	static String media(String key) {
		return Server.BASE + "media/" + key.substring(0, 2) + "/" + key.substring(2, 4) + "/" + key.substring(4, 6) + "/"
				+ key.substring(6, 8) + "/" + key.substring(8, 10) + "/" + key;
	}

	private SchoolApi() {
	}
}
