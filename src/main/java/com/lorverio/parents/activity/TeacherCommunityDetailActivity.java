/*
 * Shows one teacher-community post with its pictures, like and favorite state and its replies, and
 * lets the user like, favorite, reply to or delete the post, or delete their own replies. onCreate
 * reads the intent extras and sends the detail GET. Every server response comes back through
 * onResultOk, keyed by one of the request id constants, which hands off to initContentShow,
 * replyRefresh or an inline handler. Like and favorite state is kept in TextViews holding "true"
 * or "false". New counts are written into DataManager's cached post lists so the list screens
 * match. mReplyData, myReplyAdapter and replyList are first set up in initContentShow, so the
 * reply actions depend on the detail response having arrived.
 */
package com.lorverio.parents.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.ReplyAdapter;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.http.PostFileBody;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Post;
import com.lorverio.parents.model.ReplyData;
import com.lorverio.parents.view.InputMessageView;
import com.lorverio.parents.view.NineGridView;
import com.lorverio.parents.view.RigidListView;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 师生圈子详情
 */
public class TeacherCommunityDetailActivity extends BaseActivity {

	/**
	 * Holds "true" or "false" from the intent; it decides whether the type extra is read and which
	 * cached lists replyRefresh updates. It must be non-null, because equals is called on it
	 * directly.
	 */
	private String isInTeacherCommunity;
	/**
	 * Only set when isInTeacherCommunity is "true"; otherwise it stays 0 and replyRefresh does not
	 * read it.
	 */
	private int type;
	/**
	 * When "true", initContentShow opens the reply input and keyboard as soon as the post is
	 * shown.
	 */
	private String showInputText;
	/**
	 * Starts as the intent's id and is then replaced by the server's post_id in initContentShow;
	 * every request and cache update reads this field at the time it runs.
	 */
	private int post_id;

	private TitleView mTitleView;
	private InputMessageView mInputView;

	private ArrayList<ReplyData> mReplyData;
	private ReplyAdapter myReplyAdapter;

	private RelativeLayout reply_more_layout;

	private RigidListView replyList;

	/**
	 * Each request passes one of these ids with the shared mReceiver, and onResultOk switches on
	 * the id to tell the responses apart.
	 */
	private final int request_id_teacher_community_detail_get = 1;
	private final int request_id_teacher_community_reply = 2;
	private final int request_id_teacher_community_praise = 3;
	private final int request_id_teacher_community_collect = 4;
	private final int request_id_teacher_community_delete = 5;
	private final int request_id_teacher_community_reply_get_more = 6;
	private final int request_id_teacher_community_reply_delete = 7;

