package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's data, in memory. reset() loads stubs/server/seed.json (relative to the working
 * directory, the project root): a JSON object of named tables (arrays of row objects) plus a few
 * objects (settings, version, alipay). Handlers read and change rows in place; a table that the
 * seed lacks starts empty. Every handler runs while holding State.class, so no further locking.
 *
 * Tables shared between areas (rows as the app reads them, ids as ints):
 *   schools, classes, students, accounts (account_type 0 manager, 1 teacher, 2 parent);
 *   feeds: news, show and archive posts {feed_id, type, creator_id, class_id, pic_urls, num_of_pic, who_like (CSV)};
 *   reviews {review_id, feed_id, sender_id, ...}; dialogs {sender_id, ...};
 *   messages: one row per recipient {message_id, account_id, sender_id, sender, created_at, content, type, extra_info};
 *   unread {account_id, code, item_id}: what notif/ping counts per code (a menu code, "msg", "dialog").
 */
public final class State {

	static final String SEED = "stubs/server/seed.json";

	static JSONObject db = new JSONObject();
	/** Stored uploads by key, e.g. "avatar/1001". */
	public static final Map<String, byte[]> files = new HashMap<>();
	public static final Set<Integer> signedIn = new HashSet<>();
	/** The app_version each account signed in with. */
	static final Map<Integer, Integer> appVersions = new HashMap<>();
	/** phone -> the code app/forgot_password sent. */
	static final Map<String, String> resetCodes = new HashMap<>();

	public static synchronized void reset() {
		try {
			db = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
			// Each area's seed-<area>.json: its tables are appended to, its objects replace.
			try (DirectoryStream<Path> areas = Files.newDirectoryStream(Paths.get(SEED).getParent(), "seed-*.json")) {
				for (Path area : areas) {
					JSONObject more = new JSONObject(new String(Files.readAllBytes(area), StandardCharsets.UTF_8));
					for (String name : more.keySet()) {
						JSONArray rows = more.optJSONArray(name);
						if (rows == null) {
							put(db, name, more.get(name));
						} else {
							for (int i = 0; i < rows.length(); i++) {
								table(name).put(rows.get(i));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot load " + Paths.get(SEED).toAbsolutePath(), e);
		}
		SchoolApi.prepare();
		files.clear();
		signedIn.clear();
		appVersions.clear();
		resetCodes.clear();
	}

	/** A table of rows; created empty when missing. */
	public static JSONArray table(String name) {
		JSONArray t = db.optJSONArray(name);
		if (t == null) {
			t = new JSONArray();
			put(db, name, t);
		}
		return t;
	}

	/** A seeded object (settings, version, ...); created empty when missing. */
	public static JSONObject object(String name) {
		JSONObject o = db.optJSONObject(name);
		if (o == null) {
			o = new JSONObject();
			put(db, name, o);
		}
		return o;
	}

	public static List<JSONObject> rows(String table) {
		List<JSONObject> out = new ArrayList<>();
		JSONArray t = table(table);
		for (int i = 0; i < t.length(); i++) {
			out.add(t.optJSONObject(i));
		}
		return out;
	}

	/** Rows whose key equals value (compared as text, so 5 matches "5"). */
	public static List<JSONObject> where(String table, String key, Object value) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : rows(table)) {
			if (String.valueOf(o.opt(key)).equals(String.valueOf(value))) {
				out.add(o);
			}
		}
		return out;
	}

	public static JSONObject find(String table, String key, Object value) {
		List<JSONObject> l = where(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Appends row, giving it idKey = the highest id so far + 1; returns row. */
	public static JSONObject add(String table, String idKey, JSONObject row) {
		int max = 0;
		for (JSONObject o : rows(table)) {
			max = Math.max(max, o.optInt(idKey));
		}
		put(row, idKey, max + 1);
		table(table).put(row);
		return row;
	}

	/** Removes every row whose key equals value; returns how many. */
	public static int remove(String table, String key, Object value) {
		JSONArray t = table(table);
		int n = 0;
		for (int i = t.length() - 1; i >= 0; i--) {
			if (String.valueOf(t.optJSONObject(i).opt(key)).equals(String.valueOf(value))) {
				t.remove(i);
				n++;
			}
		}
		return n;
	}

	public static JSONObject account(int id) {
		return find("accounts", "account_id", id);
	}

	public static JSONObject student(int id) {
		return find("students", "student_id", id);
	}

	public static JSONObject klass(int id) {
		return find("classes", "class_id", id);
	}

	public static JSONObject school(int id) {
		return find("schools", "school_id", id);
	}

	/** Marks an item unread for an account under a notif code (a menu code, "msg", "dialog"). */
	public static void unread(int accountId, String code, int itemId) {
		for (JSONObject o : where("unread", "account_id", accountId)) {
			if (o.optString("code").equals(code) && o.optInt("item_id") == itemId) {
				return;
			}
		}
		table("unread").put(obj("account_id", accountId, "code", code, "item_id", itemId));
	}

	/** Marks one item read; item -1 marks every item under that code. */
	public static void read(int accountId, String code, int itemId) {
		JSONArray t = table("unread");
		for (int i = t.length() - 1; i >= 0; i--) {
			JSONObject o = t.optJSONObject(i);
			if (o.optInt("account_id") == accountId && o.optString("code").equals(code)
					&& (itemId == -1 || o.optInt("item_id") == itemId)) {
				t.remove(i);
			}
		}
	}

	public static boolean isUnread(int accountId, String code, int itemId) {
		for (JSONObject o : where("unread", "account_id", accountId)) {
			if (o.optString("code").equals(code) && o.optInt("item_id") == itemId) {
				return true;
			}
		}
		return false;
	}

	/** "yyyy-MM-dd HH:mm:ss" now. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The ints of a comma list ("1,2," gives [1, 2]). */
	public static List<Integer> ids(String csv) {
		List<Integer> out = new ArrayList<>();
		for (String s : csv == null ? new String[0] : csv.split(",")) {
			if (s.trim().matches("\\d+")) {
				out.add(Integer.parseInt(s.trim()));
			}
		}
		return out;
	}

	/** A JSONObject of key, value pairs. */
	public static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			put(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}

	/** JSONObject.put without the checked exception. */
	public static JSONObject put(JSONObject o, String key, Object value) {
		try {
			return o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
