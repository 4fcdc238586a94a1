/*
 * Shows a growth-record feed, either for a student passed in the intent or the user's own, in a
 * pull-to-refresh list with label navigation, paging and deletion. The rows live in DataManager's
 * shared grow data, which GrowRecordAdapter renders. Refresh replaces them, load-more asks for a
 * page after the last item's id, and delete removes an entry once the server replies. Without a
 * student, the feed is first read from the local store by ReadDataThread (type 5) into mHandler,
 * with a fall back to the network when that store is empty. A network refresh of that feed
 * rewrites the store. AppConfig.notiGrow forces one refresh when stored data is shown.
 */
package com.lorverio.parents.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.GrowRecordAdapter;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.database.DataDB;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Feed;
import com.lorverio.parents.model.Student;
import com.lorverio.parents.thread.ReadDataThread;
import com.lorverio.parents.view.PullToRefreshListView;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowRecordActivity extends BaseActivity{
	
	private PullToRefreshListView mListView;
	private GrowRecordAdapter mAdapter;
	private Student student;
	
	private final int request_id_refresh = 5000;
	private final int request_id_load = 5001;
	private final int request_id_delete = 5002;
	
	private Dialog dialog;
	private int deletePos;
	
	/**
	 * Stays empty when no student is passed; it is sent as-is in every getGrowRecord query.
	 */
	private String studentId = "";

	private String subId;
	
	private String activeId;
	
	private View.OnClickListener mLabelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The view's tag is read as an index into the shared grow data.
			int pos = (Integer) v.getTag();
			Feed data = DataManager.getInstance().getGrowData().get(pos);
			int subId = data.getSub_id();
			int activeId = data.getActive_id();
			Intent intent = new Intent(GrowRecordActivity.this, GrowRecordLabelActivity.class);
			intent.putExtra("position", student);
			// An activity label wins over a sub label. If both ids are 0, the intent carries only
			// the student and no name.
			if(activeId != 0) {
				intent.putExtra("act_id", activeId);
				intent.putExtra("name", data.getActive_name());
			} else {
				if(subId != 0) {
					intent.putExtra("sub_id", subId);
					intent.putExtra("name",data.getSub_name());
				}
			}
			startActivity(intent);
		}
	};
	
	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ArrayList<Feed> mData = (ArrayList<Feed>) msg.obj;
			// Nothing stored locally, so the feed is fetched from the network instead.
			if(mData.size() == 0) {
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getGrowRecord("", studentId, subId, activeId), request_id_refresh,
						mReceiver);
			} else {
				mProgress.setVisibility(View.GONE);
				DataManager.getInstance().setGrowData(mData);
				mAdapter.notifyDataSetChanged();
				// notiGrow means newer records are waiting: the list refreshes once and the flag
				// is cleared so the refresh is not repeated.
				if(AppConfig.notiGrow) {
					mListView.startResfresh();
					ConnectionHelper.obtainInstance().httpGet(
							CommonParams.getGrowRecord("", studentId, subId, activeId), request_id_refresh, 
							mReceiver);
					AppConfig.notiGrow = false;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grow_record);
		if (getIntent().getExtras() != null) {
			student = (Student) getIntent().getExtras().get("position");
		}
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_grow_record);
		if(student != null){
			mTitleView.setTitle(student.getName());
			studentId = String.valueOf(student.getId());
		}else{
			mTitleView.setTitle(R.string.menu_growrecord);
		}
		mTitleView.setBackButton(mBackListener);
		mProgress = findViewById(R.id.progress_grow_record);
		mListView = (PullToRefreshListView) findViewById(R.id.listview_grow_record);
		mAdapter = new GrowRecordAdapter(getBaseContext(), mLabelClickListener);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				boolean candelete = false;
				// Parents may delete any entry; other account types may delete only entries they
				// created.
				if(DataManager.getInstance().getUser().getAccount_type() == Constant.TYPE_PARENTS){
					candelete = true;
				}else {
					// List positions are one ahead of the grow-data indexes, so arg2 - 1 maps a
					// row back to its record.
					Feed data = DataManager.getInstance().getGrowData().get(arg2 - 1);
					if(data.getCreator_id() == DataManager.getInstance().getUser().getAccount_id()){
						candelete = true;
					}
				}
				if(candelete){
					dialog = com.lorverio.parents.common.Dialog.showAlertDialog(GrowRecordActivity.this, 
							"", GrowRecordActivity.this.getResources().getString(R.string.delete_growrecord), 
							GrowRecordActivity.this.getResources().getString(R.string.sure), deleteClick);
					// deletePos is kept for deleteClick and for the delete reply in onResultOk.
					deletePos = arg2 -1;
				}
				return true;
			}
		});
		
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getGrowRecord("", studentId, subId, activeId), request_id_refresh,
						mReceiver);
			}
		});
		mListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				ArrayList<Feed> mDatas = DataManager.getInstance().getGrowData();
				// Paging passes the id of the last loaded record, so at least one record must
				// already be loaded.
				int lastId = mDatas.get(mDatas.size() - 1).getId();
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getGrowRecord(String.valueOf(lastId), studentId, subId, activeId),
						request_id_load, mReceiver);
			}
		});
		// A passed student clears the shared data and loads fresh from the network, because the
		// shared list may still hold another feed. Without a student, existing shared data is
		// reused if it is present.
		if (student != null || DataManager.getInstance().getGrowData().size() == 0) {
			mProgress.setVisibility(View.VISIBLE);
			if(student != null){
				DataManager.getInstance().clearGrowData();
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getGrowRecord("", studentId, subId, activeId), request_id_refresh,
						mReceiver);
			}else{
				ReadDataThread thread = new ReadDataThread(getContentResolver(),
						5, mHandler);
				thread.start();
			}
		} else {
			if(AppConfig.notiGrow) {
				mListView.startResfresh();
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getGrowRecord("", studentId, subId, activeId), request_id_refresh,
						mReceiver);
				AppConfig.notiGrow = false;
			}
		}
	}
	
	
	
	@Override
	public void onResultOk(JSONObject object, int reqId) {
		// The refresh or load-more indicator is stopped before the reply is handled, so it does
		// not stay spinning.
		super.onResultOk(object, reqId);
		if(reqId == request_id_refresh) {
			mListView.onRefreshComplete();
		} else if (reqId == request_id_load) {
			mListView.onLoadMoreComplete(true);
		}
		switch (reqId) {
		case request_id_refresh:
			try {
					// Refresh clears the list before setting it; load-more below does not clear,
					// so its page is added to the rows already shown.
					DataManager.getInstance().clearGrowData();
					DataManager.getInstance().setGrowData(object.getJSONArray("data"));
					mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case request_id_load:
			try {
				DataManager.getInstance().setGrowData(object.getJSONArray("data"));
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case request_id_delete:
				// The row is removed only after the server confirms, using the position saved at
				// long-click time.
				DataManager.getInstance().getGrowData().remove(deletePos);
				mAdapter.notifyDataSetChanged();
			
		default:
			break;
		}
		// Only the user's own feed (no student) is stored, under type 5, the same key
		// ReadDataThread reads.
		if (reqId == request_id_refresh && student == null) {
			DataDB.deleteFeedData(getContentResolver(), 5);
			DataDB.saveFeedData(getContentResolver(),
					DataManager.getInstance().getGrowData());
		}
	}
	
	
	
	@Override
	public void onResultError(int reqId) {
		super.onResultError(reqId);
		if(reqId == request_id_refresh) {
			mListView.onRefreshComplete();
		} else if (reqId == request_id_load) {
			mListView.onLoadMoreComplete(true);
		}
	}
	
	@Override 
	public void onBackPressed() {
		// A student's feed is cleared on leaving, so it is not mistaken for the user's own feed
		// next time.
		if(student != null){
			DataManager.getInstance().clearGrowData();
		}
		super.onBackPressed();
	}
	
	private View.OnClickListener deleteClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The record id is read at click time from deletePos; the list itself changes only
			// when the delete reply succeeds.
			int id = DataManager.getInstance().getGrowData().get(deletePos).getId();
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("feed_id", String.valueOf(id)));
			ConnectionHelper.obtainInstance().httpPost(CommonParams.deleteGrowRecord(), 
					request_id_delete, 
					mList, "UTF-8", GrowRecordActivity.this.mReceiver);
			dialog.dismiss();
		}
		
	};
	
	private View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
}
