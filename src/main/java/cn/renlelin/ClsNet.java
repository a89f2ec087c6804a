/*
 * Connects the Java side of the app to the native NetLink library and turns the fixed-layout
 * binary records that library produces into Java objects. The static initializer loads the
 * library, the native methods at the end send commands, and the integer constants name event,
 * status and result codes. Each parse method reads a byte array with a running offset. It reads
 * little-endian ints and longs, and zero-terminated strings of fixed width, copying the bytes
 * through scratch buffers owned by the instance. Apart from the user base and card parsers, each
 * parser also stores its result in an instance field of the same type. SendMsg and SendMsgBytes
 * post events to the Handler passed to the constructor, while isNetworkAvailable and addCursor
 * work with global app state.
 */
package cn.renlelin;

import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belsavan.service.DaemonService;
import com.renlelin.bean.SchoolModel;
import com.renlelin.guard.Service1;
import com.renlelin.util.OverallSituation;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The parsers keep their results and scratch buffers in instance fields, so one ClsNet must not
 * decode two messages at the same time. The static constants can be used without an instance, but
 * the instance-level codes further down cannot.
 */
public class ClsNet {
	
	/**
	 * Charset name used by byte2String and byte2char for every fixed-width string field. The
	 * 160-byte school name does not use it and always decodes as UTF-8. Because it is public and
	 * static, changing it affects every instance at once. An unknown name makes Charset.forName
	 * throw on the next decode.
	 */
	public static String strcode = "GBK";// 字符集编码格式

	static {
		// Runs once, when the class is first loaded and before any native method can be called. If
		// NetLink cannot be found, loading fails with UnsatisfiedLinkError and the class cannot be
		// used at all.
		System.loadLibrary("NetLink"); // 加载库
	}

	public final String CHANNEL_SPEAK_PIC_FLAG = "[CHANNEL_SPEAK_PIC]"; // 频道发言图片标记
	
	/**** Type begin ********************************************************************/
	public static final int WM_NETCONN_EVENT = 900; // 网络连接事件消息
	// 频道类型定义
	public static final int CHANNELID_WORLD = 3; // 世界频道
	public static final int CHANNELID_AD = 100; // 广告频道
	public static final int CHANNELID_COURSE = 21; // 课堂频道
	public static final int CHANNELID_ASK = 22; // 问问频道
	// 频道准入类型定义
	public static final int CHANNELADMITTANCE_FREE = 1; // 自由准入
	public static final int CHANNELADMITTANCE_COST = 2; // 付费准入
	public static final int CHANNELADMITTANCE_PASSWORD = 3; // 密码准入
	public static final int CHANNELADMITTANCE_FIXUSER = 4; // 权限用户
	public static final int CHANNELADMITTANCE_ASK = 5; // 提问频道
	public static final int CHANNELADMITTANCE_COMMUNITY = 6; // 社区频道

	// 课程类型定义
	public static final int CourseType_OpenCourse = 1; // 公开课
	public static final int CourseType_CityTownCourse = 2; // 城镇课程
	public static final int CourseType_GongYiCourse = 3; // 公益课程
	public static final int CourseType_NetSchoolCourse = 4; // 网络学校课程

	// 好友验证权限定义
	public static final int FRIENDCHECK_ALLOWALL = 1; // 允许任何人添加
	public static final int FRIENDCHECK_NEEDINFO = 2; // 需要你的验证信息
	public static final int FRIENDCHECK_REFUSE = 3; // 拒绝任何人添加
	// 回复添加好友定义
	public static final int ReplyAddFriendResult_AgreeAndAddFriend = 1; // 同意并且对方也添加为好友
	public static final int ReplyAddFriendResult_Agree = 2; // 同意
	public static final int ReplyAddFriendResult_Refuse = 3; // 拒绝
	// 用户状态定义
	public static final int USERSTATUS_ONLINE = 1; // 在线
	public static final int USERSTATUS_BUSY = 2; // 忙碌
	public static final int USERSTATUS_LEAVE = 3; // 离开
	public static final int USERSTATUS_HIDE = 4; // 隐身
	public static final int USERSTATUS_OFFLINE = 5; // 离线

	/**
	 * Operating-system codes start at 0 for PC, unlike the status and identity tables, which start
	 * at 1. A zero read into an os field is therefore a real value, not an unset one.
	 */
	public static final int USER_OS_PC = 0; // PC
	public static final int USER_OS_Android = 1; // Android
	public static final int USER_OS_IOS = 2; // IOS
	public static final int USER_OS_WIN8 = 3; // WIN8
	// 注意邀请类型
	public static final int InfoType_FriendInvition = 1; // 邀请好友(直接用对方给出的房间号开始一对一)
	public static final int InfoType_FriendInvitionReply = 2; // 邀请好友回应(直接用对方给出的房间号开始一对一)
	public static final int InfoType_RoomPassword = 3; // 给出房间密码
	public static final int InfoType_GroupInvition = 4; // 群组邀请
	public static final int InfoType_GroupInvitionReply = 5; // 群组邀请回复
	// 消息类型定义
	public static final int SPEAK_MSGTYPE_NOTICE_SCHOOL_SEATWORK = 106; // 通知学校-作业
	// 用户身份定义
	public final int UserIdentity_Student = 1; // 身份-学生
	public final int UserIdentity_Teacher = 2; // 身份-老师
	public final int UserIdentity_College_Student = 3; // 大学生
	public final int UserIdentity_Training_Agency = 4; // 培训机构
	public final int UserIdentity_Visitor = 9; // 游客

	/**
	 * Man is 1 and woman is 0, so a sex field left at Java's default of 0 reads as woman.
	 */
	public static final int USERSEX_MAN = 1; // 性别-男
	public static final int USERSEX_WOMAN = 0; // 性别-女

	public static final int USERID_SYSTEM = 1; // 系统

	/**
	 * User types are 0, 1, 3 and 6, with gaps, so they are codes to compare against and not array
	 * indexes.
	 */
	public static final int USERTYPE_SYSTEM = 0; // 用户类型-系统
	public static final int USERTYPE_PERSONAL = 1; // 用户类型-个人
	public static final int USERTYPE_EDU_BUREAU = 3; // 用户类型-教育局账号
	public static final int USERTYPE_EDU_NETSCHOOL = 6; // 用户类型-网络学校账号

	/**
	 * Sets both the size of the friendgroup array and the loop count in
	 * ParseTNConnEventDataLoginRenlelin. With 88-byte groups, 20 groups take 1760 bytes of the
	 * login record. Changing this value moves every login field that comes after the groups.
	 */
	public static final int MAX_GROUP_NUM = 20; // 联系人组数量
	/**
	 * Has the same value as the 40 teach_classes slots that parseTNConnData_UserSchoolInfo fills.
	 * That parser uses the literal 40, not this constant.
	 */
	public static final int MAX_TEACHE_CLASS_NUM = 40; // 最大任教班级数
	/**
	 * Has the same value as the 10-slot global and local arrays in ApplicationResourceVersions.
	 * Those arrays are also sized with a literal 10.
	 */
	public static final int MAX_APPLICATIONI_RESOURCE_COUNT = 10; // 应用资源版本最大数量
	/**** Type end ********************************************************************/
	// ////////////////////// 返回定义 begin ///////////////////////////
	public final int RESULT_OK = 1; // 成功
	public final int RESULT_FALSE = 2; // 失败
	public final int RESULT_UPLOAD_OR_DOWNLOAD_FAIL = 99; // 上传或者下载失败
	// ////////////////////// 操作结果返回定义 ///////////////////////////
	public final int NCONN_CMDRESULT_TRANSMIT_NOUSER = 2; // 发送的对方不在线
	public final int NCONN_CMDRESULT_TRANSMIT_BLACKLIST = 3; // 发送失败或对方在你黑名单里
	public final int NCONN_CMDRESULT_TRANSMIT_RESEND = 4; // 发送的对方不在线等待重发
	public final int NCONN_CMDRESULT_TRANSMIT_OFFLINE = 5; // 已经进入发送队列等待对方在线接收

	// 发送或建立连接结果全局变量定义
	public long m_handle = 0; // 全局会话ID
	public long userid = 0;
	public int m_nMsg_buf_size = 0;
	/**
	 * The field's own comment says it only holds a value after a new user has been registered
	 * successfully. Nothing in this class assigns it.
	 */
	public long m_lOut_new_userid = 0; // 新建用户ID(注册新用户成功时有效)
	/**
	 * Login results run from 1 to 7 and then jump to 11–13. Values 8–10 have no name in this
	 * table.
	 */
	public final int NCONN_CMDRESULT_LOGIN_OK = 1; // 登录成功
	public final int NCONN_CMDRESULT_LOGIN_USER_ERR = 2; // 用户名错误
	public final int NCONN_CMDRESULT_LOGIN_PASS_ERR = 3; // 密码错误
	public final int NCONN_CMDRESULT_LOGIN_PASS_PROTECT_ERR = 4; // 用户保护被影藏
	public final int NCONN_CMDRESULT_LOGIN_RELOGIN = 5; // 在其它地方登录
	public final int NCONN_CMDRESULT_LOGIN_FULL = 6; // 服务器人数满
	public final int NCONN_CMDRESULT_LOGIN_STATUS_ERR = 7; // 账号状态异常
	public final int NCONN_CMDRESULT_LOGIN_TIMEOUT = 11; // 登录超时
	public final int NCONN_CMDRESULT_LOGIN_CANCEL = 12; // 取消登录
	public final int NCONN_CMDRESULT_LOGIN_FAIL = 13; // 登录出错

	public final int ConnStatus_Logining = 1; // 正在登录
	public final int ConnStatus_Connected = 2; // 已经连接
	public final int ConnStatus_Disconnect = 3; // 未连接
	public final int ConnStatus_Destoryed = 4; // 已注销

	// 频道查询结果返回定义
	public final int NCONN_CMDRESULT_QUERY_CHANNEL_NOCHANNEL = 2; // 频道不存在
	public final int NCONN_CMDRESULT_QUERY_CHANNEL_FULL = 3; // 频道人数已满
	public final int NCONN_CMDRESULT_QUERY_CHANNEL_REQUIRCOST = 4; // 需要付费
	public final int NCONN_CMDRESULT_QUERY_CHANNEL_REQUIRPASSWORD = 5; // 需要密码
	public final int NCONN_CMDRESULT_QUERY_CHANNEL_REFUSE = 6; // 拒绝准入
	public final int NCONN_CMDRESULT_QUERY_CHANNEL_NEEDAPPROVE = 7; // 需要批准
	// 加入频道命令的返回定义
	public final int NCONN_CMDRESULT_ENTER_CHANNEL_NOCHANNEL = 2; // 频道不存在
	public final int NCONN_CMDRESULT_ENTER_CHANNEL_FULL = 3; // 频道人数已满
	public final int NCONN_CMDRESULT_ENTER_CHANNEL_NOCOST = 4; // 没有足够费用进入频道
	public final int NCONN_CMDRESULT_ENTER_CHANNEL_PASSERR = 5; // 密码错误
	public final int NCONN_CMDRESULT_ENTER_CHANNEL_REFUSE = 6; // 拒绝准入

	// 在频道发言 发送发言后的返回定义
	public final int NCONN_CMDRESULT_SPEAK_IN_CHANNEL_NOCHANNEL = 2; // 频道不存在
	public final int NCONN_CMDRESULT_SPEAK_IN_CHANNEL_NOMIC = 3; // 没有麦克风或没有麦克风标志
	public final int NCONN_CMDRESULT_SPEAK_IN_CHANNEL_FORBID = 4; // 频道被禁言
	public final int NCONN_CMDRESULT_SPEAK_IN_CHANNEL_NOCOST = 5; // 费用不够
	public final int NCONN_CMDRESULT_SPEAK_IN_CHANNEL_QUEUEFULL = 6; // 发送队列已满

	// 添加好友回应消息返回定义
	public final int NCONN_CMDRESULT_ADDFRIEND_SUCCESS = 1; // 加好友成功
	public final int NCONN_CMDRESULT_ADDFRIEND_REFUSE = 2; // 拒绝加好友
	public final int NCONN_CMDRESULT_ADDFRIEND_WAIT = 3; // 等待对方回应
	public final int NCONN_CMDRESULT_ADDFRIEND_RESEND = 4; // 发送失败重发
	public final int NCONN_CMDRESULT_ADDFRIEND_NOUSER = 5; // 用户不存在
	public final int NCONN_CMDRESULT_ADDFRIEND_EXISTS = 6; // 已经是好友

	// 设置密码的消息返回
	public final int NCONN_CMDRESULT_SET_PASS_OLDPASSERR = 2; // 旧密码错误

	// 课程预约的返回定义
	public final int NCONN_CMDRESULT_SIGNIN_COURSE_NOMONEY = 2; // 余额不足
	public final int NCONN_CMDRESULT_SIGNIN_COURSE_NOCOURSE = 3; // 课程不存在
	public final int NCONN_CMDRESULT_SIGNIN_COURSE_ERR = 4; // 预约出错
	public final int NCONN_CMDRESULT_SIGNIN_COURSE_HAS_SIGNED = 4; // 已经预约
	public final int NCONN_CMDRESULT_SIGNIN_COURSE_HAS_FULL = 5; // 预约已满

	public static final int RESULT_MODIFYCOURSE_EXISTS_APPLICANT = 2; // 该课堂已经存在申请人
	public static final int RESULT_MODIFYCOURSE_ITEMNOTEXISTS = 3; // 修改的条目不存在

	// MSG事件定义
	public static final int NConnEvent_OnBeginLogin = 1; // 开始登陆
	/**
	 * Event ids are grouped into numeric bands by topic: 1–9 for the connection life cycle,
	 * 100–312 for data fetched after login, the 1000s for channel commands and the 9000s for
	 * pushed notifications. A new id should take an unused value in the right band, because the
	 * number is the only thing that tells events apart.
	 */
	public static final int NConnEvent_OnLoginResult = 2; // 登录结果，参数为结果错误码
	public static final int NConnEvent_OnBeginReConn = 3; // 开始重连
	public static final int NConnEvent_OnReConnResult = 4; // 重连结果，参数为结果错误码
	public static final int NConnEvent_OnDisconnect = 5; // 连接失败
	public static final int NConnEvent_OnForceOffline = 6; // 强制T下线
	public static final int NConnEvent_OnGetCurrentVersion = 7; // 获得当前最新版本信息
	public static final int NConnEvent_OnDestory = 8; // NConn销毁
	public static final int NConnEvent_OnInitResult = 9; // 初始化返回

	// 登录后取回的数据
	public static final int NConnEvent_OnGet_SysBroadcast = 100;
	public static final int NConnEvent_OnGet_Friends = 101;
	public static final int NConnEvent_OnGet_RecentContacts = 102;
	public static final int NConnEvent_OnGet_RecentContactsWithSpeakInfo = 103;
	public static final int NConnEvent_OnGet_BlackList = 104;
	public static final int NConnEvent_OnGet_MySchoolChannel = 106;
	public static final int NConnEvent_OnGet_SchoolChannelMembers = 107;
	public static final int NConnEvent_OnGet_UserBaseInfo = 111;
	public static final int NConnEvent_OnGet_UserCardInfo = 112;
	public static final int NConnEvent_OnGet_SchoolBroadcast = 113;
	public static final int NConnEvent_OnGet_UserSchoolInfo = 200;
	public static final int NConnEvent_OnGet_ClientDataFileVersion = 201;
	public static final int NConnEvent_OnDown_ClientDataFile = 202;
	public static final int NConnEvent_OnGetGetApplicationResourceVersions = 203;
	public static final int NConnEvent_OnGet_OfflineQuery = 300;
	public static final int NConnEvent_OnGet_OfflineChat = 301;
	public static final int NConnEvent_OnGet_OfflineNotice = 302;
	public static final int NConnEvent_OnGet_OfflineMails = 304;
	public static final int NConnEvent_OnGetStudentEntryApplys = 305;
	public static final int NConnEvent_OnGetHomeworkCount = 306;
	public static final int NConnEvent_OnGet_OfflineChannelSpeaks = 307;
	public static final int NConnEvent_OnGetUnreadSchoolInformCount = 308;
	public static final int NConnEvent_OnUploadSchoolClassPics = 310;
	public static final int NConnEvent_OnUploadSchoolClassActivityVideo = 311;
	public static final int NConnEvent_OnUploadSchoolClassActivityPics = 312;

