/*
 * Shows pending friend and class-join requests held in Control's shared applyBeans and sends the
 * user's accept or reject reply for each one. A request whose schoolInfo is null is a friend
 * request and goes to friendQuery; any other request is a class-join request and goes to
 * schoolClass. Both remove the answered request from the shared list. They then either refresh the
 * list or, when nothing is left, call recentlyActivity.dataHandle and close the screen. The static
 * addFriendlMessageActivity reference is set in a logged-in onCreate and cleared in onDestroy.
 */
package com.dalrilio;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlelin.bean.ApplyBean;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

/**
 * 新朋友消息
 */
public class AddFriendlMessageActivity extends Activity  {
	/**
	 * Static handle to the live screen; friendQuery and schoolClass finish it through this field.
	 */
	public static AddFriendlMessageActivity addFriendlMessageActivity;
	/** 头部 */
	private RelativeLayout main_header;
	/** 头部返回按钮 */
	private ImageView main_header_back;
	/** 头部显示 */
	private TextView main_header_name;


	private ListView add_friend_message;
	
	public FriendAdapter friendAdapter;
	private LayoutInflater inflater;

	@SuppressWarnings("static-access")
	protected void onCreate(Bundle savedInstanceState) {
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {//没有登录过
			Control.getSingleton().programClear(AddFriendlMessageActivity.this);
		}else {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+ "*******AddFriendlMessageActivity.onCreate=====");
			OverallSituation.contextList.add(this);
		
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.add_friend_message);
			CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));
			addFriendlMessageActivity = this;
			init();
		}
		super.onCreate(savedInstanceState);
	}

	/** 
	 * 初始化
	 */
	public void init() {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+ "*******AddFriendlMessageActivity.init=====");
		inflater = LayoutInflater.from(this);

		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header
				.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header
				.findViewById(R.id.main_header_name);
		main_header_name.setText("申请信息");
		main_header_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();// 返回上一界面
			}
		});
		
		// Sets the shared ActivityFlag to 2 each time this screen is initialised.
		OverallSituation.ActivityFlag = 2;
		add_friend_message = (ListView) findViewById(R.id.add_friend_message);
		friendAdapter = new FriendAdapter();
		add_friend_message.setAdapter(friendAdapter);
	}

	/**
	 * Rows come straight from Control's shared applyBeans, so it must be notified after removals.
	 */
	public class FriendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Control.getSingleton().applyBeans.size();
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

			final ApplyBean bean = Control.getSingleton().applyBeans.get(position);
			final Holder finalHolder;
			if (convertView == null) {
				finalHolder = new Holder();
				convertView = inflater.inflate(R.layout.listview_item, null);
				finalHolder.listview_item_head = (ImageView) convertView
						.findViewById(R.id.listview_item_head);
				finalHolder.listview_item_right = (Button) convertView
						.findViewById(R.id.listview_item_right);
				finalHolder.listview_item_left = (Button) convertView
						.findViewById(R.id.listview_item_left);
				finalHolder.listview_item_name = (TextView) convertView
						.findViewById(R.id.listview_item_name);
				finalHolder.listview_item_autograph = (TextView) convertView                          
						.findViewById(R.id.listview_item_autograph);
				finalHolder.friend_date = (TextView) convertView
						.findViewById(R.id.friend_date);
				
				finalHolder.friend_date.setVisibility(View.GONE);
				convertView.setTag(finalHolder);
			} else {
				finalHolder = (Holder) convertView.getTag();
			}
			
			OverallSituation.PHOTO_IV = CommonUtil.getInstance().getFace(bean.getFace());
			finalHolder.listview_item_head.setImageBitmap(OverallSituation.PHOTO_IV);
			final boolean isSchool;
			finalHolder.listview_item_name.setText(bean.getUserName());
			// schoolInfo is split on commas and its last field is shown; for example "A,12,3"
			// gives "请求加入3班群". isSchool is captured so both button listeners route the same way.
			if (bean.getSchoolInfo()==null) {
				isSchool=false;
				finalHolder.listview_item_autograph.setText("请求添加好友");
			}else {
				isSchool=true;
				String[] school = bean.getSchoolInfo().split(",");
				finalHolder.listview_item_autograph.setText("请求加入" +
						school[school.length - 1] + "班群");
			}
			// Right button: a class request replies with 0, a friend request with 3.
			finalHolder.listview_item_right
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isSchool) {
								schoolClass(bean, 0, position);
							}else {
								friendQuery(bean, 3, position);
							}
						}
					});
			// Left button: a class request replies with 1, a friend request with 1.
			finalHolder.listview_item_left
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isSchool) {
								schoolClass(bean, 1, position);
							}else {
								friendQuery(bean, 1, position);
							}
						}
					});

			return convertView;
		}
	}

	class Holder {
		private ImageView listview_item_head;
		private Button listview_item_right;
		private Button listview_item_left;
		private TextView listview_item_name;
		private TextView listview_item_autograph;
		private TextView friend_date;
	}

	/**
	 * 处理普通好友
	 * 
	 * @param bean
	 * @param net
	 * @param position
	 */
	private void friendQuery(ApplyBean bean, int net, int position) {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+ "*******AddFriendlMessageActivity.friendQuery=====");
		// Sends the reply before removing the request locally, so the list shrinks only after the
		// reply is sent.
		Control.getSingleton().lnet.NConnReplyAddFriendQuery(
				Control.getSingleton().m_handle, bean.getUserid(), net, 1, "");
		Control.getSingleton().applyBeans.remove(bean);
		// When the last request is answered, recentlyActivity is told to refresh and this screen
		// closes instead of showing an empty list.
		if(Control.getSingleton().applyBeans.size() > 0){
			friendAdapter.notifyDataSetChanged();
		}else{
			OverallSituation.recentlyActivity.dataHandle();
			addFriendlMessageActivity.finish();
		}
	}

	/**
	 * 处理学生好友
	 * 
	 * @param bean
	 * @param net
	 * @param position
	 */
	private void schoolClass(ApplyBean bean, int net, int position) {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+ "*******AddFriendlMessageActivity.schoolClass=====");
		// schoolInfo needs at least three comma fields: the first is passed as a string, and the
		// second and third must parse as integers or Integer.parseInt throws. "A,12,3" sends "A",
		// 12 and 3.
		String[] school = bean.getSchoolInfo().split(",");
		Control.getSingleton().lnet.NConnReplyStudentApply(
				Control.getSingleton().m_handle, bean.getUserid(), school[0],
				Integer.parseInt(school[1]), Integer.parseInt(school[2]),
				net);
		Control.getSingleton().applyBeans.remove(bean);
		if (Control.getSingleton().applyBeans.size() > 0) {
			friendAdapter.notifyDataSetChanged();
		} else {
			OverallSituation.recentlyActivity.dataHandle();
			addFriendlMessageActivity.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		add_friend_message = null;
		friendAdapter = null;
		inflater = null;
		
		// Unregisters from contextList and clears the static handle so later code cannot reach
		// this destroyed screen.
		OverallSituation.contextList.remove(this);
		addFriendlMessageActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}
	
}
