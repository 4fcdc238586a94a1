/*
 * Stores and reloads the app's user, feed, task, post, bound-account and reply records through a
 * content provider, one URI path per table under a single authority. Each nested column class
 * supplies a table's URI and column names, and each projection array lists the columns queried
 * back. Save methods copy model getters into ContentValues and insert or update. Read methods
 * query, walk the cursor and rebuild models by looking each column up by name. Feeds and replies
 * are linked by feed id: saving a feed replaces its stored replies, and reading feeds loads
 * replies per feed and matches like and archive lists against the user held by DataManager, so
 * that user must be set first.
 */
package com.lorverio.parents.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Account;
import com.lorverio.parents.model.BabyTaskData;
import com.lorverio.parents.model.Feed;
import com.lorverio.parents.model.Post;
import com.lorverio.parents.model.ReplyData;
import com.lorverio.parents.model.User;

import java.util.ArrayList;

/**
 * Holds only static members, so every method takes the ContentResolver to use and keeps no state
 * between calls.
 */
public class DataDB {

    /**
     * Every CONTENT_URI below is built from this string, so it has to equal the authority the
     * provider is registered under or every resolver call here has no provider to reach.
     */
    public static final String AUTHORITY = "com.lorverio.parents.database.DataDB";

    /**
     * Column names for the user table; _ID comes from BaseColumns and is queried but never copied
     * into a User.
     */
    public static final class UserDB implements BaseColumns {
        private UserDB() {
        }

        /**
         * Insert, query, update and delete for users all go to this one directory URI, with rows
         * picked out by a where clause rather than an id in the path.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/user");

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.lorverio.parent.user";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.lorverio.parent.user";

        public static final String DEFAULT_SORT_ORDER = "";

        public static final String ACCOUNTID = "account_id";

        /**
         * The lookup key for saveUser, getUser, updateUser and deleteUser, so two User objects
         * with the same account number map to the same stored rows.
         */
        public static final String ACCOUNTNO = "account_no";

        public static final String NAME = "name";

        public static final String ACCOUNTTYPE = "account_type";

        public static final String TARGETID = "target_id";

        public static final String PICTUREID = "picture_id";

        public static final String ROLE = "role";

        public static final String NICKNAME = "nickname";

        public static final String OPERATORID = "operator_id";

        public static final String ISACTIVE = "is_active";

        public static final String GENDER = "gender";

        public static final String STATUS = "status";

        /**
         * Filled from the user's getmAccountStatus value, not from getStatus, which goes to
         * STATUS.
         */
        public static final String STATE = "state";

        public static final String APPVERSION = "app_version";

        public static final String ISMASTER = "is_master";

        public static final String HASAVATAR = "has_avatar";

        public static final String SCHOOL = "school";

        public static final String SCHOOLID = "school_id";

        public static final String CLASS = "class";

        public static final String CLASSID = "class_id";

        public static final String STUDENT = "student";

        public static final String STUDENTID = "student_id";

        public static final String MEDIAURL = "media_url";

        public static final String AVATARURL = "avatar_url";

        public static final String STUAVATARURL = "stu_avatar_url";

        /**
         * Not written by saveUser or updateUser and not read back by getUser, so it holds whatever
         * the provider itself puts there.
         */
        public static final String CREATED_DATE = "created";
    }

    /**
     * getUser looks columns up by name, so the order here only matters to callers that read by
     * position; dropping a name would make getColumnIndex return -1 for it.
     */
    public static final String[] USER_PROJECTION = new String[] {
            UserDB._ID, // 0
            UserDB.ACCOUNTID, // 1
            UserDB.ACCOUNTNO, // 2
            UserDB.NAME, // 3
            UserDB.ACCOUNTTYPE, // 4
            UserDB.TARGETID, // 5
            UserDB.PICTUREID, // 6
            UserDB.ROLE, // 7
            UserDB.NICKNAME, // 8
            UserDB.OPERATORID, // 9
            UserDB.ISACTIVE, // 10
            UserDB.GENDER, // 11
            UserDB.STATUS, // 12
            UserDB.STATE, // 13
            UserDB.APPVERSION, // 14
            UserDB.ISMASTER, // 15
            UserDB.HASAVATAR, // 16
            UserDB.SCHOOL, // 17
            UserDB.SCHOOLID, // 18
            UserDB.CLASS, // 19
            UserDB.CLASSID, // 20
            UserDB.STUDENT, // 21
            UserDB.STUDENTID, // 22
            UserDB.MEDIAURL, // 23
            UserDB.AVATARURL, // 24
            UserDB.STUAVATARURL, // 25
            UserDB.CREATED_DATE, // 26
    };

    /**
     * Acts as an upsert keyed on account number: one query decides between an insert of a full row
     * and an updateUser call that overwrites the same columns.
     */
    public static void saveUser(ContentResolver cr, User user) {
        String userno = user.getAccount_no();
        // A full getUser read is used only as an existence check; its returned fields are
        // discarded.
        User data = getUser(cr, userno);
        if (data == null) {
            ContentValues values = new ContentValues();
            values.put(UserDB.ACCOUNTID, user.getAccount_id());
            values.put(UserDB.ACCOUNTNO, user.getAccount_no());
            values.put(UserDB.NAME, user.getName());
            values.put(UserDB.ACCOUNTTYPE, user.getAccount_type());
            values.put(UserDB.TARGETID, user.getTarget_id());
            values.put(UserDB.PICTUREID, user.getPicture_id());
            values.put(UserDB.ROLE, user.getRole());
            values.put(UserDB.NICKNAME, user.getNickname());
            values.put(UserDB.OPERATORID, user.getOperator_id());
            values.put(UserDB.ISACTIVE, user.getIs_active());
            values.put(UserDB.GENDER, user.getGender());
            values.put(UserDB.STATUS, user.getStatus());
            values.put(UserDB.STATE, user.getmAccountStatus());
            values.put(UserDB.APPVERSION, user.getApp_version());
            values.put(UserDB.ISMASTER, user.getIs_master());
            values.put(UserDB.HASAVATAR, user.getHas_avatar());
            values.put(UserDB.SCHOOL, user.getSchool_name());
            values.put(UserDB.SCHOOLID, user.getSchool_id());
            values.put(UserDB.CLASS, user.getClass_name());
            values.put(UserDB.CLASSID, user.getClass_id());
            values.put(UserDB.STUDENT, user.getStudent_name());
            values.put(UserDB.STUDENTID, user.getStudent_id());
            values.put(UserDB.MEDIAURL, user.getMedia_url());
            values.put(UserDB.AVATARURL, user.getAvatar_url());
            values.put(UserDB.STUAVATARURL, user.getStu_avatar_url());
            // Columns not put here, such as _ID and CREATED_DATE, are left to the provider.
            cr.insert(UserDB.CONTENT_URI, values);
        } else {
            // Update matches by account number, so every row sharing that number receives the new
            // values.
            updateUser(cr, user);
        }
    }

