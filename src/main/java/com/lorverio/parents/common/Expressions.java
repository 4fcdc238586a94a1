/*
 * Two parallel arrays that pair each emoticon drawable with its text code by index.
 */
package com.lorverio.parents.common;

import com.lorverio.parents.R;

/**
 * The emoticons: each drawable beside the code that stands for it in a text.
 */
public class Expressions {

	/**
	 * Must keep the same length and order as expressionImgNames: entry i here is the picture for
	 * code i there, so index 3 pairs f003 with "f003".
	 */
	public static int[] expressionImgs = new int[] {
			R.drawable.f000, R.drawable.f001, R.drawable.f002, R.drawable.f003, R.drawable.f004, R.drawable.f005, R.drawable.f006,
			R.drawable.f007, R.drawable.f008, R.drawable.f009, R.drawable.f010, R.drawable.f011, R.drawable.f012, R.drawable.f013,
			R.drawable.f014, R.drawable.f015, R.drawable.f016, R.drawable.f017, R.drawable.f018, R.drawable.f019, R.drawable.f020 };

	public static String[] expressionImgNames = new String[] {
			"f000", "f001", "f002", "f003", "f004", "f005", "f006",
			"f007", "f008", "f009", "f010", "f011", "f012", "f013",
			"f014", "f015", "f016", "f017", "f018", "f019", "f020" };
}
