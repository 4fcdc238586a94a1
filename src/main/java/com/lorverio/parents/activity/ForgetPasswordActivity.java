/*
 * Drives a two-step password reset: a phone number is checked and sent through ConnectionHelper to
 * request an SMS code. When that request succeeds, the code field fades in, and a background
 * thread posts to mHandler so the new-password fields and the confirm button appear one after
 * another. A second thread counts down from 60 seconds, and the code button stays unclickable
 * until the count reaches zero. The code and the new password are then sent as a modify request,
 * and on success the phone and password go back to the caller through setResult. While isClicked
 * is set, a back press asks for confirmation first.
 */
package com.lorverio.parents.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.T;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.view.TitleView;

import org.json.JSONObject;

/**
 * Resets the password with an SMS verification code.
 */
public class ForgetPasswordActivity extends BaseActivity {
	private EditText phone, verify, pwd, pwdagain;
	private Button btn_verify, btn_relogin;
	/**
	 * Milliseconds, used both as each fade's duration and as the delay between successive reveal
	 * steps.
	 */
	private int time = 500;
	private static final int max = 60;
	private AlphaAnimation anim1, anim2, anim3, anim4;
	/**
	 * Passed to httpGet and handed back as the id in onResultOk and the error callbacks, so each
	 * response is routed to its request.
	 */
	private int request_sms = 1001, request_relogin = 1002;
	/**
	 * Written by the countdown thread and read by mHandler on the UI thread to label the code
	 * button.
	 */
	private int count = 0;
	/**
	 * Set once a code is requested, and cleared by request errors or by confirming the back
	 * dialog.
	 */
	private boolean isClicked = false;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.forget_pwd_get_verify:// request a verification code
				String number = phone.getText().toString().trim();
				if (number.length() == 0) {
					T.showShort(getBaseContext(), R.string.phone_null);
					break;
				}
				boolean isRight = isPhoneNumber(number);
				if (isRight == false) {
					T.showShort(getBaseContext(), R.string.phone_error);
					break;
				}
				if (!isClicked) {
					isClicked = true;
				}