    /**
     * Returns null when no row matches or the query yields no cursor; when several rows share the
     * number, each pass replaces user, so the last row read wins.
     */
    public static User getUser(ContentResolver cr, String userno) {
        String where = UserDB.ACCOUNTNO + " = ?";
        Cursor mCursor = cr.query(UserDB.CONTENT_URI,
                DataDB.USER_PROJECTION, where, new String[] {String.valueOf(userno)}, null);
        User user = null;
        // The null check guards against a provider that returns no cursor; the loop then ends at
        // once and null is returned.
        while (mCursor != null && mCursor.moveToNext()) {
            user = new User();
            user.setAccount_id(mCursor.getInt(mCursor
                    .getColumnIndex(UserDB.ACCOUNTID)));
            user.setAccount_no(mCursor.getString(mCursor
                    .getColumnIndex(UserDB.ACCOUNTNO)));
            user.setName(mCursor
                    .getString(mCursor.getColumnIndex(UserDB.NAME)));
            user.setAccount_type(mCursor.getInt(mCursor
                    .getColumnIndex(UserDB.ACCOUNTTYPE)));
            user.setTarget_id(mCursor.getInt(mCursor
                    .getColumnIndex(UserDB.TARGETID)));
            user.setPicture_id(mCursor.getInt(mCursor
                    .getColumnIndex(UserDB.PICTUREID)));
            user.setRole(mCursor
                    .getString(mCursor.getColumnIndex(UserDB.ROLE)));
            user.setNickname(mCursor.getString(mCursor
                    .getColumnIndex(UserDB.NICKNAME)));
            user.setOperator_id(mCursor.getInt(mCursor
                    .getColumnIndex(UserDB.OPERATORID)));
            user.setIs_active(mCursor.getInt(mCursor
                    .getColumnIndex(UserDB.ISACTIVE)));
            user.setGender(mCursor.getInt(mCursor
                    .getColumnIndex(UserDB.GENDER)));
            user.setStatus(mCursor.getInt(mCursor
                    .getColumnIndex(UserDB.STATUS)));
            user.setmAccountStatus(mCursor.getInt(mCursor
                    .getColumnIndex(UserDB.STATE)));
            user.setApp_version(mCursor.getInt(mCursor
                    .getColumnIndex(UserDB.APPVERSION)));
            user.setIs_master(mCursor.getInt(mCursor
                    .getColumnIndex(UserDB.ISMASTER)));
            user.setHas_avatar(mCursor.getInt(mCursor
                    .getColumnIndex(UserDB.HASAVATAR)));
            user.setSchool_name(mCursor.getString(mCursor
                    .getColumnIndex(UserDB.SCHOOL)));
            user.setSchool_id(mCursor.getInt(mCursor
                    .getColumnIndex(UserDB.SCHOOLID)));
            user.setClass_name(mCursor.getString(mCursor
                    .getColumnIndex(UserDB.CLASS)));
            user.setClass_id(mCursor.getInt(mCursor
                    .getColumnIndex(UserDB.CLASSID)));
            user.setStudent_name(mCursor.getString(mCursor
                    .getColumnIndex(UserDB.STUDENT)));
            user.setStudent_id(mCursor.getInt(mCursor
                    .getColumnIndex(UserDB.STUDENTID)));
            user.setMedia_url(mCursor.getString(mCursor
                    .getColumnIndex(UserDB.MEDIAURL)));
            user.setAvatar_url(mCursor.getString(mCursor
                    .getColumnIndex(UserDB.AVATARURL)));
            user.setStu_avatar_url(mCursor.getString(mCursor
                    .getColumnIndex(UserDB.STUAVATARURL)));
        }
        // Closing here releases the cursor on every path that produced one, including the empty
        // result.
        if (mCursor != null) {
            mCursor.close();
        }
        return user;
    }

    /**
     * Writes all mapped columns, so a null or default getter value replaces whatever was stored
     * before for that column.
     */
    public static void updateUser(ContentResolver cr, User user) {
        String where = UserDB.ACCOUNTNO + " = ?";
        ContentValues values = new ContentValues();

        values.put(UserDB.ACCOUNTID, user.getAccount_id());
        values.put(UserDB.ACCOUNTNO, user.getAccount_no());
        values.put(UserDB.NAME, user.getName());
        values.put(UserDB.ACCOUNTTYPE, user.getAccount_type());
        values.put(UserDB.TARGETID, user.getTarget_id());
        values.put(UserDB.PICTUREID, user.getPicture_id());
        values.put(UserDB.ROLE, user.getRole());
        values.put(UserDB.NICKNAME, user.getNickname());
        values.put(UserDB.OPERATORID, user.getOperator_id());
        values.put(UserDB.ISACTIVE, user.getIs_active());
        values.put(UserDB.GENDER, user.getGender());
        values.put(UserDB.STATUS, user.getStatus());
        values.put(UserDB.STATE, user.getmAccountStatus());
        values.put(UserDB.APPVERSION, user.getApp_version());
        values.put(UserDB.ISMASTER, user.getIs_master());
        values.put(UserDB.HASAVATAR, user.getHas_avatar());
        values.put(UserDB.SCHOOL, user.getSchool_name());
        values.put(UserDB.SCHOOLID, user.getSchool_id());
        values.put(UserDB.CLASS, user.getClass_name());
        values.put(UserDB.CLASSID, user.getClass_id());
        values.put(UserDB.STUDENT, user.getStudent_name());
        values.put(UserDB.STUDENTID, user.getStudent_id());
        values.put(UserDB.MEDIAURL, user.getMedia_url());
        values.put(UserDB.AVATARURL, user.getAvatar_url());
        values.put(UserDB.STUAVATARURL, user.getStu_avatar_url());
        // The where value comes from the same User being written, so the row keeps its account
        // number unless the object's number itself changed.
        cr.update(UserDB.CONTENT_URI, values, where, new String[] {String.valueOf(user.getAccount_no())});
    }

    /**
     * Removes every row with this account number; a number with no rows deletes nothing.
     */
    public static void deleteUser(ContentResolver cr, String userno) {
        String where = UserDB.ACCOUNTNO + " = ?";
        cr.delete(UserDB.CONTENT_URI, where, new String[] {String.valueOf(userno)});
    }

    /**
     * 以下为Feed的存储操作
     */
    public static final class FeedDB implements BaseColumns {

        private FeedDB() {
        }

