/*
 * Exercises the attendance screens end to end through the AppTestBase helpers, with teacher
 * 13800000001 and parent 13900000001 signing in against the stub server. Each test opens the
 * home's second menu cell, waits on the screen's progress view or on DataManager's roll list, acts
 * on list rows, and then checks both the views and the rows the server stored in State. The roll
 * list in DataManager is emptied before every test, so each wait on its size sees only what that
 * test loaded.
 */
package com.lorverio.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorverio.parents.activity.*;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.AttendanceData;
import com.lorverio.parents.view.CalendarView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import stubserver.State;

/** Roll call, leave requests and a child's month. */
public class AttendanceTest extends AppTestBase {

	/**
	 * The three cell ids inside one row of the home's menu grid; index 1 is the second cell.
	 */
	private static final int[] CELLS = { R.id.main_grid_layout_1, R.id.main_grid_layout_2, R.id.main_grid_layout_3 };

	@Before
	public void noRollInMemory() {
		// Without this, rollCall's wait for four rolls could pass at once on a list left over from
		// an earlier test.
		DataManager.getInstance().clearAttendanceData();
	}

	/** Signs in and opens the home's `leave` menu, the second cell. */
	private <A extends Activity> A leaveMenu(String phone, Class<A> type) {
		// Convenience form that signs in first and then goes through the menu.
		return leaveMenu(signedInHome(phone), type);
	}

	private static <A extends Activity> A leaveMenu(Activity home, Class<A> type) {
		ViewGroup grid = home.findViewById(R.id.grid_menus);
		// The grid's rows appear only after the home has loaded its menus, so clicking earlier
		// would find no child.
		waitFor(() -> grid.getChildCount() > 0);
		grid.getChildAt(0).findViewById(CELLS[1]).performClick();
		// next() fails unless the started activity is of the requested class, so a menu that opens
		// a different screen fails here.
		return next(home, type);
	}

	/** The teacher's roll call, with the day loaded. */
	private AttendanceTActivity rollCall() {
		AttendanceTActivity roll = leaveMenu("13800000001", AttendanceTActivity.class);
		// Both conditions are needed: the four seeded students must be in the list, and the
		// spinner must be hidden so the day's statuses have arrived.
		waitFor(() -> rolls().size() == 4 && !busy(roll, R.id.progress_attendance_t));
		return roll;
	}

	private static ArrayList<AttendanceData> rolls() {
		// The same list the roll screens fill and change when a status is marked, so tests read
		// statuses and memos here rather than from views.
		return DataManager.getInstance().getAttendanceData();
	}

	private static boolean busy(Activity a, int progress) {
		return a.findViewById(progress).getVisibility() == View.VISIBLE;
	}

	private static void mark(ListView list, int index, int choice) {
		// row() builds a fresh view from the adapter for that position. Clicking a choice in it
		// changes the underlying roll, which later asserts read through rolls().
		row(list, index).findViewById(R.id.item_attendance_t_check_view).findViewById(choice).performClick();
	}

