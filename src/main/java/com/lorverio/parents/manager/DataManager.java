/*
 * Holds the app's in-memory state in one lazily created instance: the signed-in User and lists of
 * posts, feeds, tasks, attendance, contacts, messages, students, accounts, picked images, paths
 * and main menu entries. Network responses arrive as org.json arrays or objects and are turned
 * into model objects by the set/save/add methods. The get methods create each list on first use
 * and hand back that same instance, which screens keep and change. Many JSON setters append, which
 * suits paging, while the ArrayList overloads and several JSON setters replace contents. setUser
 * also writes URL prefixes into static fields of URLS and may switch L.Debug, and clearData
 * empties many lists and drops the user.
 */
package com.lorverio.parents.manager;

import android.content.Context;
import android.text.TextUtils;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.activity.MyCommunityActivity;
import com.lorverio.parents.activity.TeacherCommunityActivity;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.L;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.database.DataDB;
import com.lorverio.parents.http.URLS;
import com.lorverio.parents.image.ImageItem;
import com.lorverio.parents.model.Account;
import com.lorverio.parents.model.AttendanceData;
import com.lorverio.parents.model.AttendanceSummary;
import com.lorverio.parents.model.BabyTaskData;
import com.lorverio.parents.model.Contact;
import com.lorverio.parents.model.CurrentSchoolChargePeriod;
import com.lorverio.parents.model.Feed;
import com.lorverio.parents.model.MainMenu;
import com.lorverio.parents.model.Msg;
import com.lorverio.parents.model.Post;
import com.lorverio.parents.model.PunchLog;
import com.lorverio.parents.model.ReplyData;
import com.lorverio.parents.model.Student;
import com.lorverio.parents.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据管理器
 */
public class DataManager {

    /**
     * Single shared instance. getInstance creates it on the first call and returns it on every
     * later call, so all callers read and write the same lists.
     */
    private static DataManager mInstance = null;
    
    /**
     * Signed-in user. It is null before setUser runs, after setUser(Context, String) finds no
     * stored row, and after clearData. getUserId and getBabyId fall back to "" and 0 while it is
     * null, but the like/favorite helpers and setShowData call getUser() directly and need it set.
     */
    private User mUser;
    /**
     * Each list field below starts null and is created by the first getter or setter that touches
     * it. Callers receive the list itself, so their edits change this shared state.
     */
    private ArrayList<Post> mBabyHelperData;
    /**
     * Fallback teacher-community list, used for any type value that matches none of the four
     * TeacherCommunityActivity constants checked in getTeacherCommunityData.
     */
    private ArrayList<Post> mTeacherCommunityData;
    /**
     * My-community lists: _2 holds MyCommunityActivity.comment, _3 holds
     * MyCommunityActivity.favorite, and _1 holds every other type.
     */
    private ArrayList<Post> mMyCommunityData_1;
    /**
     * Teacher-community lists for TeacherCommunityActivity.huo_dong_she_ji (_1),
     * huan_jing_chuang_she (_2), jiao_wan_ju (_3) and other (_4).
     */
    private ArrayList<Post> mTeacherCommunityData_1;
    private ArrayList<Post> mTeacherCommunityData_2;
    private ArrayList<Post> mTeacherCommunityData_3;
    private ArrayList<Post> mTeacherCommunityData_4;
    private ArrayList<Post> mMyCommunityData_2;
    private ArrayList<Post> mMyCommunityData_3;
    private ArrayList<Feed> mHomeBusData;
    /**
     * List handed to screens. setBabyTaskData(JSONArray) rebuilds it from mBabyTaskRealData and,
     * for the parents phone type, reorders it.
     */
    private ArrayList<BabyTaskData> mBabyTaskData;
    /**
     * Accumulates tasks in server order across JSON pages. Unlike mBabyTaskData it is never
     * reordered, and clearData leaves it untouched.
     */
    private ArrayList<BabyTaskData> mBabyTaskRealData;
    private ArrayList<AttendanceData> mAttendanceData;
    /**
     * Replaced by setAttendancePData only when the response carries a "summary" object; otherwise
     * the previous summary stays.
     */
    private AttendanceSummary mSummary;
    private ArrayList<Feed> mShowData;
    private ArrayList<Feed> mGrowData;
    private ArrayList<Account> mContactData;
    private ArrayList<Msg> mMsgData;
    private ArrayList<Student> mStudentData;
    private ArrayList<Contact> mContactPhoneData;
    private ArrayList<Account> mAllAccount;
    /**
     * Picked images grouped under a caller-chosen key. Each key's list must be created with
     * putImageArray before putImage adds to it.
     */
    private Map<String, ArrayList<ImageItem>> mImages;
    /**
     * String paths gathered by addPath. clearPath drops the list, and the next getPath or addPath
     * starts a fresh one.
     */
    private ArrayList<String> mPath;
    /**
     * Main menu entries, replaced as a whole by addMainMenu.
     */
    private ArrayList<MainMenu> menuList;

