/*
 * Mutable record for one notice list entry: a long id, the author's id and name, the recipients
 * text, title, publish time and read figures. Every field but the id is a string, including the
 * read flag and both counts.
 */
package com.renlelin.bean;

/**
 * A row of the school notice list (received or sent).
 */
public class SchoolInformListInfoBean {
	/**
	 * iformid is the only numeric field, held as a long.
	 */
	private long iformid;
	private String teacherid;
	private String teachername;
	private String sendto;
	private String title;
	private String pubtime;
	/**
	 * hasread, readcount and allcount are text, so they must be parsed before any arithmetic or
	 * comparison.
	 */
	private String hasread;
	private String readcount;
	private String allcount;

	public long getIformid() {
		return iformid;
	}

	public void setIformid(long iformid) {
		this.iformid = iformid;
	}

	public String getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}

	public String getTeachername() {
		return teachername;
	}

	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}

	public String getSendto() {
		return sendto;
	}

	public void setSendto(String sendto) {
		this.sendto = sendto;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getHasread() {
		return hasread;
	}

	public void setHasread(String hasread) {
		this.hasread = hasread;
	}

	public String getReadcount() {
		return readcount;
	}

	public void setReadcount(String readcount) {
		this.readcount = readcount;
	}

	public String getAllcount() {
		return allcount;
	}

	public void setAllcount(String allcount) {
		this.allcount = allcount;
	}
}
