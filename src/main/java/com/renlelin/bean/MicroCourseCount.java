package com.renlelin.bean;

/**
 * How many recorded courses a class (grade, class number) has.
 */
public class MicroCourseCount {
	private int grade;
	/**
	 * class_no is the class number within grade; both are needed to name one class.
	 */
	private int class_no;
	/**
	 * Number of recorded courses for that class.
	 */
	private int count;

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getClass_no() {
		return class_no;
	}

	public void setClass_no(int class_no) {
		this.class_no = class_no;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
