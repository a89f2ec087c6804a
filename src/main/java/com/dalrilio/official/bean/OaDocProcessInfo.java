/*
 * Plain holder filled field by field, with nothing validated: unset ints read 0 and unset strings
 * read null. updatetime stays text and is never parsed here, so comparing two steps by time needs
 * parsing first.
 */
package com.dalrilio.official.bean;

/**
 * One step of a document's process: who handled it, when, the opinion, the process stage and its status.
 */
public class OaDocProcessInfo {
	private int userid;
	private String userName;
	private String updatetime;
	/**
	 * Stage and status are bare ints with no constants in this class, so 0 may mean either an
	 * unset value or a real code.
	 */
	private int process;
	private String result;
	private int status;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public int getProcess() {
		return process;
	}

	public void setProcess(int process) {
		this.process = process;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
