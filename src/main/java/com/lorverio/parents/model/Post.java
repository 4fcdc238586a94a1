/*
 * Holds one post as setter-filled fields, and can be written with Java serialization, which covers
 * every field because each is a String or an int. Only who_like and who_favorite start non-null,
 * as empty strings. Note that splitting "" on a comma with String.split yields one empty element
 * rather than an empty array, so code that splits these lists must allow for that.
 */
package com.lorverio.parents.model;

import java.io.Serializable;

/**
 * One post of the teacher community or of the Q&A list; who_like and who_favorite are comma lists
 * of account ids, "" when empty (the like and favorite handlers split them).
 */
public class Post implements Serializable {
	private String content;
	private String created_at;
	private String creator;
	private int creator_id;
	private String file_urls;
	private int group_id;
	/**
	 * is_anon is an int flag rather than a boolean and is stored as given, so any value, not only
	 * 0 or 1, is kept unchanged.
	 */
	private int is_anon;
	/**
	 * The num_of_ counters are separate from the id lists: setting who_like does not update
	 * num_of_like, so a caller that changes a list must change its count too.
	 */
	private int num_of_favorite;
	private int num_of_like;
	private int num_of_pic;
	private int num_of_reply;
	/**
	 * pic_urls and file_urls are single strings, not lists, and num_of_pic is stored on its own,
	 * so the picture count is never derived from the url text.
	 */
	private String pic_urls;
	private int post_category_id;
	/**
	 * post_id, creator_id, group_id and post_category_id are distinct ints; any of them that is
	 * never set reads 0.
	 */
	private int post_id;
	private String tag_ids;
	private String title;
	private int type;
	/**
	 * The "" default holds only until a setter runs, because setWho_favorite and setWho_like store
	 * whatever they are given, including null.
	 */
	private String who_favorite = "";
	private String who_like = "";

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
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

	public String getFile_urls() {
		return file_urls;
	}

	public void setFile_urls(String file_urls) {
		this.file_urls = file_urls;
	}

	public int getGroup_id() {
		return group_id;
	}

	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

	public int getIs_anon() {
		return is_anon;
	}

	public void setIs_anon(int is_anon) {
		this.is_anon = is_anon;
	}

	public int getNum_of_favorite() {
		return num_of_favorite;
	}

	public void setNum_of_favorite(int num_of_favorite) {
		this.num_of_favorite = num_of_favorite;
	}

	public int getNum_of_like() {
		return num_of_like;
	}

	public void setNum_of_like(int num_of_like) {
		this.num_of_like = num_of_like;
	}

	public int getNum_of_pic() {
		return num_of_pic;
	}

	public void setNum_of_pic(int num_of_pic) {
		this.num_of_pic = num_of_pic;
	}

	public int getNum_of_reply() {
		return num_of_reply;
	}

	public void setNum_of_reply(int num_of_reply) {
		this.num_of_reply = num_of_reply;
	}

	public String getPic_urls() {
		return pic_urls;
	}

	public void setPic_urls(String pic_urls) {
		this.pic_urls = pic_urls;
	}

	public int getPost_category_id() {
		return post_category_id;
	}

	public void setPost_category_id(int post_category_id) {
		this.post_category_id = post_category_id;
	}

	public int getPost_id() {
		return post_id;
	}

	public void setPost_id(int post_id) {
		this.post_id = post_id;
	}

	public String getTag_ids() {
		return tag_ids;
	}

	public void setTag_ids(String tag_ids) {
		this.tag_ids = tag_ids;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getWho_favorite() {
		return who_favorite;
	}

	public void setWho_favorite(String who_favorite) {
		this.who_favorite = who_favorite;
	}

	public String getWho_like() {
		return who_like;
	}

	public void setWho_like(String who_like) {
		this.who_like = who_like;
	}
}
