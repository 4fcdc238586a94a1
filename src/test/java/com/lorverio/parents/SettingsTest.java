/*
 * Drives the settings screen end to end against the stub server, whose tables in State are seeded
 * before an action and read back after it. Each test signs in through settings(), which opens
 * SettingActivity from the home screen. It then taps through to the screen that a row or button
 * starts and checks the started intents, toasts, dialogs and server rows. Media serves the app's
 * media-store queries through Robolectric's provider registry, and ShowTest reuses it for its
 * picture tests.
 */
package com.lorverio.parents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorverio.parents.activity.LoginActivity;
import com.lorverio.parents.activity.MainActivity;
import com.lorverio.parents.activity.ScoreManagerActivity;
import com.lorverio.parents.activity.SettingAboutActivity;
import com.lorverio.parents.activity.SettingActivity;
import com.lorverio.parents.activity.SettingFeedBackActivity;
import com.lorverio.parents.activity.SettingIntroductionActivity;
import com.lorverio.parents.activity.SettingPwdActivity;
import com.lorverio.parents.activity.SettingRankActivity;
import com.lorverio.parents.activity.SettingTeacherActivity;
import com.lorverio.parents.activity.WebViewActivity;
import com.lorverio.parents.clipimage.ClipImageActivity;
import com.lorverio.parents.common.FileUtils;
import com.lorverio.parents.common.Pref;
import com.lorverio.parents.http.CommonParams;
import com.lorverio.parents.image.AlbumGridActivity;
import com.lorverio.parents.image.ImageGridActivity;
import com.lorverio.parents.image.ImageOperationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.ProxySelector;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.State;

public class SettingsTest extends AppTestBase {

	/** Signs in and opens the settings from the home screen's avatar. */
	private SettingActivity settings(String name) {
		Activity home = signedInHome(name);
		// Accounts whose name begins with 138 open settings from the teacher home's head layout,
		// and all others from the parent home's avatar; for example, 13900000001 goes through
		// main_parent_head.
		click(home, name.startsWith("138") ? R.id.main_teacher_head_layout : R.id.main_parent_head);
		return next(home, SettingActivity.class);
	}