	private static void toast(String text) {
		// Polls until the latest toast has this exact text, for refusals that arrive from a
		// request on another thread.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Hands a finished child's result back to the screen that started it. */
	private static void back(Activity parent, Activity child) {
		// Fails unless the child has finished, and then delivers the child's result code and data
		// to the parent as onActivityResult would.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Today plus the given days, yyyy-MM-dd. */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		// Calendar.add carries across months and years, so on the first of a month day(-1) gives
		// the previous month's last day.
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static JSONObject roll(int student, String date) {
		// Scans the student's stored checkroll rows for the date string. It returns null when none
		// exists, which tests use both to wait for a submit and to prove nothing was saved.
		for (JSONObject c : State.where("checkrolls", "student_id", student)) {
			if (c.optString("attendance_date").equals(date)) {
				return c;
			}
		}
		return null;
	}

	/** A finger lifted on the given day of the month the calendar shows. */
	private static void tapDay(CalendarView calendar, String date) {
		// The date string is yyyy-MM-dd, so the day of the month starts at character 8.
		int dayOfMonth = Integer.parseInt(date.substring(8));
		Calendar first = Calendar.getInstance();
		// getMonth() is 1-based while Calendar months start at 0.
		first.set(calendar.getYear(), calendar.getMonth() - 1, 1);
		// Counts the blank cells before the 1st plus the day. For a month starting on a Wednesday
		// (DAY_OF_WEEK 4, so 3 blanks), the 10th gets index 12: column 5, row 1.
		int index = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + dayOfMonth - 1;
		float cell = calendar.getWidth() / 7f;
		// A zero width means the calendar has not been laid out yet, and every tap would land at x
		// 0.
		assertTrue(cell > 0);
		// Aims at the cell's centre; the +1.5 places the first row of dates one cell height below
		// the top. Only ACTION_UP is sent, so the view acts on the lift alone.
		calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
				cell * (index % 7 + 0.5f), cell * (index / 7 + 1.5f), 0));
	}

	@Test
	public void teacherTakesTodaysRollWithStatusesAndAMemo() {
		AttendanceTActivity roll = rollCall();
		// The header shows today's date followed by its weekday.
		assertTrue(text(roll, R.id.textview_time).startsWith(day(0) + " 星期"));
		assertEquals(View.GONE, roll.findViewById(R.id.btn_time_next).getVisibility());
		assertEquals(View.VISIBLE, roll.findViewById(R.id.attendance_bootom_layout).getVisibility());
		// The footer counts students still unmarked: four here and one after three marks.
		assertEquals(" 4 ", text(roll, R.id.attendance_bootom_text));
		ListView list = roll.findViewById(R.id.listview_attendance_t);
		assertEquals("王小明", text(row(list, 0), R.id.item_attendance_t_check_name));
		mark(list, 0, R.id.check_view_chuqin);
		mark(list, 1, R.id.check_view_chuqin);
		mark(list, 2, R.id.check_view_bingjia);
		assertEquals(" 1 ", text(roll, R.id.attendance_bootom_text));
		// The asserts below show that 出勤, 病假 and 事假 are stored as status 1, 2 and 3.
		mark(list, 3, R.id.check_view_shijia);
		// the chosen status is drawn in its colour, the others grey
		View checks = row(list, 2).findViewById(R.id.item_attendance_t_check_view);
		int red = roll.getResources().getColor(R.color.red), grey = roll.getResources().getColor(R.color.grey);
		assertEquals(red, ((TextView) checks.findViewById(R.id.check_view_bingjia)).getCurrentTextColor());
		assertEquals(grey, ((TextView) checks.findViewById(R.id.check_view_chuqin)).getCurrentTextColor());

		// a memo, cut at 30 characters
		row(list, 2).findViewById(R.id.item_attendance_t_check_sub).performClick();
		AttendanceEditActivity edit = next(roll, AttendanceEditActivity.class);
		type(edit, R.id.edittext_attendance_edit, "早上发烧三十八度五，妈妈带去医院看病了，下午再看情况是否来园，请老师留意");
		// The counter reads 0/30 once the text reaches the 30-character limit; the saved memo
		// below is the typed text cut to 30 characters.
		assertEquals("0/30", text(edit, R.id.text_count));
		click(edit, R.id.right_btn);
		back(roll, edit);
		String memo = "早上发烧三十八度五，妈妈带去医院看病了，下午再看情况是否来园";
		assertEquals(memo, rolls().get(2).getMemo());

		// leaving now asks first
		roll.onBackPressed();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定放弃本次点名吗？", text(ask.getWindow().getDecorView(), R.id.dialog_msg));
		// Dismissing the dialog must leave the screen open, because the marks are still unsaved.
		ask.dismiss();
		assertFalse(roll.isFinishing());

		click(roll, R.id.submit);
		// Row index 2 is student 103 and row 3 is student 104, so these rows carry the 病假 mark
		// with its memo and the 事假 mark.
		waitFor(() -> roll(103, day(0)) != null);
		assertEquals(2, roll(103, day(0)).optInt("status"));
		assertEquals(memo, roll(103, day(0)).optString("memo"));
		assertEquals(3, roll(104, day(0)).optInt("status"));
		// the day comes back taken: nothing left to count, nothing unsaved
		waitFor(() -> roll.findViewById(R.id.attendance_bootom_layout).getVisibility() == View.GONE);
		roll.onBackPressed();
		// After the day comes back as taken, back finishes the screen without asking.
		assertTrue(roll.isFinishing());
	}

