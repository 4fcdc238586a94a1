/*
 * Shows two switchable lists, baby helper posts and organizations near the user, and fetches their
 * pages over HTTP. An AMap location fix supplies the coordinates sent with each organization
 * request. Every request carries one of four ids, and the shared result callbacks switch on that
 * id. They end the right list's refresh or load-more state, store the page in a singleton
 * (TrainDataManager for organizations, DataManager for posts) and notify the adapter. A 12-second
 * timer reports a location failure if no fix has come in, and updates stop when the activity
 * pauses.
 */
package com.lorverio.parents.org;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.model.LatLng;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.activity.WebViewActivity;
import com.lorverio.parents.adapter.BabyHelperAdapter;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.http.URLS;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Post;
import com.lorverio.parents.org.data.TrainDataManager;
import com.lorverio.parents.view.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrganizationListActivity extends BaseActivity implements
		AMapLocationListener, Runnable {
	private PullToRefreshListView mListView;
	private PullToRefreshListView mBabyListView;
	private OrganizationAdapter mAdapter;
	private BabyHelperAdapter mBabyAdapter;
	private TextView mBaby, mTrain;
	private LinearLayout mLayout, mTop;
	private TextView myLocation;
	/**
	 * Coordinates of the last accepted fix, null until the first one arrives; String.valueOf then
	 * turns them into the text "null" in any request sent before that.
	 */
	private Double geoLat, geoLng;
	/**
	 * Set on the first non-null fix and never reset, so once any fix has arrived the timeout check
	 * in run does nothing.
	 */
	private AMapLocation aMapLocation;// 用于判断定位超时
	private LocationManagerProxy aMapLocManager = null;
	private Handler handler = new Handler();
	private ImageView rightBtn;
	/**
	 * Request ids that come back with each response to onResultOk, onResultError and
	 * onResultErrorCode, telling which list and which action (refresh or load more) the response
	 * belongs to.
	 */
	private int request_refresh = 1001;
	private int request_load = 1002;
	private int request_refresh_baby = 1003;
	private int request_load_baby = 1004;
	/**
	 * Page number for the organization list. Refresh and each new location set it back to 1, and
	 * each load-more adds one: a refresh then two load-mores requests page 3.
	 */
	private int offset = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_list);

		findViewById(R.id.left_layout).setOnClickListener(mBackListener);
		mLayout = (LinearLayout) findViewById(R.id.org_center_bg);
		mBaby = (TextView) findViewById(R.id.org_center_babyhelper);
		mBaby.setOnClickListener(mOnClickListener);
		mTrain = (TextView) findViewById(R.id.org_center_train);
		mTrain.setOnClickListener(mOnClickListener);
		mTop = (LinearLayout) findViewById(R.id.org_list_top);
		rightBtn = (ImageView) findViewById(R.id.right_img);
		rightBtn.setOnClickListener(mOnPersonalListener);

		findViewById(R.id.org_list_refresh).setOnClickListener(
				mOnRefreshLocationListener);
		myLocation = (TextView) findViewById(R.id.org_list_my_location);
		// The fix arrives later, through onLocationChanged, which sends the first organization
		// request.
		startLocation();

		mProgress = findViewById(R.id.progress_org_list);
		mListView = (PullToRefreshListView) findViewById(R.id.listview_org_list);
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				offset = 1;
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getOrgList(String.valueOf(offset),
								String.valueOf(geoLat), String.valueOf(geoLng)),
						request_refresh, mReceiver);
			}
		});
		mListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				offset++;
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getOrgList(String.valueOf(offset),
								String.valueOf(geoLat), String.valueOf(geoLng)),
						request_load, mReceiver);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(OrganizationListActivity.this,
						LessonListActivity.class);
				intent.putExtra("index", position - 1);
				startActivity(intent);
			}
		});
		mAdapter = new OrganizationAdapter(this);
		mListView.setAdapter(mAdapter);

		mBabyListView = (PullToRefreshListView) findViewById(R.id.listview_baby_list);
		mBabyListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getBabyHelper(""), request_refresh_baby,
						mReceiver);
			}
		});
		mBabyListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// The post_id of the last loaded post is the cursor for the next page, so at least
				// one post must already be loaded; get(size - 1) on an empty list throws.
				ArrayList<Post> posts = DataManager.getInstance()
						.getBabyHelperData();
				int post_id_min = posts.get(posts.size() - 1).getPost_id();
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getBabyHelper(post_id_min + ""),
						request_load_baby, mReceiver);
			}
		});
		mBabyAdapter = new BabyHelperAdapter(this, mOnListClickListener);
		mBabyListView.setAdapter(mBabyAdapter);
		// onDestroy clears only the organization data, so posts already in DataManager are reused
		// and the first page is fetched only when the list is empty.
		if (DataManager.getInstance().getBabyHelperData().size() == 0) {
			mProgress.setVisibility(View.VISIBLE);
			ConnectionHelper.obtainInstance().httpGet(
					CommonParams.getBabyHelper(""), request_refresh_baby,
					mReceiver);
		}
	}

	@Override
	public void onResultError(int reqId) {
		super.onResultError(reqId);
		// Failures only end the matching list's refresh or load-more state; the stored data and
		// the offset are left unchanged.
		if (reqId == request_refresh) {
			mListView.onRefreshComplete();
		} else if (reqId == request_load) {
			mListView.onLoadMoreComplete(true);
		} else if (reqId == request_refresh_baby) {
			mBabyListView.onRefreshComplete();
		} else if (reqId == request_load_baby) {
			mBabyListView.onLoadMoreComplete(true);
		}
	}

	@Override
	public void onResultErrorCode(int reqId) {
		super.onResultErrorCode(reqId);
		// Handles error codes the same way as onResultError, one branch per request id.
		if (reqId == request_refresh) {
			mListView.onRefreshComplete();
		} else if (reqId == request_load) {
			mListView.onLoadMoreComplete(true);
		} else if (reqId == request_refresh_baby) {
			mBabyListView.onRefreshComplete();
		} else if (reqId == request_load_baby) {
			mBabyListView.onLoadMoreComplete(true);
		}
	}

	@Override
	public void onResultOk(JSONObject result, int reqId) {
		super.onResultOk(result, reqId);
		// A refresh clears the store before adding the page, while a load-more adds the page
		// without clearing. The adapter is notified only after the singleton has been updated.
		if (reqId == request_refresh) {
			mListView.onRefreshComplete();
			TrainDataManager.getInstance().clearOrgData();
			TrainDataManager.getInstance().setOrgData(
					result.optJSONArray("data"));
			mAdapter.notifyDataSetChanged();
		} else if (reqId == request_load) {
			mListView.onLoadMoreComplete(true);
			TrainDataManager.getInstance().setOrgData(
					result.optJSONArray("data"));
			mAdapter.notifyDataSetChanged();
		} else if (reqId == request_refresh_baby) {
			mBabyListView.onRefreshComplete();
			DataManager.getInstance().clearBabyHelperData();
			DataManager.getInstance().setBabyHelperData(
					result.optJSONArray("data"));
			mBabyAdapter.notifyDataSetChanged();
		} else if (reqId == request_load_baby) {
			mBabyListView.onLoadMoreComplete(true);
			DataManager.getInstance().setBabyHelperData(
					result.optJSONArray("data"));
			mBabyAdapter.notifyDataSetChanged();
		}
	}

	private View.OnClickListener mOnListClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each row's tag holds its position, which indexes DataManager's post list; the post
			// id is appended to the detail URL.
			int position = (Integer) v.getTag();
			Post post = DataManager.getInstance().getBabyHelperData()
					.get(position);
			Intent intent = new Intent(OrganizationListActivity.this,
					WebViewActivity.class);
			intent.putExtra("title", getResources().getString(R.string.menu_babyhelper));
			intent.putExtra("url", URLS.prefix2 + "html/qa_detail/"
					+ post.getPost_id());
			startActivity(intent);
		}
	};

	private View.OnClickListener mOnRefreshLocationListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startLocation();
		}
	};

	private View.OnClickListener mOnPersonalListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(OrganizationListActivity.this,
					PersonalCenterActivity.class));
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Switches tabs. The background drawable marks the selected side, and the location bar
			// and right button show only on the organization tab. Each tab fetches its first page
			// only when its store is empty.
			switch (v.getId()) {
			case R.id.org_center_babyhelper:
				mLayout.setBackgroundResource(R.drawable.org_left_select);
				mTop.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mBabyListView.setVisibility(View.VISIBLE);
				rightBtn.setVisibility(View.GONE);
				if (DataManager.getInstance().getBabyHelperData().size() == 0) {
					mProgress.setVisibility(View.VISIBLE);
					ConnectionHelper.obtainInstance().httpGet(
							CommonParams.getBabyHelper(""),
							request_refresh_baby, mReceiver);
				}
				break;
			case R.id.org_center_train:
				mLayout.setBackgroundResource(R.drawable.org_right_select);
				mTop.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.VISIBLE);
				mBabyListView.setVisibility(View.GONE);
				rightBtn.setVisibility(View.VISIBLE);
				if (TrainDataManager.getInstance().getOrgData().size() == 0) {
					mProgress.setVisibility(View.VISIBLE);
					ConnectionHelper.obtainInstance().httpGet(
							CommonParams.getOrgList("", String.valueOf(geoLat),
									String.valueOf(geoLng)), request_refresh,
							mReceiver);
				}
				break;
			}
		}
	};

	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// A null fix shows the location error text and leaves the stored coordinates as they are.
		if (aMapLocation != null) {
			this.aMapLocation = aMapLocation;
			Double geoLat = aMapLocation.getLatitude();
			Double geoLng = aMapLocation.getLongitude();
			String cityName = "";
			Bundle bundle = aMapLocation.getExtras();
			if (bundle != null) {
				// The city text comes from the "desc" entry of the fix's extras and stays empty
				// when there are no extras.
				cityName = bundle.getString("desc");
			}
			myLocation.setText(cityName);

			// A new request is sent only when both latitude and longitude differ from the stored
			// values; otherwise only the label changes.
			if (!geoLat.equals(this.geoLat) && !geoLng.equals(this.geoLng)) {
				this.geoLat = geoLat;
				this.geoLng = geoLng;
				offset = 1;
				ConnectionHelper.obtainInstance().httpGet(
						CommonParams.getOrgList(String.valueOf(offset),
								String.valueOf(geoLat), String.valueOf(geoLng)),
						request_refresh, mReceiver);
				// The adapter gets the same coordinates that were just used for the request.
				mAdapter.setLatLng(new LatLng(geoLat, geoLng));
			}
		} else {
			myLocation.setText(R.string.location_error);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the organization singleton when the activity is destroyed, so a new instance
		// starts from an empty list and fetches again.
		TrainDataManager.getInstance().clearData();
		super.onDestroy();
	}

	private void startLocation() {
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// Asks the "lbs" provider for updates with a 2000 ms interval and a 10 m minimum distance,
		// and this activity receives them.
		aMapLocManager.requestLocationUpdates("lbs",
				2000, 10, this);
		// Posts this activity's run as a 12-second timeout. Each call to startLocation, including
		// every press of the refresh button, posts another one.
		handler.postDelayed(this, 12000);
		myLocation.setText(R.string.location_ing);
	}

	@Override
	public void run() {
		// Runs on the main-thread handler. It reports an error only if no fix has ever been
		// received.
		if (aMapLocation == null) {
			myLocation.setText(R.string.location_error);
			stopLocation();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Updates stop on pause, and nothing in this activity restarts them on resume; only the
		// refresh button does.
		stopLocation();
	}

	private void stopLocation() {
		// The manager is released and nulled, so a second call from run or onPause does nothing.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}
}
