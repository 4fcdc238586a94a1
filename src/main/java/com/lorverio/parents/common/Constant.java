/*
 * Holds the app's shared constants: extra and preference key names, handler message codes, media
 * and role type codes, result codes, size limits and one regex pattern. Other classes look values
 * up by these names, so a key's string must match on the side that stores a value and the side
 * that reads it. Several fields are static but not final, so they are read at run time and any
 * code can reassign them.
 */
package com.lorverio.parents.common;

public class Constant {

    public static final String KEY_GROUP_ID = "group_id";
    public static final String KEY_STUDENT_ID = "student_id";
    public static final String KEY_NEED_DOWNLOAD = "need_download";
    public static final String KEY_SELECT_BABY = "select_baby";
    public static final String KEY_BABY_DATA = "babydata";
    public static final String KEY_BABY_TASK = "babytask";

    public static final String KEY_ACT_ID = "act_id";
    public static final String KEY_SUB_ID = "sub_id";

    public static final String KEY_EXIT = "exit";

    public static final String KEY_NAME = "name";
    public static final String KEY_ORG = "org";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_PREVIEW = "preview";
    
    public static final String KEY_IMAGE_LIST = "images";
    public static final String KEY_PATH = "path";
    public static final String KEY_IMAGE_INDEX = "index";
    public static final String KEY_ALBUM_NAME = "album";
    public static final String KEY_SELECT_IMAGE_LIST = "select_images";
    
    public static final String KEY_HOMEBUS_STYLE = "bus_style";
    public static final String KEY_HOMEBUS_TITLE = "bus_title";
    public static final String KEY_HOMEBUS_ID = "bus_id";
    /**
     * HAS_READ is 0 and UNREAD is 1, so a nonzero value means unread.
     */
    public static final int HOMEBUS_HAS_READ = 0;
    public static final int HOMEBUS_UNREAD = 1;

    public static final String KEY_NOTI = "noti";
    public static final String KEY_NOTI_BACK = "noti_back";

    public static final String KEY_FEED = "feed";

    public static final String KEY_WEB_URL = "url";
    public static final String KEY_WEB_TITLE = "title";

    public static final String KEY_BABYHELPER_ITEMDATA = "babyhelper_item_data";

    public static final String KEY_POSITION = "position";
    public static final String KEY_OPERATE_TYPE = "operate_type";

    public static final String UPLOAD_UPYUN = "upyun";
    public static final String UPLOAD_LOCAL = "local";
    public static final String UPLOAD_ID = "data_id";
    public static final String UPLOAD_PROGRESS = "progress";
    public static final String UPLOAD_MSG = "msg";

    /**
     * Message codes 0 through 8, one per name, for tagging Message.what.
     */
    public static final int WHAT_ZERO = 0;
    public static final int WHAT_ONE = 1;
    public static final int WHAT_TWO = 2;
    public static final int WHAT_THREE = 3;
    public static final int WHAT_FOUR = 4;
    public static final int WHAT_FIVE = 5;
    public static final int WHAT_SIX = 6;
    public static final int WHAT_SEVEN = 7;
    public static final int WHAT_EIGHT = 8;

    public static final String KEY_VIDEO = "is_video";
    public static final String RECEIVER_ACTION = "com.lorverio.action.push";

    /**
     * TYPE_All is -1, outside the 0 to 4 range of the concrete media types.
     */
    public final static int TYPE_All = -1;
    public final static int TYPE_TEXT = 0;
    public final static int TYPE_IMAGE = 1;
    public final static int TYPE_VIDEO = 2;
    public final static int TYPE_IMAGE_TAKE = 3;
    public final static int TYPE_VIDEO_TAKE = 4;

    /**
     * These role codes are not final, so they can change at run time and are not inlined into
     * callers.
     */
    public static int TYPE_MANAGER = 0;
    public static int TYPE_TEACHER = 1;
    public static int TYPE_PARENTS = 2;

    public static int JSON_CODE_SUCCESS = 0;
    public static int JSON_CODE_RELOGIN = 1000;

    /**
     * PREF_NAME shares the string "name" with KEY_NAME, which matters only if both are used in the
     * same store.
     */
    public static final String PREF_NAME = "name";
    public static final String PREF_PASSWORD = "password";
    public static final String PREF_ACCOUNTID = "accountid";
    public static final String PREF_COOKIE = "cookie";
    public static final String PREF_HEAD = "head";
    public static final String PREF_SAVE_LOGIN = "save_login";
    public static final String PREF_TYPE = "type";

