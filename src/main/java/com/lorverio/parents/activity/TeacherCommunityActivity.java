/*
 * Shows the teacher community feed filtered by one of four categories or by none. Four checkboxes
 * act as a radio group that can also be emptied, and each change stores the category in curState
 * and swaps in a fresh TcFragment through showTabContent. The publish button opens the publish
 * screen for a result; when it returns with result code 1, cached DataManager data for the
 * returned post id, the unfiltered list and the current category is cleared and the fragment
 * rebuilt. The title's right button opens the user's own community screen.
 */
package com.lorverio.parents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.lorverio.parents.BaseFragmentActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.view.TcFragment;
import com.lorverio.parents.view.TitleView;

public class TeacherCommunityActivity extends BaseFragmentActivity {
	/**
	 * Category codes shared by curState, the TcFragment field and DataManager's clear calls; all
	 * (0) means no category filter.
	 */
	public static int huo_dong_she_ji = 1;	
	public static int huan_jing_chuang_she = 2;
	public static int jiao_wan_ju = 3;
	public static int other = 4;
	public static int all = 0;

	/**
	 * Holds the selected category; onActivityResult reads it to know which cached category to
	 * clear.
	 */
	private int curState;
	private CheckBox checkBox1, checkBox2, checkBox3, checkBox4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_community);
        TitleView mTitleView = (TitleView) findViewById(R.id.titleview_teacher_community);
        mTitleView.setTitle(R.string.menu_teacher);
        mTitleView.setBackButton(mBackListener);
		mTitleView.setRightButton(
				getResources().getString(R.string.my_community), 0,
				mMyCommunityListener);

		// 初始化界面控件
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1_teacher_community);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2_teacher_community);
		checkBox3 = (CheckBox) findViewById(R.id.checkBox3_teacher_community);
		checkBox4 = (CheckBox) findViewById(R.id.checkBox4_teacher_community);

		curState = TeacherCommunityActivity.all;
		showTabContent(curState);

		// Checking a box clears the other three, so at most one stays checked; unchecking it
		// returns to all. For example, with box 1 checked, checking box 2 unchecks box 1 and sets
		// curState to 2. setChecked does not fire OnClickListener, so these resets do not run the
		// other boxes' handlers.
		checkBox1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (checkBox1.isChecked()) {					
					checkBox2.setChecked(false);
					checkBox3.setChecked(false);
					checkBox4.setChecked(false);
					curState = TeacherCommunityActivity.huo_dong_she_ji;	
					showTabContent(curState);
				} else {
					curState = TeacherCommunityActivity.all;	
					showTabContent(curState);
				}
			}
		});
		
		checkBox2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (checkBox2.isChecked()) {
					checkBox1.setChecked(false);					
					checkBox3.setChecked(false);
					checkBox4.setChecked(false);
					curState = TeacherCommunityActivity.huan_jing_chuang_she;	
					showTabContent(curState);
				} else {
					curState = TeacherCommunityActivity.all;	
					showTabContent(curState);
				}
			}
		});
		
		checkBox3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (checkBox3.isChecked()) {					
					checkBox1.setChecked(false);				
					checkBox2.setChecked(false);
					checkBox4.setChecked(false);
					curState = TeacherCommunityActivity.jiao_wan_ju;
					showTabContent(curState);
				} else {
					curState = TeacherCommunityActivity.all;	
					showTabContent(curState);
				}
			}
		});
		
		checkBox4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (checkBox4.isChecked()) {					
					checkBox1.setChecked(false);				
					checkBox2.setChecked(false);
					checkBox3.setChecked(false);	
					curState = TeacherCommunityActivity.other;
					showTabContent(curState);
				} else {
					curState = TeacherCommunityActivity.all;	
					showTabContent(curState);
				}
			}
		});

		// 发布按钮的监听
		RelativeLayout publishBtn = (RelativeLayout) findViewById(R.id.publish_con_teacher_community);
		publishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(TeacherCommunityActivity.this,
						TeacherCommunityPublishActivity.class);
				// Request code 1 is the one onActivityResult matches.
				startActivityForResult(i, 1);
			}
		});
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The publish screen must return the literal code 1; RESULT_OK is -1 and RESULT_CANCELED
		// is 0, so both are ignored here.
		if (requestCode == 1 && resultCode == 1) {
			// 发布了一条新的信息			
			if (data != null) {
				// A missing post_id extra yields 0.
				int post_id = data.getIntExtra("post_id", 0);
				if (post_id != 0)
					// 把这个id的文章从我的社区数据中清除掉
					DataManager.getInstance().clearAllMyCommunityDataById(
							post_id);
				// a post deleted in the detail leaves every category list too
				DataManager.getInstance().clearAllTeacherCommunityDataById(post_id);
			}

			// 把所有标签和当前标签的数据清空
			DataManager.getInstance().clearTeacherCommunityData(all);
			// Both the unfiltered key and the current category are cleared before showTabContent
			// builds the new fragment; when curState is all, the same key is cleared twice.
			DataManager.getInstance().clearTeacherCommunityData(curState);

			// 重新显示页面内容
			showTabContent(curState);
		}
	}

	private void showTabContent(int state) {
		// A new fragment is made on each call, and replace removes whatever fragment the container
		// held; its curState must be set before the asynchronous commit runs.
		TcFragment fragment = new TcFragment();
		fragment.curState = state;
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.replace(R.id.tabcontent_teacher_community, fragment, "");
		ft.commit();
	}

	private View.OnClickListener mBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			onBackPressed();
		}
	};

	private View.OnClickListener mMyCommunityListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent i = new Intent(TeacherCommunityActivity.this,
					MyCommunityActivity.class);
			startActivity(i);
		}
	};
}
