/*
 * Creates a new student group or edits an existing one, depending on whether a "group" extra was
 * passed in. The Student objects from DataManager carry the selection in their choose flag. That
 * flag is reset, pre-set from the group's comma-separated ids, and shown as a grid of checkboxes
 * four per row. Each checkbox's tag is the student's index, which keeps the box and the flag in
 * step. Save joins the chosen ids and posts them with the name, and a successful reply finishes
 * with RESULT_OK.
 */
package com.lorverio.parents.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.T;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Group;
import com.lorverio.parents.model.Student;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BabyGroupActivity extends BaseActivity {

	private EditText mEditText;
	/**
	 * Null means create mode. Otherwise it supplies the id, name and member ids being edited.
	 */
	private Group group;
	
	private ArrayList<Student> mStudents;
	/**
	 * Has the same order as mStudents, and each checkbox's tag is its index in both lists.
	 */
	private ArrayList<CheckBox> mCheckStudent;
	
	private LinearLayout mLayoutStudent;
	private int h_margin,margin,height;
	private int column_student, row_student,width_student;
	
	/**
	 * Rejects an empty trimmed name with not_null_group_name, and an empty selection with
	 * not_null_student_name. Chosen ids 5 and 9 build "5,9,", and the trailing comma is then cut
	 * to give "5,9".
	 */
	private View.OnClickListener mSaveClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			String name = mEditText.getText().toString().trim();
			boolean tag = true;
			if (!TextUtils.isEmpty(name)) {
				StringBuilder builderS = new StringBuilder();
				String studentId;
				
				for (int i = 0; i < mStudents.size(); i++) {
					if (mStudents.get(i).isChoose()) {
						builderS.append(mStudents.get(i).getId());
						builderS.append(",");
					}
				}
				studentId = builderS.toString();
				if (studentId.length() > 0)
					studentId = studentId.substring(0, studentId.length() - 1);
				if (TextUtils.isEmpty(studentId))
					tag = false;
				
				if (tag) {
					List<NameValuePair> mList = new ArrayList<NameValuePair>();
					// group_id is sent only in edit mode, so its absence marks a new group.
					if (group != null)
						mList.add(new BasicNameValuePair("group_id", String.valueOf(group.getId())));
					mList.add(new BasicNameValuePair("group_name", name));
					mList.add(new BasicNameValuePair("student_ids", studentId));
					ConnectionHelper.obtainInstance().httpPost(CommonParams.postTcGroupSave(), 0, mList, "UTF-8", mReceiver);
					mProgress.setVisibility(View.VISIBLE);
				} else {
					T.showShort(getBaseContext(), R.string.not_null_student_name);
				}
			} else {
				T.showShort(getBaseContext(), R.string.not_null_group_name);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_group);
		
		if (getIntent().getExtras() != null)
		group = (Group) getIntent().getExtras().get("group");

		mEditText = (EditText) findViewById(R.id.edit_text_baby_group);
		mProgress = findViewById(R.id.progress_baby_group);
		
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_baby_group);
		mTitleView.setBackButton(mBackListener);
		
		if (group == null) {
			mTitleView.setTitle(R.string.add_group);
			mEditText.setHint(R.string.input_group_name);
		} else {
			mTitleView.setTitle(R.string.edit_group);
			mEditText.setText(group.getName());
			// Places the cursor after the existing name.
			mEditText.setSelection(group.getName().length());
		}
		mTitleView.setRightButton(getResources().getString(R.string.save), 0, mSaveClickListener);

		mStudents = DataManager.getInstance().getStudentData();
		// Clears leftover choose flags, so only this group's members start checked.
		for (int i = 0; i < mStudents.size(); i++)
			mStudents.get(i).setChoose(false);
		
		if (group != null) {
			// Pre-selects the group's members; empty pieces are skipped, every other
			// comma-separated piece must be numeric or Integer.valueOf throws, and ids with no
			// matching student are ignored.
			String ids = group.getIds();
			String[] sIds = ids.split(",");
			
			for (int i = 0; i < sIds.length; i++) {
				String id = sIds[i];
				if (id.length() == 0) {
					continue;
				}
				int iid = Integer.valueOf(id);
				
				for (int j = 0; j < mStudents.size(); j++) {
					int idstudent = mStudents.get(j).getId();
					if (iid == idstudent) {
						mStudents.get(j).setChoose(true);
						break;
					}
				}
			}
		}
		
		mCheckStudent = new ArrayList<CheckBox>();
		mLayoutStudent = (LinearLayout) findViewById(R.id.baby_group_student);
		h_margin = (int) getResources().getDimension(R.dimen.secure_margin);
		// The column gap is 1.6 times secure_margin, truncated to an int, while h_margin spaces
		// the rows.
		margin = (int) (getResources().getDimension(R.dimen.secure_margin) * 1.6);
		height = (int) getResources().getDimension(R.dimen.btn_height);
		column_student = 4;
		// Ceiling division: 10 students give 10/4 = 2, plus 1 for the remainder, so 3 rows
		// covering indexes 0-3, 4-7 and 8-9.
		row_student = mStudents.size() / column_student + (mStudents.size() % column_student == 0 ? 0 : 1);
		// Leaves five gaps for four columns. With a screen width of 720 and a margin of 30, that
		// gives (720 - 150) / 4 = 142 per checkbox.
		width_student = (AppConfig.screenWidth - (column_student + 1) * margin) / column_student;
		for (int i = 0; i < row_student; i++) {
			LinearLayout layout = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.topMargin = h_margin;
			layout.setLayoutParams(layoutParams);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			int start = i * column_student;
			int end = Math.min(mStudents.size(), (i + 1) * column_student);
			List<Student> g = mStudents.subList(start, end);
			for (int j = 0; j < g.size(); j++) {
				CheckBox c = (CheckBox)View.inflate(this, R.layout.select_baby_checkbox, null);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width_student, height);
			    p.leftMargin = margin;
				layout.addView(c, p);
				c.setText(g.get(j).getName());
				// The tag is the global index (row times 4 plus column), not the position in the
				// row, so the listener can reach mStudents and mCheckStudent directly.
				c.setTag(i*column_student+j);
				c.setOnCheckedChangeListener(mStudentChangeListener);
				mCheckStudent.add(c);
				if (g.get(j).isChoose())
					c.setChecked(true);
			}
			mLayoutStudent.addView(layout);
		}
	}

	/**
	 * Copies the box state into the matching Student. Setting the box to its current state does
	 * not notify again, so this does not recurse.
	 */
	private CompoundButton.OnCheckedChangeListener mStudentChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int tag = (Integer) buttonView.getTag();
			mStudents.get(tag).setChoose(isChecked);
			mCheckStudent.get(tag).setChecked(isChecked);
		}
	};
	
	
	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		// Hides the keyboard before finishing, because the name field may still hold focus.
		Utils.hideKeyBoard(getBaseContext(), mEditText);
		T.showShort(getBaseContext(), object.optString("message"));
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		Utils.hideKeyBoard(getBaseContext(), mEditText);
		super.onBackPressed();
	}
}
