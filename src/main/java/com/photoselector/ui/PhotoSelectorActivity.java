/*
 * Lists the device's pictures in a grid and returns the ones the user picks. onCreate reads
 * "type", hooks a PhotoAdapter to the grid, then loadPhotos fills paths from MediaStore. A tap
 * goes to onItemClick, which either ends the screen at once (type 4, or any single-pick type) or
 * toggles the path in selected. updateDone keeps the 完成 button's count and enabled state in step
 * with selected. The adapter and the click handlers share paths and selected, and positions in the
 * grid index paths directly.
 */
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrilio.R;
import com.dalrilio.SettingInformationActivity;
import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture picker: the device's pictures (MediaStore), newest first. With the int extra "type"
 * 1 several can be ticked and 完成 returns them; type 4 (the face) hands the picture tapped to
 * SettingInformationActivity.returnBitmap, as the camera's type 4 does; any other type returns the
 * picture tapped. The result (RESULT_OK) carries them as a List<PhotoModel> under "photos" in its
 * extras; Back, and type 4, return RESULT_CANCELED with no data.
 */
public class PhotoSelectorActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "PhotoSelectorActivity";
	/** 多选 */
	public static final int TYPE_MULTIPLE = 1;

	/**
	 * Defaults to TYPE_MULTIPLE when the caller sets no "type"; 4 and every value other than 1 act
	 * on a single tap.
	 */
	private int type;
	/**
	 * Adapter position n shows paths.get(n), so onItemClick can use its position without any
	 * mapping.
	 */
	private List<String> paths = new ArrayList<String>();
	/**
	 * Holds paths in the order they were first ticked; the toggle in onItemClick never lets a path
	 * appear twice, and returnPhotos keeps this order.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	private TextView tv_done;
	private PhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photoselector_main);
		type = getIntent().getIntExtra("type", TYPE_MULTIPLE);
		findViewById(R.id.photoselector_back).setOnClickListener(this);
		tv_done = (TextView) findViewById(R.id.photoselector_done);
		tv_done.setOnClickListener(this);
		tv_done.setVisibility(type == TYPE_MULTIPLE ? View.VISIBLE : View.GONE);
		GridView gridView = (GridView) findViewById(R.id.photoselector_grid);
		adapter = new PhotoAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		// Must run after the adapter is created, because loadPhotos calls
		// adapter.notifyDataSetChanged; the empty view is decided only once paths is filled.
		loadPhotos();
		findViewById(R.id.photoselector_empty).setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
		// With nothing ticked yet, the button reads 完成 and is disabled, so 完成 can never return an
		// empty list.
		updateDone();
	}

	/** 读取手机里的图片 (newest first, files that still exist) */
	private void loadPhotos() {
		paths.clear();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					// Rows with no DATA path, or whose file was deleted, are dropped, so grid
					// positions have no gaps.
					if (path != null && new File(path).exists()) {
						paths.add(path);
					}
				}
			}
		} catch (SecurityException e) {
			// Storage permission refused: the grid stays empty.
			Log.e(TAG, "no permission to read pictures: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Outside the try, so the grid refreshes even after a SecurityException left paths empty.
		adapter.notifyDataSetChanged();
	}

	private void updateDone() {
		// For example, three ticked pictures read "完成(3)"; unticking the last one goes back to
		// plain 完成 and disables the button.
		tv_done.setText(selected.isEmpty() ? "完成" : "完成(" + selected.size() + ")");
		tv_done.setEnabled(!selected.isEmpty());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photoselector_back:
			onBackPressed();
			break;
		case R.id.photoselector_done:
			returnPhotos(selected);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = paths.get(position);
		// Finishes without setResult, so the caller sees RESULT_CANCELED while the picture travels
		// through returnBitmap instead.
		if (type == 4) {
			// 头像：同相机的type 4，交给个人资料页
			SettingInformationActivity.settingInformationActivity.returnBitmap(path);
			finish();
			return;
		}
		if (type != TYPE_MULTIPLE) {
			ArrayList<String> one = new ArrayList<String>();
			one.add(path);
			returnPhotos(one);
			return;
		}
		// contains and remove compare by String.equals, so a second tap on the same path unticks
		// it.
		if (selected.contains(path)) {
			selected.remove(path);
		} else {
			selected.add(path);
		}
		((CheckBox) view.findViewById(R.id.photoselector_item_check)).setChecked(selected.contains(path));
		updateDone();
	}

	/**
	 * Each path becomes one PhotoModel in the same order; for single-pick types the list holds
	 * exactly the tapped path.
	 */
	private void returnPhotos(List<String> chosen) {
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		for (String path : chosen) {
			photos.add(new PhotoModel(path));
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("photos", photos);
		Intent data = new Intent();
		data.putExtras(bundle);
		setResult(RESULT_OK, data);
		finish();
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.photoselector_item, parent, false);
			}
			String path = paths.get(position);
			ImageView iv = (ImageView) convertView.findViewById(R.id.photoselector_item_img);
			// Glide loads from the file path and center-crops into the square cell.
			Glide.with(PhotoSelectorActivity.this).load(new File(path)).centerCrop().into(iv);
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.photoselector_item_check);
			cb.setVisibility(type == TYPE_MULTIPLE ? View.VISIBLE : View.GONE);
			// Set on every bind because a recycled cell still shows the previous row's tick.
			cb.setChecked(selected.contains(path));
			return convertView;
		}
	}
}
