/*
 * Builds the request URLs that the client sends to its server, returning each one as a String.
 * Most methods start from URLS.prefix3, add an endpoint path, then "?_id_=" with the id from
 * DataManager.getInstance().getUserId(), and then optional key=value pairs. Each optional pair is
 * added only when TextUtils.isEmpty is false for its value, and most builders pass the finished
 * URL to L.v under the DEBUG tag before returning it. The media, video and avatar helpers build
 * sharded storage paths from the first ten characters of a file name or hash instead, and choose
 * the host from UploadUtils.UPLOAD_METHOD. A few methods use URLS.prefix4 or URLS.prefix5, or take
 * the id as an argument. The class keeps no per-call state, so each call reads DataManager and
 * UploadUtils again and the result reflects their values at that moment.
 */
package com.lorverio.parents.http;

import android.net.Uri;
import android.text.TextUtils;

import com.lorverio.parents.common.L;
import com.lorverio.parents.common.MD5Utils;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.upyun.UploadUtils;

public class CommonParams {

    /**
     * Tag passed as the first argument to each L.v call in this class. It is a non-final static,
     * so reassigning it changes the tag for every later call.
     */
    private static String DEBUG = "url";

    /**
     * 登录 (the password goes in the POST body, not in this URL)
     */
    public static String getLoginUrl(String username, String locale, String uuid,
                                     String app_version, String package_name, String os_version, String phone_model) {
        // Each of the seven arguments becomes a query pair only when it is neither null nor empty.
        // Every value goes through Uri.encode, so spaces, '&', '=' and non-ASCII text stay inside
        // their own parameter. For example, a username of "a b" is sent as "username=a%20b". This
        // builder adds no _id_.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("app/signin?");
        if(!TextUtils.isEmpty(username)) {
            url.append("username=");
            url.append(Uri.encode(username));
        }
        if(!TextUtils.isEmpty(locale)) {
            url.append("&locale=");
            url.append(Uri.encode(locale));
        }
        if(!TextUtils.isEmpty(uuid)) {
            url.append("&uuid=");
            url.append(Uri.encode(uuid));
        }
        if(!TextUtils.isEmpty(app_version)) {
            url.append("&app_version=");
            url.append(Uri.encode(app_version));
        }
        if(!TextUtils.isEmpty(package_name)) {
            url.append("&package_name=");
            url.append(Uri.encode(package_name));
        }
        if(!TextUtils.isEmpty(os_version)) {
            url.append("&os_version=");
            url.append(Uri.encode(os_version));
        }
        if(!TextUtils.isEmpty(phone_model)) {
            url.append("&phone_model=");
            url.append(Uri.encode(phone_model));
        }
        return url.toString();
    }

