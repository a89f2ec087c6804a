/*
 * Holds one live course as the server describes it. Every field is a String, including id,
 * begintime and status, so any number or date reading is left to the code that uses the bean.
 * Field names keep the server's spelling, such as logo_img, and the accessors follow them, as in
 * getLogo_img.
 */
package com.renlelin.adapter;

/**
 * A live course of the live list (JSON strings as the server sends them).
 */
public class LiveCourseBean {
	private String id;
	private String title;
	private String grade;
	private String subjectid;
	private String username;
	/**
	 * Stored as sent; nothing here parses or formats it.
	 */
	private String begintime;
	private String logo_img;
	private String purview;
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getSubjectid() {
		return subjectid;
	}

	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getLogo_img() {
		return logo_img;
	}

	public void setLogo_img(String logo_img) {
		this.logo_img = logo_img;
	}

	public void setPurview(String purview) {
		this.purview = purview;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
