/*
 * Robolectric tests for the Q&A tips, the organisations list sorted by a location fix, course
 * lists with spinner filters, course and organisation pages with maps, the application dialog and
 * my courses, all run against the stub server's State. The @Before resets the DataManager and
 * TrainDataManager singletons and the tips cached in the database, because they outlive a test.
 * The helpers chain: orgScreen signs in and builds the organisations screen, orgs feeds it a fix
 * and switches tab, lessons opens an organisation's courses and waits for its spinners, and course
 * opens one course and waits for its map.
 */
package com.lorverio.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.lorverio.parents.activity.BabyHelperActivity;
import com.lorverio.parents.activity.BabyHelperDetailActivity;
import com.lorverio.parents.activity.WebViewActivity;
import com.lorverio.parents.database.DataDB;
import com.lorverio.parents.http.URLS;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Post;
import com.lorverio.parents.org.LessonDetailActivity;
import com.lorverio.parents.org.LessonListActivity;
import com.lorverio.parents.org.OrganizationDetailActivity;
import com.lorverio.parents.org.OrganizationListActivity;
import com.lorverio.parents.org.PersonalCenterActivity;
import com.lorverio.parents.org.data.TrainDataManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.State;

/** Q&A tips, organisations near me, their courses, applying and my courses. */
public class CourseTest extends AppTestBase {

	/**
	 * The cell ids within each row of the home menu grid; CELLS[2] of the second row opens the Q&A
	 * tips.
	 */
	private static final int[] CELLS = { R.id.main_grid_layout_1, R.id.main_grid_layout_2, R.id.main_grid_layout_3 };

	@Before
	public void freshApp() {
		// a new device: nothing in memory, no cached tips (the singletons and the database outlive a test)
		DataManager.getInstance().clearData();
		TrainDataManager.getInstance().clearData();
		// Clears the tips the database kept from earlier tests, so the cache check below sees only
		// what this test's own visit stored.
		DataDB.deletePostData(RuntimeEnvironment.getApplication().getContentResolver(), 2);
		// A static flag, so it is reset explicitly before each test.
		AppConfig.notiHelper = false;
	}

	// ---- helpers

