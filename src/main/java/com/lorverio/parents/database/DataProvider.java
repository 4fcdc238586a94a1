/*
 * Exposes six local SQLite tables to the rest of the app through the standard ContentProvider
 * calls. Each call first turns the request URI into an integer code with the shared static
 * UriMatcher. That code picks the table, and for single-row URIs the numeric last path segment
 * becomes an _id condition. Queries are built with SQLiteQueryBuilder and a per-table projection
 * map, while insert, update and delete go straight to SQLiteDatabase. The database comes from the
 * DatabaseHelper singleton, fetched with the Context saved in onCreate, so onCreate must run
 * before any other call. Writes notify the ContentResolver so that cursors registered in query can
 * reload.
 */
package com.lorverio.parents.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

/**
 * Content provider over six SQLite tables (user, feed, task, post, account, reply) behind the
 * authority "com.lorverio.parents.database.DataDB". Each table has a directory URI ("feed") and a
 * single-row URI ("feed/#"); the # segment is matched as a number and later used as the _id value.
 */
public class DataProvider extends ContentProvider {
	/**
	 * Log tag used only by the two database accessor helpers below.
	 */
	private static final String TAG = "DataProvider";

	/**
	 * The order here is load-bearing: each directory match code (URI_MATCH_USER = 0 through
	 * URI_MATCH_REPLY = 5) doubles as the index of its path name, so TABLE_NAMES[URI_MATCH_TASK]
	 * yields "task". Reordering this array without renumbering the codes would register URIs under
	 * the wrong path.
	 */
	private static final String[] TABLE_NAMES = { "user", "feed", "task",
			"post", "account", "reply" };

	/**
	 * Built once in the static initializer and only read afterwards; match() returns
	 * UriMatcher.NO_MATCH (-1) for any URI whose authority or path was not registered, which every
	 * switch below sends to its default or fall-through branch.
	 */
	private static final UriMatcher sUriMatcher;

	/**
	 * Each projection map is an identity map from requested column name to SQL column.
	 * SQLiteQueryBuilder rejects any requested column missing from the map, and when the
	 * projection is null it selects every value in the map. A column added to a table therefore
	 * has to be added to its map before query can return it.
	 */
	private static HashMap<String, String> sUserProjectionMap;
	private static HashMap<String, String> sFeedProjectionMap;
	private static HashMap<String, String> sTaskProjectionMap;
	private static HashMap<String, String> sPostProjectionMap;
	private static HashMap<String, String> sAccountProjectionMap;
	private static HashMap<String, String> sReplyProjectionMap;

	/**
	 * Directory match codes, one per table; they also index TABLE_NAMES, so they must stay 0 to 5
	 * in the same order as that array.
	 */
	private static final int URI_MATCH_USER = 0;
	private static final int URI_MATCH_FEED = 1;
	private static final int URI_MATCH_TASK = 2;
	private static final int URI_MATCH_POST = 3;
	private static final int URI_MATCH_ACCOUNT = 4;
	private static final int URI_MATCH_REPLY = 5;

	/**
	 * Single-row match codes are the directory code plus 10, for example feed 1 and feed/# 11.
	 * They must not overlap the directory codes, because both sets share one switch in every
	 * method.
	 */
	private static final int URI_MATCH_USER_ID = 10;
	private static final int URI_MATCH_FEED_ID = 11;
	private static final int URI_MATCH_TASK_ID = 12;
	private static final int URI_MATCH_POST_ID = 13;
	private static final int URI_MATCH_ACCOUNT_ID = 14;
	private static final int URI_MATCH_REPLY_ID = 15;

	/**
	 * Set in onCreate and passed to DatabaseHelper.getInstance on every call; it stays null until
	 * the framework has run onCreate.
	 */
	private Context mContext;

