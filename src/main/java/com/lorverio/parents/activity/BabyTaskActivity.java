/*
 * Lists tasks for either a teacher or a parent, depending on AppConfig.phoneType. The list lives
 * in the DataManager singleton. When that list is empty on open, ReadTaskDataThread reads the
 * cached rows from DataDB and hands them to mHandler, and if the cache is also empty a fresh fetch
 * goes to the server. Pull-to-refresh fetches with an empty id, and load-more passes the last
 * item's id. onResultOk stores each response in DataManager and, after a refresh only, rewrites
 * the database cache. The AppConfig.notiTask flag triggers one extra refresh and is then cleared.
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
import com.lorverio.parents.adapter.BabyTaskAdapter;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.database.DataDB;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.BabyTaskData;
import com.lorverio.parents.view.PullToRefreshListView;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BabyTaskActivity extends BaseActivity {
	private PullToRefreshListView mListView;
	private BabyTaskAdapter mAdapter;
	/**
	 * Read once in onCreate. It chooses both the teacher or parent endpoint and the detail screen
	 * to open.
	 */
	private int type;
	
	/**
	 * These codes serve as HTTP request codes (refresh or load, split in onResultOk) and as
	 * activity request codes (create or submit, split in onActivityResult).
	 */
	private final int request_refresh=2001;
	private final int request_load=2002;
	private final int request_create=2003;
	private final int request_submit=2004;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babytask);

		type = AppConfig.phoneType;
		
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_babytask);
		mTitleView.setTitle(R.string.menu_babytask);
		mTitleView.setBackButton(mBackListener);
		mProgress= findViewById(R.id.progress_baby_task);
		
		mListView = (PullToRefreshListView) findViewById(R.id.listview_baby_task);
		mAdapter = new BabyTaskAdapter(this, type);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if(type == Constant.TYPE_TEACHER){
					ConnectionHelper.obtainInstance().httpGet(CommonParams.getBabyTaskT(""), request_refresh, mReceiver);
				} else {
					ConnectionHelper.obtainInstance().httpGet(CommonParams.getBabyTaskP(""), request_refresh, mReceiver);
				}
			}
		});
		
		mListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				final ArrayList<BabyTaskData> mDatas = DataManager.getInstance().getBabyTaskRealData();
				// With nothing in getBabyTaskRealData there is no last id to page from, so no
				// request is sent.
				if(mDatas.size()!=0){
					// The last item's id is the paging cursor. For example, a last id of 57
					// requests getBabyTaskT("57") or getBabyTaskP("57").
					int lastId = mDatas.get(mDatas.size()-1).getId();
					if(type == Constant.TYPE_TEACHER){
						ConnectionHelper.obtainInstance().httpGet(CommonParams.getBabyTaskT(String.valueOf(lastId)), request_load, mReceiver);
					} else {
						ConnectionHelper.obtainInstance().httpGet(CommonParams.getBabyTaskP(String.valueOf(lastId)), request_load, mReceiver);
					}
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				if(type == Constant.TYPE_TEACHER){
					Intent intentt = new Intent(BabyTaskActivity.this, BabyTaskDetailTActivity.class);
					// List positions run one ahead of getBabyTaskData indices, so the row at pos 1
					// is item 0.
					intentt.putExtra("babytask", DataManager.getInstance().getBabyTaskData().get(pos - 1));
					startActivityForResult(intentt,request_create);
				} else {
					BabyTaskData data = DataManager.getInstance().getBabyTaskData().get(pos - 1);
					// The reminder flag is cleared only in memory and the row is redrawn before
					// the detail screen opens.
					if(data.getReminder() == 1) {
						data.setReminder(0);
						mAdapter.notifyDataSetChanged();
					}
					Intent intentp = new Intent(BabyTaskActivity.this, BabyTaskDetailPActivity.class);

					intentp.putExtra("babytask", data);
					startActivityForResult(intentp,request_submit);
				}
			}
		});
		
		// An empty in-memory list means a first open, so cached rows are read from the database
		// off the main thread.
		if(DataManager.getInstance().getBabyTaskData().size()==0){
			mProgress.setVisibility(View.VISIBLE);
			ReadTaskDataThread thread = new ReadTaskDataThread();
			thread.start();
		} else {
			// The list is already in memory, so only a pending notiTask triggers a refresh. The
			// flag is cleared so the refresh happens once.
			if(AppConfig.notiTask){
				mListView.startResfresh();
				if(type == Constant.TYPE_TEACHER){
					ConnectionHelper.obtainInstance().httpGet(CommonParams.getBabyTaskT(""), request_refresh, mReceiver);
				} else {
					ConnectionHelper.obtainInstance().httpGet(CommonParams.getBabyTaskP(""), request_refresh, mReceiver);
				}
				AppConfig.notiTask = false;
			}
		}
		
	}
	
	// 读取缓存数据的线程
	private class ReadTaskDataThread extends Thread{

		@Override
		public void run() {
			super.run();
			// The database query runs on this worker thread. The list travels to mHandler as
			// msg.obj, so the UI work happens on the thread that created the Handler.
			ArrayList<BabyTaskData> mData = DataDB.getTaskData(getContentResolver());
			Message msg = new Message();
			msg.obj = mData;
			mHandler.sendMessage(msg);
		}
		
	}
	
	/**
	 * Built with the no-argument constructor while the activity is constructed, so it uses the
	 * main thread's Looper.
	 */
	private Handler mHandler = new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ArrayList<BabyTaskData> mData = (ArrayList<BabyTaskData>) msg.obj;
			// An empty cache falls back to a network refresh, and the progress view is left
			// visible.
			if(mData.size()==0){
				if(type == Constant.TYPE_TEACHER){
					ConnectionHelper.obtainInstance().httpGet(CommonParams.getBabyTaskT(""), request_refresh, mReceiver);
				} else {
					ConnectionHelper.obtainInstance().httpGet(CommonParams.getBabyTaskP(""), request_refresh, mReceiver);
				}
			}else{
				mProgress.setVisibility(View.GONE);
				DataManager.getInstance().setBabyTaskData(mData);
				mAdapter.notifyDataSetChanged();
				if(AppConfig.notiTask){
					mListView.startResfresh();
					if(type == Constant.TYPE_TEACHER){
						ConnectionHelper.obtainInstance().httpGet(CommonParams.getBabyTaskT(""), request_refresh, mReceiver);
					} else {
						ConnectionHelper.obtainInstance().httpGet(CommonParams.getBabyTaskP(""), request_refresh, mReceiver);
					}
					AppConfig.notiTask = false;
				}
			}
		}
		
	};
	
	@Override
	public void onResultOk(JSONObject jObj,int reqCode) {
		super.onResultOk(jObj,reqCode);
		
		// Any code other than request_refresh is treated as a load-more completion.
		if(reqCode==request_refresh){
			mListView.onRefreshComplete();
		}else{
			mListView.onLoadMoreComplete(true);
		}
		
		try {
			if(reqCode==request_refresh){
				// A refresh clears the stored list before the new array is set. A load-more
				// response is set without clearing.
				DataManager.getInstance().clearBabyTaskRealData();
			}
			DataManager.getInstance().setBabyTaskData(jObj.getJSONArray("data"));
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(reqCode == request_refresh){
			// Only a refresh rewrites the cache: old rows are deleted and the whole in-memory list
			// is saved. Load-more pages are not written.
			DataDB.deleteTaskData(getContentResolver());
			DataDB.saveTaskData(getContentResolver(), DataManager.getInstance().getBabyTaskData());
		}
	}

	@Override
	public void onResultError(int reqCode) {
		super.onResultError(reqCode);
		// Both spinners are closed on failure just as on success, so the list does not stay stuck
		// in a loading state.
		if(reqCode==request_refresh){
			mListView.onRefreshComplete();
		}else{
			mListView.onLoadMoreComplete(true);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result from the create flow refreshes the teacher list, and one from the submit flow
		// refreshes the parent list.
		if(resultCode==RESULT_OK){
			if(requestCode == request_create){
				ConnectionHelper.obtainInstance().httpGet(CommonParams.getBabyTaskT(""), request_refresh, mReceiver);
			}else if(requestCode==request_submit){
				ConnectionHelper.obtainInstance().httpGet(CommonParams.getBabyTaskP(""), request_refresh, mReceiver);
			}
		}
	}
	private View.OnClickListener mCreateMsgListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(BabyTaskActivity.this, BabyTaskCreateActivity.class);
			BabyTaskActivity.this.startActivityForResult(intent,request_create);
		}
	};
	
	private View.OnClickListener mBackListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			BabyTaskActivity.this.onBackPressed();
		}
		
	};
}
