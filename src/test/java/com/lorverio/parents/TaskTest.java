/*
 * Robolectric tests that drive the app's parent-child task screens and the teachers' points store
 * against the stub server. Each test seeds rows through State, signs in by phone number, and moves
 * between activities with next(...). Because lists load asynchronously, it waits with waitFor,
 * then checks both the views and the server tables. The DataManager and UploadDataManager
 * singletons and the DataDB task cache outlive a single test, so freshApp resets them first.
 * newDevice repeats part of that reset in the middle of a test, so that a second signed-in account
 * starts without the first one's lists.
 */
package com.lorverio.parents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorverio.parents.activity.*;
import com.lorverio.parents.database.DataDB;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.BabyTaskData;
import com.lorverio.parents.upyun.UploadDataManager;
import com.lorverio.parents.upyun.UploadUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;


import stubserver.State;

/** Tasks and the teachers' points. */
public class TaskTest extends AppTestBase {

	/**
	 * Emptying the upload queue here matters for the later checks that getUploadDataCount() is 0.
	 * Those checks only prove something if no earlier test left entries in the queue.
	 */
	@Before
	public void freshApp() {
		// a new device: nothing in memory, nothing in the tasks' cache (the database helper outlives a test)
		newDevice();
		AppConfig.notiTask = false;
		if (UploadDataManager.getInstance().getUploadData() != null) {
			UploadDataManager.getInstance().getUploadData().clear();
		}
	}

	/**
	 * This runs mid-test before signing in as another account. Without it, the next user would
	 * first see the previous user's list, from memory or from the database cache, and size waits
	 * like shown().size() == 3 could pass on stale rows.
	 */
	private static void newDevice() {
		DataManager.getInstance().clearData();
		DataDB.deleteTaskData(RuntimeEnvironment.getApplication().getContentResolver());
	}

	/** Taps the home's third menu cell, `task`. */
	private static BabyTaskActivity tasks(Activity home) {
		// The menu cells appear only after the home screen has loaded its menus, so clicking
		// before the grid has children would find no cell to tap.
		ViewGroup grid = home.findViewById(R.id.grid_menus);
		waitFor(() -> grid.getChildCount() > 0);
		grid.getChildAt(0).findViewById(R.id.main_grid_layout_3).performClick();
		return next(home, BabyTaskActivity.class);
	}

	/**
	 * The assertions read the singleton's task list rather than the ListView's children. Counts
	 * therefore do not depend on how many rows the view has laid out.
	 */
	private static ArrayList<BabyTaskData> shown() {
		return DataManager.getInstance().getBabyTaskData();
	}


	/** The camera app: it writes a photo where the intent asks and reports success. */
	private static File photo(Activity from) throws Exception {
		// Registering the media provider under MediaStore.AUTHORITY gives the camera intent's
		// output URI a place to resolve. takePhoto can then write the file there.
		SettingsTest.Media media = Robolectric.setupContentProvider(SettingsTest.Media.class, MediaStore.AUTHORITY);
		click(from, R.id.btn_task_camera);
		return takePhoto(media, from);
	}

	/**
	 * This returns the resource id the background drawable was created from. It is also used on
	 * the exchange button to tell the gray shape apart, not only on list rows.
	 */
	private static int unreadMark(View row) {
		return shadowOf(row.getBackground()).getCreatedFromResId();
	}

	/** The composer's task screen: home → the add button → the composer's second cell. */
	private static BabyTaskCreateActivity composer(Activity home) {
		click(home, R.id.main_teacher_add);
		MainRecordActivity record = next(home, MainRecordActivity.class);
		GridView grid = record.findViewById(R.id.main_record_grid);
		// The item click needs a view for position 1. A fresh one is built from the adapter rather
		// than taken from the grid's laid-out children.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		return next(record, BabyTaskCreateActivity.class);
	}

	/**
	 * State.add gives each task the next task_id. The seed already holds tasks 1 and 2, so n tasks
	 * get ids 3 to n+2, with contents "任务0" to "任务(n-1)". The newest, "任务(n-1)", sorts first in
	 * the teacher's list.
	 */
	private static void addTasks(int n) {
		for (int k = 0; k < n; k++) {
			State.add("tasks", "task_id", State.obj("class_id", 11, "school_id", 1, "creator_id", 1003, "title", "",
					"content", "任务" + k, "require_article", 0, "article", "", "require_pic", 1, "require_video", 0,
					"pic_urls", "", "num_of_pic", 0, "student_ids", "", "reminded", "", "created_at", "2026-09-20 10:00:00"));
		}
	}

