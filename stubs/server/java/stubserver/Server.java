package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The replacement server of this project: it stands in for every server the app talks to and that
 * can't be had here, on 127.0.0.1:18080 (the assets/config_*.properties point the app at it).
 * It serves the app's JSON API under /v3/ (and /api/, /api2/), the garden-manager web app under
 * /gm/, the sign-up page under /reg/, images and pages; requests for the hosts the app names
 * outright (upload cloud, conference vendor) reach it through the JVM proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18080) and are answered by their Host header.
 * The data lives in memory (State), loaded from stubs/server/seed.json.
 *
 * The push socket (ws://127.0.0.1:18081/ws) is started from here too once it is written.
 *
 * Tests: Server.start() once (idempotent), Server.reset() to reload the seed, Server.lastResetCode
 * for the code app/forgot_password "sent". From another class loader these go to the running
 * server over its /_stub/ paths.
 * By hand, from the project root: java -cp <test class path> stubserver.Server
 * (reset: curl http://127.0.0.1:18080/_stub/reset).
 *
 * Routes: each area registers its own paths from its own class, in the constructor below.
 * A path is the request path without the leading "/", e.g. "v3/app/signin"; one ending in "/" is a
 * prefix route that takes every path under it (the remainder is Request.rest).
 */
public final class Server {

	public static final int PORT = 18080;
	public static final String BASE = "http://127.0.0.1:" + PORT + "/";
	/** prefix3 of the app: nearly every JSON call. */
	public static final String V3 = BASE + "v3/";
	/** Marks a server started by this JVM (a String, since the class may load in several class loaders). */
	private static final String MARK = "stubserver.running";

	public interface Handler {
		Response handle(Request r) throws Exception;
	}

	/** Thrown by Request.user() when `_id_` names no signed-in account: answered with code 1000. */
	public static class Relogin extends RuntimeException {
	}

	/** Thrown by a handler to answer a non-zero code with a message the app toasts. */
	public static class Fail extends RuntimeException {
		final int code;

		public Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static Server running;
	private final Map<String, Handler> routes = new HashMap<>();
	private final Map<String, Handler> hosts = new HashMap<>();

	private Server() {
		CoreApi.register(this);
		AccountApi.register(this);
		GardenApi.register(this);
		SocialApi.register(this);
		ShowApi.register(this);
		ExtrasApi.register(this);
		MediaApi.register(this);
		SchoolApi.register(this);
		route("_stub/reset", r -> {
			State.reset();
			return Response.text(200, "ok");
		});
		route("_stub/code", r -> Response.text(200, String.valueOf(State.resetCodes.get(r.param("phone")))));
	}

	/** Registers a path (without the leading "/"); a path ending in "/" is a prefix route. */
	public void route(String path, Handler h) {
		routes.put(path, h);
	}

	/** Registers a path under the app's prefix3, e.g. v3("app/signin", ...). */
	public void v3(String path, Handler h) {
		route("v3/" + path, h);
	}

	/**
	 * Hook for the hosts the app names outright, reached through the proxy setting: an exact host
	 * ("v0.api.upyun.com") or, with a leading dot, every host ending so (".b0.upaiyun.com").
	 */
	public void host(String host, Handler h) {
		hosts.put(host, h);
	}

	public static synchronized void start() {
		if (running != null || System.getProperty(MARK) != null) {
			return;
		}
		State.reset();
		Server s = new Server();
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			http.createContext("/", s::dispatch);
			http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			}));
			http.start();
		} catch (BindException e) {
			throw new IllegalStateException("port " + PORT + " is taken by another process", e);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		PushSocket.start();
		running = s;
		System.setProperty(MARK, "true");
	}

	/** Reloads the seed into the running server's state. */
	public static synchronized void reset() {
		if (running == null && System.getProperty(MARK) != null) {
			admin("_stub/reset");
		} else {
			State.reset();
		}
	}

	/** The code that app/forgot_password last "sent" to this phone, or null. */
	public static synchronized String lastResetCode(String phone) {
		if (running == null && System.getProperty(MARK) != null) {
			String code = admin("_stub/code?phone=" + URLEncoder.encode(phone, StandardCharsets.UTF_8));
			return "null".equals(code) ? null : code;
		}
		synchronized (State.class) {
			return State.resetCodes.get(phone);
		}
	}

	// The server was started from another class loader: reach its state over HTTP.
	private static String admin(String path) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stubserver on " + BASE);
		Thread.currentThread().join();
	}

	private void dispatch(HttpExchange ex) {
		Response res;
		try {
			Request r = new Request(ex);
			Handler h = find(r);
			synchronized (State.class) {
				res = h == null ? Response.text(404, "not found: " + r.path) : h.handle(r);
			}
		} catch (Relogin e) {
			res = Response.fail(1000, "登录已失效，请重新登录");
		} catch (Fail e) {
			res = Response.fail(e.code, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			res = Response.text(500, String.valueOf(e));
		}
		res.send(ex);
	}

	private Handler find(Request r) {
		String host = r.host;
		if (!host.isEmpty() && !host.equals("127.0.0.1") && !host.equals("localhost")) {
			for (Map.Entry<String, Handler> e : hosts.entrySet()) {
				String k = e.getKey();
				if (host.equals(k) || (k.startsWith(".") && host.endsWith(k))) {
					return e.getValue();
				}
			}
			return null;
		}
		Handler h = routes.get(r.path);
		if (h != null) {
			return h;
		}
		String best = null;
		for (String k : routes.keySet()) {
			if (k.endsWith("/") && r.path.startsWith(k) && (best == null || k.length() > best.length())) {
				best = k;
			}
		}
		if (best == null) {
			return null;
		}
		r.rest = r.path.substring(best.length());
		return routes.get(best);
	}
}
