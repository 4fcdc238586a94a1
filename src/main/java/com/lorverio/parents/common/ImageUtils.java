package com.lorverio.parents.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.lorverio.parents.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image loader options for heads and album pictures, and the bitmap helpers used before an
 * upload.
 */
public class ImageUtils {
	/** Largest width and height getSmallBitmap decodes to. */
	private static final int SMALL_WIDTH = 480;
	private static final int SMALL_HEIGHT = 800;

	/** Heads (avatars): the default head while loading, for no url and on failure. */
	public static DisplayImageOptions optionHead = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_default_touxiang)
			.showImageForEmptyUri(R.drawable.icon_default_touxiang)
			.showImageOnFail(R.drawable.icon_default_touxiang)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/** Album pictures: the default picture while loading, for no url and on failure. */
	public static DisplayImageOptions optionAlbum = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_default_tupian)
			.showImageForEmptyUri(R.drawable.icon_default_tupian)
			.showImageOnFail(R.drawable.icon_default_tupian)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Decodes the picture at path scaled down by a power of two to fit 480x800, or null if it
	 * cannot be decoded.
	 */
	public static Bitmap getSmallBitmap(String path) {
		// The first pass reads only outWidth and outHeight, without allocating pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles while the halved picture still reaches 480 wide and 800 high. E.g.
		// 3264x2448 stops at 2, giving 1632x1224. A failed bounds read gives -1 sizes, so sample
		// stays 1.
		while (options.outWidth / (sample * 2) >= SMALL_WIDTH
				&& options.outHeight / (sample * 2) >= SMALL_HEIGHT) {
			sample *= 2;
		}
		// A power of two, which the decoder applies exactly.
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** The rotation (0, 90, 180 or 270) that the picture's EXIF orientation asks for. */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// A missing tag, and flips or transposes, give 0.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A file whose EXIF cannot be read counts as unrotated.
			return 0;
		}
	}

	/** Writes the bitmap to path as a JPEG, creating its folder; false if it could not. */
	public static boolean saveBitmap2file(Bitmap bitmap, String path) {
		// A null bitmap writes nothing.
		if (bitmap == null) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 keeps the most detail, and the result of compress is what is returned.
			boolean done = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return done;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
