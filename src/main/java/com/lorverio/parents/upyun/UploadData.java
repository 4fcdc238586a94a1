/*
 * Holds one upload job: its kind, title and text, local media paths, the ids and flags sent with
 * it, and the progress and status that change while it runs. Plain getters and setters expose
 * every field, and the static int constants give the values that type, progress and status are
 * expected to take.
 */
package com.lorverio.parents.upyun;

import java.util.ArrayList;

public class UploadData {
	
	/**
	 * Progress values: -1 means not started, and the completion codes 101 to 103 lie above 0 to
	 * 100, so they cannot be mistaken for any value in that range. A new object's progress is 0,
	 * equal to PROGRESS_BEGIN, until set.
	 */
	public static int PROGRESS_WAIT = -1;
	public static int PROGRESS_BEGIN = 0;
	public static int PROGRESS_COMPLET_SUCCESS = 101;
	public static int PROGRESS_COMPLET_ERROR = 102;
	public static int PROGRESS_DONE = 103;
	
	/**
	 * The two status values; a new object's status is 0, which equals UPLOAD_SUCESS until set
	 * otherwise.
	 */
	public static int UPLOAD_SUCESS = 0;
	public static int UPLOAD_ERROR = 1;
	
	/**
	 * Values for type; the codes start at 1, so a new object's default type of 0 matches none of
	 * them.
	 */
	public static int TYPE_HOMEBUS = 1;
	public static int TYPE_TASK = 2;
	public static int TYPE_SHOW = 3;
	public static int TYPE_COMM = 4;
	public static int TYPE_GARDEN_MGR = 5;
	
	private long id;
	private int type;			//上传类型
	private int progress;		//上传进度
	private int status;			//上传状态
	private String title;
	private String content;
	private ArrayList<String> sourcePath;
	private String videoPath;
	private boolean need_receipt;
	/**
	 * Ids are kept as Strings throughout, so no numeric parsing happens here.
	 */
	private String sender_id;
	private String subs;
	private boolean need_thing;
	private String desc_thing;
	private boolean need_pic;
	private String student_id;
	private boolean share_in_show;
	private boolean share_in_grow;
	private String category_id;
	/**
	 * Held as a String, unlike the boolean flags, and passed on as given.
	 */
	private String is_anon;
	private String teachers_ids;
	private String acts;
	
	
	public String getTeachers_ids() {
		return teachers_ids;
	}
	public void setTeachers_ids(String teachers_ids) {
		this.teachers_ids = teachers_ids;
	}
	public String getSender_id() {
		return sender_id;
	}
	public void setSender_id(String sender_id) {
		this.sender_id = sender_id;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public ArrayList<String> getSourcePath() {
		return sourcePath;
	}
	/**
	 * Stores the caller's list itself, not a copy, so later edits to that list change this
	 * upload's paths.
	 */
	public void setSourcePath(ArrayList<String> sourcePath2) {
		this.sourcePath = sourcePath2;
	}
	public boolean isNeed_receipt() {
		return need_receipt;
	}
	public void setNeed_receipt(boolean need_receipt) {
		this.need_receipt = need_receipt;
	}
	public boolean isNeed_thing() {
		return need_thing;
	}
	public void setNeed_thing(boolean need_thing) {
		this.need_thing = need_thing;
	}
	public String getDesc_thing() {
		return desc_thing;
	}
	public void setDesc_thing(String desc_thing) {
		this.desc_thing = desc_thing;
	}
	public boolean isNeed_pic() {
		return need_pic;
	}
	public void setNeed_pic(boolean need_pic) {
		this.need_pic = need_pic;
	}
	public String getStudent_id() {
		return student_id;
	}
	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}
	public boolean isShare_in_show() {
		return share_in_show;
	}
	public void setShare_in_show(boolean share_in_show) {
		this.share_in_show = share_in_show;
	}
	public boolean isShare_in_grow() {
		return share_in_grow;
	}
	public void setShare_in_grow(boolean share_in_grow) {
		this.share_in_grow = share_in_grow;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getCategory_id() {
		return category_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	public String getIs_anon() {
		return is_anon;
	}
	public void setIs_anon(String is_anon) {
		this.is_anon = is_anon;
	}
	public String getVideoPath() {
		return videoPath;
	}
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	public String getSubs() {
		return this.subs;
	}
	public void setSubs(String subs) {
		this.subs = subs;
	}

	public void setActs(String acts) {
		this.acts = acts;
	}
	public String getActs() {
		return this.acts;
	}	
}
