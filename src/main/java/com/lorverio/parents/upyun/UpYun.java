package com.lorverio.parents.upyun;

/**
 * The upload cloud's client: the served UpYun REST SDK, with its PARAMS and md5(File).
 */
public class UpYun extends main.java.com.UpYun {

	/**
	 * Passes the bucket, user and password unchanged to the SDK client.
	 */
	public UpYun(String bucketName, String userName, String password) {
		super(bucketName, userName, password);
	}
}
