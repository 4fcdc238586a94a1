/*
 * Form for creating an activity under a subject. It takes a name of at most max characters with a
 * remaining-count label, a date that defaults to today and can be changed in a DatePickerDialog,
 * and one subject picked from the list passed in as the "subject" extra. mClickView holds the
 * single chosen subject row, whose tag is the subject id. Saving checks the name and the subject,
 * then posts subject_id, name and the shown date text. The response closes the form with
 * RESULT_OK, so the calling chooser fetches its list again.
 */
package com.lorverio.parents.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.T;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.model.Subject;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ActiveCreateActivity extends BaseActivity {
	private LinearLayout mLayout;
	/**
	 * The chosen subject row, or null until the user taps one; save refuses to post while it is
	 * null.
	 */
	private View mClickView;
	private ArrayList<Subject> mSub;
	private EditText mEditText;
	/**
	 * Maximum name length; the counter starts at "10/10".
	 */
	private int max = 10;
	private TextView mTextCount;
	private Calendar calendar;
	private int year;
	private int month;
	private int day;
	private TextView mTimeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_create);
		
		if(getIntent().getExtras() != null){
			// setSub loops over this list, so the screen must be started with the "subject" extra.
			mSub = (ArrayList<Subject>) getIntent().getExtras().get("subject");
		}
		
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_active_create);
		mTitleView.setTitle(R.string.active);
		mTitleView.setRightButton(getResources().getString(R.string.save),0,mSaveListener);
		mTitleView.setBackButton(mBackListener);
		
		mProgress = findViewById(R.id.progress_active_create);
		
		mEditText = (EditText) findViewById(R.id.edit_active_create);
		mEditText.addTextChangedListener(mWatcher);
		
		mTextCount = (TextView) findViewById(R.id.text_count);
		mTextCount.setText(max+"/"+max);
		
		mTimeText = (TextView) findViewById(R.id.textview_choose_time);
		View timeLayout = findViewById(R.id.layout_choose_time);
		timeLayout.setOnClickListener(mChooseTimeListener);
		
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		// These fields keep the date from onCreate. onDateSet updates only the label, so the
		// dialog reopens on this date.
		day = calendar.get(Calendar.DAY_OF_MONTH);
		
		// Calendar.MONTH counts from 0, so one is added for display; for example, month 2 shows as
		// 3. The parts are not zero-padded.
		mTimeText.setText(year+"-"+(month+1)+"-"+day);
		
		mLayout = (LinearLayout) findViewById(R.id.layout_choose_sub);
		
		setSub();
	}
	
	private void setSub() {
		for(int i = 0; i<mSub.size(); i++){
			Subject subject = mSub.get(i);
			View subView = View.inflate(this, R.layout.item_active, null);
			TextView tv_sub = (TextView) subView.findViewById(R.id.item_active_name);
			tv_sub.setText(subject.getName());
			subView.setTag(subject.getId());
			subView.setOnClickListener(mOnSubClickListener);
			mLayout.addView(subView);
		}
	}
	
	private View.OnClickListener mOnSubClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Unmarks the previous row before marking the new one, so at most one subject shows as
			// selected.
			if(mClickView!=null){
				ImageView iv = (ImageView) mClickView.findViewById(R.id.item_active_check);
				iv.setImageResource(R.drawable.radio_round_unselect);
			}
			
			mClickView = view;
			ImageView iv = (ImageView) mClickView.findViewById(R.id.item_active_check);
			iv.setImageResource(R.drawable.radio_round_select);
		}
	};
	
	private TextWatcher mWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable edit) {
			// Counts trimmed text, so leading or trailing spaces do not use up the limit.
			String s = mEditText.getText().toString().trim();
			int left = max - s.length();
			// Typing an 11th character gives left -1. The text is cut to its first 10 characters,
			// the cursor is put at the end and the counter shows 0/10. setText calls this watcher
			// again, and that pass finds exactly max characters.
			if(left<0){
				String substring = s.substring(0, max);
				mEditText.setText(substring);
				mEditText.setSelection(max);
				left = 0;
			}
			
			mTextCount.setText(left+"/"+max);
		}
	};
	
	private View.OnClickListener mChooseTimeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DatePickerDialog dialog = new DatePickerDialog(
					 ActiveCreateActivity.this, R.style.MyDatePicker,mSetListener,
					 year, month, day);
			dialog.show();
		}
	};
	
	private DatePickerDialog.OnDateSetListener mSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int yearSelect, int monthOfYear, int select_day) {
                	// Uses the same unpadded year-month-day form as onCreate; this label text is
                	// what save sends as activity_date.
                	mTimeText.setText(yearSelect+"-"+(monthOfYear+1)+"-"+select_day);
                }
            };
            
    private View.OnClickListener mSaveListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String name = mEditText.getText().toString().trim();
			// The name is checked before the subject, so an empty name is reported first even when
			// no subject is chosen.
			if(TextUtils.isEmpty(name)){
				T.showShort(getBaseContext(), R.string.active_name_not_null);
			}else if(mClickView==null){
				T.showShort(getBaseContext(), R.string.active_subject_not_null);
			}else{
				// The tag set in setSub is the subject id.
				int subId = (Integer) mClickView.getTag();
				List<NameValuePair> mList = new ArrayList<NameValuePair>();
				mList.add(new BasicNameValuePair("subject_id", String.valueOf(subId)));
				mList.add(new BasicNameValuePair("name", name));
				mList.add(new BasicNameValuePair("activity_date", mTimeText.getText().toString()));
				ConnectionHelper.obtainInstance().httpPost(CommonParams.postActive(), 0, mList, "UTF-8", mReceiver);
				mProgress.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/* (non-Javadoc)
	 * @see com.lorverio.parents.BaseActivity#onResultOk(org.json.JSONObject, int)
	 */
	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		
		Utils.hideKeyBoard(getBaseContext(), mEditText);
		
		// The only request this screen sends is the save post, so its response closes the form
		// with RESULT_OK. That result makes ActiveChooseActivity fetch its list again.
		setResult(RESULT_OK);
		finish();
	}
}
