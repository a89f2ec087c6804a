/*
 * Shows the members of a school channel in a grid and, depending on the "sign" extra, either lets
 * the user pick up to 20 of them or opens a one-to-one chat with a tapped member. onCreate reads
 * the channel from the intent and sends a member request whose result fills the shared
 * Control.myFriendInfos_list. The grid only gets its adapter when setChecks is called. Picked ids
 * and names are kept in two parallel lists. They go back to the caller with result code 5, from
 * the function button, or with null lists from the back path in picking mode.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;

import java.util.ArrayList;

public class GroupMembersActivity extends Activity {
	/**
	 * 当前实例
	 */
	public static GroupMembersActivity groupMembersActivity;
	/**
	 * 主标题栏
	 */
	private RelativeLayout main_header;
	/**
	 * 返回按钮
	 */
	private ImageView main_header_back;
	/**
	 * 群成员按钮/完成
	 */
	private ImageView main_header_function;
	/**
	 * 标题名称
	 */
	private TextView main_header_name;
	/**
	 * 群成员列表控件
	 */
	private GridView group_members_gridview;
	/**
	 * 群成员适配器
	 */
	private GridviewAdapter gridviewAdapter;
	/**
	 * 班级或学校名字
	 */
	private TextView group_members_name;
	/**
	 * 班级或学校信息
	 */
	private ClsNet.TNConnEventData_SchoolChannelInfo channelInfo = null;
	/**
	 * Launch intent; it carries "group_user", "sign" and, in picking mode, any earlier selection.
	 */
	private Intent intent;
	/**
	 * Picked member ids; index i matches index i of userNames, and contains() on this list drives
	 * the check mark in each cell.
	 */
	private ArrayList<Long> userIds;
	private ArrayList<String> userNames;
	private Intent groupIntent;
	/**
	 * A value of 1 puts the screen in picking mode; 0, the default when the extra is absent, opens
	 * chats instead.
	 */
	private int groupSign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without login data the program is cleared and none of the setup below runs.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil
					.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
							"" + System.currentTimeMillis())
					+ "*******GroupMembersActivity.onCreate=====");
			// 数据添加
			OverallSituation.contextList.add(this);
			// 去除标题栏
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.group_members);
			// 设置状态栏颜色
			CommonUtil.getInstance().setColor(this,
					getResources().getColor(R.color.work));
			groupMembersActivity = this;
			// 主标题栏
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			// 返回按钮
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			// 标题名称
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText("群成员");
			// 添加按钮
			main_header_function = (ImageView) main_header
					.findViewById(R.id.main_header_function);
			// 群成员列表控件
			group_members_gridview = (GridView) findViewById(R.id.group_members_gridview);
			group_members_name = (TextView) findViewById(R.id.group_members_name);
			// 获得其他Activity传送的intent
			intent = getIntent();
			// 获得channelInfo
			channelInfo = (ClsNet.TNConnEventData_SchoolChannelInfo) intent
					.getSerializableExtra("group_user");
			groupSign = intent.getIntExtra("sign", 0);
			// The caller must supply "group_user"; the title is the school name followed directly
			// by the class name, with no separator.
			group_members_name.setText(channelInfo.schoolname
					+ channelInfo.classname);
			// Both lists start empty so contains() in the adapter never meets null, and nothing
			// shows as checked outside picking mode.
			userIds = new ArrayList<Long>();
			userNames = new ArrayList<String>();
			if (groupSign == 1) {
				// Only a non-null id list replaces the empty defaults, so a first pick starts
				// empty while a repeated one restores the earlier choice.
				if (intent.getSerializableExtra("groupUserId") != null) {
					userIds = (ArrayList<Long>) intent
							.getSerializableExtra("groupUserId");
					userNames = (ArrayList<String>) intent
							.getSerializableExtra("groupUserName");
				}
				main_header_function.setVisibility(View.VISIBLE);
			}
			gridviewAdapter = new GridviewAdapter();
			// The channel type picks which of grade and class id are sent, with zero for an unused
			// argument. Type 1 sends both, 3 and 4 send grade only, 2 and 5 send neither. Any
			// other type sends no request, so no member data is fetched.
			int type = (int) channelInfo.channel_type;
			switch (type) {
			case 1:
				// 班级
				Control.getSingleton().lnet.NConnGetSchoolChannelMembers(
						Control.getSingleton().m_handle, type,
						channelInfo.schoolid, channelInfo.grade,
						channelInfo.classid);
				break;
			case 2:
				Control.getSingleton().lnet.NConnGetSchoolChannelMembers(
						Control.getSingleton().m_handle, type,
						channelInfo.schoolid, 0, 0);
				break;
			case 3:
				Control.getSingleton().lnet.NConnGetSchoolChannelMembers(
						Control.getSingleton().m_handle, type,
						channelInfo.schoolid, channelInfo.grade, 0);
				break;
			case 4:
				Control.getSingleton().lnet.NConnGetSchoolChannelMembers(
						Control.getSingleton().m_handle, type,
						channelInfo.schoolid, channelInfo.grade, 0);
				break;
			case 5:
				Control.getSingleton().lnet.NConnGetSchoolChannelMembers(
						Control.getSingleton().m_handle, type,
						channelInfo.schoolid, 0, 0);
				break;
			}
			main_header_function.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Returns the current selection with result code 5 and empties the shared
					// member list before closing.
					clear(userIds, userNames);
					finish();
				}
			});
			// 设置点击返回监听
			main_header_back.setOnClickListener(new View.OnClickListener() {
				// 重写onClick方法
				@Override
				public void onClick(View v) {
					// In chat mode this reopens the group chat; in picking mode it sets result 5
					// with null lists, so the caller receives no selection.
					intentChat();
					finish();
					// 设置动画切换效果
					overridePendingTransition(R.anim.activity_translate_in_left2right,
							R.anim.activity_translate_out_left2right);
				}
			});
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here and auto-repeats are ignored; super still runs
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			intentChat();
			finish();
			// 设置动画切换效果
			overridePendingTransition(R.anim.activity_translate_in_left2right,
					R.anim.activity_translate_out_left2right);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回选中的成员结果
	 */
	private void clear(ArrayList<Long> userIds, ArrayList<String> userNames) {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp(
						"yyyy-MM-dd HH:mm:ss",
						"" + System.currentTimeMillis())
						+ "*******GroupMembersActivity.clear=====");
		// Both lists may be null, as when called from intentChat, and the extras then carry no
		// selection. Clearing myFriendInfos_list drops the members fetched for this screen from
		// the shared list.
		groupIntent = new Intent();
		groupIntent.putExtra("groupUserId", userIds);
		groupIntent.putExtra("groupUserName", userNames);
		Control.getSingleton().myFriendInfos_list.clear();
		setResult(5, groupIntent);
	}

	/**
	 * 成员项控件
	 */
	class Holder {
		/**
		 * Views of one grid cell, cached on the recycled cell through setTag so findViewById runs
		 * once per inflated cell.
		 */
		private ImageView members_item_face;
		private ImageView members_item_selected;
		private TextView members_item_name;
	}

	/**
	 * 设置群成员
	 */
	public void setChecks() {
		// 设置列表显示适配器
		group_members_gridview.setAdapter(gridviewAdapter);
	}

	/**
	 * Binds each entry of the shared myFriendInfos_list to a cell; getItem and getItemId both just
	 * return the position.
	 */
	private class GridviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Control.getSingleton().myFriendInfos_list.size();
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
			final ClsNet.TNConnEventData_MyFriendInfo info = Control.getSingleton().myFriendInfos_list
					.get(position);
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				// 加载布局
				convertView = LayoutInflater.from(GroupMembersActivity.this)
						.inflate(R.layout.group_members_item, null);
				holder.members_item_face = (ImageView) convertView
						.findViewById(R.id.members_item_face);
				holder.members_item_selected = (ImageView) convertView
						.findViewById(R.id.members_item_selected);
				holder.members_item_name = (TextView) convertView
						.findViewById(R.id.members_item_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Any exception from loading the face is swallowed, so the check mark and name are
			// still bound.
			try {
				CommonUtil.getInstance().getFace(info.face,
						holder.members_item_face, 1);
			} catch (Exception e) {
			}
			// Visibility is set in both branches because a recycled cell may still show the
			// previous member's check mark.
			if (userIds.contains(info.userid)) {
				holder.members_item_selected.setVisibility(View.VISIBLE);
			} else {
				holder.members_item_selected.setVisibility(View.GONE);
			}
			// Final copy so the click listener can reach this cell's views.
			final Holder itemHolder = holder;
			holder.members_item_face.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// In picking mode the check mark's visibility serves as the selected state
					// that this tap toggles.
					if (groupSign == 1) {
						// 选择成员
						if (itemHolder.members_item_selected.getVisibility() == View.VISIBLE) {
							// 存在选中时，代表取消
							itemHolder.members_item_selected
									.setVisibility(View.GONE);
							// The name is removed first, at the id's index, because once the id is
							// gone indexOf would return -1 and the two lists would fall out of
							// step.
							userNames
									.remove(userIds.indexOf(info.userid));
							userIds.remove(info.userid);
						} else {
							// With 20 already picked, a 21st tap only shows a toast; deselecting
							// is not limited.
							if (userIds.size() >= 20) {
								Toast.makeText(GroupMembersActivity.this,
										"最大可以选择20个成员。", Toast.LENGTH_SHORT)
										.show();
							} else {
								// 选中
								itemHolder.members_item_selected
										.setVisibility(View.VISIBLE);
								userIds.add(info.userid);
								userNames.add(info.username);
							}
						}
					} else {
						// Outside picking mode the tap opens a one-to-one chat with this member,
						// built on TopActivity's instance and started from this one.
						Intent intent = new Intent(TopActivity.topActivity,
								ChatSingle.class);
						intent.putExtra("username", info.username);
						intent.putExtra("userid", info.userid);
						intent.putExtra("sayface", info.face);

						startActivity(intent);
					}
				}
			});
			holder.members_item_name.setText(info.username);
			return convertView;
		}
	}

	/**
	 * 回到聊天
	 */
	private void intentChat() {
		// 回到聊天页面
		if (groupSign == 0) {
			// Reopens the group chat, passing the same channel object under "group".
			Intent intent = new Intent(GroupMembersActivity.groupMembersActivity,
					ChatSingle.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("group", channelInfo);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			clear(null, null);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops view and list references and the static instance so this finished screen is not
		// kept reachable through them.
		main_header = null;
		main_header_back = null;
		main_header_function = null;
		main_header_name = null;
		group_members_gridview = null;
		gridviewAdapter = null;
		group_members_name = null;
		channelInfo = null;
		userIds = null;
		userNames = null;
		groupIntent = null;
		OverallSituation.contextList.remove(this);
		groupMembersActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}
}
