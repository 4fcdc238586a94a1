package com.lorverio.parents.model;

import java.util.ArrayList;

/**
 * One block of the settings menu: its position and its entries.
 */
public class MenuGroup {
	private int index;
	/**
	 * The list is stored by reference, not copied, so later changes to it show here. It is null
	 * until set.
	 */
	private ArrayList<Menu> menus;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public ArrayList<Menu> getMenus() {
		return menus;
	}

	public void setMenus(ArrayList<Menu> menus) {
		this.menus = menus;
	}
}
