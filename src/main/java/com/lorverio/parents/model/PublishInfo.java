/*
 * Holds one ranking row as twenty-one fields filled through setters. Getters exist for account_id,
 * account_name, class_name, point, rank and trend only; the other fields have setters and no
 * getters in this class. No setter checks its argument.
 */
package com.lorverio.parents.model;

/**
 * One account's publishing counts and points in the ranking.
 */
public class PublishInfo {
	private int account_id;
	private String account_name;
	private int account_type;
	/**
	 * The per-kind counters from archives through video are plain ints that start at 0, and each
	 * setter call replaces the value instead of adding to it: setNews(3) followed by setNews(5)
	 * leaves news at 5.
	 */
	private int archives;
	private int class_id;
	private String class_name;
	private int dialog;
	private int feed;
	private int id;
	private int important_news;
	private int like;
	private int news;
	private int pic;
	/**
	 * point and rank are independent ints, and nothing here derives rank from point, so two rows
	 * with equal points keep whatever ranks they were given.
	 */
	private int point;
	private int rank;
	private int school_id;
	private String school_name;
	private int show;
	private int show_reply;
	/**
	 * trend is stored as set, with its sign and range unchecked, and it reads 0 when it was never
	 * set.
	 */
	private int trend;
	private int video;

	public int getAccount_id() {
		return account_id;
	}

	public void setAccount_id(int account_id) {
		this.account_id = account_id;
	}

	public String getAccount_name() {
		return account_name;
	}

	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}

	public void setAccount_type(int account_type) {
		this.account_type = account_type;
	}

	public void setArchives(int archives) {
		this.archives = archives;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public void setDialog(int dialog) {
		this.dialog = dialog;
	}

	public void setFeed(int feed) {
		this.feed = feed;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImportant_news(int important_news) {
		this.important_news = important_news;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public void setNews(int news) {
		this.news = news;
	}

	public void setPic(int pic) {
		this.pic = pic;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setSchool_id(int school_id) {
		this.school_id = school_id;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public void setShow(int show) {
		this.show = show;
	}

	public void setShow_reply(int show_reply) {
		this.show_reply = show_reply;
	}

	public int getTrend() {
		return trend;
	}

	public void setTrend(int trend) {
		this.trend = trend;
	}

	public void setVideo(int video) {
		this.video = video;
	}
}
