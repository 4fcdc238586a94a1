/*
 * Lists the tasks held by DataManager, each row showing the task content, a left field, and a
 * right field with the creator and creation time. The type passed at construction chooses what the
 * left field shows. For Constant.TYPE_TEACHER it shows a completion ratio; for any other type it
 * shows a status icon and also changes the row background.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.BabyTaskData;

public class BabyTaskAdapter extends BaseAdapter {

	private Context mContext;
	private int type;

	public BabyTaskAdapter(Context context, int type) {
		mContext = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		return DataManager.getInstance().getBabyTaskData().size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_baby_task, null);
			mViewHolder = new ViewHolder();
			mViewHolder.content = (TextView) convertView.findViewById(R.id.item_baby_task_desc);
			mViewHolder.img = (ImageView) convertView.findViewById(R.id.item_baby_task_img);
			mViewHolder.left = (TextView) convertView.findViewById(R.id.item_baby_task_left);
			mViewHolder.right = (TextView) convertView.findViewById(R.id.item_baby_task_right);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Read by position from the same shared list that getCount sizes.
		BabyTaskData data = DataManager.getInstance().getBabyTaskData().get(position);
		mViewHolder.content.setText(data.getContent());
		// teachers see the completion count, others see their own status
		if (type == Constant.TYPE_TEACHER) {
			// Shows completed over total, such as 3/10.
			mViewHolder.left.setText(data.getComplete() + "/" + data.getTotal());
		} else {
			// Status 0 gets the uncomplete icon and the babytask item background; any other status
			// counts as complete.
			if (data.getStatus() == 0) {
				mViewHolder.left.setBackgroundResource(R.drawable.icon_uncomplete);
				convertView.setBackgroundResource(R.drawable.bg_list_babytask_item);
			} else {
				mViewHolder.left.setBackgroundResource(R.drawable.icon_complete);
				convertView.setBackgroundResource(R.drawable.bg_list_item);
			}
		}
		// Creator and formatted creation time are joined with four spaces.
		mViewHolder.right.setText(data.getCreator() + "    " + Utils.getSimpleTime(data.getCreate_time()));

		return convertView;
	}

	class ViewHolder {
		TextView content, left, right;
		ImageView img;
	}

}
