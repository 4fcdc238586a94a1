/*
 * Binds entries of the DataManager singleton's home bus list to recycled rows with title, optional
 * thumbnail, description, author and time. The thumbnail size comes from two dimension resources
 * read once in the constructor, and its image is the first of the entry's comma-separated picture
 * URLs. Read state decides the row background, and both backgrounds are set explicitly because
 * rows are reused.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Feed;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeBusAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Thumbnail width and height in pixels, passed to the resized media URL.
     */
    private int width;
    private int height;

    class ViewHolder {
        TextView title;
        ImageView img;
        TextView desc;
        TextView author;
        TextView time;
    }

    public HomeBusAdapter(Context context) {
        mContext = context;
        width = (int) mContext.getResources().getDimension(R.dimen.icon_news_width);
        height = (int) mContext.getResources().getDimension(R.dimen.icon_news_height);
    }

    @Override
    public int getCount() {
        return DataManager.getInstance().getHomeBusData().size();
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
        ViewHolder mViewHolder;
        // A new row is inflated and its views cached in a holder tag; reused rows get the holder
        // back from the tag.
        if (convertview == null) {
            convertview = LayoutInflater.from(mContext).inflate(R.layout.item_home_bus, null);
            mViewHolder = new ViewHolder();
            mViewHolder.title = (TextView) convertview.findViewById(R.id.item_home_bus_title);
            mViewHolder.img = (ImageView) convertview.findViewById(R.id.item_home_bus_img);
            mViewHolder.desc = (TextView) convertview.findViewById(R.id.item_home_bus_desc);
            mViewHolder.author = (TextView) convertview.findViewById(R.id.item_home_bus_author);
            mViewHolder.time = (TextView) convertview.findViewById(R.id.item_home_bus_time);
            convertview.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertview.getTag();
        }
        Feed data = DataManager.getInstance().getHomeBusData().get(position);
        mViewHolder.title.setText(data.getTitle());
        // Only entries whose picture count is above zero show an image, taken from the first
        // comma-separated URL; the others hide the view with GONE so the text takes its space.
        if (data.getNum_of_pic() > 0) {
            String[] urls = data.getPic_urls().split(",");
            ImageLoader.getInstance().displayImage(
                    CommonParams.getResizeMediaString(width, height, urls[0]),
                    mViewHolder.img, ImageUtils.optionAlbum);
            mViewHolder.img.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.img.setVisibility(View.GONE);
        }
        mViewHolder.desc.setText(data.getContent());
        mViewHolder.author.setText(data.getCreator());
        mViewHolder.time.setText(Utils.getSimpleTime(data.getCreate_time()));
        // Unread entries get a distinct background; setting one in each branch clears a reused
        // row's previous state.
        if (data.getHas_read() == Constant.HOMEBUS_UNREAD) {
            convertview.setBackgroundResource(R.drawable.bg_list_babytask_item);
        } else {
            convertview.setBackgroundResource(R.drawable.bg_list_item);
        }
        return convertview;
    }

}
