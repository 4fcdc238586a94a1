/*
 * Drives teacher 1001 through the community: the post list and its category filters, post detail
 * with replies, likes and favourites, publishing with pictures, and the personal lists. Every test
 * starts at community(), which signs in, goes from the home to the list and waits for rows. Steps
 * then go through activities built with Robolectric, whose results are handed back by hand, while
 * stored posts and replies are checked in stub server State and cached lists in DataManager. The
 * tall h3000dp screen lets the ListView lay out every row as a child, which shown() and row() rely
 * on. DataManager caches and the static upload mode and notification flag are reset after each
 * test.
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
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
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
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.State;

/** The teachers' community (teacher 1001; seeded posts 1-4, replies 1-3). */
@Config(qualifiers = "h3000dp")
public class CommunityTest extends AppTestBase {

	/**
	 * Every activity opened through open(); each one is paused and stopped after the test.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@After
	public void leave() {
		for (ActivityController<?> c : opened) {
			c.pause().stop();
		}
		// the same account signing in again keeps the cached lists
		DataManager.getInstance().clearAllTeacherCommunityData();
		// DataManager keeps community lists between sign-ins, so they are cleared here.
		DataManager.getInstance().clearAllMyCommunityData();
		// Tests that switch uploads to the cloud would otherwise leave that mode set for later
		// tests.
		UploadUtils.UPLOAD_METHOD = "local";
		AppConfig.notiTeach = false;
	}

	private static Intent started(Activity from) {
		Intent[] i = new Intent[1];
		// Polls the main looper until the activity has started another, since starts can follow a
		// request's answer.
		waitFor(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
		return i[0];
	}

	private <A extends Activity> A open(Intent i, Class<A> type) {
		assertEquals(type.getName(), i.getComponent().getClassName());
		// setup() takes the activity through create, start and resume so its views and first
		// requests are live.
		ActivityController<A> c = Robolectric.buildActivity(type, i).setup();
		opened.add(c);
		return c.get();
	}

	private <A extends Activity> A open(Activity from, Class<A> type) {
		return open(started(from), type);
	}

	/** Hands the child's result to the parent that started it. */
	private static void back(Activity parent, Activity child) {
		// Unlike the base class's returnTo, this does not require the child to be finishing.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Teacher 1001 signs in and opens the home's menu `post` (the seventh cell). */
	private TeacherCommunityActivity community() {
		// no `post` badge: a badge would make the list refresh itself on its next showing
		State.remove("unread", "code", "post");
		// The signed-in login starts MainActivity, which is opened here from that intent.
		MainActivity home = open(signIn("13800000001", "123456"), MainActivity.class);
		ViewGroup grid = home.findViewById(R.id.grid_menus);
		waitFor(() -> grid.getChildCount() > 2);
		// Cell 1 of the third grid row is the seventh menu, counting three cells per row.
		grid.getChildAt(2).findViewById(R.id.main_grid_layout_1).performClick();
		TeacherCommunityActivity tc = open(home, TeacherCommunityActivity.class);
		// Waiting for rows ensures the first page has been received.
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
		// Only laid-out children are read. Header and footer lack the id view and are skipped, and
		// a screen without this list yields an empty list.
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			TextView id = list.getChildAt(i).findViewById(R.id.item_teacher_community_comment_id);
			if (id != null) {
				// Each row's hidden id text holds the post id.
				ids.add(Integer.parseInt(id.getText().toString()));
			}
		}
		return ids;
	}

	private static View row(Activity a, int postId) {
		// The +1 skips the header child before the first row. An id that is not shown gives
		// indexOf -1 and thus child 0, the header.
		return ((ViewGroup) a.findViewById(R.id.listview_tc_fragment)).getChildAt(shown(a).indexOf(postId) + 1);
	}

	/** Like count and mark, e.g. "2 true". */
	private static String likes(View v) {
		// The count and the checked text, joined with one space.
		return text(v, R.id.item_teacher_community_praise_count) + " " + text(v, R.id.item_teacher_community_praise_checked);
	}