	// 频道命令返回定义
	public static final int NConnEvent_OnCmdResult_TryEnterChannel = 1000;
	public static final int NConnEvent_OnCmdResult_EnterChannel = 1001;
	public static final int NConnEvent_OnCmdResult_LeaveChannel = 1002;
	public static final int NConnEvent_OnCmdResult_SpeakInChannel = 1003;
	public static final int NConnEvent_OnCmdResult_GetChannelSpeaks = 1008; // 频道发言数据返回
	public static final int NConnEvent_OnCmdResult_SendChannelAudio = 1009;

	// 邮件与聊天返回定义
	public static final int NConnEvent_OnCmdResult_Send_Mail = 1100;
	public static final int NConnEvent_OnCmdResult_GetMail = 1101;
	public static final int NConnEvent_OnCmdResult_SendChatSpeak = 1102;
	public static final int NConnEvent_OnCmdResult_SendChatAudio = 1104;
	public static final int NConnEvent_OnCmdResult_GetChatSpeaks = 1106;
	public static final int NConnEvent_OnCmdResult_ReplyQuery = 1107;

	// 好友命令返回定义
	public static final int NConnEvent_OnCmdResult_SearchUser = 1200;
	public static final int NConnEvent_OnCmdResult_AddFriend = 1201;
	public static final int NConnEvent_OnCmdResult_SetFriendRemarkName = 1202;
	public static final int NConnEvent_OnCmdResult_RemoveFriend = 1203;
	public static final int NConnEvent_OnCmdResult_MoveFriend = 1204;
	public static final int NConnEvent_OnCmdResult_IgnoreUser = 1205;
	public static final int NConnEvent_OnCmdResult_RemoveIgnoreUser = 1206;
	public static final int NConnEvent_OnCmdResult_SetFriendGroup = 1207;
	public static final int NConnEvent_OnCmdResult_ReplyAddFriend = 1208;
	public static final int NConnEvent_OnCmdResult_RemoveRecentContacts = 1209;
	public static final int NConnEvent_OnCmdResult_BeIgnoredByFriend = 1210;

	// 个人设置返回定义
	public static final int NConnEvent_OnCmdResult_SetMyBaseInfo = 1300;
	public static final int NConnEvent_OnCmdResult_SetRealName = 1301;
	public static final int NConnEvent_OnCmdResult_SetMyEmail = 1302;
	public static final int NConnEvent_OnCmdResult_SetMyFace = 1305;
	public static final int NConnEvent_OnCmdResult_SetPassword = 1306;
	public static final int NConnEvent_OnCmdResult_SetSkin = 1309;
	public static final int NConnEvent_OnCmdResult_SetFriendCheck = 1310;
	public static final int NConnEvent_OnCmdResult_SetDefaultChannel = 1311;
	public static final int NConnEvent_OnCmdResult_UploadMyMachineInfo = 1314;
	public static final int NConnEvent_OnCmdResult_UploadMyPhotos = 1315;
	public static final int NConnEvent_OnCmdResult_SetMyTeachSchoolClassInfo = 1317;

	// 学校相关返回定义
	public static final int NConnEvent_OnEduCmdResult_GetSchoolInfo = 2000;
	public static final int NConnEvent_OnCmdResult_ReplyStudentApply = 2001; // 回应管理班级学生入班申请
	public static final int NConnEvent_OnCmdResult_DeleteStudentFromClass = 2002; // 从班级删除学生
	public static final int NConnEvent_OnCmdResult_SendSchoolInform = 2003; // 发送学校通告
	public static final int NConnEvent_OnCmdResult_DeleteSchoolInform = 2004; // 删除学校通告
	public static final int NConnEvent_OnCmdResult_GetSchoolInforms = 2005; // 获得学校通告列表的返回
	public static final int NConnEvent_OnCmdResult_GetSeatWorks = 2010; // 获得作业的返回
	public static final int NConnEvent_OnCmdResult_SendSeatWork = 2011;
	public static final int NConnEvent_OnCmdResult_GetRandSeatWorkQeustions = 2012; // 获得随机作业的返回
	public static final int NConnEvent_OnCmdResult_BeginSeatWorkTesting = 2014;
	public static final int NConnEvent_OnCmdResult_SubmitMySeatWorkTestingAnswers = 2015;
	public static final int NConnEvent_OnCmdResult_DeleteSchoolSeatWork = 2016;
	public static final int NConnEvent_OnCmdResult_SubmitRecordCourseTestingAnswers = 2017;
	public static final int NConnEvent_OnCmdResult_StartSeatWorkTestingCountDown = 2018;
	public static final int NConnEvent_OnCmdResult_ResetStudentPassword = 2019;
	public static final int NConnEvent_OnCmdResult_GetMyManageClassIds = 2020; // 获得我管理班级的返回
	public static final int NConnEvent_OnGetUnreadSchoolClassActivityCount = 2021;
	public static final int NConnEvent_OnCmdResult_SetAllSchoolClassActivityReaded = 2022;
	public static final int NConnEvent_OnCmdResult_GetSchoolsInCity = 2023; // 获得城市学校列表
	public static final int NConnEvent_OnCmdResult_CheckMobilePhoneAvailable = 2030;
	public static final int NConnEvent_OnCmdResult_SendCheckCodeToMobilePhone = 2031;
	public static final int NConnEvent_OnCmdResult_VerifyCheckCode = 2032;
	public static final int NConnEvent_OnCmdResult_RegistNewUser = 2033;
	public static final int NConnEvent_OnCmdResult_CheckMobilePhoneExists = 2034;
	public static final int NConnEvent_OnCmdResult_BindMobilePhone = 2035;
	public static final int NConnEvent_OnCmdResult_GetMyBindPhone = 2036;
	public static final int NConnEvent_OnCmdResult_ModifyPassword = 2037;

	// 录播课返回定义
	public static final int NConnEvent_OnCmdResult_SearchEduRecordCourse = 2100;
	public static final int NConnEvent_OnEduCmdResult_SetRecordCourse = 2101;
	public static final int NConnEvent_OnEduCmdResult_GetRecordCourseInfo = 2102;
	public static final int NConnEvent_OnEduCmdResult_BuyRecordCourse = 2104;
	public static final int NConnEvent_OnEduCmdResult_AppraiseRecordCourse = 2105;
	public static final int NConnEvent_OnEduCmdResult_SaveRecordCourse = 2106;
	public static final int NConnEvent_OnEduCmdResult_DeleteRecordCourseFromFavorite = 2107;
	public static final int NConnEvent_OnEduCmdResult_AddRecordCourseViewLog = 2108;
	public static final int NConnEvent_OnEduCmdResult_GetMySchoolRecordCourseCount = 2109;
	public static final int NConnEvent_OnCmdResult_DianZan = 2110;
	public static final int NConnEvent_OnCmdResult_CheXiao = 2111;
	public static final int NConnEvent_OnEduCmdResult_GetSchoolNames = 2113;
	public static final int NConnEvent_OnCmdResult_SearchSchoolRecordCourse = 2114;

	// 精品课返回定义
	public static final int NConnEvent_OnEduCmdResult_SetGoodCourse = 2200;
	public static final int NConnEvent_OnEduCmdResult_GetGoodCourseInfo = 2201;
	public static final int NConnEvent_OnEduCmdResult_UploadGoodCourseFile = 2202;
	public static final int NConnEvent_OnEduCmdResult_SubmitGoodCourse = 2203;
	public static final int NConnEvent_OnEduCmdResult_SetGoodCourseSimplify = 2204;
	public static final int NConnEvent_OnEduCmdResult_GetGoodCourseInfoSimplify = 2205;
	public static final int NConnEvent_OnEduCmdResult_SetCourseVideoResourceId = 2206;

	// 直播课返回定义
	public static final int NConnEvent_OnCmdResult_SearchEducourse = 2300;
	public static final int NConnEvent_OnEduCmdResult_SetCourse = 2301;
	public static final int NConnEvent_OnEduCmdResult_SignInCourse = 2303;
	public static final int NConnEvent_OnEduCmdResult_GetMyCommingCourse = 2304;
	public static final int NConnEvent_OnEduCmdResult_GetCourseInfo = 2305;
	public static final int NConnEvent_OnEduCmdResult_DeleteCourse = 2306;

	// 用户资源命令返回定义
	public static final int NConnEvent_UserResCmdResult_OnGetGroups = 2501;
	public static final int NConnEvent_UserResCmdResult_OnGetCourses = 2502;
	public static final int NConnEvent_UserResCmdResult_OnGetResourceList = 2503;
	public static final int NConnEvent_UserResCmdResult_ResDelete = 2504;
	public static final int NConnEvent_UserResCmdResult_ResRemove = 2505;
	public static final int NConnEvent_UserResCmdResult_ResMove = 2506;
	public static final int NConnEvent_UserResCmdResult_AddToCourse = 2507;
	public static final int NConnEvent_UserResCmdResult_AddGroupoCourse = 2508;
	public static final int NConnEvent_UserResCmdResult_SetResourceName = 2509;
	public static final int NConnEvent_UserResCmdResult_CreateGroup = 2510;
	public static final int NConnEvent_UserResCmdResult_RenameGroup = 2511;
	public static final int NConnEvent_UserResCmdResult_DeleteGroup = 2512;

	// 问题返回定义
	public static final int NConnEvent_OnEduCmdResult_CreateQuestion = 2600;
	public static final int NConnEvent_OnEduCmdResult_GetQuestion = 2601;

	// 管理员命令返回定义
	public static final int NConnEvent_OnAdminCmdResult_Broadcast = 3900;
	public static final int NConnEvent_OnAdminCmdResult_Recharge = 3901;

	// 文件上传下载定义
	public static final int NConnEvent_OnFileTaskWork = 4000;
	public static final int NConnEvent_OnDown_UserFaceFile = 4001;
	public static final int NConnEvent_OnDown_ChannelImg = 4002;
	public static final int NConnEvent_OnDown_WebFile = 4004;
	public static final int NConnEvent_OnDown_Resource = 4005; // 获取资源文件
	public static final int NConnEvent_OnUpload_Resource = 4006;
	public static final int NConnEvent_OnUpload_ChatFiles = 4007;
	public static final int NConnEvent_OnUpload_MultiResource = 4008;
	public static final int NConnEvent_OnDown_ApplicationResource = 4009; // app 数据

	// 用户资源上传下载事件
	public static final int NConnEvent_UserResEvent_OnUploadBegin = 4100;
	public static final int NConnEvent_UserResEvent_OnUploadWork = 4101;
	public static final int NConnEvent_UserResEvent_OnUploadFinish = 4102;
	public static final int NConnEvent_UserResEvent_OnDownloadBegin = 4103;
	public static final int NConnEvent_UserResEvent_OnDownloadWork = 4104;
	public static final int NConnEvent_UserResEvent_OnDownloadFinish = 4105;

	// 个人电子白板邀请返回
	public static final int NConnEvent_OnCmdResult_EboardInvention = 5000;
	public static final int NConnEvent_OnCmdResult_EboardPassword = 5001;
	public static final int NConnEvent_OnCmdResult_EboardReply = 5002;
	public static final int NConnEvent_OnCmdResult_EboardInventionCancel = 5005;
	// 群组电子白板邀请返回
	public static final int NConnEvent_OnCmdResult_EboardGroupInvention = 5003;
	public static final int NConnEvent_OnCmdResult_EboardGroupReply = 5004;
	public static final int NConnEvent_OnCmdResult_EboardGroupInventionCancel = 5006;
	// 收到电子白板邀请
	public static final int NConnEvent_OnRcv_EboardInvition = 5010;
	public static final int NConnEvent_OnRcv_EboardPassword = 5011;
	public static final int NConnEvent_OnRcv_EboardInvitionReply = 5012;
	public static final int NConnEvent_OnRcv_EboardGroupInvition = 5013;
	public static final int NConnEvent_OnRcv_EboardGroupInvitionReply = 5014;
	public static final int NConnEvent_OnRcv_EboardInvitionCancel = 5015;
	public static final int NConnEvent_OnRcv_EboardGroupInvitionCancel = 5016;

	// P2P文件传输消息类型定义
	public static final int NConnEvent_OnP2P_Query = 5100;
	public static final int NConnEvent_OnP2P_Reply = 5102;
	public static final int NConnEvent_OnP2P_Process = 5103;
	public static final int NConnEvent_OnP2P_Finish = 5104;
	public static final int NConnEvent_OnP2P_UnReachable = 5105;
	public static final int NConnEvent_OnP2P_Disconnect = 5106;
	public static final int NConnEvent_OnP2P_FileBegin = 5107;
	public static final int NConnEvent_OnP2P_FileFinish = 5108;
	public static final int NConnEvent_OnP2P_Stop = 5109;
	/**
	 * The P2P timeout uses 5999, at the top of the 5100 band and away from the other P2P events.
	 */
	public static final int NConnEvent_OnP2PCmd_TimeOut = 5999;

	// 收到个人信息变化
	public static final int NConnEvent_OnRcv_MyMoneyChange = 9000; // 收到我的金币变化
	public static final int NConnEvent_OnRcv_MyBaseInfoChange = 9001; // 收到我的基本信息变化
	public static final int NConnEvent_OnRcv_MyRealNameInfoChange = 9002; // 收到我的认证信息变化
	public static final int NConnEvent_OnRcv_MyFaceChange = 9004; // 收到个人头像变化通知
	public static final int NConnEvent_OnRcv_MyMobileChange = 9005; // 收到手机绑定变化通知
	public static final int NConnEvent_OnRcv_MyMailChange = 9006; // 收到绑定邮箱变化通知
	public static final int NConnEvent_OnRcv_MyScoreChange = 9008; // 收到我的积分变化

	// 收到消息
	public static final int NConnEvent_OnRcv_ChannelSpeak = 9100;
	public static final int NConnEvent_OnRcv_Notice = 9102;
	public static final int NConnEvent_OnRcv_Mail = 9103;
	public static final int NConnEvent_OnRcv_Chat = 9104;
	public static final int NConnEvent_OnRcv_Chat_Audio = 9105;
	public static final int NConnEvent_OnRcv_Chat_ShakeWindow = 9106;
	public static final int NConnEvent_OnRcv_AddFriendQuery = 9108;
	public static final int NConnEvent_OnRcv_AddFriendReply = 9109;
	public static final int NConnEvent_OnRcv_StudentEntryApply = 9110;
	public static final int NConnEvent_OnRcv_SchoolInform = 9111;
	public static final int NConnEvent_OnRcv_StudentEntryApplyDispose = 9114;
	public static final int NConnEvent_OnRcv_Chat_File = 9115;
	public static final int NConnEvent_OnRcv_Channel_Audio = 9116;
	public static final int NConnEvent_OnRcv_Channel_File = 9117;
	public static final int NConnEvent_OnRcv_CheXiao = 9118;
	public static final int NConnEvent_OnRcv_MyChat = 9120;
	public static final int NConnEvent_OnRcv_MyChat_Audio = 9121;
	public static final int NConnEvent_OnRcv_MyChat_File = 9122;

