/*
 * Fills a list with community post rows taken from one of two DataManager lists, chosen by
 * isInTeacherCommunity and filtered by type. getCount and getView read that same list, so their
 * positions line up. getView writes each post id as text into the row, and the shared click
 * listener reads it back from the clicked layout, parses it and hands it to
 * TeacherCommunityListener for like, comment and collect. A tap on the whole row instead opens
 * TeacherCommunityDetailActivity for a result. Like and collect marks come from matching the
 * current user's account id against comma-separated id lists.
 */
package com.lorverio.parents.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.activity.TeacherCommunityDetailActivity;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.common.TeacherCommunityListener;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Post;
import com.lorverio.parents.view.RigidListView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TeacherCommunityAdapter extends BaseAdapter{
	
	private int type;
	private Context mContext;
	private Boolean isInTeacherCommunity;
	private int width;
	private int height;
	private TeacherCommunityListener mListener;
	
	/**
	 * It is attached once per inflated row and finds the id TextView with findViewById on the
	 * clicked layout itself, which searches only that view and its children, so each id TextView
	 * must sit inside its matching layout. Reading the id at click time keeps recycled rows
	 * correct without capturing a position.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_teacher_community_layout_praise:
				if(mListener!=null){
					TextView idTxt =(TextView) v.findViewById(R.id.item_teacher_community_praise_id);
					String id = (String) idTxt.getText();
					int cur_post_id = Integer.parseInt(id);
					mListener.onGoodClik(cur_post_id, v);
				}
				break;
			case R.id.item_teacher_community_layout_comment:
				if(mListener!=null){
					TextView idTxt = (TextView) v.findViewById(R.id.item_teacher_community_comment_id);
					String id = (String) idTxt.getText();
					int cur_post_id = Integer.parseInt(id);
					mListener.onCommentClick(cur_post_id);
				}
				break;
			case R.id.item_teacher_community_layout_collect:
				if(mListener!=null){
					TextView idTxt = (TextView) v.findViewById(R.id.item_teacher_community_collect_id);
					String id = (String) idTxt.getText();
					int cur_post_id = Integer.parseInt(id);
					mListener.onCollectClick(cur_post_id, v);
				}
				break;

			default:
				break;
			}
			
		}
	};
	
	public TeacherCommunityAdapter(Context context, TeacherCommunityListener listener, int type, Boolean isInTeacherCommunity){
		this.mContext = context;
		this.mListener = listener;
		this.type = type;
		this.isInTeacherCommunity = isInTeacherCommunity;
		// Pixel size read once from dimension resources and used to ask CommonParams for a resized
		// URL of each post's first picture.
		width = (int) mContext.getResources().getDimension(R.dimen.icon_news_width);
        height = (int) mContext.getResources().getDimension(R.dimen.icon_news_height);
	}
	
	@Override
	public int getCount() {
		// Must pick the same list as getView, or a position could fall out of range there.
		return (isInTeacherCommunity?DataManager.getInstance().getTeacherCommunityData(type).size():DataManager.getInstance().getMyCommunityData(type).size());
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
		// A new view gets its holder and listeners only here; recycled views reuse them through
		// the tag, and only the data below is rebound.
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_teacher_community2, null);
			mViewHolder = new ViewHolder();
			mViewHolder.commentIdTxt = (TextView) convertView.findViewById(R.id.item_teacher_community_comment_id);
			mViewHolder.praiseIdTxt = (TextView) convertView.findViewById(R.id.item_teacher_community_praise_id);
			mViewHolder.collectIdTxt = (TextView) convertView.findViewById(R.id.item_teacher_community_collect_id);
			mViewHolder.titleTxt = (TextView) convertView.findViewById(R.id.item_teacher_community_title);
			mViewHolder.contentTxt = (TextView) convertView.findViewById(R.id.item_teacher_community_content);
			mViewHolder.contentTxt.setEllipsize(TextUtils.TruncateAt.END);
			mViewHolder.contentTxt.setMaxLines(3);
			mViewHolder.authorTxt = (TextView) convertView.findViewById(R.id.item_teacher_community_author);
			mViewHolder.timeTxt = (TextView) convertView.findViewById(R.id.item_teacher_community_time);

			mViewHolder.praiseTxt = (TextView) convertView.findViewById(R.id.item_teacher_community_praise_count);
			mViewHolder.praiseCheckedTxt = (TextView) convertView.findViewById(R.id.item_teacher_community_praise_checked);
			mViewHolder.pview = (ImageView) convertView.findViewById(R.id.item_teacher_community_good);
			mViewHolder.commentTxt = (TextView) convertView.findViewById(R.id.item_teacher_community_comment_count);

			mViewHolder.favoredCheckedTxt = (TextView) convertView.findViewById(R.id.item_teacher_community_collect_checked);
			mViewHolder.fview = (ImageView) convertView.findViewById(R.id.item_teacher_community_collect);
			
			mViewHolder.imgview = (ImageView) convertView.findViewById(R.id.item_teacher_community_img);
			
			// The reply sections of the shared layout are hidden once at inflation, since these
			// rows show no replies.
			convertView.findViewById(R.id.item_teacher_community_reply_top).setVisibility(View.GONE);
			RigidListView replyList = (RigidListView) convertView
					.findViewById(R.id.item_teacher_community_reply_list);
			replyList.setVisibility(View.GONE);

			RelativeLayout replyMore = (RelativeLayout) convertView
					.findViewById(R.id.item_teacher_community_reply_more_layout);
			replyMore.setVisibility(View.GONE);
			
			LinearLayout layout_comment = (LinearLayout) convertView.findViewById(R.id.item_teacher_community_layout_comment);
			layout_comment.setOnClickListener(mOnClickListener);

			LinearLayout layout_praise = (LinearLayout) convertView.findViewById(R.id.item_teacher_community_layout_praise);
			layout_praise.setOnClickListener(mOnClickListener);
			
			LinearLayout layout_collect = (LinearLayout) convertView.findViewById(R.id.item_teacher_community_layout_collect);
			layout_collect.setOnClickListener(mOnClickListener);
			
			convertView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The post id is read from the comment id TextView, which getView keeps set to
					// the post now shown in this row.
					TextView idTxt = (TextView) v.findViewById(R.id.item_teacher_community_comment_id);
					String id = (String) idTxt.getText();
					int cur_post_id = Integer.parseInt(id);
					
					Intent intent = new Intent();
					intent.putExtra(Constant.KEY_TEACHER_COMMUNITY_DETAIL_ID, cur_post_id+"");
					// All extras go as strings, and the type is added only for the teacher
					// community list.
					intent.putExtra(Constant.KEY_TEACHER_COMMUNITY_DETAIL_SHOW_INPUTTEXT, "false");
					if(isInTeacherCommunity){
						intent.putExtra(Constant.KEY_TEACHER_COMMUNITY_DETAIL_IN_TC, "true");
						intent.putExtra(Constant.KEY_TEACHER_COMMUNITY_DETAIL_TYPE, type+"");
					} else {
						intent.putExtra(Constant.KEY_TEACHER_COMMUNITY_DETAIL_IN_TC, "false");
					}
					// The cast requires the adapter's context to be a FragmentActivity, and the
					// result comes back there with request code 1.
					intent.setClass(mContext, TeacherCommunityDetailActivity.class);
					((FragmentActivity)mContext).startActivityForResult(intent, 1);
				}});

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		Post data;
		if(isInTeacherCommunity){
			data = DataManager.getInstance().getTeacherCommunityData(type).get(position);
		} else {
			data = DataManager.getInstance().getMyCommunityData(type).get(position);
		}
		// The same id goes into all three TextViews so that each click layout can find it among
		// its own children.
		mViewHolder.commentIdTxt.setText(data.getPost_id()+"");
		mViewHolder.praiseIdTxt.setText(data.getPost_id()+"");
		mViewHolder.collectIdTxt.setText(data.getPost_id()+"");
		mViewHolder.titleTxt.setText(data.getTitle());
		mViewHolder.contentTxt.setText(data.getContent());
		
		String pic_urls = data.getPic_urls();
		// pic_urls is a comma-separated list and only the first entry is shown; for example
		// "a.jpg,b.jpg" loads a resized a.jpg, while an empty string hides the image.
		if(!pic_urls.equals("")){
			String[] urls=pic_urls.split(",");
			String u = CommonParams.getResizeMediaString(width, height, urls[0]);
			ImageLoader.getInstance().displayImage(u, mViewHolder.imgview, ImageUtils.optionAlbum);
			mViewHolder.imgview.setVisibility(View.VISIBLE);
		} else {
			// Hiding matters on recycled rows, which may still show the previous post's picture.
			mViewHolder.imgview.setVisibility(View.GONE);
		}
		// A nonzero is_anon blanks the author instead of showing the creator.
		if(data.getIs_anon()==0){
			mViewHolder.authorTxt.setText(data.getCreator());
		} else {
			mViewHolder.authorTxt.setText("");
		}
		mViewHolder.timeTxt.setText(Utils.getSimpleTime(data.getCreated_at()));
		mViewHolder.praiseTxt.setText(String.valueOf(data.getNum_of_like()));
		// The like state is reset to unliked first so a recycled row never keeps another post's
		// mark; the checked text holds the state as "true" or "false".
		mViewHolder.praiseCheckedTxt.setText("false");
		mViewHolder.pview.setImageResource(R.drawable.icon_praise);
		// who_like is parsed as comma-separated account ids and the loop stops at the first match;
		// with "12,7" and account 7 the row shows as liked. The list is scanned only when the like
		// count is above zero.
		if(data.getNum_of_like() > 0){
			String[] arr = data.getWho_like().split(",");
			for(int i = 0; i < arr.length; i ++){
				if(DataManager.getInstance().getUser().getAccount_id() == Integer.parseInt(arr[i])){
					mViewHolder.praiseCheckedTxt.setText("true");
					mViewHolder.pview.setImageResource(R.drawable.icon_praised);
					break;
				}
			}
		}
		mViewHolder.commentTxt.setText(String.valueOf(data.getNum_of_reply()));
		// The collect state is reset the same way before the favorite list is checked.
		mViewHolder.favoredCheckedTxt.setText("false");
		mViewHolder.fview.setImageResource(R.drawable.icon_collect);
		
		// Same matching as for likes, against who_favorite and the favorite count.
		if(data.getNum_of_favorite() > 0){
			String[] arr = data.getWho_favorite().split(",");
			for(int i = 0; i < arr.length; i ++){
				if(DataManager.getInstance().getUser().getAccount_id() == Integer.parseInt(arr[i])){
					mViewHolder.favoredCheckedTxt.setText("true");
					mViewHolder.fview.setImageResource(R.drawable.icon_collected);
					break;
				}
			}
		}
		
		return convertView;
	}
	
	/**
	 * Cached child views of one row, stored as the row's tag so findViewById runs only at
	 * inflation.
	 */
	class ViewHolder {
		TextView commentIdTxt;
		TextView praiseIdTxt;
		TextView collectIdTxt;

		TextView titleTxt;
		TextView authorTxt;
		TextView timeTxt;

		TextView contentTxt;
		
		TextView praiseTxt;
		TextView praiseCheckedTxt;
		ImageView pview;
		
		TextView commentTxt;

		TextView favoredCheckedTxt;
		ImageView fview;
		
		ImageView imgview;
	}

}
