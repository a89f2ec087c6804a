package com.renlelin.bean;

/**
 * A school in the city/district school list (id, name and the second id that the server's school
 * setting takes).
 */
public class SchoolModel {
	private String id;
	private String name;
	/**
	 * The second id, which the server's school setting takes; id alone is not accepted there.
	 */
	private String id2;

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

	public String getId2() {
		return id2;
	}

	public void setId2(String id2) {
		this.id2 = id2;
	}
}
