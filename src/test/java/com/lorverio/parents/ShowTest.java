/*
 * Exercises class shows, grow records and the show composer against the stub server. Tests seed
 * State rows, drive the screens through taps, and read back both the server tables and
 * DataManager's in-memory lists. freshApp runs before each test and empties DataManager, two
 * DataDB feed groups and the notification flags, so cached pages from one test can't satisfy
 * another's waits. menu opens a home grid cell by index. The composer tests register
 * SettingsTest.Media as the media store and add pictures with picture(), and lists are polled
 * through shows() or getGrowData() while screens fill them asynchronously.
 */
package com.lorverio.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorverio.parents.activity.*;
import com.lorverio.parents.database.DataDB;
import com.lorverio.parents.image.AlbumGridActivity;
import com.lorverio.parents.image.ImageGridActivity;
import com.lorverio.parents.image.ImagePagerActivity;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Feed;
import com.lorverio.parents.model.ReplyData;
import com.lorverio.parents.video.PlayActivity;
import com.lorverio.parents.video.VideoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import stubserver.State;

/** Class shows, grow records and the composer. */
public class ShowTest extends AppTestBase {

	/**
	 * Each grid row holds three cells, so menu index n is row n / 3, cell n % 3. Index 3 is row 1
	 * cell 0, and index 4 is row 1 cell 1.
	 */
	private static final int[] CELLS = { R.id.main_grid_layout_1, R.id.main_grid_layout_2, R.id.main_grid_layout_3 };

	@Before
	public void freshApp() {
		// a new install: nothing kept in memory or in the device's cache (the database helper is a
		// singleton that outlives a test) from an earlier test
		DataManager.getInstance().clearData();
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		// Deletes the cached feed rows that DataDB keeps under keys 3 and 5.
		DataDB.deleteFeedData(cr, 3);
		DataDB.deleteFeedData(cr, 5);
		// Both flags start false so that a test can check an action sets one.
		AppConfig.notiShow = false;
		AppConfig.notiGrow = false;
	}

	private <A extends Activity> A home(String phone, Class<A> type) {
		// The cast throws ClassCastException if the home is of the other type. The tests pair 138
		// accounts with MainActivity and 139 accounts with MainPActivity.
		return type.cast(signedInHome(phone));
	}

	/** Taps a home menu cell (3 shows, 4 grow records) and opens the screen it starts. */
	private static <A extends Activity> A menu(Activity home, int index, Class<A> type) {
		ViewGroup grid = home.findViewById(R.id.grid_menus);
		// Waits until the grid has built the row that holds the cell.
		waitFor(() -> grid.getChildCount() > index / 3);
		grid.getChildAt(index / 3).findViewById(CELLS[index % 3]).performClick();
		return next(home, type);
	}




	private static ArrayList<Feed> shows() {
		// This is the live list that the class show screen fills, and tests poll its size while
		// loads finish.
		return DataManager.getInstance().getShowData();
	}

	private static JSONObject feed(int id) {
		// Returns null once the server has deleted the feed.
		return State.find("feeds", "feed_id", id);
	}

	private static void addShows(int n) {
		for (int k = 0; k < n; k++) {
			// State.add is given feed_id as its key column. The contents run from show 0 to show n
			// - 1, and in the paging test show 9, the last one added, heads the list.
			State.add("feeds", "feed_id", State.obj("type", "show", "class_id", 11, "creator_id", 1003, "content", "show " + k,
					"pic_urls", "", "video_urls", "", "who_like", "", "student_ids", "", "share_in_class", 1,
					"created_at", "2026-09-20 10:00:00"));
		}
	}

	private static void addReviews(int feed, int sender, int n) {
		for (int k = 0; k < n; k++) {
			// receiver_id 0 names no recipient, unlike a reply, which carries the id of the person
			// answered.
			State.add("reviews", "review_id", State.obj("feed_id", feed, "sender_id", sender, "receiver_id", 0,
					"content", "review " + k, "created_at", "2026-09-11 09:00:00"));
		}
	}


