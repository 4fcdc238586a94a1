/*
 * Shows a swipeable full-screen pager over image paths, taken from the "images" extra or else from
 * the DataManager shared list, and opens it at the "index" page. When "need_download" is true, a
 * button saves the current image. The click resolves the path to a URL, and a DownloadThread
 * streams it into the save directory. The thread then posts a success flag to a main-thread
 * Handler, which triggers a media scan and shows the result toast. The filename field is written
 * by the thread and read by the Handler.
 */
package com.lorverio.parents.image;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.FileUtils;
import com.lorverio.parents.common.T;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.image.adapter.PageAdapter;
import com.lorverio.parents.manager.DataManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 查看网络图片例子
 */
public class ImagePagerActivity extends BaseActivity {

	/**
	 * Key for the current page index written in onSaveInstanceState.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	ViewPager pager;
	DisplayImageOptions options;
	private ArrayList<String> mImages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		// The pager opens on the first page when no "index" extra is given.
		int position = 0;
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("images")) {
				mImages = (ArrayList<String>) getIntent().getExtras().get("images");
			} else {
				mImages = DataManager.getInstance().getPath();
			}
			if (getIntent().getExtras().containsKey("index")) {
				position = getIntent().getExtras().getInt("index");
			}
		}

		pager = (ViewPager) findViewById(R.id.pager);
		PageAdapter adapter = new PageAdapter(this, mImages);
		pager.setAdapter(adapter);
		pager.setCurrentItem(position);

		boolean download = getIntent().getBooleanExtra("need_download", false);
		if (download) {
			Button btn = (Button) findViewById(R.id.pager_btn);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(mOnClickListener);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			File f = FileUtils.getImageSaveFile(getApplicationContext());
			if (f == null) {
				T.showShort(getBaseContext(), getResources().getString(R.string.no_sdcard));
			} else {
				int positon = pager.getCurrentItem();
				String path = mImages.get(positon);

				if (!path.startsWith("file://") && !path.startsWith("http://")) {
					path = CommonParams.getMediaString(path);
				}

				DownloadThread thread = new DownloadThread(path);
				thread.start();
				// This toast appears at once, before the download ends; the Handler shows a second
				// one with the outcome.
				T.showShort(getBaseContext(), getResources().getString(R.string.toast_save));
			}
		}
	};

	private class DownloadThread extends Thread {

		private String url;

		public DownloadThread(String path) {
			this.url = path;
		}

		@Override
		public void run() {
			super.run();
			boolean success = false;
			String dir = FileUtils.getImageSaveDir(getApplicationContext());
			// The saved file takes the last URL segment as its name, so .../photos/x.jpg is saved
			// as x.jpg.
			String[] split = url.split("/");
			String name = split[split.length - 1];
			// Stored in the outer field so the Handler can build the scan Uri and the toast text.
			filename = dir + "/" + name;
			try {
				File f = getFileFromServer(url, dir, name);
				if (f != null) {
					success = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 1 means saved and 0 means failed; an exception or a null file both leave 0.
			int what = 0;
			if (success) {
				what = 1;
			}
			Message msg = new Message();
			msg.what = what;
			mHandler.sendMessage(msg);
		}
	}

	private String filename;
	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and can
	 * show toasts.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				try {
					Uri data = Uri.parse("file://" + filename);
					// Asks the media scanner to index the new file so it shows up in the gallery.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
				} catch (Exception e) {
					
				}
				T.showShort(getBaseContext(), getResources().getString(R.string.save_to) + filename);
			} else {
				T.showShort(getBaseContext(), getResources().getString(R.string.save_to_error));
			}
		};
	};

	/**
	 * Creates the target directory if needed, replaces any existing file of the same name, and
	 * copies the response in 1024-byte chunks until read returns -1.
	 */
	public File getFileFromServer(String path, String dir, String name) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// The connect timeout is 5 × 1000 = 5000 ms.
		conn.setConnectTimeout(5 * 1000);
		// 获取流文件的总大小
		int length = conn.getContentLength();
		InputStream is = conn.getInputStream();
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File file = new File(dir, name);
		
		if(file.exists()){
			file.delete();
		}
		FileOutputStream fos = new FileOutputStream(file);
		BufferedInputStream bis = new BufferedInputStream(is);
		byte[] buffer = new byte[1024];
		int len;
		int total = 0;
		while ((len = bis.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			total += len;
		}
		fos.close();
		bis.close();
		is.close();
		return file;
	}

	@Override
	protected void onDestroy() {
		// Clears the shared path list that onCreate falls back to when no "images" extra is given,
		// unless the screen is only recreated (a rotation) and its new instance reads it again.
		if (!isChangingConfigurations()) {
			DataManager.getInstance().clearPath();
		}
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			
		}
		return false;
	}
}
