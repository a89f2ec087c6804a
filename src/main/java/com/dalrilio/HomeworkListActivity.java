/*
 * Lists the in-class tests of the user's school from the shared Control.data_SeatWorkInfos and
 * lets users act on them by identity. onCreate shows a progress dialog and requests the first
 * page. getNoticeAdapter then records the total count, and the adapter asks for the next page
 * whenever the last row is bound while fewer items are loaded. Taps and long presses open shared
 * dialogs held in OverallSituation. Their outcomes reach deleteMsg, successMsg and errorMsg.
 * Identity 2 gets a choice dialog and deletion; identity 1 gets a choice dialog or an answer
 * prompt depending on the test's status.
 */
package com.dalrilio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.DialogSure;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.PullPraser;

import java.util.HashMap;
import java.util.Map;

public class HomeworkListActivity extends Activity {
	/**
	 * 当前实例
	 */
	public static HomeworkListActivity homeworkListActivity;
	/**
	 * 实例化字段
	 */
	private LayoutInflater inflater;
	/**
	 * 主标题栏
	 */
	private RelativeLayout main_header;
	/**
	 * 返回按钮
	 */
	private ImageView main_header_back;
	/**
	 * 标题名称
	 */
	private TextView main_header_name;
	/**
	 * 任务列表控件
	 */
	private ListView friend_group_list;
	/**
	 * 随堂检测适配器
	 */
	public MyAdapter adapter;
	/**
	 * 数据解析类
	 */
	private PullPraser praser;
	/**
	 * 获取学校ID
	 */
	private String schoolid;
	/**
	 * 成绩按钮
	 */
	private TextView achievement;
	/**
	 * 成绩按钮的监听
	 */
	private View.OnClickListener achievementListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 跳转到成绩页
			Intent intent = new Intent(
					HomeworkListActivity.homeworkListActivity,
					InterspaceActivity.class);
			// Opens InterspaceActivity with sign 3, launched from TopActivity's instance.
			intent.putExtra("sign", 3);
			TopActivity.topActivity.startActivity(intent);
		}
	};
	/**
	 * Row index chosen by the last long press; deleteMsg() removes that index, so the list must
	 * not change in between.
	 */
	private int deleteMsg;

	/**
	 * Row index of the last answer prompt, set only when identity 1 taps a test that is neither
	 * answered nor expired.
	 */
	public int homePosition;

	/**
	 * Total count reported through getNoticeAdapter; it stays 0 until a positive total arrives, so
	 * no further page is fetched before that.
	 */
	private long noticeSize = 0;

	/**
	 * Decoded avatars keyed by teacher id, so each teacher's face is decoded once for the life of
	 * this screen.
	 */
	private Map<Long, Bitmap> faceMap = new HashMap<Long, Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without login data the program is cleared and no list is set up.
		if (Control.getSingleton().lnet.data_LoginRenlelin == null) {
			Control.getSingleton().programClear(this);
		} else {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil
					.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
							"" + System.currentTimeMillis())
					+ "*******HomeworkListActivity.onCreate=====");
			// 数据添加
			OverallSituation.contextList.add(this);
			// 去除标题栏
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.friend_group);
			// 设置状态栏颜色
			CommonUtil.getInstance().setColor(this,
					getResources().getColor(R.color.work));
			praser = OverallSituation.praser;
			homeworkListActivity = this;
			// praser comes from OverallSituation; its getIdName map later supplies knowledge-point
			// names for the rows.
			praser.getData(homeworkListActivity);
			// 实例化字段
			inflater = LayoutInflater.from(homeworkListActivity);
			// 主标题栏
			main_header = (RelativeLayout) findViewById(R.id.main_header);
			// 返回按钮
			main_header_back = (ImageView) main_header
					.findViewById(R.id.main_header_back);
			main_header_back.setVisibility(View.VISIBLE);
			// 标题名称
			main_header_name = (TextView) main_header
					.findViewById(R.id.main_header_name);
			main_header_name.setText(getResources().getString(R.string.homewor));
			// 设置点击返回监听
			main_header_back.setOnClickListener(new View.OnClickListener() {
				// 重写onClick方法
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// 成绩按钮添加
			achievement = (TextView) findViewById(R.id.achievement);
			achievement.setVisibility(View.VISIBLE);
			achievement.setOnClickListener(achievementListener);
			// 展示随堂检测的控件
			friend_group_list = (ListView) findViewById(R.id.friend_group_list);
			adapter = new MyAdapter();
			friend_group_list.setAdapter(adapter);
			// 获取学校ID
			schoolid = Control.getSingleton().lnet.data_UserCardInfo.schoolid;
			friend_group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tapped position indexes the shared list directly.
					ClsNet.TNConnEventData_SeatWorkInfo info = Control.getSingleton().data_SeatWorkInfos
							.get(position);
					// Identity 2 always gets the choice dialog (type 13, with position and id).
					// Identity 1 gets it only when status is 3, or status is 2 with no seconds
					// left, and otherwise gets the answer prompt. Any other identity gets nothing.
					if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2) {
						// 查看详情
						OverallSituation.dialogSure = new DialogSure(
								HomeworkListActivity.homeworkListActivity,
								R.style.dialog, "请选择要进行的操作。", "",
								13, position, "" + info.id);
						OverallSituation.dialogSure
								.setCanceledOnTouchOutside(false);
						OverallSituation.dialogSure.show();
					} else if (Control.getSingleton().lnet.data_UserCardInfo.identity == 1) {
						// 答题或查看详情
						if (info.my_status == 3
								|| (info.my_status == 2 && info.my_left_second <= 0)) {
							// 已答题/查看详情
							OverallSituation.dialogSure = new DialogSure(
									HomeworkListActivity.homeworkListActivity,
									R.style.dialog, "请选择要进行的操作。", "",
									13, position, "" + info.id);
							OverallSituation.dialogSure
							.setCanceledOnTouchOutside(false);
							OverallSituation.dialogSure.show();
						} else {
							// 答题
							homePosition = position;
							OverallSituation.deleteDialog = new DeleteDialog(
									HomeworkListActivity.homeworkListActivity,
									R.style.dialog, "是否现在答题？", 4, info.id);
							OverallSituation.deleteDialog
							.setCanceledOnTouchOutside(false);
							OverallSituation.deleteDialog.show();
						}
					}
				}
			});
			friend_group_list
			.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					// Only identity 2 may delete; returning true for every long press keeps the
					// tap listener from also firing.
					if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2) {
						// 弹出删除随堂检测对话框
						deleteMsg = position;
						OverallSituation.deleteDialog = new DeleteDialog(
								HomeworkListActivity.homeworkListActivity,
								R.style.dialog, "删除该条随堂检测?",
								3,
								Control.getSingleton().data_SeatWorkInfos
								.get(position).id);
						OverallSituation.deleteDialog
						.setCanceledOnTouchOutside(false);
						OverallSituation.deleteDialog.show();
					}
					return true;
				}
			});
			// Opening this screen clears the new-task flag and hides badge 2 on the friend screen;
			// binding any unanswered row turns both back on.
			OverallSituation.new_task = false;
			OverallSituation.friendActivity.msgViews.get(2).setVisibility(
					View.GONE);
			// 创建加载进度条
			LoadProgressDialog.createDialog(this);
			// 请求随堂检测数据
			Control.getSingleton().lnet.NConnGetSeatWorks(
					Control.getSingleton().m_handle, schoolid, false, 0);
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * 删除随堂检测
	 */
	public void deleteMsg() {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil
				.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
						"" + System.currentTimeMillis())
				+ "*******HomeworkListActivity.deleteMsg=====");
		// Removes by the index saved in the long-press handler, not by id.
		Control.getSingleton().data_SeatWorkInfos.remove(deleteMsg);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onStart() {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil
				.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
						"" + System.currentTimeMillis())
				+ "*******HomeworkListActivity.onStart=====");
		super.onStart();
	}

	/**
	 * 刷新随堂检测列表
	 * 
	 * @param target
	 *            随堂检测总数
	 */
	public void getNoticeAdapter(long target) {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil
				.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
						"" + System.currentTimeMillis())
				+ "*******HomeworkListActivity.getNoticeAdapter=====");
		// The progress dialog from onCreate is closed whether or not data arrived.
		if (LoadProgressDialog.customProgressDialog != null)
			LoadProgressDialog.customProgressDialog.dismiss();
		// A total of 0 or less only shows a toast and keeps the previous noticeSize.
		if (target > 0) {
			// Example: a total of 25 with 20 items loaded lets the bind of row 19 request the page
			// starting at offset 20.
			noticeSize = target;
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(homeworkListActivity, "当前无数据!", Toast.LENGTH_SHORT)
			.show();
		}
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return Control.getSingleton().data_SeatWorkInfos.size();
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
			// 实例化
			final ClsNet.TNConnEventData_SeatWorkInfo info = Control.getSingleton().data_SeatWorkInfos
					.get(position);
			final Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.homework_item, null);
				// 设置头像
				holder.homework_item_head = (ImageView) convertView
						.findViewById(R.id.homework_item_head);
				// 设置时间
				holder.homework_item_date = (TextView) convertView
						.findViewById(R.id.homework_item_date);
				// 设置姓名
				holder.homework_item_name = (TextView) convertView
						.findViewById(R.id.homework_item_name);
				// 设置消息内容
				holder.homework_item_content = (TextView) convertView
						.findViewById(R.id.homework_item_content);
				// 设置消息内容
				holder.homework_item_topic = (TextView) convertView
						.findViewById(R.id.homework_item_topic);

				holder.homework_item_topic_num = (TextView) convertView
						.findViewById(R.id.homework_item_topic_num);
				// 赋值
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// 头像按老师缓存
			if (faceMap.get(info.teacherid) == null) {
				// Because the check is for null, a null result from getFace is not kept as a hit,
				// and getFace runs again on the next bind for that teacher.
				faceMap.put(info.teacherid,
						CommonUtil.getInstance().getFace(info.userface));
			}
			holder.homework_item_head.setImageBitmap(faceMap.get(info.teacherid));

			holder.homework_item_name.setText(info.username);
			// sendtime gets three zeros appended before formatting, turning seconds into a
			// milliseconds string; 12, for example, becomes "12000".
			holder.homework_item_date.setText(CommonUtil.getInstance()
					.getStringTimestamp("yyyy-MM-dd HH:mm", info.sendtime + "000"));
			// Identity 2 sees answered count over class size, e.g. 3 of 40 gives "答题人数：3/40人".
			if (Control.getSingleton().lnet.data_UserCardInfo.identity == 2) {
				// 显示答题人数
				holder.homework_item_topic.setText("检测题详情");
				holder.homework_item_topic.setTextColor(getResources().getColor(
						R.color.Green));
				holder.homework_item_topic_num.setVisibility(View.VISIBLE);
				holder.homework_item_topic_num.setText("答题人数："
						+ info.finish_studentnum + "/" + info.all_studentnum
						+ "人");
			} else {
				// 已答题或已过期显示"答题详情"，否则显示"检测题"
				if (info.my_status == 3
						|| (info.my_status == 2 && info.my_left_second <= 0)) {
					// 已答题
					holder.homework_item_topic.setText("答题详情");
					holder.homework_item_topic.setTextColor(getResources()
							.getColor(R.color.Green));
				} else {
					// 未答题
					holder.homework_item_topic.setText("检测题");
					holder.homework_item_topic.setTextColor(getResources()
							.getColor(R.color.blue));
					// Any bound row that is neither answered nor expired re-shows badge 2 and sets
					// new_task again for users other than identity 2.
					OverallSituation.friendActivity.msgViews.get(2).setVisibility(
							View.VISIBLE);
					OverallSituation.new_task = true;
				}
			}
			// With a known knowledge-point id the row shows "subject:point", otherwise the subject
			// alone.
			if (praser.getIdName.get(info.knowledgepoint_id) != null) {
				holder.homework_item_content
				.setText(info.subject_name
						+ ":"
						+ praser.getIdName.get(info.knowledgepoint_id));
			} else {
				holder.homework_item_content.setText(info.subject_name);
			}

			// Runs on every bind of the last row while loaded items fall short of noticeSize,
			// using the current size as the offset of the next page.
			if (position == Control.getSingleton().data_SeatWorkInfos.size() - 1) {
				if (Control.getSingleton().data_SeatWorkInfos.size() < noticeSize) {
					// 请求随堂检测数据
					Control.getSingleton().lnet.NConnGetSeatWorks(
							Control.getSingleton().m_handle, schoolid,
							false, Control.getSingleton().data_SeatWorkInfos.size());
				}
			}
			return convertView;
		}
	}

	class Holder {
		/**
		 * 设置头像
		 */
		private ImageView homework_item_head;
		/**
		 * 设置时间
		 */
		private TextView homework_item_date;
		/**
		 * 设置姓名
		 */
		private TextView homework_item_name;
		/**
		 * 设置消息内容
		 */
		private TextView homework_item_content;
		/**
		 * 设置随堂检测的答题数量
		 */
		private TextView homework_item_topic_num;
		/**
		 * 设置随堂检测
		 */
		private TextView homework_item_topic;
	}

	/**
	 * 跳转到随堂检测答题页
	 * 
	 * @param id
	 *            点击项的位置
	 */
	public void successMsg(int id) {
		// The argument is a row position, passed on as "position" with state 1 to
		// HomeworkActivity, launched from TopActivity's instance.
		Intent intent = new Intent(HomeworkListActivity.homeworkListActivity,
				HomeworkActivity.class);
		// 传答题类型
		intent.putExtra("state", 1);
		// 点击适配器的点击项
		intent.putExtra("position", id);
		TopActivity.topActivity
		.startActivity(intent);
	}

	public void errorMsg(String msg, long itemid) {
		Toast.makeText(homeworkListActivity, msg, Toast.LENGTH_SHORT).show();
		// An open HomeworkActivity is closed before the list is updated.
		if (HomeworkActivity.homeworkActivity != null) {
			// 关闭随堂检测界面
			HomeworkActivity.homeworkActivity.finish();
		}
		// Removes only the first test whose id matches and lowers noticeSize so the paging total
		// stays in step with the list; break stops the loop once the index has shifted. With no
		// match, only the toast and closing happen.
		for (int i = 0; i < Control.getSingleton().data_SeatWorkInfos.size(); i++) {
			if (Control.getSingleton().data_SeatWorkInfos.get(i).id == itemid) {
				Control.getSingleton().data_SeatWorkInfos.remove(i);
				noticeSize--;
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases references, unregisters from contextList and clears the static instance; the
		// shared seat-work list is left as it is.
		inflater = null;
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		friend_group_list = null;
		adapter = null;
		OverallSituation.contextList.remove(this);
		homeworkListActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}
}
