/*
 * Shows a list of students as rows of four names. getCount turns the student count into a row
 * count, and getView fills a row's four text cells from four consecutive students. Inflated rows
 * are reused through a holder stored in the view's tag. The list is kept as the reference passed
 * in, so refreshing the list view picks up later changes to it.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.model.Student;

import java.util.ArrayList;

public class BabyTaskUndoAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<Student> mStudent;
		
		public BabyTaskUndoAdapter(Context context,ArrayList<Student> students){
			this.mContext=context;
			this.mStudent=students;
		}
		
		@Override
		public int getCount() {
			// The row count is the size divided by four, rounded up: 10 students give 2 full rows
			// plus 1 for the remainder, so 3 rows, while 8 students give exactly 2.
			int shang = mStudent.size() / 4;
			int yu = mStudent.size() % 4;
			int count = yu == 0 ? 0 : 1;
			return shang + count;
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
		public View getView(int position, View convertview, ViewGroup parentview) {
			ViewHolder mViewHolder = null;
			if(convertview == null){
				convertview = View.inflate(mContext, R.layout.item_baby_task_undo, null);
				mViewHolder = new ViewHolder();
				mViewHolder.tv1 = (TextView)convertview.findViewById(R.id.textview_babytask_undo1);
				mViewHolder.tv2 = (TextView)convertview.findViewById(R.id.textview_babytask_undo2);
				mViewHolder.tv3 = (TextView)convertview.findViewById(R.id.textview_babytask_undo3);
				mViewHolder.tv4 = (TextView)convertview.findViewById(R.id.textview_babytask_undo4);
				convertview.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder)convertview.getTag();
			}
			// Cell k of row p shows student p*4+k, so with 10 students row 2 fills its first two
			// cells from indexes 8 and 9 and blanks the last two. The blanking matters because a
			// recycled row still holds the names it showed before.
			int size = mStudent.size();
			int pos = position * 4 + 0;
			if (pos < size){
				mViewHolder.tv1.setText(mStudent.get(pos).getName());
			} else {
				mViewHolder.tv1.setText("");
			}
			pos = position * 4 + 1;
			if (pos < size){
				mViewHolder.tv2.setText(mStudent.get(pos).getName());
			} else {
				mViewHolder.tv2.setText("");
			}
			pos = position * 4 + 2;
			if (pos < size){
				mViewHolder.tv3.setText(mStudent.get(pos).getName());
			} else {
				mViewHolder.tv3.setText("");
			}
			pos = position * 4 + 3;
			if (pos < size){
				mViewHolder.tv4.setText(mStudent.get(pos).getName());
			} else {
				mViewHolder.tv4.setText("");
			}
			
			return convertview;
		}

		class ViewHolder{
			TextView tv1;
			TextView tv2;
			TextView tv3;
			TextView tv4;
		}
}
