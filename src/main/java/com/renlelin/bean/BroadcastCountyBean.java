package com.renlelin.bean;

/**
 * A county in a live course's viewing record: label, viewer count and county id.
 */
public class BroadcastCountyBean {
	private String name;
	/**
	 * Viewer count held as a String; parse it before comparing or adding.
	 */
	private String num;
	private String id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
