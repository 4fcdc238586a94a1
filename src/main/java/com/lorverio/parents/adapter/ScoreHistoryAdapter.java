/*
 * Binds Order records to history rows. Each row shows the item name, the point cost, a time
 * prefixed by a string resource and formatted by Utils.getSimpleTime3, a status label and the
 * order's first picture. Pictures are requested through CommonParams, resized to the product icon
 * width and height read from dimensions at construction.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.model.Order;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ScoreHistoryAdapter extends BaseAdapter {
	private ArrayList<Order> mOrders;
	private Context mContext;
	private int width,height;
	
	public ScoreHistoryAdapter(Context context, ArrayList<Order> order) {
		mContext = context;
		mOrders = order;
		width = (int)(mContext.getResources().getDimension(R.dimen.icon_product_width));
		height = (int)(mContext.getResources().getDimension(R.dimen.icon_product_height));
	}

	@Override
	public int getCount() {
		return mOrders.size();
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
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.item_score_history, null);
			mViewHolder = new ViewHolder();
			mViewHolder.iv = (ImageView) convertView.findViewById(R.id.item_score_history_img);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.item_score_history_name);
			mViewHolder.status = (TextView) convertView.findViewById(R.id.item_score_history_status);
			mViewHolder.point = (TextView) convertView.findViewById(R.id.item_score_history_score);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.item_score_history_time);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		Order order = mOrders.get(position);
		mViewHolder.name.setText(order.getName());
		// The point text is the point string resource followed directly by the number, with no
		// separator added.
		mViewHolder.point.setText(mContext.getResources().getString(R.string.point)+order.getPoint());
		mViewHolder.time.setText(mContext.getResources().getString(R.string.duihuan_shijian)+Utils.getSimpleTime3(order.getTime()));
		
		String status = "";
		// Only status codes 3 to 6 have labels. Any other code leaves the status text empty, which
		// also clears a label left on a recycled row.
		switch (order.getStatus()) {
		case 3:
			status="已支付（待发货）";
			break;
		case 4:
			status="已发货";
			break;
		case 5:
			status="已完成";
			break;
		case 6:
			status="已作废";
			break;
		default:
			break;
		}
		mViewHolder.status.setText(status);
		
		// The url field holds addresses separated by semicolons, and only the first one is loaded.
		String urls = order.getUrl();
		if(!TextUtils.isEmpty(urls)){
			String[] url = urls.split(";");
			// This length check is needed because String.split drops trailing empty parts, so
			// splitting ";" yields an empty array. An input such as ";b" yields an empty first
			// entry, which the next check skips.
			if(url.length > 0){
				String pic = url[0];
				if(!TextUtils.isEmpty(pic)){
					String path = CommonParams.getResizeMediaString(width, height, pic);
					ImageLoader.getInstance().displayImage(path, mViewHolder.iv, ImageUtils.optionAlbum);
				}
			}
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView iv;
		TextView name;
		TextView status;
		TextView point;
		TextView time;
	}

}
