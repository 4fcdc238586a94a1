/*
 * Binds Product entries to exchange rows with a name, an intro, a point cost, the first picture
 * and an exchange button. The owner's click listener is shared by every button, and each button
 * carries its row position as a tag. setPoint supplies the available points, which decide each
 * button's background on the next bind.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.model.Product;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ScoreProductAdapter extends BaseAdapter {
	private ArrayList<Product> mProducts;
	private Context mContext;
	private View.OnClickListener mOnClickListener;
	/**
	 * Available points. The value is 0 until setPoint is called and is compared with each
	 * product's cost in getView.
	 */
	private int point;
	private int width,height;
	
	public ScoreProductAdapter(Context context, ArrayList<Product> products, View.OnClickListener mOnClickListener) {
		mContext = context;
		mProducts = products;
		this.mOnClickListener = mOnClickListener;
		width = (int)(mContext.getResources().getDimension(R.dimen.icon_product_width));
		height = (int)(mContext.getResources().getDimension(R.dimen.icon_product_height));
	}

	@Override
	public int getCount() {
		return mProducts.size();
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
			convertView = View.inflate(mContext, R.layout.item_score_manager, null);
			mViewHolder = new ViewHolder();
			mViewHolder.iv = (ImageView) convertView.findViewById(R.id.item_score_manager_img);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.item_score_manager_name);
			mViewHolder.des = (TextView) convertView.findViewById(R.id.item_score_manager_desc);
			mViewHolder.point = (TextView) convertView.findViewById(R.id.item_score_manager_score);
			mViewHolder.btn = (Button) convertView.findViewById(R.id.btn_exchange);
			// Attached only on inflation. Recycled rows keep the listener and get a fresh position
			// tag below.
			mViewHolder.btn.setOnClickListener(mOnClickListener);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		Product p = mProducts.get(position);
		mViewHolder.name.setText(p.getName());
		mViewHolder.des.setText(p.getIntro());
		
		int pointnum = p.getPoint();
		mViewHolder.point.setText(mContext.getResources().getString(R.string.point)+pointnum);
		// Refreshed on every bind so that a recycled button refers to the product now shown in its
		// row.
		mViewHolder.btn.setTag(position);
		
		String urls = p.getUrls();
		if(!TextUtils.isEmpty(urls)){
			String[] url = urls.split(";");
			if(url.length > 0){
				String pic = url[0];
				if(!TextUtils.isEmpty(pic)){
					String path = CommonParams.getResizeMediaString(width, height, pic);
					ImageLoader.getInstance().displayImage(path, mViewHolder.iv, ImageUtils.optionAlbum);
				}
			}
		}
		// A product costing more than the available points gets the gray button. For example, with
		// 100 points a 120-point product is gray and a 100-point product is not.
		if(pointnum > point){
			mViewHolder.btn.setBackgroundResource(R.drawable.button_gray_shape);
		}else{
			mViewHolder.btn.setBackgroundResource(R.drawable.button_shape);
		}
		return convertView;
	}
	
	/**
	 * This only stores the value. Rows already on screen change only when getView runs for them
	 * again.
	 */
	public void setPoint(int point) {
		this.point = point;
	}

	class ViewHolder{
		ImageView iv;
		TextView name;
		TextView des;
		TextView point;
		Button btn;
	}

}
