/*
 * Holds one organisation entry the user may send to: its id, an authority string and four role
 * flags. These are exposed both as public fields and through getters and setters.
 */
package com.dalrilio.official.bean;

/**
 * 用户可以操作的份部wu公室
 * 
 */
public class UserOrgInfo {
	/**
	 * 个人可以发送的班组 id
	 */
	public int orgid;
	/** 个人可以发送的班组 权限 */
	public String authoritys;
	/**
	 * 个人权利
	 */
	public boolean be_principal;// 是否拥有主要负责人的角色
	public boolean be_admin; // 是否拥有分管负责人

	public boolean exist_leader;// 本级是否存在领导角色
	public boolean exist_subordinate;// 下级是否存在下级角色

	/**
	 * 个人可以发送的班组 id
	 */
	public int getOrgid() {
		return orgid;
	}

	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}

	/** 个人可以发送的班组 权限 */
	public String getAuthoritys() {
		return authoritys;
	}

	public void setAuthoritys(String authoritys) {
		this.authoritys = authoritys;
	}

	/**
	 * Boolean accessors keep the field name after the is/set prefix, so be_principal is read by
	 * isBe_principal and written by setBe_principal.
	 */
	public boolean isBe_principal() {
		return be_principal;
	}

	public void setBe_principal(boolean be_principal) {
		this.be_principal = be_principal;
	}

	public boolean isBe_admin() {
		return be_admin;
	}

	public void setBe_admin(boolean be_admin) {
		this.be_admin = be_admin;
	}

	public boolean isExist_leader() {
		return exist_leader;
	}

	public void setExist_leader(boolean exist_leader) {
		this.exist_leader = exist_leader;
	}

	public boolean isExist_subordinate() {
		return exist_subordinate;
	}

	public void setExist_subordinate(boolean exist_subordinate) {
		this.exist_subordinate = exist_subordinate;
	}

}
