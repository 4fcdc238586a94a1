/*
 * Shows one class-show post with its replies and lets the user like, collect, reply to, or delete
 * the post and delete their own replies. It has two entry paths. With a "position" extra, it takes
 * the Feed from DataManager's show list and builds the header and list at once. With only
 * "feed_id", it requests the detail, and parseDetail builds the same views when the answer
 * arrives. Every request goes through ConnectionHelper with a distinct request id, and
 * onResultOk/onResultError dispatch on that id. needrefresh records local changes so that leaving
 * the screen returns RESULT_OK.
 */
package com.lorverio.parents.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.ReplyAdapter;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.ExpressionUtil;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.common.T;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.database.DataDB;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Account;
import com.lorverio.parents.model.Feed;
import com.lorverio.parents.model.ReplyData;
import com.lorverio.parents.view.InputMessageView;
import com.lorverio.parents.view.NineGridView;
import com.lorverio.parents.view.PullToRefreshListView;
import com.lorverio.parents.view.RigidListView;
import com.lorverio.parents.view.TitleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 班级秀——详情
public class ClassShowDetailActivity extends BaseActivity {

	/**
	 * Its first rows are headers, so reply positions start at 2 (see the item listeners).
	 */
	private PullToRefreshListView mListView;
	private ReplyAdapter mAdapter;
	private ArrayList<ReplyData> mDatas;
	/**
	 * Each request id tells onResultOk which server answer it is handling; the values only need to
	 * differ from one another.
	 */
	private final int request_id_classshow_refresh = 5000;
	private final int request_id_classshow_load = 5001;
	private final int request_id_archive = 5002;
	private final int request_id_reply = 5003;
	private final int request_id_good = 5004;
	private final int request_id_classshow_detail = 5005;
	private final int request_id_delete_reply = 5006;

	private InputMessageView mInputView;
	/**
	 * Index into mDatas chosen on long click, read again when the delete-reply answer arrives, to
	 * remove that row.
	 */
	private int deletePos;
	/**
	 * String form of the post id, used as the feed_id parameter of every review request.
	 */
	private String feedid;
	/**
	 * Sender name of the reply being answered; set on item click and cleared after sending.
	 */
	private String receiver;
	private View headerview;
	/**
	 * Set by any local change (reply, like, collect, reply delete) so onBackPressed reports
	 * RESULT_OK to the caller.
	 */
	private boolean needrefresh = false;
	private Dialog collectdialog;
	private Dialog deletereplydialog;
	private Dialog dialog;
	private final int request_id_delete = 5007;
	/**
	 * review_id of the reply picked for deletion; sent by deletereplyClick.
	 */
	private int reviewId;

	/**
	 * Null until onCreate (position path) or parseDetail (feed_id path) assigns it; the click
	 * handlers read it directly.
	 */
	private Feed feed;

	/**
	 * Kept as fields so the click handlers and onResultOk can update the counts after the header
	 * is built.
	 */
	private TextView countgood;
	private TextView countcomment;

