/*
 * Drives the parent account screens against the stub server's State: opening an account with an
 * AliPay payment, adding, editing, switching and deleting family accounts, paying the family
 * package, and picking a number from the phone book. Each test signs in with a seeded phone number
 * and moves from screen to screen by taking the activity that was started. back() hands a finished
 * screen's result to its parent. The tests then check both the screens and the rows the server
 * stored. AliPay's test status and DataManager's contact data outlive a test, so unpaid() resets
 * them after each one.
 */
package com.lorverio.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.alipay.android.app.sdk.AliPay;
import com.lorverio.parents.activity.AccountManagerActivity;
import com.lorverio.parents.activity.AddAccountDialog;
import com.lorverio.parents.activity.ContactsPhoneActivity;
import com.lorverio.parents.activity.LoginActivity;
import com.lorverio.parents.activity.MainPActivity;
import com.lorverio.parents.activity.OpenAccountActivity;
import com.lorverio.parents.activity.SettingActivity;
import com.lorverio.parents.manager.DataManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Opening a parent account, family accounts, the phone book. */
public class AccountTest extends AppTestBase {

	/**
	 * Status "4000" is what a test gets when it pays without setting a status:
	 * unpaidShowsTheFailureAndCancelledSaysSo clicks pay straight away and expects the 支付失败 alert.
	 * Clearing the contact phones keeps one test's phone book out of the next.
	 */
	@After
	public void unpaid() {
		AliPay.setResultStatusForTest("4000");
		DataManager.getInstance().clearContactPhoneData();
	}

	@Test
	public void openAccountIsPaidAndTheHomeStays() {
		// This number's sign-in leads to OpenAccountActivity instead of a home, because its
		// account is not open yet.
		LoginActivity login = signIn("13900000003", "123456");
		OpenAccountActivity open = next(login, OpenAccountActivity.class);
		assertEquals(View.VISIBLE, open.findViewById(R.id.extra_fee_container).getVisibility());
		assertEquals("100元", text(open, R.id.total_fee_txt));
		// Ticking the extra fee doubles the total from 100元 to 200元, and the stored order must
		// carry that 200.
		click(open, R.id.check_extra_fee);
		assertEquals("200元", text(open, R.id.total_fee_txt));
		// "9000" makes the next AliPay call report success.
		AliPay.setResultStatusForTest("9000");
		click(open, R.id.btn_pay);
		waitFor(open::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(open).getResultCode());
		// The first order is checked here: pay_property 0 marks an account opening (the family
		// package in familyPackageIsPaid stores 2), fee 200 includes the extra, and status 1 means
		// paid.
		JSONObject order = State.rows("orders").get(0);
		assertEquals(0, order.optInt("pay_property"));
		assertEquals(200, order.optInt("fee"));
		assertEquals(1, order.optInt("status"));
		// the home's ping finds the account open, so it asks for no payment
		MainPActivity home = next(back(login, open), MainPActivity.class);
		settle();
		// Nothing started means the home's ping did not send the user back to OpenAccountActivity.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertFalse(home.isFinishing());
		// Signing in again goes straight to the home, so the opening was stored on the server and
		// not only in this session.
		next(signIn("13900000003", "123456"), MainPActivity.class);
	}

