package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Uploaded pictures and videos (notes/extras.md §3, notes/social.md §3). Every upload is kept by
 * its bare name (what the app posts as pic_urls / video_urls) in State.files under "media/<name>",
 * whichever way it arrived:
 * - local mode: POST v3/media/upload, multipart images[0], images[1], ...; data = the stored names
 *   (md5 of the bytes + the file's extension), in part order;
 * - the upload cloud (UpYun REST, reached through the proxy): PUT http://v0.api.upyun.com/<bucket>/<root>/ab/cd/ef/gh/ij/<name>
 *   with the client's headers (Authorization "UpYun <operator>:<signature>", accepted as sent;
 *   Content-MD5 checked against the body); 200 means written.
 * Served back as the app builds the URLs: media/ab/.../<name> (local getMediaString),
 * v3/image/resize/w/<w>/h/<h>/f/<name> (local thumbnails) and http://<bucket>.b0.upaiyun.com/<root>/ab/.../<name>[!thumb]
 * (cloud pictures and every video). A name that the data refers to but nobody uploaded (seeded
 * posts) is drawn as a placeholder picture of the asked size.
 */
final class MediaApi {

	static void register(Server s) {
		s.v3("media/upload", MediaApi::upload);
		s.route("media/", r -> serve(r.rest, 640, 480));
		s.v3("image/resize/", MediaApi::resize);
		s.host("v0.api.upyun.com", MediaApi::cloudPut);
		s.host(".b0.upaiyun.com", MediaApi::cloudGet);
	}

	private static Response upload(Request r) throws Exception {
		JSONArray names = new JSONArray();
		for (Request.Part p : r.files.values()) {
			if (p.bytes.length > 0) {
				String ext = p.filename.matches(".*\\.\\w+$") ? p.filename.substring(p.filename.lastIndexOf('.')).toLowerCase() : ".jpg";
				String name = md5(p.bytes) + ext;
				State.files.put("media/" + name, p.bytes);
				names.put(name);
			}
		}
		if (names.length() == 0) {
			return Response.fail(1, "请选择要上传的文件");
		}
		return Response.ok(names, "上传成功");
	}

	/** rest: "w/<w>/h/<h>/f/<name>". */
	private static Response resize(Request r) {
		String[] p = r.rest.split("/");
		int w = 320, h = 320;
		String name = "";
		for (int i = 0; i + 1 < p.length; i += 2) {
			switch (p[i]) {
			case "w":
				w = intOf(p[i + 1], w);
				break;
			case "h":
				h = intOf(p[i + 1], h);
				break;
			case "f":
				name = p[i + 1];
				break;
			default:
			}
		}
		return serve(name, w, h);
	}

	/** The upload cloud's REST API: PUT stores the body under its path's name. */
	private static Response cloudPut(Request r) throws Exception {
		if (!r.method.equals("PUT")) {
			return Response.text(405, "method not allowed");
		}
		String auth = r.exchange.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.matches("UpYun [^:]+:.+")) {
			return Response.text(401, "Sign error");
		}
		String[] path = r.path.split("/");
		if (path.length < 2 || r.body.length == 0) {
			return Response.text(400, "bad request");
		}
		String md5 = r.exchange.getRequestHeaders().getFirst("Content-MD5");
		if (md5 != null && !md5.equalsIgnoreCase(md5(r.body))) {
			return Response.text(406, "Content-MD5 mismatch");
		}
		// Only the last path segment is kept, so files of the same name under other folders or
		// buckets overwrite each other; UpYun keeps each file under its full path.
		State.files.put("media/" + path[path.length - 1], r.body);
		return Response.text(200, "");
	}

	/** <bucket>.b0.upaiyun.com/<path>[!thumb]: the stored file; a thumbnail size names the placeholder's size. */
	private static Response cloudGet(Request r) {
		String path = r.path, thumb = "";
		if (path.contains("!")) {
			thumb = path.substring(path.indexOf('!') + 1);
			path = path.substring(0, path.indexOf('!'));
		}
		int side = 0;
		JSONArray sizes = State.object("settings").optJSONArray("thumbnails");
		for (int i = 0; sizes != null && i < sizes.length(); i++) {
			JSONObject t = sizes.optJSONObject(i);
			side = t != null && t.has(thumb) ? t.optInt(thumb) : side;
		}
		// A stored file is returned unscaled whatever the suffix; UpYun itself serves the
		// thumbnail version it names.
		return side > 0 ? serve(path, side, side) : serve(path, 640, 400);
	}

	/** The file of the last segment of path, or for a name the data refers to, a w x h placeholder. */
	private static Response serve(String path, int w, int h) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] b = State.files.get("media/" + name);
		if (b != null) {
			return Response.bytes(type(name, b), b);
		}
		if (name.length() >= 10 && !name.endsWith(".mp4") && State.db.toString().contains(name)) {
			int[] palette = { 0xf4a261, 0x2a9d8f, 0xe76f51, 0x8ab17d, 0x6d98ba, 0xc77dff };
			return Response.bytes("image/png", Response.png(w, h, palette[Math.floorMod(name.hashCode(), palette.length)]));
		}
		return Response.text(404, "no such file: " + name);
	}

	private static String type(String name, byte[] b) {
		if (b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
			return "image/jpeg";
		}
		if (b.length > 0 && (b[0] & 0xff) == 0x89) {
			return "image/png";
		}
		return name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".gif") ? "image/gif" : "application/octet-stream";
	}

	static String md5(byte[] b) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
	}

	private static int intOf(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private MediaApi() {
	}
}
