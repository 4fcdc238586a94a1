package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static stubserver.Response.esc;
import static stubserver.State.obj;
import static stubserver.State.put;

/**
 * Course enrolment at training organisations (benroll_*), the live classes (livevideo/*) and the
 * conference vendor's meeting servlet that the conference SDK and CreateConferActivity call
 * (http://ucpsdk.infowarelab.cn/meeting/remoteServlet, XML answers), notes/extras.md.
 *
 * Tables: orgs, course_categories / course_phases / course_growth (id 0 is the spinners' "all"
 * entry), courses {organization_id, ...}, course_signups {signup_id, course_id, account_id, name,
 * phone}, live_videos (rows as livevideo/list answers them; status 1 not started, 2 live,
 * 3 ended); the vendor's meeting_users {user_id, user_name, password, role}, meeting_confs
 * {conf_id, name, conf_password, host_id, host_name, start_time, end_time, status: 0 booked,
 * 1 running, 2 over} and the object meeting_site {siteName, siteId, hasLiveServer}.
 */
final class ExtrasApi {

	private static final int PAGE = 10;

	static void register(Server s) {
		s.v3("benroll_org/around", ExtrasApi::orgs);
		s.v3("benroll_category/list", r -> {
			r.user();
			return Response.ok(obj("categories", State.table("course_categories"), "phases", State.table("course_phases"),
					"growth", State.table("course_growth")));
		});
		s.v3("benroll_course/list", ExtrasApi::courses);
		s.v3("benroll_course/detail", r -> {
			r.user();
			JSONObject c = findCourse(r.param("course_id"));
			return Response.ok(put(course(c), "organization", State.find("orgs", "organization_id", c.optInt("organization_id"))));
		});
		s.v3("benroll_course/is_signup", r -> Response.ok(obj("is_signup", signup(r.user(), r.param("course_id")) == null ? 0 : 1)));
		s.v3("benroll_course/signup", ExtrasApi::apply);
		s.v3("benroll_course/mylist", ExtrasApi::myCourses);
		s.v3("livevideo/list", ExtrasApi::lives);
		s.v3("livevideo/save", ExtrasApi::saveLive);
		s.v3("livevideo/delete", ExtrasApi::deleteLive);
		s.host("ucpsdk.infowarelab.cn", ExtrasApi::meeting);
	}

	// ---- training organisations and courses

