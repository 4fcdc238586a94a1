/*
 * Runs the home screen of a parent account: it shows the user's name, avatar, a header background,
 * badge counts and a grid of menu entries taken from DataManager. onCreate sends a user-refresh
 * request (id check). Its reply sets upload limits, a thumbnail suffix, the header image and the
 * account status, may trigger a version prompt and a crash-log upload, and fills the menu if it is
 * empty. Each onResume polls the notification ping, and the counts that come back drive the badges
 * and the per-menu counters. Menu taps open in-app screens or a web view that carries the user id
 * and, for the life entry, the coordinates gathered by the location listener started in onCreate.
 */
package com.lorverio.parents.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.MainAdapter;
import com.lorverio.parents.common.FileUtils;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.common.L;
import com.lorverio.parents.common.Pref;
import com.lorverio.parents.common.T;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.meeting.MeetingActivity;
import com.lorverio.parents.model.MainMenu;
import com.lorverio.parents.model.UpdateInfo;
import com.lorverio.parents.model.User;
import com.lorverio.parents.upyun.ProgressBroadcastReceiver;
import com.lorverio.parents.upyun.UploadData;
import com.lorverio.parents.upyun.UploadUtils;
import com.lorverio.parents.view.RigidListView;
import com.lorverio.parents.view.UploadView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements AMapLocationListener to receive location fixes and Runnable so the activity itself
 * can be posted as the 12-second location timeout.
 */
