/*
 * Sends files and form fields to the app's own server as multipart POSTs. postLocalMedia wraps
 * each path as a file part, posts the parts with httpPost and reads the stored names from the
 * reply's "data" array. UploadImageRunnable also calls httpPost to send item details. Request and
 * parse failures are printed and come back as empty results rather than exceptions.
 */
package com.lorverio.parents.upyun;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.PostFileBody;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadLocal {

	/**
	 * Type codes for postLocalMedia. Any other value leaves both the part key and the url empty.
	 */
	public static int UPLOADIMAGE = 1;
	public static int UPLOADVIDEO = 2;
	
	/**
	 * 图片视频上传
	 * 
	 * @param source
	 * @param type
	 * @return
	 */
	public static ArrayList<String> postLocalMedia(ArrayList<String> source,
			int type) {
		String key = "";
		String url = "";
		if (type == UPLOADIMAGE) {
			key = "images";
			url = CommonParams.postImage();
		} else if (type == UPLOADVIDEO) {
			key = "videos";
			url = CommonParams.postVideo();
		}

		ArrayList<String> urls = new ArrayList<String>();

		ArrayList<PostFileBody> mapFiles = new ArrayList<PostFileBody>();
		for (int i = 0; i < source.size(); i++) {
			String p = source.get(i);
			// 去除前缀
			if (p.startsWith("file://")) {
				p = p.substring("file://".length(), p.length());
			}
			File f = new File(p);
			// Part names carry the position in source, for example images[0], images[1].
			PostFileBody body = new PostFileBody(key + "[" + i + "]", f);
			mapFiles.add(body);
		}

		// 发送
		String result = UploadLocal.httpPost(url, null, mapFiles);
		try {
			JSONObject object = new JSONObject(result);
			JSONArray array = object.optJSONArray("data");
			// Names come back in the order of the reply's data array. A missing array or a parse
			// error leaves the list empty, which callers detect by comparing its size with the
			// number of sources.
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					urls.add(array.optString(i));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return urls;
	}

	/**
	 * Post方式请求
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static String httpPost(String url, List<NameValuePair> params,
			ArrayList<PostFileBody> files) {
		// Stays empty unless the status is 200, so a transport error or any other status returns
		// the empty string.
		String result = "";
		HttpPost httpRequest = new HttpPost(url);// HttpPost对象
		try {
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			// 添加参数
			if (params != null) {
				for (NameValuePair v : params) {
					try {
						// Each text field is sent as a UTF-8 string part, in list order.
						entity.addPart(v.getName(), new StringBody(v.getValue(), java.nio.charset.Charset.forName("UTF-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			if (files != null && files.size() > 0) {
				for (int i = 0; i < files.size(); i++) {
					PostFileBody body = files.get(i);
					entity.addPart(body.key, new FileBody(body.file));
				}
			}

			httpRequest.setEntity(entity);// 添加到请求
			// Each request carries AppConfig.cookie as its Cookie header.
			httpRequest.addHeader("Cookie", AppConfig.cookie);

			// A new client is built for each call, so no connection is reused between posts.
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);// 获取返回对象
			if (httpResponse.getStatusLine().getStatusCode() == 200)// 判断是否请求成功
			{
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				result = strResult;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

}
