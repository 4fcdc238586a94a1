/*
 * Uploads images to an UpYun bucket through one lazily created client. upload wraps uploadImage,
 * which reads each image's rotation and names the file by its MD5 plus ".jpg". It then calls
 * uploadPic, which stores the file under IMAGE_ROOT in five two-character folders cut from that
 * name. Progress and errors go to the caller's UpProgress.
 */
package com.lorverio.parents.upyun;

import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.common.L;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UploadPic {
	private static UploadPic instance;
	/**
	 * Set by the constructor; since getInstance builds one instance, all image uploads share this
	 * client and the content MD5 set on it.
	 */
	private static UpYun upyun = null;

	public static synchronized UploadPic getInstance() {
		if (instance == null) {
			instance = new UploadPic();
		}
		return instance;
	}

	private UploadPic() {

		upyun = new UpYun(UploadUtils.BUCKET_NAME_IMAGE,
				UploadUtils.OPERATOR_NAME, UploadUtils.OPERATOR_PWD);
		L.v("UploadPic", "BUCKET_NAME:" + UploadUtils.BUCKET_NAME_IMAGE);

		// 设置API节点
		upyun.setApiDomain("v0.api.upyun.com");
		upyun.setTimeout(30);// 设置超时
		upyun.setDebug(L.Debug);// 是否启用调试模式

	}

	/**
	 * 批量上传图片
	 * 
	 * @param paths
	 *            待上传的文件
	 * @param progress
	 *            上传进度接口
	 * @return picpath 返回图片的上传路径，出错时为null
	 */
	public ArrayList<String> upload(ArrayList<String> paths,
			UpProgress progress) {
		// Null only when an IOException escapes uploadImage, after PROGRESS_COMPLET_ERROR is
		// reported. A single failed write instead returns a shorter list.
		ArrayList<String> picPath = null;

		try {
			// 上传图片
			picPath = uploadImage(paths, progress);

		} catch (IOException e) {
			e.printStackTrace();
			progress.progress(UploadData.PROGRESS_COMPLET_ERROR);
		}

		return picPath;
	}

	/**
	 * 批量上传图片
	 * 
	 * @param paths
	 *            总路径
	 * @throws IOException
	 */
	public ArrayList<String> uploadImage(ArrayList<String> paths,
			UpProgress progress) throws IOException {
		ArrayList<String> picPath = new ArrayList<String>();
		for (int i = 0; i < paths.size(); i++) {
			String path = paths.get(i);
			// 获取图片旋转角度
			int degree = ImageUtils.readPictureDegree(path);
			// 参数
			Map<String, String> params = new HashMap<String, String>();
			// The angle is sent as the KEY_X_GMKERL_ROTATE parameter only when it is nonzero.
			if (degree != 0) {
				params.put(UpYun.PARAMS.KEY_X_GMKERL_ROTATE.getValue(),
						String.valueOf(degree));
			}

			// 以文件MD5作为文件名
			String md5Name = UpYun.md5(new File(path));
			String fileName = md5Name + ".jpg";
			// 上传图片
			boolean result = uploadPic(path, fileName, params);
			// 上传错误处理
			if (!result) {
				// The loop stops at the first failed upload and returns the names uploaded so far,
				// so the list is shorter than paths.
				progress.progress(UploadData.PROGRESS_COMPLET_ERROR);
				break;
			}
			// 获取大图路径
			picPath.add(fileName);
			// 更新进度
			int pro = (int) (((float) (i + 1) / paths.size()) * 100);
			progress.progress(pro);
		}

		return picPath;
	}

	/**
	 * 根据名字上传图片
	 * 
	 * @param path
	 *            路径
	 * @param fileName
	 *            文件名
	 * @return
	 * @throws IOException
	 */
	public boolean uploadPic(String path, String fileName,
			Map<String, String> params) throws IOException {
		boolean result = false;
		String folder = getDir(fileName);
		String filePath = folder + fileName;

		File file = new File(path);
		// 上传
		upyun.setContentMD5(UpYun.md5(file));
		result = upyun.writeFile(filePath, file, true, params);

		return result;
	}

	/**
	 * 加上上传目录
	 * 
	 * @param body
	 * @return
	 */
	private String getDir(String body) {
		// A name beginning "0123456789" gives IMAGE_ROOT + "01/23/45/67/89/". The name needs at
		// least 10 characters or substring throws.
		StringBuilder builder = new StringBuilder(UploadUtils.IMAGE_ROOT);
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
