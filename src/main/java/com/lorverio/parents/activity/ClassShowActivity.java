/*
 * Shows the class feed list held in DataManager's show data and lets the user like, comment on,
 * collect, delete and open its items. On start it fills the list from the local store through
 * ReadDataThread and mHandler, falling back to a network refresh when that store is empty.
 * Pull-to-refresh and load-more send GET requests, and item actions send POST requests. Each
 * request carries its own request id, and onResultOk matches that id to update the shared list,
 * redraw the adapter and write changes to DataDB. Click handlers save the target in fields
 * (position, replyPos, reviewId, feeddata, receiver), and the response handling reads those fields
 * back later, so they must keep their values until the matching response arrives.
 */
package com.lorverio.parents.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.ClassShowAdapter;
import com.lorverio.parents.common.BabyShowListener;
import com.lorverio.parents.common.T;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.database.DataDB;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Feed;
import com.lorverio.parents.model.ReplyData;
import com.lorverio.parents.thread.ReadDataThread;
import com.lorverio.parents.view.InputMessageView;
import com.lorverio.parents.view.InputMessageView.OnSendListener;
import com.lorverio.parents.view.PullToRefreshListView;
import com.lorverio.parents.view.PullToRefreshListView.OnLoadMoreListener;
import com.lorverio.parents.view.PullToRefreshListView.OnRefreshListener;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝宝秀页面
 * */
public class ClassShowActivity extends BaseActivity {

	private PullToRefreshListView mListView;
	private ClassShowAdapter mAdapter;

	// 评论
	private InputMessageView mInputView;

	/**
	 * These ids are passed with each HTTP call and checked in onResultOk; request_detail and
	 * request_collect also serve as startActivityForResult codes checked in onActivityResult.
	 */
	final private int request_id_classshow_refresh = 5000;
	final private int request_id_classshow_load = 5001;
	final private int request_id_archive = 5002;
	final private int request_id_reply = 5003;
	final private int request_id_good = 5004;
	final private int request_id_delete = 5005;
	final private int request_id_delete_reply = 5006;
	final private int request_detail = 5006;
	final private int request_collect = 5007;

