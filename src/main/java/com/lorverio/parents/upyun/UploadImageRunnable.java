/*
 * Takes one queued UploadData item through its whole upload on a pool thread. run shrinks images
 * larger than max into JPEG files in a cache folder named by the item id. It then sends the images
 * either to UpYun through UploadPic or to the app server through UploadLocal, deletes that folder,
 * and hands the uploaded names to postDetail. postDetail builds the form fields for the item's
 * type and posts them. Every stage passes through setProgress, which stores the value in mData
 * before broadcasting it, and setDone runs only when the server answers with the success code.
 */
package com.lorverio.parents.upyun;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.FileUtils;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.thread.ThreadPoolTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one queued upload: compresses and uploads the images of mData, then posts the item's
 * details and reports each stage as a "com.lorverio.progress" broadcast.
 */
public class UploadImageRunnable extends ThreadPoolTask {

	public static String TAG = "UploadImageRunnable";
	
	/**
	 * The queued item being processed. Its id names the cache folder for compressed files and is
	 * the key setDone uses to find it in the manager's list.
	 */
	private UploadData mData;

	/**
	 * Action of every progress broadcast. Receivers read the int extra "progress" and, when the
	 * server rejects a post, also the "msg" extra.
	 */
	private String action = "com.lorverio.progress";

	private Context mContext;

	/**
	 * The context is kept for the whole task because it sends every broadcast and resolves the
	 * per-item cache folder.
	 */
	public UploadImageRunnable(Context mContext, UploadData mData) {
		super();
		this.mContext = mContext;
		this.mData = mData;
	}

	/**
	 * 上传进度
	 */
	private UpProgress mProgress = new UpProgress() {

		// Receives UploadPic's per-image percentages and its error code and forwards both through
		// the task's own broadcast path.
		@Override
		public void progress(int pro) {
			setProgress(pro);
		}
	};

	/**
	 * Size limit in bytes for compress. COMPRESS_LEVEL is in kilobytes, so the shown default gives
	 * 300 * 1024 = 307200. For TYPE_HOMEBUS items run lowers it to 204800 before compressing, and
	 * because it is an instance field the change affects only this task.
	 */
	long max = UploadUtils.COMPRESS_LEVEL * 1024;

	@Override
	public void run() {
		// Starts true, so an item with no source images skips the upload step and posts its
		// details with a null picPath.
		boolean sucess = true;
		ArrayList<String> mPath = null;
		ArrayList<String> picPath = null;

		// 图片
		if (mData.getSourcePath().size() > 0) {
			mPath = mData.getSourcePath();
			// 初始化进度
			setProgress(UploadData.PROGRESS_WAIT);
			// UPLOAD_METHOD selects the backend. With any other value neither branch runs, picPath
			// stays null and the details are posted without images.
			if (UploadUtils.UPLOAD_METHOD.equals("upyun")) {
				// TYPE_HOMEBUS 的图片压缩到200KB以下
				if (mData.getType() == UploadData.TYPE_HOMEBUS) {
					max = 200 * 1024;
				}
				// 图片压缩
				ArrayList<String> compressPath = compressAll(mPath);
				// 更新进度
				setProgress(UploadData.PROGRESS_BEGIN);
				// 上传图片
				picPath = UploadPic.getInstance().upload(compressPath,
						mProgress);
				// 删除压缩的图片
				FileUtils.deleteFile(FileUtils.getFileSecondFile(mContext,
						String.valueOf(mData.getId())));
				// Success needs one uploaded name per source image; a null list or a shorter one
				// (an upload stopped early) counts as failure, which UploadPic has already
				// reported, and no details are posted.
				if (picPath != null && picPath.size() == mPath.size()) {
					sucess = true;
				} else {
					sucess = false;
				}
			} else if (UploadUtils.UPLOAD_METHOD.equals("local")) {
				setProgress(UploadData.PROGRESS_BEGIN);
				// 上传图片到本地服务器
				picPath = UploadLocal.postLocalMedia(mPath,
						UploadLocal.UPLOADIMAGE);
				// 删除缓存目录
				FileUtils.deleteFile(FileUtils.getFileSecondFile(mContext,
						String.valueOf(mData.getId())));
				// postLocalMedia always returns a list, which is empty when the request or its
				// parsing fails, so a size mismatch means fewer names came back than files were
				// sent. Unlike the UpYun branch, the error broadcast is sent here.
				if (picPath.size() == mPath.size()) {
					sucess = true;
				} else {
					sucess = false;
					setProgress(UploadData.PROGRESS_COMPLET_ERROR);
				}
			}
		}

		// 发送到服务器
		if (sucess) {
			postDetail(picPath);
		}
	}

