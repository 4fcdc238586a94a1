package com.lorverio.parents.model;

import java.io.Serializable;

/**
 * A student as listed in a class; choose marks it as picked in a selection.
 */
public class Student implements Serializable {
	/**
	 * False until set. It travels with id and name when the student is serialized.
	 */
	private boolean choose;
	private int id;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
