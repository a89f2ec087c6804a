/*
 * Keeps a foreground service alive that owns the native network connection and turns server events
 * into user alerts. setInit reads the stored account and settings, creates ClsNet around m_Handler
 * and starts initialisation through getInstance. The library then posts messages to m_Handler,
 * which logs in, marks the handle ready, fetches offline data or raises a notification with sound
 * and vibration. m_handle and type are shared between the handler and onStartCommand, which tears
 * down a logged-in connection before posting the ongoing notification. A timer checks every five
 * seconds whether the main process is listed as running.
 */
package com.renlelin.guard;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.renlelin.ClsNet;

import com.renlelin.adapter.DBAdapter;
import com.renlelin.util.BadgeUtil;
import com.dalrilio.LoadingActivity;
import com.dalrilio.ProcessConnection;
import com.dalrilio.R;
import com.dalrilio.TopActivity;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 服务线程：
 *              负责服务器连接的消息通信
 */
public class Service1 extends Service {

	private Timer mTimer;
	private TimerTask mTimerTask;
	private ActivityManager mActivityManager = null;
	/**
	 * Set to the live instance in onCreate and returned by getService1.
	 */
	private static Service1 service1 = null;//用变量管理Service对象

	private DBAdapter db;
	/**
	 * Filled by setInit; case 7 reads indexes 0 and 1, so it must hold two entries before that
	 * message arrives.
	 */
	private String[] array;//存放账号和密码
	/**
	 * getSound reads id[1] as the sound switch and id[2] as the vibration switch, where 1 means
	 * on.
	 */
	private int[] id;//其他设置信息
//--------------------------------服务器登录----------------------------------------------
	public static ClsNet lnet;//网络连接对象
	/**
	 * Replaced by each NConnLogin call in case 7 and passed to every later NConn call.
	 */
	private long m_handle;//服务句柄
	/**
	 * Set to 1 only by a successful login in case 2 and reset to 0 by onStartCommand after
	 * teardown.
	 */
	private int type = 0;//用于控制服务句柄的销毁，1为已建立服务句柄（并保证唯一一个）
	static {
		// Runs once when the class is loaded, before any ClsNet native call; if the library cannot
		// be found, class initialisation fails with UnsatisfiedLinkError.
		System.loadLibrary("NetLink");
	}

