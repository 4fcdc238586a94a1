/*
 * Binds Student entries to tiles that show a square avatar and a name. The tiles are sized so that
 * four fit across the screen.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.R;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.model.Student;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class StudentAdapter extends BaseAdapter{
	private ArrayList<Student> mStudentData;
	private Context mContext;
	private int width;
	public StudentAdapter(Context context, ArrayList<Student> studentData) {
		this.mContext = context;
		this.mStudentData = studentData;
		// Screen width minus five gaps of 15 scaled by density, divided by four. For example,
		// width 1080 and density 3 give (1080 - 225) / 4 = 213.75, which the cast truncates to
		// 213.
		width = (int)((AppConfig.screenWidth -5*15*AppConfig.density)/4);
	}

	@Override
	public int getCount() {
		return mStudentData.size();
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
		ViewHolder mViewHolder;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_student, null);
			mViewHolder = new ViewHolder();
			mViewHolder.iv = (ImageView) convertView.findViewById(R.id.item_main_teacher_img);
			// The size is set only on inflation because width does not change after construction,
			// and recycled views keep it.
			mViewHolder.iv.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
			mViewHolder.tv = (TextView) convertView.findViewById(R.id.item_main_teacher_text);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		Student s = mStudentData.get(position);
		// The avatar is requested from CommonParams at the tile's own pixel size, keyed by the
		// student id.
		String avatarUrl = CommonParams.getResizeStuAvatarString(width, width, s.getId());
		ImageLoader.getInstance().displayImage(avatarUrl, mViewHolder.iv, ImageUtils.optionHead);
		mViewHolder.tv.setText(s.getName());
		return convertView;
	}
	
	class ViewHolder{
		ImageView iv;
		TextView tv;
	}

}
