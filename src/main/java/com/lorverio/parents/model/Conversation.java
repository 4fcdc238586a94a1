/*
 * A plain bean that is used either for one message or for one dialog entry in a list, filled
 * through setters with no checks.
 */
package com.lorverio.parents.model;

/**
 * One message of a dialog between a teacher and a student's parents, or one dialog in the list
 * (count = its unread messages).
 */
public class Conversation {
	private String content;
	/**
	 * count is used only for a dialog entry, as its number of unread messages; for a single
	 * message it stays 0 unless it is set.
	 */
	private int count;
	private String create_at;
	/**
	 * id and sender_id are separate fields, so a sender can have many messages.
	 */
	private int id;
	private String sender;
	private int sender_id;
	/**
	 * student and student_id name the student the dialog is about, not the person who sent the
	 * message.
	 */
	private String student;
	private int student_id;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getCreate_at() {
		return create_at;
	}

	public void setCreate_at(String create_at) {
		this.create_at = create_at;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public int getSender_id() {
		return sender_id;
	}

	public void setSender_id(int sender_id) {
		this.sender_id = sender_id;
	}

	public String getStudent() {
		return student;
	}

	public void setStudent(String student) {
		this.student = student;
	}

	public int getStudent_id() {
		return student_id;
	}

	public void setStudent_id(int student_id) {
		this.student_id = student_id;
	}
}
