/*
 * Base support Fragment with the same reply handling as BaseActivity, but it uses its host
 * activity, from getActivity(), as the context for messages, preferences and the login screen.
 * mReceiver hides mProgress, then routes each reply by HTTP status and JSON code to onResultOk,
 * onResultErrorCode or onResultError, which subclasses override. It overrides no lifecycle
 * methods.
 */
package com.lorverio.parents;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有fragment的父类
 */
public class BaseFragment extends Fragment {
	/**
	 * Optional loading view; hidden at the start of every reply, left visible when a request is
	 * cancelled.
	 */
	public View mProgress;
	
	/**
	 * Status -1 or 408 calls onResultError after a message, and 200 is parsed as JSON. Any other
	 * status also ends in onResultError. Example: a 200 reply whose code is neither the success
	 * nor the relogin constant shows its message and calls onResultErrorCode.
	 */
	public ConnectionHelper.RequestReceiver mReceiver = new ConnectionHelper.RequestReceiver() {
		@Override
		public void onResult(int resultCode, int actionCode, Object request, String response,String requestUrl) {
			if(mProgress!=null){
				mProgress.setVisibility(View.GONE);
			}
			if(resultCode==-1){
				T.showShort(getActivity(), R.string.net_error);
				onResultError(actionCode);
				return;
			}
			if(resultCode == 408){
				T.showShort(getActivity(), R.string.time_out);
				onResultError(actionCode);
				return;
			}
			if(resultCode == 200){
				try {
					JSONObject obj = new JSONObject(response);
					// A missing or non-numeric code throws here, and the catch turns it into
					// onResultError.
					int json_code=obj.getInt("code");
					JSONObject errors = obj.optJSONObject("errors");
					if(json_code==Constant.JSON_CODE_SUCCESS){
						onResultOk(obj,actionCode);
					}
					else if(json_code==Constant.JSON_CODE_RELOGIN){
						// a fragment that has left its screen has nothing to close; the screen shown
						// now is sent back by its own reply
						if(getActivity() == null){
							return;
						}
						T.showShort(getActivity(), obj.optString("message"));
						Pref pref = new Pref(getActivity());
						// save_login is turned off, LoginActivity starts with CLEAR_TOP, and then
						// the host activity finishes, not just the fragment; no hook runs.
						pref.saveBoolean("save_login", false);
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
						startActivity(intent);
						getActivity().finish();
					}
					else {
						T.showShort(getActivity(), obj.optString("message"));
						// The text field is shown only when L.Debug is set and optString finds it
						// non-empty.
						if(L.Debug && !TextUtils.isEmpty(obj.optString("text"))){
							T.showShort(getActivity(), obj.optString("text"));
						}
						onResultErrorCode(actionCode);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onResultError(actionCode);
				}
			}else{
				// Reached for statuses such as 500; when L.Debug is set the body and URL are
				// uploaded, otherwise a server-error message is shown.
				if(L.Debug){
					SimpleDateFormat myFmt=new SimpleDateFormat("yyyyMMddhhmmss");
					String datetime = myFmt.format(System.currentTimeMillis());
					String filename=FileUtils.getCachDir(getActivity())+"/error"+datetime+".txt";
					submitErrorLog(response, requestUrl);
				}else{
					T.showShort(getActivity(), R.string.server_error);
				}
				onResultError(actionCode);
			}
		}

		@Override
		public void onRequestCanceled(int actionCode, Object request) {
		}
	};
	
	public void onResultOk(JSONObject obj,int actionCode){}
	public void onResultError(int actionCode){}
	public void onResultErrorCode(int actionCode){}

	/**
	 * 提交错误信息
	 * @param content
	 */
	private void submitErrorLog(String content,String url) {
		int versionCode = 0;// 版本号
		String versionName="";// 版本名
		try {
			// The host activity supplies package info, so this needs the fragment attached;
			// version falls back to 0 and an empty name when the lookup fails.
			PackageManager pm = getActivity().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
			versionCode = pi.versionCode;
			versionName= pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 构建post参数
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		// category_id is fixed, and the user id goes in both memo and account_id.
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
		// The upload uses its own receiver, so its reply does not come back through onResult.
		mList.add(new BasicNameValuePair("network_type",Utils.getNetWork(getActivity())));
		// 发起网络请求
		ConnectionHelper mSubmitErrorLog = ConnectionHelper.obtainInstance();
		// Posted with action code 0 and UTF-8; the empty receiver drops the reply and any failure,
		// so nothing is retried.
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
