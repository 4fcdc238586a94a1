/*
 * Lets the user write a task, attach photos from the camera or the album picker and choose target
 * students, then on publish wraps everything in an UploadData record. That record is registered
 * with UploadDataManager and run by a runnable on the thread pool, and the screen closes at once.
 * The photo allowance lives in the static AppConfig.max_pic, shared with the picker, and is
 * recomputed as PIC_MAX_SIZE minus the chosen count after every add or delete. A second route
 * posts directly through ConnectionHelper: postImage sends the files, the post_image reply feeds
 * the returned URLs to postRecord, and the post_task reply finishes the screen.
 */
package com.lorverio.parents.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.Dialog;
import com.lorverio.parents.common.FileComparator;
import com.lorverio.parents.common.FileUtils;
import com.lorverio.parents.common.MyFileFilter;
import com.lorverio.parents.common.T;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.http.PostFileBody;
import com.lorverio.parents.image.AlbumGridActivity;
import com.lorverio.parents.thread.ThreadPoolManager;
import com.lorverio.parents.upyun.UploadData;
import com.lorverio.parents.upyun.UploadDataManager;
import com.lorverio.parents.upyun.UploadImageRunnable;
import com.lorverio.parents.upyun.UploadUtils;
import com.lorverio.parents.view.NineGridView;
import com.lorverio.parents.view.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建宝贝任务页面
 */
public class BabyTaskCreateActivity extends BaseActivity{
	private EditText mEditTextContent;
	private NineGridView mAddView;
	public ArrayList<String> mPathTask;
	/**
	 * Output file for the current camera capture, read back when the camera returns under request
	 * code 10004.
	 */
	private File carmeraFile;
	/**
	 * Stays empty unless set elsewhere; it is sent only when need_article is true.
	 */
	private String article = "";
	private boolean need_pic;
	private boolean need_video;
    private boolean need_article;

	/**
	 * Request codes for the student selector and the two HTTP posts, kept apart from the literal
	 * 10002 (album) and 10004 (camera).
	 */
	private int request_select = 0x3e8;
	private int post_image = 0x3e9;
	private int post_task = 0x3ea;
    /**
     * Comma-free id string returned by the student selector; an empty value makes the label show
     * the whole class.
     */
    private String sIds = "";

