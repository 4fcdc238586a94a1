/*
 * Shows a student's grow-record feeds, filtered by the subject and activity ids taken from intent
 * extras, in a pull-to-refresh list. A refresh asks for the first page with an empty cursor.
 * Load-more passes the id of the last loaded feed as the cursor. Replies come back through
 * onResultOk keyed by the request ids, and setGrowData parses them into mGrowData, the same list
 * the adapter draws from. A long-press checks permission, opens a confirm dialog and stores
 * deletePos; confirming posts the delete, and the row at deletePos is removed only when the
 * success reply arrives.
 */
package com.lorverio.parents.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.GrowRecordLabelAdapter;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Feed;
import com.lorverio.parents.model.ReplyData;
import com.lorverio.parents.model.Student;
import com.lorverio.parents.view.PullToRefreshListView;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowRecordLabelActivity extends BaseActivity {
	private Student student;
	private String studentId = "";
	private PullToRefreshListView mListView;
	private GrowRecordLabelAdapter mAdapter;
	/**
	 * Backing list handed to the adapter in onCreate; refresh clears and refills it, load-more
	 * appends to it, delete removes from it.
	 */
	private ArrayList<Feed> mGrowData;
	/**
	 * Request ids are echoed back to onResultOk and onResultError, which use them to tell the
	 * three calls apart.
	 */
	private final int request_id_refresh = 5000;
	private final int request_id_load = 5001;
	
	private String title;
	private String subId, activeId;
	
	private View.OnClickListener mLabelClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		}
	};
	private View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	private final int request_id_delete = 5002;
	/**
	 * Index into mGrowData chosen at long-press time and read again when the delete reply arrives.
	 */
	private int deletePos;
	private Dialog dialog;
	private View.OnClickListener deleteClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads the feed id at deletePos, which the long-press handler set before the dialog
			// could be shown.
			int feedId=mGrowData.get(deletePos).getId();
			List<NameValuePair> mList=new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("feed_id", String.valueOf(feedId)));
			// The row is not removed here; that waits for a successful reply tagged
			// request_id_delete.
			ConnectionHelper.obtainInstance().httpPost(CommonParams.deleteGrowRecord(), request_id_delete,mList, "UTF-8", mReceiver);
			dialog.dismiss();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grow_record);
		if(getIntent().getExtras()!=null){
			// The extra under key "position" is cast to a Student; without extras, student stays
			// null and studentId stays the empty string.
			student=(Student) getIntent().getExtras().get("position");	
		}
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_grow_record);
		if(student!=null){
			mTitleView.setTitle(student.getName());
			studentId = String.valueOf(student.getId());
		}else {
			mTitleView.setTitle(R.string.menu_growrecord);
		}
		mTitleView.setBackButton(mBackListener);

		mProgress=findViewById(R.id.progress_grow_record);
		
		mListView = (PullToRefreshListView) findViewById(R.id.listview_grow_record);
		mGrowData = new ArrayList<Feed>();
		mAdapter = new GrowRecordLabelAdapter(getBaseContext(), mLabelClickListener, mGrowData);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				boolean candelete=false;
				// Parent accounts may delete any feed; other accounts may delete only feeds whose
				// creator_id equals their own account_id.
				if(DataManager.getInstance().getUser().getAccount_type()==Constant.TYPE_PARENTS){
					candelete=true;
				}else {
					// The list position is reduced by one to index mGrowData; the same shifted
					// value is stored in deletePos below.
					Feed data=mGrowData.get(arg2-1);
					if(data.getCreator_id()==DataManager.getInstance().getUser().getAccount_id()){
						candelete=true;
					}
				}
				if(candelete){
					dialog=com.lorverio.parents.common.Dialog.showAlertDialog(GrowRecordLabelActivity.this, "", getResources().getString(R.string.delete_growrecord), getResources().getString(R.string.sure), deleteClick);
					deletePos=arg2-1;	
				}
				// Returning true tells the list the long click was consumed, whether or not the
				// dialog was shown.
				return true;
			}
		});
		
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				ConnectionHelper
						.obtainInstance()
						.httpGet(
								CommonParams.getGrowRecord("", studentId,subId,activeId),
								request_id_refresh, mReceiver);
			}
		});
		
		mListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
            	// The id of the last loaded feed is the cursor, so the server returns entries
            	// after it.
            	int lastId=mGrowData.get(mGrowData.size()-1).getId();
            	ConnectionHelper.obtainInstance().httpGet(CommonParams.getGrowRecord(String.valueOf(lastId),studentId,subId,activeId),request_id_load , mReceiver);
			}
		});
		
		if(getIntent().getExtras()!=null){
			if(getIntent().getExtras().containsKey("sub_id")){
				// The ids arrive as ints and are turned into strings; an absent key leaves subId
				// or activeId null when passed to getGrowRecord.
				subId = String.valueOf(getIntent().getExtras().getInt("sub_id"));
			}
			if(getIntent().getExtras().containsKey("act_id")){
				activeId = String.valueOf(getIntent().getExtras().getInt("act_id"));
			}
			if(getIntent().getExtras().containsKey("name")){
				title = getIntent().getExtras().getString("name");
			}
		}
		// The first load starts only when a non-empty "name" extra was given; that name also
		// replaces the student name as the title.
		if(!TextUtils.isEmpty(title)){
			mTitleView.setTitle(title);
			ConnectionHelper.obtainInstance().httpGet(CommonParams.getGrowRecord("", studentId, subId, activeId), request_id_refresh, mReceiver);
		}
	}
	
	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		// The spinner is stopped before the data is parsed, so it ends even if parsing throws;
		// onResultError does the same on failure.
		if (reqId == request_id_refresh) {
			mListView.onRefreshComplete();
		} else if (reqId == request_id_load) {
			mListView.onLoadMoreComplete(true);
		}
		switch (reqId) {
		case request_id_refresh:
			try {
				// Refresh replaces the whole list, while load-more below appends to it.
				mGrowData.clear();
				setGrowData(object.getJSONArray("data"));
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case request_id_load:
			try {
				setGrowData(object.getJSONArray("data"));
				mAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case request_id_delete:
			mGrowData.remove(deletePos);
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResultError(int reqId) {
		super.onResultError(reqId);
		if (reqId == request_id_refresh) {
			mListView.onRefreshComplete();
		} else if (reqId == request_id_load) {
			mListView.onLoadMoreComplete(true);
		}
	}
	public void setGrowData(JSONArray array) {
		// mGrowData is created in onCreate, so this branch matters only if the method runs before
		// that.
		if(this.mGrowData==null){
			this.mGrowData=new ArrayList<Feed>();
		}
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Feed data = new Feed();
				data.setId(o.optInt("feed_id"));
				data.setContent(o.optString("content"));
				data.setPic_urls(o.optString("pic_urls"));
				data.setVideo_urls(o.optString("video_urls"));
				data.setNum_of_like(o.optInt("num_of_like"));
				data.setNum_of_reply(o.optInt("num_of_reply"));
				// The server's "type" string is stored as the style, while the type field itself
				// is always set to 5.
				String type=o.optString("type");
				data.setStyle(type);
				data.setType(5);
				
				data.setLeave_type(o.optString("leave_type"));
				data.setLeave_date(o.optString("leave_date"));
				data.setLeave_period(o.optInt("leave_period"));
				data.setCreate_time(o.optString("created_at"));
				data.setCreator(o.optString("creator"));
				data.setCreator_id(o.optInt("creator_id"));
				data.setSub_name(o.optString("subject_name"));
				data.setActive_name(o.optString("activity_name"));
				data.setSub_id(o.optInt("subject_id"));
				data.setActive_id(o.optInt("activity_id"));
				
				// Reviews are optional: a missing or empty array yields an empty reply list, so
				// setmReplys never receives null.
				JSONArray jarray=o.optJSONArray("reviews");
				ArrayList<ReplyData> mReply=new ArrayList<ReplyData>();
				if(jarray!=null&&jarray.length()>0){
					for(int j=0;j<jarray.length();j++){
						JSONObject obj=jarray.getJSONObject(j);
						ReplyData reply=new ReplyData();
						reply.setFeed_id(obj.optInt("feed_id"));
						reply.setReview_id(obj.optInt("review_id"));
						reply.setContent(obj.optString("content"));
						reply.setSender_id(obj.optInt("sender_id"));
						reply.setSender(obj.optString("sender"));
						reply.setTime(obj.optString("created_at"));
						mReply.add(reply);
					}
				}
				data.setmReplys(mReply);
				// Feeds are appended in array order, so a parse error part-way through keeps the
				// entries already added.
				mGrowData.add(data);
			}
		} catch (Exception e) {
			
		}
	}

}
