/*
 * Base FragmentActivity with the same lifecycle logging, ActivityControl registration and
 * MobclickAgent calls as BaseActivity, but a simpler reply handler with only onResultOk and
 * onResultError. mReceiver hides mProgress, handles status -1, 500 and 408 itself, and parses
 * every other status as JSON.
 */
package com.lorverio.parents;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.FileUtils;
import com.lorverio.parents.common.L;
import com.lorverio.parents.common.T;
import com.lorverio.parents.http.ConnectionHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有FragmentActivity的父类
 */
public class BaseFragmentActivity extends FragmentActivity {
	public View mProgress;
	
	public ConnectionHelper.RequestReceiver mReceiver = new ConnectionHelper.RequestReceiver() {
		@Override
		public void onResult(int resultCode, int actioncode, Object request, String response,String requestUrl) {
			if(mProgress!=null){
				mProgress.setVisibility(View.GONE);
			}
			if(resultCode==-1){
				T.showShort(getBaseContext(), R.string.net_error);
				onResultError(actioncode);
				return;
			}
			// With L.Debug set, the raw 500 body is shown and written to the cache directory as a
			// file named error plus a yyyyMMddhhmmss timestamp plus .txt.
			if(resultCode==500){
				if(L.Debug){
					T.showShort(getBaseContext(), response);
					SimpleDateFormat myFmt=new SimpleDateFormat("yyyyMMddhhmmss");
					String datetime = myFmt.format(System.currentTimeMillis());
					String filename=FileUtils.getCachDir(getBaseContext())+"/error"+datetime+".txt";
					FileUtils.writeFileSdcard(filename,response);
				}else{
					T.showShort(getBaseContext(), R.string.server_error);
				}
				onResultError(actioncode);
				return;
			}
			
			if(resultCode==408){
				T.showShort(getBaseContext(), R.string.time_out);
				onResultError(actioncode);
				return;
			}else{
				try {
					JSONObject obj = new JSONObject(response);
					int json_code=obj.getInt("code");
					final JSONObject errors = obj.optJSONObject("errors");
					// The errors object is shown whenever present, even alongside a success code.
					if(errors!=null){
						T.showShort(getBaseContext(), errors.toString());
					}
					if(json_code==Constant.JSON_CODE_SUCCESS){
						onResultOk(obj,actioncode);						
					}else{
						T.showShort(getBaseContext(), obj.getString("message"));
						onResultError(actioncode);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onResultError(actioncode);
				}
			}
		}
		
		
		@Override
		public void onRequestCanceled(int actionCode, Object request) {
		}
		
	};

	/**
	 * Each add in onCreate has a matching remove in onDestroy.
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
	
	public void onResultOk(JSONObject obj,int actionCode){}
	public void onResultError(int actionCode){}
}
