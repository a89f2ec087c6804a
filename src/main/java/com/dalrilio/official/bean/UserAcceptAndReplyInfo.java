/*
 * Plain holder for one signer of a document. receivetime and reply are kept as received text. An
 * unset userid reads 0 and unset strings read null.
 */
package com.dalrilio.official.bean;

/**
 * A user who signed for a document: when, and the reply.
 */
public class UserAcceptAndReplyInfo {
	private int userid;
	private String username;
	private String receivetime;
	private String reply;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getReceivetime() {
		return receivetime;
	}

	public void setReceivetime(String receivetime) {
		this.receivetime = receivetime;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}
}
