/*
 * Shows one tab of the user's own community posts as a pull-to-refresh list, picked by curState
 * (publish, comment or favorite from MyCommunityActivity). Every network call (first page,
 * refresh, load-more, praise, collect) sends its result to the single mReceiver, which uses the
 * request id to decide what to do. Pages are stored per state in the DataManager singleton, and
 * the adapter draws from there. onResume fetches the first page only when that store is empty.
 * curState must be set before onViewCreated, because it is passed to the adapter only at
 * construction.
 */
package com.lorverio.parents.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverio.parents.R;
import com.lorverio.parents.activity.MyCommunityActivity;
import com.lorverio.parents.activity.TeacherCommunityDetailActivity;
import com.lorverio.parents.adapter.TeacherCommunityAdapter;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.L;
import com.lorverio.parents.common.T;
import com.lorverio.parents.common.TeacherCommunityListener;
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

/**
 * Fragment for one "my community" list; which list it shows depends on curState.
 */
public class McFragment extends Fragment {

	private View m_view;
	private PullToRefreshListView mListView;
	private TeacherCommunityAdapter mAdapter;
	private View mProgress;
	
	//current state 
	public int curState;
	
	/**
	 * Request ids let the shared mReceiver tell responses apart; each request passes one of these
	 * to ConnectionHelper.
	 */
	private final int request_id_teacher_community_refresh = 1;
	private final int request_id_teacher_community_load = 2;
	private final int request_id_teacher_community_praise = 3;
	private final int request_id_teacher_community_collect = 4;
	
	/**
	 * Praise and collect each keep their own post id and clicked row, so one kind of request never
	 * overwrites the other's target. A second click of the same kind before its response arrives
	 * does replace them, and the response then goes to the newer row.
	 */
	private int m_post_id;
	private int m_collect_post_id;
	private LinearLayout curClickedPraiseLayout;
	private LinearLayout curClickedCollectLayout;
	
