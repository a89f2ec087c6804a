/*
 * Runs the main tabbed screen shown after login. onCreate stops at once when the login data is
 * missing; otherwise it stores the instance in the static topActivity, starts services, opens the
 * database, sends the first batch of Control.getSingleton().lnet requests and builds the tab
 * views. Contact data arrives in stages: getData(list) groups channels by school, schoolGroup
 * registers one key per channel in groupMaps and grunpUserMaps, getGroupUserLists asks for each
 * channel's members, and load stores each member list and closes the progress dialog. MyListener
 * switches among five pages that are inflated on first use into top_layout and then only hidden or
 * shown. The class also handles notifications with launcher badge counts, vibration patterns, and
 * version checks for downloaded XML files.
 */
package com.dalrilio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renlelin.ClsNet;

import com.velnora.librtc.LibRtc;
import com.velnora.librtc.LibRtcCall;
import com.callanix.daemon.service.BackgroundService;
import com.callanix.daemon.service.GrayService;
import com.callanix.daemon.service.WhiteService;
import com.belsavan.service.DaemonService;
import com.renlelin.adapter.DBAdapter;
import com.renlelin.bean.Category;
import com.renlelin.control.Control;
import com.renlelin.guard.JobWakeUpService;
import com.renlelin.guard.Service1;
import com.renlelin.guard.Service2;
import com.renlelin.util.BadgeUtil;
import com.renlelin.util.BindPhoneDialog;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DialogSure;
import com.renlelin.util.ExtAudioRecorder;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.NewNotificationBroadcastReceiver;
import com.renlelin.util.NotificationBroadcastReceiver;
import com.renlelin.util.OverallSituation;
import com.renlelin.util.PhoneService;
import com.renlelin.util.PullPraser_New;
import com.renlelin.util.XmlParserHandler_2;
import com.dalrilio.official.http.HttpRequestURL;
import com.dalrilio.official.http.MessageTransmit;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.photo.util.Bimp;
import com.dalrilio.photo.util.Res;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.afinal.simplecache.ACache;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"InflateParams", "DefaultLocale"})
public class TopActivity extends BaseActivity_2
{
	// Set in onCreate before any helper runs, because guardProcess, setPrompt and the callbacks
	// reach the activity through this static reference, not through this.
	public static TopActivity topActivity;
	private LinearLayout.LayoutParams layoutParams;
	private LayoutInflater inflater;

	private MyListener myListener;// 底部菜单监听器
	private RelativeLayout main_header;

	private View recentlyLayout;// 消息
	private View realestateLayout;// 点播课
	private View friendlayout;// 同讯录
	private View foundLayout;// 发现
	private View meInformationLayout;// 我

	public ImageView main_information_image;
	private ImageView main_demand_image;
	public ImageView main_friend_image;
	private ImageView main_found_image;
	private ImageView main_me_image;

	public ImageView main_header_back;// 头部的返回键
	public TextView main_header_name;// 头部的标题

	public ImageView main_information_point;
	public ImageView main_demand_point;// 原：课程
	public ImageView main_friend_point;
	public ImageView main_found_point;

	private TextView main_information_text;
	private TextView main_demand_text;// 原课程
	private TextView main_friend_text;
	private TextView main_found_text;
	private TextView main_me_text;

	private TextView main_text;// 底部选中图片对应的文字

	// 1 消息，2 点播课，3 同讯录，4 发现，5 我
	private int type = 0;

	// Container for the page views; each tab's layout is added here and switched by visibility,
	// not replaced.
	private FrameLayout top_layout;
	private ClsNet.TNConnEventData_SchoolChannelInfo schoolChannelInfo;
	// Rebuilt for each channel in schoolGroup to form a key such as "1,7,3,2".
	private StringBuffer stringBuffer;

	public ClsNet.TNConnEventData_SpeakInfo data_SpeakInfo = new ClsNet.TNConnEventData_SpeakInfo();
	private ArrayList<ClsNet.TNConnEventData_SpeakInfo> speakInfonames = new ArrayList<ClsNet.TNConnEventData_SpeakInfo>();
	public NotificationManager notificationManager = null;
	// True after the home key or back key sends the app to the background; showNot brings the app
	// forward only while it is true, and onStart clears it unless the camera screen is still
	// alive.
	public boolean backstage = false;
	// Maps a group key to its member list: a friend group id such as "5", or a channel key such as
	// "2,7,0,0". load only accepts lists for keys that are already here.
	public HashMap<String, ArrayList<ClsNet.TNConnEventData_MyFriendInfo>> grunpUserMaps = new HashMap<String, ArrayList<ClsNet.TNConnEventData_MyFriendInfo>>();

	// Header entries for the contacts list: one per friend group from clearGroupInfoList, then one
	// per channel added by schoolGroup.
	public ArrayList<ClsNet.TNConnEventData_SchoolChannelInfo> grunpLists = new ArrayList<ClsNet.TNConnEventData_SchoolChannelInfo>();

	// Every key that must be present in grunpUserMaps before load closes the progress dialog;
	// filled in step with grunpUserMaps.
	public ArrayList<String> groupMaps = new ArrayList<String>();
	private ExtAudioRecorder recorder;

	public Bitmap bimap;

	public Thread thread;

	public XmlParserHandler_2 handler;
	public DBAdapter adapter;

	public int dm_width;
	public int dm_height;

	// Read in onDestroy: only the value 0 triggers the Service1 setInit call.
	public int exitFlag;

	Intent intentCancel;
	Intent intentClick;

	Vibrator vibrator;// 震动
	private PullPraser_New praserNew;

	PowerManager.WakeLock wakeLock = null;

	// One Category per school, in the same order as schoolid, so index i of both lists refers to
	// the same school.
	public ArrayList<Category> listData = new ArrayList<Category>();

	// School ids seen so far; indexOf on this list finds the matching Category in listData.
	public ArrayList<String> schoolid = new ArrayList<String>();

	// Holds references to the same list objects stored in grunpUserMaps, not copies, so anything
	// that clears those lists in place also empties these entries.
	private ArrayList<ArrayList<ClsNet.TNConnEventData_MyFriendInfo>> preservationGroupLists = new ArrayList<ArrayList<ClsNet.TNConnEventData_MyFriendInfo>>();//保存分组数据
	// Set by getData(list) and cleared by load the first time every channel key is present, so the
	// dialog is dismissed once per grouping pass.
	private boolean groupAgainCalculation = false;//同讯录分组再次计算

	private String get_class_record_course_count;
	private String subjectUrl;
	// Cleared by perfect_information while the profile-completion dialog is up; getSchoolRecord
	// sends nothing while it is false.
	private boolean sign = true;

	// Counts member-list requests made by getGroupUserLists, including calls with an unknown type.
	public int userListSize = 0;

