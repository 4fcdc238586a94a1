/*
 * Lays out a flat list of names as rows of check boxes: three per row in group mode and four
 * otherwise. Each box is tagged with the index of its name in the list, so one shared
 * OnCheckedChangeListener can map a change back to a name. Boxes past the end of the list are
 * hidden.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lorverio.parents.R;

import java.util.ArrayList;

public class SelectBabyAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<String> mStrings;
	/**
	 * Number of names per row: 3 when isGroup is true, 4 otherwise.
	 */
	private int colum;
	private boolean isGroup;
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
	
	public SelectBabyAdapter(Context context, ArrayList<String> string, CompoundButton.OnCheckedChangeListener onCheckedChangeListener, boolean isGroup) {
		mContext = context;
		mStrings = string;
		mOnCheckedChangeListener = onCheckedChangeListener;
		this.isGroup = isGroup;
		if(isGroup){
			colum = 3;
		}else{
			colum = 4;
		}
	}
	
	@Override
	public int getCount() {
		// Rounds the row count up. For example, 10 names at 4 per row give 2 + 1 = 3 rows, while 8
		// names give exactly 2.
		return mStrings.size()/colum + (mStrings.size() % colum == 0 ? 0:1);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_select_baby, null);
			mViewHolder.c1 = (CheckBox) convertView.findViewById(R.id.item_select_baby_checkbox1);
			mViewHolder.c2 = (CheckBox) convertView.findViewById(R.id.item_select_baby_checkbox2);
			mViewHolder.c3 = (CheckBox) convertView.findViewById(R.id.item_select_baby_checkbox3);
			mViewHolder.c4 = (CheckBox) convertView.findViewById(R.id.item_select_baby_checkbox4);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Tags are the flat index colum*position + k. In group mode the fourth box is still
		// tagged, but it is hidden below.
		mViewHolder.c1.setTag(colum*position+0);
		mViewHolder.c2.setTag(colum*position+1);
		mViewHolder.c3.setTag(colum*position+2);
		mViewHolder.c4.setTag(colum*position+3);
		if(mOnCheckedChangeListener != null){
			mViewHolder.c1.setOnCheckedChangeListener(mOnCheckedChangeListener);
			mViewHolder.c2.setOnCheckedChangeListener(mOnCheckedChangeListener);
			mViewHolder.c3.setOnCheckedChangeListener(mOnCheckedChangeListener);
			mViewHolder.c4.setOnCheckedChangeListener(mOnCheckedChangeListener);
		}
		
		// On the last row, a box whose index reaches the list size is made INVISIBLE. That keeps
		// its space, so the boxes before it stay in their columns. For example, with 10 names and
		// 4 per row, row 2 shows indices 8 and 9 and hides 10 and 11.
		if(colum*position+0 < mStrings.size()){
			mViewHolder.c1.setVisibility(View.VISIBLE);
			mViewHolder.c1.setText(mStrings.get(colum*position+0));
		}else{
			mViewHolder.c1.setVisibility(View.INVISIBLE);
		}
		
		if(colum*position+1 < mStrings.size()){
			mViewHolder.c2.setVisibility(View.VISIBLE);
			mViewHolder.c2.setText(mStrings.get(colum*position+1));
		}else{
			mViewHolder.c2.setVisibility(View.INVISIBLE);
		}
		
		if(colum*position+2 < mStrings.size()){
			mViewHolder.c3.setVisibility(View.VISIBLE);
			mViewHolder.c3.setText(mStrings.get(colum*position+2));
		}else{
			mViewHolder.c3.setVisibility(View.INVISIBLE);
		}
		
		// In group mode the fourth box is GONE, so every row holds at most three boxes.
		if(isGroup){
			mViewHolder.c4.setVisibility(View.GONE);
		}else{
			if(colum*position+3 < mStrings.size()){
				mViewHolder.c4.setVisibility(View.VISIBLE);
				mViewHolder.c4.setText(mStrings.get(colum*position+3));
			}else{
				mViewHolder.c4.setVisibility(View.INVISIBLE);
			}
		}
		
		
		return convertView;
	}
	
	class ViewHolder{
		private CheckBox c1;
		private CheckBox c2;
		private CheckBox c3;
		private CheckBox c4;
	}

}
