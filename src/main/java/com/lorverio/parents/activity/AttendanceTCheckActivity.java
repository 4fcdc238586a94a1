/*
 * Runs the roll-call screen, where each student's row in DataManager's attendance list gets a
 * status and an optional memo before everything is posted to the server. The adapter receives two
 * listeners from here. The check listener writes a status code straight into the shared
 * AttendanceData entry. The memo listener opens a bottom edit panel for the tapped view and
 * remembers that view in clickView. The sure button later copies the typed text into both that
 * view and the model. Submit reads the whole list back, rejects it if any status is unset, and the
 * server's reply closes the screen with RESULT_OK.
 */
package com.lorverio.parents.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.AttendanceTCheckAdapter;
import com.lorverio.parents.common.T;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.AttendanceData;
import com.lorverio.parents.view.CheckView;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceTCheckActivity extends BaseActivity {
	
	/**
	 * Memo view last tapped, or null before any tap. It is set only by mOnClickListenr and read by
	 * the sure button and onBackPressed, so the sure button does nothing until a memo has been
	 * tapped, because instanceof is false for null.
	 */
	private View clickView;
	private ListView mListView;
	private AttendanceTCheckAdapter mAdapter;
	private RelativeLayout mEditLayout;
	private EditText mEditText;
	private Button mSureBtn;
	
	/**
	 * Maps the three check views to status codes 1, 2 and 3; any other id leaves the status
	 * untouched. groupPosition indexes DataManager's attendance list directly, so adapter rows
	 * must line up with that list.
	 */
	private CheckView.OnCheckChangedListener mOnCheckedChangeListener = new CheckView.OnCheckChangedListener() {

		@Override
		public void onChecked(int groupPosition, int WhichClicked) {
			ArrayList<AttendanceData> mList = DataManager.getInstance().getAttendanceData();
			AttendanceData data = mList.get(groupPosition);
			if (WhichClicked == R.id.check_view_chuqin) {
				data.setStatus(1);
			} else if (WhichClicked == R.id.check_view_bingjia) {
				data.setStatus(2);
			} else if (WhichClicked == R.id.check_view_shijia) {
				data.setStatus(3);
			}
		}
	};
	
	/**
	 * Commits the panel's text to the tapped view and to the model, then clears and hides the
	 * panel. clickView's tag must be an Integer row index into the attendance list, or the cast
	 * below fails.
	 */
	private View.OnClickListener mSureClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (clickView instanceof TextView) {
				String msg = mEditText.getText().toString();
				TextView tv = (TextView)clickView;
				tv.setText(msg);
				tv.setBackgroundColor(getResources().getColor(R.color.transparent));
				mEditText.setText("");
				mEditLayout.setVisibility(View.GONE);
				Utils.hideKeyBoard(getApplication(), mEditText);
				
				int pos = (Integer) clickView.getTag();
				
				ArrayList<AttendanceData> mList = DataManager.getInstance().getAttendanceData();
				AttendanceData data = mList.get(pos);
				data.setMemo(msg);
			}
		}	
	};
	
	/**
	 * Removes the highlight from the previously tapped memo view, opens the panel with the
	 * keyboard, then highlights the new view and loads its text with the cursor placed at the end.
	 */
	private View.OnClickListener mOnClickListenr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (clickView != null) {
				if (clickView instanceof TextView) {
					TextView tv = (TextView) clickView;
					tv.setBackgroundColor(getResources().getColor(R.color.transparent));
				}
			}
			
			mEditLayout.setVisibility(View.VISIBLE);
			mEditText.setFocusable(true);
			mEditText.setFocusableInTouchMode(true);
			mEditText.requestFocus();
			Utils.showKeyBoard(getApplication(), mEditText);
			
			clickView = v;
			if (clickView instanceof TextView) {
				TextView tv = (TextView) clickView;
				tv.setBackgroundColor(getResources().getColor(R.color.color_slect));
				mEditText.setText(tv.getText());
				mEditText.setSelection(tv.getText().length());
			}
		}
	};
	
	/**
	 * Builds one form field set per student: two students give attd_date, students[0][student_id],
	 * students[0][memo], students[0][status], then the same three fields for index 1. The status
	 * check runs inside the loop, so a 0 at any index shows a toast and sends nothing.
	 */
	private View.OnClickListener mSubmitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("attd_date", ""));
			
			ArrayList<AttendanceData> mDatas = DataManager.getInstance().getAttendanceData();
			for (int i = 0; i < mDatas.size(); i++) {
				AttendanceData data = mDatas.get(i);
				mList.add(new BasicNameValuePair("students[" + i + "][student_id]", String.valueOf(data.getStudent_id())));
				mList.add(new BasicNameValuePair("students[" + i + "][memo]", data.getMemo()));
				int status = data.getStatus();
				if (status == 0) {
					T.showShort(getBaseContext(), getResources().getString(R.string.msg_submit_attendance));
					return;
				} else {
					mList.add(new BasicNameValuePair("students[" + i + "][status]", String.valueOf(status)));
				}
			}
			
			// The reply comes back through mReceiver to onResultOk with request id 0. The progress
			// view is shown only after the request has been handed off.
			ConnectionHelper.obtainInstance().httpPost(CommonParams.postAttendanceSubmit(), 0, mList, "UTF-8", mReceiver);
			mProgress.setVisibility(View.VISIBLE);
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
		setContentView(R.layout.activity_attendance_t_check);
		
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_attendance);
		mTitleView.setTitle(R.string.check_roll_time);
		mTitleView.setBackButton(mBackListener);
		mTitleView.setRightButton(getResources().getString(R.string.submit), 0, mSubmitListener);
		
		mListView = (ListView) findViewById(R.id.listview_attendance_t_check);
		mAdapter = new AttendanceTCheckAdapter(this, mOnCheckedChangeListener, mOnClickListenr, null);
		View headerView = View.inflate(getBaseContext(), R.layout.header_attendance_t_check, null);
		// The header is added before setAdapter, which older ListView versions require.
		mListView.addHeaderView(headerView);
		mListView.setAdapter(mAdapter);
		
		mEditLayout = (RelativeLayout) findViewById(R.id.layout_attendance_t_check);
		mEditText = (EditText) findViewById(R.id.editext_attendance_t_check);
		// The edit panel stays hidden until a memo view is tapped.
		mEditLayout.setVisibility(View.GONE);
		
		mSureBtn = (Button) findViewById(R.id.btn_attendance_t_check);
		mSureBtn.setOnClickListener(mSureClickListener);
		
		mProgress = findViewById(R.id.progress_attendance_t_check);
	}
	
	/**
	 * Shows the server's "message" field. If that field is missing, the JSONException is only
	 * printed, and the screen still finishes with RESULT_OK.
	 */
	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		try {
			T.showShort(getBaseContext(), object.getString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * While the edit panel is open, back only closes it and clears the highlight. The typed text
	 * is not written to the view or the model.
	 */
	@Override
	public void onBackPressed() {
		if (mEditLayout.getVisibility() == View.VISIBLE) {
			mEditLayout.setVisibility(View.GONE);
			if (clickView != null) {
				if (clickView instanceof TextView) {
					TextView tv = (TextView) clickView;
					tv.setBackgroundColor(getResources().getColor(R.color.transparent));
				}
			}
		} else {
			super.onBackPressed();
		}
	}
	
}
