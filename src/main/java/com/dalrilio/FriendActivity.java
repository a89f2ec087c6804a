/*
 * Builds a contacts screen on an ExpandableListView: fixed header rows for new friends, notices
 * and a quiz, one header per school category, then friend groups whose children are members. The
 * group, member and category lists are shared references taken from TopActivity.topActivity, and
 * the adapter reads them each time it draws, so toUpdate only has to call notifyDataSetChanged.
 * initView must run before anything else, because it sets the inflater, the list view and these
 * references. Header clicks are routed by view id, while group and child rows open chat or profile
 * screens or a delete dialog. A deletion is finished later through toUpdate(3) or deleteStudent,
 * using the friend or channel saved when the row was long-pressed.
 */
package com.dalrilio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.renlelin.bean.Category;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.official.http.HttpRequestURL;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 功能：好友列表
 */

@SuppressLint({ "InlinedApi", "SdCardPath" })
public class FriendActivity extends Activity {

	// Group channel infos indexed by group position; getGroupCount and getGroup read this list.
	public ArrayList<ClsNet.TNConnEventData_SchoolChannelInfo> grunpLists;
	// Parallel to grunpLists: the entry at a group position is the key for that group's members in
	// grunpUserLists.
	public ArrayList<String> groupMaps;// 群组列表
	public HashMap<String, ArrayList<ClsNet.TNConnEventData_MyFriendInfo>> grunpUserLists;// 群成员列表

	private TextView textView;
	private ImageView imageView;
	public ExpandableListView frieng_list;
	private LinearLayout button;
	private View view;
	private LayoutInflater inflater;
	public ArrayList<Category> listData;

	private Intent intent;
	public BaseExpandableListAdapter exAdapter;
	public boolean hadInitLayout;

	public boolean hadUpdate;

	// Shared holder field, reassigned on every getChildView call; it stays valid only within that
	// call.
	public Holder holder;

	public ClsNet.TNConnEventData_MyFriendInfo dialogFriendInfo = null;
	private ClsNet.TNConnEventData_MyFriendInfo deldeteInfo = null;
	private ClsNet.TNConnEventData_SchoolChannelInfo schoolChannelInfo;

	// Caches the child-row subviews so that recycled rows skip findViewById.
	private class Holder {
		private ImageView listview_item_head;
		private Button listview_item_right;
		private Button listview_item_left;
		private TextView listview_item_name;
		private TextView listview_item_autograph;
		private TextView friend_date;
		private ImageView online_iv;
		private ImageView num_iv;
	}

	// Shared like holder: rebound on each getGroupView call.
	private ViewChild mViewChild;

	// Caches the group-row subviews for the same recycling.
	private class ViewChild {
		TextView textView;
		ImageView imageView;
		TextView group_name_num;
		ImageView group_name_point;
	}