        /**
         * Feeds of all types share this one table and are separated by the TYPE column.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/feed");

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.lorverio.parent.feed";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.lorverio.parent.feed";

        public static final String DEFAULT_SORT_ORDER = "";

        public static final String FEEDID = "feed_id";

        public static final String STUDENTID = "studentid";

        public static final String TITLE = "title";

        public static final String CONTENT = "content";

        public static final String PICURLS = "picurls";

        public static final String NUMPIC = "numpic";

        public static final String VIDEOURLS = "videourls";

        public static final String NUMVIDEO = "numvideo";

        public static final String NUMLIKE = "numlike";

        public static final String WHOLIKE = "wholike";

        public static final String WHOARCHIVED = "whoarchived";

        public static final String NUMREPLY = "numreply";

        public static final String TYPE = "type";

        public static final String SHARECLASS = "shareclass";

        public static final String SHOWARCHIVE = "showarchive";

        public static final String TASKPICURLS = "taskpicurls";

        public static final String NEWSREQUIRERECEIPT = "newsrequirereceipt";

        public static final String NEWSWHOREAD = "newswhoread";

        public static final String NEWSREADNUM = "newsreadnum";

        public static final String NEWSCATEGORYID = "newscategoryid";

        public static final String LEAVETYPE = "leavetype";

        public static final String LEAVEDATE = "leavedate";

        public static final String LEAVEPERIOD = "leaveperiod";

        public static final String LEAVEDAYS = "leavedays";

        public static final String STYLE = "style";

        public static final String CLASSID = "classid";

        public static final String SCHOOLID = "schoolid";

        public static final String CREATORID = "creatorid";

        public static final String CREATOR = "creator";

        public static final String CREATEDAT = "createdat";

        /**
         * Set to Constant.HOMEBUS_HAS_READ by updataFeedReadState, and otherwise copied from the
         * feed's getHas_read on save.
         */
        public static final String HASREAD = "read";

        public static final String SUBID = "sub_id";

        public static final String SUBNAME = "sub_name";

        public static final String ACTID = "act_id";

        public static final String ACTNAME = "act_name";

        public static final String CREATED_DATE = "created";
    }

    /**
     * getFeedData reads by column name, so this order is informational; _ID and CREATED_DATE are
     * queried but not copied into Feed.
     */
    public static final String[] FEED_PROJECTION = new String[] {
            FeedDB._ID, // 0
            FeedDB.FEEDID, // 1
            FeedDB.STUDENTID, // 2
            FeedDB.TITLE, // 3
            FeedDB.CONTENT, // 4
            FeedDB.PICURLS, // 5
            FeedDB.NUMPIC, // 6
            FeedDB.VIDEOURLS, // 7
            FeedDB.NUMVIDEO, // 8
            FeedDB.NUMLIKE, // 9
            FeedDB.WHOLIKE, // 10
            FeedDB.WHOARCHIVED, // 11
            FeedDB.NUMREPLY, // 12
            FeedDB.TYPE, // 13
            FeedDB.SHARECLASS, // 14
            FeedDB.SHOWARCHIVE, // 15
            FeedDB.TASKPICURLS, // 16
            FeedDB.NEWSREQUIRERECEIPT, // 17
            FeedDB.NEWSWHOREAD, // 18
            FeedDB.NEWSREADNUM, // 19
            FeedDB.NEWSCATEGORYID, // 20
            FeedDB.LEAVETYPE, // 21
            FeedDB.LEAVEDATE, // 22
            FeedDB.LEAVEPERIOD, // 23
            FeedDB.LEAVEDAYS, // 24
            FeedDB.STYLE, // 25
            FeedDB.CLASSID, // 26
            FeedDB.SCHOOLID, // 27
            FeedDB.CREATORID, // 28
            FeedDB.CREATOR, // 29
            FeedDB.CREATEDAT, // 30
            FeedDB.HASREAD, // 31
            FeedDB.SUBID, // 32
            FeedDB.SUBNAME, // 33
            FeedDB.ACTID, // 34
            FeedDB.ACTNAME, // 35
            FeedDB.CREATED_DATE, // 36
    };

    /**
     * A type of -1 leaves where null, which deletes every feed row; any other type removes only
     * rows whose TYPE equals it, for example "type = 3".
     */
    public static void deleteFeedData(ContentResolver cr, int type) {

        Uri uri = FeedDB.CONTENT_URI;
        String where = null;
        // The sentinel -1 is also how deleteData clears the whole feed table.
        if (type != -1) {
            where = FeedDB.TYPE + " = " + type;
        }
        cr.delete(uri, where, null);
    }

    /**
     * Removes one feed of one type, building a clause such as "type = '3' and feed_id = '12'";
     * with type -1 the feed id is not used and every feed row is deleted.
     */
    public static void deleteFeedData(ContentResolver cr, int type, int feedid) {

        Uri uri = FeedDB.CONTENT_URI;
        String where = null;
        // Both values are written as quoted text in the clause, unlike the one-argument overload,
        // which compares type unquoted.
        if (type != -1) {
            where = FeedDB.TYPE + " = " + "'" + type + "'" + " and " + FeedDB.FEEDID + " = "
                    + "'" + feedid + "'";
        }
        cr.delete(uri, where, null);
    }

