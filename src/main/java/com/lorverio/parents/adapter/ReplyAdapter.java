/*
 * Binds ReplyData entries to rows. Each row shows the sender followed by a full-width colon, then
 * the reply text. The reply text is passed through ExpressionUtil so that tokens matching a fixed
 * pattern can be turned into spans.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.common.ExpressionUtil;
import com.lorverio.parents.model.ReplyData;

import java.util.ArrayList;

public class ReplyAdapter extends BaseAdapter {
	
	private ArrayList<ReplyData> mReplys;
	private Context mContext;
	private int width;
	
	public ReplyAdapter(Context context, ArrayList<ReplyData> replys) {
		mContext = context;
		mReplys = replys;
		width = (int)(mContext.getResources().getDimension(R.dimen.baby_icon_review));
	}

	@Override
	public int getCount() {
		return mReplys.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reply, null);
			mViewHolder = new ViewHolder();
			mViewHolder.name = (TextView) convertView.findViewById(R.id.item_reply_name);
			mViewHolder.content = (TextView) convertView.findViewById(R.id.item_reply_content);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		ReplyData data = mReplys.get(position);
		mViewHolder.name.setText(data.getSender()+"：");
		String reply = data.getContent();
		// When a receiver is set, the text gets a prefix made of the review string, the receiver
		// and a full-width colon. For example, receiver B and content hi become the review string
		// followed by B：hi. A null or empty receiver leaves the content unchanged.
		if(!TextUtils.isEmpty(data.getReceiver())){
			reply = mContext.getResources().getString(R.string.review)+data.getReceiver()+"："+reply;
		}
		// The pattern matches f followed by 000 to 099 or 100 to 107, so tokens such as f108 or f1
		// stay plain text.
		SpannableString spannableString = ExpressionUtil.getExpressionString(mContext, reply, "f0[0-9]{2}|f10[0-7]");
		mViewHolder.content.setText(spannableString);
		return convertView;
	}
	
	class ViewHolder{
		private TextView name;
		private TextView content;
	}

}
