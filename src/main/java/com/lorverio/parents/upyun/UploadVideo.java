/*
 * Mirrors UploadPic for videos: one lazily created UpYun client bound to the video bucket, and
 * uploadVideo writes one file under VIDEO_ROOT in folders cut from its name. Unlike the image
 * path, an IOException is caught here and reported only as a false result.
 */
package com.lorverio.parents.upyun;

import com.lorverio.parents.common.L;

import java.io.File;
import java.io.IOException;

public class UploadVideo {
	private static UploadVideo instance;
	/**
	 * A separate static client from UploadPic's, so the content MD5 set before each video write
	 * does not mix with image uploads.
	 */
	private static UpYun upyun = null;

	public static synchronized UploadVideo getInstance() {
		if (instance == null) {
			instance = new UploadVideo();
		}
		return instance;
	}

	private UploadVideo() {

		upyun = new UpYun(UploadUtils.BUCKET_NAME_VIDEO,
				UploadUtils.OPERATOR_NAME, UploadUtils.OPERATOR_PWD);
		L.v("UploadPic", "BUCKET_NAME:" + UploadUtils.BUCKET_NAME_VIDEO);

		// 设置API节点
		upyun.setApiDomain("v0.api.upyun.com");
		upyun.setTimeout(30);// 设置超时
		upyun.setDebug(L.Debug);// 是否启用调试模式

	}

	/**
	 * 根据名字上传视频
	 * 
	 * @param path
	 *            路径
	 * @param fileName
	 *            文件名
	 * @return
	 */
	public boolean uploadVideo(String path, String fileName) {
		boolean result = false;
		// getDir runs outside the try, so a name shorter than 10 characters throws to the caller
		// instead of returning false.
		String folder = getDir(fileName);
		String filePath = folder + fileName;
		File file = new File(path);
		// 上传
		try {
			upyun.setContentMD5(UpYun.md5(file));
			// No extra parameters are passed, so unlike images no rotation is requested.
			result = upyun.writeFile(filePath, file, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 加上上传目录
	 * 
	 * @param body
	 * @return
	 */
	private String getDir(String body) {
		StringBuilder builder = new StringBuilder(UploadUtils.VIDEO_ROOT);
		builder.append(body.substring(0, 2));
		builder.append("/");
		builder.append(body.substring(2, 4));
		builder.append("/");
		builder.append(body.substring(4, 6));
		builder.append("/");
		builder.append(body.substring(6, 8));
		builder.append("/");
		builder.append(body.substring(8, 10));
		builder.append("/");
		return builder.toString();
	}
}