	// 收到好友与学校变化
	public static final int NConnEvent_OnRcv_FriendOnlineStatusChange = 9200;
	public static final int NConnEvent_OnRcv_FriendMoodChange = 9201;
	public static final int NConnEvent_OnRcv_FriendFaceChange = 9202;
	public static final int NConnEvent_OnRcv_FriendAppStatusChange = 9203;
	public static final int NConnEvent_OnRcv_FriendNameChange = 9204;
	public static final int NConnEvent_OnRcv_SchoolFriendChange = 9205;
	public static final int NConnEvent_OnRcv_MySchoolStatusChange = 9206; // 收到学校身份变化
	public static final int NConnEvent_OnRcv_NetSchoolFriendChange = 9207;
	public static final int NConnEvent_OnRcv_HasAddNewFriend = 9208;
	public static final int NConnEvent_OnRcv_HasMoveFriend = 9209;
	public static final int NConnEvent_OnRcv_HasRemoveFriend = 9210;
	public static final int NConnEvent_OnRcv_ModifyFriendGroup = 9211;
	public static final int NConnEvent_OnRcv_DeleteFriendGroup = 9212;
	public static final int NConnEvent_OnRcv_HasRemoveRecentContacts = 9213;
	public static final int NConnEvent_OnRcv_HasMovFriendToBlacklist = 9214;
	public static final int NConnEvent_OnRcv_HasDisposeAddFriendQuery = 9215;
	public static final int NConnEvent_OnRcv_MySchoolApplyResult = 9216;
	public static final int NConnEvent_OnRcv_LeaveSchool = 9217;

	// 收到课程与作业变化
	public static final int NConnEvent_OnRcvSigninOnlineCourse = 9307;
	public static final int NConnEvent_OnRcv_BuyRecordCourse = 9308;
	public static final int NConnEvent_OnRcvHasSubmitSeatWork = 9401;
	public static final int NConnEvent_OnRcvHasViewRecordCourse = 9402;
	public static final int NConnEvent_OnRcv_UnreadClassActivityCount = 9407;

	// 消息事件定义
	public static final int NConnEvent_OnRcv_SystemBroadCast = 9900; // 收到系统信息
	public static final int NConnEvent_OnRcv_SchoolBroadCast = 9905; // 收到学校信息

	/**** Structure definition begin ********************************************************************/

	// 单个分组
	public class TCommonGroup {
		/**
		 * 88 bytes: groupid and itemnum as two 4-byte ints, followed by the 80-byte name.
		 */
		public static final int jlen = 88;
		public int groupid; // 组id
		public String groupname;// [80]组名
		public int itemnum; // 在组中条目数量(不需要的话可以为0)
	}

	/**
	 * Holds the group most recently parsed by ParseTCommonGroup, and each call replaces it. After
	 * a login parse it therefore holds the last of the 20 groups, not the first.
	 */
	public TCommonGroup commonGroup;

	/**
	 * Reads one group from a buffer that starts at the group itself: groupid at 0, itemnum at 4,
	 * and the name in bytes 8–87. On the wire itemnum comes before the name, even though the class
	 * declares it after. Offsets must follow this method, not the field list. The buffer must hold
	 * at least 88 bytes.
	 */
	public TCommonGroup ParseTCommonGroup(byte[] j) {
		commonGroup = new TCommonGroup();
		int tmpOffset = 0;

		commonGroup.groupid = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		commonGroup.itemnum = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		commonGroup.groupname = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		return commonGroup;
	}

	/**
	 * Decoded login reply. Each bracketed number is the byte width that
	 * ParseTNConnEventDataLoginRenlelin reads for that string.
	 */
	public class TNConnEventData_LoginRenlelin {
		public long userid; // 用户id
		public int usertype; // 见《type》 用户类型定义
		public int indentity; // 用户身份 见UserIdentity_xxx定义
		public String loginid; // [80] 登录用帐号
		public String password; // [80] 登录用密码
		public String sessionkey; // [80] 会话key
		public String email; // [80] 邮箱
		public String username; // [80] 用户名或昵称
		public String city; // [16] 所在城市
		public int jb; // 金币
		public int yb; // 银币
		public int onlinestatus; // 在线状态 见《type》 用户状态定义
		public int defaultface; // 是否使用默认头像
		public String face; // [80] 个性化头像文件id
		/**
		 * Always filled with MAX_GROUP_NUM parsed groups. How many of them are actually in use is
		 * given separately in friendgroupnum.
		 */
		public TCommonGroup[] friendgroup = new TCommonGroup[MAX_GROUP_NUM]; // 朋友分组数据
		public int friendgroupnum; // 朋友组个数
		public int friendcheck; // 好友添加验证权限: 见FRIENDCHECK_xxx系列定义
		public String mood; // [80] 个性化心情
		public String skin; // [80] 皮肤配置文件file id
		public String admincmds; // [320] 管理员用户拥有的命令权限列表
		public String net_schoolids; // [320] 网络学校id
		public String platformid_shi; // 教育平台（市级）
		public String platformname_shi;
		public String platformid_quxian; // 教育平台（区县级）
		public String platformname_quxian;

		public String school_id; // 学校id
		public int school_admin; // 是否为学校管理员
		public int school_classid; // 管理班级id
	}

	/**
	 * Replaced on every call to ParseTNConnEventDataLoginRenlelin. It holds the same object that
	 * the call returns.
	 */
	public TNConnEventData_LoginRenlelin data_LoginRenlelin;

	/**
	 * Decodes the whole message buffer, header included. Worked offsets: userid at 32, loginid at
	 * 48, city at 448, face at 480, the 20 friend groups from 560 to 2320, friendgroupnum at 2320,
	 * admincmds at 2488, school_id at 3256, and school_classid ending the record at 3296. A
	 * shorter buffer makes the array reads throw ArrayIndexOutOfBoundsException.
	 */
	public TNConnEventData_LoginRenlelin ParseTNConnEventDataLoginRenlelin(
			byte j[]) {
		int tmpOffset = 0;
		data_LoginRenlelin = new TNConnEventData_LoginRenlelin();
		// Reading starts at 32, which steps over the MSGDATA header (whose jlen is also 32).
		// ParseMSGDATA decodes that header on its own.
		tmpOffset = 32; // 跳过 MSGDATA 头

		data_LoginRenlelin.userid = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;
		data_LoginRenlelin.usertype = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_LoginRenlelin.indentity = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_LoginRenlelin.loginid = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		data_LoginRenlelin.password = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		data_LoginRenlelin.sessionkey = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		data_LoginRenlelin.email = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		data_LoginRenlelin.username = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		data_LoginRenlelin.city = ParseStringFromBytes16(j, tmpOffset);
		tmpOffset += 16;
		data_LoginRenlelin.jb = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_LoginRenlelin.yb = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_LoginRenlelin.onlinestatus = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_LoginRenlelin.defaultface = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_LoginRenlelin.face = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;

		// The loop always runs MAX_GROUP_NUM times, whatever count the server sends.
		// friendgroupnum is only read after all the slots have been consumed, because it follows
		// them on the wire.
		for (int i = 0; i < MAX_GROUP_NUM; i++)
		{
			// Each group is copied into a fresh 88-byte array because ParseTCommonGroup always
			// reads from offset 0.
			byte[] tmpb = new byte[TCommonGroup.jlen];
			for (int k = 0; k < tmpb.length; k++)
				tmpb[k] = j[tmpOffset + k];
			tmpOffset += TCommonGroup.jlen;
			// ParseTCommonGroup also overwrites the commonGroup field on every pass. Each returned
			// object is still kept separately in the array.
			data_LoginRenlelin.friendgroup[i] = ParseTCommonGroup(tmpb);
		}

		data_LoginRenlelin.friendgroupnum = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_LoginRenlelin.friendcheck = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_LoginRenlelin.mood = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		data_LoginRenlelin.skin = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		// The two 320-byte strings admincmds and net_schoolids take bytes 2488–3127 between them.
		// The five 32-byte platform and school strings follow.
		data_LoginRenlelin.admincmds = ParseStringFromBytes320(j, tmpOffset);
		tmpOffset += 320;
		data_LoginRenlelin.net_schoolids = ParseStringFromBytes320(j, tmpOffset);
		tmpOffset += 320;
		data_LoginRenlelin.platformid_shi = ParseStringFromBytes32(j, tmpOffset);
		tmpOffset += 32;
		data_LoginRenlelin.platformname_shi = ParseStringFromBytes32(j,
				tmpOffset);
		tmpOffset += 32;
		data_LoginRenlelin.platformid_quxian = ParseStringFromBytes32(j,
				tmpOffset);
		tmpOffset += 32;
		data_LoginRenlelin.platformname_quxian = ParseStringFromBytes32(j,
				tmpOffset);
		tmpOffset += 32;
		data_LoginRenlelin.school_id = ParseStringFromBytes32(j, tmpOffset);
		tmpOffset += 32;
		data_LoginRenlelin.school_admin = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_LoginRenlelin.school_classid = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		return data_LoginRenlelin;
	}

	// ==>定义用户基本信息
	public class TNConnEventData_UserBaseInfo {
		/**
		 * The fields that ParseTNConnEventDataUserBaseInfo reads add up to 244 bytes. The card
		 * parser still treats the record as 248 bytes, so the last 4 bytes are skipped.
		 */
		public static final int jlen = 248;

		public long userid; // 用户id
		public int usertype; // 见《type》 用户类型定义
		public int identity; // 身份 见《type》 用户身份定义
		public String username; // [32] 用户名
		public String face; // [80] 头像文件名(或者id)
		public int defaultface; // 是否默认头像
		public int onlinestatus; // 在线状态，见《type》 用户在线状态定义
		public int sex; // 性别
		public int birthday; // 生日
		public String city; // [16] 所在城市
		public String mood; // [80] 用户心情
		public int os; // 用户操作系统
	}

	public TNConnEventData_UserBaseInfo data_UserBaseInfo;

	/**
	 * Writes into a local variable with the same name as the data_UserBaseInfo field, so the field
	 * is never updated here and callers must use the return value. Offsets: usertype at 8,
	 * identity at 12, username at 16, face at 48, defaultface at 128, city at 144, mood at 160, os
	 * at 240.
	 */
	public TNConnEventData_UserBaseInfo ParseTNConnEventDataUserBaseInfo(
			byte j[]) {
		int tmpOffset = 0;
		TNConnEventData_UserBaseInfo data_UserBaseInfo = new TNConnEventData_UserBaseInfo();

		data_UserBaseInfo.userid = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;

		data_UserBaseInfo.usertype = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_UserBaseInfo.identity = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_UserBaseInfo.username = ParseStringFromBytes32(j, tmpOffset);
		tmpOffset += 32;
		data_UserBaseInfo.face = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		data_UserBaseInfo.defaultface = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_UserBaseInfo.onlinestatus = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_UserBaseInfo.sex = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_UserBaseInfo.birthday = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_UserBaseInfo.city = ParseStringFromBytes16(j, tmpOffset);
		tmpOffset += 16;
		data_UserBaseInfo.mood = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		data_UserBaseInfo.os = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		return data_UserBaseInfo;
	}
	

	// ==>用户评分数据等级
	public class TNConnEventData_ScoreInfo {
		/**
		 * Three ints in this order: level at 0, all_score at 4, available_score at 8.
		 */
		public static final int jlen = 12;

		public int level; // 等级
		public int all_score; // 总积分
		public int available_score; // 可用积分
	}

	/**
	 * Replaced on every call to parseTNConnEventData_ScoreInfo.
	 */
	public TNConnEventData_ScoreInfo connEventData_ScoreInfo;

	public TNConnEventData_ScoreInfo parseTNConnEventData_ScoreInfo(byte[] j) {
		connEventData_ScoreInfo = new TNConnEventData_ScoreInfo();
		int tmpOffset = 0;

		connEventData_ScoreInfo.level = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		connEventData_ScoreInfo.all_score = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		connEventData_ScoreInfo.available_score = ParseIntFromBytes(j,
				tmpOffset);
		tmpOffset += 4;
		return connEventData_ScoreInfo;
	}

	// ==>定义用户名片的各项数据
	public static class TNConnEventData_UserCardInfo {
		/**
		 * 1988 bytes: the 248-byte base record, then the identity, status, level, score and gold
		 * ints, followed by the teacher and verification strings. The trace in
		 * ParseTNConnEventData_UserCardInfo ends exactly at 1988.
		 */
		public static final int jlen = 1988;

		public TNConnEventData_UserBaseInfo baseinfo; // 用户基本属性
		public int identity; // 身份 见《type》 用户身份定义
		public int identity_status; // 审核状态
		public int userlevel; // 用户等级
		public int userscore; // 用户积分
		public int jinbi; // 用户金币
		public int grade; // 教师所教班级「年级」
		public String schoolid; // 教师所在的学校id
		public String schoolname; // 学校名称
		public String classes; // 教师所教班级「班级」
		public String classeids; // 教师所教班级id
		public String subject; // 教师所教授科目
		public String description; // 教师介绍
		public int authentic_level; // 认证等级
		public String mail; // 绑定邮箱
		public String realname; // 真实姓名
		public String identity_card; // 身份证号
		public String identity_card_resid; // 身份证文件id
		public String techer_certificate; // 教师资格证号
		public String techer_certificate_resid; // 教师资格证文件id

		public String bind_mobile; // 绑定手机号
	}

	public TNConnEventData_UserCardInfo data_UserCardInfo;

	/**
	 * Like the base-info parser, this builds into a local, so the data_UserCardInfo field stays
	 * unchanged. Offsets: identity at 248, grade at 268, schoolid at 272, schoolname at 304,
	 * classes at 384, classeids at 704, subject at 1024, description at 1104, authentic_level at
	 * 1424, mail at 1428, and bind_mobile in bytes 1908–1987.
	 */
	public TNConnEventData_UserCardInfo ParseTNConnEventData_UserCardInfo(
			byte[] j) {
		TNConnEventData_UserCardInfo data_UserCardInfo = new TNConnEventData_UserCardInfo();
		int tmpOffset = 0;
		// The first 248 bytes are copied into a separate array because
		// ParseTNConnEventDataUserBaseInfo always starts at offset 0.
		byte[] tmpb = new byte[TNConnEventData_UserBaseInfo.jlen];
		for (int i = 0; i < tmpb.length; i++)
			tmpb[i] = j[i];
		data_UserCardInfo.baseinfo = ParseTNConnEventDataUserBaseInfo(tmpb);
		// Steps over the whole 248-byte base record, including the 4 bytes the base parser does
		// not read.
		tmpOffset += TNConnEventData_UserBaseInfo.jlen;

		data_UserCardInfo.identity = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_UserCardInfo.identity_status = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_UserCardInfo.userlevel = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_UserCardInfo.userscore = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_UserCardInfo.jinbi = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;

		// 解析老师上传的个人信息
		data_UserCardInfo.grade = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_UserCardInfo.schoolid = ParseStringFromBytes32(j, tmpOffset);
		tmpOffset += 32;
		data_UserCardInfo.schoolname = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;

		data_UserCardInfo.classes = ParseStringFromBytes320(j, tmpOffset);
		tmpOffset += 320;
		data_UserCardInfo.classeids = ParseStringFromBytes320(j, tmpOffset);
		tmpOffset += 320;
		data_UserCardInfo.subject = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		data_UserCardInfo.description = ParseStringFromBytes320(j, tmpOffset);
		tmpOffset += 320;

		data_UserCardInfo.authentic_level = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;

		data_UserCardInfo.mail = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		data_UserCardInfo.realname = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		data_UserCardInfo.identity_card = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		data_UserCardInfo.identity_card_resid = ParseStringFromBytes80(j,
				tmpOffset);
		tmpOffset += 80;
		data_UserCardInfo.techer_certificate = ParseStringFromBytes80(j,
				tmpOffset);
		tmpOffset += 80;
		data_UserCardInfo.techer_certificate_resid = ParseStringFromBytes80(j,
				tmpOffset);
		tmpOffset += 80;

		data_UserCardInfo.bind_mobile = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;

		return data_UserCardInfo;
	}

	public class TNConnEventData_SeatWorkInfo {
		public static final int jlen = 2336;