	private static int rows(ListView list) {
		// These lists carry extra header or footer views, so only the wrapped adapter's data rows
		// are counted; list.getCount() would include the extra views.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}



	private static String get(String url) throws Exception {
		// Fetches the page from the server and decodes it as UTF-8, so assertions can search its
		// Chinese text.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The page the web view was asked to show, as the server serves it. */
	private static String page(WebView web) throws Exception {
		// The page is not rendered here, so the last loaded URL is fetched again and its text
		// checked instead.
		return get(shadowOf(web).getLastLoadedUrl());
	}

	/** A fix from the network provider, with an address text. */
	private static void fix(Activity a, double lat, double lon, String desc) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		Bundle b = new Bundle();
		// The address text goes in the extras under desc; the organisations screen shows it as my
		// location, as checked below.
		b.putString("desc", desc);
		l.setExtras(b);
		// simulateLocation hands the fix to the listeners registered on the shadowed
		// LocationManager.
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** Signs in, and the host starts the organisations screen (nothing in the app opens it) on its Q&A tab. */
	private OrganizationListActivity orgScreen() {
		signedInHome("13900000001");
		// Built with a plain Intent and no extras, as the host would start it.
		return Robolectric.buildActivity(OrganizationListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrganizationListActivity.class)).setup().get();
	}

	/** The organisations tab after a fix near People's Square. */
	private OrganizationListActivity orgs() {
		OrganizationListActivity org = orgScreen();
		// 31.23, 121.47 is near People's Square; the list loads even while the Q&A tab shows, and
		// the wait for 4 rows ends before the tab switch.
		fix(org, 31.23, 121.47, "上海市黄浦区人民大道");
		waitFor(() -> rows(org.findViewById(R.id.listview_org_list)) == 4);
		click(org, R.id.org_center_train);
		return org;
	}

	/** An organisation's courses (by its row), the filters filled and every first answer in. */
	private static LessonListActivity lessons(OrganizationListActivity org, int index) {
		tap(org.findViewById(R.id.listview_org_list), index);
		LessonListActivity lessons = next(org, LessonListActivity.class);
		// The wait covers both the first page of courses and the filled age spinner, since either
		// may arrive first.
		waitFor(() -> rows(lessons.findViewById(R.id.listview_lesson_list)) > 0
				&& ((Spinner) lessons.findViewById(R.id.age_spinner)).getAdapter() != null);
		// each spinner's first selection asks for the list again
		settle();
		return lessons;
	}

	/** A course of the list (by its row), its organisation on the map. */
	private static LessonDetailActivity course(LessonListActivity lessons, int index) {
		tap(lessons.findViewById(R.id.listview_lesson_list), index);
		LessonDetailActivity detail = next(lessons, LessonDetailActivity.class);
		// aMap is a private field read by reflection; the wait ends once the page has set it.
		waitFor(() -> ReflectionHelpers.getField(detail, "aMap") != null);
		return detail;
	}

	private static LatLng mapTarget(Activity a, int id) {
		MapView map = a.findViewById(id);
		// The camera position can be null before the map has a position; then null is returned
		// rather than the call failing.
		return map.getMap().getCameraPosition() == null ? null : map.getMap().getCameraPosition().target;
	}

	/** A field of the application form. */
	private static TextView field(int id) {
		// The form is the latest dialog, so its fields are found there and not in the activity.
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	// ---- jobs

	@Test
	public void qaShowsTheCacheRefreshesLoadsMoreAndOpensATipsPage() throws Exception {
		Activity home = signedInHome("13900000001");
		ViewGroup grid = home.findViewById(R.id.grid_menus);
		// The grid fills after sign-in; its second row holds the Q&A cell.
		waitFor(() -> grid.getChildCount() > 1);
		grid.getChildAt(1).findViewById(CELLS[2]).performClick();
		BabyHelperActivity qa = next(home, BabyHelperActivity.class);
		ListView list = qa.findViewById(R.id.listview_babyhelper);
		// The first page holds 10 tips; more loads the last 2, for 12 in all.
		waitFor(() -> rows(list) == 10);
		assertEquals("规律作息很重要", text(row(list, 0), R.id.item_babyhelper_content));
		more(list);
		waitFor(() -> rows(list) == 12);
		assertEquals("孩子挑食怎么办", text(row(list, 11), R.id.item_babyhelper_content));
		// a tip's page
		row(list, 1).findViewById(R.id.item_babyhelper_layout).performClick();
		WebViewActivity web = next(qa, WebViewActivity.class);
		// The URL is built from prefix_html, the tip's path and an _id_ query.
		assertEquals(URLS.prefix_html + "html/qa_detail/11?_id_=2001", web.getIntent().getStringExtra("url"));
		assertTrue(page(web.findViewById(R.id.webview)).contains("和孩子比赛喝水"));
		// refresh gives the first page again, and more still loads the rest
		pull(list);
		waitFor(() -> rows(list) == 10);
		more(list);
		waitFor(() -> rows(list) == 12);
		// the next visit shows the device's cache (the first page) before the server answers
		qa.finish();
		DataManager.getInstance().clearBabyHelperData();
		// Post 12 is renamed on the server after the first visit; the second visit still expects
		// the old title in row 0, as kept in the device's cache.
		State.find("qa_posts", "post_id", 12).put("title", "作息表");
		grid.getChildAt(1).findViewById(CELLS[2]).performClick();
		BabyHelperActivity again = next(home, BabyHelperActivity.class);
		ListView cached = again.findViewById(R.id.listview_babyhelper);
		waitFor(() -> rows(cached) == 10);
		assertEquals("规律作息很重要", text(row(cached, 0), R.id.item_babyhelper_content));
	}

	@Test
	public void organisationsNearMeFollowTheFixAndPage() throws Exception {
		// Eight far organisations at latitudes 31.50 to 31.57 bring the total to 12, past one page
		// of 10, and sort last once a fix arrives.
		for (int k = 0; k < 8; k++) {
			State.add("orgs", "organization_id", State.obj("name", "远处机构" + k, "content", "", "address", "", "phone", "",
					"latitude", String.valueOf(31.5 + k * 0.01), "longitude", "121.47", "pic_urls", ""));
		}
		OrganizationListActivity org = orgScreen();
		// the Q&A tab: its tips and a tip's page
		ListView tips = org.findViewById(R.id.listview_baby_list);
		waitFor(() -> rows(tips) == 10);
		row(tips, 0).findViewById(R.id.item_babyhelper_layout).performClick();
		WebViewActivity web = next(org, WebViewActivity.class);
		assertTrue(page(web.findViewById(R.id.webview)).contains("午睡一到两小时"));
		// the organisations tab: before a fix, in the server's order and with no distance
		click(org, R.id.org_center_train);
		ListView list = org.findViewById(R.id.listview_org_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, tips.getVisibility());
		// Before a fix, the list is in the server's order and the distance views are GONE.
		waitFor(() -> rows(list) == 10);
		assertEquals("智慧树英语", text(row(list, 2), R.id.item_org_name));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_org_distance).getVisibility());
		// a fix: the nearest first, each with its distance from here
		fix(org, 31.23, 121.47, "上海市黄浦区人民大道");
		// The fix reorders the list; a change of name in row 2 shows that the new order has
		// arrived.
		waitFor(() -> text(row(list, 2), R.id.item_org_name).equals("乐高创意工坊"));
		assertEquals("上海市黄浦区人民大道", text(org, R.id.org_list_my_location));
		// Distance is shown in km to three decimals: 小星星艺术中心 is 1.204 km from 31.23, 121.47.
		assertEquals("小星星艺术中心 1.204km", text(row(list, 0), R.id.item_org_name) + " " + text(row(list, 0), R.id.item_org_distance));
		more(list);
		waitFor(() -> rows(list) == 12);
		// The farthest added organisation, 远处机构7 at latitude 31.57, ends the second page.
		assertEquals("远处机构7", text(row(list, 11), R.id.item_org_name));
		pull(list);
		waitFor(() -> rows(list) == 10);
	}

