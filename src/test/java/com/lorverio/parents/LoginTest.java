/*
 * Covers LoginActivity from its first frame to the home it opens: the form's checks, the
 * remembered sign-in, the welcome pages on first run, app updates, the thirty-day cache of class
 * accounts, password reset, sign-up, and what an expired session or an unreachable server does.
 * Many tests only check which screen the login starts and do not build it. Assertions read what
 * sign-in wrote to Pref, the DataDB provider, DataManager and the stub server's State. Tests that
 * change URLS.prefix3 or the default ProxySelector put them back in finally.
 */
package com.lorverio.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lorverio.jupiter.jupiterservice.JupiterService;
import com.lorverio.parents.activity.*;
import com.lorverio.parents.common.Constant;
import com.lorverio.parents.common.Pref;
import com.lorverio.parents.database.DataDB;
import com.lorverio.parents.http.URLS;
import com.lorverio.parents.manager.DataManager;
import com.lorverio.parents.model.Account;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.Server;
import stubserver.State;

/** The start and signing in. */
public class LoginTest extends AppTestBase {

	/**
	 * These are the app preferences where sign-in keeps name, password, accountid, save_login and
	 * first.
	 */
	private static Pref pref() {
		return new Pref(RuntimeEnvironment.getApplication());
	}

	private static ContentResolver db() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Waits for the activity to start another one and gives its Intent. */
	private static Intent started(Activity from) {
		Intent[] i = new Intent[1];
		// getNextStartedActivity consumes what it returns, so the array keeps the Intent from the
		// call that found it.
		waitFor(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
		return i[0];
	}

	/** Waits for the activity to start the screen of that class (not built: homes would start polling). */
	private static void opens(Activity from, Class<?> type) {
		assertEquals(type.getName(), started(from).getComponent().getClassName());
	}

	private static void toast(String text) {
		// Server replies arrive asynchronously, so the toast is waited for rather than read once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs the steps and checks that the sign-in they send keeps the password out of its address (it is posted). */
	private static void passwordStaysOutOfTheAddress(Runnable steps) {
		// The list may be written from threads other than the test's.
		List<URI> asked = new CopyOnWriteArrayList<>();
		// add always returns true, so the negated predicate refuses nothing; it only records every
		// URI asked for.
		ProxySelector proxies = refuse(uri -> !asked.add(uri));
		try {
			steps.run();
		} finally {
			ProxySelector.setDefault(proxies);
		}
		// get() throws if no sign-in request was sent, which fails the test.
		URI signin = asked.stream().filter(u -> u.getPath().endsWith("/app/signin")).findFirst().get();
		assertFalse(signin.getRawQuery(), signin.getRawQuery().contains("password"));
	}

	@Test
	public void startShowsTheSignInForm() {
		// With no saved preferences, the form shows and the loading layout stays hidden.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.layout_login_main).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.layout_loading_main).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.radiogroup).getVisibility());
		assertEquals(Server.V3, URLS.prefix3);
	}

	@Test
	public void teacherSignsInToTheTeacherHome() {
		LoginActivity[] login = new LoginActivity[1];
		passwordStaysOutOfTheAddress(() -> opens(login[0] = signIn(" 138 0000 0001", "123456"), MainActivity.class));
		assertTrue(login[0].isFinishing());
		assertEquals("李静", DataManager.getInstance().getUser().getName());
		assertEquals(Constant.TYPE_TEACHER, AppConfig.phoneType);
		assertFalse(DataManager.getInstance().getMainMenu().isEmpty());
		assertEquals("李静", DataDB.getUser(db(), "13800000001").getName());
		assertEquals("13800000001", pref().getString("name", ""));
		assertEquals("123456", pref().getString("password", ""));
		assertEquals(1001, pref().getInt("accountid", 0));
		assertTrue(pref().getBoolean("save_login", false));
	}

	@Test
	public void parentsSignInToTheParentHomeOrOpenTheirAccountFirst() {
		opens(signIn("13900000001", "123456"), MainPActivity.class);
		// the push service gets the socket's host from the preferences the sign-in wrote
		assertEquals(JupiterService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// The push service's host comes from the sign-in reply, written to the jupiterservice
		// preferences.
		assertEquals("127.0.0.1", RuntimeEnvironment.getApplication()
				.getSharedPreferences("jupiterservice", 0).getString("host", ""));

		LoginActivity login = signIn("13900000003", "123456");
		Intent open = started(login);
		assertEquals(OpenAccountActivity.class.getName(), open.getComponent().getClassName());
		// The login screen stays open until the open screen returns OK. That result sets the
		// account status to 0, and the home follows.
		assertFalse(login.isFinishing());
		shadowOf(login).receiveResult(open, Activity.RESULT_OK, null);
		assertEquals(0, DataManager.getInstance().getUser().getmAccountStatus());
		opens(login, MainPActivity.class);
	}

	@Test
	public void managerOrAnEntryUrlOpensTheGardenManager() {
		// 13800000002 goes to the garden manager as it is. 13800000003 goes there only once its
		// account has an entry_url, which is copied into AppConfig.entryUrl.
		opens(signIn("13800000002", "123456"), GardenMgrActivity.class);
		State.put(State.account(1003), "entry_url", Server.BASE + "gm/");
		opens(signIn("13800000003", "123456"), GardenMgrActivity.class);
		assertEquals(Server.BASE + "gm/", AppConfig.entryUrl);
	}

	@Test
	public void formCatchesEmptyFieldsAndAWrongPassword() {
		LoginActivity login = signIn("", "123456");
		// An empty name is rejected before any request, so the toast is already there.
		assertEquals(string(R.string.user_null), ShadowToast.getTextOfLatestToast());
		type(login, R.id.user_name, "13800000001");
		// A password of one space counts as empty.
		type(login, R.id.user_password, " ");
		click(login, R.id.btn_login);
		assertEquals(string(R.string.pwd_null), ShadowToast.getTextOfLatestToast());
		type(login, R.id.user_password, "wrong");
		click(login, R.id.btn_login);
		// A wrong password gets the server's error toast, and the form stays with nothing started.
		toast("用户名或密码错误");
		assertEquals(View.VISIBLE, login.findViewById(R.id.layout_login_main).getVisibility());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void rememberedUserSignsInByItselfThroughTheLoadingLayout() {
		// These preferences skip the welcome pages and hold remembered credentials, which makes
		// LoginActivity show its loading layout and sign in by itself.
		pref().saveBoolean("first", false);
		pref().saveBoolean("save_login", true);
		pref().saveString("name", "13800000001");
		pref().saveString("password", "123456");
		passwordStaysOutOfTheAddress(() -> {
			LoginActivity loading = Robolectric.buildActivity(LoginActivity.class).setup().get();
			assertEquals(View.GONE, loading.findViewById(R.id.layout_login_main).getVisibility());
			assertEquals(View.VISIBLE, loading.findViewById(R.id.layout_loading_main).getVisibility());
			opens(loading, MainActivity.class);
		});

		// a password changed elsewhere: the form comes back, filled with what was saved
		State.put(State.account(1001), "password", "654321");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		toast("用户名或密码错误");
		assertEquals(View.VISIBLE, login.findViewById(R.id.layout_login_main).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.layout_loading_main).getVisibility());
		assertEquals("13800000001", text(login, R.id.user_name));
	}

	@Test
	public void firstRunShowsTheWelcomePagesThenGoesOn() {
		// Fresh preferences mean a first run, so the welcome pages are started before the home.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.user_name, "13900000001");
		type(login, R.id.user_password, "123456");
		click(login, R.id.btn_login);
		Intent welcomeIntent = started(login);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().get();
		ViewPager pager = welcome.findViewById(R.id.welcome_pager);
		View button = welcome.findViewById(R.id.welcome_btn);
		assertEquals(3, pager.getAdapter().getCount());
		// views are added in front, so the first page is the last child
		ImageView page = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.welcome_image);
		assertEquals(R.drawable.img_parent1, shadowOf(page.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, button.getVisibility());
		// The button shows only on the last of the three pages.
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertTrue(welcome.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
		// The OK result from the welcome screen records that the first run is done and lets the
		// login go on to the home.
		shadowOf(login).receiveResult(welcomeIntent, Activity.RESULT_OK, null);
		assertFalse(pref().getBoolean("first", true));
		opens(login, MainPActivity.class);
	}

	@Test
	public void updatePromptDownloadsThePackageForTheInstaller() throws Exception {
		State.put(State.object("version"), "code", "2");
		LoginActivity login = signIn("13800000001", "123456");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("首个版本", shadowOf(prompt).getMessage().toString());
		// a package that can't be reached: the download closes, says so and the update is offered again
		ProxySelector proxies = refuse(uri -> uri.getPath().endsWith(".apk"));
		try {
			prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			toast(string(R.string.net_error));
			// The latest alert dialog may already be the prompt offered again, so the download
			// dialog is looked for among all the shown dialogs.
			Dialog download = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get();
			assertFalse(download.isShowing());
		} finally {
			ProxySelector.setDefault(proxies);
		}
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again.isShowing() && !(again instanceof ProgressDialog));
		// With the proxy back in place the download succeeds, and the installer Intent points at
		// the saved file.
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = started(login);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		String apk = new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8);
		// The file holds exactly the body that the stub server returns for the package.
		assertEquals("placeholder package parents-1.0.apk", apk);
		// The login screen finishes once the installer is started.
		assertTrue(login.isFinishing());
	}

	@Test
	public void cancellingTheUpdateGoesOnUnlessItIsForced() {
		State.put(State.object("version"), "code", "2");
		LoginActivity login = signIn("13800000001", "123456");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Cancelling an update that is not forced goes on to the home.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		opens(login, MainActivity.class);

		// The reset drops the first prompt, so the wait below sees only the new one.
		ShadowAlertDialog.reset();
		State.put(State.object("version"), "is_forced", 1);
		login = signIn("13800000001", "123456");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// After a forced update is cancelled, the main looper is drained so that any screen the
		// login might start would be recorded.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void classAccountsAreCachedForThirtyDays() {
		// The cache is emptied, so the first sign-in fills it with the accounts of class 11.
		DataDB.deleteAccountData(db());
		opens(signIn("13800000001", "123456"), MainActivity.class);
		ArrayList<Account> cached = DataDB.getAccountData(db());
		assertEquals(State.where("accounts", "class_id", 11).size(), cached.size());
		assertEquals(cached.size(), DataManager.getInstance().getAllAccount().size());

		// 29 days old: reused as it is; 31 days old: fetched again
		long day = 24L * 60 * 60 * 1000;
		ContentValues old = new ContentValues();
		old.put(DataDB.AccountDB.CREATED_DATE, System.currentTimeMillis() - 29 * day);
		db().update(DataDB.AccountDB.CONTENT_URI, old, null, null);
		opens(signIn("13800000001", "123456"), MainActivity.class);
		// At 29 days the cached rows are kept, and their created date is unchanged.
		assertEquals(old.getAsString(DataDB.AccountDB.CREATED_DATE), DataDB.getAccountData(db()).get(0).getCreattime());
		old.put(DataDB.AccountDB.CREATED_DATE, System.currentTimeMillis() - 31 * day);
		db().update(DataDB.AccountDB.CONTENT_URI, old, null, null);
		opens(signIn("13800000001", "123456"), MainActivity.class);
		// At 31 days the rows are fetched again, so the created date is within one day of now.
		long created = Long.parseLong(DataDB.getAccountData(db()).get(0).getCreattime());
		assertTrue(System.currentTimeMillis() - created < day);
	}

	/** Lets the screen's countdown run out now, so that its thread touches no screen of a later test. */
	private static void endCountdown(ForgetPasswordActivity forgot) {
		// Setting count to 1 ends the countdown on its next tick. The wait for the button's label
		// shows that the countdown has stopped.
		ReflectionHelpers.setField(forgot, "count", 1);
		waitFor(() -> string(R.string.get_verify).equals(text(forgot, R.id.forget_pwd_get_verify)));
	}

	@Test
	public void forgottenPasswordIsResetWithTheCodeTheServerSent() {
		// Skipping the welcome pages lets the login screen's first started screen be the reset
		// screen.
		pref().saveBoolean("first", false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.user_forgot_password);
		Intent forgotIntent = started(login);
		ForgetPasswordActivity forgot = Robolectric.buildActivity(ForgetPasswordActivity.class, forgotIntent).setup().get();
		type(forgot, R.id.forget_pwd_phone, "13800000001");
		click(forgot, R.id.forget_pwd_get_verify);
		View send = forgot.findViewById(R.id.forget_pwd_relogin);
		waitFor(() -> send.getVisibility() == View.VISIBLE);
		// The code is the one the stub server sent for this phone.
		type(forgot, R.id.forget_pwd_verify, Server.lastResetCode("13800000001"));
		type(forgot, R.id.forget_pwd_new, "654321");
		type(forgot, R.id.forget_pwd_new_again, "654321");
		send.performClick();
		waitFor(forgot::isFinishing);
		// The reset screen's result carries the phone number and the new password into the form,
		// and the sign-in below uses them.
		shadowOf(login).receiveResult(forgotIntent, shadowOf(forgot).getResultCode(), shadowOf(forgot).getResultIntent());
		assertEquals("13800000001", text(login, R.id.user_name));
		assertEquals("654321", text(login, R.id.user_password));
		click(login, R.id.btn_login);
		opens(login, MainActivity.class);
		endCountdown(forgot);
	}

	@Test
	public void forgottenPasswordChecksThePhoneAndTheCode() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.user_forgot_password);
		ForgetPasswordActivity forgot = next(login, ForgetPasswordActivity.class);
		// A seven-digit number is rejected locally. An unregistered number is rejected by the
		// server, which is why that toast is waited for.
		type(forgot, R.id.forget_pwd_phone, "1380000");
		click(forgot, R.id.forget_pwd_get_verify);
		assertEquals(string(R.string.phone_error), ShadowToast.getTextOfLatestToast());
		type(forgot, R.id.forget_pwd_phone, "13811112222");
		click(forgot, R.id.forget_pwd_get_verify);
		toast("该手机号尚未注册");
		type(forgot, R.id.forget_pwd_phone, "13800000001");
		click(forgot, R.id.forget_pwd_get_verify);
		View send = forgot.findViewById(R.id.forget_pwd_relogin);
		waitFor(() -> send.getVisibility() == View.VISIBLE);
		// The leading "x" makes the code wrong, so the password on the server stays 123456.
		type(forgot, R.id.forget_pwd_verify, "x" + Server.lastResetCode("13800000001"));
		type(forgot, R.id.forget_pwd_new, "654321");
		type(forgot, R.id.forget_pwd_new_again, "654321");
		send.performClick();
		toast("验证码错误");
		assertFalse(forgot.isFinishing());
		assertEquals("123456", State.account(1001).optString("password"));
		endCountdown(forgot);
	}

