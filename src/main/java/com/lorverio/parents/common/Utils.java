/*
 * Static helpers for soft-keyboard control, device and network queries, string and timestamp
 * trimming, manifest meta-data lookup and error reporting. The methods keep no state between
 * calls; the only shared object is mReceiver, which submitErrorLog passes to ConnectionHelper so
 * that the server's reply is ignored.
 */
package com.lorverio.parents.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Utils {
	
	/**
	 * Return codes of checkNetworkState; getNetWorkState instead returns ConnectivityManager type
	 * constants or -1.
	 */
	public static int NETWORK_ERROR = -1;
	public static int NETWORK_WIFI = 0;
	public static int NETWORK_OTHER = 1;
	
	/**
	 * Both callbacks are empty, so any request sent with this receiver has its result and its
	 * cancellation discarded.
	 */
	public static ConnectionHelper.RequestReceiver mReceiver = new ConnectionHelper.RequestReceiver() {
		
		@Override
		public void onResult(int resultCode, int reqId, Object tag, String resp,
				String url) 
		{

		}

		@Override
		public void onRequestCanceled(int reqId, Object tag) 
		{
			
		}
	};	
	
	public static void hideKeyBoard(Context context,EditText view){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);    
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);  
	}

	public static void showKeyBoard(Context context,View view)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }
	
	/**
	 * Prefixing each value with "" turns a null into the text "null", so hashCode never sees null.
	 * The ANDROID_ID hash becomes the high half of the UUID, and the device-id hash shifted left
	 * 32 bits, OR-ed with the SIM serial hash, becomes the low half. The same inputs therefore
	 * always give the same string.
	 */
	public static String getMyUUID(Context context){
	    final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
	    final String tmDevice, tmSerial, androidId;  
	    tmDevice = "" + tm.getDeviceId();  
	    tmSerial = "" + tm.getSimSerialNumber();  
	    androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);  
	    UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());  
	    String uniqueId = deviceUuid.toString(); 
	    
	    return uniqueId;
	}
	
	/**
	 * Any nonzero value, negatives included, maps to true; intToBoolean below behaves identically.
	 */
	public static boolean chageIntToBoolean(int value) {
		if(value == 0)
			return false;
		else
			return true;
	}
	
	/**
	 * For a "yyyy-MM-dd HH:mm:ss" string, this keeps characters 5 to 15, i.e. "MM-dd HH:mm". A
	 * string of exactly 5 characters becomes empty, and shorter strings are returned unchanged.
	 */
	public static String getSimpleTime(String time) {
		if(time.length() >= 5)
			time = time.substring(5, Math.min(16, time.length()));
		return time;
	}
	
	/**
	 * Keeps at most the first 10 characters, the "yyyy-MM-dd" part; a null argument throws.
	 */
	public static String getSimpleTime2(String time) {
		time = time.substring(0, Math.min(10, time.length()));
		return time;
	}
	
	/**
	 * Keeps characters 5 to 9, the "MM-dd" part of a "yyyy-MM-dd ..." string.
	 */
	public static String getSimpleTime3(String time) {
		if(time.length() >= 5)
			time = time.substring(5, Math.min(10, time.length()));
		return time;
	}
	
	/**
	 * Keeps characters 11 to 15, the "HH:mm" part of a "yyyy-MM-dd HH:mm:ss" string.
	 */
	public static String getSimpleTime4(String time) {
		if(time.length() >= 11)
			time = time.substring(11, Math.min(16, time.length()));
		return time;
	}
	
	/**
	 * 读取应用 meta-data 中指定键的值
	 */
	public static String getMetaValue(Context context, String metaKey) {  
	    Bundle metaData = null;  
	    String apiKey = null;  
	    // Also returns null when the package lookup fails, when the app has no meta-data, or when
	    // the key is missing or not a string.
	    if (context == null || metaKey == null) {  
	        return null;  
	    }  
	    try {  
	        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);  
	        if (null != ai) {  
	            metaData = ai.metaData;  
	        }  
	        if (null != metaData) {  
	            apiKey = metaData.getString(metaKey);  
	        }  
	    } catch (PackageManager.NameNotFoundException e) {  
  
	    }  
	    return apiKey;  
	}
	
	public static String replaceBlank(String str) { 
		String dest = ""; 
		if (str!=null) { 
			// The \s* alternative already matches every run of whitespace, so all spaces, tabs and
			// line breaks are removed; for example, " a b\n" becomes "ab". A null argument gives
			// "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n"); 
			Matcher m = p.matcher(str); 
			dest = m.replaceAll(""); 
		} 
		return dest; 
	}
	
	/**
	 * Returns the active network's ConnectivityManager type, such as TYPE_WIFI, or -1 when there
	 * is no active network or it is not available.
	 */
	public static int getNetWorkState(Context mContext)
	{
		ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if(mNetworkInfo != null && mNetworkInfo.isAvailable())
			return mNetworkInfo.getType();
		else
			return -1;
	}
	
	/**
	 * Maps the type to "wifi" or "mobile", and -1 to "null". Any other connection type, such as
	 * ethernet, yields an empty string.
	 */
	public static String getNetWork(Context context) {
		String netType = "";
		int state = getNetWorkState(context);
		if (state == -1) {
			netType = "null";
		} else if (state == ConnectivityManager.TYPE_WIFI) {
			netType = "wifi";
		} else if (state == ConnectivityManager.TYPE_MOBILE) {
			netType = "mobile";
		}
		return netType;
	}
	
	public static int booleanToInt(boolean isAuto) {
		if (isAuto)
			return 1;
		else
			return 0;
	}
	
	public static boolean intToBoolean(int value) {
		if (value == 0)
			return false;
		else
			return true;
	}
	
	/**
	 * When no network is active, getActiveNetworkInfo returns null, and the resulting exception is
	 * caught here, so the method returns NETWORK_ERROR.
	 */
	public static int checkNetworkState(Context _context) {
		int state = NETWORK_ERROR;
		try {

			ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info.getTypeName().equals("WIFI")) {
					state = NETWORK_WIFI;
				} else {
					state = NETWORK_OTHER;
				}
			}
		} catch (Exception e) {
			state = NETWORK_ERROR;
		}
		return state;
	}
	
	/**
	 * Maps 1 to 7 to the weekday characters, with 7 as "日". Any other value returns "".
	 */
	public static String dayToString(int day) {
		String s = "";
		switch (day) {
			case 1: 
				s = "一";
				break;
				
			case 2: 
				s = "二";
				break;
			case 3:
				s = "三";
				break;
			case 4:
				s = "四";
				break;
			case 5:
				s = "五";
				break;
			case 6:
				s = "六";
				break;
			case 7:
				s = "日";
				break;
		}
		return s;
	}
	
	/**
	 * Sends the message with the current user id, both as memo and as account_id, together with
	 * the device model and OS release. The post goes to CommonParams.postErrorLog() with request
	 * id 0 and UTF-8 encoding, and its reply goes to the no-op mReceiver.
	 */
	public static void submitErrorLog(String errorMsg) 
	{
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("category_id", "2"));
		mList.add(new BasicNameValuePair("content", errorMsg));
		mList.add(new BasicNameValuePair("memo", DataManager.getInstance().getUserId()));
		mList.add(new BasicNameValuePair("device_type", "android"));
		mList.add(new BasicNameValuePair("phone_model", Build.MODEL));
		mList.add(new BasicNameValuePair("account_id", DataManager.getInstance().getUserId()));
		mList.add(new BasicNameValuePair("os_version", Build.VERSION.RELEASE));
		mList.add(new BasicNameValuePair("request_url", "UPYUN"));

		ConnectionHelper.obtainInstance().httpPost(CommonParams.postErrorLog(), 0, mList, "UTF-8", mReceiver);
	}
}
