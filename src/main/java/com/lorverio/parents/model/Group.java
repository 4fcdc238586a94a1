package com.lorverio.parents.model;

import java.io.Serializable;

/**
 * A named group of students; ids is the comma list of its student ids. Passed as the extra "group".
 */
public class Group implements Serializable {
	/**
	 * False until set. It is serialized with the group when the group is passed on.
	 */
	private boolean choose;
	private int id;
	/**
	 * Nothing sets a default, so ids is null until set. Callers split it themselves.
	 */
	private String ids;
	private String name;

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