	/**
	 * Handles every response from this fragment's requests: first it resets the UI state, then it
	 * handles transport errors, then it parses the JSON body and branches on reqId.
	 */
	ConnectionHelper.RequestReceiver mReceiver = new ConnectionHelper.RequestReceiver() {
		
		@Override
		public void onResult(int resultCode, int reqId, Object tag, String resp, String url) {
			// Runs before any error check, so the spinner and the pull or load-more indicator are
			// cleared even when the request failed.
			mProgress.setVisibility(View.GONE);
			if (reqId == request_id_teacher_community_refresh) 
				mListView.onRefreshComplete();
			else if (reqId == request_id_teacher_community_load)
				mListView.onLoadMoreComplete(true);
			// Error codes only lead to a toast, which needs the activity; if the fragment is
			// detached, the error is dropped.
			if (getBaseContext() == null && (resultCode == -1 || resultCode == 500 || resultCode == 408))
				return;
			if (resultCode == -1) {
				T.showShort(getBaseContext(), R.string.net_error);
			} else if (resultCode == 500) {
				// In debug builds, the raw 500 response body is shown instead of the generic
				// message.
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
					if (code == Constant.JSON_CODE_SUCCESS) {
						switch (reqId) {
						case request_id_teacher_community_refresh:
							// Refresh clears the stored list for this state before storing the new
							// page. Load-more (below) stores without clearing first.
							DataManager.getInstance().clearMyCommunityData(curState);
							DataManager.getInstance().setMyCommunityData(object.getJSONArray("data"), curState);
							mAdapter.notifyDataSetChanged();
							refreshNumShow(curState,DataManager.getInstance().getMyCommunityData(curState).size());
							break;
							
						case request_id_teacher_community_load:
							DataManager.getInstance().setMyCommunityData(object.getJSONArray("data"), curState);
							mAdapter.notifyDataSetChanged();
							refreshNumShow(curState, DataManager.getInstance().getMyCommunityData(curState).size());
							break;
							
						case request_id_teacher_community_praise:
						{
							// The row does not know whether it is liked, so a hidden TextView
							// holds "true" or "false". The response only gives the new
							// num_of_like, and the local flag is flipped. Both the my-community
							// and the teacher-community caches get the new count, so the other
							// screen matches.
							JSONObject result = object.getJSONObject("data");
							TextView numTxt = (TextView) curClickedPraiseLayout.findViewById(R.id.item_teacher_community_praise_count);
							numTxt.setText(String.valueOf(result.getInt("num_of_like")));
							ImageView view = (ImageView) curClickedPraiseLayout.findViewById(R.id.item_teacher_community_good);
							TextView checkTxt = (TextView) curClickedPraiseLayout.findViewById(R.id.item_teacher_community_praise_checked);
							if (checkTxt.getText().equals("true")) {
								checkTxt.setText("false");
								view.setImageResource(R.drawable.icon_praise);
								DataManager.getInstance().changeMyCommunityPraiseData(m_post_id, result.getInt("num_of_like"), false);
								DataManager.getInstance().changeTeacherCommunityPraiseData(m_post_id, result.getInt("num_of_like"), false);
							} else {
								checkTxt.setText("true");
								view.setImageResource(R.drawable.icon_praised);
								DataManager.getInstance().changeMyCommunityPraiseData(m_post_id, result.getInt("num_of_like"), true);
								DataManager.getInstance().changeTeacherCommunityPraiseData(m_post_id, result.getInt("num_of_like"), true);
							}
							break;
						}
						
						case request_id_teacher_community_collect:
						{
							JSONObject result = object.getJSONObject("data");
							ImageView view = (ImageView) curClickedCollectLayout.findViewById(R.id.item_teacher_community_collect);
							TextView checkTxt = (TextView) curClickedCollectLayout.findViewById(R.id.item_teacher_community_collect_checked);
							// Same toggle as praise, using the hidden collect_checked text and
							// num_of_favorite. The collect layout and m_collect_post_id are kept
							// in fields as well.
							if (checkTxt.getText().equals("true")) {
								checkTxt.setText("false");
								view.setImageResource(R.drawable.icon_collect);
								DataManager.getInstance().changeMyCommunityCollectData(m_collect_post_id, result.getInt("num_of_favorite"), false);
								DataManager.getInstance().changeTeacherCommunityCollectData(m_collect_post_id, result.getInt("num_of_favorite"), false);
							} else {
								checkTxt.setText("true");
								view.setImageResource(R.drawable.icon_collected);
								DataManager.getInstance().changeMyCommunityCollectData(m_collect_post_id, result.getInt("num_of_favorite"), true);
								DataManager.getInstance().changeTeacherCommunityCollectData(m_collect_post_id, result.getInt("num_of_favorite"), true);
							}
							break;
						}
						default:
							break;
						}
						
					} else if (getBaseContext() != null) {
						// A non-success code from the server shows the server's own message.
						T.showShort(getBaseContext(), object.getString("message"));
					}
				} catch (JSONException e) {
					// A malformed body is only logged; the indicators were already cleared above.
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void onRequestCanceled(int reqId, Object tag) {
			
		}
	};
	
	/**
	 * Row callbacks from TeacherCommunityAdapter.
	 */
	private TeacherCommunityListener mListener = new TeacherCommunityListener() {

		@Override
		public void onGoodClik(int post_id, View view) {
			// These are stored in fields because onResult has no other way to know which post and
			// row a praise response belongs to.
			m_post_id = post_id;
			curClickedPraiseLayout = (LinearLayout) view;
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("post_id", post_id + ""));
			List<PostFileBody> mapFiles = new ArrayList<PostFileBody>();
			// Sends the post id as a form field, with an empty file list.
			ConnectionHelper.obtainInstance().httpPost(CommonParams.postTeacherCommunityPraise(), 
					request_id_teacher_community_praise, mList, mapFiles, mReceiver);
			mProgress.setVisibility(View.VISIBLE);
		}

		@Override
		public void onCommentClick(int post_id) {
			Intent intent = new Intent();
            intent.putExtra("key_teacher_community_detail_id", post_id + "");
            intent.putExtra("key_teacher_community_detail_show_inputtext", "true");
            intent.putExtra("key_teacher_community_detail_in_tc", "false");
            // Started from the hosting activity with request code 1, so the result goes to the
            // activity's onActivityResult and not to this fragment. All extras are strings,
            // including the booleans.
            intent.setClass(getBaseContext(), TeacherCommunityDetailActivity.class);
            ((FragmentActivity)getBaseContext()).startActivityForResult(intent, 1);
		}

		@Override
		public void onMoreClick(int pos) {
		}

		@Override
		public void onCollectClick(int post_id, View view) {
			m_collect_post_id = post_id;
			curClickedCollectLayout = (LinearLayout) view;
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("post_id", post_id + ""));
			List<PostFileBody> mapFiles = new ArrayList<PostFileBody>();
			ConnectionHelper.obtainInstance().httpPost(CommonParams.postTeacherCommunityCollect(), 
					request_id_teacher_community_collect, mList, mapFiles, mReceiver);
			mProgress.setVisibility(View.VISIBLE);
		}
	};
	