		public String subject_name; // [80]教师教授科目名称
		public int knowledgepoint_id; // 题库知识点id
		public long teacherid; // 教师id
		public String username; // [32]教师名称
		public String userface; // [80]教师头像
		public int defaultface; // 教师是否使用默认头像
		public int onlinestatus; // 教师在线状态 见《type》 用户状态定义
		public int id; // 作业id
		public int sendtime; // 发送做作业的时间
		public int second_limit; // 答题限长
		public int be_net_school; // 是否为网络学校
		public String schoolid; // [16] 网络学校id
		public int grade; // 年级
		public String sendtoclasses; // [320] 发送到的班级如(1,2,3)
		/**
		 * Always holds five entries after a parse, one for each fixed question slot on the wire.
		 */
		public TNConnEventData_QuestionInfo questions[] = new TNConnEventData_QuestionInfo[5];
		public int tiku; // 试题来源 1题库 2自己出的
		public int my_status; // 作业状态 3为完成 2未完成
		public int my_score; // 我的得分
		public int my_left_second; // 我的倒计时
		public int all_studentnum; // 班级总人数
		public int finish_studentnum; // 班级完成人数
	}

	/**
	 * Replaced on every call to parseTNConnEventData_SeatWorkInfo.
	 */
	public TNConnEventData_SeatWorkInfo seatWorkInfo;

	/**
	 * Offsets: teacherid at 0, username at 8, userface at 40, defaultface at 120, id at 128,
	 * sendtime at 132, second_limit at 136, schoolid at 144, grade at 160, sendtoclasses at 164,
	 * the five questions from 484 to 2224, then subject_name at 2224. The status and count ints
	 * follow, and tiku at 2328 is read last, even though the class declares it earlier.
	 */
	public TNConnEventData_SeatWorkInfo parseTNConnEventData_SeatWorkInfo(
			byte[] j) {
		seatWorkInfo = new TNConnEventData_SeatWorkInfo();
		int tmpOffset = 0;

		seatWorkInfo.teacherid = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;
		seatWorkInfo.username = ParseStringFromBytes32(j, tmpOffset);
		tmpOffset += 32;
		seatWorkInfo.userface = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		seatWorkInfo.defaultface = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		seatWorkInfo.onlinestatus = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		seatWorkInfo.id = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		seatWorkInfo.sendtime = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		seatWorkInfo.second_limit = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		seatWorkInfo.be_net_school = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		seatWorkInfo.schoolid = ParseStringFromBytes16(j, tmpOffset);
		tmpOffset += 16;
		seatWorkInfo.grade = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		seatWorkInfo.sendtoclasses = ParseStringFromBytes1024(j, tmpOffset);
		tmpOffset += 320;
		// Five question records of 348 bytes each are always decoded, whether or not a slot is in
		// use. Each one is copied to a fresh array because parseTNConnEventData_QuestionInfo reads
		// from offset 0.
		for (int j1 = 0; j1 < 5; j1++) {
			byte[] data = new byte[TNConnEventData_QuestionInfo.jlen];
			for (int i = 0; i < data.length; i++)
				data[i] = j[i + tmpOffset];
			tmpOffset += TNConnEventData_QuestionInfo.jlen;
			seatWorkInfo.questions[j1] = parseTNConnEventData_QuestionInfo(data);
		}

		seatWorkInfo.subject_name = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		seatWorkInfo.knowledgepoint_id = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		seatWorkInfo.my_status = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		seatWorkInfo.my_score = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		seatWorkInfo.my_left_second = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		seatWorkInfo.all_studentnum = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		seatWorkInfo.finish_studentnum = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		seatWorkInfo.tiku = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		return seatWorkInfo;
	}

	/**
	 * Static and Serializable, so an instance holds no reference to an enclosing ClsNet and can be
	 * serialized on its own.
	 */
	public static class TNConnEventData_QuestionInfo implements Serializable {
		/**
		 * 348 bytes: six 4-byte ints (24), four 80-byte strings (320), and myscore as a trailing
		 * int.
		 */
		public static final int jlen = 348;

		public int id; // 题目id
		public int knowledgepoint_id; // 题库知识点id
		public int question_type; // 题目类型
		public int option_num; // 选项数量
		public int score; // 选项分数
		public int difficulty; // 难易程度 1-5
		public String title_resid; // 题目文件ID
		public String answer_resid; // 题目答案ID
		public String answer; // 标准答案
		public String myanswer; // 我的答案
		public int myscore; // 我的分数
	}

	/**
	 * Fills the questionInfo field declared just below and returns the same object. Because every
	 * call replaces that field, after a seat-work or record-course parse it holds the fifth
	 * question. Offsets: title_resid at 24, answer_resid at 104, answer at 184, myanswer at 264,
	 * myscore at 344.
	 */
	public TNConnEventData_QuestionInfo parseTNConnEventData_QuestionInfo(
			byte[] j) {
		questionInfo = new TNConnEventData_QuestionInfo();
		int tmpOffset = 0;

		questionInfo.id = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		questionInfo.knowledgepoint_id = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		questionInfo.question_type = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		questionInfo.option_num = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		questionInfo.score = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		questionInfo.difficulty = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		questionInfo.title_resid = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		questionInfo.answer_resid = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		questionInfo.answer = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		questionInfo.myanswer = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		questionInfo.myscore = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		return questionInfo;
	}

	public TNConnEventData_QuestionInfo questionInfo;

	/**
	 * Forwards to the native NConnWriteDebugLog and discards its boolean result, so a failed write
	 * goes unnoticed here.
	 */
	public void setDebugLog(String sFileType, String sContent) {
		NConnWriteDebugLog(sFileType, sContent);
	}

	public class TNConnEventData_ApplicationResourceFileInfo
	{
		/**
		 * 480 bytes: four 40-byte strings and the 320-byte save path.
		 */
		public static final int jlen = 480;

		public String area; // [40] 区域键值
		public String scope; // [40] 作用域
		public String name; // [40] 资源名称
		public String version; // [40] 新版本
		public String saveto_file; // [320] 保存文件路径
	}

	public TNConnEventData_ApplicationResourceFileInfo applicationResourceFileInfo;

	/**
	 * The wire order is name, area, scope, version, which differs from the declaration order.
	 * Offsets: name at 0, area at 40, scope at 80, version at 120, saveto_file in bytes 160–479.
	 */
	public TNConnEventData_ApplicationResourceFileInfo parseApplicationResourceFileInfo(
			byte[] j) {
		applicationResourceFileInfo = new TNConnEventData_ApplicationResourceFileInfo();
		int tmpOffset = 0;

		applicationResourceFileInfo.name = ParseStringFromBytes40(j, tmpOffset);
		tmpOffset += 40;
		applicationResourceFileInfo.area = ParseStringFromBytes40(j, tmpOffset);
		tmpOffset += 40;
		applicationResourceFileInfo.scope = ParseStringFromBytes40(j, tmpOffset);
		tmpOffset += 40;
		applicationResourceFileInfo.version = ParseStringFromBytes40(j,
				tmpOffset);
		tmpOffset += 40;
		applicationResourceFileInfo.saveto_file = ParseStringFromBytes320(j,
				tmpOffset);
		tmpOffset += 320;
		return applicationResourceFileInfo;
	}

	public class TNConnEventData_SchoolInfo
	{
		/**
		 * 184 bytes: two ints, the 16-byte old id and the 160-byte UTF-8 name.
		 */
		public static final int jlen = 184;

		public int cityid; // 城市id
		public int schoolid; // 学校id
		public String old_schoolid; // [16] 学校旧id
		public String schoolname; // [160] 学校名
	}

	public TNConnEventData_SchoolInfo tnConnEventData_SchoolInfo;

	public ArrayList<SchoolModel> tnConnEventData_SchoolInfos;

	/**
	 * Offsets: cityid at 0, schoolid at 4, old_schoolid at 8, schoolname at 24. The name goes
	 * through ParseStringFromBytes160, which decodes UTF-8, not strcode.
	 */
	public TNConnEventData_SchoolInfo parseTNConnEventData_SchoolInfo(
			byte[] j) {
		tnConnEventData_SchoolInfo = new TNConnEventData_SchoolInfo();
		int tmpOffset = 0;

		tnConnEventData_SchoolInfo.cityid = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		tnConnEventData_SchoolInfo.schoolid = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		tnConnEventData_SchoolInfo.old_schoolid = ParseStringFromBytes16(j,
				tmpOffset);
		tmpOffset += 16;
		tnConnEventData_SchoolInfo.schoolname = ParseStringFromBytes160(j,
				tmpOffset);
		tmpOffset += 160;
		return tnConnEventData_SchoolInfo;
	}

	public class ApplicationResourceVersion {
		/**
		 * Three 40-byte strings, so 120 bytes.
		 */
		public static final int jlen = 120;

		public String name; // [40] 资源名称
		public String scope; // [40] 作用域
		public String version; // [40] 版本
	}

	public ApplicationResourceVersion applicationResourceVersion;

	/**
	 * Reads name, scope and version from offsets 0, 40 and 80 of a buffer that starts at the
	 * record. Each call replaces the applicationResourceVersion field.
	 */
	public ApplicationResourceVersion parseApplicationResourceVersion(
			byte[] j) {
		applicationResourceVersion = new ApplicationResourceVersion();
		int tmpOffset = 0;

		applicationResourceVersion.name = ParseStringFromBytes40(j, tmpOffset);
		tmpOffset += 40;
		applicationResourceVersion.scope = ParseStringFromBytes40(j,
				tmpOffset);
		tmpOffset += 40;
		applicationResourceVersion.version = ParseStringFromBytes40(j,
				tmpOffset);
		tmpOffset += 40;
		return applicationResourceVersion;
	}

	public class MySchoolClassRecordCourseCount
	{
		/**
		 * Two 4-byte ints: classid at 0 and record_course_num at 4.
		 */
		public static final int jlen = 8;

		public int classid;
		public int record_course_num;
	}

	public MySchoolClassRecordCourseCount classRecordCourseCount;

	public MySchoolClassRecordCourseCount parseMySchoolClassRecordCourseCount(
			byte[] j) {
		classRecordCourseCount = new MySchoolClassRecordCourseCount();
		int tmpOffset = 0;

		classRecordCourseCount.classid = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		classRecordCourseCount.record_course_num = ParseIntFromBytes(j,
				tmpOffset);
		tmpOffset += 4;
		return classRecordCourseCount;
	}

	// 班级未读活动数量
	public static class MySchoolClassActivityCount
	{
		/**
		 * Two 4-byte ints: classid at 0 and unread_count at 4.
		 */
		public static final int jlen = 8;

		public int classid;
		public int unread_count;
	}

	public MySchoolClassActivityCount schoolClassActivityCount;

	/**
	 * Created empty. parseMySchoolClassActivityCount returns its records but does not add them to
	 * this list, so callers have to do that.
	 */
	public List<MySchoolClassActivityCount> schoolClassActivityCounts = new ArrayList<>();

	/**
	 * Each call replaces the schoolClassActivityCount field with a new object, so keeping a
	 * reference to the field across calls does not keep older records.
	 */
	public MySchoolClassActivityCount parseMySchoolClassActivityCount(
			byte[] j) {
		schoolClassActivityCount = new MySchoolClassActivityCount();
		int tmpOffset = 0;

		schoolClassActivityCount.classid = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		schoolClassActivityCount.unread_count = ParseIntFromBytes(j,
				tmpOffset);
		tmpOffset += 4;
		return schoolClassActivityCount;
	}

	public class ApplicationResourceVersions
	{
		/**
		 * 2448 bytes: area (40), ten global versions (1200), a count (4), ten local versions
		 * (1200) and a count (4).
		 */
		public static final int jlen = 2448;

		public String area; // [40] 区域键值
		public ApplicationResourceVersion global_items[] = new ApplicationResourceVersion[10]; // 服务器版本信息
		public int global_item_count; // 服务器数量
		public ApplicationResourceVersion local_items[] = new ApplicationResourceVersion[10]; // 本地版本信息
		public int local_item_count; // 本地数量
	}

	public ApplicationResourceVersions applicationResourceVersions;

	/**
	 * Both arrays always get all ten slots parsed. The counts are read after each block and do not
	 * limit the loops. Offsets: global items from 40, global_item_count at 1240, local items from
	 * 1244, local_item_count at 2444.
	 */
	public ApplicationResourceVersions parseApplicationResourceVersions(
			byte[] j) {
		applicationResourceVersions = new ApplicationResourceVersions();
		int tmpOffset = 0;

		applicationResourceVersions.area = ParseStringFromBytes40(j, tmpOffset);
		tmpOffset += 40;
		for (int j1 = 0; j1 < 10; j1++){
			byte[] data = new byte[ApplicationResourceVersion.jlen];
			for(int i = 0 ; i < data.length;i++)
			data[i] = j[i + tmpOffset];
			tmpOffset += ApplicationResourceVersion.jlen;
			// parseApplicationResourceVersion also overwrites the single
			// applicationResourceVersion field each pass. The arrays keep every returned object.
			applicationResourceVersions.global_items[j1] = parseApplicationResourceVersion(data);
		}
		applicationResourceVersions.global_item_count = ParseIntFromBytes(
				j, tmpOffset);
		tmpOffset += 4;
		for (int j1 = 0; j1 < 10; j1++){
			byte[] data = new byte[ApplicationResourceVersion.jlen];
			for(int i = 0 ; i < data.length;i++)
			data[i] = j[i + tmpOffset];
			tmpOffset += ApplicationResourceVersion.jlen;
			applicationResourceVersions.local_items[j1] = parseApplicationResourceVersion(data);
		}
		applicationResourceVersions.local_item_count = ParseIntFromBytes(j,
				tmpOffset);
		tmpOffset += 4;
		return applicationResourceVersions;
	}

	public class TNConnData_UserClassInfo
	{
		/**
		 * Five 4-byte ints in declaration order, so 20 bytes.
		 */
		public static final int jlen = 20;

		public int schoolid; // 学校id
		public int grade; // 年级
		public int class_no; // 班级第几个
		public int classid; // 班级id
		public int subjectid; // 科目id
	}

	public TNConnData_UserClassInfo connData_UserClassInfo;

	public TNConnData_UserClassInfo parseTNConnData_UserClassInfo(byte[] j) {
		connData_UserClassInfo = new TNConnData_UserClassInfo();
		int tmpOffset = 0;

		connData_UserClassInfo.schoolid = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		connData_UserClassInfo.grade = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		connData_UserClassInfo.class_no = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		connData_UserClassInfo.classid = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		connData_UserClassInfo.subjectid = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		return connData_UserClassInfo;
	}

	public class TNConnData_UserSchoolInfo
	{
		/**
		 * 852 bytes: userid (8), four ints (16), forty 20-byte class records (800), two ints (8)
		 * and the student's own 20-byte class record.
		 */
		public static final int jlen = 852;

		public long userid;
		public int schoolid;

		public int be_teacher; // 是否老师
		public int teacher_identity_status; // 1-未申请2-正在申请3-已拒绝4-通过
		public int teach_class_count; // 教授班级数量
		public TNConnData_UserClassInfo teach_classes[] = new TNConnData_UserClassInfo[40]; // 教授班级

		public int be_student; // 是否学生
		public int student_identity_status; // 1-未申请2-正在申请3-已拒绝4-通过
		public TNConnData_UserClassInfo in_classe; // 学生班级
	}

	public TNConnData_UserSchoolInfo connData_UserSchoolInfo;

