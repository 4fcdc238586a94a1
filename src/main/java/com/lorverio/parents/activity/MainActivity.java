/*
 * Runs the home screen: it shows the user's school, name, class and avatar, a grid of menu entries
 * taken from DataManager, and buttons for conversations, contacts, messages, recording, settings
 * and the upload queue. Once created, it asks the server for user settings. The reply can set
 * upload and thumbnail options, offer an app update, send crash logs and fill an empty menu. While
 * the screen is resumed, a Timer polls unread counts every five seconds, and every server reply is
 * routed in onResultOk or onResultError by the request ids held in fields. Upload progress
 * broadcasts drive the queue view, and a short AMap location request supplies coordinates for the
 * life web page.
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
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.MainAdapter;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.FileUtils;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.common.Pref;
import com.lorverio.parents.common.T;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.database.DataDB;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.meeting.MeetingActivity;
import com.lorverio.parents.model.Account;
import com.lorverio.parents.model.MainMenu;
import com.lorverio.parents.model.UpdateInfo;
import com.lorverio.parents.model.User;
import com.lorverio.parents.upyun.ProgressBroadcastReceiver;
import com.lorverio.parents.upyun.UploadData;
import com.lorverio.parents.upyun.UploadUtils;
import com.lorverio.parents.view.CircleImage;
import com.lorverio.parents.view.RigidListView;
import com.lorverio.parents.view.UploadView;
import com.nostra13.universalimageloader.core.ImageLoader;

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
 * @Description: 老师主页
 */
