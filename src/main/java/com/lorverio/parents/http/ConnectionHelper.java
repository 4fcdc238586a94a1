/*
 * Sends GET, form-encoded POST and multipart POST requests from a pool of five threads and posts
 * each outcome to a RequestReceiver on the main looper. Each public method builds a Body that
 * gives the content type, the length and a writer, then hands it to execute. httpGet passes no
 * body, and that null is how execute picks GET or POST. execute reads AppConfig.cookie before
 * sending and passes Set-Cookie replies to keepCookie, which merges them under a class lock.
 * Callers get the shared instance from obtainInstance, because the constructor is private.
 */
package com.lorverio.parents.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorverio.parents.AppConfig;
import com.lorverio.parents.common.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

/**
 * Sends the app's HTTP requests on a thread pool and hands each answer to its RequestReceiver on
 * the main thread. resultCode is the HTTP status, -1 when the network fails and 408 on a time-out.
 * The session cookie is kept in AppConfig.cookie: sent with every request and updated from each
 * Set-Cookie reply.
 */
public class ConnectionHelper {
	private static final String TAG = "ConnectionHelper";
	/**
	 * Used for both the connect timeout and the read timeout, so a server that stalls after it
	 * connects also ends in 408 after 30 seconds.
	 */
	private static final int TIMEOUT = 30 * 1000;
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * Created lazily by the synchronized obtainInstance, so concurrent first callers still share
	 * one pool.
	 */
	private static ConnectionHelper mInstance;

	/**
	 * At most five requests run at once; further ones wait in the executor's queue in the order
	 * they were submitted.
	 */
	private final ExecutorService mPool = Executors.newFixedThreadPool(5);

	public interface RequestReceiver {
		/**
		 * request is the params list, or null for GET; response is null after a timeout or a
		 * failure; requestUrl is the URL as the caller gave it, before ascii() encodes it.
		 */
		void onResult(int resultCode, int actionCode, Object request, String response, String requestUrl);

		void onRequestCanceled(int actionCode, Object request);
	}

	private ConnectionHelper() {
	}

	public static synchronized ConnectionHelper obtainInstance() {
		if (mInstance == null) {
			mInstance = new ConnectionHelper();
		}
		return mInstance;
	}

	public void httpGet(String url, int actionCode, RequestReceiver receiver) {
		execute(url, actionCode, null, null, receiver);
	}

	public void httpPost(String url, int actionCode, List<NameValuePair> params, RequestReceiver receiver) {
		httpPost(url, actionCode, params, DEFAULT_CHARSET, receiver);
	}

