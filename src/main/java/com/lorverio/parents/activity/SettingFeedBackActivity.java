/*
 * Checks the typed text, posts it as a single form field through ConnectionHelper and waits for
 * BaseActivity's result callback. The submit listener shows the progress view and hides the
 * keyboard after queuing the request. onResultOk then matches the reply by its request code before
 * it shows the server's message and finishes.
 */
package com.lorverio.parents.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.T;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Feedback from the settings screen: the typed text is posted as `content` to feedback/create;
 * the server's message is shown and the screen closes once it is accepted.
 */
public class SettingFeedBackActivity extends BaseActivity {
	/**
	 * Request code passed to httpPost and compared in onResultOk, so results for other request
	 * codes are not handled here.
	 */
	private int request_feedback = 1001;
	private EditText mText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_feedback);
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_feedback);
		mTitleView.setTitle(R.string.fedback);
		mTitleView.setBackButton(mBackListener);
		mTitleView.setRightButton(getResources().getString(R.string.submit), 0, mSubmitListener);
		mText = (EditText) findViewById(R.id.feedback_text);
		mProgress = findViewById(R.id.progress_feedback_create);
	}

	private View.OnClickListener mSubmitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Trimmed first, so text of only spaces counts as empty and is rejected with a toast
			// before any request is made.
			String content = mText.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				T.showShort(getBaseContext(), R.string.toast_content_notnull);
				return;
			}
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("content", content));
			ConnectionHelper.obtainInstance().httpPost(CommonParams.postFeedback(), request_feedback, mList, "UTF-8",
					mReceiver);
			mProgress.setVisibility(View.VISIBLE);
			Utils.hideKeyBoard(getBaseContext(), mText);
		}
	};

	@Override
	public void onResultOk(JSONObject obj, int actionCode) {
		super.onResultOk(obj, actionCode);
		if (actionCode == request_feedback) {
			// Falls back to the local feedback_info string when the reply has no message field.
			T.showShort(getBaseContext(), obj.optString("message", getString(R.string.feedback_info)));
			finish();
		}
	}
}