	/**
	 * Offsets: schoolid at 8, be_teacher at 12, teacher_identity_status at 16, teach_class_count
	 * at 20, the teaching classes from 24 to 824, be_student at 824, student_identity_status at
	 * 828, in_classe at 832–851. All 40 teaching slots are parsed whatever teach_class_count says.
	 */
	public TNConnData_UserSchoolInfo parseTNConnData_UserSchoolInfo(
			byte[] j) {
		connData_UserSchoolInfo = new TNConnData_UserSchoolInfo();
		int tmpOffset = 0;

		connData_UserSchoolInfo.userid = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;
		connData_UserSchoolInfo.schoolid = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		connData_UserSchoolInfo.be_teacher = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		connData_UserSchoolInfo.teacher_identity_status = ParseIntFromBytes(
				j, tmpOffset);
		tmpOffset += 4;
		connData_UserSchoolInfo.teach_class_count = ParseIntFromBytes(j,
				tmpOffset);
		tmpOffset += 4;
		for (int j1 = 0; j1 < 40; j1++){
			byte[] data = new byte[TNConnData_UserClassInfo.jlen];
			for(int i = 0 ; i < data.length;i++)
			data[i] = j[i + tmpOffset];
			// Here the offset is advanced after parsing rather than before. The result is the
			// same, because the bytes were already copied out.
			connData_UserSchoolInfo.teach_classes[j1] = parseTNConnData_UserClassInfo(data);
			tmpOffset += TNConnData_UserClassInfo.jlen;
		}
		connData_UserSchoolInfo.be_student = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		connData_UserSchoolInfo.student_identity_status = ParseIntFromBytes(
				j, tmpOffset);
		tmpOffset += 4;
		// The student's own class is a single record copied out the same way, so
		// parseTNConnData_UserClassInfo can read it from offset 0.
		byte[] data = new byte[TNConnData_UserClassInfo.jlen];
		for(int i = 0 ; i < data.length;i++)
			data[i] = j[i + tmpOffset];
		connData_UserSchoolInfo.in_classe = parseTNConnData_UserClassInfo(data);
		tmpOffset += TNConnData_UserClassInfo.jlen;
		return connData_UserSchoolInfo;
	}

	public class TNConnEventData_UserSchoolInfo
	{
		/**
		 * 356 bytes: userid (8), two ints (8), schoolid (16), grade (4) and classes (320).
		 */
		public static final int jlen = 356;

		public long userid; // 用户id
		public int identity; // 身份 见《type》 用户身份定义
		public int identity_status; // 身份状态
		public String schoolid; // [16] 学校id
		public int grade; // 年级
		public String classes; // [320] 教师负责的班级(如：1/2/3)
	}

	public TNConnEventData_UserSchoolInfo userSchoolInfo;

	/**
	 * Offsets: identity at 8, identity_status at 12, schoolid at 16, grade at 32, classes at 36.
	 * Each call replaces the userSchoolInfo field.
	 */
	public TNConnEventData_UserSchoolInfo ParseTNConnEventData_UserSchoolInfo(
			byte[] j) {
		userSchoolInfo = new TNConnEventData_UserSchoolInfo();
		int tmpOffset = 0;

		userSchoolInfo.userid = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;
		userSchoolInfo.identity = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		userSchoolInfo.identity_status = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		userSchoolInfo.schoolid = ParseStringFromBytes16(j, tmpOffset);
		tmpOffset += 16;
		userSchoolInfo.grade = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		userSchoolInfo.classes = ParseStringFromBytes320(j, tmpOffset);
		tmpOffset += 320;

		return userSchoolInfo;
	}

	/**
	 * Has no jlen. The parser reads three 320-byte strings, 960 bytes in total. url and userdata
	 * have package access while saveto is public.
	 */
	public class DownloadedFileInfo
	{
		public String saveto; // [320] 保存本地的文件路径
		String url; // [320] url地址
		String userdata;
	}

	public DownloadedFileInfo downloadedFileInfo;

	/**
	 * On the wire url comes first at 0, then saveto at 320 and userdata at 640, which is not the
	 * declaration order.
	 */
	public DownloadedFileInfo ParseDownloadedFileInfo(byte[] j) {
		downloadedFileInfo = new DownloadedFileInfo();
		int tmpOffset = 0;

		downloadedFileInfo.url = ParseStringFromBytes320(j, tmpOffset);
		tmpOffset += 320;
		downloadedFileInfo.saveto = ParseStringFromBytes320(j, tmpOffset);
		tmpOffset += 320;
		downloadedFileInfo.userdata = ParseStringFromBytes320(j, tmpOffset);
		tmpOffset += 320;
		return downloadedFileInfo;
	}

	public class TAttachmentFile
	{
		/**
		 * 400 bytes: the 320-byte file name followed by the 80-byte file id.
		 */
		public static final int jlen = 400;

		public String fileid; // [80]
		public String filename; // [320]
	}

	public TAttachmentFile mailAttachment;

	/**
	 * Used for mail, chat and school-inform attachments alike. The file name is read first, at 0,
	 * and the id at 320, the reverse of the declaration order. Each call replaces the
	 * mailAttachment field.
	 */
	public TAttachmentFile parseTMailAttachment(byte[] j) {
		mailAttachment = new TAttachmentFile();
		int tmpOffset = 0;

		mailAttachment.filename = ParseStringFromBytes320(j, tmpOffset);
		tmpOffset += 320;
		mailAttachment.fileid = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		return mailAttachment;
	}

	// 上传返回
	public class TNConnEventData_ResourceInfo
	{
		/**
		 * 736 bytes: an 8-byte slot for textid, the 8-byte target, then 80 + 320 + 320 bytes of
		 * strings.
		 */
		public static final int jlen = 736;

		public int textid; // 传来的本地id
		public long target;
		public String resourceid; // [80] 返回的云资源id
		public String filename; // [320] 文件名
		public String userdata; // [320] 用户自定义数据
	}

	public TNConnEventData_ResourceInfo data_ResourceInfo;

	/**
	 * textid takes an 8-byte slot of which only the first 4 bytes are read, so target starts at 8.
	 * resourceid follows at 16, filename at 96, and userdata at 416–735.
	 */
	public TNConnEventData_ResourceInfo ParseTNConnEventDataResourceInfo(
			byte[] j) {
		data_ResourceInfo = new TNConnEventData_ResourceInfo();
		int tmpOffset = 0;

		data_ResourceInfo.textid = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 8;
		data_ResourceInfo.target = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;
		data_ResourceInfo.resourceid = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		data_ResourceInfo.filename = ParseStringFromBytes320(j, tmpOffset);
		tmpOffset += 320;
		data_ResourceInfo.userdata = ParseStringFromBytes320(j, tmpOffset);
		tmpOffset += 320;

		return data_ResourceInfo;
	}

	// 请求邀请房间信息结构定义
	public class TNConnEventData_EboardInvition
	{
		/**
		 * 788 bytes, as traced in ParseTNConnEventData_EboardInvition.
		 */
		public static final int jlen = 788;

		public long fromuserid; // 对方用户id
		public String username; // [32] 对方名称
		public String userface; // [80] 对方头像
		public int defaultface; // 对方是否使用默认头像
		public int infotype; // 见《type》 注意邀请类型定义
		public int agree; // 是否同意
		public int questionid; // 问题id
		public long roomid; // 对方的房间id
		public String roompassword; // [320] 对方的房间密码
		public String msg; // [320] 附带信息
		public int os; // 操作系统
	}

	public TNConnEventData_EboardInvition eboardInvition;

	/**
	 * Offsets: username at 8, userface at 40, defaultface at 120, infotype at 124, agree at 128,
	 * questionid at 132, roomid at 136, roompassword at 144, msg at 464, os at 784. The trace ends
	 * at 788, which matches jlen.
	 */
	public TNConnEventData_EboardInvition ParseTNConnEventData_EboardInvition(
			byte[] j) {
		eboardInvition = new TNConnEventData_EboardInvition();
		int tmpOffset = 0;

		eboardInvition.fromuserid = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;
		eboardInvition.username = ParseStringFromBytes32(j, tmpOffset);
		tmpOffset += 32;
		eboardInvition.userface = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		eboardInvition.defaultface = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		eboardInvition.infotype = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		eboardInvition.agree = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		eboardInvition.questionid = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		eboardInvition.roomid = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;
		eboardInvition.roompassword = ParseStringFromBytes320(j, tmpOffset);
		tmpOffset += 320;
		eboardInvition.msg = ParseStringFromBytes320(j, tmpOffset);
		tmpOffset += 320;
		eboardInvition.os = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;

		return eboardInvition;
	}

	// 服务器返回的好友信息数据
	public static class TNConnEventData_MyFriendInfo
	{
		/**
		 * 384 bytes, as traced in ParseTNConnEventDataMyFriendInfo.
		 */
		public static final int jlen = 384;

		public long userid; // 用户id
		public int usertype; // 见《type》 用户类型定义
		public int identity; // 用户身份
		public String username; // [80]用户昵称
		public String face; // [80] 个性头像文件名(或者id)
		public int defaultface; // 是否默认头像
		public int onlinestatus; // 在线状态 见《type》 用户状态定义
		public int sex; // 性别
		public int birthday; // 生日
		public String city; // [16]位置
		public String remarkname; // [80] 好友自定义名称
		public String mood; // [80] 用户心情
		public int friendgroup; // 好友组id
		public int friendship; // 友情度数
		public int os; // 用户操作系统
		public int app_stauts; // 当前用户对应的app状态
	}

	/**
	 * Holds one friend, the one parsed last, even though the name is plural. Each call replaces
	 * it.
	 */
	public TNConnEventData_MyFriendInfo friendInfos;

	/**
	 * Offsets: usertype at 8, identity at 12, username at 16, face at 96, defaultface at 176,
	 * onlinestatus at 180, sex at 184, birthday at 188, city at 192, remarkname at 208, mood at
	 * 288, friendgroup at 368, friendship at 372, os at 376, app_stauts at 380.
	 */
	public TNConnEventData_MyFriendInfo ParseTNConnEventDataMyFriendInfo(
			byte[] j) {
		friendInfos = new TNConnEventData_MyFriendInfo();

		int tmpOffset = 0;
		friendInfos.userid = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;
		friendInfos.usertype = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		friendInfos.identity = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		friendInfos.username = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		friendInfos.face = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		friendInfos.defaultface = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		friendInfos.onlinestatus = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		friendInfos.sex = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		friendInfos.birthday = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		friendInfos.city = ParseStringFromBytes16(j, tmpOffset);
		tmpOffset += 16;
		friendInfos.remarkname = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		friendInfos.mood = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		friendInfos.friendgroup = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		friendInfos.friendship = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		friendInfos.os = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		friendInfos.app_stauts = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		return friendInfos;
	}

	// ==>定义聊天消息
	public static class TNConnEventData_SpeakInfo implements Serializable
	{
		/**
		 * 3504 bytes: a 1504-byte message body followed by five 400-byte attachments.
		 */
		public static final int jlen = 3504;

		public int msgtype; // 消息类型
		public int sendtime; // 发送时间
		public long itemid; // 消息id
		public long sendto; // 要发送的对象id
		public long fromuserid; // 发送人
		public String username; // [32]发送人名字
		public String userface; // [80] 发送人-个性头像文件名(或者id)
		public int defaultface; // 是否默认头像
		public int onlinestatus; // 在线状态 见《type》 用户状态定义
		public String content; // [1024] 聊天消息体

		public long target_id; // 空间id
		public String target_info; // [320] 空间响应补充信息
		public TAttachmentFile[] attachment = new TAttachmentFile[5]; // 最多5个附件
	}

	public TNConnEventData_SpeakInfo dataSpeakInfo;

	/**
	 * Offsets: itemid at 8, sendto at 16, fromuserid at 24, username at 32, userface at 64,
	 * defaultface at 144, content at 152, target_id at 1176, target_info at 1184, attachments from
	 * 1504. Content is decoded with strcode up to its first zero byte.
	 */
	public TNConnEventData_SpeakInfo ParseTNConnEventDataSpeakInfo(byte[] j) {
		dataSpeakInfo = new TNConnEventData_SpeakInfo();
		int tmpOffset = 0;

		dataSpeakInfo.msgtype = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		dataSpeakInfo.sendtime = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		dataSpeakInfo.itemid = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;
		dataSpeakInfo.sendto = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;
		dataSpeakInfo.fromuserid = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;
		dataSpeakInfo.username = ParseStringFromBytes32(j, tmpOffset);
		tmpOffset += 32;
		dataSpeakInfo.userface = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		dataSpeakInfo.defaultface = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		dataSpeakInfo.onlinestatus = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		dataSpeakInfo.content = ParseStringFromBytes1024(j, tmpOffset);
		tmpOffset += 1024;
		dataSpeakInfo.target_id = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;
		dataSpeakInfo.target_info = ParseStringFromBytes320(j, tmpOffset);
		tmpOffset += 320;
		// All five attachment slots are always parsed. An unused slot comes back with empty
		// strings if its bytes start with zero.
		for (int i = 0; i < 5; i++) {
			byte[] data = new byte[TAttachmentFile.jlen];
			for(int k = 0 ; k < data.length;k++)
				data[k] = j[k + tmpOffset];
			dataSpeakInfo.attachment[i] = parseTMailAttachment(data);
			tmpOffset += TAttachmentFile.jlen;
		}

		return dataSpeakInfo;
	}

	// ==>定义频道发言消息
	public class TNConnEventData_ChannelSpeakInfo {
		/**
		 * 1144 bytes, using the fixed offsets in ParseTNConnEventData_ChannelSpeakInfo, with
		 * content at 120–1143.
		 */
		public static final int jlen = 1144;

		public long channelid; // 频道id
		public int itemid; // 发言id
		public int speaktime; // 发言时间
		public long speakerid; // 发言人id
		public String speakername; // [24]发言人名称
		public String speakerface; // [32]发言人头像
		public long defaultface; // 是否默认头像
		public long micholder; // 扩音人id
		public long onlineusernum; // 频道内在线总人数
		public int speakcost; // 发言费用
		public int speakinterval; // 发言间隔
		public boolean vedioavailable; // 是否能看视频
		public boolean soundavailable; // 是否能听视频
		public String content; // [1024] 聊天消息体
	}

	public TNConnEventData_ChannelSpeakInfo channelSpeakInfo;

	/**
	 * Uses hard-coded offsets and its own local buffers instead of the shared Parse helpers, so it
	 * does not touch the scratch fields. Layout: channelid at 0, itemid at 8, speaktime at 12,
	 * speakerid at 16, a 24-byte name at 24, a 32-byte face at 48, three 8-byte values at 80, 88
	 * and 96, cost at 104, interval at 108, and flags at 112 and 116.
	 */
	public TNConnEventData_ChannelSpeakInfo ParseTNConnEventData_ChannelSpeakInfo(
			byte[] j) {
		channelSpeakInfo = new TNConnEventData_ChannelSpeakInfo();
		byte[] b8 = new byte[8];
		byte[] b4 = new byte[4];
		byte[] b24 = new byte[24];
		byte[] b32 = new byte[32];
		byte[] b1024 = new byte[1024];
		// offset 8 bytes
		for (int i = 0; i < 8; i++)
			b8[i] = j[0 + i];
		channelSpeakInfo.channelid = byte2Long(b8);
		// offset 4 bytes...
		for (int i = 0; i < 4; i++)
			b4[i] = j[8 + i];
		channelSpeakInfo.itemid = byte2int(b4);
		for (int i = 0; i < 4; i++)
			b4[i] = j[12 + i];
		channelSpeakInfo.speaktime = byte2int(b4);
		// offset 8 bytes
		for (int i = 0; i < 8; i++)
			b8[i] = j[16 + i];
		channelSpeakInfo.speakerid = byte2Long(b8);
		// offset 24 string
		for (int i = 0; i < 24; i++)
			b24[i] = j[24 + i];
		channelSpeakInfo.speakername = byte2String(b24);
		// offset 32 string
		for (int i = 0; i < 32; i++)
			b32[i] = j[48 + i];
		channelSpeakInfo.speakerface = byte2String(b32);
		// offset 8 bytes...
		for (int i = 0; i < 8; i++)
			b8[i] = j[80 + i];
		// defaultface is read as a full 8-byte long here, whereas the other records read it as a
		// 4-byte int.
		channelSpeakInfo.defaultface = byte2Long(b8);
		for (int i = 0; i < 8; i++)
			b8[i] = j[88 + i];
		channelSpeakInfo.micholder = byte2Long(b8);
		for (int i = 0; i < 8; i++)
			b8[i] = j[96 + i];
		channelSpeakInfo.onlineusernum = byte2Long(b8);
		// offset 4 bytes...
		for (int i = 0; i < 4; i++)
			b4[i] = j[104 + i];
		channelSpeakInfo.speakcost = byte2int(b4);
		for (int i = 0; i < 4; i++)
			b4[i] = j[108 + i];
		channelSpeakInfo.speakinterval = byte2int(b4);
		for (int i = 0; i < 4; i++)
			b4[i] = j[112 + i];
		// Each flag is a 4-byte int, and only a positive value gives true. Zero and negative
		// values both give false.
		channelSpeakInfo.vedioavailable = byte2bool(b4);
		for (int i = 0; i < 4; i++)
			b4[i] = j[116 + i];
		channelSpeakInfo.soundavailable = byte2bool(b4);
		// offset 1024 string
		for (int i = 0; i < 1024; i++)
			b1024[i] = j[120 + i];
		channelSpeakInfo.content = byte2String(b1024);
		return channelSpeakInfo;
	}

