/*
 * Robolectric tests for the socket push service, JupiterService, and for the push SDK at sign-in
 * and sign-out. pushFor signs a parent in, takes the service intent that the sign-in started, and
 * builds that service with Robolectric, waiting until its WebSocket client is open. stopPush
 * destroys it and clears the static field holding the running service. The tests drive the server
 * side through State tables and teacher requests. They drive the service by running its timer
 * task, sending broadcasts and writing its private fields through ReflectionHelpers. Notifications
 * are read from the shadow NotificationManager under id 1234.
 */
package com.lorverio.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.baidu.android.pushservice.PushManager;
import com.koushikdutta.async.http.WebSocket;
import com.lorverio.jupiter.jupiterservice.Broadcasts;
import com.lorverio.jupiter.jupiterservice.Config;
import com.lorverio.jupiter.jupiterservice.JupiterService;
import com.lorverio.parents.activity.AttendanceHistoryActivity;
import com.lorverio.parents.activity.LoginActivity;
import com.lorverio.parents.activity.MainPActivity;
import com.lorverio.parents.activity.SettingActivity;
import com.lorverio.parents.activity.WelcomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.Server;
import stubserver.State;

/** The push service, its socket and the push SDK. */
public class PushTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by pushFor, so it is null in tests that never build the service.
	 */
	private ServiceController<JupiterService> push;

	@After
	public void stopPush() {
		if (push != null) {
			push.destroy();
		}
		// the running service is kept in a static, which outlives the test's application
		ReflectionHelpers.setStaticField(JupiterService.class, "service", null);
	}

	/** Signs the parent in and runs the service the sign-in's native starter asked for, once its socket is open. */
	private JupiterService pushFor(String name) {
		LoginActivity login = signIn(name, "123456");
		// A started next activity means the sign-in has finished, by which time the service start
		// has been requested.
		waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(JupiterService.class.getName(), start.getComponent().getClassName());
		// Robolectric builds the service from the requested intent and delivers onStartCommand
		// with flags 0 and start id 1.
		push = Robolectric.buildService(JupiterService.class, start).create().startCommand(0, 1);
		JupiterService s = push.get();
		waitFor(() -> socket(s) != null && socket(s).isOpen());
		return s;
	}

	private static WebSocket socket(JupiterService s) {
		// Reads the service's private "client" field; it is null while no socket exists.
		return ReflectionHelpers.getField(s, "client");
	}

	/** The service's timer task, to be run as its Timer runs it every 60 s. */
	private static TimerTask timerTask(JupiterService s) throws Exception {
		// Tries the anonymous classes $1, $2 and so on until one is a TimerTask, then builds it
		// with the service as its outer instance. This is a fresh task, not the scheduled one, but
		// it runs the same code against the same service; if no class matches, Class.forName
		// throws.
		for (int i = 1; ; i++) {
			Class<?> c = Class.forName(JupiterService.class.getName() + "$" + i, false, JupiterService.class.getClassLoader());
			if (TimerTask.class.isAssignableFrom(c)) {
				java.lang.reflect.Constructor<?> k = c.getDeclaredConstructor(JupiterService.class);
				k.setAccessible(true);
				return (TimerTask) k.newInstance(s);
			}
		}
	}

	/** What the service broadcasts to the app (ON_RECEIVE_SOCKET_MSG), as it comes. */
	private List<String> socketMessages() {
		// A copy-on-write list, so the test can read it while the receiver adds to it.
		List<String> got = new CopyOnWriteArrayList<>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent.getStringExtra("msg"));
			}
		}, new IntentFilter(Broadcasts.ON_RECEIVE_SOCKET_MSG));
		return got;
	}

	private static boolean has(List<String> messages, String text) {
		// A substring match, so the text can hit any part of a message's JSON.
		return messages.stream().anyMatch(m -> m.contains(text));
	}

	/** Teacher 1001 (class 11, signed in elsewhere) calls the server, as the teacher's app would. */
	private static void teacher(String path, String query) throws Exception {
		// Locks on State.class, as waitForAck does when it reads State.
		synchronized (State.class) {
			State.signedIn.add(1001);
		}
		new URL(Server.V3 + path + "?_id_=1001&" + query).openStream().close();
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private Notification notification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service posts its notification under id 1234.
		waitFor(() -> shadowOf(nm).getNotification(1234) != null);
		return shadowOf(nm).getNotification(1234);
	}

	private static void waitForAck(String account) {
		waitFor(() -> {
			synchronized (State.class) {
				List<JSONObject> p = State.where("pushes", "account_id", account);
				// Holds only once the account has at least one push and every one of its pushes is
				// acked.
				return !p.isEmpty() && p.stream().allMatch(o -> o.optInt("acked") == 1);
			}
		});
	}

	@Test
	public void parentSignInStartsThePushServiceThroughTheNativeStarter() {
		LoginActivity login = signIn("13900000001", "123456");
		waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
		SharedPreferences p = app.getSharedPreferences("jupiterservice", 0);
		// The native starter stored the port, the account and the class to open in the
		// "jupiterservice" preferences.
		assertEquals("18081", p.getString("port", ""));
		assertEquals("2001", p.getString("account_id", ""));
		assertEquals(AttendanceHistoryActivity.class.getName(), p.getString("app_name", ""));
		// mainThread() (src/main/c/MyService.c) handed those to JupiterService.CREATE_SERVICE
		assertEquals(JupiterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Config's static fields hold the host, port, account id and icon the service was created
		// with.
		assertEquals("127.0.0.1:18081 2001 " + R.drawable.ic_launcher,
				Config.HOST + ":" + Config.PORT + " " + Config.ACCOUNT_ID + " " + Config.ICON);
	}

	@Test
	public void aParentWithPushOffGivesThePushServiceNoHost() {
		LoginActivity login = signIn("13900000005", "123456");
		waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
		// The stored host is "" rather than the default "x", so the key was written empty.
		assertEquals("", app.getSharedPreferences("jupiterservice", 0).getString("host", "x"));
		assertEquals("", Config.HOST);
	}

	@Test
	public void aNoticeForTheClassArrivesAsANotificationAndIsAcknowledged() throws Exception {
		pushFor("13900000001");
		teacher("tc_news/create", "title=" + enc("明天运动会") + "&content=" + enc("请穿运动鞋"));
		Notification n = notification();
		assertEquals("家园通知", shadowOf(n).getContentTitle());
		assertEquals("明天运动会", shadowOf(n).getContentText());
		waitForAck("2001");
	}

	@Test
	public void tappingARollCallNotificationOpensTheAttendanceHistory() throws Exception {
		pushFor("13900000001");
		// Student 101 is marked with status 2, which the notification text ends as 病假.
		teacher("tc_checkroll/submit_memo", enc("students[0][student_id]") + "=101&" + enc("students[0][status]") + "=2");
		Notification n = notification();
		assertTrue(shadowOf(n).getContentText().toString().endsWith("病假"));
		n.contentIntent.send();
		Intent[] opened = new Intent[1];
		// The one-element array lets the lambda keep the intent that it polled for.
		waitFor(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(AttendanceHistoryActivity.class.getName(), opened[0].getComponent().getClassName());
		assertTrue((opened[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void heartbeatsAreAnsweredAndAnUnansweredOneReconnects() throws Exception {
		JupiterService s = pushFor("13900000001");
		List<String> got = socketMessages();
		TimerTask minute = timerTask(s);
		minute.run();
		waitFor(() -> has(got, "\"heartbeat\""));
		// The field name is read exactly as the service spells it.
		assertTrue(ReflectionHelpers.<Boolean>getField(s, "reveivedHeartbeatMsg"));
		WebSocket first = socket(s);
		// the next minute passes without an answer
		ReflectionHelpers.setField(s, "reveivedHeartbeatMsg", false);
		minute.run();
		waitFor(() -> socket(s) != null && socket(s).isOpen());
		assertNotSame(first, socket(s));
		assertFalse(first.isOpen());
	}

	@Test
	public void aNetworkChangeClosesTheSocketAndTheTimerOpensANewOne() throws Exception {
		JupiterService s = pushFor("13900000001");
		WebSocket first = socket(s);
		// On a connectivity change the service closes its socket and sets its client to null, and
		// only the timer opens a new one.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> socket(s) == null);
		assertFalse(first.isOpen());
		timerTask(s).run();
		waitFor(() -> socket(s) != null && socket(s).isOpen());
	}

	@Test
	public void appMessagesGoThroughTheSocketAndATerminalRebroadcastsWhatItGets() throws Exception {
		JupiterService s = pushFor("13900000001");
		List<String> got = socketMessages();
		// another installed app's call is not sent; the app's own is
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(app.getPackageManager()).installPackage(other);
		// The message comes from another installed package's context; its account 2999 must never
		// come back over the socket.
		app.createPackageContext(other.packageName, 0).sendBroadcast(
				new Intent(Broadcasts.ON_CALL_SOCKET).putExtra("msg", "{\"action\":\"heartbeat\",\"account_id\":\"2999\"}"));
		app.sendBroadcast(new Intent(Broadcasts.ON_CALL_SOCKET).putExtra("msg", "{\"action\":\"heartbeat\",\"account_id\":\"2001\"}"));
		waitFor(() -> has(got, "\"heartbeat\""));
		assertFalse(has(got, "2999"));
		// an attendance machine (a 36-character id) takes over the running service
		String terminal = "0b6c3f1e-2a4d-4e8f-9a1b-3c5d7e9f1a2b";
		synchronized (State.class) {
			// A pending push for the terminal, neither sent nor acked yet.
			State.add("pushes", "push_id", State.obj("account_id", terminal, "title", "打卡", "content", "101", "sent", 0, "acked", 0));
		}
		// Re-creating the service with the terminal's id reconnects it as that id, which the app
		// sees as socket_connected.
		JupiterService.CREATE_SERVICE(R.drawable.ic_launcher, app, "127.0.0.1", "18081", AttendanceHistoryActivity.class.getName(), terminal);
		waitFor(() -> has(got, "socket_connected"));
		// After the terminal reports ready, the pending push arrives as a socket message, and no
		// notification is posted for it.
		app.sendBroadcast(new Intent(Broadcasts.ON_CALL_SOCKET).putExtra("msg", "{\"type\":\"terminal\",\"action\":\"ready\",\"account_id\":\"" + terminal + "\"}"));
		waitFor(() -> has(got, "打卡"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(1234));
	}

	@Test
	public void pushSdkStartsAtSignInAndStopsAtSignOut() {
		// Starts from a stopped SDK, so isPushEnabled reflects only what this test's sign-in does.
		PushManager.stopWork(app);
		// first run: startWork once the welcome pages are through
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.user_name, "13900000001");
		type(login, R.id.user_password, "123456");
		click(login, R.id.btn_login);
		Intent[] welcome = new Intent[1];
		waitFor(() -> (welcome[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(WelcomeActivity.class.getName(), welcome[0].getComponent().getClassName());
		assertFalse(PushManager.isPushEnabled(app));
		// Returning RESULT_OK from the welcome pages is what starts the SDK and moves on to
		// MainPActivity.
		shadowOf(login).receiveResult(welcome[0], Activity.RESULT_OK, null);
		assertTrue(PushManager.isPushEnabled(app));
		assertEquals(MainPActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// a later sign-in (tryConnect), then signing out
		Activity home = signedInHome("13900000001");
		// The parent's head opens the settings, whose sign-out leads back to MainPActivity with
		// the SDK stopped.
		click(home, R.id.main_parent_head);
		SettingActivity settings = next(home, SettingActivity.class);
		click(settings, R.id.login_out);
		next(settings, MainPActivity.class);
		assertFalse(PushManager.isPushEnabled(app));
	}
}
