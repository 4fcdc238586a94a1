/*
 * Shows the message thread for one student, or a general thread when no "student_id" extra is
 * given. In that case student_id is -2 and sId stays null. On start, two requests go out: one
 * fetches contact accounts for a drop-down popup, and one fetches the thread. onResultOk and
 * onResultError route each response by its request id. Sending a message posts it and then fetches
 * the whole thread again. Pulling to refresh asks for data using the id of the last held
 * conversation and adds the result without clearing. Conversations are kept in the DialogManager
 * singleton under student_id and are cleared when leaving.
 */
package com.lorverio.parents.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.adapter.ConversationAdapter;
import com.lorverio.parents.adapter.PopupAdapter;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DialogManager;
import com.lorverio.parents.model.Account;
import com.lorverio.parents.model.Conversation;
import com.lorverio.parents.view.ConversationListView;
import com.lorverio.parents.view.InputMessageView;
import com.lorverio.parents.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationActivity extends BaseActivity {

	TitleView mTitleView;

	private ConversationListView mListView;
	private ConversationAdapter mAdapter;
	private InputMessageView mInputView;

	private PopupWindow pop;
	private ListView popList;
	private PopupAdapter mPopAdapter;
	private View popView;
	private View mView;

	private ArrayList<Account> mAccounts;

	// -2 when no student was passed in
	private int student_id;
	/**
	 * sId is the string form of student_id, set only when a student was given. Otherwise it is
	 * null in every request that uses it.
	 */
	private String sId;

	/**
	 * These ids are compared against reqId in onResultOk and onResultError, so each must stay
	 * distinct.
	 */
	private int request_get = 1001;
	private int request_post = 1002;
	private int request_contact = 1003;
	private int request_refresh = 1004;

	/**
	 * A refresh request needs the id of the last held conversation. With no conversations, the
	 * refresh is ended at once so the indicator does not stay up.
	 */
	private ConversationListView.OnRefreshListener mOnRefreshListener = new ConversationListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			ArrayList<Conversation> mConver = DialogManager.getInstance().getConversationList(student_id);
			if (null != mConver && mConver.size() > 0) {
				int lastId = mConver.get(mConver.size() - 1).getId();
				ConnectionHelper.obtainInstance().httpGet(CommonParams.getDialog(sId, String.valueOf(lastId)), request_refresh, mReceiver);
			} else {
				mListView.onRefreshComplete();
			}
		}
	};

	private View.OnClickListener mShowContacts = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is built on the first click only, half the screen wide, and reused after
			// that. The transparent background together with outside-touchable lets a tap outside
			// the popup close it.
			if (null == pop) {
				int width = AppConfig.screenWidth / 2;
				pop = new PopupWindow(popView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				pop.setOutsideTouchable(true);
			}
			pop.showAsDropDown(mTitleView.findViewById(R.id.right_img), 0, 0);
		}
	};

	private InputMessageView.OnSendListener mOnSendListener = new InputMessageView.OnSendListener() {

		@Override
		public void onSend(String msg, int feedId, int position) {
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("content", msg));
			// student_ids is sent only for a specific student, so the general thread posts the
			// content alone.
			if (student_id != -2) {
				mList.add(new BasicNameValuePair("student_ids", sId));
			}
			ConnectionHelper.obtainInstance().httpPost(CommonParams.postDialogCreate(), request_post, mList, "UTF-8", mReceiver);
			Utils.hideKeyBoard(getBaseContext(), mInputView.getEditTextView());
		}
	};

	private View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation);
		// The -2 default stands only when there are no extras at all. If extras exist without the
		// key, Bundle.getInt returns 0.
		student_id = -2;
		if (getIntent().getExtras() != null) {
			student_id = getIntent().getExtras().getInt("student_id");
		}

		mView = findViewById(R.id.pop_parent);
		mTitleView = (TitleView) findViewById(R.id.titleview_conversation);
		mTitleView.setTitle(R.string.leave_msg);
		mTitleView.setBackButton(mBackListener);
		mTitleView.setRightButton("", R.drawable.icon_contact_msg, mShowContacts);

		mListView = (ConversationListView) findViewById(R.id.listview_conversation);
		mAdapter = new ConversationAdapter(this, student_id);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mProgress = findViewById(R.id.progress_conversation);

		mInputView = (InputMessageView) findViewById(R.id.input_view_conversation);
		mInputView.setOnSendListener(mOnSendListener);

		if (student_id != -2) {
			sId = String.valueOf(student_id);
		}
		mAccounts = new ArrayList<Account>();
		popView = getLayoutInflater().inflate(R.layout.popup_layout, null);
		popList = (ListView) popView.findViewById(R.id.popup_listview);
		mPopAdapter = new PopupAdapter(this, mAccounts);
		popList.setAdapter(mPopAdapter);
		// Both requests go out together, and their responses may arrive in either order. Each one
		// is handled on its own by its reqId.
		ConnectionHelper.obtainInstance().httpGet(CommonParams.getStudentTP(sId), request_contact, mReceiver);
		ConnectionHelper.obtainInstance().httpGet(CommonParams.getDialog(sId, ""), request_get, mReceiver);
		mProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);

		// The refresh indicator is ended before the data handling below, so it also ends when the
		// response has no "data" array.
		if (reqId == request_refresh) {
			mListView.onRefreshComplete();
		}
		if (reqId == request_get) {
			// A full fetch clears this student's conversations before storing the new ones, so
			// entries are not doubled.
			DialogManager.getInstance().clearConversations(student_id);
			DialogManager.getInstance().setConversations(object.optJSONArray("data"), student_id);
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mListView.getBottom());
		} else if (reqId == request_post) {
			// After a post succeeds, the whole thread is fetched again through request_get rather
			// than the message being added locally.
			ConnectionHelper.obtainInstance().httpGet(CommonParams.getDialog(sId, ""), request_get, mReceiver);
		} else if (reqId == request_contact) {
			parseContacts(object.optJSONArray("data"));
			mPopAdapter.notifyDataSetChanged();
		} else if (reqId == request_refresh) {
			JSONArray array = object.optJSONArray("data");
			if (null != array) {
				DialogManager.getInstance().setConversations(array, student_id);
				mAdapter.notifyDataSetChanged();
				mListView.setSelection(array.length());
			}
		}
	}

	@Override
	public void onResultError(int reqId) {
		super.onResultError(reqId);
		if (reqId == request_refresh) {
			mListView.onRefreshComplete();
		}
	}

	/**
	 * Appends to mAccounts, the same list given to PopupAdapter, so notifying that adapter shows
	 * the new entries. A bad element is skipped on its own. A missing account_id becomes 0 through
	 * optInt.
	 */
	private void parseContacts(JSONArray array) {
		if (null != array) {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject obj = array.getJSONObject(i);
					Account account = new Account();
					account.setId(obj.optInt("account_id"));
					account.setName(obj.optString("name"));
					mAccounts.add(account);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// An ACTION_CANCEL event ends any touch or pull gesture still in progress on the list
		// before the activity closes.
		mListView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
		// Clearing this student's conversations means the next open fetches them again. RESULT_OK
		// is set only for a specific student, and ConversationListActivity reacts to it by
		// refreshing its list.
		DialogManager.getInstance().clearConversations(student_id);
		if (student_id != -2) {
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}
}