	private static Post cached(List<Post> list, int postId) {
		for (Post p : list) {
			if (p.getPost_id() == postId) {
				return p;
			}
		}
		// Returns null when the cached list does not hold the post, which tests use to prove a
		// deleted post is gone.
		return null;
	}

	/** Pulls the list down past its header and lets go, a move at a time. */
	private static void pull(Activity a) {
		ListView list = a.findViewById(R.id.listview_tc_fragment);
		long t = SystemClock.uptimeMillis();
		// Sends DOWN at y 10 and nine MOVE events up to y 460, 450 px in all, far enough to pass
		// the header's refresh threshold.
		for (int y = 10; y <= 460; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 460, 0));
	}

	private static void more(Activity a) {
		ListView list = a.findViewById(R.id.listview_tc_fragment);
		// The adapter's last position is the load-more footer.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	private static void addPost(int creator, int category) {
		// The tests rely on new rows taking the ids after the seeded posts 1 to 4, for example
		// eight adds giving ids 5 to 12.
		State.add("posts", "post_id", State.obj("creator_id", creator, "post_category_id", category, "title", "t",
				"content", "c", "pic_urls", "", "is_anon", 0, "who_like", "", "who_favored", "", "created_at", State.now()));
	}

	@Test
	public void postsByCategoryRefreshMoreAndTogglesFollowEveryList() {
		for (int i = 0; i < 8; i++) {
			// With ids 5 to 12 added, the first page shows the ten newest, 12 down to 3.
			addPost(1003, 12);
		}
		TeacherCommunityActivity tc = community();
		assertEquals(Arrays.asList(12, 11, 10, 9, 8, 7, 6, 5, 4, 3), shown(tc));
		addPost(1003, 10);
		pull(tc);
		// A pull loads post 13 at the top while the page stays at ten rows.
		waitFor(() -> shown(tc).indexOf(13) == 0);
		assertEquals(10, shown(tc).size());
		more(tc);
		waitFor(() -> shown(tc).size() == 13);
		// Load more appends the three oldest, for 13 rows in all.
		assertEquals(Arrays.asList(3, 2, 1), shown(tc).subList(10, 13));
		// category 10 shows posts 13 and 1; post 1 is liked and favoured by 1003 only
		click(tc, R.id.checkBox1_teacher_community);
		waitFor(() -> shown(tc).equals(Arrays.asList(13, 1)));
		View row = row(tc, 1);
		assertEquals("1 false", likes(row));
		assertEquals("秋季主题教学设计分享", text(row, R.id.item_teacher_community_title));
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_teacher_community_img).getVisibility());
		row.findViewById(R.id.item_teacher_community_layout_praise).performClick();
		// The like count rises from 1 to 2, and the server appends 1001 after the earlier liker.
		waitFor(() -> likes(row).equals("2 true"));
		row.findViewById(R.id.item_teacher_community_layout_collect).performClick();
		waitFor(() -> "true".equals(text(row, R.id.item_teacher_community_collect_checked)));
		assertEquals("1003,1001", post(1).optString("who_like"));
		assertEquals("1003,1001", post(1).optString("who_favored"));
		// back to all posts: the cached list shows the new count and marks
		click(tc, R.id.checkBox1_teacher_community);
		waitFor(() -> shown(tc).size() == 13);
		// Switching back to all posts uses the cached list, which already carries the new count
		// and marks without a reload.
		assertEquals("2 true", likes(row(tc, 1)));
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
		// Choosing category 12 unchecks category 13, so only one filter is active at a time.
		assertFalse(((CheckBox) tc.findViewById(R.id.checkBox4_teacher_community)).isChecked());
		// Anonymous post 3 shows an empty author.
		assertEquals("", text(row(tc, 3), R.id.item_teacher_community_author));
	}

	/** The reply rows of the detail, each "sender：content". */
	private static List<String> replies(Activity detail) {
		ViewGroup list = detail.findViewById(R.id.item_teacher_community_reply_list);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Concatenates name and content. The name text ends in "：", giving rows such as 周敏：r8.
			out.add(text(list.getChildAt(i), R.id.item_reply_name) + text(list.getChildAt(i), R.id.item_reply_content));
		}
		return out;
	}

	/** Types into the open reply box and sends. */
	private static void send(Activity a, String msg) {
		type(a, R.id.input_edit, msg);
		click(a, R.id.send);
	}

	@Test
	public void aPostShowsRepliesTakesRepliesLikesAndIsDeleted() {
		for (int i = 0; i < 9; i++) {
			// Nine replies by 1003 are added to the three seeded ones.
			State.add("post_replies", "post_reply_id", State.obj("post_id", 1, "sender_id", 1003, "receiver_id", 0,
					"content", "r" + i, "created_at", State.now()));
		}
		TeacherCommunityActivity tc = community();
		// category 10 is cached, then the post opens from all posts
		click(tc, R.id.checkBox1_teacher_community);
		waitFor(() -> shown(tc).equals(Arrays.asList(1)));
		click(tc, R.id.checkBox1_teacher_community);
		waitFor(() -> shown(tc).size() == 4);
		row(tc, 1).performClick();
		TeacherCommunityDetailActivity detail = open(tc, TeacherCommunityDetailActivity.class);
		waitFor(() -> detail.findViewById(R.id.item_teacher_community_detail).getVisibility() == View.VISIBLE);
		assertEquals("秋季主题教学设计分享", text(detail, R.id.item_teacher_community_title));
		assertEquals("李静", text(detail, R.id.item_teacher_community_author));
		assertEquals(1, ((GridView) detail.findViewById(R.id.nine_gridview)).getAdapter().getCount());
		assertEquals("11", text(detail, R.id.item_teacher_community_comment_count));
		// ten replies, newest first; "more" brings the oldest
		List<String> rs = replies(detail);
		// Replies are newest first, so the added r8 and r7 head the list and ten rows are shown
		// before more is tapped.
		assertEquals(Arrays.asList("周敏：r8", "周敏：r7"), rs.subList(0, 2));
		assertEquals("李静：回复周敏：谢谢支持～", rs.get(9));
		click(detail, R.id.item_teacher_community_reply_more_layout);
		waitFor(() -> replies(detail).size() == 11);
		assertEquals("周敏：很实用，已收藏！", replies(detail).get(10));
		// a reply to the post, then one to 周敏's reply
		click(detail, R.id.item_teacher_community_layout_comment);
		type(detail, R.id.input_edit, "大家加油");
		click(detail, R.id.expression);
		((GridView) detail.findViewById(R.id.expression_grid)).performItemClick(null, 1, 1);
		click(detail, R.id.send);
		waitFor(() -> replies(detail).size() == 12);
		assertEquals("李静：大家加油f001", replies(detail).get(0));
		TextView first = ((ViewGroup) detail.findViewById(R.id.item_teacher_community_reply_list)).getChildAt(0).findViewById(R.id.item_reply_content);
		// The four characters typed come first, so the code spans characters 4 to 8 and is drawn
		// as one image span.
		assertEquals(1, ((Spanned) first.getText()).getSpans(4, 8, ImageSpan.class).length);
		((ViewGroup) detail.findViewById(R.id.item_teacher_community_reply_list)).getChildAt(1).performClick();
		// Tapping another teacher's reply aims the next reply at them, shown in the hint, and
		// stores them as the receiver.
		assertEquals("回复周敏：", ((EditText) detail.findViewById(R.id.input_edit)).getHint().toString());
		send(detail, "好的");
		waitFor(() -> replies(detail).size() == 13);
		assertEquals("李静：回复周敏：好的", replies(detail).get(0));
		assertEquals(1003, State.find("post_replies", "content", "好的").optInt("receiver_id"));
		assertEquals("13", text(detail, R.id.item_teacher_community_comment_count));
		// The reply count in the all-posts cache follows the detail, here 13.
		assertEquals(13, cached(DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.all), 1).getNum_of_reply());
		// long-press on one's own reply deletes it
		((ViewGroup) detail.findViewById(R.id.item_teacher_community_reply_list)).getChildAt(0).performLongClick();
		// Confirms the app's dialog for deleting the reply.
		sure();
		waitFor(() -> replies(detail).size() == 12);
		assertNull(State.find("post_replies", "content", "好的"));
		assertEquals("12", text(detail, R.id.item_teacher_community_comment_count));
		// like and favourite
		click(detail, R.id.item_teacher_community_layout_praise);
		waitFor(() -> "true".equals(text(detail, R.id.item_teacher_community_praise_checked)));
		assertEquals("2", text(detail, R.id.item_teacher_community_praise_count));
		click(detail, R.id.item_teacher_community_layout_collect);
		waitFor(() -> "true".equals(text(detail, R.id.item_teacher_community_collect_checked)));
		assertEquals("1003,1001", post(1).optString("who_favored"));
		// one's own post: the title button deletes it, and no list keeps it
		assertEquals("删除", text(detail, R.id.right_btn));
		click(detail, R.id.right_btn);
		sure();
		waitFor(detail::isFinishing);
		assertNull(post(1));
		back(tc, detail);
		// After the result comes back the list no longer shows post 1, and the category 10 cache
		// has dropped it too.
		waitFor(() -> shown(tc).equals(Arrays.asList(4, 3, 2)));
		assertNull(cached(DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.huo_dong_she_ji), 1));
	}

	/** A small JPEG of one colour. */
	private static File picture(File f, int rgb) throws Exception {
		// Only pixel (0,0) takes the colour, so calls with different values write different files.
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, rgb);
		f.getParentFile().mkdirs();
		ImageIO.write(img, "jpg", f);
		return f;
	}

	@Test
	public void aNewPostWithPicturesHeadsTheList() throws Exception {
		TeacherCommunityActivity tc = community();
		click(tc, R.id.publish_con_teacher_community);
		TeacherCommunityPublishActivity pub = open(tc, TeacherCommunityPublishActivity.class);
		click(pub, R.id.checkBox3_teacher_community_publish);
		click(pub, R.id.checkbox__teacher_community_publish);
		// The newline typed into the title is removed before sending, as the stored title shows.
		type(pub, R.id.edittext__teacher_community_publish_title, "瓶盖\n拼图");
		type(pub, R.id.edittext__teacher_community_publish_content, "按颜色分类");
		// nine pictures from the album fill every slot
		ArrayList<String> paths = new ArrayList<>();
		for (int i = 0; i < 9; i++) {
			// Nine album pictures fill every slot, so the camera button is then refused with a
			// toast.
			paths.add(picture(new File(pub.getCacheDir(), "album/" + i + ".jpg"), i * 0x1f1f1f).getPath());
		}
		click(pub, R.id.btn_news_photo);
		Intent album = started(pub);
		assertEquals(AlbumGridActivity.class.getName(), album.getComponent().getClassName());
		// The album returns its choice as a string list under select_images.
		shadowOf(pub).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("select_images", paths));
		click(pub, R.id.btn_news_camera);
		assertEquals("图片数量已达上限", ShadowToast.getTextOfLatestToast());
		click(pub, R.id.right_btn);
		waitFor(pub::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONObject p = post(5);
		assertEquals("瓶盖拼图", p.optString("title"));
		// The checked category 12 and the anonymous box are stored as category 12 and is_anon 1.
		assertEquals(12, p.optInt("post_category_id"));
		assertEquals(1, p.optInt("is_anon"));
		assertEquals(9, p.optString("pic_urls").split(",").length);
		back(tc, pub);
		waitFor(() -> shown(tc).indexOf(5) == 0);
		// The new anonymous post heads the list with an empty author.
		assertEquals("", text(row(tc, 5), R.id.item_teacher_community_author));
		assertEquals(View.VISIBLE, row(tc, 5).findViewById(R.id.item_teacher_community_img).getVisibility());
		// through the upload cloud: a camera picture is stored first, then its name is posted
		UploadUtils.UPLOAD_METHOD = "upyun";
		click(tc, R.id.publish_con_teacher_community);
		TeacherCommunityPublishActivity pub2 = open(tc, TeacherCommunityPublishActivity.class);
		type(pub2, R.id.edittext__teacher_community_publish_title, "户外");
		type(pub2, R.id.edittext__teacher_community_publish_content, "落叶");
		// Registers the test media provider under MediaStore's authority, so the camera's output
		// Uri maps to a file the test writes.
		SettingsTest.Media media = Robolectric.setupContentProvider(SettingsTest.Media.class, MediaStore.AUTHORITY);
		click(pub2, R.id.btn_news_camera);
		Intent camera = started(pub2);
		File photo = picture(media.file(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 0x3366cc);
		shadowOf(pub2).receiveResult(camera, Activity.RESULT_OK, null);
		click(pub2, R.id.right_btn);
		waitFor(pub2::isFinishing);
		JSONObject p2 = post(6);
		// Without a chosen category the post goes to 10, and it is not anonymous.
		assertEquals(10, p2.optInt("post_category_id"));
		assertEquals(0, p2.optInt("is_anon"));
		// In cloud mode the bytes are stored in State.files under media/ plus the posted name, and
		// must equal the photo taken.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), State.files.get("media/" + p2.optString("pic_urls")));
		back(tc, pub2);
		waitFor(() -> shown(tc).indexOf(6) == 0);
		assertEquals("李静", text(row(tc, 6), R.id.item_teacher_community_author));
	}

	@Test
	public void myPostsRepliesFavouritesAndNickname() {
		// Post 2 and the ten added posts 5 to 14 are favoured by 1001, eleven favourites in all.
		State.put(post(2), "who_favored", "1001");
		for (int i = 0; i < 10; i++) {
			addPost(1003, 11);
			State.put(post(5 + i), "who_favored", "1001");
		}
		TeacherCommunityActivity tc = community();
		click(tc, R.id.right_btn);
		MyCommunityActivity my = open(tc, MyCommunityActivity.class);
		assertEquals("李静", text(my, R.id.text_nickname_my_community));
		// The first tab lists posts by 1001; the second tab lists posts 1001 replied to.
		waitFor(() -> shown(my).equals(Arrays.asList(4, 1)));
		click(my, R.id.checkBox2_my_community);
		waitFor(() -> shown(my).equals(Arrays.asList(2, 1)));
		click(my, R.id.checkBox3_my_community);
		waitFor(() -> shown(my).size() == 10);
		more(my);
		// Favourites come ten to a page, and more adds the eleventh.
		waitFor(() -> shown(my).size() == 11);
		View row = row(my, 14);
		assertEquals("周敏", text(row, R.id.item_teacher_community_author));
		row.findViewById(R.id.item_teacher_community_layout_praise).performClick();
		waitFor(() -> likes(row).equals("1 true"));
		// taking back a favourite here shows in the cached community list too
		assertEquals("true", text(row, R.id.item_teacher_community_collect_checked));
		row.findViewById(R.id.item_teacher_community_layout_collect).performClick();
		waitFor(() -> "false".equals(text(row, R.id.item_teacher_community_collect_checked)));
		assertEquals("", post(14).optString("who_favored"));
		// Taking back the favourite clears it on the server and also in the cached all-posts list.
		assertEquals("", cached(DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.all), 14).getWho_favorite());
		click(my, R.id.imgview_edit_my_community);
		// The nickname is edited through the same input box as replies.
		send(my, "静老师");
		waitFor(() -> text(my, R.id.text_nickname_my_community).equals("静老师"));
		assertEquals("静老师", State.account(1001).optString("nickname"));
		assertEquals("静老师", DataManager.getInstance().getUser().getNickname());
	}

	@Test
	public void anEmptyTitleContentOrReplyIsRefused() {
		TeacherCommunityActivity tc = community();
		click(tc, R.id.publish_con_teacher_community);
		TeacherCommunityPublishActivity pub = open(tc, TeacherCommunityPublishActivity.class);
		// A title of only a newline counts as empty.
		type(pub, R.id.edittext__teacher_community_publish_title, "\n");
		type(pub, R.id.edittext__teacher_community_publish_content, "内容");
		click(pub, R.id.right_btn);
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		type(pub, R.id.edittext__teacher_community_publish_title, "标题");
		type(pub, R.id.edittext__teacher_community_publish_content, "");
		click(pub, R.id.right_btn);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(pub.isFinishing());
		// Neither refusal sends a post, so the four seeded posts remain.
		assertEquals(4, State.rows("posts").size());
		click(pub, R.id.left_layout);
		assertTrue(pub.isFinishing());
		// "comment" on a row opens the post with the reply box; a blank reply is not sent
		row(tc, 2).findViewById(R.id.item_teacher_community_layout_comment).performClick();
		TeacherCommunityDetailActivity detail = open(tc, TeacherCommunityDetailActivity.class);
		// The comment button opens the detail with the reply box already shown.
		waitFor(() -> detail.findViewById(R.id.inputview_teacher_community_detail).getVisibility() == View.VISIBLE);
		ShadowToast.reset();
		send(detail, "  ");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// A reply of spaces is refused locally, so only the three seeded replies remain.
		assertEquals(3, State.rows("post_replies").size());
	}

	@Test
	public void aLikeToggledTwiceIsBackWhereItWas() {
		TeacherCommunityActivity tc = community();
		View row = row(tc, 2);
		// Post 2 is seeded as liked by 1001 alone, so one tap takes the like away and a second tap
		// restores it.
		assertEquals("1 true", likes(row));
		row.findViewById(R.id.item_teacher_community_layout_praise).performClick();
		waitFor(() -> likes(row).equals("0 false"));
		assertEquals("", post(2).optString("who_like"));
		row.findViewById(R.id.item_teacher_community_layout_praise).performClick();
		waitFor(() -> likes(row).equals("1 true"));
		assertEquals("1001", post(2).optString("who_like"));
		// The cached list ends with the same liker as the server.
		assertEquals("1001", cached(DataManager.getInstance().getTeacherCommunityData(TeacherCommunityActivity.all), 2).getWho_like());
	}

	@Test
	public void aFailedCloudUploadKeepsTheForm() {
		TeacherCommunityActivity tc = community();
		UploadUtils.UPLOAD_METHOD = "upyun";
		click(tc, R.id.publish_con_teacher_community);
		TeacherCommunityPublishActivity pub = open(tc, TeacherCommunityPublishActivity.class);
		type(pub, R.id.edittext__teacher_community_publish_title, "户外");
		type(pub, R.id.edittext__teacher_community_publish_content, "落叶");
		// a picture removed from the phone after it was picked
		click(pub, R.id.btn_news_photo);
		// The picked path names a file that does not exist, so its upload fails.
		shadowOf(pub).receiveResult(started(pub), Activity.RESULT_OK, new Intent().putExtra("select_images",
				new ArrayList<>(Arrays.asList(new File(pub.getCacheDir(), "gone.jpg").getPath()))));
		click(pub, R.id.right_btn);
		// The form hides its spinner when the upload fails, then shows the toast, stays open and
		// sends no post.
		waitFor(() -> pub.findViewById(R.id.progress__teacher_community_publish).getVisibility() == View.GONE);
		assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
		assertFalse(pub.isFinishing());
		assertEquals(4, State.rows("posts").size());
	}
}
