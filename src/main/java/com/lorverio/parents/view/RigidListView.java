package com.lorverio.parents.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list that does not scroll: one row per adapter item stacked in a vertical LinearLayout, so it
 * can sit inside a ScrollView or another list's row. Rows are rebuilt when the adapter reports a
 * change. Click listeners get the row's position in the adapter.
 */
public class RigidListView extends LinearLayout {

	public interface OnItemClickListener {
		void onItemClick(View view, ListAdapter adapter, int position);
	}

	public interface OnItemLongClickListener {
		void onItemLongClick(View view, ListAdapter adapter, int position);
	}

	private ListAdapter mAdapter;
	private int mSelector;
	private OnItemClickListener mOnItemClickListener;
	private OnItemLongClickListener mOnItemLongClickListener;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public RigidListView(Context context) {
		this(context, null);
	}

	public RigidListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregistered from the old adapter so its changes no longer rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		fill();
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/** Background resource of every row (a colour or a selector drawable). */
	public void setItemSelector(int resId) {
		mSelector = resId;
		fill();
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
		fill();
	}

	public void setOnItemLongClickListener(OnItemLongClickListener l) {
		mOnItemLongClickListener = l;
		fill();
	}

	private void fill() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Nothing is recycled. convertView is always null, and every change builds all rows
			// again.
			View row = mAdapter.getView(i, null, this);
			// Final copy of i for the listeners below.
			final int position = i;
			// Like a ListView selector, it shows behind rows that have no background of their own.
			if (mSelector != 0 && row.getBackground() == null) {
				row.setBackgroundResource(mSelector);
			}
			// Attached per row, which is why setting a listener rebuilds the rows.
			if (mOnItemClickListener != null) {
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnItemClickListener.onItemClick(v, mAdapter, position);
					}
				});
			}
			if (mOnItemLongClickListener != null) {
				row.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						mOnItemLongClickListener.onItemLongClick(v, mAdapter, position);
						// Returning true consumes the long press, so no click follows it.
						return true;
					}
				});
			}
			addView(row);
		}
	}
}
