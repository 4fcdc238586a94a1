/*
 * Backs a list of show items held by the DataManager singleton, reading that data afresh on each
 * count and bind so the rows follow the shared list's current contents. Each row wraps one
 * ShowView. The click listener is attached once, when the row is inflated, and then stays with the
 * recycled row.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorverio.parents.R;
import com.lorverio.parents.common.BabyShowListener;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.view.ShowView;

public class ClassShowAdapter extends BaseAdapter {
	private Context mContext;
	private BabyShowListener mListener;

	public ClassShowAdapter(Context context,
			BabyShowListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return DataManager.getInstance().getShowData().size();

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
		// The position tag is refreshed on every bind because a recycled ShowView moves to a new
		// position.
		mViewHolder.mShowView.setTag(Integer.valueOf(position));
		mViewHolder.mShowView.setData(DataManager.getInstance().getShowData()
				.get(position));
		return view;
	}

	class ViewHolder {
		ShowView mShowView;
	}

}