    /**
     * Empties these lists and drops the user: teacher-community, baby helper, attendance, home
     * bus, shown baby task, show, grow, contact, message, phone contact and account. The
     * my-community lists, mBabyTaskRealData, mStudentData, mImages, mPath, menuList and mSummary
     * keep their contents. The URL prefixes and L.Debug set at login are not reset.
     */
    public void clearData(){
    	clearAllTeacherCommunityData();
    	clearBabyHelperData();
    	clearAttendanceData();
    	clearHomeBusData();
    	clearBabyTaskData();
    	clearShowData();
    	clearGrowData();
    	clearContactData();
    	clearMsgData();
    	clearContactPhoneData();
    	// clearAllAccountData also sets mAllAccount to null, so getAllAccount hands back a new
    	// list afterwards. The other clear calls here keep their list instances.
    	clearAllAccountData();
    	
    	mUser = null;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private DataManager() {
    }

    /**
     * 获取管理器
     * 
     * @return 管理器实体
     */
    public static DataManager getInstance() {
        // The first caller finds null and creates the instance; every later call skips this
        // branch.
        if (mInstance == null) {
            mInstance = new DataManager();
        }
        return mInstance;
    }
    
    /**
     * Restores the user from the local database by name, using DataDB and the context's content
     * resolver. When a user is found, it copies the avatar, media and student-avatar base URLs
     * into the static URLS prefixes and leaves prefix_html as it was. When none is found, mUser
     * becomes null and all prefixes keep their earlier values.
     */
    public void setUser(Context context,String name){
    	mUser = DataDB.getUser(context.getContentResolver(), name);
    	if(mUser != null){
    		URLS.prefix_avatar = mUser.getAvatar_url();
    		URLS.prefix_media = mUser.getMedia_url();
    		URLS.prefix_stu_avatar = mUser.getStu_avatar_url();
    	}
    }

    /**
     * Builds a fresh User from the login JSON, replacing any previous one. optInt yields 0 and
     * optString yields an empty string for absent keys, so a sparse response leaves those fields
     * at 0 or "" instead of failing. It also rewrites four static URLS prefixes, may turn L.Debug
     * on and sets AppConfig.entryUrl, so it changes global state beyond this object.
     */
    public void setUser(JSONObject json) {
        mUser = new User();
        mUser.setPush_is_enabled(json.optString("push_is_enabled"));
        mUser.setAccount_id(json.optInt("account_id"));
        mUser.setAccount_no(json.optString("account_no"));
        mUser.setName(json.optString("name"));
        mUser.setAccount_type(json.optInt("account_type"));
        mUser.setTarget_id(json.optInt("target_id"));
        mUser.setPicture_id(json.optInt("picture_id"));
        mUser.setRole(json.optString("role"));
        mUser.setNickname(json.optString("nickname"));
        mUser.setOperator_id(json.optInt("operator_id"));
        mUser.setIs_active(json.optInt("is_active"));
        mUser.setGender(json.optInt("gender"));
        mUser.setStatus(json.optInt("status"));
        mUser.setApp_version(json.optInt("app_version"));
        mUser.setIs_master(json.optInt("is_master"));
        mUser.setHas_avatar(json.optInt("has_avatar"));
        mUser.setClass_id(json.optInt("class_id"));
        mUser.setSchool_id(json.optInt("school_id"));
        // The keys "class", "school" and "student" carry names, while the matching *_id keys carry
        // the numbers.
        mUser.setClass_name(json.optString("class"));
        mUser.setSchool_name(json.optString("school"));
        mUser.setStudent_id(json.optInt("student_id"));
        mUser.setStudent_name(json.optString("student"));
        mUser.setMedia_url(json.optString("media_baseurl"));
        mUser.setAvatar_url(json.optString("avatar_baseurl"));
        mUser.setStu_avatar_url(json.optString("stu_avatar_baseurl"));
        mUser.setIs_master(json.optInt("is_master"));
        // The base URLs stored on the user are also copied into URLS, where other code reads them.
        // prefix_html is set only here, not in setUser(Context, String).
        URLS.prefix_media = json.optString("media_baseurl");
        URLS.prefix_avatar = json.optString("avatar_baseurl");
        URLS.prefix_stu_avatar = json.optString("stu_avatar_baseurl");
        URLS.prefix_html = json.optString("webapi_baseurl");
        // Account-limit and charge fields. setChargePeriod later refreshes the same fields from
        // the same key names.
        mUser.setmActivableAccountLeft(json.optInt("max_allowed_activated_accounts"));
        mUser.setmPackageStatus(json.optInt("is_package_charge"));
        mUser.setmAccountStatus(json.optInt("state"));
        // The charge period is optional. When "current_charge_period" is missing or is not an
        // object, the new User gets no period.
        JSONObject obj = json.optJSONObject("current_charge_period");
        if(obj != null){
        	CurrentSchoolChargePeriod period = new CurrentSchoolChargePeriod();
        	period.setId(obj.optInt("id"));
        	period.setChargeType(obj.optInt("charge_type"));
        	period.setStartTimeStr(obj.optString("start_time"));
        	period.setEndTimeStr(obj.optString("end_time"));
        	period.setFee(obj.optInt("fee"));
        	mUser.setmCurrentSchoolChargePeriod(period);
        }
        // A debug_mode of 1 sets L.Debug to true. Any other value, including an absent key read as
        // 0, leaves L.Debug as it was, so nothing here switches it back off.
        int debug = json.optInt("debug_mode");
		if(debug==1){
			L.Debug = true;
		}
		// An absent "entry_url" sets AppConfig.entryUrl to an empty string.
		AppConfig.entryUrl = json.optString("entry_url");
    }
    
    /**
     * Refreshes only the charge-related fields of the current user from a later response. mUser
     * must already be set by setUser; otherwise the first line throws NullPointerException. If
     * "current_charge_period" is absent, the user keeps the period object it already had.
     */
    public void setChargePeriod(JSONObject json){
    	mUser.setmActivableAccountLeft(json.optInt("max_allowed_activated_accounts"));
        mUser.setmPackageStatus(json.optInt("is_package_charge"));
        mUser.setmAccountStatus(json.optInt("state"));
        JSONObject obj = json.optJSONObject("current_charge_period");
        if(obj != null){
        	CurrentSchoolChargePeriod period = new CurrentSchoolChargePeriod();
        	period.setId(obj.optInt("id"));
        	period.setChargeType(obj.optInt("charge_type"));
        	period.setStartTimeStr(obj.optString("start_time"));
        	period.setEndTimeStr(obj.optString("end_time"));
        	period.setFee(obj.optInt("fee"));
        	mUser.setmCurrentSchoolChargePeriod(period);
        }
    }

    /**
     * Returns the live User, or null. Callers that dereference it must run after setUser.
     */
    public User getUser() {
        return mUser;
    }
    
    /**
     * 获取登录用户账号id
     */
    public String getUserId(){
    	// Example: account_id 42 gives "42". With no user it returns the empty string, so a null
    	// check on the result never fires.
    	return mUser != null ? String.valueOf(mUser.getAccount_id() ):"";
    }
    
    /**
     * Returns the user's target_id, or 0 when no user is set.
     */
    public int getBabyId(){
    	return mUser != null ? mUser.getTarget_id() : 0;
    }

    /**
     * Creates the list on first use. The same instance is returned each time, so an adapter
     * holding it sees later appends.
     */
    public ArrayList<Post> getBabyHelperData() {
        if (mBabyHelperData == null) {
            mBabyHelperData = new ArrayList<Post>();
        }
        return mBabyHelperData;
    }

    /**
     * Appends one Post per array element without clearing first, so repeated calls build up pages;
     * use clearBabyHelperData or the ArrayList overload to start over. A null array throws
     * NullPointerException. If an element is not a JSON object, getJSONObject throws, the loop
     * stops, and the posts parsed before it stay in the list.
     */
    public void setBabyHelperData(JSONArray array) {
        if (mBabyHelperData == null) {
            mBabyHelperData = new ArrayList<Post>();
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Post data = new Post();
                data.setContent(json.optString("content"));
                data.setCreated_at(json.optString("created_at"));
                data.setCreator(json.optString("creator"));
                data.setCreator_id(json.optInt("creator_id"));
                data.setGroup_id(json.optInt("group_id"));
                data.setIs_anon(json.optInt("is_anon"));
                data.setNum_of_favorite(json.optInt("num_of_favorite"));
                data.setNum_of_like(json.optInt("num_of_like"));
                data.setNum_of_pic(json.optInt("num_of_pic"));
                data.setNum_of_reply(json.optInt("num_of_reply"));
                // pic_urls is stored as the raw string from the server; nothing here splits it.
                data.setPic_urls(json.optString("pic_urls"));
                data.setPost_category_id(json.optInt("post_category_id"));
                data.setPost_id(json.optInt("post_id"));
                data.setTitle(json.optString("title"));
                data.setType(json.optInt("type"));
                mBabyHelperData.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Replaces the contents with data but keeps the same list instance, so references handed out
     * earlier stay valid.
     */
    public void setBabyHelperData(ArrayList<Post> data){
    	if (mBabyHelperData == null) {
            mBabyHelperData = new ArrayList<Post>();
        }
    	if(mBabyHelperData.size() > 0 ){
    		mBabyHelperData.clear();
    	}
    	mBabyHelperData.addAll(data);
    }

    /**
     * Empties the list but keeps the instance, unlike clearStudentData, clearAllAccountData and
     * clearPath, which also null their field.
     */
    public void clearBabyHelperData() {
        if (mBabyHelperData != null) {
            mBabyHelperData.clear();
        }
    }

    /**
     * Maps a type to its list, creating it on first use. The four TeacherCommunityActivity
     * constants are checked in order and the first equal one wins. Any other value returns
     * mTeacherCommunityData.
     */
    public ArrayList<Post> getTeacherCommunityData(int type) {
    	
    	if (type == TeacherCommunityActivity.huo_dong_she_ji) {
            if (mTeacherCommunityData_1 == null) {
            	mTeacherCommunityData_1 = new ArrayList<Post>();
            }
            return mTeacherCommunityData_1;
        }
    	
    	if (type == TeacherCommunityActivity.huan_jing_chuang_she) {
            if (mTeacherCommunityData_2 == null) {
            	mTeacherCommunityData_2 = new ArrayList<Post>();
            }
            return mTeacherCommunityData_2;
        }
    	
    	if (type == TeacherCommunityActivity.jiao_wan_ju) {
            if (mTeacherCommunityData_3 == null) {
            	mTeacherCommunityData_3 = new ArrayList<Post>();
            }
            return mTeacherCommunityData_3;
        }
    	
    	if (type == TeacherCommunityActivity.other) {
            if (mTeacherCommunityData_4 == null) {
            	mTeacherCommunityData_4 = new ArrayList<Post>();
            }
            return mTeacherCommunityData_4;
        }
    	
        if (mTeacherCommunityData == null) {
            mTeacherCommunityData = new ArrayList<Post>();
        }
        return mTeacherCommunityData;
    }

    /**
     * Picks the target list with the same type mapping as getTeacherCommunityData and appends the
     * parsed posts, so pages build up until clearTeacherCommunityData is called for that type.
     * Unlike setBabyHelperData, it also reads who_like and who_favored, which the like/favorite
     * helpers below edit.
     */
    public void setTeacherCommunityData(JSONArray array,int type) {
    	
    	ArrayList<Post> temp_arr = null;
    	if (type == TeacherCommunityActivity.huo_dong_she_ji) {
            if (mTeacherCommunityData_1 == null) {
            	mTeacherCommunityData_1 = new ArrayList<Post>();
            }
            temp_arr = mTeacherCommunityData_1;
        }else if (type == TeacherCommunityActivity.huan_jing_chuang_she) {
            if (mTeacherCommunityData_2 == null) {
            	mTeacherCommunityData_2 = new ArrayList<Post>();
            }
            temp_arr = mTeacherCommunityData_2;
        }else if (type == TeacherCommunityActivity.jiao_wan_ju) {
            if (mTeacherCommunityData_3 == null) {
            	mTeacherCommunityData_3 = new ArrayList<Post>();
            }
            temp_arr = mTeacherCommunityData_3;
        }else if (type == TeacherCommunityActivity.other) {
            if (mTeacherCommunityData_4 == null) {
            	mTeacherCommunityData_4 = new ArrayList<Post>();
            }
            temp_arr = mTeacherCommunityData_4;
        }else {
            if (mTeacherCommunityData == null) {
            	mTeacherCommunityData = new ArrayList<Post>();
            }
            temp_arr = mTeacherCommunityData;
        }
    	
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Post data = new Post();
                data.setContent(json.optString("content"));
                data.setCreated_at(json.optString("created_at"));
                data.setCreator_id(json.optInt("creator_id"));
                data.setGroup_id(json.optInt("group_id"));
                data.setIs_anon(json.optInt("is_anon"));
                data.setNum_of_favorite(json.optInt("num_of_favorite"));
                data.setNum_of_like(json.optInt("num_of_like"));
                data.setNum_of_pic(json.optInt("num_of_pic"));
                data.setNum_of_reply(json.optInt("num_of_reply"));
                data.setPic_urls(json.optString("pic_urls"));
                data.setPost_category_id(json.optInt("post_category_id"));
                data.setPost_id(json.optInt("post_id"));
                data.setTitle(json.optString("title"));
                data.setType(json.optInt("type"));
                
                // Both fields are comma-separated id strings that the helpers below split and
                // rejoin. The server key "who_favored" is stored through setWho_favorite.
                data.setWho_like(json.optString("who_like"));
                data.setWho_favorite(json.optString("who_favored"));
                
                data.setCreator(json.optString("creator"));
                temp_arr.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Replaces only the fallback list mTeacherCommunityData; the four typed lists are untouched.
     */
    public void setTeacherCommunityData(ArrayList<Post> data){
    	if (mTeacherCommunityData == null) {
    		mTeacherCommunityData = new ArrayList<Post>();
        }
    	if(mTeacherCommunityData.size() > 0 ){
    		mTeacherCommunityData.clear();
    	}
    	mTeacherCommunityData.addAll(data);
    }
    
    
    /**
     * Clears the one list the type maps to, using the same mapping as the getter, and keeps the
     * list instance.
     */
    public void clearTeacherCommunityData(int type) {
    	if (type == TeacherCommunityActivity.huo_dong_she_ji) {
            if (mTeacherCommunityData_1 != null) {
            	mTeacherCommunityData_1.clear();
            }
        }else if (type == TeacherCommunityActivity.huan_jing_chuang_she) {
            if (mTeacherCommunityData_2 != null) {
            	mTeacherCommunityData_2.clear();
            }
        }else if (type == TeacherCommunityActivity.jiao_wan_ju) {
            if (mTeacherCommunityData_3 != null) {
            	mTeacherCommunityData_3.clear();
            }
        }else if (type == TeacherCommunityActivity.other) {
            if (mTeacherCommunityData_4 != null) {
            	mTeacherCommunityData_4.clear();
            }
        }else {
        	if (mTeacherCommunityData != null) {
        		mTeacherCommunityData.clear();
        	}
        }
    }
    
    /**
     * Clears all five teacher-community lists; clearData calls this.
     */
    public void clearAllTeacherCommunityData(){
    	if(mTeacherCommunityData_1!=null){
    		mTeacherCommunityData_1.clear();
    	}
    	if(mTeacherCommunityData_2!=null){
    		mTeacherCommunityData_2.clear();
    	}
    	if(mTeacherCommunityData_3!=null){
    		mTeacherCommunityData_3.clear();
    	}
    	if(mTeacherCommunityData_4!=null){
    		mTeacherCommunityData_4.clear();
    	}
    	if(mTeacherCommunityData!=null){
    		mTeacherCommunityData.clear();
    	}
    }
    
    /**
     * Removes the post with the given id from each of the five lists. Each loop stops after its
     * first match, so removing by index skips no element, but a second copy of the same post id in
     * one list stays. Lists never created are skipped.
     */
    public void clearAllTeacherCommunityDataById(int post_id){
        if(mTeacherCommunityData_1!=null){
        	for(int i=0;i<mTeacherCommunityData_1.size();i++){
        		Post data = mTeacherCommunityData_1.get(i);
        		if(data.getPost_id() == post_id){
        			mTeacherCommunityData_1.remove(i);
        			break;
        		}
        	}
    	}
    	if(mTeacherCommunityData_2!=null){
    		for(int i=0;i<mTeacherCommunityData_2.size();i++){
        		Post data = mTeacherCommunityData_2.get(i);
        		if(data.getPost_id() == post_id){
        			mTeacherCommunityData_2.remove(i);
        			break;
        		}
        	}
    	}
    	if(mTeacherCommunityData_3!=null){
    		for(int i=0;i<mTeacherCommunityData_3.size();i++){
        		Post data = mTeacherCommunityData_3.get(i);
        		if(data.getPost_id() == post_id){
        			mTeacherCommunityData_3.remove(i);
        			break;
        		}
        	}
    	}
    	if(mTeacherCommunityData_4!=null){
    		for(int i=0;i<mTeacherCommunityData_4.size();i++){
        		Post data = mTeacherCommunityData_4.get(i);
        		if(data.getPost_id() == post_id){
        			mTeacherCommunityData_4.remove(i);
        			break;
        		}
        	}
    	}
    	if(mTeacherCommunityData!=null){
    		for(int i=0;i<mTeacherCommunityData.size();i++){
        		Post data = mTeacherCommunityData.get(i);
        		if(data.getPost_id() == post_id){
        			mTeacherCommunityData.remove(i);
        			break;
        		}
        	}
    	}
    }
    
    /**
     * Keeps a post's like count and who_like in step across all five teacher-community lists after
     * a like (isAdd true) or an unlike. Each lookup goes through getTeacherCommunityData, so a
     * list not yet created is created empty and simply has no match. num_of_like is written
     * exactly as passed in.
     */
    public void changeTeacherCommunityPraiseData(int m_post_id,int num_of_like,boolean isAdd){
		if(isAdd){
			ArrayList<Post> listData = DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.all);
			changeTeacherCommunityPraiseDataCommonHandler(m_post_id, num_of_like, listData);
			
			listData = DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.huan_jing_chuang_she);
			changeTeacherCommunityPraiseDataCommonHandler(m_post_id, num_of_like, listData);
			
			listData = DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.huo_dong_she_ji);
			changeTeacherCommunityPraiseDataCommonHandler(m_post_id, num_of_like, listData);
			
			listData = DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.jiao_wan_ju);
			changeTeacherCommunityPraiseDataCommonHandler(m_post_id, num_of_like, listData);
			
			listData = DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.other);
			changeTeacherCommunityPraiseDataCommonHandler(m_post_id, num_of_like, listData);
		}else{
			ArrayList<Post> listData = DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.all);
			changeTeacherCommunityPraiseDataCommonHandler2(m_post_id, num_of_like, listData);
			
