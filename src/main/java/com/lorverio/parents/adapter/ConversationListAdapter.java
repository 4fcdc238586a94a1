/*
 * Binds each conversation in the DialogManager singleton's list to a recycled row showing avatar,
 * name, unread count, last message and time. getCount and getView both read that shared list on
 * every call, so the rows match it only if the adapter is notified after the list changes. The
 * avatar size is read once from a dimension resource and reused for both sides of the resized
 * avatar request.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.common.ExpressionUtil;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.manager.DialogManager;
import com.lorverio.parents.model.Conversation;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ConversationListAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * Avatar size in pixels, used as both width and height when building the resized student
	 * avatar URL.
	 */
	private int width;
	
	class ViewHolder{
		ImageView head;
		TextView stuname;
		TextView count;
		TextView content;
		TextView time;
	}
	
	public ConversationListAdapter(Context context){
		mContext=context;
		width=(int)mContext.getResources().getDimension(R.dimen.baby_icon);
		
	}
	
	@Override
	public int getCount() {
		return DialogManager.getInstance().getConverList().size();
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
		// A null convertview means there is no row to reuse, so one is inflated and its child
		// views are cached in a holder kept as the tag; reused rows skip the findViewById lookups.
		if (convertview == null) {
			mViewHolder = new ViewHolder();
			convertview = View.inflate(mContext,R.layout.item_conversation_list, null);
			mViewHolder.head=(ImageView) convertview.findViewById(R.id.item_conversation_list_head);
			mViewHolder.stuname=(TextView) convertview.findViewById(R.id.item_conversation_list_stuname);
			mViewHolder.count=(TextView) convertview.findViewById(R.id.item_conversation_list_count);
			mViewHolder.content=(TextView) convertview.findViewById(R.id.item_conversation_list_content);
			mViewHolder.time=(TextView) convertview.findViewById(R.id.item_conversation_list_time);
			convertview.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertview.getTag();
		}
		Conversation conver=DialogManager.getInstance().getConverList().get(position);
		// Student id -1 marks a conversation with a teacher
		if(conver.getStudent_id()==-1){
			mViewHolder.head.setImageResource(R.drawable.icon_conver_list_teacher);
		}else{
			// Both branches set the head image, so a reused row does not keep the previous
			// conversation's picture; student rows request a square image of the cached size.
			ImageLoader.getInstance().displayImage(
					CommonParams.getResizeStuAvatarString(width, width, conver.getStudent_id()),
							mViewHolder.head, ImageUtils.optionHead);	
		}		
		mViewHolder.stuname.setText(conver.getStudent());
		int count = conver.getCount();
		// A zero count hides the badge but keeps its space (INVISIBLE, not GONE); both branches
		// set visibility because a reused row may carry the previous row's state.
		if (count==0){
			mViewHolder.count.setVisibility(View.INVISIBLE);
		}else{
			mViewHolder.count.setVisibility(View.VISIBLE);
			mViewHolder.count.setText(String.valueOf(conver.getCount()));
		}
		// The preview text is sender, a full-width colon, then content, passed with a pattern that
		// matches f000 through f099 and f100 through f107.
		SpannableString spannableString = ExpressionUtil
		.getExpressionString(mContext, conver.getSender()+"："+conver.getContent(),
		"f0[0-9]{2}|f10[0-7]");
		mViewHolder.content.setText(spannableString);
		// An empty timestamp clears the text so a reused row does not show the previous
		// conversation's time.
		if(!TextUtils.isEmpty(conver.getCreate_at())){
			mViewHolder.time.setText(Utils.getSimpleTime(conver.getCreate_at()));	
		}else{
			mViewHolder.time.setText("");	
		}
		
		return convertview;
	}

}
