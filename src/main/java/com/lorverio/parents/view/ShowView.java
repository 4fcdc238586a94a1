/*
 * Shows one feed entry. setData binds a Feed to the header, the expression-coded text, the image
 * or video grid, the reply preview, the praise names and the label, and it shows or hides parts by
 * user type, ownership and counts. Clicks on delete, praise, comment, collect, more and the label,
 * and taps or long presses on replies, are passed to the BabyShowListener together with the
 * entry's position. The position comes from an Integer given to setTag, and reply callbacks index
 * the list stored by setData. A host therefore sets the tag and the listener and calls setData
 * before the user can tap.
 */
package com.lorverio.parents.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.ReplyAdapter;
import com.lorverio.parents.common.BabyShowListener;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.ExpressionUtil;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Account;
import com.lorverio.parents.model.Feed;
import com.lorverio.parents.model.ReplyData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShowView extends FrameLayout {

	private ImageView head;
	private TextView author, time;
	private TextView content;
	private ImageView delete;
	private NineGridView images;
	private ImageView good;
	private TextView countgood, countcomment;
	private ImageView collect;
	private LinearLayout layoutgood;
	private LinearLayout layoutcollect;
	private LinearLayout layoutcomment;
	private LinearLayout layoutcollectlayout;
	private ImageView topreply;
	private RigidListView replys;
	private TextView replymore;

	private LinearLayout praiselayout;
	private TextView praisetext;

	private LinearLayout titlelayout;
	private TextView title;
	private ImageView iv;

	private Context mContext;

	private BabyShowListener mOnShowItemClick;

	private RelativeLayout subLayout;
	private View subView;
	private TextView subNameText;

	public ShowView(Context context) {
		this(context, null);
	}

	public ShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_babyshow, this, true);
		init();
	}

	private void init(){
		head = (ImageView) findViewById(R.id.item_babyshow_head);
		author = (TextView) findViewById(R.id.item_babyshow_author);
		time = (TextView) findViewById(R.id.item_babyshow_time);
		content = (TextView) findViewById(R.id.item_babyshow_content);
		delete = (ImageView) findViewById(R.id.item_babyshow_delete);
		images = (NineGridView) findViewById(R.id.item_babyshow_img_grid);
		good = (ImageView) findViewById(R.id.item_babyshow_good);
		collect = (ImageView) findViewById(R.id.item_babyshow_collect);
		countgood = (TextView) findViewById(R.id.item_babyshow_praise_count);
		countcomment = (TextView) findViewById(R.id.item_babyshow_comment_count);
		layoutgood = (LinearLayout) findViewById(R.id.item_babyshow_layout_praise);
		layoutcomment = (LinearLayout) findViewById(R.id.item_babyshow_layout_comment);
		layoutcollect = (LinearLayout) findViewById(R.id.item_babyshow_layout_collect);
		layoutcollectlayout = (LinearLayout) findViewById(R.id.item_babyshow_layout_collect_layout);
		// No branch of setData makes the collect control visible for teacher accounts, so it stays
		// hidden for them.
		if (AppConfig.phoneType == Constant.TYPE_TEACHER) {
			layoutcollectlayout.setVisibility(View.GONE);
		}
		topreply = (ImageView) findViewById(R.id.item_babyshow_reply_top);
		replys = (RigidListView) findViewById(R.id.item_babyshow_reply_list);
		replys.setItemSelector(R.drawable.bg_reply_list_item);
		replymore = (TextView) findViewById(R.id.item_babyshow_reply_more);

		delete.setOnClickListener(mOnClickListener);
		layoutgood.setOnClickListener(mOnClickListener);
		layoutcomment.setOnClickListener(mOnClickListener);
		layoutcollect.setOnClickListener(mOnClickListener);
		replys.setOnItemClickListener(mOnItemClickListener);
		replys.setOnItemLongClickListener(mOnItemLongClickListener);

		praiselayout = (LinearLayout) findViewById(R.id.item_babyshow_layout_praise_layout);
		praisetext = (TextView) findViewById(R.id.item_babyshow_layout_praise_text);
		praiselayout.setOnClickListener(mOnClickListener); 

		title = (TextView) findViewById(R.id.item_babyshow_title);
		iv = (ImageView) findViewById(R.id.item_babyshow_title_icon);
		titlelayout = (LinearLayout) findViewById(R.id.item_babyshow_title_layout);

		subLayout = (RelativeLayout) findViewById(R.id.layout_sub);
		subView = (View) findViewById(R.id.layout_sub_label);
		subNameText = (TextView) subView.findViewById(R.id.label_center);
		subView.setOnClickListener(mOnClickListener);
	}

	private RigidListView.OnItemClickListener mOnItemClickListener = new RigidListView.OnItemClickListener() {

		@Override
		public void onItemClick(View view, ListAdapter adpater, int position) {
			if (mOnShowItemClick != null) {
				// ShowView.this.position is the entry's position from setTag, and position is the
				// tapped reply row, used as an index into mReplyData. The adapter's list is a
				// prefix of mReplyData, so the two indexes agree.
				mOnShowItemClick.onCommentClick(ShowView.this.position, mReplyData.get(position).getReview_id(), mReplyData.get(position).getSender());
			}
		}
	};

	private RigidListView.OnItemLongClickListener mOnItemLongClickListener = new RigidListView.OnItemLongClickListener() {

		@Override
		public void onItemLongClick(View v, ListAdapter adpater, int position) {
			if (mOnShowItemClick != null) {
				// The listener receives the entry position, the reply row, and that reply's id and
				// sender id.
				mOnShowItemClick.onDeleteReplyLongClick(ShowView.this.position, position, mReplyData.get(position).getReview_id(), mReplyData.get(position).getSender_id());
			}
		}
	};

	public void setData(Feed data){
		author.setText(data.getCreator());
		time.setText(Utils.getSimpleTime(data.getCreate_time()));
		// With no title, the title row is hidden and collect depends only on user type. With a
		// title, getStyle must not be null, since equals is called on it.
		if (TextUtils.isEmpty(data.getTitle())) {
			titlelayout.setVisibility(View.GONE);
			if (AppConfig.phoneType == Constant.TYPE_TEACHER) {
				layoutcollectlayout.setVisibility(View.GONE);
			} else {
				layoutcollectlayout.setVisibility(View.VISIBLE);
			}
		} else {
			titlelayout.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			title.setText(data.getTitle());
			// System messages show the title icon and hide collect for parents. For teachers,
			// collect keeps the hidden state set in init.
			if (data.getStyle().equals("sys_message")) {
				iv.setVisibility(View.VISIBLE);
				if (AppConfig.phoneType == Constant.TYPE_PARENTS) {
					layoutcollectlayout.setVisibility(View.GONE);
				}
			} else {
				iv.setVisibility(View.GONE);
				if (AppConfig.phoneType == Constant.TYPE_TEACHER) {
					layoutcollectlayout.setVisibility(View.GONE);
				} else {
					layoutcollectlayout.setVisibility(View.VISIBLE);
				}
			}
		}
		// The pattern covers the codes f000 to f099 and f100 to f107. Content is hidden when the
		// resulting text is empty.
		SpannableString spannableString = ExpressionUtil.getExpressionString(mContext, data.getContent(), "f0[0-9]{2}|f10[0-7]");
		if (TextUtils.isEmpty(spannableString.toString())) {
			content.setVisibility(View.GONE);
		}else {
			content.setVisibility(View.VISIBLE);
			content.setText(spannableString);
		}
		ArrayList<String> paths = new ArrayList<String>();
		String[] urls;
		if (!TextUtils.isEmpty(data.getPic_urls())) {
			// Pictures take priority over video: the comma list gives one grid path per URL, and
			// the video path is cleared.
			urls = data.getPic_urls().split(",");
			if (urls.length > 0) {
				for (int i = 0; i < urls.length; i++) {
					paths.add(urls[i]);
				}
			}
			images.setVideoPath("");
		}else if (!TextUtils.isEmpty(data.getVideo_urls())) {
			// video entry: thumbnail before ':', video key after it
			urls = data.getVideo_urls().split(":");
			if (urls.length > 0) {
				paths.add(urls[0]);
			}
			// The video entry must split into at least two parts, or urls[1] throws. Only the
			// thumbnail goes into the grid, and the second part becomes the video path through
			// CommonParams.getVideoString.
			images.setVideoPath(CommonParams.getVideoString(urls[1]));
		}
		images.setAdapter(paths);
		images.setNeedDownload(true);
		countgood.setText(String.valueOf(data.getNum_of_like()));
		int replycount = data.getNum_of_reply();
		countcomment.setText(String.valueOf(replycount));
		if (data.getmReplys() != null) {
			mReplyData = data.getmReplys();
			ArrayList<ReplyData> reps;
			// When there are more replies than REPLY_MAX_SIZE, the adapter gets a new list of only
			// the first REPLY_MAX_SIZE, while mReplyData keeps all of them for the click handlers.
			// A null reply list leaves the adapter and mReplyData as they were.
			if (mReplyData.size() > Constant.REPLY_MAX_SIZE) {
				reps = new ArrayList<ReplyData>();
				for (int i = 0; i < Constant.REPLY_MAX_SIZE; i++) {
					reps.add(mReplyData.get(i));
				}
			}else {
				reps = mReplyData;
			}
			replys.setAdapter(new ReplyAdapter(mContext, reps));
		}
		int width = (int) mContext.getResources().getDimension(R.dimen.baby_icon);
		// The avatar is requested square, baby_icon in both width and height, using the creator's
		// id.
		ImageLoader.getInstance().displayImage(CommonParams.getResizeAvatarString(width, width, data.getCreator_id()), head, ImageUtils.optionHead);
		if (replycount > 0) {
			topreply.setVisibility(View.VISIBLE);
		}else {
			topreply.setVisibility(View.GONE);
		}
		// The underlined more link depends on num_of_reply, not on the size of the reply list
		// above. It appears only when that count exceeds REPLY_MAX_SIZE.
		if (replycount > Constant.REPLY_MAX_SIZE) {
			replymore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			replymore.setVisibility(View.VISIBLE);
			replymore.setOnClickListener(mOnClickListener);
		}else {
			replymore.setVisibility(View.GONE);
		}
		int userId = DataManager.getInstance().getUser().getAccount_id();
		// Delete appears only on entries whose creator id matches the current user's account id.
		if (userId == data.getCreator_id()) {
			delete.setVisibility(View.VISIBLE);
		}else {
			delete.setVisibility(View.GONE);
		}
		if (data.isIslike()) {
			good.setImageResource(R.drawable.icon_praised);
		}else {
			good.setImageResource(R.drawable.icon_praise);
		}
		if (data.isIscollete()) {
			collect.setImageResource(R.drawable.icon_collected);
		}else {
			collect.setImageResource(R.drawable.icon_collect);
		}
		int like = data.getNum_of_like();
		if (like == 0) {
			praiselayout.setVisibility(View.GONE);
		}else {
			praiselayout.setVisibility(View.VISIBLE);
			String name;
			StringBuilder builder = new StringBuilder();
			ArrayList<Account> list = DataManager.getInstance().getAllAccount();
			String who_like = data.getWho_like();
			if (!TextUtils.isEmpty(who_like)) {
				int max = like;
				if (like > max) {
					praiselayout.setOnClickListener(mOnClickListener);
				}else {
					praiselayout.setOnClickListener(null);
				}
				// who_like must hold at least num_of_like comma-separated integers, because entry
				// i is parsed for each i below that count. An id with no matching account adds no
				// name. For example, a like count of 2 with who_like "5,9", where those ids are
				// named A and B, gives "A、B", and "5,9,14" gives "A、B...".
				String[] likes = who_like.split(",");
				for (int i = 0; i < max; i++) {
					int id = Integer.valueOf(likes[i]);
					int index = -1;
					for (int j = 0; j < list.size(); j++) {
						if (list.get(j).getId() == id) {
							index = j;
							break;
						}
					}
					if (index != -1) {
						builder.append(list.get(index).getName());
						if (i != max - 1) {
							builder.append("、");
						}
					}
				}
				if (likes.length > max) {
					builder.append("...");
				}
				name = builder.toString();
				// If no id matched an account, the praise row is hidden rather than shown empty.
				if (!TextUtils.isEmpty(name)) {
					praisetext.setText(name);
				}else {
					praiselayout.setVisibility(View.GONE);
				}
			}else {
				praiselayout.setVisibility(View.GONE);
			}
		}

		String sub = data.getSub_name();
		String active = data.getActive_name();
		// An active name takes priority over the sub name, and with neither one the label row is
		// hidden.
		if (TextUtils.isEmpty(active)) {
			if (TextUtils.isEmpty(sub)) {
				subLayout.setVisibility(View.GONE);
			}else {
				subLayout.setVisibility(View.VISIBLE);
				subNameText.setText(sub);
			}
		}else {
			subLayout.setVisibility(View.VISIBLE);
			subNameText.setText(active);
		}
	}

	/**
	 * Each clickable child maps to one listener callback by view id, and nothing is sent when no
	 * listener is set. The more link and the praise row both call onMoreClick. The comment button
	 * passes -1 and an empty sender in place of a reply's id and sender.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_babyshow_delete:
				if (mOnShowItemClick != null) {
					mOnShowItemClick.onDeleteClick(position);
				}
				break;
			case R.id.item_babyshow_reply_more:
			case R.id.item_babyshow_layout_praise_layout:
				if (mOnShowItemClick != null) {
					mOnShowItemClick.onMoreClick(position);
				}
				break;
			case R.id.item_babyshow_layout_comment:
				if (mOnShowItemClick != null) {
					mOnShowItemClick.onCommentClick(position, -1, "");
				}
				break;
			case R.id.item_babyshow_layout_collect:
				if (mOnShowItemClick != null) {
					mOnShowItemClick.onCollectClick(position);
				}
				break;
			case R.id.item_babyshow_layout_praise:
				if (mOnShowItemClick != null) {
					mOnShowItemClick.onGoodClik(position);
				}
				break;
			case R.id.layout_sub_label:
				Log.v("ShowView", "layout_sub_label");
				if (mOnShowItemClick != null) {
					mOnShowItemClick.onLabelClick(position);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Holds the full reply list from the last setData that had a non-null list, and reply row
	 * positions index into it.
	 */
	private ArrayList<ReplyData> mReplyData;

	/**
	 * Set only through setTag, so it stays 0 until an Integer tag arrives.
	 */
	private int position;

	/**
	 * A tag that is not an Integer leaves position unchanged, but it is still stored by the
	 * superclass, so getTag works as usual.
	 */
	@Override
	public void setTag(Object tag) {
		if (tag instanceof Integer) {
			position = (Integer) tag;
		}
		super.setTag(tag);
	}

	public void setOnShowItemClick(BabyShowListener onShowItemClick){
		mOnShowItemClick = onShowItemClick;
	}
}
