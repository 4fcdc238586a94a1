/*
 * Fills a grid of image thumbnails from a list of ImageItem entries, each cell a square one third
 * of the screen width. Every cell shows a check mark that reflects the item's selected flag. When
 * the adapter was built for videos, every cell also shows a video marker. Images load through the
 * shared ImageLoader with the album display options.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorverio.parents.R;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.image.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CollectAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ImageItem> mImages;
	private boolean isVideo;

	class ViewHolder {
		ImageView mImageView;
		ImageView mCheckBox;
		ImageView mVideo;
	}

	public CollectAdapter(Context context, ArrayList<ImageItem> images,
			boolean video) {
		mContext = context;
		mImages = images;
		isVideo = video;
	}

	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public Object getItem(int id) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_image, parent, false);
			holder = new ViewHolder();
			holder.mImageView = (ImageView) convertView
					.findViewById(R.id.item_photo_imageview);
			holder.mCheckBox = (ImageView) convertView
					.findViewById(R.id.item_photo_checkbox);
			holder.mVideo = (ImageView) convertView
					.findViewById(R.id.item_photo_video);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ImageItem image = mImages.get(position);
		// The check box is made visible and retagged with the current position on every bind, and
		// its icon is reset from the item's flag, because recycled cells keep the previous item's
		// state.
		holder.mCheckBox.setVisibility(View.VISIBLE);
		holder.mCheckBox.setTag(Integer.valueOf(position));
		if (image.isSelect()) {
			holder.mCheckBox.setImageResource(R.drawable.icon_checked);
		} else {
			holder.mCheckBox.setImageResource(R.drawable.icon_unchecked);
		}
		// The cell side is a third of the screen width in pixels, for example 1080 / 3 = 360. It
		// is set as both width and height so the cells stay square.
		int width = mContext.getResources().getDisplayMetrics().widthPixels / 3;
		String imgPath = image.getPath();
		holder.mImageView.setLayoutParams(new RelativeLayout.LayoutParams(
				width, width));
		ImageLoader.getInstance().displayImage(imgPath, holder.mImageView,
				ImageUtils.optionAlbum);
		// The video flag belongs to the adapter, not to an item, so either every cell shows the
		// marker or none does.
		if(isVideo){
			holder.mVideo.setVisibility(View.VISIBLE);
		}
		else{
			holder.mVideo.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void updateCheckState(int pos, boolean isChecked) {
		ImageItem image = mImages.get(pos);
	}
}