	private LinearLayout praiselayout;
	private TextView praisetext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_show_detail);
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_class_show_detail);
		mTitleView.setTitle(R.string.menu_babyshow);
		mTitleView.setBackButton(mBackListener);
		mListView = (PullToRefreshListView) findViewById(R.id.listview_class_show_detail);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		mInputView = (InputMessageView) findViewById(R.id.inputview_class_show_detail);
		mInputView.setOnSendListener(mOnSendListener);
		mProgress = findViewById(R.id.progress_class_show);
		// Without extras, no feed or list is set up and the screen stays empty.
		if (getIntent().getExtras() != null) {
			boolean pos = getIntent().getExtras().containsKey("position");
			if (pos) {
				int position = getIntent().getExtras().getInt("position");
				// The Feed is the same object held in DataManager's list, so like, reply and
				// collect changes made here are applied to that entry.
				feed = DataManager.getInstance().getShowData().get(position);
				feedid = String.valueOf(feed.getId());
				mDatas = feed.getmReplys();
				View head = initHeadView(feed);
				mListView.addHeaderView(head);
				mAdapter = new ReplyAdapter(this, mDatas);
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(mOnItemClickListener);
				mListView.setOnItemLongClickListener(mOnItemLongClickListener);
			} else { // 只有动态 id，需要从服务器取详情
				// A missing feed_id gives -1, which is still sent to the detail request.
				int feed_id = getIntent().getExtras().getInt("feed_id", -1);
				feedid = String.valueOf(feed_id);
				ConnectionHelper.obtainInstance().httpGet(CommonParams.getClassShowDetail(feedid), request_id_classshow_detail,
						mReceiver);
				// The input bar stays hidden until the detail is loaded and the user taps comment
				// or a reply.
				mInputView.setVisibility(View.GONE);
			}
		}
	}

	// 初始化班级秀信息
	private View initHeadView(final Feed data) {
		// Builds the post header, reusing the list-item layout; the header's own reply list,
		// "more" link and top icon are hidden because the replies appear in this activity's list.
		headerview = View.inflate(this, R.layout.item_babyshow, null);
		ImageView head = (ImageView) headerview.findViewById(R.id.item_babyshow_head);
		TextView author = (TextView) headerview.findViewById(R.id.item_babyshow_author);
		TextView time = (TextView) headerview.findViewById(R.id.item_babyshow_time);
		TextView content = (TextView) headerview.findViewById(R.id.item_babyshow_content);
		ImageView delete = (ImageView) headerview.findViewById(R.id.item_babyshow_delete);
		// Reads the field feed rather than data; both callers set the field to the same object
		// first.
		if (feed.getCreator_id() == DataManager.getInstance().getUser().getAccount_id()) {
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(mOnClickListener);
		} else {
			delete.setVisibility(View.GONE);
		}
		NineGridView images = (NineGridView) headerview.findViewById(R.id.item_babyshow_img_grid);
		ImageView good = (ImageView) headerview.findViewById(R.id.item_babyshow_good);
		ImageView collect = (ImageView) headerview.findViewById(R.id.item_babyshow_collect);
		countgood = (TextView) headerview.findViewById(R.id.item_babyshow_praise_count);
		countcomment = (TextView) headerview.findViewById(R.id.item_babyshow_comment_count);
		LinearLayout layoutgood = (LinearLayout) headerview.findViewById(R.id.item_babyshow_layout_praise);
		LinearLayout layoutcomment = (LinearLayout) headerview.findViewById(R.id.item_babyshow_layout_comment);
		LinearLayout layoutcollect = (LinearLayout) headerview.findViewById(R.id.item_babyshow_layout_collect);
		LinearLayout layoutcollectlayout = (LinearLayout) headerview.findViewById(R.id.item_babyshow_layout_collect_layout);
		TextView replymore = (TextView) headerview.findViewById(R.id.item_babyshow_reply_more);
		ImageView top = (ImageView) headerview.findViewById(R.id.item_babyshow_reply_top);
		RigidListView listview = (RigidListView) headerview.findViewById(R.id.item_babyshow_reply_list);
		listview.setVisibility(View.GONE);
		praiselayout = (LinearLayout) headerview.findViewById(R.id.item_babyshow_layout_praise_layout);
		praisetext = (TextView) headerview.findViewById(R.id.item_babyshow_layout_praise_text);
		TextView title = (TextView) headerview.findViewById(R.id.item_babyshow_title);
		ImageView iv = (ImageView) headerview.findViewById(R.id.item_babyshow_title_icon);
		LinearLayout titlelayout = (LinearLayout) headerview.findViewById(R.id.item_babyshow_title_layout);
		top.setVisibility(View.GONE);
		// Teacher builds and posts of style "sys_message" hide collecting; every other post shows
		// it.
		if (AppConfig.phoneType == Constant.TYPE_TEACHER) { // 老师端不显示收藏
			layoutcollectlayout.setVisibility(View.GONE);
		} else if (data.getStyle().equals("sys_message")) { // 系统消息不能收藏
			layoutcollectlayout.setVisibility(View.GONE);
		} else {
			layoutcollectlayout.setVisibility(View.VISIBLE);
		}
		layoutgood.setOnClickListener(mOnClickListener);
		layoutcomment.setOnClickListener(mOnClickListener);
		layoutcollect.setOnClickListener(mOnClickListener);
		author.setText(data.getCreator());
		time.setText(data.getCreate_time());
		if (TextUtils.isEmpty(data.getTitle())) {
			titlelayout.setVisibility(View.GONE);
		} else {
			titlelayout.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			title.setText(data.getTitle());
			if (data.getStyle().equals("sys_message")) {
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.GONE);
			}
		}
		// Pattern tokens such as "f012" or "f105" are handed to ExpressionUtil for replacement; if
		// the result is empty, the content view is hidden.
		SpannableString spannableString = ExpressionUtil.getExpressionString(this, data.getContent(),
				"f0[0-9]{2}|f10[0-7]");
		if (TextUtils.isEmpty(spannableString.toString())) {
			content.setVisibility(View.GONE);
		} else {
			content.setVisibility(View.VISIBLE);
			content.setText(spannableString);
		}
		// Pictures win over video. pic_urls is comma-separated and every part goes into the grid.
		// With no pictures, video_urls is split on ":": the first part goes into the grid and the
		// second builds the video path. For example, "x:y" gives paths ["x"] and the video path
		// from "y". With neither, the grid gets an empty list.
		ArrayList<String> paths = new ArrayList<String>();
		if (!TextUtils.isEmpty(data.getPic_urls())) {
			String[] urls = data.getPic_urls().split(",");
			if (urls.length > 0) {
				for (int i = 0; i < urls.length; i++)
					paths.add(urls[i]);
			}
			images.setVideoPath("");
		} else if (!TextUtils.isEmpty(data.getVideo_urls())) {
			String[] urls = data.getVideo_urls().split(":");
			if (urls.length > 0) {
				paths.add(urls[0]);
			}
			images.setVideoPath(CommonParams.getVideoString(urls[1]));
		}
		images.setAdapter(paths);
		countgood.setText(String.valueOf(data.getNum_of_like()));
		countcomment.setText(String.valueOf(data.getNum_of_reply()));
		int width = (int) getResources().getDimension(R.dimen.baby_icon);
		ImageLoader.getInstance().displayImage(CommonParams.getResizeAvatarString(width, width, data.getCreator_id()),
				head, ImageUtils.optionHead);
		replymore.setVisibility(View.GONE);
		if (data.isIslike()) {
			good.setImageResource(R.drawable.icon_praised);
		} else {
			good.setImageResource(R.drawable.icon_praise);
		}
		if (data.isIscollete()) {
			collect.setImageResource(R.drawable.icon_collected);
		} else {
			collect.setImageResource(R.drawable.icon_collect);
		}
		// Builds the list of liker names by matching ids from who_like against DataManager's
		// accounts.
		int like = data.getNum_of_like();
		if (like == 0) {
			praiselayout.setVisibility(View.GONE);
		} else {
			praiselayout.setVisibility(View.VISIBLE);
			StringBuilder name = new StringBuilder();
			ArrayList<Account> list = DataManager.getInstance().getAllAccount();
			String who_like = data.getWho_like();
			if (!TextUtils.isEmpty(who_like)) {
				String[] likes = who_like.split(",");
				// The loop runs up to num_of_like or the number of ids in who_like, whichever is
				// smaller. Ids without a matching account are skipped. Example: like = 2 and
				// who_like = "7,9,12" shows the names for ids 7 and 9, then "...".
				for (int i = 0; i < like && i < likes.length; i++) {
					// A non-numeric entry in who_like throws NumberFormatException here.
					int id = Integer.valueOf(likes[i]);
					int index = -1;
					for (int j = 0; j < list.size(); j++) {
						Account ac = list.get(j);
						int acId = ac.getId();
						if (acId == id) {
							index = j;
							break;
						}
					}
					if (index != -1) {
						name.append(list.get(index).getName());
						// The separator "、" is added after every name except the one at index like
						// - 1. For like = 2 and ids 7 and 9 both found, the result is "A、B". An id
						// with no account adds neither a name nor a separator.
						if (i != like - 1)
							name.append("、");
					}
				}

				if (likes.length > like)
					name.append("...");
				String n = name.toString();
				// If none of the ids matched an account, the praise row is hidden rather than
				// shown empty.
				if (!TextUtils.isEmpty(n))
					praisetext.setText(n);
				else
					praiselayout.setVisibility(View.GONE);
			} else {
				praiselayout.setVisibility(View.GONE);
			}
		}
		// 添加子标题
		RelativeLayout subLayout = (RelativeLayout) headerview.findViewById(R.id.layout_sub);
		View subView = headerview.findViewById(R.id.layout_sub_label);
		TextView subNameText = (TextView) subView.findViewById(R.id.label_center);
		String sub = data.getSub_name();
		String active = data.getActive_name();
		if (!TextUtils.isEmpty(active)) {
			subLayout.setVisibility(View.VISIBLE);
			subNameText.setText(active);
		} else {
			if (!TextUtils.isEmpty(sub)) {
				subLayout.setVisibility(View.VISIBLE);
				subNameText.setText(sub);
			} else {
				subLayout.setVisibility(View.GONE);
			}
		}
		return headerview;
	}

	private InputMessageView.OnSendListener mOnSendListener = new InputMessageView.OnSendListener() {

		@Override
		public void onSend(String msg, int feedId, int parentId) {
			ReplyData r = new ReplyData();
			r.setContent(msg);
			r.setSender(DataManager.getInstance().getUser().getName());
			r.setSender_id(DataManager.getInstance().getUser().getAccount_id());
			r.setReceiver(receiver);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			String dateString = formatter.format(System.currentTimeMillis());
			r.setTime(dateString);
			// The new reply is shown at once at the top of the list; its review_id is filled in
			// when the server answers.
			mDatas.add(0, r);
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("feed_id", feedid));
			mList.add(new BasicNameValuePair("content", msg));
			if (parentId != -1)
				mList.add(new BasicNameValuePair("parent_id", String.valueOf(parentId)));
			ConnectionHelper.obtainInstance().httpPost(CommonParams.postReviewCreate(), request_id_reply, mList, "UTF-8",
					mReceiver);
			Utils.hideKeyBoard(getBaseContext(), mInputView.getEditTextView());
			receiver = "";
			// The reply count goes up locally; onResultOk does not change it again for this
			// request.
			feed.setNum_of_reply(feed.getNum_of_reply() + 1);
			// Finds the same TextView held in the countcomment field.
			TextView countcomment = (TextView) headerview.findViewById(R.id.item_babyshow_comment_count);
			countcomment.setText(String.valueOf(feed.getNum_of_reply()));
			needrefresh = true;
			mInputView.setVisibility(View.GONE);
			mInputView.showKeyboard();
		}

	};
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int pos = position - 2;
			if (pos >= 0) {
				mInputView.setVisibility(View.VISIBLE);
				Utils.showKeyBoard(getBaseContext(), mInputView.getEditTextView());
				int feedId = feed.getId();
				int parentId = mDatas.get(pos).getReview_id();
				// The hint reads as the review label plus the sender's name, and the reply will be
				// sent with this reply's review_id as parent.
				mInputView.setIds(feedId, parentId, getResources().getString(R.string.review) + mDatas.get(position - 2).getSender() + "：");
				receiver = mDatas.get(position - 2).getSender();
			}
		}

	};
	private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			deletePos = position - 2;
			if (deletePos >= 0) {
				ReplyData data = mDatas.get(deletePos);
				int senderId = data.getSender_id();
				if (senderId == DataManager.getInstance().getUser().getAccount_id()) {
					reviewId = data.getReview_id();
					deletereplydialog = com.lorverio.parents.common.Dialog.showAlertDialog(ClassShowDetailActivity.this, "",
							getResources().getString(R.string.sure_delete_reply), getResources().getString(R.string.sure),
							deletereplyClick);
				}
			}
			return true;
		}

	};

	private View.OnClickListener deletereplyClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("review_id", String.valueOf(reviewId)));
			ConnectionHelper.obtainInstance().httpPost(CommonParams.postReviewDelete(), request_id_delete_reply, mList, "UTF-8",
					mReceiver);
			deletereplydialog.dismiss();
		}

	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_babyshow_delete:
				dialog = com.lorverio.parents.common.Dialog.showAlertDialog(ClassShowDetailActivity.this, "",
						getResources().getString(R.string.sure_delete), getResources().getString(R.string.sure), sureClick);
				break;
			case R.id.item_babyshow_layout_praise: // 点赞
				// A post can be liked once; feed.isIslike is set when liking here or, in
				// parseDetail, when the user's id is in who_like.
				if (feed.isIslike()) { // 已经点过赞了
					T.showShort(getBaseContext(), R.string.has_liked);
				} else {
					List<NameValuePair> mList = new ArrayList<NameValuePair>();
					mList.add(new BasicNameValuePair("show_id", String.valueOf(feed.getId())));
					ConnectionHelper.obtainInstance().httpPost(CommonParams.postClassShowLike(), request_id_good, mList, "UTF-8",
							mReceiver);
					// Like count, who_like, icon and names update right after the request is sent,
					// without waiting for the answer. For example, count 2 becomes 3, and "A、B"
					// becomes "A、B、<own name>".
					int count = feed.getNum_of_like();
					feed.setNum_of_like(count + 1);
					feed.setIslike(true);
					String like = feed.getWho_like();
					StringBuilder builderlike = new StringBuilder(like);
					if (!TextUtils.isEmpty(like))
						builderlike.append(",");
					builderlike.append(DataManager.getInstance().getUserId());
					feed.setWho_like(builderlike.toString());
					ImageView ivlike = (ImageView) v.findViewById(R.id.item_babyshow_good);
					ivlike.setImageResource(R.drawable.icon_praised);
					String praise = praisetext.getText().toString();
					StringBuilder builderpraise = new StringBuilder(praise);
					if (!TextUtils.isEmpty(praise))
						builderpraise.append("、");
					builderpraise.append(DataManager.getInstance().getUser().getName());
					praisetext.setText(builderpraise.toString());
					praiselayout.setVisibility(View.VISIBLE);
					countgood.setText(String.valueOf(feed.getNum_of_like()));
					needrefresh = true;
				}
				break;
			case R.id.item_babyshow_layout_comment:
				mInputView.setVisibility(View.VISIBLE);
				// -1 as parent id makes the next send a top-level reply with no receiver hint.
				mInputView.setIds(feed.getId(), -1, "");
				Utils.showKeyBoard(getBaseContext(), mInputView.getEditTextView());
				break;
			case R.id.item_babyshow_layout_collect: // 收藏
				// 已经收藏了
				if (feed.isIscollete()) {
					collectdialog = com.lorverio.parents.common.Dialog.showAlertDialog(ClassShowDetailActivity.this, "",
							getResources().getString(R.string.sure_uncollect), getResources().getString(R.string.sure), collectClick);
				} else {
					String picurl = feed.getPic_urls();
					String videourl = feed.getVideo_urls();
					String content = feed.getContent();
					// Text-only posts are archived directly with their content. Posts with
					// pictures or video go to ClassShowCollectActivity, and onActivityResult marks
					// them collected when it returns RESULT_OK.
					if (TextUtils.isEmpty(picurl) && TextUtils.isEmpty(videourl)) { // 纯文本
						int id = feed.getId();
						List<NameValuePair> mListc = new ArrayList<NameValuePair>();
						mListc.add(new BasicNameValuePair("show_id", String.valueOf(id)));
						mListc.add(new BasicNameValuePair("content", content));
						ConnectionHelper.obtainInstance().httpPost(CommonParams.postClassShowArchive(), request_id_archive, mListc,
								"UTF-8", mReceiver);
						mProgress.setVisibility(View.VISIBLE);
						feed.setIscollete(true);
					} else {
						boolean isVideo = false;
						if (!TextUtils.isEmpty(videourl))
							isVideo = true;
						Intent intent = new Intent(ClassShowDetailActivity.this, ClassShowCollectActivity.class);
						intent.putExtra("feed", feed);
						intent.putExtra("is_video", isVideo);
						startActivityForResult(intent, request_collect);
					}
				}
				// Runs after every branch above, before any server answer or dialog choice.
				ImageView ivcollect = (ImageView) v.findViewById(R.id.item_babyshow_collect);
				ivcollect.setImageResource(R.drawable.icon_collected);
				needrefresh = true;
				break;
			default:
				break;
			}
		}

	};

	private View.OnClickListener sureClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = feed.getId();
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("show_id", String.valueOf(id)));
			ConnectionHelper.obtainInstance().httpPost(CommonParams.postClassShowDelete(), request_id_delete, mList, "UTF-8",
					mReceiver);
			mProgress.setVisibility(View.VISIBLE);
			dialog.dismiss();
		}

	};

	private View.OnClickListener collectClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("show_id", String.valueOf(feed.getId())));
			ConnectionHelper.obtainInstance().httpPost(CommonParams.postClassShowArchive(), request_id_archive, mList, "UTF-8",
					mReceiver);
			mProgress.setVisibility(View.VISIBLE);
			collectdialog.dismiss();
			feed.setIscollete(false);
		}

	};

	private PullToRefreshListView.OnRefreshListener mOnRefreshListener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			ConnectionHelper.obtainInstance().httpGet(CommonParams.getReview(feedid, ""), request_id_classshow_refresh, mReceiver);
		}

	};

	private PullToRefreshListView.OnLoadMoreListener mOnLoadMoreListener = new PullToRefreshListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			int id = mDatas.get(mDatas.size() - 1).getReview_id();
			ConnectionHelper.obtainInstance().httpGet(CommonParams.getReview(feedid, String.valueOf(id)),
					request_id_classshow_load, mReceiver);
		}

	};

	private View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}

	};

	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		// The refresh and load indicators are stopped before the switch, so they end even if
		// parsing throws JSONException.
		JSONArray array = null;
		if (reqId == request_id_classshow_refresh) {
			mListView.onRefreshComplete();
		} else if (request_id_classshow_load == reqId) {
			mListView.onLoadMoreComplete(true);
		}
		switch (reqId) {
		case request_id_classshow_refresh:
			try {
				array = object.getJSONArray("data");
				parseReply(array, request_id_classshow_refresh);
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case request_id_classshow_load:
			try {
				array = object.getJSONArray("data");
				parseReply(array, request_id_classshow_load);
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case request_id_archive:
			try {
				T.showShort(getBaseContext(), object.getString("message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case request_id_reply:
			try {
				T.showShort(getBaseContext(), object.getString("message"));
				// Fills in the review_id of the reply that onSend put at index 0, so it can later
				// be answered or deleted. This relies on that reply still being first.
				mDatas.get(0).setReview_id(object.optJSONObject("data").optJSONObject("review").optInt("review_id"));
				mAdapter.notifyDataSetChanged();
				receiver = "";
				mInputView.getEditTextView().setHint("");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case request_id_good:
			try {
				T.showShort(getBaseContext(), object.getString("message"));
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case request_id_classshow_detail:
			parseDetail(object.optJSONObject("data"));
			break;
		case request_id_delete_reply:
			// The local database row is deleted before mDatas.remove, because its review_id is
			// read from mDatas.get(deletePos).
			int replycount = feed.getNum_of_reply();
			feed.setNum_of_reply(replycount - 1);
			DataDB.deleteReplyData(getContentResolver(), feed.getId(), mDatas.get(deletePos)
					.getReview_id());
			countcomment.setText(String.valueOf(feed.getNum_of_reply()));
			mDatas.remove(deletePos);
			mAdapter.notifyDataSetChanged();
			needrefresh = true;
			break;
		case request_id_delete:
			try {
				T.showShort(getBaseContext(), object.getString("message"));
				// The post is removed from the local database and from DataManager's list only
				// when the screen was opened by position. The feed_id path has no list entry to
				// remove.
				if (getIntent().getExtras() != null) {
					boolean isPos = getIntent().getExtras().containsKey("position");
					if (isPos) {
						int pos = getIntent().getExtras().getInt("position");
						DataDB.deleteFeedData(getContentResolver(), 3, feed.getId());
						DataManager.getInstance().getShowData().remove(pos);
					}
				}
				setResult(RESULT_OK);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResultError(int reqId) {
		super.onResultError(reqId);
		if (reqId == request_id_classshow_refresh) {
			mListView.onRefreshComplete();
		} else if (reqId == request_id_classshow_load) {
			mListView.onLoadMoreComplete(true);
		}
	}

	@Override
	public void onResultErrorCode(int reqId) {
		// Hides the input bar before the base class handles the error code.
		mInputView.setVisibility(View.GONE);
		super.onResultErrorCode(reqId);
	}

	private void parseDetail(JSONObject json) {
		// Builds a new Feed from the detail JSON. optString and optInt give "" and 0 for missing
		// keys.
		feed = new Feed();
		feed.setId(json.optInt("feed_id"));
		feed.setContent(json.optString("content"));
		feed.setPic_urls(json.optString("pic_urls"));
		feed.setNum_of_like(json.optInt("num_of_like"));
		feed.setNum_of_reply(json.optInt("num_of_reply"));
		feed.setCreate_time(json.optString("created_at"));
		feed.setCreator(json.optString("creator"));
		feed.setCreator_id(json.optInt("creator_id"));
		feed.setStyle(json.optString("style"));
		feed.setSub_name(json.optString("subject_name"));
		feed.setActive_name(json.optString("activity_name"));
		feed.setSub_id(json.optInt("subject_id"));
		feed.setActive_id(json.optInt("activity_id"));

		// The post counts as liked when the account id appears in who_like. For example, "3,15"
		// with account 15 sets islike.
		String like = json.optString("who_like");
		if (!TextUtils.isEmpty(like)) {
			String[] likes = like.split(",");
			for (int j = 0; j < likes.length; j++) {
				String l = likes[j];
				if (l.equals(String.valueOf(DataManager.getInstance().getUser().getAccount_id())))
					feed.setIslike(true);
			}
		}
		feed.setWho_like(like);
		// Collected state compares against the student id, not the account id.
		String collect = json.optString("who_archived");
		if (!TextUtils.isEmpty(collect)) {
			String[] collects = collect.split(",");
			for (int j = 0; j < collects.length; j++) {
				String c = collects[j];
				if (c.equals(String.valueOf(DataManager.getInstance().getUser().getStudent_id())))
					feed.setIscollete(true);
			}
		}
		feed.setWho_archived(collect);
		// A review entry that fails getJSONObject is skipped and the loop goes on.
		JSONArray jarray = json.optJSONArray("reviews");
		mDatas = new ArrayList<ReplyData>();
		if (jarray != null && jarray.length() > 0) {
			for (int j = 0; j < jarray.length(); j++) {
				JSONObject obj;
				try {
					obj = jarray.getJSONObject(j);
					ReplyData reply = new ReplyData();
					reply.setFeed_id(obj.optInt("feed_id"));
					reply.setReview_id(obj.optInt("review_id"));
					reply.setReceiver(obj.optString("receiver"));
					reply.setContent(obj.optString("content"));
					reply.setSender_id(obj.optInt("sender_id"));
					reply.setSender(obj.optString("sender"));
					reply.setTime(obj.optString("created_at"));
					mDatas.add(reply);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		feed.setmReplys(mDatas);
		// Then the same header, adapter and listener setup as the position path in onCreate.
		View head = initHeadView(feed);
		mListView.addHeaderView(head);
		mAdapter = new ReplyAdapter(this, mDatas);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setOnItemLongClickListener(mOnItemLongClickListener);
	}

	private void parseReply(JSONArray array, int req) {
		// Refresh replaces the list and load-more appends. For example, 20 loaded replies plus a
		// page of 10 gives 30, while a refresh returning 10 leaves 10.
		if (req == request_id_classshow_refresh) {
			mDatas.clear();
		}
		if (array != null && array.length() > 0) {
			for (int j = 0; j < array.length(); j++) {
				JSONObject obj;
				try {
					obj = array.getJSONObject(j);
					ReplyData reply = new ReplyData();
					reply.setFeed_id(obj.optInt("feed_id"));
					reply.setReview_id(obj.optInt("review_id"));
					reply.setContent(obj.optString("content"));
					reply.setSender_id(obj.optInt("sender_id"));
					reply.setSender(obj.optString("sender"));
					reply.setReceiver(obj.optString("receiver"));
					reply.setTime(obj.optString("created_at"));
					mDatas.add(reply);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Request code for ClassShowCollectActivity. It has the same value as request_id_delete, but
	 * the two are matched in different callbacks (onActivityResult and onResultOk).
	 */
	private final int request_collect = 5007;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the collect screen marks the post collected and sets
		// AppConfig.notiGrow.
		if (resultCode == RESULT_OK) {
			if (requestCode == request_collect) {
				feed.setIscollete(true);
				mAdapter.notifyDataSetChanged();
				AppConfig.notiGrow = true;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes the input bar and keyboard; the next one leaves, with
		// RESULT_OK if anything changed.
		if (mInputView.getVisibility() == View.VISIBLE) {
			mInputView.setVisibility(View.GONE);
			Utils.hideKeyBoard(getBaseContext(), mInputView.getEditTextView());
		} else {
			if (needrefresh)
				setResult(RESULT_OK);
			super.onBackPressed();
		}
	}
}
