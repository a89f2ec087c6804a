/*
 * Leaf of the place tree below a city: an id, a display name and a second, older id, kept by plain
 * accessors.
 */
package com.renlelin.bean;

/**
 * A district (county) of a city from citys.xml.
 */
public class DistrictModel {
	private String id;
	private String name;
	private String oldId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOldId() {
		return oldId;
	}

	public void setOldId(String oldId) {
		this.oldId = oldId;
	}
}