	@Test
	public void anOrganisationsCoursesFilterPageAndShowItsPage() {
		OrganizationListActivity org = orgs();
		LessonListActivity lessons = lessons(org, 0);
		ListView list = lessons.findViewById(R.id.listview_lesson_list);
		// The first page holds 10 courses and more adds one, so this organisation has 11.
		assertEquals(10, rows(list));
		View first = row(list, 0);
		assertEquals("创意水彩画", text(first, R.id.item_lesson_name));
		assertEquals("美术", text(first, R.id.item_lesson_type));
		more(list);
		waitFor(() -> rows(list) == 11);
		// the filters: 美术, then 初级, then 6-8岁
		Spinner type = lessons.findViewById(R.id.type_spinner);
		// Item 0 of the spinner is the no-filter choice; each later selection narrows the list, 11
		// to 4, then 2, then 1.
		assertEquals("全部类别", type.getAdapter().getItem(0));
		type.setSelection(5);
		waitFor(() -> rows(list) == 4);
		((Spinner) lessons.findViewById(R.id.stage_spinner)).setSelection(2);
		waitFor(() -> rows(list) == 2);
		((Spinner) lessons.findViewById(R.id.age_spinner)).setSelection(4);
		waitFor(() -> rows(list) == 1);
		assertEquals("国画小班", text(row(list, 0), R.id.item_lesson_name));
		// the organisation's page: banner, details, map
		click(lessons, R.id.right_btn);
		OrganizationDetailActivity detail = next(lessons, OrganizationDetailActivity.class);
		assertEquals("小星星艺术中心", text(detail, R.id.org_detail_name));
		assertTrue(text(detail, R.id.org_detail_phone).endsWith("021-63210001"));
		ImageView banner = detail.findViewById(R.id.org_detail_img);
		// the first picture, 16:10 across the screen
		assertEquals((int) (AppConfig.screenWidth * 0.625), banner.getLayoutParams().height);
		// Waits until the banner holds a loaded bitmap rather than a resource drawable, with a
		// height within 2 pixels of 0.625 of its width.
		waitFor(() -> banner.getDrawable() instanceof BitmapDrawable && shadowOf(banner.getDrawable()).getCreatedFromResId() <= 0
				&& Math.abs(((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() * 0.625
						- ((BitmapDrawable) banner.getDrawable()).getBitmap().getHeight()) < 2);
		// The map centres on the organisation's latitude, 31.2363 within 1e-4.
		assertEquals(31.2363, mapTarget(detail, R.id.org_detail_mapview).latitude, 1e-4);
		// another organisation's courses have their filters too
		LessonListActivity second = lessons(org, 1);
		assertEquals(2, rows(second.findViewById(R.id.listview_lesson_list)));
		// The second organisation has 2 courses and its own 8 type entries.
		assertEquals(8, ((Spinner) second.findViewById(R.id.type_spinner)).getAdapter().getCount());
	}

	@Test
	public void aCourseShowsItsPlaceAndIsAppliedForOnceAndCalled() {
		LessonDetailActivity detail = course(lessons(orgs(), 0), 0);
		assertEquals("创意水彩画", text(detail, R.id.detail_lesson_name));
		// The price shows two amounts joined by + and followed by 元.
		assertEquals("1800+200元", text(detail, R.id.detail_lesson_price));
		assertEquals("小星星艺术中心", text(detail, R.id.detail_org));
		assertEquals(121.4803, mapTarget(detail, R.id.lesson_detail_map).longitude, 1e-4);
		click(detail, R.id.lesson_detail_call);
		// getNextStartedActivity takes the dial Intent that the call button started.
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-63210001", dial.getDataString());
		// apply: the form holds my phone and name
		click(detail, R.id.lesson_detail_apply);
		assertEquals("13900000001", field(R.id.apply_phone).getText().toString());
		assertEquals("王小明妈妈", field(R.id.apply_name).getText().toString());
		sure();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("报名成功，机构会尽快与您联系", ShadowToast.getTextOfLatestToast());
		// The signup for course 1 is stored on the server with the form's name and phone.
		JSONObject signup = State.where("course_signups", "course_id", 1).get(0);
		assertEquals("王小明妈妈 13900000001", signup.optString("name") + " " + signup.optString("phone"));
	}

	@Test
	public void anOrganisationWithoutCoordinatesShowsItsPagesWithoutAMap() {
		// An empty latitude leaves organisation 1 without coordinates.
		State.put(State.find("orgs", "organization_id", 1), "latitude", "");
		LessonListActivity lessons = lessons(orgs(), 0);
		click(lessons, R.id.right_btn);
		OrganizationDetailActivity page = next(lessons, OrganizationDetailActivity.class);
		assertEquals("小星星艺术中心", text(page, R.id.org_detail_name));
		tap(lessons.findViewById(R.id.listview_lesson_list), 0);
		LessonDetailActivity detail = next(lessons, LessonDetailActivity.class);
		// The wait is on the loaded organisation rather than on aMap, unlike course().
		waitFor(() -> ReflectionHelpers.getField(ReflectionHelpers.getField(detail, "mData"), "organization") != null);
		assertEquals("小星星艺术中心", text(detail, R.id.detail_org));
	}

	@Test
	public void anApplicationNeedsAPhoneAndANameAndAnAppliedCourseSaysSo() {
		LessonListActivity lessons = lessons(orgs(), 0);
		LessonDetailActivity detail = course(lessons, 0);
		click(detail, R.id.lesson_detail_apply);
		// A phone of only a space is refused with toast_phone.
		field(R.id.apply_phone).setText(" ");
		sure();
		assertEquals(detail.getString(R.string.toast_phone), ShadowToast.getTextOfLatestToast());
		field(R.id.apply_phone).setText("13911112222");
		// An empty name is refused with toast_name; the dialog stays open and no signup for course
		// 1 is stored.
		field(R.id.apply_name).setText("");
		sure();
		assertEquals(detail.getString(R.string.toast_name), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, State.where("course_signups", "course_id", 1).size());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		// course 3 (the third row) I applied for already: the button says so and does nothing
		LessonDetailActivity applied = course(lessons, 2);
		// The button's text changes to has_apply once the course has loaded.
		waitFor(() -> text(applied, R.id.lesson_detail_apply).equals(applied.getString(R.string.has_apply)));
		click(applied, R.id.lesson_detail_apply);
		// The click opens no new dialog: the latest is still the cancelled form, now not showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void myCoursesListTheCoursesIAppliedFor() {
		OrganizationListActivity org = orgs();
		click(org, R.id.right_img);
		PersonalCenterActivity mine = next(org, PersonalCenterActivity.class);
		ListView list = mine.findViewById(R.id.org_fragment_listview);
		// Exactly one applied course is expected in the list.
		waitFor(() -> rows(list) == 1);
		assertEquals("奥尔夫音乐", text(row(list, 0), R.id.item_lesson_name));
	}

	@Test
	public void aTipStartedByTheHostShowsItsPage() throws Exception {
		signedInHome("13900000001");
		// The tip goes to the screen as the babyhelper_item_data extra, so no list or server query
		// is needed to open it.
		Post tip = new Post();
		tip.setPost_id(3);
		tip.setTitle("秋季腹泻的预防");
		tip.setPost_category_id(4);
		tip.setCreated_at("2026-11-05 09:00:00");
		BabyHelperDetailActivity detail = Robolectric.buildActivity(BabyHelperDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BabyHelperDetailActivity.class)
						.putExtra("babyhelper_item_data", tip)).setup().get();
		assertEquals("秋季腹泻的预防", text(detail, R.id.babyhelper_detail_title));
		// Only the day part of created_at is shown, without the time.
		assertEquals("2026-11-05", text(detail, R.id.babyhelper_detail_date));
		// Category 4 is shown as the baby_helper_4 string.
		assertEquals(detail.getString(R.string.baby_helper_4), text(detail, R.id.babyhelper_detail_category));
		WebView web = detail.findViewById(R.id.babyhelper_detail_content_webview);
		// This page's URL is prefix2 plus the post id, with no _id_ query, unlike the URLs built
		// from the tips list.
		assertEquals(URLS.prefix2 + "html/qa_detail/3", shadowOf(web).getLastLoadedUrl());
		assertTrue(page(web).contains("轮状病毒疫苗"));
	}
}
