/*
 * Plain record of one parent's id, name and telephone, held in a ContactItem's list.
 */
package com.lorverio.parents.model;

public class SubContactItem {
	public int parent_id; // 家长ID
	public String parent_name; // 家长姓名
	public String telephone; // 家长电话
}
