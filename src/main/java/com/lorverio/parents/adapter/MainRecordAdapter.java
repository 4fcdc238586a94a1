/*
 * Feeds a list of Operation items to a grid, one item view each, with the list position as item
 * id. getView inflates item_main_record only when no recycled view is passed in. It caches the
 * view's two children in a ViewHolder tag, so later binds skip findViewById.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.model.Operation;

import java.util.ArrayList;

/**
 * Grid of record actions (news, task, photo, video), each an icon above its name.
 */
public class MainRecordAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Operation> mList;

	public MainRecordAdapter(Context context, ArrayList<Operation> operations) {
		mContext = context;
		// The list is held by reference, so changes to it show in the grid after
		// notifyDataSetChanged.
		mList = operations;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_main_record, null);
			mViewHolder.img = (ImageView) view.findViewById(R.id.main_record_img);
			mViewHolder.text = (TextView) view.findViewById(R.id.main_record_text);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		Operation operation = mList.get(position);
		// Operation's id is used as the drawable resource of the icon.
		mViewHolder.img.setImageResource(operation.getId());
		mViewHolder.text.setText(operation.getName());
		return view;
	}

	class ViewHolder {
		ImageView img;
		TextView text;
	}
}
