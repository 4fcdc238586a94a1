/*
 * Shows the user's point-exchange orders in a list that pages by order id. The first request asks
 * for history from "0", and each load-more asks from the id of the last order shown. Every
 * successful response appends its orders to mOrders, the list behind the adapter, and only
 * load-more responses end the list's loading state.
 */
package com.lorverio.parents.activity;

import android.os.Bundle;
import android.view.View;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.ScoreHistoryAdapter;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.model.Order;
import com.lorverio.parents.view.PullToRefreshListView;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreHistoryActivity extends BaseActivity {
	
	private PullToRefreshListView mListView;
	private ScoreHistoryAdapter mAdapter;
	private ArrayList<Order> mOrders;
	/**
	 * Request codes that tell the first page apart from later pages in onResultOk.
	 */
	private int request_init = 1000;
	private int request_load = 1001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_history);
		
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_score_history);
		mTitleView.setTitle(R.string.duihuan_lishi);
		mTitleView.setBackButton(mBackListener);
		
		mProgress = findViewById(R.id.progress_score_history);
		mListView = (PullToRefreshListView) findViewById(R.id.listview_score_history);
		
		mOrders = new ArrayList<Order>();
		
		mAdapter = new ScoreHistoryAdapter(this,mOrders);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// The last loaded order's id is the cursor, e.g. with orders 12, 9 and 7 loaded,
				// the request is sent with 7.
				int last = mOrders.size();
				ConnectionHelper.obtainInstance().httpGet(CommonParams.getPointHistory(String.valueOf(mOrders.get(last - 1).getId())), request_load, mReceiver);
			}
		});
		ConnectionHelper.obtainInstance().httpGet(CommonParams.getPointHistory("0"), request_init, mReceiver);
		mProgress.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onResultError(int reqId) {
		super.onResultError(reqId);
		// Hides the spinner on failure too, so it does not stay up after a failed request.
		mProgress.setVisibility(View.GONE);
	}
	
	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		mProgress.setVisibility(View.GONE);
		
		// Both request kinds append here, so the first page and the later ones build one list in
		// arrival order.
		JSONArray jsonArray = object.optJSONArray("data");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				Order order = new Order();
				try {
					JSONObject json = jsonArray.getJSONObject(i);
					order.setId(json.optInt("order_id"));
					order.setPoint(json.optInt("point"));
					order.setStatus(json.optInt("status"));
					
					// Only the first entry of items supplies the name, time and picture.
					JSONArray array = json.optJSONArray("items");
					if (array != null && array.length() > 0) {
						JSONObject obj = array.getJSONObject(0);
						order.setName(obj.optString("product_name"));
						order.setTime(obj.optString("created_at"));
						order.setUrl(obj.optString("pic_urls"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An order whose parse throws is still added, with only the fields set before the
				// error.
				mOrders.add(order);
			}
			mAdapter.notifyDataSetChanged();
		}
		
		// Only load-more requests are finished on the list view.
		if (reqId == request_load) {
			mListView.onLoadMoreComplete(true);
		}
	}
}
