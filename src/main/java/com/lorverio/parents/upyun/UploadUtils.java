/*
 * Upload settings read by the upload classes, held as mutable static fields: backend choice,
 * buckets, operator login, remote root folders and compression size.
 */
package com.lorverio.parents.upyun;

public class UploadUtils {

	/**
	 * "upyun" or "local" selects the branch in UploadImageRunnable.run.
	 */
	public static String UPLOAD_METHOD = "upyun";
	/**
	 * 空间名
	 */
	public static String BUCKET_NAME_IMAGE = "lorverio";
	public static String BUCKET_NAME_VIDEO = "lorverio";

	/**
	 * 操作者名
	 */
	public static String OPERATOR_NAME = "admin";

	/**
	 * 密码
	 */
	public static String OPERATOR_PWD = "YOUR_OPERATOR_PASSWORD";

	/**
	 * 编码密匙
	 */
	public static String SECRET;

	/**
	 * 上传根目录
	 */
	public static String IMAGE_ROOT;
	public static String VIDEO_ROOT;

	/**
	 * 设置一次性处理任务
	 */
	public static int UPLOAD_MAX = 10;

	/**
	 * 压缩级别
	 */
	public static int COMPRESS_LEVEL = 300;

	/**
	 * 缩略图的后缀
	 */
	public static String UPLOAD_THUMB = "!small";
}
