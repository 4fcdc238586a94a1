/*
 * Shows one album's images as a grid and returns the chosen image paths to its caller under
 * select_images. In head mode (Constant.TYPE_OPERATE_HEAD) no check listener is wired, and tapping
 * an image opens ClipImageActivity, whose clipped path comes back as a one-element list.
 * Otherwise, each check toggle updates the item's select flag and mSelects, capped at
 * AppConfig.max_pic. In that mode, tapping an image opens ImagePagerActivity, and the confirm
 * button returns the selected paths.
 */
package com.lorverio.parents.image;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.clipimage.ClipImageActivity;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.T;
import com.lorverio.parents.image.adapter.ImageAdapter;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;

public class ImageGridActivity extends BaseActivity
{
	private int type = 0;

	private int REQUEST_CLIP = 2001;

	private int max;

	private GridView mGridView;

	private RelativeLayout mLayout;

	private ArrayList<ImageItem> mImages;

	private ArrayList<Integer> mSelects;

	private ImageAdapter mAdapter;

	private View.OnClickListener mBackListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			onBackPressed();
		}
	};

	private View.OnClickListener mOnCheckedChangeListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// The tapped view's tag must hold the item position as an Integer.
			int position = (Integer) view.getTag();
			boolean select = mImages.get(position).isSelect();
			select = !select;

			// Only selecting is capped. With max 9 and nine chosen, a tenth tap shows the toast
			// and changes nothing, while unchecking is always allowed.
			if (select && mSelects.size() == max)
			{
				T.showShort(getBaseContext(), getResources().getString(R.string.max_pic_pre)+AppConfig.max_pic+getResources().getString(R.string.max_pic_next));
				return;
			}

			mImages.get(position).setSelect(select);

			if (select)
			{
				mSelects.add(position);
			}
			else
			{
				if (mSelects.contains(position))
				{
					// The Integer cast picks remove(Object). remove(int) would remove by index
					// instead, so position 5 with two selections would throw.
					mSelects.remove((Integer) position);
				}
			}

			if (select)
			{
				((ImageView) view).setImageResource(R.drawable.icon_checked);
			}
			else
			{
				((ImageView) view).setImageResource(R.drawable.icon_unchecked);
			}
		}
	};

	private View.OnClickListener mSureClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Paths are gathered by scanning the select flags, so they come back in grid order,
			// not tap order; mSelects serves only for the count.
			ArrayList<String> paths = new ArrayList<String>();
			for (int i = 0; i < mImages.size(); i++)
			{
				ImageItem item = mImages.get(i);
				if (item.isSelect())
				{
					paths.add(item.getPath());
				}
			}

			Intent intent = new Intent();
			intent.putExtra("select_images", paths);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);

		TitleView mTitleView = (TitleView) findViewById(R.id.setting_image_grid_titleview);
		mTitleView.setTitle(R.string.album);
		mTitleView.setBackButton(mBackListener);

		String album = getIntent().getExtras().getString("album");
		mImages = DataManager.getInstance().getImages(album);

		type = getIntent().getExtras().getInt("operate_type");

		mGridView = (GridView) findViewById(R.id.grid_view);
		
		// In head mode the adapter gets a null check listener, so only whole-image taps act.
		if (type == Constant.TYPE_OPERATE_HEAD)
		{
			mAdapter = new ImageAdapter(this, mImages, null);
		}
		else
		{
			mAdapter = new ImageAdapter(this, mImages, mOnCheckedChangeListener);
		}
		findViewById(R.id.setting_image_grid_sure).setOnClickListener(mSureClick);
		mGridView.setAdapter(mAdapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				if (type != Constant.TYPE_OPERATE_HEAD)
				{
					for (int index = 0; index < mImages.size(); index++)
					{
						// Every path of this album is pushed to DataManager before the pager
						// starts, with index carrying the tapped grid position.
						DataManager.getInstance().addPath(mImages.get(index).getPath());
					}
					Intent intent = new Intent(ImageGridActivity.this, ImagePagerActivity.class);
					intent.putExtra("index", position);
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(ImageGridActivity.this, ClipImageActivity.class);
					intent.putExtra("path", mImages.get(position).getPath());
					startActivityForResult(intent, REQUEST_CLIP);
				}
			}
		});

		// Assigned after the adapter is attached. mSelects and max are read only by click
		// listeners, which run after onCreate returns.
		mSelects = new ArrayList<Integer>();
		max = AppConfig.max_pic;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CLIP)
		{
			ArrayList<String> paths = new ArrayList<String>();
			// The clipped image comes back as a one-element list under select_images, the same
			// shape as a multi-select result.
			paths.add(data.getExtras().getString("path"));

			Intent intent = new Intent();
			intent.putExtra("select_images", paths);
			setResult(RESULT_OK, intent);

			finish();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Like AlbumGridActivity, returns RESULT_OK without data on back.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
}
