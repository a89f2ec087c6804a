/*
 * Acts as the app's single hub between the native network library and its screens, holding the
 * connection handle, the ClsNet parser and the shared lists that event handlers fill. The library
 * posts each event to m_Handler on the main looper; netEvent parses the MSGDATA header, handles
 * connection, login, forced-offline and reconnect codes itself, and offers any other code to
 * friendEvent, noticeEvent, spaceEvent, courseEvent, settingsEvent, callEvent and officeEvent in
 * that order until one returns true. Handlers cut fixed-length records out of the byte buffer with
 * record(), parse them through lnet, then store them in public fields or hand them to whichever
 * activity's static instance is currently non-null. Most list fields stay null until newArray
 * runs, so it must be called before events that append to them arrive. The remaining methods drive
 * incoming-call prompts, connection start-up by edition, and full shutdown.
 */
package com.renlelin.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.renlelin.ClsNet;
import com.renlelin.bean.ApplyBean;
import com.renlelin.bean.ChatSingleBean;
import com.renlelin.bean.SchoolModel;
import com.renlelin.guard.Service1;
import com.renlelin.guard.Service2;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.CustomProgressDialog;
import com.renlelin.util.DialogSure;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.ScreenService;
import com.renlelin.video.VideoActivity;
import com.dalrilio.AddFriendlAddActivity;
import com.dalrilio.AddFriendlMessageActivity;
import com.dalrilio.ChatSingle;
import com.dalrilio.FriendInfoActivity;
import com.dalrilio.GroupMembersActivity;
import com.dalrilio.LoadingActivity;
import com.dalrilio.LoginActivity;
import com.dalrilio.ModifyPasswordActivity;
import com.dalrilio.PhoneBindActity;
import com.dalrilio.PhoneRegisterActivity;
import com.dalrilio.R;
import com.dalrilio.SettingActivity;
import com.dalrilio.SettingInformationActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.official.SystemNotificationActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.ui.PhotoPreviewActivity;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The suppression covers the anonymous Handler subclass stored in m_Handler, which keeps a
 * reference to this Control for as long as messages are queued.
 */
@SuppressLint("HandlerLeak")
public class Control {
	/**
	 * Set by the first getSingleton call and kept for the rest of the process.
	 */
	private static Control instance = null;
	/**
	 * Player for the incoming-call ring in InteractionPrompt, stopped by the invitation-cancel
	 * event; the chat prompt sound in getSound uses OverallSituation.mMediaPlayer instead.
	 */
	public MediaPlayer mMediaPlayer = new MediaPlayer();
	/**
	 * Connection handle passed to every lnet.NConn call below; it stays 0 until something assigns
	 * it.
	 */
	public long m_handle = 0;
	 
	 /**
	  * This and most of the lists below are null until newArray allocates them; handlers that call
	  * add or clear on them rely on newArray having run first.
	  */
	 public ArrayList<Integer> classCounts;
	 
	 public ArrayList<ClsNet.TNConnEventData_SpeakInfo> friend_msg_list;
	//通信录
	 public ArrayList<ClsNet.TNConnEventData_SpeakInfo> contactsLists;
	//好友申请列表
	 public ArrayList<ApplyBean> applyBeans;
	 public ArrayList<Long> userIdLists;
	 /**
	  * Ids of the current friends: rebuilt when the friend list arrives, extended when a new
	  * friend is added, shrunk when one is removed, and checked to skip adding a friend twice.
	  */
	 public ArrayList<Long> friendIdLists;
		 /**
		  * Receives offline private messages that were not yet stored locally when they arrive
		  * through OnGet_OfflineChat.
		  */
		 public ArrayList<ClsNet.TNConnEventData_SpeakInfo> dataSpeakInfo_list;
		//组群聊天信息
		 public  ArrayList<ClsNet.TNConnEventData_SpeakInfo> groupSpeak_list;
		 //所有好友的基本信息
		 public ArrayList<ClsNet.TNConnEventData_UserBaseInfo> dataUserBaseInfo_list;
		//课程列表
		 public ArrayList<ClsNet.EduCourseInfo> EduCourse_list;
		 //录播课程列表
		 public ArrayList<ClsNet.RecordCourseInfo2> RecordCourse_list;
		//教室列表
		 public ArrayList<ClsNet.TNConnEventData_SchoolChannelInfo> dataSchoolChannelInfo_list;
		//学校通知
		 public ArrayList<ClsNet.TNConnEventData_SchoolInform> schoolInform_list;
		 //消息缓存
		 public StringBuffer stringBuffer;
		 //未读消息
		 public ArrayList<Long> group_new_msg;
		 /**
		  * Seat-work pages from GetSeatWorks are appended here; nothing in this class clears it.
		  */
		 public ArrayList<ClsNet.TNConnEventData_SeatWorkInfo> data_SeatWorkInfos;
		 /**
		  * Becomes true once the user's school info has been parsed, and is reset to false by
		  * getClose.
		  */
		 public boolean isUserSchoolInfo=false;
		
		 /**
		  * Replaced by a new list on each random-question result, so a page holding the old
		  * reference keeps the old questions.
		  */
		 public ArrayList<ClsNet.TNConnEventData_QuestionInfo> questionInfos;
		 
		 public ArrayList<ClsNet.MySchoolClassRecordCourseCount> classRecordCourseCounts;//班级录播列表
		 public ArrayList<ClsNet.MySchoolClassRecordCourseCount> teacherRecordCourseCounts;//老师录播列表
		 
		 /**
		  * Ids of the classes the user manages, stored as decimal strings; cleared and refilled on
		  * each GetMyManageClassIds result.
		  */
		 public ArrayList<String> classIdsList = new ArrayList<String>();
		
		 //是否自动登录(1 加载页自动登录，0 登录页登录)
		 public int autoLogin = 0;
		 //讲群成员列表(GroupMembersActivity)
		 public ArrayList<ClsNet.TNConnEventData_MyFriendInfo> myFriendInfos_list = new ArrayList<ClsNet.TNConnEventData_MyFriendInfo>();

		 /**
		  * The app's handler of the network library's events: what 900, arg1 the event code, obj the
		  * event's bytes (the 32-byte MSGDATA header, then msgdata.itemcount records).
		  */
		 public Handler m_Handler = new Handler(Looper.getMainLooper()) {
			 // Any message that is not a network event with a byte payload goes to the default
			 // Handler behaviour.
			 @Override
			 public void handleMessage(Message msg) {
				 // The payload test guards the cast below; the arg1 code and byte array come from
				 // the network library's post.
				 if (msg.what != ClsNet.WM_NETCONN_EVENT || !(msg.obj instanceof byte[])) {
					 super.handleMessage(msg);
					 return;
				 }
				 // An encoding failure while parsing strings drops just this event and logs its
				 // code; other runtime exceptions are not caught here.
				 try {
					 netEvent(msg.arg1, (byte[]) msg.obj);
				 } catch (UnsupportedEncodingException e) {
					 Log.e("Control", "event " + msg.arg1 + ": " + e.getMessage());
				 }
			 }
		 };

		 //第i条记录(跳过MSGDATA头)
		 private byte[] record(byte[] data, int i, int jlen) {
			 // The record starts zero-filled and receives as many bytes as remain, so a short last
			 // record is padded with zeros; with the 32-byte header, i = 2 and jlen = 100 give
			 // from = 232, and a 300-byte buffer copies 68 bytes and leaves 32 zeros.
			 byte[] item = new byte[jlen];
			 int from = ClsNet.MSGDATA.jlen + i * jlen;
			 System.arraycopy(data, from, item, 0, Math.max(0, Math.min(jlen, data.length - from)));
			 return item;
		 }

		 /**
		  * False while no login data has been parsed, so before login no record counts as the
		  * user's own.
		  */
		 private boolean isOwn(long userid) {
			 return lnet.data_LoginRenlelin != null && lnet.data_LoginRenlelin.userid == userid;
		 }

		 /**
		  * ParseMSGDATA fills lnet.msgdata; head keeps a reference to this event's header, and the
		  * sub-handlers read result, target and itemcount from it.
		  */
		 private void netEvent(int event, byte[] data) throws UnsupportedEncodingException {
			 lnet.ParseMSGDATA(data);
			 ClsNet.MSGDATA head = lnet.msgdata;
			 switch (event) {
			 // On result 2 the connection is re-initialised with the edition string from
			 // resources, using the top activity or OverallSituation.isACTIVITY as Context; if
			 // both are null nothing happens.
			 case 9://初始化结果，为2时按版本地址重新初始化
				 if (head.result == 2) {
					 Context context = TopActivity.topActivity != null ? TopActivity.topActivity : OverallSituation.isACTIVITY;
					 if (context != null) {
						 getInstance(context.getString(R.string.edition));
					 }
				 }
				 break;
			 case 7://连接就绪，可以登录
				 // The loading page logs in only when it exists and loadTimeLength is set;
				 // otherwise the login page, if open, logs in.
				 OverallSituation.isInit = true;
				 if (LoadingActivity.activity != null && OverallSituation.loadTimeLength) {
					 LoadingActivity.activity.login();
				 } else if (LoginActivity.loginActivity != null) {
					 LoginActivity.loginActivity.login();
				 }
				 break;
			 case 2://登录结果
			 {
				 // Success parses the login data into lnet and sends what = 1; on failure an
				 // automatic login maps every code to 3, while the login page receives the
				 // server's result code unchanged.
				 Message message = new Message();
				 if (head.result == lnet.NCONN_CMDRESULT_LOGIN_OK) {
					 lnet.ParseTNConnEventDataLoginRenlelin(data);
					 message.what = 1;
				 } else {
					 message.what = autoLogin == 1 ? 3 : head.result;
				 }
				 // The reply goes to the loading page during an automatic login if that page still
				 // exists; otherwise it goes to the login page, and if neither exists it is
				 // dropped.
				 if (autoLogin == 1 && LoadingActivity.activity != null) {
					 LoadingActivity.activity.handler.sendMessage(message);
				 } else if (LoginActivity.loginActivity != null) {
					 LoginActivity.loginActivity.handler.sendMessage(message);
				 }
				 break;
			 }
			 case 6://强制下线
				 if (TopActivity.topActivity != null) {
					 // The forced-offline dialog is a type-5 DialogSure on the top activity that
					 // cannot be dismissed by touching outside; without a top activity nothing is
					 // shown.
					 OverallSituation.dialogSure = new DialogSure(TopActivity.topActivity, R.style.dialog, "您的账号在其他地方登录，您已被迫下线。", 5);
					 OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
					 OverallSituation.dialogSure.show();
				 }
				 break;
			 case 4://断线重连结果
				 // After a successful reconnect the four offline queries are sent first and
				 // NConnSetReady last; the replies come back as the OfflineQuery, OfflineChat,
				 // OfflineNotice and OfflineChannelSpeaks events handled below.
				 if (head.result == 1) {
					 lnet.NConnGetOfflineQuery(m_handle);
					 lnet.NConnGetOfflineChat(m_handle);
					 lnet.NConnGetOfflineNotice(m_handle);
					 lnet.NConnGetOfflineChannelSpeaks(m_handle);
					 lnet.NConnSetReady(m_handle);
				 }
				 break;
			 // Some handlers act on a shared code such as OnFileTaskWork or OnDown_Resource and
			 // still return false, so the chain goes on and later handlers can act on the same
			 // event too.
			 default:
				 // Each part of the app answers its own events; the first that knows the code takes it.
				 if (!friendEvent(event, data, head) && !noticeEvent(event, data, head) && !spaceEvent(event, data, head)
						 && !courseEvent(event, data, head) && !settingsEvent(event, data, head) && !callEvent(event, data, head)
						 && !officeEvent(event, data, head)) {
					 // Reached when all seven handlers return false; the event is only logged.
					 Log.d("Control", "event " + event + " not handled");
				 }
				 break;
			 }
		 }

