package com.dalrilio.official.bean;

/**
 * An organisation that can be picked (id, name) and whether it is checked.
 */
public class OrgAcceptInfo {
	private int orgid;
	private String orgname;
	/**
	 * The selection lives in the bean and is false until set.
	 */
	private boolean check;

	public int getOrgid() {
		return orgid;
	}

	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
