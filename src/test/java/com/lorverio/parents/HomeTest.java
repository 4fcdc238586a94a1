/*
 * Exercises the teacher home (MainActivity) and the parent home (MainPActivity) after a real
 * sign-in against the stub server: the menu grid, badges fed by unread rows, header buttons, the
 * upload indicator, crash log upload, account state checks and sign-out. home() signs in, runs a
 * step that may change State, and only then builds the home from the Intent that the sign-in
 * started, so the home's first requests see the change. Every controller goes into homes, and
 * leaveHomes() pauses and stops them after the test. Menu cells are addressed by index, three to a
 * grid row.
 */
package com.lorverio.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverio.parents.activity.*;
import com.lorverio.parents.common.FileUtils;
import com.lorverio.parents.common.Pref;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.meeting.MeetingActivity;
import com.lorverio.parents.upyun.UploadData;
import com.lorverio.parents.upyun.UploadUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ProxySelector;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Server;
import stubserver.State;

/** Teacher home (MainActivity) and parent home (MainPActivity). */
public class HomeTest extends AppTestBase {

	/**
	 * These are the cell ids for the three columns of a grid row, chosen by index % 3.
	 */
	private static final int[] CELLS = { R.id.main_grid_layout_1, R.id.main_grid_layout_2, R.id.main_grid_layout_3 };
	/**
	 * This holds each home controller built in a test, including the second home in
	 * unopenedParentIsSentToOpenTheAccount, so leaveHomes() can stop them all.
	 */
	private final List<ActivityController<?>> homes = new ArrayList<>();

	@After
	public void leaveHomes() {
		// stops the teacher home's 5 s polling
		for (ActivityController<?> c : homes) {
			c.pause().stop();
		}
		// parentHeaderButtonsOpenTheirScreens turns video off, so it is switched back on for the
		// next test.
		AppConfig.allowVideo = true;
	}

	/** The Intent the activity starts next. */
	private static Intent started(Activity from) {
		// getNextStartedActivity consumes what it returns, so the one-element array keeps the
		// Intent from the very call that found it.
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
		return i[0];
	}

	/** Signs in; then, with the server changed by `then`, opens the home the sign-in starts. */
	private <A extends Activity> A home(String name, Class<A> type, Runnable then) {
		// The Intent is only checked here, not built; the home is built below, after then has run.
		Intent i = started(signIn(name, "123456"));
		assertEquals(type.getName(), i.getComponent().getClassName());
		// Changes made here reach the home's requests and not the sign-in's. For example, version
		// code 2 set here makes the home, not the login screen, show the update prompt.
		then.run();
		ActivityController<A> c = Robolectric.buildActivity(type, i).setup();
		homes.add(c);
		return c.get();
	}

	private <A extends Activity> A home(String name, Class<A> type) {
		return home(name, type, () -> {
		});
	}

	private static View cell(Activity home, int index) {
		ViewGroup grid = home.findViewById(R.id.grid_menus);
		// The wait lasts until the row holding the index exists: index 8 needs 8 / 3 + 1 = 3 rows.
		waitFor(() -> grid.getChildCount() > index / 3);
		// Index 8 gives row 8 / 3 = 2 and column 8 % 3 = 2, the third cell of the third row.
		return grid.getChildAt(index / 3).findViewById(CELLS[index % 3]);
	}

	private static String badge(Activity home, int index) {
		View c = cell(home, index);
		TextView n = c.findViewById(new int[] { R.id.item_main_teacher_notif_1, R.id.item_main_teacher_notif_2,
				R.id.item_main_teacher_notif_3 }[index % 3]);
		// A hidden badge reads as "", so an empty string means no badge is shown.
		return n.getVisibility() == View.VISIBLE ? n.getText().toString() : "";
	}

	/** Clicks a menu cell; gives the Intent it starts. */
	private static Intent open(Activity home, int index) {
		cell(home, index).performClick();
		// There is no waiting here: the click must start its screen at once, or the result is
		// null.
		return shadowOf(home).getNextStartedActivity();
	}

