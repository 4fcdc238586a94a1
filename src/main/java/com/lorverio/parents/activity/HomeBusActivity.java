/*
 * Shows a message feed list whose items live in DataManager's home-bus list, so the loaded data
 * outlasts this screen. If that list is empty, ReadDataThread reads stored feeds and posts them to
 * mHandler; if none are stored, a network refresh follows. Otherwise they are shown, and when
 * AppConfig.notiNews is set, a refresh runs once and the flag is cleared. A refresh reply replaces
 * the in-memory list and rewrites the stored rows, while load-more only appends in memory.
 * Returning with RESULT_OK from the create or detail screen triggers a new refresh.
 */
package com.lorverio.parents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.HomeBusAdapter;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.database.DataDB;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Feed;
import com.lorverio.parents.thread.ReadDataThread;
import com.lorverio.parents.view.PullToRefreshListView;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomeBusActivity extends BaseActivity {
	private PullToRefreshListView mListView;
	private HomeBusAdapter mAdapter;
	private final int request_refresh = 2001;
	private final int request_load = 2002;
	private final int request_create = 2003;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj holds the list read by ReadDataThread; an empty list means nothing was
			// stored, so the server is asked instead.
			ArrayList<Feed> mData = (ArrayList<Feed>) msg.obj;
			if (mData.size() == 0) {
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getHomeBus(""), request_refresh,
						mReceiver);
			} else {
				mProgress.setVisibility(View.GONE);
				DataManager.getInstance().setHomeBusData(mData);
				mAdapter.notifyDataSetChanged();

				// Checked again after the stored data is shown, because in this branch onCreate
				// skipped the notiNews check.
				if (AppConfig.notiNews) {
					mListView.startResfresh();
					ConnectionHelper.obtainInstance().httpGet(
							CommonParams.getHomeBus(""), request_refresh,
							mReceiver);
					// Clearing the flag makes the forced refresh happen once per notice, not on
					// every open.
					AppConfig.notiNews = false;
				}
			}
		}
	};

	private View.OnClickListener mCreateMsgListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(HomeBusActivity.this,
					HomeBusCreateActivity.class), request_create);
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
		setContentView(R.layout.activity_home_bus);
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_home_bus);
		mTitleView.setTitle(R.string.menu_homebus);
		mTitleView.setBackButton(mBackListener);

		mProgress = findViewById(R.id.progress_home_bus);
		mListView = (PullToRefreshListView) findViewById(R.id.listview_home_bus);
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getHomeBus(""), request_refresh,
						mReceiver);
			}
		});
		mListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				ArrayList<Feed> datas = DataManager.getInstance()
						.getHomeBusData();
				// The id of the last cached feed is the cursor for the next page.
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getHomeBus(String.valueOf(datas.get(
								datas.size() - 1).getId())), request_load,
						mReceiver);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentview, View view,
					int pos, long id) {
				// The list position is reduced by one to index the DataManager list.
				Feed data = DataManager.getInstance().getHomeBusData()
						.get(pos - 1);
				// The read flag is set on the cached Feed and also passed to DataDB, so the
				// adapter redraw and stored data agree.
				data.setHas_read(Constant.HOMEBUS_HAS_READ);
				DataDB.updataFeedReadState(getContentResolver(), data.getId());
				mAdapter.notifyDataSetChanged();

				Intent intent = new Intent(HomeBusActivity.this,
						HomeBusDetailActivity.class);
				intent.putExtra("bus_id", data.getId());
				intent.putExtra("bus_style",data.getStyle());
				intent.putExtra("bus_title",data.getTitle());
				// Uses request_create, so a RESULT_OK from the detail screen also triggers a
				// refresh in onActivityResult.
				startActivityForResult(intent, request_create);
			}
		});

		mAdapter = new HomeBusAdapter(this);
		mListView.setAdapter(mAdapter);

		if (DataManager.getInstance().getHomeBusData().size() == 0) {
			mProgress.setVisibility(View.VISIBLE);
			ReadDataThread thread = new ReadDataThread(getContentResolver(), 1,
					mHandler);
			thread.start();
		} else {
			if (AppConfig.notiNews) {
				mListView.startResfresh();
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getHomeBus(""), request_refresh,
						mReceiver);
				AppConfig.notiNews = false;
			}
		}
	}

	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		// Only the refresh and load ids are sent through mReceiver here, so anything other than
		// refresh is treated as load-more.
		if (reqId == request_refresh) {
			mListView.onRefreshComplete();
		} else {
			mListView.onLoadMoreComplete(true);
		}
		// The order matters: clear on refresh, append the reply, then replace stored rows with the
		// full list. Load-more pages stay in memory only.
		if (reqId == request_refresh) {
			DataManager.getInstance().clearHomeBusData();
		}
		DataManager.getInstance().setHomeBusData(object.optJSONArray("data"));
		if (reqId == request_refresh) {
			// Uses the same 1 passed to ReadDataThread, so stored rows are rewritten under the
			// value that onCreate reads back.
			DataDB.deleteFeedData(getContentResolver(), 1);
			DataDB.saveFeedData(getContentResolver(), DataManager
					.getInstance().getHomeBusData());
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResultError(int reqId) {
		super.onResultError(reqId);
		if (reqId == request_refresh) {
			mListView.onRefreshComplete();
		} else {
			mListView.onLoadMoreComplete(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == request_create) {
			ConnectionHelper.obtainInstance().httpGet(
					CommonParams.getHomeBus(""), request_refresh, mReceiver);
		}

	}
}
