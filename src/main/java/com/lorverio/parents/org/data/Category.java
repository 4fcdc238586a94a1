package com.lorverio.parents.org.data;

/**
 * One entry of a lesson filter list: a category (with parent_id), a phase or a growth stage.
 */
public class Category {
	private int id;
	private String name;
	/**
	 * 0 until set. Phases and growth stages use the same class with parent_id left at 0.
	 */
	private int parent_id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}
}