	/**
	 * Copies 8 bytes into the shared long scratch buffer, then decodes them as little-endian.
	 * tmpOffset + 8 must not exceed the array length, or the copy throws.
	 */
	public long ParseLongFromBytes(byte[] j, int tmpOffset) {
		for (int i = 0; i < 8; i++)
			bytes_for_convert_long[i] = j[tmpOffset + i];
		return byte2Long(bytes_for_convert_long);
	}

	/**
	 * Same as the long helper but with 4 bytes and the shared int scratch buffer. Example: bytes
	 * 01 00 00 00 at the offset give 1.
	 */
	public int ParseIntFromBytes(byte[] j, int tmpOffset) {
		for (int i = 0; i < 4; i++)
			bytes_for_convert_int[i] = j[tmpOffset + i];
		return byte2int(bytes_for_convert_int);
	}

	/**
	 * Shares the int scratch buffer with ParseIntFromBytes. The result is true only for a positive
	 * int, so a value such as 0xFFFFFFFF (-1) reads as false.
	 */
	public boolean ParseBoolFromBytes(byte[] j, int tmpOffset) {
		for (int i = 0; i < 4; i++)
			bytes_for_convert_int[i] = j[tmpOffset + i];
		return byte2bool(bytes_for_convert_int);
	}

	/**
	 * The copy loops use these counts, while the scratch buffers below are sized from them once,
	 * at construction. Changing a count afterwards makes it disagree with its buffer.
	 */
	int fieldsize_16 = 16, fieldsize_32 = 32, fieldsize_40 = 40,
			fieldsize_80 = 80, fieldsize_128 = 128, fieldsize_160 = 160,
			fieldsize_420 = 420, fieldsize_320 = 320, fieldsize_1024 = 1024;
	/**
	 * Scratch buffers reused by every Parse call on this instance. Each call overwrites them, so
	 * parses on one ClsNet must run one at a time.
	 */
	private byte[] bytes_for_convert_long = new byte[8];
	private byte[] bytes_for_convert_int = new byte[4];
	private byte[] bytes_for_convert_string16 = new byte[fieldsize_16];
	private byte[] bytes_for_convert_string32 = new byte[fieldsize_32];
	private byte[] bytes_for_convert_string40 = new byte[fieldsize_40];
	private byte[] bytes_for_convert_string128 = new byte[fieldsize_128];
	private byte[] bytes_for_convert_string160 = new byte[fieldsize_160];
	private byte[] bytes_for_convert_string420 = new byte[fieldsize_420];
	private byte[] bytes_for_convert_string80 = new byte[fieldsize_80];
	private byte[] bytes_for_convert_string320 = new byte[fieldsize_320];
	private byte[] bytes_for_convert_string1024 = new byte[fieldsize_1024];

	/**
	 * Copies exactly 16 bytes, then decodes up to the first zero byte. A field with no zero byte
	 * is decoded in full, and a field starting with zero gives "".
	 */
	public String ParseStringFromBytes16(byte[] j, int tmpOffset) {

		for (int i = 0; i < fieldsize_16; i++)
			bytes_for_convert_string16[i] = j[tmpOffset + i];
		return byte2String(bytes_for_convert_string16);
	}

	/**
	 * Same pattern with a 32-byte field. The source array must hold tmpOffset + 32 bytes even when
	 * the string inside is short.
	 */
	public String ParseStringFromBytes32(byte[] j, int tmpOffset) {

		for (int i = 0; i < fieldsize_32; i++) {
			bytes_for_convert_string32[i] = j[tmpOffset + i];
		}
		return byte2String(bytes_for_convert_string32);
	}

	/**
	 * 40-byte variant, used for the application resource names, scopes, versions and areas.
	 */
	public String ParseStringFromBytes40(byte[] j, int tmpOffset) {

		for (int i = 0; i < fieldsize_40; i++)
			bytes_for_convert_string40[i] = j[tmpOffset + i];
		return byte2String(bytes_for_convert_string40);
	}

	/**
	 * 80-byte variant, the most common string width in these records.
	 */
	public String ParseStringFromBytes80(byte[] j, int tmpOffset) {

		for (int i = 0; i < fieldsize_80; i++)
			bytes_for_convert_string80[i] = j[tmpOffset + i];
		return byte2String(bytes_for_convert_string80);
	}

	/**
	 * 128-byte variant. None of the record parsers above calls it.
	 */
	public String ParseStringFromBytes128(byte[] j, int tmpOffset) {

		for (int i = 0; i < fieldsize_128; i++)
			bytes_for_convert_string128[i] = j[tmpOffset + i];
		return byte2String(bytes_for_convert_string128);
	}
	
	// 学校名为 UTF-8 编码
	public String ParseStringFromBytes160(byte[] j, int tmpOffset) {

		// Unlike every other string helper, this one decodes with byte2String2, so the bytes are
		// read as UTF-8 whatever strcode says.
		for (int i = 0; i < fieldsize_160; i++)
			bytes_for_convert_string160[i] = j[tmpOffset + i];
		return byte2String2(bytes_for_convert_string160);
	}
	
	/**
	 * 420-byte variant, used for the course summary.
	 */
	public String ParseStringFromBytes420(byte[] j, int tmpOffset) {

		for (int i = 0; i < fieldsize_420; i++)
			bytes_for_convert_string420[i] = j[tmpOffset + i];
		return byte2String(bytes_for_convert_string420);
	}
	
	/**
	 * 320-byte variant, used for paths, class lists, descriptions and user data strings.
	 */
	public String ParseStringFromBytes320(byte[] j, int tmpOffset) {

		for (int i = 0; i < fieldsize_320; i++)
			bytes_for_convert_string320[i] = j[tmpOffset + i];
		return byte2String(bytes_for_convert_string320);
	}
	
	/**
	 * 1024-byte variant, used for message and inform bodies. The source must hold tmpOffset + 1024
	 * bytes.
	 */
	public String ParseStringFromBytes1024(byte[] j, int tmpOffset) {

		for (int i = 0; i < fieldsize_1024; i++)
			bytes_for_convert_string1024[i] = j[tmpOffset + i];
		return byte2String(bytes_for_convert_string1024);
	}

	// ==> 消息数据头
	public class MSGDATA
	{
		/**
		 * 32 bytes reserved, of which the five fields fill 28: userid 0, target 8, result 16,
		 * itemcount 20, msglen 24.
		 */
		public static final int jlen = 32;

		public long userid; // 用户id
		public long target; // 目标id
		public int result; // 结果
		public int itemcount; // 数据条目数量
		public int msglen; // 消息内容长度
	}

	/**
	 * A single header object, created once and refilled in place by each ParseMSGDATA call. A
	 * reference taken earlier sees the new values.
	 */
	public MSGDATA msgdata = new MSGDATA();

	/**
	 * Unlike the other parsers, this returns nothing and writes into the shared msgdata object, so
	 * callers read the header from that field after the call.
	 */
	public void ParseMSGDATA(byte[] j) throws UnsupportedEncodingException {
		int tmpOffset = 0;

		msgdata.userid = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;
		msgdata.target = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;
		msgdata.result = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		msgdata.itemcount = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		msgdata.msglen = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
	}

	/*** Functions ********************************************************************************/
	// 小端字节序转 long
	public long byte2Long(byte[] res) {
		// Little-endian: res[0] is the lowest byte. Masking each byte with 0xFF before the cast
		// stops sign extension. Bytes 01 00 00 00 00 00 00 00 give 1, and 00 00 00 00 00 00 00 80
		// give Long.MIN_VALUE. Needs at least 8 bytes.
		return ((long) (res[0] & 0xFF)) | ((long) (res[1] & 0xFF)) << 8
				| ((long) (res[2] & 0xFF)) << 16
				| ((long) (res[3] & 0xFF)) << 24
				| ((long) (res[4] & 0xFF)) << 32
				| ((long) (res[5] & 0xFF)) << 40
				| ((long) (res[6] & 0xFF)) << 48
				| ((long) (res[7] & 0xFF)) << 56;
	}

	public int byte2int(byte[] res) {
		// 一个byte数据左移24位变成0xaa000000，再右移8位变成0x00aa0000
		int targets = (res[0] & 0xff) | ((res[1] << 8) & 0xff00) // | 表示按位或
				| ((res[2] << 24) >>> 8) | (res[3] << 24);
		return targets;
	}

	/**
	 * Decodes the whole array with strcode, zero bytes included, with no search for a terminator.
	 * It returns the CharBuffer's backing array, not a String.
	 */
	public char[] byte2char(byte[] bytes) {
		Charset cs = Charset.forName(strcode);
		ByteBuffer bb = ByteBuffer.allocate(bytes.length);
		bb.put(bytes);
		bb.flip();
		CharBuffer cb = cs.decode(bb);

		return cb.array();
	}

	/**
	 * Uses byte2int, so the same little-endian order applies. Only values above zero count as
	 * true; 0 and any negative value give false.
	 */
	public boolean byte2bool(byte[] res) {
		int tmpResult = byte2int(res);
		if (tmpResult > 0)
			return true;
		else
			return false;
	}

	/**
	 * Scans for the first zero byte and decodes only the bytes before it with strcode. Example:
	 * 'a', 'b', 0, 'c' gives "ab". An array with no zero is decoded in full, and one starting with
	 * zero gives "".
	 */
	public String byte2String(byte[] bytes) {
		String strResult;
		Charset cs = Charset.forName(strcode);
		int i;
		for (i = 0; i < bytes.length; i++) {
			if (bytes[i] == 0)
				break;
		}
		if (i == 0)
			strResult = "";
		else {
			ByteBuffer bb = ByteBuffer.allocate(i);
			bb.put(bytes, 0, i);
			bb.flip();
			CharBuffer cb = cs.decode(bb);
			strResult = cb.toString();
		}
		return strResult;
	}
	/**
	 * The same scan-to-zero decode as byte2String, but always as UTF-8. Only
	 * ParseStringFromBytes160 uses it.
	 */
	public String byte2String2(byte[] bytes) {
		String strResult;
		Charset cs = Charset.forName("UTF-8");
		int i;
		for (i = 0; i < bytes.length; i++) {
			if (bytes[i] == 0)
				break;
		}
		if (i == 0)
			strResult = "";
		else {
			ByteBuffer bb = ByteBuffer.allocate(i);
			bb.put(bytes, 0, i);
			bb.flip();
			CharBuffer cb = cs.decode(bb);
			strResult = cb.toString();
		}
		return strResult;
	}

	/**
	 * Before posting, it removes any queued messages with what 0 from the handler, then sends what
	 * = nflag, arg1 = arg2 = 1, and the string as obj. If no handler was given, the message is
	 * only logged and dropped.
	 */
	public void SendMsg(int nflag, String lstr) {
		if (m_handler == null) {
			LogMsg("SendMsg", "m_handler==null");
		} else {
			m_handler.removeMessages(0);
			Message m = m_handler.obtainMessage(nflag, 1, 1, lstr);
			m_handler.sendMessage(m);
		}
	}
	/**
	 * Works like SendMsg, but the caller chooses both int arguments and the byte array is attached
	 * as obj by reference. The array should not be refilled until the handler has processed it.
	 */
	public void SendMsgBytes(int nflag, int intflag1,int iintflag2, byte[] lby) {
		if (m_handler == null) {
			LogMsg("SendMsgObject", "m_handler==null");
		} else {
			m_handler.removeMessages(0);
			Message m = m_handler.obtainMessage(nflag, intflag1, iintflag2, lby);
			m_handler.sendMessage(m);
		}
	}

	/**
	 * The first argument is used as the log tag and the second as the message, at debug level.
	 */
	public void LogMsg(String strName1, String strName2) {
		Log.d(strName1, strName2);
	}
	
	// 初始化
	public ClsNet(Handler h) {
		// The handler may be null. SendMsg and SendMsgBytes then log instead of posting.
		m_handler = h;
	}

	/**
	 * Public and not final, so it can be swapped after construction. Each send uses whatever
	 * handler is set at that moment.
	 */
	public Handler m_handler;

	// 后台服务已持有连接对象时直接视为网络可用
	public boolean isNetworkAvailable() {
		// If either background service holds a connection object, the system check is skipped and
		// true is returned at once.
		if (Service1.lnet != null || DaemonService.lnet != null)
			return true;
		ConnectivityManager connectivityManager = null;
		try {
			// Uses the last context in OverallSituation.contextList. An empty list makes get(-1)
			// throw; the catch then leaves the manager null, and the method returns false.
			// "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
			connectivityManager = (ConnectivityManager) OverallSituation.contextList
					.get(OverallSituation.contextList.size() - 1)
					.getSystemService("connectivity");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (connectivityManager == null)
			return false;
		// Returns true as soon as any network reports CONNECTED, and false if the array is null,
		// empty, or has no connected entry.
		NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
		if (networkInfo != null && networkInfo.length > 0) {
			for (int i = 0; i < networkInfo.length; i++) {
				if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED)
					return true;
			}
		}
		return false;
	}

	// 定义版本号结构
	class TAppVertion {
		int v1;
		int v2;
		int v3;
		int v4;
	}

	// 问题信息
	class TNConnEventData_EduQuestionsInfo {
		public int award;
		public String content;
		public String picfile;
		public String que_type;
		public int questionid;
		public String sndfile;
		public String title;
		public long userid;
	}

	// 金币银币信息
	class TNConnEventData_MoneyInfo {
		public int jb;
		public int yb;
	}

	public static class TNConnEventData_SchoolChannelInfo implements Serializable
	{
		/**
		 * 216 bytes, as traced in parseTNConnEventData_SchoolChannelInfo.
		 */
		public static final int jlen = 216;

		public long channel_type; // 频道的类型
		public long channelid; // 频道id
		public String schoolname; // [80]
		public String schoolid; // [32]
		public int grade; // 年级
		public int classid; // 班级id
		public String classname;// [80]
	}

	public TNConnEventData_SchoolChannelInfo data_SchoolChannelInfo;

	/**
	 * channel_type is read as a 4-byte int into a long, but takes an 8-byte slot, so channelid
	 * starts at 8. Then schoolname at 16, classname at 96, schoolid at 176, grade at 208 and
	 * classid at 212. classname comes before schoolid on the wire.
	 */
	public TNConnEventData_SchoolChannelInfo parseTNConnEventData_SchoolChannelInfo(
			byte[] j) {
		data_SchoolChannelInfo = new TNConnEventData_SchoolChannelInfo();
		int tmpOffset = 0;

		data_SchoolChannelInfo.channel_type = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 8;
		data_SchoolChannelInfo.channelid = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;
		data_SchoolChannelInfo.schoolname = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		data_SchoolChannelInfo.classname = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		data_SchoolChannelInfo.schoolid = ParseStringFromBytes32(j, tmpOffset);
		tmpOffset += 32;
		data_SchoolChannelInfo.grade = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_SchoolChannelInfo.classid = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;

		return data_SchoolChannelInfo;
	}

	// 学校通告
	public class TNConnEventData_SchoolInform
	{
		/**
		 * 2352 bytes reserved. The parser reads up to 2348.
		 */
		public static final int jlen = 2352;

