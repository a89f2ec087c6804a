/*
 * Runs a background service that checks which of the app's processes are alive and, when the main
 * process is gone, logs in to the server itself so it can raise alerts. A Timer task runs every
 * five seconds. It reads the process list and starts WhiteService, GrayService or
 * BackgroundService when its process is missing. With no connection in place it calls setInit,
 * which reads stored login data and alert flags through DBAdapter and creates the ClsNet
 * connection. ClsNet reports its events to m_Handler as what-900 messages: initialisation leads to
 * login, a successful login cancels the timer and sets type to 1, and incoming-content events
 * raise a notification, sound and vibration. Once type is 1, onStartCommand tears the connection
 * down.
 */
package com.belsavan.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import cn.renlelin.ClsNet;

import com.callanix.daemon.service.BackgroundService;
import com.callanix.daemon.service.GrayService;
import com.callanix.daemon.service.WhiteService;
import com.belsavan.daemon.Daemon;
import com.renlelin.adapter.DBAdapter;
import com.dalrilio.LoadingActivity;
import com.dalrilio.R;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DaemonService extends Service {

	/**
	 * Static and shared. Null means no connection exists, which is the condition the timer task
	 * checks before calling setInit; onStartCommand sets it back to null after teardown.
	 */
	public static ClsNet lnet;
	static {
		// Runs once when the class is first initialised, so the native library is loaded before
		// onCreate or any handler code runs.
		System.loadLibrary("NetLink");
	}
	/**
	 * Handle returned by NConnLogin and passed back to NConnSetReady and NConnDestory; it holds
	 * the Java default 0 until a login message is handled.
	 */
	private long m_handle;
	/**
	 * Filled by selectByFlag in setInit: index 0 is the account that is logged and sent to
	 * NConnLogin, and index 1 is the second login argument.
	 */
	private String[] array;
	private DBAdapter db;
	/**
	 * Filled by selectUserMsg: id[1] equal to 1 enables the sound prompt and id[2] equal to 1
	 * enables vibration.
	 */
	private int[] id;
	MediaPlayer mMediaPlayer;
	private ActivityManager mActivityManager = null;
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Becomes 1 only after a successful login; onStartCommand checks it to decide whether to
	 * destroy the connection.
	 */
	private int type = 0;//定义一个标识
	@SuppressLint("HandlerLeak")
	Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 900:
				switch (msg.arg1) {
				/* 状态取值：2用户登入成功，用户名和密码验证完成并且成功 */
				case 2:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						if (lnet.msgdata.result == 1) {
							type = 1;
							// A cancelled Timer accepts no new tasks, so from here on this service
							// instance no longer runs the five-second process checks.
							mTimer.cancel();
							lnet.setDebugLog("android_serven",
									"DaemonService=====服务登录成功");
							lnet.NConnSetReady(m_handle);
						} else {
							lnet.setDebugLog("android_serven",
									"DaemonService=====服务登录失败");
							// A failed login destroys the rejected handle and does not retry at
							// once with the same stored credentials.
							lnet.NConnDestory(m_handle);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
				/* 状态取值：4异常掉线，因为网络连接异常或NAT超时等引起的异常掉线 */
				case 4:
					// Any exception, including a payload that fails to parse, is swallowed, and
					// the handle is marked ready again only when the reconnect result is 1.
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						lnet.setDebugLog("android_serven",
								"DaemonService=====断线重连结果 :"
										+ lnet.msgdata.result);
						if (lnet.msgdata.result == 1) {
							lnet.NConnSetReady(m_handle);
						}
					} catch (Exception e) {
					}
					break;
				/* 处理登录事件 */
				case 7:
					// Each login overwrites m_handle, so the later success, reconnect and teardown
					// calls all act on the most recent handle.
					lnet.setDebugLog("android_serven", "DaemonService====="
							+ "服务登录账号 :" + array[0]);
					// 通过提供的参数后台登陆服务器
					m_handle = lnet.NConnLogin(array[0], array[1], 4);
					break;
				// Every incoming-content event takes the same path through showMsg; only the
				// logged label differs.
				case 9102:
					showMsg("NConnEvent_OnRcv_Notice");
					break;
				case 9104:
					showMsg("NConnEvent_OnRcv_Chat");
					break;
				case 9108:
					showMsg("NConnEvent_OnRcv_AddFriendQuery");
					break;
				case 9100:
					showMsg("NConnEvent_OnRcv_ChannelSpeak");
					break;
				case 9111:
					showMsg("NConnEvent_OnRcv_SchoolInform");
					break;
				case 9110:
					showMsg("NConnEvent_OnRcv_StudentEntryApply");
					break;
				case 9116:
					showMsg("NConnEvent_OnRcv_Channel_Audio");
					break;
				case 6:// 用户强制下线
					lnet.setDebugLog("android_serven", "DaemonService====="
							+ "强制下线 :");
					break;
				case 9:
					try {
						lnet.ParseMSGDATA((byte[]) msg.obj);
						lnet.setDebugLog("android_serven", "DaemonService====="
								+ "调用NConnInit后会自动向服务器请求配置信息 :"
								+ lnet.msgdata.result);
						// A result of 2 runs the edition-based NConnInit again on the same ClsNet
						// object.
						if (lnet.msgdata.result == 2) {
							getInstance(getResources().getString(R.string.edition));
						}
					} catch (Exception e) {
					}
					break;
				default:
					break;
				}
				break;

			default:
				super.handleMessage(msg);
				break;
			}

		}
	};
	public NotificationManager notificationManager = null;

	/**
	 * 显示消息
	 * @param msg
	 */
	private void showMsg(String msg) {
		lnet.setDebugLog("android_serven", msg + "======收到消息提醒!DaemonService");
		// The notification is posted first, then sound and vibration follow according to the
		// stored flags.
		showNotification();
		getSound();
	}

	private void getSound() {
		// Each alert kind has its own flag, so either alert, both or neither may fire.
		if (id[2] == 1) {
			Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			long[] pattern = {500,10,100,500}; // 停止 开启 停止 开启,奇数不到的自动忽略
			// With repeat index -1 the pattern plays once: wait 500 ms, vibrate 10 ms, pause 100
			// ms, vibrate 500 ms.
			vibrator.vibrate(pattern, -1);
		}
		if (id[1] == 1) {
			// A new player is created only when the current one is not playing, so a burst of
			// messages does not stack overlapping prompts.
			if (!mMediaPlayer.isPlaying()) {
				mMediaPlayer = MediaPlayer.create(this, R.raw.prompt);
				mMediaPlayer.start();
			}
		}
	}

	public DaemonService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Daemon.run(this, DaemonService.class, 120);

		//判断进程是否存活
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {

				mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				// The task runs on the Timer's own thread and takes a fresh snapshot of running
				// processes on each tick.
				List<RunningAppProcessInfo> listOfProcesses = mActivityManager
						.getRunningAppProcesses();
				// With the main process gone, this process reopens the database, builds a new
				// connection and logs in itself, once.
				if (!getProcess(listOfProcesses) && lnet == null) {//判断主进程是否存在
					setInit();
				}
				// A companion service is started only when no process with its exact name appears
				// in this snapshot.
				if (!getProcess1(listOfProcesses)) {//判断白色进程是否存在
					Intent intent = new Intent(DaemonService.this, WhiteService.class);
					startService(intent);
				}
				if (!getProcess2(listOfProcesses)) {//判断灰色进程是否存在
					Intent intent = new Intent(DaemonService.this, GrayService.class);
					startService(intent);
				}
				if (!getProcess3(listOfProcesses)) {//判断后台进程是否存在
					Intent intent = new Intent(DaemonService.this, BackgroundService.class);
					startService(intent);
				}
				if (!getProcess4(listOfProcesses)) {//判断WakeService进程是否存在
				}

			}
		};
		// The first run is immediate, then every 5000 ms, so checks happen at 0 s, 5 s, 10 s and
		// so on until the timer is cancelled.
		mTimer.schedule(mTimerTask, 0, 5000);

	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		// The handle is destroyed before NConnUnInit. Resetting type stops a second start command
		// from repeating the teardown, and lnet is nulled so later checks see no connection.
		if (type==1) {
			lnet.NConnDestory(m_handle);
			lnet.NConnUnInit();
			type = 0;
			lnet = null;
		}
		return super.onStartCommand(intent, flags, startId);
    }

    @Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 判断主进程是否存在
	 * @param listOfProcesses
	 * @return
	 */
	private boolean getProcess(List<RunningAppProcessInfo> listOfProcesses) {
		// Scans the whole list without stopping early and compares exact process names.
		// getProcess1 to getProcess4 repeat the same scan with other names.
		boolean isExist = false;
		for (RunningAppProcessInfo process : listOfProcesses) {
			if (process.processName.equals("com.dalrilio")) {
				isExist = true;
			}
		}
		return isExist;
	}

	/**
	 * 判断白色进程是否存在
	 * @param listOfProcesses
	 * @return
	 */
	private boolean getProcess1(List<RunningAppProcessInfo> listOfProcesses) {
		boolean isExist = false;
		for (RunningAppProcessInfo process : listOfProcesses) {
			if (process.processName.equals("com.dalrilio:white")) {
				isExist = true;
			}
		}
		return isExist;
	}

	/**
	 * 判断灰色进程是否存在
	 * @param listOfProcesses
	 * @return
	 */
	private boolean getProcess2(List<RunningAppProcessInfo> listOfProcesses) {
		boolean isExist = false;
		for (RunningAppProcessInfo process : listOfProcesses) {
			if (process.processName.equals("com.dalrilio:gray")) {
				isExist = true;
			}
		}
		return isExist;
	}

	/**
	 * 判断后台进程是否存在
	 * @param listOfProcesses
	 * @return
	 */
	private boolean getProcess3(List<RunningAppProcessInfo> listOfProcesses) {
		boolean isExist = false;
		for (RunningAppProcessInfo process : listOfProcesses) {
			if (process.processName.equals("com.dalrilio:bg")) {
				isExist = true;
			}
		}
		return isExist;
	}

	/**
	 * 判断WakeService进程是否存在
	 * @param listOfProcesses
	 * @return
	 */
	private boolean getProcess4(List<RunningAppProcessInfo> listOfProcesses) {
		boolean isExist = false;
		for (RunningAppProcessInfo process : listOfProcesses) {
			if (process.processName.equals("com.dalrilio:wake")) {
				isExist = true;
			}
		}
		return isExist;
	}
	
    private void setInit() {
        // Order matters here. The database is opened before the two selects, and array and id are
        // filled before ClsNet exists, because its events lead to login (array) and to alerts
        // (id). Creating mMediaPlayer here gives getSound a player to query.
        db=new DBAdapter(this);
    	mMediaPlayer = new MediaPlayer();
        db.openDatabase();
        array=db.selectByFlag();
        id=db.selectUserMsg();
        // Passing m_Handler makes every connection event arrive in handleMessage above.
        lnet = new ClsNet(m_Handler);
        getInstance(getResources().getString(R.string.edition));
	}

    /**
     * 
     * 开发版，测试版，正式版
     * 一个分区地址的获取。
     * 
     */
    public void getInstance(String ednition) {
    	// Picks the address string passed to NConnInit from the edition value. A value that
    	// matches none of the three branches leaves NConnInit uncalled, so no connection events
    	// follow.
    	lnet.setDebugLog("android_serven", "DaemonService=====服务登录地址===="+ednition);
        if (ednition.equals("dev")) {
            String urls = "http://www.service.example:88/urls.php?area=_DEV&version=REMOTE_COURSE";
            lnet.NConnInit(urls,"*net_ervice");
        } else if (ednition.equals("test")) {
            String urls = "http://www.service.example:88/urls.php?area=_TEST&version=REMOTE_COURSE";
            lnet.NConnInit(urls,"*net_ervice");
        }else if(ednition.equals("")){
            // This branch passes two addresses in one string, separated by a semicolon.
            String urls = "http://www.service.example/urls.php?area=SD_RZ;http://www.mirror.example:8010/urls.php?area=SD_RZ";
			lnet.NConnInit(urls,"*net_ervice");
        }
    }
 	
	@Override
	public void onDestroy() {
		// Cancelling again does no harm if login already cancelled the timer, and it stops the
		// checks if the service ends first.
		mTimer.cancel();
		super.onDestroy();
	}

	/**
	 * Always posts under id 2, so each new message replaces the earlier notification instead of
	 * adding another one. Tapping it opens LoadingActivity through a PendingIntent that
	 * FLAG_UPDATE_CURRENT refreshes.
	 */
	private void showNotification() {

		//获取NotificationManager实例
		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		//实例化NotificationCompat.Builde并设置相关属性
		CharSequence title = "caibao";
		CharSequence data = "您有新的消息，请注意查看。";
		Intent fintent = new Intent(this,
				LoadingActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(
				this, 1, fintent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(title)
				.setContentText(data)
				.setContentIntent(contentIntent);

		//通过builder.build()方法生成Notification对象,并发送通知,id=2

		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(2, builder.build());
	}
}
