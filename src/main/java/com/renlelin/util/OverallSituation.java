/*
 * Holds process-wide state as public static fields that other classes read and overwrite directly:
 * network helpers, the current activity, storage paths, chat and video-meeting flags, user
 * settings and the dialog now on screen. Paths are built once, when the class loads, from the
 * external storage directory plus a renlelin subfolder. Several fields are created at load time
 * too, including a MediaPlayer, two XML parsers and instances of screen classes.
 */
package com.renlelin.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;

import cn.renlelin.voetest.VoeActivity;

import com.dalrilio.FoundActivity;
import com.dalrilio.FriendActivity;
import com.dalrilio.MeInformationActivity;
import com.dalrilio.RealestateActivity;
import com.dalrilio.RecentlyActivity;
import com.dalrilio.official.http.HttpRequestURL;
import com.dalrilio.official.http.MessageTransmit;
import com.dalrilio.official.http.OkhttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局变量
 * */
@SuppressLint("SdCardPath")
public class OverallSituation 
{
	/**
	 * okhttp初始化请求接口
	 * */
	public static HttpRequestURL httpRequestURL=null;
	
	/**
	 * 消息转发
	 * */
	public static MessageTransmit messageTransmit=null;
	
	/**
	 * okhttpRequest类
	 * */
	public static OkhttpRequest okhttpRequest=null;
	
	/**
	 * 初始化的标记;
	 * */
	public static boolean isInit=false;
	
	/**
	 * 当前上下文;
	 * */
	public static Activity isACTIVITY=null;
	
	/**
	 * 头像
	 * */
	public static final String MIME_TYPE_IMAGE_JPEG = "image/*";
	/**
	 * Debug-log folder under the renlelin tree. The module name beside it is kept as a separate
	 * value.
	 */
	public static String LibRtc_debuglog_basedir =Environment.getExternalStorageDirectory().getAbsolutePath()+"/renlelin/debuglogs/";
	public static String LibRtc_debuglog_modulename = "ret_log"; 
	/**存放照片的地址*/
	public static String PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/renlelin/.face/";
	/**
	 * LOG is the tag PhoneService passes with each call-state debug entry.
	 */
	public static String VIDEO = "[:video:]"; 
	public static String LOG = "android-log";
	/**存放图片的地址*/
	public static String IMAGEPATH= Environment.getExternalStorageDirectory().getAbsolutePath()+"/renlelin/.download/";
	/**存放头像的地址*/
	public static String PhotoPATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/renlelin/.image/";
	/**存放文件地址*/
	public static String FILEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/renlelin/file/";

	/**
	 * Like the other paths it ends in a slash, so a file name can be appended directly.
	 */
	public static String XMLPATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/renlelin/xml/";
	/**
	 * 颜色
	 * */
	public static int black=Color.parseColor("#474747");
	/**
	 * Both colours are parsed once from hex strings into int colour values.
	 */
	public static int blue=Color.parseColor("#61c5ba");
	
	public static String fileName=Environment.getExternalStorageDirectory().getAbsolutePath()+"/renlelin/.bg/";
	/**背景音乐播放*/
	public static MediaPlayer mMediaPlayer =new MediaPlayer();
	
	public static VoeActivity voeActivity=new VoeActivity();
	
	/**
	 * Session handles and ids all start at 0.
	 */
	public static long EBD_HANDLE=0;
	public static long EBD_ROOMID=0;
	public static long EBD_MANAGER=0;
	public static long USERID=0;
	public static int OS=0;
	public static boolean BOOLBER=false;
	public static long ChatSingle=0;
	public static long ChatGroupId=0;
	public static boolean newGroupMsg=false;//有没有群消息
	public static boolean RealestateFlag=false;//是否开启房地产的认证
	//当前在那一个页面
	public static int ActivityFlag=0;
	//user 个人名片头像
	public static Bitmap PHOTO_IV=null;
	//为了防止多个提示
	public static DialogSure dialogSure=null;
	/**
	 * Like dialogSure, each field holds only the latest dialog of its kind; creating a new dialog
	 * replaces the reference.
	 */
	public static BindPhoneDialog bindPhoneDialog=null;
	public static DeleteDialog deleteDialog=null;
	public static SchoolDialogSure schoolDialogSure=null;
	
	public static int CHATNUM=10;
	
	/**
	 * 判断启动哪一个Activity
	 * */
	public static int ACTIVITY=0;
	
	/**
	 * chatactivity中判断是第一次跳转还是正常跳转
	 * */
	public static int IMAGEDCIM=0;
	
	/**
	 * 作业题目rppm
	 * */
	public static String HOMEWORK="";
	
	/**
	 * 记录播放的音乐位置实现自动播放在第一次播放的位置开始
	 */
	public static int mPositionWhenPaused = -1;
	
	/**
	 * 判断是否退出程序
	 * */
	public static Context context=null;
	/**
	 * 当前用户最新设置名称
	 * */
	public static String settingName="";
	
	/**
	 * 设置界面通知提示信息
	 * */
	public static int notifymsg=1;
	/**
	 * 设置界面声音提示信息
	 * */
	public static int voiceflag=1;
	/**
	 * 设置界面振动提示信息
	 * */
	public static int vibrator=1;
	
	/**
	 * 判断聊天中是图片数量是否达到最大值
	 * */
	public static boolean MaxImageChat=false;
	
	
	/**
	 * Parsers built once at class load and shared by every caller.
	 */
	public static PullPraser praser = new PullPraser();
	
	public static PullPraser_New praserNew = new PullPraser_New();
	
	public static boolean new_notice=false;
	public static boolean new_task=false;
	
	
	/***已购课程判断*/
	public static boolean COURSE = true;
	
	
	/***判断是否处于主界面*/
	public static ArrayList<Activity> contextList=new ArrayList<Activity>();
	public static int num=5;
	
	/**
	 * 相册位置判断还回
	 * */
	public static boolean albumPosition=false;
	
	
	/**
	 * 进入视频会议
	 * */
	public static boolean OnUserEnter=false;
	
	/**
	 * 进入视频会议设置时间计时器开启
	 * */
	public static boolean loadTimeLength=true;
	
	/**
	 * 进入视频会议判断是否是按钮点击
	 * */
	public static boolean isVideo=false;
	
	/**
	 * 最近聊天
	 * **/
	public static RecentlyActivity recentlyActivity=new RecentlyActivity();
	
	/**
	 * 个人信息
	 * **/
	public static MeInformationActivity meInformationActivity=new MeInformationActivity();
	
	/**
	 * 发现
	 * **/
	public static FoundActivity foundActivity=new FoundActivity();
	
	/**
	 * 联系人
	 * */
	public static FriendActivity friendActivity=new FriendActivity();
	
	/**
	 * 房地产
	 * */
	public static RealestateActivity realestateActivity=new RealestateActivity();
	
	/**
	 * 该地图存储上传图片的压缩大小。
	 */
	public static Map<String, String> uploadSizeMap = new HashMap<>();
	/**
	 * Starts empty; nothing in this class fills it.
	 */
	public static Map<Integer, String> randomTypeMap = new HashMap<>();
	
	/**
	 * Fixed codes 0 to 5. Being final ints, they can serve as switch labels.
	 */
	public static final int CAMERA_BT = 0;
	public static final int PHOTO_ALBUM_BT = 1;
	public static final int IMAGEACTIVITY = 2;
	public static final int TOOLBAR = 3;
	public static final int REALESTATE = 4;
	public static final int SENDNOTICE = 5;
}
