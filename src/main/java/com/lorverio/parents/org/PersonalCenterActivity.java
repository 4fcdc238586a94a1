/*
 * Shows the user's course screen by loading a FragmentCourse into the frame layout under a titled
 * bar. Leaving by the title's back button or the system back key clears the apply-lesson data in
 * TrainDataManager.
 */
package com.lorverio.parents.org;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverio.parents.BaseFragmentActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.org.data.TrainDataManager;
import com.lorverio.parents.view.TitleView;

public class PersonalCenterActivity extends BaseFragmentActivity {
	private LinearLayout mLayout;
	private TextView mCourse, mTicket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_personal_center);
		mTitleView.setTitle(R.string.my_course);
		mTitleView.setBackButton(mBackListener);

		FragmentCourse fragment = new FragmentCourse();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Replace rather than add, so the frame holds only this fragment; the tag is an empty
		// string.
		ft.replace(R.id.framelayout_personal_center, fragment, "");
		ft.commit();
	}
	
	private View.OnClickListener mBackListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Goes through onBackPressed so the title button clears the same data as the system
			// back key.
			onBackPressed();
		}
	};

	@Override
	public void onBackPressed() {
		// Clears before calling super, so the data is already gone when the activity finishes.
		TrainDataManager.getInstance().clearApplyLessonData();
		super.onBackPressed();
	}
}
