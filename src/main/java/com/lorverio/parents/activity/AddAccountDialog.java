/*
 * Dialog-style screen for adding a linked account or editing an existing one. An "account" extra
 * (OtherAccountInfo) switches it to edit mode: phone and role are prefilled, the password label is
 * hidden and a login toggle appears. A "position" extra prefills the phone from DataManager's
 * contact list. Confirm checks relationship and phone, and addNewAccount posts the fields to
 * postAccountAdd. onResultOk shows the server message and closes with isAddSuccess true, while
 * cancel closes with false. mHandler and parseRequestSuccess handle a raw response string
 * delivered as a Message.
 */
package com.lorverio.parents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.T;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Contact;
import com.lorverio.parents.model.OtherAccountInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAccountDialog extends BaseActivity {
	private static final String TAG = "AddAccountDialog";
	private EditText mRelationshipEdit;
	private EditText mPhoneEdit;
	private EditText mPasswdEdit;
	private Button mCanleBtn;
	private Button mConfirmBtn;
	private OtherAccountInfo info = null;
	private ImageView loginEnable;
	/**
	 * Login-enabled state in edit mode; it starts from info.isActive and flips on each tap of the
	 * toggle.
	 */
	private boolean isActive;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what -1 shows a failure toast; what 1 carries the response body as a String in obj.
			switch (msg.what) {
			case -1:
				Toast.makeText(AddAccountDialog.this, "添加账号失败", Toast.LENGTH_LONG).show();
				break;
			case 1:
				parseRequestSuccess((String) msg.obj);
				break;
			}
		}
	};

	private void parseRequestSuccess(String result) {
		Log.e(TAG, "request success:" + result);
		try {
			JSONObject obj = new JSONObject(result);
			// getInt throws when "code" is missing or not a number, which leads to the failure
			// toast. Code 0 closes with success, code 2 reports a duplicate account and keeps the
			// dialog open, and any other code does nothing.
			int code = obj.getInt("code");
			if (code == 0) {
				Toast.makeText(this, "添加账号成功", Toast.LENGTH_LONG).show();
				setResult(true);
			} else if (code == 2) {
				Toast.makeText(this, "该账号已存在，不能重复注册，请确认账号是否正确", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			Toast.makeText(this, "添加账号失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Always returns RESULT_OK and finishes the screen; callers tell an add from a cancel by the
	 * isAddSuccess extra.
	 */
	private void setResult(boolean is_add_success) {
		Intent i = new Intent();
		i.putExtra("isAddSuccess", is_add_success);
		setResult(RESULT_OK, i);
		finish();		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_account);
		if (getIntent().getExtras() != null) {
			// Must be read before initViews, which fills the fields from it.
			info = (OtherAccountInfo) getIntent().getExtras().get("account");
		}
		initViews();
		if(getIntent().getExtras() != null) {
			// -1 is the default when no position was passed. This runs after initViews so
			// mPhoneEdit exists, and it overrides any phone taken from info. Focus then moves to
			// the relationship field, since the phone is already filled.
			int position = getIntent().getExtras().getInt("position", -1);
			if(position != -1) {
				Contact c = DataManager.getInstance().getContactPhoneData().get(position);
				mPhoneEdit.setText(c.getNumber());
				mRelationshipEdit.requestFocus();
			}
		}
	}

	private void initViews() {
		mRelationshipEdit = (EditText) findViewById(R.id.relationship_edit);
		mPhoneEdit = (EditText) findViewById(R.id.phone_edit);

		mCanleBtn = (Button) findViewById(R.id.btn_cancel);
		mCanleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(false);
			}
		});

		mConfirmBtn = (Button) findViewById(R.id.btn_sure);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String relationship = mRelationshipEdit.getEditableText().toString();
				if (TextUtils.isEmpty(relationship)) {
					Toast.makeText(AddAccountDialog.this, "亲属关系不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				String phone = mPhoneEdit.getEditableText().toString();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(AddAccountDialog.this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				String passwd = "123456";
				if (TextUtils.isEmpty(passwd)) {
					Toast.makeText(AddAccountDialog.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				addNewAccount(phone, "", relationship, passwd);
			}
		});

		if (info != null) {
			mPhoneEdit.setText(info.account_no);
			// Puts the cursor at the end of the prefilled text.
			mPhoneEdit.setSelection(info.account_no.length());
			mRelationshipEdit.setText(info.role);
			mRelationshipEdit.setSelection(info.role.length());
			
			TextView passwd = (TextView) findViewById(R.id.textview_password);
			passwd.setVisibility(View.GONE);
			
			RelativeLayout dis_abled = (RelativeLayout) findViewById(R.id.layout_login);
			dis_abled.setVisibility(View.VISIBLE);
			
			loginEnable = (ImageView) findViewById(R.id.enable_img);
			isActive = info.isActive;
			// The icon mirrors isActive: open when enabled, close when disabled.
			if(isActive){
				loginEnable.setImageResource(R.drawable.open);
			}else{
				loginEnable.setImageResource(R.drawable.close);
			}
			loginEnable.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					isActive = !isActive;
					if(isActive){
						loginEnable.setImageResource(R.drawable.open);
					}else{
						loginEnable.setImageResource(R.drawable.close);
					}
				}
			});
		}
	}

	private void addNewAccount(String account_no, String account_name, String role, String passwd) {
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		
		// Edit mode identifies the account by account_id and sends is_active inverted from the
		// toggle: enabled gives "0" and disabled gives "1".
		if (info != null) {
			mList.add(new BasicNameValuePair("account_id",String.valueOf(info.account_id)));
			int active;
			if(isActive){
				active = 0;
			}else{
				active = 1;
			}
			mList.add(new BasicNameValuePair("is_active", String.valueOf(active)));
		}else{
			// New accounts are sent as "0", the same value an enabled account sends in edit mode.
			mList.add(new BasicNameValuePair("is_active","0"));
			// Only a new account gets the default password; an edit keeps the one the account has.
			mList.add(new BasicNameValuePair("password", passwd));
		}
		mList.add(new BasicNameValuePair("account_no", account_no));
		mList.add(new BasicNameValuePair("role", role));
		ConnectionHelper.obtainInstance().httpPost(CommonParams.postAccountAdd(), 0, mList, "UTF-8", mReceiver);
	}
	
	/* (non-Javadoc)
	 * @see com.lorverio.parents.BaseActivity#onResultOk(org.json.JSONObject, int)
	 */
	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		
		// The message comes from the server response; if it is absent, optString gives an empty
		// string.
		T.showShort(getBaseContext(), object.optString("message"));
		
		// Any response here counts as success, unlike parseRequestSuccess, which checks the code.
		setResult(true);
	}
}