	/**
	 * 初始化视图
	 */
	public void initView(View root, LayoutInflater inflater) {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp(
						"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "")
						+ "*******FriendActivity.initView" + "=====");
		// Stored first because addfriendView and both adapter view methods inflate with it.
		this.inflater = inflater;
		// Cleared so a repeated initView does not keep red-dot views from earlier headers.
		msgViews.clear();
		frieng_list = (ExpandableListView) root.findViewById(R.id.frieng_list);
		OverallSituation.ActivityFlag = 1;
		// Must follow the findViewById above, since addfriendView adds to frieng_list. Headers are
		// added before setAdapter, and this gives header ids 0, 1 and 2 for the switch in
		// onItemClick.
		addfriendView("新的朋友", R.drawable.addfriend, 0);
		listData = TopActivity.topActivity.listData;
		grunpUserLists = TopActivity.topActivity.grunpUserMaps;
		groupMaps = TopActivity.topActivity.groupMaps;
		grunpLists = TopActivity.topActivity.grunpLists;
		// nameNotice is set before its header is added because addfriendView compares the title
		// with nameNotice to decide whether to show the red dot.
		if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2) {
			nameNotice = "校内通知";
			addfriendView(nameNotice, R.drawable.zy, 1);
		} else {
			nameNotice = "作业•通知";
			addfriendView(nameNotice, R.drawable.zy, 1);
		}
		addfriendView("随堂检测", R.drawable.zy, 2);
		// 学校行: the view id is the school's first channel id, as getClick reads it
		for (Category category : listData) {
			addfriendView(category.getmCategoryName(), R.drawable.qun_cy, (int) category.mCategoryItem.get(1).channelid);
		}
		// Builds exAdapter, which must exist before setAdapter below.
		getExListView();
		frieng_list.setGroupIndicator(null);
		frieng_list.setAdapter(exAdapter);
		// Expands the last group when there is one; otherwise it expands position 0.
		if (grunpLists.size() > 0) {
			frieng_list.expandGroup(grunpLists.size() - 1);
		} else {
			frieng_list.expandGroup(0);
		}
		frieng_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Dispatches on the id that addfriendView gave the clicked header. Child rows set
				// their own click listeners in getChildView, so their taps are handled there
				// instead.
				switch (arg1.getId()) {
				case 0:
					intent = new Intent(TopActivity.topActivity,
							AddFriendlAddActivity.class);
					TopActivity.topActivity.startActivity(intent);
					break;
				case 1:
					// The notice list opens only when there is a first category, its channel at
					// index 1 has channel_type below 4, the user has a school id and the network
					// is up. Otherwise identity 1 is sent to fill in class info, identity 2 to
					// fill in school info, and any other identity gets no response.
					if (listData.size() > 0
							&& listData.get(0).mCategoryItem.get(1).channel_type < 4
							&& Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid != 0) {
						if (Control.getSingleton().isNetworkAvailable(
								TopActivity.topActivity)) {
							intent = new Intent(TopActivity.topActivity,
									NoticeListActivity.class);
							Bundle bundle = new Bundle();

							bundle.putSerializable("group", listData.get(0));
							intent.putExtras(bundle);
							TopActivity.topActivity.startActivity(intent);
						} else {
							Toast.makeText(TopActivity.topActivity, "请连接网络。",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						switch (Control.getSingleton().lnet.data_UserCardInfo.identity) {
						case 1:
							CommonUtil.getInstance().gotoSetingPersonInfo(
									TopActivity.topActivity, "您尚未加入班级，请完善班级信息。",
									20);
							break;
						case 2:
							CommonUtil.getInstance().gotoSetingPersonInfo(
									TopActivity.topActivity, "您尚未加入学校，请完善学校信息。",
									20);
							break;
						default:
							break;
						}
					}
					break;
				case 2:
					// The quiz entry checks differ by identity. Identity 1 needs a class id above
					// 0. Identity 2 needs the notice conditions plus a first teaching class with a
					// class id above 0. Other identities get no response.
					switch (Control.getSingleton().lnet.data_UserCardInfo.identity) {
					case 1:
						if (listData.size() > 0
								&& Control.getSingleton().lnet.connData_UserSchoolInfo.in_classe.classid > 0) {
							if (Control.getSingleton().isNetworkAvailable(
									TopActivity.topActivity)) {
								intent = new Intent(TopActivity.topActivity,
										ChurchWorkActivity.class);
								TopActivity.topActivity.startActivity(intent);
							} else {
								Toast.makeText(TopActivity.topActivity,
										"请连接网络。", Toast.LENGTH_SHORT).show();
							}
						} else {
							CommonUtil.getInstance().gotoSetingPersonInfo(
									TopActivity.topActivity, "您尚未加入班级，请完善班级信息。",
									20);
						}
						break;
					case 2:
						if (listData.size() > 0
								&& listData.get(0).mCategoryItem.get(1).channel_type < 4
								&& Control.getSingleton().lnet.connData_UserSchoolInfo.schoolid != 0
								&& Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes[0].classid > 0) {
							if (Control.getSingleton().isNetworkAvailable(
									TopActivity.topActivity)) {
								intent = new Intent(TopActivity.topActivity,
										ChurchWorkActivity.class);
								TopActivity.topActivity.startActivity(intent);
							} else {
								Toast.makeText(TopActivity.topActivity,
										"请连接网络。", Toast.LENGTH_SHORT).show();
							}
						} else {
							CommonUtil.getInstance().gotoSetingPersonInfo(
									TopActivity.topActivity, "您尚未加入班级，请完善班级信息。",
									20);
						}
						break;
					}
					break;
				default:
					// Category headers carry their channel id. getClick maps it back to the
					// category index, or -1, and nothing opens on -1.
					int index = getClick(arg1.getId());
					if (index >= 0) {
						intent = new Intent(TopActivity.topActivity,
								FriendGroupActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("group", listData.get(index));
						intent.putExtras(bundle);
						TopActivity.topActivity.startActivity(intent);
					}
					break;
				}
			}
		});

