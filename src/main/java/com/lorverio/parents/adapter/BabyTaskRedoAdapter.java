/*
 * Shows the caller's students as rows of up to four cells, each cell holding an avatar and a name.
 * getCount works out the row count from the list size on every call. getView maps row p to indices
 * 4p through 4p+3 and fills a cell only when its index falls within the list. Filled cells carry
 * their student index as the tag and share the caller's click listener, so the listener can read
 * the tag to find the student. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.model.Student;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BabyTaskRedoAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Student> mStudent;
	/**
	 * Avatar edge in pixels from the baby_icon dimension, passed as both sizes to the student
	 * avatar URL builder.
	 */
	private int width;
	private View.OnClickListener mOnClickListener;
	
	public BabyTaskRedoAdapter(Context context, ArrayList<Student> student, View.OnClickListener l) {
		this.mContext = context;
		this.mStudent = student;
		mOnClickListener = l;
		width = (int) mContext.getResources().getDimension(R.dimen.baby_icon);
	}

	/**
	 * Ceiling of size / 4: 9 students give 2 + 1 = 3 rows, 8 give exactly 2, and an empty list
	 * gives 0.
	 */
	@Override
	public int getCount() {
		// one row holds up to four students
		return mStudent.size() / 4 + (mStudent.size() % 4 == 0 ? 0 : 1);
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
		// Looks up the twelve cell views only when a new row is inflated; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_baby_task_redo, null);
			mViewHolder = new ViewHolder();
			mViewHolder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout_babytask_redo1);
			mViewHolder.iv1 = (ImageView) convertView.findViewById(R.id.imageview_babytask_redo1);
			mViewHolder.tv1 = (TextView) convertView.findViewById(R.id.textview_babytask_redo1);
			mViewHolder.layout2 = (LinearLayout) convertView.findViewById(R.id.layout_babytask_redo2);
			mViewHolder.iv2 = (ImageView) convertView.findViewById(R.id.imageview_babytask_redo2);
			mViewHolder.tv2 = (TextView) convertView.findViewById(R.id.textview_babytask_redo2);
			mViewHolder.layout3 = (LinearLayout) convertView.findViewById(R.id.layout_babytask_redo3);
			mViewHolder.iv3 = (ImageView) convertView.findViewById(R.id.imageview_babytask_redo3);
			mViewHolder.tv3 = (TextView) convertView.findViewById(R.id.textview_babytask_redo3);
			mViewHolder.layout4 = (LinearLayout) convertView.findViewById(R.id.layout_babytask_redo4);
			mViewHolder.iv4 = (ImageView) convertView.findViewById(R.id.imageview_babytask_redo4);
			mViewHolder.tv4 = (TextView) convertView.findViewById(R.id.textview_babytask_redo4);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Cell 1 of row p holds index 4p. Each index is checked against length because only the
		// last row can run past the list: with 9 students, row 2 fills cell 1 with index 8 and
		// leaves cells 2 to 4 empty.
		int current = position * 4 + 0;
		int length = mStudent.size();
		if (current < length) {
			// The tag is the index into mStudent, not the row position, so a listener can pass it
			// straight to get on the list.
			mViewHolder.layout1.setTag(current);
			mViewHolder.layout1.setOnClickListener(mOnClickListener);
			mViewHolder.tv1.setText(mStudent.get(current).getName());
			ImageLoader.getInstance().displayImage(CommonParams.getResizeStuAvatarString(width, width, mStudent.get(current).getId()), mViewHolder.iv1,
					ImageUtils.optionHead);
		} else {
			// An out-of-range cell clears its image and name, so a recycled row does not keep
			// showing a student from its earlier position.
			mViewHolder.iv1.setImageBitmap(null);
			mViewHolder.tv1.setText("");
		}
		// Cells 2 to 4 repeat the same check with indices 4p+1 to 4p+3.
		current = position * 4 + 1;
		if (current < length) {
			mViewHolder.layout2.setTag(current);
			mViewHolder.layout2.setOnClickListener(mOnClickListener);
			mViewHolder.tv2.setText(mStudent.get(current).getName());
			ImageLoader.getInstance().displayImage(CommonParams.getResizeStuAvatarString(width, width, mStudent.get(current).getId()), mViewHolder.iv2,
					ImageUtils.optionHead);
		} else {
			mViewHolder.iv2.setImageBitmap(null);
			mViewHolder.tv2.setText("");
		}
		current = position * 4 + 2;
		if (current < length) {
			mViewHolder.layout3.setTag(current);
			mViewHolder.layout3.setOnClickListener(mOnClickListener);
			mViewHolder.tv3.setText(mStudent.get(current).getName());
			ImageLoader.getInstance().displayImage(CommonParams.getResizeStuAvatarString(width, width, mStudent.get(current).getId()), mViewHolder.iv3,
					ImageUtils.optionHead);
		} else {
			mViewHolder.iv3.setImageBitmap(null);
			mViewHolder.tv3.setText("");
		}
		current = position * 4 + 3;
		if (current < length) {
			mViewHolder.layout4.setTag(current);
			mViewHolder.layout4.setOnClickListener(mOnClickListener);
			mViewHolder.tv4.setText(mStudent.get(current).getName());
			ImageLoader.getInstance().displayImage(CommonParams.getResizeStuAvatarString(width, width, mStudent.get(current).getId()), mViewHolder.iv4,
					ImageUtils.optionHead);
		} else {
			mViewHolder.iv4.setImageBitmap(null);
			mViewHolder.tv4.setText("");
		}
		return convertView;
	}

	/**
	 * Holds each cell's layout, image and text view so a recycled row skips the lookups.
	 */
	class ViewHolder {
		LinearLayout layout1, layout2, layout3, layout4;
		ImageView iv1, iv2, iv3, iv4;
		TextView tv1, tv2, tv3, tv4;
	}

}
