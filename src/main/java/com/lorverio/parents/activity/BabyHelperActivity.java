/*
 * Lists baby-helper posts kept in DataManager, backed by a local post table of type 2 and by the
 * server. With an empty cache, a background thread reads stored posts and hands them to mHandler
 * on the main thread. If nothing is stored, the handler fetches from the server; otherwise it
 * shows the stored posts and refreshes when AppConfig.notiHelper is set. Refresh and load-more
 * replies are told apart by request id: a refresh replaces the cache and rewrites the table, while
 * a load-more appends. Tapping a row opens the post's detail page in WebViewActivity.
 */
package com.lorverio.parents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.BabyHelperAdapter;
import com.lorverio.parents.database.DataDB;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.http.URLS;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Post;
import com.lorverio.parents.view.PullToRefreshListView;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BabyHelperActivity extends BaseActivity {
	
	private PullToRefreshListView mListView;
	private BabyHelperAdapter mAdapter;
	
	/**
	 * Request ids that let onResultOk and onResultError tell a refresh from a load-more.
	 */
	private final int request_refresh = 2001;
	private final int request_load = 2002;
	
	/**
	 * Post id last sent as a load-more offset, reset to "" on refresh. If the last post id is 340
	 * and that page adds nothing, the next load-more sees 340 again and stops instead of
	 * re-requesting.
	 */
	private String mLastOffset = "";
	
	/**
	 * Created with the no-argument constructor while the activity is built, so it runs on the main
	 * thread. ReadPostDataThread does the database read and posts its result here.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			@SuppressWarnings("unchecked")
			ArrayList<Post> mData = (ArrayList<Post>) msg.obj;
			if (mData.size() == 0) {
				// Nothing is stored locally, so the first page is fetched as a refresh, which also
				// writes it to the table.
				ConnectionHelper.obtainInstance().httpGet(CommonParams.getBabyHelper(""), request_refresh, mReceiver);
			} else {
				mProgress.setVisibility(View.GONE);
				DataManager.getInstance().setBabyHelperData(mData);
				mAdapter.notifyDataSetChanged();
				// The flag is cleared after one use, so a pending notification triggers only one
				// forced refresh.
				if (AppConfig.notiHelper) {
					mListView.startResfresh();
					ConnectionHelper.obtainInstance().httpGet(CommonParams.getBabyHelper(""), request_refresh, mReceiver);
					AppConfig.notiHelper = false;
				}
			}
		}
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The row view's tag is an Integer index into the cached post list.
			int pos = (Integer) v.getTag();
			Post data = DataManager.getInstance().getBabyHelperData().get(pos);
			
			Intent intent = new Intent(BabyHelperActivity.this, WebViewActivity.class);
			intent.putExtra("title", getResources().getString(R.string.menu_babyhelper));
			// Builds prefix_html + "html/qa_detail/" + post id + "?_id_=" + user id.
			intent.putExtra("url", new StringBuilder(String.valueOf(URLS.prefix_html)).append("html/qa_detail/")
					.append(data.getPost_id()).append("?_id_=").append(DataManager.getInstance().getUserId()).toString());
			startActivity(intent);
		}
	};
	
	private View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babyhelper);
		
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_babyhelper);
		mTitleView.setTitle(R.string.menu_babyhelper);
		mTitleView.setBackButton(mBackListener);
		
		mProgress = findViewById(R.id.progress_babyhelper);
		
		mListView = (PullToRefreshListView) findViewById(R.id.listview_babyhelper);
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				mLastOffset = "";
				ConnectionHelper.obtainInstance().httpGet(CommonParams.getBabyHelper(""), request_refresh, mReceiver);
			}
		});
		
		mListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				ArrayList<Post> datas = DataManager.getInstance().getBabyHelperData();
				// Uses the last cached post's id as the offset, so this requires at least one
				// cached post.
				String offset = String.valueOf(datas.get(datas.size()-1).getPost_id());
				if (!mLastOffset.equals(offset)) {
					mLastOffset = offset;
					ConnectionHelper.obtainInstance().httpGet(CommonParams.getBabyHelper(offset), request_load, mReceiver);
				} else {
					mListView.onLoadMoreComplete(true);
				}
			}
		});
		
		mAdapter = new BabyHelperAdapter(this, mOnClickListener);
		mListView.setAdapter(mAdapter);
		
		// Reads from the database only when the in-memory cache is empty. Otherwise the cached
		// list is shown as is.
		if (DataManager.getInstance().getBabyHelperData().size() == 0) {
			mProgress.setVisibility(View.VISIBLE);
			ReadPostDataThread thread = new ReadPostDataThread();
			thread.start();
		} else {
			if (AppConfig.notiHelper) {
                mListView.startResfresh();
                ConnectionHelper.obtainInstance().httpGet(CommonParams.getBabyHelper(""), request_refresh, mReceiver);
                AppConfig.notiHelper = false;
            }
		} 
	}
	
	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		// request_load, and any id other than request_refresh, ends the load-more indicator.
		if (reqId == request_refresh) {
			mListView.onRefreshComplete();
		} else {
			mListView.onLoadMoreComplete(true);
		}
		// The cache is cleared only on refresh, so load-more pages are appended after the existing
		// posts.
		if (reqId == request_refresh)
			DataManager.getInstance().clearBabyHelperData();
		
		try {
			DataManager.getInstance().setBabyHelperData(object.getJSONArray("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mAdapter.notifyDataSetChanged();
		
		if (reqId == request_refresh) {
			// Replaces the stored type-2 posts with the fresh first page, which is what
			// ReadPostDataThread reads back on a later launch.
			DataDB.deletePostData(getContentResolver(), 2);
			DataDB.savePostData(getContentResolver(), DataManager.getInstance().getBabyHelperData());
		}
	}
	
	@Override
	public void onResultError(int reqId) {
		// Stops whichever indicator is running and leaves the cached posts unchanged.
		super.onResultError(reqId);
		if (reqId == request_refresh) {
			mListView.onRefreshComplete();
		} else {
			mListView.onLoadMoreComplete(true);
		}
	}
	
	/**
	 * Loads stored posts of type 2 off the main thread and passes the list, possibly empty, to
	 * mHandler as msg.obj.
	 */
	private class ReadPostDataThread extends Thread {
		
		@Override
		public void run() {
			super.run();
			ArrayList<Post> mData = DataDB.getPostData(getContentResolver(), 2);
			Message msg = new Message();
			msg.obj = mData;
			mHandler.sendMessage(msg);
		}
	}
}