		// Requests unread counts once the list is built.
		HttpRequestURL.getInstance().getUnreadCount();
	}

	// 获取选择的id
	private int getClick(int id) {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp(
						"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "")
						+ "*******FriendActivity.getClick" + "=====");
		int result = -1;
		for (int i = 0; i < listData.size(); i++) {
			schoolChannelInfo = listData.get(i).mCategoryItem.get(1);
			if (schoolChannelInfo.channelid == id) {
				result = i;
				break;
			}
		}
		return result;
	}

	// Red-dot views in header order: 0 new friends, 1 notices, 2 quiz, then one per category.
	public ArrayList<ImageView> msgViews = new ArrayList<ImageView>();
	private String nameNotice = "";

	/*
	 * 添加列表头部项
	 */
	private void addfriendView(String str, int imageId, int id) {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp(
						"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "")
						+ "*******FriendActivity.addfriendView" + "=====");
		view = inflater.inflate(R.layout.friend_item, null);
		view.setId(id);
		textView = (TextView) view.findViewById(R.id.group_name);
		textView.setText(str);
		imageView = (ImageView) view.findViewById(R.id.group_iamge);
		imageView.setImageResource(imageId);
		button = (LinearLayout) view.findViewById(R.id.group_send);
		ImageView msg = (ImageView) view.findViewById(R.id.group_name_msg);
		msgViews.add(msg);
		// The dot shows only if the matching global flag is set and the title equals the notice or
		// quiz label. Any other header starts with the dot as the layout defines it.
		if (OverallSituation.new_notice && str.equals(nameNotice)) {
			msg.setVisibility(View.VISIBLE);
		}

		if (OverallSituation.new_task && str.equals("随堂检测")) {
			msg.setVisibility(View.VISIBLE);
		}
		button.setVisibility(View.GONE);
		frieng_list.addHeaderView(view);
	}

	// Creates the adapter over the shared lists. Group and child ids are their positions, and
	// hasStableIds reports true.
	private void getExListView() {
		exAdapter = new BaseExpandableListAdapter() {

			@Override
			public long getGroupId(int arg0) {
				return arg0;
			}

			@Override
			public long getChildId(int arg0, int arg1) {
				return arg1;
			}

			@Override
			public int getGroupCount() {
				return grunpLists.size();
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				// Expects groupMaps to hold a key for every group position and grunpUserLists an
				// entry for that key; the size is read with no null check.
				return grunpUserLists.get(groupMaps.get(groupPosition)).size();
			}

			@Override
			public Object getGroup(int groupPosition) {
				return grunpLists.get(groupPosition);
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				// Inflates and tags a new row only when there is no recycled view; otherwise it
				// reuses the tagged ViewChild.
				if (convertView == null) {
					mViewChild = new ViewChild();
					convertView = inflater.inflate(R.layout.friend_item, null);
					mViewChild.textView = (TextView) convertView
							.findViewById(R.id.group_name);
					mViewChild.imageView = (ImageView) convertView
							.findViewById(R.id.group_msg);
					mViewChild.group_name_point = (ImageView) convertView
							.findViewById(R.id.group_name_point);
					mViewChild.group_name_num = (TextView) convertView
							.findViewById(R.id.group_name_num);
					convertView.setTag(mViewChild);
				} else {
					mViewChild = (ViewChild) convertView.getTag();
				}

				// 系统默认分组不显示在线人数和聊天按钮
				if (groupPosition < Control.getSingleton().lnet.data_LoginRenlelin.friendgroupnum) {
					final ClsNet.TNConnEventData_SchoolChannelInfo info = (ClsNet.TNConnEventData_SchoolChannelInfo) getGroup(groupPosition);
					mViewChild.textView.setText(info.classname);
					mViewChild.group_name_num.setVisibility(View.GONE);
					mViewChild.imageView.setVisibility(View.GONE);
				} else {
					mViewChild.imageView.setVisibility(View.VISIBLE);
					mViewChild.group_name_num.setVisibility(View.VISIBLE);
					final ClsNet.TNConnEventData_SchoolChannelInfo info = (ClsNet.TNConnEventData_SchoolChannelInfo) getGroup(groupPosition);
					mViewChild.group_name_point.setVisibility(View.GONE);
					mViewChild.textView.setText(info.classname);
					ArrayList<ClsNet.TNConnEventData_MyFriendInfo> list = grunpUserLists
							.get(groupMaps.get(groupPosition));
					if (list != null && list.size() > 0) {
						// Counts members whose onlinestatus is 1. With three members of whom two
						// are online, the label reads "(2/3人)".
						int sum = 0;
						for (int i = 0; i < list.size(); i++) {
							if (1 == list.get(i).onlinestatus) {
								sum++;
							}
						}
						mViewChild.group_name_num.setText("(" + sum + "/"
								+ grunpUserLists.get(groupMaps.get(groupPosition))
										.size() + "人)");
					}
					// The listener captures this group's info and passes it to ChatSingle under
					// the key "group".
					mViewChild.imageView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									intent = new Intent(
											TopActivity.topActivity,
											ChatSingle.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("group", info);
									intent.putExtras(bundle);
									TopActivity.topActivity
											.startActivity(intent);
								}
							});
				}
				return convertView;
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return grunpUserLists.get(groupMaps.get(groupPosition)).get(
						childPosition);
			}

			@Override
			public View getChildView(final int groupPosition,
					final int childPosition, boolean isLastChild,
					View convertView, ViewGroup parent) {
				final ClsNet.TNConnEventData_MyFriendInfo friendInfo = (ClsNet.TNConnEventData_MyFriendInfo) getChild(
						groupPosition, childPosition);
				// Visibility set here is set only once per inflated row. The left and right
				// buttons, the date and the number icon stay hidden on reuse because no later code
				// shows them.
				if (convertView == null) {
					holder = new Holder();
					convertView = inflater.inflate(R.layout.listview_item, null);
					holder.listview_item_head = (ImageView) convertView
							.findViewById(R.id.listview_item_head);
					holder.listview_item_right = (Button) convertView
							.findViewById(R.id.listview_item_right);
					holder.listview_item_left = (Button) convertView
							.findViewById(R.id.listview_item_left);
					holder.listview_item_name = (TextView) convertView
							.findViewById(R.id.listview_item_name);
					holder.listview_item_autograph = (TextView) convertView
							.findViewById(R.id.listview_item_autograph);
					holder.friend_date = (TextView) convertView
							.findViewById(R.id.friend_date);
					holder.online_iv = (ImageView) convertView
							.findViewById(R.id.online_iv);
					holder.num_iv = (ImageView) convertView
							.findViewById(R.id.num_iv);
					holder.listview_item_left.setVisibility(View.GONE);
					holder.listview_item_right.setVisibility(View.GONE);
					holder.friend_date.setVisibility(View.GONE);
					holder.num_iv.setVisibility(View.GONE);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				System.out.println(friendInfo.app_stauts
						+ "**************friendInfo************");
				// Online members get a visible status icon: a phone icon for os 1 or 2, a laptop
				// otherwise. The face is loaded with flag 1 when online and 0 when offline. An
				// exception from getFace is caught and dropped, so the name and mood below are
				// still set.
				if (friendInfo.onlinestatus == 1) {
					holder.online_iv.setVisibility(View.VISIBLE);
					try {
						CommonUtil.getInstance().getFace(friendInfo.face,
								holder.listview_item_head, 1);
					} catch (Exception e) {
					}
					if (friendInfo.os == 1 || friendInfo.os == 2) {
						holder.online_iv
								.setImageResource(R.drawable.online_phone_msg);
					} else {
						holder.online_iv
								.setImageResource(R.drawable.laptop);
					}
				} else {
					holder.online_iv.setVisibility(View.GONE);
					try {
						CommonUtil.getInstance().getFace(friendInfo.face,
								holder.listview_item_head, 0);
					} catch (Exception e) {
					}
				}

				holder.listview_item_name.setText(friendInfo.username);
				holder.listview_item_autograph.setText(friendInfo.mood);
				convertView
						.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								// In group 0, any member other than the logged-in user gets a
								// type-1 delete dialog, and deldeteInfo is saved for toUpdate(3).
								// Otherwise, when the user has identity 2 and the member has
								// identity 1, this group's channel is saved in schoolChannelInfo
								// for deleteStudent and a type-7 dialog is shown.
								if (groupPosition == 0
										&& friendInfo.userid != Control
												.getSingleton().lnet.data_LoginRenlelin.userid) {
									deldeteInfo = friendInfo;
									OverallSituation.deleteDialog = new DeleteDialog(
											TopActivity.topActivity,
											R.style.dialog, "确定将联系人"
													+ friendInfo.username
													+ " 删除 ?",
											1,
											friendInfo.userid);
									OverallSituation.deleteDialog
											.setCanceledOnTouchOutside(false);
									OverallSituation.deleteDialog.show();
								} else if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2
										&& friendInfo.identity == 1) {
									schoolChannelInfo = (ClsNet.TNConnEventData_SchoolChannelInfo) getGroup(groupPosition);
									OverallSituation.deleteDialog = new DeleteDialog(
											TopActivity.topActivity,
											R.style.dialog, "确定将"
													+ friendInfo.username
													+ "移除班级 ?",
											7,
											friendInfo.userid);
									OverallSituation.deleteDialog
											.setCanceledOnTouchOutside(false);
									OverallSituation.deleteDialog.show();
								}
								// Returning true consumes the long press, so the click listener
								// below does not also fire.
								return true;
							}
						});

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Control.getSingleton().isNetworkAvailable(
								TopActivity.topActivity)) {
							ClsNet.TNConnEventData_SchoolChannelInfo channel = (ClsNet.TNConnEventData_SchoolChannelInfo) getGroup(groupPosition);
							Intent intent = new Intent(
									TopActivity.topActivity,
									FriendInfoActivity.class);
							intent.putExtra("userid",
									friendInfo.userid);
							intent.putExtra("os", friendInfo.os);
							intent.putExtra("app_stauts",
									friendInfo.app_stauts);
							// Looks for the first teaching class whose grade and class_no match
							// the channel's grade and classid, and passes that class's own
							// classid. For example, channel grade 3, classid 2 matches a class
							// with grade 3, class_no 2 and classid 51, so 51 is sent. With no
							// match the extra is omitted.
							for (int i = 0; i < Control.getSingleton().lnet.connData_UserSchoolInfo.teach_class_count; i++) {
								ClsNet.TNConnData_UserClassInfo c = Control
										.getSingleton().lnet.connData_UserSchoolInfo.teach_classes[i];
								if (c.grade == channel.grade
										&& c.class_no == channel.classid) {
									intent.putExtra("classid", c.classid);
									break;
								}
							}
							TopActivity.topActivity.startActivity(intent);
						} else {
							Toast.makeText(TopActivity.topActivity, "请连接网络。",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				return convertView;
			}

			@Override
			public boolean isChildSelectable(int groupPosition,
					int childPosition) {
				return true;
			}

			@Override
			public boolean hasStableIds() {
				return true;
			}
		};
	}

	public boolean deleteClass = false;

	// Type 2 refreshes the list, type 3 finishes a friend deletion, and any other type is ignored.
	public void toUpdate(int type) {
		switch (type) {
		case 2:
			if (exAdapter != null) {
				exAdapter.notifyDataSetChanged();
			}
			break;
		case 3:// 删除好友接口回调处理
			Toast.makeText(TopActivity.topActivity, "删除好友成功。",
					Toast.LENGTH_SHORT).show();
			// Members are keyed by the group number as text, so friendgroup 0 looks up the key
			// "0". This needs deldeteInfo from the group-0 long-press branch.
			grunpUserLists.get(deldeteInfo.friendgroup + "").remove(
					deldeteInfo);
			// The cast to Long selects remove(Object), which drops the id by value rather than
			// treating the number as a list index.
			Control.getSingleton().friendIdLists
					.remove((Long) deldeteInfo.userid);
			exAdapter.notifyDataSetChanged();
			break;
		}
	}

	// Sends the request to remove a student from a class, using the school, grade and class of
	// schoolChannelInfo. That field is set by the long-press branch for identity 2, but any later
	// getClick call overwrites it first.
	public void deleteStudent(long userid) {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,
				CommonUtil.getInstance().getStringTimestamp(
						"yyyy-MM-dd HH:mm:ss", System.currentTimeMillis() + "")
						+ "*******FriendActivity.deleteStudent" + "=====");
		// Marks that a class removal is in progress before the request goes out.
		deleteClass = true;
		Control.getSingleton().lnet.NConnDeleteStudentFromClass(
				Control.getSingleton().m_handle, userid,
				schoolChannelInfo.schoolid, schoolChannelInfo.grade,
				schoolChannelInfo.classid);
	}
}
