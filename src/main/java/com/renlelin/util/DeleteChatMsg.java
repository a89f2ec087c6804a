/*
 * Shows a long-press menu for one message in ChatSingle. Its row labels come from datas, and the
 * action for each row comes from the parallel signs array. A row click looks up the message at
 * itemid in ChatSingle's chat list and runs the action coded by signs[position]: 0 delete, 1
 * recall, 2 edit and resend, 3 copy. It then closes the dialog. Delete goes through TopActivity's
 * adapter and refreshes the chat. Recall compares the message time with the server time and sends
 * the request only within two minutes. A TextView stored by LinkEvent is handed back to ChatSingle
 * when onDismiss runs.
 */
package com.renlelin.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelin.bean.ChatSingleBean;
import com.renlelin.control.Control;
import com.dalrilio.ChatSingle;
import com.dalrilio.R;
import com.dalrilio.TopActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 单聊删除消息
 */
@SuppressLint({ "SimpleDateFormat", "SimpleDateFormat" })
public class DeleteChatMsg extends Dialog implements
		android.content.DialogInterface.OnDismissListener {
	private ListView dialog_list;
	private Button dialog_refuse;
	/** 用来接收链接事件被点击的那个TextView */
	private TextView listview_item_content;

	/** 点击那条消息的itemid */
	private int itemid;
	private String datas[];
	private int signs[];

	private MyAdapter myAdapter;

	public DeleteChatMsg(Context context) {
		super(context);
	}

	// The dialog is always attached to ChatSingle.chatSingle, which must already exist. datas and
	// sign must have equal length, since one row position indexes both.
	public DeleteChatMsg(int id, String[] dataDialog, int[] sign) {
		super(ChatSingle.chatSingle, R.style.dialog);

		itemid = id;
		datas = dataDialog;
		signs = sign;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_dialog);
		dialog_refuse = (Button) findViewById(R.id.dialog_refuse);
		dialog_list = (ListView) findViewById(R.id.dialog_list);
		// The shared layout's button is hidden here, so a row click alone acts and closes.
		dialog_refuse.setVisibility(View.GONE);
		dialog_list.setPadding(0, 0, 0, 0);
		myAdapter = new MyAdapter();
		dialog_list.setAdapter(myAdapter);

		dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int myposition, long id) {

				ChatSingleBean chatBean = ChatSingle.chatSingle.chatArrayList
						.get(itemid);
				// A code outside 0 to 3 matches no case, so the click only closes the dialog.
				switch (signs[myposition]) {
				// 删除
				case 0:
					TopActivity.topActivity.adapter.deleteChatSingle(
							chatBean.getItemid(), chatBean.getObjectid());
					ChatSingle.chatSingle.updataChat();
					// The recent-contacts list is refreshed only while that screen exists.
					if (OverallSituation.recentlyActivity != null) {
						TopActivity.topActivity.adapter.selectRecently();
					}
					break;
				// 撤销
				case 1:
					String dateTime = chatBean.getChatdate();
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");

					// 发送的消息时间
					long msgTime;
					// 服务器当前时间
					long currTime;
					try {
						msgTime = sdf.parse(dateTime).getTime();
						// Both times are parsed with the same pattern, so the server string must
						// match yyyy-MM-dd HH:mm:ss. On a mismatch, the ParseException is caught
						// and no recall is sent.
						currTime = sdf.parse(
								Control.getSingleton().lnet
										.NConnGetServerTime(Control
												.getSingleton().m_handle))
								.getTime();

						// 2*60*1000 = 120000 ms. A message sent at 10:00:00 can be recalled until
						// 10:02:00. At 10:02:01 the gap is 121000, so the toast is shown instead.
						// This break leaves the switch, so close still runs.
						if (currTime - msgTime > 2 * 60 * 1000) {
							Toast.makeText(ChatSingle.chatSingle, "发送时间超过2分钟，无法撤销。", 0).show();
							break;
						}

						// Type 1 is sent when there is no channelInfo and type 2 otherwise, each
						// with the message's item and object ids.
						if (ChatSingle.chatSingle.channelInfo == null) {
							Control.getSingleton().lnet.NConnCheXiao(
									Control.getSingleton().m_handle, 1,
									chatBean.getItemid(),
									chatBean.getObjectid());
						} else {
							Control.getSingleton().lnet.NConnCheXiao(
									Control.getSingleton().m_handle, 2,
									chatBean.getItemid(),
									chatBean.getObjectid());

						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					break;
				// 编辑
				case 2:
					// 先删除Message里面的这条消息
					TopActivity.topActivity.adapter.deleteChatSingle(
							chatBean.getItemid(), chatBean.getObjectid());
					ChatSingle.chatSingle.updataChat();
					// Content that starts with OverallSituation.VIDEO is resent as a recording.
					// The text after its first nine characters is passed with the stored duration.
					// Other content goes to sendEditMsg with the item id as a string.
					if (chatBean.getChatcontent().startsWith(OverallSituation.VIDEO)) {
						ChatSingle.chatSingle
								.sendRecorder(
										chatBean.getChatcontent()
												.substring(
														9,
														chatBean.getChatcontent()
																.length()),
										chatBean.getDuring());
					} else {
						ChatSingle.chatSingle.sendEditMsg(
								chatBean.getChatcontent(), ""
										+ chatBean.getItemid());
					}
					break;
				// 复制
				case 3:
					// The copy flags and the static COPY_CONTENT are set before inCopy. Then copy
					// is triggered through msg_et's text context menu.
					ChatSingle.chatSingle.cpyFlag = 2;
					ChatSingle.chatSingle.isChatContent = true;// 弹出复制框
					ChatSingle.COPY_CONTENT = ChatSingle.chatSingle.chatArrayList
							.get(itemid).getChatcontent();
					// 进入复制状态
					ChatSingle.chatSingle.inCopy();
					ChatSingle.chatSingle.msg_et
							.onTextContextMenuItem(android.R.id.copy);
					break;
				}

				close();
			}
		});
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datas.length;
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
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(ChatSingle.chatSingle)
						.inflate(R.layout.school_dialog_item, null);
				holder.school_dialog_text = (TextView) convertView
						.findViewById(R.id.school_dialog_text);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.school_dialog_text.setText(datas[position]);

			return convertView;
		}
	}

	class Holder {
		private TextView school_dialog_text;
	}

	/*
	 * just close dialog
	 */
	public void close() {
		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// setLink gets only a TextView recorded by LinkEvent, and only while ChatSingle still
		// exists.
		if (ChatSingle.chatSingle != null && listview_item_content != null) {
			ChatSingle.chatSingle.setLink(listview_item_content);
		}
	}

	// This stores the view for onDismiss. A later call replaces the earlier view.
	public void LinkEvent(TextView ev) {
		listview_item_content = ev;
	}
}
