/*
 * Shows a grid of recording shortcuts whose entries depend on the app's phone type and video
 * setting, and opens the matching screen when a cell is tapped. onCreate builds the operation list
 * in a fixed order, and the item-click handler maps grid positions back to screens by that same
 * order, so the two must change together. Every launched screen is started with one request code.
 * Whatever comes back, this screen closes itself, and it passes RESULT_OK up only after a
 * successful return.
 */
package com.lorverio.parents.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.MainRecordAdapter;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.model.Operation;

import java.util.ArrayList;

public class MainRecordActivity extends Activity {

	private GridView mGridView;
	private ArrayList<Operation> mOperations;
	private MainRecordAdapter mAdapter;

	/**
	 * Request code shared by every screen launched from the grid; onActivityResult checks it
	 * before reporting success.
	 */
	private int request;

	public MainRecordActivity() {
		request = 1000;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_record);
		findViewById(R.id.main_record_layout_other).setOnClickListener(mOnClickListener);
		findViewById(R.id.main_record_close).setOnClickListener(mOnClickListener);
		mGridView = (GridView) findViewById(R.id.main_record_grid);
		mOperations = new ArrayList<Operation>();
		// The order of the adds defines the grid positions. In the parents branch, 0 is photo and
		// 1 is video. Otherwise 0 is home bus, 1 is baby task, 2 is photo, and 3 is video only
		// when video is allowed.
		if (AppConfig.phoneType == Constant.TYPE_PARENTS) {
			mOperations.add(new Operation(R.drawable.icon_record_photos, getResources().getString(R.string.photo)));
			mOperations.add(new Operation(R.drawable.icon_record_video, getResources().getString(R.string.video)));
		} else {
			mOperations.add(new Operation(R.drawable.icon_record_homebus, getResources().getString(R.string.menu_homebus)));
			mOperations.add(new Operation(R.drawable.icon_record_task, getResources().getString(R.string.menu_babytask)));
			mOperations.add(new Operation(R.drawable.icon_record_photos, getResources().getString(R.string.photo)));
			if (AppConfig.allowVideo) {
				mOperations.add(new Operation(R.drawable.icon_record_video, getResources().getString(R.string.video)));
			}
		}
		mAdapter = new MainRecordAdapter(this, mOperations);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(mOnItemClickListener);
	}

	/**
	 * Maps a tapped position to a screen using the order built in onCreate. When video is
	 * disallowed in the non-parents layout the grid has three cells, so position 3 is never
	 * reached.
	 */
	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (AppConfig.phoneType == Constant.TYPE_PARENTS) {
				if (position == 0) {
					Intent intent_show = new Intent(MainRecordActivity.this, RecordActivity.class);
					startActivityForResult(intent_show, request);
				} else if (position == 1) {
					Intent intent_video = new Intent(MainRecordActivity.this, com.lorverio.parents.video.RecordActivity.class);
					startActivityForResult(intent_video, request);
				}
			} else {
				if (position == 0) {
					startActivityForResult(new Intent(MainRecordActivity.this, HomeBusCreateActivity.class), request);
				} else if (position == 1) {
					startActivityForResult(new Intent(MainRecordActivity.this, BabyTaskCreateActivity.class), request);
				} else if (position == 2) {
					Intent intent_show = new Intent(MainRecordActivity.this, RecordActivity.class);
					startActivityForResult(intent_show, request);
				} else if (position == 3) {
					Intent intent_video = new Intent(MainRecordActivity.this, com.lorverio.parents.video.RecordActivity.class);
					startActivityForResult(intent_video, request);
				}
			}
		}
	};

	/**
	 * Both the outer layout area and the close button dismiss the screen without setting a result.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_record_layout_other:
			case R.id.main_record_close:
				finish();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from a screen started with this request code is forwarded. Any other
		// outcome still closes the screen, which leaves the caller with the default canceled
		// result.
		if (resultCode == RESULT_OK && requestCode == request) {
			setResult(RESULT_OK);
			finish();
		} else {
			finish();
		}
	}

}
