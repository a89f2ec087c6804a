/*
 * Shows a user's profile card and offers chat, whiteboard interaction, video and a student
 * password reset. When login data is present, onCreate registers the activity, builds the views
 * through initView and requests the card for the "userid" extra. initValue fills the views from a
 * card and decides which buttons and rows show. Clicks go to a single MyListener. On the
 * interaction path it checks network, peer OS, peer busy status and free memory before
 * displayBriefMemory sends the invitation. timeThread runs a countdown that feeds
 * CustomProgressDialog's handler. The static friendInfoActivity handle is the Context for several
 * dialogs and intents and is cleared in onDestroy.
 */
package com.dalrilio;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.ClsNet;

import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.CustomProgressDialog;
import com.renlelin.util.DeleteDialog;
import com.renlelin.util.DialogSure;
import com.renlelin.util.OverallSituation;

/**
 * 个人资料类
 */
public class FriendInfoActivity extends Activity{

	private ImageView main_header_back;
	private TextView main_header_name;
	private RelativeLayout main_header;
	private MyListener listener;
	private String username;
	/**
	 * Set from the card in initValue, not from the intent; resetPassword, displayBriefMemory and
	 * the chat intents all use this value.
	 */
	public long userid;
	private String sayface;
	private ImageView face_iv;
	private ImageView sex_iv;
	private TextView username_tv;
	private TextView userid_tv;
	public Button info_send_chat;
	public Button info_Interaction;
	public Button info_video;
	private Button reset_password;
	private RelativeLayout info_money;
	private LinearLayout info_money_line;
	private TextView autograph_identity;
	private TextView autograph_integral;
	private TextView autograph_money;
	private TextView autograph_tv;
	private TextView info_grade;
	private LinearLayout autograph_grade;
	public static FriendInfoActivity friendInfoActivity;
	/**
	 * Peer OS code from the "os" extra, default 0; the value 2 makes the interaction button show a
	 * not-supported dialog instead of inviting.
	 */
	private int os;
	/**
	 * Peer app status from the "app_stauts" extra, default 0; the value 1 makes the interaction
	 * button show a busy toast instead of inviting.
	 */
	public int app_stauts;
	/**
	 * Countdown thread created by timeThread; an interrupt during its sleep ends the loop.
	 */
	public Thread thread;
	/** 如果有值说明是聊天室打开的 */
	public ClsNet.TNConnEventData_SchoolChannelInfo channelInfo = null;
	/** 倒数时是否发送消息(true发送) */
	public boolean time=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no login data, programClear runs and nothing else is set up, so every view field
		// stays null.
		if(Control.getSingleton().lnet.data_LoginRenlelin == null){
			Control.getSingleton().programClear(FriendInfoActivity.this);
		}else{
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******FriendInfoActivity.onCreate=====");
			OverallSituation.contextList.add(this);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.friend_info);
			//        	设置状态栏的颜色
			CommonUtil.getInstance().setColor(this,getResources().getColor(R.color.work));
			friendInfoActivity = this;
			listener = new MyListener();

			initView();

			// Requests the card for the "userid" extra, falling back to 0; the userid field itself
			// stays unset until initValue receives a card.
			Control.getSingleton().lnet.NConnGetUserCardInfo(Control.getSingleton().m_handle, this.getIntent().getLongExtra("userid", 0));

			app_stauts = this.getIntent().getIntExtra("app_stauts", 0);
			os = this.getIntent().getIntExtra("os", 0);

