/*
 * Lists all students in a grid loaded by one GET sent with request id 0, and opens
 * GrowRecordActivity for the tapped student, passing the Student object under the "position"
 * extra. onResultOk hands each reply to setStudentData, which appends the students, then redraws
 * the grid.
 */
package com.lorverio.parents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.StudentAdapter;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.model.Student;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrowRecordTActivity extends BaseActivity {

	private GridView mGridView;
	/**
	 * Shared with StudentAdapter, so grid positions match indexes in this list.
	 */
	private ArrayList<Student> mStudentData;
	private StudentAdapter mAdapter;
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent=new Intent(GrowRecordTActivity.this, GrowRecordActivity.class);
			// The Student is passed whole as an extra, so the next screen reads it back by
			// casting.
			intent.putExtra("position", mStudentData.get(arg2));
			startActivity(intent);
		}
	};

	private View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grow_record_t);
		TitleView mTitleView=(TitleView) findViewById(R.id.titleview_grow_record_t);
		mTitleView.setTitle(R.string.menu_growrecord);
		mTitleView.setBackButton(mBackListener);
		
		mProgress=findViewById(R.id.progress_grow_record_t);
		mGridView=(GridView) findViewById(R.id.gridview_grow_record_t);
		mStudentData=new ArrayList<Student>();
		mAdapter=new StudentAdapter(this, mStudentData);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(mOnItemClickListener);
		ConnectionHelper.obtainInstance().httpGet(CommonParams.getAllStudent(), 0, mReceiver);
		mProgress.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onResultOk(JSONObject object, int reqId) {
		// Only one request is sent here, so every successful reply is parsed as the student list.
		super.onResultOk(object, reqId);
		setStudentData(object.optJSONArray("data"));
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Only student_id and name are read. If "data" is missing, the null array throws inside the
	 * try, nothing is added, and the grid keeps its contents.
	 */
	public void setStudentData(JSONArray jarr){
		try {
			for(int i=0;i<jarr.length();i++){
				JSONObject o=jarr.getJSONObject(i);
				Student s=new Student();
				s.setId(o.optInt("student_id"));
				s.setName(o.optString("name"));
				mStudentData.add(s);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