    /**
     * Inserts one row per feed with no lookup of existing rows, so callers that want a fresh set
     * delete by type first; an empty list writes nothing.
     */
    public static void saveFeedData(ContentResolver cr, ArrayList<Feed> feedArray) {
        for (int i = 0; i < feedArray.size(); i++) {
            Feed data = feedArray.get(i);
            ContentValues values = new ContentValues();
            values.put(FeedDB.FEEDID, data.getId());
            values.put(FeedDB.STUDENTID, data.getStudent_id());
            values.put(FeedDB.TITLE, data.getTitle());
            values.put(FeedDB.CONTENT, data.getContent());
            values.put(FeedDB.PICURLS, data.getPic_urls());
            values.put(FeedDB.NUMPIC, data.getNum_of_pic());
            values.put(FeedDB.VIDEOURLS, data.getVideo_urls());
            values.put(FeedDB.NUMVIDEO, data.getNum_of_video());
            values.put(FeedDB.NUMLIKE, data.getNum_of_like());
            values.put(FeedDB.WHOLIKE, data.getWho_like());
            values.put(FeedDB.WHOARCHIVED, data.getWho_archived());
            values.put(FeedDB.NUMREPLY, data.getNum_of_reply());
            values.put(FeedDB.TYPE, data.getType());
            // Booleans are stored as ints through Utils.booleanToInt and turned back with
            // Utils.intToBoolean in getFeedData, so both helpers must stay paired.
            values.put(FeedDB.SHARECLASS, Utils.booleanToInt(data.isShare_in_class()));
            values.put(FeedDB.SHOWARCHIVE, Utils.booleanToInt(data.isShow_in_archive()));
            values.put(FeedDB.TASKPICURLS, data.getTask_pic_urls());
            values.put(FeedDB.NEWSREQUIRERECEIPT, Utils.booleanToInt(data.isNews_require_receipt()));
            values.put(FeedDB.NEWSWHOREAD, data.getNews_who_read());
            values.put(FeedDB.NEWSREADNUM, data.getNews_read_num());
            values.put(FeedDB.NEWSCATEGORYID, data.getNews_category_id());
            values.put(FeedDB.LEAVETYPE, data.getLeave_type());
            values.put(FeedDB.LEAVEDATE, data.getLeave_date());
            values.put(FeedDB.LEAVEPERIOD, data.getLeave_period());
            values.put(FeedDB.LEAVEDAYS, data.getLeave_days());
            values.put(FeedDB.STYLE, data.getStyle());
            values.put(FeedDB.CLASSID, data.getClass_id());
            values.put(FeedDB.SCHOOLID, data.getSchool_id());
            values.put(FeedDB.CREATORID, data.getCreator_id());
            values.put(FeedDB.CREATOR, data.getCreator());
            values.put(FeedDB.HASREAD, data.getHas_read());
            values.put(FeedDB.SUBID, data.getSub_id());
            values.put(FeedDB.SUBNAME, data.getSub_name());
            values.put(FeedDB.ACTID, data.getActive_id());
            values.put(FeedDB.ACTNAME, data.getActive_name());
            values.put(FeedDB.CREATEDAT, data.getCreate_time());
            // A feed with a null or empty reply list leaves any replies already stored under its
            // id untouched, while a non-empty list replaces them through saveReplyList.
            if (data.getmReplys() != null && data.getmReplys().size() > 0){
                saveReplyList(cr, data.getmReplys(), data.getId());
            }
            // Replies are written before the feed row itself, so a failure on this insert can
            // leave new replies stored for a feed row that was not added.
            cr.insert(FeedDB.CONTENT_URI, values);
        }
    }

    /**
     * Marks every feed row with this id as read, across all types; the value written is
     * Constant.HOMEBUS_HAS_READ.
     */
    public static void updataFeedReadState(ContentResolver cr, int feedid){
        String where = FeedDB.FEEDID + " = " + feedid;
        ContentValues values = new ContentValues();
        values.put(FeedDB.HASREAD, Constant.HOMEBUS_HAS_READ);
        cr.update(FeedDB.CONTENT_URI, values, where, null);
    }

    /**
     * Returns an empty list when no feed of this type is stored; each returned feed also carries
     * its replies and the current user's like and archive flags.
     */
    public static ArrayList<Feed> getFeedData(ContentResolver cr, int type) {

        ArrayList<Feed> mData = new ArrayList<Feed>();
        // The type is compared as quoted text, for example "type = '2'".
        String where = FeedDB.TYPE + " = " + "'" + type + "'";
        Cursor mCursor = cr.query(FeedDB.CONTENT_URI,
                FEED_PROJECTION, where, null, null);

        while (mCursor != null && mCursor.moveToNext()) {
            Feed data = new Feed();
            data.setId(mCursor.getInt(mCursor
                    .getColumnIndex(FeedDB.FEEDID)));
            data.setStudent_id(mCursor.getInt(mCursor
                    .getColumnIndex(FeedDB.STUDENTID)));
            data.setTitle(mCursor.getString(mCursor.getColumnIndex(FeedDB.TITLE)));
            data.setContent(mCursor.getString(mCursor.getColumnIndex(FeedDB.CONTENT)));
            data.setPic_urls(mCursor.getString(mCursor
                    .getColumnIndex(FeedDB.PICURLS)));
            data.setNum_of_pic(mCursor.getInt(mCursor
                    .getColumnIndex(FeedDB.NUMPIC)));
            data.setVideo_urls(mCursor.getString(mCursor
                    .getColumnIndex(FeedDB.VIDEOURLS)));
            data.setNum_of_video(mCursor.getInt(mCursor
                    .getColumnIndex(FeedDB.NUMVIDEO)));
            data.setNum_of_like(mCursor.getInt(mCursor
                    .getColumnIndex(FeedDB.NUMLIKE)));
            String like = mCursor.getString(mCursor
                    .getColumnIndex(FeedDB.WHOLIKE));
            // WHOLIKE holds ids joined by commas; an empty or null value leaves islike at the Feed
            // default.
            if (!TextUtils.isEmpty(like)){
                String[] likes = like.split(",");
                for (int j = 0; j < likes.length; j++) {
                    String l = likes[j];
                    // Matching is exact string equality per entry: with "5,12,40" and account id
                    // 12 the second entry sets islike, while " 12" with a leading space would not
                    // match.
                    if (l.equals(String.valueOf(DataManager.getInstance().getUser().getAccount_id()))){
                        data.setIslike(true);
                    }
                }
            }
            String collect = mCursor.getString(mCursor
                    .getColumnIndex(FeedDB.WHOARCHIVED));
            if (!TextUtils.isEmpty(collect)){
                String[] collects = collect.split(",");
                for (int j = 0; j < collects.length; j++) {
                    String c = collects[j];
                    // The archive list is matched against the current user's student id, not the
                    // account id used for likes.
                    if (c.equals(String.valueOf(DataManager.getInstance().getUser().getStudent_id()))){
                        data.setIscollete(true);
                    }
                }
            }
            // The raw comma lists are kept alongside the derived flags so they can be saved back
            // unchanged.
            data.setWho_like(like);
            data.setWho_archived(collect);
            data.setNum_of_reply(mCursor.getInt(mCursor
                    .getColumnIndex(FeedDB.NUMREPLY)));
            data.setType(mCursor.getInt(mCursor
                    .getColumnIndex(FeedDB.TYPE)));
            data.setShare_in_class(Utils.intToBoolean(mCursor.getInt(mCursor
                    .getColumnIndex(FeedDB.SHARECLASS))));
            data.setShow_in_archive(Utils.intToBoolean(mCursor.getInt(mCursor
                    .getColumnIndex(FeedDB.SHOWARCHIVE))));
            data.setTask_pic_urls(mCursor.getString(mCursor
                    .getColumnIndex(FeedDB.TASKPICURLS)));
            data.setNews_require_receipt(Utils.intToBoolean(mCursor.getInt(mCursor
                    .getColumnIndex(FeedDB.NEWSREQUIRERECEIPT))));
            data.setNews_who_read(mCursor.getString(mCursor
                    .getColumnIndex(FeedDB.NEWSWHOREAD)));
            data.setNews_read_num(mCursor.getInt(mCursor
                    .getColumnIndex(FeedDB.NEWSREADNUM)));
            data.setNews_category_id(mCursor.getInt(mCursor
                    .getColumnIndex(FeedDB.NEWSCATEGORYID)));
            data.setLeave_type(mCursor.getString(mCursor
                    .getColumnIndex(FeedDB.LEAVETYPE)));
            data.setLeave_date(mCursor.getString(mCursor
                    .getColumnIndex(FeedDB.LEAVEDATE)));
            data.setLeave_period(mCursor.getInt(mCursor
                    .getColumnIndex(FeedDB.LEAVEPERIOD)));
            data.setLeave_days(mCursor.getInt(mCursor
                    .getColumnIndex(FeedDB.LEAVEDAYS)));
            data.setStyle(mCursor.getString(mCursor
                    .getColumnIndex(FeedDB.STYLE)));
            data.setClass_id(mCursor.getInt(mCursor
                    .getColumnIndex(FeedDB.CLASSID)));
            data.setSchool_id(mCursor.getInt(mCursor
                    .getColumnIndex(FeedDB.SCHOOLID)));
            data.setCreator_id(mCursor.getInt(mCursor
                    .getColumnIndex(FeedDB.CREATORID)));
            data.setCreator(mCursor.getString(mCursor
                    .getColumnIndex(FeedDB.CREATOR)));
            data.setCreate_time(mCursor.getString(mCursor
                    .getColumnIndex(FeedDB.CREATEDAT)));
            data.setHas_read(mCursor.getInt(mCursor
                    .getColumnIndex(FeedDB.HASREAD)));
            data.setSub_id(mCursor.getInt(mCursor
                    .getColumnIndex(FeedDB.SUBID)));
            data.setSub_name(mCursor.getString(mCursor
                    .getColumnIndex(FeedDB.SUBNAME)));
            data.setActive_id(mCursor.getInt(mCursor
                    .getColumnIndex(FeedDB.ACTID)));
            data.setActive_name(mCursor.getString(mCursor
                    .getColumnIndex(FeedDB.ACTNAME)));
            // Runs one extra reply query for every feed row read, using the feed id just set on
            // data.
            data.setmReplys(getReplyData(cr, data.getId()));
            mData.add(data);
        }
        mCursor.close();
        return mData;
    }


