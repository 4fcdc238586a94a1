/*
 * Lays out a checkbox grid for picking students: the all box, then groups three per row and
 * students four per row. Each checkbox is stored in a list in the same order as its model list, so
 * a box's tag is its index into both lists. setData must run before any box is touched or
 * getSelectStudents is called, because the listeners and the getter read the model lists it
 * stores. Ticking a box writes the choose flag to the model. The all box cascades to every group,
 * and each group box cascades to the students whose ids it lists.
 */
package com.lorverio.parents.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.R;
import com.lorverio.parents.model.Group;
import com.lorverio.parents.model.Student;

import java.util.ArrayList;
import java.util.List;

public class SelectBabyView extends FrameLayout {

	private CheckBox mCheckAll;

	/**
	 * Boxes are kept in creation order, parallel to mGroups and mStudents, and the listeners index
	 * both lists with the same tag value.
	 */
	private ArrayList<CheckBox> mCheckGroup;
	private ArrayList<CheckBox> mCheckStudent;

	private LinearLayout mLayoutGroup;
	private LinearLayout mLayoutStudent;

	private ArrayList<Group> mGroups;
	private ArrayList<Student> mStudents;

	private Context mContext;

	public SelectBabyView(Context context) {
		this(context, null);
	}

	public SelectBabyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectBabyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.select_baby_view, this, true);
		init();
	}

	private void init() {
		mCheckAll = (CheckBox) findViewById(R.id.select_baby_all);
		mCheckAll.setText(mContext.getResources()
				.getString(R.string.all_baby));
		mCheckAll.setOnCheckedChangeListener(mAllChangeListener);
		mLayoutGroup = (LinearLayout) findViewById(R.id.select_baby_group);
		mLayoutStudent = (LinearLayout) findViewById(R.id.select_baby_student);
		margin = (int) (mContext.getResources()
				.getDimension(R.dimen.secure_margin) * 1.6);
		h_margin = (int) mContext.getResources().getDimension(
				R.dimen.secure_margin);
		column_group = 3;
		column_student = 4;
		// A row's width is shared by its boxes plus one margin more than the column count. For
		// example, a 1080 px screen with a 30 px margin gives groups (1080 - 4 × 30) / 3 = 320 px
		// each.
		width_group = (AppConfig.screenWidth - (column_group + 1) * margin)
				/ column_group;
		width_student = (AppConfig.screenWidth - (column_student + 1) * margin)
				/ column_student;
		height = (int) mContext.getResources()
				.getDimension(R.dimen.btn_height);
		// The all box gets the same size and left margin as one group cell, plus a top gap.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width_group, height);
		p.leftMargin = margin;
		p.topMargin = h_margin;
		mCheckAll.setLayoutParams(p);
		mCheckGroup = new ArrayList<CheckBox>();
		mCheckStudent = new ArrayList<CheckBox>();
	}

	public void setData(ArrayList<Group> group, ArrayList<Student> student) {
		mGroups = group;
		mStudents = student;
		// Row counts round up: 7 groups give 7 / 3 = 2, plus 1 for the remainder, so 3 rows with
		// one box in the last. An empty list gives 0 rows.
		row_group = mGroups.size() / column_group
				+ (mGroups.size() % column_group == 0 ? 0 : 1);
		row_student = mStudents.size() / column_student
				+ (mStudents.size() % column_student == 0 ? 0 : 1);
		for (int i = 0; i < row_group; i++) {
			LinearLayout layout = new LinearLayout(mContext);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.topMargin = h_margin;
			layout.setLayoutParams(layoutParams);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			int start = i * column_group;
			// end is clamped so the last row's subList stops at the list size instead of running
			// past it.
			int end = Math.min(mGroups.size(), (i + 1) * column_group);
			List<Group> g = mGroups.subList(start, end);
			for (int j = 0; j < g.size(); j++) {
				CheckBox c = (CheckBox) View.inflate(mContext,
						R.layout.select_baby_checkbox, null);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width_group, height);
				p.leftMargin = margin;
				layout.addView(c, p);
				c.setText(g.get(j).getName());
				// The tag is the box's overall index, which equals its position in mCheckGroup
				// because boxes are appended row by row; for example, row 1, column 2 gives 1 × 3
				// + 2 = 5.
				c.setTag(i * column_group + j);
				c.setOnCheckedChangeListener(mGroupChangeListener);
				mCheckGroup.add(c);
			}
			mLayoutGroup.addView(layout);
		}
		for (int i = 0; i < row_student; i++) {
			LinearLayout layout = new LinearLayout(mContext);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.topMargin = h_margin;
			layout.setLayoutParams(layoutParams);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			int start = i * column_student;
			int end = Math.min(mStudents.size(), (i + 1) * column_student);
			List<Student> g = mStudents.subList(start, end);
			for (int j = 0; j < g.size(); j++) {
				CheckBox c = (CheckBox) View.inflate(mContext,
						R.layout.select_baby_checkbox, null);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width_student, height);
				p.leftMargin = margin;
				layout.addView(c, p);
				c.setText(g.get(j).getName());
				c.setTag(i * column_student + j);
				// The initial state is set before the listener is attached, so setup does not fire
				// mStudentChangeListener.
				c.setChecked(g.get(j).isChoose());
				c.setOnCheckedChangeListener(mStudentChangeListener);
				mCheckStudent.add(c);
			}
			mLayoutStudent.addView(layout);
		}
	}

	/**
	 * Setting each group box fires mGroupChangeListener for every box whose state actually
	 * changes, and that listener reapplies the state to the group's students. The second loop then
	 * sets every student directly. Before setData both box lists are empty, so neither loop
	 * touches the model lists.
	 */
	private CompoundButton.OnCheckedChangeListener mAllChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton view, boolean check) {
			int i = 0;
			for (i = 0; i < mCheckGroup.size(); i++) {
				mCheckGroup.get(i).setChecked(check);
				mGroups.get(i).setChoose(check);
			}
			for (i = 0; i < mCheckStudent.size(); i++) {
				mCheckStudent.get(i).setChecked(check);
				mStudents.get(i).setChoose(check);
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener mGroupChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton view, boolean check) {
			int pos = (Integer) view.getTag();
			mGroups.get(pos).setChoose(check);
			boolean isCheck = mCheckGroup.get(pos).isChecked();
			// getIds must be a comma list of integers; a blank entry is skipped and a non-numeric
			// one throws NumberFormatException. Ids with no matching student are ignored, and only
			// the first student with an equal id is updated.
			String[] ids = mGroups.get(pos).getIds().split(",");
			for (int i = 0; i < ids.length; i++) {
				if (ids[i].length() == 0) {
					continue;
				}
				int id = Integer.valueOf(ids[i]);
				for (int k = 0; k < mStudents.size(); k++) {
					int id_s = mStudents.get(k).getId();
					if (id_s == id) {
						mStudents.get(k).setChoose(isCheck);
						// Changing a student box fires mStudentChangeListener, which writes the
						// same flag again. A box already in that state fires nothing.
						mCheckStudent.get(k).setChecked(isCheck);
						break;
					}
				}
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener mStudentChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton view, boolean check) {
			// CompoundButton ignores setChecked with its current state, so this call does not fire
			// the listener again.
			int pos = (Integer) view.getTag();
			mStudents.get(pos).setChoose(check);
			mCheckStudent.get(pos).setChecked(check);
		}
	};

	/**
	 * margin is the horizontal gap, applied as each box's leftMargin, and h_margin is the vertical
	 * gap, applied as the topMargin of each row and of the all box.
	 */
	private int margin, h_margin;
	private int row_group, row_student;

	/**
	 * These are fixed in init at 3 and 4, and every tag and row calculation uses them.
	 */
	private int column_group, column_student;

	private int height;
	private int width_group, width_student;

	/**
	 * Each chosen student's id is followed by a comma, so students 12 and 40 give "12,40," and no
	 * choice gives an empty string. It reads the model flags, not the boxes.
	 */
	public String getSelectStudents() {
		StringBuilder builderS = new StringBuilder();
		for (int i = 0; i < mStudents.size(); i++) {
			if (mStudents.get(i).isChoose()) {
				builderS.append(mStudents.get(i).getId()).append(",");
			}
		}
		return builderS.toString();
	}
}
