package com.lorverio.parents.common;

import com.lorverio.parents.model.Account;

import java.util.Comparator;

/**
 * Orders accounts by sort letter, placing "@" first and "#" last.
 */
public class AccountComparator implements Comparator<Account> {

	@Override
	public int compare(Account lhs, Account rhs) {
		// Comparisons against "@" and "#" are only partly symmetric, so ties between two "@" or
		// two "#" items are handled first and return 0.
		if (lhs.getSortLetter().equals(rhs.getSortLetter())) {
			return 0;
		}
		if (!lhs.getSortLetter().equals("@") && !rhs.getSortLetter().equals("#")) {
			if (!lhs.getSortLetter().equals("#") && !rhs.getSortLetter().equals("@")) {
				return lhs.getSortLetter().compareTo(rhs.getSortLetter());
			} else {
				return 1;
			}
		} else {
			return -1;
		}
	}
}
