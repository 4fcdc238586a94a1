/*
 * Base Activity that logs each lifecycle step, registers itself with ActivityControl from onCreate
 * until onDestroy, and reports pause and resume to MobclickAgent. Subclasses hand mReceiver to
 * ConnectionHelper requests. The receiver hides mProgress, then sorts each reply by HTTP status
 * and by the JSON "code" field into one of three hooks: onResultOk, onResultErrorCode or
 * onResultError, which subclasses override. When L.Debug is set, a reply with an unexpected status
 * is sent to the error-log endpoint by submitErrorLog instead of showing a message.
 */
package com.lorverio.parents;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lorverio.parents.activity.LoginActivity;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.FileUtils;
import com.lorverio.parents.common.L;
import com.lorverio.parents.common.Pref;
import com.lorverio.parents.common.T;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有activity的父类
 */
public class BaseActivity extends Activity {
	/**
	 * Optional loading view set by a subclass; every reply hides it before anything else, but a
	 * cancelled request leaves it showing.
	 */
	public View mProgress;
	
	public View.OnClickListener mBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	
	/**
	 * Status -1 and 408 go straight to onResultError and 200 is parsed as JSON. Any other status
	 * ends in onResultError after the debug upload or a server-error message. Example: a 200 reply
	 * {"code": 7, "message": "..."}, where 7 is neither the success nor the relogin constant,
	 * shows the message and calls onResultErrorCode.
	 */
	public ConnectionHelper.RequestReceiver mReceiver = new ConnectionHelper.RequestReceiver() {
		@Override
		public void onResult(int resultCode, int actionCode, Object request, String response,String requestUrl) {
			if(mProgress!=null){
				mProgress.setVisibility(View.GONE);
			}
			if (resultCode==-1){
				T.showShort(getBaseContext(), R.string.net_error);
				onResultError(actionCode);
				return;
			}
			if(resultCode == 408){
				T.showShort(getBaseContext(), R.string.time_out);
				onResultError(actionCode);
				return;
			}
			if(resultCode == 200){
				try {
					JSONObject obj = new JSONObject(response);
					// getInt throws when code is missing or not numeric, so such a body falls to
					// the catch and reaches onResultError, not either code hook.
					int json_code=obj.getInt("code");
					final JSONObject errors = obj.optJSONObject("errors");
					if(json_code==Constant.JSON_CODE_SUCCESS){
						onResultOk(obj,actionCode);						
					}
					else if(json_code==Constant.JSON_CODE_RELOGIN){
						T.showShort(getBaseContext(), obj.optString("message"));
						Pref pref = new Pref(getBaseContext());
						// save_login is turned off before LoginActivity opens. CLEAR_TOP closes
						// activities above an existing LoginActivity in the task, and finish
						// removes this one too; no hook runs in this case.
						pref.saveBoolean("save_login", false);
						Intent intent = new Intent(getBaseContext(), LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
						startActivity(intent);
						finish();
					}
					else{
						T.showShort(getBaseContext(), obj.optString("message"));
						// optString gives an empty string for a missing key, so the extra text
						// appears only when L.Debug is set and the server sent a non-empty text.
						if(L.Debug && !TextUtils.isEmpty(obj.optString("text"))){
							T.showShort(getBaseContext(), obj.optString("text"));
						}
						onResultErrorCode(actionCode);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onResultError(actionCode);
				}
			}else{
				if(L.Debug){
					SimpleDateFormat myFmt=new SimpleDateFormat("yyyyMMddhhmmss");
					String datetime = myFmt.format(System.currentTimeMillis());
					String filename=FileUtils.getCachDir(getBaseContext())+"/error"+datetime+".txt";
					// The upload uses its own receiver, so its reply does not come back through
					// onResult.
					submitErrorLog(response,requestUrl);
				}else{
					T.showShort(getBaseContext(), R.string.server_error);
				}
				onResultError(actionCode);
			}
		}
		
		@Override
		public void onRequestCanceled(int actionCode, Object request) {
		}
		
	};

	/**
	 * Registration comes after super.onCreate and removal in onDestroy; keep the pair together so
	 * each add has a matching remove.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		L.i(this.toString(), "onCreate");
		super.onCreate(savedInstanceState);
		ActivityControl.addActivity(this);
	}

	protected void onDestroy() {
		L.i(this.toString(), "onDestroy");
		super.onDestroy();
		ActivityControl.removeActivity(this);
	}

	protected void onPause() {
		L.i(this.toString(), "onPause");
		super.onPause();
		// MobclickAgent expects onResume and onPause in pairs for each activity, so subclass
		// overrides must still call super.
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		L.i(this.toString(), "onResume");
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onStart() {
		L.i(this.toString(), "onStart");
		super.onStart();
	}

	protected void onStop() {
		L.i(this.toString(), "onStop");
		super.onStop();
	}
	
	/**
	 * 请求成功并且返回正确数据会调
	 * @param obj
	 * @param actionCode
	 */
	public void onResultOk(JSONObject obj,int actionCode){}
	/**
	 * 请求成功但是服务区返回错误会调这个方法
	 * @param actionCode
	 */
	public void onResultErrorCode(int actionCode){}
	/**
	 * 请求失败或数据解析出错时调用此方法
	 * @param actionCode
	 */
	public void onResultError(int actionCode){}
	
	/**
	 * 提交错误信息
	 * @param content
	 */
	private void submitErrorLog(String content,String url) {
		// If the package lookup fails, the report still goes out with build 0 and an empty version
		// name.
		int versionCode = 0;// 版本号
		String versionName="";// 版本名
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionCode = pi.versionCode;
			versionName= pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 构建post参数
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		// category_id is a fixed value; the user id is sent twice, as memo and as account_id.
		mList.add(new BasicNameValuePair("category_id", "2"));
		mList.add(new BasicNameValuePair("content", content));
		mList.add(new BasicNameValuePair("memo",DataManager.getInstance().getUserId()));
		mList.add(new BasicNameValuePair("device_type", "android"));
		mList.add(new BasicNameValuePair("app_version", versionName));
		mList.add(new BasicNameValuePair("build_no", String.valueOf(versionCode)));
		mList.add(new BasicNameValuePair("phone_model", android.os.Build.MODEL));
		mList.add(new BasicNameValuePair("account_id",DataManager.getInstance().getUserId()));
		mList.add(new BasicNameValuePair("os_version", android.os.Build.VERSION.RELEASE));
		mList.add(new BasicNameValuePair("request_url", url));
		mList.add(new BasicNameValuePair("network_type",Utils.getNetWork(getApplicationContext())));
		// 发起网络请求
		ConnectionHelper mSubmitErrorLog = ConnectionHelper.obtainInstance();
		// Sent with action code 0 and UTF-8 form encoding; the reply and any failure are ignored,
		// so the upload is never retried.
		mSubmitErrorLog.httpPost(CommonParams.postErrorLog(), 0, mList,"UTF-8", new ConnectionHelper.RequestReceiver() {
			@Override
			public void onResult(int resultCode, int actionCode, Object request, String response,String requestUrl) {
			}

			@Override
			public void onRequestCanceled(int actionCode, Object request) {
			}
		});
	}
}
