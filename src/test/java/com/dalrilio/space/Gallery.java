package com.dalrilio.space;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** The device's media store as the picker reads it: the pictures a test puts on the device, newest first. */
public class Gallery extends ContentProvider {
	/**
	 * Static, so add() can fill it before Robolectric creates the provider instance.
	 */
	static final List<String> pictures = new ArrayList<String>();

	/** Puts a picture file in the media store. */
	public static void add(String path) {
		// The provider is registered only on the first add; later adds just prepend.
		if (pictures.isEmpty())
			Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// Inserted at index 0: the last picture added is the picker's first cell.
		pictures.add(0, path);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// Only the DATA column is returned; projection, selection and sort order are ignored.
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		for (String p : pictures)
			c.addRow(new Object[] { p });
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The picker only reads, so writes change nothing.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
