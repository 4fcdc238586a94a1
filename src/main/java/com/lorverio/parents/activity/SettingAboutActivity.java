/*
 * Shows the about screen and lets the user check for a newer build. A button click sends a version
 * request, and the reply is parsed into an update record whose code is compared with the installed
 * versionCode. If the reply is newer, a dialog offers the download. The download runs on a worker
 * thread that writes the APK into the cache directory and updates a progress dialog; dismissing
 * that dialog sets a shared cancel flag that the copy loop checks. A finished download closes this
 * screen and hands the file to the package installer.
 */
package com.lorverio.parents.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.FileUtils;
import com.lorverio.parents.common.Pref;
import com.lorverio.parents.common.T;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.model.UpdateInfo;
import com.lorverio.parents.view.TitleView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class SettingAboutActivity extends BaseActivity {

	/**
	 * Installed versionCode; it stays 0 if the package lookup fails, so any server code above 0
	 * then counts as newer.
	 */
	private int version = 0;
	
	private Dialog dialog;
	private UpdateInfo mUpdateInfo;
	/**
	 * Label stored in the update record, chosen from the tablet flag in onCreate.
	 */
	private String packageName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_about);
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_setting_about);
		mTitleView.setTitle(R.string.about);
		mTitleView.setBackButton(mBackListener);
		TextView content = (TextView) findViewById(R.id.text_about);
		content.setText(Html.fromHtml(getString(R.string.about_content)));
		Button versionbtn = (Button)findViewById(R.id.version_check);
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (AppConfig.isPad) {
			packageName = "android-pad";
		} else {
			packageName = "android-parents";
		}
		versionbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request id 0; the reply comes back through mReceiver to onResultOk.
				ConnectionHelper.obtainInstance().httpGet(CommonParams.getVersionUrl(), 0, mReceiver);
			}
		});
	}
	
	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		// Only the "data" object of the reply is parsed; reqId is not checked here.
		parseVersionJson(object.optJSONObject("data"));
	}
	
	private void parseVersionJson(JSONObject obj){
		mUpdateInfo = new UpdateInfo();
		mUpdateInfo.setPackageName(packageName);
		mUpdateInfo.setChangeLogs(obj.optString("change_logs"));
		mUpdateInfo.setUpdateTime(obj.optString("updated_at"));
		mUpdateInfo.setUrl(obj.optString("url"));
		// The code arrives as a string and is parsed to an int: with 41 installed, "42" opens the
		// update dialog and "41" shows the already-newest toast.
		mUpdateInfo.setVersionCode(Integer.valueOf(obj.optString("code")));
		mUpdateInfo.setVersionName(obj.optString("name"));
		// A value of 1 marks a forced update, which the cancel button below acts on.
		mUpdateInfo.setForce(obj.optInt("is_forced"));
		if (mUpdateInfo.getVersionCode()>version) {
			showVersionUpdateDialog();
		} else {
			T.showShort(getBaseContext(), R.string.be_new_version);
		}
	}


	/**
	 * Starts the download, then dismisses whatever dialog the field named dialog holds.
	 */
	View.OnClickListener versionDown = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 下载最新的版本程序
			downloadApk();
			dialog.dismiss();
		}

	};
	private View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	
	public void showVersionUpdateDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// This local dialog shadows the field of the same name, so the field is not set here.
		AlertDialog dialog = builder
				.setTitle(getResources().getString(R.string.version_check))
				.setMessage(mUpdateInfo.getChangeLogs())
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								//强制更新，如果点取消那么就登出
								if (mUpdateInfo.isForce()==1) {
									// On a forced update, cancelling clears save_login so the next
									// start asks for login again, then opens LoginActivity with
									// CLEAR_TOP and closes this screen.
									Pref mPref = new Pref(SettingAboutActivity.this);
									mPref.saveBoolean("save_login", false);
									Intent intent = new Intent(SettingAboutActivity.this, LoginActivity.class);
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
						})
				.create();
		dialog.show();
	}

	/**
	 * 从服务器下载最新更新文件
	 */
	private void downloadApk() {
		final ProgressDialog pd; // 进度条对话框
		// Reset before each download so that a dismissal from an earlier download does not stop
		// this one.
		cancel = false;
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(getResources().getString(R.string.download_apk_ing));
		pd.show();
		// Any dismissal, including the one in the error path, sets cancel, and the copy loop on
		// the worker thread stops after its next read.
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
					String dir = FileUtils.getApkCachDir(SettingAboutActivity.this);
					// The file name is the app name plus the version code, so version 42 gives the
					// app name followed by "42.apk".
					File file = getFileFromServer(SettingAboutActivity.this, mUpdateInfo.getUrl(), dir, getResources().getString(R.string.app_name) + mUpdateInfo.getVersionCode()+".apk", pd);
					// A null file means the progress dialog was dismissed, so nothing is
					// installed.
					if (file!=null) {
						installApk(file);
					}
				} catch (Exception e) {
					// the download failed: close its dialog and say so
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							T.showShort(SettingAboutActivity.this, R.string.net_error);
						}
					});
				}
			}

		}.start();
	}

	/**
	 * 安装apk
	 */
	protected void installApk(File file) {
		// 结束当前界面
		finish();

		// ACTION_VIEW with the package-archive MIME type and a file URI opens the system
		// installer; NEW_TASK is added because the intent is started after finish().
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		
	}

	/**
	 * Written by the dismiss listener and read by the download thread's copy loop.
	 */
	private boolean cancel = false;
	/**
	 * 从服务器取得apk文件，取消下载时返回null
	 */
	public File getFileFromServer(final Context context, String httpUrl, String dir, String name,
			final ProgressDialog pd) throws Exception {
		// The progress maximum is set from the Content-Length, which is -1 when the server does
		// not send one.
		URL url = new URL(httpUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(500);

		// 获取到文件的大小
		pd.setMax(conn.getContentLength());

		InputStream is = conn.getInputStream();

		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File file = new File(dir, name);

		// A file of the same name is deleted before writing, so a new download never appends to an
		// older one.
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream fos = new FileOutputStream(file);
		BufferedInputStream bis = new BufferedInputStream(is);
		byte[] buffer = new byte[1024];
		int len;
		int total = 0;
		// Copies in chunks of up to 1024 bytes, and total counts bytes written: for a 3000-byte
		// file, progress goes 1024, 2048, 3000. When cancel is set, the partial file stays on disk
		// and the method returns null.
		while ((len = bis.read(buffer)) != -1 && !cancel) {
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

}