	/** The settings row the server sent under this name (waits for setting/menus). */
	private static View row(SettingActivity s, String name) {
		ViewGroup main = s.findViewById(R.id.layout_main);
		// A one-slot array lets the waitFor lambda hand the matched row out, because a captured
		// local can't be reassigned.
		View[] found = new View[1];
		waitFor(() -> {
			for (int i = 0; i < main.getChildCount(); i++) {
				// Children without a text_item_setting view give null and are skipped. The view
				// returned is the whole row, and the tests click its layout_item_setting.
				TextView t = main.getChildAt(i).findViewById(R.id.text_item_setting);
				if (t != null && t.getText().toString().equals(name)) {
					found[0] = main.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}


	/**
	 * The device's media store, as far as the app uses it: the pictures inserted into it (newest
	 * first) and the file scan that Android runs for a camera intent's file:// output.
	 */
	public static class Media extends ContentProvider {
		/**
		 * Rows are kept newest first, because insert puts each new row at index 0. Ids therefore
		 * rise from 1 while list positions run the other way.
		 */
		private final List<ContentValues> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			// The id is the count before adding plus one, so the first insert gets 1 and the
			// second gets 2. The returned uri carries the same id because rows.size() has grown by
			// one by then.
			v.put(MediaStore.Images.Media._ID, rows.size() + 1);
			rows.add(0, v);
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Projection, selection and order are ignored. Every row comes back in these five
			// columns, newest first, and a column that a row never set comes out null.
			String[] cols = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
					MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED };
			MatrixCursor c = new MatrixCursor(cols);
			for (ContentValues v : rows) {
				c.addRow(Arrays.stream(cols).map(v::get).toArray());
			}
			return c;
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// The method name is ignored and the second argument is taken as a file path. That
			// path becomes a new picture row, and its uri comes back under EXTRA_STREAM.
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, path);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
			return out;
		}

		/** The file behind a picture's uri. */
		File file(Uri uri) {
			// Maps an id back to its list position: with three rows, id 1 (the oldest) sits at
			// index 3 - 1 = 2. Only ids this provider handed out resolve; any other id indexes out
			// of range.
			return new File(rows.get(rows.size() - (int) ContentUris.parseId(uri)).getAsString(MediaStore.Images.Media.DATA));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Deletes and updates change nothing and report 0 rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String selection, String[] args) {
			return 0;
		}
	}

	private static byte[] get(String url) throws Exception {
		// Reads the whole response body at a URL, such as the served avatar or a help page, and
		// closes the stream.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private static Intent started(Activity a) {
		Intent[] i = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each call to started yields the
		// launch after the previous one. It polls until the activity has started something.
		waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}

	@Test
	public void settingRowsArePlacedByIndexAndOpenTheirScreens() {
		SettingActivity s = settings("13800000001");
		ViewGroup main = s.findViewById(R.id.layout_main);
		View rank = row(s, "积分排行"), intro = row(s, "园所介绍");
		// index 0 goes right under the head, index 1 just above the sign-out button
		assertEquals(1, main.indexOfChild(rank));
		assertEquals(main.getChildCount() - 2, main.indexOfChild(intro));
		rank.findViewById(R.id.layout_item_setting).performClick();
		Intent i = started(s);
		assertEquals(SettingRankActivity.class.getName(), i.getComponent().getClassName());
		// The rank row opens the ranking with type 0, the same screen that the rankings test reads
		// as the teachers' list.
		assertEquals(0, i.getIntExtra("type", -1));
		row(s, "积分管理").findViewById(R.id.layout_item_setting).performClick();
		assertEquals(ScoreManagerActivity.class.getName(), started(s).getComponent().getClassName());
		row(s, "推送设置").findViewById(R.id.layout_item_setting).performClick();
		// The push row opens a dialog instead of a screen, so the check reads the dialog's message
		// view.
		assertEquals("为及时收到消息，请允许本应用自启动",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString());
		intro.findViewById(R.id.layout_item_setting).performClick();
		i = started(s);
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		// The intro row passes its own title and a URL under web/school-intro to the generic web
		// screen.
		assertEquals("园所介绍", i.getStringExtra("title"));
		assertTrue(i.getStringExtra("url").endsWith("web/school-intro"));
	}

	@Test
	public void avatarPickedFromTheAlbumIsClippedUploadedAndServed() throws Exception {
		// A 640 by 480 JPEG in the camera folder is the only picture the album screen will find.
		// It is registered below with its size and with a modification time in seconds;
		// lastModified is in milliseconds, hence the division by 1000.
		File picture = jpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/p1.jpg"), 640, 480);
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, picture.getPath());
		v.put(MediaStore.Images.Media.DISPLAY_NAME, picture.getName());
		v.put(MediaStore.Images.Media.SIZE, picture.length());
		v.put(MediaStore.Images.Media.DATE_MODIFIED, picture.lastModified() / 1000);
		// Registering Media under MediaStore.AUTHORITY routes the app's media queries to it for
		// this test.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY).insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);

		SettingActivity s = settings("13800000001");
		click(s, R.id.img_head);
		ImageOperationActivity op = next(s, ImageOperationActivity.class);
		// When the picker is opened from the avatar, it receives operate_type 2.
		assertEquals(2, op.getIntent().getIntExtra("operate_type", -1));
		click(op, R.id.operation_image);
		AlbumGridActivity albums = next(op, AlbumGridActivity.class);
		GridView albumGrid = albums.findViewById(R.id.grid_view);
		// The adapter is filled asynchronously, and one picture yields exactly one album folder.
		waitFor(() -> albumGrid.getAdapter() != null && albumGrid.getAdapter().getCount() == 1);
		albumGrid.performItemClick(null, 0, 0);
		ImageGridActivity images = next(albums, ImageGridActivity.class);
		GridView imageGrid = images.findViewById(R.id.grid_view);
		assertEquals(1, imageGrid.getAdapter().getCount());
		imageGrid.performItemClick(null, 0, 0);
		ClipImageActivity clip = next(images, ClipImageActivity.class);
		assertEquals("file://" + picture.getPath(), clip.getIntent().getStringExtra("path"));
		// Runs queued main-looper work so that the clip screen has its image before OK is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		click(clip, R.id.clip_image_ok);
		// Each screen's result is handed back one level at a time, from the clip screen down to
		// settings, which then uploads.
		returnTo(images, clip);
		returnTo(albums, images);
		returnTo(op, albums);
		returnTo(s, op);
		// The progress view is hidden once the upload finishes, and the server reads below depend
		// on that.
		waitFor(() -> s.findViewById(R.id.progress_setting).getVisibility() == View.GONE);
		String clipped = shadowOf(clip).getResultIntent().getStringExtra("path");
		BufferedImage square = ImageIO.read(new File(clipped));
		// The clip output is square even though the source is 640 by 480.
		assertEquals(square.getWidth(), square.getHeight());
		byte[] sent = Files.readAllBytes(new File(clipped).toPath());
		// For account 1001 at 100 by 100, the server serves back exactly the bytes that the clip
		// screen wrote.
		assertArrayEquals(sent, get(CommonParams.getResizeAvatarString(100, 100, 1001)));
		s.onBackPressed();
		// Leaving settings after an avatar change reports RESULT_OK to the caller.
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
	}

