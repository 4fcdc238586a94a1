/*
 * Shows a list of image paths as a grid of square cells with a fixed number of columns, sized so
 * the whole grid fits the available width. The view sets its own height from the number of rows,
 * so it can sit inside a scrolling parent. In add mode, a trailing "add" cell appears until
 * PIC_MAX_SIZE images are present. When a delete listener is set, a long press asks for
 * confirmation, removes the path and gives back one slot in AppConfig.max_pic. A tap opens the
 * image pager at that index, or the video player if a video path was set.
 */
package com.lorverio.parents.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.R;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.Dialog;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.image.ImagePagerActivity;
import com.lorverio.parents.video.VideoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NineGridView extends FrameLayout {

	private GridView mGridView;
	private GridAdapter mAdapter;
	private OnDeleteListener mDeleteListener;
	private View.OnClickListener mOnClickListener;

	private int width;
	private int column;
	private int spacing;

	private ArrayList<String> mPaths;
	/**
	 * add is only ever set to true, by the setAdapter overload that takes a click listener.
	 */
	private boolean add = false;
	private boolean need_download = false;
	private String videoPath;
	private Context mContext;

	/**
	 * The dialog only appears when a delete listener is set. The pressed position is saved for
	 * deleteClick. It always returns true, so a long press never also fires the item click.
	 */
	private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			if (mDeleteListener != null) {
				dialog = Dialog
						.showAlertDialog(
								mContext,
								"",
								mContext.getResources().getString(
										R.string.delete_pic),
								mContext.getResources().getString(R.string.sure),
								deleteClick);
				deletePos = arg2;
			}
			return true;
		}
	};
	private int deletePos;
	private android.app.Dialog dialog;
	private View.OnClickListener deleteClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Removes by the index saved at long-press time. The adapter shares this same list, so
			// it sees the change at once, and the height is recalculated because the row count may
			// have dropped.
			mPaths.remove(deletePos);
			mAdapter.notifyDataSetChanged();
			setLayoutParams();
			// Hands one picture slot back to the app-wide counter.
			AppConfig.max_pic++;
			if(mDeleteListener != null) {
				mDeleteListener.delete(deletePos);
			}
			dialog.dismiss();
		}
	};
	

	/**
	 * Inflates the grid into this view and attaches the internal click handlers. It defaults to 3
	 * columns with 15px spacing. The public setOnItemClickListener and related setters replace
	 * these handlers.
	 */
	public NineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.nine_grid_view, this, true);
		this.mContext = context;
		mGridView = (GridView) findViewById(R.id.nine_gridview);
		mGridView.setOnItemClickListener(mOnItemClickListener);
		mGridView.setOnItemLongClickListener(mOnItemLongClickListener);
		init(3, 15);
	}

	public NineGridView(Context context) {
		this(context, null);
	}

	public NineGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void init(int colum, int spac) {
		this.column = colum;
		this.spacing = spac;
		int margin = (int) mContext.getResources().getDimension(
				R.dimen.secure_margin);
		// Cell side = (screen width − both side margins − gaps between columns) / columns. For
		// example, 1080px wide, a 30px margin, 3 columns and 15px spacing give (1080 − 60 − 30) /
		// 3 = 330.
		width = (AppConfig.screenWidth - margin * 2 - spacing * (column - 1))
				/ column;

		mGridView.setNumColumns(column);
		mGridView.setHorizontalSpacing(spacing);
		mGridView.setVerticalSpacing(spacing);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		mGridView.setOnItemClickListener(onItemClickListener);
	}

	public void setOnItemLongClickListener(
			AdapterView.OnItemLongClickListener onItemLongClickListener) {
		mGridView.setOnItemLongClickListener(onItemLongClickListener);
	}

	public void setListener(AdapterView.OnItemClickListener onItemClickListener,
			AdapterView.OnItemLongClickListener onItemLongClickListener) {
		mGridView.setOnItemClickListener(onItemClickListener);
		mGridView.setOnItemLongClickListener(onItemLongClickListener);
	}

	public void setAdapter(int width, ArrayList<String> paths) {
		// The same formula, using the caller's width instead of the screen width; the parameter
		// hides the field until it is assigned below.
		width = (int) ((width
				- mContext.getResources().getDimension(R.dimen.secure_margin)
				* 2 - spacing * (column - 1)) / column);
		this.width = width;
		setAdapter(paths);
	}

	public void setAdapter(ArrayList<String> paths,
			View.OnClickListener onClickListener) {
		this.add = true;
		this.mOnClickListener = onClickListener;
		setAdapter(paths);
	}

	public void setAdapter(ArrayList<String> paths) {
		// Copies into a new list, so deletes here never change the caller's list. The adapter and
		// the outer view share this instance.
		mPaths = new ArrayList<String>();
		if (paths != null) {
			mPaths.addAll(paths);
		}
		mAdapter = new GridAdapter(mPaths);
		mGridView.setAdapter(mAdapter);
		setLayoutParams();
	}

	public void setVideoPath(String path) {
		this.videoPath = path;
	}

	/**
	 * Refills the same list instance the adapter holds; setAdapter must have run first, or mPaths
	 * is null.
	 */
	public void notifyDataSetChanged(ArrayList<String> paths) {
		mPaths.clear();
		mPaths.addAll(paths);
		mAdapter.notifyDataSetChanged();
		setLayoutParams();
	}

	private void setLayoutParams() {
		// Counts the add cell unless the grid is full. For example, 4 paths in add mode below the
		// maximum give total 5; with 3 columns that is 2 rows, so the height is 330*2 + 15 = 675.
		int total = add ? (mPaths.size() == Constant.PIC_MAX_SIZE ? mPaths
				.size() : mPaths.size() + 1) : mPaths.size();
		int row = total / column + (total % column == 0 ? 0 : 1);
		int height = width * row + spacing * (row - 1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height);
		if (total == 0) {
			params.topMargin = 0;
		} else {
			params.topMargin = (int) (12 * AppConfig.density);
		}
		// Calls View.setLayoutParams with the new params, not this no-argument overload.
		setLayoutParams(params);
	}

	public void setNeedDownload(boolean v) {
		this.need_download = v;
	}

	public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
		this.mDeleteListener = onDeleteListener;
	}

	public interface OnDeleteListener {
		void delete(int pos);
	}

	private class GridAdapter extends BaseAdapter {

		private ArrayList<String> mPaths;

		public GridAdapter(ArrayList<String> paths) {
			this.mPaths = paths;
		}

		@Override
		public int getCount() {
			// Must match the total in setLayoutParams, or the computed height will not fit the
			// cells.
			return add ? (mPaths.size() == Constant.PIC_MAX_SIZE ? mPaths
					.size() : mPaths.size() + 1) : mPaths.size();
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
			// Inflates a new cell every time and ignores convertView.
			View layout = View.inflate(mContext,
					R.layout.item_nine_grid_view, null);
			ImageView iv = (ImageView) layout.findViewById(R.id.item_nine_grid_view_img);
			iv.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
			layout.setLayoutParams(new AbsListView.LayoutParams(new AbsListView.LayoutParams(
					width, width)));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The last position is the add cell only in add mode when the grid is not full; it
			// gets the caller's click listener directly.
			if (add
					&& !(mPaths.size() == Constant.PIC_MAX_SIZE)
					&& position == getCount() - 1) {
				iv.setImageResource(R.drawable.icon_add_default);
				if (mOnClickListener != null) {
					iv.setOnClickListener(mOnClickListener);
				}
			} else {
				String url = mPaths.get(position);
				if (!url.startsWith("file://")) {
					url = CommonParams.getResizeMediaString(width, width, url);
				}
				ImageLoader.getInstance().displayImage(url, iv, ImageUtils.optionAlbum);
				ImageView icon = (ImageView) layout.findViewById(R.id.item_nine_grid_view_icon);
				// When a video path is set, every image cell shows the overlay icon.
				if(!TextUtils.isEmpty(videoPath)){
					icon.setVisibility(View.VISIBLE);
				} else {
					icon.setVisibility(View.GONE);
				}
			}
			return layout;
		}
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Positions at or past the list size (the add cell) are ignored. When a video path is
			// set, any image opens the video.
			if (position < mPaths.size()) {
				if (TextUtils.isEmpty(videoPath)) {
					Intent intent = new Intent(mContext,
							ImagePagerActivity.class);
					intent.putExtra("images", mPaths);
					intent.putExtra("index", position);
					intent.putExtra("need_download", need_download);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, VideoActivity.class);
					intent.putExtra("path", videoPath);
					mContext.startActivity(intent);
				}

			}

		}
	};
}