    /**
     * 以下为作业的存储操作
     */
    public static final class TaskDB implements BaseColumns {

        private TaskDB() {
        }

        /**
         * Task rows have no type column, so tasks are stored, read and cleared as one whole set.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/task");

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.lorverio.parent.task";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.lorverio.parent.task";

        public static final String DEFAULT_SORT_ORDER = "";

        public static final String TASKID = "task_id";

        public static final String TITLE = "title";

        public static final String CONTENT = "content";

        public static final String REQUIREARTICLE = "requirearticle";

        public static final String ARTICLE = "article";

        public static final String REQUIREPIC = "requirepic";

        public static final String REQUIREVIDEO = "requirevideo";

        public static final String PICURL = "picurl";

        public static final String NUMPIC = "numpic";

        public static final String VIDEOURL = "videourl";

        public static final String NUMVIDEO = "numvideo";

        public static final String CREATORID = "creatorid";

        public static final String CREATOR = "creator";

        public static final String CREATAT = "creatat";

        public static final String CLASSID = "classid";

        public static final String SCHOOLID = "schoolid";

        public static final String COMPLETE = "complete";

        public static final String TOTAL = "total";

        public static final String STATUS = "status";

        public static final String REMINDER = "reminder";

        public static final String CREATED_DATE = "created";
    }

    /**
     * getTaskData reads by column name; _ID and CREATED_DATE are queried but not copied into
     * BabyTaskData.
     */
    public static final String[] TASK_PROJECTION = new String[] {
            TaskDB._ID, // 0
            TaskDB.TASKID, // 1
            TaskDB.TITLE, // 2
            TaskDB.CONTENT, // 3
            TaskDB.REQUIREARTICLE, // 4
    	    TaskDB.ARTICLE, // 5
    	    TaskDB.REQUIREPIC, // 6
    	    TaskDB.REQUIREVIDEO, // 7
    	    TaskDB.PICURL, // 8
    	    TaskDB.NUMPIC, // 9
    	    TaskDB.VIDEOURL, // 10
    	    TaskDB.NUMVIDEO, // 11
            TaskDB.CREATORID, // 12
            TaskDB.CREATOR, // 13
    	    TaskDB.CREATAT, // 14
    	    TaskDB.CLASSID, // 15
    	    TaskDB.SCHOOLID, // 16
    	    TaskDB.COMPLETE, // 17
    	    TaskDB.TOTAL, // 18
            TaskDB.STATUS, // 19
            TaskDB.REMINDER, // 20
    	    TaskDB.CREATED_DATE, // 21
    };

    /**
     * A null where deletes every task row.
     */
    public static void deleteTaskData(ContentResolver cr) {
        Uri uri = TaskDB.CONTENT_URI;
        cr.delete(uri, null, null);
    }

    /**
     * Appends one row per task without checking for existing ones, so calling it twice with the
     * same list stores each task twice unless deleteTaskData runs between.
     */
    public static void saveTaskData(ContentResolver cr, ArrayList<BabyTaskData> feedArray) {
        for (int i = 0; i < feedArray.size(); i++) {
            BabyTaskData data = feedArray.get(i);
            ContentValues values = new ContentValues();
            values.put(TaskDB.TASKID, data.getId());
            values.put(TaskDB.TITLE, data.getTitle());
            values.put(TaskDB.CONTENT, data.getContent());
            // The three require flags are stored as ints via Utils.booleanToInt and restored with
            // Utils.intToBoolean in getTaskData.
            values.put(TaskDB.REQUIREARTICLE, Utils.booleanToInt(data.isRequire_article()));
            values.put(TaskDB.ARTICLE, data.getArticle());
            values.put(TaskDB.REQUIREPIC, Utils.booleanToInt(data.isRequire_pic()));
            values.put(TaskDB.REQUIREVIDEO, Utils.booleanToInt(data.isRequire_video()));
            values.put(TaskDB.PICURL, data.getPic_urls());
            values.put(TaskDB.NUMPIC, data.getNum_of_pic());
            values.put(TaskDB.VIDEOURL, data.getVideo_urls());
            values.put(TaskDB.NUMVIDEO, data.getNum_of_video());
            values.put(TaskDB.CREATORID, data.getCreator_id());
            values.put(TaskDB.CREATOR, data.getCreator());
            values.put(TaskDB.CREATAT, data.getCreate_time());
            values.put(TaskDB.CLASSID, data.getClass_id());
            values.put(TaskDB.SCHOOLID, data.getSchool_id());
            values.put(TaskDB.COMPLETE, data.getComplete());
            values.put(TaskDB.TOTAL, data.getTotal());
            values.put(TaskDB.STATUS, data.getStatus());
            values.put(TaskDB.REMINDER, data.getReminder());
            cr.insert(TaskDB.CONTENT_URI, values);
        }
    }

