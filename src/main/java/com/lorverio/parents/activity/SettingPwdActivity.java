/*
 * Changes the account password. The button handler checks the old password against the one stored
 * in preferences, rejects an empty new password and a mismatched repeat, then posts old and new
 * passwords to the server. Any successful reply shows the server's message, stores the new
 * password locally and sends the user back to the main screen with the "exit" extra set.
 */
package com.lorverio.parents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.Pref;
import com.lorverio.parents.common.T;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingPwdActivity extends BaseActivity {
	private Button btnChange;
	private EditText oldpwd = null;
	private EditText newpwd = null;
	private EditText conpwd = null;
	private View.OnClickListener mBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pwd);
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_setting_pwd);
		mTitleView.setTitle(R.string.change_pwd);
		mTitleView.setBackButton(mBackListener);
		oldpwd = (EditText) findViewById(R.id.text_edit_old);
		newpwd = (EditText) findViewById(R.id.text_edit_new);
		conpwd = (EditText) findViewById(R.id.text_edit_renew);
		btnChange = (Button) findViewById(R.id.btn_modify);
		mProgress = findViewById(R.id.progress_setting_pwd);
		setListener();
	}

	/**
	 * Checks run in order: old password empty, old password equal to the stored value, new
	 * password empty, repeat equal to new. Each failure shows its own toast and sends nothing.
	 */
	private void setListener() {
		btnChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String oldStr = oldpwd.getText().toString();
				String newStr = newpwd.getText().toString();
				String repeatStr = conpwd.getText().toString();
				if (oldStr.equals("")) {
					Toast.makeText(SettingPwdActivity.this, R.string.user_null,
							Toast.LENGTH_SHORT).show();
				} else {
					Pref mPref = new Pref(SettingPwdActivity.this);
					// The old password is checked locally against the "password" preference,
					// defaulting to "" when none is stored.
					if (oldStr.equals(mPref.getString("password", ""))) {
						if (newStr.equals("")) {
							// 新密码为空
							Toast.makeText(SettingPwdActivity.this,
									R.string.newpwd_null, Toast.LENGTH_SHORT)
									.show();
						} else {
							if (repeatStr.equals(newStr)) {
								// 传给后台修改密码的方法
                                mPref.saveBoolean("save_login",false);
								List<NameValuePair> mList = new ArrayList<NameValuePair>();
								mList.add(new BasicNameValuePair("old_password",
										oldStr));
								mList.add(new BasicNameValuePair("new_password",
										newStr));
								// The request id is 0, and onResultOk here does not check it, so
								// any successful reply is treated as a completed password change.
								ConnectionHelper
										.obtainInstance()
										.httpPost(CommonParams.postChangePwdUrl(),
												0,
												mList, "UTF-8", mReceiver);
								mProgress.setVisibility(View.VISIBLE);
							} else {
								// 新密码与重复密码不相同
								Toast.makeText(SettingPwdActivity.this,
										R.string.pwd_not_equal_n,
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						// 与原密码不相同
						Toast.makeText(SettingPwdActivity.this,
								R.string.pwd_not_equal, Toast.LENGTH_SHORT)
								.show();
					}

				}

			}
		});
	}

	@Override
	public void onResultOk(JSONObject response, int requestId) {
		super.onResultOk(response, requestId);
		// A reply without "message" only logs the JSONException; the rest of the success path
		// still runs.
		try {
			T.showShort(getBaseContext(), response.getString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Pref mPref = new Pref(this);
		// The new password is read from the field again and stored, so the next change is checked
		// against it at the old-password step.
		mPref.saveString("password", newpwd.getText().toString());

		Intent intent;
		// Teachers return to MainActivity and all others to MainPActivity; CLEAR_TOP removes
		// screens stacked above it, and "exit" marks the return as a forced logout.
		if (DataManager.getInstance().getUser().getAccount_type() == Constant.TYPE_TEACHER) {
			intent = new Intent(SettingPwdActivity.this, MainActivity.class);
		} else {
			intent = new Intent(SettingPwdActivity.this, MainPActivity.class);
		}
		intent.putExtra("exit", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
        finish();
	}

}
