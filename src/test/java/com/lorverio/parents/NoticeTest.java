/*
 * Robolectric tests that drive the notice screens, the upload queue and the garden manager's web
 * app against a stub server whose State tables the tests seed and read back directly. Most tests
 * sign in, move through the app by clicking views, and wait on the asynchronous loads. Each then
 * checks both what the views show and which rows the server now holds. freshApp runs before each
 * test to empty the in-memory feed list, the cached feed rows and the upload queue, because those
 * sit in singletons and a database that outlive a test. The garden-manager tests capture posted
 * forms with a replaced WebView shadow and call the page's JavaScript bridge by reflection.
 */
package com.lorverio.parents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorverio.parents.activity.*;
import com.lorverio.parents.common.Pref;
import com.lorverio.parents.database.DataDB;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.http.URLS;
import com.lorverio.parents.image.ImagePagerActivity;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Feed;
import com.lorverio.parents.upyun.UploadData;
import com.lorverio.parents.upyun.UploadDataManager;
import com.lorverio.parents.upyun.UploadUtils;
import com.lorverio.parents.view.TeacherBtnView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.ProxySelector;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


import stubserver.State;

/** Notices, the upload queue and the garden manager. */
public class NoticeTest extends AppTestBase {

	/**
	 * Ids of the three cells in one row of the home's menu grid; notices() only ever taps the
	 * first.
	 */
	private static final int[] CELLS = { R.id.main_grid_layout_1, R.id.main_grid_layout_2, R.id.main_grid_layout_3 };

	@Before
	public void freshApp() {
		// a new device: nothing in memory, nothing in the notices' cache (the database helper outlives a test)
		DataManager.getInstance().clearData();
		DataDB.deleteFeedData(RuntimeEnvironment.getApplication().getContentResolver(), 1);
		// Reset so a notice flag left set by an earlier test does not change how this one starts.
		AppConfig.notiNews = false;
		// The queue's list is cleared in place, not replaced, and only when the manager already
		// has one.
		if (UploadDataManager.getInstance().getUploadData() != null) {
			UploadDataManager.getInstance().getUploadData().clear();
		}
	}

	/** Taps the home's first menu cell, `news`. */
	private static HomeBusActivity notices(Activity home) {
		ViewGroup grid = home.findViewById(R.id.grid_menus);
		// The menu grid is filled after the home appears, so without this wait getChildAt(0) could
		// be null.
		waitFor(() -> grid.getChildCount() > 0);
		grid.getChildAt(0).findViewById(CELLS[0]).performClick();
		return next(home, HomeBusActivity.class);
	}

	/**
	 * The notice list kept by the DataManager singleton; tests poll its size to know that a load,
	 * a page or a refresh has finished.
	 */
	private static ArrayList<Feed> feeds() {
		return DataManager.getInstance().getHomeBusData();
	}

	private static boolean unreadMark(View row) {
		// An unread row is drawn with the bg_list_babytask_item background, so this compares the
		// resource id that the row's background drawable was created from.
		return shadowOf(row.getBackground()).getCreatedFromResId() == R.drawable.bg_list_babytask_item;
	}


	/**
	 * A plain GET straight to the stub server, used to compare what the app loaded or saved with
	 * what the server serves.
	 */
	private static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The composer's notice screen: home → the add button → the composer's first cell. */
	private static HomeBusCreateActivity composer(Activity home) {
		click(home, R.id.main_teacher_add);
		MainRecordActivity record = next(home, MainRecordActivity.class);
		GridView grid = record.findViewById(R.id.main_record_grid);
		// Clicks position 0 with the adapter's own view for it, which is how the composer's first
		// cell is chosen.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		return next(record, HomeBusCreateActivity.class);
	}

