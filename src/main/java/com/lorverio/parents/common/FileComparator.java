package com.lorverio.parents.common;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files newest first, so the latest camera picture comes at index 0.
 */
public class FileComparator implements Comparator<File> {

	@Override
	public int compare(File lhs, File rhs) {
		// rhs before lhs gives newest first; Long.compare avoids the overflow of a subtraction.
		return Long.compare(rhs.lastModified(), lhs.lastModified());
	}
}
