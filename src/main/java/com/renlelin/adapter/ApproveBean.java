package com.renlelin.adapter;

/**
 * A key/value row of a document's detail; block rows take the full width.
 */
public class ApproveBean {
	private String txtKey;
	private String txtValue;
	/**
	 * False by default: a row shares its line unless set.
	 */
	private boolean block;

	public String getTxtKey() {
		return txtKey;
	}

	public void setTxtKey(String txtKey) {
		this.txtKey = txtKey;
	}

	public String getTxtValue() {
		return txtValue;
	}

	public void setTxtValue(String txtValue) {
		this.txtValue = txtValue;
	}

	public boolean isBlock() {
		return block;
	}

	public void setBlock(boolean block) {
		this.block = block;
	}
}