	@Test
	public void aTeacherSeesDoneCountsPagesRefreshesAndTheCache() {
		Activity home = signedInHome("13800000001");
		addTasks(10);
		BabyTaskActivity tasks = tasks(home);
		ListView list = tasks.findViewById(R.id.listview_baby_task);
		waitFor(() -> shown().size() == 10);
		assertEquals("任务9", shown().get(0).getContent());
		assertEquals("0/4", text(row(list, 0), R.id.item_baby_task_left));
		more(list);
		waitFor(() -> shown().size() == 12);
		assertEquals("0/2", text(row(list, 10), R.id.item_baby_task_left));
		assertEquals("2/4", text(row(list, 11), R.id.item_baby_task_left));
		// Task 12 is "任务9", so after the pull the first page has 10 rows again, now headed by
		// "任务8".
		State.remove("tasks", "task_id", 12);
		pull(list);
		waitFor(() -> shown().size() == 10);
		assertEquals("任务8", shown().get(0).getContent());
		// the next visit shows the device's cache: the refreshed first page
		tasks.finish();
		// Once every class-11 task is also removed from the server, only the device's database can
		// supply the ten rows, with "任务8" first, on the next visit.
		DataManager.getInstance().clearBabyTaskData();
		State.remove("tasks", "class_id", 11);
		BabyTaskActivity again = tasks(home);
		waitFor(() -> shown().size() == 10);
		assertEquals("任务8", shown().get(0).getContent());
		assertEquals("0/4", text(row(again.findViewById(R.id.listview_baby_task), 0), R.id.item_baby_task_left));
	}

	@Test
	public void aListReadFromTheCachePagesOn() {
		Activity home = signedInHome("13800000001");
		addTasks(10);
		BabyTaskActivity tasks = tasks(home);
		waitFor(() -> shown().size() == 10);
		tasks.finish();
		// the app starts again: nothing in memory, the first page in the cache
		DataManager.getInstance().clearBabyTaskData();
		DataManager.getInstance().clearBabyTaskRealData();
		BabyTaskActivity again = tasks(home);
		waitFor(() -> shown().size() == 10);
		more(again.findViewById(R.id.listview_baby_task));
		waitFor(() -> shown().size() == 12);
	}

