package com.renlelin.bean;

/**
 * An attachment of a lesson-review message: file path, size and file name.
 */
public class EvaluationDetailsBean {
	private String file;
	/**
	 * Size is kept as a String and is not parsed here; parse it before comparing sizes.
	 */
	private String size;
	private String filename;

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
