/*
 * Shows the upload queue from UploadDataManager and refreshes it as progress broadcasts arrive.
 * The adapter is given uploadListener, and tapping a failed item resubmits it to the thread pool
 * as a video or image upload. A receiver for "com.lorverio.progress" is registered in onCreate and
 * unregistered in onDestroy. While the screen is alive, that receiver redraws the list and shows
 * any message carried by an in-progress update.
 */
package com.lorverio.parents.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.QueueAdapter;
import com.lorverio.parents.common.T;
import com.lorverio.parents.thread.ThreadPoolManager;
import com.lorverio.parents.upyun.ProgressBroadcastReceiver;
import com.lorverio.parents.upyun.UploadData;
import com.lorverio.parents.upyun.UploadDataManager;
import com.lorverio.parents.upyun.UploadImageRunnable;
import com.lorverio.parents.upyun.UploadVideoRunnable;
import com.lorverio.parents.view.TitleView;

public class QueueActivity extends BaseActivity {

    private ListView mListeView;

    private QueueAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue);

        TitleView mTitleView = (TitleView) findViewById(R.id.titleview_queue);
        mTitleView.setTitle(R.string.menu_queue);
        mTitleView.setBackButton(mBackListener);

        mListeView = (ListView) findViewById(R.id.listview_queue);
        mAdapter = new QueueAdapter(this, uploadListener);
        mListeView.setAdapter(mAdapter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lorverio.progress");
        registerReceiver(receiver, intentFilter);
    }


    private View.OnClickListener uploadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The view tag holds the item's position as an Integer, which indexes the same list
            // the adapter shows.
            int position = (Integer) v.getTag();
            UploadData data = UploadDataManager.getInstance().getUploadData().get(position);
            // Only items in the error state are retried; taps on any other item do nothing.
            if (data.getProgress() == UploadData.PROGRESS_COMPLET_ERROR) {
                // A non-empty video path selects the video upload, and anything else is sent as an
                // image upload.
                if (!TextUtils.isEmpty(data.getVideoPath())) {
                    UploadVideoRunnable runnable = new UploadVideoRunnable(getBaseContext(), data);
                    ThreadPoolManager.getInstance().addAsyncTask(runnable);
                } else {
                    UploadImageRunnable runnable = new UploadImageRunnable(getBaseContext(), data);
                    ThreadPoolManager.getInstance().addAsyncTask(runnable);
                }
            }

        }
    };

    /**
     * 接收进度更新广播
     */
    private ProgressBroadcastReceiver receiver = new ProgressBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            int pro = intent.getExtras().getInt("progress");
            // A message is shown only for intermediate progress values, not for the four state
            // markers, while the list is redrawn on every broadcast.
            if(pro != UploadData.PROGRESS_WAIT && pro != UploadData.PROGRESS_COMPLET_ERROR
                    && pro != UploadData.PROGRESS_COMPLET_SUCCESS && pro != UploadData.PROGRESS_DONE){
                if( intent.getExtras().containsKey("msg")){
                    String msg = intent.getExtras().getString("msg");
                    T.showShort(getApplicationContext(), msg);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    };


    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the receiver is not left registered after the
        // activity is gone.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
