/*
 * Holds one lesson as fields filled through setters, together with a reference to its
 * Organization; categoryId, phaseId and growthId are plain ints stored as given, and the fees and
 * counts are ints with no range check.
 */
package com.lorverio.parents.org.data;

/**
 * One training lesson of an organization; fees are in yuan.
 */
public class Lesson {
	/**
	 * age is kept as a string, so it holds whatever text was set, and it cannot be compared as a
	 * number without parsing.
	 */
	private String age;
	private int categoryId;
	private String content;
	/**
	 * fee and extrafee are separate whole-yuan ints and nothing here adds them, so a total such as
	 * fee 300 plus extrafee 50 making 350 is left to the caller.
	 */
	private int extrafee;
	private int fee;
	private int growthId;
	private int id;
	private String name;
	/**
	 * The organization is stored by reference and stays null if it was never set.
	 */
	private Organization organization;
	/**
	 * peroid and studentcount are ints stored as given; neither is checked against time or stage,
	 * both of which are free text.
	 */
	private int peroid;
	private int phaseId;
	/**
	 * This phone belongs to the lesson and is separate from the organization's phone; the two are
	 * not kept in step.
	 */
	private String phone;
	private String stage;
	private int studentcount;
	private String teacher;
	private String teacherbrief;
	private String time;
	private String type;

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getExtrafee() {
		return extrafee;
	}

	public void setExtrafee(int extrafee) {
		this.extrafee = extrafee;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public void setGrowthId(int growthId) {
		this.growthId = growthId;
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

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public int getPeroid() {
		return peroid;
	}

	public void setPeroid(int peroid) {
		this.peroid = peroid;
	}

	public void setPhaseId(int phaseId) {
		this.phaseId = phaseId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public int getStudentcount() {
		return studentcount;
	}

	public void setStudentcount(int studentcount) {
		this.studentcount = studentcount;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getTeacherbrief() {
		return teacherbrief;
	}

	public void setTeacherbrief(String teacherbrief) {
		this.teacherbrief = teacherbrief;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
