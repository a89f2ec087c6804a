/*
 * Reports on the user's departments by walking the organizations list: it gives their ids as text,
 * and tells whether at least one has a leader or a subordinate role, returning on the first match.
 * The list starts empty rather than null, so with no departments the ids come back empty and both
 * checks return false.
 */
package com.dalrilio.official.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的办公信息(get_my_orginfo)：我的userid和我所在的部门
 */
public class OrgMyInfo {

	private int userid;
	private List<UserOrgInfo> organizations = new ArrayList<UserOrgInfo>();

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public List<UserOrgInfo> getOrganizations() {
		return organizations;
	}

	/** 我所在部门的id */
	public List<String> getOrgIds() {
		List<String> orgIds = new ArrayList<String>();
		for (UserOrgInfo org : organizations) {
			orgIds.add(org.getOrgid() + "");
		}
		return orgIds;
	}

	/** 我的部门中有没有一个本级存在领导角色 */
	public boolean isExist_leader() {
		for (UserOrgInfo org : organizations) {
			if (org.isExist_leader()) {
				return true;
			}
		}
		return false;
	}

	/** 我的部门中有没有一个存在下级角色 */
	public boolean isExist_subordinate() {
		for (UserOrgInfo org : organizations) {
			if (org.isExist_subordinate()) {
				return true;
			}
		}
		return false;
	}
}
