/*
 * A serializable bean for one task, filled and read through plain accessors. Each field is a
 * primitive or a String, so an added field must be serializable too, or passing the object as a
 * Serializable extra will fail. No serialVersionUID is declared, so Java derives one from the
 * class's shape; changing the fields changes it, and any copy serialized earlier will no longer
 * deserialize.
 */
package com.lorverio.parents.model;

import java.io.Serializable;

/**
 * One baby task with its requirements and completion counts; passed as the Serializable extra "babytask"
 * and cached in the task table.
 */
public class BabyTaskData implements Serializable {
	private String article;
	private int class_id;
	/**
	 * complete and total are two counts stored side by side; nothing here keeps complete at or
	 * below total.
	 */
	private int complete;
	private String content;
	private String create_time;
	private String creator;
	private int creator_id;
	private int id;
	/**
	 * The expected numbers of pictures and videos are stored separately from the require_pic and
	 * require_video flags, and nothing ties them together.
	 */
	private int num_of_pic;
	private int num_of_video;
	/**
	 * The picture URLs are one String, not a list; splitting them is up to the code that reads
	 * them.
	 */
	private String pic_urls;
	private int reminder;
	/**
	 * These three flags default to false when the source leaves them out.
	 */
	private boolean require_article;
	private boolean require_pic;
	private boolean require_video;
	private int school_id;
	private int status;
	private String title;
	private int total;
	/**
	 * The video URLs are also a single String, like pic_urls.
	 */
	private String video_urls;

	public String getArticle() {
		return article;
	}

	public void setArticle(String article) {
		this.article = article;
	}

	public int getClass_id() {
		return class_id;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public int getComplete() {
		return complete;
	}

	public void setComplete(int complete) {
		this.complete = complete;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public int getCreator_id() {
		return creator_id;
	}

	public void setCreator_id(int creator_id) {
		this.creator_id = creator_id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNum_of_pic() {
		return num_of_pic;
	}

	public void setNum_of_pic(int num_of_pic) {
		this.num_of_pic = num_of_pic;
	}

	public int getNum_of_video() {
		return num_of_video;
	}

	public void setNum_of_video(int num_of_video) {
		this.num_of_video = num_of_video;
	}

	public String getPic_urls() {
		return pic_urls;
	}

	public void setPic_urls(String pic_urls) {
		this.pic_urls = pic_urls;
	}

	public int getReminder() {
		return reminder;
	}

	public void setReminder(int reminder) {
		this.reminder = reminder;
	}

	public boolean isRequire_article() {
		return require_article;
	}

	public void setRequire_article(boolean require_article) {
		this.require_article = require_article;
	}

	public boolean isRequire_pic() {
		return require_pic;
	}

	public void setRequire_pic(boolean require_pic) {
		this.require_pic = require_pic;
	}

	public boolean isRequire_video() {
		return require_video;
	}

	public void setRequire_video(boolean require_video) {
		this.require_video = require_video;
	}

	public int getSchool_id() {
		return school_id;
	}

	public void setSchool_id(int school_id) {
		this.school_id = school_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getVideo_urls() {
		return video_urls;
	}

	public void setVideo_urls(String video_urls) {
		this.video_urls = video_urls;
	}
}
