package com.lorverio.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorverio.parents.activity.*;
import com.lorverio.parents.image.AlbumGridActivity;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Post;
import com.lorverio.parents.upyun.UploadUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.State;

/** Issue 14: the teachers' community (teacher 1001; seeded posts 1-4, replies 1-3). */
@Config(qualifiers = "h3000dp")
public class CommunityTest extends AppTestBase {

	private final List<ActivityController<?>> opened = new ArrayList<>();

	@After
	public void leave() {
		for (ActivityController<?> c : opened) {
			c.pause().stop();
		}
		DataManager.getInstance().clearAllMyCommunityData();
		UploadUtils.UPLOAD_METHOD = "local";
	}

	private static Intent started(Activity from) {
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
		return i[0];
	}

	private <A extends Activity> A open(Intent i, Class<A> type) {
		assertEquals(type.getName(), i.getComponent().getClassName());
		ActivityController<A> c = Robolectric.buildActivity(type, i).setup();
		opened.add(c);
		return c.get();
	}

	private <A extends Activity> A open(Activity from, Class<A> type) {
		return open(started(from), type);
	}

	/** Hands the child's result to the parent that started it. */
	private static void back(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Teacher 1001 signs in and opens the home's menu `post` (the seventh cell). */
	private TeacherCommunityActivity community() {
		MainActivity home = open(signIn("13800000001", "123456"), MainActivity.class);
		ViewGroup grid = home.findViewById(R.id.grid_menus);
		waitFor(() -> grid.getChildCount() > 2);
		grid.getChildAt(2).findViewById(R.id.main_grid_layout_1).performClick();
		TeacherCommunityActivity tc = open(home, TeacherCommunityActivity.class);
		waitFor(() -> !shown(tc).isEmpty());
		return tc;
	}

	private static JSONObject post(int id) {
		return State.find("posts", "post_id", id);
	}

	/** The post ids the list shows, top down. */
	private static List<Integer> shown(Activity a) {
		ListView list = a.findViewById(R.id.listview_tc_fragment);
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			TextView id = list.getChildAt(i).findViewById(R.id.item_teacher_community_comment_id);
			if (id != null) {
				ids.add(Integer.parseInt(id.getText().toString()));
			}
		}
		return ids;
	}

	private static View row(Activity a, int postId) {
		return ((ViewGroup) a.findViewById(R.id.listview_tc_fragment)).getChildAt(shown(a).indexOf(postId) + 1);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Like count and mark, e.g. "2 true". */
	private static String likes(View v) {
		return text(v, R.id.item_teacher_community_praise_count) + " " + text(v, R.id.item_teacher_community_praise_checked);
	}

	private static Post cached(List<Post> list, int postId) {
		for (Post p : list) {
			if (p.getPost_id() == postId) {
				return p;
			}
		}
		return null;
	}

	/** Pulls the list down past its header and lets go. */
	private static void pull(Activity a) {
		ListView list = a.findViewById(R.id.listview_tc_fragment);
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
	}

	private static void more(Activity a) {
		ListView list = a.findViewById(R.id.listview_tc_fragment);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	private static void addPost(int creator, int category) {
		State.add("posts", "post_id", State.obj("creator_id", creator, "post_category_id", category, "title", "t",
				"content", "c", "pic_urls", "", "is_anon", 0, "who_like", "", "who_favored", "", "created_at", State.now()));
	}

	@Test
	public void postsByCategoryRefreshMoreAndTogglesFollowEveryList() {
		for (int i = 0; i < 8; i++) {
			addPost(1003, 12);
		}
		TeacherCommunityActivity tc = community();
		assertEquals(Arrays.asList(12, 11, 10, 9, 8, 7, 6, 5, 4, 3), shown(tc));
		more(tc);
		waitFor(() -> shown(tc).size() == 12);
		addPost(1003, 10);
		pull(tc);
		waitFor(() -> shown(tc).get(0) == 13);
		assertEquals(10, shown(tc).size());
		// category 10 shows posts 13 and 1; post 1 is liked and favoured by 1003 only
		click(tc, R.id.checkBox1_teacher_community);
		waitFor(() -> shown(tc).equals(Arrays.asList(13, 1)));
		View row = row(tc, 1);
		assertEquals("1 false", likes(row));
		assertEquals("秋季主题活动设计分享", text(row, R.id.item_teacher_community_title));
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_teacher_community_img).getVisibility());
		row.findViewById(R.id.item_teacher_community_layout_praise).performClick();
		waitFor(() -> likes(row).equals("2 true"));
		row.findViewById(R.id.item_teacher_community_layout_collect).performClick();
		waitFor(() -> "true".equals(text(row, R.id.item_teacher_community_collect_checked)));
		assertEquals("1003,1001", post(1).optString("who_like"));
		assertEquals("1003,1001", post(1).optString("who_favored"));
		// back to all posts: the cached list shows the new count and marks
		click(tc, R.id.checkBox1_teacher_community);
		waitFor(() -> shown(tc).size() == 10);
		Post all = cached(DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.all), 1);
		assertEquals(2, all.getNum_of_like());
		assertEquals("1003,1001", all.getWho_like());
		assertEquals("1003,1001", all.getWho_favorite());
		// category 13 holds post 4 by 1001 (not anonymous); 12 the eight others and anonymous post 3
		click(tc, R.id.checkBox4_teacher_community);
		waitFor(() -> shown(tc).equals(Arrays.asList(4)));
		assertEquals("李静", text(row(tc, 4), R.id.item_teacher_community_author));
		click(tc, R.id.checkBox3_teacher_community);
		waitFor(() -> shown(tc).size() == 9);
		assertFalse(((CheckBox) tc.findViewById(R.id.checkBox4_teacher_community)).isChecked());
		assertEquals("", text(row(tc, 3), R.id.item_teacher_community_author));
	}
}
