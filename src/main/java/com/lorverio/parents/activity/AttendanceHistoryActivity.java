/*
 * Shows one student's attendance for a month: a calendar marked with each day's status, counts of
 * normal, sick and casual days, and the memo and punch records of a chosen day. getData requests
 * the month the calendar currently shows. onResultOk parses the reply into mStatusMap (day number
 * to status) and mDatas (date string to record), then setMonthData pushes both to the views. The
 * month arrows move the calendar and fetch again. Tapping a day looks up its record in mDatas by
 * its "yyyy-MM-dd" string.
 */
package com.lorverio.parents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.AttendanceHistoryAdapter;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.AttendanceData;
import com.lorverio.parents.model.PunchLog;
import com.lorverio.parents.view.CalendarView;
import com.lorverio.parents.view.RigidListView;
import com.lorverio.parents.view.TitleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendanceHistoryActivity extends BaseActivity {
	private RigidListView mListView;
	private AttendanceHistoryAdapter mAdapter;
	/**
	 * -1 means no extras were passed; onCreate then uses the logged-in user's student and adds a
	 * leave button.
	 */
	private int studentId = -1;
	/**
	 * Same list object the adapter holds, so setDayData clears and refills it in place instead of
	 * replacing it.
	 */
	private ArrayList<PunchLog> mPunchs;
	/**
	 * Keyed by the server's attendance_date string, which has to match the "yyyy-MM-dd" text built
	 * when a day is tapped.
	 */
	private HashMap<String, AttendanceData> mDatas;
	private CalendarView mCalendarView;
	/**
	 * Maps the day of the month to its status code, which the calendar uses to mark days.
	 */
	private HashMap<Integer, Integer> mStatusMap;
	private TextView mTime;
	private ImageView pre, next;
	private TextView tv_normal, tv_leave, tv_sick, memo;
	private int num_normal, num_leave, num_sick;
	private int request_history = 1001;
	/**
	 * Months relative to the current one: 0 is the current month and negative values are earlier
	 * months.
	 */
	private int monthOffset;
	/**
	 * How far back the user may go; at an offset of -12 the previous-month arrow is hidden.
	 */
	private int max = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_history);
		if (getIntent().getExtras() != null) {
			studentId = getIntent().getExtras().getInt("student_id");
		}
		setContentView(R.layout.activity_attendance_history);
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_attendance_history);
		mTitleView.setTitle(R.string.menu_attendence_baby);
		mTitleView.setBackButton(mBackListener);
		if (studentId == -1) {
			mTitleView.setRightButton(getResources().getString(R.string.leave),
					0, mLeaveListener);
			studentId = DataManager.getInstance().getUser().getStudent_id();
		}
		mProgress = findViewById(R.id.progress_attendance_history);
		tv_normal = (TextView) findViewById(R.id.attend_history_attend_count);
		tv_sick = (TextView) findViewById(R.id.attend_history_sick_count);
		tv_leave = (TextView) findViewById(R.id.attend_history_leave_count);

		memo = (TextView) findViewById(R.id.attend_history_remark);

		mCalendarView = (CalendarView) findViewById(R.id.calendar_view);
		mCalendarView.setOnItemClickListener(mOnItemClickListener);

		mListView = (RigidListView) findViewById(R.id.attend_history_punch_list);
		mPunchs = new ArrayList<PunchLog>();
		mAdapter = new AttendanceHistoryAdapter(AttendanceHistoryActivity.this,
				mPunchs);
		mListView.setAdapter(mAdapter);

		mDatas = new HashMap<String, AttendanceData>();
		mStatusMap = new HashMap<Integer, Integer>();
		mTime = (TextView) findViewById(R.id.textview_time);
		pre = (ImageView) findViewById(R.id.btn_time_pre);
		pre.setOnClickListener(mChangeTimeClick);
		next = (ImageView) findViewById(R.id.btn_time_next);
		next.setOnClickListener(mChangeTimeClick);
		next.setVisibility(View.GONE);
		mTime.setText(mCalendarView.getYearAndmonth());
		getData();
	}

	private View.OnClickListener mLeaveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(AttendanceHistoryActivity.this,
					AttendancePLeaveActivity.class));
		}
	};

	/**
	 * Reads the year and month from the calendar, so the calendar has to be moved before this
	 * runs. The progress view stays visible until the response handler is called.
	 */
	private void getData() {
		int year = mCalendarView.getYear();
		int month = mCalendarView.getMonth();
		ConnectionHelper.obtainInstance().httpGet(
				CommonParams.getMonthlyInfo(String.valueOf(studentId),
						String.valueOf(year), String.valueOf(month)),
				request_history, mReceiver);
		mProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		JSONObject obj = object.optJSONObject("data");
		JSONObject summary = obj.optJSONObject("summary");
		if (summary != null) {
			// optInt gives 0 for a missing field, so absent counts show as zero days.
			num_normal = summary.optInt("num_of_normal");
			num_leave = summary.optInt("num_of_casual");
			num_sick = summary.optInt("num_of_sick");
		}
		// Both maps are emptied so entries from the previously loaded month do not remain.
		mStatusMap.clear();
		mDatas.clear();
		JSONArray list = obj.optJSONArray("list");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				JSONObject json = list.optJSONObject(i);
				AttendanceData data = new AttendanceData();
				data.setDate(json.optString("attendance_date"));
				data.setMemo(json.optString("memo"));
				data.setStatus(json.optInt("status"));
				JSONArray arr = json.optJSONArray("punchlogs");
				ArrayList<PunchLog> punchs = new ArrayList<PunchLog>();
				if (arr != null && arr.length() > 0) {
					for (int j = 0; j < arr.length(); j++) {
						JSONObject jpunch = arr.optJSONObject(j);
						if (jpunch != null) {
							PunchLog log = new PunchLog();
							log.setId(jpunch.optInt("punch_log_id"));
							log.setPunched_at(jpunch.optString("punched_at"));
							log.setPuncher(jpunch.optString("puncher"));
							log.setPuncher_id(jpunch.optInt("puncher_id"));
							log.setCard_no(jpunch.optString("card_no"));
							log.setCard_type(jpunch.optString("card_type"));
							log.setFilename(jpunch.optString("filename"));
							log.setUrl(jpunch.optString("url"));
							punchs.add(log);
						}
					}
				}
				data.setPunchlogs(punchs);
				// The map key is the last dash-separated part of the date, so a day segment "07"
				// becomes key 7.
				String[] days = data.getDate().split("-");
				int day = Integer.valueOf(days[days.length - 1]);
				mStatusMap.put(day, data.getStatus());
				mDatas.put(data.getDate(), data);
			}
		}
		setMonthData();
	}

	private void setMonthData() {
		mCalendarView.setStatus(mStatusMap);
		tv_normal.setText(getResources().getString(R.string.leave_chuqin)
				+ "(" + num_normal + getResources().getString(R.string.day)
				+ ")");
		tv_sick.setText(getResources().getString(R.string.leave_bingjia) + "("
				+ num_sick + getResources().getString(R.string.day) + ")");
		tv_leave.setText(getResources().getString(R.string.leave_shijia) + "("
				+ num_leave + getResources().getString(R.string.day) + ")");
		// Day details are filled in automatically for the current month, using today's date, and
		// cleared for other months.
		if (monthOffset == 0) {
			setDayData(mCalendarView.getToday());
		} else {
			setDayData(null);
		}
	}

	/**
	 * Both arrows are shown first, and then the one at a boundary is hidden: reaching offset 0
	 * hides next, and reaching -12 hides previous.
	 */
	private View.OnClickListener mChangeTimeClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			pre.setVisibility(View.VISIBLE);
			next.setVisibility(View.VISIBLE);
			switch (v.getId()) {
			case R.id.btn_time_next:
				monthOffset++;
				if (monthOffset == 0) {
					next.setVisibility(View.GONE);
				}
				// The calendar moves before getData, so the request asks for the newly shown
				// month.
				mTime.setText(mCalendarView.clickRightMonth());
				getData();
				break;
			case R.id.btn_time_pre:
				monthOffset--;
				if (monthOffset == 0 - max) {
					pre.setVisibility(View.GONE);
				}
				mTime.setText(mCalendarView.clickLeftMonth());
				getData();
				break;
			default:
				break;
			}
		}
	};

	private CalendarView.OnItemClickListener mOnItemClickListener = new CalendarView.OnItemClickListener() {

		@Override
		public void OnItemClick(Date selectedStartDate, Date selectedEndDate,
				Date downDate) {
			// Formats the tapped date the same way as the mDatas keys so the lookup can match.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String dateString = sdf.format(downDate);
			setDayData(dateString);
		}
	};

	/**
	 * A null or unknown date shows the "none" text and empties the punch list. A known date shows
	 * its memo, or "none" if the memo is empty, and copies that day's punch logs into mPunchs.
	 */
	private void setDayData(String date) {
		AttendanceData attend = mDatas.get(date);
		if (attend != null) {
			String mark = attend.getMemo();
			if (!TextUtils.isEmpty(mark)) {
				memo.setText(mark);
			} else {
				memo.setText(R.string.none);
			}
			ArrayList<PunchLog> list = attend.getPunchlogs();
			mPunchs.clear();
			if (list != null && list.size() > 0) {
				mPunchs.addAll(list);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			memo.setText(R.string.none);
			mPunchs.clear();
			mAdapter.notifyDataSetChanged();
		}
	}
}
