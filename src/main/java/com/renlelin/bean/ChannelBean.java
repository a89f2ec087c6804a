/*
 * Mutable holder for one selectable send target: a display label, a selected flag, and the school
 * id, grade number, class number and channel type that identify it. Accessors store and return
 * values without validation.
 */
package com.renlelin.bean;

/**
 * A school channel (class, grade or school group) that a notice can be sent to.
 */
public class ChannelBean {
	private String showName;
	/**
	 * Selection state travels with the data, so a list of these beans records which targets were
	 * picked; it starts false.
	 */
	private boolean select;
	private String schoolid;
	private int grade;
	private int classid;
	private long channel_type;

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public long getChannel_type() {
		return channel_type;
	}

	public void setChannel_type(long channel_type) {
		this.channel_type = channel_type;
	}
}
