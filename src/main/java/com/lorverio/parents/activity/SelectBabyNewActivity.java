/*
 * Offers the same group and student picker, but hands display and selection to a SelectBabyView.
 * The "select_baby" extra picks the mode: 0 or 2 give a confirm button that returns the view's
 * selected students, and any other value shows the message box and a publish button. onCreate
 * requests the class data, and onResultOk parses it into mGroups and mStudents. setData then
 * pre-checks the students named in an incoming "student_id" extra before passing both lists to the
 * view.
 */
package com.lorverio.parents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.T;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.model.Group;
import com.lorverio.parents.model.Student;
import com.lorverio.parents.view.SelectBabyView;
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
 * type	0、2 选择宝宝 其它 发消息
 */
public class SelectBabyNewActivity extends BaseActivity {

	private int type;
	private TitleView mTitleView;
	private SelectBabyView mView;
	/**
	 * Stays null until the first response is parsed; both click handlers test for null, so a tap
	 * before then does nothing.
	 */
	private ArrayList<Group> mGroups;
	private ArrayList<Student> mStudents;
	private int getIds = 3001;
	private int submitMsg = 3002;
	private LinearLayout layoutMsg;
	private EditText editext;
	/**
	 * Holds the comma-separated ids passed in by the caller for preselection; the publish
	 * handler's local variable of the same name shadows it.
	 */
	private String studentId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_baby_new);
		type = getIntent().getExtras().getInt("select_baby");
		mTitleView = (TitleView) findViewById(R.id.titleview_select_baby);
		mTitleView.setBackButton(mBackListener);
		mTitleView.setTitle(R.string.select_baby);
		layoutMsg = (LinearLayout) findViewById(R.id.layout_select_baby_msg);
		if (type == 0 || type==2) {
			mTitleView.setTitle(R.string.select_baby);
			mTitleView.setRightButton(getResources().getString(R.string.sure), 0, mOnSureClickListener);
			layoutMsg.setVisibility(View.GONE);
		} else {
			mTitleView.setTitle(R.string.send_msg);
			mTitleView.setRightButton(getResources().getString(R.string.publish), 0, mOnSubmitMsgListener);
			layoutMsg.setVisibility(View.VISIBLE);
			editext = (EditText) findViewById(R.id.edit_text_msg);
		}
		mView = (SelectBabyView) findViewById(R.id.select_baby_view);
		mProgress = findViewById(R.id.progress_select_baby);
		ConnectionHelper.obtainInstance().httpGet(CommonParams.getClassStudentGroup(), getIds, mReceiver);
		mProgress.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置显示數據
	 */
	private void setData(){
		//选中传入的宝宝
		if (getIntent().getExtras()!=null && getIntent().getExtras().containsKey("student_id")) {
			// Ids are matched against the parsed students: "4,9" checks the students with ids 4
			// and 9, and ids with no match are ignored. split drops trailing empty strings, so
			// "4,9," works too, but a non-numeric token throws NumberFormatException.
			studentId = getIntent().getExtras().getString("student_id");
			if (!TextUtils.isEmpty(studentId)) {
				String[] ids = studentId.split(",");
				for (int i = 0; i < ids.length; i++) {
					int id = Integer.valueOf(ids[i]);
					for (int j = 0; j < mStudents.size(); j++) {
						int idstudent = mStudents.get(j).getId();
						if (id == idstudent) {
							mStudents.get(j).setChoose(true);
						}
					}
				}
			}
		}
		// Runs after preselection, so the view receives the choose flags already set.
		mView.setData(mGroups, mStudents);
	}
	
	/**
	 * 完成选择宝宝操作
	 */
	private View.OnClickListener mOnSureClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mGroups!=null || mStudents!=null) {
				// The result carries only student ids, in whatever form the view's
				// getSelectStudents returns.
				String students = mView.getSelectStudents();
				Intent intent = new Intent();
				intent.putExtra("student_id", students);
				setResult(RESULT_OK, intent);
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
			if (mGroups!=null || mStudents!=null) {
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
					// A selection in either list passes this check; the request below carries only
					// content and student_ids.
					if (!TextUtils.isEmpty(builderG.toString()) || !TextUtils.isEmpty(builderS.toString())) {
						String groupId = builderG.toString();
						if (groupId.length()>0) {
							groupId = groupId.substring(0, groupId.length()-1);
						}
						String studentId = builderS.toString();
						if (studentId.length()>0) {
							// Trims the trailing comma, so "4,9," becomes "4,9".
							studentId = studentId.substring(0, studentId.length()-1);
						}
						List<NameValuePair> mList = new ArrayList<NameValuePair>();
						mList.add(new BasicNameValuePair("content", content));
						mList.add(new BasicNameValuePair("student_ids", studentId));
						ConnectionHelper.obtainInstance().httpPost(CommonParams.postDialogCreate(), submitMsg, mList, "UTF-8", mReceiver);
					} else {
						T.showShort(getBaseContext(), R.string.toast_group_notnull);
					}
				} else {
					T.showShort(getBaseContext(), R.string.toast_content_notnull);
				}
			}
			
		}
	};
	
	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		// The data load uses reqId 3001; any other id is treated as the message POST, whose
		// "message" text is shown before the screen closes with RESULT_OK.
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
		// Assigned before parsing, so the handlers' null checks pass even when the JSON below
		// fails and the lists stay empty.
		mGroups = new ArrayList<Group>();
		mStudents = new ArrayList<Student>();
		try {
			// A missing "groups" or "students" key throws JSONException and ends the parse early,
			// but setData still runs.
			JSONArray groupArray = json.getJSONArray("groups");
			JSONArray studentArray = json.getJSONArray("students");
			if (groupArray != null && groupArray.length() > 0) {
				for (int i = 0; i < groupArray.length(); i++) {
					JSONObject objG = groupArray.getJSONObject(i);
					Group g = new Group();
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