		public long fromuserid; // 对方用户id
		public String username; // [32]
		public String userface; // [80] 对方头像
		public int defaultface; // 对方是否使用默认头像
		public int informtype; // 通告类型
		public int channeltype; // 频道类型
		public int itemid; // 通告id
		public String effect_time; // [32]生效时间
		public String schoolid; // [32]school id
		public int grade; // 年级
		public String sendtoclasses; // [320] 发送到的班级如1/2/3
		public String content;// [1024] 通告内容
		public TAttachmentFile attachment;// [400] 附件
		public TAttachmentFile audiofile;// [400] 音频文件
	}

	public TNConnEventData_SchoolInform data_SchoolInform;

	/**
	 * Offsets: informtype at 0, channeltype at 4, itemid at 8, effect_time at 12, schoolid at 44,
	 * grade at 76, sendtoclasses at 80, fromuserid at 400, username at 408, userface at 440,
	 * defaultface at 520, content at 524. The attachment follows at 1548 and the audio file at
	 * 1948.
	 */
	public TNConnEventData_SchoolInform parseTNConnEventData_SchoolInform(
			byte[] j) {
		data_SchoolInform = new TNConnEventData_SchoolInform();
		int tmpOffset = 0;

		data_SchoolInform.informtype = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_SchoolInform.channeltype = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_SchoolInform.itemid = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_SchoolInform.effect_time = ParseStringFromBytes32(j, tmpOffset);
		tmpOffset += 32;
		data_SchoolInform.schoolid = ParseStringFromBytes32(j, tmpOffset);
		tmpOffset += 32;
		data_SchoolInform.grade = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_SchoolInform.sendtoclasses = ParseStringFromBytes320(j, tmpOffset);
		tmpOffset += 320;
		
		data_SchoolInform.fromuserid = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;
		data_SchoolInform.username = ParseStringFromBytes32(j, tmpOffset);
		tmpOffset += 32;
		data_SchoolInform.userface = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		data_SchoolInform.defaultface = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		data_SchoolInform.content = ParseStringFromBytes1024(j, tmpOffset);
		tmpOffset += 1024;
		
		byte[] tmpb = new byte[TAttachmentFile.jlen];

		// The fixed 1548 equals the running offset at this point: 12 bytes of ints + 64 of strings
		// + 4 + 320 + 8 + 32 + 80 + 4 + 1024 = 1548. Any field change above must update this
		// number too.
		for (int i = 0; i < tmpb.length; i++)
			tmpb[i] = j[i + 1548];
		data_SchoolInform.attachment = parseTMailAttachment(tmpb);
		// With tmpOffset at 1548 this gives 1948, the start of the audio file record.
		final int lb1 = tmpOffset + TAttachmentFile.jlen;
		tmpb = new byte[TAttachmentFile.jlen];
		for (int i = 0; i < tmpb.length; i++)
			tmpb[i] = j[i + lb1];

		data_SchoolInform.audiofile = parseTMailAttachment(tmpb);
		// Leaves the offset at 1548 + 800 = 2348.
		tmpOffset = tmpOffset + 2 * TAttachmentFile.jlen;

		return data_SchoolInform;
	}

	public class EduCourseInfo {
		/**
		 * The fields read add up to 1912: two longs, speaker_resume, is_speech, grade, subject,
		 * title, summary (420), cover_img, begin_time, seven ints and res_groupid.
		 */
		public static final int jlen = 1912; // 所有变量长度不可以超过2048

		public String subject; // [80]
		public int grade; // 年级

		public long courseid;
		public long teacherid;
		public String title; // [320]
		public String summary;// [420]
		public String speaker_resume; // [320]
		public String cover_img; // [320]
		public String begin_time; // [320]
		public int duration; // 课时长
		public int scene_price;// 现场价格
		public int video_price; // 视频价格
		public int status; // 课程状态
		public int signed_for; // 是否已预约
		public int scene_sign_sum; // 现场已预约数量
		public int video_sign_sum; // 视频已预约数量
		public String res_groupid; // [80]上传文件组id
		public boolean is_speech;
	}

	public EduCourseInfo courseInfo;

	/**
	 * Offsets: speaker_resume at 16, is_speech at 336, grade at 340, subject at 344, title at 424,
	 * summary at 744, cover_img at 1164, begin_time at 1484, duration at 1804, then six more ints
	 * and res_groupid at 1832.
	 */
	public EduCourseInfo PareseEduCourseInfo(byte j[]) {
		courseInfo = new EduCourseInfo();
		int tmpOffset = 0;

		courseInfo.courseid = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;
		courseInfo.teacherid = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;
		courseInfo.speaker_resume = ParseStringFromBytes320(j, tmpOffset);
		tmpOffset += 320;
		courseInfo.is_speech = ParseBoolFromBytes(j, tmpOffset);
		tmpOffset += 4;
		courseInfo.grade = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		courseInfo.subject = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		courseInfo.title = ParseStringFromBytes320(j, tmpOffset);
		tmpOffset += 320;
		courseInfo.summary = ParseStringFromBytes420(j, tmpOffset);
		tmpOffset += 420;
		courseInfo.cover_img = ParseStringFromBytes320(j, tmpOffset);
		tmpOffset += 320;
		courseInfo.begin_time = ParseStringFromBytes320(j, tmpOffset);
		tmpOffset += 320;

		courseInfo.duration = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		courseInfo.scene_price = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		courseInfo.video_price = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		courseInfo.status = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		courseInfo.signed_for = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		courseInfo.scene_sign_sum = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		courseInfo.video_sign_sum = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		courseInfo.res_groupid = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		return courseInfo;
	}

	/**
	 * Static and Serializable, so it can exist without a ClsNet. addCursor also builds instances
	 * of it from the local database.
	 */
	public static class RecordCourseInfo2 implements Serializable {
		public static final int jlen = 3208;

		public long courseid;
		public long teacherid;
		public String teachername; // [80]
		public String title; // [320]
		public String subject; // [80]
		public String cover_img; // [320]
		public String video_file_resid; // [80]
		public String effect_time; // [32]
		public String introduction; // [320]

		public int dianzan_num; // 点赞数量
		public int has_dianzan; // 是否已点赞
		public int price; // 课程价格
		public int duration; // 课时长
		public String city; // [16]
		public String gradename; // [80]
		public String classname; // [80]
		public int viewnum; // 观看数量

		public boolean can_view; // 是否可以观看

		public int coursetype;

		public TNConnEventData_QuestionInfo[] questions = new TNConnEventData_QuestionInfo[5];
		public int exist_questios;
		public int my_status;// 录播课状态作业 1为完成
								// 2未完成
		public int my_score; // 我的得分
	}

	public RecordCourseInfo2 recordCourseInfo2;

	/**
	 * The new object goes into the recordCourseInfo2 field and the local alias. Offsets:
	 * teachername at 16, title at 96, subject at 416, cover_img at 496, video_file_resid at 816,
	 * effect_time at 896, introduction at 928, dianzan_num at 1248, city at 1264, viewnum at 1440,
	 * can_view at 1444, coursetype at 1448, exist_questios at 1452, questions from 1456, my_status
	 * at 3196.
	 */
	public RecordCourseInfo2 parseRecordCourseInfo2(byte j[]) {
		recordCourseInfo2 = new RecordCourseInfo2();
		RecordCourseInfo2 courseInfo = recordCourseInfo2;
		int tmpOffset = 0;

		courseInfo.courseid = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;
		courseInfo.teacherid = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;
		courseInfo.teachername = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		courseInfo.title = ParseStringFromBytes320(j, tmpOffset);
		tmpOffset += 320;
		courseInfo.subject = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		courseInfo.cover_img = ParseStringFromBytes320(j, tmpOffset);
		tmpOffset += 320;
		courseInfo.video_file_resid = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;

		courseInfo.effect_time = ParseStringFromBytes32(j, tmpOffset);
		tmpOffset += 32;
		courseInfo.introduction = ParseStringFromBytes320(j, tmpOffset);
		tmpOffset += 320;
		courseInfo.dianzan_num = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		courseInfo.has_dianzan = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		courseInfo.price = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		courseInfo.duration = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;

		courseInfo.city = ParseStringFromBytes16(j, tmpOffset);
		tmpOffset += 16;
		courseInfo.gradename = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		courseInfo.classname = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		courseInfo.viewnum = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;

		courseInfo.can_view = ParseBoolFromBytes(j, tmpOffset);
		tmpOffset += 4;

		courseInfo.coursetype = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		courseInfo.exist_questios = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		// All five question slots are parsed whatever exist_questios says. Each is copied out so
		// the question parser can start at offset 0.
		for (int j1 = 0; j1 < 5; j1++) {
			byte[] data = new byte[TNConnEventData_QuestionInfo.jlen];
			for (int i = 0; i < data.length; i++)
				data[i] = j[i + tmpOffset];
			tmpOffset += TNConnEventData_QuestionInfo.jlen;
			courseInfo.questions[j1] = parseTNConnEventData_QuestionInfo(data);
		}

		courseInfo.my_status = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		courseInfo.my_score = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		return courseInfo;
	}

	/**
	 * Has no jlen. The parser reads 132 bytes: two longs, an 80-byte name, a 32-byte time string
	 * and an int.
	 */
	public class TMyCommingCourse {
		public long teacherid; // 老师id
		public long courseid; // 课程id
		public String coursename;// [80]课程名字
		public String begintime; // [32]课程开始时间
		public int course_type; // 课程类型
	}

	public TMyCommingCourse commingCourse;

	public TMyCommingCourse ParseTMyCommingCourse(byte[] j) {
		commingCourse = new TMyCommingCourse();
		int tmpOffset = 0;

		commingCourse.teacherid = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;
		commingCourse.courseid = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;
		commingCourse.coursename = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		commingCourse.begintime = ParseStringFromBytes32(j, tmpOffset);
		tmpOffset += 32;
		commingCourse.course_type = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 4;
		return commingCourse;
	}

	// 任务完成进度
	public class TNConnEventData_TaskWorkProgressInfo {
		/**
		 * 444 bytes: an 8-byte slot for taskid, four longs, the 4-byte upload flag, and 80 + 320
		 * bytes of strings.
		 */
		public static final int jlen = 444;

		public int taskid; // 任务id
		public long allsize; // 任务总大小
		public long finishsize; // 任务已完成
		public long current_file_size; // 当前文件大小
		public long current_file_finished; // 当前文件已完成
		public boolean be_upload; // 是否是上传 true上传 false下载
		public String file_resid; // [80] 文件id
		public String userdata; // [320]
	}

	public TNConnEventData_TaskWorkProgressInfo taskWorkProgressInfo;

	/**
	 * taskid takes an 8-byte slot of which only 4 bytes are read, so allsize starts at 8. Then
	 * finishsize at 16, current_file_size at 24, current_file_finished at 32, be_upload at 40,
	 * file_resid at 44, userdata at 124.
	 */
	public TNConnEventData_TaskWorkProgressInfo parseTNConnEventData_TaskWorkProgressInfo(
			byte[] j) {
		taskWorkProgressInfo = new TNConnEventData_TaskWorkProgressInfo();
		int tmpOffset = 0;

		taskWorkProgressInfo.taskid = ParseIntFromBytes(j, tmpOffset);
		tmpOffset += 8;
		taskWorkProgressInfo.allsize = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;
		taskWorkProgressInfo.finishsize = ParseLongFromBytes(j, tmpOffset);
		tmpOffset += 8;
		taskWorkProgressInfo.current_file_size = ParseLongFromBytes(j,
				tmpOffset);
		tmpOffset += 8;
		taskWorkProgressInfo.current_file_finished = ParseLongFromBytes(j,
				tmpOffset);
		tmpOffset += 8;
		taskWorkProgressInfo.be_upload = ParseBoolFromBytes(j, tmpOffset);
		tmpOffset += 4;
		taskWorkProgressInfo.file_resid = ParseStringFromBytes80(j, tmpOffset);
		tmpOffset += 80;
		taskWorkProgressInfo.userdata = ParseStringFromBytes320(j, tmpOffset);
		tmpOffset += 320;
		return taskWorkProgressInfo;
	}

	// 从本地收藏数据库读取录播课，加入收藏列表
	public void addCursor(Cursor cursor) {
		// Reads the cursor from its current position to the end. Each row becomes a new
		// RecordCourseInfo2 built only from the named columns; teacherid, questions and other
		// fields keep their defaults.
		while(cursor.moveToNext())
		{
			RecordCourseInfo2 rInfo2 =new RecordCourseInfo2();
			rInfo2.courseid = cursor.getLong(cursor.getColumnIndex("courseid"));
			rInfo2.title = cursor.getString(cursor.
										getColumnIndex("title"));
			rInfo2.subject = cursor.getString(cursor.getColumnIndex("subject"));
			rInfo2.price = cursor.getInt(cursor.getColumnIndex("price"));
			rInfo2.teachername = cursor.getString(cursor.getColumnIndex("teachername"));
			rInfo2.classname = cursor.getString(cursor.getColumnIndex("classname"));
			rInfo2.gradename = cursor.getString(cursor.getColumnIndex("gradename"));
			rInfo2.duration = cursor.getInt(cursor.getColumnIndex("duration"));
			rInfo2.video_file_resid = cursor.getString(cursor.getColumnIndex("video_file_resid"));
			rInfo2.effect_time = cursor.getString(cursor.getColumnIndex("effect_time"));
			rInfo2.introduction = cursor.getString(cursor.getColumnIndex("introduction"));
			// Favourite rows are always marked as viewable, whatever the server might report for
			// the same course.
			rInfo2.can_view = true;
			// Appends to a list owned by a global screen object.
			// OverallSituation.realestateActivity must already be set before this is called.
			OverallSituation.realestateActivity.collectList.add(rInfo2);
		}
		// The cursor is closed here after the loop, so callers must not use it again.
		cursor.close();
		
	}

	/*** Native Functions *******************/
	// 用于启动初始化 NConn变量环境
	public native void NConnInit(String _strOption, String _tmpstr);

	// 用于结束 NConn变量环境
	public native void NConnUnInit();

	// 设置处理MSG的线程
	public native int NConnSetReady(long sid);

	// 启动一个用户登陆过程，返回句柄为0时错误
	public native long NConnLogin(String loginid, String password, int identity_type);

	/**
	 * Native; the Java side keeps no state for it and only returns what the library reports.
	 */
	public native boolean NConnNull();

	public native boolean NConnThreadNull();

	// 销毁接口
	public native boolean NConnDestory(long sid);// true 销毁成功

	/**
	 * Takes the session handle and returns an int status. The Java side does not map it onto the
	 * ConnStatus values.
	 */
	public native int NConnGetStatus(long sid);

	public native String NConnGetServerTime(long sid);

	public native String NConnGetSessionKey(long sid);

	/**
	 * Called through setDebugLog, which ignores the boolean result.
	 */
	public native boolean NConnWriteDebugLog(String filename, String content);

	/**
	 * Like most natives below, it takes the session handle as the first argument, and its boolean
	 * result only reports whether the call was made. Any reply comes later.
	 */
	public native boolean NConnSetPrefer_DefaultChannel(long sid,
			long default_channelid);

	public native boolean NConnSetPrefer_FriendCheck(long sid, int id);

	public native boolean NConnSetPrefer_Skin(long sid, String skin);

	// 取回系统广播
	public native boolean NConnGetSysBroadcast(long sid);

	public native boolean NConnGetSchoolBroadcast(long sid);

	// 获取我的学校录播课数量
	public native boolean NConnGetMySchoolRecordCourseCount(long sid,
			boolean need_background);

	// 取回随机作业题目
	public native int NConnGetRandSeatWorkQeustions(long sid, int quetion_type,
			String subject_name, int count);

	// 电子白板邀请
	public native int NConnSendEboardInvitation(long sid, long touserid,
			int infotype, String msg);

	public native int NConnSendEboardInvitationCancel(long sid, long touserid);

	public native int NConnSendEboardPassword(long sid, long touserid, int infotype,
			long roomid, String roompassword, int questionid);

