/*
 * Sets up an add screen's title bar: an "add" title, a save button on the right bound to
 * mSaveListener, and a back button bound to mBackListener, which BaseActivity supplies.
 */
package com.lorverio.parents.activity;

import android.os.Bundle;
import android.view.View;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.view.TitleView;

public class BabyParentAddActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_parent_add);
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_baby_parent_add);
		mTitleView.setTitle(R.string.add);
		// The 0 between the label and the listener is passed to TitleView.setRightButton as given.
		mTitleView.setRightButton(getResources().getString(R.string.save), 0, mSaveListener);
		mTitleView.setBackButton(mBackListener);
	}
	
	private View.OnClickListener mSaveListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		}
	};
	
}
