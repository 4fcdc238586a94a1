/*
 * Binds each message in the list held by DataManager to a row: sender, time, review text, and a
 * thumbnail taken from the first of the message's comma-separated URLs. Both getCount and getView
 * read that shared list on every call, so the adapter keeps no copy. After the common fields, a
 * branch on the message type decides which of creator, content, comment and the comment icon are
 * visible. For some types it also overwrites the review and content text and chooses the avatar
 * source. Review, content and comment text pass through ExpressionUtil with the pattern
 * "f0[0-9]{2}|f10[0-7]", which matches tokens f000 to f099 and f100 to f107.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.common.ExpressionUtil;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Msg;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MsgAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * width is the baby_icon_review dimension in pixels and sets the requested size of both
	 * thumbnails and avatars.
	 */
	private int width,icon;
	/**
	 * Attached only to the comment icon; the icon's tag is set to the row position only in the
	 * "reply" branch.
	 */
	private OnClickListener mOnClickListener;

	public MsgAdapter(Context context, OnClickListener listener) {
		mContext = context;
		mOnClickListener = listener;
		width = (int) mContext.getResources().getDimension(R.dimen.baby_icon_review);
		icon = (int) mContext.getResources().getDimension(R.dimen.msg_icon);
	}

	@Override
	public int getCount() {
		// Read from DataManager on every call, so the count always matches the list that getView
		// indexes.
		return DataManager.getInstance().getMsgData().size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertview == null) {
			convertview = LayoutInflater.from(mContext).inflate(
					R.layout.item_msg, null);
			mViewHolder = new ViewHolder();
			mViewHolder.head = (ImageView) convertview
					.findViewById(R.id.item_msg_head);
			mViewHolder.name = (TextView) convertview
					.findViewById(R.id.item_msg_name);
			mViewHolder.time = (TextView) convertview
					.findViewById(R.id.item_msg_time);

			mViewHolder.iccomment = (ImageView) convertview
					.findViewById(R.id.item_msg_ic_comment);
			mViewHolder.review = (TextView) convertview
					.findViewById(R.id.item_msg_review);
			mViewHolder.comment = (TextView) convertview
					.findViewById(R.id.item_msg_comment);
			mViewHolder.icon = (ImageView) convertview
					.findViewById(R.id.item_msg_icon);
			mViewHolder.creator = (TextView) convertview
					.findViewById(R.id.item_msg_author);
			mViewHolder.content = (TextView) convertview
					.findViewById(R.id.item_msg_content);
			mViewHolder.iccomment.setOnClickListener(mOnClickListener);
			convertview.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertview.getTag();
		}
		Msg msg = DataManager.getInstance().getMsgData().get(position);
		mViewHolder.name.setText(msg.getSender());
		mViewHolder.time.setText(Utils.getSimpleTime(msg.getTime()));
		// Set for every type first; later type branches may replace this text.
		mViewHolder.review.setText(ExpressionUtil.getExpressionString(mContext,
				msg.getReview(), "f0[0-9]{2}|f10[0-7]"));// 消息

		mViewHolder.creator.setText(msg.getCreator());
		// Content is cleared when it is empty.
		if (!TextUtils.isEmpty(msg.getContent())) {
			mViewHolder.content.setText(ExpressionUtil.getExpressionString(mContext,
					msg.getContent(), "f0[0-9]{2}|f10[0-7]"));
		} else {
			mViewHolder.content.setText("");
		}

		if (!TextUtils.isEmpty(msg.getUrl())) {
			// Only the first path is used: "a.jpg,b.jpg" shows a.jpg resized to width x width. A
			// string made only of commas, such as ",", splits to an empty array and hides the
			// icon.
			String[] paths = msg.getUrl().split(",");
			if (paths != null && paths.length > 0) {

				String path = paths[0];

				if (!TextUtils.isEmpty(path)) {

					mViewHolder.icon.setVisibility(View.VISIBLE);

					path = CommonParams.getResizeMediaString(width, width,
							paths[0]);
					ImageLoader.getInstance().displayImage(path, mViewHolder.icon,
							ImageUtils.optionAlbum);
				}

			} else {
				mViewHolder.icon.setVisibility(View.GONE);
			}

		} else {
			mViewHolder.icon.setVisibility(View.GONE);
		}

		// The type must not be null. Other branches set creator and content to GONE, so each
		// branch sets back to VISIBLE what it shows.
		if (msg.getType().equals("reply")) {
			mViewHolder.creator.setVisibility(View.VISIBLE);
			mViewHolder.content.setVisibility(View.VISIBLE);
			mViewHolder.iccomment.setTag(position);
			mViewHolder.iccomment.setVisibility(View.GONE);
			// A reply's own comment is shown with the R.string.me text in front of it.
			if (!TextUtils.isEmpty(msg.getComment())) {
				mViewHolder.comment.setVisibility(View.VISIBLE);
				mViewHolder.comment
						.setText(ExpressionUtil.getExpressionString(mContext,
								mContext.getResources().getString(R.string.me)
										+ msg.getComment(),
								"f0[0-9]{2}|f10[0-7]"));
			} else {
				mViewHolder.comment.setVisibility(View.GONE);
			}
			// The avatar URL is built from the sender id at width x width and loaded with the head
			// options.
			ImageLoader.getInstance().displayImage(
					CommonParams.getResizeAvatarString(width, width,
							msg.getSender_id()), mViewHolder.head,
					ImageUtils.optionHead);
		} else if (msg.getType().equals("sys_notif")) {
			
			mViewHolder.creator.setVisibility(View.GONE);
			mViewHolder.content.setVisibility(View.GONE);
			mViewHolder.iccomment.setVisibility(View.GONE);
			// Replaces the expression-converted review from the common step with the raw review
			// text.
			mViewHolder.review.setText(msg.getReview());
			if(!TextUtils.isEmpty(msg.getComment())){
				mViewHolder.comment.setVisibility(View.VISIBLE);
				mViewHolder.comment.setText(msg.getComment());
			}else{
				mViewHolder.comment.setVisibility(View.GONE);
			}
			
			// System notices show the launcher icon instead of a sender avatar.
			mViewHolder.head.setImageResource(R.drawable.ic_launcher);
		} else {
			mViewHolder.creator.setVisibility(View.GONE);
			mViewHolder.content.setVisibility(View.VISIBLE);
			mViewHolder.iccomment.setVisibility(View.GONE);
			mViewHolder.comment.setVisibility(View.GONE);
			// For "show" and "message", a non-empty review becomes the content, otherwise the
			// content set earlier stays. "news_reminder" keeps the message content, and other
			// types keep the review set before the branch.
			if (msg.getType().equals("news_reminder")) {
				mViewHolder.review.setText(mContext.getResources().getString(R.string.important_msg_noti));
			} else if (msg.getType().equals("show")) {
				mViewHolder.review.setText(mContext.getResources().getString(R.string.important_msg_show));
				if(!TextUtils.isEmpty(msg.getReview())){
					mViewHolder.content.setText(ExpressionUtil.getExpressionString(mContext,
							msg.getReview(), "f0[0-9]{2}|f10[0-7]"));// 消息
				}
			}else if(msg.getType().equals("message")){
				mViewHolder.review.setText(mContext.getResources().getString(R.string.important_msg_message));
				if(!TextUtils.isEmpty(msg.getReview())){
					mViewHolder.content.setText(ExpressionUtil.getExpressionString(mContext,
							msg.getReview(), "f0[0-9]{2}|f10[0-7]"));// 消息
				}
			}
			ImageLoader.getInstance().displayImage(
					CommonParams.getResizeAvatarString(width, width,
							msg.getSender_id()), mViewHolder.head,
					ImageUtils.optionHead);
		}

		return convertview;
	}

	// 缓存元素
	class ViewHolder {
		private ImageView head;
		private TextView name;
		private TextView time;

		private ImageView iccomment;
		private TextView review;
		private TextView comment;
		private ImageView icon;
		private TextView creator;
		private TextView content;
	}
}
