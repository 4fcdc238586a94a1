/*
 * Lists the lessons of one organization, chosen by index from TrainDataManager's organization
 * list, with three spinners that filter by type, stage and age. Every fetch goes through
 * requestCourse, which sends the current filter ids and an offset. Offset 0 is a refresh; a
 * non-zero offset asks for lessons after the last one held. onResultOk stores replies in
 * TrainDataManager, whose lesson list both the adapter and LessonDetailActivity read, so that
 * shared list links the two screens. Category data arrives once from a separate request and builds
 * the spinners.
 */
package com.lorverio.parents.org;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.org.data.Category;
import com.lorverio.parents.org.data.Lesson;
import com.lorverio.parents.org.data.Organization;
import com.lorverio.parents.org.data.TrainDataManager;
import com.lorverio.parents.view.PullToRefreshListView;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LessonListActivity extends BaseActivity {
	
	private PullToRefreshListView mListView;
	private LessonAdapter mAdapter;
	private Organization org;
	
	private Spinner sType;
	private Spinner sStage;
	private Spinner sAge;
	
	/**
	 * Spinner labels, parallel to the Category lists below: the label at position i belongs to the
	 * category at index i, whose id is sent as the filter.
	 */
	private String[] dataType;
	private String[] dataStage;
	private String[] dataAge;
	
	private ArrayList<Category> cType;
	private ArrayList<Category> cStage;
	private ArrayList<Category> cAge;
	
	/**
	 * Current filter ids; they are 0 until a spinner selection sets them, and all three are sent
	 * with every course request.
	 */
	private int type_id;
	private int stage_id;
	private int age_id;
	
	/**
	 * Request codes compared in the onResult callbacks. Refresh and load differ so the list can
	 * end the right pull gesture and know whether to clear data.
	 */
	private int request_category = 1002;
	private int request_course_refresh = 1003;
	private int request_course_load = 1004;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson_list);
		
		// Index into TrainDataManager's organization list, 0 when the extra is absent.
		int index = getIntent().getExtras().getInt("index", 0);
		
		org = TrainDataManager.getInstance().getOrgData().get(index);
		
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_lesson_list);
		mTitleView.setTitle(org.getName());
		// The detail button opens OrganizationDetailActivity with this Organization placed in the
		// intent.
		mTitleView.setRightButton(getResources().getString(R.string.detail), 0, mDetailListener);
		mTitleView.setBackButton(mBackListener);
		
		mProgress = findViewById(R.id.progress_lesson_list);
		mListView = (PullToRefreshListView) findViewById(R.id.listview_lesson_list);
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestCourse(0);
			}
		});
		mListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				ArrayList<Lesson> arr = TrainDataManager.getInstance().getLessonData();
				// Pagination uses the id of the last lesson held as the offset: with lessons 5, 9
				// and 12 held, the next page is requested after 12.
				int id = arr.get(arr.size() - 1).getId();
				requestCourse(id);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LessonListActivity.this, LessonDetailActivity.class);
				// The list's first position is not a lesson, so position 1 maps to lesson 0 in the
				// shared list that LessonDetailActivity reads by this index.
				intent.putExtra("index", position-1);
				intent.putExtra("org", org.getName());
				startActivity(intent);
			}

		});
		mAdapter = new LessonAdapter(this);
		mListView.setAdapter(mAdapter);
		
		sType = (Spinner) findViewById(R.id.type_spinner);
		sStage = (Spinner) findViewById(R.id.stage_spinner);
		sAge = (Spinner) findViewById(R.id.age_spinner);
		
		// Categories and the first page are requested together; the spinners stay empty until the
		// category reply runs initCategory.
		ConnectionHelper.obtainInstance().httpGet(CommonParams.getCategoryList(), request_category, mReceiver);
		
		requestCourse(0);
		// The progress view is hidden when onResultOk handles the first course reply.
		mProgress.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fills the three spinners from the category data. It expects exactly three groups in the
	 * order type, stage, age; with any other count it does nothing and the spinners stay empty.
	 */
	private void initCategory() {
		ArrayList<ArrayList<Category>> mCategorys = TrainDataManager.getInstance().getCategoryData();
		if (mCategorys.size() != 3) {
			return ;
		}
		
		cType = mCategorys.get(0);
		dataType = new String[cType.size()];
		for (int i = 0; i < cType.size(); i++) {
			dataType[i] = cType.get(i).getName();
		}
		cStage = mCategorys.get(1);
		dataStage = new String[cStage.size()];
		for (int i = 0; i < cStage.size(); i++) {
			dataStage[i] = cStage.get(i).getName();
		}
		cAge = mCategorys.get(2);
		dataAge = new String[cAge.size()];
		for (int i = 0; i < cAge.size(); i++) {
			dataAge[i] = cAge.get(i).getName();
		}
		
		ArrayAdapter<String> adt = new ArrayAdapter<String> (this, R.layout.spinner_drop_org, dataType);
		adt.setDropDownViewResource(R.layout.spinner_textview);  
        sType.setAdapter(adt);
        // Each selection records the chosen category's id and refreshes from offset 0. Android
        // also reports a spinner's initial selection, so attaching these listeners can send
        // refresh requests without user action.
        sType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
        	@Override
        	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        		type_id = cType.get(position).getId();
        		requestCourse(0);
        	}
        	@Override
        	public void onNothingSelected(AdapterView<?> parent) {}
        });
		ArrayAdapter<String> ads = new ArrayAdapter<String> (this, R.layout.spinner_drop_org, dataStage);
		ads.setDropDownViewResource(R.layout.spinner_textview);  
        sStage.setAdapter(ads);
        sStage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
        	@Override
        	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        		stage_id = cStage.get(position).getId();
        		requestCourse(0);
        	}
        	@Override
        	public void onNothingSelected(AdapterView<?> parent) {}
        });
		ArrayAdapter<String> ada = new ArrayAdapter<String> (this, R.layout.spinner_drop_org, dataAge);
		ada.setDropDownViewResource(R.layout.spinner_textview);  
        sAge.setAdapter(ada);
        sAge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
        	@Override
        	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        		age_id = cAge.get(position).getId();
        		requestCourse(0);
        	}
        	@Override
        	public void onNothingSelected(AdapterView<?> parent) {}
        });
		
	}
	
	// offset 0 refreshes the list; otherwise loads lessons after the given lesson id
	private void requestCourse(int offset) {
		// A zero offset becomes a refresh request and any other value a load request. All ids are
		// sent as strings together with the organization id and the three filters.
		int reqId = request_course_load;
		if(offset == 0) {
			reqId = request_course_refresh;
		}
		ConnectionHelper.obtainInstance().httpGet(CommonParams.getCourseList(String.valueOf(offset), String.valueOf(org.getId()), String.valueOf(type_id),String.valueOf(stage_id),String.valueOf(age_id)), reqId,
				mReceiver);
	}
	
	@Override
	public void onResultError(int reqId) {
		super.onResultError(reqId);
		// On failure the pending gesture is ended so the list stops showing its refresh or load
		// indicator; the lesson data is left as it was.
		if(reqId == request_course_refresh) {
			mListView.onRefreshComplete();
		} else if(reqId == request_course_load) {
			mListView.onLoadMoreComplete(true);
		}
	}
	
	@Override
	public void onResultErrorCode(int reqId) {
		super.onResultErrorCode(reqId);
		if(reqId == request_course_refresh) {
			mListView.onRefreshComplete();
		} else if(reqId == request_course_load) {
			mListView.onLoadMoreComplete(true);
		}
	}

	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		// Gesture completion runs first for every reply, before its data is handled.
		if(reqId == request_course_refresh) {
			mListView.onRefreshComplete();
		} else if(reqId == request_course_load) {
			mListView.onLoadMoreComplete(true);
		}
		
		if (reqId == request_category) {
			JSONObject data = object.optJSONObject("data");
			TrainDataManager.getInstance().clearCategoryData();
			TrainDataManager.getInstance().setCategoryData(data);
			initCategory();
		} else {
			// Only a refresh clears the shared lesson list, so a load reply is passed to
			// setLessonData on top of the lessons already held.
			if (reqId == request_course_refresh) {
				TrainDataManager.getInstance().clearLessonData();
			} 
			mProgress.setVisibility(View.GONE);
			JSONArray data = object.optJSONArray("data");
			TrainDataManager.getInstance().setLessonData(data);
			mAdapter.notifyDataSetChanged();
		}
		
	}

	private View.OnClickListener mDetailListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LessonListActivity.this, OrganizationDetailActivity.class);
			intent.putExtra("org", org);
			startActivity(intent);
		}
	};
}