	/**
	 * Passed as the second and third arguments of every getClassShow3 request made here.
	 */
	private String subId;
	private String activeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_show);
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_class_show);
		mTitleView.setTitle(R.string.menu_babyshow);
		mTitleView.setBackButton(mBackListener);

		mProgress = findViewById(R.id.progress_class_show);
		mInputView = (InputMessageView) findViewById(R.id.inputview_class_show);
		mInputView.setOnSendListener(mOnSendListener);

		mListView = (PullToRefreshListView) findViewById(R.id.listview_class_show);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		mAdapter = new ClassShowAdapter(this, mListener);
		mListView.setAdapter(mAdapter);

		// When the in-memory list is empty, cached feeds of type 3 are read on a background thread
		// and delivered to mHandler. Otherwise the current list is shown, and a network refresh
		// runs only when AppConfig.notiShow is set; clearing the flag afterwards makes that
		// refresh happen once.
		if (DataManager.getInstance().getShowData().size() == 0) {
			mProgress.setVisibility(View.VISIBLE);
			ReadDataThread thread = new ReadDataThread(getContentResolver(), 3, mHandler);
			thread.start();
		} else {
			if (AppConfig.notiShow) {
				mListView.startResfresh();
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getClassShow3("", subId, activeId),
						request_id_classshow_refresh, mReceiver);
				AppConfig.notiShow = false;
			}
		}
	}

	/**
	 * Receives the ArrayList<Feed> read from the local store in msg.obj. An empty result starts a
	 * network refresh with the progress view still showing. A non-empty result becomes the shown
	 * list straight away, with the same one-time notiShow refresh as in onCreate.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			@SuppressWarnings("unchecked")
			ArrayList<Feed> mData = (ArrayList<Feed>) msg.obj;
			if (mData.size() == 0) {
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getClassShow3("", subId, activeId),
						request_id_classshow_refresh, mReceiver);
			} else {
				mProgress.setVisibility(View.GONE);
				DataManager.getInstance().setShowData(mData);
				mAdapter.notifyDataSetChanged();
				if (AppConfig.notiShow) {
					mListView.startResfresh();
					ConnectionHelper.obtainInstance().httpGet(
							CommonParams.getClassShow3("", subId, activeId),
							request_id_classshow_refresh, mReceiver);
					AppConfig.notiShow = false;
				}
			}
		}
	};

	/**
	 * An empty first argument asks for the newest page, and the response replaces the whole list.
	 */
	private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {
		@Override
		public void onRefresh() {
			ConnectionHelper.obtainInstance().httpGet(
					CommonParams.getClassShow3("", subId, activeId),
					request_id_classshow_refresh, mReceiver);
		}
	};

	/**
	 * The id of the last loaded feed is the paging cursor; for example, a last feed with id 812
	 * sends "812". The list must be non-empty here, or get(size - 1) throws.
	 */
	private OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			ArrayList<Feed> mData = DataManager.getInstance().getShowData();
			int id = mData.get(mData.size() - 1).getId();
			ConnectionHelper.obtainInstance().httpGet(
					CommonParams.getClassShow3(String.valueOf(id), subId,
							activeId), request_id_classshow_load, mReceiver);
		}
	};

	private BabyShowListener mListener = new BabyShowListener() {

		@Override
		public void onGoodClik(int pos) {
			Feed data = DataManager.getInstance().getShowData().get(pos);
			// An item already liked only gets a toast and sends no request.
			if (data.isIslike()) {
				T.showShort(getBaseContext(), R.string.has_liked);
			} else {
				int id = data.getId();
				List<NameValuePair> mList = new ArrayList<NameValuePair>();
				mList.add(new BasicNameValuePair("show_id", String.valueOf(id)));
				ConnectionHelper.obtainInstance().httpPost(
						CommonParams.postClassShowLike(), request_id_good,
						mList, HTTP.UTF_8, mReceiver);
				// The feed is updated locally before the server answers, and the success case only
				// redraws. The count goes up by one and the user id is appended to the
				// comma-separated who_like string. For example, count 2 with "7,9" and user 15
				// becomes count 3 with "7,9,15".
				mProgress.setVisibility(View.VISIBLE);
				data.setIslike(true);
				// 修改赞数目和赞内容
				int count = data.getNum_of_like();
				data.setNum_of_like(count + 1);
				StringBuilder builder = new StringBuilder(data.getWho_like());
				// The separator is skipped when the count was 0, which relies on who_like being
				// empty whenever nobody has liked the feed yet.
				if (count > 0)
					builder.append(",");
				builder.append(String.valueOf(DataManager.getInstance()
						.getUserId()));
				data.setWho_like(builder.toString());
			}
		}

		@Override
		public void onCommentClick(int pos, int parentId, String msg) {
			mInputView.setVisibility(View.VISIBLE);
			Utils.showKeyBoard(getBaseContext(), mInputView.getEditTextView());
			ArrayList<Feed> mDataList = DataManager.getInstance()
					.getShowData();
			int id = mDataList.get(pos).getId();
			// 去除评论自己的内容
			if (msg.equals(DataManager.getInstance().getUser().getName())) {
				msg = "";
			}
			String text = "";
			if (!TextUtils.isEmpty(msg)) {
				text = getResources().getString(R.string.review) + msg + "：";
			}
			// The feed id and parentId travel through the input view and return in onSend.
			// position and receiver are kept for building the reply entry when the response
			// arrives.
			mInputView.setIds(id, parentId, text);
			position = pos;
			receiver = msg;

		}

		@Override
		public void onCollectClick(int pos) {
			feeddata = DataManager.getInstance().getShowData().get(pos);
			// An already collected item asks for confirmation first, and collectClick then posts
			// to the archive endpoint without content.
			if (feeddata.isIscollete()) {
				collectdialog = com.lorverio.parents.common.Dialog.showAlertDialog(
						ClassShowActivity.this,
						"",
						(getResources()
								.getString(R.string.sure_uncollect)),
						(getResources().getString(R.string.sure)),
						collectClick);
			} else {
				String picurl = feeddata.getPic_urls();
				String videourl = feeddata.getVideo_urls();
				String content = feeddata.getContent();
				// A text-only feed is archived directly with its content. A feed with pictures or
				// video opens ClassShowCollectActivity, with is_video true whenever a video URL
				// exists. On RESULT_OK, onActivityResult marks the saved feeddata as collected.
				if (TextUtils.isEmpty(picurl) && TextUtils.isEmpty(videourl)) {
					int id = feeddata.getId();
					List<NameValuePair> mList = new ArrayList<NameValuePair>();
					mList.add(new BasicNameValuePair("show_id", String
							.valueOf(id)));
					mList.add(new BasicNameValuePair("content", content));
					ConnectionHelper.obtainInstance().httpPost(
							CommonParams.postClassShowArchive(),
							request_id_archive, mList, HTTP.UTF_8, mReceiver);
					mProgress.setVisibility(View.VISIBLE);
					feeddata.setIscollete(true);
				} else {
					boolean isVideo = false;
					if (!TextUtils.isEmpty(videourl)) {
						isVideo = true;
					}
					Intent intent = new Intent(ClassShowActivity.this,
							ClassShowCollectActivity.class);
					intent .putExtra("feed", feeddata);
					intent.putExtra("is_video", isVideo);
					startActivityForResult(intent,
							request_collect);
				}
			}
		}

		@Override
		public void onMoreClick(int pos) {
			Intent intent = new Intent(ClassShowActivity.this,
					ClassShowDetailActivity.class);
			// The detail screen receives only the list position, so it has to read the same
			// DataManager list. On RESULT_OK, this screen just redraws.
			intent.putExtra("position", pos);
			startActivityForResult(intent, request_detail);
		}

		@Override
		public void onDeleteClick(int pos) {
			// Kept for sureClick and for the delete response, which both index the list with it.
			position = pos;
			dialog = com.lorverio.parents.common.Dialog.showAlertDialog(
					ClassShowActivity.this,
					"",
					(getResources().getString(R.string.sure_delete)),
					(getResources().getString(R.string.sure)),
					sureClick);
		}

		@Override
		public void onDeleteReplyLongClick(int pos, int replypos, int reviewid,
				int senderid) {
			int id = DataManager.getInstance().getUser().getAccount_id();// 自己的id
			// Long clicks on replies sent by other accounts are ignored, so only the user's own
			// replies can be deleted.
			if (id == senderid) {
				position = pos;
				replyPos = replypos;
				reviewId = reviewid;
				deletereplydialog = com.lorverio.parents.common.Dialog.showAlertDialog(
						ClassShowActivity.this,
						"",
						(getResources().getString(R.string.sure_delete_reply)),
						(getResources().getString(R.string.sure)),
						deletereplyClick);
			}
		}

		@Override
		public void onLabelClick(int pos) {
			Feed data = DataManager.getInstance().getShowData().get(pos);
			int subId = data.getSub_id();
			int activeId = data.getActive_id();
			Intent intent = new Intent(ClassShowActivity.this, ClassShowLabelActivity.class);
			// The activity label wins over the subject label. When both ids are 0, the label
			// screen starts with no extras.
			if(activeId != 0){
				intent.putExtra("act_id", activeId);
				intent.putExtra("name", data.getActive_name());
			}else if(subId != 0){
				intent.putExtra("sub_id", subId);
				intent.putExtra("name", data.getSub_name());
			}
			startActivity(intent);
		}

	};

	private Dialog deletereplydialog;
	private int replyPos;// 被删除回复在feed中的position
	private int reviewId;// 被删除回复的id
	/**
	 * Sends only reviewId. Removing the reply from memory and the DB waits for the response, which
	 * uses position and replyPos.
	 */
	private View.OnClickListener deletereplyClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("review_id", String
					.valueOf(reviewId)));
			ConnectionHelper.obtainInstance().httpPost(
					CommonParams.postReviewDelete(), request_id_delete_reply,
					mList, HTTP.UTF_8, mReceiver);
			deletereplydialog.dismiss();
		}
	};

	Feed feeddata;
	private Dialog collectdialog;
	private View.OnClickListener collectClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("show_id", String
					.valueOf(feeddata.getId())));
			ConnectionHelper.obtainInstance().httpPost(
					CommonParams.postClassShowArchive(), request_id_archive,
					mList, HTTP.UTF_8, mReceiver);
			mProgress.setVisibility(View.VISIBLE);
			collectdialog.dismiss();
			// The collected flag is cleared locally before the server answers.
			feeddata.setIscollete(false);
		}
	};

	private Dialog dialog;
	private View.OnClickListener sureClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ArrayList<Feed> mDataList = DataManager.getInstance()
					.getShowData();
			// position was stored by onDeleteClick when the dialog opened.
			int id = mDataList.get(position).getId();

			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("show_id", String.valueOf(id)));

			ConnectionHelper.obtainInstance().httpPost(
					CommonParams.postClassShowDelete(), request_id_delete,
					mList, HTTP.UTF_8, mReceiver);
			mProgress.setVisibility(View.VISIBLE);
			dialog.dismiss();

		}
	};

	/**
	 * This field is shared by the comment, delete and delete-reply flows, and the last click to
	 * set it wins. Response handling indexes the list with it, so it must still point at the same
	 * feed when the response arrives.
	 */
	int position;
	private String receiver;

	private OnSendListener mOnSendListener = new OnSendListener() {

		@Override
		public void onSend(String msg, int feedId, int parentId) {
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("feed_id", String.valueOf(feedId)));
			mList.add(new BasicNameValuePair("content", msg));
			// A parentId of -1 marks a top-level comment, and in that case parent_id is left out
			// of the request.
			if (parentId != -1)
				mList.add(new BasicNameValuePair("parent_id", String
						.valueOf(parentId)));

			ConnectionHelper.obtainInstance().httpPost(
					CommonParams.postReviewCreate(), request_id_reply, mList,
					HTTP.UTF_8, mReceiver);
			mProgress.setVisibility(View.VISIBLE);

			Utils.hideKeyBoard(getBaseContext(), mInputView.getEditTextView());
			mInputView.setVisibility(View.GONE);
			mInputView.showKeyboard();
		}
	};

	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		// The refresh and load indicators are stopped before parsing, so they end even when the
		// JSON handling throws.
		if (reqId == request_id_classshow_refresh) {
			mListView.onRefreshComplete();
		} else if (reqId == request_id_classshow_load) {
			mListView.onLoadMoreComplete(true);
		}
		try {
			switch (reqId) {
			case request_id_classshow_load:
				// A loaded page is added without clearing the list, whereas a refresh clears the
				// list first and then stores the new page.
				DataManager.getInstance().setShowData(object.getJSONArray("data"));
				mAdapter.notifyDataSetChanged();
				break;

			case request_id_classshow_refresh:
				DataManager.getInstance().clearShowData();
				DataManager.getInstance().setShowData(object.getJSONArray("data"));
				mAdapter.notifyDataSetChanged();
				break;

			case request_id_good:
				mAdapter.notifyDataSetChanged();
				break;

			case request_id_archive:
				T.showShort(getBaseContext(), object.getString("message")
						.toString());
				mAdapter.notifyDataSetChanged();
				// Raises AppConfig.notiGrow after a successful archive, as onActivityResult does
				// after a collect.
				AppConfig.notiGrow = true;
				break;

			case request_id_reply:
				T.showShort(getBaseContext(), object.getString("message")
						.toString());
				ArrayList<Feed> mDataList = DataManager.getInstance()
						.getShowData();
				Feed feed = mDataList.get(position);
				ArrayList<ReplyData> mReply = feed.getmReplys();
				// The new reply is built from data.review in the response. The sender name comes
				// from the local user and the receiver from the name saved in onCommentClick. It
				// is inserted at index 0 so it shows first, then saved to DataDB, and the feed's
				// reply count goes up by one.
				JSONObject review = object.optJSONObject("data").optJSONObject(
						"review");
				ReplyData r = new ReplyData();
				r.setReview_id(review.optInt("review_id"));
				r.setContent(review.optString("content"));
				r.setSender(DataManager.getInstance().getUser().getName());
				r.setSender_id(review.optInt("sender_id"));
				r.setReceiver(receiver);
				r.setTime(review.optString("created_at"));
				r.setFeed_id(feed.getId());
				mReply.add(0, r);
				DataDB.saveReplyData(getContentResolver(), r);
				
				// 动态评论数有对应增加
				int replynum = feed.getNum_of_reply();
				feed.setNum_of_reply(replynum + 1);
				mAdapter.notifyDataSetChanged();
				break;

			case request_id_delete:
				T.showShort(getBaseContext(), object.getString("message")
						.toString());
				Feed data = DataManager.getInstance().getShowData().get(position);
				// The cached copy is deleted by type 3 and feed id before the in-memory entry is
				// removed, because the id is read from that entry.
				DataDB.deleteFeedData(getContentResolver(), 3, data.getId());
				DataManager.getInstance().getShowData().remove(position);
				mAdapter.notifyDataSetChanged();
				break;

			case request_id_delete_reply:
				ArrayList<ReplyData> mReplys = DataManager.getInstance()
						.getShowData().get(position).getmReplys();
				// The reply count is decremented, and the DB row is deleted using the feed and
				// review ids of the entry before that entry is removed from the list.
				int replycount = DataManager.getInstance().getShowData().get(position).getNum_of_reply();
				DataManager.getInstance().getShowData().get(position).setNum_of_reply(replycount - 1);
				DataDB.deleteReplyData(getContentResolver(),
						mReplys.get(replyPos).getFeed_id(), mReplys.get(
								replyPos).getReview_id());
				mReplys.remove(replyPos);
				mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// After every refresh response, the cached type 3 feeds are replaced with the current
		// list. This step sits after the try block, so it runs even when parsing threw.
		if(reqId == request_id_classshow_refresh) {
			DataDB.deleteFeedData(getContentResolver(), 3);
			DataDB.saveFeedData(getContentResolver(), DataManager.getInstance()
					.getShowData());
		}
		
	}

	@Override
	public void onResultError(int reqId) {
		super.onResultError(reqId);
		// Errors only stop the list indicators. Local changes made before the request, such as
		// like or collect flags, are left as they are.
		if (reqId == request_id_classshow_refresh) {
			mListView.onRefreshComplete();
		} else if (reqId == request_id_classshow_load) {
			mListView.onLoadMoreComplete(true);
		}
	}

	@Override
	public void onBackPressed() {
		// While the comment input is open, back closes it and hides the keyboard instead of
		// leaving the screen.
		if (mInputView.getVisibility() == View.VISIBLE) {
			mInputView.setVisibility(View.GONE);
			Utils.hideKeyBoard(getBaseContext(), mInputView.getEditTextView());
		} else {
			super.onBackPressed();
		}
	}

	private OnClickListener mBackListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK counts. A detail result just redraws, while a collect result marks
		// feeddata as collected and raises notiGrow.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == request_detail) {
			mAdapter.notifyDataSetChanged();
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == request_collect) {
			feeddata.setIscollete(true);
			mAdapter.notifyDataSetChanged();
			AppConfig.notiGrow = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