    public static final String ERROR_TYPE_CRASH = "1";
    public static final String ERROR_TYPE_NETWORK = "2";

    public static final String GARDEN_MGR_COOKIE = "garden_mgr_cookie";

    public static int VERSION_UPDATE = 1019;

    public static final int SELECT_BABY_SHOW = 0;
    public static final int SELECT_BABY_MESSAGE = 1;
    public static final int SELECT_BABY_TASK = 2;

    /**
     * Picture limits of 9 per post and 20 for news, both mutable.
     */
    public static int PIC_MAX_SIZE = 9;
    
    public static int PIC_MAX_SIZE_NEWS = 20;
    
    public static int REPLY_MAX_SIZE = 10;

    public static final String SERVER_REQUEST_ZERO = "0";
    public static final String SERVER_REQUEST_ONE = "1";
    
    public static final String PREF_FIRST = "first";
    public static final String PREF_STATE = "state";
    public static final String PREF_BIND = "bind";

    /**
     * Result codes 10001 to 10006, one per operation, numerically apart from the small WHAT_ and
     * TYPE_ codes.
     */
    public static final int RESULT_OPERATION_TEXT = 10001;
    public static final int RESULT_OPERATION_IMAGE = 10002;
    public static final int RESULT_OPERATION_VIDEO = 10003;
    public static final int RESULT_OPERATION_IMAGE_TAKE = 10004;
    public static final int RESULT_OPERATION_VIDEO_TAKE = 10005;
    public static final int RESULT_OPERATION_HEAD = 10006;

    /**
     * Extra names for the community detail screen; the adapter sends their values as strings,
     * "true" or "false" for the flags and number text for the id and type.
     */
    public static final String KEY_TEACHER_COMMUNITY_DETAIL_ID = "key_teacher_community_detail_id";
    public static final String KEY_TEACHER_COMMUNITY_DETAIL_IN_TC = "key_teacher_community_detail_in_tc";
    public static final String KEY_TEACHER_COMMUNITY_DETAIL_TYPE = "key_teacher_community_detail_type";
    public static final String KEY_TEACHER_COMMUNITY_DETAIL_SHOW_INPUTTEXT = "key_teacher_community_detail_show_inputtext";
    
    /**
     * These reuse the values 0 to 2 that the media type codes also use, so the two sets must not
     * be mixed in one check.
     */
    public static int TYPE_OPERATE_ALL = 0;
    public static int TYPE_OPERATE_PIC = 1;
    public static int TYPE_OPERATE_HEAD = 2;
    
    /**
     * f0 plus two digits covers f000 to f099 and f10[0-7] covers f100 to f107, 108 codes in all;
     * with no anchors, whether it must match a whole string depends on the matching call used.
     */
    public static final String BIAOQING = "f0[0-9]{2}|f10[0-7]"; 

    // 宝贝精灵栏目常量
        // 宝宝任务的栏目编号
        public static String TYPE_FEED_TASK = "task";
        // 宝宝秀的栏目编号
        public static String TYPE_FEED_SHOW = "show";
        // 请假的栏目编号
        public static String TYPE_FEED_LEAVE = "leave";

        // 请假类型是不舒服
        public static String TYPE_LEAVE_SICK = "sick";
        // 请假类型是事假
        public static String TYPE_LEAVE_CASUAL = "casual";

        // 考勤状态为全天
        public static int TYPE_PERIOD_ALL = 1;
        // 考勤状态为上午
        public static int TYPE_PERIOD_MORNING = 2;
        // 考勤状态为下午
        public static int TYPE_PERIOD_AFTERNOON = 3;

        /**
         * Switch flags kept as strings, "1" for on and "0" for off.
         */
        public static String JUPITER_ENABLED = "1";
        public static String JUPITER_DISENABLED = "0";

    // 消息类型
        public final static int TYPE_NEWS = 1;//新闻公告,班级信息
        public final static int TYPE_TASK = 2;//家园联系
        public final static int TYPE_SHOW = 3;//宝贝秀
        public final static int TYPE_LEAVE= 4;//请假
        /**
         * These message type codes overlap: TYPE_BABYQA equals TYPE_TASK at 2 and TYPE_TEACHERCOM
         * equals TYPE_NEWS at 1, so a value alone cannot tell those pairs apart.
         */
        public final static int TYPE_BABYQA = 2;//宝贝精灵
        public final static int TYPE_TEACHERCOM = 1;//老师圈
        public final static int TYPE_GROW = 5;//成长档案
}
