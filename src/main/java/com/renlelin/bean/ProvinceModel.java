/*
 * Top of the place tree: a province's id, name and older id, plus its list of city nodes, each of
 * which can carry districts or schools. The list reference is stored and returned without copying.
 */
package com.renlelin.bean;

import java.util.List;

/**
 * A province from citys.xml with its cities.
 */
public class ProvinceModel {
	private String id;
	private String name;
	private String oldId;
	private List<CityModel> cityList;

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

	public List<CityModel> getCityList() {
		return cityList;
	}

	public void setCityList(List<CityModel> cityList) {
		this.cityList = cityList;
	}
}
