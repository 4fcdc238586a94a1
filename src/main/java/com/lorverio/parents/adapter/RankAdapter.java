/*
 * Binds a list of PublishInfo entries to ranking rows that show an avatar, a name, a rank and a
 * trend icon. The type passed to the constructor decides, for the adapter's whole life, whether
 * the class name and score are shown. Type 0 shows both and any other value hides them. Rank and
 * trend only choose which drawable or text a row shows.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.model.PublishInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RankAdapter extends BaseAdapter {
	private ArrayList<PublishInfo> mList;
	private Context mContext;
	/**
	 * Display mode. Only 0 is tested, and any other value hides the class and score views.
	 */
	private int type;
	/**
	 * Pixel size from the baby_icon dimension, used for both sides of the requested avatar.
	 */
	private int width;
	
	public RankAdapter(Context context, int type, ArrayList<PublishInfo> list) {
		mContext = context;
		this.type = type;
		mList = list;
		width = (int)(mContext.getResources().getDimension(R.dimen.baby_icon));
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
		ViewHolder mViewHolder;
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.item_setting_rank, null);
			mViewHolder = new ViewHolder();
			mViewHolder.img = (ImageView) convertView.findViewById(R.id.item_setting_rank_img);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.item_setting_rank_name);
			mViewHolder.classname = (TextView) convertView.findViewById(R.id.item_setting_rank_class);
			mViewHolder.score = (TextView) convertView.findViewById(R.id.item_setting_rank_score);
			mViewHolder.rank = (TextView) convertView.findViewById(R.id.item_setting_rank_number);
			mViewHolder.right = (ImageView) convertView.findViewById(R.id.item_setting_rank_updown);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		PublishInfo info = mList.get(position);
		
		// The avatar URL is built from the account id with the same value for width and height, so
		// a square resized image is requested.
		String url = CommonParams.getResizeAvatarString(width, width, info.getAccount_id());
		ImageLoader.getInstance().displayImage(url, mViewHolder.img, ImageUtils.optionHead);
		mViewHolder.name.setText(info.getAccount_name());
		
		if(type == 0){
			mViewHolder.classname.setVisibility(View.VISIBLE);
			mViewHolder.classname.setText(info.getClass_name());
		}else{
			mViewHolder.classname.setVisibility(View.GONE);
		}
		
		if(type == 0){
			mViewHolder.score.setVisibility(View.VISIBLE);
			mViewHolder.score.setText(info.getPoint()+"");
		}else{
			mViewHolder.score.setVisibility(View.GONE);
		}
		
		int rank = info.getRank();
		// Ranks 1 to 3 show a badge drawable with empty text. Any other rank, including 0 or a
		// negative value, shows its number as text.
		if(rank == 1){
			mViewHolder.rank.setBackgroundResource(R.drawable.icon_rank1);
			mViewHolder.rank.setText("");
		}else if(rank == 2){
			mViewHolder.rank.setBackgroundResource(R.drawable.icon_rank2);
			mViewHolder.rank.setText("");
		}else if(rank == 3){
			mViewHolder.rank.setBackgroundResource(R.drawable.icon_rank3);
			mViewHolder.rank.setText("");
		}else{
			// Clearing the background is needed because a recycled row may still carry a top-three
			// badge.
			mViewHolder.rank.setBackgroundResource(0);
			mViewHolder.rank.setText(rank+"");
		}

		int updown = info.getTrend();
		// Only the sign of the trend matters. For example, 3 and 1 both show the up icon, -2 shows
		// the down icon and 0 shows the third icon.
		if(updown > 0){
			mViewHolder.right.setImageResource(R.drawable.icon_rank_up);
		}else if(updown < 0){
			mViewHolder.right.setImageResource(R.drawable.icon_rank_down);
		}else{
			mViewHolder.right.setImageResource(R.drawable.icon_rank_chiping);
		}
		return convertView;
	}
	
	class ViewHolder{
		private ImageView img;
		private TextView name;
		private TextView classname;
		private TextView score;
		private TextView rank;
		private ImageView right;
	}

}
