/*
 * Lets the user attach text to a recorded video and publish it as an upload job. onCreate reads
 * the video path from the launching intent and builds a square preview from a frame of that video.
 * It saves the preview as a JPEG and keeps its location in thumb_path for the publish handler.
 * Publishing packs the text, thumbnail, video path, picked students and the two share flags into
 * an UploadData, registers it with UploadDataManager and queues an UploadVideoRunnable on the
 * thread pool before closing. Teachers can pick students through SelectBabyNewActivity, and the
 * returned ids set the label and the grow checkbox.
 */
package com.lorverio.parents.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.Dialog;
import com.lorverio.parents.common.FileUtils;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.common.T;
import com.lorverio.parents.thread.ThreadPoolManager;
import com.lorverio.parents.upyun.UploadData;
import com.lorverio.parents.upyun.UploadDataManager;
import com.lorverio.parents.upyun.UploadVideoRunnable;
import com.lorverio.parents.video.PlayActivity;
import com.lorverio.parents.view.TitleView;

import java.io.File;
import java.util.ArrayList;

public class RecordVideoActivity extends BaseActivity{
	
	/**
	 * Request code for the student picker; onActivityResult only reacts to results tagged with it.
	 */
	private int request_select = 1000;
	private EditText mEditText;
	private CheckBox mCheckBoxC,mCheckBoxG;
	private LinearLayout mLayoutClassshow;
	private RelativeLayout mLayoutSendto,layoutVideo;
	private TextView viewBaby;
	private ImageView imgVideo;
	/**
	 * Student ids returned by the picker and sent back to it when it is reopened; empty means none
	 * are picked.
	 */
	private String studentIds = "";
	/**
	 * path is the video file from the intent; thumb_path is set by getVideoThumbnail during
	 * onCreate, before publishing can read it.
	 */
	private String path,thumb_path;
	
