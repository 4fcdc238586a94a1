/*
 * Tests the inbox and the conversation screens against the stub server's `State` tables and the
 * app's `DataManager` and `DialogManager` singletons. Tests seed `State` rows, open a screen from
 * a signed-in home and then wait on the managers' lists, not on views. The package-private statics
 * `open`, `sent`, `handBack`, `tapAt`, `loadMore` and `drag` are also used by `MeetingTest`.
 * `forgetCaches` runs before each test because the singletons outlive a single test.
 */
package com.lorverio.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorverio.parents.activity.*;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.manager.DialogManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.State;

/** Inbox (MessageActivity) and conversations (ConversationListActivity, ConversationActivity). */
public class MessageTest extends AppTestBase {

	/**
	 * The manager singletons keep their lists between tests; without clearing them, size checks
	 * such as `== 10` could be met by a previous test's data.
	 */
	@Before
	public void forgetCaches() {
		DataManager.getInstance().clearMsgData();
		DialogManager.getInstance().clearConver();
		// -2 is the key these tests read the parent's single conversation under.
		DialogManager.getInstance().clearConversations(-2);
	}

	/** Opens the screen a button of the home starts. */
	static <A extends Activity> A open(Activity from, int button, Class<A> type) {
		click(from, button);
		return next(from, type);
	}

	/** The Intent the activity started last. */
	static Intent sent(Activity from) {
		// A lambda cannot assign a local, so the array keeps the Intent the wait saw;
		// `getNextStartedActivity` removes it from the queue, so a second call would return the
		// next one.
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
		return i[0];
	}

