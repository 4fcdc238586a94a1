/*
 * Shows one student's conversation as chat bubbles, reading the list from the DialogManager
 * singleton by student id. getCount fetches the list and caches its size in count, and getView
 * reads entries in reverse through that cached size. Because of this, getView depends on getCount
 * having run after the list last changed. Each row is placed left or right depending on whether
 * its sender is the signed-in account, whose id is read once at construction.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.common.ExpressionUtil;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.manager.DialogManager;
import com.lorverio.parents.model.Conversation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ConversationAdapter extends BaseAdapter {
	private Context mContext;
	private int student_id;
	private int myId;
	/**
	 * Size of the conversation list as of the last getCount call; getView uses it to reverse
	 * positions.
	 */
	private int count;
	private int width;

	public ConversationAdapter(Context context, int studentid) {
		mContext = context;
		this.student_id = studentid;
		myId = DataManager.getInstance().getUser().getAccount_id();
		width = (int) mContext.getResources().getDimension(
				R.dimen.baby_icon);

	}

	@Override
	public int getCount() {
		ArrayList<Conversation> mList = DialogManager.getInstance()
				.getConversationList(student_id);
		// A missing list counts as empty rather than failing.
		if (mList == null)
			return 0;
		count = mList.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertview == null) {
			mViewHolder = new ViewHolder();
			convertview = View.inflate(mContext, R.layout.item_conversation,
					null);
			mViewHolder.layouticon = (LinearLayout) convertview
					.findViewById(R.id.item_conversation_layout_icon);
			mViewHolder.head = (ImageView) convertview
					.findViewById(R.id.item_conversation_head);
			mViewHolder.name = (TextView) convertview
					.findViewById(R.id.item_conversation_name);
			mViewHolder.layouttext = (LinearLayout) convertview
					.findViewById(R.id.item_conversation_layout_content);
			mViewHolder.content = (TextView) convertview
					.findViewById(R.id.item_conversation_content);
			mViewHolder.time = (TextView) convertview
					.findViewById(R.id.item_conversation_time);
			convertview.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertview.getTag();
		}
		// Positions run from the end of the list: with 5 messages, position 0 shows index 4 and
		// position 4 shows index 0.
		Conversation conver = DialogManager.getInstance()
				.getConversationList(student_id).get(count - 1 - position);
		int id = conver.getSender_id();
		if (id == myId) { // 自己发送的消息
			// Layout params are rebuilt on every bind, since a recycled row may have been laid out
			// for the other side. Here the icon sits at the right edge and the text block sits to
			// its left, with an avatar-wide left margin and 20 pixels toward the icon.
			RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			p1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mViewHolder.layouticon.setLayoutParams(p1);
			RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			p2.addRule(RelativeLayout.LEFT_OF, R.id.item_conversation_layout_icon);
			p2.leftMargin = width;
			p2.rightMargin = 20;
			mViewHolder.layouttext.setLayoutParams(p2);
			mViewHolder.content
					.setBackgroundResource(R.drawable.duihuakuang_right);
			mViewHolder.content.setTextColor(mContext.getResources().getColor(
					R.color.white));
		} else {
			// Mirrors the own-message layout: the icon sits at the left edge and the text to its
			// right, with an avatar-wide right margin, the left bubble and the content text color.
			RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			p1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mViewHolder.layouticon.setLayoutParams(p1);
			RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			p2.addRule(RelativeLayout.RIGHT_OF, R.id.item_conversation_layout_icon);
			p2.rightMargin = width;
			p2.leftMargin = 20;
			mViewHolder.layouttext.setLayoutParams(p2);
			mViewHolder.content
					.setBackgroundResource(R.drawable.duihuakuang_left);
			mViewHolder.content.setTextColor(mContext.getResources().getColor(
					R.color.textcolor_content));
		}
		ImageLoader.getInstance().displayImage(
				CommonParams.getResizeAvatarString(width, width,
						conver.getSender_id()), mViewHolder.head,
				ImageUtils.optionHead);
		mViewHolder.name.setText(conver.getSender());
		// Tokens in the content that match f0 followed by two digits, or f100 to f107, are handed
		// to ExpressionUtil to build the styled text.
		SpannableString spannableString = ExpressionUtil.getExpressionString(
				mContext, conver.getContent(), "f0[0-9]{2}|f10[0-7]");
		mViewHolder.content.setText(spannableString);
		mViewHolder.time.setText(Utils.getSimpleTime(conver.getCreate_at()));
		return convertview;
	}

	class ViewHolder {
		LinearLayout layouticon;
		ImageView head;
		TextView name;
		LinearLayout layouttext;
		TextView content;
		TextView time;

	}

}
