package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request: query, url-encoded form and multipart text parts merged into params (UTF-8 unless
 * a part names its charset), multipart file parts in files.
 */
public final class Request {

	public static final class Part {
		public final String filename, contentType;
		public final byte[] bytes;

		Part(String filename, String contentType, byte[] bytes) {
			this.filename = filename;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	public final String method;
	/** The path without the leading "/", e.g. "v3/app/signin". */
	public final String path;
	/** For a prefix route: the part of the path after the prefix. */
	public String rest = "";
	/** Host header without the port ("" when absent). */
	public final String host;
	public final byte[] body;
	public final Map<String, String> params = new LinkedHashMap<>();
	public final Map<String, Part> files = new LinkedHashMap<>();
	public final Map<String, String> cookies = new HashMap<>();
	public final HttpExchange exchange;

	Request(HttpExchange ex) throws IOException {
		exchange = ex;
		method = ex.getRequestMethod();
		URI uri = ex.getRequestURI();
		String p = uri.getPath() == null ? "" : uri.getPath();
		path = p.startsWith("/") ? p.substring(1) : p;
		String h = ex.getRequestHeaders().getFirst("Host");
		host = h == null ? "" : h.replaceAll(":\\d+$", "");
		body = ex.getRequestBody().readAllBytes();
		parseQuery(uri.getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parseQuery(new String(body, StandardCharsets.UTF_8));
		} else if (type != null && type.startsWith("multipart/form-data")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (m.find()) {
				parseMultipart(m.group(1));
			}
		}
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String c : cookie.split(";\\s*")) {
				int i = c.indexOf('=');
				if (i > 0) {
					cookies.put(c.substring(0, i).trim(), c.substring(i + 1).trim());
				}
			}
		}
	}

	/** The parameter, or "" when absent. */
	public String param(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(param(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The values of name[0], name[1], ... in order. */
	public List<String> list(String name) {
		List<String> out = new ArrayList<>();
		for (int i = 0; params.containsKey(name + "[" + i + "]"); i++) {
			out.add(params.get(name + "[" + i + "]"));
		}
		return out;
	}

	/** The signed-in account that `_id_` names; otherwise the app is asked to sign in again. */
	public JSONObject user() {
		int id = intParam("_id_", -1);
		JSONObject a = State.account(id);
		if (a == null || !State.signedIn.contains(id)) {
			throw new Server.Relogin();
		}
		return a;
	}

	private void parseQuery(String q) {
		if (q == null || q.isEmpty()) {
			return;
		}
		for (String pair : q.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			params.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private void parseMultipart(String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = find(head, ";\\s*name=\"([^\"]*)\"");
			String filename = find(head, ";\\s*filename=\"([^\"]*)\"");
			String type = find(head, "(?im)^content-type:\\s*(.+?)\\s*$");
			if (name != null && filename != null) {
				files.put(name, new Part(filename, type, content));
			} else if (name != null) {
				String cs = type == null ? null : find(type, "charset=([\\w-]+)");
				params.put(name, new String(content, cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs)));
			}
			pos = next;
		}
	}

	private static String find(String s, String regex) {
		Matcher m = Pattern.compile(regex).matcher(s);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