	/**
	 * Form-encoded POST, names and values encoded in the given charset.
	 */
	public void httpPost(String url, int actionCode, List<NameValuePair> params, String charset,
			RequestReceiver receiver) {
		// A null or empty charset falls back to UTF-8.
		final String cs = TextUtils.isEmpty(charset) ? DEFAULT_CHARSET : charset;
		StringBuilder form = new StringBuilder();
		try {
			// With null params the body is empty, and the fixed length is 0.
			if (params != null) {
				for (NameValuePair p : params) {
					if (form.length() > 0) {
						form.append('&');
					}
					// URLEncoder writes a space as '+', so ("q","a b") becomes "q=a+b"; a null
					// value is sent as an empty one, giving "q=".
					form.append(URLEncoder.encode(p.getName(), cs)).append('=')
							.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), cs));
				}
			}
			// The bytes are encoded once so that length() and writeTo() agree, which fixed-length
			// streaming requires.
			final byte[] body = form.toString().getBytes(cs);
			execute(url, actionCode, params, new Body() {
				public String contentType() {
					return "application/x-www-form-urlencoded; charset=" + cs;
				}

				public long length() {
					return body.length;
				}

				public void writeTo(OutputStream out) throws IOException {
					out.write(body);
				}
			}, receiver);
		} catch (IOException e) {
			// an unknown charset: nothing can be sent
			e.printStackTrace();
			// The receiver still gets -1 on the main thread, and the request never reaches the
			// pool.
			deliver(receiver, -1, actionCode, params, null, url);
		}
	}

	/**
	 * Multipart POST: the form fields, then each file under its map key.
	 */
	public void httpPost(String url, int actionCode, List<NameValuePair> params, Map<String, File> files,
			RequestReceiver receiver) {
		// The parts follow the map's iteration order.
		List<PostFileBody> bodies = new ArrayList<PostFileBody>();
		if (files != null) {
			for (Map.Entry<String, File> e : files.entrySet()) {
				bodies.add(new PostFileBody(e.getKey(), e.getValue()));
			}
		}
		httpPost(url, actionCode, params, bodies, receiver);
	}

	/**
	 * Multipart POST: text fields in UTF-8, then each file under its own key.
	 */
	public void httpPost(String url, int actionCode, List<NameValuePair> params, List<PostFileBody> files,
			RequestReceiver receiver) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Charset.forName(DEFAULT_CHARSET));
		ContentType text = ContentType.create("text/plain", Charset.forName(DEFAULT_CHARSET));
		if (params != null) {
			for (NameValuePair p : params) {
				// Null values are sent as empty text parts, the same as in the form-encoded
				// overload.
				builder.addTextBody(p.getName(), p.getValue() == null ? "" : p.getValue(), text);
			}
		}
		if (files != null) {
			for (PostFileBody f : files) {
				// FileBody opens the file only when the entity is written on the pool thread, so a
				// missing file is reported as -1 rather than thrown here.
				builder.addPart(f.key, new FileBody(f.file));
			}
		}
		// Built on the caller's thread; getContentLength can be negative when a part's length is
		// unknown, and execute then streams in chunks.
		final HttpEntity entity = builder.build();
		execute(url, actionCode, params, new Body() {
			public String contentType() {
				return entity.getContentType().getValue();
			}

			public long length() {
				return entity.getContentLength();
			}

			public void writeTo(OutputStream out) throws IOException {
				entity.writeTo(out);
			}
		}, receiver);
	}

	/** A request body written to the connection. */
	private interface Body {
		/**
		 * contentType() becomes the Content-Type header, and a negative length() means the length
		 * is unknown.
		 */
		String contentType();

		long length();

		void writeTo(OutputStream out) throws IOException;
	}

	private void execute(final String url, final int actionCode, final Object request, final Body body,
			final RequestReceiver receiver) {
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				int code;
				String response = null;
				HttpURLConnection conn = null;
				try {
					L.v(TAG, (body == null ? "GET " : "POST ") + url);
					// The URL is percent-encoded first so that non-ASCII characters and spaces
					// don't reach the connection as they are.
					conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setUseCaches(false);
					// The cookie is read when the request starts, so it carries whatever the
					// replies before it have stored.
					if (!TextUtils.isEmpty(AppConfig.cookie)) {
						conn.setRequestProperty("Cookie", AppConfig.cookie);
					}
					if (body != null) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", body.contentType());
						if (body.length() >= 0) {
							conn.setFixedLengthStreamingMode(body.length());
						} else {
							// A chunk size of 0 asks HttpURLConnection for its default chunk
							// length.
							conn.setChunkedStreamingMode(0);
						}
						OutputStream out = conn.getOutputStream();
						body.writeTo(out);
						// The body stream is closed before the status is read.
						out.close();
					}
					code = conn.getResponseCode();
					// Header names are compared ignoring case; the status line's null key never
					// matches.
					for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
						if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
							keepCookie(h.getValue());
						}
					}
					// For 4xx and 5xx replies the error stream is read, so the server's error body
					// still reaches the receiver; a null stream reads as "".
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					response = read(in, charsetOf(conn.getContentType()));
					L.v(TAG, code + " " + response);
				} catch (SocketTimeoutException e) {
					// A server that itself answers 408 gives the same code as a local timeout.
					code = 408;
				} catch (Exception e) {
					e.printStackTrace();
					code = -1;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Runs after the finally block, so each request that reaches the pool ends in one
				// delivery, whichever way it ended.
				deliver(receiver, code, actionCode, request, response, url);
			}
		});
	}

	private void deliver(final RequestReceiver receiver, final int code, final int actionCode,
			final Object request, final String response, final String url) {
		// Without a receiver the request still runs, but its result is dropped.
		if (receiver == null) {
			return;
		}
		// A new Handler on the main looper runs onResult on the UI thread, whichever pool thread
		// finished.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				receiver.onResult(code, actionCode, request, response, url);
			}
		});
	}

	/**
	 * Merges the name=value part of each Set-Cookie header into AppConfig.cookie, by name.
	 */
	private static synchronized void keepCookie(List<String> setCookies) {
		// Existing cookies come first and replies overwrite by name in place, so "a=1; b=2" plus
		// "Set-Cookie: b=3; Path=/" gives "a=1; b=3".
		Map<String, String> cookies = new LinkedHashMap<String, String>();
		String[] old = TextUtils.isEmpty(AppConfig.cookie) ? new String[0] : AppConfig.cookie.split(";");
		for (String c : old) {
			putCookie(cookies, c);
		}
		for (String c : setCookies) {
			// Only the name=value part before the first ';' is kept; attributes such as Path or
			// Expires are dropped.
			putCookie(cookies, c.split(";")[0]);
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : cookies.entrySet()) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		AppConfig.cookie = sb.toString();
	}

	private static void putCookie(Map<String, String> cookies, String pair) {
		int eq = pair.indexOf('=');
		// Pieces without '=', or with an empty name, are skipped; a value may itself contain '=',
		// since only the first one splits.
		if (eq > 0) {
			cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
		}
	}

	/**
	 * The URL as Android's HTTP stack sends it: non-ASCII characters (a Chinese name in a query),
	 * spaces and the other characters a URL may not hold percent-encoded as UTF-8.
	 */
	private static String ascii(String url) {
		StringBuilder sb = new StringBuilder();
		// The string is encoded as UTF-8 bytes first, so each non-ASCII character becomes several
		// %XX escapes, for example 'é' becomes "%C3%A9".
		for (byte b : url.getBytes(Charset.forName(DEFAULT_CHARSET))) {
			// Masking turns the signed byte into 0–255, so bytes of 0x80 and above fail the range
			// test and are escaped.
			int c = b & 0xff;
			// A space becomes "%20", while '%' is kept as it is, so a URL that is already encoded
			// passes through unchanged.
			sb.append(c > ' ' && c < 0x7f && "\"<>{}|\\^`".indexOf(c) < 0 ? String.valueOf((char) c) : String.format("%%%02X", c));
		}
		return sb.toString();
	}

	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				// The match ignores case and quotes are removed, so "text/html; Charset=\"utf-8\""
				// gives "utf-8"; with no charset, or no header, UTF-8 is used.
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "");
				}
			}
		}
		return DEFAULT_CHARSET;
	}

	private static String read(InputStream in, String charset) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		// The whole body is held in memory before it is decoded; an unknown charset name throws
		// here and ends as -1.
		return out.toString(charset);
	}
}
