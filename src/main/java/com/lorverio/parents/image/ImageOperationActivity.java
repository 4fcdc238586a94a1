/*
 * Shows a menu of media sources (pick an image or video from the album, take a photo, record a
 * video, cancel), hides entries according to the "operate_type" extra, and starts the chosen
 * picker or capture activity for a result. Camera captures write to a timestamped file in a
 * FileUtils directory, and that File is kept in a field so onActivityResult can read it back. For
 * the head type, a photo goes through ClipImageActivity first, and the clipped path becomes the
 * result. Collected paths return to the caller under "select_images", and the screen then
 * finishes.
 */
package com.lorverio.parents.image;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.clipimage.ClipImageActivity;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.FileComparator;
import com.lorverio.parents.common.FileUtils;
import com.lorverio.parents.common.MyFileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ImageOperationActivity extends BaseActivity {

	private Button text;
	private Button image;
	private Button video;
	private Button image_take;
	private Button video_take;
	private int type;

	/**
	 * Request code for the clip screen; it has to differ from the literal codes 10002 to 10005 so
	 * the switch in onActivityResult can tell the results apart.
	 */
	private final int REQUEST_CLIP = 2001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_operation);

		text = (Button) findViewById(R.id.operation_text);
		text.setOnClickListener(mOnClickListener);
		image = (Button) findViewById(R.id.operation_image);
		image.setOnClickListener(mOnClickListener);
		video = (Button) findViewById(R.id.operation_video);
		video.setOnClickListener(mOnClickListener);
		image_take = (Button) findViewById(R.id.operation_image_take);
		image_take.setOnClickListener(mOnClickListener);
		video_take = (Button) findViewById(R.id.operation_video_take);
		video_take.setOnClickListener(mOnClickListener);

		findViewById(R.id.operation_cancel).setOnClickListener(mOnClickListener);

		// The caller must pass extras, since getExtras() is dereferenced directly; getInt yields 0
		// when the key is absent.
		type = getIntent().getExtras().getInt("operate_type");
		if (type == Constant.TYPE_OPERATE_ALL) {
			// 动态发布, 不显示视频条目
			video.setVisibility(View.GONE);
			video_take.setVisibility(View.GONE);
		} else if (type == Constant.TYPE_OPERATE_PIC || type == Constant.TYPE_OPERATE_HEAD) {
			// 头像或宝宝个人信息表单, 只显示图片提交
			text.setVisibility(View.GONE);
			video.setVisibility(View.GONE);
			video_take.setVisibility(View.GONE);
		}
	}

	/**
	 * One listener serves all six buttons and dispatches on the clicked view's id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.operation_image:
				Intent intentPic = new Intent(ImageOperationActivity.this, AlbumGridActivity.class);
				intentPic.putExtra("operate_type", type);
				// 10002 shares a branch with 10003 in onActivityResult; both read the
				// "select_images" list from the returned extras.
				startActivityForResult(intentPic, 10002);
				break;
			case R.id.operation_video:
				Intent intentAlbum = new Intent(ImageOperationActivity.this, ImageGridActivity.class);
				startActivityForResult(intentAlbum, 10003);
				break;
			case R.id.operation_image_take:
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File dirFile = FileUtils.getImageTakeFile(ImageOperationActivity.this);
				carmeraFile = null;
				// The camera receives this file's Uri through EXTRA_OUTPUT, so the photo lands at
				// a known path named by the current milliseconds, such as 1234567890123.jpg.
				carmeraFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
				Uri mOutPutFileUri = Uri.fromFile(carmeraFile);
				intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
				startActivityForResult(intent, 10004);
				break;
			case R.id.operation_video_take:
				Intent intentVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				File dirFileVideo = FileUtils.getVideoTakeFile(ImageOperationActivity.this);
				videoFile = null;
				videoFile = new File(dirFileVideo, System.currentTimeMillis() + ".mp4");
				Uri outputUriVideo = Uri.fromFile(videoFile);
				intentVideo.putExtra(MediaStore.EXTRA_OUTPUT, outputUriVideo);
				startActivityForResult(intentVideo, 10005);
				break;
			case R.id.operation_cancel:
				finish();
				break;
			}
		}
	};

	/**
	 * These fields are not saved in instance state, so a recreated instance starts with
	 * carmeraFile null; the 10004 branch handles that case.
	 */
	private File carmeraFile;
	private File videoFile;
	/**
	 * Result list sent back to the caller; album results replace it, while capture and clip
	 * results are appended to it.
	 */
	private ArrayList<String> mPaths;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, including a cancelled picker or camera, just closes this screen with no
		// result set.
		if (resultCode == RESULT_OK) {

			String path = null;
			switch (requestCode) {
			case 10002: // 打开相册选择图片
			case 10003: // 打开相册选择视频
				if (data != null && data.getExtras() != null) {
					mPaths = (ArrayList<String>) data.getExtras().get("select_images");
				}
				break;

			case 10004: // 调用系统相机
				// Without the remembered file, this lists the capture directory through
				// MyFileFilter, sorts it with FileComparator, and takes the first entry as the
				// photo.
				if (carmeraFile == null) {
					File parentFile = FileUtils.getImageTakeFile(this);
					File files[] = parentFile.listFiles(new MyFileFilter());
					ArrayList<File> fileList = new ArrayList<File>();
					for (int i = 0; i < files.length; i++) {
						File file = files[i];
						fileList.add(file);
					}
					Collections.sort(fileList, new FileComparator());
					path = fileList.get(0).getAbsolutePath();
				} else {
					path = carmeraFile.getAbsolutePath();
				}
				// A head photo is handed to the clip screen; the return skips finish(), so this
				// screen stays open until the REQUEST_CLIP result arrives.
				if (type == Constant.TYPE_OPERATE_HEAD) {
					Log.v("zxj", "path:" + path);
					Intent intent = new Intent(ImageOperationActivity.this, ClipImageActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, REQUEST_CLIP);
					return;
				} else {
					if (mPaths == null) {
						mPaths = new ArrayList<String>();
					}
					mPaths.add("file://" + path);
				}
				break;
			case REQUEST_CLIP: // 头像剪辑后
				if (mPaths == null) {
					mPaths = new ArrayList<String>();
				}
				mPaths.add(data.getExtras().getString("path"));
				break;
			case 10005: // 调用系统摄像
				if (mPaths == null) {
					mPaths = new ArrayList<String>();
				}
				// videoFile was set by the listener just before the capture started.
				mPaths.add("file://" + videoFile.getAbsolutePath());
				break;
			}
			// When nothing was collected, for example an album result without extras, the screen
			// finishes without setResult, so the caller gets RESULT_CANCELED.
			if (mPaths != null) {
				Intent intent = new Intent();
				intent.putExtra("select_images", mPaths);
				setResult(RESULT_OK, intent);
			}
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// This and the lifecycle overrides below only log under one tag and then delegate to the
		// superclass.
		Log.v("zxj", "onConfigurationChanged---++++++++++" + newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		Log.v("zxj", "onDestroy-----");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.v("zxj", "onPause-------");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.v("zxj", "onResume-------");
		super.onResume();
	}

	@Override
	protected void onStart() {
		Log.v("zxj", "onStart-------");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.v("zxj", "onStop-------");

		super.onStop();
	}
}