	/** Hands the finished child's result back to the screen that started it with `request`. */
	static void handBack(Activity to, Intent request, Activity child) {
		// Robolectric delivers this to the starting activity's `onActivityResult`, matched against
		// `request`, with the child's code and data.
		shadowOf(to).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Taps row `position` of a list (its header row counted). */
	static void tapAt(AdapterView<?> list, int position) {
		// A null view is passed; the position includes the header, so 1 is the first data row.
		list.performItemClick(null, position, 0);
	}

	/** Taps the list's load-more footer. */
	static void loadMore(ListView list) {
		// The last position of the list's adapter is its load-more footer, and the freshly built
		// footer view's click listener does the loading.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
	}

	/** Pulls the list down from its top and lets go. */
	static void drag(ListView list) {
		long t = SystemClock.uptimeMillis();
		// The gesture goes down near the top at y=10, moves to y=200 and then y=600, and lifts at
		// y=600. That is a 590-pixel downward pull over 150 ms, which is used both to refresh a
		// list and to fetch older lines.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	private static void message(int to, String type, String content, String extra) {
		// Each message comes from sender 1001 to account `to`, with the same timestamp, so order
		// comes from the id `State.add` assigns.
		State.add("messages", "message_id", State.obj("account_id", to, "sender_id", 1001, "sender", "李静",
				"created_at", "2026-09-20 09:00:00", "content", content, "type", type, "extra_info", extra));
	}

	@Test
	public void inboxListsLoadsMoreAndClears() {
		// Eleven new replies and the one already seeded for 1001 make 12; the first page holds
		// ten, newest first, so `第10条` leads.
		for (int i = 0; i < 11; i++) {
			message(1001, "reply", "第" + i + "条", "{\"feed_id\": 5001}");
		}
		MessageActivity inbox = open(signedInHome("13800000001"), R.id.main_teacher_msg, MessageActivity.class);
		ListView list = inbox.findViewById(R.id.list_message);
		waitFor(() -> DataManager.getInstance().getMsgData().size() == 10);
		assertEquals("第10条", DataManager.getInstance().getMsgData().get(0).getReview());
		loadMore(list);
		waitFor(() -> DataManager.getInstance().getMsgData().size() == 12);
		// After loading more, index 11 is the reply that was seeded before the test.
		assertEquals("风车好漂亮！", DataManager.getInstance().getMsgData().get(11).getReview());
		click(inbox, R.id.right_btn);
		waitFor(() -> "消息已清空".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, DataManager.getInstance().getMsgData().size());
		// Clearing empties both the cached list and every message row for account 1001 on the
		// server.
		assertEquals(0, State.where("messages", "account_id", 1001).size());
	}

	@Test
	public void inboxOpensEachKindOfMessage() throws Exception {
		message(2001, "news_reminder", "请查看通知：秋游", "{\"feed_id\": 501, \"summary\": \"秋游\"}");
		message(2001, "show", "王小明的手工", "{\"feed_id\": 5001}");
		message(2001, "message", "本周五停水", "");
		MessageActivity inbox = open(signedInHome("13900000001"), R.id.main_parent_msg, MessageActivity.class);
		ListView list = inbox.findViewById(R.id.list_message);
		// The three new messages and the one already seeded for 2001 make four.
		waitFor(() -> DataManager.getInstance().getMsgData().size() == 4);
		// newest first: the page, the grow-record show, the reminder, then the seeded reply
		tapAt(list, 4);
		Intent reply = shadowOf(inbox).getNextStartedActivity();
		assertEquals(ClassShowDetailActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(5001, reply.getIntExtra("feed_id", 0));
		tapAt(list, 3);
		Intent notice = shadowOf(inbox).getNextStartedActivity();
		assertEquals(HomeBusDetailActivity.class.getName(), notice.getComponent().getClassName());
		// The reminder's `feed_id` 501 reaches the notice screen as `bus_id`.
		assertEquals(501, notice.getIntExtra("bus_id", 0));
		tapAt(list, 1);
		Intent page = shadowOf(inbox).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The web page is fetched from the URL handed over, and it must contain the plain
		// message's content.
		try (InputStream in = new URL(page.getStringExtra("url")).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("本周五停水"));
		}
		// By this point the inbox is finishing, yet its list still takes the next tap.
		assertTrue(inbox.isFinishing());
		tapAt(list, 2);
		Intent grow = shadowOf(inbox).getNextStartedActivity();
		assertEquals(GrowRecordActivity.class.getName(), grow.getComponent().getClassName());
		assertTrue(AppConfig.notiGrow);
		// `notiGrow` is static, so it is reset to keep it from leaking into other tests.
		AppConfig.notiGrow = false;
	}

	@Test
	public void teacherOpensThreadsAndSendsToChosenChildren() {
		ConversationListActivity threads = open(signedInHome("13800000001"), R.id.main_teacher_conver,
				ConversationListActivity.class);
		ListView list = threads.findViewById(R.id.listview_conversation_list);
		waitFor(() -> DialogManager.getInstance().getConverList().size() == 2);
		assertEquals("刘小红", DialogManager.getInstance().getConverList().get(0).getStudent());
		tapAt(list, 2);
		Intent one = shadowOf(threads).getNextStartedActivity();
		assertEquals(ConversationActivity.class.getName(), one.getComponent().getClassName());
		// Position 2 is the second thread, student 101.
		assertEquals(101, one.getIntExtra("student_id", 0));
		// send one text to 陈小刚 and 赵欣怡 (the 午睡组 group)
		click(threads, R.id.right_btn);
		Intent choose = sent(threads);
		// Extra `select_baby` is 1 for this compose screen.
		assertEquals(1, choose.getIntExtra("select_baby", -1));
		SelectBabyNewActivity send = Robolectric.buildActivity(SelectBabyNewActivity.class, choose).setup().get();
		ViewGroup groups = send.findViewById(R.id.select_baby_group);
		waitFor(() -> groups.getChildCount() == 1);
		// refused: no text, then no child chosen
		click(send, R.id.right_btn);
		assertEquals(send.getString(R.string.toast_content_notnull), ShadowToast.getTextOfLatestToast());
		type(send, R.id.edit_text_msg, "明天穿运动鞋");
		click(send, R.id.right_btn);
		assertEquals(send.getString(R.string.toast_group_notnull), ShadowToast.getTextOfLatestToast());
		((ViewGroup) groups.getChildAt(0)).getChildAt(1).performClick();
		click(send, R.id.right_btn);
		waitFor(send::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		handBack(threads, choose, send);
		// The sent text adds two threads to the two that existed.
		waitFor(() -> DialogManager.getInstance().getConverList().size() == 4);
		assertEquals("明天穿运动鞋", DialogManager.getInstance().getConverList().get(0).getContent());
	}

	@Test
	public void parentWritesAndTheTeacherReads() {
		// For the parent, the same button leads straight to one conversation, not to the thread
		// list.
		ConversationActivity talk = open(signedInHome("13900000001"), R.id.main_teacher_conver, ConversationActivity.class);
		waitFor(() -> DialogManager.getInstance().getConversationList(-2) != null
				&& DialogManager.getInstance().getConversationList(-2).size() == 2);
		// who takes part: the class's teachers and the other parent
		click(talk, R.id.right_img);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// Three participants are listed.
		waitFor(() -> ((ListView) pop.getContentView().findViewById(R.id.popup_listview)).getCount() == 3);
		// an empty message is refused
		click(talk, R.id.send);
		assertEquals(talk.getString(R.string.toast_content_notnull), ShadowToast.getTextOfLatestToast());
		type(talk, R.id.input_edit, "老师好，小明今天有点咳嗽");
		click(talk, R.id.send);
		// The sent line is added at index 0 of the manager's list, newest first.
		waitFor(() -> DialogManager.getInstance().getConversationList(-2).size() == 3);
		assertEquals("老师好，小明今天有点咳嗽", DialogManager.getInstance().getConversationList(-2).get(0).getContent());

		ConversationListActivity threads = open(signedInHome("13800000001"), R.id.main_teacher_conver,
				ConversationListActivity.class);
		waitFor(() -> DialogManager.getInstance().getConverList().size() == 2);
		// The teacher's first thread shows a count of 1 for the parent's new line.
		assertEquals(1, DialogManager.getInstance().getConverList().get(0).getCount());
		tapAt(threads.findViewById(R.id.listview_conversation_list), 1);
		Intent i = sent(threads);
		ConversationActivity read = Robolectric.buildActivity(ConversationActivity.class, i).setup().get();
		waitFor(() -> DialogManager.getInstance().getConversationList(101) != null
				&& DialogManager.getInstance().getConversationList(101).size() == 3);
		// shown oldest first: the new line is the last row
		ListView lines = read.findViewById(R.id.listview_conversation);
		// Position 3 of the list's adapter is expected to hold the new line.
		View last = lines.getAdapter().getView(3, null, lines);
		assertEquals("老师好，小明今天有点咳嗽", ((TextView) last.findViewById(R.id.item_conversation_content)).getText().toString());
		// Opening the thread marks dialog 4 as read for account 1001 on the server.
		assertEquals(false, State.isUnread(1001, "dialog", 4));
		read.onBackPressed();
		// Going back returns RESULT_OK to the thread list.
		assertEquals(Activity.RESULT_OK, shadowOf(read).getResultCode());
	}

	@Test
	public void olderLinesComeByPulling() {
		// Eleven more lines for student 101 join those already seeded; the first page shows ten.
		for (int i = 0; i < 11; i++) {
			State.add("dialogs", "dialog_id", State.obj("class_id", 11, "student_id", 101, "sender_id", 1001,
					"content", "第" + i + "条", "created_at", "2026-09-16 08:00:00"));
		}
		ConversationActivity talk = open(signedInHome("13900000001"), R.id.main_teacher_conver, ConversationActivity.class);
		waitFor(() -> DialogManager.getInstance().getConversationList(-2) != null
				&& DialogManager.getInstance().getConversationList(-2).size() == 10);
		ListView lines = talk.findViewById(R.id.listview_conversation);
		drag(lines);
		// A pull fetches the older lines, giving 13, and index 12 is the oldest seeded line.
		waitFor(() -> DialogManager.getInstance().getConversationList(-2).size() == 13);
		assertEquals("李老师，明天小明要去体检，上午请假。", DialogManager.getInstance().getConversationList(-2).get(12).getContent());
	}
}