	static {
		// Every table is registered twice under the same authority: once as a bare path for the
		// whole table and once with "/#". The "#" wildcard matches only a numeric segment, so
		// "feed/7" maps to URI_MATCH_FEED_ID, while "feed/abc" and "feed/7/x" map to nothing.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI("com.lorverio.parents.database.DataDB", TABLE_NAMES[URI_MATCH_USER],
				URI_MATCH_USER);
		sUriMatcher.addURI("com.lorverio.parents.database.DataDB", TABLE_NAMES[URI_MATCH_USER] + "/#",
				URI_MATCH_USER_ID);
		// User table columns; both the user and user/# URIs use this map in query and queryl.
		sUserProjectionMap = new HashMap<String, String>();
		sUserProjectionMap.put("_id", "_id");
		sUserProjectionMap.put("account_id", "account_id");
		sUserProjectionMap.put("account_no", "account_no");
		sUserProjectionMap.put("name", "name");
		sUserProjectionMap.put("account_type", "account_type");
		sUserProjectionMap.put("target_id", "target_id");
		sUserProjectionMap.put("picture_id", "picture_id");
		sUserProjectionMap.put("role", "role");
		sUserProjectionMap.put("nickname", "nickname");
		sUserProjectionMap.put("operator_id", "operator_id");
		sUserProjectionMap.put("is_active", "is_active");
		sUserProjectionMap.put("gender", "gender");
		sUserProjectionMap.put("status", "status");
		sUserProjectionMap.put("state", "state");
		sUserProjectionMap.put("app_version", "app_version");
		sUserProjectionMap.put("is_master", "is_master");
		sUserProjectionMap.put("has_avatar", "has_avatar");
		sUserProjectionMap.put("school", "school");
		sUserProjectionMap.put("school_id", "school_id");
		sUserProjectionMap.put("class", "class");
		sUserProjectionMap.put("class_id", "class_id");
		sUserProjectionMap.put("student", "student");
		sUserProjectionMap.put("student_id", "student_id");
		sUserProjectionMap.put("media_url", "media_url");
		sUserProjectionMap.put("avatar_url", "avatar_url");
		sUserProjectionMap.put("stu_avatar_url", "stu_avatar_url");
		sUserProjectionMap.put("created", "created");
		sUriMatcher.addURI("com.lorverio.parents.database.DataDB", TABLE_NAMES[URI_MATCH_FEED],
				URI_MATCH_FEED);
		sUriMatcher.addURI("com.lorverio.parents.database.DataDB", TABLE_NAMES[URI_MATCH_FEED] + "/#",
				URI_MATCH_FEED_ID);
		// Feed table columns. The reply map below also has a feed_id column, but nothing in this
		// provider joins the two tables.
		sFeedProjectionMap = new HashMap<String, String>();
		sFeedProjectionMap.put("_id", "_id");
		sFeedProjectionMap.put("feed_id", "feed_id");
		sFeedProjectionMap.put("studentid", "studentid");
		sFeedProjectionMap.put("title", "title");
		sFeedProjectionMap.put("content", "content");
		sFeedProjectionMap.put("picurls", "picurls");
		sFeedProjectionMap.put("numpic", "numpic");
		sFeedProjectionMap.put("videourls", "videourls");
		sFeedProjectionMap.put("numvideo", "numvideo");
		sFeedProjectionMap.put("numlike", "numlike");
		sFeedProjectionMap.put("wholike", "wholike");
		sFeedProjectionMap.put("whoarchived", "whoarchived");
		sFeedProjectionMap.put("numreply", "numreply");
		sFeedProjectionMap.put("type", "type");
		sFeedProjectionMap.put("shareclass", "shareclass");
		sFeedProjectionMap.put("showarchive", "showarchive");
		sFeedProjectionMap.put("taskpicurls", "taskpicurls");
		sFeedProjectionMap.put("newsrequirereceipt", "newsrequirereceipt");
		sFeedProjectionMap.put("newswhoread", "newswhoread");
		sFeedProjectionMap.put("newsreadnum", "newsreadnum");
		sFeedProjectionMap.put("newscategoryid", "newscategoryid");
		sFeedProjectionMap.put("leavetype", "leavetype");
		sFeedProjectionMap.put("leavedate", "leavedate");
		sFeedProjectionMap.put("leaveperiod", "leaveperiod");
		sFeedProjectionMap.put("leavedays", "leavedays");
		sFeedProjectionMap.put("style", "style");
		sFeedProjectionMap.put("classid", "classid");
		sFeedProjectionMap.put("schoolid", "schoolid");
		sFeedProjectionMap.put("creatorid", "creatorid");
		sFeedProjectionMap.put("creator", "creator");
		sFeedProjectionMap.put("createdat", "createdat");
		sFeedProjectionMap.put("read", "read");
		sFeedProjectionMap.put("sub_id", "sub_id");
		sFeedProjectionMap.put("sub_name", "sub_name");
		sFeedProjectionMap.put("act_id", "act_id");
		sFeedProjectionMap.put("act_name", "act_name");
		sFeedProjectionMap.put("created", "created");
		sUriMatcher.addURI("com.lorverio.parents.database.DataDB", TABLE_NAMES[URI_MATCH_TASK],
				URI_MATCH_TASK);
		sUriMatcher.addURI("com.lorverio.parents.database.DataDB", TABLE_NAMES[URI_MATCH_TASK] + "/#",
				URI_MATCH_TASK_ID);
		// Task table columns; note that the column list spells "creatat", so a projection asking
		// for "createdat" against task is rejected by the builder.
		sTaskProjectionMap = new HashMap<String, String>();
		sTaskProjectionMap.put("_id", "_id");
		sTaskProjectionMap.put("task_id", "task_id");
		sTaskProjectionMap.put("title", "title");
		sTaskProjectionMap.put("content", "content");
		sTaskProjectionMap.put("requirearticle", "requirearticle");
		sTaskProjectionMap.put("article", "article");
		sTaskProjectionMap.put("requirepic", "requirepic");
		sTaskProjectionMap.put("requirevideo", "requirevideo");
		sTaskProjectionMap.put("picurl", "picurl");
		sTaskProjectionMap.put("numpic", "numpic");
		sTaskProjectionMap.put("videourl", "videourl");
		sTaskProjectionMap.put("numvideo", "numvideo");
		sTaskProjectionMap.put("creatorid", "creatorid");
		sTaskProjectionMap.put("creator", "creator");
		sTaskProjectionMap.put("creatat", "creatat");
		sTaskProjectionMap.put("classid", "classid");
		sTaskProjectionMap.put("schoolid", "schoolid");
		sTaskProjectionMap.put("complete", "complete");
		sTaskProjectionMap.put("total", "total");
		sTaskProjectionMap.put("status", "status");
		sTaskProjectionMap.put("reminder", "reminder");
		sTaskProjectionMap.put("created", "created");
		sUriMatcher.addURI("com.lorverio.parents.database.DataDB", TABLE_NAMES[URI_MATCH_POST],
				URI_MATCH_POST);
		sUriMatcher.addURI("com.lorverio.parents.database.DataDB", TABLE_NAMES[URI_MATCH_POST] + "/#",
				URI_MATCH_POST_ID);
		// Post table columns, used for both post URIs.
		sPostProjectionMap = new HashMap<String, String>();
		sPostProjectionMap.put("_id", "_id");
		sPostProjectionMap.put("post_id", "post_id");
		sPostProjectionMap.put("post_category_id", "post_category_id");
		sPostProjectionMap.put("title", "title");
		sPostProjectionMap.put("content", "content");
		sPostProjectionMap.put("type", "type");
		sPostProjectionMap.put("tag_ids", "tag_ids");
		sPostProjectionMap.put("creator_id", "creator_id");
		sPostProjectionMap.put("is_anon", "is_anon");
		sPostProjectionMap.put("fileurls", "fileurls");
		sPostProjectionMap.put("picurl", "picurl");
		sPostProjectionMap.put("numpic", "numpic");
		sPostProjectionMap.put("numlike", "numlike");
		sPostProjectionMap.put("numreply", "numreply");
		sPostProjectionMap.put("numfavorite", "numfavorite");
		sPostProjectionMap.put("wholike", "wholike");
		sPostProjectionMap.put("whofavorite", "whofavorite");
		sPostProjectionMap.put("group_id", "group_id");
		sPostProjectionMap.put("created_at", "created_at");
		sPostProjectionMap.put("creator", "creator");
		sPostProjectionMap.put("created", "created");
		sUriMatcher.addURI("com.lorverio.parents.database.DataDB", TABLE_NAMES[URI_MATCH_ACCOUNT],
				URI_MATCH_ACCOUNT);
		sUriMatcher.addURI("com.lorverio.parents.database.DataDB", TABLE_NAMES[URI_MATCH_ACCOUNT] + "/#",
				URI_MATCH_ACCOUNT_ID);
		// Account table columns.
		sAccountProjectionMap = new HashMap<String, String>();
		sAccountProjectionMap.put("_id", "_id");
		sAccountProjectionMap.put("account_id", "account_id");
		sAccountProjectionMap.put("account_no", "account_no");
		sAccountProjectionMap.put("account_name", "account_name");
		sAccountProjectionMap.put("created", "created");
		sUriMatcher.addURI("com.lorverio.parents.database.DataDB", TABLE_NAMES[URI_MATCH_REPLY],
				URI_MATCH_REPLY);
		sUriMatcher.addURI("com.lorverio.parents.database.DataDB", TABLE_NAMES[URI_MATCH_REPLY] + "/#",
				URI_MATCH_REPLY_ID);
		// Reply table columns.
		sReplyProjectionMap = new HashMap<String, String>();
		sReplyProjectionMap.put("_id", "_id");
		sReplyProjectionMap.put("reply_id", "reply_id");
		sReplyProjectionMap.put("feed_id", "feed_id");
		sReplyProjectionMap.put("content", "content");
		sReplyProjectionMap.put("sender_id", "sender_id");
		sReplyProjectionMap.put("receiver_id", "receiver_id");
		sReplyProjectionMap.put("parent_id", "parent_id");
		sReplyProjectionMap.put("time", "time");
		sReplyProjectionMap.put("sender", "sender");
		sReplyProjectionMap.put("receiver", "receiver");
		sReplyProjectionMap.put("created", "created");
	}

	/**
	 * Delegates to the DatabaseHelper singleton for the given context. The local and the null
	 * initialisation add nothing; the method exists so a subclass can supply another helper, and
	 * every data method below goes through it.
	 */
	protected DatabaseHelper getDatabaseHelper(final Context context) {
		DatabaseHelper dbHelper = null;
		dbHelper = DatabaseHelper.getInstance(context);
		return dbHelper;
	}

	/**
	 * Returns a writable database or null, logging which step failed: no helper, or a helper that
	 * handed back no database. It does not throw for either case.
	 */
	protected SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = null;
		DatabaseHelper dbHelper = getDatabaseHelper(mContext);
		if (dbHelper == null) {
			Log.w(TAG, "no db helper instance");
		} else {
			db = dbHelper.getWritableDatabase();
			if (db == null) {
				Log.w(TAG, "no db instance");
			}
		}
		return db;
	}

	/**
	 * Same null-returning contract as getWritableDatabase, but asks the helper for a readable
	 * database.
	 */
	protected SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase db = null;
		DatabaseHelper dbHelper = getDatabaseHelper(mContext);
		if (dbHelper == null) {
			Log.w(TAG, "no db helper instance");
		} else {
			db = dbHelper.getReadableDatabase();
			if (db == null) {
				Log.w(TAG, "no db instance");
			}
		}
		return db;
	}

	@Override
	public boolean onCreate() {
		// Only stores the context; no database is opened here, so the first query or write opens
		// it through the helper. Returning true tells the framework the provider loaded.
		mContext = getContext();
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Directory URIs report a vnd.android.cursor.dir type and single-row URIs a
		// vnd.android.cursor.item type, each with a per-table subtype; unregistered URIs throw
		// rather than return null.
		switch (sUriMatcher.match(uri)) {
		case URI_MATCH_USER:
			return "vnd.android.cursor.dir/vnd.lorverio.parent.user";
		case URI_MATCH_FEED:
			return "vnd.android.cursor.dir/vnd.lorverio.parent.feed";
		case URI_MATCH_TASK:
			return "vnd.android.cursor.dir/vnd.lorverio.parent.task";
		case URI_MATCH_POST:
			return "vnd.android.cursor.dir/vnd.lorverio.parent.post";
		case URI_MATCH_ACCOUNT:
			return "vnd.android.cursor.dir/vnd.lorverio.parent.account";
		case URI_MATCH_REPLY:
			return "vnd.android.cursor.dir/vnd.lorverio.parent.reply";
		case URI_MATCH_USER_ID:
			return "vnd.android.cursor.item/vnd.lorverio.parent.user";
		case URI_MATCH_FEED_ID:
			return "vnd.android.cursor.item/vnd.lorverio.parent.feed";
		case URI_MATCH_TASK_ID:
			return "vnd.android.cursor.item/vnd.lorverio.parent.task";
		case URI_MATCH_POST_ID:
			return "vnd.android.cursor.item/vnd.lorverio.parent.post";
		case URI_MATCH_ACCOUNT_ID:
			return "vnd.android.cursor.item/vnd.lorverio.parent.account";
		case URI_MATCH_REPLY_ID:
			return "vnd.android.cursor.item/vnd.lorverio.parent.reply";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Resolves the URI to a table and its projection map, narrows single-row URIs to one _id, then
	 * runs the query on a readable database. It returns null when no helper or database is
	 * available, and throws IllegalArgumentException for an unregistered URI before touching the
	 * database.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// A fresh builder per call holds the table, projection map and _id restriction, so
		// concurrent queries share no builder state.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// Stays null only until the switch runs; every matched branch assigns either the caller's
		// order or an empty string.
		String orderBy = null;
		switch (sUriMatcher.match(uri)) {
		case URI_MATCH_USER:
			qb.setTables("user");
			qb.setProjectionMap(sUserProjectionMap);
			// An empty or null sortOrder becomes "", which SQLiteQueryBuilder treats as no ORDER
			// BY clause, so rows come back in whatever order SQLite yields; there is no default
			// sort column for any table.
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "";
			} else {
				orderBy = sortOrder;
			}
			break;
		case URI_MATCH_FEED:
			qb.setTables("feed");
			qb.setProjectionMap(sFeedProjectionMap);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "";
			} else {
				orderBy = sortOrder;
			}
			break;
		case URI_MATCH_TASK:
			qb.setTables("task");
			qb.setProjectionMap(sTaskProjectionMap);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "";
			} else {
				orderBy = sortOrder;
			}
			break;
		case URI_MATCH_POST:
			qb.setTables("post");
			qb.setProjectionMap(sPostProjectionMap);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "";
			} else {
				orderBy = sortOrder;
			}
			break;
		case URI_MATCH_ACCOUNT:
			qb.setTables("account");
			qb.setProjectionMap(sAccountProjectionMap);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "";
			} else {
				orderBy = sortOrder;
			}
			break;
		case URI_MATCH_REPLY:
			qb.setTables("reply");
			qb.setProjectionMap(sReplyProjectionMap);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "";
			} else {
				orderBy = sortOrder;
			}
			break;
		case URI_MATCH_USER_ID:
			qb.setTables("user");
			qb.setProjectionMap(sUserProjectionMap);
			qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "";
			} else {
				orderBy = sortOrder;
			}
			break;
		case URI_MATCH_FEED_ID:
			qb.setTables("feed");
			qb.setProjectionMap(sFeedProjectionMap);
			qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "";
			} else {
				orderBy = sortOrder;
			}
			break;
		case URI_MATCH_TASK_ID:
			qb.setTables("task");
			qb.setProjectionMap(sTaskProjectionMap);
			qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "";
			} else {
				orderBy = sortOrder;
			}
			break;
		case URI_MATCH_POST_ID:
			qb.setTables("post");
			qb.setProjectionMap(sPostProjectionMap);
			qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "";
			} else {
				orderBy = sortOrder;
			}
			break;
		case URI_MATCH_ACCOUNT_ID:
			qb.setTables("account");
			qb.setProjectionMap(sAccountProjectionMap);
			qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "";
			} else {
				orderBy = sortOrder;
			}
			break;
		case URI_MATCH_REPLY_ID:
			qb.setTables("reply");
			qb.setProjectionMap(sReplyProjectionMap);
			qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "";
			} else {
				orderBy = sortOrder;
			}
			break;
		// Reached for NO_MATCH (-1), and also for any code registered in the matcher but missing
		// from this switch.
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Get the database and run the query
		Cursor c = null;
		// No row limit is applied; the caller cannot pass one through this method.
		String limit = null;
		// The helper is fetched again on every call instead of being cached in a field;
		// getInstance decides whether that returns the same object.
		DatabaseHelper dbHelper = getDatabaseHelper(mContext);
		if (dbHelper == null) {
			c = null;
		} else {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			if (db == null) {
				c = null;
			} else {
				// GROUP BY and HAVING are passed as null here; queryl is the variant that fills in
				// the grouping. Any column in projection that is not in the chosen map makes the
				// builder throw instead of returning a cursor.
				c = qb.query(db, projection, selection, selectionArgs, null,
						null, orderBy, limit);
				// Tell the cursor what uri to watch, so it knows when its
				// source data changes
				c.setNotificationUri(getContext().getContentResolver(), uri);
			}
		}
		return c;
	}

	// 与query相同，另带GROUP BY子句
	public Cursor queryl(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder, String groupby) {
		// Same table selection, projection checks and _id narrowing as query, plus a
		// caller-supplied GROUP BY clause. Because it is not a ContentProvider override, the
		// ContentResolver cannot route to it; the caller needs a direct DataProvider reference. A
		// null or empty groupby produces the same SQL as query.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String orderBy = null;
		switch (sUriMatcher.match(uri)) {
		case URI_MATCH_USER:
			qb.setTables("user");
			qb.setProjectionMap(sUserProjectionMap);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "";
			} else {
				orderBy = sortOrder;
			}
			break;
		case URI_MATCH_FEED:
			qb.setTables("feed");
			qb.setProjectionMap(sFeedProjectionMap);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "";
			} else {
				orderBy = sortOrder;
			}
			break;
		case URI_MATCH_TASK:
			qb.setTables("task");
			qb.setProjectionMap(sTaskProjectionMap);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "";
			} else {
				orderBy = sortOrder;
			}
			break;
		case URI_MATCH_POST:
			qb.setTables("post");
			qb.setProjectionMap(sPostProjectionMap);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "";
			} else {
				orderBy = sortOrder;
			}
			break;
		case URI_MATCH_ACCOUNT:
			qb.setTables("account");
			qb.setProjectionMap(sAccountProjectionMap);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "";
			} else {
				orderBy = sortOrder;
			}
			break;
		case URI_MATCH_REPLY:
			qb.setTables("reply");
			qb.setProjectionMap(sReplyProjectionMap);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "";
			} else {
				orderBy = sortOrder;
			}
			break;
		case URI_MATCH_USER_ID:
			qb.setTables("user");
			qb.setProjectionMap(sUserProjectionMap);
			qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "";
			} else {
				orderBy = sortOrder;
			}
			break;
		case URI_MATCH_FEED_ID:
			qb.setTables("feed");
			qb.setProjectionMap(sFeedProjectionMap);
			qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "";
			} else {
				orderBy = sortOrder;
			}
			break;
		case URI_MATCH_TASK_ID:
			qb.setTables("task");
			qb.setProjectionMap(sTaskProjectionMap);
			qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "";
			} else {
				orderBy = sortOrder;
			}
			break;
		case URI_MATCH_POST_ID:
			qb.setTables("post");
			qb.setProjectionMap(sPostProjectionMap);
			qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "";
			} else {
				orderBy = sortOrder;
			}
			break;
		case URI_MATCH_ACCOUNT_ID:
			qb.setTables("account");
			qb.setProjectionMap(sAccountProjectionMap);
			qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "";
			} else {
				orderBy = sortOrder;
			}
			break;
		case URI_MATCH_REPLY_ID:
			qb.setTables("reply");
			qb.setProjectionMap(sReplyProjectionMap);
			qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "";
			} else {
				orderBy = sortOrder;
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Get the database and run the query
		Cursor c = null;
		String limit = null;
		// Same null-on-missing-database behaviour as query: the caller gets null, not an
		// exception, when no helper or database is available.
		DatabaseHelper dbHelper = getDatabaseHelper(mContext);
		if (dbHelper == null) {
			c = null;
		} else {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			if (db == null) {
				c = null;
			} else {
				// groupby goes into the GROUP BY slot with no HAVING clause. For example, grouping
				// feed by "classid" while projecting classid returns one row per class.
				c = qb.query(db, projection, selection, selectionArgs,
						groupby, null, orderBy, limit);
				// Tell the cursor what uri to watch, so it knows when its
				// source data changes
				c.setNotificationUri(getContext().getContentResolver(), uri);
			}
		}
		return c;
	}

	// 插入数据库
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Three outcomes: the new row's URI on success; a thrown SQLException when the URI matches
		// no table or the row is not stored; and null only when no helper or writable database is
		// available.
		Uri insertedUri = null;
		DatabaseHelper dbHelper = getDatabaseHelper(mContext);
		if (dbHelper == null) {
			insertedUri = null;
		} else {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db == null) {
				insertedUri = null;
			} else {
				// Validate the requested uri
				switch (sUriMatcher.match(uri)) {
				// Only directory URIs are accepted for insert. A single-row URI such as user/5
				// matches no case here and falls through to the SQLException below.
				case URI_MATCH_USER:
					ContentValues user_values;
					if (initialValues != null) {
						// Copies the caller's values before adding the timestamp, so the caller's
						// ContentValues object is left unchanged.
						user_values = new ContentValues(initialValues);
					} else {
						user_values = new ContentValues();
					}

					// Wall-clock milliseconds since the epoch, stored as a long in the created
					// column.
					Long now = Long.valueOf(System.currentTimeMillis());

					// A created value supplied by the caller wins; the current time is filled in
					// only when the key is absent. So every inserted row, even one from null
					// values, has at least one column.
					if (user_values.containsKey("created") == false) {
						user_values.put("created", now);
					}

					// The second argument names the column SQLite sets to NULL when the values are
					// empty. Because created is always present, the values never reach that case.
					// insert returns -1 when the row cannot be stored.
					long user_rowId = db.insert("user",
							"account_id", user_values);
					// Any non-positive id, including the -1 failure result, skips the return,
					// breaks out of the switch and ends in the SQLException.
					if (user_rowId > 0) {
						// The returned URI is the table's CONTENT_URI from DataDB with the row id
						// appended, for example row 42 giving .../42. It is notified at once so
						// any cursor watching the table directory or that row reloads.
						insertedUri = ContentUris.withAppendedId(
								DataDB.UserDB.CONTENT_URI, user_rowId);
						getContext().getContentResolver().notifyChange(
								insertedUri, null);
						return insertedUri;
					}
					break;
				// Feed inserts follow the user pattern: copy values, default created, insert with
				// feed_id as the null column, and return the row URI built from
				// DataDB.FeedDB.CONTENT_URI.
				case URI_MATCH_FEED:
					ContentValues feed_values;
					if (initialValues != null) {
						feed_values = new ContentValues(initialValues);
					} else {
						feed_values = new ContentValues();
					}

					Long now_feed = Long.valueOf(System.currentTimeMillis());

					if (feed_values.containsKey("created") == false) {
						feed_values.put("created", now_feed);
					}

					long feed_rowId = db.insert("feed",
							"feed_id", feed_values);
					if (feed_rowId > 0) {
						insertedUri = ContentUris.withAppendedId(
								DataDB.FeedDB.CONTENT_URI, feed_rowId);
						getContext().getContentResolver().notifyChange(
								insertedUri, null);
						return insertedUri;
					}
					break;
				// Task inserts use the same copy, timestamp, insert and notify steps, with task_id
				// as the null column.
				case URI_MATCH_TASK:
					ContentValues task_values;
					if (initialValues != null) {
						task_values = new ContentValues(initialValues);
					} else {
						task_values = new ContentValues();
					}

					Long now_task = Long.valueOf(System.currentTimeMillis());

					if (task_values.containsKey("created") == false) {
						task_values.put("created", now_task);
					}
					long task_rowId = db.insert("task",
							"task_id", task_values);
					if (task_rowId > 0) {
						insertedUri = ContentUris.withAppendedId(
								DataDB.TaskDB.CONTENT_URI, task_rowId);
						getContext().getContentResolver().notifyChange(
								insertedUri, null);
						return insertedUri;
					}
					break;
				// Post inserts use the same steps, with post_id as the null column and
				// DataDB.PostDB.CONTENT_URI for the result.
				case URI_MATCH_POST:
					ContentValues post_values;
					if (initialValues != null) {
						post_values = new ContentValues(initialValues);
					} else {
						post_values = new ContentValues();
					}

					Long now_post = Long.valueOf(System.currentTimeMillis());

					if (post_values.containsKey("created") == false) {
						post_values.put("created", now_post);
					}
					long post_rowId = db.insert("post",
							"post_id", post_values);
					if (post_rowId > 0) {
						insertedUri = ContentUris.withAppendedId(
								DataDB.PostDB.CONTENT_URI, post_rowId);
						getContext().getContentResolver().notifyChange(
								insertedUri, null);
						return insertedUri;
					}
					break;
				// Account inserts use the same steps, with account_id as the null column.
				case URI_MATCH_ACCOUNT:
					ContentValues account_values;
					if (initialValues != null) {
						account_values = new ContentValues(initialValues);
					} else {
						account_values = new ContentValues();
					}

					Long now_account = Long.valueOf(System.currentTimeMillis());

					if (account_values.containsKey("created") == false) {
						account_values.put("created", now_account);
					}
					long account_rowId = db
							.insert("account",
									"account_id", account_values);
					if (account_rowId > 0) {
						insertedUri = ContentUris.withAppendedId(
								DataDB.AccountDB.CONTENT_URI, account_rowId);
						getContext().getContentResolver().notifyChange(
								insertedUri, null);
						return insertedUri;
					}
					break;
				// Reply inserts use the same steps, with reply_id as the null column and
				// DataDB.ReplyDB.CONTENT_URI for the result.
				case URI_MATCH_REPLY:
					ContentValues reply_values;
					if (initialValues != null) {
						reply_values = new ContentValues(initialValues);
					} else {
						reply_values = new ContentValues();
					}

					Long now_reply = Long.valueOf(System.currentTimeMillis());

					if (reply_values.containsKey("created") == false) {
						reply_values.put("created", now_reply);
					}
					long reply_rowId = db.insert("reply",
							"reply_id", reply_values);
					if (reply_rowId > 0) {
						insertedUri = ContentUris.withAppendedId(
								DataDB.ReplyDB.CONTENT_URI, reply_rowId);
						getContext().getContentResolver().notifyChange(
								insertedUri, null);
						return insertedUri;
					}
					break;
				}
				// Reached both after a failed insert, once the case has broken out, and for any
				// URI with no case, including NO_MATCH and every single-row code.
				throw new SQLException("Failed to insert row into " + uri);
			}
		}
		// Only reachable when no helper or no writable database was obtained.
		return null;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		// Stays 0 when no helper or database is available; in that case the URI is not checked and
		// nothing is notified or thrown.
		int count = 0;
		DatabaseHelper dbHelper = getDatabaseHelper(mContext);
		if (dbHelper != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db != null) {
				// Directory URIs pass the caller's where clause through unchanged. A null where
				// removes every row of the table.
				switch (sUriMatcher.match(uri)) {
				case URI_MATCH_USER:
					// db.delete returns the number of rows removed.
					count = db.delete("user", where, whereArgs);
					break;
				case URI_MATCH_FEED:
					count = db.delete("feed", where, whereArgs);
					break;
				case URI_MATCH_TASK:
					count = db.delete("task", where, whereArgs);
					break;
				case URI_MATCH_POST:
					count = db.delete("post", where, whereArgs);
					break;
				case URI_MATCH_ACCOUNT:
					count = db.delete("account", where, whereArgs);
					break;
				case URI_MATCH_REPLY:
					count = db.delete("reply", where, whereArgs);
					break;
				case URI_MATCH_USER_ID:
					// Combines the row id with any caller clause. For reply/9 with where
					// "sender_id=?", the SQL clause is "_id=9 AND (sender_id=?)", and whereArgs
					// bind only to placeholders in the caller's part. The parentheses keep an OR
					// in the caller's clause from escaping the _id limit.
					String user_id = uri.getPathSegments().get(1);
					count = db.delete(
							"user",
							"_id"
									+ "="
									+ user_id
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), whereArgs);
					break;
				case URI_MATCH_FEED_ID:
					// Same _id-plus-caller-clause rule as the user row case, applied to feed.
					String feed_id = uri.getPathSegments().get(1);
					count = db.delete(
							"feed",
							"_id"
									+ "="
									+ feed_id
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), whereArgs);
					break;
				case URI_MATCH_TASK_ID:
					// Same _id-plus-caller-clause rule, applied to task.
					String task_id = uri.getPathSegments().get(1);
					count = db.delete(
							"task",
							"_id"
									+ "="
									+ task_id
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), whereArgs);
					break;
				case URI_MATCH_POST_ID:
					// Same _id-plus-caller-clause rule, applied to post.
					String post_id = uri.getPathSegments().get(1);
					count = db.delete(
							"post",
							"_id"
									+ "="
									+ post_id
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), whereArgs);
					break;
				case URI_MATCH_ACCOUNT_ID:
					// Same _id-plus-caller-clause rule, applied to account.
					String account_id = uri.getPathSegments().get(1);
					count = db.delete(
							"account",
							"_id"
									+ "="
									+ account_id
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), whereArgs);
					break;
				case URI_MATCH_REPLY_ID:
					// Same _id-plus-caller-clause rule, applied to reply.
					String reply_id = uri.getPathSegments().get(1);
					count = db.delete(
							"reply",
							"_id"
									+ "="
									+ reply_id
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), whereArgs);
					break;
				default:
					// An unknown URI throws only when the database was available; with no database
					// the method returns 0 without checking the URI.
					throw new IllegalArgumentException("Unknown URI " + uri);
				}

				// Notifies the request URI even when count is 0, so watching cursors may reload
				// without any change. Cursors registered on a row URI under a deleted directory
				// URI are reached because notifications cover descendants.
				getContext().getContentResolver().notifyChange(uri, null);
			}
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		// Mirrors delete: 0 is returned without checking the URI or notifying when no helper or
		// database is available.
		int count = 0;
		DatabaseHelper dbHelper = getDatabaseHelper(mContext);
		if (dbHelper != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db != null) {
				switch (sUriMatcher.match(uri)) {
				// Directory updates apply values to every row matching the caller's where clause,
				// or to every row when it is null. Unlike insert, no created value is filled in
				// here.
				case URI_MATCH_USER:
					count = db.update("user", values, where,
							whereArgs);
					break;
				case URI_MATCH_FEED:
					count = db.update("feed", values, where,
							whereArgs);
					break;
				case URI_MATCH_TASK:
					count = db.update("task", values, where,
							whereArgs);
					break;
				case URI_MATCH_POST:
					count = db.update("post", values, where,
							whereArgs);
					break;
				case URI_MATCH_ACCOUNT:
					count = db.update("account", values, where,
							whereArgs);
					break;
				case URI_MATCH_REPLY:
					count = db.update("reply", values, where,
							whereArgs);
					break;
				case URI_MATCH_USER_ID:
					// For task/3 with where "status=?" and whereArgs ["1"], the SQL clause is
					// "_id=3 AND (status=?)" with "1" bound to the caller's placeholder. The
					// parentheses keep the caller's clause from loosening the _id restriction.
					String user_id = uri.getPathSegments().get(1);
					count = db.update(
							"user",
							values,
							"_id"
									+ "="
									+ user_id
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), whereArgs);
					break;
				case URI_MATCH_FEED_ID:
					// Same single-row clause building as the user case, applied to feed.
					String feed_id = uri.getPathSegments().get(1);
					count = db.update(
							"feed",
							values,
							"_id"
									+ "="
									+ feed_id
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), whereArgs);
					break;
				case URI_MATCH_TASK_ID:
					String task_id = uri.getPathSegments().get(1);
					// Same single-row clause building, applied to task.
					count = db.update(
							"task",
							values,
							"_id"
									+ "="
									+ task_id
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), whereArgs);
					break;
				case URI_MATCH_POST_ID:
					// Same single-row clause building, applied to post.
					String post_id = uri.getPathSegments().get(1);
					count = db.update(
							"post",
							values,
							"_id"
									+ "="
									+ post_id
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), whereArgs);
					break;
				case URI_MATCH_ACCOUNT_ID:
					// Same single-row clause building, applied to account.
					String account_id = uri.getPathSegments().get(1);
					count = db.update(
							"account",
							values,
							"_id"
									+ "="
									+ account_id
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), whereArgs);
					break;
				case URI_MATCH_REPLY_ID:
					// Same single-row clause building, applied to reply.
					String reply_id = uri.getPathSegments().get(1);
					count = db.update(
							"reply",
							values,
							"_id"
									+ "="
									+ reply_id
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), whereArgs);
					break;
				default:
					// As in delete, this throw happens only when a database was obtained.
					throw new IllegalArgumentException("Unknown URI " + uri);
				}

				// Sent even when no row changed, so cursors registered on this URI or below it may
				// reload with identical data.
				getContext().getContentResolver().notifyChange(uri, null);
			}
		}
		// The number of rows db.update reported as changed, or 0 when no database was available.
		return count;
	}
}
