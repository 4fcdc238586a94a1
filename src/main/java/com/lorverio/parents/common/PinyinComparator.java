package com.lorverio.parents.common;

import com.lorverio.parents.model.ContactItem;

import java.util.Comparator;

/**
 * Orders contacts by the first letter of their pinyin, "@" first and "#" last.
 */
public class PinyinComparator implements Comparator<ContactItem> {

	@Override
	public int compare(ContactItem lhs, ContactItem rhs) {
		return rank(lhs.sortLetters).compareTo(rank(rhs.sortLetters));
	}

	/**
	 * Prefixes make plain string order put @ first, then letters, then # and null last.
	 */
	private static String rank(String letter) {
		if ("@".equals(letter)) {
			return "0";
		}
		if (letter == null || "#".equals(letter)) {
			return "2";
		}
		return "1" + letter;
	}
}