	/** A picture in the device's media store (SettingsTest.Media), as the camera app leaves it. */
	private static File picture(SettingsTest.Media media, String name, int w) throws Exception {
		// The height is three quarters of the width, so 320 gives 240. DATE_MODIFIED is stored in
		// seconds.
		File f = jpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/" + name), w, w * 3 / 4);
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, f.getPath());
		v.put(MediaStore.Images.Media.DISPLAY_NAME, f.getName());
		v.put(MediaStore.Images.Media.SIZE, f.length());
		v.put(MediaStore.Images.Media.DATE_MODIFIED, f.lastModified() / 1000);
		// Each picture goes to the head of Media's rows, so the last one added is the newest.
		media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		return f;
	}

	@Test
	public void classShowsLoadCacheRefreshAndPage() {
		MainActivity home = home("13800000001", MainActivity.class);
		// Ten shows added to the server's three make 13. A page holds 10, so the first load stops
		// at 10 and paging brings in the last 3.
		addShows(10);
		ClassShowActivity shows = menu(home, 3, ClassShowActivity.class);
		ListView list = shows.findViewById(R.id.listview_class_show);
		waitFor(() -> shows().size() == 10);
		assertEquals("show 9", text(row(list, 0), R.id.item_babyshow_content));
		more(list);
		waitFor(() -> shows().size() == 13);
		// The oldest show, 5001, ends the list and shows its 2 replies inline.
		assertEquals(5001, shows().get(12).getId());
		assertEquals(2, ((ViewGroup) row(list, 12).findViewById(R.id.item_babyshow_reply_list)).getChildCount());
		// the refresh keeps the first page, also in the device's cache
		pull(list);
		waitFor(() -> shows().size() == 10);
		shows.finish();
		// After leaving, memory is emptied and the server's shows are removed, so the reopened
		// screen can only show the 10 from the device cache.
		DataManager.getInstance().clearShowData();
		State.remove("feeds", "type", "show");
		ClassShowActivity again = menu(home, 3, ClassShowActivity.class);
		waitFor(() -> shows().size() == 10);
		assertEquals("show 9", shows().get(0).getContent());
		pull(again.findViewById(R.id.listview_class_show));
		// A refresh replaces the cache with the server's empty result.
		waitFor(() -> shows().isEmpty());
	}

	@Test
	public void likeCommentReplyAndDeleteInTheClassShows() {
		MainPActivity home = home("13900000001", MainPActivity.class);
		ClassShowActivity shows = menu(home, 3, ClassShowActivity.class);
		ListView list = shows.findViewById(R.id.listview_class_show);
		waitFor(() -> shows().size() == 3);
		// a picture opens full size, ready to be saved
		((GridView) row(list, 2).findViewById(R.id.nine_gridview)).performItemClick(null, 1, 1);
		ImagePagerActivity pager = next(shows, ImagePagerActivity.class);
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(View.VISIBLE, pager.findViewById(R.id.pager_btn).getVisibility());
		// like 5003 (nobody's yet); a second tap only says it is liked already
		row(list, 0).findViewById(R.id.item_babyshow_layout_praise).performClick();
		// With no likes yet, who_like becomes just this parent's id, 2001.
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
		// The comment is added both to the in-memory show and to the server's reviews for 5003.
		waitFor(() -> shows().get(0).getmReplys().size() == 1);
		assertEquals(1, State.where("reviews", "feed_id", 5003).size());
		assertEquals("拼得真好", State.where("reviews", "feed_id", 5003).get(0).optString("content"));
		// reply to the teacher's review on 5002
		ViewGroup replies = row(list, 1).findViewById(R.id.item_babyshow_reply_list);
		// Tapping the teacher's review on 5002 makes the next message a reply to it, so
		// receiver_id is 1001.
		replies.getChildAt(0).performClick();
		type(shows, R.id.input_edit, "谢谢老师");
		click(shows, R.id.send);
		waitFor(() -> shows().get(1).getmReplys().size() == 2);
		JSONObject reply = State.find("reviews", "content", "谢谢老师");
		assertEquals(1001, reply.optInt("receiver_id"));
		// The new reply is shown first, prefixed with the review label and the receiver's name.
		assertEquals(shows.getString(R.string.review) + "李静：谢谢老师", text(row(list, 1), R.id.item_reply_content));
		// take the reply back
		replies = row(list, 1).findViewById(R.id.item_babyshow_reply_list);
		// The reply just added sits at index 0. A long-press followed by the confirm deletes it
		// from memory and from the server.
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
		// Whitespace-only text counts as empty: it is refused with a toast, the input stays open,
		// and no review reaches the server.
		type(shows, R.id.input_edit, "   ");
		click(shows, R.id.send);
		assertEquals(shows.getString(R.string.toast_content_notnull), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, shows.findViewById(R.id.inputview_class_show).getVisibility());
		assertEquals(reviews, State.rows("reviews").size());
	}

	@Test
	public void aShowOpenedFromTheListPagesLikesCommentsAndDeletes() {
		// Ten extra reviews give 5001 twelve, more than the inline list holds, so its more link is
		// visible.
		addReviews(5001, 1001, 10);
		MainActivity home = home("13800000001", MainActivity.class);
		ClassShowActivity shows = menu(home, 3, ClassShowActivity.class);
		ListView list = shows.findViewById(R.id.listview_class_show);
		waitFor(() -> shows().size() == 3);
		View more = row(list, 2).findViewById(R.id.item_babyshow_reply_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		ClassShowDetailActivity detail = next(shows, ClassShowDetailActivity.class);
		ListView replies = detail.findViewById(R.id.listview_class_show_detail);
		Feed show = shows().get(2);
		// The detail screen reads the same Feed object, which holds a first page of 10 replies;
		// paging adds the other 2.
		assertEquals(10, show.getmReplys().size());
		more(replies);
		waitFor(() -> show.getmReplys().size() == 12);
		// like, then comment
		click(detail, R.id.item_babyshow_layout_praise);
		// The like is appended to 5001's who_like after the two earlier likers, so the count reads
		// 3.
		waitFor(() -> feed(5001).optString("who_like").equals("2001,1003,1001"));
		assertEquals("3", text(detail.getWindow().getDecorView(), R.id.item_babyshow_praise_count));
		click(detail, R.id.item_babyshow_layout_comment);
		type(detail, R.id.input_edit, "大家都很棒");
		click(detail, R.id.send);
		// The new comment is at index 0 as soon as send is tapped, before the server has it.
		assertEquals("大家都很棒", show.getmReplys().get(0).getContent());
		waitFor(() -> State.find("reviews", "content", "大家都很棒") != null);
		// the newest page again; then the teacher takes back one of her reviews, also from the cache
		pull(replies);
		waitFor(() -> show.getmReplys().size() == 10);
		// The test takes list position 3 as reply index 1, with two positions ahead of the
		// replies.
		int gone = show.getmReplys().get(1).getReview_id();
		replies.getOnItemLongClickListener().onItemLongClick(replies, null, 3, 0);
		sure();
		waitFor(() -> State.find("reviews", "review_id", gone) == null);
		waitFor(() -> show.getmReplys().size() == 9);
		// The deleted review is gone from the device cache too.
		for (ReplyData r : DataDB.getReplyData(detail.getContentResolver(), 5001)) {
			assertFalse(r.getReview_id() == gone);
		}
		// delete the show itself
		click(detail, R.id.item_babyshow_delete);
		sure();
		waitFor(detail::isFinishing);
		assertNull(feed(5001));
		returnTo(shows, detail);
		assertEquals(2, shows().size());
		// The adapter counts headers and footers in addition to the 2 remaining shows.
		assertEquals(2 + list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
	}

	@Test
	public void aNewReplyIsDeletedBeforeARefresh() {
		addReviews(5001, 1001, 10);
		MainActivity home = home("13800000001", MainActivity.class);
		ClassShowActivity shows = menu(home, 3, ClassShowActivity.class);
		waitFor(() -> shows().size() == 3);
		row(shows.findViewById(R.id.listview_class_show), 2).findViewById(R.id.item_babyshow_reply_more).performClick();
		ClassShowDetailActivity detail = next(shows, ClassShowDetailActivity.class);
		ListView replies = detail.findViewById(R.id.listview_class_show_detail);
		click(detail, R.id.item_babyshow_layout_comment);
		type(detail, R.id.input_edit, "写错了");
		click(detail, R.id.send);
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// Position 2 is the reply just sent. It is deleted before any refresh, and its server row
		// must still be removed.
		replies.getOnItemLongClickListener().onItemLongClick(replies, null, 2, 0);
		sure();
		waitFor(() -> State.find("reviews", "content", "写错了") == null);
	}

	@Test
	public void aShowOpenedFromTheInboxIsLoadedById() {
		MainPActivity home = home("13900000001", MainPActivity.class);
		click(home, R.id.main_parent_msg);
		MessageActivity inbox = next(home, MessageActivity.class);
		ListView messages = inbox.findViewById(R.id.list_message);
		waitFor(() -> messages.getAdapter().getCount() > 2);
		// Inbox position 1 opens show 5001 by its id, so the detail screen loads the show on its
		// own.
		messages.performItemClick(null, 1, 0);
		ClassShowDetailActivity detail = next(inbox, ClassShowDetailActivity.class);
		assertEquals(5001, detail.getIntent().getIntExtra("feed_id", 0));
		waitFor(() -> detail.findViewById(R.id.item_babyshow_content) != null);
		assertEquals("今天的手工课，小朋友们做了彩色纸风车。", text(detail.getWindow().getDecorView(), R.id.item_babyshow_content));
		ListView replies = detail.findViewById(R.id.listview_class_show_detail);
		// The detail shows the show's 2 server replies, not counting headers and footers.
		assertEquals(2, replies.getAdapter().getCount() - replies.getHeaderViewsCount() - replies.getFooterViewsCount());
		click(detail, R.id.item_babyshow_layout_praise);
		// This parent has already liked 5001, so the tap only shows a toast.
		assertEquals(detail.getString(R.string.has_liked), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aParentKeepsShowsInTheGrowRecordAndTakesThemBack() {
		MainPActivity home = home("13900000004", MainPActivity.class);
		ClassShowActivity shows = menu(home, 3, ClassShowActivity.class);
		ListView list = shows.findViewById(R.id.listview_class_show);
		waitFor(() -> shows().size() == 3);
		// text only: kept at once
		row(list, 0).findViewById(R.id.item_babyshow_layout_collect).performClick();
		waitFor(() -> "已收藏到成长档案".equals(ShadowToast.getTextOfLatestToast()));
		// A text-only show is copied at once into a grow record for student 103, with source_id
		// pointing at the show. The grow notification flag is also set.
		assertEquals(103, State.find("feeds", "source_id", 5003).optInt("student_id"));
		assertTrue(AppConfig.notiGrow);
		GrowRecordActivity record = menu(home, 4, GrowRecordActivity.class);
		waitFor(() -> !DataManager.getInstance().getGrowData().isEmpty());
		// The grow record screen lists the copy first.
		assertEquals(feed(5003).optString("content"), DataManager.getInstance().getGrowData().get(0).getContent());
		record.finish();
		// with pictures: the parent leaves out the first one
		row(list, 2).findViewById(R.id.item_babyshow_layout_collect).performClick();
		ClassShowCollectActivity collect = next(shows, ClassShowCollectActivity.class);
		GridView grid = collect.findViewById(R.id.class_show_collect_grid);
		// The collect screen offers the show's 2 pictures, and tapping the first one leaves it
		// out.
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		click(collect, R.id.btn_sure);
		waitFor(collect::isFinishing);
		returnTo(shows, collect);
		JSONObject part = null;
		// 5001 can have copies for other students, so the loop keeps the last one found for
		// student 103.
		for (JSONObject a : State.where("feeds", "source_id", 5001)) {
			part = a.optInt("student_id") == 103 ? a : part;
		}
		// The copy keeps only the picture that was not left out.
		assertEquals("a946297876654c240570727c9d624715.jpg", part.optString("pic_urls"));
		assertTrue(shows().get(2).isIscollete());
		// take it back
		row(list, 2).findViewById(R.id.item_babyshow_layout_collect).performClick();
		sure();
		waitFor(() -> State.where("feeds", "source_id", 5001).size() == 1);
		assertFalse(shows().get(2).isIscollete());
	}

	@Test
	public void aLabelListsItsShowsAndOpensTheOneTapped() {
		// The extra reviews by 1003 give 5001 a more link on the label screen.
		addReviews(5001, 1003, 10);
		MainActivity home = home("13800000001", MainActivity.class);
		ClassShowActivity shows = menu(home, 3, ClassShowActivity.class);
		ListView list = shows.findViewById(R.id.listview_class_show);
		waitFor(() -> shows().size() == 3);
		// The label on row 2 is 5001's activity, and its screen lists only that one show.
		assertEquals("手工风车", text(row(list, 2), R.id.label_center));
		row(list, 2).findViewById(R.id.layout_sub_label).performClick();
		ClassShowLabelActivity label = next(shows, ClassShowLabelActivity.class);
		ListView labelled = label.findViewById(R.id.listview_class_show);
		waitFor(() -> labelled.getAdapter().getCount() == 1 + labelled.getHeaderViewsCount() + labelled.getFooterViewsCount());
		View only = row(labelled, 0);
		assertEquals("今天的手工课，小朋友们做了彩色纸风车。", text(only, R.id.item_babyshow_content));
		only.findViewById(R.id.item_babyshow_reply_more).performClick();
		ClassShowDetailActivity detail = next(label, ClassShowDetailActivity.class);
		waitFor(() -> detail.findViewById(R.id.item_babyshow_content) != null);
		assertEquals("今天的手工课，小朋友们做了彩色纸风车。", text(detail.getWindow().getDecorView(), R.id.item_babyshow_content));
		click(detail, R.id.item_babyshow_delete);
		sure();
		waitFor(detail::isFinishing);
		assertNull(feed(5001));
		returnTo(label, detail);
		// After the show is deleted from the detail screen, the label list is down to its headers
		// and footers.
		waitFor(() -> labelled.getAdapter().getCount() == labelled.getHeaderViewsCount() + labelled.getFooterViewsCount());
		// a show with a subject only opens the subject's shows
		row(list, 1).findViewById(R.id.layout_sub_label).performClick();
		// The subject's screen is read from the started intent without being launched.
		Intent sub = shadowOf(shows).getNextStartedActivity();
		assertEquals(1, sub.getIntExtra("sub_id", 0));
		assertEquals("秋天的秘密", sub.getStringExtra("name"));
	}

	@Test
	public void aTeacherComposesAShowWithPicturesChildrenAndANewActivity() throws Exception {
		// p1 is 320 by 240 and p2 is 240 by 180; p2, added last, is the newest.
		SettingsTest.Media media = Robolectric.setupContentProvider(SettingsTest.Media.class, MediaStore.AUTHORITY);
		File p1 = picture(media, "p1.jpg", 320), p2 = picture(media, "p2.jpg", 240);
		MainActivity home = home("13800000001", MainActivity.class);
		click(home, R.id.main_teacher_add);
		MainRecordActivity choice = next(home, MainRecordActivity.class);
		GridView ops = choice.findViewById(R.id.main_record_grid);
		// The compose menu offers 4 choices, and position 2 opens RecordActivity.
		assertEquals(4, ops.getAdapter().getCount());
		ops.performItemClick(null, 2, 0);
		RecordActivity record = next(choice, RecordActivity.class);
		// text with an emoticon
		type(record, R.id.edittext_record, "秋天的树叶");
		click(record, R.id.btn_record_biaoqing);
		((GridView) record.findViewById(R.id.expression_grid)).performItemClick(null, 0, 0);
		// two pictures from the album, one from the camera
		click(record, R.id.btn_record_photo);
		AlbumGridActivity albums = next(record, AlbumGridActivity.class);
		GridView albumGrid = albums.findViewById(R.id.grid_view);
		waitFor(() -> albumGrid.getAdapter() != null);
		albumGrid.performItemClick(null, 0, 0);
		ImageGridActivity images = next(albums, ImageGridActivity.class);
		GridView imageGrid = images.findViewById(R.id.grid_view);
		// The two checkboxes are ticked from the last grid item to the first.
		for (int k = 1; k >= 0; k--) {
			imageGrid.getAdapter().getView(k, null, imageGrid).findViewById(R.id.item_photo_checkbox).performClick();
		}
		click(images, R.id.setting_image_grid_sure);
		returnTo(albums, images);
		returnTo(record, albums);
		click(record, R.id.btn_record_camera);
		takePhoto(media, record);
		assertEquals(3, record.mPathShow.size());
		assertEquals("file://" + p2.getPath(), record.mPathShow.get(0));
		// two children
		click(record, R.id.layout_record_sendto);
		SelectBabyNewActivity babies = next(record, SelectBabyNewActivity.class);
		View all = babies.findViewById(R.id.select_baby_view);
		waitFor(() -> babies.findViewById(R.id.progress_select_baby).getVisibility() == View.GONE);
		tap(all, "王小明");
		tap(all, "刘小红");
		click(babies, R.id.right_btn);
		returnTo(record, babies);
		// Choosing children ticks the grow record box.
		assertTrue(((CheckBox) record.findViewById(R.id.checkbox_record_grow)).isChecked());
		// a label: the teacher first adds an activity to a subject
		click(record, R.id.label_layout);
		ActiveChooseActivity labels = next(record, ActiveChooseActivity.class);
		View list = labels.findViewById(R.id.layout_active_list);
		waitFor(() -> labels.findViewById(R.id.progress_active_choose).getVisibility() == View.GONE);
		click(labels, R.id.right_btn);
		ActiveCreateActivity create = next(labels, ActiveCreateActivity.class);
		type(create, R.id.edit_active_create, "捡落叶");
		tap(create.findViewById(R.id.layout_choose_sub), "秋天的秘密");
		click(create, R.id.right_btn);
		waitFor(create::isFinishing);
		returnTo(labels, create);
		// The new activity only shows up once the list reloads, so the wait looks for its text.
		waitFor(() -> {
			ArrayList<View> v = new ArrayList<>();
			list.findViewsWithText(v, "捡落叶", View.FIND_VIEWS_WITH_TEXT);
			return !v.isEmpty();
		});
		tap(list, "捡落叶");
		returnTo(record, labels);
		assertEquals("捡落叶", ((TextView) record.findViewById(R.id.label_center)).getText().toString());
		// publish: the upload queue sends the pictures, then the show
		click(record, R.id.right_btn);
		returnTo(choice, record);
		returnTo(home, choice);
		assertEquals(View.VISIBLE, home.findViewById(R.id.main_teacher_queue).getVisibility());
		// The stored content is the typed text followed by the emoticon's code.
		waitFor(() -> State.find("feeds", "content", "秋天的树叶f000") != null);
		JSONObject show = State.find("feeds", "content", "秋天的树叶f000");
		// The two chosen children are stored as student_ids 101,102.
		assertEquals("101,102", show.optString("student_ids"));
		assertEquals(State.find("activities", "name", "捡落叶").optInt("activity_id"), show.optInt("activity_id"));
		String[] pics = show.optString("pic_urls").split(",");
		assertEquals(3, pics.length);
		// Uploaded files are kept under media/ in State.files, and the first picture's bytes equal
		// p2's.
		assertTrue(Arrays.equals(Files.readAllBytes(p2.toPath()), State.files.get("media/" + pics[0])));
		// There is one grow record copy per chosen child.
		assertEquals(2, State.where("feeds", "source_id", show.optInt("feed_id")).size());
		// the show heads the class list
		ClassShowActivity shows = menu(home, 3, ClassShowActivity.class);
		waitFor(() -> !shows().isEmpty());
		View first = row(shows.findViewById(R.id.listview_class_show), 0);
		assertEquals("捡落叶", text(first, R.id.label_center));
		// The list's first row is the new show, with its label and its 3 pictures.
		assertEquals(3, ((GridView) first.findViewById(R.id.nine_gridview)).getAdapter().getCount());
	}

	@Test
	public void theComposerCutsTextAt300AndAsksForATarget() {
		MainPActivity home = home("13900000001", MainPActivity.class);
		click(home, R.id.main_teacher_add);
		MainRecordActivity choice = next(home, MainRecordActivity.class);
		((GridView) choice.findViewById(R.id.main_record_grid)).performItemClick(null, 0, 0);
		RecordActivity record = next(choice, RecordActivity.class);
		StringBuilder b = new StringBuilder();
		// 61 repeats of a 5-character phrase make 305 characters. The field keeps the first 300,
		// and the counter reads 0/300.
		for (int k = 0; k < 61; k++) {
			b.append("好好学习！");
		}
		type(record, R.id.edittext_record, b.toString());
		assertEquals(b.substring(0, 300), ((TextView) record.findViewById(R.id.edittext_record)).getText().toString());
		assertEquals("0/300", ((TextView) record.findViewById(R.id.count)).getText().toString());
		((CheckBox) record.findViewById(R.id.checkbox_record)).setChecked(false);
		((CheckBox) record.findViewById(R.id.checkbox_record_grow)).setChecked(false);
		// With both target boxes unchecked, publishing is refused and the composer stays open.
		click(record, R.id.right_btn);
		assertEquals(record.getString(R.string.toast_show_target), ShadowToast.getTextOfLatestToast());
		assertFalse(record.isFinishing());
	}

	@Test
	public void aParentRecordsAVideoShowThatPlaysFromTheUploadCloud() throws Exception {
		MainPActivity home = home("13900000001", MainPActivity.class);
		click(home, R.id.main_teacher_add);
		MainRecordActivity choice = next(home, MainRecordActivity.class);
		((GridView) choice.findViewById(R.id.main_record_grid)).performItemClick(null, 1, 0);
		com.lorverio.parents.video.RecordActivity camera = next(choice, com.lorverio.parents.video.RecordActivity.class);
		// the device: one back camera that records 480p
		Camera.CameraInfo back = new Camera.CameraInfo();
		// Robolectric's shadows are given one back camera and a 480p profile before recording
		// starts.
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
				ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_480P,
						2, 2, 2000000, 30, 720, 480, 3, 96000, 44100, 1));
		// the user leaves the camera and comes back before recording
		ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) camera.findViewById(R.id.video_surface_view)).getFakeSurfaceHolder();
		// Each surface callback gets a destroy followed by a create, as happens when the user
		// leaves and returns.
		for (SurfaceHolder.Callback c : surface.getCallbacks()) {
			c.surfaceDestroyed(surface);
			c.surfaceCreated(surface);
		}
		click(camera, R.id.btn_video);
		TextView progress = camera.findViewById(R.id.textview_video_progress);
		// Recording runs until the progress reads 00:02, and the second tap stops it.
		waitFor(() -> progress.getText().toString().equals("00:02"));
		click(camera, R.id.btn_video);
		// The recorder starts the player with the output path. getNextStartedActivity doesn't
		// launch it, so the player is built by hand below.
		Intent play = shadowOf(camera).getNextStartedActivity();
		// what the device's recorder wrote, and the frame its decoder gives for the cover
		String path = play.getStringExtra("path");
		byte[] clip = "a two second clip".getBytes("UTF-8");
		// The test supplies the file and its metadata: 64 by 48 and 2000 ms, plus a frame at
		// 1,000,000 microseconds (1 s) for the cover.
		Files.write(new File(path).toPath(), clip);
		String[] meta = { "64", "48", "2000" };
		int[] keys = { MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
				MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, MediaMetadataRetriever.METADATA_KEY_DURATION };
		for (int k = 0; k < 3; k++) {
			ShadowMediaMetadataRetriever.addMetadata(path, keys[k], meta[k]);
		}
		ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		// setup takes the player through create, start and resume.
		PlayActivity player = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
		click(player, R.id.btn_video_next);
		RecordVideoActivity compose = next(player, RecordVideoActivity.class);
		type(compose, R.id.edittext_record, "我们的秋游");
		click(compose, R.id.right_btn);
		// The composer finishes at once, and the upload completes later.
		assertTrue(compose.isFinishing());
		waitFor(() -> State.find("feeds", "content", "我们的秋游") != null);
		// video_urls holds two uploaded names joined by a colon, with the clip second. The local
		// recording is removed once it has been sent.
		String[] media = State.find("feeds", "content", "我们的秋游").optString("video_urls").split(":");
		assertTrue(Arrays.equals(clip, State.files.get("media/" + media[1])));
		assertTrue(State.files.containsKey("media/" + media[0]));
		assertFalse(new File(path).exists());
		// the class list shows the cover and plays the video from the upload cloud
		ClassShowActivity shows = menu(home, 3, ClassShowActivity.class);
		// The video show joins the parent's 3 seed shows.
		waitFor(() -> shows().size() == 4);
		((GridView) row(shows.findViewById(R.id.listview_class_show), 0).findViewById(R.id.nine_gridview)).performItemClick(null, 0, 0);
		VideoActivity video = next(shows, VideoActivity.class);
		String url = video.getIntent().getStringExtra("path");
		// The play URL serves the same bytes that were recorded.
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			assertTrue(Arrays.equals(clip, in.readAllBytes()));
		}
	}

	private static void addRecord(int student, int creator, int activity, String content) {
		// Creates an archive row of kind show; subject_id is 1 whenever an activity is given and 0
		// otherwise.
		State.add("feeds", "feed_id", State.obj("type", "archive", "kind", "show", "class_id", 11, "student_id", student,
				"source_id", 0, "creator_id", creator, "content", content, "pic_urls", "", "video_urls", "", "subject_id",
				activity > 0 ? 1 : 0, "activity_id", activity, "created_at", "2026-09-01 08:00:00"));
	}

	private static int indexOf(List<Feed> feeds, int id) {
		// Searches linearly by feed id and returns -1 when the id is absent.
		for (int k = 0; k < feeds.size(); k++) {
			if (feeds.get(k).getId() == id) {
				return k;
			}
		}
		return -1;
	}

	@Test
	public void aTeacherReadsAChildsGrowRecordPagesDeletesAndFiltersByLabel() {
		// Ten records by 1003 push student 101's list past one page, and 102's record by 1001
		// carries activity 1.
		for (int k = 0; k < 10; k++) {
			addRecord(101, 1003, 0, "record " + k);
		}
		addRecord(102, 1001, 1, "小红的风车");
		int total = 0;
		// The expected count is every server row for student 101 of type archive, task or leave,
		// seeded rows included.
		for (JSONObject f : State.where("feeds", "student_id", 101)) {
			total += f.optString("type").matches("archive|task|leave") ? 1 : 0;
		}
		// all is a fixed copy of the sum for use in the lambdas, because total is reassigned.
		int all = total;
		MainActivity home = home("13800000001", MainActivity.class);
		GrowRecordTActivity children = menu(home, 4, GrowRecordTActivity.class);
		GridView grid = children.findViewById(R.id.gridview_grow_record_t);
		// The teacher's class has 4 children.
		waitFor(() -> grid.getAdapter().getCount() == 4);
		assertEquals("王小明", text(grid.getAdapter().getView(0, null, grid), R.id.item_main_teacher_text));
		grid.performItemClick(null, 0, 0);
		GrowRecordActivity record = next(children, GrowRecordActivity.class);
		ListView list = record.findViewById(R.id.listview_grow_record);
		ArrayList<Feed> grow = DataManager.getInstance().getGrowData();
		// The first page holds 10 records, and paging loads the rest up to all.
		waitFor(() -> grow.size() == 10);
		more(list);
		waitFor(() -> grow.size() == all);
		// a label shows this child's records of that activity
		int mine = indexOf(grow, 5004);
		row(list, mine).findViewById(R.id.layout_sub_label).performClick();
		GrowRecordLabelActivity label = next(record, GrowRecordLabelActivity.class);
		ListView labelled = label.findViewById(R.id.listview_grow_record);
		waitFor(() -> labelled.getAdapter().getCount() > labelled.getHeaderViewsCount() + labelled.getFooterViewsCount());
		assertEquals(1, labelled.getAdapter().getCount() - labelled.getHeaderViewsCount() - labelled.getFooterViewsCount());
		// the teacher deletes her own record, not the parent's
		list.getOnItemLongClickListener().onItemLongClick(list, null, indexOf(grow, 5005) + 1, 0);
		assertNull(ShadowDialog.getLatestDialog());
		list.getOnItemLongClickListener().onItemLongClick(list, null, mine + 1, 0);
		sure();
		waitFor(() -> grow.size() == all - 1);
		assertNull(feed(5004));
		// the next child's records are fetched, not the ones still held
		record.finish();
		// Tapping the second child fetches that child's records: 102's new record appears and
		// 101's 5005 is gone.
		grid.performItemClick(null, 1, 0);
		next(children, GrowRecordActivity.class);
		int red = State.find("feeds", "content", "小红的风车").optInt("feed_id");
		waitFor(() -> indexOf(grow, red) >= 0);
		assertEquals(-1, indexOf(grow, 5005));
	}

	@Test
	public void picturesArePickedUpToTheLimitAndPaged() throws Exception {
		SettingsTest.Media media = Robolectric.setupContentProvider(SettingsTest.Media.class, MediaStore.AUTHORITY);
		picture(media, "p1.jpg", 320);
		picture(media, "p2.jpg", 240);
		MainPActivity home = home("13900000001", MainPActivity.class);
		click(home, R.id.main_teacher_add);
		MainRecordActivity choice = next(home, MainRecordActivity.class);
		((GridView) choice.findViewById(R.id.main_record_grid)).performItemClick(null, 0, 0);
		RecordActivity record = next(choice, RecordActivity.class);
		// With the 9-picture limit checked below, eight camera photos leave one free slot.
		for (int k = 0; k < 8; k++) {
			click(record, R.id.btn_record_camera);
			takePhoto(media, record);
		}
		click(record, R.id.btn_record_photo);
		AlbumGridActivity albums = next(record, AlbumGridActivity.class);
		GridView albumGrid = albums.findViewById(R.id.grid_view);
		waitFor(() -> albumGrid.getAdapter() != null);
		// the camera's folder (newest) and the one holding the two pictures
		assertEquals(2, albumGrid.getAdapter().getCount());
		albumGrid.performItemClick(null, 1, 1);
		ImageGridActivity images = next(albums, ImageGridActivity.class);
		GridView imageGrid = images.findViewById(R.id.grid_view);
		assertEquals(2, imageGrid.getAdapter().getCount());
		imageGrid.getAdapter().getView(0, null, imageGrid).findViewById(R.id.item_photo_checkbox).performClick();
		imageGrid.getAdapter().getView(1, null, imageGrid).findViewById(R.id.item_photo_checkbox).performClick();
		// The second tick is refused with a toast containing 1, the number still allowed.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("1"));
		// a look at the pictures first
		imageGrid.performItemClick(null, 1, 1);
		// Tapping the picture itself opens the pager at position 1, and the activity is built
		// directly from that intent.
		Intent look = shadowOf(images).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), look.getComponent().getClassName());
		ActivityController<ImagePagerActivity> pager = Robolectric.buildActivity(ImagePagerActivity.class, look).setup();
		ViewPager pages = pager.get().findViewById(R.id.pager);
		assertEquals(1, pages.getCurrentItem());
		// The save button is hidden while picking.
		assertEquals(View.GONE, pager.get().findViewById(R.id.pager_btn).getVisibility());
		// turned sideways, the pager still has both pictures
		pager.recreate();
		assertEquals(2, ((ViewPager) pager.get().findViewById(R.id.pager)).getAdapter().getCount());
		click(images, R.id.setting_image_grid_sure);
		returnTo(albums, images);
		returnTo(record, albums);
		// 8 + 1 = 9 reaches the limit, so another album tap is refused.
		assertEquals(9, record.mPathShow.size());
		click(record, R.id.btn_record_photo);
		assertEquals(record.getString(R.string.toast_max_pic), ShadowToast.getTextOfLatestToast());
	}
}
