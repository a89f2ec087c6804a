/*
 * Mutable entry in a pick list for setting a class test. It holds either subject fields (a name
 * and a string id) or class fields (school id, class id, grade and class number), plus a check
 * flag. Accessors store values unchanged.
 */
package com.renlelin.bean;

/**
 * A subject or a taught class offered when a teacher sets a class test; check marks the chosen ones.
 */
public class TaskBean {
	private String subject;
	private int schoolId;
	private int classId;
	private int grade;
	private int class_no;
	/**
	 * The subject id is a string, while every class field is an int.
	 */
	private String subjectid;
	/**
	 * Starts false until a caller marks the entry chosen.
	 */
	private boolean check;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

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

	public String getSubjectid() {
		return subjectid;
	}

	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
