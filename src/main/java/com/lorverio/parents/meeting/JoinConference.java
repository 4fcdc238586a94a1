/*
 * Drives joining a conference through the SDK and tells the user each outcome with a short toast.
 * The constructor wires two handlers. JoinBeforeHandler gets codes from the JoinConferenceEntity
 * during the pre-join checks, and JioningHandler gets codes from the ConferenceCommonImpl while
 * joining. initConference runs the entity's setup, then either starts joining or posts a pre-join
 * code itself. A join result of 0 opens ConferActivity, while every other handled code only logs
 * and toasts.
 */
package com.lorverio.parents.meeting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lorverio.parents.meeting.tools.JoinConferenceEntity;
import com.infowarelabsdk.conference.common.impl.ConferenceCommonImpl;

public class JoinConference{

	/**
	 * These two codes are only logged and never shown to the user.
	 */
	protected static final int INIT_FAILE = 100;
	protected static final int INIT_SECCUSS = 101;
	public static final int CONF_CONFLICT = -50;

	private Context mainContext;
	private SharedPreferences preferences;
	private JoinConferenceEntity joinConferenceEntity = null;
	private ConferenceCommonImpl conferenceCommon = null;
	
	/**
	 * Both handlers are field initializers built with the no-argument Handler constructor, so they
	 * bind to the Looper of the thread running this constructor. That thread must therefore have a
	 * Looper, and the toasts and activity start run on it.
	 */
	public JoinConference(Context context,ConferenceCommonImpl conferenceCommon) {
		mainContext = context;
		// The private "Conference" preferences are passed to the entity, so both read and write
		// the same store.
		preferences = context.getSharedPreferences("Conference", Context.MODE_PRIVATE);

		joinConferenceEntity = new JoinConferenceEntity(conferenceCommon,preferences);
		// Both handlers must be registered before initConference is called, because every result
		// comes back through them.
		joinConferenceEntity.setHandler(JoinBeforeHandler);
		conferenceCommon.setHandler(JioningHandler);
	}
	
	public void initConference(String conferenceNumber,String confShowName, String confPassword) {
		// When the entity's setup returns false, this method shows nothing, so any message has to
		// come from the entity through its handler.
		if(joinConferenceEntity.initConference(conferenceNumber, confShowName, confPassword)){
			// Values 1 and 2 are turned into the pre-join codes 1001 and 1002, so they appear
			// through the same toast path as the entity's own errors.
			switch (joinConferenceEntity.isNeedLoginForConf()) {
			case 0:
				joinConferenceEntity.startJoining();
				break;
			case 1:
				JoinBeforeHandler.sendEmptyMessage(1001);//需要登录
				break;

			case 2:
				JoinBeforeHandler.sendEmptyMessage(1002);//不存在该会议
				break;

			default:
				break;
			}
		}
	}
	
	// Handles results of the joining process reported by the SDK
	Handler JioningHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case INIT_FAILE:
				Log.i("SDKDemo", "initSDK faile");
				break;

			case INIT_SECCUSS:
				Log.i("SDKDemo", "initSDK success");
				break;

			case 40200:
				Log.i("SDKDemo","ConferenceCommon.BEYOUNGJIAMI");
				showShortToast("普通用户人数已经达到加密狗允许的点数");
				break;
			case 40400:
				Log.i("SDKDemo","ConferenceCommon.BEYOUNGMAXCOUNT");
				showShortToast("达到直播最大人数限制");
				break;
			case 0:
				Log.i("SDKDemo", "join success");
				showShortToast("成功加入直播");
				mainContext.startActivity(new Intent(mainContext, ConferActivity.class));
				break;
			case CONF_CONFLICT:
				Log.i("SDKDemo", "CONF_CONFLICT");
				showShortToast(" 加入直播失败,请检查会议号、显示名和会议密码!");
				break;

			default:
				break;
			}
		}

	};
	// Handles errors reported before joining
	Handler JoinBeforeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.i("SDKDemo", "会议已锁");
				showShortToast("直播已锁");
				break;
			case 4:
				Log.i("SDKDemo", "服务器内部异常");
				showShortToast("服务器内部异常");
				break;

			case 20:
				Log.i("SDKDemo", "会议已结束或过期");
				showShortToast("直播已结束或过期");
				break;
			case 21:
				Log.i("SDKDemo", "会议密码错误");
				showShortToast("直播密码错误");
				break;
			case 10:
				Log.i("SDKDemo", "请检查用户名或密码是否正确(不可使用特殊符号)!");
				showShortToast("请检查用户名或密码是否正确(不可使用特殊符号)!");
				break;
			case 7:
				Log.i("SDKDemo", "会议不存在或已结束");
				showShortToast("直播不存在或已结束");
				break;
			case 18:
				Log.i("SDKDemo", "请确认站点是否正确或检查网络是否给力");
				showShortToast("请确认站点是否正确或检查网络是否给力");
				break;
			case 11:
				// The text is read from the entity's config bean when the message is handled, not
				// when it was sent.
				Log.i("SDKDemo", "返回的错误信息" + joinConferenceEntity.config.getConfigBean().getErrorMessage());
				showShortToast("返回的错误信息" + joinConferenceEntity.config.getConfigBean().getErrorMessage());
				break;
			case 9:
				Log.i("SDKDemo", "请检查站点是否正确");
				showShortToast("请检查站点是否正确");
				break;
			case 8:
				Log.i("SDKDemo", "加会失败\n会议未开始，不能提前开会");
				showShortToast("直播失败\n会议未开始，不能提前开始直播");
				break;
			case 6:
				showShortToast("加会失败,请检查会议号、显示名和会议密码!");
				Log.i("SDKDemo", "加入直播失败,请检查直播号、显示名和直播密码!");
				break;
			case 1001:
				Log.i("SDKDemo", "需要登录");
				showShortToast("直播需要登录");
				break;
			case 1002:
				Log.i("SDKDemo", "会议不存在 或未开启");
				showShortToast("直播不存在 或未开启");
				break;
			default:
				break;
			}

		}
	};

	public void showShortToast(String message) {
		Toast.makeText(mainContext, message, Toast.LENGTH_SHORT).show();
	}
}