	/** The organisations by distance from lat/lon (when both are numbers), page by page. */
	private static Response orgs(Request r) {
		r.user();
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject o : State.rows("orgs")) {
			JSONObject row = copy(o);
			try {
				put(row, "distance", distance(Double.parseDouble(r.param("lat")), Double.parseDouble(r.param("lon")),
						Double.parseDouble(o.optString("latitude")), Double.parseDouble(o.optString("longitude"))));
			} catch (Exception e) {
				// no fix yet ("null"): nearest first is unknown, the list keeps its order
			}
			list.add(row);
		}
		list.sort((a, b) -> Double.compare(a.optDouble("distance", 0), b.optDouble("distance", 0)));
		int page = Math.max(1, r.intParam("page", 1));
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * PAGE; i < list.size() && i < page * PAGE; i++) {
			out.put(list.get(i));
		}
		return Response.ok(out);
	}

	/** Metres between two points on the earth. */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	/** An organisation's courses after the course id `offset`, filtered by the ids that are not 0. */
	private static Response courses(Request r) {
		r.user();
		int offset = r.intParam("offset", 0), org = r.intParam("org_id", 0), cat = r.intParam("category_id", 0),
				phase = r.intParam("phase_id", 0), growth = r.intParam("growth_id", 0);
		List<JSONObject> list = State.rows("courses");
		list.sort((a, b) -> a.optInt("course_id") - b.optInt("course_id"));
		JSONArray out = new JSONArray();
		for (JSONObject c : list) {
			JSONObject category = State.find("course_categories", "category_id", c.optInt("category_id"));
			if (c.optInt("course_id") > offset && (org == 0 || c.optInt("organization_id") == org)
					&& (cat == 0 || c.optInt("category_id") == cat || category != null && category.optInt("parent_id") == cat)
					&& (phase == 0 || c.optInt("phase_id") == phase) && (growth == 0 || c.optInt("growth_id") == growth)
					&& out.length() < PAGE) {
				out.put(course(c));
			}
		}
		return Response.ok(out);
	}

	private static JSONObject findCourse(String id) {
		JSONObject c = State.find("courses", "course_id", id);
		if (c == null) {
			throw new Server.Fail(1, "该课程不存在");
		}
		return c;
	}

	/** A course as the app reads it: the row plus the names of its category, phase and growth stage. */
	private static JSONObject course(JSONObject c) {
		JSONObject out = copy(c);
		put(out, "category_name", name("course_categories", "category_id", c.optInt("category_id")));
		put(out, "phase_name", name("course_phases", "phase_id", c.optInt("phase_id")));
		put(out, "growth_name", name("course_growth", "growth_id", c.optInt("growth_id")));
		return out;
	}

	private static JSONObject copy(JSONObject o) {
		try {
			return new JSONObject(o.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String name(String table, String key, int id) {
		JSONObject o = State.find(table, key, id);
		return o == null ? "" : o.optString("name");
	}

	private static JSONObject signup(JSONObject user, String courseId) {
		for (JSONObject s : State.where("course_signups", "account_id", user.optInt("account_id"))) {
			if (s.optString("course_id").equals(courseId)) {
				return s;
			}
		}
		return null;
	}

	private static Response apply(Request r) {
		JSONObject a = r.user(), c = findCourse(r.param("course_id"));
		if (signup(a, r.param("course_id")) != null) {
			return Response.fail(1, "您已报名该课程");
		}
		if (c.optInt("limited_students") > 0 && State.where("course_signups", "course_id", c.optInt("course_id")).size() >= c.optInt("limited_students")) {
			return Response.fail(1, "该课程名额已满");
		}
		State.add("course_signups", "signup_id", obj("course_id", c.optInt("course_id"), "account_id", a.optInt("account_id"),
				"name", r.param("name"), "phone", r.param("phone"), "created_at", State.now()));
		return Response.ok(null, "报名成功，机构会尽快与您联系");
	}

	/** The courses this account applied for, newest application first. */
	private static Response myCourses(Request r) {
		List<JSONObject> mine = State.where("course_signups", "account_id", r.user().optInt("account_id"));
		mine.sort((a, b) -> b.optInt("signup_id") - a.optInt("signup_id"));
		JSONArray out = new JSONArray();
		for (JSONObject s : mine) {
			JSONObject c = State.find("courses", "course_id", s.optInt("course_id"));
			if (c != null) {
				out.put(obj("signup_id", s.optInt("signup_id"), "created_at", s.optString("created_at"), "course", course(c)));
			}
		}
		return Response.ok(out);
	}

	// ---- live classes

	/** The school's live classes this account may see (its class's or public ones), newest first, after `offset`. */
	private static Response lives(Request r) {
		JSONObject a = r.user();
		int offset = r.intParam("offset", 0);
		List<JSONObject> list = State.where("live_videos", "school_id", a.optInt("school_id"));
		list.sort((x, y) -> y.optInt("live_video_id") - x.optInt("live_video_id"));
		JSONArray out = new JSONArray();
		for (JSONObject l : list) {
			boolean visible = a.optInt("account_type") == 0 || l.optInt("is_public") == 1 || l.optInt("class_id") == a.optInt("class_id");
			if (visible && (offset <= 0 || l.optInt("live_video_id") < offset) && out.length() < PAGE) {
				out.put(l);
			}
		}
		return Response.ok(out);
	}

	/** Schedules a class (name, play_on, start_time, end_time, conference_id) or, with live_video_id, sets its status. */
	private static Response saveLive(Request r) {
		JSONObject a = r.user();
		if (!r.param("live_video_id").isEmpty()) {
			JSONObject l = live(a, r.param("live_video_id"));
			int status = r.intParam("status", l.optInt("status"));
			put(l, "status", status);
			JSONObject conf = State.find("meeting_confs", "conf_id", l.optString("conference_id"));
			if (conf != null && status >= 2) {
				// live: the host started it at the vendor; ended: the host has left, the conference is over
				put(conf, "status", status - 1);
			}
			return Response.ok(l);
		}
		if (a.optInt("account_type") != 1) {
			return Response.fail(1, "只有老师可以创建直播课堂");
		}
		if (r.param("name").trim().isEmpty() || r.param("conference_id").isEmpty()) {
			return Response.fail(1, "请填写直播名称");
		}
		JSONObject l = State.add("live_videos", "live_video_id", obj("conference_id", r.param("conference_id"),
				"name", r.param("name").trim(), "play_on", r.param("play_on"), "start_time", r.param("start_time"),
				"end_time", r.param("end_time"), "status", 1, "is_public", 0, "class_id", a.optInt("class_id"),
				"school_id", a.optInt("school_id"), "creator_id", a.optInt("account_id"), "creator", a.optString("name"),
				"created_at", State.now()));
		return Response.ok(l, "直播课堂已创建");
	}

	private static Response deleteLive(Request r) {
		JSONObject l = live(r.user(), r.param("live_video_id"));
		State.remove("live_videos", "live_video_id", l.optInt("live_video_id"));
		return Response.ok(null, "已删除");
	}

	/** A live class that this account created. */
	private static JSONObject live(JSONObject a, String id) {
		JSONObject l = State.find("live_videos", "live_video_id", id);
		if (l == null) {
			throw new Server.Fail(1, "该直播课堂不存在");
		}
		if (l.optInt("creator_id") != a.optInt("account_id")) {
			throw new Server.Fail(1, "只能操作自己创建的直播课堂");
		}
		return l;
	}

	// ---- the conference vendor's meeting servlet

	private static Response meeting(Request r) {
		if (!r.path.equals("meeting/remoteServlet")) {
			return Response.text(404, "not found: " + r.path);
		}
		JSONObject site = State.object("meeting_site");
		StringBuilder x = new StringBuilder();
		switch (r.param("funcName")) {
		case "getSiteName":
			el(x, "return", "0", "siteName", site.optString("siteName"), "siteId", site.optString("siteId"),
					"hasLiveServer", site.optString("hasLiveServer"));
			break;
		case "checkUser": {
			JSONObject u = State.find("meeting_users", "user_name", r.param("userName"));
			if (u == null || !u.optString("password").equals(r.param("password"))) {
				el(x, "return", "-1", "message", "用户名或密码错误");
			} else {
				el(x, "return", "0", "userId", u.optString("user_id"), "userName", u.optString("user_name"),
						"createConfRole", u.optString("role"));
			}
			break;
		}
		case "getConfListByCondition":
			el(x, "return", "0");
			x.append("<conferences>");
			if (r.param("siteName").isEmpty() || r.param("siteName").equals(site.optString("siteName"))) {
				for (JSONObject c : State.rows("meeting_confs")) {
					conference(x, c);
				}
			}
			x.append("</conferences>");
			break;
		case "getConf":
			getConf(r, x);
			break;
		case "startConf":
			el(x, "return", startConf(r));
			break;
		default:
			el(x, "return", "-1", "message", "unknown funcName");
		}
		return Response.bytes("text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + x
				+ "</response>").getBytes(StandardCharsets.UTF_8));
	}

	/** Books a conference for a host (userId as checkUser answered it): status 0 until startConf. */
	private static void getConf(Request r, StringBuilder x) {
		JSONObject u = State.find("meeting_users", "user_id", r.param("userId"));
		if (u == null || !u.optString("role").contains("meeting.role.init.host;")) {
			el(x, "return", "-1", "message", "no right to create conference");
			return;
		}
		int id = 35010001;
		for (JSONObject c : State.rows("meeting_confs")) {
			id = Math.max(id, c.optInt("conf_id") + 1);
		}
		State.table("meeting_confs").put(obj("conf_id", id, "name", r.param("conferenceName"),
				"conf_password", r.param("confPassword"), "host_id", u.optInt("user_id"), "host_name", u.optString("user_name"),
				"start_time", r.param("startTime"), "end_time", r.param("endTime"), "status", 0,
				"max_amount", r.intParam("maxAmount", 0), "attendees", r.param("attendees")));
		el(x, "return", "0", "confId", String.valueOf(id));
	}

	/** "0" started (again), "-10" over, "-18" booked time passed, "-1" not the host, wrong password or no such conference. */
	private static String startConf(Request r) {
		JSONObject c = State.find("meeting_confs", "conf_id", r.param("confId"));
		if (c == null || !c.optString("host_id").equals(r.param("userId"))
				|| !c.optString("conf_password").equals(r.param("confPassword"))) {
			return "-1";
		}
		if (c.optInt("status") == 2) {
			return "-10";
		}
		Date end = time(c.optString("end_time"));
		if (c.optInt("status") == 0 && end != null && end.before(new Date())) {
			return "-18";
		}
		put(c, "status", 1);
		return "0";
	}

	private static void conference(StringBuilder x, JSONObject c) {
		x.append("<conference>");
		String host = c.optString("host_name");
		el(x, "id", c.optString("conf_id"), "name", c.optString("name"), "confPassword", c.optString("conf_password"),
				"startTime", c.optString("start_time"), "endTime", c.optString("end_time"), "status", c.optString("status"),
				"confType", "0", "hostName", host, "creatorName", host, "hostDisplayName", host,
				"hostID", c.optString("host_id"), "creatorID", c.optString("host_id"), "needLogin", "0");
		Date start = time(c.optString("start_time")), end = time(c.optString("end_time"));
		if (start != null && end != null) {
			el(x, "duration", String.valueOf((end.getTime() - start.getTime()) / 60000));
		}
		x.append("</conference>");
	}

	/** Appends <name>value</name> for each name, value pair; an empty value is left out (the app's parsers read numbers from every element). */
	private static void el(StringBuilder x, String... kv) {
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (!kv[i + 1].isEmpty()) {
				x.append('<').append(kv[i]).append('>').append(esc(kv[i + 1])).append("</").append(kv[i]).append('>');
			}
		}
	}

	/** "yyyy-MM-dd HH:mm[:ss[.SSS]]", or null. */
	private static Date time(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s);
		} catch (Exception e) {
			return null;
		}
	}

	private ExtrasApi() {
	}
}
