/*
 * Holds either a notification (title, content, send time) or an attachment queued for sending
 * (name and resource id). All fields are plain Strings that stay null until set.
 */
package com.dalrilio.official.bean;

/**
 * A system notification, or an attachment or photo waiting to be sent (title, resource id or local path).
 */
public class NotificationBean {
	private String id;
	private String title;
	private String content;
	private String sendtime;
	private String attachment_name;
	/**
	 * Kept as plain text, so this class cannot tell a server resource id from a local path.
	 * Whoever reads it must know which kind was stored.
	 */
	private String attachment_resid;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getAttachment_name() {
		return attachment_name;
	}

	public void setAttachment_name(String attachment_name) {
		this.attachment_name = attachment_name;
	}

	public String getAttachment_resid() {
		return attachment_resid;
	}

	public void setAttachment_resid(String attachment_resid) {
		this.attachment_resid = attachment_resid;
	}
}
