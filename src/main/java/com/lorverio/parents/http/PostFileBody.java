/*
 * Pairs a form key with the file to upload under that key.
 */
package com.lorverio.parents.http;

import java.io.File;

public class PostFileBody
{
	public String key;//上传文件的key

	public File file;//上传的文件

	public PostFileBody(String key, File file)
	{
		this.key = key;
		this.file = file;
	}
}