	@Test
	public void registerOpensTheSignUpPage() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.user_reg);
		GardenMgrActivity reg = next(login, GardenMgrActivity.class);
		WebView web = reg.findViewById(R.id.garden_mgr_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The sign-up page is served from the stub server's base, and fetching it returns a page
		// that contains a form.
		assertEquals(Server.BASE + "reg/app/signup", url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<form"));
		}
	}

	@Test
	public void anyReplyWithCode1000SendsTheUserBackToSignIn() {
		Intent home = started(signIn("13800000001", "123456"));
		// Clearing the server's sessions makes the home's first request answer with code 1000.
		State.signedIn.clear();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home).setup();
		try {
			Intent back = started(main.get());
			assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
			// The login screen is started with CLEAR_TOP. The home finishes, and save_login is
			// cleared.
			assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
			assertTrue(main.get().isFinishing());
			assertFalse(pref().getBoolean("save_login", true));
		} finally {
			// Stopping the home ends its polling, even if an assert above fails.
			main.pause().stop();
		}
		// a screen left before its fragments' replies come: they no longer have a screen to close
		ActivityController<ContactsActivity> contacts;
		// While this lock is held, the server cannot answer. The screen is created and destroyed
		// before any reply comes.
		synchronized (State.class) {
			// the server answers once the screen is gone
			contacts = Robolectric.buildActivity(ContactsActivity.class).setup();
			contacts.pause().stop().destroy();
		}
		// settle lets the delayed replies arrive with no screen left to close; the test fails if
		// that throws.
		settle();
	}

	@Test
	public void aNetworkFailureOrAnotherStatusKeepsTheForm() {
		String prefix3 = URLS.prefix3;
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			// Port 1 on the local host refuses the connection, which gives the network error
			// toast.
			URLS.prefix3 = "http://127.0.0.1:1/v3/";
			type(login, R.id.user_name, "13800000001");
			type(login, R.id.user_password, "123456");
			click(login, R.id.btn_login);
			toast(string(R.string.net_error));
			// A path the server does not serve gives a status other than success, which is shown
			// as the server error.
			URLS.prefix3 = Server.BASE + "nowhere/";
			click(login, R.id.btn_login);
			toast(string(R.string.server_error));
			// After either failure the progress spinner is hidden and the form is back with
			// nothing started.
			assertEquals(View.GONE, login.findViewById(R.id.progress_login).getVisibility());
			assertEquals(View.VISIBLE, login.findViewById(R.id.layout_login_main).getVisibility());
			assertNull(shadowOf(login).getNextStartedActivity());
		} finally {
			URLS.prefix3 = prefix3;
		}
	}
}