	private PullToRefreshListView.OnRefreshListener mOnRefreshListener = new PullToRefreshListView.OnRefreshListener() {

		// An empty cursor asks for the first page. If curState is none of the three states,
		// nothing is sent.
		@Override
		public void onRefresh() {
			if(curState == MyCommunityActivity.publish) {
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getMyCommunityPublish(""), 
						request_id_teacher_community_refresh, mReceiver);
			} else if(curState == MyCommunityActivity.comment){
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getMyCommunityComment(""), 
						request_id_teacher_community_refresh, mReceiver);
			} else if(curState == MyCommunityActivity.favorite){
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getMyCommunityFavorite(""), 
						request_id_teacher_community_refresh, mReceiver);
			}
		}
	};
	
	private PullToRefreshListView.OnLoadMoreListener mOnLoadMoreListener = new PullToRefreshListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			// The id of the last stored post is the paging cursor; for example, a last post id of
			// 87 sends getMyCommunityPublish("87"). This needs at least one stored post for the
			// state, or get(size - 1) throws.
			ArrayList<Post> mData = DataManager.getInstance().getMyCommunityData(curState);
			int id = mData.get(mData.size() - 1).getPost_id();
			
			if(curState == MyCommunityActivity.publish) {
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getMyCommunityPublish(id + ""), 
						request_id_teacher_community_load, mReceiver);
			} else if(curState == MyCommunityActivity.comment){
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getMyCommunityComment(id + ""), 
						request_id_teacher_community_load, mReceiver);
			} else if(curState == MyCommunityActivity.favorite){
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getMyCommunityFavorite(id + ""), 
						request_id_teacher_community_load, mReceiver);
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
		mProgress = m_view.findViewById(R.id.progress_tc_fragment);
		mListView = (PullToRefreshListView) m_view.findViewById(R.id.listview_tc_fragment);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		// The adapter gets curState only here; later changes to curState do not reach it.
		mAdapter = new TeacherCommunityAdapter(getBaseContext(), mListener, curState, false);
		mListView.setAdapter(mAdapter);
	}
	
	private void refreshNumShow(int type, int num) {
	}
	
	/**
	 * Returns the hosting activity, or null once the fragment is detached.
	 */
	private Context getBaseContext() {
		return getActivity();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(curState == MyCommunityActivity.publish) {
			if (DataManager.getInstance().getMyCommunityData(curState).size() == 0) {
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getMyCommunityPublish(""), 
						request_id_teacher_community_refresh, mReceiver);
				mProgress.setVisibility(View.VISIBLE);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		} else if(curState == MyCommunityActivity.comment){
			if (DataManager.getInstance().getMyCommunityData(curState).size() == 0) {
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getMyCommunityComment(""), 
						request_id_teacher_community_refresh, mReceiver);
				mProgress.setVisibility(View.VISIBLE);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		} else if(curState == MyCommunityActivity.favorite){
			if (DataManager.getInstance().getMyCommunityData(curState).size() == 0) {
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getMyCommunityFavorite(""), 
						request_id_teacher_community_refresh, mReceiver);
				mProgress.setVisibility(View.VISIBLE);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
}
