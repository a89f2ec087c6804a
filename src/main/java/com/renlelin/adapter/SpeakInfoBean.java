/*
 * Serializable value holder for one message entry: its text, time, sender name and face, several
 * numeric ids, a duration and an object type. Each field has a plain getter and setter with no
 * validation or derived values. Every field is a String, long, int or boolean, so an instance can
 * be written with standard Java serialization. Unset fields keep Java defaults, null for strings
 * and 0 or false for primitives.
 */
package com.renlelin.adapter;

import java.io.Serializable;

public class SpeakInfoBean implements Serializable{

	private String content;
	private String thetime;
	private String userface;
	private String username;
	/**
	 * The ids are primitive longs, so an id that was never set reads as 0, not null.
	 */
	private long fromuserid;
	private long targetid;
	private long recentid;
	private long loginid;
	private String sayname;
	private String sayface;
	/**
	 * Defaults to false until setNewData is called.
	 */
	private boolean newData;
	private long itemId;
	/**
	 * Unlike the numeric ids above, schoolid is a String and stays null when unset.
	 */
	private String schoolid;
	private int during;//语音时长
	/**
	 * Stored as a raw int; this class assigns no meaning to its values.
	 */
	private int objecttype;

	public long getFromuserid() {
		return fromuserid;
	}

	public void setFromuserid(long fromuserid) {
		this.fromuserid = fromuserid;
	}

	public long getTargetid() {
		return targetid;
	}

	public void setTargetid(long targetid) {
		this.targetid = targetid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getThetime() {
		return thetime;
	}

	public void setThetime(String thetime) {
		this.thetime = thetime;
	}

	public String getUserface() {
		return userface;
	}

	public void setUserface(String userface) {
		this.userface = userface;
	}

	public long getRecentid() {
		return recentid;
	}

	public void setRecentid(long recentid) {
		this.recentid = recentid;
	}

	public long getLoginid() {
		return loginid;
	}

	public void setLoginid(long loginid) {
		this.loginid = loginid;
	}

	public String getSayname() {
		return sayname;
	}

	public void setSayname(String sayname) {
		this.sayname = sayname;
	}

	public String getSayface() {
		return sayface;
	}

	public void setSayface(String sayface) {
		this.sayface = sayface;
	}

	/**
	 * Uses the is-prefix for a boolean, so bean tools see the property as newData.
	 */
	public boolean isNewData() {
		return newData;
	}

	public void setNewData(boolean newData) {
		this.newData = newData;
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public String getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public int getDuring() {
		return during;
	}

	public void setDuring(int during) {
		this.during = during;
	}

	public int getObjecttype() {
		return objecttype;
	}

	public void setObjecttype(int objecttype) {
		this.objecttype = objecttype;
	}

	
	
	
	
}
