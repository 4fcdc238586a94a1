/*
 * Lists conversation summaries held in the DialogManager singleton and fetches them only when that
 * list is empty. Every successful response, whatever its reqId, replaces the list with its "data"
 * array and notifies the adapter. Tapping a row opens ConversationActivity for that row's student.
 * The title button opens SelectBabyNewActivity. A RESULT_OK from either screen triggers a new
 * fetch. Leaving this screen clears the shared list.
 */
package com.lorverio.parents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.ConversationListAdapter;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DialogManager;
import com.lorverio.parents.model.Conversation;
import com.lorverio.parents.view.PullToRefreshListView;
import com.lorverio.parents.view.TitleView;

import org.json.JSONObject;

public class ConversationListActivity extends BaseActivity {

	private PullToRefreshListView mListView;
	private ConversationListAdapter mAdapter;

	/**
	 * request_select and request_conver are activity request codes checked in onActivityResult.
	 * request_init and request_refresh are HTTP request ids.
	 */
	private int request_select = 1000;
	private int request_init = 1001;
	private int request_refresh = 1002;
	private int request_conver = 1003;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent mIntent = new Intent(ConversationListActivity.this, SelectBabyNewActivity.class);
			mIntent.putExtra("select_baby", 1);
			startActivityForResult(mIntent, request_select);
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> mAdapter, View arg1, int index, long arg3) {
			// the list's header row takes position 0
			int stuId = DialogManager.getInstance().getConverList().get(index - 1).getStudent_id();
			// Opened for a result, so a RESULT_OK from ConversationActivity (set only when a
			// student id was passed) triggers a refresh here.
			Intent mIntent = new Intent(ConversationListActivity.this, ConversationActivity.class);
			mIntent.putExtra("student_id", stuId);
			startActivityForResult(mIntent, request_conver);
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
		setContentView(R.layout.activity_conversation_list);
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_conversation_list);
		mTitleView.setTitle(R.string.leave_msg);
		mTitleView.setBackButton(mBackListener);
		mTitleView.setRightButton(getResources().getString(R.string.send_all), 0, mOnClickListener);
		mListView = (PullToRefreshListView) findViewById(R.id.listview_conversation_list);
		mAdapter = new ConversationListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mProgress = findViewById(R.id.progress_conversation_list);
		// The shared list survives between launches, so the initial fetch and its progress view
		// happen only when the list is empty.
		if (DialogManager.getInstance().getConverList().size() == 0) {
			ConnectionHelper.obtainInstance().httpGet(CommonParams.getDialogT(), request_init, mReceiver);
			mProgress.setVisibility(View.VISIBLE);
		}

		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				ConnectionHelper.obtainInstance().httpGet(CommonParams.getDialogT(), request_refresh, mReceiver);
			}
		});
	}

	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		// Only the pull-to-refresh indicator needs ending. The list replacement below runs for
		// every request id, including init and 0.
		if (reqId == request_refresh) {
			mListView.onRefreshComplete();
		}
		DialogManager.getInstance().setConverList(object.optJSONArray("data"));
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After students are chosen, the list is cleared and fetched again with id 0, with
		// progress shown.
		if (resultCode == RESULT_OK && requestCode == request_select) {
			DialogManager.getInstance().clearConver();
			ConnectionHelper.obtainInstance().httpGet(CommonParams.getDialogT(), 0, mReceiver);
			mProgress.setVisibility(View.VISIBLE);
		} else if (resultCode == RESULT_OK && requestCode == request_conver) {
			// Returning from a conversation refreshes without clearing, so the current rows stay
			// until new data arrives.
			ConnectionHelper.obtainInstance().httpGet(CommonParams.getDialogT(), request_refresh, mReceiver);
		}
	}

	@Override
	public void onBackPressed() {
		// Cancels any in-progress touch gesture, then clears the shared list so the next launch
		// fetches it again.
		mListView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
		DialogManager.getInstance().clearConver();
		super.onBackPressed();
	}
}
