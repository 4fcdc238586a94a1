/*
 * Hosts a WebView that logs the saved user into the garden management web pages and links those
 * pages to native screens. onCreate wires a JavaScript bridge that opens the notification-creation
 * screen, a chrome client whose file chooser hooks hand off to startImagePicker, and a URL client
 * that turns logout links into an exit request finished in onResultOk. startImagePicker keeps the
 * WebView callback and the camera target Uri in fields that onActivityResult later reads and
 * clears. Upload progress broadcasts, registered in onCreate and unregistered in onDestroy, show a
 * toast and reload the message page on success.
 */
package com.lorverio.parents.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.FileUtils;
import com.lorverio.parents.common.MediaUtility;
import com.lorverio.parents.common.Pref;
import com.lorverio.parents.database.DataDB;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.http.URLS;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.upyun.ProgressBroadcastReceiver;
import com.lorverio.parents.upyun.UploadData;
import com.baidu.android.pushservice.PushManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GardenMgrActivity extends BaseActivity {

	private final int request_id_garden_mgr_login = 1;
	/**
	 * Holds this activity so the anonymous bridge object below can use it as the Intent's context.
	 */
	private Activity _view = null;
	private WebView _mainWebView = null;
	private String url;
	private Pref mPref;

	public WebView getWebView() {
		return _mainWebView;
	}

	/**
	 * Only the two completion codes are acted on; any other progress value is ignored, and the
	 * broadcast is expected to carry extras.
	 */
	private ProgressBroadcastReceiver receiver = new ProgressBroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			super.onReceive(context, intent);
			int pro = intent.getExtras().getInt("progress");
			if (pro == UploadData.PROGRESS_COMPLET_ERROR) {
				Toast.makeText(context, R.string.publish_err,
						Toast.LENGTH_SHORT).show();
			} else if (pro == UploadData.PROGRESS_COMPLET_SUCCESS) {
				_mainWebView.loadUrl(URLS.prefix4 + "#message");
				Toast.makeText(context, R.string.publish_complete,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_garden_mgr);

		// An entry URL from AppConfig takes priority; otherwise url stays null until the login URL
		// default is applied further down.
		if (!TextUtils.isEmpty(AppConfig.entryUrl)) {
			url = AppConfig.entryUrl;
		}

		_view = this;

		_mainWebView = (WebView) findViewById(R.id.garden_mgr_webview);
		_mainWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		_mainWebView.getSettings().setJavaScriptEnabled(true);

		// Page scripts reach this object under the name "MainActivity"; the account id they pass
		// is forwarded unchanged to the notification-creation screen.
		_mainWebView.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void gotoCreateNotification(String account_id) {
				Intent intent = new Intent();
				intent.putExtra("account_id", account_id);
				intent.setClass(_view, GardenMgrCreateNotificationActivity.class);
				startActivity(intent);
			}

		}, "MainActivity");

		 _mainWebView.setWebChromeClient(new WebChromeClient() {
		
		 // file chooser hooks called by the WebView, not declared in the SDK
		 public void openFileChooser(ValueCallback<Uri> filePathCallback) {
		
		 startImagePicker(filePathCallback);
		
		 }
		 
		 public void openFileChooser(ValueCallback filePathCallback, String acceptType) {
			 startImagePicker(filePathCallback);
		 }
		 
		 public void openFileChooser(ValueCallback<Uri> filePathCallback,
						String acceptType, String capture) {
			 startImagePicker(filePathCallback);
		 }
		 });

		_mainWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL containing "logout" is intercepted: with no logged-in user the screen
				// just closes, otherwise an exit request tagged request_exit is sent and finished
				// in onResultOk. Every other URL loads in this same WebView, and returning true
				// keeps the system from opening it elsewhere.
				if (url.contains("logout")) {
					if (DataManager.getInstance().getUser() == null) {
						GardenMgrActivity.this.finish();
					} else {
						ConnectionHelper.obtainInstance().httpGet(
								CommonParams.getExitUrl(), request_exit,
								mReceiver);
					}
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});

		mPref = new Pref(this);
		String username = mPref.getString("name", "");
		String userpwd = mPref.getString("password", "");

		if (TextUtils.isEmpty(url)) {
			url = CommonParams.getGardenMgrLogin();
		}
		// The login is posted, so the password is kept out of the URL.
		String login = "username=" + Uri.encode(username) + "&password=" + Uri.encode(userpwd);
		String reg = getIntent().getStringExtra("reg");

		// Only the presence of the "reg" extra matters, not its value; when present the
		// registration page opens and no login is posted.
		if (reg == null) {
			_mainWebView.postUrl(url, login.getBytes());
		} else {
			_mainWebView.loadUrl(CommonParams.getReg());
		}
		// Must match the action the upload code broadcasts; onDestroy removes this registration.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorverio.progress");
		registerReceiver(receiver, intentFilter);
	}

	private ValueCallback<Uri> mFilePathCallback4;
	private final static int REQUEST_FILE_PICKER = 1;
	private Uri imageUri;


	/**
	 * Offers a chooser whose main option is any image content picker, plus one explicit capture
	 * intent per installed camera app. Each camera is told to write to a new file named
	 * IMG_<current millis>.jpg, whose Uri is kept in imageUri so onActivityResult can fall back to
	 * it when the result carries no data Uri.
	 */
	private void startImagePicker(ValueCallback<Uri> filePathCallback) {

		File imageStorageDir = FileUtils.getImageTakeFile(getBaseContext());

		File file = new File(imageStorageDir + File.separator + "IMG_"
				+ String.valueOf(System.currentTimeMillis()) + ".jpg");
		imageUri = Uri.fromFile(file);

		final List<Intent> cameraIntents = new ArrayList<Intent>();
		final Intent captureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		final PackageManager packageManager = getPackageManager();
		final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
		for (ResolveInfo res : listCam) {
			final String packageName = res.activityInfo.packageName;
			final Intent i = new Intent(captureIntent);
			i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			i.setPackage(packageName);
			i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			cameraIntents.add(i); 
		}

		// Saved for onActivityResult; starting a second pick before the first result arrives
		// overwrites it.
		mFilePathCallback4 = filePathCallback;
		
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");

		// Create the chooser
		final Intent chooserIntent = Intent.createChooser(i, "Image Chooser");

		// Add the camera options.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[] {}));

		this.startActivityForResult(chooserIntent, REQUEST_FILE_PICKER);
	}

	/**
	 * Tags the logout request so onResultOk can tell its reply apart from other results.
	 */
	private int request_exit = 1001;

	@Override
	public void onResultOk(JSONObject result, int id) {
		super.onResultOk(result, id);
		// Logout cleanup clears the cookie in memory and in prefs, turns off bind and saved login,
		// wipes DataDB and stops push, then returns teachers to MainActivity and other users to
		// MainPActivity with an "exit" extra and CLEAR_TOP.
		if (id == request_exit) {
			if (DataManager.getInstance().getUser() == null) {
			} else {
				AppConfig.cookie = "";
				Pref mPref = new Pref(this);
				mPref.saveBoolean("bind", false);
				mPref.saveBoolean("save_login", false);
				mPref.saveString("cookie", AppConfig.cookie);

				DataDB.deleteData(getContentResolver());
				PushManager.stopWork(this);

				Intent intent;
				if(DataManager.getInstance().getUser().getAccount_type() == Constant.TYPE_TEACHER) {
					intent = new Intent(this, MainActivity.class);
				} else {
					intent = new Intent(this, MainPActivity.class);
				}
				
				intent.putExtra("exit", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();

				// Runs last because the account type check above still needs the current user.
				DataManager.getInstance().clearData();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first walks the WebView history; only on the first page does it ask for
			// confirmation, and the positive button finishes the activity.
			if (_mainWebView.canGoBack()) {
				_mainWebView.goBack();// 返回上一页面
			} else {

				AlertDialog isExit = new AlertDialog.Builder(this).create();
				isExit.setTitle("系统提示");
				isExit.setMessage("确定要退出吗");
				isExit.setButton("确定", listener);
				isExit.setButton2("取消", listener);
				isExit.show();

			}
		}
		return false;
	}

	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				finish();
				break;
			case AlertDialog.BUTTON_NEGATIVE:
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException when the receiver isn't registered,
		// so that case is ignored and super.onDestroy still runs.
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			
		}

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == REQUEST_FILE_PICKER) {

			if (mFilePathCallback4 != null) {
				// A gallery pick returns a data Uri, which MediaUtility.getPath turns into a file
				// path and then a file Uri. With no data Uri, the camera file is delivered when
				// the result is RESULT_OK; otherwise null is delivered.
				Uri result = intent == null || resultCode != MainActivity.RESULT_OK ? null : intent.getData();
				Log.v("GardenMgr", "result:"+result);
				if (result != null) {
					String path = MediaUtility.getPath(getBaseContext(),
							result);
					Uri uri = Uri.fromFile(new File(path));
					mFilePathCallback4.onReceiveValue(uri);
				} else {
					Log.v("GardenMgr", "imageUri:"+imageUri);
					if (imageUri != null && resultCode == Activity.RESULT_OK) {
						mFilePathCallback4.onReceiveValue(imageUri);
					} else {
						// cancelled: the callback still has to receive null
						mFilePathCallback4.onReceiveValue(null);
					}
				}

				// Reset so a stale camera file is never offered to a later pick.
				imageUri = null;
			}

			// Cleared even when it was already null, so a later result with this request code
			// can't reach an old callback.
			mFilePathCallback4 = null;
		}
	}
}
