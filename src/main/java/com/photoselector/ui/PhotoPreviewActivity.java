package com.photoselector.ui;

import android.os.Bundle;

import com.photoselector.model.PhotoModel;

import java.util.List;

/**
 * Shows the pictures it is given: extras "photos" (List<PhotoModel>, local paths or URLs) and
 * "position" (the page to open, 0 if absent).
 */
public class PhotoPreviewActivity extends BasePhotoPreviewActivity {

	public static PhotoPreviewActivity photoPreviewActivity;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static handle to the preview now showing; onDestroy clears it again.
		photoPreviewActivity = this;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			photos = (List<PhotoModel>) extras.getSerializable("photos");
			current = extras.getInt("position", 0);
		}
		bindData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A second preview made before this one is destroyed has already replaced the field, so
		// clear it only while it still points here.
		if (photoPreviewActivity == this) {
			photoPreviewActivity = null;
		}
	}
}