    /**
     * 退出登录
     * @return
     */
    public static String getExitUrl() {
        // The user id is read from DataManager when this method runs, so the URL has to be built
        // before any code clears the stored id; otherwise the signout would carry whatever value
        // is there afterwards.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("app/signout");
        url.append("?");
        url.append("_id_=");
        // The id is appended as returned, without encoding, so it must already be URL-safe. The
        // same holds for every builder below that appends getUserId().
        url.append(DataManager.getInstance().getUserId());
        // The complete URL, including the user id, is handed to L.v with the DEBUG tag before it
        // is returned.
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /**
     * 首页menu
     * @return
     */
    public static String getMenuUrl() {
        // Requests "setting/menu" (singular), which sets it apart from getMenusUrl's
        // "setting/menus"; apart from that path, the two builders are identical.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("setting/menu");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String getMenusUrl() {
        // Same shape as getMenuUrl, with only the path segment changed. No filter parameters are
        // added.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("setting/menus");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /**
     * 当前园区班级列表
     */
    public static String getAllAccountUrl() {
        // Carries only the user id. The server decides from that id which class accounts to
        // return.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("class/list_all_accounts");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /**
     * 修改密码
     * @return
     */
    public static String postChangePwdUrl() {
        // The URL carries nothing but _id_, so any password fields for this change have to travel
        // in the request body.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("user/change_password");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /**
     * 检测版本更新
     * @return
     */
    public static String getVersionUrl() {
        // The package_name value is the fixed literal "android-parents", not read from the running
        // app. The result is prefix3 + "version/ping?_id_=<id>&package_name=android-parents".
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("version/ping?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        url.append("&");
        url.append("package_name=");
        url.append("android-parents");
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /**
     * 消息列表
     * @return
     */
    public static String getMsgUrl(String offset) {
        // Pages by a raw offset string, which is appended only when non-empty. An offset of "20"
        // gives "message/list?_id_=<id>&offset=20".
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("message/list?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        url.append("&");

        if(!TextUtils.isEmpty(offset)){
            url.append("offset=");
            url.append(offset);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /**
     * 清空消息列表
     * @return
     */
    public static String postMsgCleanUrl() {
        // Like the other post builders, only _id_ goes in the query; the server applies the
        // cleanup to that id.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("message/cleanup");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /**
     * 获取验证码
     * @return
     */
    public static String getVerify(String username){
        // The username is optional and encoded with Uri.encode, so "a@b" becomes "username=a%40b".
        // Without a username, the URL carries only _id_.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("app/forgot_password");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(username)){
            url.append("&username=");
            url.append(Uri.encode(username));
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /**
     * 修改密码
     * @return
     */
    public static String getModify(String password, String verify_code){
        // Both password and verify_code go through Uri.encode, so characters such as '&' or '+' in
        // either one keep their meaning. This builder returns without calling L.v.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("app/modify_forgot_password");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(password)){
            url.append("&password=");
            url.append(Uri.encode(password));
        }
        if(!TextUtils.isEmpty(verify_code)){
            url.append("&verify_code=");
            url.append(Uri.encode(verify_code));
        }
        return url.toString();
    }

    /**
     * 反馈
     * @return
     */
    public static String postFeedback(){
        // Only _id_ is placed in the URL, so the feedback content has to be carried in the request
        // body.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("feedback/create");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /**
     * 错误日志
     * @return
     */
    public static String postErrorLog(){
        // Same layout as postFeedback, but pointed at "systemlog/create"; the log content is not
        // part of the URL.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("systemlog/create");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /**
     * 宝贝助手 教师端
     * @param offset
     * @return
     */
    public static String getBabyHelper(String offset){
        // On the first page the offset is usually left empty, and then no "&offset=" is written,
        // so the URL ends right after the id.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("qa/list?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(offset)){
            url.append("&");
            url.append("offset=");
            url.append(offset);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /**
     * 更换昵称
     * @return
     */
    public static String changeNickname(){
        // The new nickname does not appear in this URL; only the caller's _id_ does.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("user/change_nickname");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 广场部分 **/

    /**我的社区-我发布的列表
     */
    public static String getMyCommunityPublish(String offset) {
        // Lists posts created by the current user. The offset is appended raw and only when
        // non-empty, for example "&offset=10".
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_post/listCreatedByMe?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(offset)){
            url.append("&");
            url.append("offset=");
            url.append(offset);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String getMyCommunityComment(String offset) {
        // Same paging scheme as getMyCommunityPublish, but the path targets the posts this user
        // has replied to.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_post/listRepliedByMe?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(offset)){
            url.append("&");
            url.append("offset=");
            url.append(offset);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String getMyCommunityFavorite(String page) {
        // Pages with a page number under the key "page" rather than "offset", unlike its
        // neighbours. Passing "2" yields "tc_post/favoriteList?_id_=<id>&page=2".
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_post/favoriteList?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(page)){
            url.append("&");
            url.append("page=");
            url.append(page);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String postTeacherCommunityDelete() {
        // The id of the post to delete is not in the URL, so it has to be sent in the body.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_post/delete");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String postTeacherCommunityPraise() {
        // Like endpoint for a post. The target post is not identified in the URL.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_post/like");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String postTeacherCommunityCollect() {
        // Favouriting uses the "tc_post/favor" path, while getMyCommunityFavorite reads the list
        // from "tc_post/favoriteList".
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_post/favor");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String postTeacherCommunityReplyCreate() {
        // Replies are created under the "postreply" path rather than "tc_post". The post they
        // belong to is not named in the URL.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("postreply/create");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String postTeacherCommunityCreate() {
        // Creates a post; only the author's _id_ is in the query.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_post/create");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String getTeacherCommunity(String offset, String category_id) {
        // Both values are appended raw. With offset "10" and category_id "3", the trace gives
        // "tc_post/list?_id_=<id>&offset=10&category_id=3".
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_post/list?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        url.append("&");
        if(!TextUtils.isEmpty(offset)){
            url.append("offset=");
            url.append(offset);
        }
        if(!TextUtils.isEmpty(category_id)) {
            url.append("&category_id=");
            url.append(category_id);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String getTeacherCommunityDetail(String post_id) {
        // The post_id is appended only when non-empty and without encoding, so it must be URL-safe
        // as given.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_post/detail?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(post_id)){
            url.append("&post_id=");
            url.append(post_id);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String getMoreTeacherCommunityReply(String offset, String post_id) {
        // The check is TextUtils.isEmpty, not a numeric test, so an offset of "0" is still sent.
        // Offset "0" and post_id "5" give "postreply/list?_id_=<id>&offset=0&post_id=5".
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("postreply/list?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        url.append("&");
        if(!TextUtils.isEmpty(offset)){
            url.append("offset=");
            url.append(offset);
        }
        if(!TextUtils.isEmpty(post_id)){
            url.append("&");
            url.append("post_id=");
            url.append(post_id);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String postTeacherCommunityReplyDelete() {
        // Deletes a reply under the "postreply" path; the reply to remove is not named in the URL.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("postreply/delete");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }


    /** 首页-园所动态（预告 通知 消息等） 家长端**/
    public static String getHomeBus(String offset) {
        // Parent-side news list with optional raw offset paging. When offset is empty, the query
        // holds only _id_.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("news/list?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(offset)){
            url.append("&");
            url.append("offset=");
            url.append(offset);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String getHomeBusDetailP(String news_id) {
        // The parent-side detail uses the "pr_news" path, while getHomeBusDetailT uses "tc_news".
        // Both append news_id raw.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("pr_news/detail?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(news_id)){
            url.append("&");
            url.append("news_id=");
            url.append(news_id);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 首页-园所动态（预告 通知 消息等） 教师端**/
    public static String getHomeBusDetailT(String news_id) {
        // Teacher-side counterpart of getHomeBusDetailP. The query shape is identical, and only
        // the path prefix differs.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_news/detail?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(news_id)){
            url.append("&");
            url.append("news_id=");
            url.append(news_id);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String postHomeBusCreate() {
        // Creation goes to "tc_news/create"; the news content is not part of this URL.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_news/create");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String postHomeBusDelete() {
        // Deletes a news item; which item is not carried in the URL.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_news/delete");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String postHomeBusReminder() {
        // Reminder endpoint on the teacher news path, with only _id_ in the query.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_news/reminder");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }


    /** 首页-签到 教师端**/
    public static String getAttendanceT(String attd_date) {
        // The attd_date value is inserted verbatim, so it must already be in the form the server
        // expects and must contain no '&', '#' or spaces.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_checkroll/daily_list?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(attd_date)) {
            url.append("&");
            url.append("attd_date=");
            url.append(attd_date);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 首页-签到 家长**/
    public static String getAttendanceP(String attd_year, String attd_month) {
        // Year and month are independent optional pairs, and each brings its own "&". With both
        // present, the query ends "&attd_year=<year>&attd_month=<month>". With only the month, it
        // ends "&attd_month=<month>".
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("pr_checkroll/monthly_list?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(attd_year)) {
            url.append("&");
            url.append("attd_year=");
            url.append(attd_year);
        }
        if(!TextUtils.isEmpty(attd_month)) {
            url.append("&attd_month=");
            url.append(attd_month);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String getLeaveList(String offset) {
        // Leave requests under the teacher path, with optional raw offset paging.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_leave/list?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(offset)){
            url.append("&");
            url.append("offset=");
            url.append(offset);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /**
     * 月出勤信息
     * @param student_id
     * @param attd_year
     * @param attd_month
     * @return
     */
    public static String getMonthlyInfo(String student_id, String attd_year, String attd_month) {
        // Appends up to three optional pairs in the fixed order student_id, attd_year, attd_month.
        // Any of them is skipped when null or empty, without affecting the others.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("checkroll/monthly_info");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(student_id)){
            url.append("&");
            url.append("student_id=");
            url.append(student_id);
        }
        if(!TextUtils.isEmpty(attd_year)){
            url.append("&");
            url.append("attd_year=");
            url.append(attd_year);
        }
        if(!TextUtils.isEmpty(attd_month)){
            url.append("&");
            url.append("attd_month=");
            url.append(attd_month);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /**
     * 签到备注
     */
    public static String postAttendanceSubmit() {
        // Memo submission for attendance; the memo text goes in the body, not the URL.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_checkroll/submit_memo");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /**
     * 申请请假
     * @return
     */
    public static String postLeave() {
        // Creates a leave request on the parent path ("pr_leave"), while getLeaveList reads from
        // "tc_leave".
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("pr_leave/create");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /**
     * 宝贝任务 家长端
     */
    public static String getBabyTaskP(String offset) {
        // Parent-side task list. It is built the same way as getBabyTaskT, except for the
        // "pr_task" path.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("pr_task/list?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(offset)){
            url.append("&");
            url.append("offset=");
            url.append(offset);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /**
     * 宝贝任务 教师端
     */
    public static String getBabyTaskT(String offset) {
        // Teacher-side task list with optional raw offset.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_task/list?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(offset)){
            url.append("&");
            url.append("offset=");
            url.append(offset);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 发布宝贝任务 教师端**/
    public static String postBabyTaskCreate() {
        // Task content is not in the URL; only the publisher's _id_ is.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_task/create");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String postBabyTaskDelete() {
        // Deletes a task; the task to remove is not identified in this URL.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_task/delete");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String postBabyTaskReminder() {
        // Reminder endpoint for tasks on the teacher path.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_task/reminder");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 提交宝贝任务进度 家长**/
    public static String postBabyTaskSubmit() {
        // Progress submission on the parent path ("pr_task"). The progress data is not in the URL.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("pr_task/submit");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 上传头像 **/
    public static String postHeadImage() {
        // Avatar upload URL; the image itself is not part of this string.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("user/upload_avatar");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }


    /** 宝贝任务详情**/
    public static String getBabyTaskDetail(String task_Id) {
        // Always targets the "tc_task/detail" path, whichever side calls it. The task_Id is
        // appended raw when non-empty.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_task/detail?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(task_Id)) {
            url.append("&");
            url.append("task_id=");
            url.append(task_Id);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /**宝贝任务进度**/
    public static String getBabyTaskProgress(String task_id, String student_id) {
        // Uses the unprefixed "task/progress" path. The task_id and student_id are each optional
        // and appended in that order.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("task/progress?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(task_id)) {
            url.append("&");
            url.append("task_id=");
            url.append(task_id);
        }
        if(!TextUtils.isEmpty(student_id)) {
            url.append("&student_id=");
            url.append(student_id);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }


    /** 班级才艺秀 列表**/
    public static String getClassShow(String offset) {
        // Lists class show entries with raw offset paging and no subject or activity filter.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("show/list");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(offset)){
            url.append("&");
            url.append("offset=");
            url.append(offset);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 新版班级才艺秀 列表**/
    public static String getClassShow3(String offset, String subject_id, String activity_id) {
        // Shares the "show/list" path with getClassShow but can add subject_id and activity_id
        // filters. Offset "0", subject "4" and activity "7" give
        // "show/list?_id_=<id>&offset=0&subject_id=4&activity_id=7".
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("show/list");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(offset)){
            url.append("&offset=");
            url.append(offset);
        }
        if(!TextUtils.isEmpty(subject_id)){
            url.append("&subject_id=");
            url.append(subject_id);

        }
        if(!TextUtils.isEmpty(activity_id)){
            url.append("&activity_id=");
            url.append(activity_id);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 班级才艺秀 详情**/
    public static String getClassShowDetail(String show_id) {
        // Detail for one show; show_id is appended raw when non-empty.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("show/detail?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(show_id)) {
            url.append("&");
            url.append("show_id=");
            url.append(show_id);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 班级才艺秀 发布**/
    public static String postClassShowCreate() {
        // Publishes a show; the media and text travel outside this URL.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("show/create");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 班级才艺秀 删除**/
    public static String postClassShowDelete() {
        // Builds the same "show/delete" URL as deleteGrowRecord, so both requests reach one
        // endpoint.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("show/delete");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 班级才艺秀点赞**/
    public static String postClassShowLike() {
        // Like endpoint for a show, with only _id_ in the query.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("show/like");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 收藏宝贝的才艺秀 家长端**/
    public static String postClassShowArchive() {
        // Archive endpoint on the parent path ("pr_show"); the show to archive is not named in the
        // URL.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("pr_show/archive");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 宝贝成长记录 列表**/
    public static String getGrowRecord(String offset, String student_id, String subject_id, String activity_id) {
        // Up to four optional filters are appended in the order offset, student_id, subject_id,
        // activity_id. With only student_id "9", the result is
        // "show/archives?_id_=<id>&student_id=9".
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("show/archives");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(offset)){
            url.append("&");
            url.append("offset=");
            url.append(offset);
        }
        if(!TextUtils.isEmpty(student_id)){
            url.append("&student_id=");
            url.append(student_id);
        }
        if(!TextUtils.isEmpty(subject_id)){
            url.append("&subject_id=");
            url.append(subject_id);
        }
        if(!TextUtils.isEmpty(activity_id)){
            url.append("&activity_id=");
            url.append(activity_id);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 宝贝成长记录 删除**/
    public static String deleteGrowRecord() {
        // Produces exactly the same string as postClassShowDelete.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("show/delete");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 当前园所所有班级宝贝 **/
    public static String getAllStudent() {
        // Carries only the user id; the server works out the kindergarten from it.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("class/list_all_students");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 当前园所所有班级教师 **/
    public static String getAllTeacher() {
        // Teacher counterpart of getAllStudent, differing only in the path.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("class/list_all_teachers");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 根据宝贝Id找家长 **/
    public static String getParentByStudent(String student_id) {
        // Looks up parents for one student. The student_id is appended raw and only when
        // non-empty.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_class/get_all_parents_by_student_id?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(student_id)) {
            url.append("&");
            url.append("student_id=");
            url.append(student_id);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 根据分组找宝贝 **/
    public static String getClassStudentGroup() {
        // The grouping is done by the server; this URL holds only _id_.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_class/get_all_students_and_groups");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 根据分组找家长 **/
    public static String getClassStudentParent() {
        // Same layout as getClassStudentGroup, but on the students-and-parents path.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_class/get_all_students_and_parents");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 家长通讯录 根据Id找到对应宝贝家长 **/
    public static String getStudentTP(String student_id) {
        // Uses the "user/list_by_student" path with an optional raw student_id.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("user/list_by_student?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(student_id)) {
            url.append("&");
            url.append("student_id=");
            url.append(student_id);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 才艺秀评论 **/
    public static String getReview(String feed_id, String offset) {
        // The feed_id is appended before offset. Both are raw and optional, so feed_id "12" with
        // offset "20" gives "&feed_id=12&offset=20".
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("review/list?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());

        if(!TextUtils.isEmpty(feed_id)){
            url.append("&");
            url.append("feed_id=");
            url.append(feed_id);
        }
        if(!TextUtils.isEmpty(offset)){
            url.append("&offset=");
            url.append(offset);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String postReviewCreate() {
        // Creates a review; the review text and target feed go in the body.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("review/create");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String postReviewDelete() {
        // Deletes a review, with only _id_ in the query.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("review/delete");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 个人群组 **/
    public static String getTcGroupList() {
        // Lists the current user's personal groups.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_group/list");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String getTcGroupDetail(String group_id) {
        // Adds group_id raw when non-empty; otherwise the URL carries only _id_.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_group/detail");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(group_id)) {
            url.append("&");
            url.append("group_id=");
            url.append(group_id);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String postTcGroupSave() {
        // Save endpoint for a group. Which group and its members are not in the URL.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_group/save");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String postTcGroupDelete() {
        // Deletes a group; the group to delete is not named here.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_group/delete");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 个人帐号 **/
    public static String getTcAccount() {
        // Teacher account view of parents, with only _id_ in the query.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_account/parents");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String getTcAccountStudent(String student_id) {
        // The student_id filter is optional and raw.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_account/student");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(student_id)){
            url.append("&");
            url.append("student_id=");
            url.append(student_id);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 个人 荣誉 **/
    public static String getTcAccountHonor() {
        // Honor list for the current teacher account.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_account/honor");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 个人 排行 **/  //教师端
    public static String getTcAccountRank() {
        // Rank list by points on the teacher path "tc_account".
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_account/point_ranks");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String getAccountRank() {
        // Rank list by activeness on the unprefixed "account" path, unlike getTcAccountRank.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("account/activeness_ranks");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 私信详情 **/
    public static String getDialog(String student_id, String offset) {
        // The student_id picks the conversation, and offset pages through it. Both are raw and
        // added only when non-empty.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("dialog/detail?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(student_id)){
            url.append("&");
            url.append("student_id=");
            url.append(student_id);
        }
        if(!TextUtils.isEmpty(offset)){
            url.append("&offset=");
            url.append(offset);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 获取私信列表（教师端接口）**/
    public static String getDialogT() {
        // Teacher-side conversation list grouped by student. No paging parameter is added.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_dialog/list_group_by_student");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 搜索私信 **/
    public static String getDialogSearch(String keyword, String offset) {
        // The keyword is the only free-text value here and the only one passed through Uri.encode.
        // For example, "a&b" becomes "a%26b" and cannot start a new parameter. The offset that
        // follows stays raw.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("dialog/search?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(keyword)){
            url.append("&");
            url.append("keyword=");
            url.append(Uri.encode(keyword));
        }

        if(!TextUtils.isEmpty(offset)){
            url.append("&offset=");
            url.append(offset);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String postDialogCreate() {
        // Sends a new message; the text and recipient travel outside this URL.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("dialog/create");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 积分 个人 **/
    public static String getPointDashboard() {
        // Points summary for the current user, with only _id_ in the query.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_point/dashboard");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 积分 兑换物品 **/
    public static String getPointProduct(String offset) {
        // Exchangeable product list with optional raw offset paging.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_point/product_list?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(offset)){
            url.append("&");
            url.append("offset=");
            url.append(offset);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 积分 历史 **/
    public static String getPointHistory(String offset) {
        // Point history with optional raw offset paging, on the "tc_point" path like its
        // neighbours.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_point/history");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(offset)){
            url.append("&");
            url.append("offset=");
            url.append(offset);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 兑换积分 **/
    public static String postPointExchange() {
        // Exchange request; the product and quantity are not in the URL.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("tc_point/exchange");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }


    /**才艺秀 获取所有subject和activity**/
    public static String getSubjectList() {
        // Fetches subjects together with their activities in one call; no filters are added.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("subject/list_with_activities");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /**添加activity**/
    public static String postActive() {
        // Creates an activity; its fields go in the body.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("activity/create");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }


    /**
     * 查看是否有消息提示
     */
    public static String getNotifPing(String id){
        // Takes the id as an argument instead of reading DataManager, so the caller decides which
        // id is pinged. When id is null or empty, the URL ends at "notif/ping?".
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("notif/ping?");
        if(!TextUtils.isEmpty(id)) {
            url.append("_id_=");
            url.append(id);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String postNotifReset(String id) {
        // Same argument-driven id as getNotifPing, pointed at "notif/reset".
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("notif/reset?");
        if(!TextUtils.isEmpty(id)) {
            url.append("_id_=");
            url.append(id);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    //--------------------------------------------------------------
    public static String getMediaString(String media) {
        // ROOT stays empty unless UPLOAD_METHOD matches one of the two literals checked below.
        String ROOT = "";
        // UPLOAD_METHOD is read on every call. "local" serves files from URLS.prefix_media, and
        // "upyun" from URLS.prefixupyunimage followed by UploadUtils.IMAGE_ROOT.
        if(UploadUtils.UPLOAD_METHOD.equals("local")) {
            ROOT = URLS.prefix_media;
        } else if(UploadUtils.UPLOAD_METHOD.equals("upyun")) {
            ROOT = URLS.prefixupyunimage + UploadUtils.IMAGE_ROOT;
        }
        StringBuilder url = new StringBuilder(ROOT);
        // Five two-character directory levels come from the first ten characters, followed by the
        // full name. A name shorter than ten characters throws StringIndexOutOfBoundsException.
        // For example, "abcdefghij.png" becomes ROOT + "ab/cd/ef/gh/ij/abcdefghij.png".
        url.append(media.substring(0, 2)).append("/");
        url.append(media.substring(2, 4)).append("/");
        url.append(media.substring(4, 6)).append("/");
        url.append(media.substring(6, 8)).append("/");
        url.append(media.substring(8, 10)).append("/");
        // A substring from 0 to the full length is the whole name, so the file name ends the path
        // unchanged.
        url.append(media.substring(0, media.length()));
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /**
     * Two URL shapes are possible. In the "local" branch, the server resizes the image: w=120,
     * h=80 gives prefix3 + "image/resize/w/120/h/80/f/<f>", and type is not used. In the "upyun"
     * branch, the sharded storage path is used, and the size variant comes only from the type
     * suffix appended to f.
     */
    public static String getResizeMediaString(int w, int h, String f, String type) {
        StringBuilder url = null;
        if(UploadUtils.UPLOAD_METHOD.equals("local")) {
            // The file name f is appended as given after "f/", so it must be URL-safe.
            url = new StringBuilder(URLS.prefix3);
            url.append("image/resize/");
            url.append("w/").append(w).append("/");
            url.append("h/").append(h).append("/");
            url.append("f/").append(f);
        } else if(UploadUtils.UPLOAD_METHOD.equals("upyun")) {
            // This branch applies the same ten-character sharding as getMediaString, so f needs at
            // least ten characters here.
            url = new StringBuilder(URLS.prefixupyunimage);
            url.append(UploadUtils.IMAGE_ROOT);
            url.append(f.substring(0, 2)).append("/");
            url.append(f.substring(2, 4)).append("/");
            url.append(f.substring(4, 6)).append("/");
            url.append(f.substring(6, 8)).append("/");
            url.append(f.substring(8, 10)).append("/");
            url.append(f).append(type);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /**
     * Same as the four-argument overload, except that the "upyun" branch always appends
     * UploadUtils.UPLOAD_THUMB as the suffix.
     */
    public static String getResizeMediaString(int w, int h, String f) {
        StringBuilder url = null;
        if(UploadUtils.UPLOAD_METHOD.equals("local")) {
            url = new StringBuilder(URLS.prefix3);
            url.append("image/resize/");
            url.append("w/").append(w).append("/");
            url.append("h/").append(h).append("/");
            url.append("f/").append(f);
        } else if(UploadUtils.UPLOAD_METHOD.equals("upyun")) {
            // Here w and h do not enter the URL; the thumbnail variant is chosen only by
            // UPLOAD_THUMB.
            url = new StringBuilder(URLS.prefixupyunimage);
            url.append(UploadUtils.IMAGE_ROOT);
            url.append(f.substring(0, 2)).append("/");
            url.append(f.substring(2, 4)).append("/");
            url.append(f.substring(4, 6)).append("/");
            url.append(f.substring(6, 8)).append("/");
            url.append(f.substring(8, 10)).append("/");
            url.append(f).append(UploadUtils.UPLOAD_THUMB);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String getVideoString(String media) {
        // Does not consult UPLOAD_METHOD. Videos always resolve under URLS.prefixupyunvideo plus
        // UploadUtils.VIDEO_ROOT.
        StringBuilder url = new StringBuilder(URLS.prefixupyunvideo);
        url.append(UploadUtils.VIDEO_ROOT);
        // Uses the same sharding as images, so media must have at least ten characters. For
        // example, "abcdefghij.mp4" becomes ".../ab/cd/ef/gh/ij/abcdefghij.mp4".
        url.append(media.substring(0, 2)).append("/");
        url.append(media.substring(2, 4)).append("/");
        url.append(media.substring(4, 6)).append("/");
        url.append(media.substring(6, 8)).append("/");
        url.append(media.substring(8, 10)).append("/");
        url.append(media);
        L.v(DEBUG, url.toString());
        return url.toString();
    }
    //--------------------------------------------------------------

    public static String getAvatarString(int accountId) {
        // The file name is derived from the account id alone: MD5Utils.md5 of its decimal text,
        // plus ".jpg". Any account's avatar URL can therefore be built locally without asking the
        // server.
        String url = MD5Utils.md5(String.valueOf(accountId)) + ".jpg";
        StringBuilder avatar = new StringBuilder(URLS.prefix_avatar);
        // The directory levels come from the first ten characters of hash + ".jpg", and the full
        // name follows. If the hash is at least ten characters long, all five levels come from the
        // hash itself.
        avatar.append(url.substring(0, 2)).append("/");
        avatar.append(url.substring(2, 4)).append("/");
        avatar.append(url.substring(4, 6)).append("/");
        avatar.append(url.substring(6, 8)).append("/");
        avatar.append(url.substring(8, 10)).append("/");
        avatar.append(url.substring(0, url.length()));
        L.v(DEBUG, avatar.toString());
        return avatar.toString();
    }

    public static String getResizeAvatarString(int w, int h, int accountId) {
        // Server-side resize addressed by account id. The values w=100, h=100 and accountId 7 give
        // prefix3 + "image/resize_avatar/w/100/h/100/id/7".
        StringBuilder avatar = new StringBuilder(URLS.prefix3);
        avatar.append("image/resize_avatar/");
        avatar.append("w/").append(w).append("/");
        avatar.append("h/").append(h).append("/");
        avatar.append("id/").append(accountId);
        L.v(DEBUG, avatar.toString());
        return avatar.toString();
    }

    /** 理论上应该提供一个方法通过文件路径提取MD5码 **/
    public static String getStuAvatarString(int w, int h, int studentId) {
        String url = MD5Utils.md5(String.valueOf(studentId)) + ".jpg";
        // The result is prefix_stu_avatar followed by the width, height and id as three path
        // segments. For example, 60, 60 and 9 give prefix + "60/60/9".
        StringBuilder stuAvatar = new StringBuilder(URLS.prefix_stu_avatar);
        stuAvatar.append(w).append("/");
        stuAvatar.append(h).append("/");
        stuAvatar.append(studentId);
        L.v(DEBUG, stuAvatar.toString());
        return stuAvatar.toString();
    }

    public static String getResizeStuAvatarString(int w, int h, int studentId) {
        // Same layout as getResizeAvatarString, but on "resize_stu_avatar" and keyed by the
        // student id.
        StringBuilder stuAvatar = new StringBuilder(URLS.prefix3);
        stuAvatar.append("image/resize_stu_avatar/");
        stuAvatar.append("w/").append(w).append("/");
        stuAvatar.append("h/").append(h).append("/");
        stuAvatar.append("id/").append(studentId);
        L.v(DEBUG, stuAvatar.toString());
        return stuAvatar.toString();
    }

    /** 支付部分 **/
    public static String getPay(String _id_, String pay_property, String fee, String period_id,
                                String timestamp, String sign_msg) {
        // The caller supplies _id_, which is always appended, even when empty. The other five
        // fields are each added only when non-empty, in a fixed order, and without encoding, so
        // sign_msg must already be URL-safe. For example, fee "10" and period_id "2" alone give
        // "?_id_=<id>&fee=10&period_id=2".
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("pr_alipay/payinfo").append("?");
        url.append("_id_=").append(_id_);
        if(!TextUtils.isEmpty(pay_property))
            url.append("&").append("pay_property=").append(pay_property);
        if(!TextUtils.isEmpty(fee))
            url.append("&").append("fee=").append(fee);
        if(!TextUtils.isEmpty(period_id))
            url.append("&").append("period_id=").append(period_id);
        if(!TextUtils.isEmpty(timestamp))
            url.append("&").append("timestamp=").append(timestamp);
        if(!TextUtils.isEmpty(sign_msg))
            url.append("&").append("sign_msg=").append(sign_msg);
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 关联账户 **/
    public static String getAssociatedList() {
        // Lists the accounts associated with the current user.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("pr_account/get_associated_list");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String postSwitch() {
        // Toggles which associated account is active. The target account goes in the body.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("pr_account/switch_active_status");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String postAccountAdd() {
        // Adds an associated account; its details are not in the URL.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("pr_account/create_associated_account");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String postAccountDelete() {
        // Removes an associated account, with only _id_ in the query.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("pr_account/remove_associated_account");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 百度推送 对接 **/
    public static String postBaiduPush() {
        // Registers the device for push on the server; the push identifiers travel in the body.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("push/createBaiduUser");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String getUserRefresh() {
        // Refresh call for the current account, carrying only _id_.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("account/ping");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String postImage() {
        // Has no query string at all, not even _id_. Any user context must come with the upload
        // request itself.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("media/upload");
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String postVideo() {
        // Same bare form as postImage, pointed at "video/upload".
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("video/upload");
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String getOrgList(String page, String mylat, String mylon) {
        // The page, lat and lon values go out under the keys page, lat and lon, each raw and
        // optional. With lat "1.5" and lon "2.5", the query ends "&lat=1.5&lon=2.5".
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("benroll_org/around");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(page))
            url.append("&page=").append(page);
        if(!TextUtils.isEmpty(mylat))
            url.append("&lat=").append(mylat);
        if(!TextUtils.isEmpty(mylon))
            url.append("&lon=").append(mylon);
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String getOrgDetail(String org_id) {
        // Uses the same "benroll_org/around" path as getOrgList and adds an org_id filter when one
        // is given.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("benroll_org/around");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(org_id))
            url.append("&org_id=").append(org_id);
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String getCategoryList() {
        // Category list with only _id_ in the query.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("benroll_category/list");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String getCourseList(String page, String org_id, String category_id, String phase_id, String growth_id) {
        // The page argument is written under the key "offset". The remaining filters follow in the
        // order org_id, category_id, phase_id, growth_id, each only when non-empty.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("benroll_course/list");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(page))
            url.append("&offset=").append(page);
        if(!TextUtils.isEmpty(org_id))
            url.append("&org_id=").append(org_id);
        if(!TextUtils.isEmpty(category_id))
            url.append("&category_id=").append(category_id);
        if(!TextUtils.isEmpty(phase_id))
            url.append("&phase_id=").append(phase_id);
        if(!TextUtils.isEmpty(growth_id))
            url.append("&growth_id=").append(growth_id);
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    public static String getCourseDetail(String course_id) {
        // The course_id is appended raw when non-empty.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("benroll_course/detail");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(course_id))
            url.append("&course_id=").append(course_id);
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    // 课程报名
    public static String postCourseApply() {
        // Sign-up request; the course and applicant details go in the body.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("benroll_course/signup");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    // 我的课程
    public static String getCourseMyList(String page) {
        // As in getCourseList, the page argument travels under the key "offset".
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("benroll_course/mylist");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(page)) {
            url.append("&offset=").append(page);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    // 是否报名过某课程
    public static String getCourseSignup(String course_id) {
        // Asks whether the current user has signed up for course_id. With no course_id, the query
        // holds only _id_.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("benroll_course/is_signup");
        url.append("?");
        url.append("_id_=");
        url.append(DataManager.getInstance().getUserId());
        if(!TextUtils.isEmpty(course_id)) {
            url.append("&course_id=").append(course_id);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    // App注册
    public static String getReg() {
        // Built on URLS.prefix5 with no _id_ and no L.v call, as a plain path.
        StringBuilder url = new StringBuilder(URLS.prefix5);
        url.append("app/signup");
        return url.toString();
    }

    /** 园管家 登陆接口 入参:用户名密码 (posted in the body, not in this URL) **/
    public static String getGardenMgrLogin() {
        // Built on URLS.prefix4 with no query string and no user id.
        StringBuilder url = new StringBuilder(URLS.prefix4);
        url.append("api/security/login");
        return url.toString();
    }

    /** 园管家 查询帐号下所有教师  入参:school_id **/
    public static String getSchoolTeacher(String school_id) {
        // Unlike the other builders, school_id is appended without an empty check and without
        // encoding, so a null school_id produces the text "null" in the URL.
        StringBuilder url = new StringBuilder(URLS.prefix4);
        url.append("api/query/teachers").append("?");
        url.append("school_id=").append(school_id);
        return url.toString();
    }

    /** 园管家 发布通知 **/
    public static String postGardenNotificationCreate() {
        // Bare prefix4 path. The notification content and targets are not in the URL.
        StringBuilder url = new StringBuilder(URLS.prefix4);
        url.append("api/post/message");
        return url.toString();
    }

    /** 直播视频列表  **/
    public static String getVideoList(String page) {
        // Live video list with optional raw offset taken from the page argument.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("livevideo/list").append("?");
        url.append("_id_=").append(DataManager.getInstance().getUserId());
        if (!TextUtils.isEmpty(page)) {
            url.append("&offset=").append(page);
        }
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 保存直播视频  **/
    public static String postVideoSave() {
        // Save endpoint for a live video; its fields go in the body.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("livevideo/save").append("?");
        url.append("_id_=").append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }

    /** 删除直播视频  **/
    public static String postVideoDelete() {
        // Delete endpoint for a live video, with only _id_ in the query.
        StringBuilder url = new StringBuilder(URLS.prefix3);
        url.append("livevideo/delete").append("?");
        url.append("_id_=").append(DataManager.getInstance().getUserId());
        L.v(DEBUG, url.toString());
        return url.toString();
    }
}