	/** 发布 */
	private OnClickListener mPublishListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String content = mEditText.getText().toString();
			// At least one share target is required; otherwise a toast asks for one and the screen
			// stays open.
			if (mCheckBoxC.isChecked() || mCheckBoxG.isChecked()) {
				UploadData data = new UploadData();
				// The current time in milliseconds serves as the upload id.
				data.setId(System.currentTimeMillis());
				data.setType(UploadData.TYPE_SHOW);
				data.setContent(content);
				ArrayList<String> mPath = new ArrayList<String>();
				mPath.add("file://"+thumb_path);
				data.setSourcePath(mPath);
				data.setVideoPath(path);
				// Student ids are attached only for teacher builds and only when some were picked.
				if (AppConfig.phoneType == Constant.TYPE_TEACHER
						&& !TextUtils.isEmpty(studentIds)) {
					data.setStudent_id(studentIds);
				}
				data.setShare_in_show(mCheckBoxC.isChecked());
				data.setShare_in_grow(mCheckBoxG.isChecked());
				UploadVideoRunnable mRunnable = new UploadVideoRunnable(getBaseContext(), data);
				// The data is registered with the manager before its runnable is queued on the
				// thread pool; this screen then returns RESULT_OK and closes without waiting for
				// the upload.
				UploadDataManager.getInstance().addUploadData(data);
				ThreadPoolManager.getInstance().addAsyncTask(mRunnable);
				setResult(RESULT_OK);
				finish();
			} else {
				T.showShort(getBaseContext(), R.string.toast_show_target);
			}
		}
	};
	
	private OnClickListener mOnCLickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.layout_record_sendto:
				intent= new Intent(RecordVideoActivity.this, SelectBabyNewActivity.class);
				intent.putExtra("select_baby", 0);
				intent.putExtra("student_id", studentIds);
				startActivityForResult(intent, request_select);
				break;
			case R.id.layout_video:
				//播放器跳转
				Intent intent_play = new Intent(RecordVideoActivity.this,PlayActivity.class);
				intent_play.putExtra("path", path);
				intent_play.putExtra("preview", true);
				startActivity(intent_play);
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_video);
		
		// Fails if the intent has no extras; the caller must pass the video path under "path".
		path = getIntent().getExtras().getString("path");
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_record);
		mTitleView.setTitle(R.string.create);
		mTitleView.setBackButton(mBackListener);
		mTitleView.setRightButton(getResources().getString(R.string.publish), 0, mPublishListener);

		mLayoutClassshow = (LinearLayout) findViewById(R.id.layout_record_class_show);
		mLayoutSendto = (RelativeLayout) findViewById(R.id.layout_record_sendto);

		mCheckBoxC = (CheckBox) findViewById(R.id.checkbox_record);
		mCheckBoxG = (CheckBox) findViewById(R.id.checkbox_record_grow);

		// Parents never see the recipient row. For other users the row opens the picker, and the
		// grow box starts unchecked until students are picked.
		if (AppConfig.phoneType == Constant.TYPE_PARENTS) {
			mLayoutSendto.setVisibility(View.GONE);
		} else {
			mLayoutSendto.setOnClickListener(mOnCLickListener);
			// viewBaby is only looked up here; onActivityResult can use it because the picker can
			// only be opened from this branch.
			viewBaby = (TextView) findViewById(R.id.tv_record_allclass);
			mCheckBoxG.setChecked(false);
		}

		mEditText = (EditText) findViewById(R.id.edittext_record);
		layoutVideo = (RelativeLayout)findViewById(R.id.layout_video);
		imgVideo = (ImageView)findViewById(R.id.img_video);
		int margin = (int)getResources().getDimension(R.dimen.secure_margin);
		// Square tile one third of the screen width less both margins, e.g. (1080 - 2*30)/3 = 340
		// pixels.
		int width = (AppConfig.screenWidth - margin * 2) / 3;
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width,width);
		p.topMargin = margin;
		layoutVideo.setLayoutParams(p);
		
		//生成视频缩略图并缓存
		Bitmap bitmap = getVideoThumbnail(path, width, width,MediaStore.Images.Thumbnails.MICRO_KIND); 
		imgVideo.setImageBitmap(bitmap);
		
		layoutVideo.setOnClickListener(mOnCLickListener);
	}
	
	/**
	 * Grabs a frame with createVideoThumbnail, then crops and scales it to width x height;
	 * OPTIONS_RECYCLE_INPUT frees the full frame once the copy is made. The JPEG goes into a
	 * subfolder of the video-take directory named after the video's parent folder, so for
	 * a/b/c.mp4 the segment before the last, b, is used. The file name is the current
	 * milliseconds. The folder name comes from the path field, which is what the only caller
	 * passes as videoPath.
	 */
	private Bitmap getVideoThumbnail(String videoPath, int width, int height,int kind) { 
        Bitmap bitmap = null; 
         bitmap = ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(videoPath, kind), width, height, 
                     ThumbnailUtils.OPTIONS_RECYCLE_INPUT); 
         FileUtils.getVideoTakeFile(getBaseContext()); 
         String[] paths = path.split("/");
         String folder_path = paths[paths.length -2];
         thumb_path = FileUtils.getVideoTakeDir(getBaseContext())+"/"+folder_path+"/"+System.currentTimeMillis()+".jpg";
         ImageUtils.saveBitmap2file(bitmap, thumb_path);
         return bitmap; 
   } 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK && requestCode == request_select) {
			// Ids are only replaced when the result carries extras; a missing student_id resets
			// them to empty.
			if(data != null && data.getExtras() != null){
				if(data.getExtras().getString("student_id") != null)
					studentIds =  data.getExtras().getString("student_id");
				else
					studentIds = "";
			}
			// With no students picked the label shows the choose prompt and grow is unticked; any
			// pick ticks it.
			if (TextUtils.isEmpty(studentIds)) {
				viewBaby.setText(R.string.choose);
				mCheckBoxG.setChecked(false);
			} else {
				viewBaby.setText(R.string.some_baby);
				mCheckBoxG.setChecked(true);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Leaves at once only when both the text and path are empty; otherwise a confirmation
		// dialog runs sureClick.
		if(TextUtils.isEmpty(mEditText.getText().toString()) && TextUtils.isEmpty(path))
			super.onBackPressed();
		else
			Dialog.showAlertDialog(this, "", getResources().getString(R.string.sure_cancel_this_edit), getResources().getString(R.string.sure),sureClick);
	}
	
	private OnClickListener sureClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			//删除这个文件夹
			String folderpath = path.substring(0, path.length()-10);
			// Deletes whatever path names once its last ten characters are cut off, then closes
			// without publishing.
			FileUtils.deleteFile(new File(folderpath));
			finish();
		}
	};
}
