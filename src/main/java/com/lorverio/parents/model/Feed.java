/*
 * Serializable bean for one feed post as the model layer holds it. It carries counts, URL strings,
 * like and collect flags, leave details, a style string and a list of ReplyData replies. Every
 * field is private and reached only through a plain getter and setter pair. No accessor validates
 * or derives anything, so related values such as a URL string and its count are kept in step only
 * by whoever sets them. Accessor names keep the snake_case of the fields, for example
 * getStudent_id and isShare_in_class.
 */
package com.lorverio.parents.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Feed implements Serializable{
	private int id;
	private int student_id;
	private int creator_id;

	private String creator;
	private String title;
	private String content;
	/**
	 * URLs are held as one string, and nothing here splits it or counts its entries.
	 */
	private String pic_urls;
	private int news_category_id;
	private int active_id;

	/**
	 * Set independently of pic_urls; this class never derives the count from the URL string, so
	 * both must be set together to stay consistent.
	 */
	private int num_of_pic;
	private String video_urls;
	/**
	 * Like num_of_pic, this count is not tied to video_urls by any code here.
	 */
	private int num_of_video;
	private int num_of_like;
	private int num_of_reply;
	private int news_read_num;
	/**
	 * An int, unlike the boolean flags around it, so any value is accepted and nothing here limits
	 * it to 0 or 1.
	 */
	private int has_read;
	private boolean news_require_receipt;

    private int class_id;

    private int school_id;

	private int type;

	private boolean share_in_class;

	private String create_time;

	// 任务内容图片
	private String task_pic_urls;

	// 请假信息
	private String leave_type;

	private String leave_date;

	/**
	 * leave_period and leave_days are separate ints, and neither is computed from leave_date.
	 */
	private int leave_period;

	private int leave_days;


	// 是否喜欢
	private boolean islike;
	// 谁喜欢了
	private String who_like;
	// 谁收藏了
	private String who_archived;

	// 是否收藏了
	private boolean iscollete;

	/**
	 * Stored and returned unchanged, with no link in this class to iscollete or who_archived.
	 */
	private boolean show_in_archive;

	// 帖子样式
	private String style;

	/**
	 * Serializing a Feed also serializes this list and each element in it, so every ReplyData
	 * placed here must itself be serializable or writing the object fails.
	 */
	private ArrayList<ReplyData> mReplys;

    private String active_name;
    private String sub_name;
	private int sub_id;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStudent_id() {
		return student_id;
	}

	public void setStudent_id(int student_id) {
		this.student_id = student_id;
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

	public String getPic_urls() {
		return pic_urls;
	}

	public void setPic_urls(String pic_urls) {
		this.pic_urls = pic_urls;
	}

	public int getNum_of_pic() {
		return num_of_pic;
	}

	public void setNum_of_pic(int num_of_pic) {
		this.num_of_pic = num_of_pic;
	}

	public String getVideo_urls() {
		return video_urls;
	}

	public void setVideo_urls(String video_urls) {
		this.video_urls = video_urls;
	}

	public int getNum_of_video() {
		return num_of_video;
	}

	public void setNum_of_video(int num_of_video) {
		this.num_of_video = num_of_video;
	}

	public int getNum_of_like() {
		return num_of_like;
	}

	public void setNum_of_like(int num_of_like) {
		this.num_of_like = num_of_like;
	}

	public int getNum_of_reply() {
		return num_of_reply;
	}

	public void setNum_of_reply(int num_of_reply) {
		this.num_of_reply = num_of_reply;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getClass_id() {
		return class_id;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public int getSchool_id() {
		return school_id;
	}

	public void setSchool_id(int school_id) {
		this.school_id = school_id;
	}

	public boolean isShare_in_class() {
		return share_in_class;
	}

	public void setShare_in_class(boolean share_in_class) {
		this.share_in_class = share_in_class;
	}

	public int getCreator_id() {
		return creator_id;
	}

	public void setCreator_id(int creator_id) {
		this.creator_id = creator_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getLeave_type() {
		return leave_type;
	}

	public void setLeave_type(String leave_type) {
		this.leave_type = leave_type;
	}

	public String getLeave_date() {
		return leave_date;
	}

	public void setLeave_date(String leave_date) {
		this.leave_date = leave_date;
	}

	public int getLeave_period() {
		return leave_period;
	}

	public void setLeave_period(int leave_period) {
		this.leave_period = leave_period;
	}

	public int getLeave_days() {
		return leave_days;
	}

	public void setLeave_days(int leave_days) {
		this.leave_days = leave_days;
	}

	public String getTask_pic_urls() {
		return task_pic_urls;
	}

	public void setTask_pic_urls(String task_pic_urls) {
		this.task_pic_urls = task_pic_urls;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	/**
	 * Returns the stored list reference itself, so changes the caller makes to it change this
	 * Feed's replies; may be null if never set.
	 */
	public ArrayList<ReplyData> getmReplys() {
		return mReplys;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show
	 * through getmReplys.
	 */
	public void setmReplys(ArrayList<ReplyData> replys) {
		this.mReplys = replys;
	}

	/**
	 * The boolean field islike yields the accessor name isIslike; iscollete follows the same
	 * pattern below.
	 */
	public boolean isIslike() {
		return islike;
	}

	public void setIslike(boolean islike) {
		this.islike = islike;
	}

	public boolean isIscollete() {
		return iscollete;
	}

	public void setIscollete(boolean iscollete) {
		this.iscollete = iscollete;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getWho_like() {
		return who_like;
	}

	public void setWho_like(String who_like) {
		this.who_like = who_like;
	}

	public String getWho_archived() {
		return who_archived;
	}

	public void setWho_archived(String who_archived) {
		this.who_archived = who_archived;
	}

	public boolean isShow_in_archive() {
		return show_in_archive;
	}

	public void setShow_in_archive(boolean show_in_archive) {
		this.show_in_archive = show_in_archive;
	}

	public boolean isNews_require_receipt() {
		return news_require_receipt;
	}

	public void setNews_require_receipt(boolean news_require_receipt) {
		this.news_require_receipt = news_require_receipt;
	}

	/**
	 * Declared among the accessors rather than with the other fields, but it behaves the same: it
	 * is private and reached only through its getter and setter.
	 */
	private String news_who_read;

	public String getNews_who_read() {
		return news_who_read;
	}

	public void setNews_who_read(String news_who_read) {
		this.news_who_read = news_who_read;
	}

	public int getNews_read_num() {
		return news_read_num;
	}

	public void setNews_read_num(int news_read_num) {
		this.news_read_num = news_read_num;
	}

	public int getNews_category_id() {
		return news_category_id;
	}

	public void setNews_category_id(int news_category_id) {
		this.news_category_id = news_category_id;
	}

	public int getHas_read() {
		return has_read;
	}

	public void setHas_read(int has_read) {
		this.has_read = has_read;
	}

	public String getSub_name() {
		return sub_name;
	}

	public void setSub_name(String sub_name) {
		this.sub_name = sub_name;
	}

	public String getActive_name() {
		return active_name;
	}

	public void setActive_name(String active_name) {
		this.active_name = active_name;
	}

	public int getSub_id() {
		return sub_id;
	}

	public void setSub_id(int sub_id) {
		this.sub_id = sub_id;
	}

	public int getActive_id() {
		return active_id;
	}

	public void setActive_id(int active_id) {
		this.active_id = active_id;
	}
}
