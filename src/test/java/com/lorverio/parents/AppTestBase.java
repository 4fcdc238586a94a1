package com.lorverio.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorverio.parents.activity.LoginActivity;
import com.lorverio.parents.common.Pref;
import com.lorverio.parents.http.ConnectionHelper;
import com.lorverio.parents.thread.ThreadPoolManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import stubserver.Server;

/** Starts the replacement server and drives screens as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startServer() {
		// Each test starts from the seed data again, so tests can count rows and take the first
		// order.
		Server.start();
		Server.reset();
		// the phone is on Wi-Fi (Robolectric's default network has no type name)
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// getTypeName is not shadowed: it reads the field
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wifi);
		for (Object owner : poolOwners()) {
			ThreadPoolExecutor pool = ReflectionHelpers.getField(owner, "mPool");
			if (!(pool instanceof CountingPool)) {
				// The pool holders are singletons that outlive a test, so only the first test
				// swaps in a CountingPool and later ones find it in place.
				ReflectionHelpers.setField(owner, "mPool", new CountingPool(pool.getCorePoolSize()));
				// The old pool lets its queued tasks finish but takes no new ones.
				pool.shutdown();
			}
		}
	}

	/** The holders of the app's request and upload pools. */
	private static Object[] poolOwners() {
		return new Object[] {ConnectionHelper.obtainInstance(), ThreadPoolManager.getInstance()};
	}

	/** A fixed pool that counts the tasks it is given, so a task a worker has just taken is still waited for. */
	private static final class CountingPool extends ThreadPoolExecutor {
		final AtomicLong given = new AtomicLong();

		CountingPool(int threads) {
			// Core and maximum are the same size and the queue is unbounded, so execute never
			// rejects a task and idle workers are kept.
			super(threads, threads, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
		}

		@Override
		public void execute(Runnable task) {
			// Counted before the task is handed over, so completed never equals given while it is
			// queued or running.
			given.incrementAndGet();
			super.execute(task);
		}
	}

	private final List<ActivityController<?>> openHomes = new ArrayList<>();

	@After
	public void stopHomes() {
		// the teacher home polls every 5 s until stopped
		for (ActivityController<?> c : openHomes) {
			c.pause().stop();
		}
		// requests still running would answer into the next test's main looper
		settle();
	}

	/** Waits until every request and upload given to the app's pools has completed, as a person waits for a screen to load. */
	protected static void settle() {
		waitFor(() -> {
			for (Object owner : poolOwners()) {
				CountingPool pool = ReflectionHelpers.getField(owner, "mPool");
				if (pool.getCompletedTaskCount() != pool.given.get()) {
					return false;
				}
			}
			return true;
		});
		// Answers the workers posted to the main thread are handled only after the last task is
		// done.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs in and opens the home screen the sign-in starts (stopped after the test). */
	protected Activity signedInHome(String name) {
		LoginActivity login = signIn(name, "123456");
		Intent[] started = new Intent[1];
		// The home's class depends on the account, so it is read from the started intent.
		waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
		try {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(
					Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]).setup();
			// Kept so stopHomes pauses and stops it.
			openHomes.add(c);
			settle();
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Sends the app's connections to the addresses chosen to a port that refuses them; returns the selector to set back. */
	protected static ProxySelector refuse(Predicate<URI> chosen) {
		ProxySelector proxies = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Addresses not chosen keep the earlier selector's proxies; the caller restores
				// the returned selector with ProxySelector.setDefault.
				return chosen.test(uri) ? List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1))) : proxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		return proxies;
	}

	/** Runs the main looper until the condition holds (requests answer on other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idled before each check, so an answer posted since the last round is seen.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// After 15 s a screen that never loads fails the test instead of hanging it.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// Gives the workers time between rounds: at most about 750 rounds in the 15 s.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the activity to start another one, and opens it. */
	@SuppressWarnings("unchecked")
	protected static <A extends Activity> A next(Activity from, Class<A> type) {
		Intent[] started = new Intent[1];
		// getNextStartedActivity takes the intent off the queue, so each start is opened once and
		// an earlier start must be taken first.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		ActivityController<A> c = Robolectric.buildActivity(type, started[0]).create();
		// as on a device, one that finishes in onCreate (a home with `exit`) goes no further
		return c.get().isFinishing() ? c.get() : c.start().postCreate(null).resume().visible().topActivityResumed(true).get();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// A missing view fails here with an assertion rather than a NullPointerException.
		assertNotNull(view);
		view.performClick();
	}

	/**
	 * LoginActivity as the launcher opens it for a returning user (not remembered, so no earlier
	 * sign-in of the same test signs in by itself), with the form filled and sent.
	 */
	protected static LoginActivity signIn(String name, String password) {
		new Pref(RuntimeEnvironment.getApplication()).saveBoolean("first", false);
		new Pref(RuntimeEnvironment.getApplication()).saveBoolean("save_login", false);
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity activity = login.get();
		type(activity, R.id.user_name, name);
		type(activity, R.id.user_password, password);
		click(activity, R.id.btn_login);
		return activity;
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** A list's row by its index below the header, as the adapter makes it. */
	protected static View row(ListView list, int index) {
		// With no view to reuse the adapter builds a fresh row for that item, whether or not it is
		// on screen.
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	protected static void tap(ListView list, int index) {
		// The position counts the headers, as onItemClick receives it from a real tap.
		list.performItemClick(row(list, index), list.getHeaderViewsCount() + index, 0);
	}

	/** Taps the view showing this text (or the nearest clickable parent). */
	protected static void tap(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Throws when no view shows the text.
		View v = found.get(0);
		// A CompoundButton toggles on performClick even without a listener, so it counts as the
		// target.
		while (!v.hasOnClickListeners() && !(v instanceof CompoundButton)) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** A finger pulling the list down from its top and letting go. */
	protected static void pull(ListView list) {
		// as a person pulls once the screen has taken its answers: a late answer's layout would
		// put the list back where it was
		settle();
		// Scrolls further than any list here is long, so the top is shown.
		list.scrollListBy(-100000);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// Down 10 px from the top, dragged to 600 over 50 ms and released 50 ms later: a 590 px
		// pull.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** Taps the list's load-more footer. */
	protected static void more(ListView list) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		// The footer is the adapter's last position; the cast needs the list to have a header or
		// footer.
		a.getView(a.getCount() - 1, null, list).performClick();
	}

	/** Confirms the app's dialog. */
	protected static void sure() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
	}

	/** A JPEG picture of this size, written to the file. */
	protected static File jpeg(File file, int w, int h) throws Exception {
		file.getParentFile().mkdirs();
		// RGB with no alpha channel, which the JPEG writer accepts; the picture is all black.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/** The camera app the screen just started: it writes a photo where the intent asks and reports success. */
	protected static File takePhoto(SettingsTest.Media media, Activity from) throws Exception {
		Intent camera = shadowOf(from).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// 200 by 150, a 4:3 photo.
		File photo = jpeg(media.file(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 200, 150);
		// No result intent: with EXTRA_OUTPUT the photo is already in the file.
		shadowOf(from).receiveResult(camera, Activity.RESULT_OK, null);
		return photo;
	}

	/** Hands a finished child's result back to the screen that started it. */
	protected static void returnTo(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}
}