	@Test
	public void rollCallEditorSubmitsAndGoesBackToTheDay() {
		AttendanceTActivity roll = rollCall();
		click(roll, R.id.btn_check_roll);
		AttendanceTCheckActivity check = next(roll, AttendanceTCheckActivity.class);
		ListView list = check.findViewById(R.id.listview_attendance_t_check);
		for (int i = 0; i < 3; i++) {
			// Rows 0 to 2 are marked present and row 3 on leave, so the editor has a status for
			// every student and is allowed to submit.
			mark(list, i, R.id.check_view_chuqin);
		}
		mark(list, 3, R.id.check_view_shijia);
		View sub = row(list, 1).findViewById(R.id.item_attendance_t_check_sub);
		sub.performClick();
		// Tapping a row's memo opens an inline panel. Confirming it writes the text into that
		// row's memo view and hides the panel again.
		assertEquals(View.VISIBLE, check.findViewById(R.id.layout_attendance_t_check).getVisibility());
		type(check, R.id.editext_attendance_t_check, "有点咳嗽");
		click(check, R.id.btn_attendance_t_check);
		assertEquals("有点咳嗽", ((TextView) sub).getText().toString());
		assertEquals(View.GONE, check.findViewById(R.id.layout_attendance_t_check).getVisibility());
		click(check, R.id.right_btn);
		waitFor(check::isFinishing);
		assertEquals("点名已提交", ShadowToast.getTextOfLatestToast());
		assertEquals("有点咳嗽", roll(102, day(0)).optString("memo"));
		assertEquals(3, roll(104, day(0)).optInt("status"));
		back(roll, check);
		assertEquals("今天已点名，如有更新请", text(roll, R.id.attendance_today));
	}

	@Test
	public void leaveListShowsTheRequestsAndClearsTheBadge() {
		// Reset so the wait below proves that the home's own load set the unread leave count to 1.
		AppConfig.leave = 0;
		Activity home = signedInHome("13800000001");
		waitFor(() -> AppConfig.leave == 1);
		AttendanceTActivity roll = leaveMenu(home, AttendanceTActivity.class);
		TextView badge = roll.findViewById(R.id.notif);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		click(roll, R.id.right_btn);
		// Opening the leave list hides the badge at once, before the list has loaded.
		assertEquals(View.GONE, badge.getVisibility());
		AttendanceTLeaveActivity leaves = next(roll, AttendanceTLeaveActivity.class);
		// The list marks the leave notice of teacher 1001 as read on the server.
		waitFor(() -> !State.isUnread(1001, "leave", 2));
		ListView list = leaves.findViewById(R.id.listview_attendance_t_leave);
		waitFor(() -> list.getAdapter().getCount() == 2);
		View first = row(list, 0);
		assertEquals(State.account(2005).optString("name"), text(first, R.id.item_attendance_leave_name));
		assertEquals("事假", text(first, R.id.item_attendance_leave_type));
		// The seeded request is for tomorrow morning.
		assertEquals("请假日期：" + day(1) + "    上午", text(first, R.id.item_attendance_leave_time));
		assertEquals("上午带孩子去打疫苗", text(first, R.id.item_attendance_leave_sub));
		assertEquals("病假", text(row(list, 1), R.id.item_attendance_leave_type));
	}