			// A non-null channelInfo makes both the back key and the header back arrow return to
			// ChatSingle with that channel, instead of only finishing.
			channelInfo = (ClsNet.TNConnEventData_SchoolChannelInfo) this.getIntent().getSerializableExtra("group_user");
		}
	}

	/**
	 * 初始化布局
	 *
	 */
	private void initView() {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******FriendInfoActivity.initView=====");
		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
		main_header_back.setVisibility(View.VISIBLE);
		main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
		main_header_name.setText("资料详情");

		face_iv = (ImageView) findViewById(R.id.face_iv);
		sex_iv = (ImageView) findViewById(R.id.sex_iv);
		username_tv = (TextView) findViewById(R.id.username_tv);
		userid_tv = (TextView) findViewById(R.id.userid_tv);
		autograph_identity = (TextView) findViewById(R.id.autograph_identity);
		autograph_grade = (LinearLayout) findViewById(R.id.autograph_grade);
		autograph_integral = (TextView) findViewById(R.id.autograph_integral);
		autograph_money = (TextView) findViewById(R.id.autograph_money);
		autograph_tv = (TextView) findViewById(R.id.autograph_tv);
		info_grade = (TextView) findViewById(R.id.info_grade);
		info_money = (RelativeLayout) findViewById(R.id.info_money);
		info_money_line = (LinearLayout) findViewById(R.id.info_money_line);

		info_send_chat = (Button) findViewById(R.id.info_send_chat);
		info_Interaction = (Button) findViewById(R.id.info_Interaction);
		info_video = (Button) findViewById(R.id.info_video);

//		添加监听
		info_Interaction.setOnClickListener(listener);
		// The header back arrow and all four buttons share the one MyListener, which switches on
		// the clicked view's id.
		main_header_back.setOnClickListener(listener);
		info_send_chat.setOnClickListener(listener);
		info_video.setOnClickListener(listener);

		reset_password = (Button)findViewById(R.id.reset_password);
		reset_password.setOnClickListener(listener);

	}