			listData = DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.huan_jing_chuang_she);
			changeTeacherCommunityPraiseDataCommonHandler2(m_post_id, num_of_like, listData);
			
			listData = DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.huo_dong_she_ji);
			changeTeacherCommunityPraiseDataCommonHandler2(m_post_id, num_of_like, listData);
			
			listData = DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.jiao_wan_ju);
			changeTeacherCommunityPraiseDataCommonHandler2(m_post_id, num_of_like, listData);
			
			listData = DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.other);
			changeTeacherCommunityPraiseDataCommonHandler2(m_post_id, num_of_like, listData);
		}
	}
    
    /**
     * Unlike path. It finds the first post with m_post_id, sets its like count and removes the
     * first occurrence of the current account id from who_like. Example: who_like "3,7,12" with
     * account 7 splits into [3, 7, 12]; the 7 is blanked, rejoining gives ",3,12", and cutting the
     * leading comma gives "3,12". It needs a user set and a non-null who_like.
     */
    private void changeTeacherCommunityPraiseDataCommonHandler2(int m_post_id,int num_of_like,ArrayList<Post> listData){
    	for(int i=0;i<listData.size();i++){
			Post lData = listData.get(i);
			if(lData.getPost_id() == m_post_id){
				lData.setNum_of_like(num_of_like);
				String w = lData.getWho_like();
				String[] arr = w.split(",");
				for(int j=0;j<arr.length;j++){
					// The comparison is on strings, so "7" matches but " 7" or "07" does not, and
					// only the first match is blanked.
					if(arr[j].equals(DataManager.getInstance().getUser().getAccount_id()+"")){
						arr[j] = "";
						break;
					}
				}
				// Rebuilding with a leading comma skips empty pieces, so "a,,b" becomes "a,b" and
				// an empty who_like stays empty.
				String str = "";
				for(int k=0;k<arr.length;k++){
					if(!arr[k].equals("")){
						str=str+","+arr[k];
					}
				}
				// When nothing is left, str is "" and substring(1) would throw, so the cut runs
				// only on a non-empty result.
				if(!str.equals("")){
					str = str.substring(1, str.length());
				}
				lData.setWho_like(str);
				break;
			}
		}
    }
	
    /**
     * Like path. It sets the count and appends the current account id to who_like, so "3,12"
     * becomes "3,12,7" and "" becomes "7". It does not check whether the id is already present, so
     * two calls in a row give "7,7". Only the first post with the id in the list is touched.
     */
    private void changeTeacherCommunityPraiseDataCommonHandler(int m_post_id,int num_of_like,ArrayList<Post> listData){
    	for(int i=0;i<listData.size();i++){
			Post lData = listData.get(i);
			if(lData.getPost_id() == m_post_id){
				lData.setNum_of_like(num_of_like);
				String w = lData.getWho_like();
				if(!w.equals("")){
					lData.setWho_like(w+","+DataManager.getInstance().getUser().getAccount_id());
				}else{
					lData.setWho_like(DataManager.getInstance().getUser().getAccount_id()+"");
				}
				break;
			}
		}
    }
	
    /**
     * Same pattern as changeTeacherCommunityPraiseData, but for num_of_favorite and who_favorite.
     * isAdd appends the account id, and otherwise the id is removed, across all five lists.
     */
    public void changeTeacherCommunityCollectData(int m_post_id,int num_of_favorite,boolean isAdd){
		if(isAdd){
			ArrayList<Post> listData = DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.all);
			changeTeacherCommunityCollectDataCommonHandler(m_post_id, num_of_favorite, listData);
			listData = DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.huan_jing_chuang_she);
			changeTeacherCommunityCollectDataCommonHandler(m_post_id, num_of_favorite, listData);
			listData = DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.huo_dong_she_ji);
			changeTeacherCommunityCollectDataCommonHandler(m_post_id, num_of_favorite, listData);
			listData = DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.jiao_wan_ju);
			changeTeacherCommunityCollectDataCommonHandler(m_post_id, num_of_favorite, listData);
			listData = DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.other);
			changeTeacherCommunityCollectDataCommonHandler(m_post_id, num_of_favorite, listData);
		}else{
			ArrayList<Post> listData = DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.all);
			changeTeacherCommunityCollectDataCommonHandler2(m_post_id, num_of_favorite, listData);
			listData = DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.huan_jing_chuang_she);
			changeTeacherCommunityCollectDataCommonHandler2(m_post_id, num_of_favorite, listData);
			listData = DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.huo_dong_she_ji);
			changeTeacherCommunityCollectDataCommonHandler2(m_post_id, num_of_favorite, listData);
			listData = DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.jiao_wan_ju);
			changeTeacherCommunityCollectDataCommonHandler2(m_post_id, num_of_favorite, listData);
			listData = DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.other);
			changeTeacherCommunityCollectDataCommonHandler2(m_post_id, num_of_favorite, listData);
		}
	}
    
	/**
	 * Favorite version of the like-append handler. An empty who_favorite becomes the account id
	 * alone; anything else gets ",id" appended, with no duplicate check.
	 */
	private void changeTeacherCommunityCollectDataCommonHandler(int m_post_id,int num_of_favorite,ArrayList<Post> listData){
    	for(int i=0;i<listData.size();i++){
			Post lData = listData.get(i);
			if(lData.getPost_id() == m_post_id){
				lData.setNum_of_favorite(num_of_favorite);
				String w = lData.getWho_favorite();
				if(!w.equals("")){
					lData.setWho_favorite(w+","+DataManager.getInstance().getUser().getAccount_id());
				}else{
					lData.setWho_favorite(DataManager.getInstance().getUser().getAccount_id()+"");
				}
				break;
			}
		}
    }
    
    /**
     * Favorite version of the unlike handler. It splits who_favorite on commas, blanks the first
     * entry equal to the account id and rejoins the rest, so "4,9" with account 4 becomes "9".
     */
    private void changeTeacherCommunityCollectDataCommonHandler2(int m_post_id,int num_of_favorite,ArrayList<Post> listData){
    	for(int i=0;i<listData.size();i++){
			Post lData = listData.get(i);
			if(lData.getPost_id() == m_post_id){
				lData.setNum_of_favorite(num_of_favorite);
				String w = lData.getWho_favorite();
				String[] arr = w.split(",");
				for(int j=0;j<arr.length;j++){
					if(arr[j].equals(DataManager.getInstance().getUser().getAccount_id()+"")){
						arr[j] = "";
						break;
					}
				}
				
				String str = "";
				for(int k=0;k<arr.length;k++){
					if(!arr[k].equals("")){
						str=str+","+arr[k];
					}
				}
				
				// Same guard as in the like handler: substring(1) runs only when at least one id
				// survived.
				if(!str.equals("")){
					str = str.substring(1, str.length());
				}
				
				lData.setWho_favorite(str);
				break;
			}
		}
    }
    
    /**
     * comment and favorite each have their own list. Every other type value, including
     * MyCommunityActivity.publish unless it equals one of those two, uses mMyCommunityData_1.
     */
    public ArrayList<Post> getMyCommunityData(int type) {
    	 if (type == MyCommunityActivity.comment) {
             if (mMyCommunityData_2 == null) {
            	 mMyCommunityData_2 = new ArrayList<Post>();
             }
             return mMyCommunityData_2;
         }
    	 
    	 if (type == MyCommunityActivity.favorite) {
             if (mMyCommunityData_3 == null) {
            	 mMyCommunityData_3 = new ArrayList<Post>();
             }
             return mMyCommunityData_3;
         }
    	 
         if (mMyCommunityData_1 == null) {
        	 mMyCommunityData_1 = new ArrayList<Post>();
         }
         return mMyCommunityData_1;
    }

    /**
     * Appends parsed posts to the list chosen by the same mapping as getMyCommunityData. Each post
     * is parsed field for field as in setTeacherCommunityData.
     */
    public void setMyCommunityData(JSONArray array,int type) {
    	
    	ArrayList<Post> temp_arr = null;
    	if (type == MyCommunityActivity.comment) {
            if (mMyCommunityData_2 == null) {
            	mMyCommunityData_2 = new ArrayList<Post>();
            }
            temp_arr = mMyCommunityData_2;
        }else if (type == MyCommunityActivity.favorite) {
            if (mMyCommunityData_3 == null) {
            	mMyCommunityData_3 = new ArrayList<Post>();
            }
            temp_arr = mMyCommunityData_3;
        }else {
            if (mMyCommunityData_1 == null) {
            	mMyCommunityData_1 = new ArrayList<Post>();
            }
            temp_arr = mMyCommunityData_1;
        }
    	
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Post data = new Post();
                data.setContent(json.optString("content"));
                data.setCreated_at(json.optString("created_at"));
                data.setCreator_id(json.optInt("creator_id"));
                data.setGroup_id(json.optInt("group_id"));
                data.setIs_anon(json.optInt("is_anon"));
                data.setNum_of_favorite(json.optInt("num_of_favorite"));
                data.setNum_of_like(json.optInt("num_of_like"));
                data.setNum_of_pic(json.optInt("num_of_pic"));
                data.setNum_of_reply(json.optInt("num_of_reply"));
                data.setPic_urls(json.optString("pic_urls"));
                data.setPost_category_id(json.optInt("post_category_id"));
                data.setPost_id(json.optInt("post_id"));
                data.setTitle(json.optString("title"));
                data.setType(json.optInt("type"));
                
                data.setWho_like(json.optString("who_like"));
                data.setWho_favorite(json.optString("who_favored"));
                data.setCreator(json.optString("creator"));
                temp_arr.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Clears the single list the type maps to and keeps its instance.
     */
    public void clearMyCommunityData(int type) {
    	 if (type == MyCommunityActivity.comment) {
             if (mMyCommunityData_2 != null) {
            	 mMyCommunityData_2.clear();
             }
         }else if (type == MyCommunityActivity.favorite) {
             if (mMyCommunityData_3 != null) {
            	 mMyCommunityData_3.clear();
             }
         } else {
             if (mMyCommunityData_1 != null) {
            	 mMyCommunityData_1.clear();
             }
         }
    }
    
    /**
     * Clears all three my-community lists. clearData does not call this, so my-community posts
     * survive it.
     */
    public void clearAllMyCommunityData(){
    	if(mMyCommunityData_2!=null){
    		mMyCommunityData_2.clear();
    	}
    	if(mMyCommunityData_3!=null){
    		mMyCommunityData_3.clear();
    	}
    	if(mMyCommunityData_1!=null){
    		mMyCommunityData_1.clear();
    	}
    }
    
    /**
     * Same first-match removal as clearAllTeacherCommunityDataById, over the three my-community
     * lists.
     */
    public void clearAllMyCommunityDataById(int post_id){
    	if(mMyCommunityData_2!=null){
    		for(int i=0;i<mMyCommunityData_2.size();i++){
        		Post data = mMyCommunityData_2.get(i);
        		if(data.getPost_id() == post_id){
        			mMyCommunityData_2.remove(i);
        			break;
        		}
        	}
    	}
    	if(mMyCommunityData_3!=null){
    		for(int i=0;i<mMyCommunityData_3.size();i++){
        		Post data = mMyCommunityData_3.get(i);
        		if(data.getPost_id() == post_id){
        			mMyCommunityData_3.remove(i);
        			break;
        		}
        	}
    	}
    	if(mMyCommunityData_1!=null){
    		for(int i=0;i<mMyCommunityData_1.size();i++){
        		Post data = mMyCommunityData_1.get(i);
        		if(data.getPost_id() == post_id){
        			mMyCommunityData_1.remove(i);
        			break;
        		}
        	}
    	}
    }
    
    /**
     * The helper names are reversed here. isAdd calls changeMyCommunityPraiseDataCommonHandler2,
     * which appends the account id, and the else branch calls
     * changeMyCommunityPraiseDataCommonHandler, which removes it. The teacher-community helpers
     * use the opposite naming. It visits the comment, favorite and publish lists, creating any
     * that do not exist yet.
     */
    public void changeMyCommunityPraiseData(int m_post_id,int num_of_like,boolean isAdd){
		if(isAdd){
			ArrayList<Post> listData2 = DataManager.getInstance().getMyCommunityData(MyCommunityActivity.comment);
			changeMyCommunityPraiseDataCommonHandler2(m_post_id, num_of_like, listData2);
			
			listData2 = DataManager.getInstance().getMyCommunityData(MyCommunityActivity.favorite);
			changeMyCommunityPraiseDataCommonHandler2(m_post_id, num_of_like, listData2);
			
			listData2 = DataManager.getInstance().getMyCommunityData(MyCommunityActivity.publish);
			changeMyCommunityPraiseDataCommonHandler2(m_post_id, num_of_like, listData2);
		}else{
			ArrayList<Post> listData2 = DataManager.getInstance().getMyCommunityData(MyCommunityActivity.comment);
			changeMyCommunityPraiseDataCommonHandler(m_post_id, num_of_like, listData2);
			
			listData2 = DataManager.getInstance().getMyCommunityData(MyCommunityActivity.favorite);
			changeMyCommunityPraiseDataCommonHandler(m_post_id, num_of_like, listData2);
			
			listData2 = DataManager.getInstance().getMyCommunityData(MyCommunityActivity.publish);
			changeMyCommunityPraiseDataCommonHandler(m_post_id, num_of_like, listData2);
		}
	}
    
    /**
     * Appends the account id to who_like of the first matching post, so "" becomes "7" and "3"
     * becomes "3,7". There is no duplicate check.
     */
    private void changeMyCommunityPraiseDataCommonHandler2(int m_post_id,int num_of_like,ArrayList<Post> listData2){
    	for(int i=0;i<listData2.size();i++){
			Post lData = listData2.get(i);
			if(lData.getPost_id() == m_post_id){
				lData.setNum_of_like(num_of_like);
				String w = lData.getWho_like();
				if(!w.equals("")){
					lData.setWho_like(w+","+DataManager.getInstance().getUser().getAccount_id());
				}else{
					lData.setWho_like(DataManager.getInstance().getUser().getAccount_id()+"");
				}
				break;
			}
		}
    }
    
    /**
     * Removes the first occurrence of the account id from who_like and rejoins the rest, so "7,3"
     * with account 7 becomes "3".
     */
    private void changeMyCommunityPraiseDataCommonHandler(int m_post_id,int num_of_like,ArrayList<Post> listData){
    	for(int i=0;i<listData.size();i++){
			Post lData = listData.get(i);
			if(lData.getPost_id() == m_post_id){
				lData.setNum_of_like(num_of_like);
				String w = lData.getWho_like();
				String[] arr = w.split(",");
				for(int j=0;j<arr.length;j++){
					if(arr[j].equals(DataManager.getInstance().getUser().getAccount_id()+"")){
						arr[j] = "";
						break;
					}
				}
				String str = "";
				for(int k=0;k<arr.length;k++){
					if(!arr[k].equals("")){
						str=str+","+arr[k];
					}
				}
				if(!str.equals("")){
					str = str.substring(1, str.length());
				}
				lData.setWho_like(str);
				break;
			}
		}
    }
    
    
    /**
     * Uses the same reversed naming as changeMyCommunityPraiseData: Handler2 appends to
     * who_favorite, and the other helper removes from it.
     */
    public void changeMyCommunityCollectData(int m_post_id,int num_of_favorite,boolean isAdd){
		if(isAdd){
			ArrayList<Post> listData2 = DataManager.getInstance().getMyCommunityData(MyCommunityActivity.comment);
			changeMyCommunityCollectDataCommonHandler2(m_post_id, num_of_favorite, listData2);
			
			listData2 = DataManager.getInstance().getMyCommunityData(MyCommunityActivity.favorite);
			changeMyCommunityCollectDataCommonHandler2(m_post_id, num_of_favorite, listData2);
			
			listData2 = DataManager.getInstance().getMyCommunityData(MyCommunityActivity.publish);
			changeMyCommunityCollectDataCommonHandler2(m_post_id, num_of_favorite, listData2);
		}else{
			ArrayList<Post> listData2 = DataManager.getInstance().getMyCommunityData(MyCommunityActivity.comment);
			changeMyCommunityCollectDataCommonHandler(m_post_id, num_of_favorite, listData2);
			
			listData2 = DataManager.getInstance().getMyCommunityData(MyCommunityActivity.favorite);
			changeMyCommunityCollectDataCommonHandler(m_post_id, num_of_favorite, listData2);
			
			listData2 = DataManager.getInstance().getMyCommunityData(MyCommunityActivity.publish);
			changeMyCommunityCollectDataCommonHandler(m_post_id, num_of_favorite, listData2);
		}
	}
    
    /**
     * Appends the account id to who_favorite of the first matching post, with no duplicate check.
     */
    private void changeMyCommunityCollectDataCommonHandler2(int m_post_id,int num_of_favorite,ArrayList<Post> listData2){
    	for(int i=0;i<listData2.size();i++){
			Post lData = listData2.get(i);
			if(lData.getPost_id() == m_post_id){
				lData.setNum_of_favorite(num_of_favorite);
				String w = lData.getWho_favorite();
				if(!w.equals("")){
					lData.setWho_favorite(w+","+DataManager.getInstance().getUser().getAccount_id());
				}else{
					lData.setWho_favorite(DataManager.getInstance().getUser().getAccount_id()+"");
				}
				break;
			}
		}
    }
    
    /**
     * Removes the first occurrence of the account id from who_favorite, dropping empty pieces when
     * rejoining.
     */
    private void changeMyCommunityCollectDataCommonHandler(int m_post_id,int num_of_favorite,ArrayList<Post> listData){
    	for(int i=0;i<listData.size();i++){
			Post lData = listData.get(i);
			if(lData.getPost_id() == m_post_id){
				lData.setNum_of_favorite(num_of_favorite);
				String w = lData.getWho_favorite();
				String[] arr = w.split(",");
				for(int j=0;j<arr.length;j++){
					if(arr[j].equals(DataManager.getInstance().getUser().getAccount_id()+"")){
						arr[j] = "";
						break;
					}
				}
				
				String str = "";
				for(int k=0;k<arr.length;k++){
					if(!arr[k].equals("")){
						str=str+","+arr[k];
					}
				}
				// Cuts the leading comma only when the rebuilt string is non-empty, so
				// substring(1) cannot run on "".
				if(!str.equals("")){
					str = str.substring(1, str.length());
				}
				
				lData.setWho_favorite(str);
				break;
			}
		}
    }
    
    public ArrayList<Feed> getHomeBusData() {
        if (mHomeBusData == null) {
            mHomeBusData = new ArrayList<Feed>();
        }
        return mHomeBusData;
    }

    /**
     * Appends one Feed per element without clearing first. Each Feed is tagged with type 1, and
     * the JSON "unread" value is passed to setHas_read unchanged.
     */
    public void setHomeBusData(JSONArray array) {
        if (mHomeBusData == null) {
            mHomeBusData = new ArrayList<Feed>();
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Feed data = new Feed();
                data.setId(json.optInt("feed_id"));
                data.setTitle(json.optString("title"));
                data.setContent(json.optString("content"));
                data.setPic_urls(json.optString("pic_urls"));
                data.setNum_of_pic(json.optInt("num_of_pic"));
                data.setCreate_time(json.optString("created_at"));
                data.setCreator(json.optString("creator"));
                data.setStyle(json.optString("style"));
                data.setHas_read(json.optInt("unread"));
                // Every home bus item gets type 1; setShowData uses 3 and setGrowData uses 5 for
                // their Feed objects.
                data.setType(1);
                mHomeBusData.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Replaces the contents and keeps the list instance.
     */
    public void setHomeBusData(ArrayList<Feed> data){
    	if (mHomeBusData == null) {
            mHomeBusData = new ArrayList<Feed>();
        }
    	if(mHomeBusData.size() > 0 ){
    		mHomeBusData.clear();
    	}
    	mHomeBusData.addAll(data);
    }

    public void clearHomeBusData() {
        if (mHomeBusData != null) {
            mHomeBusData.clear();
        }
    }

    public ArrayList<BabyTaskData> getBabyTaskData() {
        if (mBabyTaskData == null) {
            mBabyTaskData = new ArrayList<BabyTaskData>();
        }
        return mBabyTaskData;
    }
    
    /**
     * Returns the accumulated server-order list that setBabyTaskData(JSONArray) rebuilds
     * mBabyTaskData from.
     */
    public ArrayList<BabyTaskData> getBabyTaskRealData() {
    	if (mBabyTaskRealData == null) {
    		mBabyTaskRealData = new ArrayList<BabyTaskData>();
    	}
    	return mBabyTaskRealData;
    }

    /**
     * Appends the parsed page to mBabyTaskRealData, then rebuilds mBabyTaskData as a full copy of
     * it, so the shown list holds every page loaded so far. Any exception while parsing is
     * swallowed: elements before the bad one are kept, and the rebuild below still runs.
     */
    public void setBabyTaskData(JSONArray array) {
        if (mBabyTaskData == null) {
            mBabyTaskData = new ArrayList<BabyTaskData>();
        }
        if(mBabyTaskRealData == null){
        	mBabyTaskRealData = new ArrayList<BabyTaskData>();
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                BabyTaskData data = new BabyTaskData();
                data.setId(json.optInt("task_id"));
                data.setTitle(json.optString("title"));
                data.setContent(json.optString("content"));
                data.setRequire_article(Utils.chageIntToBoolean(json
                        .optInt("require_article")));
                data.setArticle(json.optString("article"));
                data.setRequire_video(Utils.chageIntToBoolean(json
                        .optInt("require_video")));
                data.setRequire_pic(Utils.chageIntToBoolean(json
                        .optInt("require_pic")));
                data.setPic_urls(json.optString("pic_urls"));
                data.setNum_of_pic(json.optInt("num_of_pic"));
                data.setCreator_id(json.optInt("creator_id"));
                data.setCreate_time(json.optString("created_at"));
                data.setClass_id(json.optInt("class_id"));
                data.setSchool_id(json.optInt("school_id"));
                data.setComplete(json.optInt("completed_nums"));
                data.setTotal(json.optInt("total_nums"));
                data.setCreator(json.optString("creator"));
                data.setStatus(json.optInt("status"));
                data.setReminder(json.optInt("reminder"));
                mBabyTaskRealData.add(data);
            }
        } catch (Exception e) {

        }

        // Copying after the loop, instead of appending straight to mBabyTaskData, lets the reorder
        // below run over the whole list each time a page arrives.
        if (mBabyTaskData.size() > 0) {
            mBabyTaskData.clear();
        }
        mBabyTaskData.addAll(mBabyTaskRealData);
        
        // 家长端置顶
        if(AppConfig.phoneType == Constant.TYPE_PARENTS){
        	// Moves tasks with status 0 to the front, keeping their order. Example: statuses
        	// [1,0,1,0] for t0..t3 give indexes [1,3]. Walking them backwards removes t3 and then
        	// t1, putting each at the front of mReminder to give [t1,t3]. The final list is
        	// [t1,t3,t0,t2].
        	ArrayList<BabyTaskData> mReminder = new ArrayList<BabyTaskData>();
        	ArrayList<Integer> mIndexs = new ArrayList<Integer>();
            for(int i=0;i<mBabyTaskData.size();i++){
            	BabyTaskData task = mBabyTaskData.get(i);
            	if(task.getStatus() == 0){
            		mIndexs.add(i);
            	}
            }
            
            // Walking backwards keeps the smaller, not-yet-used indexes valid after each removal.
            // index is an int, so remove(int) drops by position rather than by object.
            for(int i=mIndexs.size()-1;i>=0;i--){
            	int index = mIndexs.get(i);
            	mReminder.add(0, mBabyTaskData.get(index));
            	mBabyTaskData.remove(index);
            }
            
            mBabyTaskData.addAll(0, mReminder);
        }
    }
    
    /**
     * Replaces the shown list and mBabyTaskRealData, which load-more pages from.
     */
    public void setBabyTaskData(ArrayList<BabyTaskData> data){
    	if (mBabyTaskData == null) {
            mBabyTaskData = new ArrayList<BabyTaskData>();
        }
    	if(mBabyTaskData.size() > 0 ){
    		mBabyTaskData.clear();
    	}
    	mBabyTaskData.addAll(data);
    	// getBabyTaskRealData creates the backing list if needed, so this overload works before
    	// any JSON load.
    	getBabyTaskRealData().clear();
    	getBabyTaskRealData().addAll(data);
    }
    
    /**
     * Empties only the shown list. mBabyTaskRealData keeps its pages, so the next
     * setBabyTaskData(JSONArray) rebuilds the shown list from the old pages plus the new one
     * unless clearBabyTaskRealData runs too.
     */
    public void clearBabyTaskData() {
        if (mBabyTaskData != null) {
            mBabyTaskData.clear();
        }
    }
    
    /**
     * Clears the accumulated pages but keeps the list instance.
     */
    public void clearBabyTaskRealData() {
    	if (mBabyTaskRealData != null) {
    		mBabyTaskRealData.clear();
    	}
    }

    public ArrayList<AttendanceData> getAttendanceData() {
        if (mAttendanceData == null) {
            mAttendanceData = new ArrayList<AttendanceData>();
        }
        return mAttendanceData;
    }

    /**
     * Replaces the attendance list with one record per element, including the student's id and
     * name. punchlogs is set only when its array is present and non-empty; otherwise the record
     * keeps whatever AttendanceData starts with. A non-object element stops parsing with earlier
     * records kept, and a null array throws NullPointerException.
     */
    public void setAttendanceTData(JSONArray array) {
        if (mAttendanceData == null) {
            mAttendanceData = new ArrayList<AttendanceData>();
        }
        if (mAttendanceData.size() > 0) {
            mAttendanceData.clear();
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                AttendanceData data = new AttendanceData();
                data.setStudent_id(json.optInt("student_id"));
                data.setStudent(json.optString("student"));
                data.setDate(json.optString("attendance_date"));
                data.setMemo(json.optString("memo"));
                data.setStatus(json.optInt("status"));
                JSONArray arr = json.optJSONArray("punchlogs");
                if (arr != null && arr.length() > 0) {
                ArrayList<PunchLog> punchlogs = new ArrayList<PunchLog>();
                    for (int j = 0; j < arr.length(); j++) {
                        JSONObject js = arr.getJSONObject(j);
                        PunchLog log = new PunchLog();
                        log.setId(js.optInt("punch_log_id"));
                        log.setPuncher(js.optString("puncher"));
                        log.setPuncher_id(js.optInt("puncher_id"));
                        log.setPunched_at(js.optString("punched_at"));
                        log.setScan_info(js.optString("scan_info"));
                        punchlogs.add(log);
                    }
                    data.setPunchlogs(punchlogs);
                }
                mAttendanceData.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Replaces the attendance list from an object holding an optional summary and an array of
     * records. These records carry date, memo, status and punch logs but no student id or name,
     * unlike setAttendanceTData.
     */
    public void setAttendancePData(JSONObject jsonobj){
    	if (mAttendanceData == null) {
            mAttendanceData = new ArrayList<AttendanceData>();
        }
        if (mAttendanceData.size() > 0) {
            mAttendanceData.clear();
        }
        try {
        	// A missing summary leaves mSummary unchanged rather than setting it to null or zero.
        	JSONObject objsummary = jsonobj.optJSONObject("summary");
        	if(objsummary!=null){
        		mSummary = new AttendanceSummary();
        		mSummary.setNormal(objsummary.optInt("num_of_normal"));
        		mSummary.setCasual(objsummary.optInt("num_of_casual"));
        		mSummary.setSick(objsummary.optInt("num_of_sick"));
        		mSummary.setTotal(objsummary.optInt("total_nums"));
        	}
        	// A missing "list" leaves the attendance list empty.
        	JSONArray objlist = jsonobj.optJSONArray("list");
            for (int i = 0; objlist != null && i < objlist.length(); i++) {
                JSONObject json = objlist.getJSONObject(i);
                AttendanceData data = new AttendanceData();
                data.setDate(json.optString("attendance_date"));
                data.setMemo(json.optString("memo"));
                data.setStatus(json.optInt("status"));
                JSONArray arr = json.optJSONArray("punchlogs");
                if (arr != null && arr.length() > 0) {
                ArrayList<PunchLog> punchlogs = new ArrayList<PunchLog>();
                    for (int j = 0; j < arr.length(); j++) {
                        JSONObject js = arr.getJSONObject(j);
                        PunchLog log = new PunchLog();
                        log.setId(js.optInt("punch_log_id"));
                        log.setPuncher(js.optString("puncher"));
                        log.setPuncher_id(js.optInt("puncher_id"));
                        log.setPunched_at(js.optString("punched_at"));
                        log.setScan_info(js.optString("scan_info"));
                        punchlogs.add(log);
                    }
                    data.setPunchlogs(punchlogs);
                }
                mAttendanceData.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the attendance list; mSummary is not touched.
     */
    public void clearAttendanceData() {
        if (mAttendanceData != null) {
            mAttendanceData.clear();
        }
    }

    public ArrayList<Feed> getShowData() {
        if (mShowData == null) {
            mShowData = new ArrayList<Feed>();
        }
        return mShowData;
    }
    
    /**
     * Replaces the contents and keeps the list instance, so adapters holding it see the new items.
     */
    public void setShowData(ArrayList<Feed> mData) {
        if (mShowData == null) {
            mShowData = new ArrayList<Feed>();
        }
        if (mShowData.size() > 0) {
            mShowData.clear();
        }
        mShowData.addAll(mData);
    }

    /**
     * Appends one Feed per element with type 3, its style taken from the JSON "type" key, and like
     * and archive flags worked out for the current user. getUser() must be non-null whenever
     * who_like or who_archived is non-empty.
     */
    public void setShowData(JSONArray array) {
        if (mShowData == null) {
            mShowData = new ArrayList<Feed>();
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Feed data = new Feed();
                data.setId(json.optInt("feed_id"));
                data.setTitle(json.optString("title"));
                data.setContent(json.optString("content"));
                data.setPic_urls(json.optString("pic_urls"));
                data.setVideo_urls(json.optString("video_urls"));
                data.setNum_of_like(json.optInt("num_of_like"));
                data.setNum_of_reply(json.optInt("num_of_reply"));
                data.setCreate_time(json.optString("created_at"));
                data.setCreator(json.optString("creator"));
                data.setCreator_id(json.optInt("creator_id"));
                data.setSub_name(json.optString("subject_name"));
                data.setActive_name(json.optString("activity_name"));
                data.setSub_id(json.optInt("subject_id"));
                data.setActive_id(json.optInt("activity_id"));
                data.setType(3);
                data.setStyle(json.optString("type"));
                // islike becomes true when any comma-separated entry equals the account id, for
                // example "5,9" with account 9. It is never set to false here, so otherwise the
                // Feed's own default applies.
                String like = json.optString("who_like");
                if (!TextUtils.isEmpty(like)) {
                    String[] likes = like.split(",");
                    for (int j = 0; j < likes.length; j++) {
                        String l = likes[j];
                        if (l.equals(String.valueOf(DataManager.getInstance().getUser().getAccount_id()))){
                            data.setIslike(true);
                        }
                    }
                }
                data.setWho_like(like);
                // who_archived is matched against the user's student_id, not account_id. For
                // example, "12,30" with student 30 sets iscollete.
                String collect = json.optString("who_archived");
                if (!TextUtils.isEmpty(collect)) {
                    String[] collects = collect.split(",");
                    for (int j = 0; j < collects.length; j++) {
                        String c = collects[j];
                        if (c.equals(String.valueOf(DataManager.getInstance().getUser().getStudent_id()))) {
                            data.setIscollete(true);
                        }
                    }
                }
                data.setWho_archived(collect);
                // mReplys is always set, to an empty list when there are no reviews, so readers
                // need not check it for null.
                JSONArray jarray = json.optJSONArray("reviews");
                ArrayList<ReplyData> mReply = new ArrayList<ReplyData>();
                if (jarray != null && jarray.length() > 0) {
                    for (int j = 0; j < jarray.length(); j++) {
                        JSONObject obj = jarray.getJSONObject(j);
                        ReplyData reply = new ReplyData();
                        reply.setFeed_id(obj.optInt("feed_id"));
                        reply.setReview_id(obj.optInt("review_id"));
                        reply.setContent(obj.optString("content"));
                        reply.setSender_id(obj.optInt("sender_id"));
                        reply.setSender(obj.optString("sender"));
                        reply.setTime(obj.optString("created_at"));
                        reply.setReceiver(obj.optString("receiver"));
                        mReply.add(reply);
                    }
                }
                data.setmReplys(mReply);
                mShowData.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    

    public void clearShowData() {
        if (mShowData != null) {
            mShowData.clear();
        }
    }
    
    
    public ArrayList<Feed> getGrowData() {
        if (mGrowData == null) {
            mGrowData = new ArrayList<Feed>();
        }
        return mGrowData;
    }
    
    /**
     * Replaces the contents and keeps the list instance.
     */
    public void setGrowData(ArrayList<Feed> mData) {
        if (mGrowData == null) {
            mGrowData = new ArrayList<Feed>();
        }
        if (mGrowData.size() > 0) {
            mGrowData.clear();
        }
        mGrowData.addAll(mData);
    }

    /**
     * Appends Feeds with type 5 and a style from "type", and adds the leave fields. Reviews are
     * parsed as in setShowData but without receiver, and no like or archive flags are computed.
     * Any exception is swallowed, keeping the feeds parsed before it.
     */
    public void setGrowData(JSONArray array) {
        if (mGrowData == null) {
            mGrowData = new ArrayList<Feed>();
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Feed data = new Feed();
                data.setId(json.optInt("feed_id"));
                data.setContent(json.optString("content"));
                data.setPic_urls(json.optString("pic_urls"));
                data.setVideo_urls(json.optString("video_urls"));
                data.setNum_of_like(json.optInt("num_of_like"));
                data.setNum_of_reply(json.optInt("num_of_reply"));
                String type = json.optString("type");
                data.setStyle(type);
                data.setType(5);
                data.setLeave_type(json.optString("leave_type"));
                data.setLeave_date(json.optString("leave_date"));
                data.setLeave_period(json.optInt("leave_period"));
                data.setCreate_time(json.optString("created_at"));
                data.setCreator(json.optString("creator"));
                data.setCreator_id(json.optInt("creator_id"));
                data.setSub_name(json.optString("subject_name"));
                data.setActive_name(json.optString("activity_name"));
                data.setSub_id(json.optInt("subject_id"));
                data.setActive_id(json.optInt("activity_id"));
                JSONArray jarray = json.optJSONArray("reviews");
                ArrayList<ReplyData> mReply = new ArrayList<ReplyData>();
                if (jarray != null && jarray.length() > 0) {
                    for (int j = 0; j < jarray.length(); j++) {
                        JSONObject obj = jarray.getJSONObject(j);
                        ReplyData reply = new ReplyData();
                        reply.setFeed_id(obj.optInt("feed_id"));
                        reply.setReview_id(obj.optInt("review_id"));
                        reply.setContent(obj.optString("content"));
                        reply.setSender_id(obj.optInt("sender_id"));
                        reply.setSender(obj.optString("sender"));
                        reply.setTime(obj.optString("created_at"));
                        mReply.add(reply);
                    }
                }
                data.setmReplys(mReply);
                mGrowData.add(data);
            }
        } catch (Exception e) {
            
        }
    }
    
    public void clearGrowData() {
        if (mGrowData != null) {
            mGrowData.clear();
        }
    }
    
    /**
     * Returns the contact list, creating it on first use.
     */
    public ArrayList<Account> getContactData() {
        if (mContactData == null) {
            mContactData = new ArrayList<Account>();
        }
        return mContactData;
    }
    
    /**
     * Appends contacts without clearing. Parsing errors are swallowed, and entries added before
     * the error stay.
     */
    public void setContactData(JSONArray array) {
        if (mContactData == null) {
            mContactData = new ArrayList<Account>();
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Account s = new Account();
                s.setId(json.optInt("account_id"));
                s.setName(json.optString("name"));
                s.setPhone(json.optString("phone"));
                mContactData.add(s);
            }
        } catch (Exception e) {
            
        }
    }
    
    public void clearContactData() {
        if (mContactData != null) {
            mContactData.clear();
        }
    }
    
    public ArrayList<Msg> getMsgData() {
        if (mMsgData == null) {
            mMsgData = new ArrayList<Msg>();
        }
        return mMsgData;
    }
    
    /**
     * Appends messages and skips a null array. For sys_notif messages, extra_info adds its content
     * only when feedback_id is positive. Every other type, including a missing type read as "",
     * takes feed fields from extra_info. Invalid extra_info JSON throws; the loop ends silently,
     * dropping that message and keeping earlier ones.
     */
    public void setMsgData(JSONArray array) {
        if (mMsgData == null) {
            mMsgData = new ArrayList<Msg>();
        }
        try {
        	if(array!=null){
        		 for (int i = 0; i < array.length(); i++) {
                     JSONObject json = array.getJSONObject(i);
                     Msg s = new Msg();
                     s.setId(json.optInt("message_id"));
                     s.setSender_id(json.optInt("sender_id"));
                     s.setSender(json.optString("sender"));
                     s.setTime(json.optString("created_at"));
                     s.setReview(json.optString("content"));
                     String type = json.optString("type");
                     s.setType(type);
                     String info = json.optString("extra_info");
                     // An empty extra_info leaves only the top-level fields set.
                     if(!TextUtils.isEmpty(info)){
                    	 if(type.equals("sys_notif")){
                    		JSONObject obj = new JSONObject(info);
                    		int id = obj.optInt("feedback_id");
                    		if(id > 0){
                    			s.setComment(obj.optString("content"));
                    		}
                    	 }else{
                     		JSONObject obj = new JSONObject(info);
                     		s.setFeed_id(obj.optInt("feed_id"));
                     		s.setComment(obj.optString("replied_content"));
                     		s.setUrl(obj.optString("pic_urls"));
                     		s.setCreator(obj.optString("creator"));
                     		s.setContent(obj.optString("summary"));
                     		s.setReply_id(obj.optInt("replied_review_id"));
                    	 }
                     }
                     mMsgData.add(s);
                 }
        	}
        } catch (Exception e) {
            
        }
    }
    
    public void clearMsgData() {
        if (mMsgData != null) {
            mMsgData.clear();
        }
    }
    
    public ArrayList<Contact> getContactPhoneData() {
        if (mContactPhoneData == null) {
            mContactPhoneData = new ArrayList<Contact>();
        }
        return mContactPhoneData;
    }
    
    /**
     * Adds one contact. This list has no JSON parsing and no de-duplication.
     */
    public void addContactPhoneData(Contact c) {
        if (mContactPhoneData == null) {
            mContactPhoneData = new ArrayList<Contact>();
        }
        mContactPhoneData.add(c);
    }
    
    public void clearContactPhoneData() {
        if (mContactPhoneData != null) {
            mContactPhoneData.clear();
        }
    }
    
    public ArrayList<Student> getStudentData() {
        if (mStudentData == null) {
            mStudentData = new ArrayList<Student>();
        }
        return mStudentData;
    }
    
    /**
     * Replaces the student list. There is no try block, so a null array, or an element that is not
     * a JSON object, throws NullPointerException out of this method after the list has already
     * been cleared.
     */
    public void saveStudentData(JSONArray array) {
        if (mStudentData == null) {
            mStudentData = new ArrayList<Student>();
        }
        if (mStudentData.size() > 0) {
            mStudentData.clear();
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            Student s = new Student();
            s.setId(json.optInt("student_id"));
            s.setName(json.optString("name"));
            mStudentData.add(s);
        }
    }
    
    /**
     * Clears the list and nulls the field, so lists obtained earlier from getStudentData are
     * emptied and detached. The next getter call creates a new one.
     */
    public void clearStudentData(){
    	if(mStudentData!=null){
    		mStudentData.clear();
    		mStudentData = null;
    	}
    }
    
    public ArrayList<Account> getAllAccount(){
    	if(mAllAccount == null){
    		mAllAccount = new ArrayList<Account>();
    	}
    	return mAllAccount;
    }
    
    /**
     * Replaces the account list and fills the phone field from "account_no". A null or empty array
     * leaves the list empty, and a non-object element throws NullPointerException.
     */
    public void setAllAccountData(JSONArray array){
    	if(mAllAccount == null){
    		mAllAccount = new ArrayList<Account>();
    	}
    	if(mAllAccount.size() > 0 ){
    		mAllAccount.clear();
    	}
    	if(array != null && array.length() > 0){
    		for(int i=0;i<array.length();i++){
        		Account data = new Account();
        		JSONObject obj = array.optJSONObject(i);
        		data.setId(obj.optInt("account_id"));
        		data.setPhone(obj.optString("account_no"));
        		data.setName(obj.optString("name"));
        		mAllAccount.add(data);
        	}
    	}
    }
    
    /**
     * Replaces the contents and keeps the list instance.
     */
    public void setAllAccountData(ArrayList<Account> data){
    	if(mAllAccount == null){
    		mAllAccount = new ArrayList<Account>();
    	}
    	if(mAllAccount.size() > 0 ){
    		mAllAccount.clear();
    	}
    	mAllAccount.addAll(data);
    }
    
    /**
     * Nulls the field as well, as clearStudentData does.
     */
    public void clearAllAccountData(){
    	if(mAllAccount != null){
    		mAllAccount.clear();
    		mAllAccount = null;
    	}
    }
    
    /**
     * Creates the map on first use and puts a fresh empty list under key. Any list already there
     * is replaced, so calling it again for a key discards that key's images.
     */
    public void putImageArray(String key){
    	if(mImages == null){
    		mImages = new HashMap<String, ArrayList<ImageItem>>();
    	}
    	ArrayList<ImageItem> mList = new ArrayList<ImageItem>();
    	mImages.put(key, mList);
    }
    
    /**
     * Requires putImageArray(key) first. With no map, or no list under key, this throws
     * NullPointerException.
     */
    public void putImage(String key,ImageItem item){
    	ArrayList<ImageItem> mList  = mImages.get(key);
    	mList.add(item);
    }
    
    /**
     * Returns null for a key never set up. It throws NullPointerException if no map exists yet or
     * after clearImages.
     */
    public ArrayList<ImageItem> getImages(String key){
    	return mImages.get(key);
    }
    
    /**
     * Nulls the map, so putImageArray must run again before putImage or getImages.
     */
    public void clearImages() {
        if (mImages != null) {
            mImages.clear();
            mImages = null;
        }
    }
    
    public ArrayList<String> getPath(){
    	if(mPath == null){
    		mPath = new ArrayList<String>();
    	}
    	return mPath;
    }
    
    /**
     * Creates the list on first use, so this works even right after clearPath.
     */
    public void addPath(String path){
    	if(mPath == null){
    		mPath = new ArrayList<String>();
    	}
    	mPath.add(path);
    }
    
    /**
     * Nulls the list after clearing it. A list fetched earlier with getPath stays empty and is no
     * longer the one addPath fills.
     */
    public void clearPath(){
    	if(mPath != null){
    		mPath.clear();
    		mPath = null;
    	}
    }
    
    public ArrayList<MainMenu> getMainMenu(){
    	if(menuList==null){
			menuList = new ArrayList<MainMenu>();
		}
    	return menuList;
    }
    
    /**
     * Replaces the menu list; a null or empty array leaves it empty. shownum is true only when
     * "notif" is exactly "numeric"; an absent, empty or other value gives false. A non-object
     * element throws NullPointerException.
     */
    public void addMainMenu(JSONArray array){
    	if(menuList==null){
			menuList = new ArrayList<MainMenu>();
		}
		if(menuList.size()>0){
			menuList.clear();
		}
		if(array!=null && array.length() > 0){
			for(int i=0;i<array.length();i++){
				JSONObject obj = array.optJSONObject(i);
				MainMenu menu = new MainMenu();
				menu.setCode(obj.optString("code"));
				menu.setType(obj.optString("type"));
				menu.setIcon(obj.optString("icon"));
				menu.setName(obj.optString("name"));
				menu.setUrl(obj.optString("url"));
				String notif = obj.optString("notif");
				if(TextUtils.isEmpty(notif)){
					menu.setShownum(false);
				}else{
					if(notif.equals("numeric")){
						menu.setShownum(true);
					}else{
						menu.setShownum(false);
					}
				}
				menuList.add(menu);
			}
		}
    }
    
}