				// The reply arrives through mReceiver, which leads to onResultOk or an error
				// callback carrying request_sms.
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getVerify(number), request_sms,
						mReceiver);
				mProgress.setVisibility(View.VISIBLE);
				break;

			case R.id.forget_pwd_relogin:// set the new password
				String s_verify = verify.getText().toString().trim();
				if (TextUtils.isEmpty(s_verify)) {
					T.showShort(getBaseContext(), R.string.verify_null);
					break;
				}

				String s_pwd = pwd.getText().toString().trim();
				if (TextUtils.isEmpty(s_pwd)) {
					T.showShort(getBaseContext(), R.string.newpwd_null);
					break;
				}

				String s_pwdagain = pwdagain.getText().toString().trim();
				// Both values are trimmed before comparing, so trailing spaces don't cause a
				// mismatch, and an empty confirmation fails because s_pwd is already non-empty.
				if (!s_pwd.equals(s_pwdagain)) {
					T.showShort(getBaseContext(), R.string.pwd_not_equal_n);
					break;
				}

				// Only the new password and the SMS code are sent here; the phone number is not
				// part of this request.
				ConnectionHelper
						.obtainInstance()
						.httpGet(
								CommonParams.getModify(s_pwd, s_verify),
								request_relogin, mReceiver);
				mProgress.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * Created on the main thread, so every message, including those sent from the worker threads,
	 * is handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (what == 1) {
				pwd.setVisibility(View.VISIBLE);
				pwd.startAnimation(anim2);
			} else if (what == 2) {
				pwdagain.setVisibility(View.VISIBLE);
				pwdagain.startAnimation(anim3);
			} else if (what == 3) {
				btn_relogin.setVisibility(View.VISIBLE);
				btn_relogin.setOnClickListener(mOnClickListener);
				btn_relogin.startAnimation(anim4);
			} else if (what == 4) {
				// Shows the remaining seconds; at zero it restores the label, style and listener
				// so another code can be requested.
				btn_verify.setText(count + "s");
				if (count == 0) {
					btn_verify.setText(R.string.get_verify);
					btn_verify.setBackgroundResource(R.drawable.button_shape);
					btn_verify.setOnClickListener(mOnClickListener);
					return;
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_forget_password);
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_forget_pwd);
		mTitleView.setTitle(R.string.menu_forget_pwd);
		mTitleView.setBackButton(mBackListener);

		mProgress = findViewById(R.id.progress_forget_password);

		phone = (EditText) findViewById(R.id.forget_pwd_phone);
		verify = (EditText) findViewById(R.id.forget_pwd_verify);
		pwd = (EditText) findViewById(R.id.forget_pwd_new);
		pwdagain = (EditText) findViewById(R.id.forget_pwd_new_again);
		btn_verify = (Button) findViewById(R.id.forget_pwd_get_verify);
		btn_relogin = (Button) findViewById(R.id.forget_pwd_relogin);
		btn_verify.setOnClickListener(mOnClickListener);

		anim1 = new AlphaAnimation(0.0f, 1.0f);
		anim1.setDuration(time);
		anim1.setFillAfter(true);

		anim2 = new AlphaAnimation(0.0f, 1.0f);
		anim2.setDuration(time);
		anim2.setFillAfter(true);

		anim3 = new AlphaAnimation(0.0f, 1.0f);
		anim3.setDuration(time);
		anim3.setFillAfter(true);

		anim4 = new AlphaAnimation(0.0f, 1.0f);
		anim4.setDuration(time);
		anim4.setFillAfter(true);
	}

	/**
	 * Checks that the number has 11 digits once spaces are removed.
	 */
	private boolean isPhoneNumber(String number) {
		// Only the length is checked: "123 4567 8901" becomes 11 characters and passes.
		String phone = number.replaceAll(" ", "");

		if (phone.length() == 11) {
			return true;
		}
		return false;
	}

	private void showLayout() {
		// The code field is GONE only before the first successful request, so the staged reveal
		// runs once and later requests only restart the countdown.
		if (verify.getVisibility() == View.GONE) {
			verify.setVisibility(View.VISIBLE);
			verify.startAnimation(anim1);
			NextThread thead = new NextThread();
			thead.start();
		}

		// count down before another code can be requested
		count = max;
		Thread m = new Thread() {
			@Override
			public void run() {
				super.run();
				// Each pass sleeps one second and then decrements, so 60 ticks are sent and the
				// last one carries 0.
				while (count > 0) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					count--;
					mHandler.sendEmptyMessage(4);
				}
			}
		};
		m.start();

		// Shows "60s" right away instead of waiting for the first tick.
		btn_verify.setText(count + "s");
		btn_verify.setBackgroundResource(R.drawable.button_gray_shape);
		btn_verify.setOnClickListener(null);
	}

	/**
	 * Reveals pwd, pwdagain and the confirm button at about 500, 1000 and 1500 ms after the code
	 * field.
	 */
	private class NextThread extends Thread {
		@Override
		public void run() {
			super.run();

			try {
				sleep(time);
				mHandler.sendEmptyMessage(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			try {
				sleep(time);
				mHandler.sendEmptyMessage(2);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			try {
				sleep(time);
				mHandler.sendEmptyMessage(3);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResultOk(JSONObject result, int id) {
		super.onResultOk(result, id);
		if (id == request_sms) {
			showLayout();
		} else if (id == request_relogin) {

			Intent intent = new Intent();
			// The trimmed phone and new password are returned so the caller can log in with them.
			intent.putExtra("name", phone.getText().toString().trim());
			intent.putExtra("password", pwd.getText().toString().trim());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onResultError(int id) {
		super.onResultError(id);
		// Clearing the flag lets back leave without the confirmation dialog.
		isClicked = false;
	}

	@Override
	public void onResultErrorCode(int id) {
		super.onResultErrorCode(id);
		isClicked = false;
	}

	private Dialog backdialog;
	/**
	 * isClicked is cleared before onBackPressed is called again, so that second call goes straight
	 * to the default back behaviour.
	 */
	private View.OnClickListener backClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			backdialog.dismiss();
			isClicked = false;
			onBackPressed();
		}
	};

	@Override
	public void onBackPressed() {

		if (isClicked) {
			backdialog = com.lorverio.parents.common.Dialog.showAlertDialog(ForgetPasswordActivity.this,
					"",
					getResources().getString(R.string.toast_password_back),
					getResources().getString(R.string.back), getResources()
							.getString(R.string.goon), backClick);
		} else {
			super.onBackPressed();
		}
	}
}