	/**
	 * The composer closes as soon as it sends. The task reaches the server through the upload
	 * queue, so the test waits for both the server row and an empty queue before comparing
	 * student_ids, require_pic and the stored photo bytes.
	 */
	@Test
	public void aTaskForChosenChildrenGoesThroughTheQueueToTheirParents() throws Exception {
		Activity home = signedInHome("13800000001");
		BabyTaskCreateActivity create = composer(home);
		type(create, R.id.edittext_babytask_create_content, "和孩子一起种一颗豆子");
		File photo = photo(create);
		// two children
		click(create, R.id.layout_babytask_sendto);
		SelectBabyNewActivity babies = next(create, SelectBabyNewActivity.class);
		assertEquals(2, babies.getIntent().getIntExtra("select_baby", -1));
		waitFor(() -> babies.findViewById(R.id.progress_select_baby).getVisibility() == View.GONE);
		View all = babies.findViewById(R.id.select_baby_view);
		tap(all, "王小明");
		tap(all, "陈小刚");
		click(babies, R.id.right_btn);
		returnTo(create, babies);
		// After two of the class's children are picked, the send-to row shows the some_baby string
		// instead of the whole class.
		assertEquals(create.getString(R.string.some_baby), text(create.getWindow().getDecorView(), R.id.tv_record_allclass));
		click(create, R.id.right_btn);
		assertTrue(create.isFinishing());
		waitFor(() -> State.find("tasks", "content", "和孩子一起种一颗豆子") != null);
		waitFor(() -> UploadDataManager.getInstance().getUploadDataCount() == 0);
		JSONObject task = State.find("tasks", "content", "和孩子一起种一颗豆子");
		assertEquals("101,103", task.optString("student_ids"));
		assertEquals(1, task.optInt("require_pic"));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), State.files.get("media/" + task.optString("pic_urls")));
		// 陈小刚's father sees it, open; 赵欣怡's mother does not
		newDevice();
		// The father sees three tasks, the new one first, with status 0, meaning not yet answered.
		// The other mother sees only task 1, so the new task reached only the chosen children's
		// parents.
		BabyTaskActivity p = tasks(signedInHome("13900000004"));
		waitFor(() -> shown().size() == 3);
		assertEquals("和孩子一起种一颗豆子", shown().get(0).getContent());
		assertEquals(0, shown().get(0).getStatus());
		newDevice();
		tasks(signedInHome("13900000005"));
		waitFor(() -> shown().size() == 1);
		assertEquals(1, shown().get(0).getId());
	}

	@Test
	public void aTeacherFollowsATaskRemindsOpensAnAnswerAndDeletesIt() {
		Activity home = signedInHome("13800000001");
		BabyTaskActivity tasks = tasks(home);
		ListView list = tasks.findViewById(R.id.listview_baby_task);
		waitFor(() -> shown().size() == 2);
		tap(list, 1);
		BabyTaskDetailTActivity detail = next(tasks, BabyTaskDetailTActivity.class);
		assertEquals("2/4", text(detail.getWindow().getDecorView(), R.id.text_left_babytask_detail_t));
		waitFor(() -> detail.findViewById(R.id.layout_redo).getVisibility() == View.VISIBLE);
		View done = ((ViewGroup) detail.findViewById(R.id.gridview_redo)).getChildAt(0);
		assertEquals("王小明", text(done, R.id.textview_babytask_redo1));
		assertEquals("刘小红", text(done, R.id.textview_babytask_redo2));
		View undo = ((ViewGroup) detail.findViewById(R.id.gridview_undo)).getChildAt(0);
		assertEquals("陈小刚", text(undo, R.id.textview_babytask_undo1));
		assertEquals("赵欣怡", text(undo, R.id.textview_babytask_undo2));
		// The reminder goes only to the undone children. The task's reminded field gets their
		// student ids, and the accounts 2004 and 2005 each get one sys_notif message.
		click(detail, R.id.btn_undo_reminder);
		waitFor(() -> "已提醒2位家长".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("104,103", State.find("tasks", "task_id", 1).optString("reminded"));
		assertEquals(2, State.where("messages", "type", "sys_notif").stream()
				.filter(m -> m.optInt("account_id") == 2004 || m.optInt("account_id") == 2005).count());
		// 刘小红's answer, read-only
		done.findViewById(R.id.layout_babytask_redo2).performClick();
		BabyTaskDetailPActivity answer = next(detail, BabyTaskDetailPActivity.class);
		View a = answer.getWindow().getDecorView();
		waitFor(() -> text(a, R.id.addview_babytask_detail_up_textview).equals("每天晚上都一起看月亮"));
		assertTrue(text(a, R.id.addview_babytask_detail_down_textview).startsWith("刘小红妈妈"));
		// The answer opens read-only, so the answer-entry layout is hidden.
		assertEquals(View.GONE, answer.findViewById(R.id.addview_babytask_detail_up_linear).getVisibility());
		// its author deletes it
		click(detail, R.id.right_btn);
		sure();
		waitFor(detail::isFinishing);
		assertNull(State.find("tasks", "task_id", 1));
		returnTo(tasks, detail);
		waitFor(() -> shown().size() == 1);
		// another teacher of the class gets no delete button
		newDevice();
		// Another teacher of the same class sees the remaining task but no delete button.
		BabyTaskActivity other = tasks(signedInHome("13800000003"));
		waitFor(() -> shown().size() == 1);
		tap((ListView) other.findViewById(R.id.listview_baby_task), 0);
		BabyTaskDetailTActivity notMine = next(other, BabyTaskDetailTActivity.class);
		assertEquals(View.GONE, notMine.findViewById(R.id.right_btn).getVisibility());
	}

	@Test
	public void aParentAnswersATaskAndTheTeacherCountsIt() throws Exception {
		// a newer task 王小明 has done: the open one still comes first
		addTasks(1);
		State.add("task_progress", "progress_id", State.obj("task_id", 3, "student_id", 101, "account_id", 2002,
				"content", "种好了", "pic_urls", "", "video_urls", "", "share_in_class", 0, "submitted_at", "2026-09-21 10:00:00"));
		Activity home = signedInHome("13900000001");
		// The upload method is set once the sign-in's data arrives. Waiting keeps the photo upload
		// below from starting before the "local" method is chosen.
		waitFor(() -> "local".equals(UploadUtils.UPLOAD_METHOD));
		BabyTaskActivity tasks = tasks(home);
		ListView list = tasks.findViewById(R.id.listview_baby_task);
		waitFor(() -> shown().size() == 3);
		assertEquals(List.of(2, 3, 1), List.of(shown().get(0).getId(), shown().get(1).getId(), shown().get(2).getId()));
		assertEquals(R.drawable.bg_list_babytask_item, unreadMark(row(list, 0)));
		assertEquals(R.drawable.bg_list_item, unreadMark(row(list, 1)));
		// a done task shows the answer
		tap(list, 2);
		BabyTaskDetailPActivity done = next(tasks, BabyTaskDetailPActivity.class);
		waitFor(() -> text(done.getWindow().getDecorView(), R.id.addview_babytask_detail_up_textview).startsWith("月亮一天天变圆了"));
		// the open one: the milk carton must be ready first
		tap(list, 0);
		BabyTaskDetailPActivity answer = next(tasks, BabyTaskDetailPActivity.class);
		assertEquals("空牛奶盒一个", text(answer.getWindow().getDecorView(), R.id.text_require_article));
		type(answer, R.id.addview_babytask_detail_up_edit, "牛奶盒洗干净了");
		// A task that requires an article refuses to send until btn_require_article confirms the
		// item is ready. The send then records article_status 1 alongside the content, share flag
		// and photo.
		click(answer, R.id.right_btn);
		assertEquals(answer.getString(R.string.toast_thing_ready), ShadowToast.getTextOfLatestToast());
		click(answer, R.id.btn_require_article);
		File photo = photo(answer);
		((CheckBox) answer.findViewById(R.id.addview_babytask_detail_down_checkbox)).setChecked(true);
		click(answer, R.id.right_btn);
		View overlay = answer.findViewById(R.id.down_layout_babytask_detail_p);
		waitFor(() -> overlay.getVisibility() == View.VISIBLE);
		JSONObject p = State.where("task_progress", "task_id", 2).get(0);
		assertEquals("牛奶盒洗干净了", p.optString("content"));
		assertEquals(1, p.optInt("share_in_class"));
		assertEquals(1, p.optInt("article_status"));
		assertEquals(101, p.optInt("student_id"));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), State.files.get("media/" + p.optString("pic_urls")));
		overlay.performClick();
		returnTo(tasks, answer);
		// Once answered, task 2 drops behind the newer task 3 and shows status 1. The teacher's
		// list then counts one completion out of task 2's two children.
		waitFor(() -> shown().get(0).getId() == 3);
		assertEquals(1, shown().get(1).getStatus());
		// the teacher's list counts it
		newDevice();
		tasks(signedInHome("13800000001"));
		waitFor(() -> shown().size() == 3);
		assertEquals(2, shown().get(1).getId());
		assertEquals(1, shown().get(1).getComplete());
	}

	/** Settings → 积分管理. */
	private ScoreManagerActivity points(String phone) {
		Activity home = signedInHome(phone);
		click(home, R.id.main_teacher_head_layout);
		SettingActivity s = next(home, SettingActivity.class);
		ViewGroup main = s.findViewById(R.id.layout_main);
		// The settings items load asynchronously, so the search is retried. Returning true right
		// after the click ends the wait, so the item is clicked only once.
		waitFor(() -> {
			for (int i = 0; i < main.getChildCount(); i++) {
				TextView t = main.getChildAt(i).findViewById(R.id.text_item_setting);
				if (t != null && t.getText().toString().equals("积分管理")) {
					main.getChildAt(i).findViewById(R.id.layout_item_setting).performClick();
					return true;
				}
			}
			return false;
		});
		return next(s, ScoreManagerActivity.class);
	}

	/**
	 * This fetches the body at the rules URL the app would give its WebView, so the test can check
	 * the page text without a WebView.
	 */
	private static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void aTeacherSeesPointsMoreProductsExchangesAndReadsTheRules() throws Exception {
		ScoreManagerActivity score = points("13800000001");
		View v = score.getWindow().getDecorView();
		ListView list = score.findViewById(R.id.listview_score_manager);
		waitFor(() -> text(v, R.id.textview_score_point).equals("320"));
		assertEquals("1", text(v, R.id.textview_score_rank));
		assertEquals("李静", text(v, R.id.score_manager_name));
		// The adapter's count includes header and footer views, so ten products means 10 plus
		// those extras.
		assertEquals(10 + list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
		assertEquals("保温水杯", text(row(list, 0), R.id.item_score_manager_name));
		assertEquals(R.drawable.button_gray_shape, unreadMark(row(list, 4).findViewById(R.id.btn_exchange)));
		more(list);
		waitFor(() -> list.getAdapter().getCount() == 12 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		assertEquals("体检套餐", text(row(list, 11), R.id.item_score_manager_name));
		row(list, 0).findViewById(R.id.btn_exchange).performClick();
		sure();
		// The first product, 保温水杯, costs 120: 320 - 120 = 200. The new order gets id 3 because the
		// seed already holds two point orders.
		waitFor(() -> text(v, R.id.textview_score_point).equals("200"));
		assertEquals("兑换成功，请等待发货", ShadowToast.getTextOfLatestToast());
		assertEquals(200, State.find("accounts", "account_id", 1001).optInt("point"));
		assertEquals(1, State.find("point_orders", "order_id", 3).optInt("product_id"));
		click(score, R.id.btn_score_manager_guize);
		Intent rules = shadowOf(score).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
		assertEquals(score.getString(R.string.jifen_guize), rules.getStringExtra("title"));
		assertTrue(new String(get(rules.getStringExtra("url")), "UTF-8").contains("布置亲子任务"));
	}

	@Test
	public void theExchangeHistoryShowsOrdersAndMore() {
		for (int k = 0; k < 10; k++) {
			State.add("point_orders", "order_id", State.obj("account_id", 1001, "product_id", 3, "point", 80, "status", 3,
					"created_at", "2026-09-20 10:00:00"));
		}
		ScoreManagerActivity score = points("13800000001");
		click(score, R.id.btn_score_manager_lishi);
		ScoreHistoryActivity history = next(score, ScoreHistoryActivity.class);
		ListView list = history.findViewById(R.id.listview_score_history);
		int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
		// The ten added orders are the newest, so they fill the first page. The two seeded orders
		// appear only after loading more, at rows 10 and 11.
		waitFor(() -> list.getAdapter().getCount() == 10 + extra);
		assertEquals("帆布包", text(row(list, 0), R.id.item_score_history_name));
		assertEquals("已支付（待发货）", text(row(list, 0), R.id.item_score_history_status));
		more(list);
		waitFor(() -> list.getAdapter().getCount() == 12 + extra);
		assertEquals("护手霜", text(row(list, 10), R.id.item_score_history_name));
		assertEquals("已发货", text(row(list, 10), R.id.item_score_history_status));
		assertEquals("已完成", text(row(list, 11), R.id.item_score_history_status));
	}

	@Test
	public void aTaskWithoutContentIsRefused() {
		BabyTaskCreateActivity create = composer(signedInHome("13800000001"));
		click(create, R.id.right_btn);
		assertEquals(create.getString(R.string.toast_content_notnull), ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
		// freshApp emptied the queue, so a count of 0 shows that the refused send queued nothing.
		assertEquals(0, UploadDataManager.getInstance().getUploadDataCount());
	}

	@Test
	public void anExchangeWithoutEnoughPointsIsRefused() throws Exception {
		ScoreManagerActivity score = points("13800000003");
		View v = score.getWindow().getDecorView();
		ListView list = score.findViewById(R.id.listview_score_manager);
		waitFor(() -> text(v, R.id.textview_score_point).equals("150"));
		// 200 points: the gray button does nothing
		row(list, 1).findViewById(R.id.btn_exchange).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		// 120 points, but they were spent meanwhile: the server refuses
		State.find("accounts", "account_id", 1003).put("point", 100);
		row(list, 0).findViewById(R.id.btn_exchange).performClick();
		sure();
		waitFor(() -> "积分不足，无法兑换".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("150", text(v, R.id.textview_score_point));
		assertEquals(2, State.rows("point_orders").size());
	}
}
