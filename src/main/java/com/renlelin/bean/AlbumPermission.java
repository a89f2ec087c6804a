package com.renlelin.bean;

/**
 * One album visibility choice and whether it is the selected one.
 */
public class AlbumPermission {
	/**
	 * The choice's text; select marks whether it is the picked one.
	 */
	private String permission;
	private boolean select;

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