	/** Takes the home's update while its package can't be reached: the download closes and says so. */
	private static void updateFailsToDownload(Activity home) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// refuse makes requests for .apk paths fail and returns the selector that was in place
		// before. The finally block restores it so later requests reach the server.
		ProxySelector proxies = refuse(uri -> uri.getPath().endsWith(".apk"));
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Accepting the update starts the download behind a ProgressDialog.
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			Dialog download = ShadowDialog.getLatestDialog();
			waitFor(() -> home.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
			// After the failure toast, the download dialog must be closed.
			assertFalse(download.isShowing());
		} finally {
			ProxySelector.setDefault(proxies);
		}
	}

	private static void unread(int account, String code, int... items) {
		for (int item : items) {
			// Each item adds one unread row for that account and code. For example, unread(1001,
			// "msg", 1, 2) adds two rows and the message badge reads "2".
			State.unread(account, code, item);
		}
	}

	@Test
	public void teacherHomeLoadsSettingsVersionAndMenus() {
		// The upload settings are cleared first, so the asserts below prove that the home's
		// settings request set them.
		UploadUtils.UPLOAD_METHOD = null;
		UploadUtils.UPLOAD_THUMB = null;
		MainActivity home = home("13800000001", MainActivity.class,
				() -> State.put(State.object("version"), "code", "2"));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("首个版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("local", UploadUtils.UPLOAD_METHOD);
		assertEquals(10, UploadUtils.UPLOAD_MAX);
		assertEquals(300, UploadUtils.COMPRESS_LEVEL);
		assertEquals("!small", UploadUtils.UPLOAD_THUMB);
		// nine menus, three a row: bundled icons for local codes, the icon URL for the web menu
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.grid_menus)).getChildCount());
		assertEquals("家园通知", ((TextView) cell(home, 0).findViewById(R.id.item_main_teacher_text_1)).getText().toString());
		ImageView news = cell(home, 0).findViewById(R.id.item_main_teacher_img_1);
		// Cell 0 shows a bundled drawable rather than a downloaded one.
		assertEquals(R.drawable.icon_home_bus, shadowOf(news.getDrawable()).getCreatedFromResId());
		ImageView recipe = cell(home, 8).findViewById(R.id.item_main_teacher_img_3);
		assertEquals("每周食谱", ((TextView) cell(home, 8).findViewById(R.id.item_main_teacher_text_3)).getText().toString());
		// Cell 8, the web menu, fetches its icon from a URL, so the test waits for the
		// 96-pixel-wide bitmap to arrive.
		waitFor(() -> recipe.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) recipe.getDrawable()).getBitmap().getWidth() == 96);
		updateFailsToDownload(home);
	}

	@Test
	public void teacherMenusOpenTheirScreens() {
		MainActivity home = home("13800000001", MainActivity.class);
		Class<?>[] screens = { HomeBusActivity.class, AttendanceTActivity.class, BabyTaskActivity.class,
				ClassShowActivity.class, GrowRecordTActivity.class, BabyHelperActivity.class,
				TeacherCommunityActivity.class, MeetingActivity.class, WebViewAllActivity.class };
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i].getName(), open(home, i).getComponent().getClassName());
		}
		// The web menu's URL carries the signed-in account id as _id_: 1001 for this teacher.
		assertEquals(Server.V3 + "web/recipe?_id_=1001", open(home, 8).getStringExtra("url"));
	}

	@Test
	public void parentMenusOpenTheirScreensAndLifeGetsTheLocation() {
		// With the location permissions granted, the parent home can take the location fix that
		// the life menu needs.
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// This adds a web menu for role 2 only. It appears in the parent home as index 8, after
		// the recipe at index 7.
		State.table("menus").put(State.obj("code", "life", "type", "web", "name", "周边生活", "notif", "",
				"roles", new JSONArray().put(2), "content", "<p>附近</p>"));
		MainPActivity home = home("13900000001", MainPActivity.class);
		Class<?>[] screens = { HomeBusActivity.class, AttendanceHistoryActivity.class, BabyTaskActivity.class,
				ClassShowActivity.class, GrowRecordActivity.class, BabyHelperActivity.class, MeetingActivity.class };
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i].getName(), open(home, i).getComponent().getClassName());
		}
		assertEquals(Server.V3 + "web/recipe?_id_=2001", open(home, 7).getStringExtra("url"));
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		// The simulated network fix reaches the home's listener only when the main looper idles,
		// which must happen before the cell is clicked. Its latitude and longitude are then
		// appended to the life URL.
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Server.V3 + "web/life?_id_=2001&lat=31.23&lon=121.47", open(home, 8).getStringExtra("url"));
	}

	@Test
	public void badgesFollowNotifPingAndOpeningAMenuResetsIt() {
		// The seeded unread rows of account 1001 are removed, so every count comes from rows added
		// here.
		State.remove("unread", "account_id", 1001);
		// Two msg rows, one dialog row and one show row should give badges "2" on messages, "1" on
		// conversations and "1" on cell 3.
		unread(1001, "msg", 1, 2);
		unread(1001, "dialog", 7);
		unread(1001, "show", 3);
		MainActivity home = home("13800000001", MainActivity.class);
		TextView msg = home.findViewById(R.id.main_teacher_msgcount_text);
		waitFor(() -> msg.getVisibility() == View.VISIBLE);
		assertEquals("2", msg.getText().toString());
		assertEquals("1", ((TextView) home.findViewById(R.id.item_main_teacher_conver_notif)).getText().toString());
		assertEquals("1", badge(home, 3));
		assertEquals("", badge(home, 0));
		assertEquals(ClassShowActivity.class.getName(), open(home, 3).getComponent().getClassName());
		assertEquals("", badge(home, 3));
		waitFor(() -> State.where("unread", "code", "show").isEmpty());
		// the teacher home polls every 5 s while it shows
		synchronized (State.class) {
			unread(1001, "news", 4);
		}
		// Nothing here refreshes the home, so the news badge on cell 0 can only come from its next
		// poll.
		waitFor(() -> "1".equals(badge(home, 0)));
	}

	@Test
	public void parentHomePingsNotifOnEachResume() {
		// One dialog row makes the conversation badge show first.
		unread(2001, "dialog", 99);
		MainPActivity home = home("13900000001", MainPActivity.class);
		TextView conver = home.findViewById(R.id.item_main_parent_conver_notif);
		waitFor(() -> conver.getVisibility() == View.VISIBLE);
		synchronized (State.class) {
			State.remove("unread", "account_id", 2001);
			unread(2001, "qa", 5, 6);
		}
		// Pausing and resuming alone triggers a new ping. It sees no dialog row, so the badge
		// hides, and the two qa rows put "2" on cell 5.
		homes.get(0).pause().resume();
		waitFor(() -> conver.getVisibility() == View.GONE);
		assertEquals("2", badge(home, 5));
	}

	@Test
	public void teacherHeaderButtonsOpenTheirScreens() {
		MainActivity home = home("13800000001", MainActivity.class);
		int[] buttons = { R.id.main_teacher_conver, R.id.main_teacher_contact, R.id.main_teacher_queue,
				R.id.main_teacher_msg, R.id.main_teacher_add, R.id.main_teacher_head_layout };
		Class<?>[] screens = { ConversationListActivity.class, ContactsActivity.class, QueueActivity.class,
				MessageActivity.class, MainRecordActivity.class, SettingActivity.class };
		// The sent Intents are kept so that results can be answered for the add button (index 4)
		// and the head button (index 5).
		Intent[] sent = new Intent[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			click(home, buttons[i]);
			sent[i] = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), sent[i].getComponent().getClassName());
		}
		// a sent record shows the upload indicator; changed settings reload the avatar
		View queue = home.findViewById(R.id.main_teacher_queue);
		assertEquals(View.GONE, queue.getVisibility());
		// An OK result from the record screen shows the upload indicator.
		shadowOf(home).receiveResult(sent[4], Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, queue.getVisibility());
		ImageView head = home.findViewById(R.id.main_teacher_head);
		// The test waits for a real avatar, not the default drawable. Otherwise the later check
		// for a changed drawable could pass on the default being replaced.
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() > 0
				&& shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.icon_default_touxiang);
		Object before = head.getDrawable();
		shadowOf(home).receiveResult(sent[5], Activity.RESULT_OK, null);
		waitFor(() -> head.getDrawable() != before);
	}

	@Test
	public void parentHeaderButtonsOpenTheirScreens() {
		// Video is turned off for this test, and the list below names the screens opened in that
		// case.
		AppConfig.allowVideo = false;
		MainPActivity home = home("13900000001", MainPActivity.class);
		// The parent home reuses some main_teacher ids for its buttons.
		int[] buttons = { R.id.main_teacher_conver, R.id.main_teacher_contact, R.id.main_parent_queue,
				R.id.main_parent_msg, R.id.main_teacher_add, R.id.main_parent_head };
		Class<?>[] screens = { ConversationActivity.class, ContactPActivity.class, QueueActivity.class,
				MessageActivity.class, RecordActivity.class, SettingActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			click(home, buttons[i]);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void uploadIndicatorFollowsTheProgressBroadcast() {
		MainActivity home = home("13800000001", MainActivity.class);
		View queue = home.findViewById(R.id.main_teacher_queue);
		View arrow = home.findViewById(R.id.upload_iv), done = home.findViewById(R.id.upload_success);
		// frames only as the clock moves (progress moves it), so the looping arrow cannot keep idle() busy
		ShadowChoreographer.setPaused(true);
		// PROGRESS_WAIT shows the indicator with its arrow.
		progress(UploadData.PROGRESS_WAIT, null);
		assertEquals(View.VISIBLE, queue.getVisibility());
		assertEquals(View.VISIBLE, arrow.getVisibility());
		// Success swaps the arrow for the done mark, and PROGRESS_DONE then hides the whole
		// indicator.
		progress(UploadData.PROGRESS_COMPLET_SUCCESS, null);
		assertEquals(View.VISIBLE, done.getVisibility());
		assertEquals(View.GONE, arrow.getVisibility());
		progress(UploadData.PROGRESS_DONE, null);
		assertEquals(View.GONE, queue.getVisibility());
		progress(UploadData.PROGRESS_WAIT, null);
		// A progress of 50 that carries a msg shows that msg as a toast and puts the error icon on
		// the arrow.
		progress(50, "上传失败");
		assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, arrow.getVisibility());
		assertEquals(R.drawable.icon_upload_error, shadowOf(((ImageView) arrow).getDrawable()).getCreatedFromResId());
	}

	private static void progress(int progress, String msg) {
		// The broadcast uses the action the home listens for, with progress and an optional msg as
		// extras.
		Intent i = new Intent("com.lorverio.progress").putExtra("progress", progress);
		if (msg != null) {
			i.putExtra("msg", msg);
		}
		RuntimeEnvironment.getApplication().sendBroadcast(i);
		// Idling for 50 ms runs the receiver and advances the clock, which is the only way the
		// paused choreographer delivers frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	@Test
	public void crashLogsAreSentWhenTheLogLevelAsks() {
		Context app = RuntimeEnvironment.getApplication();
		// Two crash files are written. App log level 1 in the server settings asks the home to
		// send them.
		FileUtils.writeFileSdcard(FileUtils.getCrashDir(app) + "/a.log", "crash one");
		FileUtils.writeFileSdcard(FileUtils.getCrashDir(app) + "/b.log", "crash two");
		State.put(State.object("settings"), "app_log_level", 1);
		home("13800000001", MainActivity.class);
		// Both logs must be stored on the server and the files deleted; checking a.log stands for
		// that.
		waitFor(() -> State.rows("systemlogs").size() == 2 && !new File(FileUtils.getCrashDir(app), "a.log").exists());
		// Each log is filed with category 1 under the signed-in teacher's account, 1001.
		assertEquals("1", State.rows("systemlogs").get(0).optString("category_id"));
		assertEquals("1001", State.rows("systemlogs").get(0).optString("account_id"));
	}

	@Test
	public void parentHomeShowsHeaderPictureAndChargePeriod() {
		MainPActivity home = home("13900000001", MainPActivity.class, () -> {
			// Both changes are made after sign-in, so the fee of 300 in DataManager and the update
			// prompt come from the home's own requests.
			State.put(State.school(1).optJSONObject("charge_period"), "fee", 300);
			State.put(State.object("version"), "code", "2");
		});
		waitFor(() -> DataManager.getInstance().getUser().getmCurrentSchoolChargePeriod().getFee() == 300);
		// The header image URL from the server is saved under "head", and the 720-pixel-wide
		// bitmap is loaded from it.
		assertEquals(Server.V3 + "image/header_bg.png", new Pref(home).getString("head", ""));
		ImageView picture = home.findViewById(R.id.main_parent_img);
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 720);
		updateFailsToDownload(home);
	}

	@Test
	public void unopenedParentIsSentToOpenTheAccount() {
		LoginActivity login = signIn("13900000003", "123456");
		Intent open = started(login);
		assertEquals(OpenAccountActivity.class.getName(), open.getComponent().getClassName());
		// An OK result from the open screen lets the login screen start the home.
		shadowOf(login).receiveResult(open, Activity.RESULT_OK, null);
		Intent main = started(login);
		ActivityController<MainPActivity> c = Robolectric.buildActivity(MainPActivity.class, main).setup();
		homes.add(c);
		MainPActivity home = c.get();
		// the server still says state 1: the home asks again; once paid, OK pings again
		Intent again = started(home);
		assertEquals(OpenAccountActivity.class.getName(), again.getComponent().getClassName());
		// The server now says the account is open (state 0). The OK result makes the home ping
		// again, and nothing new is started.
		State.put(State.account(2003), "state", 0);
		shadowOf(home).receiveResult(again, Activity.RESULT_OK, null);
		waitFor(() -> DataManager.getInstance().getUser().getmAccountStatus() == 0);
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		// With state 1 again, a second home asks for the opening once more. Cancelling that screen
		// closes the home.
		State.put(State.account(2003), "state", 1);
		homes.add(c = Robolectric.buildActivity(MainPActivity.class, main).setup());
		MainPActivity second = c.get();
		Intent third = started(second);
		shadowOf(second).receiveResult(third, Activity.RESULT_CANCELED, null);
		assertTrue(second.isFinishing());
	}

	@Test
	public void disabledParentIsSignedOutByThePing() {
		// is_active 1 is set after sign-in, so the home's ping finds the account disabled, returns
		// to the login screen and clears save_login.
		MainPActivity home = home("13900000002", MainPActivity.class,
				() -> State.put(State.account(2002), "is_active", 1));
		Intent login = started(home);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertFalse(new Pref(home).getBoolean("save_login", true));
	}

	@Test
	public void signOutGoesBackToLogin() {
		for (String name : new String[] { "13800000001", "13900000001" }) {
			Activity home = signedInHome(name);
			click(home, home instanceof MainActivity ? R.id.main_teacher_head_layout : R.id.main_parent_head);
			SettingActivity setting = next(home, SettingActivity.class);
			click(setting, R.id.login_out);
			// Signing out from settings starts the home's own class again, and that home finishes
			// and starts the login screen.
			Activity exit = next(setting, home.getClass());
			assertTrue(exit.isFinishing());
			assertEquals(LoginActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
