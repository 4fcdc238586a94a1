/*
 * Collects a community post with a title, a body, one of four categories, an anonymous flag and
 * pictures from the camera or an album picker, then submits it to the server. Picked pictures are
 * kept as paths in mPathNews, which also backs the NineGridView. On publish, the form is either
 * posted at once as multipart with the image files, or a background thread compresses and uploads
 * the images and hands their URLs to mHandler, which then posts the form. A successful server
 * reply reaches onResultOk, which closes the screen.
 */
package com.lorverio.parents.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import com.lorverio.parents.common.FileComparator;
import com.lorverio.parents.common.FileUtils;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.common.MyFileFilter;
import com.lorverio.parents.common.T;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.http.PostFileBody;
import com.lorverio.parents.image.AlbumGridActivity;
import com.lorverio.parents.upyun.UpProgress;
import com.lorverio.parents.upyun.UploadPic;
import com.lorverio.parents.upyun.UploadUtils;
import com.lorverio.parents.view.NineGridView;
import com.lorverio.parents.view.NineGridView.OnDeleteListener;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师社区 发表评论
 *
 */
public class TeacherCommunityPublishActivity extends BaseActivity {

    /**
     * The four category ids sent as category_id; each checkbox stores one of them in
     * curCheckBoxState.
     */
    public static String TeacherCommunityPublishType_1 = "10";

    public static String TeacherCommunityPublishType_2 = "11";

    public static String TeacherCommunityPublishType_3 = "12";

    public static String TeacherCommunityPublishType_4 = "13";

