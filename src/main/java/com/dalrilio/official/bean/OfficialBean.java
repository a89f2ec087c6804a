package com.dalrilio.official.bean;

/**
 * A tile of the office grid: icon, name and the count of items waiting.
 */
public class OfficialBean {
	private int imgId;
	private String name;
	/**
	 * A String because TextView.setText(int) would take a number as a resource id.
	 */
	private String count;

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