	/** Takes a photo with the camera button: the camera writes a JPEG where the intent asks. */
	private static File photo(Activity create) throws Exception {
		// Installs the MediaStore provider from SettingsTest under the real authority, so the
		// camera intent has somewhere to write the picture that takePhoto then supplies.
		SettingsTest.Media media = Robolectric.setupContentProvider(SettingsTest.Media.class, MediaStore.AUTHORITY);
		click(create, R.id.btn_news_camera);
		return takePhoto(media, create);
	}

	private static void addNotices(int n) {
		for (int k = 0; k < n; k++) {
			// Each notice is a text news item for class 11 with no pictures and no receipt; the
			// last one added, 通知(n-1), is the one listed first below.
			State.add("feeds", "feed_id", State.obj("type", "news", "style", "text", "class_id", 11, "school_id", 1,
					"creator_id", 1003, "title", "通知" + k, "content", "内容" + k, "pic_urls", "", "num_of_pic", 0,
					"require_receipt", 0, "created_at", "2026-09-20 10:00:00"));
		}
	}

	@Test
	public void noticesShowTheCacheRefreshPageAndStayMarkedUntilOpened() {
		Activity home = signedInHome("13900000001");
		addNotices(10);
		HomeBusActivity bus = notices(home);
		ListView list = bus.findViewById(R.id.listview_home_bus);
		waitFor(() -> feeds().size() == 10);
		assertEquals("通知9", feeds().get(0).getTitle());
		assertTrue(unreadMark(row(list, 0)));
		// The ten added notices fill the first page, so loading more brings the two the server
		// already holds, the older being 501, which shows as read.
		more(list);
		waitFor(() -> feeds().size() == 12);
		assertEquals(501, feeds().get(11).getId());
		assertFalse(unreadMark(row(list, 11)));
		// opening one marks it read here and, through the detail, on the server
		tap(list, 0);
		assertFalse(unreadMark(row(list, 0)));
		HomeBusDetailActivity detail = next(bus, HomeBusDetailActivity.class);
		assertEquals("通知9", detail.getIntent().getStringExtra("bus_title"));
		waitFor(() -> text(detail, R.id.home_bus_detail_content).equals("内容9"));
		// A refresh reloads only the first page, back to 10; row 0 stays read because opening it
		// also told the server.
		pull(list);
		waitFor(() -> feeds().size() == 10);
		assertFalse(unreadMark(row(list, 0)));
		assertTrue(unreadMark(row(list, 1)));
		// the next visit shows the device's cache first
		bus.finish();
		// With memory cleared and the news rows gone from the server, the second visit can only
		// show the device's cache, which still has 通知8 in second place and unread.
		DataManager.getInstance().clearHomeBusData();
		State.remove("feeds", "type", "news");
		HomeBusActivity again = notices(home);
		waitFor(() -> feeds().size() == 10);
		assertEquals("通知8", feeds().get(1).getTitle());
		assertTrue(unreadMark(row(again.findViewById(R.id.listview_home_bus), 1)));
	}

