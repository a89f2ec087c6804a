/*
 * Shows the system notices, titled "系统通知", as a paged list of swipeable rows with pull-down
 * refresh and load-more. Rows come from TopActivity.topActivity.adapter: initView reads the total
 * count and the first page, onDownPullRefresh reloads from page 0, and onLoadingMore fetches the
 * next page while fewer rows are held than that total. Each row's delete control removes the
 * message through the same adapter and from the in-memory list. The static instance and
 * OverallSituation.contextList entry live from onCreate until onDestroy, which also drops the
 * "系统通知" entry from the recent list once no notices remain.
 */
package com.dalrilio;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.animation.SliderView;
import com.renlelin.bean.MessageInfo;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class RecentlySystomActivity extends Activity implements OnRefreshListener {

	private RelativeLayout main_header;
	private ImageView main_header_back;
	private TextView main_header_name;
	/**
	 * Set in onCreate only when login data exists, and cleared in onDestroy.
	 */
	public static RecentlySystomActivity recentlySystomActivity;
	private SilderListView2 silderListView;
	private SystomAdapter systomAdapter;
	/**
	 * Total message count, read once in initView and used as the upper limit for load-more.
	 */
	private int messageSize=0;
	/**
	 * Zero-based page index: reset to 0 by pull-down refresh and advanced by one on each load-more
	 * that fetches.
	 */
	private int page=0;
	/**
	 * Backing list for SystomAdapter; it is replaced by whatever list selectMessage returns.
	 */
	private List<MessageInfo> messageInfoList=new ArrayList<MessageInfo>();
	private GoogleApiClient client;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without login data, programClear runs and no views are built; super.onCreate and the
		// client setup below still run.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);	
		} else {
			recentlySystomActivity = this;
			OverallSituation.contextList.add(recentlySystomActivity);
			
			// Must come before setContentView, as Android rejects window features requested after
			// content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.notice_list);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
			
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back); //返回
			main_header_back.setVisibility(View.VISIBLE);
			
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name); //名称
			main_header_name.setText("系统通知");
			
			main_header_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					RecentlySystomActivity.this.finish();
				}
			});
			initView();
		}
		super.onCreate(savedInstanceState);
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}
	private void initView(){
		findViewById(R.id.notice_add).setVisibility(View.GONE);
		findViewById(R.id.msg_layout).setVisibility(View.GONE);
		findViewById(R.id.ly_fragment).setVisibility(View.GONE);
		
		messageSize=TopActivity.topActivity.adapter.selectMessageCount();
		// The current list is passed in and the returned list replaces it, so the adapter reads
		// whatever list this call hands back.
		messageInfoList=TopActivity.topActivity.adapter.selectMessage(page,messageInfoList);
		
		silderListView = (SilderListView2) findViewById(R.id.sliderLv);
		silderListView.setVisibility(View.VISIBLE);
		silderListView.setOnRefreshListener(this);
		systomAdapter = new SystomAdapter();
		silderListView.setAdapter(systomAdapter);
	}
	public class SystomAdapter extends BaseAdapter {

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
			// A recycled view is always a SliderView, because getView only ever returns SliderView
			// instances.
			SliderView slideView = (SliderView) convertView;
			final Holder holder;
			if (slideView == null) {
				View itemView = LayoutInflater.from(RecentlySystomActivity.this).inflate(
						R.layout.listview_item, parent, false);
				slideView = new SliderView(RecentlySystomActivity.this);
				slideView.setContentView(itemView);
				holder = new Holder(slideView);
				// Gives the content text a 6-pixel top margin; this is applied only when a row is
				// first created, and recycled rows keep it.
				LinearLayout.LayoutParams linearLayoutParams=new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayoutParams.setMargins(0, 6, 0, 0);
				holder.listview_item_autograph.setLayoutParams(linearLayoutParams);
				slideView.setTag(holder);
			} else {
				holder = (Holder) slideView.getTag();
			}
			// Runs for new and recycled rows alike, before the row is bound to its new data.
			slideView.shrink();
			holder.listview_item_head.setImageBitmap(CommonUtil.getInstance().getFace(info.getSenderface()));
			holder.listview_item_autograph.setText(info.getContent());
			holder.friend_date.setText(info.getSendtime());
			holder.listview_item_name.setText(info.getSenderName());
			// The listener captures this bind's position and message, and notifyDataSetChanged
			// rebinds the rows so later positions get fresh listeners.
			holder.deleteHolder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TopActivity.topActivity.adapter.deleteMessageRecently(""+info.getM_id());
					messageInfoList.remove(position);
					systomAdapter.notifyDataSetChanged();
				}
			});
			return slideView;
		}
	}
	
	@Override
	public void onDownPullRefresh() {
		page=0;
		// The list is emptied first, so page 0 is loaded into an empty list.
		messageInfoList.clear();
		messageInfoList=TopActivity.topActivity.adapter.selectMessage(page,messageInfoList);
		systomAdapter.notifyDataSetChanged();
		hideHeader();
	}
	
	@Override
	public void onLoadingMore() {
		// Example: with messageSize 25 and 20 rows held, page goes to 1 and is fetched; with 25
		// rows held, nothing is fetched, but the footer is still hidden.
		if(messageInfoList.size()<messageSize){
			page=page+1;
			messageInfoList=TopActivity.topActivity.adapter.selectMessage(page,messageInfoList);
			systomAdapter.notifyDataSetChanged();
		}
		hideFooter();
	}
	private void hideHeader() {
		// The header is hidden only when the list has header views.
		if (silderListView.getHeaderViewsCount() != 0) {
			silderListView.hideHeaderView();
		}
	}

	private void hideFooter() {
		if (silderListView.getFooterViewsCount() != 0) {
			silderListView.hideFooterView();
		}
	}
	/*************************Holder*********************************/
	class Holder {
		private ImageView listview_item_head;
		private TextView listview_item_name;
		public ViewGroup deleteHolder;
		private Button listview_item_right;
		private Button listview_item_left;
		private TextView listview_item_autograph;
		private TextView friend_date;
		private LinearLayout listview_item;

		/**
		 * The view passed in is the SliderView, so lookups search the inflated row inside it. The
		 * side buttons are always hidden and the row background is cleared.
		 */
		Holder(View view) {
			listview_item_head = (ImageView) view
					.findViewById(R.id.listview_item_head); //头像信息
			listview_item_right = (Button) view
					.findViewById(R.id.listview_item_right);
			listview_item_left = (Button) view
					.findViewById(R.id.listview_item_left);
			listview_item_name = (TextView) view
					.findViewById(R.id.listview_item_name); //名称
			listview_item_autograph = (TextView) view
					.findViewById(R.id.listview_item_autograph);
			friend_date = (TextView) view.findViewById(R.id.friend_date);
			listview_item_left.setVisibility(View.GONE);
			listview_item_right.setVisibility(View.GONE);
			// Public so getView can attach the delete listener to this group.
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
			listview_item = (LinearLayout) view.findViewById(R.id.listview_item);
			listview_item.setBackgroundDrawable(null);
		}
	}
	
	private void loading() {
		LoadProgressDialog.createDialog(this);
	}

	private void loadingFinish() {
		// The dialog is shared through a static field and is dismissed only if one was created.
		if (LoadProgressDialog.customProgressDialog != null) {
			LoadProgressDialog.customProgressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// With no notices left, every entry named "系统通知" is removed from the recent list, and its
		// adapter is refreshed after each removal.
		if(messageInfoList.size()==0){
			for(int i=0;i<OverallSituation.recentlyActivity.recentlyList.size();i++){
				if(OverallSituation.recentlyActivity.recentlyList.get(i).getSayname().equals("系统通知")){
					OverallSituation.recentlyActivity.recentlyList.remove(i);
					OverallSituation.recentlyActivity.friendAdapter.notifyDataSetChanged();
				}
					
			}
		}
		// Clears the views and the static instance, and unregisters from contextList before
		// super.onDestroy runs.
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		recentlySystomActivity = null;
		OverallSituation.contextList.remove(this);
		Control.getSingleton().gc();
		super.onDestroy();
	}
}
