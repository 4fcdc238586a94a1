/*
 * Shows one task passed in through the "babytask" extra, fetches its progress from the server and
 * splits the students into a done list (status1) and a pending list (status0). Each list's section
 * is shown only when that list is non-empty. The pending section gets a reminder button, and
 * tapping a done student opens BabyTaskDetailPActivity for that student. Only the task's creator
 * sees a delete button, which asks for confirmation, posts the delete and closes the screen with
 * RESULT_OK. All server replies come back through onResultOk and are told apart by their request
 * id.
 */
package com.lorverio.parents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.BabyTaskRedoAdapter;
import com.lorverio.parents.adapter.BabyTaskUndoAdapter;
import com.lorverio.parents.common.Dialog;
import com.lorverio.parents.common.T;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.BabyTaskData;
import com.lorverio.parents.model.Student;
import com.lorverio.parents.view.NineGridView;
import com.lorverio.parents.view.RigidListView;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BabyTaskDetailTActivity extends BaseActivity {
	private RigidListView mGridUndo;
	private RigidListView mGridRedo;
	private BabyTaskData mData;
	private LinearLayout layout_redo,layout_undo;
	
	/**
	 * Done students (status1), bound to the redo grid and indexed by the tag that mOnClickListener
	 * reads.
	 */
	private ArrayList<Student> mRedoList;
	private ArrayList<Student> mUndoList;
	
	/**
	 * Request ids that onResultOk uses to route replies.
	 */
	private int request_detail =  0x0;
	private int request_remind =  0x1;
	private int request_delete =  0x2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babytask_detail_t);

		// The launching intent must carry extras with "babytask", otherwise this line throws.
		mData = (BabyTaskData)getIntent().getExtras().get("babytask");
		
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_babytask_detail_t);
		mTitleView.setTitle(R.string.task_detail);
		mTitleView.setBackButton(mBackListener);
		

		TextView content = (TextView) findViewById(R.id.content_babytask_detail_t);
		content.setText(mData.getContent());
		
		TextView left = (TextView) findViewById(R.id.text_left_babytask_detail_t);
		// Shows completed over total, for example "3/20".
		left.setText(mData.getComplete() + "/" + mData.getTotal());
		
		TextView right = (TextView) findViewById(R.id.text_right_babytask_detail_t);
		right.setText(mData.getCreator() + "    " + Utils.getSimpleTime(mData.getCreate_time()));
		
		String pic_urls = mData.getPic_urls();
		
		// pic_urls is a comma-separated string, so "a,b" gives two grid tiles; when it is empty
		// the grid gets no adapter.
		if (!TextUtils.isEmpty(pic_urls)) {
			ArrayList<String> paths = new ArrayList<String>();
			String[] urls = pic_urls.split(",");
			for (int i = 0; i < urls.length; i++) {
				paths.add(urls[i]);
			}
			NineGridView gridview = (NineGridView) findViewById(R.id.addview_babytask_detail_t);
			gridview.setAdapter(paths);
		}
		
		mProgress = findViewById(R.id.progress_babytask_detail_t);
		
		layout_undo = (LinearLayout) findViewById(R.id.layout_undo);
		layout_redo = (LinearLayout) findViewById(R.id.layout_redo);
		// Both sections stay hidden until the detail reply has been parsed.
		layout_undo.setVisibility(View.GONE);
		layout_redo.setVisibility(View.GONE);
		
		mGridRedo = (RigidListView) findViewById(R.id.gridview_redo);
		mGridRedo.setItemSelector(R.color.transparent);
		mGridUndo = (RigidListView) findViewById(R.id.gridview_undo);
		mGridUndo.setItemSelector(R.color.transparent);
		
		mRedoList = new ArrayList<Student>();
		mUndoList = new ArrayList<Student>();
		
		ConnectionHelper.obtainInstance().httpGet(CommonParams.getBabyTaskDetail(String.valueOf(mData.getId())), request_detail, mReceiver);
		mProgress.setVisibility(View.VISIBLE);
		
		int userId = DataManager.getInstance().getUser().getAccount_id();
		// The delete button appears only when the logged-in account created the task.
		if (userId == mData.getCreator_id()) {
			mTitleView.setRightButton(getResources().getString(R.string.delete), 0, mDeleteListener);
		}
	}
	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		// A missing "data" or "message" key throws JSONException, which is only logged, so the
		// screen stays as it was.
		try{
			if (reqId == request_detail) {
				JSONObject obj = object.getJSONObject("data");
				// Parsing must come before setData, because setData decides visibility and builds
				// adapters from the filled lists.
				parseProgressList(obj);
				setData();
			}else if (reqId == request_remind) {
				T.showShort(getBaseContext(), object.getString("message"));
			}else if (reqId == request_delete) {
				T.showShort(getBaseContext(), object.getString("message"));
				setResult(RESULT_OK);
				finish();
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	private View.OnClickListener mDeleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Dialog.showAlertDialog(BabyTaskDetailTActivity.this, "", getResources().getString(R.string.sure_delete), getResources().getString(R.string.sure), sureClick);
		}
	};
	
	private View.OnClickListener sureClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("task_id", String.valueOf(mData.getId())));
			ConnectionHelper.obtainInstance().httpPost(CommonParams.postBabyTaskDelete(), request_delete, mList, "UTF-8", mReceiver);
			mProgress.setVisibility(View.VISIBLE);
		}
	};
	
	private View.OnClickListener mBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BabyTaskDetailTActivity.this.onBackPressed();
		}
	};

	private void setData(){
		// The reminder button is wired only when someone is still pending.
		if (mUndoList.size() > 0) {
			layout_undo.setVisibility(View.VISIBLE);
			mGridUndo.setAdapter(new BabyTaskUndoAdapter(this, mUndoList));
			findViewById(R.id.btn_undo_reminder).setOnClickListener(mReminderListener);
		}else{
			layout_undo.setVisibility(View.GONE);
		}
		
		if (mRedoList.size() > 0) {
			layout_redo.setVisibility(View.VISIBLE);
			// The redo adapter gets mOnClickListener, which relies on each row's tag holding its
			// position.
			mGridRedo.setAdapter(new BabyTaskRedoAdapter(this, mRedoList, mOnClickListener));
		}else{
			layout_redo.setVisibility(View.GONE);
		}
	}

	private void parseProgressList(JSONObject obj){
		try {
			// Without "progress_list" both lists stay empty, and setData hides both sections.
			JSONObject progress = obj.optJSONObject("progress_list");
			if (progress != null) {
				JSONArray array_redo = progress.optJSONArray("status1");
				if (array_redo != null) {
					for (int i = 0; i < array_redo.length(); i++) {
						// A non-object element throws here; the catch stops parsing, but entries
						// already added stay in the lists.
						JSONObject json = array_redo.getJSONObject(i);
						Student s = new Student();
						s.setId(json.optInt("student_id"));
						s.setName(json.optString("student"));
						mRedoList.add(s);
					}
				}
				
				JSONArray array_undo = progress.optJSONArray("status0");
				if (array_undo != null) {
					for (int i = 0; i < array_undo.length(); i++) {
						JSONObject json = array_undo.getJSONObject(i);
						Student s = new Student();
						s.setId(json.optInt("student_id"));
						s.setName(json.optString("student"));
						mUndoList.add(s);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag must be an Integer position; the size check ignores positions outside the
			// done list.
			int position = (Integer) v.getTag();
			if (position < mRedoList.size()) {
				Intent intent = new Intent(BabyTaskDetailTActivity.this, BabyTaskDetailPActivity.class);
				intent.putExtra("babytask", mData);
				intent.putExtra("babydata", mRedoList.get(position));
				startActivity(intent);
			}
		}
	};
	
	private View.OnClickListener mReminderListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			// Only the task id is sent; the reply's message is shown through the request_remind
			// branch.
			mList.add(new BasicNameValuePair("task_id", String .valueOf(mData.getId())));
			
			ConnectionHelper.obtainInstance().httpPost(CommonParams.postBabyTaskReminder(), request_remind, mList, mReceiver);
			
			mProgress.setVisibility(View.VISIBLE);
		}
	};

}