	public native int NConnReplyEboardInvitation(long sid, long touserid, int infotype,
			boolean agree, int questionid);

	public native int NConnSendGroupEboardInvitation(long sid, long touserid,
			int infotype, long roomid, String roompassword, String msg);

	public native int NConnSendGroupEboardInvitationCancel(long sid, long touserid);

	public native int NConnReplyGroupEboardInvitation(long sid, long touserid, int infotype,
			long roomid, boolean agree, int questionid);

	// 回应一个查询是否可进入频道命令
	public native boolean NConnReplyQuery(long sid, int queryid, int result);

	public native boolean NConnSearchUser(long sid, String loginid, String username,
			int pageno, int pagesize, boolean only_online, int usertype);

	// 取回我的忽略列表
	public native boolean NConnGetMyBlackList(long sid);

	// 取回离线聊天
	public native boolean NConnGetOfflineChat(long sid);

	public native boolean NConnRemoveOfflineChat(long sid, int itemid);

	// 获取聊天记录
	public native int NConnGetChatSpeaks(long sid, long filterid, int start,
			int itemcount);

	public native int NConnGetChannelSpeaks(long sid, long channelid, int start,
			int itemcount);

	// 取回用户的名片信息 参数为 TNConnEventData_UserCardInfo
	public native boolean NConnGetUserCardInfo(long sid, long userid);
	
	// 取回用户的基本信息	
	public native boolean NConnGetUserBaseInfo(long sid,
			long userid);
	
	// 取回用户的学校相关信息	
	public native boolean NConnGetUserSchoolInfo(long sid,
			long userid);
	
	/**
	 * Takes only the session handle. The count comes back later, not as the return value.
	 */
	public native boolean NConnGetHomeWorkCount(long sid);

	public native int NConnGetSeatWorks(long sid, String classes_ids, boolean need_inform, int operation_time);

	public native int NConnSearchSeatWorks(long sid, int classid, int subjectid, int pageno,
			int pagesize);

	/**
	 * questions is passed as one string, not as structured records.
	 */
	public native boolean NConnSendSeatWork(long sid, boolean be_net_school, String schoolid,
			String sendtoclasses, int second_limit, String questions, int tiku);

	public native boolean NConnSendSeatWorkToSchoolClassIds(long sid, int schoolid, int grade,
			String classids, int subjectid, int knowledgepoint_id, int second_limit,
			String questions, int tiku);

	public native boolean NConnDeleteSeatWork(long sid, int seatworkid);

	/**
	 * The ids are passed as one string, unlike NConnDeleteSeatWork, which takes a single int.
	 */
	public native boolean NConnDeleteSeatWorks(long sid, String seatworkids);

	public native int NConnBeginSeatWorkTesting(long sid, int seatworkid, boolean be_record_course);

	public native boolean NConnStartSeatWorkTestingCountDown(long sid, int seatworkid);

	public native int NConnSubmitMySeatWorkTestingAnswers(long sid, int seatworkid, String answers);

	public native boolean NConnSubmitRecordCourseTestingAnswers(long sid, int courseid,
			int coursetype, String answers);
	
	public native boolean NConnGetRecentContactsWithSpeakInfo(long sid); //最近联系人

	public native boolean NConnGetOfflineChannelSpeaks(long sid); //离线频道发言

	public native boolean NConnGetOfflineNotice(long sid); //离线通知

	public native boolean NConnGetOfflineQuery(long sid); //离线查询

	public native boolean NConnGetOfflineMail(long sid);//离线邮件

	public native boolean NConnGetStudentEntryApplys(long sid, String schoolid, int grade, int classno);//获取学生入班申请
    
	public native boolean NConnGetUnreadSchoolInformCount(long sid); //未读学校通告

	public native boolean NConnGetUnreadSchoolClassActivityCount(long sid);

	public native boolean NConnSetAllSchoolClassActivityReaded(long sid, int classid);

	// 进入频道
	public native boolean NConnTryEnterChannel(long sid, long channelid);

	public native boolean NConnEnterChannel(long sid, long channelid,
			String password);// false无连接;true成功接受命令等待返回

	// 离开频道
	public native boolean NConnLeaveChannel(long sid, long channelid);

	/**
	 * Returns an int, unlike the boolean channel commands above it.
	 */
	public native int NConnSpeakInChannel(long sid, long channelid, String content,
			String userdata);

	public native int NConnSendChannelAudio(long sid, long channelid, String audiofile,
			int seconds, String userdata);

	public native boolean NConnGetMyChannels(long sid);

	public native boolean NConnGetMySchoolChannels(long sid);

	public native boolean NConnGetSchoolChannelMembers(long sid, int channel_type,
			String schoolid, int grade, int classid);

	// 取回用户的朋友
	public native boolean NConnGetMyFriends(long sid);

	// 取回用户的最近联系人
	public native boolean NConnGetRecentContacts(long sid);
	
	// 加好友
	public native boolean NConnAddFriend(long sid, long userid, String loginid,
			String message, int friendgroup, String remarkname);

	public native boolean NConnReplyAddFriendQuery(long sid, long fromuserid, int result,
			int friendgroup, String remarkname);

	// 删除好友
	public native boolean NConnDeleteFriend(long sid, long userid);

	public native boolean NConnMoveFriend(long sid, long friendid, int groupid);

	// 把用户加到本地忽略列表中
	public native boolean NConnAddBlackList(long sid, long blackid);

	public native boolean NConnRemoveFromBlackList(long sid, long userid);

	public native boolean NConnBeIgnoredByFriend(long sid, long friendid);

	// 设置好友分组
	public native boolean NConnSetFriendGroup(long sid, int groupid,
			String groupname);

	public native boolean NConnSetFriendRemarkName(long sid, long friendid, String remarkname);

	public native boolean NConnRemoveRecentContacts(long sid, long userid);

	public native boolean NConnShakeFriendChatWindow(long sid, long friendid);

	// 批准或者拒绝学生入班申请
	public native boolean NConnReplyStudentApply(long sid, long studentid, String schoolid,
			int grade, int classid, int result);

	// 将学生从班级中踢出
	public native boolean NConnDeleteStudentFromClass(long sid, long studentid,
			String schoolid, int grade, int classid);

	public native boolean NConnResetStudentPassword(long sid, long studentid);
	
	public native boolean NConnGetMyManageClassIds(long sid);//管理班级
	
	public native boolean NConnGetSchoolsInCity(long sid, int cityId);//城市里的学校

	public native boolean NConnGetSchoolName(long sid, String schoolids);

	// 聊天与邮件
	public native int NConnSendChatSpeak(long sid, long touserid, String content, String userdata);

	public native int NConnSendChatAudio(long sid, long touserid, String audiofile, int seconds,
			String userdata);

	public native boolean NConnCheXiao(long sid, int msgtype, long itemid, long target);

	public native boolean NConnSetCheXiaoMsgReaded(long sid, long itemid);

	/**
	 * usercount is passed alongside the touserids array, and the Java side does not check that the
	 * two agree.
	 */
	public native int NConnSendMail(long sid, long[] touserids, int usercount, String content);

	public native boolean NConnGetMail(long sid, int mailid);

	public native boolean NConnDeleteMail(long sid, int mailid);

	public native boolean NConnSetMailReaded(long sid, int mailid, int readed);

	public native boolean NConnSetMsgReaded(long sid, long userid, int msgtype);

	public native boolean NConnSetMsgReadedById(long sid, int msgtype, long itemid);

	/**
	 * count is passed alongside the itemids array without any check on the Java side.
	 */
	public native boolean NConnSetMsgReadedByIdArr(long sid, int msgtype, long[] itemids, int count);

	public native boolean NConnSetNoticeReaded(long sid, int noticeid);

	public native boolean NConnSetNoticeReadedByTarget(long sid, int msgtype, int target);

	public native boolean NConnDianZan(long sid, int type, long targetid);

	// 学校通告
	public native int NConnSendSchoolInform(long sid, int informtype, int channeltype,
			String schoolid, int grade, int classid, String effect_time, String content,
			String attachment, int attachment_count, long[] touserids, int usercount,
			boolean need_sms, String userdata);

	public native int NConnSendSchoolInform2(long sid, int informtype, String schoolid,
			String sendtoclasses, String effect_time, String content, String attachment_name,
			String attachment_id, String audio_name, String audio_id, int channeltype);

	/**
	 * attachment_count travels next to the attachments array, so callers must keep the two
	 * consistent themselves.
	 */
	public native int NConnSendSchoolInform3(long sid, int informtype, String schoolid,
			String sendtoclasses, String effect_time, String content, String[] attachments,
			int attachment_count, String audio_name, String audio_id, int channeltype);

	public native int NConnSendSchoolInformToClasses(long sid, int informtype, String schoolid,
			int grade, String sendtoclasses, String effect_time, String content,
			String attachment, int channeltype, String userdata);

	public native boolean NConnGetSchoolInforms(long sid, String classes_ids, boolean need_inform,
			int operation_time);

	public native boolean NConnDeleteSchoolInform(long sid, int itemid);

	public native boolean NConnSetSchoolInformReaded(long sid, String itemids, boolean readed);

	// 个人信息设置
	public native boolean NConnSetMyAppStatus(long sid, int status);

	public native boolean NConnSetMyBaseInfo(long sid, String username, String mood, int sex,
			String birthday, String city, int grade, String schoolid, int identity,
			String classes, String subject, String description);

	public native boolean NConnSetMyBaseInfo2(long sid, String username, String mood, int sex,
			String birthday, String city, String schoolid, String description);

	public native int NConnSetMyCustomFace(long sid, String facefile);

	public native boolean NConnSetMyEmail(long sid, String email);

	public native boolean NConnSetMyFace(long sid, int defaultface);

	public native boolean NConnSetMyPassword(long sid, String oldpassword, String newpassword);

	public native boolean NConnSetMyRealName(long sid, String realname, String identity_card,
			String identity_card_resid, String techer_certificate,
			String techer_certificate_resid);

	/**
	 * count describes how many entries of classinfos to use and is not checked here.
	 */
	public native boolean NConnSetMyTeachSchoolClassInfo(long sid, String[] classinfos, int count);

	public native int NConnUploadMyMachineInfo(long sid, String machineinfo);

	/**
	 * count must describe how many entries of files are valid, and the Java side does not check
	 * it.
	 */
	public native int NConnUploadMyPhotos(long sid, int phototype, String[] files, int count,
			String userdata);

	// 手机与注册
	public native boolean NConnCheckMobilePhoneAvailable(long sid, String mobile);

	public native boolean NConnCheckMobilePhoneExists(long sid, String mobile);

	public native boolean NConnSendCheckCodeToMobilePhone(long sid, String mobile, int checktype);

	public native boolean NConnVerifyCheckCode(long sid, String mobile, int checktype,
			String checkcode);

	public native boolean NConnRegistNewUser(long sid, String mobile, String password,
			String username, int identity);

	public native boolean NConnBindMobilePhone(long sid, String mobile);

	public native boolean NConnGetMyBindPhone(long sid);

	public native boolean NConnModifyPassword(long sid, String mobile, String newpassword);

	// 管理员命令
	public native boolean NConnAdmin_BroadcastSystemMsg(long sid, String msg);

	public native boolean NConnAdmin_Recharge(long sid, long userid, int jb, int yb);

	// 课程
	public native boolean NConnEduAddRecordCourseViewLog(long sid, long courseid);

	public native boolean NConnEduAppraiseAndPayForCourse(long sid, long courseid, int score,
			String content);

	public native boolean NConnEduAppraiseRecordCourse(long sid, long courseid, int score,
			String content);

	public native boolean NConnEduBuyRecordCourse(long sid, long courseid);

	public native int NConnEduCreateQuestion(long sid, String subject, String title,
			String content, String picfile, String sndfile, int award);

	public native boolean NConnEduDeleteCourse(long sid, long courseid);

	public native boolean NConnEduDeleteRecordCourseFromFavorite(long sid, long courseid);

	public native boolean NConnEduGetCourseInfo(long sid, long courseid);

	public native boolean NConnEduGetQueationInfo(long sid, int questionid);

	public native boolean NConnEduGetRecordCourseInfo(long sid, long courseid);

	public native int NConnEduGoodCourseSimplify_UploadFile(long sid, String filename,
			String userdata);

	public native boolean NConnEduRecordCourse_CancelUpload(long sid, int taskid);

	public native int NConnEduRecordCourse_UploadFile(long sid, String filename, String userdata);

	public native int NConnEduSaveRecordCourseFile(long sid, String title, String subject,
			String introduction, int price, String video_file_resid);

	/**
	 * Passes the EduCourseInfo object itself, not separate values. Since that class has no
	 * methods, native code can only read its fields, so their names and types form part of this
	 * interface.
	 */
	public native boolean NConnEduSetCourse(long sid, EduCourseInfo courseinfo);

	public native boolean NConnEduSignInCourse(long sid, long courseid);

	public native boolean NConnGetMyCommingCourse(long sid);

	public native boolean NConnSearchEduCourse(long sid, int course_type, String subject,
			String keyword, int pageno);

	public native boolean NConnSearchEduRecordCourse(long sid, int grade, String subject,
			String keyword, int pageno, int pagesize, String city, int coursetype);

	public native boolean NConnSearchSchoolRecordCourse(long sid, int classid, int pageno);

	// 文件上传下载
	public native boolean NConnGetApplicationResourceVersions(long sid);

	/**
	 * Returns an int, the same type as the taskid that the cancel and stop natives take.
	 */
	public native int NConnDownloadApplicationResource(long sid, String area, int app_type,
			String scope, String name, String version, String saveto, String userdata);

	public native boolean NConnGetClientDataFileVersion(long sid, String filename);

	public native int NConnDownloadClientDataFile(long sid, String filename, String saveto);

	public native int NConnDownChannelImg(long sid, long channelid, String img, String saveto,
			String userdata);

	public native int NConnDownUserFace(long sid, long userid, String face, String saveto,
			String userdata);

	public native int NConnUploadResourceFile(long sid, String filename, int textid,
			String target, String userdata);

	public native boolean NConnCancelUploadResourceFile(long sid, int taskid);

	public native int NDownloadResourceFile(long sid, String resourceid, String saveto,
			String userdata);

	public native boolean NCancelDownloadResourceFile(long sid, int taskid);

	public native int NDownloadWebFile(long sid, String url, String saveto, String userdata,
			long filesize);

	/**
	 * taskid is an int, matching the int results of the download natives above.
	 */
	public native boolean NConnStopDownloadTask(long sid, int taskid);

	public native int NConnUploadSchoolClassActivityPics(long sid, int classid, String[] files,
			int count, String content);

	public native int NConnUploadSchoolClassActivityVideo(long sid, int classid, String videofile,
			String coverfile, int duration, String content);

	public native int NConnUploadSchoolClassPics(long sid, int schoolid, int classid, String files);

	// P2P文件传输
	public native boolean NConnP2PAcceptFile(long sid, long fromuserid, String taskid,
			boolean accept, boolean resume, String saveto);

	/**
	 * Returns a String, the same type as the taskid taken by NConnP2PStartSend and NConnP2PStop.
	 */
	public native String NConnP2PSendFileToUser(long sid, long touserid, boolean be_dir,
			String filename);

	public native boolean NConnP2PStartSend(long sid, long touserid, String taskid);

	public native boolean NConnP2PStop(long sid, long userid, String taskid);

	// 服务器地址查询
	public native String NQueryEboardServerAddress();

	/**
	 * The address and URL queries take no session handle, so they do not depend on a login.
	 */
	public native String NQueryFileServerAddress();

	public native String NQueryIceServerAddress();

	public native String NQueryUrl(String name, String param);

	public native String NQueryUrl_GetPassword();

	public native String NQueryUrl_HomePage();

	public native String NQueryUrl_RegNewUser();

	public native String NQueryUrl_SetupFile();

	public native String NQueryVoipServerAddress();

	/**
	 * Returns a long size with no session handle, like the URL queries above it.
	 */
	public native long NQuery_SetupFileSize();
}
