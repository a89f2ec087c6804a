/*
 * Turns a list of DocBean records into reusable list rows inflated from rcy_item, showing title,
 * date, sender, receiver or content, and a state label. getView recycles rows through a ViewHolder
 * stored in the view tag, then picks a filler based on functionPos, which is fixed at
 * construction. Inbox-like modes show sender and receiver plus a colored label parsed from the
 * string state. The to-do mode hides the sender line and maps the integer status through
 * typeDetail.
 */
package com.renlelin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrilio.R;
import com.dalrilio.official.bean.DocBean;

import java.util.ArrayList;

//通知 审批
public class DocManagerAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DocBean> list;
	/**
	 * functionPos chooses the filler in getView, while typeDetail only matters in the to-do mode,
	 * where it chooses which status table taskState applies.
	 */
	private int functionPos,typeDetail;

	/**
	 * The list is kept as passed, so every count and row lookup reads the caller's list directly.
	 */
	public DocManagerAdapter(ArrayList<DocBean> list, Context context,int functionPos,int typeDetail) {
		this.list = list;
		this.context = context;
		this.functionPos = functionPos;
		this.typeDetail = typeDetail;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DocBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id does not follow a record when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		 // Only a fresh row pays for inflation and view lookups; a recycled row reuses the holder
		 // stored in its tag.
		 if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.rcy_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//根据functionPos判断是通知，审批或消息，待办
		switch (functionPos) {
		case 1://收件箱
			initNotice(holder, position);
			break;
		case 2://待办
			myTask(holder,position);
			break;
		case 3://已办
		case 4://发件箱
			initNotice(holder, position);
			// Hiding must come after initNotice, because initNotice always makes the content line
			// visible again.
			holder.txt_doc_content.setVisibility(View.GONE);
			break;
		case 5:
			initNotice(holder, position);
			break;
		// Any other functionPos leaves the row's views as inflated or as last filled.
		default:
			break;
		}
		
		
		
		return convertView;
	}
	
//	收件箱，发件箱初始化
	private void initNotice(ViewHolder holder, int position){
		holder.txt_approve_title.setVisibility(View.VISIBLE);
		holder.txt_doc_content.setVisibility(View.VISIBLE);
		holder.txt_doc_title.setText(list.get(position).getTitle());
		holder.txt_doc_date.setText(list.get(position).getSendtime());
		holder.txt_approve_title.setText("发文单位："+list.get(position).getSender());
		holder.txt_doc_content.setText("接收单位："+ list.get(position).getReceiver());
		String state = list.get(position).getState();
		// Empty or non-digit states clear the label, so setState's parseInt only receives digit
		// strings; for example "12" shows 校对 in red.
		if(TextUtils.isEmpty(state) || !TextUtils.isDigitsOnly(state))//文件状态码判断
			holder.txt_doc_state.setText("");
		else if(TextUtils.isDigitsOnly(state) ){
			setState(state, holder);
		}
		
	}
	
	//待办初始化
	private void myTask(ViewHolder holder, int position){
		holder.txt_approve_title.setVisibility(View.GONE);
		holder.txt_doc_content.setVisibility(View.VISIBLE);
		holder.txt_doc_content.setText(list.get(position).getContent());
		holder.txt_doc_title.setText(list.get(position).getTitle());
		holder.txt_doc_date.setText(list.get(position).getSendtime());
		int statu = list.get(position).getStatus();
		// The label wording depends on typeDetail, so the same status can read differently in
		// different adapters.
		taskState(statu, holder);
		
	}

	//设置文件收件箱状态
	private void setState(String state, ViewHolder holder){

		// Codes other than 11, 12, 13, 14 and 18, such as 15, give an empty label.
		switch (Integer.parseInt(state)) {
		case 11://起草
			holder.txt_doc_state.setText("起草");
			holder.txt_doc_state.setTextColor(context.getResources().getColor(
					R.color.Green));
			break;
		case 12://校对
			holder.txt_doc_state.setText("校对");
			holder.txt_doc_state.setTextColor(context.getResources().getColor(R.color.red));
			break;
		case 13://审阅
			holder.txt_doc_state.setText("审阅");
			holder.txt_doc_state.setTextColor(context.getResources().getColor(R.color.OaYellow));
			break;
		case 14://批准
			holder.txt_doc_state.setText("批准");
			holder.txt_doc_state.setTextColor(context.getResources().getColor(R.color.work));
			break;
		case 18://发文
			holder.txt_doc_state.setText("已发出");
			holder.txt_doc_state.setTextColor(context.getResources().getColor(R.color.Grey));
			break;
		default:
			holder.txt_doc_state.setText("");
			break;
		}
	}
	
	//设置待办状态
	private void taskState(int statu,ViewHolder holder){
		// For example, status 2 reads 已打分 under typeDetail 6 or 8 and 已拒绝 under typeDetail 7,
		// while typeDetail 5 and unknown types always leave the label blank.
		switch (typeDetail) {
		case 6://平台任务
		case 8://平台考核
			switch (statu) {
			case 1:
				holder.txt_doc_state.setText("已汇报");
				break;
			case 2:
				holder.txt_doc_state.setText("已打分");
				break;	
			default:
				holder.txt_doc_state.setText("");
				break;
			}
			break;
		case 7:
			switch (statu) {
			case 0:
				holder.txt_doc_state.setText("待接收");
				break;
			case 1:
				holder.txt_doc_state.setText("已接受");
				break;
			case 2:
				holder.txt_doc_state.setText("已拒绝");
				break;
			case 3:
				holder.txt_doc_state.setText("已汇报");
				break;
			case 9:
				holder.txt_doc_state.setText("已关闭");
				break;
			default:
				holder.txt_doc_state.setText("");
				break;
			}
			break;
		case 5://流程呈报
			holder.txt_doc_state.setText("");
			break;
		default:
			holder.txt_doc_state.setText("");
			break;
		}
	}
	

	/**
	 * Holds the five TextViews found once per inflated row, so filling a recycled row needs no
	 * further lookups.
	 */
	class ViewHolder {
		private TextView txt_doc_title;
		private TextView txt_approve_title;
		private TextView txt_doc_state;
		private TextView txt_doc_date;
		private TextView txt_doc_content;

		public ViewHolder(View v) {
			txt_doc_title = (TextView) v.findViewById(R.id.txt_doc_title);
			txt_approve_title = (TextView) v.findViewById(R.id.txt_approve_title);
			txt_doc_state = (TextView) v.findViewById(R.id.txt_doc_state);
			txt_doc_date = (TextView) v.findViewById(R.id.txt_doc_date);
			txt_doc_content = (TextView) v.findViewById(R.id.txt_doc_content);
		}
	}
}
