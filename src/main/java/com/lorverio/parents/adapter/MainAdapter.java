/*
 * Shows menu items three to a row: getCount returns the number of rows, and getView maps row n to
 * list indices 3n, 3n+1 and 3n+2. Each cell's layout is tagged with its item index, or -1 when the
 * cell is unused, and every cell shares one click listener. Icons are squares whose side is the
 * pixel width of a bundled drawable, read once in the constructor. Menus of type "local" with a
 * known code get a bundled drawable, and all others load their icon URL through ImageLoader.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.model.MainMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class MainAdapter extends BaseAdapter {
	private ArrayList<MainMenu> mList;
	private Context mContext;
	// number of grid rows, three menu items per row
	private int mCount = 0;

	/**
	 * Attached to all three cells of every row; the cell's tag carries the item index, or -1 for
	 * an empty cell in the last row.
	 */
	private OnClickListener mOnClickListener;
	/**
	 * Pixel width of icon_home_bus, used as both width and height of every cell icon.
	 */
	private int width;
	/**
	 * Options for icons loaded from URLs: the default drawable shows while loading, for an empty
	 * URI and on failure, and results are cached in memory and on disk; RGB_565 uses two bytes per
	 * pixel.
	 */
	private DisplayImageOptions optionAlbum = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_default_main_default)
			.showImageForEmptyUri(R.drawable.icon_default_main_default)
			.showImageOnFail(R.drawable.icon_default_main_default)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();
	public MainAdapter(Context context, ArrayList<MainMenu> operation,
			OnClickListener listener) {
		mContext = context;
		mList = operation;
		// The bitmap is decoded only to read its width and is recycled right away.
		Bitmap bt = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.icon_home_bus);
		width = bt.getWidth();
		bt.recycle();
		// Ceiling of size / 3, computed once, so later changes to the list's size do not change
		// the row count: 7 items give 2 + 1 = 3 rows, 6 give 2, and 0 give 0.
		mCount = operation.size() / 3 + (operation.size() % 3 != 0 ? 1 : 0);
		mOnClickListener = listener;
	}

	@Override
	public int getCount() {

		return mCount;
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
		// Views are inflated and looked up only for a new row; a recycled row reuses the cached
		// holder, and its listeners are already set.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_main_grid_new, null);
			mViewHolder = new ViewHolder();
			mViewHolder.layout1 = (RelativeLayout) convertView
					.findViewById(R.id.main_grid_layout_1);
			mViewHolder.layout2 = (RelativeLayout) convertView
					.findViewById(R.id.main_grid_layout_2);
			mViewHolder.layout3 = (RelativeLayout) convertView
					.findViewById(R.id.main_grid_layout_3);
			mViewHolder.iv1 = (ImageView) convertView
					.findViewById(R.id.item_main_teacher_img_1);
			mViewHolder.iv2 = (ImageView) convertView
					.findViewById(R.id.item_main_teacher_img_2);
			mViewHolder.iv3 = (ImageView) convertView
					.findViewById(R.id.item_main_teacher_img_3);
			mViewHolder.tv1 = (TextView) convertView
					.findViewById(R.id.item_main_teacher_text_1);
			mViewHolder.tv2 = (TextView) convertView
					.findViewById(R.id.item_main_teacher_text_2);
			mViewHolder.tv3 = (TextView) convertView
					.findViewById(R.id.item_main_teacher_text_3);
			mViewHolder.noti1 = (TextView) convertView
					.findViewById(R.id.item_main_teacher_notif_1);
			mViewHolder.noti2 = (TextView) convertView
					.findViewById(R.id.item_main_teacher_notif_2);
			mViewHolder.noti3 = (TextView) convertView
					.findViewById(R.id.item_main_teacher_notif_3);
			mViewHolder.layout1.setOnClickListener(mOnClickListener);
			mViewHolder.layout2.setOnClickListener(mOnClickListener);
			mViewHolder.layout3.setOnClickListener(mOnClickListener);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Every row but the last is full, so all three indices exist in the list.
		if (position != mCount - 1) {
			mViewHolder.layout1.setVisibility(View.VISIBLE);
			mViewHolder.layout1.setTag(position * 3 + 0);
			setData(mViewHolder.iv1, mViewHolder.tv1, mViewHolder.noti1,
					mList.get(position * 3 + 0));

			mViewHolder.layout2.setVisibility(View.VISIBLE);
			mViewHolder.layout2.setTag(position * 3 + 1);
			setData(mViewHolder.iv2, mViewHolder.tv2, mViewHolder.noti2,
					mList.get(position * 3 + 1));

			mViewHolder.layout3.setVisibility(View.VISIBLE);
			mViewHolder.layout3.setTag(position * 3 + 2);
			setData(mViewHolder.iv3, mViewHolder.tv3, mViewHolder.noti3,
					mList.get(position * 3 + 2));
		} else {
			// last row may be only partly filled; unused cells are hidden and tagged -1
			int size = mList.size() - (mCount - 1) * 3;
			// size is 1 to 3 because of the ceiling in the constructor: 7 items and 3 rows give 7
			// - 2 * 3 = 1, so only index 6 is shown.
			if (size == 1) {
				mViewHolder.layout1.setVisibility(View.VISIBLE);
				mViewHolder.layout1.setTag(position * 3 + 0);
				setData(mViewHolder.iv1, mViewHolder.tv1, mViewHolder.noti1,
						mList.get(position * 3 + 0));

				// INVISIBLE rather than GONE, so the hidden cell keeps its space in the layout.
				mViewHolder.layout2.setVisibility(View.INVISIBLE);
				mViewHolder.layout2.setTag(-1);
				mViewHolder.layout3.setVisibility(View.INVISIBLE);
				mViewHolder.layout3.setTag(-1);
			} else if (size == 2) {
				mViewHolder.layout1.setVisibility(View.VISIBLE);
				mViewHolder.layout1.setTag(position * 3 + 0);
				setData(mViewHolder.iv1, mViewHolder.tv1, mViewHolder.noti1,
						mList.get(position * 3 + 0));

				mViewHolder.layout2.setVisibility(View.VISIBLE);
				mViewHolder.layout2.setTag(position * 3 + 1);
				setData(mViewHolder.iv2, mViewHolder.tv2, mViewHolder.noti2,
						mList.get(position * 3 + 1));
				mViewHolder.layout3.setVisibility(View.INVISIBLE);
				mViewHolder.layout3.setTag(-1);
			} else if (size == 3) {
				mViewHolder.layout1.setVisibility(View.VISIBLE);
				mViewHolder.layout1.setTag(position * 3 + 0);
				setData(mViewHolder.iv1, mViewHolder.tv1, mViewHolder.noti1,
						mList.get(position * 3 + 0));

				mViewHolder.layout2.setVisibility(View.VISIBLE);
				mViewHolder.layout2.setTag(position * 3 + 1);
				setData(mViewHolder.iv2, mViewHolder.tv2, mViewHolder.noti2,
						mList.get(position * 3 + 1));
				mViewHolder.layout3.setVisibility(View.VISIBLE);
				mViewHolder.layout3.setTag(position * 3 + 2);
				setData(mViewHolder.iv3, mViewHolder.tv3, mViewHolder.noti3,
						mList.get(position * 3 + 2));
			}
		}

		return convertView;
	}

	/**
	 * Fills one cell in order: icon, label, then notification badge.
	 */
	private void setData(ImageView iv, TextView tv, TextView noti, MainMenu menu) {
		setImageSrc(iv, menu);
		tv.setText(menu.getName());
		setNoti(noti, menu);
	}

	private void setNoti(TextView noti, MainMenu menu) {
		int count = menu.getCount();
		// The badge shows only for a positive count; when isShownum is false it is made visible
		// but its text is not set here.
		if (count > 0) {
			noti.setVisibility(View.VISIBLE);
			if (menu.isShownum()) {
				noti.setText("" + count);
			}
		} else {
			noti.setVisibility(View.GONE);
		}
	}

	private void setImageSrc(ImageView iv, MainMenu menu) {
		// New layout params on every bind make the icon a width-by-width square, centered
		// horizontally in its RelativeLayout cell.
		LayoutParams p = new LayoutParams(width, width);
		p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iv.setLayoutParams(p);
		int id = getImageId(menu);
		// An id of 0 means no bundled drawable, so the icon comes from the menu's URL.
		if (id == 0) {
			ImageLoader.getInstance().displayImage(menu.getIcon(), iv,
					optionAlbum);
		} else {
			iv.setImageResource(id);
		}
	}

	// returns a bundled drawable for local menus, or 0 if the icon is loaded from its URL
	private int getImageId(MainMenu menu) {
		int id = 0;
		// Only "local" menus look at the code; a local menu with an unlisted code also returns 0
		// and falls back to its URL.
		if (menu.getType().equals("local")) {
			String code = menu.getCode();
			if (code.equals("news")) {
				id = R.drawable.icon_home_bus;
			} else if (code.equals("leave")) {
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

	/**
	 * Views of one row; suffixes 1, 2 and 3 are the cells at offsets 0, 1 and 2 of the row.
	 */
	class ViewHolder {
		RelativeLayout layout1;
		RelativeLayout layout2;
		RelativeLayout layout3;
		ImageView iv1;
		ImageView iv2;
		ImageView iv3;
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView noti1;
		TextView noti2;
		TextView noti3;
	}
}
