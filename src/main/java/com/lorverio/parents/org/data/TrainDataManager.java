/*
 * Keeps the training data the app has fetched (organizations, lessons, lessons applied for, and
 * filter groups) as model objects parsed from server JSON, behind one shared instance from
 * getInstance. Each list is created on first use by either its getter or its setter, so callers
 * never receive null. Setters add to the existing list instead of replacing it, so a caller that
 * wants a fresh result clears first. Getters hand out the live list, so every holder sees later
 * additions and clears.
 */
package com.lorverio.parents.org.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainDataManager {

	/**
	 * Created on the first getInstance call and kept in this static field afterwards; the lists
	 * below live as long as it does.
	 */
	private static TrainDataManager mInstance = null;
	private ArrayList<Organization> mListOrg = null;
	private ArrayList<Lesson> mListLesson = null;
	private ArrayList<Lesson> mApplyLesson = null;
	/**
	 * The outer list holds up to three groups, in the order categories, phases, growth; a group is
	 * added only when its JSON array is non-empty.
	 */
	private ArrayList<ArrayList<Category>> mListCategory = null;
	
	private TrainDataManager(){
		
	}
	
	public static TrainDataManager getInstance () {
		if (mInstance == null) {
			mInstance = new TrainDataManager();
		}
		
		return mInstance;
	}
	
	/**
	 * Empties each list but keeps the list objects, so references already returned by the getters
	 * stay valid and simply show no items.
	 */
	public void clearData(){
		clearApplyLessonData();
		clearCategoryData();
		clearLessonData();
		clearOrgData();
	}
	
	public ArrayList<Organization> getOrgData(){
		if(mListOrg == null){
			mListOrg = new ArrayList<Organization>();
		}
		return mListOrg;
	}
	
	/**
	 * Appends one Organization per array element and returns the same shared list that getOrgData
	 * gives; a null or empty array leaves it unchanged.
	 */
	public  ArrayList<Organization> setOrgData(JSONArray arr) {
		if(mListOrg == null){
			mListOrg = new ArrayList<Organization>();
		}
		if (arr != null && arr.length() > 0) {
			for (int i = 0; i < arr.length(); i++) {
				Organization org = new Organization();
				JSONObject obj = arr.optJSONObject(i);
				// Missing keys fall back to org.json defaults: 0 for optInt, an empty string for
				// optString and NaN for optDouble, so an entry without distance gets NaN.
				org.setId(obj.optInt("organization_id"));
				org.setName(obj.optString("name"));
				org.setContent(obj.optString("content"));
				org.setAddress(obj.optString("address"));
				org.setPhone(obj.optString("phone"));
				org.setLatitude(obj.optString("latitude"));
				org.setLongitude(obj.optString("longitude"));
				org.setUrl(obj.optString("pic_urls"));
				org.setDistance(obj.optDouble("distance"));
				org.setLongitude(obj.optString("longitude"));
				org.setLatitude(obj.optString("latitude"));
				mListOrg.add(org);
			}
		}
		return mListOrg;
	}
	
	public void clearOrgData(){
		if(mListOrg != null){
			mListOrg.clear();
		}
	}

	public ArrayList<Lesson> getLessonData() {
		if(mListLesson==null){
			mListLesson = new ArrayList<Lesson>();
		}
		return mListLesson;
	}

	/**
	 * Appends rather than replaces: loading two arrays of 10 lessons without clearLessonData in
	 * between leaves 20 in the list.
	 */
	public void setLessonData(JSONArray arr) {
		if(mListLesson == null){
			mListLesson = new ArrayList<Lesson>();
		}
		if (arr != null && arr.length() > 0) {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.optJSONObject(i);
				Lesson lesson = new Lesson();
				// course_id becomes the lesson id; the category, phase and growth names fill type,
				// stage and age, while their numeric ids are kept in separate fields.
				lesson.setId(obj.optInt("course_id"));
				lesson.setName(obj.optString("name"));
				lesson.setContent(obj.optString("content"));
				lesson.setCategoryId(obj.optInt("category_id"));
				lesson.setGrowthId(obj.optInt("growth_id"));
				lesson.setPhaseId(obj.optInt("phase_id"));
				lesson.setType(obj.optString("category_name"));
				lesson.setStage(obj.optString("phase_name"));
				lesson.setAge(obj.optString("growth_name"));
				lesson.setStudentcount(obj.optInt("limited_students"));
				lesson.setPhone(obj.optString("phone"));
				lesson.setTeacher(obj.optString("teacher_name"));
				lesson.setTeacherbrief(obj.optString("teacher_brief"));
				lesson.setFee(obj.optInt("tuition_fee"));
				lesson.setExtrafee(obj.optInt("course_fee"));
				lesson.setTime(obj.optString("school_time"));
				lesson.setPeroid(obj.optInt("period"));
				mListLesson.add(lesson);
			}
		}
	}
	
	public void clearLessonData(){
		if(mListLesson != null){
			mListLesson.clear();
		}
	}
	
	public ArrayList<Lesson> getApplyLessonData() {
		if (mApplyLesson == null) {
			mApplyLesson = new ArrayList<Lesson>();
		}
		return mApplyLesson;
	}

	/**
	 * Uses the same field mapping as setLessonData, but each array element wraps the lesson fields
	 * in a nested course object, and results go to the separate applied-lesson list.
	 */
	public void setApplyLessonData(JSONArray arr) {
		if (mApplyLesson == null) {
			mApplyLesson = new ArrayList<Lesson>();
		}
		if (arr != null && arr.length() > 0) {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject total = arr.optJSONObject(i);
				JSONObject obj = total.optJSONObject("course");
				Lesson lesson = new Lesson();
				lesson.setId(obj.optInt("course_id"));
				lesson.setName(obj.optString("name"));
				lesson.setContent(obj.optString("content"));
				lesson.setCategoryId(obj.optInt("category_id"));
				lesson.setGrowthId(obj.optInt("growth_id"));
				lesson.setPhaseId(obj.optInt("phase_id"));
				lesson.setType(obj.optString("category_name"));
				lesson.setStage(obj.optString("phase_name"));
				lesson.setAge(obj.optString("growth_name"));
				lesson.setStudentcount(obj.optInt("limited_students"));
				lesson.setPhone(obj.optString("phone"));
				lesson.setTeacher(obj.optString("teacher_name"));
				lesson.setTeacherbrief(obj.optString("teacher_brief"));
				lesson.setFee(obj.optInt("tuition_fee"));
				lesson.setExtrafee(obj.optInt("course_fee"));
				lesson.setTime(obj.optString("school_time"));
				lesson.setPeroid(obj.optInt("period"));
				mApplyLesson.add(lesson);
			}
		}
	}

	public void clearApplyLessonData() {
		if (mApplyLesson != null) {
			mApplyLesson.clear();
		}
	}

	public ArrayList<ArrayList<Category>> getCategoryData() {
		if(mListCategory == null){
			mListCategory = new ArrayList<ArrayList<Category>>();
		}
		return mListCategory;
	}
	
	
	/**
	 * A group's position depends on which arrays are present: with categories missing, phases land
	 * at index 0 and growth at 1. Calling again without clearCategoryData appends more groups, so
	 * a second full load gives six.
	 */
	public void setCategoryData(JSONObject json){
		if(mListCategory == null){
			mListCategory = new ArrayList<ArrayList<Category>>();
		}
		JSONArray ty = json.optJSONArray("categories");
		if (ty != null && ty.length() > 0) {
			ArrayList<Category> arrtype = new ArrayList<Category>();
			for (int i = 0; i < ty.length(); i++) {
				Category c = new Category();
				JSONObject object = ty.optJSONObject(i);
				c.setId(object.optInt("category_id"));
				c.setName(object.optString("name"));
				// Only category entries set parent_id; phase and growth entries never set it.
				c.setParent_id(object.optInt("parent_id"));
				arrtype.add(c);
			}
			mListCategory.add(arrtype);
		}
		JSONArray st = json.optJSONArray("phases");
		if (st != null && st.length() > 0) {
			ArrayList<Category> arrstage = new ArrayList<Category>();
			for (int i = 0; i < st.length(); i++) {
				Category c = new Category();
				JSONObject object = st.optJSONObject(i);
				c.setId(object.optInt("phase_id"));
				c.setName(object.optString("name"));
				arrstage.add(c);
			}
			mListCategory.add(arrstage);
		}
		JSONArray ag = json.optJSONArray("growth");
		if (ag != null && ag.length() > 0) {
			ArrayList<Category> arrage = new ArrayList<Category>();
			for (int i = 0; i < ag.length(); i++) {
				Category c = new Category();
				JSONObject object = ag.optJSONObject(i);
				c.setId(object.optInt("growth_id"));
				c.setName(object.optString("name"));
				arrage.add(c);
			}
			mListCategory.add(arrage);
		}
	}
	
	public void clearCategoryData(){
		if(mListCategory != null){
			mListCategory.clear();
		}
	}
}