	@Test
	public void teacherOpensAChildsMonthFromTheAvatar() {
		AttendanceTActivity roll = rollCall();
		ListView list = roll.findViewById(R.id.listview_attendance_t);
		row(list, 1).findViewById(R.id.item_attendance_t_check_img).performClick();
		AttendanceHistoryActivity month = next(roll, AttendanceHistoryActivity.class);
		// Row 1's avatar opens the month of student 102; the teacher's copy of the screen hides
		// the leave button.
		assertEquals(102, month.getIntent().getIntExtra("student_id", 0));
		assertEquals(View.GONE, month.findViewById(R.id.right_btn).getVisibility());
		waitFor(() -> !text(month, R.id.attend_history_attend_count).isEmpty());
		// yesterday's month; the seed has three present days before today
		String yesterday = day(-1);
		// On the first of a month yesterday lies in the previous month, so the screen steps back
		// once and waits for that month to load.
		if (!yesterday.startsWith(day(0).substring(0, 8))) {
			click(month, R.id.btn_time_pre);
			waitFor(() -> !busy(month, R.id.progress_attendance_history));
		}
		int present = 0;
		for (int k = 1; k <= 3; k++) {
			// Counts the seeded present days (today minus 1 to 3) that fall in yesterday's month.
			// On the 2nd, only day(-1) does, so the count is 1.
			present += day(-k).startsWith(yesterday.substring(0, 8)) ? 1 : 0;
		}
		assertEquals("出勤(" + present + "天)", text(month, R.id.attend_history_attend_count));
		assertEquals("病假(0天)", text(month, R.id.attend_history_sick_count));
		assertEquals("事假(0天)", text(month, R.id.attend_history_leave_count));

		tapDay(month.findViewById(R.id.calendar_view), yesterday);
		assertEquals("午睡有点咳嗽", text(month, R.id.attend_history_remark));
		ViewGroup punches = month.findViewById(R.id.attend_history_punch_list);
		assertEquals(1, punches.getChildCount());
		View punch = punches.getChildAt(0);
		assertEquals("刘小红妈妈", text(punch, R.id.item_attendance_history_name_left));
		assertEquals("08:20", text(punch, R.id.item_attendance_history_time_left));
		ImageView photo = punch.findViewById(R.id.item_attendance_history_img_left);
		// the machine's photo, 4:3, in place of the square default picture
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() * 3
						== ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight() * 4);
	}

	@Test
	public void parentsMonthGoesBackTwelveMonthsAtMost() {
		AttendanceHistoryActivity month = leaveMenu("13900000001", AttendanceHistoryActivity.class);
		// For a parent the title button reads 请假 and opens the leave form.
		assertEquals("请假", text(month, R.id.right_btn));
		// today opens by itself: the morning's punch, no memo
		ViewGroup punches = month.findViewById(R.id.attend_history_punch_list);
		waitFor(() -> punches.getChildCount() == 1);
		assertEquals("王小明妈妈", text(punches.getChildAt(0), R.id.item_attendance_history_name_left));
		assertEquals("无", text(month, R.id.attend_history_remark));
		View pre = month.findViewById(R.id.btn_time_pre);
		// Each step back must still show the button and must finish loading before the next click.
		for (int i = 0; i < 12; i++) {
			assertEquals(View.VISIBLE, pre.getVisibility());
			pre.performClick();
			waitFor(() -> !busy(month, R.id.progress_attendance_history));
		}
		// After twelve steps the button is hidden, so a parent can go back at most twelve months.
		assertEquals(View.GONE, pre.getVisibility());
		// today's punch is not shown under another month
		assertEquals(0, punches.getChildCount());
		assertEquals(View.VISIBLE, month.findViewById(R.id.btn_time_next).getVisibility());
		Calendar back = Calendar.getInstance();
		back.add(Calendar.MONTH, -12);
		// The header is the year, 年, the 1-based month and 月, so Calendar's 0-based month is
		// raised by one.
		assertEquals(back.get(Calendar.YEAR) + "年" + (back.get(Calendar.MONTH) + 1) + "月", text(month, R.id.textview_time));
		assertEquals("出勤(0天)", text(month, R.id.attend_history_attend_count));
	}

	@Test
	public void parentAsksForLeaveAndTheTeacherSeesIt() {
		AttendanceHistoryActivity month = leaveMenu("13900000001", AttendanceHistoryActivity.class);
		click(month, R.id.right_btn);
		AttendancePLeaveActivity form = next(month, AttendancePLeaveActivity.class);
		Spinner dates = form.findViewById(R.id.leave_spinner);
		// The spinner offers today and the next four days.
		assertEquals(5, dates.getCount());
		assertEquals(day(0), dates.getItemAtPosition(0));
		assertEquals(day(4), dates.getItemAtPosition(4));
		dates.setSelection(2);
		click(form, R.id.leave_type_shijia);
		click(form, R.id.leave_date_afternoon);
		type(form, R.id.leave_des_edittext, "下午去外婆家");
		// 24 is 30 minus the six characters typed, so the counter shows the characters left.
		assertEquals("24/30", text(form, R.id.text_count));
		click(form, R.id.right_btn);
		waitFor(form::isFinishing);
		assertEquals("请假申请已提交", ShadowToast.getTextOfLatestToast());
		JSONObject asked = State.find("leaves", "content", "下午去外婆家");
		assertEquals(day(2), asked.optString("leave_date"));
		assertEquals("casual", asked.optString("leave_type"));
		// 事假 is sent as "casual", and the afternoon choice is stored as period 3.
		assertEquals(3, asked.optInt("leave_period"));

		AttendanceTActivity roll = leaveMenu("13800000001", AttendanceTActivity.class);
		click(roll, R.id.right_btn);
		AttendanceTLeaveActivity leaves = next(roll, AttendanceTLeaveActivity.class);
		ListView list = leaves.findViewById(R.id.listview_attendance_t_leave);
		// The teacher now sees the two seeded requests plus the new one, with the new one first.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("下午去外婆家", text(row(list, 0), R.id.item_attendance_leave_sub));
		assertEquals("请假日期：" + day(2) + "    下午", text(row(list, 0), R.id.item_attendance_leave_time));
	}

	@Test
	public void parentsMonthListAsTheHostStartsIt() {
		signedInHome("13900000001");
		// Built directly, as the hosting app would start it, rather than through the home's menu.
		AttendancePActivity month = Robolectric.buildActivity(AttendancePActivity.class).setup().get();
		ListView list = month.findViewById(R.id.listview_attendance_p);
		waitFor(() -> !rolls().isEmpty() && !busy(month, R.id.progress_attendance_p));
		// the month's days in order, today last with its punch
		View today = row(list, rolls().size() - 1);
		assertEquals(day(0).substring(8), text(today, R.id.item_attendance_p_date));
		ViewGroup punches = today.findViewById(R.id.item_attendance_p_layout);
		assertEquals(1, punches.getChildCount());
		assertEquals("王小明妈妈", text(punches.getChildAt(0), R.id.punch_parent));

		click(month, R.id.right_btn);
		AttendancePLeaveActivity form = next(month, AttendancePLeaveActivity.class);
		type(form, R.id.leave_des_edittext, "看牙医");
		click(form, R.id.right_btn);
		waitFor(form::isFinishing);
		// With nothing chosen, the form sends today's date.
		assertEquals(day(0), State.find("leaves", "content", "看牙医").optString("leave_date"));
		// back on the list, it loads again
		back(month, form);
		// Returning the form's result makes the list load again. Child 1 of the list's first view
		// is the refreshing indicator, which shows and then hides.
		View refreshing = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1);
		assertEquals(View.VISIBLE, refreshing.getVisibility());
		waitFor(() -> refreshing.getVisibility() == View.GONE);
	}

	@Test
	public void submitIsRefusedWhileAStudentHasNoStatus() {
		AttendanceTActivity roll = rollCall();
		ListView list = roll.findViewById(R.id.listview_attendance_t);
		for (int i = 0; i < 3; i++) {
			mark(list, i, R.id.check_view_chuqin);
		}
		String refused = "还有宝宝未点名，请全部点名后再提交";
		// With one student unmarked, both the day screen and the editor refuse to submit locally
		// and send no request.
		click(roll, R.id.submit);
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		assertFalse(busy(roll, R.id.progress_attendance_t));
		click(roll, R.id.btn_check_roll);
		AttendanceTCheckActivity check = next(roll, AttendanceTCheckActivity.class);
		ShadowToast.reset();
		click(check, R.id.right_btn);
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		assertFalse(check.isFinishing());
		// Runs any pending main-thread work before checking that no row was stored for student
		// 101.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(roll(101, day(0)));
	}

	@Test
	public void onlyTodayIsEditableWithinThirtyDaysBack() {
		AttendanceTActivity roll = rollCall();
		ListView list = roll.findViewById(R.id.listview_attendance_t);
		View pre = roll.findViewById(R.id.btn_time_pre), next = roll.findViewById(R.id.btn_time_next);
		pre.performClick();
		// Student 103 was seeded 病假 yesterday, so status 2 shows that yesterday's rolls have
		// loaded.
		waitFor(() -> !busy(roll, R.id.progress_attendance_t) && rolls().get(2).getStatus() == 2);
		assertTrue(text(roll, R.id.textview_time).startsWith(day(-1)));
		assertEquals(View.GONE, roll.findViewById(R.id.attendance_bootom_layout).getVisibility());
		// yesterday's sick child stays sick, and the memo opens no editor
		mark(list, 2, R.id.check_view_chuqin);
		assertEquals(2, rolls().get(2).getStatus());
		row(list, 2).findViewById(R.id.item_attendance_t_check_sub).performClick();
		assertNull(shadowOf(roll).getNextStartedActivity());

		next.performClick();
		// Back on today the roll is unmarked again, with status 0, and the next button is hidden.
		waitFor(() -> !busy(roll, R.id.progress_attendance_t) && rolls().get(2).getStatus() == 0);
		assertEquals(View.GONE, next.getVisibility());
		mark(list, 2, R.id.check_view_chuqin);
		assertEquals(1, rolls().get(2).getStatus());

		// Thirty steps reach the oldest day allowed, day(-30), and the back button is then hidden.
		for (int i = 0; i < 30; i++) {
			pre.performClick();
			waitFor(() -> !busy(roll, R.id.progress_attendance_t));
		}
		assertEquals(View.GONE, pre.getVisibility());
		assertTrue(text(roll, R.id.textview_time).startsWith(day(-30)));
		// On that past day, back finishes the screen without a confirm dialog.
		roll.onBackPressed();
		assertTrue(roll.isFinishing());
	}

	@Test
	public void leaveNeedsADescription() {
		AttendanceHistoryActivity month = leaveMenu("13900000001", AttendanceHistoryActivity.class);
		click(month, R.id.right_btn);
		AttendancePLeaveActivity form = next(month, AttendancePLeaveActivity.class);
		click(form, R.id.right_btn);
		// An empty description is refused locally: a toast and no spinner.
		assertEquals("请填写请假说明", ShadowToast.getTextOfLatestToast());
		assertFalse(busy(form, R.id.progress_attendance_p_leave));
		// only spaces pass the form; the server refuses them and the spinner goes away
		type(form, R.id.leave_des_edittext, "   ");
		ShadowToast.reset();
		click(form, R.id.right_btn);
		// Spaces pass the local check, so the spinner shows while the request runs. The server's
		// refusal then gives the same toast and hides the spinner.
		assertTrue(busy(form, R.id.progress_attendance_p_leave));
		toast("请填写请假说明");
		waitFor(() -> !busy(form, R.id.progress_attendance_p_leave));
		assertFalse(form.isFinishing());
		// Only the two seeded requests remain in State.
		assertEquals(2, State.rows("leaves").size());
	}
}
