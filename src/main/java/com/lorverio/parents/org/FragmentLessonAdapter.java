/*
 * Binds each lesson in TrainDataManager's apply-lesson list to a row showing name, price, teacher,
 * hours and optional type, stage and age labels. It keeps no copy of the data: getCount and
 * getView read the manager on every call, so the list must change there and notifyDataSetChanged
 * be called for the view to follow. Rows are recycled through a ViewHolder kept in each view's
 * tag.
 */
package com.lorverio.parents.org;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.org.data.Lesson;
import com.lorverio.parents.org.data.TrainDataManager;

public class FragmentLessonAdapter extends BaseAdapter {

	private Context mContext;

	public FragmentLessonAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// The count must match the manager's list at the time getView runs, since getView indexes
		// that same list by position.
		return TrainDataManager.getInstance().getApplyLessonData().size();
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
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertview == null) {
			convertview = LayoutInflater.from(mContext).inflate(
					R.layout.item_lesson_fragment, null);
			mViewHolder = new ViewHolder();
			
			mViewHolder.name = (TextView) convertview.findViewById(R.id.item_lesson_name);
			mViewHolder.price = (TextView) convertview.findViewById(R.id.item_lesson_price);
			mViewHolder.teacher = (TextView) convertview.findViewById(R.id.item_lesson_teacher);
			mViewHolder.hour = (TextView) convertview.findViewById(R.id.item_lesson_hour);
			
			mViewHolder.type = (TextView) convertview.findViewById(R.id.item_lesson_type);
			mViewHolder.stage = (TextView) convertview.findViewById(R.id.item_lesson_stage);
			mViewHolder.age = (TextView) convertview.findViewById(R.id.item_lesson_age);
			
			// Storing the holder as the tag lets a recycled row skip the findViewById lookups
			// below.
			convertview.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertview.getTag();
		}
		// A fresh lookup for each row, so position must be within the manager's current list size.
		Lesson data = TrainDataManager.getInstance()
				.getApplyLessonData().get(position);
		
		mViewHolder.name.setText(data.getName());
		// Fee and extra fee are joined by a literal plus sign and followed by the currency string;
		// a fee of 300 and an extra fee of 50 give "300+50" and then that string.
		mViewHolder.price.setText(data.getFee() + "+" + data.getExtrafee() + mContext.getResources().getString(R.string.yuan));
		mViewHolder.teacher.setText(data.getTeacher());
		// The period value is followed directly by the class-hour resource string, with no
		// separator.
		mViewHolder.hour.setText(data.getPeroid() + mContext.getResources().getString(R.string.keshi));
		
		// Each optional label is set to VISIBLE or GONE on every bind, because a recycled row
		// would otherwise keep the visibility of the lesson it last showed.
		if(!TextUtils.isEmpty(data.getType())){
			mViewHolder.type.setVisibility(View.VISIBLE);
			mViewHolder.type.setText(data.getType());
		}else{
			mViewHolder.type.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(data.getStage())){
			mViewHolder.stage.setVisibility(View.VISIBLE);
			mViewHolder.stage.setText(data.getStage());
		}else{
			mViewHolder.stage.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(data.getAge())){
			mViewHolder.age.setVisibility(View.VISIBLE);
			mViewHolder.age.setText(data.getAge());
		}else{
			mViewHolder.age.setVisibility(View.GONE);
		}

		return convertview;
	}

	class ViewHolder {
		TextView name;
		TextView price;
		TextView teacher;
		TextView hour;
		TextView type;
		TextView stage;
		TextView age;
	}
}
