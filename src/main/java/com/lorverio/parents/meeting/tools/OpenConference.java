/*
 * Starts a conference hosted by the logged-in user and shows toast feedback. The constructor takes
 * the shared SDK object from CommonFactory, attaches commonHandler to it, and opens the
 * "Conference" preferences. It also builds a CreateConferenceEntity that reports to
 * createBeforeHandler. openConference runs the host check and start on a new thread. Pre-join
 * failures arrive on createBeforeHandler, and SDK results arrive on commonHandler, where code 0
 * calls the optional success listener.
 */
package com.lorverio.parents.meeting.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.infowarelabsdk.conference.common.CommonFactory;
import com.infowarelabsdk.conference.common.impl.ConferenceCommonImpl;

public class OpenConference {
	private static final int INIT_FAILE = 100;// SDK初始化失败
	private static final int INIT_SUCCEED = 101;// SDK初始化成功
	private static final int TOO_MUCH = 40200;// 普通用户人数达到加密狗点数
	private static final int DONGLE_OVO = 40400;// 达到直播最大人数
	private Context mContext;
	private ConferenceCommonImpl conferenceCommon;
	private SharedPreferences preferences;
	private CreateConferenceEntity createConferenceEntity;
	private OpenConferSuccess mListener;

	public OpenConference(Context context) {
		mContext = context;
		conferenceCommon = (ConferenceCommonImpl) CommonFactory.getInstance()
				.getConferenceCommon();
		// Both handlers are field initializers, so they already exist when the constructor body
		// passes them on. The no-argument Handler constructor binds each one to the constructing
		// thread's Looper, so that thread must have a Looper.
		conferenceCommon.setHandler(commonHandler);
		preferences = mContext.getSharedPreferences("Conference",
				Context.MODE_PRIVATE);
		createConferenceEntity = new CreateConferenceEntity(conferenceCommon,
				preferences);
		createConferenceEntity.setHandler(createBeforeHandler);
	}

	@SuppressLint("HandlerLeak")
	private Handler createBeforeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CreateConferenceEntity.CREATECONF_ERROR:
				showShortToast("开启直播错误请验证身份或检查权限");
				break;
			case CreateConferenceEntity.NO_LOGIN:
				showShortToast("请先登录");
				break;
			case CreateConferenceEntity.ConfPassError:
				showShortToast("直播密码错误");
				break;
			case CreateConferenceEntity.NOT_HOST:
				showShortToast("没有主持人权限");
				break;
			case CreateConferenceEntity.BYOUND_STARTTIME:// 不在会议时间范围内
				showShortToast("开始时间早于系统当前时间");
				break;
			case CreateConferenceEntity.CONF_OVER:
				showShortToast("直播已经结束");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	private Handler commonHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 0 means the join succeeded; the listener is called only if one was set.
			case 0:
				Log.i("SDKDemo", "join success");
				showShortToast("成功开启直播");
				if (mListener != null) {
					mListener.openSuccess();
				}
				break;
			case INIT_FAILE:
				Log.i("SDKDemo", "initSDK faile");
				showShortToast("SDK初始化失败");
				break;
			case INIT_SUCCEED:
				Log.i("SDKDemo", "initSDK success");
				break;
			case TOO_MUCH:
				Log.i("SDKDemo", "ConferenceCommon.BEYOUNGJIAMI");
				showShortToast("普通用户人数已经达到加密狗允许的点数");
				break;
			case DONGLE_OVO:
				Log.i("SDKDemo", "ConferenceCommon.BEYOUNGMAXCOUNT");
				showShortToast("达到直播最大人数限制");
				break;
			case CreateConferenceEntity.CONF_CONFLICT:
				showShortToast("直播冲突");
				break;
			default:
				break;
			}
		};
	};

	public void openConference(String conf_Number, String conf_Show,
			String conf_Pass) {
		// chekingIsHost makes blocking SDK calls, so it runs on a new thread; its results come
		// back only through the two handlers.
		new Thread() {
			@Override
			public void run() {
				super.run();
				createConferenceEntity.chekingIsHost(conf_Number, conf_Show,
						conf_Pass);
			}
		}.start();

	}

	public interface OpenConferSuccess {
		public void openSuccess();
	}

	/*
	 * Toast短样式
	 */
	protected void showShortToast(String str) {
		// Called from the handlers, which run on the constructing thread's looper.
		Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Can be set after openConference, because mListener is read only when code 0 arrives.
	 */
	public void setOpenSuccessListener(OpenConferSuccess litener) {
		mListener = litener;
	}
}
