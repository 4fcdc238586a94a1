/*
 * Drives the live-class screens through Robolectric against the stub server's `State` tables. It
 * covers the list, scheduling a class, hosting one, joining one and deleting one. `live` walks
 * from a signed-in home to `MeetingActivity` and waits for the first page. `rows` and `row` read
 * the list's wrapped adapter, and `confer` builds `ConferActivity` from the Intent the list
 * started. Each test then checks both the screen and the `live_videos` and `meeting_confs` tables.
 * In these tests the 138 number signs in the teacher account (meeting userid 6) and the 139 number
 * signs in the parent account (userid 7).
 */
package com.lorverio.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorverio.parents.activity.MainActivity;
import com.lorverio.parents.meeting.ConferActivity;
import com.lorverio.parents.meeting.CreateConferActivity;
import com.lorverio.parents.meeting.MeetingActivity;
import com.lorverio.parents.meeting.tools.LocalVideoView;
import com.lorverio.parents.meeting.tools.VideoSyncView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import stubserver.State;

/** Live classes: the list, scheduling, holding, joining and deleting one. */
public class MeetingTest extends AppTestBase {

	/**
	 * Cell ids within one grid row; a menu index picks row `index / 3` and cell `CELLS[index %
	 * 3]`, so index 7 is row 2, `main_grid_layout_2`, and index 6 is row 2, `main_grid_layout_1`.
	 */
	private static final int[] CELLS = { R.id.main_grid_layout_1, R.id.main_grid_layout_2, R.id.main_grid_layout_3 };

	/** Signs in and opens the home's `live` menu (teacher: eighth cell, parent: seventh), its list loaded. */
	private static MeetingActivity live(Activity home) {
		int index = home instanceof MainActivity ? 7 : 6;
		ViewGroup grid = home.findViewById(R.id.grid_menus);
		// The row holding the cell must exist before `getChildAt`; for index 7 that means more
		// than two rows.
		waitFor(() -> grid.getChildCount() > index / 3);
		grid.getChildAt(index / 3).findViewById(CELLS[index % 3]).performClick();
		MeetingActivity live = next(home, MeetingActivity.class);
		// Returning before the first page arrives would make the callers' row counts and indexes
		// race the load.
		waitFor(() -> rows(live) > 0);
		return live;
	}

	private static ListView list(Activity live) {
		return live.findViewById(R.id.listview_meeting);
	}

	private static int rows(Activity live) {
		// The list's own adapter also counts header and footer views, so the wrapped adapter is
		// used to count data rows only.
		return ((HeaderViewListAdapter) list(live).getAdapter()).getWrappedAdapter().getCount();
	}

	/** A row's name and status as shown. */
	private static String row(Activity live, int index) {
		// Builds a fresh view for data index `index`, so the header is not counted and off-screen
		// rows can be read; this differs from `tapAt`, where position 1 is the first data row.
		View v = ((HeaderViewListAdapter) list(live).getAdapter()).getWrappedAdapter().getView(index, null, list(live));
		return ((TextView) v.findViewById(R.id.item_meeting_name)).getText() + " "
				+ ((TextView) v.findViewById(R.id.item_meeting_status)).getText();
	}

