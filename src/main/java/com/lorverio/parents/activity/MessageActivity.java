/*
 * Lists the user's messages from the shared DataManager cache and lets the user refresh, page,
 * clear, reply to and open them. Each network call goes through ConnectionHelper with one of four
 * request codes and the inherited receiver. onResultOk uses that code to decide how the cached
 * list changes before the adapter is notified. The cache outlives this screen: onCreate fetches
 * only when the cache is empty or a new-message flag is set, and leaving by back empties it.
 * Tapping a message routes by its type to another screen, while the reply button opens the inline
 * input, whose send posts a review.
 */
package com.lorverio.parents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.MsgAdapter;
import com.lorverio.parents.common.T;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.http.URLS;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Msg;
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

public class MessageActivity extends BaseActivity {
	private PullToRefreshListView mListView;
	private MsgAdapter mAdapter;
	private InputMessageView mInputView;

	/**
	 * Request codes that tag each call so onResultOk can tell the replies apart; they must stay
	 * distinct from one another.
	 */
	private int request_get;
	private int request_post;
	private int request_clean;
	private int request_load;

	public MessageActivity() {
		request_get = 1001;
		request_post = 1002;
		request_clean = 1003;
		request_load = 1004;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_message);
		mTitleView.setTitle(R.string.message_list);
		mTitleView.setBackButton(mBackListener);
		mTitleView.setRightButton(getResources().getString(R.string.clear), 0, mOnClearListener);
		mListView = (PullToRefreshListView) findViewById(R.id.list_message);
		mListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// An empty argument asks for the first page; the reply is handled as request_get,
				// which replaces the cache.
				ConnectionHelper.obtainInstance().httpGet(CommonParams.getMsgUrl(""), request_get, mReceiver);
			}
		});
		mListView.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// The paging key is the id of the last cached message. If that message has id 57,
				// the URL is built with "57" and the reply is handled under request_load.
				ArrayList<Msg> msgs = DataManager.getInstance().getMsgData();
				ConnectionHelper.obtainInstance().httpGet(CommonParams.getMsgUrl(String.valueOf(msgs.get(msgs.size() - 1).getId())), request_load, mReceiver);
			}
		});
		mInputView = (InputMessageView) findViewById(R.id.inputview_message);
		mInputView.setOnSendListener(mOnSendListener);
		mProgress = findViewById(R.id.progress_message);
		mAdapter = new MsgAdapter(this, mOnReviewListener);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
		// Fetches only when nothing is cached or the notification flag is set. Resetting the flag
		// means a later visit with cached data shows that data without a request.
		if (DataManager.getInstance().getMsgData().size() == 0 || AppConfig.notiMsg) {
			ConnectionHelper.obtainInstance().httpGet(CommonParams.getMsgUrl(""), request_get, mReceiver);
			mProgress.setVisibility(View.VISIBLE);
			AppConfig.notiMsg = false;
		}
	}

	private OnClickListener mBackListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			onBackPressed();
		}

	};

	private OnClickListener mOnClearListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clear request sends no form fields, and the cache is emptied only after the
			// server answers.
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			ConnectionHelper.obtainInstance().httpPost(CommonParams.postMsgCleanUrl(), request_clean, mList, HTTP.UTF_8, mReceiver);
		}
	};

	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// The list position is shifted down by one to index the cache, so a tap at position 1
			// opens message 0.
			Msg msg = DataManager.getInstance().getMsgData().get(pos - 1);
			int feed_id = msg.getFeed_id();
			String type = msg.getType();
			// Types other than the four handled here do nothing on tap. The show and message
			// branches also close this screen after starting the next one.
			if (type.equals("reply")) {
				Intent intent = new Intent(MessageActivity.this, ClassShowDetailActivity.class);
				intent.putExtra("feed_id", feed_id);
				startActivity(intent);
			} else if (type.equals("news_reminder")) {
				Intent intent = new Intent(MessageActivity.this, HomeBusDetailActivity.class);
				intent.putExtra("bus_id", feed_id);
				startActivity(intent);
			} else if (type.equals("show")) {
				AppConfig.notiGrow = true;
				Intent intent = new Intent(MessageActivity.this, GrowRecordActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			} else if (type.equals("message")) {
				String url = URLS.prefix_html + "html/message_detail/" + msg.getId() + "?_id_=" + DataManager.getInstance().getUserId();
				Intent intent = new Intent(MessageActivity.this, WebViewActivity.class);
				intent.putExtra("title", getResources().getString(R.string.detail));
				intent.putExtra("url", url);
				startActivity(intent);
				finish();
			}
		}
	};

	private OnClickListener mOnReviewListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is used directly as the cache index, without the one-step shift that the
			// item-click handler applies.
			int position = (Integer) v.getTag();
			Msg msg = DataManager.getInstance().getMsgData().get(position);
			mInputView.setVisibility(View.VISIBLE);
			Utils.showKeyBoard(getBaseContext(), mInputView.getEditTextView());
			// Stores the message's feed and reply ids in the input view, which hands them back to
			// onSend as feedId and parentId.
			mInputView.setIds(msg.getFeed_id(), msg.getReply_id(), "");
		}
	};

	private InputMessageView.OnSendListener mOnSendListener = new OnSendListener() {

		@Override
		public void onSend(String msg, int feedId, int parentId) {
			// Posts the review as the feed_id, content and parent_id fields. The input is hidden
			// right away, before the server answers.
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("feed_id", String.valueOf(feedId)));
			mList.add(new BasicNameValuePair("content", msg));
			mList.add(new BasicNameValuePair("parent_id", String.valueOf(parentId)));
			ConnectionHelper.obtainInstance().httpPost(CommonParams.postReviewCreate(), request_post, mList, HTTP.UTF_8, mReceiver);
			mProgress.setVisibility(View.VISIBLE);
			Utils.hideKeyBoard(getBaseContext(), mInputView.getEditTextView());
			mInputView.setVisibility(View.GONE);
		}
	};

	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		try {
			// A refresh empties the cache before storing the new data array, so the list shows
			// only the latest first page.
			if (reqId == request_get) {
				mListView.onRefreshComplete();
				DataManager.getInstance().clearMsgData();
				DataManager.getInstance().setMsgData(object.optJSONArray("data"));
				mAdapter.notifyDataSetChanged();
			} else if (reqId == request_post) {
				// getString throws JSONException when the reply has no message field. The catch
				// below only logs it, so for a clear the cache is then left as it was.
				T.showShort(getBaseContext(), object.getString("message"));
			} else if (reqId == request_clean) {
				T.showShort(getBaseContext(), object.getString("message"));
				DataManager.getInstance().clearMsgData();
				mAdapter.notifyDataSetChanged();
			} else if (reqId == request_load) {
				mListView.onLoadMoreComplete(true);
				DataManager.getInstance().setMsgData(object.optJSONArray("data"));
				mAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a cancel touch event to the list so that any pull or scroll gesture in progress ends
	 * before the screen goes away.
	 */
	@Override
	public void onBackPressed() {
		// 模拟触摸事件
		mListView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
		// Emptying the shared cache makes the size check in onCreate trigger a fresh fetch on the
		// next visit.
		DataManager.getInstance().clearMsgData();
		super.onBackPressed();
	}

}