	/**
	 * replyPos and reviewId are stored on a long-press of one of the user's own replies. The
	 * delete request and its result read them later, so the list must not shift in between.
	 */
	private int replyPos;
	private int reviewId;
	/**
	 * Sender name of the last reply tapped; replyRefresh attaches it as the receiver of the next
	 * created reply when the response carries receiver_id.
	 */
	private String m_receiver;
	private Dialog deletereplydialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_teacher_community_detail);

		Intent intent = getIntent();
		isInTeacherCommunity = intent
				.getStringExtra("key_teacher_community_detail_in_tc");
		if (isInTeacherCommunity.equals("true")) {
			type = Integer.parseInt(intent
					.getStringExtra("key_teacher_community_detail_type"));
		}
		// Integer.parseInt throws NumberFormatException if the id extra is missing or not numeric.
		post_id = Integer.parseInt(intent
				.getStringExtra("key_teacher_community_detail_id"));
		showInputText = intent
				.getStringExtra("key_teacher_community_detail_show_inputtext");

		mTitleView = (TitleView) findViewById(R.id.titleview_teacher_community_detail);

		mTitleView.setTitle(R.string.teacher_community_detail);
		mTitleView.setBackButton(mBackListener);

		mProgress = findViewById(R.id.progress_teacher_community_detail);
		// The spinner is shown while the first detail request is pending; each later action shows
		// it again before its request.
		mProgress.setVisibility(View.VISIBLE);

		mInputView = (InputMessageView) findViewById(R.id.inputview_teacher_community_detail);
		mInputView.setOnSendListener(mOnSendListener);

		// This is the only request sent on creation; the page is filled once onResultOk receives
		// request_id_teacher_community_detail_get.
		ConnectionHelper.obtainInstance().httpGet(
				CommonParams.getTeacherCommunityDetail(String.valueOf(post_id)),
				request_id_teacher_community_detail_get, mReceiver);
	}

	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		// One JSONException handler covers the whole switch, so a missing key ends that case
		// partway, and updates made before it stay applied.
		try {
			switch (reqId) {
			case request_id_teacher_community_detail_get:
				initContentShow(object.getJSONObject("data"));
				break;
			case request_id_teacher_community_reply:
				replyRefresh(object.getJSONObject("data"));
				break;
			case request_id_teacher_community_praise:
				// The server returns only the new like count; the liked state is flipped locally.
				// Example: checked text "true" and the server returns 4, so the text becomes
				// "false", the icon is icon_praise and both caches get 4 with false.
				JSONObject result = object.getJSONObject("data");

				TextView numTxt = (TextView) findViewById(R.id.item_teacher_community_praise_count);
				numTxt.setText(String.valueOf(result.getInt("num_of_like")));

				ImageView view = (ImageView) findViewById(R.id.item_teacher_community_good);
				TextView checkTxt = (TextView) findViewById(R.id.item_teacher_community_praise_checked);

				if (checkTxt.getText().equals("true")) {
					checkTxt.setText("false");
					view.setImageResource(R.drawable.icon_praise);

					// Both the teacher-community and my-community caches get the same count and
					// flag, so either list shows the change.
					DataManager.getInstance().changeTeacherCommunityPraiseData(
							post_id, result.getInt("num_of_like"), false);
					DataManager.getInstance().changeMyCommunityPraiseData(
							post_id, result.getInt("num_of_like"), false);
				} else {
					checkTxt.setText("true");
					view.setImageResource(R.drawable.icon_praised);

					DataManager.getInstance().changeTeacherCommunityPraiseData(
							post_id, result.getInt("num_of_like"), true);
					DataManager.getInstance().changeMyCommunityPraiseData(
							post_id, result.getInt("num_of_like"), true);
				}
				break;

			case request_id_teacher_community_collect:
				// Works like the praise case, using num_of_favorite and the collect icons: the
				// local checked text decides the new state and the server supplies only the count.
				JSONObject collectResult = object.getJSONObject("data");

				ImageView collectView = (ImageView) findViewById(R.id.item_teacher_community_collect);
				TextView collectCheckedTxt = (TextView) findViewById(R.id.item_teacher_community_collect_checked);

				if (collectCheckedTxt.getText().equals("true")) {
					collectCheckedTxt.setText("false");
					collectView.setImageResource(R.drawable.icon_collect);

					DataManager.getInstance()
							.changeTeacherCommunityCollectData(post_id,
									collectResult.getInt("num_of_favorite"),
									false);
					DataManager.getInstance().changeMyCommunityCollectData(
							post_id, collectResult.getInt("num_of_favorite"),
							false);
				} else {
					collectCheckedTxt.setText("true");
					collectView.setImageResource(R.drawable.icon_collected);

					DataManager.getInstance()
							.changeTeacherCommunityCollectData(post_id,
									collectResult.getInt("num_of_favorite"),
									true);
					DataManager.getInstance().changeMyCommunityCollectData(
							post_id, collectResult.getInt("num_of_favorite"),
							true);
				}

				break;

			case request_id_teacher_community_delete:

				// Result code 1 with the post id lets the calling screen remove this post from its
				// list.
				Intent i = new Intent();
				i.putExtra("post_id", post_id);
				setResult(1, i);

				finish();

				break;

			case request_id_teacher_community_reply_get_more:

				// Each entry of the data array is appended after the replies already loaded, so
				// older pages follow newer ones. receiver and post_reply_id are optional, while
				// any other missing key ends the loop at that entry.
				JSONArray jsArr = object.getJSONArray("data");
				for (int i1 = 0; i1 < jsArr.length(); i1++) {
					JSONObject jsObj = (JSONObject) jsArr.get(i1);

					ReplyData rData = new ReplyData();

					rData.setContent(jsObj.getString("content"));

					rData.setFeed_id(jsObj.getInt("post_id"));

					try {
						rData.setReceiver(jsObj.getString("receiver"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {
						rData.setReview_id(jsObj.getInt("post_reply_id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					rData.setSender(jsObj.getString("sender"));

					rData.setSender_id(jsObj.getInt("sender_id"));

					rData.setTime(jsObj.getString("created_at"));

					mReplyData.add(rData);
				}

				// The "more" row is not hidden here, so it stays visible after every page.
				myReplyAdapter.notifyDataSetChanged();

				break;

			case request_id_teacher_community_reply_delete: {

				// Removes by the position saved on long-press, not by searching for reviewId.
				mReplyData.remove(replyPos);
				myReplyAdapter.notifyDataSetChanged();

				TextView commentTxt = (TextView) findViewById(R.id.item_teacher_community_comment_count);
				String s = commentTxt.getText().toString();

				// The new count comes from the count shown on screen rather than from the server.
				// Example: "3" becomes "2".
				int count = Integer.valueOf(s);
				commentTxt.setText(String.valueOf(count - 1));

				// A shown count of 1 means the last reply was just removed, so the reply header is
				// hidden; replyList stays visible but empty.
				if (count == 1) {
					ImageView reply_top = (ImageView) findViewById(R.id.item_teacher_community_reply_top);
					reply_top.setVisibility(View.GONE);
				}

				break;
			}
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 回复刷新
	 * 
	 * @param json
	 */
	private void replyRefresh(JSONObject json) {

		// Guards against a reply result arriving when no list exists yet; initContentShow normally
		// creates it.
		if (mReplyData == null) {
			mReplyData = new ArrayList<ReplyData>();
		}

		try {
			// optInt yields 0 when the key is missing; this server total replaces the shown count.
			int rNum = json.optInt("num_of_reply");
			TextView commentTxt = (TextView) findViewById(R.id.item_teacher_community_comment_count);
			commentTxt.setText(String.valueOf(rNum));

			JSONObject jsObj = json.getJSONObject("reply");

			ReplyData rData = new ReplyData();
			rData.setContent(jsObj.getString("content"));

			rData.setFeed_id(post_id);

			try {
				// Only the presence of receiver_id is checked; the name stored is m_receiver from
				// the last reply tapped. If the key is missing the exception is logged and the
				// receiver is left unset.
				jsObj.getInt("receiver_id");
				rData.setReceiver(m_receiver);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				rData.setReview_id(jsObj.getInt("post_reply_id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The sender name is the local user's nickname, not a value from the response.
			rData.setSender(DataManager.getInstance().getUser().getNickname());

			rData.setSender_id(jsObj.getInt("sender_id"));

			rData.setTime(jsObj.getString("created_at"));

			// New replies go to the front, unlike load-more, which appends.
			mReplyData.add(0, rData);

			// Each cached list is scanned for this post_id, the first match gets the server's
			// reply total, and the scan stops there.
			ArrayList<Post> listData;
			// Coming from the teacher community, only the current type's list and the "all" list
			// are updated. Otherwise the type is unknown, so "all" and each of the four category
			// lists are scanned.
			if (isInTeacherCommunity.equals("true")) {
				listData = DataManager.getInstance().getTeacherCommunityData(
						type);
				for (int i = 0; i < listData.size(); i++) {
					Post lData = listData.get(i);
					if (lData.getPost_id() == post_id) {
						lData.setNum_of_reply(rNum);
						break;
					}
				}

				ArrayList<Post> listDataAll = DataManager.getInstance()
						.getTeacherCommunityData(TeacherCommunityActivity.all);
				for (int i = 0; i < listDataAll.size(); i++) {
					Post lData = listDataAll.get(i);
					if (lData.getPost_id() == post_id) {
						lData.setNum_of_reply(rNum);
						break;
					}
				}
			} else {
				listData = DataManager.getInstance().getTeacherCommunityData(
						TeacherCommunityActivity.all);
				for (int i = 0; i < listData.size(); i++) {
					Post lData = listData.get(i);
					if (lData.getPost_id() == post_id) {
						lData.setNum_of_reply(rNum);
						break;
					}
				}

				listData = DataManager.getInstance().getTeacherCommunityData(
						TeacherCommunityActivity.huan_jing_chuang_she);
				for (int i = 0; i < listData.size(); i++) {
					Post lData = listData.get(i);
					if (lData.getPost_id() == post_id) {
						lData.setNum_of_reply(rNum);
						break;
					}
				}

				listData = DataManager.getInstance().getTeacherCommunityData(
						TeacherCommunityActivity.huo_dong_she_ji);
				for (int i = 0; i < listData.size(); i++) {
					Post lData = listData.get(i);
					if (lData.getPost_id() == post_id) {
						lData.setNum_of_reply(rNum);
						break;
					}
				}

				listData = DataManager.getInstance().getTeacherCommunityData(
						TeacherCommunityActivity.jiao_wan_ju);
				for (int i = 0; i < listData.size(); i++) {
					Post lData = listData.get(i);
					if (lData.getPost_id() == post_id) {
						lData.setNum_of_reply(rNum);
						break;
					}
				}

				listData = DataManager.getInstance().getTeacherCommunityData(
						TeacherCommunityActivity.other);
				for (int i = 0; i < listData.size(); i++) {
					Post lData = listData.get(i);
					if (lData.getPost_id() == post_id) {
						lData.setNum_of_reply(rNum);
						break;
					}
				}

			}

			// The my-community comment, favorite and publish lists are updated in both branches.
			listData = DataManager.getInstance().getMyCommunityData(
					MyCommunityActivity.comment);
			for (int i = 0; i < listData.size(); i++) {
				Post lData = listData.get(i);
				if (lData.getPost_id() == post_id) {
					lData.setNum_of_reply(rNum);
					break;
				}
			}

			listData = DataManager.getInstance().getMyCommunityData(
					MyCommunityActivity.favorite);
			for (int i = 0; i < listData.size(); i++) {
				Post lData = listData.get(i);
				if (lData.getPost_id() == post_id) {
					lData.setNum_of_reply(rNum);
					break;
				}
			}

			listData = DataManager.getInstance().getMyCommunityData(
					MyCommunityActivity.publish);
			for (int i = 0; i < listData.size(); i++) {
				Post lData = listData.get(i);
				if (lData.getPost_id() == post_id) {
					lData.setNum_of_reply(rNum);
					break;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A size above 1 means an adapter already exists. Size 1 means this is the first reply, so
		// the header and list that initContentShow hid are shown and a new adapter is attached.
		if (mReplyData.size() > 1) {
			myReplyAdapter.notifyDataSetChanged();
		} else {
			ImageView reply_top = (ImageView) findViewById(R.id.item_teacher_community_reply_top);
			reply_top.setVisibility(View.VISIBLE);
			replyList.setVisibility(View.VISIBLE);

			myReplyAdapter = new ReplyAdapter(TeacherCommunityDetailActivity.this,
					mReplyData);
			replyList.setAdapter(myReplyAdapter);
		}
	}

	/**
	 * 显示内容
	 * 
	 * @param json
	 */
	private void initContentShow(JSONObject json) {
		// The delete button is added only when the logged-in account created the post.
		int userId = DataManager.getInstance().getUser().getAccount_id();

		if (userId == json.optInt("creator_id")) {
			mTitleView.setRightButton(
					getResources().getString(R.string.delete), 0,
					mDeleteListener);
		}

		// The listeners below read this field when clicked, so they use the server's id.
		post_id = json.optInt("post_id");

		// 赞
		LinearLayout praiseLayout = (LinearLayout) findViewById(R.id.item_teacher_community_layout_praise);
		// The request carries only post_id; whether this likes or unlikes is read from the checked
		// text when the response arrives.
		praiseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				List<NameValuePair> mList = new ArrayList<NameValuePair>();
				mList.add(new BasicNameValuePair("post_id", String
						.valueOf(post_id)));

				// An empty file list sends a form post with no attachments.
				List<PostFileBody> mapFiles = new ArrayList<PostFileBody>();
				ConnectionHelper.obtainInstance().httpPost(
						CommonParams.postTeacherCommunityPraise(),
						request_id_teacher_community_praise, mList, mapFiles,
						mReceiver);

				mProgress.setVisibility(View.VISIBLE);

			}
		});

		// 收藏
		LinearLayout collectLayout = (LinearLayout) findViewById(R.id.item_teacher_community_layout_collect);
		collectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				List<NameValuePair> mList = new ArrayList<NameValuePair>();
				mList.add(new BasicNameValuePair("post_id", String
						.valueOf(post_id)));

				List<PostFileBody> mapFiles = new ArrayList<PostFileBody>();
				ConnectionHelper.obtainInstance().httpPost(
						CommonParams.postTeacherCommunityCollect(),
						request_id_teacher_community_collect, mList, mapFiles,
						mReceiver);

				mProgress.setVisibility(View.VISIBLE);
			}
		});

		// 回复
		LinearLayout commentLayout = (LinearLayout) findViewById(R.id.item_teacher_community_layout_comment);
		commentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mInputView.setVisibility(View.VISIBLE);
				Utils.showKeyBoard(getBaseContext(), mInputView.getEditTextView());
				// Parent id 0 and an empty hint mark a top-level reply; onSend then leaves out
				// parent_id.
				mInputView.setIds(post_id, 0, "");
			}
		});

		LinearLayout contentView = (LinearLayout) findViewById(R.id.item_teacher_community_detail);
		contentView.setVisibility(View.VISIBLE);

		// Opens the input at once when the caller asked for it, with the same target as the
		// comment button.
		if (showInputText.equals("true")) {
			mInputView.setVisibility(View.VISIBLE);
			Utils.showKeyBoard(getBaseContext(), mInputView.getEditTextView());
			mInputView.setIds(json.optInt("post_id"), 0, "");
		}

		TextView titleTxt = (TextView) findViewById(R.id.item_teacher_community_title);
		titleTxt.setText(json.optString("title"));

		TextView contentTxt = (TextView) findViewById(R.id.item_teacher_community_content);
		contentTxt.setText(json.optString("content"));

		// optString returns "" when the key is missing, which leaves the grid untouched. Example:
		// "a.jpg,b.jpg" gives two paths.
		String pic_urls = json.optString("pic_urls");
		if (!pic_urls.equals("")) {
			ArrayList<String> paths = new ArrayList<String>();

			String[] urls = pic_urls.split(",");
			for (int i = 0; i < urls.length; i++) {
				paths.add(urls[i]);
			}

			NineGridView gridview = (NineGridView) findViewById(R.id.item_teacher_community_img_grid);
			gridview.setAdapter(paths);
		}

		// Only non-anonymous posts (is_anon 0) show the creator; otherwise the author view keeps
		// its layout text.
		if (json.optInt("is_anon") == 0) {
			TextView authorTxt = (TextView) findViewById(R.id.item_teacher_community_author);
			authorTxt.setText(json.optString("creator"));
		}

		TextView timeTxt = (TextView) findViewById(R.id.item_teacher_community_time);
		timeTxt.setText(Utils.getSimpleTime(json.optString("created_at")));

		TextView praiseTxt = (TextView) findViewById(R.id.item_teacher_community_praise_count);
		praiseTxt.setText(String.valueOf(json.optInt("num_of_like")));

		// who_like is a comma-separated list of account ids, and each entry must parse as an int.
		// Example: "7,12" with account 12 marks the post as liked.
		if (json.optInt("num_of_like") > 0) {
			String who_like = json.optString("who_like");

			String[] arr = who_like.split(",");

			for (int i = 0; i < arr.length; i++) {
				if (DataManager.getInstance().getUser().getAccount_id() == Integer
						.parseInt(arr[i])) {
					TextView praiseCheckedTxt = (TextView) findViewById(R.id.item_teacher_community_praise_checked);
					praiseCheckedTxt.setText("true");

					ImageView pview = (ImageView) findViewById(R.id.item_teacher_community_good);
					pview.setImageResource(R.drawable.icon_praised);
					break;
				}
			}
		}

		TextView commentTxt = (TextView) findViewById(R.id.item_teacher_community_comment_count);
		commentTxt.setText(String.valueOf(json.optInt("num_of_reply")));

		// Favorite state is found the same way, from the who_favored id list.
		if (json.optInt("num_of_favorite") > 0) {
			String who_favored = json.optString("who_favored");

			String[] arr = who_favored.split(",");

			for (int i = 0; i < arr.length; i++) {
				if (DataManager.getInstance().getUser().getAccount_id() == Integer
						.parseInt(arr[i])) {
					TextView favoredCheckedTxt = (TextView) findViewById(R.id.item_teacher_community_collect_checked);
					favoredCheckedTxt.setText("true");

					ImageView fview = (ImageView) findViewById(R.id.item_teacher_community_collect);
					fview.setImageResource(R.drawable.icon_collected);
					break;
				}
			}
		}

		// Listeners are attached even when there are no replies, so the same list can take replies
		// added later.
		replyList = (RigidListView) findViewById(R.id.item_teacher_community_reply_list);
		replyList.setOnItemClickListener(mOnItemClickListener);
		replyList.setOnItemLongClickListener(mOnItemLongClickListener);

		// The replies array may hold fewer entries than num_of_reply; the rest are fetched through
		// the "more" row.
		if (json.optInt("num_of_reply") > 0) {
			mReplyData = new ArrayList<ReplyData>();

			try {
				JSONArray jsArr = json.getJSONArray("replies");
				for (int i = 0; i < jsArr.length(); i++) {
					JSONObject jsObj = (JSONObject) jsArr.get(i);

					ReplyData rData = new ReplyData();

					rData.setContent(jsObj.getString("content"));

					rData.setFeed_id(jsObj.getInt("post_id"));

					// A missing receiver or post_reply_id is logged and skipped, and that reply
					// keeps its default for the field.
					try {
						rData.setReceiver(jsObj.getString("receiver"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {
						rData.setReview_id(jsObj.getInt("post_reply_id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					rData.setSender(jsObj.getString("sender"));

					rData.setSender_id(jsObj.getInt("sender_id"));

					rData.setTime(jsObj.getString("created_at"));

					mReplyData.add(rData);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			myReplyAdapter = new ReplyAdapter(TeacherCommunityDetailActivity.this,
					mReplyData);
			replyList.setAdapter(myReplyAdapter);

		} else {
			ImageView reply_top = (ImageView) findViewById(R.id.item_teacher_community_reply_top);
			reply_top.setVisibility(View.GONE);

			replyList.setVisibility(View.GONE);
		}

		// The row is shown only when the server total exceeds the loaded count. Example:
		// num_of_reply 25 with 10 replies loaded shows it.
		reply_more_layout = (RelativeLayout) findViewById(R.id.item_teacher_community_reply_more_layout);
		reply_more_layout.setVisibility(View.GONE);
		// Makes sure the list exists so the size check, replyRefresh and load-more can use it.
		if (mReplyData == null) {
			mReplyData = new ArrayList<ReplyData>();
		}
		if (json.optInt("num_of_reply") > mReplyData.size()) {
			reply_more_layout.setVisibility(View.VISIBLE);
		}

		reply_more_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The paging cursor is the review id of the last loaded reply, so the list must
				// hold at least one item when this is clicked.
				ConnectionHelper.obtainInstance().httpGet(CommonParams
						.getMoreTeacherCommunityReply(
								String.valueOf(mReplyData.get(
										mReplyData.size() - 1).getReview_id()),
								String.valueOf(post_id)),
						request_id_teacher_community_reply_get_more, mReceiver);
				mProgress.setVisibility(View.VISIBLE);
			}
		});

		ScrollView sView = (ScrollView) findViewById(R.id.scrollview_teacher_community_detail);
		// Posting the scroll lets it run after the new content is laid out; scrolling at once
		// would act on the old layout.
		sView.post(new Runnable() {
			@Override
			public void run() {
				ScrollView sView = (ScrollView) findViewById(R.id.scrollview_teacher_community_detail);

				sView.fullScroll(View.FOCUS_UP);
			}
		});

	}

	/**
	 * Asks for confirmation first; the delete request is sent only from sureClick.
	 */
	private View.OnClickListener mDeleteListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			com.lorverio.parents.common.Dialog.showAlertDialog(
					TeacherCommunityDetailActivity.this, "",
					getResources().getString(R.string.sure_delete),
					getResources().getString(R.string.sure), sureClick);
		}
	};

	/**
	 * Sends the delete; on success onResultOk returns the post id to the caller and closes this
	 * screen.
	 */
	private View.OnClickListener sureClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("post_id", String
					.valueOf(post_id)));
			ConnectionHelper.obtainInstance().httpPost(
					CommonParams.postTeacherCommunityDelete(),
					request_id_teacher_community_delete, mList, "UTF-8",
					mReceiver);

			mProgress.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Tapping a reply starts a nested reply: the parent is the tapped reply's review id, the hint
	 * names its sender, and the sender is kept in m_receiver for replyRefresh.
	 */
	private RigidListView.OnItemClickListener mOnItemClickListener = new RigidListView.OnItemClickListener() {
		@Override
		public void onItemClick(View view, ListAdapter adpater, int position) {
			ReplyData rData = mReplyData.get(position);
			m_receiver = rData.getSender();
			mInputView.setVisibility(View.VISIBLE);
			Utils.showKeyBoard(getBaseContext(), mInputView.getEditTextView());
			mInputView.setIds(
					rData.getFeed_id(),
					rData.getReview_id(),
					getResources().getString(R.string.review)
							+ rData.getSender() + "：");
		}
	};

	/**
	 * Only replies whose sender_id matches the logged-in account can be deleted; a long-press on
	 * any other reply does nothing.
	 */
	private RigidListView.OnItemLongClickListener mOnItemLongClickListener = new RigidListView.OnItemLongClickListener() {

		@Override
		public void onItemLongClick(View view, ListAdapter adpater, int position) {
			ReplyData rData = mReplyData.get(position);
			if (rData.getSender_id() == DataManager.getInstance().getUser()
					.getAccount_id()) {
				replyPos = position;
				reviewId = rData.getReview_id();

				deletereplydialog = com.lorverio.parents.common.Dialog.showAlertDialog(
						TeacherCommunityDetailActivity.this,
						"",
						getResources().getString(R.string.sure_delete_reply),
						getResources().getString(R.string.sure),
						deletereplyClick);
			}
		}
	};

	/**
	 * Sends the reply id saved at long-press; the list and count change only when the server
	 * answers with request_id_teacher_community_reply_delete.
	 */
	private View.OnClickListener deletereplyClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("reply_id", String
					.valueOf(reviewId)));
			ConnectionHelper.obtainInstance()
					.httpPost(
							CommonParams
									.postTeacherCommunityReplyDelete(),
							request_id_teacher_community_reply_delete, mList,
							"UTF-8", mReceiver);

			deletereplydialog.dismiss();
		}
	};

	/**
	 * feedId and parentId are the values passed to setIds. parent_id is sent only when parentId is
	 * positive, so 0 posts a top-level reply. The input is closed at once.
	 */
	private InputMessageView.OnSendListener mOnSendListener = new InputMessageView.OnSendListener() {
		@Override
		public void onSend(String msg, int feedId, int parentId) {
			List<NameValuePair> mList = new ArrayList<NameValuePair>();

			mList.add(new BasicNameValuePair("post_id", String.valueOf(feedId)));
			mList.add(new BasicNameValuePair("content", msg));
			if (parentId > 0) {
				mList.add(new BasicNameValuePair("parent_id", String
						.valueOf(parentId)));
			}

			ConnectionHelper.obtainInstance().httpPost(
					CommonParams.postTeacherCommunityReplyCreate(),
					request_id_teacher_community_reply, mList, "UTF-8",
					mReceiver);

			mProgress.setVisibility(View.VISIBLE);
			Utils.hideKeyBoard(getBaseContext(), mInputView.getEditTextView());
			mInputView.setVisibility(View.GONE);
		}
	};

	private View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	private View.OnClickListener mMyCommunityListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(TeacherCommunityDetailActivity.this,
					MyCommunityActivity.class));
		}
	};

	/**
	 * When the reply input is open, the first back press closes it and the keyboard; only a second
	 * press leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		if (mInputView.getVisibility() == View.VISIBLE) {
			mInputView.setVisibility(View.GONE);
			Utils.hideKeyBoard(getBaseContext(), mInputView.getEditTextView());
		} else {
			super.onBackPressed();
		}
	}
}