public class MainPActivity extends BaseActivity implements AMapLocationListener, Runnable {
	public static String TAG = "MainPActivity";
	private TextView tvMsg, tvConver;
	/**
	 * Header-background options: image2 is shown while loading, for an empty URI and on failure;
	 * images are cached in memory and on disk, and RGB_565 stores two bytes per pixel instead of
	 * four.
	 */
	private DisplayImageOptions option = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.image2)
			.showImageForEmptyUri(R.drawable.image2)
			.showImageOnFail(R.drawable.image2)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();
	private User mUser;
	private String headurl;
	private ImageView headImage;
	private ImageView ivParent;
	private MainAdapter mAdapter;
	private RigidListView gridMenu;
	private LinearLayout layoutMenu;
	/**
	 * The list the adapter and the notification reply both read; it is replaced when the refresh
	 * reply fills an empty menu.
	 */
	ArrayList<MainMenu> menuArray;
	private MyTimerTask newsTask;
	/**
	 * Needs setContentView and mUser set first, since it reads the user's name and account id; the
	 * avatar is requested square at the main_icon_parent_len dimension in pixels.
	 */
	private void initView() {
		TextView tv_parent = (TextView) findViewById(R.id.main_parent_name);
		tv_parent.setText(mUser.getName());
		tvMsg = (TextView) findViewById(R.id.main_parent_msgcount_text);
		tvConver = (TextView) findViewById(R.id.item_main_parent_conver_notif);

		findViewById(R.id.main_teacher_conver).setOnClickListener(mOnClickListener);
		findViewById(R.id.main_teacher_add).setOnClickListener(mOnClickListener);
		findViewById(R.id.main_teacher_contact).setOnClickListener(mOnClickListener);
		findViewById(R.id.main_parent_msg).setOnClickListener(mOnClickListener);
		mUploadView = (UploadView) findViewById(R.id.main_parent_queue);
		mUploadView.setOnClickListener(mOnClickListener);
		
		headImage = (ImageView) findViewById(R.id.main_parent_head);
		headImage.setOnClickListener(mOnClickListener);
		int width = (int)getResources().getDimension(R.dimen.main_icon_parent_len);
		ImageLoader.getInstance().displayImage(CommonParams.getResizeAvatarString(width, width, mUser.getAccount_id()), headImage, ImageUtils.optionHead);

		// menu grid
		layoutMenu = (LinearLayout) findViewById(R.id.linear_menus);
		gridMenu = (RigidListView) findViewById(R.id.grid_menus);
		initOperation();
	}

	private void initOperation() {
		layoutMenu.setVisibility(View.GONE);
		gridMenu.setVisibility(View.VISIBLE);
		menuArray = DataManager.getInstance().getMainMenu();
		layoutMenu.setVisibility(View.GONE);
		gridMenu.setVisibility(View.VISIBLE);
		
	    // The adapter receives mOnItemClickListener for its items, which read the item position
	    // back from the view tag.
	    mAdapter = new MainAdapter(this, menuArray, mOnItemClickListener);
		gridMenu.setAdapter(mAdapter);
        gridMenu.setItemSelector(R.color.transparent); 
	}

	private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// A tag of -1 means the view is not tied to a menu entry and the tap is ignored;
			// otherwise the entry is fetched by position from DataManager's menu list.
			int pos = (Integer) view.getTag();
			if (pos != -1) {
				MainMenu menu = DataManager.getInstance().getMainMenu().get(pos);
				String type = menu.getType();
				if (type.equals("local")) {
					String code = menu.getCode();
					if (code.equals("news")) {
						startActivity(new Intent(MainPActivity.this,HomeBusActivity.class));
						// News clears its badge locally and sets AppConfig.notiNews without
						// posting a reset to the server, unlike show and qa.
						if (menu.getCount() > 0) {
							menu.setCount(0);
							mAdapter.notifyDataSetChanged();
							AppConfig.notiNews = true;
						}
					} else if (code.equals("leave")) {
						startActivity(new Intent(MainPActivity.this,AttendanceHistoryActivity.class));
					} else if (code.equals("task")) {
						startActivity(new Intent(MainPActivity.this,BabyTaskActivity.class));
						// Task only sets the flag; its count and badge stay until the next ping
						// reply.
						if (menu.getCount() > 0) {
							AppConfig.notiTask = true;
						}
					} else if (code.equals("show")) {
						startActivity(new Intent(MainPActivity.this,ClassShowActivity.class));
						if (menu.getCount() > 0) {
							menu.setCount(0);
							mAdapter.notifyDataSetChanged();
							resetNotif(menu.getCode());
							AppConfig.notiShow = true;
						}
					} else if (code.equals("archive")) {
						startActivity(new Intent(MainPActivity.this,GrowRecordActivity.class));
					} else if (code.equals("qa")) {
						startActivity(new Intent(MainPActivity.this,BabyHelperActivity.class));
						if (menu.getCount() > 0) {
							menu.setCount(0);
							mAdapter.notifyDataSetChanged();
							resetNotif(menu.getCode());
							AppConfig.notiHelper = true;
						}
					}else if (code.equals("live")) {
						startActivity(new Intent(MainPActivity.this,MeetingActivity.class));
					}

				} else if (type.equals("web")) {

					Intent intent = new Intent(MainPActivity.this,WebViewAllActivity.class);
					String extra = "";
					if(menu.getCode().equals("life")){
						// Before any location fix geoLat and geoLng are null, and String.valueOf
						// then appends the text null.
						extra = "&lat=" + String.valueOf(geoLat) + "&lon=" + String.valueOf(geoLng);
					}
					// For example, a menu URL U, user id 7 and a fix of 31.2, 121.4 give
					// U?_id_=7&lat=31.2&lon=121.4.
					String url = menu.getUrl() + "?_id_=" + DataManager.getInstance().getUserId() + extra;
					L.v("url",""+url);
					intent.putExtra("url", url);
					startActivity(intent);
					// Web entries clear the badge locally and also tell the server to reset the
					// count for this menu code.
					if (menu.getCount() > 0) {
						menu.setCount(0);
						mAdapter.notifyDataSetChanged();
						resetNotif(menu.getCode());
					}

				}
			}
		}
	};

	private UploadView mUploadView;
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.main_teacher_conver:
				startActivity(new Intent(MainPActivity.this, ConversationActivity.class));
				break;
			case R.id.main_teacher_add:
				// Both recorders use request_record, so either one returning RESULT_OK makes the
				// upload view visible.
				if (AppConfig.allowVideo) {
					startActivityForResult(new Intent(MainPActivity.this, MainRecordActivity.class), request_record);
				} else {
					startActivityForResult(new Intent(MainPActivity.this, RecordActivity.class), request_record);
				}
				break;
			case R.id.main_teacher_contact:
				startActivity(new Intent(MainPActivity.this,ContactPActivity.class));
				break;
			case R.id.main_parent_msg:
				startActivity(new Intent(MainPActivity.this,MessageActivity.class));
				// The message badge is hidden at once; the next ping reply shows it again if the
				// count is still above zero.
				tvMsg.setVisibility(View.GONE);
				break;
			case R.id.main_parent_queue:
				startActivity(new Intent(MainPActivity.this,QueueActivity.class));
				break;
			case R.id.main_parent_head:
				startActivityForResult(new Intent(MainPActivity.this,SettingActivity.class), request_setting);
				break;

			}
		}
	};

	/**
	 * Request codes that onActivityResult uses to tell the settings, account-opening and record
	 * screens apart.
	 */
	private int request_setting = 200;
	private int request_pay = 201;
	private int request_record = 202;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if(requestCode == request_setting){
				int width = (int)getResources().getDimension(R.dimen.main_icon_parent_len);
				ImageLoader.getInstance().displayImage(CommonParams.getResizeAvatarString(width, width, mUser.getAccount_id()), headImage, ImageUtils.optionHead);
			}else if(requestCode == request_pay){
				ConnectionHelper.obtainInstance().httpGet(CommonParams.getUserRefresh(), check, mReceiver);
			}else if(requestCode == request_record){
				mUploadView.setVisibility(View.VISIBLE);
			}
		}else if(resultCode == RESULT_CANCELED){
			if(requestCode == request_pay){
				finish();
			}
		}
	}
	/**
	 * Request ids passed to ConnectionHelper and matched again in onResultOk, onResultError and
	 * onResultErrorCode.
	 */
	private int notif_get = 30001;
	private int notif_post = 30002;
	private int check = 30003;
	private int crash = 30004;
	/**
	 * Message 0 loads headerimg.jpg from the cache directory into ivParent and stores headurl
	 * under the "head" preference; message 1 restores the placeholder.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getCachDir(MainPActivity.this)+"/"+"headerimg.jpg");
				ivParent.setImageBitmap(bitmap);
				Pref mPref = new Pref(MainPActivity.this);
				mPref.saveString("head", headurl);
				break;
			case 1:
				ivParent.setImageResource(R.drawable.image2);
				break;
			}
		}

	};
	/**
	 * Reset to false when a download starts and set to true when its progress dialog is dismissed;
	 * the download loop on the worker thread reads it.
	 */
	private boolean cancel = false;
	
	
	/**
	 * Receives upload progress broadcasts. The view is made visible on every broadcast, so
	 * PROGRESS_DONE is the only value that leaves it hidden. Any other value that carries a msg
	 * extra stops the animation as failed and shows the message.
	 */
	private ProgressBroadcastReceiver  receiver = new ProgressBroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                int pro = intent.getExtras().getInt("progress");
                mUploadView.setVisibility(View.VISIBLE);
                if(pro == UploadData.PROGRESS_WAIT){
                	mUploadView.startUpload();
                }else if(pro == UploadData.PROGRESS_COMPLET_ERROR){
					mUploadView.stopUpload(false);
                }else if(pro == UploadData.PROGRESS_COMPLET_SUCCESS){
                	mUploadView.stopUpload(true);
                }else if(pro == UploadData.PROGRESS_DONE){
                	mUploadView.setVisibility(View.GONE);
                }else if(intent.getExtras().containsKey("msg")){
					mUploadView.stopUpload(false);
					String msg = intent.getExtras().getString("msg");
					T.showShort(getApplicationContext(), msg);
				}
        }
	};

	/**
	 * Set from the launching intent's noti extra when back is pressed.
	 */
	private boolean isNoti;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent().getExtras() != null){
			boolean exit = getIntent().getExtras().getBoolean("exit", false);
			if(exit){
				Intent intent = new Intent(MainPActivity.this,LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				return;
			}
		}
		this.setContentView(R.layout.activity_main);
		mUser = DataManager.getInstance().getUser();
		initView();
		ConnectionHelper.obtainInstance().httpGet(CommonParams.getUserRefresh(), check, mReceiver);
		ivParent = (ImageView) findViewById(R.id.main_parent_img);
		// The last stored header URL is shown at once, with an empty value giving the placeholder;
		// the refresh reply replaces it only if the server's URL differs.
		Pref mPref = new Pref(this);
		String url = mPref.getString("head", "");
		if(TextUtils.isEmpty(url)){
			ivParent.setImageResource(R.drawable.image2);
		}else{
			ImageLoader.getInstance().displayImage(url, ivParent,option);
		}
		
		// Listens for com.lorverio.progress broadcasts until onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter(); 
        intentFilter.addAction("com.lorverio.progress");
        registerReceiver(receiver, intentFilter);
		
		
		startLocation();

	}

	@Override
	protected void onResume() {
		super.onResume();
		int state = Utils.checkNetworkState(getApplicationContext());
		if (state == Utils.NETWORK_ERROR) {
			T.showShort(getBaseContext(), R.string.net_error);
			return;
		}
		requestNotif();
	}

	/**
	 * Polls only while mTimer is non-null, which onStop and an offline onResultError clear.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			if (mTimer != null) {
				requestNotif();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private Timer mTimer;
	/**
	 * Skips the poll when DataManager has no user; the reply arrives as notif_get.
	 */
	private void requestNotif() {
		User user = DataManager.getInstance().getUser();
		if (user != null) {
			ConnectionHelper.obtainInstance().httpGet(CommonParams.getNotifPing(String.valueOf(user.getAccount_id())), notif_get, mReceiver);
		}
	}
	
	/**
	 * Posts the menu code as the notif_code form field to the account's reset endpoint; the
	 * notif_post reply is not acted on here.
	 */
	private void resetNotif(String type) {
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		BasicNameValuePair mPair = new BasicNameValuePair("notif_code", type);
		mList.add(mPair);
		ConnectionHelper.obtainInstance().httpPost(CommonParams.postNotifReset(String.valueOf(DataManager.getInstance().getUser().getAccount_id())), notif_post, mList, "UTF-8",mReceiver);
	}

	
	@Override
	public void onResultErrorCode(int reqId) {
		super.onResultError(reqId);
		if(reqId == check){
			Pref mPref = new Pref(getBaseContext());
			mPref.saveBoolean("save_login", false);
			Intent intent = new Intent(getBaseContext(),LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

	}

	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		if (reqId == notif_get) {
			JSONObject obj = object.optJSONObject("data");
			if (obj != null) {
				int msg = obj.optInt("msg");
				int dialog = obj.optInt("dialog");
				setNotif(msg, dialog);
				boolean change = false;
				for (int i = 0; i < menuArray.size(); i++) {
					MainMenu menu = menuArray.get(i);
					int pre = menu.getCount();
					int cur = obj.optInt(menu.getCode());
					if (cur != pre) {
						change = true;
					}
					menu.setCount(cur);
				}
				if (change) {
					mAdapter.notifyDataSetChanged();
				}
			}
		} else if (reqId == check) {
			JSONObject data = object.optJSONObject("data");
			if(data != null){
				JSONObject version = data.optJSONObject("version");
				if(version != null){
					parseVersionJson(version);
				}
				
				// Upload method, maximum file size and compress level are stored in static fields
				// of UploadUtils, so later uploads anywhere read them.
				UploadUtils.UPLOAD_METHOD = data.optString("upload_method");
				UploadUtils.UPLOAD_MAX = data.optInt("upload_max_file_size");
				UploadUtils.COMPRESS_LEVEL = data.optInt("android_compress_level");
				
				// Expects three objects in the order large, medium, small. The column width is
				// (screenWidth - 2*margin - 30) / 3; for example, width 1080 and margin 30 give
				// 330, which with small 200 and medium 400 picks !medium. Any width above medium
				// picks !large, and no array picks !small.
				JSONArray array = data.optJSONArray("thumbnails");
				if(array !=  null){
					JSONObject obj0 = array.optJSONObject(0);
					int large = obj0.optInt("large");
					JSONObject obj1 = array.optJSONObject(1);
					int medium = obj1.optInt("medium");
					JSONObject obj2 = array.optJSONObject(2);
					int small = obj2.optInt("small");
					int column = 3;
					int margin = (int) getResources().getDimension(R.dimen.secure_margin);
					int width = (AppConfig.screenWidth - margin * 2 - 30) /column;
					if(width <= small){
						UploadUtils.UPLOAD_THUMB = "!small";
					}else if(width > small && width <= medium){
						UploadUtils.UPLOAD_THUMB = "!medium";
					}else if(width > medium && width < large){
						UploadUtils.UPLOAD_THUMB = "!large";
					}else{
						UploadUtils.UPLOAD_THUMB = "!large";
					}
				}else{
					UploadUtils.UPLOAD_THUMB = "!small";
				}
				
				// The header image is downloaded and remembered only when its URL differs from the
				// stored one.
				headurl = data.optString("header_bg_url");
				Pref mPref = new Pref(this);
				String url = mPref.getString("head", "");
				if(url.equals(headurl)){
				}else{
					ImageLoader.getInstance().displayImage(headurl, ivParent, option);
					mPref.saveString("head", headurl);
				}
				
				DataManager.getInstance().setChargePeriod(data);
				User user = DataManager.getInstance().getUser();
				user.setIs_master(data.optInt("is_master"));
				// Account status 1 opens the account-opening screen; its result is handled under
				// request_pay in onActivityResult.
				if(user.getmAccountStatus() == 1) {
					startActivityForResult(new Intent(this, OpenAccountActivity.class), request_pay);
				}
				if(data.optInt("app_log_level") > 0){
					sendCrashLog();	
				}
				
				// Allowed menus are loaded only when none exist yet, and a new adapter is set
				// because the list reference changes.
				if(menuArray.size() == 0){
					DataManager.getInstance().addMainMenu(data.optJSONArray("allowed_menus"));
					menuArray = DataManager.getInstance().getMainMenu();
				    mAdapter = new MainAdapter(this, menuArray, mOnItemClickListener);
					gridMenu.setAdapter(mAdapter);
				}
			}
			
			
				
		} else if (reqId == crash) {
			// A successful crash-log post deletes the file returned by FileUtils.getCrashFile.
			FileUtils.deleteFile(FileUtils.getCrashFile(getApplicationContext()));
		}
	}
	
	@Override
	public void onBackPressed() {
		if (getIntent().getExtras() != null) {
			isNoti = getIntent().getExtras().getBoolean("noti", false);
		}
		if(isNoti){
			Intent intent = new Intent();
			intent.setClass(MainPActivity.this, LoginActivity.class);
			intent.putExtra("noti_back", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}else{
			super.onBackPressed();
		}
	}
	/**
	 * A count above zero is shown as a number and zero or less hides the badge; a positive message
	 * count also sets AppConfig.notiMsg.
	 */
	private void setNotif(int msg, int dialog) {
		if (msg > 0) {
			tvMsg.setVisibility(View.VISIBLE);
			tvMsg.setText("" + msg);
			AppConfig.notiMsg = true;
		} else {
			tvMsg.setVisibility(View.GONE);
		}
		if (dialog > 0) {
			tvConver.setVisibility(View.VISIBLE);
			tvConver.setText("" + dialog);
		} else {
			tvConver.setVisibility(View.GONE);
		}
	}
	
	private UpdateInfo mUpdateInfo;
	/**
	 * The code field is read as a string and parsed with Integer.valueOf, so a missing or
	 * non-numeric value throws NumberFormatException; the dialog appears only when the code is
	 * greater than AppConfig.version.
	 */
	private void parseVersionJson(JSONObject obj) {
		mUpdateInfo = new UpdateInfo();
		mUpdateInfo.setPackageName(AppConfig.packageName);
		mUpdateInfo.setChangeLogs(obj.optString("change_logs"));
		mUpdateInfo.setUpdateTime(obj.optString("updated_at"));
		mUpdateInfo.setUrl(obj.optString("url"));
		mUpdateInfo.setVersionCode(Integer.valueOf(obj.optString("code")));
		mUpdateInfo.setVersionName(obj.optString("name"));
		mUpdateInfo.setForce(obj.optInt("is_forced"));
		if (mUpdateInfo.getVersionCode() > AppConfig.version) {
			showVersionUpdateDialog();
		}
	}
	/**
	 * Declining a forced update (is_forced 1) clears the saved-login flag and returns to the login
	 * screen; accepting starts downloadApk.
	 */
	public void showVersionUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog = builder
				.setTitle(getResources().getString(R.string.version_check))
				.setMessage(mUpdateInfo.getChangeLogs())
				.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						if(mUpdateInfo.isForce() == 1){
							Pref mPref = new Pref(MainPActivity.this);
							mPref.saveBoolean("save_login", false);
							Intent intent = new Intent(MainPActivity.this,LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					}
				})
				.setPositiveButton(getResources().getString(R.string.sure),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						downloadApk();
					}
				}).create();
		dialog.show();
	}
	
	/**
	 * The download runs on a new thread into the APK cache directory, named app name plus version
	 * code plus .apk. A null file, returned after a cancel, skips installation, and any exception
	 * dismisses the dialog and shows the network-error toast on the UI thread.
	 */
	private void downloadApk() {
		cancel = false;
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(getResources().getString(R.string.download_apk_ing));
		pd.show();
		pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				cancel = true;
			}
		});
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					String dir = 
							FileUtils.getApkCachDir(getApplicationContext());
					File file = getFileFromServer(getApplicationContext(), mUpdateInfo.getUrl(),dir,getResources().getString(R.string.app_name)+ mUpdateInfo.getVersionCode() + ".apk",pd);
					if (file != null) {
						installApk(file);
					}
				} catch (Exception e) {
					// the download failed: close its dialog and say so
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							T.showShort(MainPActivity.this, R.string.net_error);
						}
					});
				}
			}
		}.start();
	}

	// 安装下载后的apk文件
	protected void installApk(File file) {
		// This activity finishes before the installer is launched; FLAG_ACTIVITY_NEW_TASK starts
		// the installer view as its own task.
		finish();
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Uses a 500 ms connect timeout and sets the dialog maximum from the content length. Any
	 * existing file with the same name is deleted, then the body is copied in 1024-byte reads with
	 * the running total as progress. The cancel flag is checked before each write, so a dismissed
	 * dialog stops the copy and the method returns null.
	 */
	public File getFileFromServer(Context context, String httpUrl, String dir,String name, ProgressDialog pd) throws Exception {
		URL url = new URL(httpUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(500);
		pd.setMax(conn.getContentLength());
		InputStream is = conn.getInputStream();

		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		File file = new File(dir, name);
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream fos = new FileOutputStream(file);

		BufferedInputStream bis = new BufferedInputStream(is);
		byte[] buffer = new byte[1024];
		int len;
		int total = 0;
		while ((len = bis.read(buffer)) != -1) {
			if (cancel) {
				break;
			}
			fos.write(buffer, 0, len);
			total += len;
			pd.setProgress(total);

		}

		fos.close();
		bis.close();
		is.close();

		if (cancel) {
			file = null;
		}
		return file;
	}

	@Override
	protected void onDestroy() {
		try{
			unregisterReceiver(receiver); 
		}catch(IllegalArgumentException e){
			
		}
		
        super.onDestroy();
	}
	
	
	/**
	 * Reads and posts each file in the crash directory separately, and every post uses the crash
	 * request id.
	 */
	private void sendCrashLog() {
		String path = FileUtils.getCrashDir(getApplicationContext());
		File file = new File(path);
		if(file.isDirectory()){
			File[] files = file.listFiles();
			if(files.length > 0){
				for(int i = 0 ; i < files.length ; i++){
					File f = files[i];
					String content = FileUtils.readFile(f);
					postCrash(content);
				}
			}
		}
		
	}
	/**
	 * If the package lookup fails, the build number stays 0 and the version name stays empty. The
	 * user id is sent both as memo and as account_id.
	 */
	private void postCrash(String content) {
		int version = 0;
		String versionname = "";
		try {
			 PackageManager manager = this.getPackageManager();
			 PackageInfo info;
			 info = manager.getPackageInfo(this.getPackageName(), 0);
			 version = info.versionCode;
			 versionname = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("category_id", "1"));
		mList.add(new BasicNameValuePair("content", content));
		mList.add(new BasicNameValuePair("memo", DataManager.getInstance().getUserId()));
		mList.add(new BasicNameValuePair("device_type", "android"));
		mList.add(new BasicNameValuePair("app_version", versionname));
		mList.add(new BasicNameValuePair("build_no", String.valueOf(version)));
		mList.add(new BasicNameValuePair("phone_model", Build.MODEL));
		mList.add(new BasicNameValuePair("account_id", DataManager.getInstance().getUserId()));
		mList.add(new BasicNameValuePair("os_version", Build.VERSION.RELEASE));
		mList.add(new BasicNameValuePair("network_type", Utils.getNetWork(getApplicationContext())));
		ConnectionHelper.obtainInstance().httpPost(CommonParams.postErrorLog(), crash, mList, "UTF-8", mReceiver);
	}
	
	
	
	@Override
	public void onResultError(int reqId) {
		super.onResultError(reqId);
		int state = Utils.checkNetworkState(getApplicationContext());
		if (state == Utils.NETWORK_ERROR) {
			if(mTimer != null){
				mTimer.cancel();
				mTimer = null;
			}
		}
	}


	/**
	 * Required by the listener interface and left empty; location work happens in the AMapLocation
	 * overload.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}


	@Override
	public void onProviderDisabled(String arg0) {
		
	}


	@Override
	public void onProviderEnabled(String arg0) {
		
	}


	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		
	}


	private AMapLocation aMapLocation;
	private LocationManagerProxy aMapLocManager = null;

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			this.aMapLocation = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			if (!geoLat.equals(this.geoLat) && !geoLng.equals(this.geoLng)) {
				this.geoLat = geoLat;
				this.geoLng = geoLng;
			}
		}
	}
	/**
	 * Main-thread handler that posts this activity as the location timeout.
	 */
	private Handler handler = new Handler();
	
	
	// stops locating if no fix has arrived by the time this runs
	@Override
	public void run() {
		// Once any fix has been stored, updates keep running until onPause stops them.
		if(aMapLocation == null){
			stopLocation();
		}
	}



	/**
	 * Requests updates from the lbs provider at most every 2000 ms and 10 metres, then schedules
	 * run() 12000 ms later.
	 */
	private void startLocation() {
		aMapLocManager = LocationManagerProxy.getInstance(this);
		aMapLocManager.requestLocationUpdates("lbs", 2000L, 10.0F, this);
		handler.postDelayed(this, 12000L);
	}
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		// Clearing the reference makes later calls, from onPause or the timeout, do nothing.
		aMapLocManager = null;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Location updates stop whenever the screen leaves the foreground.
		stopLocation();
	}
	
	/**
	 * Last accepted coordinates, null until the first fix; only the life web menu reads them.
	 */
	private Double geoLat;
	private Double geoLng;
}