    private EditText mEditTitle, mEditContent;
    private NineGridView mAddView;
    private CheckBox mCheckBox;
    /**
     * Picked picture paths, shared with the grid adapter and read by both publish paths and the
     * upload thread.
     */
    public ArrayList<String> mPathNews;
    private View mProgress;
    /**
     * Form values captured on publish and read again later by mHandler; time names the temporary
     * folder compress writes into, so the upload thread can delete it afterwards.
     */
    private String title, content, is_anon,time;
    /**
     * Target file for the camera capture, set before the camera is launched and read back in
     * onActivityResult.
     */
    private File carmeraFile;
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private CheckBox checkBox4;
    /**
     * Chosen category id; empty until a checkbox is tapped, and replaced by the first category on
     * publish, matching checkBox1 being checked by default.
     */
    private String curCheckBoxState = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_community_publish);
        TitleView mTitleView = (TitleView) findViewById(R.id.titleview_teacher_community_publish);
        mTitleView.setTitle(R.string.publish2);
        mTitleView.setBackButton(mBackListener);
        mTitleView.setRightButton(getResources().getString(R.string.finish), 0, mPublishListener);

        mProgress = findViewById(R.id.progress__teacher_community_publish);
        mEditTitle = (EditText) findViewById(R.id.edittext__teacher_community_publish_title);
        mEditContent = (EditText) findViewById(R.id.edittext__teacher_community_publish_content);
        mAddView = (NineGridView) findViewById(R.id.addview__teacher_community_publish);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox__teacher_community_publish);
        findViewById(R.id.btn_news_camera).setOnClickListener(mPicListener);
        findViewById(R.id.btn_news_photo).setOnClickListener(mPicListener);

        mPathNews = new ArrayList<String>();
        mAddView.setAdapter(mPathNews);
        mAddView.setOnDeleteListener(mOnDeleteListener);
        // Remaining picture slots, shared through AppConfig; starts at the full limit and is
        // recomputed after each addition.
        AppConfig.max_pic = Constant.PIC_MAX_SIZE;

        checkBox1 = (CheckBox) findViewById(R.id.checkBox1_teacher_community_publish);
        checkBox1.setChecked(true);
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2_teacher_community_publish);
        checkBox3 = (CheckBox) findViewById(R.id.checkBox3_teacher_community_publish);
        checkBox4 = (CheckBox) findViewById(R.id.checkBox4_teacher_community_publish);
        // The four checkboxes act as a single-choice group: each listener checks only itself,
        // clears the other three and records its own category id.
        checkBox1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkBox1.setChecked(true);
				checkBox2.setChecked(false);
				checkBox3.setChecked(false);
				checkBox4.setChecked(false);
				curCheckBoxState = TeacherCommunityPublishType_1;
			}
		});
        checkBox2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkBox1.setChecked(false);
				checkBox2.setChecked(true);
				checkBox3.setChecked(false);
				checkBox4.setChecked(false);
				curCheckBoxState = TeacherCommunityPublishType_2;
			}
		});
        checkBox3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkBox1.setChecked(false);
				checkBox2.setChecked(false);
				checkBox3.setChecked(true);
				checkBox4.setChecked(false);
				curCheckBoxState = TeacherCommunityPublishType_3;
			}
		});
        checkBox4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkBox1.setChecked(false);
				checkBox2.setChecked(false);
				checkBox3.setChecked(false);
				checkBox4.setChecked(true);
				curCheckBoxState = TeacherCommunityPublishType_4;
			}
		});
    }

    /** 图片添加点击事件监听器 **/
    private OnClickListener mPicListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_news_camera:
                    // Opening the camera or the album is refused once no slots remain.
                    if (AppConfig.max_pic == 0) {
                        T.showShort(getBaseContext(), R.string.toast_max_pic);
                        return;
                    }
                    Intent intentc = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File dirFile = FileUtils.getImageTakeFile(TeacherCommunityPublishActivity.this);
                    carmeraFile = null;
                    // A timestamped name gives each capture its own file.
                    carmeraFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
                    Uri mOutPutFileUri = Uri.fromFile(carmeraFile);
                    intentc.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
                    // Request code 10004 is matched in onActivityResult; the camera writes the
                    // image to carmeraFile rather than returning it in the intent.
                    startActivityForResult(intentc, 10004);

                    break;

                case R.id.btn_news_photo:
                    if (AppConfig.max_pic == 0) {
                        T.showShort(getBaseContext(), R.string.toast_max_pic);
                        return;
                    }
                    Intent intentp = new Intent(TeacherCommunityPublishActivity.this, AlbumGridActivity.class);
                    intentp.putExtra("operate_type", Constant.TYPE_OPERATE_PIC);
                    // Request code 10002 marks an album pick; its select_images list is appended
                    // in onActivityResult.
                    startActivityForResult(intentp, 10002);
                    break;
                default:
                    break;
            }
        }
    };

    /** 图片子项删除事件监听器 **/
    private OnDeleteListener mOnDeleteListener = new OnDeleteListener() {
        @Override
        public void delete(int pos) {
            // Removes the entry at the tapped index from the shared list, so later uploads skip
            // it.
            mPathNews.remove(pos);
        }
    };

    /** 标题栏 返回监听器 **/
    private OnClickListener mBackListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /** 标题栏 发表触发事件监听器 **/
    private OnClickListener mPublishListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // Newlines are dropped from the title, so "a\nb" becomes "ab"; the body keeps its
            // newlines.
            title = mEditTitle.getText().toString().replace("\n", "");
            content = mEditContent.getText().toString();

            if (TextUtils.isEmpty(title)) {
                T.showShort(getBaseContext(), R.string.toast_title_notnull);//标题不能为空
                return;
            }
            if (TextUtils.isEmpty(content)) {
                T.showShort(getBaseContext(), R.string.toast_content_notnull);//内容不能为空
                return;
            }

            // 获取评论的匿名状态
            boolean isCheck = mCheckBox.isChecked();
            // is_anon is sent as the string "1" when the anonymous box is checked, otherwise "0".
            is_anon = "0";
            if (isCheck)
                is_anon = "1";
            if (curCheckBoxState.equals("")) {
				curCheckBoxState = TeacherCommunityPublishType_1;
			}
            // Local mode posts the files directly; any other mode uploads the images first on a
            // thread and posts only their URLs through mHandler.
            if (UploadUtils.UPLOAD_METHOD.equals("local")) {
                List<NameValuePair> mList = new ArrayList<NameValuePair>();
                mList.add(new BasicNameValuePair("title", title));//标题
                mList.add(new BasicNameValuePair("content", content));//内容
                mList.add(new BasicNameValuePair("category_id", curCheckBoxState));
                mList.add(new BasicNameValuePair("is_anon", is_anon));
                List<PostFileBody> mapFiles = new ArrayList<PostFileBody>();
                if (mPathNews.size() > 0) {
                    for (int i = 0; i < mPathNews.size(); i++) {
                        String p = mPathNews.get(i);
                        if (p.startsWith("file://")) {
                            p = p.substring(7, p.length());
                        }
                        File f = new File(p);
                        // Each image becomes a part named by its list index: images[0], images[1]
                        // and so on.
                        PostFileBody body = new PostFileBody("images[" + i + "]", f);
                        mapFiles.add(body);
                    }
                }
                ConnectionHelper.obtainInstance().httpPost(
                        CommonParams.postTeacherCommunityCreate(),
                        0, mList, mapFiles, mReceiver);
            } else {
                UpyunThread thread = new UpyunThread();
                thread.start();
            }
            // Progress is shown in both modes; here it is hidden again only on the upload error
            // path, while success leaves through onResultOk.
            mProgress.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Runs off the UI thread because compression and upload block; it reports back only through
     * mHandler messages.
     */
    private class UpyunThread extends Thread {
        @Override
        public void run() {
            super.run();
            if (mPathNews != null && mPathNews.size() > 0) {
                // compress sets time, which the delete below reads, so this call must come first.
                ArrayList<String> mPath = compress(mPathNews);
                ArrayList<String> pic = UploadPic.getInstance().upload(mPath, mUpProgress);
                // Deletes the temporary folder of compressed copies once the upload returns,
                // whether it succeeded or not.
                FileUtils.deleteFile(FileUtils.getFileSecondFile(getBaseContext(),time));
                Message msg = new Message();
                msg.obj = pic;
                // Success requires one returned URL per picked picture; a partial upload is
                // treated as an error.
                if (pic != null && pic.size() == mPathNews.size()) {
                    msg.what = up_success;
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = up_error;
                    mHandler.sendMessage(msg);
                }
            } else {
                // With no pictures, success is signalled at once, so the form is still posted,
                // just without pic_urls.
                Message msg = new Message();
                msg.what = up_success;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Message codes passed from UpyunThread to mHandler.
     */
    private int up_success = 108, up_error = 109;

    private UpProgress mUpProgress = new UpProgress() {
        @Override
        public void progress(int pro) {
        }
    };

    /**
     * Created on the UI thread, so handleMessage runs there and may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == up_success) {
                List<NameValuePair> mList = new ArrayList<NameValuePair>();
                mList.add(new BasicNameValuePair("title", title));
                mList.add(new BasicNameValuePair("content", content));
                mList.add(new BasicNameValuePair("category_id", curCheckBoxState));
                mList.add(new BasicNameValuePair("is_anon", is_anon));
                // URLs from the upload thread; null when no pictures were picked.
                ArrayList<String> pic = (ArrayList<String>) msg.obj;
                if (pic != null && pic.size() > 0) {
                    for (int i = 0; i < pic.size(); i++) {
                        // Each URL is sent as pic_urls[i], in the same order as mPathNews.
                        mList.add(new BasicNameValuePair("pic_urls[" + i + "]", pic.get(i)));
                    }
                }
                ConnectionHelper.obtainInstance().httpPost(
                        CommonParams.postTeacherCommunityCreate(),
                        0, mList, "UTF-8", mReceiver);
            } else if (msg.what == up_error) {
                T.showShort(getBaseContext(), R.string.upload_error);
                mProgress.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 返回结果
     */
    @Override
    public void onResultOk(JSONObject object, int reqId) {
        super.onResultOk(object, reqId);

        try {
            T.showShort(getBaseContext(), object.getString("message"));//返回结果
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Result code 1 tells the calling screen to refresh.
        setResult(1);//刷新
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /** 添加图片返回后事件监听器 **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 10002) {
                if (data != null && data.getExtras() != null) {
                    // Appends the album selection; the remaining slots are then the limit minus
                    // all pictures held, so a limit of 9 with 4 pictures leaves 5.
                    mPathNews.addAll((ArrayList<String>) data.getExtras().get("select_images"));
                    mAddView.notifyDataSetChanged(mPathNews);
                    AppConfig.max_pic = Constant.PIC_MAX_SIZE - mPathNews.size();
                }
            } else if (requestCode == 10004) {
                String path = "";
                // When carmeraFile is null, the picture is taken as the first file of the capture
                // folder after filtering with MyFileFilter and sorting with FileComparator.
                if (carmeraFile == null) {
                    File parentFile = FileUtils.getImageTakeFile(TeacherCommunityPublishActivity.this);
                    File[] files = parentFile.listFiles(new MyFileFilter());

                    ArrayList<File> fileList = new ArrayList<>();
                    for (File file : files) {
                        fileList.add(file);
                    }
                    Collections.sort(fileList, new FileComparator());
                    path = fileList.get(0).getAbsolutePath();

                } else {
                    path = carmeraFile.getAbsolutePath();
                }

                Uri data2 = Uri.parse("file://" + path);
                // Asks the media scanner to index the new photo so that it appears in galleries.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data2));
                mPathNews.add("file://" + path);
                mAddView.notifyDataSetChanged(mPathNews);
                AppConfig.max_pic = Constant.PIC_MAX_SIZE - mPathNews.size();
            }
        }

    }

    /**
     * Returns one path per input, in the same order. Files no larger than max keep their original
     * path, and larger ones are re-encoded as JPEG into a folder named by time. If re-encoding
     * throws, the original path is kept.
     */
    private ArrayList<String> compress(ArrayList<String> mSourcePath) {
        // Byte limit per image, with COMPRESS_LEVEL in kilobytes; a level of 200 gives 204800
        // bytes.
        long max = UploadUtils.COMPRESS_LEVEL * 1024;
        time = String.valueOf(System.currentTimeMillis());
        ArrayList<String> mPath = new ArrayList<>();
        for (int i = 0; i < mSourcePath.size(); i++) {
            String path = mSourcePath.get(i);
            if (path.startsWith("file://"))
                path = path.substring(7, path.length());
            File f = new File(path);
            long size = f.length();
            if (size > max) {
                int options = 100;
                try {
                    // Large images are decoded through ImageUtils.getSmallBitmap before being
                    // re-encoded.
                    Bitmap bm = ImageUtils.getSmallBitmap(path);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    // Quality drops by 10 on each pass, 100, 90 and so on down to 10. Once it
                    // would reach 0 the loop stops and keeps the quality-10 output, even if that
                    // is still over max.
                    while (baos.toByteArray().length > max) {
                        options -= 10;
                        if (options <= 0) {
                            break;
                        }
                        baos.reset();
                        bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    }
                    FileOutputStream fos = new FileOutputStream(new File(FileUtils.getFileSecondFile(getBaseContext(),time), f.getName()));
                    fos.write(baos.toByteArray());
                    fos.flush();
                    fos.close();
                    // The returned path is built from getFileSecondCachDir with the same time
                    // value and the original file name.
                    path = FileUtils.getFileSecondCachDir(getBaseContext(),time) + "/" + f.getName();
                    bm.recycle();
                    System.gc();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError err) {
                    err.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mPath.add(path);
        }
        return mPath;
    }

}
