package com.photoselector.model;

import java.io.Serializable;

/**
 * One picture handed between screens in a Bundle ("photos"): a local file path or an http URL.
 */
public class PhotoModel implements Serializable {

	/**
	 * Fixed, so a PhotoModel serialized into a Bundle reads back under the same class version.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * May be null. PhotoPreview then shows the failure text.
	 */
	private String originalPath;

	public PhotoModel() {
	}

	public PhotoModel(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}
}
