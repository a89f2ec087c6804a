/*
 * Binds a list of NotificationBean entries to rows that show each title in blue, with an
 * attachment icon only when the adapter was built with flag 1. The list passed to the constructor
 * is kept by reference, so callers change it and then call notifyDataSetChanged. noBackground
 * switches every row bound afterwards to a white background.
 */
package com.dalrilio.official.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrilio.R;
import com.dalrilio.official.bean.NotificationBean;

import java.util.List;

public class FileAdapter extends BaseAdapter {
	private Context context;
	private boolean isNoSelect;
	private List<NotificationBean> fileList;
	private int flag;

	public FileAdapter(Context context, List<NotificationBean> fileList, int flag) {
		this.context = context;
		this.fileList = fileList;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return fileList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		FileHolder holder = null;
		if (convertView == null) {
			holder = new FileHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mission_details_list_item, null);
			holder.details_name = (TextView) convertView
					.findViewById(R.id.mission_details_list_item_name);
			holder.details_image = (ImageView) convertView
					.findViewById(R.id.mission_details_list_item_image);
			// The icon starts hidden at inflation. Since flag is fixed per adapter, reused rows
			// stay consistently hidden or shown.
			holder.details_image.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (FileHolder) convertView.getTag();
		}
		NotificationBean temp = fileList.get(position);
		holder.details_name.setTextColor(context.getResources().getColor(
				R.color.blue));
		holder.details_name.setText(temp.getTitle());
		if (flag == 1) {
			holder.details_image.setVisibility(View.VISIBLE);
			holder.details_image.setImageResource(R.drawable.icon_attachment);
		}
		if (isNoSelect) {
			convertView.setBackgroundResource(R.color.font_color_white);
		}
		return convertView;
	}

	/**
	 * Sets a flag that nothing here turns off again. Rows bound before the call keep their
	 * background until they are rebound.
	 */
	public void noBackground() {
		isNoSelect = true;
	}

	class FileHolder {
		private TextView details_name;
		private ImageView details_image;
	}
}
