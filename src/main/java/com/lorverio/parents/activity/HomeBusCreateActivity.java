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
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;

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
import com.lorverio.parents.view.NineGridView.OnDeleteListener;
import com.lorverio.parents.view.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**发布校讯通
 * @Name：HomeBusCreateActivity
 */
public class HomeBusCreateActivity extends BaseActivity {

	/**
	 * Screen for composing a notice with a title, body, optional images and a receipt flag.
	 * Publishing hands the notice to the background upload queue and closes the screen at once.
	 */
	private TitleView mTitleView;//标题栏
	private EditText mEditTitle;//标题输入框
	private EditText mEditContent;//内容输入框
	private NineGridView mAddView;//九宫格
	private CheckBox mCheckBox;//需回执复选框

	public ArrayList<String> mPathNews;//九宫格显示的图片
	private File carmeraFile;//相机拍照保存的文件

	/**
	 * These codes are matched in onResultOk to tell the image upload reply from the publish reply.
	 */
	private int post_image = 1001;//发布的图片请求
	private int post_homebus = 1002;//发布请求

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_bus_create);
		mTitleView = (TitleView) findViewById(R.id.titleview_home_bus_create);
		mTitleView.setTitle(R.string.create);
		mTitleView.setBackButton(mBackListener);
		mTitleView.setRightButton(getResources().getString(R.string.publish), 0, mPublishListener);

		mProgress = findViewById(R.id.progress_homebus_create);
		mProgress.setBackgroundColor(getResources().getColor(R.color.color_progress));
		mEditTitle = (EditText) findViewById(R.id.edittext_homebus_create_title);
		mEditContent = (EditText) findViewById(R.id.edittext_homebus_create_content);
		mAddView = (NineGridView) findViewById(R.id.addview_homebus_create);
		mCheckBox = (CheckBox) findViewById(R.id.checkbox_homebus_create);

		findViewById(R.id.btn_news_camera).setOnClickListener(mPicListener);
		findViewById(R.id.btn_news_photo).setOnClickListener(mPicListener);

		mPathNews = new ArrayList<String>();
		mAddView.setAdapter(mPathNews);
		mAddView.setOnDeleteListener(mOnDeleteListener);
		// AppConfig.max_pic is a shared global that the album picker also reads. It is reset to
		// the full limit on every open, because a previous screen may have left it lowered.
		AppConfig.max_pic = Constant.PIC_MAX_SIZE_NEWS;
	}

	@Override
	public void onResultOk(JSONObject json, int reqId) {
		super.onResultOk(json, reqId);
		// After the image upload the temporary upload files are deleted, whatever the reply holds.
		if (reqId == post_image) {
			FileUtils.deleteFile(FileUtils.getFileFile(getBaseContext()));

			// 返回上传后的图片url数组
			JSONArray array = json.optJSONArray("data");
			if (array != null && array.length() > 0) {
				ArrayList<String> urls = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					urls.add(array.optString(i));
				}
				// Only a non-empty URL array moves on to posting the record. With an empty or
				// missing array, only the server message is shown.
				postRecord(urls);
			} else {
				T.showShort(getBaseContext(), json.optString("message"));
			}
		} else if (reqId == post_homebus) {
			T.showShort(getBaseContext(), json.optString("message"));
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 10002) {// 图库返回
				if (data != null && data.getExtras() != null) {
					// An unchecked cast. "select_images" must hold an ArrayList of String paths,
					// or a ClassCastException is thrown.
					mPathNews.addAll((ArrayList<String>) data.getExtras().get("select_images"));
					mAddView.notifyDataSetChanged(mPathNews);
					AppConfig.max_pic = Constant.PIC_MAX_SIZE_NEWS - mPathNews.size();
				}
			} else if (requestCode == 10004) {// 相机返回
				String path;
				// carmeraFile is null when the activity was recreated while the camera was open.
				// In that case the photo is recovered as the first file after sorting the capture
				// directory with FileComparator. An empty directory makes newList.get(0) throw,
				// and a null listFiles result makes the loop throw.
				if (carmeraFile == null) {
					File parent = FileUtils.getImageTakeFile(this);
					File[] list = parent.listFiles(new MyFileFilter());
					List<File> newList = new ArrayList<File>();
					for (File f : list) {
						newList.add(f);
					}
					Collections.sort(newList, new FileComparator());
					path = newList.get(0).getAbsolutePath();
				} else {
					path = carmeraFile.getAbsolutePath();
				}
				Uri uri = Uri.parse("file://" + path);
				// Asks the media scanner to index the new photo so it appears in the system
				// gallery.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				mPathNews.add("file://" + path);
				mAddView.notifyDataSetChanged(mPathNews);
				AppConfig.max_pic = Constant.PIC_MAX_SIZE_NEWS - mPathNews.size();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Leaves directly only when nothing has been entered. Otherwise the user must confirm
		// discarding the draft.
		if (TextUtils.isEmpty(mEditTitle.getText().toString()) && TextUtils.isEmpty(mEditContent.getText().toString()) && mPathNews.size() <= 0) {
			super.onBackPressed();
		} else {
			Dialog.showAlertDialog(this, "", getResources().getString(R.string.sure_cancel_this_edit), getResources().getString(R.string.sure), sureClick);
		}
	}

	/**
	 * 图片事件监听
	 */
	private OnClickListener mPicListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_news_camera:
					// Both buttons are blocked once the shared allowance reaches exactly 0.
					if (AppConfig.max_pic == 0) {
						T.showShort(getBaseContext(), R.string.toast_max_pic_news);
					} else {
						Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						File file = FileUtils.getImageTakeFile(HomeBusCreateActivity.this);
						carmeraFile = null;
						// A millisecond timestamp name keeps each capture separate. The camera
						// writes to this file through EXTRA_OUTPUT.
						carmeraFile = new File(file, System.currentTimeMillis() + ".jpg");
						Uri mOutPutFileUri = Uri.fromFile(carmeraFile);

						intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
						startActivityForResult(intentCamera, 10004);
					}
					break;
				case R.id.btn_news_photo:
					if (AppConfig.max_pic == 0) {
						T.showShort(getBaseContext(), R.string.toast_max_pic_news);
					} else {
						Intent intentPhoto = new Intent(HomeBusCreateActivity.this, AlbumGridActivity.class);
						intentPhoto.putExtra("operate_type", Constant.TYPE_OPERATE_PIC);
						startActivityForResult(intentPhoto, 10002);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 发布按钮
	 */
	private OnClickListener mPublishListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The title loses its line breaks, but the content keeps them. Both are trimmed before
			// the empty checks.
			String title = mEditTitle.getText().toString().trim().replace("\n", "");
			String content = mEditContent.getText().toString().trim();
			if (TextUtils.isEmpty(title)) {
				T.showShort(getBaseContext(), R.string.toast_title_notnull);
			} else if (TextUtils.isEmpty(content)) {
				T.showShort(getBaseContext(), R.string.toast_content_notnull);
			} else {
				UploadData data = new UploadData();
				// The current time doubles as the upload id, so two publishes in the same
				// millisecond would share an id.
				data.setId(System.currentTimeMillis());
				data.setType(UploadData.TYPE_HOMEBUS);
				data.setTitle(title);
				data.setContent(content);
				data.setSourcePath(mPathNews);
				data.setNeed_receipt(mCheckBox.isChecked());
				UploadImageRunnable runnable = new UploadImageRunnable(getBaseContext(), data);
				// The data is registered with the manager before the runnable is queued, so the
				// task can find its entry when it runs.
				UploadDataManager.getInstance().addUploadData(data);
				ThreadPoolManager.getInstance().addAsyncTask(runnable);
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ArrayList<String> path = (ArrayList<String>) msg.obj;
			postImage(path);
		};
	};

	/**
	 * 将图片先一次性发布
	 *
	 * @param mPathNews
	 */
	private void postImage(ArrayList<String> mPathNews) {
		// Only the "local" method is handled here. Each file is sent under the key images[i] in
		// list order.
		if (UploadUtils.UPLOAD_METHOD.equals("local")) {
			// 使用本地上传
			List<PostFileBody> mapFiles = new ArrayList<PostFileBody>();
			if (mPathNews != null) {
				for (int i = 0; i < mPathNews.size(); i++) {
					String path = mPathNews.get(i);
					File file = new File(path);
					PostFileBody body = new PostFileBody("images[" + i + "]", file);
					mapFiles.add(body);
				}
				ConnectionHelper.obtainInstance().httpPost(CommonParams.postImage(), post_image, null, mapFiles, mReceiver);
			}
		} else if (UploadUtils.UPLOAD_METHOD.equals("upyun")) {
			// 又拍云方式在此不做处理
		}
	}

	/**
	 * 上传校正提交
	 */
	private void postRecord(ArrayList<String> urls) {
		// Unlike the publish button, these values are sent untrimmed.
		String title = mEditTitle.getText().toString();
		String content = mEditContent.getText().toString();
		if (TextUtils.isEmpty(title)) {
			T.showShort(getBaseContext(), R.string.toast_title_notnull);
		} else if (TextUtils.isEmpty(content)) {
			T.showShort(getBaseContext(), R.string.toast_content_notnull);
		} else {
			// The receipt flag is sent as "1" when the box is checked and "0" otherwise. Image
			// URLs go under pic_urls[i] in the same order the server returned them.
			String require = "0";
			if (mCheckBox.isChecked())
				require = "1";
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("require_receipt", require));
			mList.add(new BasicNameValuePair("title", title));
			mList.add(new BasicNameValuePair("content", content));
			for (int i = 0; i < urls.size(); i++)
				mList.add(new BasicNameValuePair("pic_urls[" + i + "]", urls.get(i)));
			ConnectionHelper.obtainInstance().httpPost(CommonParams.postHomeBusCreate(), post_homebus, mList, "UTF-8", mReceiver);
		}
	}

	private OnClickListener mBackListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	private OnDeleteListener mOnDeleteListener = new OnDeleteListener() {
		@Override
		public void delete(int poi) {
			// This only changes the backing list. max_pic is not raised here, so deleted slots are
			// not given back to the shared allowance.
			mPathNews.remove(poi);
		}
	};

	private OnClickListener sureClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