	@Test
	public void avatarFromTheCameraGoesThroughTheClipScreen() throws Exception {
		// The provider instance is kept so that the camera's output uri can be turned back into a
		// file.
		Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		SettingActivity s = settings("13800000001");
		click(s, R.id.img_head);
		ImageOperationActivity op = next(s, ImageOperationActivity.class);
		click(op, R.id.operation_image_take);
		Intent camera = started(op);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera writes its photo where the intent asks
		jpeg(media.file(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 300, 400);
		shadowOf(op).receiveResult(camera, Activity.RESULT_OK, null);
		ClipImageActivity clip = next(op, ClipImageActivity.class);
		// The clip screen gets a path under the app's take-photo file location.
		assertTrue(clip.getIntent().getStringExtra("path").startsWith(FileUtils.getImageTakeFile(op).getPath()));
		shadowOf(Looper.getMainLooper()).idle();
		click(clip, R.id.clip_image_ok);
		returnTo(op, clip);
		ArrayList<String> picked = shadowOf(op).getResultIntent().getStringArrayListExtra("select_images");
		// The picker returns the clipped path as a one-element select_images list.
		assertEquals(Arrays.asList(shadowOf(clip).getResultIntent().getStringExtra("path")), picked);
	}

	@Test
	public void aParentWhoIsNotTheMasterCannotChangeTheAvatar() {
		SettingActivity s = settings("13900000002");
		click(s, R.id.img_head);
		// This account gets a toast and no screen is started.
		assertEquals("暂不能修改头像", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void signOutEndsTheSessionAndReturnsToSignIn() {
		SettingActivity s = settings("13800000001");
		click(s, R.id.login_out);
		MainActivity home = next(s, MainActivity.class);
		next(home, LoginActivity.class);
		// The server's signed-in set drops account 1001, and save_login is cleared. Because the
		// lookup defaults to true, a missing key would fail the check.
		assertFalse(State.signedIn.contains(1001));
		assertFalse(new Pref(s).getBoolean("save_login", true));
	}

	@Test
	public void clearingTheCacheEmptiesTheFolder() throws Exception {
		File cache = new File(FileUtils.getCachDir(RuntimeEnvironment.getApplication()));
		// Writes 3 * 1024 * 1024 = 3,145,728 zero bytes before settings opens, so the cache label
		// reads (3MB).
		Files.write(new File(cache, "old.bin").toPath(), new byte[3 * 1024 * 1024]);
		SettingActivity s = settings("13800000001");
		assertEquals("(3MB)", ((TextView) s.findViewById(R.id.text_cache_size)).getText().toString());
		click(s, R.id.btn_cache);
		// The cache is only cleared after the confirm dialog's btn_sure is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertEquals("(0MB)", ((TextView) s.findViewById(R.id.text_cache_size)).getText().toString());
		assertEquals(0, FileUtils.getDirSize(cache));
	}

	@Test
	public void changedPasswordIsCheckedAndThenSignsIn() {
		SettingActivity s = settings("13800000001");
		click(s, R.id.layout_password);
		SettingPwdActivity pwd = next(s, SettingPwdActivity.class);
		// 654321 is refused as the old password before the new fields are checked.
		type(pwd, R.id.text_edit_old, "654321");
		click(pwd, R.id.btn_modify);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.text_edit_old, "123456");
		type(pwd, R.id.text_edit_new, "abcdef");
		// The repeat differs in its last letter, so the mismatch toast comes up.
		type(pwd, R.id.text_edit_renew, "abcdeg");
		click(pwd, R.id.btn_modify);
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.text_edit_renew, "abcdef");
		click(pwd, R.id.btn_modify);
		waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful change signs out to the login screen; signing in again with abcdef then
		// reaches the teacher home.
		MainActivity home = next(pwd, MainActivity.class);
		next(home, LoginActivity.class);
		next(signIn("13800000001", "abcdef"), MainActivity.class);
	}

	@Test
	public void helpShowsTheTeachersOrTheParentsPage() throws Exception {
		// Each entry holds an account, the help page path expected at the end of the loaded URL,
		// and a title that the fetched page must contain.
		for (String[] who : new String[][] { { "13800000001", "help/teacher/index.html", "教师帮助" },
				{ "13900000001", "help/parents/index.html", "家长帮助" } }) {
			SettingActivity s = settings(who[0]);
			click(s, R.id.layout_introduction);
			SettingIntroductionActivity help = next(s, SettingIntroductionActivity.class);
			String url = shadowOf((WebView) help.findViewById(R.id.setting_introduction_webview)).getLastLoadedUrl();
			assertTrue(url.endsWith(who[1]));
			// The page is fetched over HTTP from the same URL that the web view loaded.
			assertTrue(new String(get(url), "UTF-8").contains(who[2]));
		}
	}

	@Test
	public void feedbackIsRefusedWhenEmptyAndPostedOtherwise() {
		SettingActivity s = settings("13900000001");
		click(s, R.id.layout_feedback);
		SettingFeedBackActivity fb = next(s, SettingFeedBackActivity.class);
		View submit = fb.findViewById(R.id.right_btn);
		// An empty submission is refused with a toast and nothing is posted.
		submit.performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(fb, R.id.feedback_text, "希望增加相册下载");
		submit.performClick();
		// The screen finishes after the post, and the server stores the content against account
		// 2001.
		waitFor(fb::isFinishing);
		assertEquals("希望增加相册下载", State.find("feedbacks", "account_id", 2001).optString("content"));
	}

	@Test
	public void aboutChecksTheVersionAndDownloadsANewerOne() throws Exception {
		SettingActivity s = settings("13800000001");
		click(s, R.id.layout_about);
		SettingAboutActivity about = next(s, SettingAboutActivity.class);
		click(about, R.id.version_check);
		// With the server's version unchanged, the check reports that the app is already the
		// latest.
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// Raising the server's version code to 2 makes the next check offer an update.
		State.put(State.object("version"), "code", "2");
		// a download whose package can't be reached closes and says so, and leaves the next one whole
		ProxySelector proxies = refuse(uri -> uri.getPath().endsWith("parents-1.0.apk"));
		try {
			click(about, R.id.version_check);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
			first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Accepting the update shows a ProgressDialog for the download.
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			Dialog download = ShadowDialog.getLatestDialog();
			waitFor(() -> about.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
			// After the network error toast, the download's progress dialog is no longer showing.
			assertFalse(download.isShowing());
			State.put(State.object("version"), "name", "2.0");
			click(about, R.id.version_check);
			// ProgressDialog extends AlertDialog, so the latest alert dialog could be the
			// download's; the wait skips both it and the first offer.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first
					&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Once the package is reachable, accepting starts an ACTION_VIEW intent whose data is
			// the downloaded file, and that file's content is checked.
			Intent install = started(about);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertTrue(new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())).startsWith("placeholder package"));
		} finally {
			ProxySelector.setDefault(proxies);
		}
	}

