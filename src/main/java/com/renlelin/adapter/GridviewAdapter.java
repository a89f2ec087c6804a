/*
 * Shows thumbnails of local image files in a grid, each with a delete button. Two parallel lists
 * are kept at matching indexes: the thumbnail paths drive the count and the images, while the
 * second list is touched only when an item is deleted. A delete removes the same index from both
 * lists and sends a message with what = 1 to the owner's handler. The adapter never notifies
 * itself, so the owner is expected to refresh the grid.
 */
package com.renlelin.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalrilio.R;

import java.util.ArrayList;

public class GridviewAdapter extends BaseAdapter {
	private ArrayList<String> minphotolArrayList=null;
	/**
	 * Must stay index-aligned with minphotolArrayList and hold at least as many entries, or a
	 * delete removes the wrong item or throws.
	 */
	private ArrayList<String> photolArrayList;
	private Context context;
	private Handler hanler;

	public GridviewAdapter(Context context, ArrayList<String> minphotolArrayList,
			ArrayList<String> photolArrayList, Handler hanler) {
		this.context = context;
		this.minphotolArrayList = minphotolArrayList;
		this.hanler = hanler;
		this.photolArrayList = photolArrayList;
	}

	@Override
	public int getCount() {
		return minphotolArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.album_list_item, null);
			holder.members_item_face = (ImageView) convertView
					.findViewById(R.id.members_item_face);
			holder.members_item_delete = (ImageView) convertView
					.findViewById(R.id.members_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Decodes the full file on every bind, on the thread that calls getView.
		holder.members_item_face.setImageBitmap(BitmapFactory.decodeFile(minphotolArrayList.get(position)));
		// The listener is replaced on each bind, so a recycled row deletes the position it
		// currently shows.
		holder.members_item_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both removals use the same index, which keeps the two lists aligned for the next
				// delete.
				minphotolArrayList.remove(position);
				photolArrayList.remove(position);
				Message message = new Message();
				message.what = 1;
				hanler.sendMessage(message);
			}
		});
		return convertView;
	}

	class Holder {
		private ImageView members_item_face;
		private ImageView members_item_delete;
	}

}
