/*
 * Keeps a student contact list for a searchable, letter-indexed view. parstContactJsonData builds
 * ContactItem entries with their parent contacts from JSON into allDataList, sorted with
 * pinyinComparator, and filterData fills filterDateList with the matching subset. Readers such as
 * getCount and getContactItem see only filterDateList, so after parsing or filtering, that list is
 * what is shown. Each entry's sortLetters holds its section, an uppercase letter from A to Z or
 * "#".
 */
package com.lorverio.parents.manager;

import android.text.TextUtils;

import com.lorverio.parents.common.CharacterParser;
import com.lorverio.parents.common.PinyinComparator;
import com.lorverio.parents.model.ContactItem;
import com.lorverio.parents.model.SubContactItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactManager {

	/**
	 * 姓名排序
	 */
	private PinyinComparator pinyinComparator;
	/**
	 * 汉字转换成拼音
	 */
	private CharacterParser characterParser;
	
	/**
	 * Every parsed contact, kept sorted; filtering reads from it but never changes it.
	 */
	private ArrayList<ContactItem> allDataList = null;
	
	/**
	 * What callers see: either all of allDataList's references or a subset of them.
	 */
	private ArrayList<ContactItem> filterDateList = null;

	public ContactManager() {
		pinyinComparator = new PinyinComparator();
		characterParser = CharacterParser.getInstance();
		allDataList = new ArrayList<ContactItem>();
		filterDateList = new ArrayList<ContactItem>();
	}

	public int getCount() {
		if (filterDateList == null) {
			filterDateList = new ArrayList<ContactItem>();
		}
		return filterDateList.size();
	}
	
	public ContactItem getContactItem(int position) {
		if (filterDateList == null) {
			filterDateList = new ArrayList<ContactItem>();
		}
		// Positions outside 0..size-1 give null rather than throwing; with three entries, position
		// 3 or -1 returns null.
		if (position >= 0 && position <= (filterDateList.size() - 1)) {
			return filterDateList.get(position);
		}
		return null;
	}

	/**
	 * 根据输入框中的值来过滤数据
	 */
	public void filterData(String filterStr) {
		if (filterDateList == null) {
			filterDateList = new ArrayList<ContactItem>();
		}
		if (allDataList == null) {
			allDataList = new ArrayList<ContactItem>();
		}

		// An empty or null filter shows every contact again.
		if (TextUtils.isEmpty(filterStr)) {
			copyAllToFilter();
		} else {
			filterDateList.clear();
			for (ContactItem item : allDataList) {
				String name = item.student_name;
				// A contact matches if its name contains the filter anywhere or its pinyin begins
				// with it, case-sensitively; the filter "zh" matches a name whose pinyin is
				// "zhangsan" even though the Chinese name itself does not contain "zh".
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(item);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
	}
	
	/**
	 * Entries are appended to allDataList, so anything parsed before stays; null elements in the
	 * array are skipped, and missing fields fall back to optInt's 0 and optString's empty string.
	 */
	public void parstContactJsonData(JSONArray target) {
		for (int i = 0, len = target.length(); i < len; i++) {
			JSONObject student = target.optJSONObject(i);
			if (student != null) {
				ContactItem item = new ContactItem();
				item.student_id = student.optInt("student_id");
				item.student_name = student.optString("name");
				String pinyin = characterParser.getSelling(item.student_name);
				// The first pinyin letter picks the section: "zhang" goes under "Z"; a name whose
				// pinyin starts with a digit or symbol goes under "#". An empty name also goes under "#".
				String sortString = TextUtils.isEmpty(pinyin) ? "#"
						: pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					item.sortLetters = sortString.toUpperCase(Locale
							.getDefault());
				} else {
					item.sortLetters = "#";
				}
				JSONArray parentList = student.optJSONArray("parents");
				if (parentList != null) {
					for (int j = 0, pLen = parentList.length(); j < pLen; j++) {
						JSONObject parent = parentList.optJSONObject(j);
						SubContactItem sub = new SubContactItem();
						sub.parent_id = parent.optInt("account_id");
						sub.parent_name = parent.optString("name");
						sub.telephone = parent.optString("phone");
						item.addSubContactItem(sub);
					}
				}
				allDataList.add(item);
			}
		}
		// 根据a-z进行排序源数据
		Collections.sort(allDataList, pinyinComparator);
		// The freshly parsed data replaces the current filter result, so a search in progress is
		// reset.
		copyAllToFilter();
	}

	/**
	 * Builds sample contacts from the given names, each with the same two fixed parent entries,
	 * then sorts and publishes them the same way parstContactJsonData does.
	 */
	private void initTestData(String[] date) {
		for (int i = 0; i < date.length; i++) {
			ContactItem item = new ContactItem();
			item.student_name = date[i];
			item.student_id = i + 1;
			SubContactItem sub = new SubContactItem();
			sub.parent_id = i + 1;
			sub.parent_name = "王可可爸爸";
			sub.telephone = "13000000000";
			item.addSubContactItem(sub);
			
			SubContactItem sub1 = new SubContactItem();
			sub1.parent_id = i + 1;
			sub1.parent_name = "王可可妈妈";
			sub1.telephone = "13000000000";
			item.addSubContactItem(sub1);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase(
					Locale.getDefault());
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				item.sortLetters = sortString.toUpperCase(Locale.getDefault());
			} else {
				item.sortLetters = "#";
			}
			allDataList.add(item);
		}

		// 根据a-z进行排序源数据
		Collections.sort(allDataList, pinyinComparator);
		copyAllToFilter();
	}

	/**
	 * Copies references, not items, so both lists share the same ContactItem objects.
	 */
	private void copyAllToFilter() {
		if (filterDateList == null) {
			filterDateList = new ArrayList<ContactItem>();
		}
		if (allDataList == null) {
			allDataList = new ArrayList<ContactItem>();
		}
		filterDateList.clear();
		for (ContactItem item : allDataList) {
			filterDateList.add(item);
		}
	}
}