public class MainActivity extends BaseActivity implements AMapLocationListener,
		Runnable {

	public static String TAG = "MainActivity";

	/**
	 * Request codes passed to startActivityForResult. onActivityResult matches them to reload the
	 * avatar after settings or to show the upload queue after recording.
	 */
	private int request_setting = 200;
	private int request_record = 201;

	private User mUser;
	private CircleImage headImage;
	private UploadView mUploadView;
	private LinearLayout layoutMenu;
	private RigidListView gridMenu;
	private MainAdapter mAdapter;

	private TextView tvMsg, tvConver;

	private UpdateInfo mUpdateInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When started with the boolean extra exit set, the activity only forwards to
		// LoginActivity with CLEAR_TOP and finishes. Returning here skips the layout, the receiver
		// registration and location, which is why onDestroy tolerates a receiver that was never
		// registered.
		if (getIntent().getExtras() != null) {
			boolean exit = getIntent().getExtras().getBoolean("exit", false);
			if (exit) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				return;
			}
		}
		setContentView(R.layout.activity_main_teacher);
		// initView reads school, name, class and account id from this user, so the user must be
		// fetched first.
		mUser = DataManager.getInstance().getUser();
		initView();
		// Asks for the user refresh data under the id check; the reply is handled in onResultOk.
		ConnectionHelper.obtainInstance().httpGet(CommonParams.getUserRefresh(),
				check, mReceiver);
		// Upload progress arrives under this action; the receiver is unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorverio.progress");
		registerReceiver(receiver, intentFilter);
		startLocation();
	}

	private void initView() {
		TextView tv_school = (TextView) findViewById(R.id.main_teacher_school_name);
		tv_school.setText(mUser.getSchool_name());
		TextView tv_teacher = (TextView) findViewById(R.id.main_teacher_teacher_name);
		tv_teacher.setText(mUser.getName());
		TextView tv_class = (TextView) findViewById(R.id.main_teacher_class_name);
		tv_class.setText(mUser.getClass_name());
		tvMsg = (TextView) findViewById(R.id.main_teacher_msgcount_text);
		tvConver = (TextView) findViewById(R.id.item_main_teacher_conver_notif);

		findViewById(R.id.main_teacher_conver).setOnClickListener(
				oOnClickListener);
		findViewById(R.id.main_teacher_add).setOnClickListener(oOnClickListener);
		findViewById(R.id.main_teacher_contact).setOnClickListener(
				oOnClickListener);
		findViewById(R.id.main_teacher_head_layout).setOnClickListener(
				oOnClickListener);
		findViewById(R.id.main_teacher_msg).setOnClickListener(oOnClickListener);
		mUploadView = (UploadView) findViewById(R.id.main_teacher_queue);
		mUploadView.setOnClickListener(oOnClickListener);

		headImage = (CircleImage) findViewById(R.id.main_teacher_head);
		// The avatar is requested as a square at the pixel size of the head icon dimension, keyed
		// by account id.
		int width = (int) getResources().getDimension(
				R.dimen.main_icon_teacher_len);
		ImageLoader.getInstance().displayImage(
				CommonParams.getResizeAvatarString(width, width,
						mUser.getAccount_id()), headImage,
				ImageUtils.optionHead);

		layoutMenu = (LinearLayout) findViewById(R.id.linear_menus);
		gridMenu = (RigidListView) findViewById(R.id.grid_menus);
		initOperation();
	}

	/**
	 * Shows the grid instead of the linear menu layout and binds it to the menu list DataManager
	 * holds at this moment. If that list is empty, the check reply fills it and rebinds the
	 * adapter later.
	 */
	private void initOperation() {
		layoutMenu.setVisibility(View.GONE);
		gridMenu.setVisibility(View.VISIBLE);
		menuArray = DataManager.getInstance().getMainMenu();
		layoutMenu.setVisibility(View.GONE);
		gridMenu.setVisibility(View.VISIBLE);
		mAdapter = new MainAdapter(this, menuArray, mOnItemClickListener);
		gridMenu.setAdapter(mAdapter);
		gridMenu.setItemSelector(R.color.transparent);
	}

	/**
	 * Handles taps on grid items. Each view's tag holds its position in DataManager's menu list,
	 * and -1 means no action. Items of type local open a screen chosen by code, and items of type
	 * web open WebViewAllActivity on the item's URL.
	 */
	private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int index = (Integer) (v.getTag());
			if (index != -1) {
				MainMenu item = DataManager.getInstance().getMainMenu()
						.get(index);
				String type = item.getType();
				if (type.equals("local")) {
					String str = item.getCode();
					if (str.equals("news")) {
						startActivity(new Intent(MainActivity.this,
								HomeBusActivity.class));
						// For news, the badge count is cleared locally and AppConfig.notiNews is
						// set, but no reset request is posted, unlike for show, qa and post.
						if (item.getCount() > 0) {
							item.setCount(0);
							mAdapter.notifyDataSetChanged();
							AppConfig.notiNews = true;
						}
					} else if (str.equals("leave")) {
						startActivity(new Intent(MainActivity.this,
								AttendanceTActivity.class));
					} else if (str.equals("task")) {
						startActivity(new Intent(MainActivity.this,
								BabyTaskActivity.class));
					} else if (str.equals("show")) {
						startActivity(new Intent(MainActivity.this,
								ClassShowActivity.class));
						if (item.getCount() > 0) {
							item.setCount(0);
							mAdapter.notifyDataSetChanged();
							// resetNotif posts the item's code to the server's reset endpoint; the
							// local count is cleared first so the badge disappears at once.
							resetNotif(item.getCode());
							AppConfig.notiShow = true;
						}
					} else if (str.equals("archive")) {
						startActivity(new Intent(MainActivity.this,
								GrowRecordTActivity.class));
					} else if (str.equals("qa")) {
						startActivity(new Intent(MainActivity.this,
								BabyHelperActivity.class));
						if (item.getCount() > 0) {
							item.setCount(0);
							mAdapter.notifyDataSetChanged();
							resetNotif(item.getCode());
							AppConfig.notiHelper = true;
						}
					} else if (str.equals("post")) {
						startActivity(new Intent(MainActivity.this,
								TeacherCommunityActivity.class));
						if (item.getCount() > 0) {
							item.setCount(0);
							mAdapter.notifyDataSetChanged();
							resetNotif(item.getCode());
							AppConfig.notiTeach = true;
						}
					} else if (str.equals("live")) {
						startActivity(new Intent(MainActivity.this,
								MeetingActivity.class));
					}
				} else if (type.equals("web")) {
					Intent intent = new Intent(MainActivity.this,
							WebViewAllActivity.class);
					// Only the life item gets coordinates. Before any fix, geoLat and geoLng are
					// null and concatenate as the text null. Example: with URL U and user id 42,
					// the page opens at U?_id_=42&lat=31.2&lon=121.4.
					String param = "";
					if (item.getCode().equals("life")) {
						param = "&lat=" + geoLat + "&lon=" + geoLng;
					}
					String url = item.getUrl() + "?_id_="
							+ DataManager.getInstance().getUserId() + param;
					intent.putExtra("url", url);
					startActivity(intent);
					if (item.getCount() > 0) {
						item.setCount(0);
						mAdapter.notifyDataSetChanged();
						resetNotif(item.getCode());
					}
				}
			}
		}
	};

	/**
	 * Handles the fixed buttons. For conversations and contacts, the target screen depends on
	 * whether AppConfig.phoneType is the teacher type.
	 */
	private View.OnClickListener oOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_teacher_conver:
				if (AppConfig.phoneType == Constant.TYPE_TEACHER) {
					startActivity(new Intent(MainActivity.this,
							ConversationListActivity.class));
				} else {
					startActivity(new Intent(MainActivity.this,
							ConversationActivity.class));
				}
				break;
			case R.id.main_teacher_add:
				// Started for a result so that an OK result from the recording screen shows the
				// upload queue view.
				startActivityForResult(new Intent(MainActivity.this,
						MainRecordActivity.class), request_record);
				break;
			case R.id.main_teacher_contact:
				if (AppConfig.phoneType == Constant.TYPE_TEACHER) {
					startActivity(new Intent(MainActivity.this,
							ContactsActivity.class));
				} else {
					startActivity(new Intent(MainActivity.this,
							ContactPActivity.class));
				}
				break;
			case R.id.main_teacher_queue:
				startActivity(new Intent(MainActivity.this, QueueActivity.class));
				break;
			case R.id.main_teacher_msg:
				startActivity(new Intent(MainActivity.this,
						MessageActivity.class));
				// Hides the message badge right away; the next poll shows it again if the server
				// still reports unread messages.
				tvMsg.setVisibility(View.GONE);
				break;
			case R.id.main_teacher_head_layout:
				startActivityForResult(new Intent(MainActivity.this,
						SettingActivity.class), request_setting);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After settings returns OK, the avatar is loaded again with the same size and options, so
		// a changed picture shows.
		if (resultCode == RESULT_OK && requestCode == request_setting) {
			int width = (int) getResources().getDimension(
					R.dimen.main_icon_teacher_len);
			ImageLoader
					.getInstance()
					.displayImage(
							CommonParams.getResizeAvatarString(width, width,
									mUser.getAccount_id()), headImage,
							ImageUtils.optionHead);
		} else if (resultCode == RESULT_OK && requestCode == request_record) {
			mUploadView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The polling timer exists only between onResume and onStop. A null value means polling is
	 * off, and MyTimerTask checks for that before each request.
	 */
	private Timer mTimer;
	private MyTimerTask newsTask;
	/**
	 * The same list object the adapter shows, so counts set on its items during polling appear
	 * after notifyDataSetChanged.
	 */
	ArrayList<MainMenu> menuArray;

	@Override
	protected void onResume() {
		super.onResume();
		// Polling starts only when a network is present. With no network, a toast is shown and no
		// timer is created, so the next onResume tries again.
		int state = Utils.checkNetworkState(getApplicationContext());
		if (state == Utils.NETWORK_ERROR) {
			T.showShort(getBaseContext(), R.string.net_error);
		} else {
			if (mTimer == null) {
				mTimer = new Timer();
				newsTask = new MyTimerTask();
				// The first run is immediate, then one runs every 5000 ms, each issuing one
				// notification request.
				mTimer.schedule(newsTask, 0, 5000);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling here stops polling while the screen is hidden. Resetting to null lets
		// onResume build a new Timer, since a cancelled Timer cannot be scheduled again.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	// 每次启动及回到主页时请求消息
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's own thread; the null check skips a request when polling was just
			// switched off.
			if (mTimer != null) {
				requestNotif();
			}
		}
	}

	/**
	 * Polls the unread counts for the current account under the id notif_get; with no user in
	 * DataManager, nothing is sent.
	 */
	private void requestNotif() {
		User user = DataManager.getInstance().getUser();
		if (user != null) {
			int id = user.getAccount_id();
			ConnectionHelper.obtainInstance().httpGet(
					CommonParams.getNotifPing(String.valueOf(id)), notif_get,
					mReceiver);
		}
	}

	/**
	 * Posts the given menu code as notif_code to the reset URL for the current account, under the
	 * id notif_post; onResultOk does nothing with that reply.
	 */
	private void resetNotif(String type) {
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("notif_code", type));
		ConnectionHelper.obtainInstance().httpPost(
				CommonParams.postNotifReset(String.valueOf(DataManager
						.getInstance().getUser().getAccount_id())), notif_post,
				mList, "UTF-8", mReceiver);
	}

	/**
	 * Request ids that route each server reply in onResultOk; ids not matched there are ignored.
	 */
	private int notif_get = 30001, notif_post = 30002, check = 30003,
			crash = 30004, account = 30005;

	/**
	 * Set to true when the download dialog is dismissed; getFileFromServer stops copying and
	 * returns null once it is true.
	 */
	private boolean cancel = false;

	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		// Poll reply: data carries msg and dialog for the badges, leave for AppConfig, and one
		// count per menu code.
		if (reqId == notif_get) {
			JSONObject data = object.optJSONObject("data");
			if (data != null) {
				int msg = data.optInt("msg");
				int dialog = data.optInt("dialog");
				int leave = data.optInt("leave");
				AppConfig.leave = leave;
				setNotif(msg, dialog);
				boolean needNotify = false;
				// Each menu item takes the count stored under its own code. optInt yields 0 when
				// the code is absent, which clears that badge. The adapter is refreshed only if
				// some count changed.
				for (int i = 0; i < menuArray.size(); i++) {
					MainMenu temp = menuArray.get(i);
					int count = temp.getCount();
					int now = data.optInt(temp.getCode());
					if (now != count) {
						needNotify = true;
					}
					temp.setCount(now);
				}
				if (needNotify) {
					mAdapter.notifyDataSetChanged();
				}
			}
		} else if (reqId == check) {
			JSONObject data = object.optJSONObject("data");
			if (data != null) {
				// The version object, when present, may open the update dialog.
				JSONObject appversion = data.optJSONObject("version");
				if (appversion != null) {
					parseVersionJson(appversion);
				}
				// These static upload settings live in UploadUtils; missing keys give an empty
				// string or 0.
				UploadUtils.UPLOAD_METHOD = data.optString("upload_method");
				UploadUtils.UPLOAD_MAX = data.optInt("upload_max_file_size");
				UploadUtils.COMPRESS_LEVEL = data
						.optInt("android_compress_level");
				// The thumbnails array must hold large, medium and small at positions 0, 1 and 2.
				// The width of one cell in a three-column grid picks the smallest suffix that
				// covers it. Example: screenWidth 1080 and margin 20 give (1080 - 40 - 30) / 3 =
				// 336; with small 200 and medium 400, the suffix is !medium.
				JSONArray array = data.optJSONArray("thumbnails");
				if (array != null) {
					JSONObject obj = array.optJSONObject(0);
					int large = obj.optInt("large");// 建议滑动时加载大图
					obj = array.optJSONObject(1);
					int medium = obj.optInt("medium");// 田字格
					obj = array.optJSONObject(2);
					int small = obj.optInt("small");// 缩略图

					int margin = (int) getResources().getDimension(
							R.dimen.secure_margin);
					int line = 3;
					int width = (AppConfig.screenWidth - margin * 2 - 30)
							/ line;
					if (width <= small) {
						UploadUtils.UPLOAD_THUMB = "!small";
					} else if (width > small && width <= medium) {
						UploadUtils.UPLOAD_THUMB = "!medium";
					} else if (width > medium && width < large) {
						UploadUtils.UPLOAD_THUMB = "!large";
					} else {
						UploadUtils.UPLOAD_THUMB = "!large";
					}
				} else {
					// Without a thumbnails list, the small suffix is used.
					UploadUtils.UPLOAD_THUMB = "!small";
				}
				int log_level = data.optInt("app_log_level");
				// A positive log level uploads every file in the crash directory.
				if (log_level > 0) {
					sendCrashLog();
				}

				// 获取服务器允许访问menu列表
				if (menuArray.size() == 0) {
					// Only an empty menu list is filled from allowed_menus. The adapter is rebuilt
					// because menuArray is replaced by the new list from DataManager.
					DataManager.getInstance().addMainMenu(
							data.optJSONArray("allowed_menus"));
					menuArray = DataManager.getInstance().getMainMenu();
					mAdapter = new MainAdapter(this, menuArray,
							mOnItemClickListener);
					gridMenu.setAdapter(mAdapter);
				}
			}
		} else if (reqId == crash) {
			// A successful crash upload deletes the file that FileUtils.getCrashFile names.
			FileUtils.deleteFile(FileUtils.getCrashFile(getApplicationContext()));
		} else if (reqId == account) {
			// The account list is kept in DataManager and also written to the database through
			// DataDB.
			DataManager.getInstance().setAllAccountData(
					object.optJSONArray("data"));
			DataDB.updataAccountList(getContentResolver(), DataManager
					.getInstance().getAllAccount());
		}
	}

	/**
	 * Shows each badge with its count when the count is above zero and hides it otherwise; a
	 * positive message count also sets AppConfig.notiMsg.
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

	/**
	 * Builds UpdateInfo from the server's version object. The code field must be numeric text,
	 * since Integer.valueOf parses it. The dialog opens only when that code is greater than
	 * AppConfig.version, for example 12 against 11.
	 */
	private void parseVersionJson(JSONObject updateObject) {
		mUpdateInfo = new UpdateInfo();
		mUpdateInfo.setPackageName(AppConfig.packageName);
		mUpdateInfo.setChangeLogs(updateObject.optString("change_logs"));
		mUpdateInfo.setUpdateTime(updateObject.optString("updated_at"));
		mUpdateInfo.setUrl(updateObject.optString("url"));
		mUpdateInfo.setVersionCode(Integer.valueOf(updateObject
				.optString("code")));
		mUpdateInfo.setVersionName(updateObject.optString("name"));
		mUpdateInfo.setForce(updateObject.optInt("is_forced"));
		if (mUpdateInfo.getVersionCode() > AppConfig.version) {
			showVersionUpdateDialog();
		}
	}

	/**
	 * 检查版本更新
	 */
	public void showVersionUpdateDialog() {
		// Confirming starts downloadApk. Cancelling an optional update only closes the dialog;
		// cancelling a forced one (is_forced 1) clears the save_login preference, opens
		// LoginActivity and finishes this screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog = builder
				.setTitle(getResources().getString(R.string.version_check))
				.setMessage(mUpdateInfo.getChangeLogs())
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (mUpdateInfo.isForce() == 1) {
									// 强制跟新
									new Pref(MainActivity.this).saveBoolean(
											"save_login", false);
									Intent intent = new Intent(
											MainActivity.this,
											LoginActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}
							}
						})
				.setPositiveButton(getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								downloadApk();
							}
						}).create();
		dialog.show();
	}

	/**
	 * 下载apk
	 */
	private void downloadApk() {
		// Shows a horizontal progress dialog whose dismissal sets cancel. It then downloads on a
		// new thread into the APK cache directory, named app name plus version code plus .apk, and
		// hands a non-null file to installApk.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(getResources().getString(R.string.download_apk_ing));
		pd.show();
		pd.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				cancel = true;
			}
		});
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					String path = FileUtils
							.getApkCachDir(getApplicationContext());
					File file = getFileFromServer(getApplicationContext(),
							mUpdateInfo.getUrl(),
							path,
							getResources().getString(R.string.app_name)
									+ mUpdateInfo.getVersionCode() + ".apk", pd);
					// A null file means the dialog was dismissed during the copy, so nothing is
					// installed.
					if (file != null) {
						installApk(file);
					}
				} catch (Exception e) {
					// the download failed: close its dialog and say so
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							T.showShort(MainActivity.this, R.string.net_error);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 安装apk
	 * 
	 * @param file
	 */
	protected void installApk(File file) {
		// Finishes this screen first, then asks the system to open the file through ACTION_VIEW
		// with the APK MIME type; NEW_TASK launches it in its own task.
		finish();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Copies the file at path into fleBaseUrl under fileName, creating the directory and replacing
	 * any older file, with a 500 ms connect timeout. The dialog's maximum is the content length,
	 * which HttpURLConnection reports as -1 when the server sends none. Progress is the running
	 * byte total after each 1024-byte chunk. Exceptions pass to the caller.
	 */
	public File getFileFromServer(Context context, String path,
			String fleBaseUrl, String fileName, ProgressDialog pd)
			throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(500);
		pd.setMax(conn.getContentLength());
		InputStream is = conn.getInputStream();
		File fileBase = new File(fleBaseUrl);
		if (!fileBase.exists()) {
			fileBase.mkdirs();
		}
		File file = new File(fleBaseUrl, fileName);
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream fos = new FileOutputStream(file);
		BufferedInputStream bis = new BufferedInputStream(is);
		byte[] buffer = new byte[1024];
		int len;
		int total = 0;
		while ((len = bis.read(buffer)) != -1) {
			// Checking cancel on every chunk stops the copy soon after the dialog closes, and null
			// is then returned instead of the file.
			if (!cancel) {
				fos.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
			} else {
				break;
			}
		}
		fos.close();
		bis.close();
		is.close();
		if (cancel) {
			file = null;
		}
		return file;
	}

	/**
	 * The progress extra selects the queue view's state: waiting calls startUpload, complete error
	 * or success stops it with that result, and done hides it. Any other value carrying msg stops
	 * it as failed and toasts the text. Each broadcast first makes the view visible.
	 */
	private ProgressBroadcastReceiver receiver = new ProgressBroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			super.onReceive(context, intent);
			int pro = intent.getExtras().getInt("progress");
			mUploadView.setVisibility(View.VISIBLE);
			if (pro == UploadData.PROGRESS_WAIT) {
				mUploadView.startUpload();
			} else if (pro == UploadData.PROGRESS_COMPLET_ERROR) {
				mUploadView.stopUpload(false);
			} else if (pro == UploadData.PROGRESS_COMPLET_SUCCESS) {
				mUploadView.stopUpload(true);
			} else if (pro == UploadData.PROGRESS_DONE) {
				mUploadView.setVisibility(View.GONE);
			} else if (intent.getExtras().containsKey("msg")) {
				mUploadView.stopUpload(false);
				String string = intent.getExtras().getString("msg");
				T.showShort(getApplicationContext(), string);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unregistering throws IllegalArgumentException when onCreate returned early before
		// registering, and that exception is ignored here.
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
		}
		super.onDestroy();
	}

	/**
	 * 发送错误日志
	 */
	private void sendCrashLog() {
		// Reads each file in the crash directory and posts its text as a separate report. All
		// reports share the crash id, so every success runs the same deletion in onResultOk.
		String fileDir = FileUtils.getCrashDir(getApplicationContext());
		File file = new File(fileDir);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files.length > 0) {
				String content = null;
				File f = null;
				for (int i = 0; i < files.length; i++) {
					f = files[i];
					content = FileUtils.readFile(f);
					postCrash(content);
				}
			}
		}
	}

	/**
	 * Sends one crash report with app version, build number, device model, OS release, network
	 * type and user id. If the package lookup fails, build 0 and an empty version name are sent.
	 */
	private void postCrash(String content) {
		int version = 0;
		String versionname = "";
		try {
			PackageManager mPackageManager = getPackageManager();
			PackageInfo mPackageInfo = mPackageManager.getPackageInfo(
					getPackageName(), 0);
			version = mPackageInfo.versionCode;
			versionname = mPackageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("category_id", "1"));
		mList.add(new BasicNameValuePair("content", content));
		mList.add(new BasicNameValuePair("memo", DataManager.getInstance()
				.getUserId()));
		mList.add(new BasicNameValuePair("device_type", "android"));
		mList.add(new BasicNameValuePair("app_version", versionname));
		mList.add(new BasicNameValuePair("build_no", version + ""));
		mList.add(new BasicNameValuePair("phone_model", Build.MODEL));
		mList.add(new BasicNameValuePair("account_id", DataManager
				.getInstance().getUserId()));
		mList.add(new BasicNameValuePair("os_version",
				Build.VERSION.RELEASE));
		mList.add(new BasicNameValuePair("network_type", Utils
				.getNetWork(getApplicationContext())));
		ConnectionHelper.obtainInstance().httpPost(CommonParams.postErrorLog(),
				crash, mList, "UTF-8", mReceiver);
	}

	/**
	 * Loads stored accounts on a worker thread; mHandler then chooses between that cache and the
	 * server.
	 */
	private void getAllAccount() {
		ReadAccount thread = new ReadAccount();
		thread.start();
	}

	/**
	 * Reads all account rows through the content resolver off the main thread and passes the list
	 * to mHandler in a Message.
	 */
	private class ReadAccount extends Thread {
		public void run() {
			super.run();
			ArrayList<Account> array = DataDB
					.getAccountData(getContentResolver());
			Message message = new Message();
			message.obj = array;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the activity. Cached accounts are used if
	 * the first row's creattime, in milliseconds, is under 30 days old; otherwise, or when there
	 * are none, the list is fetched under the id account. Example: an age of 2,592,000,000 ms is
	 * exactly 30 days and triggers a fetch.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			@SuppressWarnings("unchecked")
			ArrayList<Account> array = (ArrayList<Account>) msg.obj;
			if (array.size() > 0) {
				// 判断更新时间
				String time = array.get(0).getCreattime();
				long age = System.currentTimeMillis() - Long.parseLong(time);
				int day = (int) (age / 60 / 60 / 24 / 1000);
				if (day < 30) {
					DataManager.getInstance().setAllAccountData(array);
				} else {
					ConnectionHelper.obtainInstance().httpGet(
							CommonParams.getAllAccountUrl(), account, mReceiver);
				}
			} else {
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getAllAccountUrl(), account, mReceiver);
			}
		}
	};

	@Override
	public void onResultError(int reqId) {
		super.onResultError(reqId);
		int state = Utils.checkNetworkState(getApplicationContext());
		if (state == Utils.NETWORK_ERROR && mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Stays null until the first fix; run() relies on that to stop a location request that found
	 * nothing in time.
	 */
	private AMapLocation aMapLocation;// 用于判断定位超时
	private LocationManagerProxy aMapLocManager = null;
	private Handler handler = new Handler();
	/**
	 * Last known coordinates, used only in the life URL; both are null until a fix arrives.
	 */
	private Double geoLat;
	private Double geoLng;

	/**
	 * The plain Location callbacks are required by the listener interface and do nothing; fixes
	 * arrive through the AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Stores the fix, and updates the coordinates only when both latitude and longitude differ
		// from the stored ones. Double.equals against null is false, so the first fix always sets
		// them.
		if (aLocation != null) {
			aMapLocation = aLocation;// 判断超时机制
			Double geoLats = aLocation.getLatitude();
			Double geoLngs = aLocation.getLongitude();
			if (!geoLats.equals(geoLat) && !geoLngs.equals(geoLng)) {
				geoLat = geoLats;
				geoLng = geoLngs;
			}
		}
	}

	@Override
	public void run() {
		if (aMapLocation == null) {
			stopLocation();// 销毁掉定位
		}
	}

	/**
	 * 销毁定位
	 */
	private void stopLocation() {
		// Removes this listener and destroys the proxy when one exists; the null check lets both
		// onPause and the timeout call it.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	/**
	 * 激活定位
	 */
	private void startLocation() {
		// Requests lbs fixes at least 2000 ms and 10 m apart, then schedules the 12-second
		// timeout.
		aMapLocManager = LocationManagerProxy.getInstance(this);
		aMapLocManager.requestLocationUpdates("lbs",
				2000, 10, this);
		handler.postDelayed(this, 12000);// 设置超过12秒还没有定位到就停止定位
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location stops on every pause and is started only in onCreate, so the coordinates come
		// from the first visit to this screen.
		stopLocation();// 暂停定位
	}
}
