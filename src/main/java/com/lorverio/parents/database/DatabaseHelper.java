/*
 * Creates and upgrades the app's local SQLite store, six tables in one file, through Android's
 * SQLiteOpenHelper. getInstance hands out one shared helper. The framework calls onCreate when the
 * file does not yet exist and onUpgrade when the stored schema version is lower than
 * DATABASEVERSION. Each of those runs during the first getWritableDatabase or getReadableDatabase
 * call, which this class serializes. deleteDatabase removes the file by its default name through a
 * Context.
 */
package com.lorverio.parents.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * File name used by the one-argument constructor, getInstance and deleteDatabase.
     */
    public static final String DATABASENAME = "lorverio.db3";

    public static final String USER_TABLE_NAME     = "user";
    public static final String FEED_TABLE_NAME     = "feed";
    public static final String TASK_TABLE_NAME     = "task";
    public static final String POST_TABLE_NAME     = "post";
    public static final String ACCOUNT_TABLE_NAME  = "account";
    public static final String REPLY_TABLE_NAME    = "reply";

    /**
     * Raising this number makes the framework call onUpgrade on existing installs, so onUpgrade
     * must then handle the new old-to-new pairs.
     */
    private static final int DATABASEVERSION = 3;// 数据库版本

    private static DatabaseHelper sSingleton = null;
    private Context mContext;
    
    /**
     * Synchronized so that concurrent first calls create only one helper. The Context from the
     * first call is kept for the life of the process, and later Context arguments are ignored.
     */
    public static synchronized DatabaseHelper getInstance(Context context) 
    {  
        if (sSingleton == null) {  
        	sSingleton = new DatabaseHelper(context);  
        }  
        return sSingleton;  
    }
    
    /**
     * Opens the default file at the current schema version; the file itself is created lazily on
     * first database access, not here.
     */
    public DatabaseHelper(Context context) 
    {
        super(context, DATABASENAME, null, DATABASEVERSION);
        mContext = context;
    }

    /**
     * The only constructor that lets a caller choose the schema version; the other named-file
     * constructors chain to it with DATABASEVERSION.
     */
    public DatabaseHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    /**
     * The factory parameter is not forwarded; null is always passed on instead.
     */
    public DatabaseHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory) {
        this(context, name, null, DATABASEVERSION);
        mContext = context;
    }

    public DatabaseHelper(Context context, String name) {
        this(context, name, null);
        mContext = context;
    }
    
    /**
     * Synchronized on this helper so that two threads cannot trigger onCreate or onUpgrade at the
     * same time through this instance.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() 
    {
        SQLiteDatabase db = super.getWritableDatabase();     
        return db;  
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() 
    {
    	SQLiteDatabase db = super.getReadableDatabase();
        return db;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {

		// Column layout of the user table. Version upgrades never recreate or alter this table.
		String createUserTable = "CREATE TABLE " + USER_TABLE_NAME
				+ " (" + "_id" + " INTEGER PRIMARY KEY," + "account_id" + " INTEGER," + "account_no" + " TEXT," + "name"
				+ " TEXT," + "account_type" + " INTEGER," + "target_id" + " INTEGER," + "picture_id" + " INTEGER,"
				+ "role" + " TEXT," + "nickname" + " TEXT," + "operator_id" + " INTEGER," + "is_active"
				+ " INTEGER," + "gender" + " TEXT," + "status" + " INTEGER," + "state" + " INTEGER," + "app_version"
				+ " INTEGER," + "is_master" + " INTEGER," + "has_avatar" + " INTEGER," + "school" + " TEXT," + "school_id"
				+ " INTEGER," + "class" + " TEXT," + "class_id" + " INTEGER," + "student" + " TEXT," + "student_id"
				+ " INTEGER," + "media_url" + " TEXT," + "avatar_url" + " TEXT," + "stu_avatar_url" + " TEXT," + "created"
				+ " TEXT" + ");";

		db.execSQL(createUserTable);

		// The feed columns here must stay identical to the CREATE statement in the version 1
		// upgrade path and to the columns added in the version 2 path. This includes sub_id,
		// sub_name, act_id and act_name at the end.
		String createFeedTable = "CREATE TABLE " + FEED_TABLE_NAME
				+ " (" + "_id" + " INTEGER PRIMARY KEY," + "feed_id" + " INTEGER," + "studentid" + " INTEGER,"
				+ "title" + " TEXT," + "content" + " TEXT," + "picurls" + " TEXT," + "numpic" + " INTEGER,"
				+ "videourls" + " TEXT," + "numvideo" + " INTEGER," + "numlike" + " INTEGER," + "wholike" + " TEXT,"
				+ "whoarchived" + " TEXT," + "numreply" + " INTEGER," + "type" + " INTEGER," + "shareclass"
				+ " INTEGER," + "showarchive" + " INTEGER," + "taskpicurls" + " TEXT," + "newsrequirereceipt"
				+ " INTEGER," + "newswhoread" + " TEXT," + "newsreadnum" + " INTEGER," + "newscategoryid"
				+ " INTEGER," + "leavetype" + " TEXT," + "leavedate" + " TEXT," + "leaveperiod" + " INTEGER,"
				+ "leavedays" + " INTEGER," + "style" + " TEXT," + "classid" + " INTEGER," + "schoolid" + " INTEGER,"
				+ "creatorid" + " INTEGER," + "creator" + " TEXT," + "createdat" + " TEXT," + "read" + " INTEGER," + "created"
				+ " TEXT," + "sub_id" + " INTEGER," + "sub_name" + " TEXT," + "act_id" + " INTEGER," + "act_name"
				+ " TEXT" + ");";

		db.execSQL(createFeedTable);

		String createTaskTable = "CREATE TABLE " + TASK_TABLE_NAME
				+ " (" + "_id" + " INTEGER PRIMARY KEY," + "task_id" + " INTEGER," + "title" + " TEXT,"
				+ "content" + " TEXT," + "requirearticle" + " INTEGER," + "article" + " TEXT," + "requirepic"
				+ " INTEGER," + "requirevideo" + " INTEGER," + "picurl" + " TEXT," + "numpic" + " INTEGER," + "videourl"
				+ " TEXT," + "numvideo" + " INTEGER," + "creatorid" + " INTEGER," + "creator" + " TEXT," + "creatat"
				+ " TEXT," + "classid" + " INTEGER," + "schoolid" + " INTEGER," + "complete" + " INTEGER," + "total"
				+ " INTEGER," + "status" + " INTEGER," + "reminder" + " INTEGER," + "created" + " TEXT" + ");";

		db.execSQL(createTaskTable);

		String createPostTable = "CREATE TABLE " + POST_TABLE_NAME
				+ " (" + "_id" + " INTEGER PRIMARY KEY," + "post_id" + " INTEGER," + "post_category_id" + " INTEGER,"
				+ "title" + " TEXT," + "content" + " TEXT," + "type" + " INTEGER," + "tag_ids" + " TEXT," + "creator_id"
				+ " INTEGER," + "is_anon" + " INTEGER," + "fileurls" + " TEXT," + "picurl" + " TEXT," + "numpic"
				+ " INTEGER," + "numlike" + " INTEGER," + "numreply" + " INTEGER," + "numfavorite" + " INTEGER," + "wholike"
				+ " TEXT," + "whofavorite" + " TEXT," + "group_id" + " INTEGER," + "created_at" + " TEXT," + "creator"
				+ " TEXT," + "created" + " TEXT" + ");";

		db.execSQL(createPostTable);

		// The account table holds only an id, number, name and created text besides the _id key.
		String createAccountTable = "CREATE TABLE " + ACCOUNT_TABLE_NAME
				+ " (" + "_id" + " INTEGER PRIMARY KEY," + "account_id" + " INTEGER," + "account_no" + " TEXT,"
				+ "account_name" + " TEXT," + "created" + " TEXT" + ");";

		db.execSQL(createAccountTable);

		String createReplyTable = "CREATE TABLE " + REPLY_TABLE_NAME
				+ " (" + "_id" + " INTEGER PRIMARY KEY," + "reply_id" + " INTEGER," + "feed_id" + " INTEGER,"
				+ "content" + " TEXT," + "sender_id" + " INTEGER," + "receiver_id" + " INTEGER," + "parent_id"
				+ " INTEGER," + "time" + " TEXT," + "sender" + " TEXT," + "receiver" + " TEXT," + "created" + " TEXT" + ");";

		db.execSQL(createReplyTable);
    }

    /**
     * Only two paths are handled, 2 to 3 and 1 to 3; every other combination leaves the schema
     * untouched. The framework runs this inside a transaction, so a failing statement rolls back
     * the whole upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // A version 2 install already has the feed table, so only the four columns introduced in
        // version 3 are appended. Added columns are NULL on existing rows.
        if (newVersion == 3 && oldVersion == 2)
        {

            String alterFeedTalbe_0 = "ALTER TABLE " + FEED_TABLE_NAME + " ADD sub_id INTEGER;";
            String alterFeedTalbe_1 = "ALTER TABLE " + FEED_TABLE_NAME + " ADD sub_name TEXT;";
            String alterFeedTalbe_2 = "ALTER TABLE " + FEED_TABLE_NAME + " ADD act_id INTEGER;";
            String alterFeedTalbe_3 = "ALTER TABLE " + FEED_TABLE_NAME + " ADD act_name TEXT;";

            db.execSQL(alterFeedTalbe_0);
            db.execSQL(alterFeedTalbe_1);
            db.execSQL(alterFeedTalbe_2);
            db.execSQL(alterFeedTalbe_3);
        }
        else if (newVersion == 3 && oldVersion == 1)
        {
            String createFeedTable = "CREATE TABLE " + FEED_TABLE_NAME
                    + " (" + "_id" + " INTEGER PRIMARY KEY," + "feed_id" + " INTEGER," + "studentid" + " INTEGER,"
                    + "title" + " TEXT," + "content" + " TEXT," + "picurls" + " TEXT," + "numpic" + " INTEGER,"
                    + "videourls" + " TEXT," + "numvideo" + " INTEGER," + "numlike" + " INTEGER," + "wholike" + " TEXT,"
                    + "whoarchived" + " TEXT," + "numreply" + " INTEGER," + "type" + " INTEGER," + "shareclass"
                    + " INTEGER," + "showarchive" + " INTEGER," + "taskpicurls" + " TEXT," + "newsrequirereceipt"
                    + " INTEGER," + "newswhoread" + " TEXT," + "newsreadnum" + " INTEGER," + "newscategoryid"
                    + " INTEGER," + "leavetype" + " TEXT," + "leavedate" + " TEXT," + "leaveperiod" + " INTEGER,"
                    + "leavedays" + " INTEGER," + "style" + " TEXT," + "classid" + " INTEGER," + "schoolid" + " INTEGER,"
                    + "creatorid" + " INTEGER," + "creator" + " TEXT," + "createdat" + " TEXT," + "read" + " INTEGER," + "created"
                    + " TEXT," + "sub_id" + " INTEGER," + "sub_name" + " TEXT," + "act_id" + " INTEGER," + "act_name"
                    + " TEXT" + ");";

            db.execSQL(createFeedTable);

            String createTaskTable = "CREATE TABLE " + TASK_TABLE_NAME
                    + " (" + "_id" + " INTEGER PRIMARY KEY," + "task_id" + " INTEGER," + "title" + " TEXT,"
                    + "content" + " TEXT," + "requirearticle" + " INTEGER," + "article" + " TEXT," + "requirepic"
                    + " INTEGER," + "requirevideo" + " INTEGER," + "picurl" + " TEXT," + "numpic" + " INTEGER," + "videourl"
                    + " TEXT," + "numvideo" + " INTEGER," + "creatorid" + " INTEGER," + "creator" + " TEXT," + "creatat"
                    + " TEXT," + "classid" + " INTEGER," + "schoolid" + " INTEGER," + "complete" + " INTEGER," + "total"
                    + " INTEGER," + "status" + " INTEGER," + "reminder" + " INTEGER," + "created" + " TEXT" + ");";

            db.execSQL(createTaskTable);

            String createPostTable = "CREATE TABLE " + POST_TABLE_NAME
                    + " (" + "_id" + " INTEGER PRIMARY KEY," + "post_id" + " INTEGER," + "post_category_id" + " INTEGER,"
                    + "title" + " TEXT," + "content" + " TEXT," + "type" + " INTEGER," + "tag_ids" + " TEXT," + "creator_id"
                    + " INTEGER," + "is_anon" + " INTEGER," + "fileurls" + " TEXT," + "picurl" + " TEXT," + "numpic"
                    + " INTEGER," + "numlike" + " INTEGER," + "numreply" + " INTEGER," + "numfavorite" + " INTEGER," + "wholike"
                    + " TEXT," + "whofavorite" + " TEXT," + "group_id" + " INTEGER," + "created_at" + " TEXT," + "creator"
                    + " TEXT," + "created" + " TEXT" + ");";

            db.execSQL(createPostTable);

            String createAccountTable = "CREATE TABLE " + ACCOUNT_TABLE_NAME
                    + " (" + "_id" + " INTEGER PRIMARY KEY," + "account_id" + " INTEGER," + "account_no" + " TEXT,"
                    + "account_name" + " TEXT," + "created" + " TEXT" + ");";

            db.execSQL(createAccountTable);

            String createReplyTable = "CREATE TABLE " + REPLY_TABLE_NAME
                    + " (" + "_id" + " INTEGER PRIMARY KEY," + "reply_id" + " INTEGER," + "feed_id" + " INTEGER,"
                    + "content" + " TEXT," + "sender_id" + " INTEGER," + "receiver_id" + " INTEGER," + "parent_id"
                    + " INTEGER," + "time" + " TEXT," + "sender" + " TEXT," + "receiver" + " TEXT," + "created" + " TEXT" + ");";

            db.execSQL(createReplyTable);
        }
    }
    
    /**
     * Deletes the file named DATABASENAME through the given Context and returns true only when a
     * file was actually deleted.
     */
    public boolean deleteDatabase(Context context)
    {     
    	boolean ret = context.deleteDatabase(DATABASENAME);
    	return ret;
    } 
}