	@Test
	public void myUsageShowsTheTeachersTotals() {
		// Removing the teacher's feeds first makes the totals depend only on the one show added: 1
		// feed, 3 pictures, and 2 likes from the two ids in who_like.
		State.remove("feeds", "creator_id", 1001);
		State.table("feeds").put(State.obj("feed_id", 9001, "type", "show", "creator_id", 1001, "num_of_pic", 3, "who_like", "2001,2002"));
		SettingActivity s = settings("13800000001");
		click(s, R.id.layout_count_my);
		SettingTeacherActivity t = next(s, SettingTeacherActivity.class);
		TextView feeds = t.findViewById(R.id.setting_teacher_info);
		waitFor(() -> feeds.getText().toString().equals("1"));
		assertEquals("3", ((TextView) t.findViewById(R.id.setting_teacher_photo)).getText().toString());
		assertEquals("2", ((TextView) t.findViewById(R.id.setting_teacher_good)).getText().toString());
	}

	@Test
	public void rankingsListTeachersByPointsAndParentsByActiveness() {
		SettingActivity s = settings("13800000001");
		row(s, "积分排行").findViewById(R.id.layout_item_setting).performClick();
		SettingRankActivity teachers = next(s, SettingRankActivity.class);
		ListView list = teachers.findViewById(R.id.listview_setting_rank);
		// The teachers' ranking has two entries, and the first one carries 320 points.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("李静", ((TextView) first.findViewById(R.id.item_setting_rank_name)).getText().toString());
		assertEquals("320", ((TextView) first.findViewById(R.id.item_setting_rank_score)).getText().toString());
		// a much-liked post puts 赵欣怡妈妈 first among the class's parents
		State.table("feeds").put(State.obj("feed_id", 9002, "type", "show", "creator_id", 2005, "who_like",
				String.join(",", Collections.nCopies(40, "1001"))));
		click(s, R.id.layout_count_parent);
		SettingRankActivity parents = next(s, SettingRankActivity.class);
		ListView plist = parents.findViewById(R.id.listview_setting_rank);
		// The parents' list holds five entries and hides the score view.
		waitFor(() -> plist.getAdapter().getCount() == 5);
		first = plist.getAdapter().getView(0, null, plist);
		assertEquals("赵欣怡妈妈", ((TextView) first.findViewById(R.id.item_setting_rank_name)).getText().toString());
		assertEquals(View.GONE, first.findViewById(R.id.item_setting_rank_score).getVisibility());
	}

	@Test
	public void hotlineDialsTheNumber() {
		SettingActivity s = settings("13900000001");
		click(s, R.id.layout_hotline);
		Intent dial = started(s);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The hotline starts the dialer with the number already entered.
		assertEquals("tel:4000001234", dial.getDataString());
	}
}