    /**
     * Returns every stored task; an empty table gives an empty list.
     */
    public static ArrayList<BabyTaskData> getTaskData(ContentResolver cr) {

        ArrayList<BabyTaskData> mData = new ArrayList<BabyTaskData>();
        // No where clause and a null sort order, so rows come back in the provider's default
        // order.
        Cursor mCursor = cr.query(TaskDB.CONTENT_URI,
                TASK_PROJECTION, null, null, null);

        while (mCursor != null && mCursor.moveToNext()) {
            BabyTaskData data = new BabyTaskData();
            data.setId(mCursor.getInt(mCursor
                    .getColumnIndex(TaskDB.TASKID)));
            data.setTitle(mCursor.getString(mCursor.getColumnIndex(TaskDB.TITLE)));
            data.setContent(mCursor.getString(mCursor.getColumnIndex(TaskDB.CONTENT)));
            data.setRequire_article(Utils.intToBoolean(mCursor.getInt(mCursor
                    .getColumnIndex(TaskDB.REQUIREARTICLE))));
            data.setArticle(mCursor.getString(mCursor
                    .getColumnIndex(TaskDB.ARTICLE)));
            data.setRequire_pic(Utils.intToBoolean(mCursor.getInt(mCursor
                    .getColumnIndex(TaskDB.REQUIREPIC))));
            data.setRequire_video(Utils.intToBoolean(mCursor.getInt(mCursor
                    .getColumnIndex(TaskDB.REQUIREVIDEO))));
            data.setPic_urls(mCursor.getString(mCursor
                    .getColumnIndex(TaskDB.PICURL)));
            data.setNum_of_pic(mCursor.getInt(mCursor
                    .getColumnIndex(TaskDB.NUMPIC)));
            data.setVideo_urls(mCursor.getString(mCursor
                    .getColumnIndex(TaskDB.VIDEOURL)));
            data.setNum_of_video(mCursor.getInt(mCursor
                    .getColumnIndex(TaskDB.NUMVIDEO)));
            data.setCreator_id(mCursor.getInt(mCursor
                    .getColumnIndex(TaskDB.CREATORID)));
            data.setCreator(mCursor.getString(mCursor.getColumnIndex(TaskDB.CREATOR)));
            data.setCreate_time(mCursor.getString(mCursor.getColumnIndex(TaskDB.CREATAT)));
            data.setClass_id(mCursor.getInt(mCursor
                    .getColumnIndex(TaskDB.CLASSID)));
            data.setSchool_id(mCursor.getInt(mCursor
                    .getColumnIndex(TaskDB.SCHOOLID)));
            data.setComplete(mCursor.getInt(mCursor
                    .getColumnIndex(TaskDB.COMPLETE)));
            data.setTotal(mCursor.getInt(mCursor
                    .getColumnIndex(TaskDB.TOTAL)));
            data.setStatus(mCursor.getInt(mCursor
                    .getColumnIndex(TaskDB.STATUS)));
            data.setReminder(mCursor.getInt(mCursor
                    .getColumnIndex(TaskDB.REMINDER)));
            mData.add(data);
        }
        mCursor.close();
        return mData;
    }

    /**
     * 以下为家长圈的存储操作
     */
    public static final class PostDB implements BaseColumns {

        private PostDB() {
        }

        /**
         * Posts are separated by the TYPE column, which deletePostData and getPostData filter on.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/post");

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.lorverio.parent.post";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.lorverio.parent.post";

        public static final String DEFAULT_SORT_ORDER = "";

        public static final String POSTID = "post_id";

        public static final String POSTCATEGORYID = "post_category_id";

        public static final String TITLE = "title";

        public static final String CONTENT = "content";

        public static final String TYPE = "type";

        public static final String TAGIDS = "tag_ids";

        public static final String CREATORID = "creator_id";

        public static final String ISANON = "is_anon";

        public static final String FILEURLS = "fileurls";

        public static final String PICURL = "picurl";

        public static final String NUMPIC = "numpic";

        public static final String NUMLIKE = "numlike";

        public static final String NUMREPLY = "numreply";

        public static final String NUMFAVORITE = "numfavorite";

        public static final String WHOLIKE = "wholike";

        public static final String WHOFAVORITE = "whofavorite";

        public static final String GROUPID = "group_id";

        public static final String CREATEDAT = "created_at";

        public static final String CREATOR = "creator";

        public static final String CREATED_DATE = "created";
    }

    /**
     * getPostData reads by column name; _ID and CREATED_DATE are queried but not copied into Post.
     */
    public static final String[] POST_PROJECTION = new String[] {
            PostDB._ID, // 0
            PostDB.POSTID, // 1
            PostDB.POSTCATEGORYID, // 2
            PostDB.TITLE, // 3
            PostDB.CONTENT, // 4
            PostDB.TYPE, // 5
    	    PostDB.TAGIDS, // 6
    	    PostDB.CREATORID, // 7
    	    PostDB.ISANON, // 8
    	    PostDB.FILEURLS, // 9
    	    PostDB.PICURL, // 10
    	    PostDB.NUMPIC, // 11
    	    PostDB.NUMLIKE, // 12
    	    PostDB.NUMREPLY, // 13
            PostDB.NUMFAVORITE, // 14
            PostDB.WHOLIKE, // 15
            PostDB.WHOFAVORITE, // 16
            PostDB.GROUPID, // 17
            PostDB.CREATEDAT, // 18
            PostDB.CREATOR, // 19
    	    PostDB.CREATED_DATE, // 20
    };

    /**
     * Same sentinel as deleteFeedData: -1 clears the whole post table, any other value only that
     * type.
     */
    public static void deletePostData(ContentResolver cr, int type) {

        Uri uri = PostDB.CONTENT_URI;
        String where = null;
        if (type != -1) {
            where = PostDB.TYPE + " = " + type;
        }
        cr.delete(uri, where, null);
    }

    /**
     * Appends one row per post with no existing-row check; an empty list inserts nothing.
     */
    public static void savePostData(ContentResolver cr, ArrayList<Post> postArray) {
        for (int i = 0; i < postArray.size(); i++) {
            Post data = postArray.get(i);
            ContentValues values = new ContentValues();
            values.put(PostDB.POSTID, data.getPost_id());
            values.put(PostDB.POSTCATEGORYID, data.getPost_category_id());
            values.put(PostDB.TITLE, data.getTitle());
            values.put(PostDB.CONTENT, data.getContent());
            values.put(PostDB.TYPE, data.getType());
            values.put(PostDB.TAGIDS, data.getTag_ids());
            values.put(PostDB.CREATORID, data.getCreator_id());
            values.put(PostDB.ISANON, data.getIs_anon());
            values.put(PostDB.FILEURLS, data.getFile_urls());
            values.put(PostDB.PICURL, data.getPic_urls());
            values.put(PostDB.NUMPIC, data.getNum_of_pic());
            values.put(PostDB.NUMLIKE, data.getNum_of_like());
            values.put(PostDB.NUMREPLY, data.getNum_of_reply());
            values.put(PostDB.NUMFAVORITE, data.getNum_of_favorite());
            values.put(PostDB.WHOLIKE, data.getWho_like());
            values.put(PostDB.WHOFAVORITE, data.getWho_favorite());
            values.put(PostDB.GROUPID, data.getGroup_id());
            values.put(PostDB.CREATEDAT, data.getCreated_at());
            values.put(PostDB.CREATOR, data.getCreator());
            cr.insert(PostDB.CONTENT_URI, values);
        }
    }

