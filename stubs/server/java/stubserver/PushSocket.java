package stubserver;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static stubserver.State.obj;
import static stubserver.State.put;

/**
 * The push socket that the app's JupiterService connects to: ws://127.0.0.1:18081/ws (jupiter_url
 * and jupiter_port of assets/config_*.properties). Text frames of JSON, as the service sends them:
 *   {"type":"client","action":"connected","account_id":"2001","connected_at":...}  names the connection's account;
 *   {"type":"client","action":"heartbeat","account_id":...,"heartbeat_at":...}    every 60 s; answered with a
 *     frame whose action is "heartbeat" (the service reconnects when one goes unanswered);
 *   {"type":"client","action":"recevie_notif_successed","account_id":...} (sic)    acknowledges a push.
 * A push is {"title":..,"content":..}; the service shows it as a notification. Pushes wait in
 * State's "pushes" table {push_id, account_id, title, content, created_at, sent, acked} until
 * acknowledged, so one made while the account is offline goes out when it next connects (and a
 * reset drops them). Every use of the table holds State.class, as the HTTP handlers do.
 */
public final class PushSocket {

	public static final int PORT = 18081;
	/** Marks a socket started by this JVM (a String, since the class may load in several class loaders). */
	private static final String MARK = "stubserver.push.running";

	private static Socket running;

	/** Starts the socket once per JVM; later calls do nothing. */
	public static synchronized void start() {
		if (running != null || System.getProperty(MARK) != null) {
			return;
		}
		Socket s = new Socket();
		s.setReuseAddr(true);
		s.setDaemon(true);
		s.setConnectionLostTimeout(0);
		s.start();
		try {
			if (!s.started.await(10, TimeUnit.SECONDS) || s.failure != null) {
				throw new IllegalStateException("push socket port " + PORT + " cannot be opened", s.failure);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
		running = s;
		System.setProperty(MARK, "true");
	}

	/** Queues a push for the account and sends it to each of its open connections. */
	public static void push(int accountId, String title, String content) {
		synchronized (State.class) {
			JSONObject p = State.add("pushes", "push_id", obj("account_id", String.valueOf(accountId), "title", title,
					"content", content, "created_at", State.now(), "sent", 0, "acked", 0));
			if (running != null) {
				running.deliver(p);
			}
		}
	}

	private static final class Socket extends WebSocketServer {

		final CountDownLatch started = new CountDownLatch(1);
		volatile Exception failure;
		/** The account each open connection belongs to, once it has said so. */
		private final Map<WebSocket, String> accounts = new ConcurrentHashMap<>();

		Socket() {
			super(new InetSocketAddress("127.0.0.1", PORT));
		}

		@Override
		public void onStart() {
			started.countDown();
		}

		@Override
		public void onOpen(WebSocket conn, ClientHandshake handshake) {
			if (!handshake.getResourceDescriptor().replaceAll("[?#].*$", "").equals("/ws")) {
				conn.close(CloseFrame.POLICY_VALIDATION, "no such path");
			}
		}

		@Override
		public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			accounts.remove(conn);
		}

		@Override
		public void onMessage(WebSocket conn, String message) {
			JSONObject m;
			try {
				m = new JSONObject(message);
			} catch (Exception e) {
				return;
			}
			String account = m.optString("account_id"), action = m.optString("action");
			synchronized (State.class) {
				if (!account.isEmpty()) {
					String before = accounts.put(conn, account);
					if (action.equals("connected") || !account.equals(before)) {
						// A (re)connected client gets what it has not acknowledged yet.
						for (JSONObject p : State.where("pushes", "account_id", account)) {
							if (p.optInt("acked") == 0) {
								send(conn, p);
							}
						}
					}
				}
				if (action.equals("heartbeat")) {
					conn.send(obj("type", "server", "action", "heartbeat", "account_id", account, "heartbeat_at", State.now()).toString());
				} else if (action.equals("recevie_notif_successed")) {
					for (JSONObject p : State.where("pushes", "account_id", account)) {
						if (p.optInt("sent") == 1 && p.optInt("acked") == 0) {
							put(p, "acked", 1);
							break;
						}
					}
				}
			}
		}

		@Override
		public void onError(WebSocket conn, Exception ex) {
			if (conn == null) {
				// The server itself failed (e.g. the port is taken).
				failure = ex;
				started.countDown();
			}
		}

		void deliver(JSONObject p) {
			for (Map.Entry<WebSocket, String> e : accounts.entrySet()) {
				if (e.getValue().equals(p.optString("account_id")) && e.getKey().isOpen()) {
					send(e.getKey(), p);
				}
			}
		}

		private static void send(WebSocket conn, JSONObject p) {
			conn.send(obj("title", p.optString("title"), "content", p.optString("content")).toString());
			put(p, "sent", 1);
		}
	}

	private PushSocket() {
	}
}
