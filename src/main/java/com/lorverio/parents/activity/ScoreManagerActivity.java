/*
 * Shows the user's points, rank and top entry, plus a list of products that can be bought with
 * points. A dashboard request fills the header, keeps the rules URL and loads the first products,
 * and load-more sends the id of the last product shown. Pressing a product's exchange button
 * stores it in product and opens a confirm dialog only when myPoint covers its price. Confirming
 * posts the exchange, and the reply's point value is subtracted from myPoint locally. All
 * responses arrive in onResultOk and are told apart by request code.
 */
package com.lorverio.parents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.ScoreProductAdapter;
import com.lorverio.parents.common.Dialog;
import com.lorverio.parents.common.L;
import com.lorverio.parents.common.T;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.model.Product;
import com.lorverio.parents.view.PullToRefreshListView;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreManagerActivity extends BaseActivity {
	
	private TextView point,rank,top;
	private PullToRefreshListView mListView;
	private ScoreProductAdapter mAdapter;
	private ArrayList<Product> mProducts;
	/**
	 * Known balance, set from the dashboard and lowered after each exchange; each change is also
	 * pushed to the adapter.
	 */
	private int myPoint;//自己的积分
	/**
	 * Rules page URL from the dashboard's doc field; null until that response arrives.
	 */
	private String url;
	/**
	 * Request codes that onResultOk dispatches on.
	 */
	private int request_point = 500;
	private int request_list_more = 501;
	private int request_exchange = 502;
	/**
	 * Product and dialog chosen by the last exchange tap, read later by exchangeClick.
	 */
	private Product product;
	private android.app.Dialog dialog;
	
	/** 兑换 */
	private OnClickListener mExchangeListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the product's position in mProducts.
			int pos = (Integer) v.getTag();
			product = mProducts.get(pos);
			int point = product.getPoint();
			
			// When the balance is below the price, nothing happens: no dialog and no message.
			if (myPoint >= point) {
				dialog = Dialog.showAlertDialog(ScoreManagerActivity.this, "", getResources().getString(R.string.sure_exchange), getResources().getString(R.string.sure), exchangeClick);
			}
		}
	};
	
	private OnClickListener exchangeClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			// Only the product id is posted, form-encoded as UTF-8, and the dialog closes without
			// waiting for the reply.
			mList.add(new BasicNameValuePair("product_id",String.valueOf(product.getId())));
			ConnectionHelper.obtainInstance().httpPost(CommonParams.postPointExchange(), request_exchange, mList, "UTF-8", mReceiver);
			dialog.dismiss();
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_manager);
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_score_manager);
		mTitleView.setTitle(R.string.score_manager);
		mTitleView.setBackButton(mBackListener);
		
		findViewById(R.id.btn_score_manager_guize).setOnClickListener(mOnClickListener);
		findViewById(R.id.btn_score_manager_lishi).setOnClickListener(mOnClickListener);
		
		point = (TextView) findViewById(R.id.textview_score_point);
		rank = (TextView) findViewById(R.id.textview_score_rank);
		top = (TextView) findViewById(R.id.score_manager_name);
		mListView = (PullToRefreshListView) findViewById(R.id.listview_score_manager);
		
		mProducts = new ArrayList<Product>();
		mAdapter = new ScoreProductAdapter(this,mProducts,mExchangeListener);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				int size = mProducts.size();
				// The last product's id is the offset, e.g. with products 3, 8 and 15 loaded, the
				// request sends 15.
				int offset = mProducts.get(size-1).getId();
				ConnectionHelper.obtainInstance().httpGet(CommonParams.getPointProduct(String.valueOf(offset)), request_list_more, mReceiver);
			}
		});
		// Only the dashboard is requested at start; its reply also carries the first product page.
		ConnectionHelper.obtainInstance().httpGet(CommonParams.getPointDashboard(), request_point, mReceiver);
	}
	
	private OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.btn_score_manager_guize:
				intent = new Intent(ScoreManagerActivity.this, WebViewActivity.class);
				intent.putExtra("title", getResources().getString(R.string.jifen_guize));
				L.v("url", url);
				intent.putExtra("url", url);
				startActivity(intent);
				break;
			case R.id.btn_score_manager_lishi:
				intent = new Intent(ScoreManagerActivity.this, ScoreHistoryActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		if (reqId == request_point) {
			JSONObject json = object.optJSONObject("data");
			// The dashboard's data object holds the balance, rank, top1 name, doc URL and first
			// products together.
			myPoint = json.optInt("point");
			point.setText(String.valueOf(myPoint));
			mAdapter.setPoint(myPoint);
			int ranknum = json.optInt("rank");
			rank.setText(String.valueOf(ranknum));
			top.setText(json.optString("top1"));
			url = json.optString("doc");
			JSONArray jsonArray = json.optJSONArray("products");
			parseProduct(jsonArray);
		}else if (reqId == request_exchange) {
			T.showShort(getBaseContext(), object.optString("message"));
			// The reply's data.point is taken as the amount spent: a balance of 500 with point 120
			// leaves 380. The adapter is then redrawn against the new balance.
			int poi = object.optJSONObject("data").optInt("point");
			myPoint -= poi;
			point.setText(String.valueOf(myPoint));
			mAdapter.setPoint(myPoint);
			mAdapter.notifyDataSetChanged();
		} else if (reqId == request_list_more) {
			// Later pages come as a bare data array rather than inside the dashboard object.
			JSONArray array = object.optJSONArray("data");
			parseProduct(array);
			mListView.onLoadMoreComplete(true);
		}
	}
	
	/**
	 * Appends each product to mProducts and refreshes the adapter once. A null array is ignored,
	 * and an entry that fails to parse is skipped without stopping the rest.
	 */
	private void parseProduct(JSONArray jsonArray){
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject obj = jsonArray.getJSONObject(i);
					Product product = new Product();
					product.setId(obj.optInt("product_id"));
					product.setName(obj.optString("name"));
					product.setIntro(obj.optString("intro"));
					product.setPoint(obj.optInt("point"));
					product.setUrls(obj.optString("pic_urls"));
					
					mProducts.add(product);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}
}