//  给对象赋值
	public void initValue(ClsNet.TNConnEventData_UserCardInfo userCardInfo) {
		// Name, id, score, gold and mood go straight into text views, and the face string is
		// turned into a bitmap by CommonUtil.getFace.
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******FriendInfoActivity.initValue=====");
		this.username = userCardInfo.baseinfo.username;
		this.userid = userCardInfo.baseinfo.userid;
		this.sayface = userCardInfo.baseinfo.face;
		username_tv.setText(username);
		userid_tv.setText(userid+"");
		autograph_integral.setText(userCardInfo.userscore+"");
		autograph_money.setText(userCardInfo.jinbi+"");
		autograph_tv.setText(userCardInfo.baseinfo.mood);
		face_iv.setImageBitmap(CommonUtil.getInstance().getFace(sayface));
		// Sex code 1 shows the man icon; any other value, including 0, shows the woman icon.
		if(userCardInfo.baseinfo.sex == 1){
			sex_iv.setImageResource(R.drawable.man);
		}else{
			sex_iv.setImageResource(R.drawable.woman);
		}
		System.out.println(userCardInfo.baseinfo.onlinestatus+"**********************userCardInfo.baseinfo.onlinestatus");
//		点击自己的头像不显示聊天
		if(userid==Control.getSingleton().lnet.data_LoginRenlelin.userid){
			info_send_chat.setVisibility(View.GONE);
		}else{
			info_send_chat.setVisibility(View.VISIBLE);
//			在线(1)时显示互动按钮
			if(userCardInfo.baseinfo.onlinestatus==1){
				info_Interaction.setVisibility(View.VISIBLE);
			}
		}

//		查看自己的资料时才显示金币栏
		if(userid==Control.getSingleton().lnet.data_LoginRenlelin.userid){
			info_money.setVisibility(View.VISIBLE);
			info_money_line.setVisibility(View.VISIBLE);
		}else{
			info_money.setVisibility(View.GONE);
			info_money_line.setVisibility(View.GONE);
		}

		// Identity codes: 1 is a student with trophy icons, 2 a teacher with star icons, 9 a
		// visitor. Any other code leaves the identity text and the reset button as they were.
		switch(userCardInfo.identity){
		case 1://学生
			autograph_identity.setText("学生");
			info_grade.setText("勤学奖杯");
			setNewImage(userCardInfo.userlevel,R.drawable.jb);
			// Reset is offered only when the "classid" extra, as a string, is in Control's
			// classIdsList; for example, classid 12 matches the entry "12". A missing extra gives
			// 0, which matches only "0".
			int classid = this.getIntent().getIntExtra("classid", 0);
			if(Control.getSingleton().classIdsList.contains(classid+"")){
				reset_password.setVisibility(View.VISIBLE);
			}else{
				reset_password.setVisibility(View.GONE);
			}
			break;
		case 2://老师
			autograph_identity.setText("教师");
			reset_password.setVisibility(View.GONE);
			info_grade.setText("园丁星级");
			// setNewImage appends icons, so each call adds to any already in autograph_grade.
			setNewImage(userCardInfo.userlevel,R.drawable.xing);
			break;
		case 9://游客
			autograph_identity.setText("游客");
			reset_password.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
//给对象设置相应的星级、奖杯
	private void setNewImage(int userlevel,int drawableId) {
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******FriendInfoActivity.setNewImage=====");
		// Adds one 40 by 40 pixel icon per level, so level 3 gives three icons; zero or negative
		// levels add none.
		for(int i=0;i<userlevel;i++){
			ImageView man_iv = new ImageView(friendInfoActivity);
			LayoutParams params = new LayoutParams(40, 40);
			man_iv.setLayoutParams(params);
			man_iv.setImageResource(drawableId);
			autograph_grade.addView(man_iv);
		}
	}
//  重置密码的
	public void resetPassword(){
		// Sends the reset for userid, which holds the card's id only after initValue has run.
		Control.getSingleton().lnet.NConnResetStudentPassword(Control.getSingleton().m_handle, userid);
	}

//  发送白板互动邀请
	public void displayBriefMemory(){
		// The interaction button is disabled so a second tap cannot send another invitation. The
		// target id is stored globally in OverallSituation.USERID, the name in Control.jname, and
		// the invitation then goes to that stored id.
		info_Interaction.setEnabled(false);
		OverallSituation.USERID = userid;
			Control.getSingleton().jname = username;
		Control.getSingleton().lnet.NConnSendEboardInvitation(Control.getSingleton().m_handle, OverallSituation.USERID, 0, null);
	}

	/**
	 * 开始倒数
	 */
	public void timeThread() {
		Control.getSingleton().lnet
				.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis() + "") + "*******FriendInfoActivity.timeThread=====");
		// time is reset to true so the new countdown sends messages. Any earlier progress dialog
		// is dismissed before a new one is created and shown, and app status 1 is sent to the
		// server.
		time=true;
		if (CustomProgressDialog.customProgressDialog != null) {
			CustomProgressDialog.customProgressDialog.dismiss();
		}
//		获取到dialog，并设置定时关闭
		CustomProgressDialog.createDialog(FriendInfoActivity.friendInfoActivity, 0);
		CustomProgressDialog.customProgressDialog.setCanceledOnTouchOutside(false);
		CustomProgressDialog.customProgressDialog.show();
		Control.getSingleton().lnet.NConnSetMyAppStatus(Control.getSingleton().m_handle, 1);
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Counts i from 30 down to 0, which is 31 values, sending each to
				// CustomProgressDialog.handler as message.what with a one-second sleep after each.
				// When time is false the body is skipped, so the remaining iterations finish at
				// once without sleeping.
				for (int i = 30; i > -1; i--) {
					try {
						if(time){
							//发送消息 修改UI线程中的组件
							Message message = new Message();
							message.what = i;
							CustomProgressDialog.handler.sendMessage(message);
							Thread.sleep(1000);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
		});
		thread.start();
	}

	@Override
	protected void onDestroy() {
		// Releasing the views and listener, unregistering from contextList and nulling the static
		// handle undo the setup done in onCreate.
		main_header = null;
		main_header_back = null;
		main_header_name = null;
		face_iv = null;
		sex_iv = null;
		username_tv = null;
		userid_tv = null;
		info_grade = null;
		autograph_identity = null;
		autograph_integral = null;
		autograph_money = null;
		autograph_tv = null;
		listener = null;
		info_send_chat = null;
		info_Interaction = null;
		info_money = null;
		info_money_line = null;
		autograph_grade = null;
		OverallSituation.contextList.remove(this);
		friendInfoActivity = null;
		Control.getSingleton().gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event acts: with a channel it returns to ChatSingle, otherwise
		// it finishes. Either way, super.onKeyDown is still called afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			if(channelInfo != null){
			intentChat();}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void intentChat() {
		// Reopens ChatSingle with the stored channel under "group", finishes this screen and plays
		// a left-to-right slide.
		Intent intent = new Intent(friendInfoActivity, ChatSingle.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("group", channelInfo);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.activity_translate_in_left2right,R.anim.activity_translate_out_left2right);
	}

	class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_header_back:
				if(channelInfo != null){
					intentChat();
				}else{
					finish();
				}
				break;
			case R.id.reset_password:
				// The confirm dialog is kept in OverallSituation.dialogSure and cannot be
				// dismissed by touching outside it.
				reset_password.setSelected(true);
				OverallSituation.dialogSure = new DialogSure(friendInfoActivity, R.style.dialog,"是否重置密码?","重置后密码为123456",30);
				OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
				OverallSituation.dialogSure.show();
				break;
			case R.id.info_send_chat:
                // With a channel, ChatSingle opens on top of this screen with the user's name, id
                // and face. Without one, this screen finishes first and TopActivity's static
                // instance starts the chat.
                if(channelInfo!=null){
				Intent intent =new Intent(FriendInfoActivity.friendInfoActivity,ChatSingle.class);
    			intent.putExtra("username", username);
    			intent.putExtra("userid", userid);
    			intent.putExtra("sayface", sayface);
    			startActivity(intent);
                }else{
					friendInfoActivity.finish();
                	Intent it =new Intent(TopActivity.topActivity,ChatSingle.class);
        			it.putExtra("username", username);
        			it.putExtra("userid", userid);
        			it.putExtra("sayface", sayface);
        			TopActivity.topActivity.startActivity(it);
                }
				break;
			case R.id.info_Interaction:
				// Interaction checks run in order: network available, peer OS not 2, peer status
				// not 1, then free memory.
				if(Control.getSingleton().isNetworkAvailable(FriendInfoActivity.friendInfoActivity)){
					if(os==2){
						// The dialog is shown on the most recently added context in contextList,
						// not on this activity directly.
						OverallSituation.dialogSure = new DialogSure(OverallSituation.contextList.get(OverallSituation.contextList.size()-1),R.style.dialog,"对方iPhone设备暂不支持同步互动！！！","",22);
						OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
						OverallSituation.dialogSure.show();
					}else{
						if(app_stauts==1){
							Toast.makeText(friendInfoActivity, "对方正在忙,请稍后重试!", 0).show();
						}else{
					// isVideo false is the only difference from the video button, which sets it
					// true and goes through the same memory check and displayBriefMemory.
					OverallSituation.isVideo = false;
					ActivityManager activityManager = (ActivityManager) FriendInfoActivity.this
							.getSystemService(Context.ACTIVITY_SERVICE);
					       MemoryInfo info = new MemoryInfo();
	                       activityManager.getMemoryInfo(info);
  					// availMem >> 10 turns bytes into KiB, so the limit of 100*1024 KiB is 100
  					// MiB. For example, 80 MiB free shows the low-memory DeleteDialog instead of
  					// sending the invitation.
  					if((info.availMem >> 10)<100*1024){
  						OverallSituation.deleteDialog = new DeleteDialog(FriendInfoActivity.friendInfoActivity,R.style.dialog,"当前内存过低，互动可能不流畅，是否继续。",9,0L);
  					    OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
 						OverallSituation.deleteDialog.show();
  					}else{
					displayBriefMemory();
						}
					}
					}}else{
					Toast.makeText(friendInfoActivity, R.string.doConnect, 0).show();
				}
				break;
			case R.id.info_video:

				if(Control.getSingleton().isNetworkAvailable(FriendInfoActivity.friendInfoActivity)){
					// Unlike the interaction path, video skips the peer OS and busy checks.
					OverallSituation.isVideo = true;
					@SuppressWarnings("static-access")
					ActivityManager activityManager = (ActivityManager) FriendInfoActivity.this
							.getSystemService(FriendInfoActivity.this.ACTIVITY_SERVICE);
					MemoryInfo info = new MemoryInfo();
					activityManager.getMemoryInfo(info);
            		if((info.availMem >> 10)<100*1024){
            			OverallSituation.deleteDialog = new DeleteDialog(FriendInfoActivity.friendInfoActivity,R.style.dialog,"当前内存过低，互动可能不流畅，是否继续。",9,0L);
            			OverallSituation.deleteDialog.setCanceledOnTouchOutside(false);
						OverallSituation.deleteDialog.show();
            		}else{
					displayBriefMemory();
					}
				}else{
					Toast.makeText(FriendInfoActivity.friendInfoActivity, "请连接网络。", 0).show();
				}
				break;
			default:
				break;
			}
		}
	}

}
