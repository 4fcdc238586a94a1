/*
 * Adapts a list of ImageItem photos for a grid, drawing each as a square thumbnail a third of the
 * screen wide with an optional selection mark. When a click listener is supplied, every row's
 * check icon shows the item's isSelect state, carries its position in its tag and forwards clicks
 * to that one listener; without a listener the icon is hidden. Recycled rows keep their child
 * views in a ViewHolder stored in the view tag.
 */
package com.lorverio.parents.image.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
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

public class ImageAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ImageItem> mImages;
    /**
     * Shared by all check icons; null turns the selection display off for every row.
     */
    private View.OnClickListener mOnCheckedChangeListener;

    public ImageAdapter(Context context,ArrayList<ImageItem> images,View.OnClickListener onClickListener)
    {
        mContext = context;
        mImages = images;
        mOnCheckedChangeListener = onClickListener;

    }
    @Override
    public int getCount() {
        return mImages.size();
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
        // Inflate and cache the child views only when no recycled row is given; otherwise reuse
        // the holder from the tag.
        if( convertView == null)
        {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.item_photo_imageview);
            mViewHolder.mCheckBox = (ImageView)convertView.findViewById(R.id.item_photo_checkbox);
            convertView.setTag(mViewHolder);
        }else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        ImageItem image = mImages.get(position);
        if (mOnCheckedChangeListener != null){
            mViewHolder.mCheckBox.setVisibility(View.VISIBLE);
            // The position tag lets the single shared listener tell which item was tapped, since
            // the same listener is set on every row.
            mViewHolder.mCheckBox.setTag(position);
            // The icon is set in both branches because a recycled row may still show the previous
            // item's state.
            if (image.isSelect()){
                mViewHolder.mCheckBox.setImageResource(R.drawable.icon_checked);
            }else {
                mViewHolder.mCheckBox.setImageResource(R.drawable.icon_unchecked);
            }
            mViewHolder.mCheckBox.setOnClickListener(mOnCheckedChangeListener);
        }else {
            mViewHolder.mCheckBox.setVisibility(View.GONE);
        }


        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Thumbnail side length: on a 1080-pixel-wide screen, 1080/3 = 360, giving a 360x360
        // square.
        int width = dm.widthPixels/3;

        String url = image.getPath();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        mViewHolder.mImageView.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(url, mViewHolder.mImageView, ImageUtils.optionAlbum);

             return convertView;

    }

    public void updateCheckState(int pos,boolean isChecked){
        ImageItem image = mImages.get(pos);
    }

    class ViewHolder
    {
        ImageView mImageView;
        ImageView mCheckBox;
    }
}
