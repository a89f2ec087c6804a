package com.renlelin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * One page of the emoticon grid: each item is a drawable id, shown as an image; getItem hands the
 * id back to the chat screen, which inserts that emoticon's code.
 */
public class FaceAdapter extends BaseAdapter {
	private Context context;
	private List<Integer> faces;

	public FaceAdapter(Context context, List<Integer> faces) {
		this.context = context;
		this.faces = faces;
	}

	@Override
	public int getCount() {
		return faces.size();
	}

	@Override
	public Object getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row this adapter makes is an ImageView, so a recycled view always casts.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			// Row height is 40dp in pixels. Density 2.0 gives 80 px and 10 px of padding on each
			// side.
			int size = (int) (40 * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setPadding(size / 8, size / 8, size / 8, size / 8);
		}
		// Set on every call so a recycled view shows its own emoticon.
		imageView.setImageResource(faces.get(position));
		return imageView;
	}
}