	@Test
	public void aNoticeShowsPicturesUnreadFamiliesAndIsRemindedCopiedAndDeleted() throws Exception {
		// Gives notice 501 two picture names, which the detail turns into two image views.
		State.find("feeds", "feed_id", 501).put("pic_urls", "a1b2c3d4e5notice1.jpg,f6a7b8c9d0notice2.jpg").put("num_of_pic", 2);
		Activity home = signedInHome("13800000001");
		HomeBusActivity bus = notices(home);
		ListView list = bus.findViewById(R.id.listview_home_bus);
		waitFor(() -> feeds().size() == 2);
		assertEquals("根据国家规定，国庆节放假七天，请各位家长做好安排。放假期间请注意孩子的饮食与出行安全。",
				text(row(list, 0), R.id.item_home_bus_desc));
		// the manager's html notice is the web page
		tap(list, 0);
		HomeBusDetailActivity page = next(bus, HomeBusDetailActivity.class);
		String url = shadowOf((WebView) page.findViewById(R.id.homebus_content_webview)).getLastLoadedUrl();
		// The html notice in row 0 is 502; its page is loaded with the viewer's id 1001 in the
		// query.
		assertEquals(URLS.prefix_html + "html/news_detail/502?_id_=1001", url);
		assertTrue(new String(get(url), "UTF-8").contains("关于国庆节放假的通知"));
		tap(list, 1);
		HomeBusDetailActivity detail = next(bus, HomeBusDetailActivity.class);
		waitFor(() -> text(detail, R.id.home_bus_detail_title).equals("本周五开展秋游活动"));
		// the families of 陈小刚 and 赵欣怡 have not read it: remind them
		View undo = ((ViewGroup) detail.findViewById(R.id.gridview_undo)).getChildAt(0);
		assertEquals("陈小刚", ((TextView) undo.findViewById(R.id.textview_babytask_undo1)).getText().toString());
		assertEquals("赵欣怡", ((TextView) undo.findViewById(R.id.textview_babytask_undo2)).getText().toString());
		click(detail, R.id.btn_undo_reminder);
		waitFor(() -> "已提醒2位家长".equals(ShadowToast.getTextOfLatestToast()));
		// Each reminded family becomes one news_reminder message, 2004 then 2005, in the order
		// shown in the grid.
		List<JSONObject> reminded = State.where("messages", "type", "news_reminder");
		assertEquals(2004, reminded.get(0).optInt("account_id"));
		assertEquals(2005, reminded.get(1).optInt("account_id"));
		// a picture opens in the pager, which saves it
		ViewGroup images = detail.findViewById(R.id.home_bus_detail_imgs);
		assertEquals(2, images.getChildCount());
		images.getChildAt(1).performClick();
		ImagePagerActivity pager = next(detail, ImagePagerActivity.class);
		// The pager opens at index 1, the second image that was clicked.
		assertEquals(1, pager.getIntent().getIntExtra("index", 0));
		click(pager, R.id.pager_btn);
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith(pager.getString(R.string.save_to)));
		// The save toast is the save_to string followed by the file's path, so removing that
		// prefix leaves the path whose bytes must match the media URL's.
		File saved = new File(ShadowToast.getTextOfLatestToast().substring(pager.getString(R.string.save_to).length()));
		assertArrayEquals(get(CommonParams.getMediaString("f6a7b8c9d0notice2.jpg")), Files.readAllBytes(saved.toPath()));
		// copy, then delete from the author's menu
		click(detail, R.id.right_img);
		// The right button opens a popup; its content view is taken from the latest popup window
		// to reach the copy and delete items.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.popup_detail_copy).performClick();
		ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text(detail, R.id.home_bus_detail_content), clip.getPrimaryClip().getItemAt(0).getText().toString());
		click(detail, R.id.right_img);
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.popup_detail_delete).performClick();
		sure();
		waitFor(detail::isFinishing);
		// After the delete is confirmed, the detail closes with RESULT_OK and the row is gone from
		// the server.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertNull(State.find("feeds", "feed_id", 501));
		// The result is handed to the list screen by hand, and its reload leaves one notice.
		shadowOf(bus).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
		waitFor(() -> feeds().size() == 1);
	}

	@Test
	public void aPublishedNoticeGoesThroughTheUploadCloudToTheParents() throws Exception {
		// The server setting reaches the app after sign-in and is copied into
		// UploadUtils.UPLOAD_METHOD, hence the wait before composing.
		State.object("settings").put("upload_method", "upyun");
		Activity home = signedInHome("13800000001");
		waitFor(() -> "upyun".equals(UploadUtils.UPLOAD_METHOD));
		HomeBusCreateActivity create = composer(home);
		type(create, R.id.edittext_homebus_create_title, "下周一体检");
		type(create, R.id.edittext_homebus_create_content, "请家长给孩子穿宽松的衣服");
		File photo = photo(create);
		// The checkbox makes the notice ask for a receipt, seen below as require_receipt 1.
		click(create, R.id.checkbox_homebus_create);
		click(create, R.id.right_btn);
		// The composer closes at once; the post and its picture then go through the upload queue,
		// so the test waits for the feed row and for the queue to empty.
		assertTrue(create.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		waitFor(() -> State.find("feeds", "content", "请家长给孩子穿宽松的衣服") != null);
		waitFor(() -> UploadDataManager.getInstance().getUploadDataCount() == 0);
		JSONObject notice = State.find("feeds", "content", "请家长给孩子穿宽松的衣服");
		assertEquals("下周一体检", notice.optString("title"));
		assertEquals(1, notice.optInt("require_receipt"));
		String pic = notice.optString("pic_urls");
		// The stub server keeps uploaded media under "media/" plus the name stored in pic_urls.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), State.files.get("media/" + pic));
		// a parent of the class sees it unread; opening it tells the teacher's list
		Activity parent = signedInHome("13900000001");
		HomeBusActivity bus = notices(parent);
		ListView list = bus.findViewById(R.id.listview_home_bus);
		// The parent now sees three notices, the new one first and unread.
		waitFor(() -> feeds().size() == 3);
		assertTrue(unreadMark(row(list, 0)));
		tap(list, 0);
		HomeBusDetailActivity detail = next(bus, HomeBusDetailActivity.class);
		waitFor(() -> text(detail, R.id.home_bus_detail_title).equals("下周一体检"));
		// Opening the notice wrote a news_reads row for the parent's account 2001.
		assertTrue(State.where("news_reads", "news_id", notice.optInt("feed_id")).stream().anyMatch(r -> r.optInt("account_id") == 2001));
		assertArrayEquals(State.files.get("media/" + pic), get(CommonParams.getMediaString(pic)));
	}

	@Test
	public void aFailedUploadIsOfferedAgainInTheQueue() throws Exception {
		Activity home = signedInHome("13800000001");
		HomeBusCreateActivity create = composer(home);
		type(create, R.id.edittext_homebus_create_title, "停电通知");
		type(create, R.id.edittext_homebus_create_content, "明天上午停电");
		photo(create);
		// the server cannot be reached while it uploads
		String server = URLS.prefix3;
		// Port 1 on the loopback address has nothing listening, so the upload's request fails; the
		// real prefix goes back before the retry so that it can succeed.
		URLS.prefix3 = "http://127.0.0.1:1/v3/";
		click(create, R.id.right_btn);
		// The queue was emptied before the test, so its first entry is this notice.
		UploadData data = UploadDataManager.getInstance().getUploadData().get(0);
		waitFor(() -> data.getProgress() == UploadData.PROGRESS_COMPLET_ERROR);
		URLS.prefix3 = server;
		click(home, R.id.main_teacher_queue);
		QueueActivity queue = next(home, QueueActivity.class);
		ListView list = queue.findViewById(R.id.listview_queue);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("停电通知", ((TextView) row.findViewById(R.id.item_queue_content)).getText().toString());
		ImageView again = row.findViewById(R.id.item_queue_status);
		// A failed entry shows the retry icon in place of a progress state.
		assertEquals(R.drawable.icon_upload_queue_again, shadowOf(again.getDrawable()).getCreatedFromResId());
		again.performClick();
		// Tapping the retry icon resends the same queued notice, which now reaches the server.
		waitFor(() -> State.find("feeds", "title", "停电通知") != null);
		// the list follows the progress broadcast until the done upload leaves it
		waitFor(() -> list.getCount() == 0);
	}

	@Test
	public void aPictureTheUploadCloudRefusedIsCountedOnceAndTheRetryEndsDone() throws Exception {
		State.object("settings").put("upload_method", "upyun");
		Activity home = signedInHome("13800000001");
		waitFor(() -> "upyun".equals(UploadUtils.UPLOAD_METHOD));
		// frames only as the clock moves, so a turning arrow cannot keep idle() busy
		ShadowChoreographer.setPaused(true);
		HomeBusCreateActivity create = composer(home);
		type(create, R.id.edittext_homebus_create_title, "停水通知");
		type(create, R.id.edittext_homebus_create_content, "明天下午停水");
		photo(create);
		// the upload cloud's port refuses
		ProxySelector proxies = refuse(uri -> "v0.api.upyun.com".equals(uri.getHost()));
		try {
			click(create, R.id.right_btn);
			UploadData data = UploadDataManager.getInstance().getUploadData().get(0);
			waitFor(() -> data.getProgress() == UploadData.PROGRESS_COMPLET_ERROR);
			settle();
		} finally {
			ProxySelector.setDefault(proxies);
		}
		click(home, R.id.main_teacher_queue);
		QueueActivity queue = next(home, QueueActivity.class);
		ListView list = queue.findViewById(R.id.listview_queue);
		// The status icon of the first queue row is the retry button.
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_queue_status).performClick();
		View indicator = home.findViewById(R.id.main_teacher_queue);
		waitFor(() -> {
			// with frames paused, the progress broadcasts reach the home as the clock moves
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return indicator.findViewById(R.id.upload_success).getVisibility() == View.VISIBLE;
		});
		// When the retry is done, the home's queue indicator shows upload_success and hides the
		// turning upload_iv arrow.
		assertEquals(View.GONE, indicator.findViewById(R.id.upload_iv).getVisibility());
		assertTrue(State.find("feeds", "title", "停水通知") != null);
	}

	@Test
	public void aNoticeWithoutTitleIsRefused() {
		Activity home = signedInHome("13800000001");
		HomeBusCreateActivity create = composer(home);
		// A title of only spaces and a newline counts as empty.
		type(create, R.id.edittext_homebus_create_title, " \n ");
		type(create, R.id.edittext_homebus_create_content, "明天上午停电");
		click(create, R.id.right_btn);
		assertEquals(create.getString(R.string.toast_title_notnull), ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
		// The refused notice never reaches the upload queue.
		assertEquals(0, UploadDataManager.getInstance().getUploadDataCount());
	}

	/** The web view as Robolectric has it, keeping what it is asked to post. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Only the last postUrl call is kept; the shadow records it and loads nothing.
		 */
		String postedUrl;
		byte[] postedData;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			postedUrl = url;
			postedData = postData;
		}
	}

	/** The page that a form posted to the address gives, as the server serves it. */
	private static byte[] post(String url, byte[] form) throws Exception {
		// Sends the form as an urlencoded request body and returns the response body, as a browser
		// posting the same form would get.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(form);
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/** Signs the manager in: the garden manager's web app. */
	private static GardenMgrActivity gardenMgr() {
		// This account signs in as the garden manager and lands on GardenMgrActivity.
		return next(signIn("13800000002", "123456"), GardenMgrActivity.class);
	}

	/** Calls the page's JS bridge as the page's button does. */
	private static void gotoCreateNotification(WebView web, String account) throws Exception {
		// The bridge is looked up under the name "MainActivity" and its method is found on the
		// object's runtime class; setAccessible lets invoke reach it even when that class is not
		// public.
		Object bridge = shadowOf(web).getJavascriptInterface("MainActivity");
		Method m = bridge.getClass().getMethod("gotoCreateNotification", String.class);
		m.setAccessible(true);
		m.invoke(bridge, account);
	}

	@Test
	@Config(shadows = PostingWebView.class)
	public void theGardenManagerWebAppSignsInBridgesAndSignsOut() throws Exception {
		GardenMgrActivity gm = gardenMgr();
		WebView web = gm.findViewById(R.id.garden_mgr_webview);
		// the login is posted, so the password is not in the address
		PostingWebView login = Shadow.extract(web);
		assertEquals(URLS.prefix4 + "api/security/login", login.postedUrl);
		assertEquals("username=13800000002&password=123456", new String(login.postedData, "UTF-8"));
		// The page that the posted login returns has the button's bridge call for account 1002,
		// the same call made next.
		assertTrue(new String(post(login.postedUrl, login.postedData), "UTF-8").contains("MainActivity.gotoCreateNotification('1002')"));
		gotoCreateNotification(web, "1002");
		Intent i = shadowOf(gm).getNextStartedActivity();
		assertEquals(GardenMgrCreateNotificationActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1002", i.getStringExtra("account_id"));
		// a finished upload reloads the sent messages
		gm.sendBroadcast(new Intent("com.lorverio.progress").putExtra("progress", UploadData.PROGRESS_COMPLET_SUCCESS));
		waitFor(() -> (URLS.prefix4 + "#message").equals(shadowOf(web).getLastLoadedUrl()));
		gm.sendBroadcast(new Intent("com.lorverio.progress").putExtra("progress", UploadData.PROGRESS_COMPLET_ERROR));
		waitFor(() -> gm.getString(R.string.publish_err).equals(ShadowToast.getTextOfLatestToast()));
		// The logout address is handed to the page's WebViewClient as a link click would. The
		// activity then finishes, starts MainPActivity with exit set, and stores the cookie as "".
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, URLS.prefix4 + "api/security/logout");
		waitFor(gm::isFinishing);
		Intent out = shadowOf(gm).getNextStartedActivity();
		assertEquals(MainPActivity.class.getName(), out.getComponent().getClassName());
		assertTrue(out.getBooleanExtra("exit", false));
		assertEquals("", new Pref(gm).getString("cookie", "x"));
	}

	@Test
	public void theManagerSendsAMessageToChosenTeachers() throws Exception {
		GardenMgrActivity gm = gardenMgr();
		gotoCreateNotification(gm.findViewById(R.id.garden_mgr_webview), "1002");
		GardenMgrCreateNotificationActivity send = next(gm, GardenMgrCreateNotificationActivity.class);
		TableLayout table = send.findViewById(R.id.TableLayout_garden_mgr);
		// Row 0 holds the all chip and row 1 the class's two teacher chips.
		waitFor(() -> table.getChildCount() == 2);
		TeacherBtnView all = (TeacherBtnView) ((TableRow) table.getChildAt(0)).getChildAt(0);
		TableRow teachers = (TableRow) table.getChildAt(1);
		assertEquals(2, teachers.getChildCount());
		assertTrue(all.isChecked);
		// none chosen: refused
		all.performClick();
		type(send, R.id.edittext_gardenmgr_create_notification, "周五下午开教研会");
		click(send, R.id.right_btn);
		assertEquals(send.getString(R.string.toast_show_target), ShadowToast.getTextOfLatestToast());
		List<TeacherBtnView> chips = new ArrayList<>();
		for (int k = 0; k < teachers.getChildCount(); k++) {
			chips.add((TeacherBtnView) teachers.getChildAt(k));
		}
		// Choosing one teacher clears the all chip, and choosing both sets it again. Clearing the
		// second then leaves only the first chosen, so one message goes to that teacher.
		chips.get(0).performClick();
		assertFalse(all.isChecked);
		chips.get(1).performClick();
		assertTrue(all.isChecked);
		chips.get(1).performClick();
		click(send, R.id.right_btn);
		assertTrue(send.isFinishing());
		String to = chips.get(0).teacher_id;
		waitFor(() -> State.find("messages", "content", "周五下午开教研会") != null);
		JSONObject m = State.find("messages", "content", "周五下午开教研会");
		assertEquals(to, String.valueOf(m.optInt("account_id")));
		assertEquals(1002, m.optInt("sender_id"));
		assertEquals(1, State.where("messages", "content", "周五下午开教研会").size());
	}
}