	@SuppressLint("HandlerLeak")
	Handler m_Handler = new Handler() {//处理服务器发过来的消息
		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			Log.e("yang", "service1 收到消息333");
			// Only what 900 is handled here; other values go to the base Handler.
			switch (msg.what) {
				case 900: {        //消息处理
					// Codes 9100 to 9116 raise an alert, 300 to 307 are only logged, and 2, 4, 6,
					// 7 and 9 drive the connection lifecycle.
					switch (msg.arg1) {
						case 9100://收到频道广播9100
							Log.e("yang", "service1 收到频道广播9100");
							showMsg("NConnEvent_OnRcv_ChannelSpeak");
							break;
						case 9102://收到系统通知9102(在线)
							Log.e("yang", "service1 收到系统通知9102(在线) 333");
							showMsg("NConnEvent_OnRcv_Notice");
							break;
						case 9104://收到对聊音频
							Log.e("yang", "service1 收到对聊音频");
							showMsg("NConnEvent_OnRcv_Chat");
							break;
						case 9105:
							Log.e("yang", "service1 收到对聊音频");
							showMsg("NConnEvent_OnRcv_Channel_Audio");
							break;
						case 9108://收到加好友请求
							Log.e("yang", "service1 收到加好友请求");
							showMsg("NConnEvent_OnRcv_AddFriendQuery");
							break;
						case 9110://学生申请进入某班级9110
							Log.e("yang", "service1 学生申请进入某班级9110");
							showMsg("NConnEvent_OnRcv_StudentEntryApply");
							break;
						case 9111:
							Log.e("yang", "service1 收到老师发来的作业或通知 实时");
							showMsg("NConnEvent_OnRcv_SchoolInform");
							break;
						case 9116:
							Log.e("yang", "service1 收到频道音频9116");
							showMsg("NConnEvent_OnRcv_Channel_Audio");
							break;
						case 302://收到离线系统通知
							Log.e("yang", "service1 收到系统通知9102(离线) 333");
							break;
						case 301://收到离线对聊
							Log.e("yang", "service1 收到离线对聊 333");
							break;
						case 307:
							Log.e("yang", "service1 收到离线群聊 333");
							break;
						case 300:
							Log.e("yang", "service1 收到离线加好友申请 333");
							break;
						case 2://通知用户登录
						{
							try {
								// Fills lnet.msgdata from the byte payload; the result field is
								// read only after this call.
								lnet.ParseMSGDATA((byte[]) msg.obj);
								if (lnet.msgdata.result == 1) {//服务登录成功
									Log.e("yang", "服务登录成功");
									type = 1;
									lnet.setDebugLog("android_serven", "=====服务登录成功");
									lnet.NConnSetReady(m_handle);
								} else {//服务登录失败
									Log.e("yang", "服务登录失败");
									lnet.setDebugLog("android_serven", "=====服务登录失败");
									// A failed service login destroys the rejected handle and does
									// not retry at once with the same stored account and password.
									lnet.NConnDestory(m_handle);
								}
							} catch (UnsupportedEncodingException e) {
								Log.e("yang", "如果是应用被干掉重启,必须大于5.0才能用……77" + e.getMessage());
							}

							break;
						}
						case 6: {//强制下线
							lnet.setDebugLog("android_serven", "=====强制下线 :");
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上停止任务
								JobWakeUpService.stopJob();
							}
							break;
						}//离线消息的获取
						case 4: {
							try {
								lnet.ParseMSGDATA((byte[]) msg.obj);
								lnet.setDebugLog("android_serven", "=====断线重连结果 :" + lnet.msgdata.result);
								if (lnet.msgdata.result == 1) {//如果登录成功，获取离线数据
									// The four offline queries are issued before NConnSetReady;
									// any result other than 1, or any exception, is dropped
									// silently.
									lnet.NConnGetOfflineQuery(m_handle);//获取离线申请
									lnet.NConnGetOfflineChat(m_handle);//获取离线对聊
									lnet.NConnGetOfflineNotice(m_handle);//获取离线系统消息
									lnet.NConnGetOfflineChannelSpeaks(m_handle);//获取离线群组信息
									lnet.NConnSetReady(m_handle);//设置登录准备
								}
							} catch (Exception e) {

							}
							break;
						}
						case 7: {
							lnet.setDebugLog("android_serven", "=====服务登录账号 :" + array[0]);
							// Needs setInit to have filled array.
							m_handle = lnet.NConnLogin(array[0], array[1], 4);//连接服务器
							break;
						}
						case 9://初始化结果，为2时按版本地址重新初始化
						{
							try {
								lnet.ParseMSGDATA((byte[]) msg.obj);
								lnet.setDebugLog("android_serven", "=====调用NConnInit后会自动向服务器请求配置信息 :" + lnet.msgdata.result);
								if (lnet.msgdata.result == 2) {
									// Re-initialises with the edition string from resources;
									// getInstance acts only for "dev", "test" or an empty string,
									// so any other value does nothing.
									getInstance(getResources().getString(R.string.edition));
								}
							} catch (Exception e) {

							}
							break;
						}
						default:
							break;
					}
					break;
				}
				default:
					super.handleMessage(msg);
			}
		}
	};

	public NotificationManager notificationManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		//获取Service对象
		service1 = this;
		//定时通过ActivityManager检查主进程是否在运行
		mTimer = new Timer();
		// Runs on the Timer's own background thread, not on the handler's thread.
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				List<RunningAppProcessInfo> listOfProcesses = mActivityManager.getRunningAppProcesses();
				if (!getProcess(listOfProcesses)) {//主进程不在运行
					Log.e("yang", "mTimerTask !getProcess(listOfProcesses)");
				}
			}
		};
		// First run immediately, then every 5000 ms.
		mTimer.schedule(mTimerTask, 0, 5000);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// After this teardown lnet is null, so setInit must run again before getInstance or any
		// handler branch that uses lnet.
		if (type == 1) {
			lnet.NConnDestory(m_handle);
			lnet.NConnUnInit();
			type = 0;
			lnet = null;
		}
		// The builder below uses channel id "service1", which must exist on Android 8 and later
		// before the notification is posted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel("service1", "常驻服务", NotificationManager.IMPORTANCE_LOW));
		}
		Notification notification = new NotificationCompat.Builder(this, "service1")
				.setSmallIcon(R.drawable.touming)
				.setTicker("")
				.setWhen(System.currentTimeMillis())
				.setContentTitle("才宝常驻服务")
				.setContentText("")
				.build();
		// Id 5 differs from the id 2 used by showNotification, so message alerts never replace
		// this ongoing notification.
		startForeground(5, notification);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
			&& intent != null
			&& intent.getIntExtra("flag", 0) == 1
			&& TopActivity.topActivity == null) {
			Log.e("yang", "TopActivity.topActivity == null" + " " + " (flag,0)");
		}

		// With START_STICKY the system may restart the service with a null intent, which is why
		// the intent is null-checked above.
		return START_STICKY;
	}


	@SuppressWarnings("deprecation")
	private boolean getProcess(List<RunningAppProcessInfo> listOfProcesses) {
		boolean isAtTop = false;
		for (RunningAppProcessInfo process : listOfProcesses) {
			// Requires an exact name match; the loop does not stop early, and the method returns
			// true if any entry matches.
			if (process.processName.equals("com.dalrilio")) {                //主进程名
				isAtTop = true;
			}
		}
		return isAtTop;
	}

	/**
	 * Returns the instance set in onCreate when the system created the service.
	 */
	public static Service1 getService1() {
		if (service1 == null) {
			service1 = new Service1();
		}
		return service1;
	}

	/**
	 * Order matters: the database is opened before it is queried, lnet exists before getInstance
	 * uses it, and mMediaPlayer exists before getSound calls isPlaying on it.
	 */
	public void setInit() {
		db = new DBAdapter(this);
		mMediaPlayer = new MediaPlayer();
		db.openDatabase();
		array = db.selectByFlag();//获取学号密码
		id = db.selectUserMsg();
		//初始化NET插件
		lnet = new ClsNet(m_Handler);//初始化
		getInstance("");
		acquireWakeLock();
	}


	/**
	 * 连接平台（数据回调）
	 *
	 * @param edition 版本标识
	 */
	public void getInstance(String edition) {
		lnet.setDebugLog("android_serven", "=====服务登录地址====" + edition);
		// edition must be non-null, since equals is called on it.
		if (edition.equals("dev")) {
			String dev_addr = "http://www.service.example:88/urls.php?area=_DEV&version=REMOTE_COURSE";
			lnet.NConnInit(dev_addr, "*net_ervice");
		} else if (edition.equals("test")) {
			String test_addr = "http://www.service.example:88/urls.php?area=_TEST&version=REMOTE_COURSE";
			lnet.NConnInit(test_addr, "*net_ervice");
		} else if (edition.equals("")) {
			String formal_addr = "http://www.service.example/urls.php?area=SD_RZ;http://www.service-backup.example:8010/urls.php?area=SD_RZ";
			lnet.NConnInit(formal_addr, "*");
		}
	}

	MediaPlayer mMediaPlayer;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns an empty stub, so binders get a connection without methods of their own.
		return new ProcessConnection.Stub() {

		};
	}


	PowerManager.WakeLock wakeLock = null;// 申明一个PowerManager对象

	private void acquireWakeLock() {
		// The null check stops repeated setInit calls from acquiring more than one lock; it is
		// acquired without a timeout.
		if (wakeLock == null) {
			try {
				PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
						getClass().getCanonicalName());
				if (wakeLock != null) {
					Log.e("yang", "唤醒电源，保持连接333");
					wakeLock.acquire();// 获取唤醒锁
				}
			} catch (Exception e) {
				Log.e("yang", "唤醒电源出错：" + e.getMessage());
			}
		}
	}

	private void releaseWakeLock() {
		// Checking isHeld first avoids the exception PowerManager throws when an unheld lock is
		// released; nulling the field lets acquireWakeLock create a new one.
		if (wakeLock != null && wakeLock.isHeld()) {
			Log.e("yang", "释放电源");
			wakeLock.release();// 释放唤醒锁
			wakeLock = null;
		}
	}

	/**
	 * 消息提醒
	 */
	private void showMsg(String type_name) {
		// Each alert logs, posts the notification and then plays sound or vibration.
		lnet.setDebugLog("android_serven", type_name + "=====收到消息提醒!");
		showNotification();
		getSound();
	}

	/**
	 * 消息声音，振动
	 */
	private void getSound() {
		if (id[2] == 1) {//判断是否打开了振动开关
			Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			// Waits 500 ms, vibrates 10 ms, waits 100 ms, then vibrates 500 ms.
			vibrator.vibrate(new long[]{500, 10, 100, 500}, -1);//[静止,开始震动,静止，震动] [静,动,...]
			// -1 表示不重复
		}
		if (id[1] == 1) {//判断是否打开声音开关
			// If the prompt is still playing, a new alert adds no sound; otherwise a fresh player
			// is created for the prompt resource.
			if (!mMediaPlayer.isPlaying()) {
				mMediaPlayer = MediaPlayer.create(this, R.raw.prompt);
				mMediaPlayer.start();
			}
		}

	}

	int msgNum = 0;

	private void showNotification() {
		// Grows by one per alert and is sent as the badge number, so the third alert shows a badge
		// of 3.
		msgNum += 1;
		notificationManager = (NotificationManager) this
			.getSystemService(Context.NOTIFICATION_SERVICE);
		// 定义title
		CharSequence contentTitle = "caibao";
		// 定义主内容
		CharSequence contentText = "您有新的消息，请注意查看。";
		// 创建一个Intent和一个PendingIntent
		Intent notificationIntent = new Intent(Service1.this,
			LoadingActivity.class);
		// Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent across alerts.
		PendingIntent contentIntent = PendingIntent.getActivity(Service1.this,
			1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// 创建一个Notification
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(Service1.this)
			.setSmallIcon(R.drawable.icon)
			.setContentTitle(contentTitle)
			.setContentText(contentText)
			.setContentIntent(contentIntent);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 2 makes each new alert replace the previous one rather than stack.
		notificationManager.notify(2, mBuilder.build());
		// 华为角标设置
		BadgeUtil.getInstance().sendToHuawei(this, msgNum);
	}

	/**
	 * When the link to Service2 drops, it restarts Service2 and binds again with this same
	 * connection, so it keeps watching.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		//创建守护进程的服务连接
		@Override
		public void onServiceConnected(ComponentName componentName,
		                               IBinder iBinder) {
			Log.e("yang", "Service1 建立连接");
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			//服务被破坏，再启动服务
			startService(new Intent(Service1.this,
				Service2.class));
			//再次使主进程与守护进程的服务连接起来
			bindService(new Intent(Service1.this,
					Service2.class), mServiceConnection,
				Context.BIND_IMPORTANT);
		}
	};


}
