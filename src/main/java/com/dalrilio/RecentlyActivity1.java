package com.dalrilio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.renlelin.adapter.SpeakInfoBean;
import com.renlelin.animation.SilderListView;
import com.renlelin.animation.SliderView;
import com.renlelin.bean.Category;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.SmileyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecentlyActivity1 extends Activity {
	public FriendAdapter friendAdapter;
	private RelativeLayout information_gone;
	private RelativeLayout information_line;
	private LayoutInflater inflater;
	public SilderListView sliderLv;
	Bitmap bitmap;
	public TextView nodata;
	String id;
	public RelativeLayout new_msg_layout;
	public ArrayList<SpeakInfoBean> recentlyList = new ArrayList<SpeakInfoBean>();
	public ArrayList<Long> userIdList = new ArrayList<Long>();
	public SpeakInfoBean recentlyInfo = null;
	int count = 0;
	ClsNet.TNConnEventData_SpeakInfo info;
	private int deleteUser = -1;
	SmileyParser parser;
	String emptyText = "";
	public Map<Long, String> face_update_map = new HashMap<Long, String>();
	public Map<Long, String> name_update_map = new HashMap<Long, String>();
	public boolean read = true;
	public ArrayList<TextView> noticeViewList = new ArrayList<TextView>();
	public ArrayList<Integer> noticeTypeList = new ArrayList<Integer>();
	String schoolId;

	// ========================init========================
	public void initView(View v, LayoutInflater inflater) {
		parser = new SmileyParser(TopActivity.topActivity);
		this.inflater = inflater;
		new_msg_layout = (RelativeLayout) v.findViewById(R.id.new_msg_layout);
		sliderLv = (SilderListView) v.findViewById(R.id.sliderLv);
		sliderLv.setVisibility(View.VISIBLE);
		information_gone = (RelativeLayout) v.findViewById(R.id.information_gone);
		information_gone.setVisibility(View.GONE);
		information_line = (RelativeLayout) v.findViewById(R.id.information_line);
		information_line.setVisibility(View.GONE);
		nodata = (TextView) v.findViewById(R.id.nodata);
		OverallSituation.ActivityFlag = 3;
		new_msg_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TopActivity.topActivity, AddFriendlMessageActivity.class);
				TopActivity.topActivity.startActivity(intent);
			}
		});
		friendAdapter = new FriendAdapter();
		noticeview();
		sliderLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (arg2 > noticeViewList.size() - 1) {
					recentlyInfo = recentlyList.get(arg2 - noticeViewList.size());
					if (recentlyInfo.getSchoolid() != null) {
						if (recentlyInfo.getSchoolid().indexOf("-") == -1) {
							OverallSituation.deleteDialog = new DeleteDialog(TopActivity.topActivity, R.style.dialog, "是否现在答题？", 4, recentlyInfo.getRecentid());
							OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
							OverallSituation.deleteDialog.show();
						} else {
							Category category = null;
							// 按schoolid寻找对应分组
							for (int i = 0; i < TopActivity.topActivity.listData.size(); i++) {
								String schoolid = TopActivity.topActivity.listData.get(i).mCategoryItem.get(1).schoolid;
								if (recentlyInfo.getSchoolid().equals(schoolid))
									category = TopActivity.topActivity.listData.get(i);
							}
							// 通知页面
							Intent intent = new Intent(TopActivity.topActivity, NoticeActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("group", category);
							intent.putExtras(bundle);
							TopActivity.topActivity.startActivity(intent);
						}
					} else {
						userIdList.remove(Long.valueOf(recentlyInfo.getRecentid()));
						recentlyInfo.setNewData(false);
						pointIv();
						friendAdapter.notifyDataSetChanged();
						Intent intent = new Intent(TopActivity.topActivity, ChatSingle.class);
						intent.putExtra("username", recentlyInfo.getSayname());
						intent.putExtra("userid", recentlyInfo.getRecentid());
						intent.putExtra("sayface", recentlyInfo.getSayface());
						TopActivity.topActivity.startActivity(intent);
					}
				} else {
					if (noticeTypeList.get(arg2) == 107) {
						Toast.makeText(TopActivity.topActivity, "进入学校空间点击在线评课参加评课!", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(TopActivity.topActivity, "进入学校空间点击在线教研进行教研!", Toast.LENGTH_LONG).show();
					}
					read = true;
					pointIv();
				}

			}
		});
		// ================= 长按事件 ====================
		sliderLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (arg2 > noticeViewList.size() - 1) {
					recentlyInfo = recentlyList.get(arg2 - noticeViewList.size());
					// index into recentlyList, without the notice header rows
					deleteUser = arg2 - noticeViewList.size();
					if (recentlyInfo.getSchoolid() != null && !recentlyInfo.isNewData()) {
						OverallSituation.deleteDialog = new DeleteDialog(TopActivity.topActivity, R.style.dialog, "删除该条记录", 5, arg2);
						OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
						OverallSituation.deleteDialog.show();
					}
				} else {
					if (noticeTypeList.get(arg2) == 107) {
						OverallSituation.deleteDialog = new DeleteDialog(TopActivity.topActivity, R.style.dialog, "是否删除评课信息?", 10, arg2);
					} else {
						OverallSituation.deleteDialog = new DeleteDialog(TopActivity.topActivity, R.style.dialog, "是否删除教研信息?", 10, arg2);
					}
					OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
					OverallSituation.deleteDialog.show();
				}
				return true;
			}
		});
		dataHandle();
	}

	// 添加通知列表
	public void addNotie(String noticeContent, int itemtype) {
		noticeTypeList.add(itemtype);
		TextView noticeView = new TextView(TopActivity.topActivity);
		noticeView.setText(noticeContent);
		noticeView.setPadding(20, 20, 20, 20);
		noticeView.setTextColor(TopActivity.topActivity.getResources().getColor(R.color.font_color_black));
		noticeView.setTextSize(15f);
		noticeViewList.add(noticeView);
		sliderLv.setAdapter(null);
		sliderLv.addHeaderView(noticeView);
		sliderLv.setAdapter(friendAdapter);
	}

	// 更新通知列表
	private void noticeview() {
		for (int i = 0; i < noticeViewList.size(); i++) {
			sliderLv.addHeaderView(noticeViewList.get(i));
		}
		sliderLv.setAdapter(friendAdapter);
	}

	
	private String getChatContent(int msgtype, String content) {
		return 12==msgtype||22==msgtype?OverallSituation.VIDEO+content:content;
	}
	
	public void handler(int sign) {
		switch (sign) {
		case 1:{
			for (int i = 0; i < Control.getSingleton().contactsLists.size(); i++) {
				info = Control.getSingleton().contactsLists.get(i);
				SpeakInfoBean schoolBean = new SpeakInfoBean();
				schoolBean.setRecentid(info.fromuserid);
				schoolBean.setItemId((int) info.itemid);
				schoolBean.setContent(getChatContent(info.msgtype, info.content));
				schoolBean.setSayface(info.userface);
				schoolBean.setSayname(info.username);
				schoolBean.setThetime(CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", info.sendtime + "000"));
				recentlyList.add(schoolBean);
			}
			friendAdapter.notifyDataSetChanged();
			break;
		}
		case 2:{
			TopActivity.topActivity.main_information_point.setVisibility(View.VISIBLE);
			if (Control.getSingleton().dataSpeakInfo_list.size() > 0) {
				for (int i = 0; i < Control.getSingleton().dataSpeakInfo_list.size(); i++) {
					info = Control.getSingleton().dataSpeakInfo_list.get(i);
					if (!userIdList.contains(info.fromuserid)) {
						userIdList.add(info.fromuserid);
					}
				}
			}
			TopActivity.topActivity.adapter.selectRecently();
			break;
		}
		case 3:{
			if (deleteUser != -1) {
				recentlyList.remove(deleteUser);
				deleteUser = -1;
			}
			friendAdapter.notifyDataSetChanged();
			break;
		}
		case 5:{
			friendAdapter.notifyDataSetChanged();
		}
		}
	}

	public void updateNewMsg(int msgType, long userId, String content, String itemName, String faceName, String userName) {
		if (Control.getSingleton().lnet.dataSpeakInfo == null) {
			return;
		}

		if (OverallSituation.ChatSingle != userId && msgType != 0) {
			TopActivity.topActivity.main_information_point.setVisibility(View.VISIBLE);
			if (!userIdList.contains(userId)) {
				userIdList.add(userId);
			}
		}
		
		int index = updateContent(userId);
		if (index == -1) {
			msgUpdata(userId, (int) Control.getSingleton().lnet.dataSpeakInfo.itemid, content, faceName, userName, itemName);
		} else {
			recentlyList.get(index).setContent(content);
			recentlyList.get(index).setThetime(itemName);
			recentlyList.add(0, recentlyList.get(index));
			recentlyList.remove(index + 1);
		}
		friendAdapter.notifyDataSetChanged();
	}

	public int updateContent(long recentId) {
		int index = -1;
		for (int i = 0; i < recentlyList.size(); i++) {
			if (recentId == recentlyList.get(i).getRecentid()) {
				index = i;
				break;
			}
		}
		return index;
	}

	public void msgUpdata(long recentId, int itemid, String content, String faceName, String userName, String itemName) {
		SpeakInfoBean schoolBean = new SpeakInfoBean();
		schoolBean.setRecentid(recentId);
		schoolBean.setItemId(itemid);
		schoolBean.setContent(content);
		schoolBean.setSayface(faceName);
		schoolBean.setSayname(userName);
		schoolBean.setThetime(itemName);
		recentlyList.add(0, schoolBean);
	}

	private String contentHandle(String content) {
		String newContent = content;
		if (newContent.indexOf("[img:") > -1) {
			if (newContent.indexOf(".png]") != -1 || newContent.indexOf(".jpg]") != -1 || newContent.indexOf(".jpeg]") != -1 || newContent.indexOf(".gif]") != -1) {
				String temp = newContent.substring(newContent.indexOf("[img:"), newContent.length());
				newContent = newContent.replace(temp.substring(0, temp.indexOf("]") + 1), "[图片]");
			}
		}
		if (newContent.indexOf("[file:") > -1) {
			if (newContent.indexOf("[file:") != -1 && newContent.indexOf("[/file]") != -1) {
				String temp = newContent.substring(newContent.indexOf("[file:"), newContent.length());
				newContent = newContent.replace(temp.substring(0, temp.indexOf("[/file]") + 7), "[文件]");
			}
		}
		return newContent;
	}

	public void dataHandle() {
		if (Control.getSingleton().applyBeans.size() > 0) {
			new_msg_layout.setVisibility(View.VISIBLE);
		} else {
			new_msg_layout.setVisibility(View.GONE);
		}
		friendAdapter.notifyDataSetChanged();
		pointIv();
	}

	public void pointIv() {
		if (read) {
			if (userIdList.size() > 0 || getInfoBean() || Control.getSingleton().applyBeans.size() > 0) {
				TopActivity.topActivity.main_information_point.setVisibility(View.VISIBLE);
			} else {
				TopActivity.topActivity.main_information_point.setVisibility(View.GONE);
			}
		} else {
			TopActivity.topActivity.main_information_point.setVisibility(View.VISIBLE);
		}
	}

	public boolean getInfoBean() {
		if (OverallSituation.new_task || OverallSituation.new_notice || Control.getSingleton().group_new_msg.size() > 0) {
			TopActivity.topActivity.main_friend_point.setVisibility(View.VISIBLE);
		} else {
			TopActivity.topActivity.main_friend_point.setVisibility(View.GONE);
		}
		return false;
	}

	public class FriendAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if (recentlyList.size() <= 0 && noticeViewList.size() <= 0 && new_msg_layout.getVisibility() != View.VISIBLE) {
				OverallSituation.recentlyActivity.nodata.setVisibility(View.VISIBLE);
			} else {
				OverallSituation.recentlyActivity.nodata.setVisibility(View.GONE);
			}
			return recentlyList.size();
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
			recentlyInfo = recentlyList.get(position);
			SliderView cv = (SliderView) convertView;
			Holder holder;
			if (cv == null) {
				View v = inflater.inflate(R.layout.listview_item, null);
				cv = new SliderView(TopActivity.topActivity);
				cv.setContentView(v);
				holder = new Holder(cv);
				cv.setTag(holder);
			} else {
				holder = (Holder) cv.getTag();
			}
			cv.shrink();
			CommonUtil.getInstance().getDowningFace(recentlyInfo.getSayface(), recentlyInfo.getRecentid());
			if (recentlyInfo.isNewData() || userIdList.contains(recentlyInfo.getRecentid())) {
				holder.num_iv.setVisibility(View.VISIBLE);
			} else {
				holder.num_iv.setVisibility(View.GONE);
			}
			
			if(recentlyInfo.getContent().startsWith(OverallSituation.VIDEO)){
				recentlyInfo.setContent("[语音]");
				holder.listview_item_autograph.setText(recentlyInfo.getContent());
			}else if(recentlyInfo.getContent().startsWith("[attachment:")){
				recentlyInfo.setContent("[图片]");
				holder.listview_item_autograph.setText(recentlyInfo.getContent());
			}else {
				recentlyInfo.setContent(contentHandle(recentlyInfo.getContent()));
				holder.listview_item_autograph.setText(parser.replaceGif(holder.listview_item_autograph, recentlyInfo.getContent()));
			}
			
			long temp = recentlyInfo.getRecentid();
			if (face_update_map.containsKey(temp)) {
				holder.listview_item_head.setImageBitmap(CommonUtil.getInstance().getFace(face_update_map.get(temp)));
				recentlyInfo.setSayface(face_update_map.get(temp));
			} else {
				holder.listview_item_head.setImageBitmap(CommonUtil.getInstance().getFace(recentlyInfo.getSayface()));
			}
			if (name_update_map.containsKey(temp)) {
				holder.listview_item_name.setText(name_update_map.get(temp));
				recentlyInfo.setSayname(name_update_map.get(temp));
			} else {
				holder.listview_item_name.setText(recentlyInfo.getSayname());
			}
			holder.friend_date.setText(recentlyInfo.getThetime());
			holder.deleteHolder.setOnClickListener(new View.OnClickListener()

			{
				@Override
				public void onClick(View v) {
					if (recentlyList.get(position).getSchoolid() == null) {
						delHistory(recentlyList.get(position).getRecentid(), position);
					}
				}
			});
			return cv;
		}
	}

	@SuppressLint("NewApi")
	class Holder {
		public LinearLayout listview_item;
		private Button listview_item_left;
		private Button listview_item_right;
		public ViewGroup deleteHolder;
		private ImageView listview_item_head;
		private TextView listview_item_name;
		private TextView listview_item_autograph;
		private TextView friend_date;
		private ImageView num_iv;

		Holder(View view) {
			listview_item = (LinearLayout) view.findViewById(R.id.listview_item);
			listview_item.setBackground(null);
			listview_item_head = (ImageView) view.findViewById(R.id.listview_item_head);
			num_iv = (ImageView) view.findViewById(R.id.num_iv);
			listview_item_right = (Button) view.findViewById(R.id.listview_item_right);
			listview_item_left = (Button) view.findViewById(R.id.listview_item_left);
			listview_item_name = (TextView) view.findViewById(R.id.listview_item_name);
			listview_item_autograph = (TextView) view.findViewById(R.id.listview_item_autograph);
			friend_date = (TextView) view.findViewById(R.id.friend_date);
			listview_item_left.setVisibility(View.GONE);
			listview_item_right.setVisibility(View.GONE);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}

	private void delHistory(long recentid, int position) {
		int set = TopActivity.topActivity.adapter.deleteMessage(recentid);
		if (set > 0) {
			recentlyList.remove(position);
			friendAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(TopActivity.topActivity, "删除失败。", Toast.LENGTH_SHORT).show();
		}
	}

	public void quitClean() {
		recentlyList.clear();
		userIdList.clear();
		noticeViewList.clear();
		noticeTypeList.clear();
		read = true;
	}
}
