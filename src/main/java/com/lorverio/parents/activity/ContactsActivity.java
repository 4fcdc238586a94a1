/*
 * Shows two fragments in one container and switches between them from a two-tab title bar. The
 * parents fragment is added when the activity is created. The group fragment is added the first
 * time its tab is clicked. After that, a tab click only hides one fragment and shows the other. A
 * successful response's "data" array is parsed into a ContactManager, and then the adapter is
 * notified.
 */
package com.lorverio.parents.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorverio.parents.BaseFragmentActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.ContactAdapter;
import com.lorverio.parents.fragment.FragmentBabyParent;
import com.lorverio.parents.fragment.FragmentGroupManager;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.ContactManager;
import com.lorverio.parents.model.ContactItem;
import com.lorverio.parents.view.ClearEditText;
import com.lorverio.parents.view.SideBar;
import com.lorverio.parents.view.TitleTabView;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsActivity extends BaseFragmentActivity {

	private TextView dialog;
	private SideBar sideBar;
	private ClearEditText mClearEditText;
	private ListView sortListView;
	private ContactAdapter adapter;
	private ContactManager contactManager = null;

	private FragmentBabyParent fragmentParent;
	private FragmentGroupManager fragmentGroup;

	/**
	 * Each tab hides the other fragment. It then adds its own fragment to framelayout_contact
	 * while isAdded() is false, or shows it once it is added, so later switches reuse the same
	 * instance and keep its state.
	 */
	private TitleTabView.OnTabClickListener mOnTabClickListener = new TitleTabView.OnTabClickListener() {

		@Override
		public void onLeftTabClick() {
			if (!fragmentParent.isAdded()) {
				getSupportFragmentManager().beginTransaction().hide(fragmentGroup).add(R.id.framelayout_contact, fragmentParent).commit();
			} else {
				getSupportFragmentManager().beginTransaction().hide(fragmentGroup).show(fragmentParent).commit();
			}
		}

		@Override
		public void onRightTabClick() {
			if (!fragmentGroup.isAdded()) {
				getSupportFragmentManager().beginTransaction().hide(fragmentParent).add(R.id.framelayout_contact, fragmentGroup).commit();
			} else {
				getSupportFragmentManager().beginTransaction().hide(fragmentParent).show(fragmentGroup).commit();
			}
		}
	};

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_FLING:
				break;
			case SCROLL_STATE_IDLE:
				int firstVisiblePosition = view.getFirstVisiblePosition();
				int count = view.getChildCount();
				for (int i = 0; i < count; i++) {
					ContactItem incomingItem = (ContactItem) adapter.getItem(firstVisiblePosition + i);
				}
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	private View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	/**
	 * The ContactManager is created here, before any response can reach onResultOk, which parses
	 * into it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		contactManager = new ContactManager();
		initViews();
	}

	/**
	 * Only the parents fragment goes into the container here, so the left tab shows first. The
	 * group fragment is created now but stays out of the container until onRightTabClick adds it.
	 */
	private void initViews() {
		TitleTabView mTitleView = (TitleTabView) findViewById(R.id.contact_titleview);
		mTitleView.setTitle(R.string.baby_parent, R.string.group_manager);
		mTitleView.setBackButton(mBackListener);
		mTitleView.setOnTabClickListener(mOnTabClickListener);

		fragmentParent = new FragmentBabyParent();
		fragmentGroup = new FragmentGroupManager();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.framelayout_contact, fragmentParent);
		ft.commit();
	}

	/**
	 * Request id 0 is the only id issued in this class, so onResultOk handles every response the
	 * same way and does not check reqId.
	 */
	private void requestData() {
		ConnectionHelper.obtainInstance().httpGet(CommonParams.getClassStudentParent(), 0, mReceiver);
		mProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * If the "data" array is missing or malformed, the JSONException is printed and the manager
	 * keeps whatever it held before. The adapter is notified either way.
	 */
	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		try {
			contactManager.parstContactJsonData(object.getJSONArray("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}

}
