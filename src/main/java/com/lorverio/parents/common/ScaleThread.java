/*
 * Shrinks a list of images on a background thread, writing each one as JPEG to an app directory,
 * then posts the resulting paths to the given Handler in one message with what 201. The output
 * list keeps the input order, and an image whose processing throws a caught error keeps its source
 * path.
 */
package com.lorverio.parents.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ScaleThread extends Thread {

	private Context mContext;
	private ArrayList<String> mSourcePath;
	private Handler mHandler;
	private ArrayList<String> mPath;

	public ScaleThread(Context context, ArrayList<String> path, Handler handler) {
		mContext = context;
		mSourcePath = path;
		mHandler = handler;
		mPath = new ArrayList<String>();
	}

	@Override
	public void run() {
		super.run();
		for (int i = 0; i < mSourcePath.size(); i++) {
			String path = mSourcePath.get(i);
			if (path.startsWith("file://")) {
				path = path.substring(7, path.length());
			}
			File f = new File(path);
			try {
				Bitmap bm = ImageUtils.getSmallBitmap(path);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Quality starts at 100, and the integer division below lets anything under 3 MiB
				// pass: a 2.9 MiB result floors to 2 and ends the loop, while 3.5 MiB drops the
				// quality by 10 and retries.
				int options = 100;
				bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
				// Lower JPEG quality until the result is at most about 2 MB
				while (baos.toByteArray().length / 1024 / 1024 > 2) {
					baos.reset();
					options -= 10;
					bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
				}
				FileOutputStream fos = new FileOutputStream(new File(FileUtils.getFileFile(mContext), f.getName()));
				fos.write(baos.toByteArray());
				fos.flush();
				fos.close();
				

				path = FileUtils.getFileCachDir(mContext) + "/" + f.getName();
				bm.recycle();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch(OutOfMemoryError err){
				err.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mPath.add(path);
		}
		Message msg = new Message();
		msg.obj = mPath;
		msg.what = 201;
		mHandler.sendMessage(msg);
	}
}