	private TextView viewBaby;
	private RelativeLayout mLayoutSendto;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babytask_create);

		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_babytask_create);
		mTitleView.setTitle(R.string.create);
		mTitleView.setBackButton(mBackListener);
		mTitleView.setRightButton(getResources().getString(R.string.publish), 0, mPublishListener);

		mProgress = findViewById(R.id.progress_babytask_create);
		mProgress.setBackgroundColor(getResources().getColor(R.color.color_progress));

		mEditTextContent = (EditText) findViewById(R.id.edittext_babytask_create_content);

		mLayoutSendto = (RelativeLayout) findViewById(R.id.layout_babytask_sendto);

		viewBaby = (TextView) findViewById(R.id.tv_record_allclass);

		mAddView = (NineGridView) findViewById(R.id.addview_babytask_create);

		findViewById(R.id.btn_task_camera).setOnClickListener(mPicListener);
		findViewById(R.id.btn_task_photo).setOnClickListener(mPicListener);
		mLayoutSendto.setOnClickListener(mSendToListener);

		mPathTask = new ArrayList<String>();
		mAddView.setAdapter(mPathTask);
		mAddView.setOnDeleteListener(mOnDeleteListener);

        // Resets the shared allowance so this screen starts with the full photo limit, whatever an
        // earlier screen left in it.
        AppConfig.max_pic = Constant.PIC_MAX_SIZE;
	}

	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		if (reqId == post_image) {
			// Runs only after the server has accepted the images, removing what
			// FileUtils.getFileFile points to.
			FileUtils.deleteFile(FileUtils.getFileFile(getBaseContext()));

			// The "data" array holds the remote URLs in upload order, which postRecord turns into
			// pic_urls[0], pic_urls[1] and so on; an empty or missing array shows the server
			// message and posts no task.
			JSONArray array = object.optJSONArray("data");
			if (array != null && array.length() > 0) {
				ArrayList<String> urls = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					urls.add(array.optString(i));
				}
				postRecord(urls);
			} else {
				T.showShort(getBaseContext(), object.optString("message"));
			}
		} else if (reqId == post_task) {
			T.showShort(getBaseContext(), object.optString("message"));
			// RESULT_OK tells the caller a task was created.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 相机拍照、相册照片的选择
	 */
	private View.OnClickListener mPicListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_task_camera:
					// An allowance of zero means the photo limit is reached, so neither capture
					// nor picker is opened.
					if (AppConfig.max_pic == 0) {
						T.showShort(getBaseContext(), R.string.toast_max_pic);
					}else{
						Intent intentc = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						File dirFile = FileUtils.getImageTakeFile(BabyTaskCreateActivity.this);
						carmeraFile = null;
						// Named by the current millisecond time so a new shot never reuses an
						// earlier file name.
						carmeraFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
						Uri mOutPutFileUri = Uri.fromFile(carmeraFile);
						// With EXTRA_OUTPUT the camera writes the image to this file, so the
						// result branch reads the path from carmeraFile instead of the returned
						// intent.
						intentc.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
						startActivityForResult(intentc, 10004);
					}
					break;
				case R.id.btn_task_photo:
					if (AppConfig.max_pic == 0) {
						T.showShort(getBaseContext(), R.string.toast_max_pic);
					}else{
						Intent intentp = new Intent(BabyTaskCreateActivity.this, AlbumGridActivity.class);
						intentp.putExtra("operate_type", Constant.TYPE_OPERATE_PIC);
						startActivityForResult(intentp, 10002);
					}
					break;
				default:
					break;
			}

		}
	};

	/**
	 * 发表按钮，发送至成员
	 */
	private View.OnClickListener mPublishListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String content = mEditTextContent.getEditableText().toString();
			// Text is the only required input; photos and students are optional.
			if (TextUtils.isEmpty(content)) {
				T.showShort(getBaseContext(), R.string.toast_content_notnull);
			}else{
				UploadData data = new UploadData();
				// The current time in milliseconds serves as the upload record's id.
				data.setId(System.currentTimeMillis());
				data.setType(UploadData.TYPE_TASK);
				data.setContent(content);
				data.setSourcePath(mPathTask);
				data.setNeed_thing(need_article);
				data.setNeed_pic(need_pic);
                if (need_article && !TextUtils.isEmpty(article)) {
                    data.setDesc_thing(article);
                }
                data.setStudent_id(sIds);

				// The record is registered with the manager before the runnable is queued, and
				// RESULT_OK here means only that the upload was queued, not that it finished.
				UploadImageRunnable runnable = new UploadImageRunnable(getBaseContext(), data);
				UploadDataManager.getInstance().addUploadData(data);
				ThreadPoolManager.getInstance().addAsyncTask(runnable);
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj must be an ArrayList of path strings, otherwise the cast throws.
			ArrayList<String> path = (ArrayList<String>)msg.obj;
			postImage(path);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 10002) {
				if (data != null && data.getExtras() != null) {
					// The picker's "select_images" list is appended, then the allowance is
					// recomputed; for example, with a limit of 9 and 3 paths chosen, 6 remain.
					mPathTask.addAll((ArrayList<String>) data.getExtras().get("select_images"));
					mAddView.notifyDataSetChanged(mPathTask);
                    AppConfig.max_pic = Constant.PIC_MAX_SIZE - mPathTask.size();
				}
			} else if (requestCode == 10004) {
				String path = "";
				// Fallback when no capture file is recorded: lists the capture directory through
				// MyFileFilter, sorts it with FileComparator and takes the first entry.
				if (carmeraFile == null) {
					File parentFile = FileUtils.getImageTakeFile(BabyTaskCreateActivity.this);
					File[] files = parentFile.listFiles(new MyFileFilter());
					ArrayList<File> fileList = new ArrayList<File>();
					for (int i = 0; i < files.length; i++) {
						File f = files[i];
						fileList.add(f);
					}
					Collections.sort(fileList,new FileComparator());
					path = fileList.get(0).getAbsolutePath();
				}else{
					path = carmeraFile.getAbsolutePath();
				}

				Uri uri = Uri.parse("file://" + path);
				// Asks the media scanner to index the new photo so it appears in the device
				// gallery.
				this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));

				mPathTask.add("file://" + path);
				mAddView.notifyDataSetChanged(mPathTask);
                AppConfig.max_pic = Constant.PIC_MAX_SIZE - mPathTask.size();
			}else if (requestCode == request_select) {
                // Reads the selector's "student_id" extra; an empty string switches the label to
                // all_class, anything else to some_baby.
                sIds = data.getExtras().getString("student_id");
                if (TextUtils.isEmpty(sIds)) {
                    viewBaby.setText(R.string.all_class);
                }else{
                    viewBaby.setText(R.string.some_baby);
                }

			}
		}
	}

	private NineGridView.OnDeleteListener mOnDeleteListener = new NineGridView.OnDeleteListener() {
		@Override
		public void delete(int pos) {
			// Removes the photo by grid position and recomputes the allowance, so a deleted photo
			// frees one slot.
			mPathTask.remove(pos);
			AppConfig.max_pic = Constant.PIC_MAX_SIZE - mPathTask.size();
		}
	};

	/**
	 * ActionBar的返回键监听
	 */
	private View.OnClickListener mBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BabyTaskCreateActivity.this.onBackPressed();
		}
	};

	/**
	 * Confirm action of the discard dialog; it closes the screen without saving.
	 */
	private  View.OnClickListener sureClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			BabyTaskCreateActivity.this.finish();
		}
	};

	@Override
	public void onBackPressed() {
		// Only typed text triggers the discard prompt; chosen photos alone do not.
		if (!TextUtils.isEmpty(mEditTextContent.getText().toString())) {
			Dialog.showAlertDialog(BabyTaskCreateActivity.this, "", getResources().getString(R.string.sure_cancel_this_edit), getResources().getString(R.string.sure), sureClick);
		}else{
			super.onBackPressed();
		}
	}
	
	private View.OnClickListener mSendToListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            Intent intent = new Intent(BabyTaskCreateActivity.this, SelectBabyNewActivity.class);
            intent.putExtra("select_baby", 2);
            // Passes the current selection to the selector, which returns its result under
            // request_select.
            intent.putExtra("student_id", sIds);
            startActivityForResult(intent, request_select);
		}
	};

	/**
	 * 上传照片信息
	 * @param path	图片路径数组
	 */
	private void postImage(ArrayList<String> path) {
		// UPLOAD_METHOD picks the transport; in "local" mode each path becomes a multipart part
		// named images[0], images[1] and so on, and a null list sends nothing.
		if (UploadUtils.UPLOAD_METHOD.equals("local")) {
			List<PostFileBody> mapFiles = new ArrayList<PostFileBody>();
			if (path != null) {
				for (int i = 0; i < path.size(); i++) {
					String p = path.get(i);
					File f = new File(p);
					PostFileBody body = new PostFileBody("images[" + i + "]", f);
					mapFiles.add(body);
				}
				ConnectionHelper.obtainInstance().httpPost(CommonParams.postImage(), post_image, null, mapFiles, mReceiver);
			}
		}else if (UploadUtils.UPLOAD_METHOD.equals("upyun")) {

		}
	}

	/**
	 * 上传任务信息
	 * @param urls	图片远程URL组
	 */
	private void postRecord(ArrayList<String> urls) {
		// Builds the form: content, "1" flags only for the requirements that are set, the student
		// ids, then one pic_urls[j] entry per uploaded URL.
		String content = mEditTextContent.getEditableText().toString();
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("content", content));

        if (need_article) {
            mList.add(new BasicNameValuePair("require_article", "1"));
            mList.add(new BasicNameValuePair("article", article));
        }
        if (need_pic) {
            mList.add(new BasicNameValuePair("require_pic", "1"));
        }
        if (need_video) {
            mList.add(new BasicNameValuePair("require_video", "1"));
        }

        mList.add(new BasicNameValuePair("student_ids", sIds));
		for (int j = 0; j < urls.size(); j++) {
			mList.add(new BasicNameValuePair("pic_urls["+j+"]", urls.get(j)));
		}

		ConnectionHelper.obtainInstance().httpPost(CommonParams.postBabyTaskCreate(), post_task, mList, "UTF-8", mReceiver);
	}
}
