/*
 * Lists the current child's attendance and lets the parent start a leave request. The list data is
 * kept in DataManager: onResultOk stores the "data" object there and refreshes the adapter, and
 * onDestroy clears it. The same GET is sent on start, on pull-to-refresh, and after a leave
 * request returns RESULT_OK. When the screen is opened with the "noti" extra, cached data is
 * cleared first and Back goes to MainPActivity instead of the previous screen.
 */
package com.lorverio.parents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.AttendancePAdapter;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.view.PullToRefreshListView;
import com.lorverio.parents.view.TitleView;

import org.json.JSONObject;

public class AttendancePActivity extends BaseActivity {
	private AttendancePAdapter mAdapter;
	private PullToRefreshListView mListView;
	/**
	 * True when launched with the "noti" extra; it changes what Back does.
	 */
	private boolean isNoti;
	/**
	 * Declared final so it can be used as a case label in onActivityResult.
	 */
	private final int request_leave = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_p);
		if (getIntent().getExtras() != null) {
			isNoti = getIntent().getExtras().getBoolean("noti", false);
			if (isNoti
					&& DataManager.getInstance().getAttendanceData().size() > 0) {
				// Drops cached attendance data so old entries are not shown before the new
				// response arrives.
				DataManager.getInstance().clearAttendanceData();
			}
		}
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_attendance);
		mTitleView.setTitle(R.string.menu_attendence_baby);
		mTitleView.setBackButton(mBackListener);
		mTitleView.setRightButton(getResources().getString(R.string.leave), 0,
				mLeaveListener);
		mProgress = findViewById(R.id.progress_attendance_p);

		mListView = (PullToRefreshListView) findViewById(R.id.listview_attendance_p);
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getAttendanceP("", ""), 0, mReceiver);
			}
		});

		/* header view */
		View headerView = View.inflate(getBaseContext(),
				R.layout.header_attendance_p, null);
		mListView.addHeaderView(headerView);

		// The adapter is given no list here; after the data is stored in DataManager,
		// notifyDataSetChanged redraws the list.
		mAdapter = new AttendancePAdapter(this);
		mListView.setAdapter(mAdapter);
		ConnectionHelper.obtainInstance().httpGet(
				CommonParams.getAttendanceP("", ""), 0, mReceiver);
		mProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		// Ends the refresh indicator whether the request came from a pull, from onCreate or from
		// onActivityResult.
		mListView.onRefreshComplete();
		DataManager.getInstance().setAttendancePData(
				object.optJSONObject("data"));
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		DataManager.getInstance().clearAttendanceData();
		super.onDestroy();
	}

	private View.OnClickListener mLeaveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(AttendancePActivity.this,
					AttendancePLeaveActivity.class), request_leave);
		}
	};

	private View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	@Override
	public void onBackPressed() {
		if (!isNoti) {
			super.onBackPressed();
		} else {
			Intent intent = new Intent();

			intent.setClass(this, MainPActivity.class);
			intent.putExtra("noti", true);
			// With CLEAR_TOP, an existing MainPActivity in the task is brought forward and the
			// activities above it are removed; "noti" is passed on to it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case request_leave:
				// Shows the refresh state and fetches again, so the list includes the leave that
				// was just submitted.
				mListView.startResfresh();
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getAttendanceP("", ""), 0, mReceiver);
				break;
			}
		}
	}
}
