/*
 * Shows the posts held by the shared DataManager as a list. Each row has the post title, a
 * category label with its own background, and a time label. getCount and getView both read
 * DataManager's list on every call rather than keeping a copy, so the rows follow that shared list
 * directly. All rows share one click listener from the caller, and each row's position is stored
 * in its layout tag so the listener can tell which row was tapped.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Post;

public class BabyHelperAdapter extends BaseAdapter {

	private Context mContext;
	private View.OnClickListener mOnClickListener;
	
	/**
	 * Category ids matched against post_category_id in getView. An id outside 1 to 5 leaves the
	 * type label's text and background unchanged.
	 */
	public static int babyhelper_1 = 1;
	public static int babyhelper_2 = 2;
	public static int babyhelper_3 = 3;
	public static int babyhelper_4 = 4;
	public static int babyhelper_5 = 5;
	
	public BabyHelperAdapter(Context context, View.OnClickListener l) {
		mContext = context;
		mOnClickListener = l;
	}

	@Override
	public int getCount() {
		return DataManager.getInstance().getBabyHelperData().size();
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
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_baby_helper, null);
			mViewHolder = new ViewHolder();
			mViewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.item_babyhelper_layout);
			mViewHolder.content = (TextView) convertView.findViewById(R.id.item_babyhelper_content);
			mViewHolder.type = (TextView) convertView.findViewById(R.id.item_babyhelper_type_text);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.item_babyhelper_time_text);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Looked up by position in the same shared list that getCount sizes.
		Post post = DataManager.getInstance().getBabyHelperData().get(position);
		mViewHolder.content.setText(post.getTitle());
		int current_id = post.getPost_category_id();
		if(current_id == babyhelper_1){
			mViewHolder.type.setText(R.string.baby_helper_1);
			mViewHolder.type.setBackgroundResource(R.drawable.button_shape_food);
		}else if(current_id == babyhelper_2){
			mViewHolder.type.setText(R.string.baby_helper_2);
			mViewHolder.type.setBackgroundResource(R.drawable.button_shape_teach);
		}else if(current_id == babyhelper_3){
			mViewHolder.type.setText(R.string.baby_helper_3);
			mViewHolder.type.setBackgroundResource(R.drawable.button_shape_story);
		}else if(current_id == babyhelper_4){
			mViewHolder.type.setText(R.string.baby_helper_4);
			mViewHolder.type.setBackgroundResource(R.drawable.button_shape_4);
		}else if(current_id == babyhelper_5){
			mViewHolder.type.setText(R.string.baby_helper_5);
			mViewHolder.type.setBackgroundResource(R.drawable.button_shape_5);
		}
		// show the time label only when it differs from the next item's
		if(position == DataManager.getInstance().getBabyHelperData().size() -1){
			mViewHolder.time.setVisibility(View.VISIBLE);
			mViewHolder.time.setText(Utils.getSimpleTime3(post.getCreated_at()));
		}else{
			// Neighbouring posts are compared by their formatted time text. Within a run of posts
			// whose created_at values format to the same string, only the last post in the run
			// shows the label. For example, positions 0 to 2 with equal text hide it on 0 and 1
			// and show it on 2.
			String current = Utils.getSimpleTime3(post.getCreated_at());
			String next_string = Utils.getSimpleTime3(DataManager.getInstance().getBabyHelperData().get(position+1).getCreated_at());
			if(current.equals(next_string)){
				mViewHolder.time.setVisibility(View.GONE);
			}else{
				mViewHolder.time.setVisibility(View.VISIBLE);
				mViewHolder.time.setText(current);
			}
		}
		// The tag carries the position for the shared listener. It is set again on every bind
		// because rows are recycled.
		mViewHolder.layout.setTag(position);
		mViewHolder.layout.setOnClickListener(mOnClickListener);
		return convertView;
	}
	
	class ViewHolder {
		RelativeLayout layout;
		TextView content,type,time;
	}

}
