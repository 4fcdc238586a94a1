/*
 * Shows one baby task to a parent and, while the task is open (status 0), lets them write text,
 * attach pictures from the camera or album, mark an article as ready and submit. onCreate reads
 * the launching extras and sets each section to edit or read-only mode; read-only pages fetch the
 * saved progress, and onResultOk passes it to setProgressData. Submitting goes through
 * mPublishListener, which either posts the picture files directly or starts UpyunThread to
 * compress and upload them, and then posts the returned URLs from mHandler. Picture picks return
 * through onActivityResult, which appends to picPath and shrinks the shared static
 * AppConfig.max_pic that the camera and album buttons check.
 */
package com.lorverio.parents.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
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
import com.lorverio.parents.common.FileComparator;
import com.lorverio.parents.common.FileUtils;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.common.MyFileFilter;
import com.lorverio.parents.common.T;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.http.PostFileBody;
import com.lorverio.parents.image.AlbumGridActivity;
import com.lorverio.parents.image.ImageOperationActivity;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.BabyTaskData;
import com.lorverio.parents.model.ProgressData;
import com.lorverio.parents.model.Student;
import com.lorverio.parents.upyun.UpProgress;
import com.lorverio.parents.upyun.UploadPic;
import com.lorverio.parents.upyun.UploadUtils;
import com.lorverio.parents.view.NineGridView;
import com.lorverio.parents.view.TitleView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * picPath is read both on the UI thread and inside UpyunThread, and time is written by compress on
 * that thread and read back in run, so these fields link the two threads.
 */
public class BabyTaskDetailPActivity extends BaseActivity{
	
	/**
	 * When true, back navigation opens MainPActivity with CLEAR_TOP instead of just closing this
	 * screen.
	 */
	private boolean isNoti;
	private BabyTaskData mData;
	private LinearLayout layout_top,edit_up;
	private RelativeLayout layout_article;
	private LinearLayout layout_pic;
	private LinearLayout layout_video;
	private TextView complete_up,complete_down;
	private EditText mEditTextView;
	private CheckBox edit_down;
	
	
	private Button btnReady;
	private Student babyData;
	/**
	 * 0 means the task is still open and the page is editable; it is forced to 1 when a Student is
	 * passed in, so that view is always read-only.
	 */
	private int status;
	private NineGridView mAddPic;
	private NineGridView mAddVideo;
	/**
	 * Comes from the logged-in user's student or from the passed Student, and is sent with the
	 * progress request.
	 */
	private int studentId;
	/**
	 * Output file handed to the camera through EXTRA_OUTPUT, so the photo's location is known when
	 * the 10004 result arrives.
	 */
	private File carmeraFile;
	private RelativeLayout layout;
	private ImageView iv,ivrotate;
	private ArrayList<String> picPath;
	private ArrayList<String> videoPath;
	
