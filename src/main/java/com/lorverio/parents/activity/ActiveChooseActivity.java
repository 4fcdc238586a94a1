/*
 * Lets the user pick where something belongs: no subject, one subject, or one activity inside a
 * subject, and returns that choice to the caller. onCreate reads the current "sub" and "act" ids
 * and requests the subject list. The JSON handed to onResultOk is turned into mSub by parseData
 * and then drawn by addLayout as one card per subject. A row click writes subId, actId and name,
 * and resultOk sends them back as "sub", "act" and "name" before finishing. Teachers also get an
 * add button that opens ActiveCreateActivity and requests the list again when it returns
 * RESULT_OK.
 */
package com.lorverio.parents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.T;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.model.Active;
import com.lorverio.parents.model.Subject;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveChooseActivity extends BaseActivity {
	private ArrayList<Subject> mSub;
	private LinearLayout mLayout;
	/**
	 * Selected subject id, or -1 when an activity or the no-subject row is chosen. Without intent
	 * extras it stays 0, so the no-subject row is not marked.
	 */
	private int subId;
	/**
	 * Selected activity id, or -1. A click sets one of subId and actId and resets the other to -1.
	 */
	private int actId;
	private String name;
	/**
	 * Request code that lets onActivityResult recognise the result of the add screen.
	 */
	private int request_add = 10000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_choose);
		
		if(getIntent().getExtras() != null){
			subId = getIntent().getExtras().getInt("sub");
			actId = getIntent().getExtras().getInt("act");
		}
		
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_active_choose);
		mTitleView.setTitle(R.string.subject_active);
		if(AppConfig.phoneType == Constant.TYPE_TEACHER){
			mTitleView.setRightButton(getResources().getString(R.string.add_active),0,mAddClickListener);
		}
		mTitleView.setBackButton(mBackListener);
		
		mLayout = (LinearLayout) findViewById(R.id.layout_active_list);
		
		mProgress = findViewById(R.id.progress_active_choose);
		
		ConnectionHelper.obtainInstance().httpGet(CommonParams.getSubjectList(), 0, mReceiver);
		mProgress.setVisibility(View.VISIBLE);
	}
	
	/* (non-Javadoc)
	 * @see com.lorverio.parents.BaseActivity#onResultOk(org.json.JSONObject, int)
	 */
	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		
		JSONArray data = object.optJSONArray("data");
		// parseData replaces the list before addLayout reads it, so the rows match the latest
		// response.
		parseData(data);
		
		addLayout();
	}
	
	private void parseData(JSONArray array) {
		// The list is created once and cleared on each refetch, so the same ArrayList is reused
		// while its content is replaced.
		if(mSub==null){
			mSub = new ArrayList<Subject>();
		}
		
		if(mSub.size()>0){
			mSub.clear();
		}
		
		// A null or empty data array leaves mSub empty and shows a toast; addLayout then draws
		// only the no-subject row.
		if(array!=null && array.length()>0){
			for(int i = 0; i < array.length(); i++){
				JSONObject obj = array.optJSONObject(i);
				Subject sub = new Subject();
				sub.setId(obj.optInt("subject_id"));
				sub.setName(obj.optString("name"));
				sub.setBegin_date(obj.optString("begin_date"));
				sub.setEnd_date(obj.optString("end_date"));
				sub.setTotal_active(obj.optInt("total_activities"));
				sub.setTotal_photo(obj.optInt("total_photos"));
				sub.setTotal_eval(obj.optInt("total_evals"));
				ArrayList<Active> mActive = new ArrayList<Active>();
				// A subject without an "activities" array still gets an empty list, so getmActive
				// is non-null for every parsed subject.
				JSONArray arr = obj.optJSONArray("activities");
				if(arr!=null && arr.length()>0){
					for(int j = 0; j<arr.length(); j++){
						JSONObject json = arr.optJSONObject(j);
						Active ac = new Active();
						ac.setId(json.optInt("activity_id"));
						ac.setSub_id(json.optInt("subject_id"));
						ac.setName(json.optString("name"));
						ac.setDate(json.optString("activity_date"));
						ac.setTotal_photo(json.optInt("total_photos"));
						mActive.add(ac);
					}
				}
				sub.setmActive(mActive);
				mSub.add(sub);
			}
		}else{
			T.showShort(getBaseContext(), R.string.no_subject);
		}
	}
	
	private void addLayout(){
		// Clearing first lets a refetch rebuild the list without duplicating cards.
		if(mLayout.getChildCount()>0){
			mLayout.removeAllViews();
		}
		
		LinearLayout layouttop = new LinearLayout(this);
		layouttop.setBackgroundResource(R.drawable.bg_rect_white);
		layouttop.setOrientation(LinearLayout.VERTICAL);
		
		View subViewtop = View.inflate(this, R.layout.item_subject, null);
		TextView tv_top = (TextView) subViewtop.findViewById(R.id.item_subject_name);
		tv_top.setText(R.string.not_in_subject_active);
		// The no-subject row is marked only when both ids are -1, which is what an earlier
		// no-subject choice returns.
		if(subId==-1 && actId==-1){
			ImageView iv_top = (ImageView) subViewtop.findViewById(R.id.item_subject_check);
			iv_top.setImageResource(R.drawable.radio_round_select);
		}
		ImageView line = (ImageView) subViewtop.findViewById(R.id.sub_line);
		line.setVisibility(View.GONE);
		// Tag -1 marks the no-subject row; mOnSubClickListener reads the tag as the new subId, so
		// this choice sets both ids to -1.
		subViewtop.setTag(-1);
		subViewtop.setOnClickListener(mOnSubClickListener);
		layouttop.addView(subViewtop);
		
		mLayout.addView(layouttop);
		
		for(int i = 0; i<mSub.size(); i++){
			Subject subject = mSub.get(i);
			LinearLayout layout = new LinearLayout(this);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each subject card gets the secure_margin dimension as its top gap; the no-subject
			// card is added without params and has none.
			int top = (int) getResources().getDimension(R.dimen.secure_margin);
			p.topMargin = top;
			layout.setBackgroundResource(R.drawable.bg_rect_white);
			layout.setOrientation(LinearLayout.VERTICAL);
			View subView = View.inflate(this, R.layout.item_subject, null);
			TextView tv_sub = (TextView) subView.findViewById(R.id.item_subject_name);
			tv_sub.setText(subject.getName());
			// Marks the subject row whose id equals subId. For example, subId 3 marks the subject
			// with id 3 and no activity rows, because actId is then -1.
			if(subId!=-1){
				ImageView iv_sub = (ImageView) subView.findViewById(R.id.item_subject_check);
				if(subId==subject.getId()){
					iv_sub.setImageResource(R.drawable.radio_round_select);
				}
			}
			subView.setTag(subject.getId());
			subView.setOnClickListener(mOnSubClickListener);
			layout.addView(subView);
			
			ArrayList<Active> acList = subject.getmActive();
			if(acList!=null && acList.size()>0){
				for(int j = 0; j<acList.size(); j++){
					Active active = acList.get(j);
					View acView = View.inflate(this, R.layout.item_active, null);
					TextView tv_ac = (TextView) acView.findViewById(R.id.item_active_name);
					tv_ac.setText(active.getName());
					if(actId!=-1){
						ImageView iv_ac = (ImageView) acView.findViewById(R.id.item_active_check);
						if(actId==active.getId()){
							iv_ac.setImageResource(R.drawable.radio_round_select);
						}
					}
					// Activity rows carry the activity id and subject rows the subject id; both
					// are boxed Integers that the listeners cast back.
					acView.setTag(active.getId());
					acView.setOnClickListener(mOnActClickListener);
					layout.addView(acView);
				}
			}
			
			mLayout.addView(layout, p);
		}
		
	}
	
	private View.OnClickListener mAddClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Adding requires at least one subject, because the create screen picks its subject
			// from this list.
			if(mSub==null || mSub.size()==0){
				T.showShort(getBaseContext(), R.string.no_subject_no_add);
			}else{
				Intent intent = new Intent(ActiveChooseActivity.this, ActiveCreateActivity.class);
				// The whole parsed list is passed as "subject"; ActiveCreateActivity builds its
				// subject rows from it.
				intent.putExtra("subject", mSub);
				startActivityForResult(intent, request_add);
			}
		}
	};
	
	private View.OnClickListener mOnSubClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			subId = (Integer) view.getTag();
			actId = -1;
			// The no-subject row has no name to return, so name is left as it was.
			if(subId!=-1){
				TextView tv = (TextView) view.findViewById(R.id.item_subject_name);
				String n = tv.getText().toString();
				name = n;
			}
			resultOk();
		}
	};
	
	private View.OnClickListener mOnActClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			actId = (Integer) view.getTag();
			subId = -1;
			TextView tv = (TextView) view.findViewById(R.id.item_active_name);
			String n = tv.getText().toString();
			// name is the displayed row text, so the caller gets the activity name without another
			// lookup.
			name = n;
			
			resultOk();
		}
	};
	
	private void resultOk(){
		Intent intent = new Intent();
		intent.putExtra("sub", subId);
		intent.putExtra("act", actId);
		intent.putExtra("name", name);
		// RESULT_OK is sent for every choice, including the no-subject row.
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new activity changes the server list, so it is fetched again and onResultOk rebuilds
		// the rows. A cancelled add leaves them untouched.
		if(resultCode==RESULT_OK && requestCode==request_add){
			ConnectionHelper.obtainInstance().httpGet(CommonParams.getSubjectList(), 0, mReceiver);
			mProgress.setVisibility(View.VISIBLE);
		}
	}
}
