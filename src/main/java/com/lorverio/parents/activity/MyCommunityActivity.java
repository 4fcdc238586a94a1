/*
 * Shows the signed-in user's avatar and nickname, lets the user edit the nickname, and switches
 * between three content tabs shown by a fragment. Three checkboxes act as one radio group over
 * curState, and each switch builds a fresh fragment for the chosen state in the tab container. The
 * nickname edit reuses the inline message input as a save box. onSend posts the text, and
 * onResultOk copies that same text into the view and the cached user only after the server reports
 * success.
 */
package com.lorverio.parents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.BaseFragmentActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.ImageUtils;
import com.lorverio.parents.common.Utils;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.view.InputMessageView;
import com.lorverio.parents.view.InputMessageView.OnSendListener;
import com.lorverio.parents.view.McFragment;
import com.lorverio.parents.view.TitleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class MyCommunityActivity extends BaseFragmentActivity {

	/**
	 * Tab state values that are stored in curState and handed to the fragment.
	 */
	public static int publish = 1;
	public static int comment = 2;
	public static int favorite = 3;

	private int curState;

	/**
	 * Declared final so it is a compile-time constant and can serve as a switch case label in
	 * onResultOk.
	 */
	private final int request_id_teacher_community_change_nickname = 1;

	private InputMessageView mInputView;
	private String m_name;
	private TextView nicknameTxt;
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private CheckBox checkBox3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_community);
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_my_community);
		mTitleView.setTitle(R.string.my_community);
		mTitleView.setBackButton(mBackListener);
		ImageView img = (ImageView) findViewById(R.id.imgview_head_my_community);
		// The avatar is requested at 60 density-independent pixels per side, converted to pixels;
		// at density 2.0 that is 120 by 120.
		ImageLoader.getInstance().displayImage(CommonParams.getResizeAvatarString((int) (60 * AppConfig.density), (int) (60 * AppConfig.density), DataManager.getInstance().getUser().getAccount_id()), img, ImageUtils.optionHead);
		nicknameTxt = (TextView) findViewById(R.id.text_nickname_my_community);
		nicknameTxt.setText(DataManager.getInstance().getUser().getNickname());
		mProgress = findViewById(R.id.progress_my_community);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1_my_community);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2_my_community);
		checkBox3 = (CheckBox) findViewById(R.id.checkBox3_my_community);
		curState = publish;
		showTabContent(curState);
		// Clicking a checked box unchecks it, so re-selecting the current tab checks it again.
		// Choosing another tab unchecks the other two and sets curState before rebuilding the
		// content.
		checkBox1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (curState != publish) {
					checkBox2.setChecked(false);
					checkBox3.setChecked(false);
					curState = publish;
					showTabContent(publish);
				} else {
					checkBox1.setChecked(true);
				}
			}
		});
		checkBox2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (curState != comment) {
					checkBox1.setChecked(false);
					checkBox3.setChecked(false);
					curState = comment;
					showTabContent(comment);
				} else {
					checkBox2.setChecked(true);
				}
			}
		});
		checkBox3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (curState != favorite) {
					checkBox1.setChecked(false);
					checkBox2.setChecked(false);
					curState = favorite;
					showTabContent(favorite);
				} else {
					checkBox3.setChecked(true);
				}
			}
		});

		ImageView editBtn = (ImageView) findViewById(R.id.imgview_edit_my_community);
		// mInputView is assigned further down. That works because this listener can only run after
		// onCreate has finished.
		editBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mInputView.setVisibility(View.VISIBLE);
				Utils.showKeyBoard(getBaseContext(), mInputView.getEditTextView());
			}
		});

		mInputView = (InputMessageView) findViewById(R.id.inputview_my_community_detail);
		// Relabels the send button as save and hides the expression button, which turns the reply
		// input into a nickname field.
		mInputView.mSend.setText(R.string.save);
		mInputView.mExpress.setVisibility(View.INVISIBLE);
		mInputView.setOnSendListener(mOnSendListener);
	}

	private InputMessageView.OnSendListener mOnSendListener = new OnSendListener() {

		@Override
		public void onSend(String msg, int feedId, int parentId) {
			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			// The name is read from the edit text and kept in m_name so that onResultOk can apply
			// it. The feed and parent ids are not used here.
			m_name = mInputView.getEditTextView().getText().toString();
			mList.add(new BasicNameValuePair("nickname", m_name));
			ConnectionHelper.obtainInstance().httpPost(CommonParams.changeNickname(), request_id_teacher_community_change_nickname, mList, HTTP.UTF_8, mReceiver);
			mProgress.setVisibility(View.VISIBLE);
			Utils.hideKeyBoard(getBaseContext(), mInputView.getEditTextView());
			mInputView.setVisibility(View.GONE);
		}
	};

	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		switch (reqId) {
		case request_id_teacher_community_change_nickname:
			// Applies the name kept at send time to both the visible label and the cached user.
			nicknameTxt.setText(m_name);
			DataManager.getInstance().getUser().setNickname(m_name);
			break;
		default:
			break;
		}
	}

	private OnClickListener mBackListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			onBackPressed();
		}

	};

	/**
	 * Builds a new fragment on every call and replaces whatever the container holds. The fragment
	 * takes its state from the curState field, which each caller sets before calling.
	 */
	private void showTabContent(int state) {
		McFragment fragment = new McFragment();
		fragment.curState = curState;
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.replace(R.id.tabcontent_my_community, fragment, "");
		ft.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only for request code 1 with result code 1. A nonzero post_id extra clears that
		// post's teacher-community data; then all my-community data is dropped and the current tab
		// is rebuilt.
		if (requestCode == 1 && resultCode == 1) {
			if (data != null) {
				int post_id = data.getIntExtra("post_id", 0);
				if (post_id != 0) {
					DataManager.getInstance().clearAllTeacherCommunityDataById(post_id);
				}
			}
			DataManager.getInstance().clearAllMyCommunityData();
			showTabContent(curState);
		}
	}

}