		 //通讯录、聊天、好友申请的事件
		 private boolean friendEvent(int event, byte[] data, ClsNet.MSGDATA head) throws UnsupportedEncodingException {
			 // Returns true when it has taken the event; false hands it to the next handler in
			 // netEvent's chain.
			 switch (event) {
			 case ClsNet.NConnEvent_OnGet_UserCardInfo://用户名片(result 2：没有该用户)
			 {
				 // Result 1 means a card was found; any other result ends the case without telling
				 // a page.
				 if (head.result != 1) {
					 break;
				 }
				 ClsNet.TNConnEventData_UserCardInfo card = lnet.ParseTNConnEventData_UserCardInfo(record(data, 0, ClsNet.TNConnEventData_UserCardInfo.jlen));
				 // The user's own card is kept in lnet and rebuilds the contact view through
				 // friendData(0); someone else's card goes to the friend-info page if that page is
				 // open.
				 if (isOwn(card.baseinfo.userid)) {
					 lnet.data_UserCardInfo = card;
					 if (TopActivity.topActivity != null) {
						 TopActivity.topActivity.friendData(0);
					 }
				 } else if (FriendInfoActivity.friendInfoActivity != null) {
					 FriendInfoActivity.friendInfoActivity.initValue(card);
				 }
				 break;
			 }
			 case ClsNet.NConnEvent_OnGet_UserBaseInfo://用户基础信息
				 // Every record, the user's own included, is appended to dataUserBaseInfo_list
				 // with no duplicate check; the own record also replaces lnet.data_UserBaseInfo.
				 for (int i = 0; i < head.itemcount; i++) {
					 ClsNet.TNConnEventData_UserBaseInfo info = lnet.ParseTNConnEventDataUserBaseInfo(record(data, i, ClsNet.TNConnEventData_UserBaseInfo.jlen));
					 if (isOwn(info.userid)) {
						 lnet.data_UserBaseInfo = info;
						 //名片已到：检查个人信息是否完善，完善则查询绑定的手机
						 if (TopActivity.topActivity != null && lnet.data_UserCardInfo != null) {
							 TopActivity.topActivity.perfect_information();
						 }
					 }
					 dataUserBaseInfo_list.add(info);
				 }
				 break;
			 case ClsNet.NConnEvent_OnGet_UserSchoolInfo://校园信息
				 // The parse result is not kept here; the code depends on the parse itself filling
				 // lnet's school info, then raises the flag.
				 lnet.parseTNConnData_UserSchoolInfo(record(data, 0, ClsNet.TNConnData_UserSchoolInfo.jlen));
				 isUserSchoolInfo = true;
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_GetMyManageClassIds://我管理的班级id(itemcount个int)
				 classIdsList.clear();
				 for (int i = 0; i < head.itemcount; i++) {
					 // Each id is a 4-byte int placed right after the header: with a 32-byte
					 // header and itemcount 3 the reads are at offsets 32, 36 and 40.
					 classIdsList.add(lnet.ParseIntFromBytes(data, ClsNet.MSGDATA.jlen + i * 4) + "");
				 }
				 break;
			 case ClsNet.NConnEvent_OnGet_Friends://好友列表
				 // Without a top activity the friend list is dropped, and friendIdLists is left as
				 // it was.
				 if (TopActivity.topActivity == null) {
					 break;
				 }
				 // The displayed friends are cleared before the rebuild; a friend whose group
				 // number has no entry in grunpUserMaps is still counted in friendIdLists but is
				 // not shown.
				 TopActivity.topActivity.deleteFriend();
				 friendIdLists.clear();
				 for (int i = 0; i < head.itemcount; i++) {
					 ClsNet.TNConnEventData_MyFriendInfo info = lnet.ParseTNConnEventDataMyFriendInfo(record(data, i, ClsNet.TNConnEventData_MyFriendInfo.jlen));
					 ArrayList<ClsNet.TNConnEventData_MyFriendInfo> group = TopActivity.topActivity.grunpUserMaps.get(info.friendgroup + "");
					 if (group != null) {
						 group.add(info);
					 }
					 friendIdLists.add(info.userid);
				 }
				 OverallSituation.friendActivity.toUpdate(2);
				 break;
			 case ClsNet.NConnEvent_OnGet_MySchoolChannel://讲群(班级、年级、学校)
				 // The channel list is replaced in full rather than merged, and the top activity
				 // then receives the new list.
				 dataSchoolChannelInfo_list.clear();
				 for (int i = 0; i < head.itemcount; i++) {
					 dataSchoolChannelInfo_list.add(lnet.parseTNConnEventData_SchoolChannelInfo(record(data, i, ClsNet.TNConnEventData_SchoolChannelInfo.jlen)));
				 }
				 if (TopActivity.topActivity != null) {
					 TopActivity.topActivity.getData(dataSchoolChannelInfo_list);
					 //通讯录已建好：重建，学校行随之加上
					 if (OverallSituation.friendActivity.hadInitLayout) {
						 // friendData(1) is called only when the contact layout was already built;
						 // before that the new channels are picked up when the layout is first
						 // built.
						 TopActivity.topActivity.friendData(1);
					 }
				 }
				 break;
			 case ClsNet.NConnEvent_OnGet_SchoolChannelMembers://讲群成员，按请求的顺序返回
			 {
				 // Members are parsed before choosing a receiver, so both branches below see the
				 // same list.
				 ArrayList<ClsNet.TNConnEventData_MyFriendInfo> members = new ArrayList<ClsNet.TNConnEventData_MyFriendInfo>();
				 for (int i = 0; i < head.itemcount; i++) {
					 members.add(lnet.ParseTNConnEventDataMyFriendInfo(record(data, i, ClsNet.TNConnEventData_MyFriendInfo.jlen)));
				 }
				 // An open group-members page takes priority and gets a full replacement of
				 // myFriendInfos_list; the contact tree is updated only when that page is closed.
				 if (GroupMembersActivity.groupMembersActivity != null) {
					 myFriendInfos_list.clear();
					 myFriendInfos_list.addAll(members);
					 GroupMembersActivity.groupMembersActivity.setChecks();
				 } else if (TopActivity.topActivity != null) {
					 //target是讲群id，键与TopActivity.getGroupUserLists的相同
					 for (ClsNet.TNConnEventData_SchoolChannelInfo channel : dataSchoolChannelInfo_list) {
						 // The loop does not stop at the first match, so every channel entry with
						 // this id loads the same member list.
						 if (channel.channelid == head.target) {
							 // The key is type,schoolid,grade,classid with grade zeroed for type 2
							 // and classid kept only for type 1: school 5, grade 3, class 7 gives
							 // "1,5,3,7" for type 1, "2,5,0,0" for type 2 and "3,5,3,0" for type
							 // 3.
							 int type = (int) channel.channel_type;
							 TopActivity.topActivity.load(type + "," + channel.schoolid + "," + (type == 2 ? 0 : channel.grade) + "," + (type == 1 ? channel.classid : 0), members);
							 OverallSituation.friendActivity.toUpdate(2);
						 }
					 }
				 }
				 break;
			 }
			 case ClsNet.NConnEvent_OnGet_OfflineChat://离线对聊，存入本地后刷新最近聊天
			 {
				 // Messages already stored (selectChatMsg with type 1) and all messages when there
				 // is no top activity are skipped, which leaves the list empty and keeps the
				 // insert below from running.
				 ArrayList<ChatSingleBean> list = new ArrayList<ChatSingleBean>();
				 for (int i = 0; i < head.itemcount; i++) {
					 ClsNet.TNConnEventData_SpeakInfo info = lnet.ParseTNConnEventDataSpeakInfo(record(data, i, ClsNet.TNConnEventData_SpeakInfo.jlen));
					 if (TopActivity.topActivity == null || TopActivity.topActivity.adapter.selectChatMsg(info.itemid, 1)) {
						 continue;
					 }
					 ChatSingleBean bean = new ChatSingleBean();
					 bean.setUserid(lnet.data_LoginRenlelin.userid);
					 bean.setItemid(info.itemid);
					 bean.setSendid(info.fromuserid);
					 bean.setObjecttype(1);
					 bean.setObjectid(info.fromuserid);
					 bean.setObjectname(info.username);
					 bean.setObjectface(info.userface.trim());
					 bean.setLayout("list_say_he_item");
					 bean.setChatname(info.username);
					 bean.setChatcontent(CommonUtil.getInstance().getChatContent(info.msgtype, info.content));
					 bean.setChatdate(CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", info.sendtime + "000"));
					 bean.setChatface(info.userface.trim());
					 // The record's target_id is stored, cast to int, in the bean's during field.
					 bean.setDuring((int) info.target_id);
					 list.add(bean);
					 dataSpeakInfo_list.add(info);
				 }
				 // The recent-chat list refreshes only if something was collected, the insert
				 // reports success and the recent adapter exists.
				 if (list.size() > 0 && TopActivity.topActivity.adapter.insertForOffline(list) && OverallSituation.recentlyActivity.friendAdapter != null) {
					 OverallSituation.recentlyActivity.handler(2);
				 }
				 break;
			 }
			 case ClsNet.NConnEvent_OnGet_RecentContactsWithSpeakInfo://最近联系人
				 // Recent contacts are replaced in full, then the recent page is told to rebuild
				 // with handler(1).
				 contactsLists.clear();
				 for (int i = 0; i < head.itemcount; i++) {
					 contactsLists.add(lnet.ParseTNConnEventDataSpeakInfo(record(data, i, ClsNet.TNConnEventData_SpeakInfo.jlen)));
				 }
				 OverallSituation.recentlyActivity.handler(1);
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_SendChatSpeak://发送结果：确认或失败(显示重发)
			 case ClsNet.NConnEvent_OnCmdResult_SendChatAudio:
			 case ClsNet.NConnEvent_OnCmdResult_SpeakInChannel:
			 case ClsNet.NConnEvent_OnCmdResult_SendChannelAudio:
			 {
				 ClsNet.TNConnEventData_SpeakInfo info = lnet.ParseTNConnEventDataSpeakInfo(record(data, 0, ClsNet.TNConnEventData_SpeakInfo.jlen));
				 // The string in target_info is the key used to find the pending local message; a
				 // blank value or no top activity ends the case without any update.
				 String random = info.target_info.trim();
				 if (random.length() == 0 || TopActivity.topActivity == null) {
					 break;
				 }
				 // The update type passed to the open chat is 4 for channel sends and 2 for
				 // private sends.
				 boolean channel = event == ClsNet.NConnEvent_OnCmdResult_SpeakInChannel || event == ClsNet.NConnEvent_OnCmdResult_SendChannelAudio;
				 // On success the stored message gets the server item id; on failure it is marked
				 // failed and the open chat page shows a failure line for that key.
				 if (head.result == 1) {
					 TopActivity.topActivity.adapter.updateChat(info.itemid, random);
					 if (ChatSingle.chatSingle != null) {
						 ChatSingle.chatSingle.chatMagUpdata(info.itemid, random, channel ? 4 : 2);
					 }
				 } else {
					 TopActivity.topActivity.adapter.updateChatFail(random, 1);
					 if (ChatSingle.chatSingle != null) {
						 ChatSingle.chatSingle.imageSend("发送失败。", random);
					 }
				 }
				 break;
			 }
			 case ClsNet.NConnEvent_OnRcv_Chat://收到对聊
			 case ClsNet.NConnEvent_OnRcv_Chat_Audio:
			 {
				 ClsNet.TNConnEventData_SpeakInfo info = lnet.ParseTNConnEventDataSpeakInfo(record(data, 0, ClsNet.TNConnEventData_SpeakInfo.jlen));
				 if (TopActivity.topActivity == null) {
					 break;
				 }
				 // When the sender's chat is open the message goes straight to that page;
				 // otherwise a new item is stored, the recent list updated, the prompt sound
				 // played and a notification shown when notifymsg is 1.
				 if (ChatSingle.chatSingle != null && OverallSituation.ChatSingle == info.fromuserid) {
					 ChatSingle.chatSingle.addChatUser(info);
				 } else if (!TopActivity.topActivity.adapter.selectChatMsg(info.itemid, 1)) {
					 String content = CommonUtil.getInstance().getChatContent(info.msgtype, info.content);
					 // The stored time is the server's current time, not the message's sendtime.
					 String time = lnet.NConnGetServerTime(m_handle);
					 TopActivity.topActivity.adapter.addChatSingle(1, info.userface.trim(), lnet.data_LoginRenlelin.userid, info.itemid, info.fromuserid, info.fromuserid, info.username, "list_say_he_item", info.username, content, time, info.userface.trim(), (int) info.target_id);
					 OverallSituation.recentlyActivity.updateNewMsg(1, info.fromuserid, content, time, info.userface.trim(), info.username, false, (int) info.itemid);
					 getSound();
					 if (OverallSituation.notifymsg == 1)
						 TopActivity.topActivity.showNotification(TopActivity.topActivity.notificationManager, content, 2);
				 }
				 break;
			 }
			 case ClsNet.NConnEvent_OnRcv_MyChat://自己在其他设备上发出的对聊
			 case ClsNet.NConnEvent_OnRcv_MyChat_Audio:
			 case ClsNet.NConnEvent_OnRcv_MyChat_File:
			 {
				 ClsNet.TNConnEventData_SpeakInfo info = lnet.ParseTNConnEventDataSpeakInfo(record(data, 0, ClsNet.TNConnEventData_SpeakInfo.jlen));
				 // Messages the user sent from another device are skipped when there is no top
				 // activity or the item is already stored.
				 if (TopActivity.topActivity == null || TopActivity.topActivity.adapter.selectChatMsg(info.itemid, 1)) {
					 break;
				 }
				 // The content is rewritten in place into display text before it is stored.
				 info.content = CommonUtil.getInstance().getChatContent(info.msgtype, info.content);
				 String time = lnet.NConnGetServerTime(m_handle);
				 // Stored with the "me" layout and with sendto as the conversation, so it joins
				 // the chat with the recipient; the returned local id is used to sync an open chat
				 // window.
				 long c_id = TopActivity.topActivity.adapter.addChatSingle(1, "", lnet.data_LoginRenlelin.userid, info.itemid, info.fromuserid, info.sendto, "", "list_say_me_item", lnet.data_LoginRenlelin.username, info.content, time, lnet.data_LoginRenlelin.face.trim(), (int) info.target_id);
				 // If that recipient's chat is open it is synced with the new id and time;
				 // otherwise the recent list is re-read from storage.
				 if (ChatSingle.chatSingle != null && OverallSituation.ChatSingle == info.sendto) {
					 ChatSingle.chatSingle.synchronization(c_id, time);
				 } else {
					 TopActivity.topActivity.adapter.selectRecently();
				 }
				 break;
			 }
			 case ClsNet.NConnEvent_OnRcv_ChannelSpeak://收到群聊
				 // A live group message and each offline one both go through channelSpeak, so they
				 // are shown or stored in the same way.
				 channelSpeak(lnet.ParseTNConnEventData_ChannelSpeakInfo(record(data, 0, ClsNet.TNConnEventData_ChannelSpeakInfo.jlen)));
				 break;
			 case ClsNet.NConnEvent_OnGet_OfflineChannelSpeaks://离线群聊
				 for (int i = 0; i < head.itemcount; i++) {
					 channelSpeak(lnet.ParseTNConnEventData_ChannelSpeakInfo(record(data, i, ClsNet.TNConnEventData_ChannelSpeakInfo.jlen)));
				 }
				 break;
			 case ClsNet.NConnEvent_OnRcv_Channel_Audio://收到群语音
			 {
				 ClsNet.TNConnEventData_SpeakInfo info = lnet.ParseTNConnEventDataSpeakInfo(record(data, 0, ClsNet.TNConnEventData_SpeakInfo.jlen));
				 // Group voice goes straight to the open chat when its group id matches;
				 // otherwise, if not yet stored, it is saved with the OverallSituation.VIDEO
				 // marker put in front of the content.
				 if (ChatSingle.chatSingle != null && OverallSituation.ChatGroupId == info.sendto) {
					 ChatSingle.chatSingle.addChatSpeakVoide(info);
				 } else if (TopActivity.topActivity != null && !TopActivity.topActivity.adapter.selectChatMsg(info.itemid, 0)) {
					 String name = getGroupName(info.sendto);
					 String time = lnet.NConnGetServerTime(m_handle);
					 TopActivity.topActivity.adapter.addChatSingle(0, "", lnet.data_LoginRenlelin.userid, info.itemid, info.fromuserid, info.sendto, name, "list_say_he_item", info.username, OverallSituation.VIDEO + info.content.trim(), time, info.userface.trim(), (int) info.target_id);
					 groupNewMsg(info.sendto, (int) info.itemid, OverallSituation.VIDEO + info.content.trim(), name, time, info.fromuserid, info.username);
				 }
				 break;
			 }
			 case ClsNet.NConnEvent_OnFileTaskWork://上传进度(其他部分也用，不独占)
			 {
				 // Progress goes to the open chat page, then false lets noticeEvent and spaceEvent
				 // also see the same progress event.
				 ClsNet.TNConnEventData_TaskWorkProgressInfo progress = lnet.parseTNConnEventData_TaskWorkProgressInfo(record(data, 0, ClsNet.TNConnEventData_TaskWorkProgressInfo.jlen));
				 if (ChatSingle.chatSingle != null) {
					 ChatSingle.chatSingle.imageUpload(progress.taskid, progress.finishsize, progress.allsize);
				 }
				 // Returning false keeps the chain going, so the other handlers get this progress
				 // event too.
				 return false;
			 }
			 case ClsNet.NConnEvent_OnDown_Resource://下载完成(其他部分也用，不独占)
				 if (ChatSingle.chatSingle != null && ChatSingle.chatSingle.adapter != null) {
					 ChatSingle.chatSingle.adapter.notifyDataSetChanged();
					 // MaxImageChat is a one-shot flag: it is cleared, the loading dialog closed,
					 // and the saved file path handed to the chat page to show the large image.
					 if (OverallSituation.MaxImageChat) {//点开的大图下载完成后显示
						 OverallSituation.MaxImageChat = false;
						 if (LoadProgressDialog.customProgressDialog != null) {
							 LoadProgressDialog.customProgressDialog.dismiss();
						 }
						 ChatSingle.chatSingle.getImagePath(lnet.ParseDownloadedFileInfo(record(data, 0, 960)).saveto);
					 }
				 }
				 // False here also lets noticeEvent, spaceEvent and officeEvent act on the same
				 // download.
				 return false;
			 case ClsNet.NConnEvent_OnCmdResult_CheXiao://撤销自己的消息
			 case ClsNet.NConnEvent_OnRcv_CheXiao://对方撤销了消息
			 {
				 // A failed revoke, or one with no top activity, shows a failure toast on the open
				 // chat page and changes nothing.
				 if (head.result != 1 || TopActivity.topActivity == null) {
					 if (ChatSingle.chatSingle != null) {
						 Toast.makeText(ChatSingle.chatSingle, "撤销失败。", Toast.LENGTH_SHORT).show();
					 }
					 break;
				 }
				 ClsNet.TNConnEventData_SpeakInfo info = lnet.ParseTNConnEventDataSpeakInfo(record(data, 0, ClsNet.TNConnEventData_SpeakInfo.jlen));
				 boolean mine = event == ClsNet.NConnEvent_OnCmdResult_CheXiao;
				 // msgtype 2 marks a group message and gives objecttype 0; anything else is
				 // private with objecttype 1.
				 int objecttype = info.msgtype == 2 ? 0 : 1;
				 //私聊对方撤销时会话是发送人，自己撤销时是接收人
				 long objectid = mine || objecttype == 0 ? info.sendto : info.fromuserid;
				 String content = (mine ? "你" : "\"" + info.username.trim() + "\"") + "撤回了一条消息";
				 String time = lnet.NConnGetServerTime(m_handle);
				 // updateContent returns the conversation's index in the recent list, or -1 if it
				 // has none.
				 int num = OverallSituation.recentlyActivity.updateContent(objectid);
				 // isLast is true when the revoked item is the one shown as the conversation's
				 // latest line, so the recent entry's text must change.
				 boolean isLast = num != -1 && OverallSituation.recentlyActivity.recentlyList.get(num).getItemId() == info.itemid;
				 String chatname = num != -1 ? OverallSituation.recentlyActivity.recentlyList.get(num).getSayname() : info.username;
				 String face = num != -1 ? OverallSituation.recentlyActivity.recentlyList.get(num).getSayface() : info.userface;
				 TopActivity.topActivity.adapter.updateChatSingle(objecttype, face, info.itemid, objectid, "list_say_me_item", chatname, content, time, "", 0);
				 // An open window for this conversation gets a placeholder bean with item id 0
				 // carrying the revoke text in place of the message.
				 if (ChatSingle.chatSingle != null && ChatSingle.chatSingle.id == objectid) {
					 ChatSingleBean bean = new ChatSingleBean();
					 bean.setItemid(0);
					 bean.setObjectid(objectid);
					 bean.setLayout(mine ? "list_say_me_item" : "list_say_he_item");
					 bean.setChatcontent(content);
					 bean.setChatdate(time);
					 bean.setChatface("");
					 ChatSingle.chatSingle.revokeChat(info.itemid, bean);
				 }
				 if (num != -1) {
					 OverallSituation.recentlyActivity.revokeSelf(objecttype, "", 0, objectid, isLast ? "list_say_me_item" : "revoke", chatname, content, time, face, isLast);
				 }
				 // Only revokes by other people are acknowledged back to the server as read.
				 if (!mine) {
					 lnet.NConnSetCheXiaoMsgReaded(m_handle, info.itemid);
				 }
				 break;
			 }
			 case ClsNet.NConnEvent_OnRcv_FriendOnlineStatusChange://好友上下线(result为状态)
			 case ClsNet.NConnEvent_OnRcv_FriendAppStatusChange://好友app状态
				 if (TopActivity.topActivity == null) {
					 break;
				 }
				 // A friend may sit in several groups, so all groups are scanned and each copy
				 // gets the new online or app status taken from result.
				 for (ArrayList<ClsNet.TNConnEventData_MyFriendInfo> group : TopActivity.topActivity.grunpUserMaps.values()) {
					 for (ClsNet.TNConnEventData_MyFriendInfo info : group) {
						 if (info.userid == head.target && event == ClsNet.NConnEvent_OnRcv_FriendOnlineStatusChange) {
							 info.onlinestatus = head.result;
						 } else if (info.userid == head.target) {
							 info.app_stauts = head.result;
						 }
					 }
				 }
				 OverallSituation.friendActivity.toUpdate(2);
				 break;
			 case ClsNet.NConnEvent_OnRcv_HasAddNewFriend://新好友(同意了申请)
			 {
				 ClsNet.TNConnEventData_MyFriendInfo info = lnet.ParseTNConnEventDataMyFriendInfo(record(data, 0, ClsNet.TNConnEventData_MyFriendInfo.jlen));
				 // The new friend is added only when their group exists in the map and their id is
				 // not already listed, so a repeated event does not add them twice.
				 ArrayList<ClsNet.TNConnEventData_MyFriendInfo> group = TopActivity.topActivity == null ? null : TopActivity.topActivity.grunpUserMaps.get(info.friendgroup + "");
				 if (group != null && !friendIdLists.contains(info.userid)) {
					 group.add(info);
					 friendIdLists.add(info.userid);
					 OverallSituation.friendActivity.toUpdate(2);
				 }
				 break;
			 }
			 case ClsNet.NConnEvent_OnRcv_HasRemoveFriend://对方删除了好友
				 if (TopActivity.topActivity != null) {
					 // Groups come from the login data's friend groups, and each group is scanned
					 // backwards so removals do not shift indices still to be visited.
					 for (int i = 0; i < lnet.data_LoginRenlelin.friendgroupnum; i++) {
						 ArrayList<ClsNet.TNConnEventData_MyFriendInfo> group = TopActivity.topActivity.grunpUserMaps.get(lnet.data_LoginRenlelin.friendgroup[i].groupid + "");
						 for (int j = group == null ? -1 : group.size() - 1; j >= 0; j--) {
							 if (group.get(j).userid == head.target) {
								 group.remove(j);
							 }
						 }
					 }
					 // Long.valueOf makes this call remove(Object), deleting by value rather than
					 // by index.
					 friendIdLists.remove(Long.valueOf(head.target));
					 OverallSituation.friendActivity.toUpdate(2);
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_ResetStudentPassword://重置学生密码
				 if (FriendInfoActivity.friendInfoActivity != null) {
					 // The toast reports the reset outcome from result 1; without the friend-info
					 // page open nothing is shown.
					 Toast.makeText(FriendInfoActivity.friendInfoActivity, head.result == 1 ? "密码已重置为123456。" : "密码重置失败!", Toast.LENGTH_SHORT).show();
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_RemoveFriend://删除好友
				 // toUpdate(3) on success; on failure a toast on the top activity if it exists.
				 if (head.result == 1) {
					 OverallSituation.friendActivity.toUpdate(3);
				 } else if (TopActivity.topActivity != null) {
					 Toast.makeText(TopActivity.topActivity, "删除好友失败。", Toast.LENGTH_SHORT).show();
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_DeleteStudentFromClass://把学生移出班级
				 // The deleteClass flag is cleared whatever the result.
				 OverallSituation.friendActivity.deleteClass = false;
				 if (head.result == 1 && TopActivity.topActivity != null) {
					 for (String key : TopActivity.topActivity.grunpUserMaps.keySet()) {
						 ArrayList<ClsNet.TNConnEventData_MyFriendInfo> group = TopActivity.topActivity.grunpUserMaps.get(key);
						 // Only keys containing a comma, the channel-member keys built by load,
						 // are scanned; friend-group keys start at -1 and are skipped.
						 for (int j = key.contains(",") ? group.size() - 1 : -1; j >= 0; j--) {
							 if (group.get(j).userid == head.target) {
								 group.remove(j);
							 }
						 }
					 }
					 OverallSituation.friendActivity.toUpdate(2);
				 } else if (TopActivity.topActivity != null) {
					 Toast.makeText(TopActivity.topActivity, "移出班级失败。", Toast.LENGTH_SHORT).show();
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_SearchUser://查找用户，target>0时还有更多
				 // Search results are appended to the shared base-info list, and target is passed
				 // on so the page can tell whether more results remain.
				 for (int i = 0; i < head.itemcount; i++) {
					 dataUserBaseInfo_list.add(lnet.ParseTNConnEventDataUserBaseInfo(record(data, i, ClsNet.TNConnEventData_UserBaseInfo.jlen)));
				 }
				 if (AddFriendlAddActivity.addFriendlAddActivity != null) {
					 AddFriendlAddActivity.addFriendlAddActivity.searUserList(head.target);
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_AddFriend://加好友申请已发出(3)，或对方不存在(5)、已是好友(6)
				 // Result 3 (request sent) is silent; 6 shows the already-a-friend toast and any
				 // other code shows the user-not-found toast.
				 if (head.result != 3 && AddFriendlAddActivity.addFriendlAddActivity != null) {
					 Toast.makeText(AddFriendlAddActivity.addFriendlAddActivity, head.result == 6 ? "对方已是您的好友。" : "该用户不存在。", Toast.LENGTH_SHORT).show();
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_ReplyAddFriend://回复好友申请(新好友由9208送到)
				 // Claimed with no action, so the reply does not reach other handlers; the new
				 // friend arrives through HasAddNewFriend.
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_ReplyStudentApply://回复入班申请：重取讲群成员(107刷新通讯录)
				 // The loop condition checks the result and the top activity, so a failed reply or
				 // no top activity means no refetch.
				 for (int i = 0; head.result == 1 && TopActivity.topActivity != null && i < dataSchoolChannelInfo_list.size(); i++) {
					 TopActivity.topActivity.getGroupUserLists((int) dataSchoolChannelInfo_list.get(i).channel_type, dataSchoolChannelInfo_list.get(i));
				 }
				 break;
			 case ClsNet.NConnEvent_OnRcv_AddFriendQuery://好友申请
			 case ClsNet.NConnEvent_OnGet_OfflineQuery:
			 case ClsNet.NConnEvent_OnRcv_StudentEntryApply://学生入班申请
			 case ClsNet.NConnEvent_OnGetStudentEntryApplys:
			 {
				 // Class-entry applications carry the trimmed target_info as school info; friend
				 // applications store null there.
				 boolean school = event == ClsNet.NConnEvent_OnRcv_StudentEntryApply || event == ClsNet.NConnEvent_OnGetStudentEntryApplys;
				 for (int i = 0; i < head.itemcount; i++) {
					 ClsNet.TNConnEventData_SpeakInfo info = lnet.ParseTNConnEventDataSpeakInfo(record(data, i, ClsNet.TNConnEventData_SpeakInfo.jlen));
					 addApplyBean(info.fromuserid, info.username, info.userface, school ? info.target_info.trim() : null);
					 if (school && TopActivity.topActivity != null) {
						 // A minimal base-info record is built from the speak record so the
						 // application can be stored like a user entry.
						 ClsNet.TNConnEventData_UserBaseInfo from = lnet.new TNConnEventData_UserBaseInfo();
						 from.userid = info.fromuserid;
						 from.username = info.username;
						 from.face = info.userface;
						 from.defaultface = info.defaultface;
						 TopActivity.topActivity.adapter.insertApplyInfo(from, info.target_info.trim());
					 }
				 }
				 // The recent page, the friend-message page and the prompt sound react only when
				 // at least one record arrived.
				 if (head.itemcount > 0 && TopActivity.topActivity != null) {
					 OverallSituation.recentlyActivity.dataHandle();
					 if (AddFriendlMessageActivity.addFriendlMessageActivity != null) {
						 AddFriendlMessageActivity.addFriendlMessageActivity.friendAdapter.notifyDataSetChanged();
					 }
					 getSound();
				 }
				 break;
			 }
			 case ClsNet.NConnEvent_OnRcv_Notice://系统通知(离线的302也给通知部分计数，不独占)
			 case ClsNet.NConnEvent_OnGet_OfflineNotice:
				 // Each notice is stored; msgtype 107 and 109 go to the PK table, and the recent
				 // line then shows the PK message's stored content instead of the raw text.
				 for (int i = 0; TopActivity.topActivity != null && i < head.itemcount; i++) {
					 ClsNet.TNConnEventData_SpeakInfo info = lnet.ParseTNConnEventDataSpeakInfo(record(data, i, ClsNet.TNConnEventData_SpeakInfo.jlen));
					 String content = info.content;
					 if (info.msgtype == 107 || info.msgtype == 109) {
						 TopActivity.topActivity.adapter.insertpkMessageInfo(info);
						 content = TopActivity.topActivity.adapter.selectPKMessage().getContent();
					 } else {
						 TopActivity.topActivity.adapter.insertMessageInfo(info);
					 }
					 OverallSituation.recentlyActivity.addNotie(content, info.msgtype, info.sendtime + "");
				 }
				 // Live notices are claimed; offline notices return false so later handlers also
				 // see them.
				 return event == ClsNet.NConnEvent_OnRcv_Notice;
			 default:
				 return false;
			 }
			 // Every case that breaks has handled its event, so the chain stops here.
			 return true;
		 }

		 //群聊消息：打开的群直接显示，否则存入本地并在最近聊天和通讯录标红点
		 private void channelSpeak(ClsNet.TNConnEventData_ChannelSpeakInfo cs) {
			 // The open group chat receives the message directly and nothing is stored here;
			 // otherwise the message is stored once, keyed by item id with type 0.
			 if (ChatSingle.chatSingle != null && OverallSituation.ChatGroupId == cs.channelid) {
				 ChatSingle.chatSingle.addChatSpeak(cs);
			 } else if (TopActivity.topActivity != null && !TopActivity.topActivity.adapter.selectChatMsg(cs.itemid, 0)) {
				 String name = getGroupName(cs.channelid);
				 // speaktime is in seconds; appending three zeros gives milliseconds, so 1234
				 // becomes "1234000".
				 String time = CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", cs.speaktime + "000");
				 // The user's own group messages, for example ones sent from another device, use
				 // the "me" layout.
				 String layout = isOwn(cs.speakerid) ? "list_say_me_item" : "list_say_he_item";
				 TopActivity.topActivity.adapter.addChatSingle(0, "", lnet.data_LoginRenlelin.userid, cs.itemid, cs.speakerid, cs.channelid, name, layout, cs.speakername, cs.content.trim(), time, cs.speakerface.trim(), 0);
				 groupNewMsg(cs.channelid, cs.itemid, cs.content.trim(), name, time, cs.speakerid, cs.speakername);
			 }
		 }

		 /**
		  * Updates the group's recent line, marks it unread and redraws the contact list.
		  */
		 private void groupNewMsg(long channelid, int itemid, String content, String name, String time, long speakerid, String speakername) {
			 OverallSituation.recentlyActivity.msgSpeakUpdata(channelid, itemid, content, "", name, time, speakerid, speakername);
			 // A group is marked unread once, and never for the user's own messages.
			 if (!isOwn(speakerid) && !group_new_msg.contains(channelid)) {
				 group_new_msg.add(channelid);
			 }
			 // getInfoBean is called after the unread mark changes, followed by a redraw of the
			 // contact list adapter when it exists.
			 OverallSituation.recentlyActivity.getInfoBean();
			 if (OverallSituation.friendActivity.exAdapter != null) {
				 OverallSituation.friendActivity.exAdapter.notifyDataSetChanged();
			 }
		 }

		 //学校通知、作业、随堂检测的事件
		 private boolean noticeEvent(int event, byte[] data, ClsNet.MSGDATA head) throws UnsupportedEncodingException {
			 // Returns true when it has taken the event, false to pass it on.
			 switch (event) {
			 // Without a top activity the event is passed on untouched.
			 case ClsNet.NConnEvent_OnGet_ClientDataFileVersion://服务器数据文件(题库目录、科目等)的版本：本地没有或版本不同时下载
				 if (com.dalrilio.TopActivity.topActivity == null) {
					 return false;
				 }
				 for (int i = 0; i < head.itemcount; i++) {
					 // Each record is 120 bytes with a name string at offset 0 and a version
					 // string at offset 80, both read by ParseStringFromBytes40.
					 byte[] file = record(data, i, 120);
					 String name = lnet.ParseStringFromBytes40(file, 0), version = lnet.ParseStringFromBytes40(file, 80);
					 // The tiku_catalog file has its own version check; every other name goes
					 // through versionEvent.
					 if (name.equals("tiku_catalog")) {
						 com.dalrilio.TopActivity.topActivity.judgeVersion(version);
					 } else {
						 com.dalrilio.TopActivity.topActivity.versionEvent(name, version);
					 }
				 }
				 break;
			 case ClsNet.NConnEvent_OnDown_ClientDataFile://服务器数据文件下载完成：由请求它的解析类读取(科目、城市、学校)
			 {
				 // The saved path is compared with full paths under OverallSituation.XMLPATH to
				 // pick the parser; an unmatched path or a failed download is claimed without
				 // action.
				 String saveto = lnet.ParseDownloadedFileInfo(record(data, 0, 960)).saveto;
				 if (head.result != 1 || TopActivity.topActivity == null) {
					 break;
				 } else if (saveto.equals(OverallSituation.XMLPATH + "subjects.xml")) {
					 OverallSituation.praserNew.parseSubject(TopActivity.topActivity);
				 } else if (saveto.equals(OverallSituation.XMLPATH + "citys.xml")) {
					 TopActivity.topActivity.handler.getCityData();
				 } else if (saveto.equals(OverallSituation.XMLPATH + "schools.xml")) {
					 TopActivity.topActivity.handler.getSchoolData();
				 }
				 break;
			 }
			 case ClsNet.NConnEvent_OnFileTaskWork://上传(发通知)或下载(附件)进度(其他部分也用，不独占)
			 {
				 ClsNet.TNConnEventData_TaskWorkProgressInfo info = lnet.parseTNConnEventData_TaskWorkProgressInfo(record(data, 0, ClsNet.TNConnEventData_TaskWorkProgressInfo.jlen));
				 // Progress goes to the send-notice page first, then to the notice-file page; with
				 // neither open, false lets spaceEvent try.
				 if (com.dalrilio.SendNoticeActivity_3.sendNoticeActivity_2 != null) {
					 com.dalrilio.SendNoticeActivity_3.sendNoticeActivity_2.setProgressSize(info.taskid, info.finishsize, info.allsize);
				 } else if (com.dalrilio.NoticeFileActivity.noticeFileActivity != null) {
					 com.dalrilio.NoticeFileActivity.noticeFileActivity.setProgressSize(info.taskid, info.finishsize, info.allsize);
				 } else {
					 return false;
				 }
				 break;
			 }
			 case ClsNet.NConnEvent_OnDown_Resource://通知的图片、语音下载完成(其他部分也用，不独占)
				 // With no notice page open, the download is passed on for spaceEvent and
				 // officeEvent.
				 if (com.dalrilio.NoticeDetailActivity.noticeDetailActivity == null && com.dalrilio.NoticeActivity.noticeActivity == null) {
					 return false;
				 }
				 if (com.renlelin.util.LoadProgressDialog.customProgressDialog != null) {
					 com.renlelin.util.LoadProgressDialog.customProgressDialog.dismiss();
				 }
				 // The detail page is told of audio success only on result 1; the list adapter is
				 // redrawn either way.
				 if (com.dalrilio.NoticeDetailActivity.noticeDetailActivity != null && head.result == 1) {
					 com.dalrilio.NoticeDetailActivity.noticeDetailActivity.audioLoadSuccess();
				 }
				 if (com.dalrilio.NoticeActivity.noticeActivity != null && com.dalrilio.NoticeActivity.noticeActivity.myAdapter != null) {
					 com.dalrilio.NoticeActivity.noticeActivity.myAdapter.notifyDataSetChanged();
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_SendSchoolInform://发送通知的结果
				 if (com.dalrilio.SendNoticeActivity_3.sendNoticeActivity_2 != null) {
					 // On success the notice list page, if open, reloads so the new notice
					 // appears.
					 if (head.result == 1) {
						 com.dalrilio.SendNoticeActivity_3.sendNoticeActivity_2.sendSuccess();
						 if (com.dalrilio.NoticeListActivity.noticeListActivity != null) {
							 com.dalrilio.NoticeListActivity.noticeListActivity.updataData();
						 }
					 } else {
						 com.dalrilio.SendNoticeActivity_3.sendNoticeActivity_2.failer();
					 }
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_DeleteSchoolInform://删除通知
				 // The failure toast uses the top activity; on success the notice page is
				 // preferred over the notice list page.
				 if (head.result != 1) {
					 Toast.makeText(TopActivity.topActivity, "删除失败。", Toast.LENGTH_SHORT).show();
				 } else if (com.dalrilio.NoticeActivity.noticeActivity != null) {
					 com.dalrilio.NoticeActivity.noticeActivity.deleteMsg();
				 } else if (com.dalrilio.NoticeListActivity.noticeListActivity != null) {
					 com.dalrilio.NoticeListActivity.noticeListActivity.deleteMsg();
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_GetSchoolInforms://学校通知列表(target为总数)
				 // Pages are appended, not replaced, and target is passed on as the total count.
				 for (int i = 0; i < head.itemcount; i++) {
					 schoolInform_list.add(lnet.parseTNConnEventData_SchoolInform(record(data, i, ClsNet.TNConnEventData_SchoolInform.jlen)));
				 }
				 if (com.dalrilio.NoticeActivity.noticeActivity != null) {
					 com.dalrilio.NoticeActivity.noticeActivity.getNoticeAdapter(head.target);
				 }
				 break;
			 // Both the live notice and the unread count trigger an HTTP refresh of the unread
			 // number when a top activity exists.
			 case ClsNet.NConnEvent_OnRcv_SchoolInform://收到新通知，刷新未读数
			 case ClsNet.NConnEvent_OnGetUnreadSchoolInformCount:
				 if (TopActivity.topActivity != null) {
					 com.dalrilio.official.http.HttpRequestURL.getInstance().getUnreadCount();
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_GetSeatWorks://随堂检测列表(target为总数)
				 // Pages are appended; the seat-work page is preferred over the homework list page
				 // for the total in target.
				 for (int i = 0; i < head.itemcount; i++) {
					 data_SeatWorkInfos.add(lnet.parseTNConnEventData_SeatWorkInfo(record(data, i, ClsNet.TNConnEventData_SeatWorkInfo.jlen)));
				 }
				 if (com.dalrilio.ChurchWorkActivity.churchWorkActivity != null) {
					 com.dalrilio.ChurchWorkActivity.churchWorkActivity.getWorkAdapter(head.target);
				 } else if (com.dalrilio.HomeworkListActivity.homeworkListActivity != null) {
					 com.dalrilio.HomeworkListActivity.homeworkListActivity.getNoticeAdapter(head.target);
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_SendSeatWork://布置随堂检测
				 if (com.dalrilio.ClassroomTask_2Activity.classroomTask2Activity != null) {
					 if (head.result == 1) {
						 // On success the parsed seat work is handed back so the page can clear
						 // what was sent.
						 com.dalrilio.ClassroomTask_2Activity.classroomTask2Activity.clearSendInfo(lnet.parseTNConnEventData_SeatWorkInfo(record(data, 0, ClsNet.TNConnEventData_SeatWorkInfo.jlen)));
					 } else {
						 com.dalrilio.ClassroomTask_2Activity.classroomTask2Activity.sendFail();
					 }
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_GetRandSeatWorkQeustions://随机题目
				 // A new list is built each time, so earlier results are dropped.
				 questionInfos = new ArrayList<ClsNet.TNConnEventData_QuestionInfo>();
				 for (int i = 0; i < head.itemcount; i++) {
					 questionInfos.add(lnet.parseTNConnEventData_QuestionInfo(record(data, i, ClsNet.TNConnEventData_QuestionInfo.jlen)));
				 }
				 if (com.dalrilio.HomeworkActivity.homeworkActivity != null) {
					 com.dalrilio.HomeworkActivity.homeworkActivity.getQuestionInfos();
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_BeginSeatWorkTesting://开始答题(剩余秒数)
				 if (head.result == 1) {
					 // The result of this parse is not used directly; the timer reads the
					 // remaining seconds from lnet.seatWorkInfo.
					 lnet.parseTNConnEventData_SeatWorkInfo(record(data, 0, ClsNet.TNConnEventData_SeatWorkInfo.jlen));
					 if (com.dalrilio.ChurchWorkWebActivity.churchWorkWebActivity != null) {
						 com.dalrilio.ChurchWorkWebActivity.churchWorkWebActivity.setTimer(lnet.seatWorkInfo.my_left_second);
					 } else if (com.dalrilio.HomeworkListActivity.homeworkListActivity != null) {
						 com.dalrilio.HomeworkListActivity.homeworkListActivity.successMsg(com.dalrilio.HomeworkListActivity.homeworkListActivity.homePosition);
					 }
				 } else if (com.dalrilio.ChurchWorkWebActivity.churchWorkWebActivity != null) {
					 Toast.makeText(com.dalrilio.ChurchWorkWebActivity.churchWorkWebActivity, "该检测已不存在。", Toast.LENGTH_SHORT).show();
					 com.dalrilio.ChurchWorkWebActivity.churchWorkWebActivity.finish();
				 } else if (com.dalrilio.HomeworkListActivity.homeworkListActivity != null) {
					 com.dalrilio.HomeworkListActivity.homeworkListActivity.errorMsg("该检测已不存在。", head.target);
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_SubmitMySeatWorkTestingAnswers://提交答案(得分)
			 {
				 // A failed submission shows a retry toast and no page is updated.
				 if (head.result != 1) {
					 Toast.makeText(TopActivity.topActivity, "提交失败，请重试。", Toast.LENGTH_SHORT).show();
					 break;
				 }
				 ClsNet.TNConnEventData_SeatWorkInfo info = lnet.parseTNConnEventData_SeatWorkInfo(record(data, 0, ClsNet.TNConnEventData_SeatWorkInfo.jlen));
				 if (com.dalrilio.ChurchWorkWebActivity.churchWorkWebActivity != null) {
					 com.dalrilio.ChurchWorkWebActivity.churchWorkWebActivity.success(info);
				 } else if (com.dalrilio.HomeworkActivity.homeworkActivity != null) {
					 com.dalrilio.HomeworkActivity.homeworkActivity.AnswerComplete(info);
				 }
				 break;
			 }
			 case ClsNet.NConnEvent_OnCmdResult_DeleteSchoolSeatWork://删除随堂检测
				 if (head.result == 1 && com.dalrilio.ChurchWorkActivity.churchWorkActivity != null) {
					 com.dalrilio.ChurchWorkActivity.churchWorkActivity.deleteMsg();
				 } else if (head.result == 1 && com.dalrilio.HomeworkListActivity.homeworkListActivity != null) {
					 com.dalrilio.HomeworkListActivity.homeworkListActivity.deleteMsg();
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_SubmitRecordCourseTestingAnswers://录播课课后题(5题)
				 if (head.result == 1 && com.dalrilio.CourseHomeworkActivity.homeworkActivity != null) {
					 // Exactly five question records are parsed; itemcount is not read.
					 ClsNet.TNConnEventData_QuestionInfo[] infos = new ClsNet.TNConnEventData_QuestionInfo[5];
					 for (int i = 0; i < infos.length; i++) {
						 infos[i] = lnet.parseTNConnEventData_QuestionInfo(record(data, i, ClsNet.TNConnEventData_QuestionInfo.jlen));
					 }
					 com.dalrilio.CourseHomeworkActivity.homeworkActivity.AnswerComplete(infos);
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_StartSeatWorkTestingCountDown://开始倒计时
				 // The countdown starts on the homework page only on result 1.
				 if (head.result == 1 && com.dalrilio.HomeworkActivity.homeworkActivity != null) {
					 com.dalrilio.HomeworkActivity.homeworkActivity.setTimer();
				 }
				 break;
			 default:
				 return false;
			 }
			 return true;
		 }

		 //班级空间、相册、视频上传的事件
		 private boolean spaceEvent(int event, byte[] data, ClsNet.MSGDATA head) throws UnsupportedEncodingException {
			 // Returns true when it has taken the event, false to pass it on.
			 switch (event) {
			 case ClsNet.NConnEvent_OnGetUnreadSchoolClassActivityCount://各班未读的班级活动数
			 case ClsNet.NConnEvent_OnRcv_UnreadClassActivityCount:
				 // A class's old count is dropped before the new one is checked, and only positive
				 // counts are kept, so the list holds at most one entry per class: class 12 with
				 // unread 0 is removed and not added back.
				 for (int i = 0; i < head.itemcount; i++) {
					 ClsNet.MySchoolClassActivityCount count = lnet.parseMySchoolClassActivityCount(record(data, i, ClsNet.MySchoolClassActivityCount.jlen));
					 removeClassActivityCount(count.classid);
					 if (count.unread_count > 0) {
						 lnet.schoolClassActivityCounts.add(count);
					 }
				 }
				 showClassActivityPoint();
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_SetAllSchoolClassActivityReaded://target是已读的班级id
				 // target holds the id of the class that is now read; it is cast to int to match
				 // classid.
				 removeClassActivityCount((int) head.target);
				 showClassActivityPoint();
				 break;
			 case ClsNet.NConnEvent_OnFileTaskWork://上传进度，交给正在上传的页面
			 {
				 ClsNet.TNConnEventData_TaskWorkProgressInfo info = lnet.parseTNConnEventData_TaskWorkProgressInfo(record(data, 0, ClsNet.TNConnEventData_TaskWorkProgressInfo.jlen));
				 // Progress goes to whichever upload page is open and has isUploading set;
				 // otherwise false lets officeEvent look at it.
				 if (com.dalrilio.ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity != null && com.dalrilio.ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity.isUploading) {
					 com.dalrilio.ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity.setProgressSize(info.taskid, info.finishsize, info.allsize);
				 } else if (com.dalrilio.AlbumUploadActivity.albumUploadActivity != null && com.dalrilio.AlbumUploadActivity.albumUploadActivity.isUploading) {
					 com.dalrilio.AlbumUploadActivity.albumUploadActivity.setProgressSize(info.taskid, info.finishsize, info.allsize);
				 } else {
					 return false;
				 }
				 break;
			 }
			 case ClsNet.NConnEvent_OnUploadSchoolClassActivityVideo://发布班级活动的结果
			 case ClsNet.NConnEvent_OnUploadSchoolClassActivityPics:
				 if (com.dalrilio.ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity != null) {
					 // Video and picture activity uploads both report to the video upload page.
					 if (head.result == 1) {
						 com.dalrilio.ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity.sucess();
					 } else {
						 com.dalrilio.ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity.failer();
					 }
				 }
				 break;
			 case ClsNet.NConnEvent_OnUploadSchoolClassPics://上传课程表等
				 if (com.dalrilio.ClassSpaceActivity.classSpaceActivity != null && com.dalrilio.ClassSpaceActivity.classSpaceActivity.timetableFragment != null) {
					 // The timetable fragment receives the raw result code.
					 com.dalrilio.ClassSpaceActivity.classSpaceActivity.timetableFragment.updataImage(head.result);
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_UploadMyPhotos://上传相册照片的结果
				 if (com.dalrilio.AlbumUploadActivity.albumUploadActivity != null) {
					 if (head.result == 1) {
						 com.dalrilio.AlbumUploadActivity.albumUploadActivity.sucess();
					 } else {
						 com.dalrilio.AlbumUploadActivity.albumUploadActivity.failer();
					 }
				 }
				 break;
			 case ClsNet.NConnEvent_OnDown_Resource://GIF下载完成
				 // With no GIF preview open, the download is passed on to officeEvent.
				 if (com.dalrilio.GifPriviewActivity.gifPriviewActivity == null) {
					 return false;
				 }
				 if (head.result == 1) {
					 com.dalrilio.GifPriviewActivity.gifPriviewActivity.donwSuccess();
				 } else if (com.renlelin.util.LoadProgressDialog.customProgressDialog != null) {
					 com.renlelin.util.LoadProgressDialog.customProgressDialog.dismiss();
				 }
				 break;
			 default:
				 return false;
			 }
			 return true;
		 }

		 private void removeClassActivityCount(int classid) {
			 // The iterator's own remove lets entries be deleted during the walk without a
			 // ConcurrentModificationException.
			 for (Iterator<ClsNet.MySchoolClassActivityCount> i = lnet.schoolClassActivityCounts.iterator(); i.hasNext();) {
				 if (i.next().classid == classid) {
					 i.remove();
				 }
			 }
		 }

		 //有未读班级活动时显示"发现"和"班级空间"的红点
		 public void showClassActivityPoint() {
			 // One visibility value drives both dots: GONE when no class has unread activity,
			 // VISIBLE otherwise.
			 int visibility = lnet.schoolClassActivityCounts.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE;
			 if (TopActivity.topActivity != null && TopActivity.topActivity.main_found_point != null) {
				 TopActivity.topActivity.main_found_point.setVisibility(visibility);
			 }
			 if (OverallSituation.foundActivity.iv_redPoint != null) {
				 OverallSituation.foundActivity.iv_redPoint.setVisibility(visibility);
			 }
		 }

		 //录播课、直播课的事件
		 private boolean courseEvent(int event, byte[] data, ClsNet.MSGDATA head) throws UnsupportedEncodingException {
			 // Returns true when it has taken the event, false to pass it on.
			 switch (event) {
			 case ClsNet.NConnEvent_OnCmdResult_SearchEduRecordCourse://录播课列表(target为课程总数)
			 case ClsNet.NConnEvent_OnCmdResult_SearchSchoolRecordCourse:
			 {
				 ClsNet.RecordCourseInfo2 chosen = lnet.recordCourseInfo2;//解析列表不替换正要打开的课程
				 for (int i = 0; i < head.itemcount; i++) {
					 // Results are appended to RecordCourse_list and the total from target is
					 // passed to the course page.
					 RecordCourse_list.add(lnet.parseRecordCourseInfo2(record(data, i, ClsNet.RecordCourseInfo2.jlen)));
				 }
				 lnet.recordCourseInfo2 = chosen;
				 OverallSituation.realestateActivity.recordCourse(head.target);
				 break;
			 }
			 case ClsNet.NConnEvent_OnEduCmdResult_BuyRecordCourse://购买录播课，成功后进入课堂
				 // After a successful purchase the open confirm dialog opens the class; otherwise
				 // a toast on the top activity tells a lack of coins apart from other failures.
				 if (head.result == 1 && DialogSure.dialogSure != null) {
					 DialogSure.dialogSure.recordCourse();
				 } else if (TopActivity.topActivity != null) {
					 Toast.makeText(TopActivity.topActivity, head.result == lnet.NCONN_CMDRESULT_SIGNIN_COURSE_NOMONEY ? "金币不足。" : "购买失败。", Toast.LENGTH_SHORT).show();
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_DianZan://点赞
				 if (head.result == 1) {
					 OverallSituation.realestateActivity.zansuess();
				 }
				 break;
			 // Claimed with no action, so no later handler sees it.
			 case ClsNet.NConnEvent_OnEduCmdResult_AddRecordCourseViewLog://观看记录已记下
				 break;
			 case ClsNet.NConnEvent_OnRcv_MyMoneyChange://金币变化(target为余额)
				 if (lnet.data_UserCardInfo != null) {
					 // The balance in target replaces the coin count on the stored card, cast to
					 // int.
					 lnet.data_UserCardInfo.jinbi = (int) head.target;
				 }
				 break;
			 default:
				 return false;
			 }
			 return true;
		 }

		 //个人设置、注册、绑定手机的事件
		 private boolean settingsEvent(int event, byte[] data, ClsNet.MSGDATA head) throws UnsupportedEncodingException {
			 // Returns true when it has taken the event, false to pass it on.
			 int r = head.result;
			 switch (event) {
			 case ClsNet.NConnEvent_OnCmdResult_GetMyBindPhone://绑定的手机号：1已绑定(80字节号码)，2未绑定
			 {
				 boolean bound = r == 1;
				 // Result 1 means a number follows the header as an 80-byte string; otherwise the
				 // phone is stored as empty.
				 String phone = bound ? lnet.ParseStringFromBytes80(data, ClsNet.MSGDATA.jlen).trim() : "";
				 OverallSituation.meInformationActivity.phone = phone;
				 // The settings page gets the result when open; otherwise an unbound user is
				 // prompted to bind, unless the bind dialog is already showing.
				 if (SettingActivity.settingActivity != null) {
					 SettingActivity.settingActivity.getMyBindPhone(bound, phone);
				 } else if (!bound && TopActivity.topActivity != null
						 && (OverallSituation.bindPhoneDialog == null || !OverallSituation.bindPhoneDialog.isShowing())) {
					 TopActivity.topActivity.showBindPhoneDialog();
				 }
				 break;
			 }
			 case ClsNet.NConnEvent_OnCmdResult_CheckMobilePhoneAvailable://手机号可用(注册、绑定)
				 // The bind page takes priority over the register page when both are open; the
				 // same priority holds for the code and verify results below.
				 if (PhoneBindActity.phoneBindActity != null) {
					 PhoneBindActity.phoneBindActity.checkPhoneResult(r);
				 } else if (PhoneRegisterActivity.phoneRegisterActivity != null) {
					 PhoneRegisterActivity.phoneRegisterActivity.checkPhoneResult(r);
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_CheckMobilePhoneExists://手机号已注册(找回密码)
				 if (PhoneRegisterActivity.phoneRegisterActivity != null) {
					 PhoneRegisterActivity.phoneRegisterActivity.checkPhoneResult(r);
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_SendCheckCodeToMobilePhone://发送验证码
				 if (PhoneBindActity.phoneBindActity != null) {
					 PhoneBindActity.phoneBindActity.sendCodeResult(r);
				 } else if (PhoneRegisterActivity.phoneRegisterActivity != null) {
					 PhoneRegisterActivity.phoneRegisterActivity.sendCodeResult(r);
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_VerifyCheckCode://校验验证码
				 if (PhoneBindActity.phoneBindActity != null) {
					 PhoneBindActity.phoneBindActity.verifyCodeResult(r);
				 } else if (PhoneRegisterActivity.phoneRegisterActivity != null) {
					 PhoneRegisterActivity.phoneRegisterActivity.verifyCodeResult(r);
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_RegistNewUser://注册
				 if (PhoneRegisterActivity.phoneRegisterActivity != null) {
					 PhoneRegisterActivity.phoneRegisterActivity.registResult(r);
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_BindMobilePhone://绑定手机
				 if (PhoneBindActity.phoneBindActity != null) {
					 PhoneBindActity.phoneBindActity.bindPhoneResult(r);
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_ModifyPassword://找回密码
				 if (PhoneRegisterActivity.phoneRegisterActivity != null) {
					 PhoneRegisterActivity.phoneRegisterActivity.modifyPasswordResult(r);
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_SetPassword://修改密码
				 if (ModifyPasswordActivity.modifyPasswordActivity != null) {
					 ModifyPasswordActivity.modifyPasswordActivity.setPasswordMsg(r);
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_SetMyFace://上传头像(1：80字节头像id)
			 case ClsNet.NConnEvent_OnRcv_MyFaceChange:
				 if (r == 1 && lnet.data_LoginRenlelin != null) {
					 // Result 1 carries the new face id as an 80-byte string after the header,
					 // stored on the login data whether the user set it here or on another device.
					 lnet.data_LoginRenlelin.face = lnet.ParseStringFromBytes80(data, ClsNet.MSGDATA.jlen).trim();
				 }
				 if (SettingInformationActivity.settingInformationActivity != null) {
					 SettingInformationActivity.settingInformationActivity.uploadFace(r);
				 }
				 break;
			 case ClsNet.NConnEvent_OnCmdResult_GetSchoolsInCity://城市(区县)的学校
				 if (SettingInformationActivity.settingInformationActivity != null) {
					 // The list is built in full before it is assigned to the page's schools
					 // field.
					 ArrayList<SchoolModel> schools = new ArrayList<SchoolModel>();
					 for (int i = 0; i < head.itemcount; i++) {
						 ClsNet.TNConnEventData_SchoolInfo info = lnet.parseTNConnEventData_SchoolInfo(record(data, i, ClsNet.TNConnEventData_SchoolInfo.jlen));
						 SchoolModel school = new SchoolModel();
						 school.setId(info.schoolid + "");
						 school.setName(info.schoolname.trim());
						 school.setId2(info.old_schoolid.trim());
						 schools.add(school);
					 }
					 SettingInformationActivity.settingInformationActivity.schools = schools;
				 }
				 break;
			 case ClsNet.NConnEvent_OnEduCmdResult_GetSchoolNames://学校名("id:name;")
			 {
				 String names = lnet.ParseStringFromBytes1024(data, ClsNet.MSGDATA.jlen).trim();
				 // The string is passed on only when it contains a colon, so an empty answer is
				 // dropped.
				 if (SettingInformationActivity.settingInformationActivity != null && names.contains(":")) {
					 SettingInformationActivity.settingInformationActivity.getSchoolName(names);
				 }
				 break;
			 }
			 case ClsNet.NConnEvent_OnCmdResult_SetMyBaseInfo://保存个人资料
			 case ClsNet.NConnEvent_OnCmdResult_SetMyTeachSchoolClassInfo://保存任教班级
				 // On success the three fetches are sent again; their replies return as the
				 // user-card, base-info and school-info events handled in friendEvent.
				 if (r == 1) {
					 //重新取自己的资料，名片、基础信息、校园信息
					 lnet.NConnGetUserCardInfo(m_handle, lnet.data_LoginRenlelin.userid);
					 lnet.NConnGetUserBaseInfo(m_handle, lnet.data_LoginRenlelin.userid);
					 lnet.NConnGetUserSchoolInfo(m_handle, lnet.data_LoginRenlelin.userid);
				 }
				 if (SettingInformationActivity.settingInformationActivity != null) {
					 if (r == 1) {
						 // The information page closes on success and shows a failure toast
						 // otherwise.
						 SettingInformationActivity.settingInformationActivity.finish();
					 } else {
						 Toast.makeText(SettingInformationActivity.settingInformationActivity, "保存失败。", Toast.LENGTH_SHORT).show();
					 }
				 }
				 break;
			 default:
				 return false;
			 }
			 return true;
		 }

		 //互动白板、语音视频通话的事件
		 private boolean callEvent(int event, byte[] data, ClsNet.MSGDATA head) throws UnsupportedEncodingException {
			 // Reads the friend-info page once so every case uses the same instance.
			 FriendInfoActivity friendInfo = FriendInfoActivity.friendInfoActivity;
			 switch (event) {
			 case ClsNet.NConnEvent_OnCmdResult_EboardInvention://邀请已发出(2对方不在线)
				 if (friendInfo == null) {
					 break;
				 }
				 // Result 1 starts the page's wait thread; otherwise a toast, the invite button is
				 // enabled again and the app status goes back to 0.
				 if (head.result == 1) {
					 friendInfo.timeThread();
				 } else {
					 Toast.makeText(friendInfo, head.result == 2 ? "对方不在线,请稍后重试!" : "邀请失败,请稍后重试!", Toast.LENGTH_SHORT).show();
					 friendInfo.info_Interaction.setEnabled(true);
					 lnet.NConnSetMyAppStatus(m_handle, 0);
				 }
				 break;
			 case ClsNet.NConnEvent_OnRcv_EboardInvitionReply://对方回复我的邀请
			 {
				 ClsNet.TNConnEventData_EboardInvition reply = lnet.ParseTNConnEventData_EboardInvition(record(data, 0, ClsNet.TNConnEventData_EboardInvition.jlen));
				 // A reply of either kind ends the friend page's countdown: its flag is cleared
				 // and its thread interrupted.
				 if (friendInfo != null) {//停止倒数
					 friendInfo.time = false;
					 if (friendInfo.thread != null) {
						 friendInfo.thread.interrupt();
					 }
				 }
				 if (CustomProgressDialog.customProgressDialog != null) {
					 CustomProgressDialog.customProgressDialog.dismiss();
				 }
				 // On agreement the peer's id and system type are kept and a temporary room is
				 // created; a refusal shows a toast and restores the button and app status 0.
				 if (reply.agree == 1) {
					 jos = reply.os;
					 jid = reply.fromuserid;
					 OverallSituation.voeActivity.createTempRoom(lnet.data_LoginRenlelin.userid, lnet.data_LoginRenlelin.sessionkey);
				 } else {
					 Toast.makeText(TopActivity.topActivity, "对方拒绝了您的邀请。", Toast.LENGTH_SHORT).show();
					 if (friendInfo != null) {
						 friendInfo.info_Interaction.setEnabled(true);
					 }
					 lnet.NConnSetMyAppStatus(m_handle, 0);
				 }
				 break;
			 }
			 case ClsNet.NConnEvent_OnRcv_EboardInvition://收到互动邀请
				 // The parsed invitation stays in lnet.eboardInvition, which InteractionPrompt
				 // then reads for the caller's id, name and system.
				 lnet.ParseTNConnEventData_EboardInvition(record(data, 0, ClsNet.TNConnEventData_EboardInvition.jlen));
				 InteractionPrompt();
				 break;
			 case ClsNet.NConnEvent_OnRcv_EboardPassword://对方房间密码，进入房间
				 lnet.ParseTNConnEventData_EboardInvition(record(data, 0, ClsNet.TNConnEventData_EboardInvition.jlen));
				 // The room password is read from lnet.eboardInvition, filled by the parse on the
				 // line before.
				 OverallSituation.voeActivity.connEnterTempRoom(lnet.data_LoginRenlelin.userid, lnet.data_LoginRenlelin.sessionkey, lnet.eboardInvition.roompassword);
				 break;
			 case ClsNet.NConnEvent_OnRcv_EboardInvitionCancel://对方取消邀请
				 // Type 2 is the call dialog that alert creates, so only that dialog is closed.
				 if (DialogSure.dialogSure != null && DialogSure.dialogSure.sige == 2) {
					 DialogSure.dialogSure.close();
				 }
				 TopActivity.topActivity.cancel();
				 // The ring started by InteractionPrompt stops, the screen service ends and the
				 // app status returns to 0.
				 mMediaPlayer.stop();
				 mMediaPlayer.reset();
				 TopActivity.topActivity.stopService(new Intent(TopActivity.topActivity, ScreenService.class));
				 lnet.NConnSetMyAppStatus(m_handle, 0);
				 //记录未接呼叫
				 stringBuffer.append(jname + ",");
				 // stringBuffer keeps growing across missed calls, so callers A and then B yield
				 // "A,B," before the suffix.
				 TopActivity.topActivity.showNotification(TopActivity.topActivity.notificationManager, stringBuffer.toString() + "给您来过呼叫。", 1);
				 break;
			 default:
				 return false;
			 }
			 return true;
		 }

		 //办公(OA)的事件
		 private boolean officeEvent(int event, byte[] data, ClsNet.MSGDATA head) throws UnsupportedEncodingException {
			 switch (event) {
			 case ClsNet.NConnEvent_OnDown_WebFile://办公接口表oa_interface.xml下载完成(TopActivity.downOAXml)
				 // The file is assumed to be the office interface table, and the top activity
				 // reloads its addresses.
				 if (head.result == 1 && TopActivity.topActivity != null) {
					 TopActivity.topActivity.getAllUrl();
				 }
				 break;
			 case ClsNet.NConnEvent_OnDown_Resource://公文、任务的图片或系统通知的附件下载完成
				 if (com.dalrilio.official.fragment.ImageFragment.imageFragment != null) {//显示这张，再下载下一张
					 // The fragment's downloading flag is cleared even on failure, and the adapter
					 // is redrawn only when result is 1.
					 com.dalrilio.official.fragment.ImageFragment.imageFragment.isDowning = false;
					 if (head.result == 1) {
						 com.dalrilio.official.fragment.ImageFragment.imageFragment.adapter.notifyDataSetChanged();
					 }
					 break;
				 }
				 // When neither the image fragment nor the notification page is open, false passes
				 // the download on and the chain ends.
				 if (SystemNotificationActivity.systemNotificationActivity == null) {
					 return false;
				 }
				 if (LoadProgressDialog.customProgressDialog != null) {
					 LoadProgressDialog.customProgressDialog.dismiss();
				 }
				 SystemNotificationActivity.systemNotificationActivity.adapter.notifyDataSetChanged();
				 break;
			 case ClsNet.NConnEvent_OnUpload_Resource://公文、任务的图片上传完成：资源id记入附件，本次的都回来后发送
			 {
				 com.dalrilio.official.fragment.ImageFragment image = com.dalrilio.official.fragment.ImageFragment.imageFragment;
				 if (image == null) {
					 return false;
				 }
				 if (head.result == 1) {
					 ClsNet.TNConnEventData_ResourceInfo info = lnet.ParseTNConnEventDataResourceInfo(record(data, 0, ClsNet.TNConnEventData_ResourceInfo.jlen));
					 image.picResult(info.resourceid, info.filename);
				 }
				 // sum counts every upload reply, failed ones included; with three photos the
				 // third reply calls finishUp even if one upload failed.
				 if (++image.sum == image.photolArrayList.size()) {
					 image.finishUp();
				 }
				 break;
			 }
			 default:
				 return false;
			 }
			 return true;
		 }

		 /**
		  * The parser is given m_Handler so its events come back here; m_Handler is declared
		  * above, so it is already set when this initialiser runs.
		  */
		 public ClsNet lnet = new ClsNet(m_Handler);
		 public long jid;//呼叫方id
		 public String jname;//呼叫方名称
		 public int jos;//呼叫方系统类型
		 /**
		  * Lazily creates the one instance on first call and returns it after that.
		  */
		 public static Control getSingleton(){
		  if(instance == null){
		   instance = new Control();
		  }
		  return instance;}
			//清空activity并返回加载页
			 public void programClear(Activity context){
				// The activity list is cleared, the loading page started, and then the given
				// activity finished.
				OverallSituation.contextList.clear();//清空activity链表
				Intent intent = new Intent(context,LoadingActivity.class);
				context.startActivity(intent);
				context.finish(); 
			 }
	 /**
	  * Replaces every list with a new empty one, so any earlier contents are dropped; classIdsList
	  * and myFriendInfos_list keep their field initialisers and are not reset here.
	  */
	 public void newArray(){
		 classCounts=new ArrayList<Integer>();
		 friend_msg_list=new ArrayList<ClsNet.TNConnEventData_SpeakInfo>();
		 contactsLists=new ArrayList<ClsNet.TNConnEventData_SpeakInfo>();
		 applyBeans=new ArrayList<ApplyBean>();
		 userIdLists=new ArrayList<Long>();
		 friendIdLists=new ArrayList<Long>();
		 dataSpeakInfo_list=new ArrayList<ClsNet.TNConnEventData_SpeakInfo>();
		 groupSpeak_list=new ArrayList<ClsNet.TNConnEventData_SpeakInfo>();
		 dataUserBaseInfo_list=new ArrayList<ClsNet.TNConnEventData_UserBaseInfo>();
		 EduCourse_list=new ArrayList<ClsNet.EduCourseInfo>();
		 RecordCourse_list=new ArrayList<ClsNet.RecordCourseInfo2>();
		 
		 dataSchoolChannelInfo_list=new ArrayList<ClsNet.TNConnEventData_SchoolChannelInfo>();
		 schoolInform_list=new ArrayList<ClsNet.TNConnEventData_SchoolInform>();
		 stringBuffer=new StringBuffer();
		 group_new_msg=new ArrayList<Long>();
		 data_SeatWorkInfos=new ArrayList<ClsNet.TNConnEventData_SeatWorkInfo>();
		  questionInfos=new ArrayList<ClsNet.TNConnEventData_QuestionInfo>();
		  
		  classRecordCourseCounts=new ArrayList<ClsNet.MySchoolClassRecordCourseCount>();
		  teacherRecordCourseCounts=new ArrayList<ClsNet.MySchoolClassRecordCourseCount>();
	 }
	//添加好友申请列表
	 private void addApplyBean(long userid,String userName,String face,String schoolInfo){
			
		//保证集合里有唯一申请
			Iterator<ApplyBean> iterator=applyBeans.iterator();
			// Earlier entries from the same user are removed only when they carry school info;
			// entries with null school info stay, so a repeated friend application adds another
			// entry.
			while(iterator.hasNext()){
				ApplyBean old=iterator.next();
				if(old.getUserid()==userid && old.getSchoolInfo()!=null){
					iterator.remove();
				}
			}
			ApplyBean applyBean=new ApplyBean();
				applyBean.setUserid(userid);
				applyBean.setUserName(userName);
				applyBean.setFace(face);
				applyBean.setSchoolInfo(schoolInfo);
			// The new application is appended at the end of the list.
			applyBeans.add(applyBean);
			
	 }

	//启动震动和声音提醒
	 private void getSound(){
			//震动
				if(OverallSituation.vibrator == 1)
				TopActivity.topActivity.vibrator();
				// The shared player is stopped, reset and released, then replaced by a fresh player
				// for the prompt sound.
				if(OverallSituation.voiceflag == 1){
					// MediaPlayer.create returns a prepared player, so start can follow directly
					// after the old player is released.
					OverallSituation.mMediaPlayer.stop();
					OverallSituation.mMediaPlayer.reset();
					OverallSituation.mMediaPlayer.release();
					OverallSituation.mMediaPlayer = MediaPlayer.create(TopActivity.topActivity, R.raw.prompt);
					OverallSituation.mMediaPlayer.start();
				}
		}
	//分析聊天类型
		/* [img:丰富的]
		 * [vit:32435]
		 */
	    public  void splitType(String content){
	    		// For "[img:abc.jpg]" the text after the tag is "abc.jpg]", the name before "]"
	    		// splits on dots into "abc" and "jpg", and the thumbnail name becomes
	    		// "abc-thumbnail.jpg"; only the first two parts are used, so "a.b.c" gives
	    		// "a-thumbnail.b".
	    		if(content.indexOf("[img:")>-1){//如果是图片
	    			//content:[img:其格]
	    		int imageStart=	content.indexOf("[img:");
	    			String image=content.substring(imageStart+5,content.length());
	    			int imageStop=image.indexOf("]");
	    			String[] minImages=image.substring(0,imageStop).split("\\.");
		    		String minImage=minImages[0]+"-thumbnail"+"."+minImages[1];
		    		//下载到本地后加载，路径
		    		String localPath = OverallSituation.IMAGEPATH + minImage;
		    		// The download is skipped when the thumbnail name would resolve outside the
		    		// image folder.
		    		if(!isInsideFolder(String.valueOf(OverallSituation.IMAGEPATH), localPath)){
		    			return;
		    		}
		    		// The thumbnail name is used both as the resource to fetch and as the final
		    		// argument, and the file is saved at the local path.
		    		lnet.NDownloadResourceFile(m_handle, minImage, localPath, minImage);
	    		
	    		}
	    	
	    }
	    //判断路径是否位于指定目录内
	    private static boolean isInsideFolder(String base, String path){
	    	try {
	    		// Canonical paths resolve ".." and links before comparing, and the trailing
	    		// separator stops "/img" from matching "/img2/x"; an IOException counts as
	    		// outside.
	    		String basePath = new File(base).getCanonicalPath();
	    		if(!basePath.endsWith(File.separator)){
	    			basePath = basePath + File.separator;
	    		}
	    		String target = new File(path).getCanonicalPath();
	    		return target.startsWith(basePath);
	    	} catch (IOException e) {
	    		return false;
	    	}
	    }
	//按版本初始化连接
	 public void getInstance(String edition){
		 	Log.e("trace", "why 初始化");
	        // "dev" and "test" each select a configuration address; the third branch passes two
	        // addresses separated by a semicolon; any other edition initialises nothing.
	        if (edition.equals("dev")) {
	            String url = "http://www.config-host.example/urls.php?area=_DEV&version=REMOTE_COURSE";
	            lnet.NConnInit(url, "*");
	        } else if (edition.equals("test")) {
	            String url ="http://www.config-host.example/urls.php?area=_TEST&version=REMOTE_COURSE";
	            lnet.NConnInit(url, "*");
	        }
	        else if (edition.equals("")){
	            String url = "http://www.config-host.example/urls.php?area=SD_RZ;http://www.config-mirror.example:8010/urls.php?area=SD_RZ";
	            lnet.NConnInit(url, "*");
	        }
	    }
	//关闭程序
		public void getClose(){
			//标记程序结束
			channelNum=0;//班级消息
			// Counters and flags are reset first so a later login starts clean.
			isUserSchoolInfo=false;
			lnet.schoolClassActivityCounts.clear();//各班未读的班级活动数
			TopActivity.topActivity.userListSize=0;//班级成员
			TopActivity.topActivity.exitFlag=1;
			//关闭守护服务
			if(TopActivity.topActivity!=null){
				Intent intent = new Intent(TopActivity.topActivity,Service1.class);
				TopActivity.topActivity.stopService(intent);
				Intent intent2 = new Intent(TopActivity.topActivity,Service2.class);
				TopActivity.topActivity.stopService(intent2);
			}
			
			// The connection handle is destroyed before the library is uninitialised.
			lnet.NConnDestory(m_handle);
			lnet.NConnUnInit();
			OverallSituation.recentlyActivity.quitClean();
			OverallSituation.realestateActivity.quitClean();
			// Image caches are cleared only when ImageLoader was initialised, since clearing needs
			// an initialised loader.
			if(ImageLoader.getInstance().isInited()){
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			}
			TopActivity.topActivity.unregisterReceiver(TopActivity.topActivity.mHomeKeyEventReceiver);

			
			// All tracked activities finish; the last one in the list first starts the loading
			// page, so the app returns there.
			for(Activity activity:OverallSituation.contextList){
				if(OverallSituation.contextList.get(OverallSituation.contextList.size()-1)==activity){
					Intent gotoLogin = new Intent(activity, LoadingActivity.class);
					activity.startActivity(gotoLogin);
				}
				activity.finish();
			}
			getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******demoapp exit=====" );
		}//网络连接可用
	    public boolean isNetworkAvailable(Context context) {
	    	Log.e("trace", "why isNetworkAvailable");
	        ConnectivityManager connectivityManager
	                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (connectivityManager != null) {
	            // Returns true on the first network reported as CONNECTED, and false if there is
	            // no manager or none is connected.
	            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
	            if (networkInfo != null && networkInfo.length > 0) {
	                for (int i = 0; i < networkInfo.length; i++) {
	                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED){
	                        return true;
	                    }
	                }
	            }
	        }
	        return false;
	    	}
	    
	    /**
	     * Set back to 0 by getClose.
	     */
	    private int channelNum=0;
	    /**
	     * 弹出通话邀请对话框
	     * @param id
	     * @param name
	     * @param os
	     */
	    public  void alert(final long id,String name,int os){
			CommonUtil.getInstance().PhotoCamera();
	    	lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"000000000==="+(VideoActivity.videoActivity==null));
	    	// The call dialog is hosted by the video page when it is open, otherwise by the last
	    	// activity in contextList, with a low-memory note when displayBriefMemory reports
	    	// true.
	    	if(VideoActivity.videoActivity!=null){
	    		OverallSituation.dialogSure = new DialogSure(VideoActivity.videoActivity,
	    				R.style.dialog,"你的好友"+name+"呼叫您进行通话。","",2);
	 }else{
	    	lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"11111111111111111111111===");
	    	if(TopActivity.topActivity.displayBriefMemory()){
    			OverallSituation.dialogSure = new DialogSure(OverallSituation.contextList.get(OverallSituation.contextList.size()-1), R.style.dialog,
    					"你的好友"+name+"呼叫您进行通话。","注：当前内存过低，互动可能不流畅。",2);
	    	}else{
    			OverallSituation.dialogSure = new DialogSure(OverallSituation.contextList.get(OverallSituation.contextList.size()-1), R.style.dialog,
    					"你的好友"+name+"呼叫您进行通话。","",2);
	    	}
	    }
	    	lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"2222222222222222222===");
    		// The app status is set to 1 while the call dialog is up; the decline, refusal and
    		// cancel paths set it back to 0.
    		getSingleton().lnet.NConnSetMyAppStatus(getSingleton().m_handle, 1);		
    		OverallSituation.dialogSure.setCanceledOnTouchOutside(false);//点击外部不让dialog消失 
    		OverallSituation.dialogSure.show();
	    	lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"333333333333333333333===");

    		// The caller's id, name and system type are stored for the cancel event and the ring's
    		// completion listener.
    		OverallSituation.USERID=id;
    		jid=id;
    		jname=name;
    		jos=os;
    		
	    }
	    private Toast logToast;

		public void logAndToast(Context context, String msg) {
			// Cancelling the previous toast makes a new message replace it at once instead of
			// waiting in the queue.
			if (logToast != null) {
				logToast.cancel();
			}
			logToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			logToast.show();
		}
	    //通知垃圾回收
	    public void gc(){
	    		// System.gc runs on a new thread so the caller does not wait; the VM may ignore
	    		// it.
	    		new Thread(new Runnable() {
				@Override
				public void run() {
					System.gc();
				}
			}).start();;
	    }
	    //收到互动邀请时的提示
	    public void InteractionPrompt(){
	    	//关闭视频
	  	   	if(VideoActivity.videoActivity!=null){//关闭录播视频
	  	   		// Video, photo preview and any earlier dialog are closed so the call dialog comes
	  	   		// to the front.
	  	   		VideoActivity.videoActivity.finish();
	  	   	}
	  	   	if(PhotoPreviewActivity.photoPreviewActivity!=null){
	  	   		PhotoPreviewActivity.photoPreviewActivity.finish();
	  	   	}
	  	   	if(OverallSituation.dialogSure!=null){//关闭原有dialog
	  	   		OverallSituation.dialogSure.close();
	  	   	}
	  	   	// 停止前个消息
	  	    mMediaPlayer.stop();
	  	    mMediaPlayer.reset();
	  	    //震动
	  	    if(OverallSituation.vibrator == 1)
	  	 	    TopActivity.topActivity.vibrator1();
	  	    //声音
	  	    if(OverallSituation.voiceflag == 1){
	  		    mMediaPlayer.release();
	  		    mMediaPlayer=MediaPlayer.create(TopActivity.topActivity, R.raw.hprompt);
	  		    mMediaPlayer.start();
	  	    }
	  	    //通知栏
	  	    TopActivity.topActivity.showNot(lnet.eboardInvition.username);
	  	    //提示音播放完毕后自动回复不在线
	  	    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    				@Override
    				public void onCompletion(MediaPlayer mp) {
    						TopActivity.topActivity.cancel();
    						lnet.NConnReplyEboardInvitation(m_handle, jid, 0, false,jos);
    						if(DialogSure.dialogSure!=null){
    							DialogSure.dialogSure.close();
    						}
    						OverallSituation.dialogSure=null;
    						//记录未接呼叫
    						stringBuffer.append(jname+",");
    						TopActivity.topActivity.showNotification(TopActivity.topActivity.notificationManager,stringBuffer.toString()+"给您来过呼叫。",1);

    	  					//关闭解锁动作
    			          	Intent intent = new Intent(TopActivity.topActivity,ScreenService.class);
    						TopActivity.topActivity.stopService(intent);
    				}
    			});
  	    		// The screen service starts before the dialog, and alert reads the caller's id,
  	    		// name and system from lnet.eboardInvition.
  	    		Intent intent = new Intent(TopActivity.topActivity,ScreenService.class);
  	    		TopActivity.topActivity.startService(intent);
  	    		alert(lnet.eboardInvition.fromuserid,lnet.eboardInvition.username,lnet.eboardInvition.os);
	    }
	    
 	   private String getGroupName(Long id){
	    		// Linear scan of the contact list's channels; the last match's class name wins,
	    		// and "" is returned when no channel matches.
	    		String name="";
	    		for(int i=0;i<OverallSituation.friendActivity.grunpLists.size();i++){
	   		ClsNet.TNConnEventData_SchoolChannelInfo info= OverallSituation.friendActivity.grunpLists.get(i);
	   		System.out.println(info.channelid+"-************");
	   		if(id==info.channelid){
	   			name=info.classname;
	   		}
	   	}
	   		return name;
	    }

}