    /**
     * Returns only posts whose TYPE equals the argument, compared unquoted such as "type = 1"; no
     * match gives an empty list.
     */
    public static ArrayList<Post> getPostData(ContentResolver cr, int type) {

        ArrayList<Post> mData = new ArrayList<Post>();
        String where = PostDB.TYPE + " = " + type;
        Cursor mCursor = cr.query(PostDB.CONTENT_URI,
                POST_PROJECTION, where, null, null);

        while (mCursor != null && mCursor.moveToNext()) {
            Post data = new Post();
            data.setPost_id(mCursor.getInt(mCursor
                    .getColumnIndex(PostDB.POSTID)));
            data.setPost_category_id(mCursor.getInt(mCursor
                    .getColumnIndex(PostDB.POSTCATEGORYID)));
            data.setTitle(mCursor.getString(mCursor.getColumnIndex(PostDB.TITLE)));
            data.setContent(mCursor.getString(mCursor.getColumnIndex(PostDB.CONTENT)));
            data.setType(mCursor.getInt(mCursor
                    .getColumnIndex(PostDB.TYPE)));
            data.setTag_ids(mCursor.getString(mCursor
                    .getColumnIndex(PostDB.TAGIDS)));
            data.setCreator_id(mCursor.getInt(mCursor
                    .getColumnIndex(PostDB.CREATORID)));
            data.setIs_anon(mCursor.getInt(mCursor
                    .getColumnIndex(PostDB.ISANON)));
            data.setFile_urls(mCursor.getString(mCursor
                    .getColumnIndex(PostDB.FILEURLS)));
            data.setPic_urls(mCursor.getString(mCursor
                    .getColumnIndex(PostDB.PICURL)));
            data.setNum_of_pic(mCursor.getInt(mCursor
                    .getColumnIndex(PostDB.NUMPIC)));
            data.setNum_of_like(mCursor.getInt(mCursor
                    .getColumnIndex(PostDB.NUMLIKE)));
            data.setNum_of_reply(mCursor.getInt(mCursor
                    .getColumnIndex(PostDB.NUMREPLY)));
            data.setNum_of_favorite(mCursor.getInt(mCursor
                    .getColumnIndex(PostDB.NUMFAVORITE)));
            data.setWho_like(mCursor.getString(mCursor
                    .getColumnIndex(PostDB.WHOLIKE)));
            data.setWho_favorite(mCursor.getString(mCursor
                    .getColumnIndex(PostDB.WHOFAVORITE)));
            data.setGroup_id(mCursor.getInt(mCursor
                    .getColumnIndex(PostDB.GROUPID)));
            data.setCreated_at(mCursor.getString(mCursor
                    .getColumnIndex(PostDB.CREATEDAT)));
            data.setCreator(mCursor.getString(mCursor.getColumnIndex(PostDB.CREATOR)));

            mData.add(data);
        }
        mCursor.close();
        return mData;
    }

    /**
     * 以下为绑定账号列表的操作
     */
    public static final class AccountDB implements BaseColumns {

        private AccountDB() {
        }

        /**
         * Holds the list of bound accounts, which updataAccountList replaces as a whole.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/account");

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.lorverio.parent.account";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.lorverio.parent.account";

        public static final String DEFAULT_SORT_ORDER = "";

        public static final String ACCOUNTID = "account_id";

        /**
         * Filled from Account.getPhone on save and read back into setPhone, so this column carries
         * the phone number.
         */
        public static final String ACCOUNTNO = "account_no";

        public static final String ACCOUNTNAME = "account_name";

        public static final String CREATED_DATE = "created";
    }

    public static final String[] ACCOUNT_PROJECTION = new String[] {
            AccountDB._ID, // 0
            AccountDB.ACCOUNTID, // 1
            AccountDB.ACCOUNTNO, // 2
            AccountDB.ACCOUNTNAME, // 3
            AccountDB.CREATED_DATE, // 4
    };

    /**
     * A null where deletes every account row.
     */
    public static void deleteAccountData(ContentResolver cr) {

        Uri uri = AccountDB.CONTENT_URI;
        cr.delete(uri, null, null);
    }

    /**
     * Replaces the stored list: all rows are deleted first, then each account is inserted, so an
     * empty list leaves the table empty.
     */
    public static void updataAccountList(ContentResolver cr, ArrayList<Account> arrayList) {
        // Clearing before the inserts keeps repeated calls from piling up duplicates of the same
        // accounts.
        deleteAccountData(cr);
        for (int i = 0; i < arrayList.size(); i++) {
            Account account = arrayList.get(i);
            ContentValues values = new ContentValues();
            values.put(AccountDB.ACCOUNTID, account.getId());
            values.put(AccountDB.ACCOUNTNO, account.getPhone());
            values.put(AccountDB.ACCOUNTNAME, account.getName());
            cr.insert(AccountDB.CONTENT_URI, values);
        }
    }

    /**
     * Returns every stored account, including the CREATED_DATE column that the other readers here
     * skip.
     */
    public static ArrayList<Account> getAccountData(ContentResolver cr) {
        ArrayList<Account> mData = new ArrayList<Account>();
        Cursor mCursor = cr.query(AccountDB.CONTENT_URI,
                ACCOUNT_PROJECTION, null, null, null);

        while (mCursor != null && mCursor.moveToNext()) {
            Account data = new Account();
            data.setId(mCursor.getInt(mCursor
                    .getColumnIndex(AccountDB.ACCOUNTID)));
            data.setPhone(mCursor.getString(mCursor.getColumnIndex(AccountDB.ACCOUNTNO)));
            data.setName(mCursor.getString(mCursor.getColumnIndex(AccountDB.ACCOUNTNAME)));
            // This method never writes CREATED_DATE, so the value read is the one the provider
            // stored.
            data.setCreattime(mCursor.getString(mCursor.getColumnIndex(AccountDB.CREATED_DATE)));
            mData.add(data);
        }
        mCursor.close();
        return mData;
    }

    /**
     * 以下为评论列表的存储操作
     */
    public static final class ReplyDB implements BaseColumns {
        private ReplyDB() {
        }

