/*
 * Flat, mutable record of one stored message with fourteen fields, each with a getter and setter
 * that pass the value through unchanged. Ids, flags and kinds are ints, while names, avatar,
 * title, text and send time are strings, so any parsing of the time or meaning of the codes
 * happens in callers.
 */
package com.renlelin.bean;

/**
 * A system or lesson-review message row read from recently_message_tb / recently_pk_message_tb.
 */
public class MessageInfo {
	/**
	 * Two ids are kept, m_id and msgid; nothing here links them, so copy both when duplicating a
	 * message.
	 */
	private int m_id;
	private int msgtype;
	/**
	 * Two avatar fields coexist: defaultface is an int and senderface a string; callers choose
	 * which one to show.
	 */
	private int defaultface;
	private String senderface;
	private int sendid;
	private int receiverid;
	private String title;
	private String senderName;
	private String content;
	/**
	 * The send time is text, not a number, so sorting or comparing by time is left to callers.
	 */
	private String sendtime;
	/**
	 * The read flag is an int rather than a boolean; its values are set by callers.
	 */
	private int read;
	private int type;
	private int msgid;
	private int status;

	public int getM_id() {
		return m_id;
	}

	public void setM_id(int m_id) {
		this.m_id = m_id;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public int getDefaultface() {
		return defaultface;
	}

	public void setDefaultface(int defaultface) {
		this.defaultface = defaultface;
	}

	public String getSenderface() {
		return senderface;
	}

	public void setSenderface(String senderface) {
		this.senderface = senderface;
	}

	public int getSendid() {
		return sendid;
	}

	public void setSendid(int sendid) {
		this.sendid = sendid;
	}

	public int getReceiverid() {
		return receiverid;
	}

	public void setReceiverid(int receiverid) {
		this.receiverid = receiverid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMsgid() {
		return msgid;
	}

	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
