/*
 * Lays out a list of students as rows of up to five names each, using five fixed text views per
 * row. The constructor works out the row count once from the list size, and getView maps row p to
 * list indices 5p through 5p+4. On the final row it hides the slots that have no student. Because
 * the count is cached at construction, a later change in the list's size is not reflected in
 * getCount. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.model.Student;

import java.util.ArrayList;

public class BabyGroupItemAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<Student> mStudent;
	/**
	 * Number of rows, the ceiling of the student count over five: 12 students give 12/5 + 1 = 3
	 * rows, 10 give exactly 2, and an empty list gives 0.
	 */
	private int count;

	public BabyGroupItemAdapter(Context context, ArrayList<Student> student) {
		mContext = context;
		mStudent = student;
		// one row holds up to five student names
		count = mStudent.size()/5 + ((mStudent.size()%5 == 0)? 0:1);
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// No item object is returned, since a row stands for up to five students rather than one.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// Inflates and looks up the five text views only when no recycled view is offered. A
		// recycled view brings back the holder stored in its tag, so findViewById runs once per
		// created row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_baby_group_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tv0 = (TextView) convertView.findViewById(R.id.item_baby_group_item_text0);
			mViewHolder.tv1 = (TextView) convertView.findViewById(R.id.item_baby_group_item_text1);
			mViewHolder.tv2 = (TextView) convertView.findViewById(R.id.item_baby_group_item_text2);
			mViewHolder.tv3 = (TextView) convertView.findViewById(R.id.item_baby_group_item_text3);
			mViewHolder.tv4 = (TextView) convertView.findViewById(R.id.item_baby_group_item_text4);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Every row before the last is full, so all five slots are filled and set VISIBLE again.
		// This undoes any INVISIBLE state left on a recycled view that last showed the final row.
		if(position != count-1){
			// Row p reads students 5p to 5p+4, so row 1 reads indices 5 through 9.
			mViewHolder.tv0.setVisibility(View.VISIBLE);
			mViewHolder.tv0.setText(mStudent.get(position*5+0).getName());
			mViewHolder.tv1.setVisibility(View.VISIBLE);
			mViewHolder.tv1.setText(mStudent.get(position*5+1).getName());
			mViewHolder.tv2.setVisibility(View.VISIBLE);
			mViewHolder.tv2.setText(mStudent.get(position*5+2).getName());
			mViewHolder.tv3.setVisibility(View.VISIBLE);
			mViewHolder.tv3.setText(mStudent.get(position*5+3).getName());
			mViewHolder.tv4.setVisibility(View.VISIBLE);
			mViewHolder.tv4.setText(mStudent.get(position*5+4).getName());
		}else{
			// last row may be partially filled
			int len = mStudent.size()-(count-1)*5;
			// len is between 1 and 5. With 12 students and 3 rows, the last row gets 12 - 2*5 = 2
			// names in tv0 and tv1. The other three slots are INVISIBLE, which keeps their space
			// so the columns line up with the full rows.
			if(len == 1){
				mViewHolder.tv0.setVisibility(View.VISIBLE);
				mViewHolder.tv0.setText(mStudent.get(position*5+0).getName());
				mViewHolder.tv1.setVisibility(View.INVISIBLE);
				mViewHolder.tv2.setVisibility(View.INVISIBLE);
				mViewHolder.tv3.setVisibility(View.INVISIBLE);
				mViewHolder.tv4.setVisibility(View.INVISIBLE);
			}else if(len == 2){
				mViewHolder.tv0.setVisibility(View.VISIBLE);
				mViewHolder.tv0.setText(mStudent.get(position*5+0).getName());
				mViewHolder.tv1.setVisibility(View.VISIBLE);
				mViewHolder.tv1.setText(mStudent.get(position*5+1).getName());
				mViewHolder.tv2.setVisibility(View.INVISIBLE);
				mViewHolder.tv3.setVisibility(View.INVISIBLE);
				mViewHolder.tv4.setVisibility(View.INVISIBLE);
			}else if(len == 3){
				mViewHolder.tv0.setVisibility(View.VISIBLE);
				mViewHolder.tv0.setText(mStudent.get(position*5+0).getName());
				mViewHolder.tv1.setVisibility(View.VISIBLE);
				mViewHolder.tv1.setText(mStudent.get(position*5+1).getName());
				mViewHolder.tv2.setVisibility(View.VISIBLE);
				mViewHolder.tv2.setText(mStudent.get(position*5+2).getName());
				mViewHolder.tv3.setVisibility(View.INVISIBLE);
				mViewHolder.tv4.setVisibility(View.INVISIBLE);
			}else if(len == 4){
				mViewHolder.tv0.setVisibility(View.VISIBLE);
				mViewHolder.tv0.setText(mStudent.get(position*5+0).getName());
				mViewHolder.tv1.setVisibility(View.VISIBLE);
				mViewHolder.tv1.setText(mStudent.get(position*5+1).getName());
				mViewHolder.tv2.setVisibility(View.VISIBLE);
				mViewHolder.tv2.setText(mStudent.get(position*5+2).getName());
				mViewHolder.tv3.setVisibility(View.VISIBLE);
				mViewHolder.tv3.setText(mStudent.get(position*5+3).getName());
				mViewHolder.tv4.setVisibility(View.INVISIBLE);
			}else if(len == 5){
				mViewHolder.tv0.setVisibility(View.VISIBLE);
				mViewHolder.tv0.setText(mStudent.get(position*5+0).getName());
				mViewHolder.tv1.setVisibility(View.VISIBLE);
				mViewHolder.tv1.setText(mStudent.get(position*5+1).getName());
				mViewHolder.tv2.setVisibility(View.VISIBLE);
				mViewHolder.tv2.setText(mStudent.get(position*5+2).getName());
				mViewHolder.tv3.setVisibility(View.VISIBLE);
				mViewHolder.tv3.setText(mStudent.get(position*5+3).getName());
				mViewHolder.tv4.setVisibility(View.VISIBLE);
				mViewHolder.tv4.setText(mStudent.get(position*5+4).getName());
			}
		}
		return convertView;
	}
	/**
	 * Holds the five name slots of one row so a recycled view skips repeated lookups.
	 */
	class ViewHolder {
		TextView tv0,tv1,tv2,tv3,tv4;
	}
}
