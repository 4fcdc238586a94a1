/*
 * Callback contract for post actions such as commenting, liking, labels, more, deleting posts or
 * replies, and collecting.
 */
package com.lorverio.parents.common;

public interface BabyShowListener {
	
	void onCommentClick(int postid,int parentid,String name);
	void onGoodClik(int postid);
	void onLabelClick(int labelid);
	void onMoreClick(int postId);
	void onDeleteClick(int postId);
	void onDeleteReplyLongClick(int postId, int replyId, int replyAccountId, int type);
	void onCollectClick(int postId);
}
