/*
 * Lets a parent pick groups and students, or write a message to them, depending on the integer
 * extra "select_baby": 0 shows the picker with a confirm button, and any other value shows the
 * message box with a publish button. onCreate issues a GET for the class's groups and students.
 * The response reaches onResultOk, is parsed into mGroups and mStudents, and setData binds their
 * names to two lists whose checkbox listeners set each item's choose flag. The confirm or publish
 * handler then reads those flags to build comma-separated id strings.
 */
package com.lorverio.parents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.SelectBabyAdapter;
import com.lorverio.parents.common.T;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.model.Group;
import com.lorverio.parents.model.Student;
import com.lorverio.parents.view.RigidListView;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择宝宝（或发送消息）
 * 
 * type	0 选择宝宝 1 发消息
 */
public class SelectBabyActivity extends BaseActivity {

	/**
	 * Read once from the intent; it decides whether checkAll or editext is looked up, so only the
	 * one for the current mode is non-null afterwards.
	 */
	private int type;
	private TitleView mTitleView;
	private RigidListView listGroup,listStudent;
	private ArrayList<Group> mGroups = new ArrayList<Group>();
	private ArrayList<Student> mStudents = new ArrayList<Student>();
	/**
	 * Request code for the group/student GET; onResultOk compares reqId against it and treats
	 * every other code as the message submission.
	 */
	private int getIds = 3001;
	private int submitMsg = 3002;
	private LinearLayout layoutShow;
	private LinearLayout layoutMsg;
	private EditText editext;
	private CheckBox checkAll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_baby);
		// getExtras() must be non-null here, so callers have to supply extras; a missing
		// "select_baby" key yields 0, the picker mode.
		type = getIntent().getExtras().getInt("select_baby");
		mTitleView = (TitleView) findViewById(R.id.titleview_select_baby);
		mTitleView.setBackButton(mBackListener);
		layoutShow = (LinearLayout) findViewById(R.id.layout_select_baby_show);
		layoutMsg = (LinearLayout) findViewById(R.id.layout_select_baby_msg);
		if (type == 0) {
			mTitleView.setTitle(R.string.select_baby);
			mTitleView.setRightButton(getResources().getString(R.string.sure), 0, mOnSureClickListener);
			layoutShow.setVisibility(View.VISIBLE);
			layoutMsg.setVisibility(View.GONE);
			checkAll = (CheckBox) findViewById(R.id.checkbox_all_baby);
		} else {
			mTitleView.setTitle(R.string.send_msg);
			mTitleView.setRightButton(getResources().getString(R.string.publish), 0, mOnSubmitMsgListener);
			layoutShow.setVisibility(View.GONE);
			layoutMsg.setVisibility(View.VISIBLE);
			editext = (EditText) findViewById(R.id.edit_text_msg);
		}
		
		mProgress = findViewById(R.id.progress_select_baby);
		listGroup = (RigidListView) findViewById(R.id.gridview_select_baby_group);
		listGroup.setItemSelector(R.color.transparent);
		listStudent= (RigidListView) findViewById(R.id.gridview_select_baby_student);
		listStudent.setItemSelector(R.color.transparent);
		// The response is handled asynchronously in onResultOk; until it arrives both lists are
		// empty, so confirming early returns empty id strings.
		ConnectionHelper.obtainInstance().httpGet(CommonParams.getClassStudentGroup(), getIds, mReceiver);
		mProgress.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置显示數據
	 */
	private void setData(){
		ArrayList<String> group = new ArrayList<String>();
		for (int i = 0; i < mGroups.size(); i++) {
			group.add(mGroups.get(i).getName());
		}
		// Position i in these name lists matches index i in mGroups and mStudents, which the
		// change listeners rely on when they use the view's tag as an index.
		SelectBabyAdapter mGroupAdapter = new SelectBabyAdapter(this, group, mGroupChangeListener,true);
		listGroup.setAdapter(mGroupAdapter);
		
		ArrayList<String> student = new ArrayList<String>();
		for (int i = 0; i < mStudents.size(); i++) {
			student.add(mStudents.get(i).getName());
		}
		SelectBabyAdapter mStudentAdapter = new SelectBabyAdapter(this, student, mStudentChangeListener,false);
		listStudent.setAdapter(mStudentAdapter);
	}
	
	private CompoundButton.OnCheckedChangeListener mGroupChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton view, boolean check) {
			// The tag is unboxed as an Integer row index into mGroups; a tag that is not an
			// Integer throws ClassCastException.
			int pos = (Integer) view.getTag();
			mGroups.get(pos).setChoose(check);
		}
	};
	
	private CompoundButton.OnCheckedChangeListener mStudentChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton view, boolean check) {
			// Same tag-to-index rule as the group listener, indexing mStudents instead.
			int pos = (Integer) view.getTag();
			mStudents.get(pos).setChoose(check);
		}
	};
	
	/**
	 * 完成选择宝宝操作
	 */
	private View.OnClickListener mOnSureClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With the all-babies box checked, the result carries no extras at all. Otherwise both
			// id strings are returned with their trailing comma kept: choosing groups 3 and 7
			// gives "3,7,", and choosing no students gives "".
			if (!checkAll.isChecked()) {
				StringBuilder builderG = new StringBuilder();
				for (int i = 0; i < mGroups.size(); i++) {
					if (mGroups.get(i).isChoose()) {
						builderG.append(mGroups.get(i).getId()).append(",");
					}
				}
				StringBuilder builderS = new StringBuilder();
				for (int i = 0; i < mStudents.size(); i++) {
					if (mStudents.get(i).isChoose()) {
						builderS.append(mStudents.get(i).getId()).append(",");
					}
				}
				Intent intent = new Intent();
				intent.putExtra("group_id", builderG.toString());
				intent.putExtra("student_id", builderS.toString());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				setResult(RESULT_OK);
				finish();
			}
			
		}
	};
	
	/**
	 * 发送消息事件
	 */
	private View.OnClickListener mOnSubmitMsgListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final String content = editext.getText().toString();
			if (!TextUtils.isEmpty(content)) {
				StringBuilder builderG = new StringBuilder();
				for (int i = 0; i < mGroups.size(); i++) {
					if (mGroups.get(i).isChoose()) {
						builderG.append(mGroups.get(i).getId()).append(",");
					}
				}
				StringBuilder builderS = new StringBuilder();
				for (int i = 0; i < mStudents.size(); i++) {
					if (mStudents.get(i).isChoose()) {
						builderS.append(mStudents.get(i).getId()).append(",");
					}
				}
				// Content is checked first, then at least one group or student must be chosen;
				// only then is the POST sent.
				if (!TextUtils.isEmpty(builderG.toString()) || !TextUtils.isEmpty(builderS.toString())) {
					String groupId = builderG.toString();
					if (groupId.length()>0) {
						// Drops the trailing comma left by the loop, so "3,7," becomes "3,7"; an
						// empty string stays empty and is sent as an empty group_ids value.
						groupId = groupId.substring(0, groupId.length()-1);
					}
					String studentId = builderS.toString();
					if (studentId.length()>0) {
						studentId = studentId.substring(0, studentId.length()-1);
					}
					List<NameValuePair> mList = new ArrayList<NameValuePair>();
					mList.add(new BasicNameValuePair("content", content));
					mList.add(new BasicNameValuePair("group_ids", groupId));
					mList.add(new BasicNameValuePair("student_ids", studentId));
					ConnectionHelper.obtainInstance().httpPost(CommonParams.postDialogCreate(), submitMsg, mList, "UTF-8", mReceiver);
				} else {
					T.showShort(getBaseContext(), R.string.toast_group_notnull);
				}
			} else {
				T.showShort(getBaseContext(), R.string.toast_content_notnull);
			}
		}
	};
	
	private View.OnClickListener mBackListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	
	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		// Any reqId other than getIds is the message POST: its "message" text is shown, and the
		// screen closes with RESULT_OK even if that text is missing.
		if (reqId == getIds) {
			parseStudentGroupData(object.optJSONObject("data"));
		} else {
			try {
				T.showShort(getBaseContext(), object.getString("message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/**
	 * 解析数据，得到宝宝组
	 */
	private void parseStudentGroupData(JSONObject json){
		// Fresh lists replace the old ones, so choose flags set before a reload are dropped.
		mGroups = new ArrayList<Group>();
		mStudents = new ArrayList<Student>();
		try {
			// getJSONArray throws if either key is missing, which skips the rest of the parse; a
			// missing "groups" key means no students are read either. setData still runs with
			// whatever was added, possibly nothing.
			JSONArray groupArray = json.getJSONArray("groups");
			JSONArray studentArray = json.getJSONArray("students");
			if (groupArray != null && groupArray.length() > 0) {
				for (int i = 0; i < groupArray.length(); i++) {
					JSONObject objG = groupArray.getJSONObject(i);
					Group g = new Group();
					// optInt falls back to 0 when the id is missing or not numeric.
					g.setId(objG.optInt("student_group_id"));
					g.setName(objG.optString("name"));
					g.setIds(objG.optString("student_ids"));
					mGroups.add(g);
				}
			}
			if (studentArray != null && studentArray.length() > 0) {
				for (int i = 0; i < studentArray.length(); i++) {
					JSONObject objS = studentArray.getJSONObject(i);
					Student s = new Student();
					s.setId(objS.optInt("student_id"));
					s.setName(objS.optString("name"));
					mStudents.add(s);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setData();
	}
}
