package com.lorverio.parents.common;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * The app's folders, all under its external files dir (its internal one when there is no
 * external storage): cache (with the compressed upload copies, "file" and its keyed "second"
 * folders, and the downloaded apk), crash logs, camera photos and recorded videos. The getXxxDir
 * methods give a folder's path, the getXxxFile ones the same folder as a File; both create it.
 */
public class FileUtils {
	private static final String CACHE = "cache";
	private static final String FILE = CACHE + "/file";
	private static final String APK = CACHE + "/apk";
	private static final String CRASH = "crash";
	private static final String IMAGE_TAKE = "image";
	private static final String VIDEO_TAKE = "video";
	private static final String IMAGE_SAVE = "save";

	private static File folder(Context context, String name) {
		// getExternalFilesDir gives null when external storage is not available, and the internal
		// files dir is used instead.
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		File dir = new File(root, name);
		// mkdirs also creates missing parents, e.g. cache before cache/file/<key>.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static String getCachDir(Context context) {
		return folder(context, CACHE).getAbsolutePath();
	}

	public static String getApkCachDir(Context context) {
		return folder(context, APK).getAbsolutePath();
	}

	public static String getCrashDir(Context context) {
		return folder(context, CRASH).getAbsolutePath();
	}

	public static File getCrashFile(Context context) {
		return folder(context, CRASH);
	}

	/** Compressed copies of the pictures being uploaded. */
	public static String getFileCachDir(Context context) {
		return folder(context, FILE).getAbsolutePath();
	}

	public static File getFileFile(Context context) {
		return folder(context, FILE);
	}

	/** Compressed copies of one upload, kept apart by its key (an id or a time). */
	public static String getFileSecondCachDir(Context context, String key) {
		// The key becomes part of the path, so a key holding / makes deeper folders.
		return folder(context, FILE + "/" + key).getAbsolutePath();
	}

	public static File getFileSecondFile(Context context, String key) {
		return folder(context, FILE + "/" + key);
	}

	/** Where the camera writes the photos it takes. */
	public static File getImageTakeFile(Context context) {
		return folder(context, IMAGE_TAKE);
	}

	public static String getVideoTakeDir(Context context) {
		return folder(context, VIDEO_TAKE).getAbsolutePath();
	}

	public static File getVideoTakeFile(Context context) {
		return folder(context, VIDEO_TAKE);
	}

	/**
	 * Where viewed pictures are saved: the external pictures folder, or null without external
	 * storage.
	 */
	public static File getImageSaveFile(Context context) {
		// Unlike folder, this has no internal fallback, so callers must handle null.
		File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (pictures == null) {
			return null;
		}
		File dir = new File(pictures, IMAGE_SAVE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static String getImageSaveDir(Context context) {
		File dir = getImageSaveFile(context);
		return dir == null ? null : dir.getAbsolutePath();
	}

	public static void writeFileSdcard(String path, String text) {
		File file = new File(path);
		// A bare file name has no parent and needs no folder.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			OutputStream out = new FileOutputStream(file);
			// null text writes an empty file, and an existing file is overwritten.
			out.write((text == null ? "" : text).getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The file's text, or null when it cannot be read. */
	public static String readFile(File file) {
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Bytes are gathered in 4 KB chunks and decoded only at the end, so a UTF-8 character
			// split across chunks stays whole.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Deletes a file, or a folder with all it holds. */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// listFiles gives null for a plain file, so only folders recurse. Children go first
		// because a folder must be empty to be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/** Bytes held by a file, or by a folder and all it holds. */
	public static long getDirSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		File[] children = file.listFiles();
		// null marks a plain file, or a folder that cannot be listed, which counts by its own
		// length.
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getDirSize(child);
		}
		return size;
	}

	/** A size in MB, e.g. "1.25MB" or "0MB". */
	public static String getDirSizeToString(long size) {
		// At most two decimals, e.g. 1310720 bytes gives 1.25MB.
		return new DecimalFormat("0.##").format(size / 1024.0 / 1024.0) + "MB";
	}
}