	/**
	 * The album and camera results use the literal codes 10002 and 10004 rather than these fields.
	 */
	private final int request_pic = 1008;
	private final int request_video = 1009;
	private final int request_submit = 1010;
	private final int request_progress = 1011;
    /**
     * Toggled by mArticleListener; submit is refused while it is false and the task requires an
     * article.
     */
    private boolean articleReady = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babytask_detail_p);
		// The intent must carry extras with a BabyTaskData under "babytask", because mData is
		// dereferenced immediately below.
		isNoti = getIntent().getExtras().getBoolean("noti",false);
		mData = (BabyTaskData) getIntent().getExtras().get("babytask");
		status = mData.getStatus();
		if(getIntent().getExtras().get("babydata")!=null){
			babyData = (Student) getIntent().getExtras().get("babydata");
		}
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_babytask_detail_p);
		mTitleView.setTitileBg(R.drawable.icon_task_title);
		mTitleView.setBackButton(mBackListener);
		
		layout_top = (LinearLayout) findViewById(R.id.layout_babytask_detail_top);
		layout_article = (RelativeLayout) findViewById(R.id.layout_babytask_detail_article);
		layout_pic = (LinearLayout) findViewById(R.id.layout_babytask_detail_pic);
		layout_video = (LinearLayout) findViewById(R.id.layout_babytask_detail_video);
		edit_up = (LinearLayout) findViewById(R.id.addview_babytask_detail_up_linear);
		complete_up = (TextView) findViewById(R.id.addview_babytask_detail_up_textview);
		edit_down = (CheckBox) findViewById(R.id.addview_babytask_detail_down_checkbox);
		complete_down = (TextView) findViewById(R.id.addview_babytask_detail_down_textview);
		mProgress = findViewById(R.id.progress_babytask_detail_p);
		// Without a Student, the parent is viewing their own child's task: the header shows the
		// task text, a status icon, the creator with the time, and any task pictures.
		if(babyData == null){
			studentId = DataManager.getInstance().getUser().getStudent_id();
			TextView content = (TextView) findViewById(R.id.content_babytask_detail_p);
			content.setText(mData.getContent());
			TextView left = (TextView) findViewById(R.id.text_left_babytask_detail_p);
			if(status == 0){
				left.setBackgroundResource(R.drawable.icon_uncomplete);
			}else{
				left.setBackgroundResource(R.drawable.icon_complete);
			}
			TextView right = (TextView) findViewById(R.id.text_right_babytask_detail_p);
			right.setText(mData.getCreator()+"   "+Utils.getSimpleTime(mData.getCreate_time()));
			String pic_urls = mData.getPic_urls();
			if(!TextUtils.isEmpty(pic_urls)){
				ArrayList<String> paths = new ArrayList<String>();
				// The URLs are comma separated, so "a.jpg,b.jpg" gives two grid entries.
				String[] urls = pic_urls.split(",");
				for(int i = 0;i<urls.length;i++){
					paths.add(urls[i]);
				}
				NineGridView gridview = (NineGridView) findViewById(R.id.addview_babytask_detail_p);
				gridview.setAdapter(paths);
			}
		}else{
			// With a Student, the header is hidden, the title becomes the student's name, and
			// status is forced to 1 so the page only shows that student's progress.
			mTitleView.setTitileBg(0);
			mTitleView.setTitle(babyData.getName());
			layout_top.setVisibility(View.GONE);
			studentId = babyData.getId();
			status = 1;
		}
		if(status == 0){
			mTitleView.setRightButton(getResources().getString(R.string.submit), 0, mPublishListener);
			
			edit_up.setVisibility(View.VISIBLE);
			edit_down.setVisibility(View.VISIBLE);
			complete_up.setVisibility(View.GONE);
			complete_down.setVisibility(View.GONE);
			
			findViewById(R.id.btn_task_camera).setOnClickListener(mOnCLickListener);
			findViewById(R.id.btn_task_photo).setOnClickListener(mOnCLickListener);
			
			layout = (RelativeLayout) findViewById(R.id.down_layout_babytask_detail_p);
			ivrotate = (ImageView) findViewById(R.id.down_bg_babytask_detail_p);
			iv = (ImageView) findViewById(R.id.down_img_babytask_detail_p);
			
			mEditTextView = (EditText) findViewById(R.id.addview_babytask_detail_up_edit);
			edit_down = (CheckBox) findViewById(R.id.addview_babytask_detail_down_checkbox);
		}else{
			// Read-only mode asks the server for the saved submission, and onResultOk handles the
			// reply under request_progress.
			ConnectionHelper.obtainInstance().httpGet(CommonParams.getBabyTaskProgress(String.valueOf(mData.getId()),String.valueOf(studentId)),request_progress,mReceiver);
			
			edit_up.setVisibility(View.GONE);
			edit_down.setVisibility(View.GONE);
			complete_up.setVisibility(View.VISIBLE);
			complete_down.setVisibility(View.VISIBLE);
		}

        if(mData.isRequire_article()){
            layout_article.setVisibility(View.VISIBLE);
            TextView tv_article = (TextView) findViewById(R.id.text_require_article);
            tv_article.setText(mData.getArticle());
            // In edit mode the article button starts gray and "not ready"; in read-only mode it
            // just reads "ready".
            if(status == 0){
                btnReady = (Button) findViewById(R.id.btn_require_article);
                btnReady.setText(R.string.has_not_ready);
                btnReady.setBackgroundResource(R.drawable.button_gray_shape);
                btnReady.setOnClickListener(mArticleListener);
            }else{
                btnReady = (Button) findViewById(R.id.btn_require_article);
                btnReady.setText(R.string.has_ready);
            }
        }else{
            layout_article.setVisibility(View.GONE);
        }

        if(mData.isRequire_pic()){
            layout_pic.setVisibility(View.VISIBLE);
            mAddPic = (NineGridView) findViewById(R.id.addview_babytask_detail_pic);
            // In edit mode the grid is bound to the same list object that onActivityResult fills,
            // and max_pic is reset to the full allowance for the camera and album buttons.
            if(status == 0){
                picPath = new ArrayList<String>();
                mAddPic.setAdapter(picPath);
                mAddPic.setOnDeleteListener(mOnPicDeleteListener);
                AppConfig.max_pic = Constant.PIC_MAX_SIZE;
            }else{
                // The read-only grid starts empty and is filled later by setProgressData through
                // notifyDataSetChanged.
                mAddPic.setAdapter(null);
            }
        }else{
            layout_pic.setVisibility(View.GONE);
        }

        if(mData.isRequire_video()){
            layout_video.setVisibility(View.VISIBLE);
            mAddVideo = (NineGridView) findViewById(R.id.addview_babytask_detail_video);
            if(status == 0){
                videoPath = new ArrayList<String>();
                // The video grid's add button opens the picture picker with request_pic, so its
                // picks land in picPath, not videoPath.
                mAddVideo.setAdapter(videoPath,mAddVideoClickListener);
                mAddVideo.setOnDeleteListener(mOnVideoDeleteListener);
                AppConfig.max_pic = Constant.PIC_MAX_SIZE;
            }else {
                mAddVideo.setAdapter(null);
            }
        }else{
            layout_video.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Puts the submitted text and the submitter with the time into the completion views and loads
	 * the submitted picture URLs into the picture grid; video_urls is read but not shown.
	 */
	private void setProgressData(ProgressData progressData){
		complete_up.setText(progressData.getContent());
		complete_down.setText(progressData.getSubmitor()+"   "+Utils.getSimpleTime(progressData.getTime()));
		String pic_urls = progressData.getPic_urls();
		if(!TextUtils.isEmpty(pic_urls)){
			String[] pics = pic_urls.split(",");
			ArrayList<String> mPicPath = new ArrayList<String>();
			for(int i=0;i<pics.length;i++){
				mPicPath.add(pics[i]);
			}
			mAddPic.notifyDataSetChanged(mPicPath);
		}
		String video_urls = progressData.getVideo_urls();
		if(!TextUtils.isEmpty(video_urls)){
			
		}
	}
	
	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		if(reqId == request_submit){
			T.showShort(getBaseContext(), object.optString("message"));
			// Shows the completion overlay with a rotating background; tapping it ends the screen
			// with RESULT_OK.
			layout.setVisibility(View.VISIBLE);
			ivrotate.setImageResource(R.drawable.bg_task_done);
			iv.setImageResource(R.drawable.icon_task_good);
			layout.setOnClickListener(mExitClickListener);
			
			// 加载动画
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.rotate);
			// 匀速行动
			LinearInterpolator lir = new LinearInterpolator();
			anim.setInterpolator(lir);
			ivrotate.startAnimation(anim);

		}else if(reqId == request_progress){
			// The reply must hold data.progress; parent_name, submitted_at, content, pic_urls and
			// video_urls map onto ProgressData.
			JSONObject pro = object.optJSONObject("data").optJSONObject("progress");
			ProgressData mProgressData = new ProgressData();
			mProgressData.setSubmitor(pro.optString("parent_name"));
			mProgressData.setTime(pro.optString("submitted_at"));
			mProgressData.setContent(pro.optString("content"));
			mProgressData.setPic_urls(pro.optString("pic_urls"));
			mProgressData.setVideo_urls(pro.optString("video_urls"));
			setProgressData(mProgressData);
		}
	}
	
	private View.OnClickListener mExitClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// RESULT_OK tells the caller the task was submitted so it can refresh.
			setResult(RESULT_OK);
			finish();
		}
	};

    private View.OnClickListener mArticleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each tap flips the flag and swaps the button text and background to match.
            articleReady = !articleReady;
            if(articleReady) {
                btnReady.setText(R.string.has_ready);
                btnReady.setBackgroundResource(R.drawable.button_shape);
            }else{
                btnReady.setText(R.string.has_not_ready);
                btnReady.setBackgroundResource(R.drawable.button_gray_shape);
            }
        }
    };
	
	private View.OnClickListener mPublishListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            // Checks run in this order: article readiness, then at least one video, then text or
            // pictures. Short-circuiting keeps videoPath, which is null when no video is required,
            // from being touched. Empty text with no pictures shows toast_show_notnull.
            if(mData.isRequire_article() && !articleReady){
                T.showShort(getBaseContext(), R.string.toast_thing_ready);
            }else if(mData.isRequire_video() && videoPath.size() == 0){
                T.showShort(getBaseContext(), R.string.toast_video_ready);
            }else{
                String content = mEditTextView.getText().toString();
                if(TextUtils.isEmpty(content) && (picPath==null || picPath.size()==0)){
                    T.showShort(getBaseContext(), R.string.toast_show_notnull);
                }else{
                    // With "local", the picture files go out as multipart parts of the submit
                    // request. Otherwise UpyunThread uploads them first and only their URLs are
                    // posted.
                    if(UploadUtils.UPLOAD_METHOD.equals("local")){
                        List<NameValuePair> mList = new ArrayList<NameValuePair>();
                        mList.add(new BasicNameValuePair("task_id",String.valueOf(mData.getId())));
                        mList.add(new BasicNameValuePair("content",content));
                        // share_in_class is 1 when the checkbox is ticked, else 0.
                        int share = 0;
						if(edit_down.isChecked()){
							share = 1;
						}
						mList.add(new BasicNameValuePair("share_in_class",String.valueOf(share)));
                        if(mData.isRequire_article()){
                            // Reaching this point with an article required means the parent marked
                            // it ready, so article_status is sent as 1.
                            mList.add(new BasicNameValuePair("article_status","1"));
                        }

                        List<PostFileBody> mapFiles = new ArrayList<PostFileBody>();
                        if(picPath!=null&&picPath.size()>0){
                            for(int i=0;i<picPath.size();i++){
                                String p = picPath.get(i);
                                if(p.startsWith("file://")){
                                    p = p.substring(7,p.length());
                                }
                                File f = new File(p);
                                PostFileBody body = new PostFileBody("images["+i+"]", f);
                                mapFiles.add(body);
                            }
                        }
                        ConnectionHelper.obtainInstance().httpPost(CommonParams.postBabyTaskSubmit(), request_submit, mList, mapFiles, mReceiver);
                        Utils.hideKeyBoard(getBaseContext(), mEditTextView);
                    }else{
                        UpyunThread thread = new UpyunThread();
                        thread.start();
                    }
                    // The spinner is shown for both paths; mHandler hides it again when an upload
                    // fails.
                    mProgress.setVisibility(View.VISIBLE);
                }
            }
		}
	};
	
	private View.OnClickListener mBackListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			BabyTaskDetailPActivity.this.onBackPressed();
		}
	};
	
	@Override
	public void onBackPressed() {
		// Opened from a notification, there may be no screen behind this one, so the main screen
		// is started instead.
		if(!isNoti){
			super.onBackPressed();
		}else{
			Intent intent = new Intent();
			intent.setClass(this, MainPActivity.class);
			intent.putExtra("noti", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
	
	private NineGridView.OnDeleteListener mOnPicDeleteListener = new NineGridView.OnDeleteListener() {
		
		@Override
		public void delete(int pos) {
			// pos is the grid index, which matches picPath because the grid was given this same
			// list.
			picPath.remove(pos);
		}
	};
	
	private View.OnClickListener mAddPicClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(BabyTaskDetailPActivity.this,ImageOperationActivity.class);
			intent.putExtra("operate_type", Constant.TYPE_OPERATE_PIC);
			startActivityForResult(intent, request_pic);
		}
	};
	
	private NineGridView.OnDeleteListener mOnVideoDeleteListener = new NineGridView.OnDeleteListener() {
		
		@Override
		public void delete(int pos) {
			
		}
	};
	
	private View.OnClickListener mAddVideoClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(BabyTaskDetailPActivity.this,ImageOperationActivity.class);
			intent.putExtra("operate_type", Constant.TYPE_OPERATE_PIC);
			startActivityForResult(intent, request_pic);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks fall through and leave picPath untouched.
		if(resultCode==RESULT_OK){
			// The picked list under "select_images" is appended and max_pic becomes the remaining
			// slots; with three pictures held it is PIC_MAX_SIZE minus 3.
			if(requestCode == request_pic){
				if(data!=null&&data.getExtras()!=null)
				picPath.addAll((ArrayList<String>)data.getExtras().get("select_images"));
				mAddPic.notifyDataSetChanged(picPath);
				AppConfig.max_pic = Constant.PIC_MAX_SIZE-picPath.size();
			}else if(requestCode == 10002){
				if(data!=null&&data.getExtras()!=null){
					picPath.addAll((ArrayList<String>)data.getExtras().get("select_images"));
					mAddPic.notifyDataSetChanged(picPath);
					AppConfig.max_pic = Constant.PIC_MAX_SIZE-picPath.size();
				}
			}else if(requestCode == 10004){
				String path = "";
				if(carmeraFile == null){
					// fall back to the newest picture in the capture directory
					File parentFile = FileUtils.getImageTakeFile(this);
					File[] files = parentFile.listFiles(new MyFileFilter());
					List<File> fileList = new ArrayList<File>();
					for (int i = 0; i < files.length; i++) {
						File file = files[i];
						fileList.add(file);
					}
					Collections.sort(fileList,new FileComparator());
					File f = fileList.get(0);
					path = f.getAbsolutePath();
				}else{
					path = carmeraFile.getAbsolutePath();
				}
				Uri uri = Uri.parse("file://" + path);
				// The media scanner broadcast indexes the new photo so it shows up in gallery
				// apps.
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				picPath.add("file://" + path);
				mAddPic.notifyDataSetChanged(picPath);
				AppConfig.max_pic = Constant.PIC_MAX_SIZE-picPath.size();
			}
		}
	}
	
	private View.OnClickListener mOnCLickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_task_camera:
				// max_pic of 0 means no slots are left; otherwise the camera writes into a
				// timestamp-named jpg in the capture directory.
				if (AppConfig.max_pic != 0) {
					Intent intentc = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					File dirFile = FileUtils
							.getImageTakeFile(BabyTaskDetailPActivity.this);
					carmeraFile = null;
					carmeraFile = new File(dirFile,
							System.currentTimeMillis() + ".jpg");
					Uri mOutPutFileUri = Uri.fromFile(carmeraFile);
					intentc.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
					startActivityForResult(intentc,
							10004);
				} else {
					T.showShort(getBaseContext(), R.string.toast_max_pic);
				}
				break;
			case R.id.btn_task_photo:
				// Album picks come back through onActivityResult as 10002.
				if (AppConfig.max_pic != 0) {
					Intent intentp = new Intent(
							BabyTaskDetailPActivity.this, AlbumGridActivity.class);
					intentp.putExtra("operate_type", Constant.TYPE_OPERATE_PIC);
					startActivityForResult(intentp,
							10002);
				} else {
					T.showShort(getBaseContext(), R.string.toast_max_pic);
				}
				break;
			default:
				break;
			}

		}
	};
	
	// compresses and uploads the pictures, then reports the result to mHandler
	private class UpyunThread extends Thread{
		@Override
		public void run() {
			super.run();
			// Success requires every picture to get a URL: three picked and two returned sends
			// up_error. The temporary directory named by time is deleted once the upload finishes.
			if(picPath!=null&&picPath.size()>0){
				ArrayList<String> mPath = compress(picPath);
				ArrayList<String> pic = UploadPic.getInstance().upload(mPath,mUpProgress);
				FileUtils.deleteFile(FileUtils.getFileSecondFile(getBaseContext(), time));
				Message msg = new Message();
				msg.obj = pic;
				if(pic.size()==picPath.size()){
					msg.what = up_success;
					mHandler.sendMessage(msg);
				}else{
					msg.what = up_error;
					mHandler.sendMessage(msg);
				}
			}else{
				// With no pictures, msg.obj stays null, so handleMessage posts the text alone.
				Message msg = new Message();
				msg.what = up_success;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Set by compress; it names the temporary directory for compressed copies, which run deletes
	 * after uploading.
	 */
	private String time;
	private int up_success = 108;
	private int up_error = 109;
	/**
	 * Created during activity construction, so it is bound to the main looper and handleMessage
	 * runs on the UI thread, where the views and the network post are touched.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == up_success){
				List<NameValuePair> mList = new ArrayList<NameValuePair>();
				mList.add(new BasicNameValuePair("task_id", String.valueOf(mData.getId())));
                if(mData.isRequire_article()){
                    mList.add(new BasicNameValuePair("article_status","1"));
                }
				int share = 0;
				if(edit_down.isChecked()){
					share = 1;
				}
				mList.add(new BasicNameValuePair("share_in_class",String.valueOf(share)));
				// Unlike the local path, the text here is trimmed before posting.
				mList.add(new BasicNameValuePair("content", mEditTextView.getText().toString().trim()));
				ArrayList<String> pic = (ArrayList<String>) msg.obj;
				if(pic!=null&&pic.size()>0){
					for(int i=0;i<pic.size();i++){
						// Uploaded URLs are sent as indexed fields, pic_urls[0], pic_urls[1] and
						// so on.
						mList.add(new BasicNameValuePair("pic_urls["+i+"]", pic.get(i)));
					}
				}
				// The form is sent UTF-8 encoded and the reply comes back to onResultOk as
				// request_submit.
				ConnectionHelper.obtainInstance().httpPost(CommonParams.postBabyTaskSubmit(), request_submit, mList, "UTF-8", mReceiver);
				Utils.hideKeyBoard(getBaseContext(), mEditTextView);
			}else if(msg.what == up_error){
				T.showShort(getBaseContext(), R.string.upload_error);
				mProgress.setVisibility(View.GONE);
			}
		}
	};
	
	private UpProgress mUpProgress = new UpProgress() {
		@Override
		public void progress(int pro) {
			
		}
	};
	
	/**
	 * Files larger than COMPRESS_LEVEL KB are re-encoded as JPEG, with quality dropping by 10 from
	 * 100 until the data fits. Because the loop stops when quality reaches 0, the last attempt is
	 * at quality 10, so a result can still exceed the limit. Smaller files, or files whose
	 * compression throws, keep their original path.
	 */
	private ArrayList<String> compress(ArrayList<String> mSourcePath){
		long max = UploadUtils.COMPRESS_LEVEL * 1024;
		time = String.valueOf(System.currentTimeMillis());
		ArrayList<String> mPath = new ArrayList<String>();
		for(int i=0;i<mSourcePath.size();i++){
			String path = mSourcePath.get(i);
			if(path.startsWith("file://")){
				path = path.substring(7,path.length());
			}
			File f = new File(path);
			long size = f.length();
			if(size > max){
				int options = 100;
		        try {
		        	Bitmap bm = ImageUtils.getSmallBitmap(path);
		            ByteArrayOutputStream baos = new ByteArrayOutputStream();
		            bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
		            while (baos.toByteArray().length > max) {
		                options -= 10;// 每次都减少10
		                if(options<=0){
		                	break;
		                }
		                baos.reset();// 重置baos即清空baos
		                bm.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		            }
		            // The copy keeps its original file name inside the time-named directory, and
		            // path is switched to it so the uploader sends the compressed version.
		            FileOutputStream fos = new FileOutputStream(new File(FileUtils.getFileSecondFile(getBaseContext(), time),f.getName()));
		            fos.write(baos.toByteArray());
		        	fos.flush();
		        	fos.close();
		        	path = FileUtils.getFileSecondCachDir(getBaseContext(), time)+"/"+f.getName();
		        	// Frees the bitmap's pixels before the next image is decoded, which matters
		        	// for large batches.
		        	bm.recycle();
		        	System.gc();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}catch (OutOfMemoryError err) {
					err.printStackTrace();
				}catch (IOException e) {
					e.printStackTrace();
				}
			}
			mPath.add(path);
		}
		return mPath;
	}
}
