/*
 * Plain holder for one task or report row. The ids and the type are kept as text and handle as an
 * int, so an unset handle reads 0, the same as a real 0.
 */
package com.dalrilio.official.bean;

/**
 * A row of the task and report lists.
 */
public class TaskDetailsBean {
	private String taskid;
	private String tasktype;
	private String title;
	private String begintime;
	private String reportid;
	private int handle;

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public String getTasktype() {
		return tasktype;
	}

	public void setTasktype(String tasktype) {
		this.tasktype = tasktype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getReportid() {
		return reportid;
	}

	public void setReportid(String reportid) {
		this.reportid = reportid;
	}

	public int getHandle() {
		return handle;
	}

	public void setHandle(int handle) {
		this.handle = handle;
	}
}
