/*
 * Shows one category of teacher-community posts in a pull-to-refresh list, fetches pages from the
 * server and handles like and favorite toggles on list rows. onViewCreated maps curState to
 * m_category_id, and every list request sends that id, while cached posts are kept per curState in
 * the DataManager singleton that the adapter displays. All requests share one receiver, mReceiver,
 * which tells them apart by request id. Like and favorite clicks store the clicked post id and row
 * layout in fields before posting, and the response later updates that same layout and both
 * community caches.
 */
package com.lorverio.parents.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.R;
import com.lorverio.parents.activity.TeacherCommunityActivity;
import com.lorverio.parents.activity.TeacherCommunityDetailActivity;
import com.lorverio.parents.activity.TeacherCommunityPublishActivity;
import com.lorverio.parents.adapter.TeacherCommunityAdapter;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.L;
import com.lorverio.parents.common.T;
import com.lorverio.parents.common.TeacherCommunityListener;
import com.lorverio.parents.database.DataDB;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.http.PostFileBody;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Post;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TcFragment extends Fragment{
	/**
	 * Must be set before the view is created, because onViewCreated derives the category id from
	 * it and the adapter and cached data are keyed by it.
	 */
	public int curState;
	private View m_view;
	private View mProgress;
	private PullToRefreshListView mListView;
	private TeacherCommunityAdapter mAdapter;
	// teacher_community
	private String m_category_id;
	/**
	 * Row layouts of the last like and favorite clicks; responses are applied to these, so only
	 * the most recent click of each kind gets updated.
	 */
	private LinearLayout curClickedPraiseLayout;
	private LinearLayout curClickedCollectLayout;
	/**
	 * Post ids saved at click time and read again in mReceiver when the like or favorite response
	 * arrives.
	 */
	private int m_post_id;
	private int m_collect_post_id;
	// 请求id
	private final int request_id_teacher_community_refresh = 1;
	private final int request_id_teacher_community_load = 2;
	private final int request_id_teacher_community_praise = 3;
	private final int request_id_teacher_community_collect = 4;
	// Receives cached posts read by ReadPostDataThread
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ArrayList<Post> mData = (ArrayList<Post>) msg.obj;
			// An empty cached list falls back to a first-page network request with an empty
			// cursor; otherwise the cached posts are shown at once.
			if (mData.size() == 0) {
				ConnectionHelper.obtainInstance()
				.httpGet(
						CommonParams.getTeacherCommunity("", m_category_id),
						request_id_teacher_community_refresh, mReceiver);
			}
			else {
				mProgress.setVisibility(View.GONE);
				DataManager.getInstance().setTeacherCommunityData(mData);
				mAdapter.notifyDataSetChanged();
				// The notiTeach flag asks for one forced refresh; clearing it after sending the
				// request keeps later calls from refreshing again.
				if (AppConfig.notiTeach)
				{
					mListView.startResfresh();
					ConnectionHelper.obtainInstance()
					.httpGet(
							CommonParams.getTeacherCommunity("", m_category_id),
							request_id_teacher_community_refresh, mReceiver);
					AppConfig.notiTeach = false;
				}
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tc, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		m_view = view;
		// Maps curState to the category sent with every request; the all state sends an empty
		// category, and a state matching none of these leaves m_category_id null.
		if (curState == TeacherCommunityActivity.huo_dong_she_ji)
			m_category_id = TeacherCommunityPublishActivity.TeacherCommunityPublishType_1;
		else if (curState == TeacherCommunityActivity.huan_jing_chuang_she)
			m_category_id = TeacherCommunityPublishActivity.TeacherCommunityPublishType_2;
		else if (curState == TeacherCommunityActivity.jiao_wan_ju)
			m_category_id = TeacherCommunityPublishActivity.TeacherCommunityPublishType_3;
		else if (curState == TeacherCommunityActivity.other)
			m_category_id = TeacherCommunityPublishActivity.TeacherCommunityPublishType_4;
		else if (curState == TeacherCommunityActivity.all)
			m_category_id = "";
		mProgress = m_view.findViewById(R.id.progress_tc_fragment);
		mListView = (PullToRefreshListView) m_view
				.findViewById(R.id.listview_tc_fragment);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		// mListener receives the adapter's item clicks for this state.
		mAdapter = new TeacherCommunityAdapter(getBaseContext(), mListener, curState, true);
		mListView.setAdapter(mAdapter);
	}
	
	ConnectionHelper.RequestReceiver mReceiver = new ConnectionHelper.RequestReceiver() {
		
		@Override
		public void onResult(int resultCode, int reqId, Object tag, String resp,
				String url) {
			// Every result, success or failure, hides the spinner and ends whichever list gesture
			// matches reqId, so the pull or load-more indicator does not stay shown.
			mProgress.setVisibility(View.GONE);
			if (reqId == request_id_teacher_community_refresh)
				mListView.onRefreshComplete();
			else if (reqId == request_id_teacher_community_load)
				mListView.onLoadMoreComplete(true);
			// getActivity returns null while the fragment is detached, so for the three error
			// codes the method returns before trying to show a message without a context.
			if (getBaseContext() == null && (resultCode == -1 || resultCode == 500 || resultCode == 408))
				return;
			// -1: network error, 500: server error, 408: timeout
			if (resultCode == -1) {
				T.showShort(getBaseContext(), R.string.net_error);
			} else if (resultCode == 500) {
				// With L.Debug set, the raw response text is shown in place of the generic server
				// error string.
				if (L.Debug)
					T.showShort(getBaseContext(), resp);
				else
					T.showShort(getBaseContext(), R.string.server_error);
			} else if (resultCode == 408) {
				T.showShort(getBaseContext(), R.string.time_out);
			} else {

				try {
					JSONObject object = new JSONObject(resp);
					int code = object.getInt("code");
					// Any other code shows the server's message field, and only while the fragment
					// still has an activity.
					if (code == Constant.JSON_CODE_SUCCESS) {
						switch (reqId) {
						case request_id_teacher_community_refresh:
							// A refresh clears this state's cached posts before storing the new
							// page, while load-more stores its page without clearing.
							DataManager.getInstance().clearTeacherCommunityData(curState);
							DataManager.getInstance().setTeacherCommunityData(object.getJSONArray("data"), curState);
							mAdapter.notifyDataSetChanged();
							break;
						case request_id_teacher_community_load:
							DataManager.getInstance().setTeacherCommunityData(object.getJSONArray("data"), curState);
							mAdapter.notifyDataSetChanged();
							break;
						case request_id_teacher_community_praise:
							// The count comes from the server's num_of_like, while the liked state
							// is flipped locally from the row's hidden checked text: "true"
							// becomes "false" with the plain icon, anything else becomes "true"
							// with the filled icon. Example: text "true" and a returned count of 4
							// show 4 with the plain icon and set both caches to 4 and false.
							JSONObject result = object.getJSONObject("data");
							TextView numTxt = (TextView) curClickedPraiseLayout.findViewById(R.id.item_teacher_community_praise_count);
							numTxt.setText(String.valueOf(result.getInt("num_of_like")));
							
							ImageView view = (ImageView) curClickedPraiseLayout.findViewById(R.id.item_teacher_community_good);
							TextView checkTxt = (TextView) curClickedPraiseLayout.findViewById(R.id.item_teacher_community_praise_checked);
							if(checkTxt.getText().equals("true")){
								checkTxt.setText("false");
								view.setImageResource(R.drawable.icon_praise);
								DataManager.getInstance().changeTeacherCommunityPraiseData(m_post_id, result.getInt("num_of_like"), false);
								DataManager.getInstance().changeMyCommunityPraiseData(m_post_id, result.getInt("num_of_like"), false);
							}
							else{
								checkTxt.setText("true");
								view.setImageResource(R.drawable.icon_praised);
								DataManager.getInstance().changeTeacherCommunityPraiseData(m_post_id, result.getInt("num_of_like"), true);
								DataManager.getInstance().changeMyCommunityPraiseData(m_post_id, result.getInt("num_of_like"), true);
							}
							break;
						case request_id_teacher_community_collect:
							// Same toggle as the like case, using num_of_favorite and the collect
							// checked text.
							JSONObject result_collect = object.getJSONObject("data");
							ImageView collectImg = (ImageView) curClickedCollectLayout.findViewById(R.id.item_teacher_community_collect);
							TextView collectCheckTxt = (TextView) curClickedCollectLayout.findViewById(R.id.item_teacher_community_collect_checked);
							if(collectCheckTxt.getText().equals("true")){
								collectCheckTxt.setText("false");
								collectImg.setImageResource(R.drawable.icon_collect);
								DataManager.getInstance().changeTeacherCommunityCollectData(m_collect_post_id, result_collect.getInt("num_of_favorite"), false);
								DataManager.getInstance().changeMyCommunityCollectData(m_collect_post_id, result_collect.getInt("num_of_favorite"), false);
							}
							else{
								collectCheckTxt.setText("true");
								collectImg.setImageResource(R.drawable.icon_collected);
								DataManager.getInstance().changeTeacherCommunityCollectData(m_collect_post_id, result_collect.getInt("num_of_favorite"), true);
								DataManager.getInstance().changeMyCommunityCollectData(m_collect_post_id, result_collect.getInt("num_of_favorite"), true);
							}
							break;
						default:
							break;
						}
					} else if (getBaseContext() != null) {
						T.showShort(getBaseContext(),
								object.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		
			if (curState == (TeacherCommunityActivity.all)){
			}
		}
		
		@Override
		public void onRequestCanceled(int reqId, Object tag) {
			
		}
	};
	private TeacherCommunityListener mListener = new TeacherCommunityListener() {
		
		@Override
		public void onMoreClick(int pos) {
			
		}
		
		@Override
		public void onGoodClik(int post_id, View view) {
			// The post id and row are stored before posting so the shared receiver knows which row
			// to update; the spinner stays until mReceiver hides it.
			m_post_id = post_id;
			curClickedPraiseLayout = (LinearLayout) view;
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("post_id", post_id + ""));
			List<PostFileBody> mapFiles = new ArrayList<PostFileBody>();
			ConnectionHelper.obtainInstance().httpPost(
					CommonParams.postTeacherCommunityPraise(),
					request_id_teacher_community_praise, mList, mapFiles, mReceiver);
			mProgress.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onCommentClick(int post_id) {
			// All extras are passed as strings. The request is started from the hosting activity
			// with request code 1, so the result goes to the activity's onActivityResult rather
			// than this fragment's.
			Intent intent = new Intent();
			intent.putExtra("key_teacher_community_detail_id", post_id + "");
			intent.putExtra("key_teacher_community_detail_show_inputtext", "true");
			intent.putExtra("key_teacher_community_detail_type", curState + "");
			intent.putExtra("key_teacher_community_detail_in_tc", "true");
			intent.setClass(getBaseContext(), TeacherCommunityDetailActivity.class);
			((FragmentActivity)getBaseContext()).startActivityForResult(intent, 1);
		}
		
		@Override
		public void onCollectClick(int post_id, View view) {
			// Uses separate fields from onGoodClik, so a like and a favorite response can each
			// find their own row.
			m_collect_post_id = post_id;
			curClickedCollectLayout = (LinearLayout) view;
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("post_id", post_id + ""));
			List<PostFileBody> mapFiles = new ArrayList<PostFileBody>();
			ConnectionHelper.obtainInstance().httpPost(
					CommonParams.postTeacherCommunityCollect(),
					request_id_teacher_community_collect, mList, mapFiles, mReceiver);
			mProgress.setVisibility(View.VISIBLE);
		}
	};
	private PullToRefreshListView.OnRefreshListener mOnRefreshListener = new PullToRefreshListView.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			// A pull refresh asks for the first page again with an empty cursor.
			ConnectionHelper.obtainInstance()
			.httpGet(
					CommonParams.getTeacherCommunity("", m_category_id),
					request_id_teacher_community_refresh, mReceiver);
		}
	};
	private PullToRefreshListView.OnLoadMoreListener mOnLoadMoreListener = new PullToRefreshListView.OnLoadMoreListener() {
		
		@Override
		public void onLoadMore() {
			// Pages by cursor: the id of the last cached post for this state is sent, so a last
			// post id of 57 sends "57". Expects at least one cached post.
			ArrayList<Post> mData = DataManager.getInstance().getTeacherCommunityData(curState);
			int id = mData.get(mData.size() - 1).getPost_id();
			ConnectionHelper.obtainInstance()
					.httpGet(
							CommonParams.getTeacherCommunity(id + "", m_category_id),
							request_id_teacher_community_load, mReceiver);
		}
	};
	
	
	@Override
	public void onResume() {
		super.onResume();
		// With no cached posts for this state, the first page is fetched with the spinner shown;
		// otherwise the list is redrawn from cache and notiTeach may force one refresh, as in
		// mHandler.
		if (DataManager.getInstance().getTeacherCommunityData(curState).size() == 0)
		{
			mProgress.setVisibility(View.VISIBLE);
			ConnectionHelper
			.obtainInstance()
			.httpGet(
					CommonParams.getTeacherCommunity("", m_category_id),
					request_id_teacher_community_refresh, mReceiver);
		}
		else {
			mAdapter.notifyDataSetChanged();
			if (AppConfig.notiTeach)
			{
				mListView.startResfresh();
				ConnectionHelper.obtainInstance()
				.httpGet(
						CommonParams.getTeacherCommunity("", m_category_id),
						request_id_teacher_community_refresh, mReceiver);
				AppConfig.notiTeach = false;
			}
		}
	}
	
	/**
	 * Returns the hosting activity, which is null while the fragment is detached.
	 */
	private Context getBaseContext()
	{
		return getActivity();
	}
	
	/**
	 * Reads stored posts off the UI thread and hands the list to mHandler, which does the view
	 * work; the argument 1 is passed to DataDB as is.
	 */
	private class ReadPostDataThread extends Thread
	{

		@Override
		public void run() {
			super.run();
			ArrayList<Post> mData = DataDB.getPostData(getActivity().getContentResolver(), 1);
			Message msg = new Message();
			msg.obj = mData;
			mHandler.sendMessage(msg);
		}
		
	}
}