	/** Opens the conference screen the list (or the join) started. */
	private static ActivityController<ConferActivity> confer(Activity from) {
		// The Intent is consumed from the start queue; `setup()` then takes the conference screen
		// through create, start and resume.
		Intent i = MessageTest.sent(from);
		assertEquals(ConferActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(ConferActivity.class, i).setup();
	}

	private static String button(Activity a) {
		return ((Button) a.findViewById(R.id.change_confer)).getText().toString();
	}

	private static void pickDate(Activity a, Calendar c) {
		click(a, R.id.layout_create_confer_date);
		// `Calendar.MONTH` is zero-based, as `updateDate` expects, so the calendar passes straight
		// through.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the dialog's posted callbacks, so the screen's fields hold
		// the date before the next click.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pickTime(Activity a, int layout, int hour, int minute) {
		click(a, layout);
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String day(Calendar c) {
		// `%tF` gives `yyyy-MM-dd`, the date part the server rows are compared against.
		return String.format("%tF", c);
	}

	@Test
	public void listSignsInToTheSiteRefreshesAndLoadsMore() {
		MeetingActivity live = live(signedInHome("13800000001"));
		// Signing in to the meeting site is expected to leave the site and the user's meeting id
		// in the `Conference` preferences.
		SharedPreferences p = live.getSharedPreferences("Conference", Context.MODE_PRIVATE);
		assertEquals("ucpsdk", p.getString("siteName", ""));
		assertEquals("1", p.getString("siteId", ""));
		assertEquals(6, p.getInt("userid", 0));
		assertTrue(p.getString("loginRole", "").contains("meeting.role.init.host;"));
		assertEquals(3, rows(live));
		assertEquals("新年手工：剪窗花 未开始", row(live, 0));
		// Ten new not-started classes, ids `35010100` to `35010109`, are added to the three
		// already seeded, so 13 exist in total.
		for (int i = 0; i < 10; i++) {
			State.add("live_videos", "live_video_id", State.obj("conference_id", "3501010" + i, "name", "课" + i,
					"status", 1, "class_id", 11, "school_id", 1, "creator_id", 1003));
		}
		MessageTest.drag(list(live));
		// A pull refreshes to the first page of ten, newest first, which is why `课9` leads and the
		// older seeded rows drop out.
		waitFor(() -> rows(live) == 10);
		assertEquals("课9 未开始", row(live, 0));
		MessageTest.loadMore(list(live));
		// The footer fetches the remaining three, and the last of them (index 12) is the seeded
		// ended class.
		waitFor(() -> rows(live) == 13);
		assertEquals("绘本故事：好饿的毛毛虫 已结束", row(live, 12));
	}

	@Test
	public void teacherSchedulesAClass() {
		MeetingActivity live = live(signedInHome("13800000001"));
		click(live, R.id.right_btn);
		Intent request = MessageTest.sent(live);
		CreateConferActivity create = Robolectric.buildActivity(CreateConferActivity.class, request).setup().get();
		type(create, R.id.confer_name, "亲子 绘本课");
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		pickDate(create, tomorrow);
		pickTime(create, R.id.layout_create_confer_time_start, 9, 5);
		// Picking a 09:05 start fills the end time one hour later, with 10:05 shown, before the
		// end is changed to 10:30.
		assertEquals("10:05", ((TextView) create.findViewById(R.id.textview_create_time_end)).getText().toString());
		pickTime(create, R.id.layout_create_confer_time_end, 10, 30);
		click(create, R.id.right_btn);
		waitFor(create::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		// The new row appears only after the create screen's result reaches the list.
		MessageTest.handBack(live, request, create);
		waitFor(() -> rows(live) == 4);
		assertEquals("亲子 绘本课 未开始", row(live, 0));
		JSONObject l = State.find("live_videos", "name", "亲子 绘本课");
		assertEquals(day(tomorrow) + " 09:05:00.000", l.optString("start_time"));
		assertEquals(day(tomorrow), l.optString("play_on"));
		// booked at the vendor, for its host account
		JSONObject conf = State.find("meeting_confs", "conf_id", l.optString("conference_id"));
		assertEquals("亲子 绘本课", conf.optString("name"));
		assertEquals(day(tomorrow) + " 10:30:00.000", conf.optString("end_time"));
		// The vendor booking is held by user 6, the teacher's meeting id saved at sign-in, and is
		// in status 0 until the class starts.
		assertEquals(6, conf.optInt("host_id"));
		assertEquals(0, conf.optInt("status"));
	}

	@Test
	public void createRefusesNoNamePastStartAndEndBeforeStart() {
		MeetingActivity live = live(signedInHome("13800000001"));
		click(live, R.id.right_btn);
		CreateConferActivity create = next(live, CreateConferActivity.class);
		click(create, R.id.right_btn);
		assertEquals("直播名称不能为空", ShadowToast.getTextOfLatestToast());
		type(create, R.id.confer_name, "早到的课");
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// The past date with the default time makes the start earlier than now.
		pickDate(create, yesterday);
		click(create, R.id.right_btn);
		assertEquals("开始时间不能早于当前时间", ShadowToast.getTextOfLatestToast());
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		pickDate(create, tomorrow);
		pickTime(create, R.id.layout_create_confer_time_start, 10, 0);
		pickTime(create, R.id.layout_create_confer_time_end, 9, 0);
		click(create, R.id.right_btn);
		assertEquals("结束时间必须晚于开始时间", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(create.isFinishing());
		// The three seeded bookings are still the only ones, so none of the refused attempts
		// reached the server.
		assertEquals(3, State.table("meeting_confs").length());
	}

	@Test
	public void creatorHoldsAClass() {
		MeetingActivity live = live(signedInHome("13800000001"));
		MessageTest.tapAt(list(live), 1); // 新年手工, not started
		ActivityController<ConferActivity> c = confer(live);
		ConferActivity host = c.get();
		ViewGroup videos = host.findViewById(R.id.sync_view);
		View preview = videos.getChildAt(0);
		// The creator's own camera preview is the first view in `sync_view`, and the camera switch
		// is visible only to the host in these tests.
		assertTrue(preview instanceof LocalVideoView);
		assertEquals(View.VISIBLE, host.findViewById(R.id.switch_camera).getVisibility());
		assertEquals("开始直播", button(host));
		click(host, R.id.change_confer);
		// Starting moves the class to status 2 and its booking to status 1; both the button text
		// and the server row are awaited together.
		waitFor(() -> "结束直播".equals(button(host)) && State.find("live_videos", "live_video_id", 3).optInt("status") == 2);
		assertEquals(1, State.find("meeting_confs", "conf_id", 35010003).optInt("status"));
		// the front camera is shown mirrored
		View camera = ((ViewGroup) preview).getChildAt(0);
		// A scale of -1 on X mirrors the front camera preview, and switching cameras restores 1.
		assertEquals(-1f, camera.getScaleX(), 0);
		click(host, R.id.switch_camera);
		assertEquals(1f, camera.getScaleX(), 0);
		click(host, R.id.change_confer);
		sure();
		assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
		// The end states, class status 3 and booking status 2, are awaited only after the activity
		// has been paused, stopped and destroyed.
		c.pause().stop().destroy();
		waitFor(() -> State.find("live_videos", "live_video_id", 3).optInt("status") == 3);
		assertEquals(2, State.find("meeting_confs", "conf_id", 35010003).optInt("status"));
		// back on the list, which reloads a second later
		shadowOf(live).receiveResult(new Intent(live, ConferActivity.class), Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> row(live, 0).equals("新年手工：剪窗花 已结束"));
	}

	@Test
	public void otherTeacherJoinsAndSeesTheHostsVideo() {
		MeetingActivity live = live(signedInHome("13800000001"));
		MessageTest.tapAt(list(live), 2); // 手指操与儿歌, live, held by 1003
		ActivityController<ConferActivity> c = confer(live);
		ConferActivity seat = c.get();
		// A member who did not create the class gets a join toast, a leave button instead of start
		// or end, and no camera switch.
		assertEquals("成功加入直播", ShadowToast.getTextOfLatestToast());
		assertEquals("退出直播", button(seat));
		assertEquals(View.GONE, seat.findViewById(R.id.switch_camera).getVisibility());
		ViewGroup videos = seat.findViewById(R.id.sync_view);
		waitFor(() -> videos.getChildCount() == 1);
		// The single video view reports user id 6.
		assertEquals(6, ((VideoSyncView) videos.getChildAt(0)).getUserID());
		click(seat, R.id.change_confer);
		assertEquals("确定退出直播吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString());
		sure();
		assertTrue(seat.isFinishing());
		c.pause().stop().destroy();
		// Leaving as a member leaves the class in status 2, still live.
		assertEquals(2, State.find("live_videos", "live_video_id", 2).optInt("status"));
	}

	@Test
	public void parentJoinsOnlyWhileLive() {
		MeetingActivity live = live(signedInHome("13900000001"));
		// The parent account's meeting id is 7, distinct from the teacher's 6.
		assertEquals(7, live.getSharedPreferences("Conference", Context.MODE_PRIVATE).getInt("userid", 0));
		MessageTest.tapAt(list(live), 1); // not started
		assertEquals("直播还未开始", ShadowToast.getTextOfLatestToast());
		MessageTest.tapAt(list(live), 3); // ended
		assertEquals("直播已结束", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		// Taps on the not-started and ended rows only toast; no screen is started.
		assertEquals(null, shadowOf(live).getNextStartedActivity());
		MessageTest.tapAt(list(live), 2);
		ActivityController<ConferActivity> c = confer(live);
		ViewGroup videos = c.get().findViewById(R.id.sync_view);
		waitFor(() -> videos.getChildCount() == 1);
		c.pause().stop().destroy();
	}

	@Test
	public void teacherDeletesOwnClass() {
		MeetingActivity live = live(signedInHome("13800000001"));
		ListView list = list(live);
		// The listener is called directly with a null view; position 3 counts the header, so it is
		// the third data row, the ended class.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0); // 绘本故事, ended
		sure();
		waitFor(() -> rows(live) == 2);
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		// The row is removed from `live_videos` on the server as well as from the list.
		assertEquals(null, State.find("live_videos", "live_video_id", 1));
		assertEquals("手指操与儿歌 直播中", row(live, 1));
	}
}
