/*
 * Lets the user edit a short attendance note of at most 30 characters and return it to the calling
 * screen. onCreate loads the starting text from the "memo" extra and shows how many characters
 * remain. The TextWatcher keeps that count current and cuts off longer input. The save button
 * returns the trimmed text under "label" with RESULT_OK.
 */
package com.lorverio.parents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.view.TitleView;

public class AttendanceEditActivity extends BaseActivity {
	private EditText mEditText;
	private TextView mTextCount;
	/**
	 * Character limit used both by the remaining-count display and by the cut-off in
	 * afterTextChanged.
	 */
	private int max = 30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_edit);
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_attendance_edit);
		mTitleView.setTitle(R.string.checkroll_des);
		mTitleView.setBackButton(mBackListener);
		mTitleView.setRightButton(getResources().getString(R.string.save), 0,
				mSaveClickListener);
		mEditText = (EditText) findViewById(R.id.edittext_attendance_edit);
		String memo = getIntent().getExtras().getString("memo");
		if (!TextUtils.isEmpty(memo)) {
			mEditText.setText(memo);
			// Places the cursor after the prefilled text so typing continues at its end.
			mEditText.setSelection(memo.length());
		}
		mEditText.setFocusable(true);
		mEditText.setFocusableInTouchMode(true);
		mEditText.requestFocus();
		mEditText.addTextChangedListener(mWatcher);
		mTextCount = (TextView) findViewById(R.id.text_count);
		// A memo of 12 characters shows "18/30"; a missing memo shows "30/30".
		int memoLength = memo == null ? 0 : memo.length();
		mTextCount.setText(new StringBuilder().append(max - memoLength)
				.append("/").append(max));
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
			// Counting uses the trimmed text, so leading and trailing spaces do not use up the
			// limit.
			String s = mEditText.getText().toString().trim();
			int left = max - s.length();
			if (left < 0) {
				// Replacing the text runs this watcher again. With 35 characters, left is -5 and
				// the text is cut to its first 30; the second pass then finds left at 0.
				mEditText.setText(s.substring(0, max));
				mEditText.setSelection(max);
				left = 0;
			}
			mTextCount.setText(new StringBuilder().append(left).append("/")
					.append(max));
		}
	};

	private View.OnClickListener mSaveClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String s = mEditText.getText().toString().trim();
			Intent i = new Intent();
			i.putExtra("label", s);
			setResult(RESULT_OK, i);
			finish();
		}
	};
}