	@Test
	public void unpaidShowsTheFailureAndCancelledSaysSo() {
		OpenAccountActivity open = next(signIn("13900000003", "123456"), OpenAccountActivity.class);
		// The status is still "4000", so this first payment fails.
		click(open, R.id.btn_pay);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("支付失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(open.isFinishing());
		// "6001" is answered with the cancel toast and not with an alert.
		AliPay.setResultStatusForTest("6001");
		click(open, R.id.btn_pay);
		waitFor(() -> "您已取消此次支付".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(open.isFinishing());
		// Each click on pay created its own order, and neither of the two orders was marked paid.
		assertEquals(2, State.rows("orders").size());
		for (JSONObject order : State.rows("orders")) {
			assertEquals(0, order.optInt("status"));
		}
	}

	@Test
	public void familyAccountIsAddedByHand() {
		// 13900000001 is a master parent that already has one family account in the list.
		AccountManagerActivity manager = accountManager("13900000001");
		ListView list = manager.findViewById(R.id.add_account_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		click(manager, R.id.add_account_btn);
		ContactsPhoneActivity contacts = next(manager, ContactsPhoneActivity.class);
		// Leaving the phone book through right_btn opens the add dialog with nothing chosen, so
		// the number is typed by hand.
		click(contacts, R.id.right_btn);
		AddAccountDialog add = next(back(manager, contacts), AddAccountDialog.class);
		type(add, R.id.relationship_edit, "奶奶");
		type(add, R.id.phone_edit, "13900000009");
		click(add, R.id.btn_sure);
		waitFor(add::isFinishing);
		back(manager, add);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The relationship typed in the dialog is stored as the account's role.
		assertEquals("奶奶", State.find("accounts", "account_no", "13900000009").optString("role"));
	}

	@Test
	public void addAccountRejectsAnEmptyOrTakenNumber() {
		AccountManagerActivity manager = accountManager("13900000001");
		click(manager, R.id.add_account_btn);
		ContactsPhoneActivity contacts = next(manager, ContactsPhoneActivity.class);
		click(contacts, R.id.right_btn);
		AddAccountDialog add = next(back(manager, contacts), AddAccountDialog.class);
		type(add, R.id.relationship_edit, "奶奶");
		// The empty number is caught before any request, so the toast can be asserted without
		// waiting.
		click(add, R.id.btn_sure);
		assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
		// 13900000004 already exists. The server's refusal arrives asynchronously, and the dialog
		// stays open.
		type(add, R.id.phone_edit, "13900000004");
		click(add, R.id.btn_sure);
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("该账号已存在"));
		assertFalse(add.isFinishing());
	}

	@Test
	public void familyAccountIsEditedSwitchedAndDeleted() {
		AccountManagerActivity manager = accountManager("13900000001");
		ListView list = manager.findViewById(R.id.add_account_list);
		// This waits for the laid-out row and not just the adapter count, because the test clicks
		// buttons inside the row.
		waitFor(() -> list.getChildCount() == 1);
		// edit: turn the login off; the password the family member has set stays
		State.put(State.account(2002), "password", "654321");
		list.getChildAt(0).findViewById(R.id.btn_account_edit).performClick();
		AddAccountDialog edit = next(manager, AddAccountDialog.class);
		click(edit, R.id.enable_img);
		click(edit, R.id.btn_sure);
		waitFor(edit::isFinishing);
		back(manager, edit);
		// On this screen is_active 1 is shown as 已停用 and 0 as 使用中.
		waitFor(() -> State.account(2002).optInt("is_active") == 1);
		assertEquals("654321", State.account(2002).optString("password"));
		waitFor(() -> "已停用".equals(text(list.getChildAt(0), R.id.statues_txt)));
		// switch it on again from the row
		list.getChildAt(0).findViewById(R.id.statues_txt).performClick();
		waitFor(() -> State.account(2002).optInt("is_active") == 0);
		assertEquals("使用中", text(list.getChildAt(0), R.id.statues_txt));
		// delete, keeping the account
		list.getChildAt(0).findViewById(R.id.btn_account_delete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// dialog_delete_undelete chooses to keep the account: only its link to the master,
		// master_id, goes away.
		dialog.findViewById(R.id.dialog_delete_undelete).performClick();
		dialog.findViewById(R.id.btn_sure).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertFalse(State.account(2002).has("master_id"));
	}

	@Test
	public void familyPackageIsPaid() {
		// 13900000004 has not paid the family package, so the pay container shows.
		AccountManagerActivity manager = accountManager("13900000004");
		assertEquals(View.VISIBLE, manager.findViewById(R.id.pay_container).getVisibility());
		AliPay.setResultStatusForTest("9000");
		click(manager, R.id.btn_pay);
		waitFor(() -> manager.findViewById(R.id.other_account_container).getVisibility() == View.VISIBLE);
		// pay_property 2 marks the family package payment.
		assertEquals(2, State.rows("orders").get(0).optInt("pay_property"));
		// A fresh manager screen shows that the payment persisted: the other accounts show and the
		// pay container is gone.
		AccountManagerActivity again = accountManager("13900000004");
		waitFor(() -> again.findViewById(R.id.other_account_container).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, again.findViewById(R.id.pay_container).getVisibility());
	}

	@Test
	public void phoneBookIsSortedAndTheChosenNumberFillsTheForm() {
		// The two providers answer the contacts authority and the SIM's "icc" authority, so the
		// contacts screen reads only these fixed rows.
		Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(Sim.class, "icc");
		AccountManagerActivity manager = accountManager("13900000001");
		click(manager, R.id.add_account_btn);
		ContactsPhoneActivity contacts = next(manager, ContactsPhoneActivity.class);
		ListView list = contacts.findViewById(R.id.listview_contacts_phone);
		// The four rows of both providers come back merged and sorted, with the space in "张 三"
		// dropped and the all-digit 110 last.
		waitFor(() -> list.getChildCount() == 4);
		assertEquals("李四", text(list.getChildAt(0), R.id.item_contact_phone_name));
		assertEquals("王五", text(list.getChildAt(1), R.id.item_contact_phone_name));
		assertEquals("张三", text(list.getChildAt(2), R.id.item_contact_phone_name));
		assertEquals("110", text(list.getChildAt(3), R.id.item_contact_phone_name));
		// Row 1 is 王五 from the Sim provider, so its number 13700000005 fills the dialog's phone
		// field.
		list.performItemClick(list.getChildAt(1), 1, 0);
		AddAccountDialog add = next(back(manager, contacts), AddAccountDialog.class);
		assertEquals("13700000005", text(add, R.id.phone_edit));
	}

	/**
	 * Phone contacts. One name and one number contain spaces, and the sorted list shows the name
	 * without them.
	 */
	public static class Phones extends Rows {
		public Phones() {
			super("张 三", "137 0000 0003", "李四", "13700000004");
		}
	}

	/**
	 * SIM contacts. The 110 entry uses its number as its name, and it sorts after every named
	 * contact.
	 */
	public static class Sim extends Rows {
		public Sim() {
			super("王五", "13700000005", "110", "110");
		}
	}

	/** A contacts provider answering any query with its name/number rows in the asked columns. */
	public abstract static class Rows extends ContentProvider {
		private final String[] rows;

		Rows(String... rows) {
			this.rows = rows;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < rows.length; i += 2) {
				cursor.addRow(new Object[] { rows[i], rows[i + 1] });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes change nothing: insert returns null, and delete and update report zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Signs a master parent in and opens the account manager from the home's settings. */
	private static AccountManagerActivity accountManager(String phone) {
		// The account manager is reached the way a user gets there: home, then the head image,
		// then settings.
		MainPActivity home = next(signIn(phone, "123456"), MainPActivity.class);
		click(home, R.id.main_parent_head);
		SettingActivity setting = next(home, SettingActivity.class);
		click(setting, R.id.layout_account_manager);
		return next(setting, AccountManagerActivity.class);
	}

	/** Hands a finished child's result back to the activity that started it; returns that activity. */
	private static <A extends Activity> A back(A parent, Activity child) {
		// The child's own starting Intent is passed as the request, together with its result code
		// and data, so the parent handles it as a normal result. Returning the parent lets calls
		// chain as next(back(parent, child), ...).
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		return parent;
	}

}
