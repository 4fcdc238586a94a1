package com.lorverio.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorverio.parents.activity.*;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Feed;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;

/** Class shows, grow records and the composer (issue 15). */
public class ShowTest extends AppTestBase {

	private static final int[] CELLS = { R.id.main_grid_layout_1, R.id.main_grid_layout_2, R.id.main_grid_layout_3 };
	private final List<ActivityController<?>> homes = new ArrayList<>();

	@Before
	public void freshApp() {
		// a new process: nothing kept in memory from an earlier test
		DataManager.getInstance().clearData();
		AppConfig.notiShow = false;
		AppConfig.notiGrow = false;
	}

	@After
	public void leaveHomes() {
		for (ActivityController<?> c : homes) {
			c.pause().stop();
		}
	}

	/** Signs in and opens the home the sign-in starts. */
	private <A extends Activity> A home(String phone, Class<A> type) {
		Intent[] i = new Intent[1];
		Activity login = signIn(phone, "123456");
		waitFor(() -> (i[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(type.getName(), i[0].getComponent().getClassName());
		ActivityController<A> c = Robolectric.buildActivity(type, i[0]).setup();
		homes.add(c);
		return c.get();
	}

	/** Taps a home menu cell (3 shows, 4 grow records) and opens the screen it starts. */
	private static <A extends Activity> A menu(Activity home, int index, Class<A> type) {
		ViewGroup grid = home.findViewById(R.id.grid_menus);
		waitFor(() -> grid.getChildCount() > index / 3);
		grid.getChildAt(index / 3).findViewById(CELLS[index % 3]).performClick();
		return next(home, type);
	}

	/** The list's row for item index, as the list's adapter builds it. */
	private static View row(ListView list, int index) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	/** A finger pulling the list down from its top and letting go. */
	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** Taps the "more" footer under the list. */
	private static void more(ListView list) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		a.getView(a.getCount() - 1, null, list).performClick();
	}

	private static void sure() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
	}

	private static ArrayList<Feed> shows() {
		return DataManager.getInstance().getShowData();
	}

	private static JSONObject feed(int id) {
		return State.find("feeds", "feed_id", id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void addShows(int n) {
		for (int k = 0; k < n; k++) {
			State.add("feeds", "feed_id", State.obj("type", "show", "class_id", 11, "creator_id", 1003, "content", "show " + k,
					"pic_urls", "", "video_urls", "", "who_like", "", "student_ids", "", "share_in_class", 1,
					"created_at", "2026-09-20 10:00:00"));
		}
	}

	@Test
	public void classShowsLoadCacheRefreshAndPage() {
		MainActivity home = home("13800000001", MainActivity.class);
		addShows(10);
		ClassShowActivity shows = menu(home, 3, ClassShowActivity.class);
		ListView list = shows.findViewById(R.id.listview_class_show);
		waitFor(() -> shows().size() == 10);
		assertEquals("show 9", text(row(list, 0), R.id.item_babyshow_content));
		more(list);
		waitFor(() -> shows().size() == 13);
		assertEquals(5001, shows().get(12).getId());
		assertEquals(2, ((ViewGroup) row(list, 12).findViewById(R.id.item_babyshow_reply_list)).getChildCount());
		// the refresh keeps the first page, also in the device's cache
		pull(list);
		waitFor(() -> shows().size() == 10);
		shows.finish();
		DataManager.getInstance().clearShowData();
		State.remove("feeds", "type", "show");
		ClassShowActivity again = menu(home, 3, ClassShowActivity.class);
		waitFor(() -> shows().size() == 10);
		assertEquals("show 9", shows().get(0).getContent());
		pull(again.findViewById(R.id.listview_class_show));
		waitFor(() -> shows().isEmpty());
	}

	@Test
	public void likeCommentReplyAndDeleteInTheClassShows() {
		MainPActivity home = home("13900000001", MainPActivity.class);
		ClassShowActivity shows = menu(home, 3, ClassShowActivity.class);
		ListView list = shows.findViewById(R.id.listview_class_show);
		waitFor(() -> shows().size() == 3);
		// like 5003 (nobody's yet); a second tap only says it is liked already
		row(list, 0).findViewById(R.id.item_babyshow_layout_praise).performClick();
		waitFor(() -> feed(5003).optString("who_like").equals("2001"));
		assertEquals("1", text(row(list, 0), R.id.item_babyshow_praise_count));
		row(list, 0).findViewById(R.id.item_babyshow_layout_praise).performClick();
		assertEquals(shows.getString(R.string.has_liked), ShadowToast.getTextOfLatestToast());
		// comment on 5003
		row(list, 0).findViewById(R.id.item_babyshow_layout_comment).performClick();
		View input = shows.findViewById(R.id.inputview_class_show);
		assertEquals(View.VISIBLE, input.getVisibility());
		type(shows, R.id.input_edit, "拼得真好");
		click(shows, R.id.send);
		waitFor(() -> shows().get(0).getmReplys().size() == 1);
		assertEquals(1, State.where("reviews", "feed_id", 5003).size());
		assertEquals("拼得真好", State.where("reviews", "feed_id", 5003).get(0).optString("content"));
		// reply to the teacher's review on 5002
		ViewGroup replies = row(list, 1).findViewById(R.id.item_babyshow_reply_list);
		replies.getChildAt(0).performClick();
		type(shows, R.id.input_edit, "谢谢老师");
		click(shows, R.id.send);
		waitFor(() -> shows().get(1).getmReplys().size() == 2);
		JSONObject reply = State.find("reviews", "content", "谢谢老师");
		assertEquals(1001, reply.optInt("receiver_id"));
		assertEquals(shows.getString(R.string.review) + "李静：谢谢老师", text(row(list, 1), R.id.item_reply_content));
		// take the reply back
		replies = row(list, 1).findViewById(R.id.item_babyshow_reply_list);
		replies.getChildAt(0).performLongClick();
		sure();
		waitFor(() -> shows().get(1).getmReplys().size() == 1);
		assertNull(State.find("reviews", "content", "谢谢老师"));
		// delete the parent's own show 5002
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_babyshow_delete).getVisibility());
		row(list, 1).findViewById(R.id.item_babyshow_delete).performClick();
		sure();
		waitFor(() -> shows().size() == 2);
		assertNull(feed(5002));
	}

	@Test
	public void anEmptyCommentIsRefused() {
		MainActivity home = home("13800000001", MainActivity.class);
		ClassShowActivity shows = menu(home, 3, ClassShowActivity.class);
		ListView list = shows.findViewById(R.id.listview_class_show);
		waitFor(() -> shows().size() == 3);
		int reviews = State.rows("reviews").size();
		row(list, 0).findViewById(R.id.item_babyshow_layout_comment).performClick();
		type(shows, R.id.input_edit, "   ");
		click(shows, R.id.send);
		assertEquals(shows.getString(R.string.toast_content_notnull), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, shows.findViewById(R.id.inputview_class_show).getVisibility());
		assertEquals(reviews, State.rows("reviews").size());
	}
}
