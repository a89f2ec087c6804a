/*
 * Fills list rows from ApproveBean items in one of two display modes, fixed by the flag given at
 * construction. getView reuses rows through a ViewHolder stored as the view tag. It hands the row
 * to baseInfo for flag 1 or to comfirmInfo for flag 3; any other flag returns the row without
 * binding data. In the second mode, each bean's isBlock decides whether the row shows a single
 * heading or a key and value pair.
 */
package com.renlelin.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrilio.R;

import java.util.List;

public class ApproveAdapter extends BaseAdapter {

	private List<ApproveBean> list;
	private Context context;
	/**
	 * Only the values 1 and 3 lead to data binding in getView.
	 */
	private int flag;
	private Handler handler;

	public ApproveAdapter(List<ApproveBean> list, Context context, int flag) {
		super();
		this.list = list;
		this.context = context;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ApproveBean getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// 固定模式代码，方便GC
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.approve_detail_item, null);
			viewHolder = new ViewHolder(convertView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		// A recycled row keeps whatever an earlier bind set, which is why both binders set
		// visibility explicitly.
		switch (this.flag) {
		case 1:
			baseInfo(position, viewHolder);
			break;
		case 3:
			comfirmInfo(position, viewHolder);
			break;
		}
		return convertView;
	}

	static class ViewHolder {
		private LinearLayout ly_baseInfo;
		private LinearLayout ly_signInfo;
		private TextView txt_key;
		private TextView txt_value;
		private TextView txt_key_2;
		private TextView txt_value_2;
		private TextView txt_key_type;

		private ImageView iv_attach;

		public ViewHolder(View v) {
			ly_baseInfo = (LinearLayout) v.findViewById(R.id.ly_baseInfo);
			ly_signInfo = (LinearLayout) v.findViewById(R.id.ly_signInfo);
			txt_key = (TextView) v.findViewById(R.id.txt_key);
			txt_value = (TextView) v.findViewById(R.id.txt_value);

			txt_key_2 = (TextView) v.findViewById(R.id.txt_key_2);
			txt_value_2 = (TextView) v.findViewById(R.id.txt_value_2);
			txt_key_type = (TextView) v.findViewById(R.id.txt_key_type);
		}

	}

	private void baseInfo(int position, ViewHolder viewHolder) {
		// Hides the sign section and the type label; ly_baseInfo keeps its inflated state, because
		// this mode never hides it.
		viewHolder.ly_signInfo.setVisibility(View.GONE);
		viewHolder.txt_key_type.setVisibility(View.GONE);
		viewHolder.txt_key.setText(list.get(position).getTxtKey());
		viewHolder.txt_value.setText(list.get(position).getTxtValue());
	}

	private void comfirmInfo(int position, ViewHolder viewHolder) {
		// ly_baseInfo is hidden for every row in this mode. The sign section is shown first
		// because a recycled heading row may have hidden it.
		viewHolder.ly_baseInfo.setVisibility(View.GONE);
		viewHolder.ly_signInfo.setVisibility(View.VISIBLE);

		ApproveBean bean = list.get(position);
		// A block bean shows only its key as a heading label, while any other bean fills txt_key_2
		// and txt_value_2 inside the sign section.
		if (bean.isBlock()) {
			/******************* 样 式 *******************/
			viewHolder.txt_key_type.setVisibility(View.VISIBLE);
			viewHolder.txt_key_type.setText(list.get(position).getTxtKey());
			viewHolder.ly_signInfo.setVisibility(View.GONE);

		} else {
			/******************* 样 式 *******************/
			viewHolder.txt_key_type.setVisibility(View.GONE);
			viewHolder.ly_signInfo.setVisibility(View.VISIBLE);

			viewHolder.txt_key_2.setText(list.get(position).getTxtKey());
			viewHolder.txt_value_2.setText(list.get(position).getTxtValue());
		}
	}

}