        /**
         * Reply rows are tied to feeds through FEEDID, which every delete and read here filters
         * on.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/reply");

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.lorverio.parent.reply";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.lorverio.parent.reply";

        public static final String DEFAULT_SORT_ORDER = "";

        /**
         * Filled from ReplyData.getReview_id and read back with setReview_id.
         */
        public static final String REPLYID = "reply_id";

        public static final String FEEDID = "feed_id";

        public static final String CONTENT = "content";

        public static final String SENDERID = "sender_id";

        public static final String RECEIVERID = "receiver_id";

        public static final String PARENTID = "parent_id";

        public static final String TIME = "time";

        public static final String SENDER = "sender";

        public static final String RECEIVER = "receiver";

        public static final String CREATED_DATE = "created";
    }

    /**
     * getReplyData reads by column name; _ID and CREATED_DATE are queried but not copied into
     * ReplyData.
     */
    public static final String[] REPLY_PROJECTION = new String[] {
            ReplyDB._ID, // 0
            ReplyDB.REPLYID, // 1
            ReplyDB.FEEDID, // 2
            ReplyDB.CONTENT, // 3
            ReplyDB.SENDERID, // 4
            ReplyDB.RECEIVERID, // 5
            ReplyDB.PARENTID, // 6
            ReplyDB.TIME, // 7
            ReplyDB.SENDER, // 8
            ReplyDB.RECEIVER, // 9
            ReplyDB.CREATED_DATE, // 10
    };

    /**
     * Removes every reply stored for one feed, compared unquoted such as "feed_id = 12".
     */
    public static void deleteReplyData(ContentResolver cr, int feedid) {

        Uri uri = ReplyDB.CONTENT_URI;
        String where = ReplyDB.FEEDID + " = " + feedid;
        cr.delete(uri, where, null);
    }

    /**
     * Removes one reply of one feed, with both values quoted such as "feed_id = '12' and reply_id
     * = '7'".
     */
    public static void deleteReplyData(ContentResolver cr, int feedid, int replyid) {
        Uri uri = ReplyDB.CONTENT_URI;
        String where = ReplyDB.FEEDID + " = " + "'" + feedid + "'" + " and " + ReplyDB.REPLYID + " = "
                + "'" + replyid + "'";
        cr.delete(uri, where, null);
    }

    /**
     * Replaces a feed's stored replies: delete by the feedid argument, then insert each reply in
     * list order.
     */
    public static void saveReplyList(ContentResolver cr, ArrayList<ReplyData> arrayList, int feedid) {

        // Deletion uses the feedid argument while each inserted row takes its feed id from the
        // reply itself; when they agree, old replies are swapped for the new list instead of being
        // added to it.
        deleteReplyData(cr, feedid);
        for (int i = 0; i < arrayList.size(); i++) {
            ReplyData data = arrayList.get(i);
            ContentValues values = new ContentValues();
            values.put(ReplyDB.REPLYID, data.getReview_id());
            // The row's feed id comes from the reply, which is what getReplyData later filters on.
            values.put(ReplyDB.FEEDID, data.getFeed_id());
            values.put(ReplyDB.CONTENT, data.getContent());
            values.put(ReplyDB.SENDERID, data.getSender_id());
            values.put(ReplyDB.RECEIVERID, data.getReceiver_id());
            values.put(ReplyDB.PARENTID, data.getParent_id());
            values.put(ReplyDB.TIME, data.getTime());
            values.put(ReplyDB.SENDER, data.getSender());
            values.put(ReplyDB.RECEIVER, data.getReceiver());
            cr.insert(ReplyDB.CONTENT_URI, values);
        }
    }

    /**
     * 存入Reply
     */
    public static void saveReplyData(ContentResolver cr, ReplyData data) {
        // Appends one reply without deleting any, so it adds to the set saveReplyList last stored
        // for that feed.
        ContentValues values = new ContentValues();
        values.put(ReplyDB.REPLYID, data.getReview_id());
        values.put(ReplyDB.FEEDID, data.getFeed_id());
        values.put(ReplyDB.CONTENT, data.getContent());
        values.put(ReplyDB.SENDERID, data.getSender_id());
        values.put(ReplyDB.RECEIVERID, data.getReceiver_id());
        values.put(ReplyDB.PARENTID, data.getParent_id());
        values.put(ReplyDB.TIME, data.getTime());
        values.put(ReplyDB.SENDER, data.getSender());
        values.put(ReplyDB.RECEIVER, data.getReceiver());
        cr.insert(ReplyDB.CONTENT_URI, values);
    }

    /**
     * 取出评论列表
     */
    public static ArrayList<ReplyData> getReplyData(ContentResolver cr, int feedid) {

        // Returns an empty list when the feed has no stored replies; getFeedData calls this once
        // per feed row.
        ArrayList<ReplyData> mData = new ArrayList<ReplyData>();
        // Unquoted comparison, for example "feed_id = 12"; a null sort order leaves row order to
        // the provider.
        String where = ReplyDB.FEEDID + " = " + feedid;
        Cursor mCursor = cr.query(ReplyDB.CONTENT_URI,
                REPLY_PROJECTION, where, null, null);

        while (mCursor != null && mCursor.moveToNext()) {
            ReplyData data = new ReplyData();
            data.setReview_id(mCursor.getInt(mCursor
                    .getColumnIndex(ReplyDB.REPLYID)));
            data.setFeed_id(mCursor.getInt(mCursor
                    .getColumnIndex(ReplyDB.FEEDID)));
            data.setContent(mCursor.getString(mCursor.getColumnIndex(ReplyDB.CONTENT)));
            data.setSender_id(mCursor.getInt(mCursor
                    .getColumnIndex(ReplyDB.SENDERID)));
            data.setReceiver_id(mCursor.getInt(mCursor
                    .getColumnIndex(ReplyDB.RECEIVERID)));
            data.setParent_id(mCursor.getInt(mCursor
                    .getColumnIndex(ReplyDB.PARENTID)));
            data.setTime(mCursor.getString(mCursor
                    .getColumnIndex(ReplyDB.TIME)));
            data.setSender(mCursor.getString(mCursor.getColumnIndex(ReplyDB.SENDER)));
            data.setReceiver(mCursor.getString(mCursor.getColumnIndex(ReplyDB.RECEIVER)));

            mData.add(data);
        }
        mCursor.close();
        return mData;
    }

    /*
	 * 删除所有保存消息
	 */
    public static void deleteData(ContentResolver cr) {
        // Clears feeds of every type, posts of every type, all tasks and all accounts, while user
        // rows and reply rows are left in place.
        deleteFeedData(cr, -1);
        deletePostData(cr, -1);
        deleteTaskData(cr);
        deleteAccountData(cr);
    }
}
