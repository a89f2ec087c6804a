/*
 * Mutable node of a place tree: id, name, a second older id, and two child lists, one of districts
 * and one of schools. Either list may stay null when that level is not filled. Setters store the
 * given list reference and getters return it as is, so callers share one list.
 */
package com.renlelin.bean;

import java.util.List;

/**
 * A city from citys.xml with its districts; in schools.xml, a city or district with its schools.
 */
public class CityModel {
	private String id;
	private String name;
	/**
	 * A second identifier kept beside id; nothing here relates the two.
	 */
	private String oldId;
	private List<DistrictModel> districtList;
	private List<SchoolModel> schoolList;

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

	public List<DistrictModel> getDistrictList() {
		return districtList;
	}

	public void setDistrictList(List<DistrictModel> districtList) {
		this.districtList = districtList;
	}

	public List<SchoolModel> getSchoolList() {
		return schoolList;
	}

	public void setSchoolList(List<SchoolModel> schoolList) {
		this.schoolList = schoolList;
	}
}
