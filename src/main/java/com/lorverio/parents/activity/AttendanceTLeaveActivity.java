/*
 * Fetches the leave list from the server once, when the screen is created, and shows it. The
 * reply's "data" array is turned into LeaveData entries that are appended to a list the adapter
 * already holds, and a notify then redraws the rows.
 */
package com.lorverio.parents.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.AttendanceTLeaveAdapter;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.model.LeaveData;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceTLeaveActivity extends BaseActivity {

	private ListView mListView;
	private AttendanceTLeaveAdapter mAdapter;
	/**
	 * This is the same list instance given to the adapter, so parseData only has to append to it
	 * before notifyDataSetChanged.
	 */
	private ArrayList<LeaveData> mListData;
	
	private View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_t_leave);
		
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_attendance_t_leave);
		mTitleView.setTitle(R.string.leave_list);
		mTitleView.setBackButton(mBackListener);
		
		mProgress = findViewById(R.id.progress_attendance_t_leave);
		
		mListView = (ListView) findViewById(R.id.listview_attendance_t_leave);
		mListData = new ArrayList<LeaveData>();
		mAdapter = new AttendanceTLeaveAdapter(getBaseContext(), mListData);
		mListView.setAdapter(mAdapter);
		
		// Passes an empty argument to getLeaveList and uses request id 0. The reply arrives in
		// onResultOk.
		ConnectionHelper.obtainInstance().httpGet(CommonParams.getLeaveList(""), 0, mReceiver);
		mProgress.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		// optJSONArray returns null when "data" is absent or is not an array. parseData calls
		// length() on it, so the reply must carry that array.
		JSONArray array = object.optJSONArray("data");
		parseData(array);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Appends without clearing, so each call adds to whatever is already listed. An element that
	 * is not an object throws a JSONException, which skips only that element. Missing keys become
	 * 0 or "" through the opt getters.
	 */
	private void parseData(JSONArray array) {
		int size = array.length();
		for (int i = 0; i < size; i++) {
			try {
				JSONObject obj = array.getJSONObject(i);
				LeaveData data = new LeaveData();
				data.setStudentId(obj.optInt("student_id"));
				data.setDate(obj.optInt("leave_period"));
				data.setDes(obj.optString("content"));
				data.setName(obj.optString("creator"));
				data.setType(obj.optString("leave_type"));
				data.setTime(obj.optString("leave_date"));
				
				mListData.add(data);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
