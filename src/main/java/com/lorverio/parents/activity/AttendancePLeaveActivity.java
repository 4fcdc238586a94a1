/*
 * Collects and submits a leave request. The user picks a date from today and the next four days, a
 * sick or casual type, a whole day, morning or afternoon, and writes a description of up to 30
 * characters. The spinner callback records the chosen date, and the submit handler reads the radio
 * groups and the text and posts them as form fields. When the server replies, its message appears
 * as a toast and the screen finishes with RESULT_OK, which AttendancePActivity uses to reload its
 * list.
 */
package com.lorverio.parents.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.T;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.view.TitleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendancePLeaveActivity extends BaseActivity {

	private Spinner mSpinner;
	/**
	 * "sick" or "casual". It keeps its previous value, null at first, when no type button is
	 * checked.
	 */
	private String type;
	/**
	 * Leave period sent to the server: 1 for a whole day, 2 for morning, 3 for afternoon. It is 0
	 * until a period button has been checked.
	 */
	private int date;
	/**
	 * Set only by the spinner's selection callback.
	 */
	private String mStringDate;
	private TextView mTextCount;
	private EditText mEditText;
	private int max = 30;
	/**
	 * Five entries, filled in onCreate with today plus 0 to 4 days.
	 */
	private String[] mSelectDate = new String[5];
	private RadioGroup groupType;
	private RadioGroup groupDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_p_leave);
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_attendance_p_leave);
		mTitleView.setTitle(R.string.leave);
		mTitleView.setBackButton(mBackListener);
		mTitleView.setRightButton(getResources().getString(R.string.submit), 0,
				mPublishListener);
		mProgress = findViewById(R.id.progress_attendance_p_leave);

		mSpinner = (Spinner) findViewById(R.id.leave_spinner);
		groupType = (RadioGroup) findViewById(R.id.leave_type);
		groupDate = (RadioGroup) findViewById(R.id.leave_date);
		mEditText = (EditText) findViewById(R.id.leave_des_edittext);
		mEditText.addTextChangedListener(mWatcher);
		mTextCount = (TextView) findViewById(R.id.text_count);
		mTextCount.setText(new StringBuilder().append(max).append("/")
				.append(max));

		// Each pass starts from the current time and adds i days, so index 0 is today and index 4
		// is four days ahead, formatted as "yyyy-MM-dd".
		for (int i = 0; i < 5; i++) {
			Date date = new Date();
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			calendar.add(Calendar.DATE, i);
			date = calendar.getTime();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String dateString = formatter.format(date);
			mSelectDate[i] = dateString;
		}
		ArrayAdapter<String> ad = new ArrayAdapter<String>(this,
				R.layout.spinner_drop, mSelectDate);
		ad.setDropDownViewResource(R.layout.spinner_textview);
		mSpinner.setAdapter(ad);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mStringDate = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		try {
			// getString throws when "message" is missing. The exception is only printed, and the
			// result is still set and the screen finished.
			T.showShort(getBaseContext(), object.getString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setResult(RESULT_OK);
		finish();
	}

	private TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable edit) {
			String s = mEditText.getText().toString().trim();
			int left = max - s.length();
			// Works like the edit screen's counter: with 32 trimmed characters, the text is cut to
			// 30 and the count shows "0/30". The setText call runs this watcher a second time with
			// left at 0.
			if (left < 0) {
				mEditText.setText(s.substring(0, max));
				mEditText.setSelection(max);
				left = 0;
			}
			mTextCount.setText(new StringBuilder().append(left).append("/")
					.append(max));
		}
	};

	private View.OnClickListener mPublishListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int typeId = groupType.getCheckedRadioButtonId();
			if (typeId == R.id.leave_type_bingjia) {
				type = "sick";
			} else if (typeId == R.id.leave_type_shijia) {
				type = "casual";
			}
			int dateId = groupDate.getCheckedRadioButtonId();
			if (dateId == R.id.leave_date_allday) {
				date = 1;
			} else if (dateId == R.id.leave_date_morning) {
				date = 2;
			} else if (dateId == R.id.leave_date_afternoon) {
				date = 3;
			}

			// Only an empty description stops the submit; the date, type and period are sent as
			// they stand.
			String content = mEditText.getEditableText().toString();
			if (TextUtils.isEmpty(content)) {
				T.showShort(getBaseContext(),
						R.string.toast_leave_description);
			} else {
				List<NameValuePair> mList = new ArrayList<NameValuePair>();
				mList.add(new BasicNameValuePair("leave_date", mStringDate));
				mList.add(new BasicNameValuePair("leave_type", type));
				mList.add(new BasicNameValuePair("leave_period", String
						.valueOf(date)));
				mList.add(new BasicNameValuePair("content", content));
				// The fields are sent as a UTF-8 encoded POST, and the reply arrives in
				// onResultOk.
				ConnectionHelper.obtainInstance().httpPost(
						CommonParams.postLeave(), 0, mList, "UTF-8",
						mReceiver);
				mProgress.setVisibility(View.VISIBLE);
			}
		}
	};

	private View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
}
