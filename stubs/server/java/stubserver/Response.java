package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** One answer: the JSON envelope {"code","message","data"}, or a page, image or other bytes. */
public final class Response {

	private int status;
	private final String type;
	private final byte[] body;
	private final Map<String, String> headers = new LinkedHashMap<>();

	private Response(int status, String type, byte[] body) {
		this.status = status;
		this.type = type;
		this.body = body;
	}

	public static Response ok(Object data) {
		return ok(data, "操作成功");
	}

	public static Response ok(Object data, String message) {
		return envelope(0, message, data);
	}

	/** A non-zero code: 1000 asks the app to sign in again, any other is toasted with its message. */
	public static Response fail(int code, String message) {
		return envelope(code, message, null);
	}

	private static Response envelope(int code, String message, Object data) {
		try {
			JSONObject o = new JSONObject();
			o.put("code", code);
			o.put("message", message);
			if (data != null) {
				o.put("data", data);
			}
			return json(o);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Response json(JSONObject o) {
		return bytes("application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** A small HTML page; body is HTML (escape text with esc). */
	public static Response page(String title, String body) {
		return html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
				+ "</title></head><body>" + body + "</body></html>");
	}

	public static Response html(String html) {
		return bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	public static Response text(int status, String text) {
		Response r = bytes("text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		r.status = status;
		return r;
	}

	public static Response bytes(String type, byte[] body) {
		return new Response(200, type, body);
	}

	public Response header(String name, String value) {
		headers.put(name, value);
		return this;
	}

	public static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A w x h PNG of one colour (0xRRGGBB), for placeholders; sides are kept within 1..1024. */
	public static byte[] png(int w, int h, int rgb) {
		w = Math.max(1, Math.min(w, 1024));
		h = Math.max(1, Math.min(h, 1024));
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				byte[] row = new byte[1 + w * 3];
				for (int x = 0; x < w; x++) {
					row[1 + x * 3] = (byte) (rgb >> 16);
					row[2 + x * 3] = (byte) (rgb >> 8);
					row[3 + x * 3] = (byte) rgb;
				}
				for (int y = 0; y < h; y++) {
					z.write(row);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	void send(HttpExchange ex) {
		try {
			ex.getResponseHeaders().set("Content-Type", type);
			for (Map.Entry<String, String> e : headers.entrySet()) {
				ex.getResponseHeaders().add(e.getKey(), e.getValue());
			}
			boolean head = ex.getRequestMethod().equals("HEAD");
			ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
			if (!head && body.length > 0) {
				try (OutputStream os = ex.getResponseBody()) {
					os.write(body);
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			ex.close();
		}
	}
}
