/*
 * Plain, mutable holder for one incoming request: the applicant's numeric id, display name and
 * avatar string, plus an optional school field. Getters and setters read and write the four fields
 * with no checks or derived values.
 */
package com.renlelin.bean;

/**
 * A pending friend request, or a class-join request when schoolInfo holds "schoolid,grade,classid".
 */
public class ApplyBean {
	private long userid;
	private String userName;
	private String face;
	private String schoolInfo;

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getSchoolInfo() {
		return schoolInfo;
	}

	public void setSchoolInfo(String schoolInfo) {
		this.schoolInfo = schoolInfo;
	}
}
