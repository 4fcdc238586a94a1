package com.lorverio.parents.model;

/**
 * One cell of an operation or expression grid: a drawable id and its name. The expression grid
 * also passes a third value, kept as tag (empty there).
 */
public class Operation {
	private int id;
	private String name;
	private String tag;

	/**
	 * This form stores "" as the tag, so the tag is never null here.
	 */
	public Operation(int id, String name) {
		this(id, name, "");
	}

	/**
	 * Values are stored as given; no check is made on id or name.
	 */
	public Operation(int id, String name, String tag) {
		this.id = id;
		this.name = name;
		this.tag = tag;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
