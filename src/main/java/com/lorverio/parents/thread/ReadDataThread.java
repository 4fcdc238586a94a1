/*
 * Reads the feed rows of one type through the ContentResolver on this worker thread and posts the
 * resulting list to the Handler as the message's obj.
 */
package com.lorverio.parents.thread;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Message;

import com.lorverio.parents.database.DataDB;
import com.lorverio.parents.model.Feed;

import java.util.ArrayList;

public class ReadDataThread extends Thread{

	private ContentResolver mResolver = null;
	private int mType = 0;
	private Handler mHandler = null;
	
	public ReadDataThread(ContentResolver resolver, int type, Handler h) {
		mResolver = resolver;
		mType = type;
		mHandler = h;
	}
	
	@Override
	public void run() {
		super.run();
		ArrayList<Feed> mData = DataDB.getFeedData(mResolver, mType);
		Message msg = new Message();
		msg.obj = mData;
		// The list is handled on the Handler's own thread; msg.what is left at 0.
		mHandler.sendMessage(msg);
	}
}
