/*
 * Uses the same row layout as the class show list, but over a Feed list handed in at construction
 * rather than the DataManager's shared data. Rows are inflated once with the listener attached and
 * are reused through the holder in the tag. Each bind retags the ShowView with its current
 * position and hands it the Feed at that position.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorverio.parents.R;
import com.lorverio.parents.common.BabyShowListener;
import com.lorverio.parents.model.Feed;
import com.lorverio.parents.view.ShowView;

import java.util.ArrayList;

public class ClassShowLabelAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Feed> mShowData;
	private BabyShowListener mListener;

	public ClassShowLabelAdapter(Context context, BabyShowListener listener,
			ArrayList<Feed> data) {
		mContext = context;
		mListener = listener;
		mShowData = data;
	}

	@Override
	public int getCount() {
		// The count follows the given list's size, so items added to that list appear after the
		// list view is refreshed.
		return mShowData.size();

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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_babyshow_layout, null);
			mViewHolder.mShowView = (ShowView) view
					.findViewById(R.id.item_babyshow_showview);
			mViewHolder.mShowView.setOnShowItemClick(mListener);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		mViewHolder.mShowView.setTag(Integer.valueOf(position));
		mViewHolder.mShowView.setData(mShowData.get(position));
		return view;
	}

	class ViewHolder {
		ShowView mShowView;
	}

}
