/*
 * Uploads a recorded video and its cover image, then posts a record pointing to both to the
 * server, reporting each stage as a progress value. run uploads the image first, either through
 * UploadPic or through UploadLocal as chosen by UploadUtils.UPLOAD_METHOD, and attempts the video
 * only if the image upload succeeded. After a successful video upload it deletes the local
 * recording folder and posts the form. Every progress change goes through setProgress, which
 * stores it on the shared UploadData and broadcasts it.
 */
package com.lorverio.parents.upyun;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.FileUtils;
import com.lorverio.parents.common.MD5Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.thread.ThreadPoolTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadVideoRunnable extends ThreadPoolTask{

	public static String TAG = UploadVideoRunnable.class.getSimpleName();
	private Context mContext;
	private UploadData mData;
	/**
	 * Broadcast action that progress listeners must register for; the value travels in the
	 * "progress" extra.
	 */
	private String action = "com.lorverio.progress";
	/**
	 * Forwards percentages reported through UpProgress into setProgress so they are stored and
	 * broadcast like the others.
	 */
	private UpProgress mProgress = new UpProgress() {
		
		@Override
		public void progress(int pro) {
			setProgress(pro);
		}
	};
	
	public UploadVideoRunnable(Context mContext,UploadData mData) {
		this.mContext = mContext;
		this.mData = mData;
	}

	@Override
	public void run() {
		boolean uppic = false;
		boolean upvideo = false;
		String picName = "";
		String videoName = "";
		// With an empty source list nothing is uploaded, upvideo stays false and the task ends in
		// PROGRESS_COMPLET_ERROR.
		if (mData.getSourcePath().size() > 0) {
			ArrayList<String> mPath = mData.getSourcePath();
			setProgress(UploadData.PROGRESS_WAIT);
			if (UploadUtils.UPLOAD_METHOD.equals("upyun")) {
				String path = mPath.get(0);
				if (path.startsWith("file://")) {
					path = path.substring(7,path.length());
				}
				// The remote name is the MD5 of the local path, so the same file path always maps
				// to the same remote name.
				picName = MD5Utils.md5(path)+".jpg";
				try {
					uppic = UploadPic.getInstance().uploadPic(path, picName,null);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (uppic) {
					setProgress(20);
					String videopath = mData.getVideoPath();
					videoName = MD5Utils.md5(videopath)+".mp4";
					upvideo = UploadVideo.getInstance().uploadVideo(videopath, videoName);
					if (upvideo) {
						setProgress(100);
					}
				}
			}else{
				// Here the server chooses the image name; the first returned entry becomes picName
				// and must be non-empty before the video is sent.
				ArrayList<String> picPath = UploadLocal.postLocalMedia(mPath, UploadLocal.UPLOADIMAGE);
				if (picPath.size() > 0) {
					picName = picPath.get(0);
					if (!TextUtils.isEmpty(picName)) {
						setProgress(20);
						String videopath = mData.getVideoPath();
						videoName = MD5Utils.md5(videopath)+".mp4";
						upvideo = UploadVideo.getInstance().uploadVideo(videopath, videoName);
						if (upvideo) {
							setProgress(100);
						}
					}
				}
			}
		}
		if (upvideo) {
			String videopath = mData.getVideoPath();
			// Strips the last ten characters, which for a path ending in "/video.mp4" leaves the
			// recording's timestamp folder.
			String folderpath = videopath.substring(0, videopath.length()-10);
			FileUtils.deleteFile(new File(folderpath));
			setProgress(100);
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			String url = "";
			int type = mData.getType();
			if (type == UploadData.TYPE_SHOW) {
				mList.add(new BasicNameValuePair("content",mData.getContent()));
				if (AppConfig.phoneType == Constant.TYPE_TEACHER && !TextUtils.isEmpty(mData.getStudent_id())) {
					mList.add(new BasicNameValuePair("student_ids",mData.getStudent_id()));
				}
				String share = mData.isShare_in_show()?"1":"0";
				// A teacher who tagged no students always shares to the class, whatever
				// isShare_in_show says.
				if (AppConfig.phoneType == Constant.TYPE_TEACHER && TextUtils.isEmpty(mData.getStudent_id())) {
					share = "1";
				}
				String grow = mData.isShare_in_grow()?"1":"0";
				mList.add(new BasicNameValuePair("share_in_class",share));
				mList.add(new BasicNameValuePair("show_in_archive",grow));
				url = CommonParams.postClassShowCreate();
			}
			// Both remote names are joined as "picture:video" in one field.
			mList.add(new BasicNameValuePair("video_urls[0]",picName+":"+videoName));
			String result = UploadLocal.httpPost(url, mList, null);
			try {
				JSONObject object = new JSONObject(result);
				int code = object.getInt("code");
				// Only the success code leads to setDone; any other code, or a response that is
				// not JSON, reports an error.
				if (code == Constant.JSON_CODE_SUCCESS) {
					setProgress(UploadData.PROGRESS_COMPLET_SUCCESS);
					setDone();
				}else{
					setProgress(UploadData.PROGRESS_COMPLET_ERROR);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				setProgress(UploadData.PROGRESS_COMPLET_ERROR);
			}
		}else{
			setProgress(UploadData.PROGRESS_COMPLET_ERROR);
		}
	}

	/**
	 * Broadcasts PROGRESS_DONE half a second after the success state, then removes the first list
	 * entry whose id matches this task's data. Comparing the string forms of two longs gives the
	 * same result as comparing the numbers.
	 */
	private void setDone(){
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.setProgress(UploadData.PROGRESS_DONE);
		long id = mData.getId();
		ArrayList<UploadData> mList = UploadDataManager.getInstance().getUploadData();
		if (mList != null) {
			int index = -1;
			for (int i = 0; i < mList.size(); i++) {
				UploadData data = mList.get(i);
				long dataId = data.getId();
				if (String.valueOf(dataId).equals(String.valueOf(id))) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				mList.remove(index);
			}
		}
	}
	
	/**
	 * Stores the value on mData before broadcasting, so anything reading the data after the
	 * broadcast sees the same value.
	 */
	private void setProgress(int pro){
		mData.setProgress(pro);
		Intent intent = new Intent(action);
		intent.putExtra("progress", pro);
		mContext.sendBroadcast(intent);
	}
}
