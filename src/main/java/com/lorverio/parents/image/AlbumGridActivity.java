/*
 * Lets the user pick an album from the device's image library and passes the chosen images back to
 * its caller. onCreate shows a progress view and starts ReadImageThread. That thread reads JPEG,
 * PNG and BMP images newest-first, groups them by parent folder name into mAlbums and DataManager,
 * then signals myHandler. The handler builds one cover item per album for the grid and hides the
 * progress view. Tapping an album opens ImageGridActivity for a result, and its select_images list
 * is returned unchanged.
 */
package com.lorverio.parents.image;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.image.adapter.AlbumAdapter;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.view.TitleView;

import java.io.File;
import java.util.ArrayList;

public class AlbumGridActivity extends BaseActivity
{
	/**
	 * Request code that marks ImageGridActivity's result in onActivityResult.
	 */
	private int REQUEST_PIC = 1000;

	private View mProgress;

	private GridView mGridView;

	/**
	 * Folder names in first-seen order. The reader thread fills it, and the handler reads it only
	 * after that thread's message arrives.
	 */
	private ArrayList<String> mAlbums;

	private View.OnClickListener mBackListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			onBackPressed();
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
		{
			Intent intent = new Intent(AlbumGridActivity.this, ImageGridActivity.class);
			intent.putExtra("album", mAlbums.get(position));
			intent.putExtra("operate_type", getIntent().getExtras().getInt("operate_type", 0));
			startActivityForResult(intent, REQUEST_PIC);
		}
	};

	/**
	 * Created as a field initializer on the main thread, so its messages are handled on the main
	 * looper, where the views may be touched.
	 */
	private Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// With no albums nothing runs here, so the progress view stays visible over an empty
			// grid.
			if (msg.what == 0 && mAlbums.size() > 0)
			{
				ArrayList<ImageItem> mAlbum = new ArrayList<ImageItem>();
				for (int i = 0;i < mAlbums.size(); i ++)
				{
					ArrayList<ImageItem> im = DataManager.getInstance().getImages(mAlbums.get(i));
					// The first image stored for the album serves as its cover; the rows were read
					// newest-first.
					ImageItem image = im.get(0);
					// A fresh item is built so that setCount and setDisplayName below change only
					// the cover, not the item returned by getImages.
					ImageItem newImage = new ImageItem(image.getId(), image.getPath(), image.getDisplayName(), image.getSize(), image.getDate());
					newImage.setCount(im.size());
					newImage.setDisplayName(mAlbums.get(i));
					mAlbum.add(newImage);
				}
				AlbumAdapter mAdapter = new AlbumAdapter(AlbumGridActivity.this, mAlbum);
				mGridView.setAdapter(mAdapter);

				mProgress.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_grid);

		TitleView mTitleView = (TitleView) findViewById(R.id.setting_album_grid_titleview);
		mTitleView.setTitle(R.string.album);
		mTitleView.setBackButton(mBackListener);

		mProgress = findViewById(R.id.album_progress);
		mProgress.setVisibility(View.VISIBLE);

		mGridView = (GridView) findViewById(R.id.grid_view);
		mGridView.setOnItemClickListener(mOnItemClickListener);

		mAlbums = new ArrayList<String>();

		ReadImageThread mThread = new ReadImageThread();
		mThread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_PIC && data != null && data.getExtras() != null)
		{
			Intent intent = new Intent();
			// Forwards ImageGridActivity's path list under the same select_images key, then closes
			// this screen too.
			intent.putExtra("select_images", (ArrayList<String>)data.getExtras().get("select_images"));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Returns RESULT_OK with no data, so the caller receives a null intent with an OK result.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	// 读取系统图片库，按所在目录分组为相册
	private class ReadImageThread extends Thread
	{
		@Override
		public void run()
		{
			super.run();
			Cursor mCur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
				+ MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[] {
					"image/jpeg", "image/png", "image/bmp", "image/jpg"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");

			while (mCur != null && mCur.moveToNext())
			{
				int id = mCur.getInt(mCur.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
				String path = mCur.getString(mCur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				String name = mCur.getString(mCur.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
				long size = mCur.getLong(mCur.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
				long date = mCur.getLong(mCur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));

				Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mCur.getInt(mCur.getColumnIndexOrThrow(MediaStore.Images.Media._ID)) + "");

				// Albums are keyed by folder name only, so same-named folders at different paths
				// merge into one album.
				File parentFile = new File(path).getParentFile();
				String album = parentFile.getName();
				if (!mAlbums.contains(album))
				{
					mAlbums.add(album);
					DataManager.getInstance().putImageArray(album);
				}

				ImageItem image = new ImageItem(id, "file://" + path, name, size, date);
				DataManager.getInstance().putImage(album, image);
			}

			if (mCur != null)
			{
				mCur.close();
			}

			// Sent even when the query returned null, so the handler runs once the scan ends.
			myHandler.sendEmptyMessage(0);
		}
	}
}
