/*
 * Shows the list of live classes and lets the user open, join, create or delete them, but only
 * after resolving the conference site and logging into the conference SDK. onCreate registers the
 * SDK components in the shared factory if they are absent. siteName then runs a background lookup
 * whose result reaches mainHandler. On success, mainHandler fetches the list at once when a user
 * id was stored earlier; otherwise it calls login, whose result reaches loginHandler, which saves
 * the login and then fetches the list. Every HTTP reply returns through onResultOk keyed by
 * request id, and confers is shared with the adapter, so it is changed and then notified on the
 * main thread.
 */
package com.lorverio.parents.meeting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Toast;

import com.lorverio.parents.BaseActivity;
import com.lorverio.parents.R;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.Dialog;
import com.lorverio.parents.common.T;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.meeting.model.ConferConstants;
import com.lorverio.parents.meeting.model.Conference;
import com.lorverio.parents.meeting.tools.InputEncode;
import com.lorverio.parents.view.PullToRefreshListView;
import com.lorverio.parents.view.PullToRefreshListView.OnLoadMoreListener;
import com.lorverio.parents.view.PullToRefreshListView.OnRefreshListener;
import com.lorverio.parents.view.TitleView;
import com.infowarelabsdk.conference.common.CommonFactory;
import com.infowarelabsdk.conference.common.impl.AudioCommonImpl;
import com.infowarelabsdk.conference.common.impl.ChatCommomImpl;
import com.infowarelabsdk.conference.common.impl.ConferenceCommonImpl;
import com.infowarelabsdk.conference.common.impl.DocCommonImpl;
import com.infowarelabsdk.conference.common.impl.ShareDtCommonImpl;
import com.infowarelabsdk.conference.common.impl.UserCommonImpl;
import com.infowarelabsdk.conference.common.impl.VideoCommonImpl;
import com.infowarelabsdk.conference.domain.LoginBean;
import com.infowarelabsdk.conference.transfer.Config;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class MeetingActivity extends BaseActivity {

	private PullToRefreshListView mListView;
	private MeetingAdapter mAdapter;

	/**
	 * Receives login outcomes posted from the login thread and handles them on the main thread. On
	 * success the login is stored before the list is fetched, so the next onCreate sees a nonzero
	 * userid and skips login. Each failure case only toasts and hides the progress view.
	 */
	private Handler loginHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_SUCCESS:
				saveLogin();
				getMeetingList();
				break;
			case LOGIN_OUT:
				showShortToast("账号已注销");
				mProgress.setVisibility(View.GONE);
				break;
			case SITENAME_ISNULL:
				showShortToast("站点名不能为空");
				mProgress.setVisibility(View.GONE);
				break;
			case LOGIN_PROGRESS_HIDE:
				showShortToast("登录失败 请检查 网络 和登录信息");
				mProgress.setVisibility(View.GONE);
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Any message delivered here triggers a full reload of the first page.
	 */
	private Handler mRefreshHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getMeetingList();
		}
	};

	/**
	 * These reuse the values 10 and 11 of the login codes below; each set is sent to a different
	 * handler, so they do not clash.
	 */
	protected static final int SITENAME_SUCCESS = 10;
	protected static final int SITENAME_FAILE = 11;
	private static final int LOGIN_SUCCESS = 10;
	private static final int LOGIN_PROGRESS_HIDE = 11;
	private static final int LOGIN_OUT = 12;
	private static final int SITENAME_ISNULL = 13;
	private String default_site = "http://ucpsdk.infowarelab.cn";

	private SharedPreferences preferences;
	/**
	 * Static, so it is shared by every instance, and each onCreate resets it from whether
	 * saveLogin stored a nonzero userid.
	 */
	public static Boolean islogin;

	private ConferenceCommonImpl conferenceCommon;

	private LoginBean loginBean;
	
	/**
	 * Account name used both for login and for joining. It is set only for teacher or parent
	 * accounts and stays null for any other account type.
	 */
	private String accountNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting);

		// 设置标题栏
		TitleView mTitleView = (TitleView) findViewById(R.id.titleview_meeting);
		mTitleView.setTitle(R.string.menu_live);
		mTitleView.setBackButton(mBackListener);
		
		// Only teachers get the create button; teachers and parents each log in with their own
		// fixed account number.
		if (DataManager.getInstance().getUser().getAccount_type() == Constant.TYPE_TEACHER) {
			mTitleView.setRightButton(getResources().getString(R.string.create_confer), 0, mCreateConferListener);
			accountNumber = "20000";
		} else if (DataManager.getInstance().getUser().getAccount_type() == Constant.TYPE_PARENTS) {
			accountNumber = "30000";
		}

		// 初始化ListView，加载数据
		mListView = (PullToRefreshListView) findViewById(R.id.listview_meeting);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setOnItemLongClickListener(mOnItemLongClickListener);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);

		mProgress = findViewById(R.id.progress_meeting);
		mAdapter = new MeetingAdapter(this, confers);
		mListView.setAdapter(mAdapter);

		preferences = getSharedPreferences("Conference", Context.MODE_PRIVATE);
		// A stored userid of 0, which is also the default when the key is absent, means there was
		// no earlier successful login.
		islogin = preferences.getInt("userid", 0) != 0;

		// The factory is shared across the process, so the SDK implementations are registered only
		// while the chat component is still unset; later instances reuse the existing set.
		if (CommonFactory.getInstance().getChatCommom()== null) {
			CommonFactory
					.getInstance()
					.setAudioCommon(new AudioCommonImpl())
					.setConferenceCommon(new ConferenceCommonImpl())
					.setDocCommon(new DocCommonImpl())
					.setSdCommon(new ShareDtCommonImpl())
					.setUserCommon(new UserCommonImpl())
					.setVideoCommon(new VideoCommonImpl())
					.setChatCommom(new ChatCommomImpl());
		}
		// The cast depends on the factory holding the ConferenceCommonImpl registered above or by
		// an earlier registration.
		conferenceCommon = (ConferenceCommonImpl) CommonFactory.getInstance()
				.getConferenceCommon();

		siteName();
		// Progress stays visible while the site lookup runs; the failure cases in mainHandler and
		// loginHandler hide it.
		mProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs the site lookup on a worker thread and reports back through mainHandler; a null or
	 * empty name counts as failure. On success, the site values held in Config are committed to
	 * the Conference preferences before SITENAME_SUCCESS is sent, so they are stored before login
	 * or the list fetch begins.
	 */
	private void siteName() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				Config.SiteName = Config.getSiteName(default_site);
				if (Config.SiteName == null || Config.SiteName.equals("")) {
					mainHandler.sendEmptyMessage(SITENAME_FAILE);
				} else {

					Config.Site_URL = default_site;
					Editor editor = preferences.edit();
					editor.putString("siteName", Config.SiteName);
					editor.putString("siteId", Config.SiteId);
					editor.putString("siteUrl", Config.Site_URL);
					editor.putString("liveServer", Config.HAS_LIVE_SERVER + "");
					editor.commit();
					mainHandler.sendEmptyMessage(SITENAME_SUCCESS);

				}
			}
		}).start();
	}

	/**
	 * Continues the startup chain on the main thread: a stored login goes straight to the list
	 * fetch, and otherwise it logs in first.
	 */
	Handler mainHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SITENAME_SUCCESS:
				if (islogin) {
					getMeetingList();
				} else {
					login(accountNumber, "PASSWORD_PLACEHOLDER");
				}
				break;
			case SITENAME_FAILE:
				showShortToast("获取站点名失败");
				mProgress.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Both credentials pass through InputEncode before the check. checkUser runs on a worker
	 * thread, and a null bean counts as a failed login. loginBean is written here and read later
	 * on the main thread by saveLogin and getMeetingUrl.
	 */
	private void login(final String accountNumber, final String accountPwd) {
		final String userName;
		final String userPwd;
		userName = InputEncode.doEncode(accountNumber);
		userPwd = InputEncode.doEncode(accountPwd);

		new Thread(new Runnable() {
			@Override
			public void run() {
				loginBean = conferenceCommon.checkUser(new LoginBean(null, userName,
						userPwd));

				if (loginBean != null) {
					loginHandler.sendEmptyMessage(LOGIN_SUCCESS);
				} else {
					loginHandler.sendEmptyMessage(LOGIN_PROGRESS_HIDE);
				}
			}
		}).start();
	}

	public void showShortToast(final String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Needs loginBean to be set, so it is called only from the LOGIN_SUCCESS case. The username
	 * fills the name, nickname and display-name keys alike, and the stored userid is what onCreate
	 * checks to skip login.
	 */
	private void saveLogin() {
		Editor editor = preferences.edit();
		editor.putString("loginName", loginBean.getUsername());
		editor.putString("loginPass", loginBean.getPassword());
		editor.putString("loginNickname", loginBean.getUsername());
		editor.putString("loginEXname", loginBean.getUsername());
		editor.putString("loginRole", loginBean.getCreateConfRole());
		editor.putInt("userid", loginBean.getUid());
		editor.commit();
	}

	/**
	 * Logs out of the SDK, then reports through loginHandler, which only toasts; the stored
	 * preferences, including userid, are left as they are.
	 */
	public void loginout() {
		conferenceCommon.logout();
		loginHandler.sendEmptyMessage(LOGIN_OUT);
	}

	/**
	 * 获取会议列表地址
	 */
	private void getMeetingUrl() {
		// getMeetingListUrl drops the two empty time arguments, so the query filters only by site
		// name, user id and list type 0.
		String meetingurl = MeetingUrl.getMeetingListUrl("", "", "ucpsdk",
				String.valueOf(loginBean.getUid()), "0");
		ConnectionHelper.obtainInstance().httpGet(meetingurl, 0, mReceiver);
	}

	/**
	 * These ids route each HTTP reply in onResultOk; request_create and request_open also serve as
	 * activity request codes.
	 */
	private int request_create = 1001;
	private int request_list_refresh = 1002;
	private int request_list_load = 1003;
	private int request_delete = 1004;
	private int request_open = 1005;

	/**
	 * Backing list shared by reference with mAdapter, so adding, clearing or removing entries
	 * changes what the adapter shows.
	 */
	private List<Conference> confers = new ArrayList<Conference>();

	private OnRefreshListener mOnRefreshListener = new OnRefreshListener() {

		@Override
		public void onRefresh() {
			getMeetingList();
		}
	};

	private OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			// The live id of the last loaded item is sent as the paging key, and onResultOk
			// appends the reply. This needs at least one item already in confers.
			int id = confers.get(confers.size() - 1).getLiveId();
			ConnectionHelper
					.obtainInstance()
					.httpGet(
							CommonParams.getVideoList(String.valueOf(id)),
							request_list_load, mReceiver);
		}
	};

	private OnClickListener mCreateConferListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getBaseContext(),
					CreateConferActivity.class);
			startActivityForResult(intent, request_create);
		}
	};

	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// Positions from the pull-to-refresh list run one ahead of confers, so row position 1
			// maps to index 0.
			int position = pos - 1;
			Conference confer = confers.get(position);
			// Teachers open their own unstarted or running classes in ConferActivity and join
			// classes created by others. Other users can join only running classes and get a toast
			// for unstarted or ended ones.
			if (DataManager.getInstance().getUser().getAccount_type() == Constant.TYPE_TEACHER) {
				if (confer.getCreatorid() == DataManager.getInstance().getUser().getAccount_id()) {
					if (confer.getStatus() == ConferConstants.STATUS_NO_START
							|| confer.getStatus() == ConferConstants.STATUS_HAS_START) {
						Intent intent = new Intent(MeetingActivity.this, ConferActivity.class);
						intent.putExtra("conferId", confer.getId());
						intent.putExtra("liveId", String.valueOf(confer.getLiveId()));
						startActivityForResult(intent, request_open);
					}
				} else {
					// Joining goes through the shared conferenceCommon, so it uses the SDK session
					// set up by login.
					JoinConference join = new JoinConference(MeetingActivity.this, conferenceCommon);
					join.initConference(confer.getId(), accountNumber, "");
				}
			} else {
				if (confer.getStatus() == ConferConstants.STATUS_HAS_START) {
					JoinConference join = new JoinConference(MeetingActivity.this, conferenceCommon);
					join.initConference(confer.getId(), accountNumber, "");
				} else if (confer.getStatus() == ConferConstants.STATUS_NO_START) {
					T.showShort(getBaseContext(), R.string.toast_unstart);
				} else if (confer.getStatus() == ConferConstants.STATUS_HAS_END) {
					T.showShort(getBaseContext(), R.string.toast_end);
				}
			}
		}
	};

	private int deletePos;
	private OnItemLongClickListener mOnItemLongClickListener = new OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int pos, long id) {
			if (DataManager.getInstance().getUser().getAccount_type() == Constant.TYPE_TEACHER) {
				// The index is kept in a field because both the dialog's button listener and the
				// delete reply in onResultOk use it later.
				deletePos = pos - 1;
				deleteDialog = Dialog.showAlertDialog(MeetingActivity.this,
						getResources().getString(R.string.sure_delete_live), "",
						getResources().getString(R.string.sure),
						mDeleteLiveListener);
			}
			// Returning true consumes the long press for every account type, so no item click
			// follows it.
			return true;
		}
	};

	private android.app.Dialog deleteDialog;
	private OnClickListener mDeleteLiveListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Deletes the item chosen at long-press time; the local row is removed only when the
			// server reply arrives.
			postDelete(confers.get(deletePos).getLiveId());
			deleteDialog.dismiss();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == request_create) {
				// A newly created class reloads the list at once.
				getMeetingList();
			} else if (requestCode == request_open) {
				mRefreshHandler.postDelayed(null, 1000l);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 发送请求，删除课堂
	 */
	private void postDelete(int id) {
		// Sends the live id as the form field live_video_id in UTF-8, tagged request_delete.
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("live_video_id", String.valueOf(id)));
		ConnectionHelper.obtainInstance().httpPost(
				CommonParams.postVideoDelete(), request_delete, mList,
				HTTP.UTF_8, mReceiver);
	}

	private void getMeetingList() {
		// An empty id asks for the first page, and the request_list_refresh tag makes the reply
		// replace the list.
		ConnectionHelper.obtainInstance().httpGet(CommonParams.getVideoList(""),
				request_list_refresh, mReceiver);
	}

	@Override
	public void onResultOk(JSONObject object, int reqId) {
		super.onResultOk(object, reqId);
		JSONArray array = null;
		// A refresh clears confers before parsing, so the reply replaces the list, while a
		// load-more appends to it.
		if (reqId == request_list_refresh) {
			mListView.onRefreshComplete();
			array = object.optJSONArray("data");
			confers.clear();
			setData(array);
		} else if (reqId == request_list_load) {
			mListView.onLoadMoreComplete(true);
			array = object.optJSONArray("data");
			setData(array);
		} else if (reqId == request_delete) {
			T.showShort(this.getBaseContext(), object.optString("message"));
			// Removes by the index saved at long press, which stays correct only if confers has
			// not changed since then.
			confers.remove(deletePos);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds one Conference per non-null JSON object and appends it; missing fields fall back to 0
	 * from optInt or an empty string from optString. A null or empty array adds nothing, but the
	 * adapter is still notified, so a just-cleared list redraws as empty.
	 */
	private void setData(JSONArray array) {
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					Conference confer = new Conference();
					confer.setLiveId(obj.optInt("live_video_id"));
					confer.setId(obj.optString("conference_id"));
					confer.setName(obj.optString("name"));
					confer.setPlayon(obj.optString("play_on"));
					confer.setStartTime(obj.optString("start_time"));
					confer.setEndTime(obj.optString("end_time"));
					confer.setStatus(obj.optInt("status"));
					confer.setIspublic(obj.optInt("is_public"));
					confer.setClassid(obj.optInt("class_id"));
					confer.setSchoolid(obj.optInt("school_id"));
					confer.setCreatorid(obj.optInt("creator_id"));
					confer.setCreator(obj.optString("creator"));
					confer.setCreatedat(obj.optString("created_at"));
					confers.add(confer);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

}
