/*
 * Binds each lesson in TrainDataManager's general lesson list to a row with the same fields as
 * FragmentLessonAdapter, plus a student-count label. Count and rows are read from the manager on
 * every call and no copy is kept, so the list must be changed in the manager and
 * notifyDataSetChanged called afterwards. Row views come from item_lesson and are recycled through
 * a ViewHolder stored as their tag.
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

public class LessonAdapter extends BaseAdapter {

	private Context mContext;

	public LessonAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// Reads getLessonData, not the apply-lesson list used by FragmentLessonAdapter, so the two
		// adapters show different lists.
		return TrainDataManager.getInstance().getLessonData().size();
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
					R.layout.item_lesson, null);
			mViewHolder = new ViewHolder();
			
			mViewHolder.name = (TextView) convertview.findViewById(R.id.item_lesson_name);
			mViewHolder.price = (TextView) convertview.findViewById(R.id.item_lesson_price);
			mViewHolder.teacher = (TextView) convertview.findViewById(R.id.item_lesson_teacher);
			mViewHolder.hour = (TextView) convertview.findViewById(R.id.item_lesson_hour);
			
			mViewHolder.type = (TextView) convertview.findViewById(R.id.item_lesson_type);
			mViewHolder.stage = (TextView) convertview.findViewById(R.id.item_lesson_stage);
			mViewHolder.age = (TextView) convertview.findViewById(R.id.item_lesson_age);
			
			// Looked up once per inflated row like the other labels, and reused through the
			// holder.
			mViewHolder.count = (TextView) convertview.findViewById(R.id.item_lesson_count);
			
			// Without the tag, a recycled view would have no holder and the cast in the else
			// branch would fail.
			convertview.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertview.getTag();
		}
		Lesson data = TrainDataManager.getInstance()
				.getLessonData().get(position);
		
		mViewHolder.name.setText(data.getName());
		// The price reads fee, a plus sign, extra fee and the currency string; a fee of 120 and an
		// extra fee of 0 give "120+0" and then that string.
		mViewHolder.price.setText(data.getFee() + "+" + data.getExtrafee() + mContext.getResources().getString(R.string.yuan));
		mViewHolder.teacher.setText(data.getTeacher());
		mViewHolder.hour.setText(data.getPeroid() + mContext.getResources().getString(R.string.keshi));
		// The resource text comes first and the count is appended with no separator, for example
		// the label text followed by 25.
		mViewHolder.count.setText(mContext.getResources().getString(R.string.student_count) + data.getStudentcount());
		
		// Visibility is reset on every bind, because rows are reused and an empty field must hide
		// a label left visible by an earlier lesson.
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
		TextView count;
	}

}
