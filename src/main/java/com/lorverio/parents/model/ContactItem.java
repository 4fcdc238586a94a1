/*
 * Holds one student's contact entry and a lazily created list of SubContactItem entries. The
 * accessors tolerate a list that was never created.
 */
package com.lorverio.parents.model;

import java.util.ArrayList;

public class ContactItem {
	public int student_id;
	public String student_name;
	public String sortLetters; // 显示数据拼音的首字母
	public ArrayList<SubContactItem> list;
	
	public void addSubContactItem(SubContactItem sub) {
		if(list == null) {
			list = new ArrayList<SubContactItem>();
		}
		if(sub != null) {
			list.add(sub);
		}
	}
	public int getSubContactSize() {
		return list != null ? list.size() : 0;
	}
	/**
	 * Returns null for any position outside 0..size-1. When the list was never created, it creates
	 * an empty one and still returns null.
	 */
	public SubContactItem get(int pos) {
		if(list == null) {
			list = new ArrayList<SubContactItem>();
		} else {
			if(pos >= 0 && pos <= list.size() - 1) {
				return list.get(pos);
			}
		}
		return null;
	}
}
