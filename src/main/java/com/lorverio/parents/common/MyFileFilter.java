package com.lorverio.parents.common;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts the picture files of a folder (.jpg, .jpeg, .png).
 */
public class MyFileFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		// Locale.US keeps the lower-casing of the name independent of the device language.
		String name = file.getName().toLowerCase(Locale.US);
		// isFile rules out folders whose names end in .jpg.
		return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
	}
}
