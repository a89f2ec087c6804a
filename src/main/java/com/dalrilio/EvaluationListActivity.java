/*
 * Lists evaluation messages read page by page from TopActivity.topActivity.adapter, each shown as
 * a SliderView row with a delete area. messageSize limits paging: pull-down reloads from page 0,
 * and pull-up loads the next page only while fewer rows are shown than that count. Tapping a row
 * needs network; it marks the message read in storage and in memory, then opens
 * EvaluationDetailsActivity with the message fields as extras. On destroy, an empty list also
 * removes the "评课消息" entries from the recent list.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.animation.SliderView;
import com.renlelin.bean.MessageInfo;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import java.util.ArrayList;
import java.util.List;

public class EvaluationListActivity extends Activity implements AdapterView.OnItemClickListener ,OnRefreshListener{

	public static EvaluationListActivity evaluationListActivity;

	private TextView about_version;
	// 头部
	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;

	private MyAdater adater ;
	private SilderListView2 sliderLv;
	
	 /**
	  * Total count read once in initView; pull-down refresh and row deletion do not update it.
	  */
	 private int messageSize = 0;
	   /**
	    * Zero-based page index passed to selectPKMessage.
	    */
	   private int page = 0;
	   		//消息列表
	   private List<MessageInfo> messageInfoList = new ArrayList<MessageInfo>();
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.evaluation);
			CommonUtil.getInstance().setColor(this,
					this.getResources().getColor(R.color.work));
			
			evaluationListActivity = this;
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("评课消息");
			
			main_header_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			
			initView();
		}
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		messageSize = TopActivity.topActivity.adapter.selectPKMessageCount();
		// selectPKMessage takes the current list and returns a list, which is assigned back, so
		// the adapter always reads the returned object through this field.
		messageInfoList = TopActivity.topActivity.adapter.selectPKMessage(page, messageInfoList);
		//刷新视图
		sliderLv = (SilderListView2) findViewById(R.id.sliderLv);
		sliderLv.setOnRefreshListener(this);
		sliderLv.setOnItemClickListener(this);
		
		adater = new MyAdater();
		sliderLv.setAdapter(adater);
	}
	
	
	@Override
	protected void onDestroy() {
		// Only when no rows remain are the recent-list entries titled like this screen removed,
		// with that list's adapter notified.
		if (messageInfoList.size() == 0) {
			for (int i = 0; i < OverallSituation.recentlyActivity.recentlyList.size(); i++) {
				if (OverallSituation.recentlyActivity.recentlyList.get(i).getSayname().equals("评课消息")) {
					OverallSituation.recentlyActivity.recentlyList.remove(i);
					OverallSituation.recentlyActivity.friendAdapter.notifyDataSetChanged();
				}
			}
		}
		
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		evaluationListActivity = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
	
	class MyAdater extends BaseAdapter{

		@Override
		public int getCount() {
			return messageInfoList.size();
		}

		@Override
		public MessageInfo getItem(int position) {
			return messageInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final MessageInfo info = messageInfoList.get(position);
			// Every row this adapter returns is a SliderView wrapping the inflated item layout, so
			// the recycled view can be cast back.
			SliderView slideView = (SliderView)convertView;
			Holder holder;
			if (slideView == null) {
				View itemView = LayoutInflater.from(evaluationListActivity).inflate(R.layout.evaluation_item, parent, false);
				slideView = new SliderView(evaluationListActivity);
				slideView.setContentView(itemView);
				holder = new Holder(slideView);
				slideView.setTag(holder);
				
			} else {
				holder = (Holder) slideView.getTag();
			}
				
				slideView.shrink();
				
				// A read value of 0 shows the unread marker.
				if (info.getRead() == 0) {
					holder.notice_name_wei.setVisibility(View.VISIBLE);
				}else {
					holder.notice_name_wei.setVisibility(View.GONE);
				}
				// A nonzero status shows notice_xiugai and prefixes the title, e.g. title "A"
				// becomes " - A".
				if (info.getStatus() == 0) {
					holder.notice_xiugai.setVisibility(View.GONE);
					holder.notice_title.setText(info.getTitle());
				}else {
					holder.notice_xiugai.setVisibility(View.VISIBLE);
					holder.notice_title.setText(" - "+ info.getTitle());
				}
				holder.notice_name_date.setText(info.getSenderName() + " - "+info.getSendtime());
				// A new listener is set on each bind, capturing this row's info and position. It
				// deletes the message by m_id in storage before removing it from the list and
				// refreshing.
				holder.deleteHolder.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						    TopActivity.topActivity.adapter.deletePKMessageRecently(info.getM_id()+"");
							messageInfoList.remove(position);
							adater.notifyDataSetChanged();
					}
				});
		
			return slideView;
		}
		
	}
	
	class Holder{
	
		public ViewGroup deleteHolder;
		//消息提示
		private TextView notice_title,notice_name_date,notice_xiugai,notice_name_wei;
		Holder(View view) {
			notice_title = (TextView) view.findViewById(R.id.notice_title);
			notice_name_date = (TextView) view.findViewById(R.id.notice_name_date);
			notice_xiugai = (TextView) view.findViewById(R.id.notice_xiugai);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
			notice_name_wei = (TextView) view.findViewById(R.id.notice_name_wei);
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Without network the message stays unread and nothing opens.
		if (Control.getSingleton().isNetworkAvailable(evaluationListActivity)) {
		
			MessageInfo info = (MessageInfo) parent.getAdapter().getItem(position);
			TopActivity.topActivity.adapter.readPKMessageRecently(info.getM_id()+"");
			// Setting read in memory lets the refresh below hide the unread marker without
			// reloading from storage.
			info.setRead(1);
			
			Intent intent = new Intent(this,EvaluationDetailsActivity.class);
			intent.putExtra("msgid", info.getMsgid());
			// The type extra picks the detail layout; title, content, name and time are used there
			// only for type 3.
			intent.putExtra("type", info.getType());
			intent.putExtra("name", info.getSenderName());
			intent.putExtra("time", info.getSendtime());
			intent.putExtra("title", info.getTitle());
			intent.putExtra("content", info.getContent());
			startActivity(intent);
			adater.notifyDataSetChanged();
		}else {
			Toast.makeText(evaluationListActivity, "当前没有可用网络！",Toast.LENGTH_SHORT ).show();
		}
		
	}

	@Override
	public void onDownPullRefresh() {
		// 下拉加载事件
		page = 0;// 让其从最新开始加载
		// The list is cleared before page 0 is fetched, so a refresh replaces rows instead of
		// appending them.
		messageInfoList.clear();
	    messageInfoList = TopActivity.topActivity.adapter.selectPKMessage(page, messageInfoList);
		adater.notifyDataSetChanged();
		hideHeader();
	
	}

	@Override
	public void onLoadingMore() {
		// 上拉加载事件
		if (messageInfoList.size() < messageSize) {
			//避免重复加载
			page++;//加载下一页
			messageInfoList = TopActivity.topActivity.adapter.selectPKMessage(page,messageInfoList);
			adater.notifyDataSetChanged();
		}
		hideFooter();
	}
	/**
	 * 隐藏头部局部刷新
	 */
	private void hideHeader(){
		// Hiding runs only when the list has a header view.
		if (sliderLv.getHeaderViewsCount() != 0) {
			sliderLv.hideHeaderView();
		}
	}
	/**
	 * 隐藏尾部局部刷新
	 */
	private void hideFooter(){
		if (sliderLv.getFooterViewsCount() != 0) {
			sliderLv.hideFooterView();
		}
	}
}