	/**
	 * 发送信息到服务器
	 */
	private void postDetail(ArrayList<String> picPath) {
		// Fields are collected per item type. A type that matches none of the branches adds no
		// type fields and leaves url as the empty string.
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		String url = "";
		int type = mData.getType();
		// 班级秀
		if (type == UploadData.TYPE_SHOW) {
			mList.add(new BasicNameValuePair("content", mData.getContent()));
			// 如果是老师
			if (AppConfig.phoneType == Constant.TYPE_TEACHER
					&& !TextUtils.isEmpty(mData.getStudent_id())) {
				mList.add(new BasicNameValuePair("student_ids", mData
						.getStudent_id()));
			}
			// A teacher posting without selected students always shares to the class: share is
			// forced to "1" whatever isShare_in_show says.
			String share = mData.isShare_in_show() ? "1" : "0";
			// 如果是老师
			if (AppConfig.phoneType == Constant.TYPE_TEACHER
					&& TextUtils.isEmpty(mData.getStudent_id())) {
				share = "1";
			}
			String grow = mData.isShare_in_grow() ? "1" : "0";
			mList.add(new BasicNameValuePair("share_in_class", share));
			mList.add(new BasicNameValuePair("show_in_archive", grow));
			if (!TextUtils.isEmpty(mData.getSubs())) {
				mList.add(new BasicNameValuePair("bind_subjects", mData
						.getSubs()));
			}
			if (!TextUtils.isEmpty(mData.getActs())) {
				mList.add(new BasicNameValuePair("bind_activities", mData
						.getActs()));
			}
			url = CommonParams.postClassShowCreate();
		}
		// 家园通知
		else if (type == UploadData.TYPE_HOMEBUS) {
			String require = mData.isNeed_receipt() ? "1" : "0";
			mList.add(new BasicNameValuePair("require_receipt", require));
			mList.add(new BasicNameValuePair("title", mData.getTitle()));
			mList.add(new BasicNameValuePair("content", mData.getContent()));
			url = CommonParams.postHomeBusCreate();
		}
		// 宝贝任务
		else if (type == UploadData.TYPE_TASK) {
			mList.add(new BasicNameValuePair("content", mData.getContent()));
			boolean need_article = mData.isNeed_thing();
			if (need_article) {
				mList.add(new BasicNameValuePair("require_article", "1"));
				mList.add(new BasicNameValuePair("article", mData
						.getDesc_thing()));
			}
			mList.add(new BasicNameValuePair("require_pic", "1"));
			mList.add(new BasicNameValuePair("student_ids", mData
					.getStudent_id()));
			url = CommonParams.postBabyTaskCreate();
		}
		// 教师社区
		else if (type == UploadData.TYPE_COMM) {
			mList.add(new BasicNameValuePair("title", mData.getTitle()));
			mList.add(new BasicNameValuePair("content", mData.getContent()));
			mList.add(new BasicNameValuePair("category_id", mData
					.getCategory_id()));
			mList.add(new BasicNameValuePair("is_anon", mData.getIs_anon()));

			url = CommonParams.postTeacherCommunityCreate();
		}
		// 园所通知
		else if (type == UploadData.TYPE_GARDEN_MGR) {
			mList.add(new BasicNameValuePair("sender_id", mData.getSender_id()));
			mList.add(new BasicNameValuePair("content", mData.getContent()));
			mList.add(new BasicNameValuePair("teacher_ids", mData
					.getTeachers_ids()));
			// Joins the uploaded names with commas and no trailing comma, so [a.jpg, b.jpg]
			// becomes "a.jpg,b.jpg"; with no images an empty value is sent. The same names are
			// also added below as indexed pic_urls fields.
			String imgUrls = "";
			if (picPath != null && picPath.size() > 0) {
				for (int i = 0; i < picPath.size(); i++) {
					if (i == picPath.size() - 1) {
						imgUrls = imgUrls + picPath.get(i);
					} else {
						imgUrls = imgUrls + picPath.get(i) + ",";
					}
				}
			}
			mList.add(new BasicNameValuePair("img_urls", imgUrls));
			url = CommonParams.postGardenNotificationCreate();
		}

		// 发图片
		if (picPath != null && picPath.size() > 0) {
			// Indexes follow upload order, which is the order of the source images: pic_urls[0],
			// pic_urls[1] and so on.
			for (int i = 0; i < picPath.size(); i++) {
				mList.add(new BasicNameValuePair("pic_urls[" + i + "]", picPath
						.get(i)));
			}
		}

		// 发送
		String result = UploadLocal.httpPost(url, mList, null);

		// A reply that is not a JSON object throws here and ends as PROGRESS_COMPLET_ERROR. That
		// includes the empty result httpPost returns on a failed request.
		try {
			JSONObject object = new JSONObject(result);
			int code = object.getInt("code");
			// On any other code the server's code itself is broadcast as the progress value
			// together with its message, so receivers see it in place of a PROGRESS_ constant.
			if (code == Constant.JSON_CODE_SUCCESS) {
				setProgress(UploadData.PROGRESS_COMPLET_SUCCESS);
				setDone();
			} else {
				String msg = object.optString("message");
				setProgress(code, msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			setProgress(UploadData.PROGRESS_COMPLET_ERROR);
		}
	}

	/**
	 * 结束进程
	 */
	private void setDone() {
		try {
			// Waits half a second between the success and done broadcasts; an interrupt only cuts
			// the wait short.
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		setProgress(UploadData.PROGRESS_DONE);

		// 删除
		long id = mData.getId();

		ArrayList<UploadData> mList = UploadDataManager.getInstance()
				.getUploadData();
		if (mList != null) {
			int index = -1;
			for (int i = 0; i < mList.size(); i++) {
				UploadData data = mList.get(i);
				long dataId = data.getId();
				// Ids are compared through their string forms, which for longs matches ==. Only
				// the first match is taken.
				if (String.valueOf(dataId).equals(String.valueOf(id))) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				// index is an int, so this removes by position rather than calling remove(Object).
				mList.remove(index);
			}
		}
	}

	/**
	 * 设置进度
	 * 
	 * @param pro
	 */
	private void setProgress(int pro) {
		mData.setProgress(pro);
		Intent intent = new Intent(action);
		intent.putExtra("progress", pro);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 设置进度
	 * 
	 * @param pro
	 */
	private void setProgress(int pro, String msg) {
		// Used for server rejections: pro carries the server's code and msg its message.
		mData.setProgress(pro);
		Intent intent = new Intent(action);
		intent.putExtra("progress", pro);
		intent.putExtra("msg", msg);
		mContext.sendBroadcast(intent);
	}

	// ===============================================================================
	// 图片处理
	// ===============================================================================
	/**
	 * 压缩源图片
	 */
	private ArrayList<String> compressAll(ArrayList<String> paths) {
		// Keeps input order and length, one entry per source, so run can compare the uploaded
		// count with the source count.
		ArrayList<String> mPath = new ArrayList<String>();
		for (int i = 0; i < paths.size(); i++) {
			String p = compress(paths.get(i));
			mPath.add(p);
		}
		return mPath;
	}

	/**
	 * 压缩图片
	 * 
	 * @param source
	 */
	private String compress(String source) {

		// Stays null if reading, encoding or writing below throws.
		String path = null;
		// 去除前缀
		if (source.startsWith("file://")) {
			source = source.substring("file://".length(), source.length());
		}
		File f = new File(source);
		// File.length() is 0 for a missing file, so such a path falls to the else branch and is
		// returned unchanged.
		long size = f.length();

		// 如果图片过大，就压缩
		if (size > max) {

			// Quality starts at 100 and drops by 10 while the encoding exceeds max: 100, 90, and
			// so on down to 10. When the next step would reach 0 the loop stops, and the
			// quality-10 bytes are written even if they are still over max.
			int options = 100;
			Bitmap bm = null;
			FileOutputStream fos = null;
			// 读入源图片
			try {
				bm = ImageUtils.getSmallBitmap(source);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, options, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
				Log.v("ImageCompress", "size:" + baos.toByteArray().length);
				while (baos.toByteArray().length > max) { // 循环判断压缩后图片是否大于max,大于继续压缩
					options -= 10;// 每次都减少10
					if (options <= 0) {
						break;
					}
					baos.reset();// 重置baos即清空baos
					bm.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
				}

				// 创建文件
				fos = new FileOutputStream(new File(FileUtils
						.getFileSecondFile(mContext,
								String.valueOf(mData.getId())), f.getName()));

				fos.write(baos.toByteArray());
				fos.flush();
				fos.close();

				path = FileUtils.getFileSecondCachDir(mContext,
						String.valueOf(mData.getId()))
						+ "/"
						+ f.getName();

				// Recycle and gc run only on the success path; after a caught failure the bitmap
				// is left to normal collection.
				bm.recycle();
				System.gc();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError err) {
				err.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			// Files at or under the limit are uploaded from their original location.
			path = source;
		}

		return path;
	}

}
