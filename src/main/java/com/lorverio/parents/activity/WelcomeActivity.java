/*
 * Shows a swipeable set of three images chosen by the user's account type, with a button that
 * appears on the last page and closes the screen with RESULT_OK. WelcomPageAdapter inflates one
 * page per image and records each page view in viewList, so that onDestroy can recycle their
 * bitmaps.
 */
package com.lorverio.parents.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.manager.DataManager;

import java.util.ArrayList;

/**
 * 首页教育宣传展示页
 * 
 */
public class WelcomeActivity extends BaseActivity {

	private Button btn;

	private ArrayList<Integer> mImages;
	private ArrayList<View> viewList;
	private ViewPager pager = null;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		viewList = new ArrayList<View>();
		// Teacher accounts get the teacher images; every other account type gets the parent
		// images.
		type = DataManager.getInstance().getUser().getAccount_type();
		btn = (Button) findViewById(R.id.welcome_btn);
		btn.setOnClickListener(mOnClickListener);
		mImages = new ArrayList<Integer>();
		if (type == Constant.TYPE_TEACHER) {
			mImages.add(R.drawable.img_teacher1);
			mImages.add(R.drawable.img_teacher2);
			mImages.add(R.drawable.img_teacher3);
		} else {
			mImages.add(R.drawable.img_parent1);
			mImages.add(R.drawable.img_parent2);
			mImages.add(R.drawable.img_parent3);
		}
		pager = (ViewPager) findViewById(R.id.welcome_pager);
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// The button shows only on the final page, index 2 with three images, and is
				// hidden on any other page.
				if (arg0 == mImages.size() - 1)
					btn.setVisibility(View.VISIBLE);
				else
					btn.setVisibility(View.GONE);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		pager.setAdapter(new WelcomPageAdapter());
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startLogin();
		}

	};

	private void startLogin() {
		// RESULT_OK tells the caller that the intro was finished.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the bitmap of every page view created during the screen's life.
		int count = viewList.size();
		for (int i = 0; i < count; i++) {
			ImageView img = (ImageView) viewList.get(i).findViewById(
					R.id.welcome_image);
			if (img != null) {
				Drawable drawable = img.getDrawable();
				if (drawable != null && drawable instanceof BitmapDrawable) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
					Bitmap bitmap = bitmapDrawable.getBitmap();
					if (bitmap != null)
						bitmap.recycle();
				}
			}
		}
	}

	private class WelcomPageAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View v = LayoutInflater
					.from(WelcomeActivity.this).inflate(R.layout.item_welcome, null,
					false);
			v.setBackgroundColor(0xffe7f1f3);
			ImageView iv = (ImageView) v.findViewById(R.id.welcome_image);
			// Each page decodes its drawable into a new bitmap, which onDestroy later recycles.
			iv.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					mImages.get(position)));
			view.addView(v, 0);
			// viewList keeps every page made, including pages built again after being destroyed,
			// so it can hold more entries than there are images.
			viewList.add(v);
			return v;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so the key is compared directly with
			// the view.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// The adapter saves and restores no state of its own.
			return null;
		}

	}
}
