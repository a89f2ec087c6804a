package com.renlelin.bean;

/**
 * A saved login (user_tb): account, password and the row's uid.
 */
public class UserBean {
	private String userid;
	private String pass;
	/**
	 * Id of the user_tb row, distinct from the account held in userid.
	 */
	private String uid;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
