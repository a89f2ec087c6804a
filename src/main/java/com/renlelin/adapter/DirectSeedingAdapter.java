/*
 * Adapts a list of live-course entries into list rows. upData must be called before the adapter is
 * attached, because getCount and getView read the list it stores. getView reuses rows through a
 * Holder cached in the view tag. It then fills the title, a summary line of username plus grade
 * and subject names resolved by CommonUtil, a status label and background picked from the numeric
 * status, a cover image loaded by Glide, and the begin time. Status backgrounds are read from the
 * resources of the static DirectSeedingActivity.directSeedingActivity reference.
 */
package com.renlelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.dalrilio.DirectSeedingActivity;
import com.dalrilio.R;

import java.util.ArrayList;

public class DirectSeedingAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<LiveCourseBean> liveLists;

	public DirectSeedingAdapter(Context context) {
		this.context = context;
	}
	@Override
	public int getCount() {
		return liveLists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean, so callers must index the list they
		// passed to upData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveCourseBean info = liveLists.get(position);
		Holder holder;
		// Inflation and the findViewById lookups run only for a new row; a recycled row gets its
		// Holder back from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.direct_seeding_item, null);
			holder.direct_seeding_item_name = (ImageView) convertView.findViewById(R.id.direct_seeding_item_name);
			holder.seeding_title = (TextView) convertView.findViewById(R.id.seeding_title);
			holder.seeding_msg = (TextView) convertView.findViewById(R.id.seeding_msg);
			holder.seeding_status = (TextView) convertView.findViewById(R.id.seeding_status);
			holder.seeding_begintime = (TextView) convertView.findViewById(R.id.seeding_begintime);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		holder.seeding_title.setText(info.getTitle());
		// Grade and subject id are held as strings and parsed with Integer.parseInt, so a
		// non-numeric value throws NumberFormatException while the row is bound.
		holder.seeding_msg.setText(info.getUsername()+"   "+CommonUtil.getInstance().gradeChange(Integer.parseInt(info.getGrade()))+"  "+CommonUtil.getInstance().getSbjNameBySbjId(Integer.parseInt(info.getSubjectid())));
		// Maps status 0 to "starting soon", 1 to "live now" and 2 to "live history"; any other
		// value leaves the label and background a recycled row already had.
		switch (Integer.parseInt(info.getStatus())) {
		case 0:
			holder.seeding_status.setText("即将开始");
			holder.seeding_status.setBackgroundDrawable(DirectSeedingActivity.directSeedingActivity.getResources().getDrawable(R.drawable.direct_seeding_soon));
			break;
		case 1:
			holder.seeding_status.setText("正在直播");
			holder.seeding_status.setBackgroundDrawable(DirectSeedingActivity.directSeedingActivity.getResources().getDrawable(R.drawable.direct_seeding_now));
			break;
		case 2:
			holder.seeding_status.setText("直播历史");
			holder.seeding_status.setBackgroundDrawable(DirectSeedingActivity.directSeedingActivity.getResources().getDrawable(R.drawable.direct_seeding_history));
			break;
		}
		// The resource URL template has its "[resourceid]" token replaced by the logo id;
		// zbcover_img shows until the load finishes.
		Glide.with(holder.direct_seeding_item_name.getContext()).load(Control.getSingleton().lnet.NQueryUrl("download", "getresource")
				.replace("[resourceid]", info.getLogo_img())).placeholder(R.drawable.zbcover_img).into(holder.direct_seeding_item_name);
		holder.seeding_begintime.setText(info.getBegintime());
		return convertView;
	}
	
	/**
	 * Only swaps the list reference and does not call notifyDataSetChanged, so the caller must
	 * refresh the view itself.
	 */
	public void upData(ArrayList<LiveCourseBean> liveLists) {
		this.liveLists = liveLists;
	}
	
	class Holder{
		private ImageView direct_seeding_item_name;
		private TextView seeding_title;
		private TextView seeding_msg;
		private TextView seeding_status;
		private TextView seeding_begintime;
	}
}
