/*
 * Robolectric tests that drive the contacts screens against the stub server's State. Each test
 * signs in through signedInHome and opens a screen from the home activity. It polls until the list
 * adapters fill, then clicks rows and checks the Intents started and the rows written to State.
 * Screens opened by a click are built by hand from the captured Intent, and handBack returns their
 * result to the screen that opened them.
 */
package com.lorverio.parents;

import static com.lorverio.parents.MessageTest.handBack;
import static com.lorverio.parents.MessageTest.open;
import static com.lorverio.parents.MessageTest.sent;
import static com.lorverio.parents.MessageTest.tapAt;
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
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lorverio.parents.activity.*;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.view.SideBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Contacts (ContactsActivity and its tabs, ContactPActivity) and choosing children (SelectBabyNewActivity). */
public class ContactsTest extends AppTestBase {

	/**
	 * The DataManager singleton outlives a test, so contact data cached by an earlier test is
	 * cleared before each one.
	 */
	@Before
	public void forgetCaches() {
		DataManager.getInstance().clearContactData();
	}

	/**
	 * Asks the adapter for a fresh row with no recycled view, so the row reflects the adapter's
	 * current data even for a position the ListView has not laid out.
	 */
	private static View rowAt(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Asserts the Intent the activity started: its action and its data. */
	private static void assertSent(Activity from, String action, String uri) {
		Intent i = sent(from);
		// Action and data string are compared exactly, so a dial Intent and an SMS Intent to the
		// same number differ only in action and URI scheme.
		assertEquals(action, i.getAction());
		assertEquals(uri, i.getDataString());
	}

	@Test
	public void teacherParentsTabSortsByPinyinCallsTextsAndOpensACard() {
		// Phone 13800000001 signs in on the teacher side, and the contact cell opens
		// ContactsActivity with its parents tab.
		ContactsActivity contacts = open(signedInHome("13800000001"), R.id.main_teacher_contact, ContactsActivity.class);
		ListView list = contacts.findViewById(R.id.listview_contact);
		// The list fills asynchronously, so the test polls for all four parents before reading any
		// row.
		waitFor(() -> list.getCount() == 4);
		// The expected order follows the pinyin initials of the surnames: 陈 C, 刘 L, 王 W, 赵 Z.
		String[] letters = { "C", "L", "W", "Z" }, names = { "陈小刚爸爸", "刘小红妈妈", "王小明妈妈", "赵欣怡妈妈" };
		for (int i = 0; i < 4; i++) {
			assertEquals(letters[i], text(rowAt(list, i), R.id.item_baby_parent_letter));
			assertEquals(names[i], text(rowAt(list, i), R.id.item_baby_parent_name));
		}
		// Row 2 (王小明妈妈) shows the number 2 joined directly to the friend_parents string.
		assertEquals("2" + contacts.getString(R.string.friend_parents), text(rowAt(list, 2), R.id.item_baby_parent_friends));
		// touching W on the side bar shows the letter
		SideBar bar = contacts.findViewById(R.id.list_slide_bar);
		// The touch y below is derived from the bar's height, which is zero until layout.
		waitFor(() -> bar.getHeight() > 0);
		long t = SystemClock.uptimeMillis();
		// y is 22.5/27 of the height, the middle of slot 22 (counting from 0) when the height is
		// cut into 27 equal slots; that touch is expected to pick W.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 22.5f / 27, 0));
		TextView letter = contacts.findViewById(R.id.text_sort);
		assertEquals("W", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());
		// The UP event ends the touch, and the overlay letter must then be INVISIBLE rather than
		// GONE.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 0, 0));
		assertEquals(View.INVISIBLE, letter.getVisibility());
		// Row 0 is 陈小刚爸爸, so both the dial and the SMS Intents carry 13900000004.
		rowAt(list, 0).findViewById(R.id.item_baby_parent_phone).performClick();
		assertSent(contacts, Intent.ACTION_DIAL, "tel:13900000004");
		rowAt(list, 0).findViewById(R.id.item_baby_parent_msg).performClick();
		assertSent(contacts, Intent.ACTION_SENDTO, "smsto:13900000004");
		// the child's card: the master parent, then the others
		tapAt(list, 2);
		Intent card = sent(contacts);
		assertEquals(101, card.getIntExtra("student_id", 0));
		// Robolectric does not start the next activity itself, so the card is built from the
		// captured Intent.
		BabyParentEditActivity edit = Robolectric.buildActivity(BabyParentEditActivity.class, card).setup().get();
		// The card loads asynchronously; waiting for the child's name gives the load time to
		// finish before the other fields are read.
		waitFor(() -> "王小明".equals(text(edit.getWindow().getDecorView(), R.id.baby_name)));
		assertEquals(edit.getString(R.string.male), text(edit.getWindow().getDecorView(), R.id.baby_gender));
		assertEquals("王小明妈妈", text(edit.getWindow().getDecorView(), R.id.baby_parent_name));
		assertEquals("王小明爸爸", text(edit.findViewById(R.id.other_layout), R.id.other_parent_role));
		// The master parent's phone is 13900000001, the number the parent-side test signs in with.
		click(edit, R.id.baby_parent_phone);
		assertSent(edit, Intent.ACTION_DIAL, "tel:13900000001");
	}

	@Test
	public void teacherGroupsTabAddsEditsAndDeletes() {
		ContactsActivity contacts = open(signedInHome("13800000001"), R.id.main_teacher_contact, ContactsActivity.class);
		// The title's right button switches to the groups tab, whose list view is looked up only
		// once it exists.
		click(contacts, R.id.title_view_right);
		waitFor(() -> contacts.findViewById(R.id.baby_parent_group) != null);
		ListView list = contacts.findViewById(R.id.baby_parent_group);
		waitFor(() -> list.getCount() == 2);
		assertEquals("兴趣小组", text(rowAt(list, 0), R.id.item_baby_group_name));
		// add: a group with no children is refused before anything is sent
		((ViewGroup) contacts.findViewById(R.id.framelayout_contact)).getChildAt(1).findViewById(R.id.baby_parent_add).performClick();
		Intent add = sent(contacts);
		BabyGroupActivity group = Robolectric.buildActivity(BabyGroupActivity.class, add).setup().get();
		type(group, R.id.edit_text_baby_group, "户外组");
		click(group, R.id.right_btn);
		// With a name but no child ticked, saving only shows the not_null_student_name toast, and
		// the activity stays open.
		assertEquals(group.getString(R.string.not_null_student_name), ShadowToast.getTextOfLatestToast());
		ViewGroup boxes = group.findViewById(R.id.baby_group_student);
		((ViewGroup) boxes.getChildAt(0)).getChildAt(2).performClick();
		click(group, R.id.right_btn);
		waitFor(group::isFinishing);
		assertEquals("103", State.find("student_groups", "name", "户外组").optString("student_ids"));
		// handBack passes the finished screen's result to ContactsActivity, which then lists three
		// groups.
		handBack(contacts, add, group);
		waitFor(() -> list.getCount() == 3);
		// edit the first: its children come ticked
		rowAt(list, 0).findViewById(R.id.item_baby_group_edit).performClick();
		Intent edit = sent(contacts);
		BabyGroupActivity change = Robolectric.buildActivity(BabyGroupActivity.class, edit).setup().get();
		ViewGroup ticks = (ViewGroup) ((ViewGroup) change.findViewById(R.id.baby_group_student)).getChildAt(0);
		assertTrue(((CheckBox) ticks.getChildAt(1)).isChecked());
		type(change, R.id.edit_text_baby_group, "兴趣小组A");
		click(change, R.id.right_btn);
		waitFor(change::isFinishing);
		handBack(contacts, edit, change);
		waitFor(() -> "兴趣小组A".equals(text(rowAt(list, 0), R.id.item_baby_group_name)));
		// delete the second after the confirm
		rowAt(list, 1).findViewById(R.id.item_baby_group_delete).performClick();
		// Deletion happens only after the dialog's btn_sure; afterwards group 2 is gone from the
		// stub server.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		waitFor(() -> list.getCount() == 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(State.find("student_groups", "student_group_id", 2));
		// a group opened and left by back leaves nothing ticked for the next new group
		rowAt(list, 0).findViewById(R.id.item_baby_group_edit).performClick();
		// The edit screen is built and backed out of without saving, before the add screen is
		// built from the next started Intent.
		Robolectric.buildActivity(BabyGroupActivity.class, sent(contacts)).setup().get().onBackPressed();
		((ViewGroup) contacts.findViewById(R.id.framelayout_contact)).getChildAt(1).findViewById(R.id.baby_parent_add).performClick();
		BabyGroupActivity another = Robolectric.buildActivity(BabyGroupActivity.class, sent(contacts)).setup().get();
		ViewGroup first = (ViewGroup) ((ViewGroup) another.findViewById(R.id.baby_group_student)).getChildAt(0);
		assertFalse(((CheckBox) first.getChildAt(1)).isChecked());
	}

	@Test
	public void parentSeesTheClassTeachersToCallAndText() {
		// Phone 13900000001 signs in on the parent side, so the same home cell opens
		// ContactPActivity instead.
		ContactPActivity contacts = open(signedInHome("13900000001"), R.id.main_teacher_contact, ContactPActivity.class);
		ListView list = contacts.findViewById(R.id.listview_contact_p);
		waitFor(() -> list.getCount() == 2);
		assertEquals("李静", text(rowAt(list, 0), R.id.item_contact_p_name));
		assertEquals("周敏", text(rowAt(list, 1), R.id.item_contact_p_name));
		// Row 1 is 周敏, so both the dial and the SMS Intents carry 13800000003.
		rowAt(list, 1).findViewById(R.id.item_contact_p_call).performClick();
		assertSent(contacts, Intent.ACTION_DIAL, "tel:13800000003");
		rowAt(list, 1).findViewById(R.id.item_contact_p_msg).performClick();
		assertSent(contacts, Intent.ACTION_SENDTO, "smsto:13800000003");
	}

	@Test
	public void chosenChildrenGoBackToTheRecord() {
		// a group whose children all left the class is not offered
		State.add("student_groups", "student_group_id", State.obj("creator_id", 1001, "name", "空组", "student_ids", "999"));
		Activity home = signedInHome("13800000001");
		MainRecordActivity compose = open(home, R.id.main_teacher_add, MainRecordActivity.class);
		// Cell 2 of the compose grid opens RecordActivity.
		tapAt(compose.findViewById(R.id.main_record_grid), 2);
		RecordActivity record = next(compose, RecordActivity.class);
		click(record, R.id.layout_record_sendto);
		Intent choose = sent(record);
		// The default of -1 tells a missing extra apart from the 0 that is passed in.
		assertEquals(0, choose.getIntExtra("select_baby", -1));
		SelectBabyNewActivity select = Robolectric.buildActivity(SelectBabyNewActivity.class, choose).setup().get();
		ViewGroup groups = select.findViewById(R.id.select_baby_group);
		waitFor(() -> groups.getChildCount() == 1);
		ViewGroup row = (ViewGroup) groups.getChildAt(0);
		// The expected layout is one row holding two entries, without the empty group.
		assertEquals(2, row.getChildCount());
		// the 兴趣小组 group ticks 王小明 and 刘小红
		row.getChildAt(0).performClick();
		ViewGroup students = (ViewGroup) ((ViewGroup) select.findViewById(R.id.select_baby_student)).getChildAt(0);
		assertTrue(((CheckBox) students.getChildAt(1)).isChecked());
		click(select, R.id.right_btn);
		// The chosen ids come back comma-joined with a trailing comma: 101 and 102 from 兴趣小组.
		assertEquals("101,102,", shadowOf(select).getResultIntent().getStringExtra("student_id"));
		handBack(record, choose, select);
		// With only some children chosen, the record's recipient text reads some_baby.
		assertEquals(record.getString(R.string.some_baby), text(record.getWindow().getDecorView(), R.id.tv_record_allclass));
	}
}
