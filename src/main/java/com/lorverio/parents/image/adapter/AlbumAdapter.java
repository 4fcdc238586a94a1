/*
 * Adapts a list of ImageItem albums for an AdapterView, one row per item showing its cover image,
 * display name and count. getView reuses recycled rows through a ViewHolder kept in the view tag,
 * and hands the cover path to the shared Universal Image Loader, which fills the ImageView
 * asynchronously with the ImageUtils.optionAlbum settings.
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
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.image.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list itself, not a copy, so changes to it appear once the view is told the data
     * changed.
     */
    private ArrayList<ImageItem> mImages;

    public AlbumAdapter(Context context,ArrayList<ImageItem> images)
    {
        mContext = context;
        mImages = images;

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
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and cached in the tag; a recycled row gets them back from
        // getTag without another findViewById.
        if( convertView == null)
        {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.item_photo_imageview);
            mViewHolder.mAlbumName = (TextView)convertView.findViewById(R.id.item_photo_textview_name);
            mViewHolder.mAlbumCount = (TextView) convertView.findViewById(R.id.item_photo_textview_count);
            convertView.setTag(mViewHolder);
        }else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        ImageItem image = mImages.get(position);
        // Joining with an empty string turns the int count into text; passing the bare int would
        // make setText treat it as a string resource id.
        mViewHolder.mAlbumCount.setText("" + image.getCount());
        mViewHolder.mAlbumName.setText(image.getDisplayName());

        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int width = dm.widthPixels/3;

        String url = image.getPath();

        ImageLoader.getInstance().displayImage(url, mViewHolder.mImageView, ImageUtils.optionAlbum);

        return convertView;

    }

    class ViewHolder
    {
        ImageView mImageView;
        TextView mAlbumName;
        TextView mAlbumCount;

    }
}
