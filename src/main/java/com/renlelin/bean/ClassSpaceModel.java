/*
 * Mutable holder for one class space entry: ids and counts are ints, text is strings, and media
 * and user ids are lists of strings. The list setters keep the caller's list itself, and the
 * getters hand back that same reference, so a change made through either side is seen by both.
 */
package com.renlelin.bean;

import java.util.List;

/**
 * Class space bean data
 */
public class ClassSpaceModel {
	private int fld_sn;

	private int fld_userid;

	private int fld_viewnum;

	private String fld_group_briefing;

	private String fld_time;

	private String fld_deleted;

	private String fld_name;

	private String fld_face;

	/**
	 * Set on its own and never recomputed from pictures, so the two agree only if the caller keeps
	 * them in step.
	 */
	private int picNumber;

	private List<String> pictures;

	/**
	 * videos and thumbs are separate lists, and no pairing by index is enforced between them.
	 */
	private List<String> videos;

	private List<String> thumbs;

	/**
	 * usernames is a single string while userids is a list; this class never splits, joins or
	 * aligns the two.
	 */
	private String usernames;

	private List<String> userids;

	private int fld_classid;

	private String userurl;

	private int fld_type;

	public int getFld_classid() {
		return fld_classid;
	}

	public void setFld_classid(int fld_classid) {
		this.fld_classid = fld_classid;
	}

	public String getUserurl() {
		return userurl;
	}

	public void setUserurl(String userurl) {
		this.userurl = userurl;
	}

	public int getFld_type() {
		return fld_type;
	}

	public void setFld_type(int fld_type) {
		this.fld_type = fld_type;
	}

	public List<String> getVideos() {
		return videos;
	}

	public void setVideos(List<String> videos) {
		this.videos = videos;
	}

	public List<String> getThumbs() {
		return thumbs;
	}

	public void setThumbs(List<String> thumbs) {
		this.thumbs = thumbs;
	}

	public String getUsernames() {
		return usernames;
	}

	public void setUsernames(String usernames) {
		this.usernames = usernames;
	}

	public List<String> getUserids() {
		return userids;
	}

	public void setUserids(List<String> userids) {
		this.userids = userids;
	}

	public int getFld_sn() {
		return fld_sn;
	}

	public void setFld_sn(int fld_sn) {
		this.fld_sn = fld_sn;
	}

	public int getFld_userid() {
		return fld_userid;
	}

	public void setFld_userid(int fld_userid) {
		this.fld_userid = fld_userid;
	}

	public int getFld_viewnum() {
		return fld_viewnum;
	}

	public void setFld_viewnum(int fld_viewnum) {
		this.fld_viewnum = fld_viewnum;
	}

	public String getFld_group_briefing() {
		return fld_group_briefing;
	}

	public void setFld_group_briefing(String fld_group_briefing) {
		this.fld_group_briefing = fld_group_briefing;
	}

	public String getFld_time() {
		return fld_time;
	}

	public void setFld_time(String fld_time) {
		this.fld_time = fld_time;
	}

	public String getFld_deleted() {
		return fld_deleted;
	}

	public void setFld_deleted(String fld_deleted) {
		this.fld_deleted = fld_deleted;
	}

	public String getFld_name() {
		return fld_name;
	}

	public void setFld_name(String fld_name) {
		this.fld_name = fld_name;
	}

	public String getFld_face() {
		return fld_face;
	}

	public void setFld_face(String fld_face) {
		this.fld_face = fld_face;
	}

	public List<String> getPictures() {
		return pictures;
	}

	public void setPictures(List<String> pictures) {
		this.pictures = pictures;
	}

	public int getPicNumber() {
		return picNumber;
	}

	public void setPicNumber(int picNumber) {
		this.picNumber = picNumber;
	}
}