	/**
	 * 后台监控
	 */
	public BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver()
	{
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		// Only the short home press changes state; the long press, or any other reason in the
		// extra, is ignored.
		@Override
		public void onReceive(Context context, Intent intent)
		{

			// The receiver is registered for ACTION_CLOSE_SYSTEM_DIALOGS only, so the action is
			// non-null and the reason extra tells which system key closed the dialogs.
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
			{
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG))
				{
					// 长按home键

				}
				else if (TextUtils.equals(reason, SYSTEM_HOME_KEY))
				{
					// 短按home键
					backstage = true;
					// 关闭录像界面
					if (RecordVideoActivity.recordVideoActivity != null)
					{
						RecordVideoActivity.recordVideoActivity.finish();
					}

				}
			}
		}
	};

	/**
	 * 判断进程内存是否小于100M
	 * 
	 * @return
	 */
	public boolean displayBriefMemory()
	{
		// Reads the whole system's available memory, not this process's usage.
		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);

		// Shifting by 10 turns bytes into kilobytes, and 100 * 1024 KB is 100 MB. For example, 80
		// MB free is 83886080 bytes, which shifts to 81920 KB; that is below 102400, so the method
		// returns true.
		if (info.availMem >> 10 < 100 * 1024)
		{
			return true;
		}
		return false;
	}

	/**
	 * 启动守护进程
	 */
	private void guardProcess()
	{
		// Takes the major number of the release string, for example "7.1.1" gives 7, so the string
		// is expected to begin with decimal digits. Releases 4 and up start Service1, Service2,
		// and also JobWakeUpService from API 21 on; lower releases start four other services
		// instead.
		String version = android.os.Build.VERSION.RELEASE;
		String subVersion = version.split("\\.")[0];
		int num = Integer.parseInt(subVersion);
		if (num>=4) {
			Intent i = new Intent(topActivity, Service1.class);
			startService(i);
			Intent i2 = new Intent(topActivity, Service2.class);
			startService(i2);
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				startService(new Intent(this, JobWakeUpService.class));
			}
		}else {
			Intent intent1 = new Intent(topActivity, DaemonService.class);
			startService(intent1);

			Intent whiteIntent = new Intent(topActivity, WhiteService.class);
			startService(whiteIntent);

			Intent grayIntent = new Intent(topActivity, GrayService.class);
			startService(grayIntent);

			Intent bgIntent = new Intent(topActivity, BackgroundService.class);
			startService(bgIntent);
		}
}


	// The order below matters: topActivity and the adapter are set before the helpers that use
	// them, requestWindowFeature runs before setContentView as the platform requires, and addView
	// must run before initView because initView attaches the listener created in addView.
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Without login data, almost every later step would dereference data_LoginRenlelin, so the
		// activity only calls programClear and skips the rest of setup.
		if (Control.getSingleton().lnet.data_LoginRenlelin==null) {
			Control.getSingleton().programClear(this);
		}else {
			Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG, CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******TopActivity.onCreate=====");
			// Registered in the shared context list before anything else that may look it up.
			OverallSituation.contextList.add(this);
			Res.init(this);//把此应用程序的Context对象保存下来。
			adapter = new DBAdapter(this); // 数据库适配器初始化，做用户登录纪录  即刻消息  即刻记录等等
			adapter.openDatabase();
			topActivity = this;

			 guardProcess();
			 // Requires the database opened on the line before.
			 adapter.updateChatLoad();

			 handler = new XmlParserHandler_2();// 初始化xml解析类
			 handler.getSchoolData();// 读取学校数据

			 Intent sintent = new Intent(topActivity, PhoneService.class);
			 topActivity.startService(sintent);

			 OverallSituation.new_notice = false;
			 OverallSituation.new_task = false;
			 bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);

			 //初始化共通处理类 并把 GroupiNFO,CONTACTSINFO,SCHOOLINFO 变量 清空，重新进行数组初始化
			 Control.getSingleton().newArray();
			 // 获取屏幕分辨率
			 DisplayMetrics dm = new DisplayMetrics();
			 getWindowManager().getDefaultDisplay().getMetrics(dm);
			 dm_width = dm.widthPixels;
			 dm_height = dm.heightPixels;

			 // Empties the shared list of selected pictures left from a previous session.
			 Bimp.tempSelectBitmap.clear();
			 requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
			 setContentView(R.layout.main_footer);

			CommonUtil.getInstance().setColor(topActivity, getResources().getColor(R.color.work));

			 // 清除群、讲群和走廊的用户列表
			 clearGroupInfoList();

			 addView();
			 initView();
			 // Reads the notification, sound and vibration flags from the cache; setUserPass later
			 // overwrites the same three flags from the database, so the database values win when
			 // both exist.
			 setPrompt();

			 //震动
			 vibrator = (Vibrator) topActivity.getSystemService(Service.VIBRATOR_SERVICE);

			 //通知
			 notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

			 // The return value is not used; only the call's side effects matter here.
			 OverallSituation.voeActivity.getVoeActivity();

			 // 注册广播接收者后台监控
			 IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			 registerReceiver(mHomeKeyEventReceiver, homeFilter);

			 // The last argument 0 is passed as this app's status; its meaning is set by the
			 // library.
			 Control.getSingleton().lnet.NConnSetMyAppStatus(Control.getSingleton().m_handle, 0);

			 // 获取各种数据
			 getUserData();

			 // The dialog made here is the one that schoolGroup and load dismiss once the contact
			 // data has arrived.
			 LoadProgressDialog.createDialog(topActivity);
			 LoadProgressDialog.customProgressDialog.setCloseable(1);

			 // 读取数据库加载最近活动及通寻录列表 在SystemUI中：已经得到数据
			 adapter.selectRecently();

			 // 存取用户名和密码
			 setUserPass();

			 // pull解析

			 praserNew = OverallSituation.praserNew;
			 praserNew.parseSubject(topActivity);

			 // Shared display defaults: images decode with EXIF rotation applied, are held in
			 // memory, and show a placeholder while loading or after a failure.
			 DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					 .considerExifParams(true)
					 .resetViewBeforeLoading(true)
					 .showImageOnLoading(R.drawable.ic_picture_loading)
					 .showImageOnFail(R.drawable.ic_picture_loadfailed)
					 .delayBeforeLoading(0)
					 .cacheInMemory(true)
					 .build();


			 // Memory cache capped at 10 * 1024 * 1024 = 10485760 bytes, in-memory bitmaps decoded
			 // to at most 480 x 800, and five loader threads. onDestroy checks isInited because
			 // this init only runs on the logged-in path.
			 ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					 getApplicationContext())
					 .defaultDisplayImageOptions(defaultOptions)
					 .memoryCacheExtraOptions(480, 800)
					 .memoryCache(new LruMemoryCache(10 * 1024 * 1024))
					 .threadPoolSize(5)
					 .build();
			 ImageLoader.getInstance().init(config);



			 /*************设备信息*************/

			 JSONObject object = new JSONObject();
			 try
			 {
				 object.put("os", android.os.Build.VERSION.RELEASE);
				 object.put("mac", android.os.Build.HOST + "~" + android.os.Build.FINGERPRINT);
				 object.put("type", android.os.Build.USER + "~" + android.os.Build.BRAND + "~" + android.os.Build.PRODUCT);
				 object.put("ram", CommonUtil.getInstance().getTotalRam(topActivity));
				 object.put("cpu", Build.CPU_ABI);
				 object.put("screen", dm.heightPixels + "*" + dm.widthPixels);
				 System.out.println(object.toString());
			 }
			 catch (JSONException e)
			 {
				 e.printStackTrace();
			 }

			 // Sent even when building the JSON failed part-way, with whatever fields were set
			 // before the exception.
			 Control.getSingleton().lnet.NConnUploadMyMachineInfo(Control.getSingleton().m_handle, object.toString());

			 // These three shared helpers must exist before downOAXml, since getAllUrl calls
			 // HttpRequestURL.getInstance.
			 OverallSituation.httpRequestURL = new HttpRequestURL(); //获取网页基础URL地址
			 OverallSituation.messageTransmit = new MessageTransmit();
			 OverallSituation.okhttpRequest = new OkhttpRequest();
			 downOAXml(); // 办公接口表(oa_interface.xml)

			 //初始化设置界面
			 OverallSituation.recentlyActivity.initSystom();

			 // 保持CPU唤醒
			 acquireWakeLock();

			 judgeGrant();
		 }
	}

	// On API 23 and later the microphone needs a runtime grant: if it is missing, the request uses
	// code 1, and onRequestPermissionsResult finishes the same setup when the user agrees.
	// Otherwise initVoice and LibRtc start at once. Below API 23 the grant comes at install time,
	// so both always start here.
	public void judgeGrant() {



		if (Build.VERSION.SDK_INT >= 23) {
			int mRecordPermission = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
			if (mRecordPermission != PackageManager.PERMISSION_GRANTED) {

				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.RECORD_AUDIO,},
						1);

			} else {
				Log.e("yang","有权限");
				initVoice();
				// Built from the logged-in user id and the ICE server address returned by lnet.
				LibRtc.RtcParameters parameters = new LibRtc.RtcParameters(Control.getSingleton().lnet.data_LoginRenlelin.userid,Control.getSingleton().lnet.NQueryIceServerAddress());
				LibRtc.getInstance().Init(topActivity,topActivity,parameters,new LibRtcCall(), OverallSituation.LibRtc_debuglog_basedir, OverallSituation.LibRtc_debuglog_modulename);
			}
		}else {
			initVoice();
			Log.e("yang","有权限");
			LibRtc.RtcParameters parameters = new LibRtc.RtcParameters(Control.getSingleton().lnet.data_LoginRenlelin.userid,Control.getSingleton().lnet.NQueryIceServerAddress());
			LibRtc.getInstance().Init(topActivity,topActivity,parameters,new LibRtcCall(), OverallSituation.LibRtc_debuglog_basedir, OverallSituation.LibRtc_debuglog_modulename);
		}
	}


	/**
	 * 打开麦克
	 */
	private void initVoice(){
		// Starts the recorder on a file under external storage, stops it at once and deletes the
		// file, so nothing recorded is kept.
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******SendNoticeActivity.initVoice=====");
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/renlelin/music/" + "renlelin" + ".wav"; // 录制的音频路径
		recorder = ExtAudioRecorder.getInstanse(false); // 是否是AMR的录音
		recorder.recordChat(path); // 开始录音
		recorder.stopRecord(); // 录音结束
		File file = new File(path);
		file.delete();
	}

	// Handles only request code 1 from judgeGrant; any other code falls through the switch and
	// does nothing.
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1: {
				// An empty result array means the request was interrupted, so it is treated as a
				// refusal; only a grant of the first permission starts the recorder and LibRtc.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					initVoice();


					System.out.println("111111111111111111111111111111111111111111111111");
					Log.e("yang", "用户同意授权");
					LibRtc.RtcParameters parameters = new LibRtc.RtcParameters(Control.getSingleton().lnet.data_LoginRenlelin.userid,Control.getSingleton().lnet.NQueryIceServerAddress());
					LibRtc.getInstance().Init(topActivity,topActivity,parameters,new LibRtcCall(), OverallSituation.LibRtc_debuglog_basedir, OverallSituation.LibRtc_debuglog_modulename);
					return;
				} else{
					Log.e("yang", "用户拒绝授权");
					System.out.println("22222222222222222222222222222222222222222");
				}


				break;
			}
		}
	}


	/**
	 * 获取各种数据
	 */
	public void getData()
	{
		// Four requests for offline chat, offline notices, homework count and unread school
		// notices; their answers come back through lnet, not as return values.
		Control.getSingleton().lnet.NConnGetOfflineChat(Control.getSingleton().m_handle);
		Control.getSingleton().lnet.NConnGetOfflineNotice(Control.getSingleton().m_handle); // app打开即刻校验通知接口 SystemUI中：已经得到数据
		Control.getSingleton().lnet.NConnGetHomeWorkCount(Control.getSingleton().m_handle);
		Control.getSingleton().lnet.NConnGetUnreadSchoolInformCount(Control.getSingleton().m_handle);
	}

	/**
	 * 存取用户名和密码
	 */
	private void setUserPass()
	{
		// Saves the current login id and password with the flag 1, then reads back three settings:
		// index 0 is the new-message flag, 1 the sound flag and 2 the vibration flag.
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******TopActivity.setUserPass=====");
		adapter.addUser(Control.getSingleton().lnet.data_LoginRenlelin.loginid, Control.getSingleton().lnet.data_LoginRenlelin.password, 1);
		int[] id = adapter.selectUserMsg();
		OverallSituation.notifymsg = id[0];
		OverallSituation.voiceflag = id[1];
		OverallSituation.vibrator = id[2];

	}

	/**
	 * 设置各种提示
	 */
	private void setPrompt()
	{
		// Each cache key is optional; a missing key keeps the current value, and a stored value
		// must be an integer string or parseInt throws.
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******TopActivity.setPrompt=====");
		ACache aCache = ACache.get(TopActivity.topActivity);
		if (aCache.getAsString("voice") != null)
		{
			OverallSituation.voiceflag = Integer.parseInt(aCache.getAsString("voice"));
		}
		if (aCache.getAsString("vibrate") != null)
		{
			OverallSituation.vibrator = Integer.parseInt(aCache.getAsString("vibrate"));
		}

		if (aCache.getAsString("new_msg") != null)
		{
			OverallSituation.notifymsg = Integer.parseInt(aCache.getAsString("new_msg"));
		}
	}

	/**
	 * 群、讲群和走廊的用户列表进行初始化
	 */
	public void clearGroupInfoList()
	{
		// Rebuilds the three parallel group structures from the login data. For example, two
		// friend groups with ids 5 and 9 give groupMaps ["5","9"], grunpUserMaps {"5":[], "9":[]}
		// and two header entries in grunpLists. School data in listData and schoolid is cleared
		// here as well, so getData(list) starts from nothing.
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******TopActivity.clearGroupInfoList=====");
		grunpUserMaps.clear();
		groupMaps.clear();

		grunpLists.clear();

		for (int i = 0; i < Control.getSingleton().lnet.data_LoginRenlelin.friendgroupnum; i++)
		{
			ClsNet.TNConnEventData_SchoolChannelInfo info = new ClsNet.TNConnEventData_SchoolChannelInfo();
			info.classname = Control.getSingleton().lnet.data_LoginRenlelin.friendgroup[i].groupname;
			grunpLists.add(info);

			groupMaps.add(Control.getSingleton().lnet.data_LoginRenlelin.friendgroup[i].groupid + "");

			grunpUserMaps.put(Control.getSingleton().lnet.data_LoginRenlelin.friendgroup[i].groupid + "",
					new ArrayList<ClsNet.TNConnEventData_MyFriendInfo>());
		}

		listData.clear();
		schoolid.clear();

	}

	/**
	 * 保存分组数据
	 */
	public void preservationGroup(){
		// Adds entries without clearing the list first, so addGroup reads the first friendgroupnum
		// entries saved.
		for (int i = 0; i < Control.getSingleton().lnet.data_LoginRenlelin.friendgroupnum; i++)
		{
			preservationGroupLists.add(grunpUserMaps.get(Control.getSingleton().lnet.data_LoginRenlelin.friendgroup[i].groupid + ""));
		}
	}

	/**
	 * 分组数据重新添加
	 */
	public void addGroup(){
		// preservationGroup must have run for every group first; with fewer saved entries, get(i)
		// goes past the end of the list.
		for (int i = 0; i < Control.getSingleton().lnet.data_LoginRenlelin.friendgroupnum; i++)
		{
			grunpUserMaps.put(Control.getSingleton().lnet.data_LoginRenlelin.friendgroup[i].groupid + "",preservationGroupLists.get(i));
		}
	}

	/**
	 * 清空各好友分组的用户列表
	 */
	public void deleteFriend(){
		// Empties each friend group's list in place, keeping the keys; the lists saved by
		// preservationGroup are the same objects when load has not yet replaced them.
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******TopActivity.deleteFriend=====");
		for (int i = 0; i < Control.getSingleton().lnet.data_LoginRenlelin.friendgroupnum; i++)
		{
			grunpUserMaps.get(Control.getSingleton().lnet.data_LoginRenlelin.friendgroup[i].groupid+"").clear();
		}

	}

	/**
	 * 通讯录存储数据
	 */
	public void getData(ArrayList<ClsNet.TNConnEventData_SchoolChannelInfo> infolist){
		// Groups channels by school. The first channel of a school creates a Category with a
		// notice entry at index 0, then the channel. For example, channels A and B of school 7 and
		// C of school 9 give schoolid ["7","9"], listData[0] = [notice, A, B] and listData[1] =
		// [notice, C]. Then schoolGroup registers the channels.
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******TopActivity.getData=====");
		groupAgainCalculation = true;//分组再次计算
		for (ClsNet.TNConnEventData_SchoolChannelInfo info : infolist) {
			if (schoolid.contains(info.schoolid)) {
				int coordinate = schoolid.indexOf(info.schoolid);
				listData.get(coordinate).addItem(info);
				continue;
			}
			schoolid.add(info.schoolid);
			Category categoryOne = new Category(info.schoolname);
			ClsNet.TNConnEventData_SchoolChannelInfo schoolChannelInfo = new ClsNet.TNConnEventData_SchoolChannelInfo();
			schoolChannelInfo.schoolid = info.schoolid;
			schoolChannelInfo.schoolname = topActivity.getResources().getString(R.string.notice);
			schoolChannelInfo.classname = "";
			categoryOne.addItem(schoolChannelInfo);
			categoryOne.addItem(info);
			listData.add(categoryOne);

		}
		schoolGroup();

	}


	// Only identities 1 and 2 are checked; for any other identity sign stays true and no request
	// is sent. An open dialog is closed first so only one is ever stored in
	// OverallSituation.dialogSure.
	public void perfect_information(){
		sign = true;
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******TopActivity.perfect_information=====");
		if(OverallSituation.dialogSure!=null){
			OverallSituation.dialogSure.close();
		}

		if(Control.getSingleton().lnet.data_UserCardInfo.identity==1){

			// Identity 1 needs a city, a school id, a non-zero grade and a class. If any is
			// missing, a completion dialog blocks the screen; otherwise the bound phone is
			// queried.
			if(Control.getSingleton().lnet.data_UserBaseInfo.city.equals("")||Control.getSingleton().lnet.data_UserCardInfo.schoolid.equals("")||Control.getSingleton().lnet.data_UserCardInfo.grade==0||Control.getSingleton().lnet.data_UserCardInfo.classes.equals("")){
				OverallSituation.dialogSure = new DialogSure(topActivity, R.style.dialog,"请完善个人信息",20);
				OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
				OverallSituation.dialogSure.show();
				sign = false;
			}else{
				Control.getSingleton().lnet.NConnGetMyBindPhone(Control.getSingleton().m_handle);
			}
		}else if(Control.getSingleton().lnet.data_UserCardInfo.identity==2){

			// Identity 2 needs a city and, when school info has arrived, at least one taught
			// class; school info that is still null does not count as missing.
			if(Control.getSingleton().lnet.data_UserBaseInfo.city.equals("")||(Control.getSingleton().lnet.connData_UserSchoolInfo!=null&&Control.getSingleton().lnet.connData_UserSchoolInfo.teach_classes.length==0)){
				OverallSituation.dialogSure = new DialogSure(topActivity, R.style.dialog,"请完善个人信息",20);
				OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
				OverallSituation.dialogSure.show();
				sign = false;
			}else{
				Control.getSingleton().lnet.NConnGetMyBindPhone(Control.getSingleton().m_handle);
			}
		}

	}

	public void showBindPhoneDialog(){
		//显示手机绑定和解绑定
		OverallSituation.bindPhoneDialog = new BindPhoneDialog(topActivity, R.style.dialog);
		OverallSituation.bindPhoneDialog.setCanceledOnTouchOutside(true);
		OverallSituation.bindPhoneDialog.show();

	}


	/**
	 * 安校区分班级抽取讲群
	 */
	private void schoolGroup()
	{
		// Only the first school's Category is used, starting at index 1 to skip its notice entry.
		// When that first channel's type is 4 or more, or there are no schools, no member requests
		// are sent, so the progress dialog is dismissed here rather than in load.
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******TopActivity.schoolGroup=====");
		if(listData.size()>0&&listData.get(0).mCategoryItem.get(1).channel_type<4){
			for (int i = 1; i < listData.get(0).mCategoryItem.size(); i++)
			{
				schoolChannelInfo = listData.get(0).mCategoryItem.get(i);

				// This local shadows the tab field type, so the selected tab is not changed.
				int type = (int) schoolChannelInfo.channel_type;


				if (type < 4){

					stringBuffer = new StringBuffer();
					// The groupMaps key joins type, school id, grade and class id with commas;
					// type 1 in school 7, grade 3, class 2 gives "1,7,3,2".
					stringBuffer.append(type + ",");
					stringBuffer.append(schoolChannelInfo.schoolid + ",");
					stringBuffer.append(schoolChannelInfo.grade + ",");
					stringBuffer.append(schoolChannelInfo.classid);

					groupMaps.add(stringBuffer.toString());

					//身份为2时获取讲群入校申请信息列表
					if(Control.getSingleton().lnet.data_UserCardInfo.identity==2){
						// Only identity 2 asks for the entry applications of each channel.
						Control.getSingleton().lnet.NConnGetStudentEntryApplys(Control.getSingleton().m_handle,
								schoolChannelInfo.schoolid, schoolChannelInfo.grade, schoolChannelInfo.classid);
					}
					
					getGroupUserLists(type,schoolChannelInfo);

					grunpLists.add(schoolChannelInfo);
				}
			}
		}else{
			if(LoadProgressDialog.customProgressDialog!=null){
				LoadProgressDialog.customProgressDialog.dismiss();
			}
		}


	}

	/**
	 * 用户列表数据
	 */
	public void getGroupUserLists(int type,ClsNet.TNConnEventData_SchoolChannelInfo schoolChannelInfo){
		// Types 1 to 3 query members at the class, school or grade level and pass 0 for the levels
		// not used, then register an empty list under "type,schoolid,grade,classid" with the same
		// zeros, for example "2,7,0,0". Any other type is only counted.
		userListSize = userListSize + 1;
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******TopActivity.getGroupUserLists=====");
		switch (type) {
			case 1:

				Control.getSingleton().lnet.NConnGetSchoolChannelMembers(Control.getSingleton().m_handle, type,
						schoolChannelInfo.schoolid, schoolChannelInfo.grade, schoolChannelInfo.classid);
				System.out.println("----"+type+schoolChannelInfo.schoolid+schoolChannelInfo.grade+schoolChannelInfo.classid);
				grunpUserMaps.put(1 + "," + schoolChannelInfo.schoolid + "," + schoolChannelInfo.grade + "," + schoolChannelInfo.classid,
						new ArrayList<ClsNet.TNConnEventData_MyFriendInfo>());
				break;
			case 2:

				Control.getSingleton().lnet.NConnGetSchoolChannelMembers(Control.getSingleton().m_handle, type,
						schoolChannelInfo.schoolid, 0, 0);
				System.out.println("----"+type+schoolChannelInfo.schoolid+"00");
				grunpUserMaps.put(2 + "," + schoolChannelInfo.schoolid + "," + "0" + "," + "0",
						new ArrayList<ClsNet.TNConnEventData_MyFriendInfo>());
				break;
			case 3:

				Control.getSingleton().lnet.NConnGetSchoolChannelMembers(Control.getSingleton().m_handle, type,
						schoolChannelInfo.schoolid, schoolChannelInfo.grade, 0);
				System.out.println("----"+type+schoolChannelInfo.schoolid+schoolChannelInfo.grade+"0");
				grunpUserMaps.put(3 + "," + schoolChannelInfo.schoolid + "," + schoolChannelInfo.grade + "," + "0",
						new ArrayList<ClsNet.TNConnEventData_MyFriendInfo>());
				break;

			default:
				break;
		}
	}

	/**
	 * 各类数据加载
	 */
	public void load(String groupMsg, ArrayList<ClsNet.TNConnEventData_MyFriendInfo> myFriendInfos_list)
	{
		// Takes a group key and its member list from a members reply. The list is stored only when
		// the key was registered before, which keeps the map limited to known groups; a key that
		// was never registered is only logged.
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******TopActivity.load=====");
		System.out.println(grunpUserMaps.toString()+"*******+++++++++------111111----"+groupMsg);
		if(grunpUserMaps.get(groupMsg) != null){
			System.out.println("*******+++++++++-------222222---"+groupMsg);
			grunpUserMaps.put(groupMsg, myFriendInfos_list);

			try {
				// Without login data or school data there is nothing left to wait for, so the
				// dialog is closed at once; any exception in this block is ignored.
				if(Control.getSingleton().lnet.data_LoginRenlelin!=null&&listData.size()>0){
					// Loading is counted as done at the first member list that arrives once every
					// channel key in groupMaps is registered in grunpUserMaps.
					if (groupAgainCalculation&&grunpUserMaps.keySet().containsAll(groupMaps)) {
						groupAgainCalculation = false;
						if(LoadProgressDialog.customProgressDialog!=null){
							LoadProgressDialog.customProgressDialog.dismiss();
						}
					}
				}else{
					if(LoadProgressDialog.customProgressDialog!=null){
						LoadProgressDialog.customProgressDialog.dismiss();
					}
				}
			} catch (Exception e) {
			}

		}else{
			System.out.println("等于null");
		}




	}

	// Must follow setContentView, since it looks up the frame and header views, and must come
	// before initView, which attaches myListener.
	private void addView()
	{
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******TopActivity.addView=====");
		myListener = new MyListener();
		inflater = LayoutInflater.from(this);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		top_layout = (FrameLayout) findViewById(R.id.top_layout);

		main_header = (RelativeLayout) findViewById(R.id.main_header);
		main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
		main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);

	}

	// Shown only while the network is unavailable and hidden while it is available, by both
	// setImage and onStart.
	public LinearLayout main_layout; // 底部的菜单布局

	/**
	 * 底部菜单初始化
	 */
	private void initView()
	{
		// Inflates the message page but does not add it to top_layout; the message tab's check of
		// top_layout's children adds it on first selection. The contacts tab starts selected with
		// type 3, while its page is built later by friendData.
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******TopActivity.initView=====");
		main_me_image = (ImageView) findViewById(R.id.main_me_image);
		main_found_image = (ImageView) findViewById(R.id.main_found_image);
		main_friend_image = (ImageView) findViewById(R.id.main_friend_image);
		main_found_point = (ImageView) findViewById(R.id.main_found_point);
		Control.getSingleton().showClassActivityPoint(); // 登录时(TopActivity之前)已收到的未读班级活动

		main_information_image = (ImageView) findViewById(R.id.main_information_image);
		main_demand_image = (ImageView) findViewById(R.id.main_demand_image);
		main_information_point = (ImageView) findViewById(R.id.main_information_point);
		main_demand_point = (ImageView) findViewById(R.id.main_demand_point);
		main_friend_point = (ImageView) findViewById(R.id.main_friend_point);

		main_me_text = (TextView) findViewById(R.id.main_me_text);
		main_found_text = (TextView) findViewById(R.id.main_found_text);
		main_friend_text = (TextView) findViewById(R.id.main_friend_text);
		main_information_text = (TextView) findViewById(R.id.main_information_text);
		main_demand_text = (TextView) findViewById(R.id.main_demand_text);

		main_layout  = (LinearLayout) findViewById(R.id.main_layout);

		findViewById(R.id.main_me).setOnClickListener(myListener);
		findViewById(R.id.main_found).setOnClickListener(myListener);
		findViewById(R.id.main_friend).setOnClickListener(myListener);
		findViewById(R.id.main_information).setOnClickListener(myListener);
		findViewById(R.id.main_demand).setOnClickListener(myListener);

		speakInfonames.clear();
		speakInfonames.add(data_SpeakInfo);

		// ‘消息’界面
		recentlyLayout = inflater.inflate(R.layout.add_friend_add, null);
		OverallSituation.recentlyActivity.initView(recentlyLayout, inflater);

		// 通讯录
		main_friend_image.setImageResource(R.drawable.main_friend);
		main_friend_text.setTextColor(getResources().getColor(R.color.Orange));
		main_text = main_friend_text;
		main_header_name.setText("通讯录");
		type = 3;
		// 查询用户名片信息
	 	Control.getSingleton().lnet.NConnGetUserCardInfo(Control.getSingleton().m_handle,
						Control.getSingleton().lnet.data_LoginRenlelin.userid);


	}

	/**
	 * 重置底部按钮 选择按钮爲高亮
	 */
	private void setImage()
	{


		// Resets every icon to its unselected drawable and greys the text of the tab selected
		// before; each caller then highlights its own tab. main_text must already be set, which
		// initView does.
		if (Control.getSingleton().isNetworkAvailable(topActivity)) {
			main_layout.setVisibility(View.GONE);
		} else {
			main_layout.setVisibility(View.VISIBLE);
		}

		main_me_image.setImageResource(R.drawable.main_setting_hover);
		main_friend_image.setImageResource(R.drawable.main_friend_hover);
		main_found_image.setImageResource(R.drawable.main_found_hover);
		main_demand_image.setImageResource(R.drawable.main_on_demand_class_hover);
		main_information_image.setImageResource(R.drawable.main_function_hover);

		main_text.setTextColor(getResources().getColor(R.color.Grey));
	}

	// Sends the user info, friends, channels, managed classes and offline requests, then the four
	// from getData and the school info request; each reply is handled by lnet, not here.
	public void getUserData()
	{
		Log.e("yang", "6666666666666666666666***");
		// 获取用户基础信息

		Control.getSingleton().lnet.NConnGetUserBaseInfo(Control.getSingleton().m_handle,
		    Control.getSingleton().lnet.data_LoginRenlelin.userid);
		// 获取好友列表
		Control.getSingleton().lnet.NConnGetMyFriends(Control.getSingleton().m_handle);
		// 获取所有的讲群信息
		Control.getSingleton().lnet.NConnGetMySchoolChannels(Control.getSingleton().m_handle);

		Control.getSingleton().lnet.NConnGetMyManageClassIds(Control.getSingleton().m_handle);

		// 获取所有必要的离线数据，即刻消息记录和即刻消息 SystemUI中：已经得到数据
		Control.getSingleton().lnet.NConnGetOfflineQuery(Control.getSingleton().m_handle);
		getData();

		// 获取校园信息
		Control.getSingleton().lnet.NConnGetUserSchoolInfo(Control.getSingleton().m_handle, Control.getSingleton().lnet.data_LoginRenlelin.userid);
	}


	// Selects the contacts tab. The first time it inflates and adds the contacts page; later it
	// shows the existing page, or builds a new one when functionLayoutInit has dropped the
	// reference.
	public void getFriendUser(){

		this.setImage();
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******TopActivity.getFriendUser=====");

		// 通讯录
		main_friend_image.setImageResource(R.drawable.main_friend);
		main_friend_text.setTextColor(getResources().getColor(R.color.Orange));
		main_text = main_friend_text;
		main_header_name.setText("通讯录");
		hideAllFunctionLayout();
		if (OverallSituation.friendActivity.hadInitLayout == false)
		{
			OverallSituation.friendActivity.hadInitLayout = true;
			// 初始化通讯录界面
			friendlayout = inflater.inflate(R.layout.friend, null);
			top_layout.addView(friendlayout, layoutParams);
			OverallSituation.friendActivity.initView(friendlayout, inflater);

		}
		else
		{
			if (friendlayout != null)
			{
				friendlayout.setVisibility(View.VISIBLE);
			}
			else
			{
				OverallSituation.friendActivity.hadInitLayout = true;
				// 初始化通讯录界面
				friendlayout = inflater.inflate(R.layout.friend, null);
				top_layout.addView(friendlayout, layoutParams);
				OverallSituation.friendActivity.initView(friendlayout, inflater);
			}
		}
	}

	// Builds or shows the contacts page for the contacts tab only. Flag 0 inflates once and then
	// reuses the page; flag 1 always inflates a new page on top, and the older one stays hidden in
	// top_layout. Other flags change no view but still send the requests below.
	public void friendData(int flag){
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+" +++++++++++++++++1111111111111111====="+type);
		Log.e("yang", "listData.size():fffffffffffff");
		// 通讯录
		if (type == 3)
		{
			Log.e("yang", "listData.size():fhhhhhhhhhhhhhhhhhhh"+listData.size());
			Log.e("yang", "listData.size():flag"+flag);
			switch (flag) {
				case 0:
					Log.e("yang", "listData.size():*/****************0000000000000000******");
					if (OverallSituation.friendActivity.hadInitLayout == false){
						OverallSituation.friendActivity.hadInitLayout = true;
						// 第一次成为同讯录
						hideAllFunctionLayout();
						// 初始化通讯录界面
						friendlayout = inflater.inflate(R.layout.friend, null);
						top_layout.addView(friendlayout, layoutParams);
						OverallSituation.friendActivity.initView(friendlayout, inflater);
					}else {
						hideAllFunctionLayout();
						if (friendlayout == null) {
							friendlayout = inflater.inflate(R.layout.friend, null);
							top_layout.addView(friendlayout, layoutParams);
							OverallSituation.friendActivity.initView(friendlayout, inflater);
						}
						friendlayout.setVisibility(View.VISIBLE);
					}
					break;
				case 1:
					Log.e("yang", "listData.size():*/****************1111111111******");
					hideAllFunctionLayout();
					// 初始化通讯录界面
					friendlayout = inflater.inflate(R.layout.friend, null);
					friendlayout.setVisibility(View.VISIBLE);
					top_layout.addView(friendlayout, layoutParams);
					OverallSituation.friendActivity.initView(friendlayout, inflater);
					break;
				default:
					break;
			}

			// After the page step, asks for the data file version named "sdrz", the offline
			// channel messages and the channel record count for "me" with arg 0.
			Control.getSingleton().lnet.NConnGetClientDataFileVersion(Control.getSingleton().m_handle, "sdrz");

			System.out.println("11111***********************2222222222222222");
			Control.getSingleton().lnet.NConnGetOfflineChannelSpeaks(Control.getSingleton().m_handle); // 获取所有群，
			// 讲群msg

			// 获取校园讲群数量
			getSchoolRecord("me",0);


		}
		else
		{
			// When another tab is selected, a hidden contacts page is still built so
			// friendActivity has views to fill.
			Log.e("yang", "type != 3");
			// 初始化通讯录界面
			friendlayout = inflater.inflate(R.layout.friend, null);

			top_layout.addView(friendlayout, layoutParams);
			friendlayout.setVisibility(View.GONE);
			OverallSituation.friendActivity.initView(friendlayout, inflater);
		}
	}

	/**
	 * 重写返回方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
	{

		// The badge is cleared on every key press, before the key is checked.
		ShortcutBadger.removeCount(this); //清除应用角标
		boolean flag = true;
		// A first back press, not a repeat, opens the home screen instead of finishing the
		// activity, so it stays alive in the background. It returns true to consume the key; other
		// keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			backstage = true;
		}
		else
		{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 底部工具条的功能
	 *
	 */
	public void toolbar()
	{
		// A FriendInfoActivity whose channelInfo is null is finished first. Then
		// OverallSituation.isVideo chooses between the video activity and the interaction
		// activity.
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******TopActivity.toolbar=====");
		if (FriendInfoActivity.friendInfoActivity != null)
		{
			if (FriendInfoActivity.friendInfoActivity.channelInfo == null)
			{
				FriendInfoActivity.friendInfoActivity.finish();
			}
		}
		if (OverallSituation.isVideo)
		{
			Intent intent = new Intent(this, com.dalrilio.LibrtcActivity.class);
			startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(this, com.dalrilio.InteractionActivity.class);
			startActivity(intent);
		}
	}

	// Count shown on the launcher badge, capped at 99 by showNotification and reset to 0 in
	// onStart.
	int msgNum = 0; //消息数量

	/**
	 * 各种通知提示
	 * 
	 * @param notificationManager
	 * @param string 通知内容
	 */
	@SuppressLint("DefaultLocale")
	public void showNotification(NotificationManager notificationManager, String string, int notId)
	{
		// The notificationManager parameter is not read; the method fetches its own manager. Id 2
		// gets a fixed text and the NewNotificationBroadcastReceiver receiver, and other ids show
		// the given text through NotificationBroadcastReceiver.
		Log.e("yang", "111新消息 contentText:" + string);
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******TopActivity.showNotification=====");
		CharSequence contentTitle="caibao";
		CharSequence contentText = string;
		if (notId == 2)
		{
			contentText = "您有新的消息，请注意查看。";
			intentClick = new Intent(this, NewNotificationBroadcastReceiver.class);
			intentCancel = new Intent(this, NewNotificationBroadcastReceiver.class);

		}
		else
		{
			intentClick = new Intent(this, NotificationBroadcastReceiver.class);
			intentCancel = new Intent(this, NotificationBroadcastReceiver.class);
		}

		Log.e("yang", "222 新消息 contentText:" + string);

		// The click and cancel intents differ by action, so they make two separate PendingIntents
		// even with the same request code 0.
		intentClick.setAction("notification_clicked");
		intentClick.putExtra("type", notId);

		PendingIntent pendingIntentClick = PendingIntent.getBroadcast(this, 0, intentClick,
				PendingIntent.FLAG_CANCEL_CURRENT);

		intentCancel.setAction("notification_cancelled");
		intentCancel.putExtra("type", notId);
		PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(this, 0, intentCancel,
				PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setContentIntent(pendingIntentClick)
				.setDeleteIntent(pendingIntentCancel);

		NotificationManager notificationManager1 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Counts every notification shown; the hundredth and later calls all show 99.
		msgNum++;
		if (msgNum>99) {
			msgNum=99;
		}


		// The manufacturer decides how the badge count is delivered: for the first branch and the
		// fallback the count goes into setXiaoMi's reflected field, and the others send a
		// BadgeUtil broadcast beside a plain notification. The fallback does both.
		if(android.os.Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")){
			notificationManager1.notify(notId, setXiaoMi(notificationBuilder));
		}else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("sony")) {
			notificationManager1.notify(notId,notificationBuilder.build());
			BadgeUtil.getInstance().sendToSony(topActivity,msgNum);
		}else if (android.os.Build.MANUFACTURER.toLowerCase().contains("samsung")) {
			notificationManager1.notify(notId,notificationBuilder.build());
			BadgeUtil.getInstance().sendToSamsumg(topActivity,msgNum);
		}else if (android.os.Build.MANUFACTURER.toLowerCase().contains("huawei")) {
			notificationManager1.notify(notId,notificationBuilder.build());
			BadgeUtil.getInstance().sendToHuawei(topActivity,msgNum);
		}else if (android.os.Build.MANUFACTURER.toLowerCase().contains("meizu")) {
			notificationManager1.notify(notId,notificationBuilder.build());
			BadgeUtil.getInstance().sendToHuawei(topActivity,msgNum);
		}else {
			notificationManager1.notify(notId, setXiaoMi(notificationBuilder));
			BadgeUtil.getInstance().sendToHuawei(topActivity,msgNum);
		}


	}

	/**
	 * 小米设置未读角标
	 *
	 * @param builder
	 * @return
	 */
	private Notification setXiaoMi(NotificationCompat.Builder builder) {
		// The count goes through reflection into an extraNotification field that only some system
		// builds have; elsewhere the lookup throws, the exception is ignored, and the plain
		// notification is returned.
		Notification notification = builder.build();
		try {
			Field field_extraNotification = notification.getClass().getDeclaredField("extraNotification");
			Object extraNotification = field_extraNotification.get(notification);
			Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
			method.invoke(extraNotification, msgNum);
		} catch (Exception e) {
		}
		return notification;
	}


	// Runs on each return to the foreground: it cancels shown notifications, resets the badge
	// count, stops the login-status thread and refreshes the message data. notificationManager is
	// only set on the logged-in path of onCreate.
	@Override
	protected void onStart()
	{
		Log.e("dahui", "onStartonStartonStartonStart0000000000000000000000000000000000***********" + topActivity.backstage);
		Control.getSingleton().lnet.setDebugLog(OverallSituation.LOG,CommonUtil.getInstance().getStringTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()+"")+"*******TopActivity.onStart=====");
		notificationManager.cancelAll();
		msgNum=0;
		//清空应用角标
		if (android.os.Build.MANUFACTURER.equalsIgnoreCase("sony")) {
			BadgeUtil.getInstance().sendToSony(topActivity,msgNum);
		} else if (android.os.Build.MANUFACTURER.toLowerCase().contains("samsung")) {
			BadgeUtil.getInstance().sendToSamsumg(topActivity,msgNum);
		}
		//判断，是否需要结束登录状态检测线程
		if(thread != null && thread.isAlive()){
			thread.interrupt();
			thread = null;
		}

		// 当前为"我"页面时刷新头像
		if (main_header_name.getText().toString().equals("我")) {
			OverallSituation.meInformationActivity.upface(1);
		}

		OverallSituation.EBD_HANDLE = 0;

		OverallSituation.recentlyActivity.dataHandle();

		notificationManager.cancel(0);
		// Deletes the whole buffer content, leaving it empty for the next set of picture paths.
		Control.getSingleton().stringBuffer.delete(0, Control.getSingleton().stringBuffer.length()); // 消除图片路径集合的数据
		// backstage stays true while the camera screen exists, so showNot can still bring the app
		// forward after the camera returns.
		if (CameraActivity.cameraActivity == null) // 判断拍照界面是否存活
		{
			backstage = false;
		}

		if (Control.getSingleton().isNetworkAvailable(topActivity)) {
			main_layout.setVisibility(View.GONE);
		} else {
			main_layout.setVisibility(View.VISIBLE);
		}


		super.onStart();
	}

	@Override
	protected void onResume()
	{


		super.onResume();
	}

	// Clears image caches only after the loader was set up, which onCreate skips when login data
	// is missing. functionLayoutInit then drops the page references and resets friendActivity's
	// flags so the next TopActivity rebuilds its pages.
	@Override
	protected void onDestroy()
	{
		if (ImageLoader.getInstance().isInited())
		{
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		}
		CommonUtil.getInstance().orgMyInfo = null;
		OverallSituation.bindPhoneDialog = null;
		Log.e("yang", "TopActivity onDestroy");
			if (exitFlag == 0) {
				try {
					Service1.getService1().setInit();
				} catch (Exception e) {
                    Log.e("yang","TopActivity onDestroy error :"+e.getMessage());
				}
			}
		functionLayoutInit();

		super.onDestroy();
	}

	/**
	 * 在后台时把应用切回前台
	 *
	 * @param string
	 */
	public void showNot(String string)
	{
		// Does nothing unless backstage is true. It starts TopActivity from the application
		// context, so FLAG_ACTIVITY_NEW_TASK is needed, and RESET_TASK_IF_NEEDED brings the
		// existing task to the front.
		System.out.println(backstage + "******backstage");
		if (backstage)
		{
			CommonUtil.getInstance().PhotoCamera();
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), TopActivity.class);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			getApplication().startActivity(intent);
		}
	}

	/**
	 * 设备震动一次
	 */
	public void vibrator()
	{
		// Vibrator patterns alternate off and on times starting with off: wait 500 ms, vibrate 10
		// ms, wait 100 ms, vibrate 500 ms, and with -1 the pattern runs once. It gets its own
		// Vibrator instead of using the field.
		Vibrator vibrator = (Vibrator) TopActivity.topActivity.getSystemService(Service.VIBRATOR_SERVICE);
		vibrator.vibrate(new long[]
		{ 500, 10, 100, 500 }, -1); // 停止 开启 停止 开启 参数-1表示不重复，参数1表示从pattern数组的索引1开始循环
	}

	/**
	 * 循环震动
	 */
	public void vibrator1()
	{
		// Same shape with a 3000 ms final pulse; repeat index 2 means that after the first pass it
		// loops from the 100 ms pause, so it runs 100 ms off and 3000 ms on until cancel is
		// called.
		vibrator.vibrate(new long[]
		{ 500, 10, 100, 3000 }, 2); // 停止 开启 停止 开启 参数-1表示不重复，参数1表示从pattern数组的索引1开始循环
	}

	/**
	 * 停止震动
	 */
	public void cancel()
	{
		// Stops the vibrator held in the field, the one vibrator1 uses; it needs the field set in
		// onCreate.
		vibrator.cancel();
	}

	/**
	 * 检查版本号
	 */

	public void judgeVersion(String version)
	{
		// The catalog file name combines the edition string and "_tiku_catalog.xml". A missing
		// file is downloaded. An existing file is compared with the given version and is deleted
		// and downloaded again on any difference, so version must not be null.
		File file = new File(OverallSituation.XMLPATH + getResources().getString(R.string.edition) + "_tiku_catalog.xml");

		if (!file.exists())
		{
			Control.getSingleton().lnet.NConnDownloadClientDataFile(Control.getSingleton().m_handle, "tiku_catalog", OverallSituation.XMLPATH
					+ getResources().getString(R.string.edition) + "_tiku_catalog.xml");
		}
		else
		{
			String Value = OverallSituation.praserNew.versionOrArea("version");
			Log.e("Rubin", "版本Value: " + Value + " version" + version);
			if (!version.equals(Value))
			{
				file.delete();
				Control.getSingleton().lnet.NConnDownloadClientDataFile(Control.getSingleton().m_handle, "tiku_catalog", OverallSituation.XMLPATH
						+ getResources().getString(R.string.edition) + "_tiku_catalog.xml");
			}
		}
	}

	/**
	 * 设置版本号
	 */
	public void versionEvent(String string, String version)
	{
		// Same check for any named file: XMLPATH + name + ".xml" is downloaded when absent or when
		// its stored version differs from the given one.
		File file = new File(OverallSituation.XMLPATH + string + ".xml");

		if (!file.exists())
		{

			Control.getSingleton().lnet.NConnDownloadClientDataFile(Control.getSingleton().m_handle, string, OverallSituation.XMLPATH + string + ".xml");
		}
		else
		{
			String Value = OverallSituation.praserNew.versionEvent(string, "version",false,null,0,"");
			if (!version.equals(Value))
			{
				file.delete();
				Control.getSingleton().lnet.NConnDownloadClientDataFile(Control.getSingleton().m_handle, string, OverallSituation.XMLPATH + string + ".xml");
			}
		}
	}

	/**
	 * 下载OA所用xml
	 */
	public void downOAXml(){
		// Both the version and the download address come from lnet's URL table. Only a file whose
		// version matches is parsed here; after a download this method does not call getAllUrl.
		String oaVersion = Control.getSingleton().lnet.NQueryUrl("modules_interface","oa_interface_version");
		String url = Control.getSingleton().lnet.NQueryUrl("modules_interface","oa_interface_url");
		File file = new File(OverallSituation.XMLPATH+"oa_interface.xml");
		if (file.exists()){
			//如果文件存在
			String version = OverallSituation.praserNew.versionEvent("oa_interface","version",false,null,0,"");
			if (!oaVersion.equals(version))
			{   //如果版本不一致，删除再下载
				file.delete();
				Control.getSingleton().lnet.NDownloadWebFile(Control.getSingleton().m_handle,url,OverallSituation.XMLPATH+"oa_interface.xml","",1);
			}else{
				//版本一致，直接解析该文件
				getAllUrl();
			}
		}else{
			//文件不存在
			Control.getSingleton().lnet.NDownloadWebFile(Control.getSingleton().m_handle,url,OverallSituation.XMLPATH+"oa_interface.xml","",1);
		}
	}

	/**
	 * 获取OA需要的url地址
	 */
	public void getAllUrl(){
		// Parses the interface file against the base URL, then requests the user's organisation
		// info, which needs the parsed URLs.
		String url = Control.getSingleton().lnet.NQueryUrl("modules_interface","oa_interface_url");
		OverallSituation.praserNew.parserOAUrl("oa_interface",url);
		HttpRequestURL.getInstance().get_my_orginfo();
	}

	/**
	 * 学校讲群获取科目列表(新课)
	 */
	public void getSchoolSubject(String schoolId){
		// Fills the [schoolid], [userid] and [sessionkey] placeholders of the URL template.
		String sessionkey = Control.getSingleton().lnet.data_LoginRenlelin.sessionkey;
		String userid = Control.getSingleton().lnet.data_LoginRenlelin.userid+"";
		subjectUrl = Control.getSingleton().lnet.NQueryUrl("search", "get_school_subjects");
		subjectUrl = subjectUrl.replace("[schoolid]", schoolId + "");
		subjectUrl = subjectUrl.replace("[userid]", userid + "");
		subjectUrl = subjectUrl.replace("[sessionkey]", sessionkey + "");
		// The network call runs off the UI thread, and the reply goes as message 7 to
		// MessageTransmit's handler, which handles it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String respond = OkhttpRequest.getInstance().httpGetString(subjectUrl);
				// The background thread only posts the reply, and ends after the message is sent.
				MessageTransmit.getInstance().handler.obtainMessage(7, respond).sendToTarget();
			}
		}).start();
	}

	/**
	 * 学校讲群数量获取(新课)
	 */
	public void getSchoolRecord(String view, final int arg){
		// Fetches a fresh session key first and stores it in the login data, then fills [userid],
		// [sessionkey] and [view]. The reply goes to MessageTransmit's handler as message 8 with
		// arg1 carrying the caller's arg, for example 0 from friendData.
		if (sign) {
			String sessionkey = Control.getSingleton().lnet.NConnGetSessionKey(Control.getSingleton().m_handle);
			Control.getSingleton().lnet.data_LoginRenlelin.sessionkey = sessionkey;
			String userid = Control.getSingleton().lnet.data_LoginRenlelin.userid + "";
			get_class_record_course_count = Control.getSingleton().lnet.NQueryUrl("search", "get_class_record_course_count");
			get_class_record_course_count = get_class_record_course_count.replace("[userid]", userid);
			get_class_record_course_count = get_class_record_course_count.replace("[sessionkey]", sessionkey);
			get_class_record_course_count = get_class_record_course_count.replace("[view]", view);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String respond = OkhttpRequest.getInstance().httpGetString(get_class_record_course_count);

					Message msg = new Message();
					msg.obj = respond;
					msg.what = 8;
					msg.arg1 = arg;
					MessageTransmit.getInstance().handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 *请求未读信息数目共通方法
	 */
	public void unreadCount(final String data){
		// Parses the reply on the UI thread because it changes views. With
		// {"result":true,"data":"3"} the second message view is shown and new_notice set; with
		// data "" or "0" it is hidden and the flag cleared. Views change only when friendActivity
		// has more than one msgViews entry, and getInfoBean runs whatever the result.
		System.out.println("****data**unreadCount***"+data);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(data);
					System.out.println(jsonObject.getBoolean("result")+"*******"+jsonObject.getString("data")+"****"+OverallSituation.friendActivity.msgViews.size());
					if (jsonObject.getBoolean("result")) {
						if (!jsonObject.getString("data")
								.equals("")&&Integer.parseInt(jsonObject.getString("data"))!=0) {
							if (OverallSituation.friendActivity.msgViews.size()>1) {
								OverallSituation.friendActivity.msgViews.get(1).setVisibility(View.VISIBLE);
								OverallSituation.new_notice = true;
							}
						}else{
							if (OverallSituation.friendActivity.msgViews.size()>1) {
								OverallSituation.friendActivity.msgViews.get(1).setVisibility(View.GONE);
								OverallSituation.new_notice=false;
							}
						}
					}

					OverallSituation.recentlyActivity.getInfoBean();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 保持CPU唤醒
	 */
	private void acquireWakeLock() {
		// Takes the lock only once per activity; acquire without a timeout holds it until release.
		// PARTIAL_WAKE_LOCK keeps the CPU running while the screen may turn off.
		if(wakeLock==null)
		{
			try
			{
				PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
				wakeLock = powerManager.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
				if (wakeLock != null)
				{

					wakeLock.acquire();
				}

			}
			catch (Exception e)
			{
				Log.e("yang", "唤醒电源出错："+e.getMessage());
			}

		}
	}

	/**
	 * 隐藏所有功能界面
	 */
	public void hideAllFunctionLayout()
	{
		// Each page is inflated only when first needed, so any of them may still be null.
		if (friendlayout != null)
		{
			friendlayout.setVisibility(View.GONE);
		}
		if (foundLayout != null)
		{
			foundLayout.setVisibility(View.GONE);
		}
		if (recentlyLayout != null)
		{
			recentlyLayout.setVisibility(View.GONE);
		}
		if (realestateLayout != null)
		{
			realestateLayout.setVisibility(View.GONE);
		}
		if (meInformationLayout != null)
		{
			meInformationLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 重置功能界面
	 */
	public void functionLayoutInit()
	{
		// Only drops the references and resets friendActivity's flags; views already added stay in
		// top_layout until the activity is destroyed.
		if (OverallSituation.friendActivity != null)
		{
			OverallSituation.friendActivity.hadInitLayout = false;
			OverallSituation.friendActivity.hadUpdate = false;
		}
		friendlayout = null;
		foundLayout = null;
		recentlyLayout = null;
		realestateLayout = null;

		meInformationLayout = null;
	}

	// Rebuilds the on-demand page's contents only after that tab has been opened once.
	public void updataRealestateLayout()
	{
		if (realestateLayout != null)
		{
			OverallSituation.realestateActivity.initView(realestateLayout, inflater);
		}
	}

	/**
	 * 下载集中功能的地址
	 */
	public void downLoadXMLfile(ClsNet.ApplicationResourceVersion[] global_items, String area, int is_global_res)
	{
		// For each entry with a non-empty name, the local file is XMLPATH + "new_" + name +
		// ".xml". A missing file is downloaded; an existing one is compared with the entry's
		// version. For example, a stored version "2" against an entry version "3" deletes the file
		// and downloads it again with the same area, scope and version.
		for (int i = 0; i < global_items.length; i++) {
			if(!TextUtils.isEmpty(global_items[i].name)){
				File file = new File(OverallSituation.XMLPATH+"new_"+global_items[i].name+".xml");
				if (file.exists()){
					//如果文件存在
					Log.e("yang", " 文件存在，判断版本号");
					String version = OverallSituation.praserNew.versionEvent("new_"+global_items[i].name, "version", true,global_items[i],is_global_res,area);
					if (!version.equals(global_items[i].version)) {
						//如果版本不一致，删除再下载
						file.delete();
						Control.getSingleton().lnet.NConnDownloadApplicationResource(Control.getSingleton().m_handle,
								global_items[i].name,is_global_res,
								area, global_items[i].scope, global_items[i].version, OverallSituation.XMLPATH+"new_"+global_items[i].name+".xml","");
					}

				}else{
					//文件不存在
					Log.e("yang", " 文件不存在，下载");
					Control.getSingleton().lnet.NConnDownloadApplicationResource(Control.getSingleton().m_handle,
							global_items[i].name,is_global_res,
							area, global_items[i].scope, global_items[i].version, OverallSituation.XMLPATH+"new_"+global_items[i].name+".xml","");
				}
			}
		}



	}


	// Handles the five bottom buttons; tapping the tab already selected does nothing.
	class MyListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Each branch updates type first, resets and highlights the button, hides every page,
			// then shows its own page, inflating it on first use. The loop over top_layout's
			// children adds a page that exists but was never added, such as the message page
			// inflated in initView.
			switch (v.getId())
			{
			case R.id.main_information:// 消息'
				if (type != 1)
				{
					type = 1;
					setImage();
					main_information_image.setImageResource(R.drawable.main_function);
					main_information_text.setTextColor(getResources().getColor(R.color.Orange));
					main_text = main_information_text;
					main_header_name.setText("消息");

					hideAllFunctionLayout();

					if (recentlyLayout == null)
					{
						recentlyLayout = inflater.inflate(R.layout.add_friend_add, null);
						top_layout.addView(recentlyLayout, layoutParams);
						OverallSituation.recentlyActivity.initView(recentlyLayout, inflater);
					}
					else
					{
						recentlyLayout.setVisibility(View.VISIBLE);
						OverallSituation.recentlyActivity.noticeview();
						OverallSituation.recentlyActivity.dataHandle();
						boolean recentlyFlag = false;
						for (int i = 0; i < top_layout.getChildCount(); i++)
						{
							if (recentlyLayout == top_layout.getChildAt(i))
							{
								recentlyFlag = true;
								break;
							}
						}

						if (!recentlyFlag)
						{
							top_layout.addView(recentlyLayout, layoutParams);
						}
					}
				}


				break;
			case R.id.main_demand:// 点播课
				if (type != 2)
				{
					type = 2;
					setImage();
					main_demand_image.setImageResource(R.drawable.main_on_demand_class);
					main_demand_text.setTextColor(getResources().getColor(R.color.Orange));
					main_text = main_demand_text;
					main_header_name.setText("点播课");
					// Opening this tab also hides its unread dot.
					main_demand_point.setVisibility(View.GONE);
					hideAllFunctionLayout();

					if (realestateLayout == null)
					{
						realestateLayout = inflater.inflate(R.layout.industry_data, null);
						top_layout.addView(realestateLayout, layoutParams);
						OverallSituation.realestateActivity.initView(realestateLayout, inflater);
					}
					else
					{

						realestateLayout.setVisibility(View.VISIBLE);
						boolean realestateFlag = false;
						for (int i = 0; i < top_layout.getChildCount(); i++)
						{

							if (realestateLayout == top_layout.getChildAt(i))
							{
								realestateFlag = true;
								break;
							}
						}

						if (!realestateFlag)
						{
							top_layout.addView(realestateLayout, layoutParams);
						}
					}
				}
				break;
			case R.id.main_friend:// 同讯人
				if (type != 3)
				{
					type = 3;
					// The contacts tab goes through getFriendUser, which does its own reset and
					// highlight.
					getFriendUser();
				}
				break;
			case R.id.main_found:// 发现
				if (type != 4)
				{
					type = 4;
					setImage();
					main_found_image.setImageResource(R.drawable.main_found);
					main_found_text.setTextColor(getResources().getColor(R.color.Orange));
					main_text = main_found_text;
					main_header_name.setText("发现");
					hideAllFunctionLayout();

					if (foundLayout == null)
					{
						foundLayout = inflater.inflate(R.layout.found, null);
						top_layout.addView(foundLayout, layoutParams);
						OverallSituation.foundActivity.initView(foundLayout, inflater);
					}
					else
					{
						foundLayout.setVisibility(View.VISIBLE);
						boolean foundFlag = false;
						for (int i = 0; i < top_layout.getChildCount(); i++)
						{
							if (foundLayout == top_layout.getChildAt(i))
							{
								foundFlag = true;
								break;
							}
						}

						if (!foundFlag)
						{
							top_layout.addView(foundLayout, layoutParams);
						}
					}
				}

				break;
			case R.id.main_me:// 我
				if (type != 5)
				{
					type = 5;
					setImage();
					main_me_image.setImageResource(R.drawable.main_setting);
					main_me_text.setTextColor(getResources().getColor(R.color.Orange));
					main_text = main_me_text;
					main_header_name.setText("我");

					hideAllFunctionLayout();
					if (meInformationLayout == null)
					{
						meInformationLayout = inflater.inflate(R.layout.me_information, null);
						top_layout.addView(meInformationLayout, layoutParams);
						OverallSituation.meInformationActivity.initView(meInformationLayout, inflater);
					}
					else
					{
						meInformationLayout.setVisibility(View.VISIBLE);
						boolean meInformationFlag = false;
						for (int i = 0; i < top_layout.getChildCount(); i++)
						{
							if (meInformationLayout == top_layout.getChildAt(i))
							{
								meInformationFlag = true;
								break;
							}
						}

						if (!meInformationFlag)
						{
							top_layout.addView(meInformationLayout, layoutParams);
						}
					}
				}
				break;

			default:
				break;
			}
		}
	}

}
