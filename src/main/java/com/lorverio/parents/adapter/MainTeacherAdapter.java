/*
 * Shows one menu item per grid cell, inflating a new view on every getView call with no view
 * recycling. Each icon is a square sized to the pixel width of a bundled drawable, read once in
 * the constructor. A "local" menu with a known code shows a bundled drawable; any other menu loads
 * its icon URL through ImageLoader with the shared ImageUtils.optionAlbum. A count badge shows
 * when the menu's count is positive.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.model.MainMenu;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MainTeacherAdapter extends BaseAdapter {
	private ArrayList<MainMenu> mList;
	private Context mContext;
	private int mCount = 0;

	private int width;

	public MainTeacherAdapter(Context context, ArrayList<MainMenu> operation) {
		mContext = context;
		mList = operation;
		// Decoded only to read the icon side length, then recycled.
		Bitmap bt = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.icon_home_bus);
		width = bt.getWidth();
		bt.recycle();

	}

	@Override
	public int getCount() {
		return mList.size();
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
		Log.v("zxj", "position:" + position);
		View view;

		// convertView is ignored, so every call inflates and looks up the views afresh.
		view = LayoutInflater.from(mContext).inflate(R.layout.item_main_grid,
				null);
		MainMenu menu = mList.get(position);
		ImageView iv = (ImageView) view.findViewById(R.id.item_main_teacher_img);

		LayoutParams p = new LayoutParams(width,width);
		p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iv.setLayoutParams(p);
		int id = getImageId(menu);
		if (id == 0) {
			ImageLoader.getInstance().displayImage(menu.getIcon(), iv,
					ImageUtils.optionAlbum);
		} else {
			iv.setImageResource(id);
		}

		TextView tv = (TextView) view.findViewById(R.id.item_main_teacher_text);
		tv.setText(menu.getName());
		TextView noti = (TextView) view.findViewById(R.id.item_main_teacher_notif);
		int count = menu.getCount();
		// The badge is hidden for a count of zero or less; when isShownum is false it is made
		// visible but its text is not set here.
		if (count > 0) {
			noti.setVisibility(View.VISIBLE);
			if (menu.isShownum()) {
				noti.setText("" + count);
			}
		} else {
			noti.setVisibility(View.GONE);
		}
		return view;
	}

	// returns a bundled drawable for local menus, or 0 if the icon is loaded from its URL
	private int getImageId(MainMenu menu) {
		int id = 0;
		// The same mapping as MainAdapter, except that the attendance icon is keyed by "checkroll"
		// here.
		if (menu.getType().equals("local")) {
			String code = menu.getCode();
			if (code.equals("news")) {
				id = R.drawable.icon_home_bus;
			} else if (code.equals("checkroll")) {
				id = R.drawable.icon_attendance;
			} else if (code.equals("task")) {
				id = R.drawable.icon_baby_task;
			} else if (code.equals("show")) {
				id = R.drawable.icon_class_show;
			} else if (code.equals("archive")) {
				id = R.drawable.icon_grow_record;
			} else if (code.equals("qa")) {
				id = R.drawable.icon_baby_helper;
			} else if (code.equals("post")) {
				id = R.drawable.icon_teacher;
			} 
		}
		return id;
	}
}
