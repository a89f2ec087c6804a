/*
 * Wraps native methods from the NetEbd library for rooms, users, messages and board pages, and
 * adds Java helpers that decode fixed-layout byte records and forward data to an Android Handler.
 * The parse methods read little-endian integers through byte2Long and byte2int, and
 * zero-terminated strings through byte2String, which decodes with the charset named by strcode.
 * Each parse method builds a fresh holder object and also stores it in a public field of this
 * instance, so a later call replaces what an earlier one left there. SendMsg and SendMsgBytes post
 * to the Handler passed to the constructor, and only log when it is null.
 */
package cn.renlelin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belsavan.service.DaemonService;
import com.renlelin.guard.Service1;
import com.renlelin.util.OverallSituation;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public class Ebd {
	static {
		// The library loads when the class is initialized, before any instance exists; if it
		// cannot be found, initialization fails with UnsatisfiedLinkError and later uses of Ebd
		// fail as well.
		System.loadLibrary("NetEbd");
	}

	public static final int WM_EBOARD_CONN_EVENT = 0x788;
	public static final int WM_NETEBD_EVENT = 0x386;

	/**
	 * Event codes are not contiguous: 8 to 10, 14, 20, 24, 31 and 38 to 40 have no constant, so a
	 * received code should be matched against these names rather than treated as a range.
	 */
	public static final int EConnEvent_OnDestory = 1;
	public static final int EConnEvent_OnDisconnect = 2;
	public static final int EConnEvent_OnEnterRoomSuccess = 3;
	public static final int EConnEvent_OnEnterRoomFalse = 4;
	public static final int EConnEvent_OnRetryEnterRoom = 5;
	public static final int EConnEvent_OnRetryEnterRoomSuccess = 6;
	public static final int EConnEvent_OnRetryEnterRoomFalse = 7;

	public static final int EConnEvent_OnRoomStart = 11;
	public static final int EConnEvent_OnRoomStop = 12;
	public static final int EConnEvent_OnRoomCLose = 13;

	public static final int EConnEvent_OnUserEnter = 15;
	public static final int EConnEvent_OnUserLeave = 16;
	public static final int EConnEvent_OnAskMic = 17;
	public static final int EConnEvent_OnSetMic = 18;
	public static final int EConnEvent_OnDirveOutUser = 19;

	public static final int EConnEvent_OnGetUserList = 21;
	public static final int EConnEvent_OnGetEboardActionLog = 22;
	public static final int EConnEvent_OnEBoardAction = 23;
	public static final int EConnEvent_OnEBoardClearPage = 25;
	public static final int EConnEvent_OnEBoardClosePage = 26;
	public static final int EConnEvent_OnEBoardChangeBG = 27;

	public static final int EConnEvent_OnUserSpeak = 28;// 普通聊天发言
	public static final int EConnEvent_OnUserMsg = 29;// 各种自定义消息
	public static final int EConnEvent_OnEBoardStringAction = 30;// 字符串形式画板操作action

	public static final int EConnEvent_OnUserMsgTransmitToMe = 32;// 自定义消息
	public static final int EConnEvent_OnBgFileUploadProcess = 33;// 上传进度
	public static final int EConnEvent_OnBgFileUploadSuccess = 34;// 上传成功
	public static final int EConnEvent_OnBgFileUploadFail = 35;// 上传失败
	public static final int EConnEvent_OnBgFileDownloadProcess = 36;// 下载进度
	public static final int EConnEvent_OnBgFileDownloadFail = 37;// 下载失败
	
	public static final int EConnEvent_OnUserResDownloadProcess = 41;// 资源下载进度

	/**
	 * Ordinals run from 0 for ENTER_ROOM_SUCCESS to 4 for ENTER_ROOM_CANCEL; reordering the
	 * constants changes every ordinal.
	 */
	enum EnterRoomErrCode {
		ENTER_ROOM_SUCCESS,
		ENTER_ROOM_NET_ERROR,
		ENTER_ROOM_ROOM_ERROR,
		ENTER_ROOM_USER_ERROR,
		ENTER_ROOM_CANCEL,
	}

	/**
	 * Values for the in_nUserOS parameter of the room calls; 2 and 3 are the Android and iOS
	 * values named in their parameter notes.
	 */
	public static final int USER_OS_PC = 1;
	public static final int USER_OS_Android = 2;
	public static final int USER_OS_IOS = 3;
	public static final int USER_OS_WIN8 = 4;

	/**
	 * Length of EBoardRoomInfo.pages, so valid positions in that array are 0 to 1999.
	 */
	public static final int MAX_PAGE_IN_EBOARD = 2000;

	native public void EConnInit(String lnServerIP, String sInternalID, int dwServerPort, int nLogLVL, String sFileName);
	native public void EConnUnInit();

	/**
	 * 创建房间
	 * 
	 * @param in_strRoomName
	 * @param in_nMaxGroup
	 * @param in_strUserFace
	 * @param in_nUserOS
	 *            3表示IOS用的，2表示Android用的
	 * @return
	 */
	native public long EConnCreateTempRoom(String in_strRoomName, long in_nMaxGroup, String in_strUserFace,
			int in_nUserOS);
	/**
	 * 
	 * @param in_strRoomName
	 * @param in_nMaxGroup
	 * @param in_strUserFace
	 * @param in_strPWD
	 * @param in_nUserOS
	 *            3表示IOS用的，2表示Android用的
	 * @return
	 */
	native public long EConnEnterTempRoom(String in_strRoomName, long in_nMaxGroup, String in_strUserFace,
			String in_strPWD, int in_nUserOS);
	/**
	 * 
	 * @param in_strRoomName
	 * @param in_nMaxGroup
	 * @param in_strUserFace
	 * @param in_nRoomID
	 * @param in_nUserOS
	 *            3表示IOS用的，2表示Android用的
	 * @return
	 */
	native public long EConnEnterRoom(String in_strRoomName, long in_nMaxGroup, String in_strUserFace, long in_nRoomID,
			int in_nUserOS);
	native public boolean EConnLeaveRoom(long in_nLongRoomID);//离开房间
	native public boolean EConnGetUserList(long in_nLongRoomID);
	native public boolean EConnSetMyInfo(long in_nLongRoomID, String in_strUserName, String in_strUserFace,
			int in_nUserOS, String in_strUserMood);
	native public boolean EConnAskMic(long in_nLongRoomID);
	native public boolean EConnSetMic(long in_nLongRoomID, long in_nAskerID);
	native public boolean EConnDriveOutUser(long in_nLongRoomID, long in_nUserID);

	/**
	 * 下载白板背景
	 * 
	 * @param in_nLongRoomID
	 * @param in_nActionType
	 * @param in_strActionParram
	 */
	native public int EConnDownLoadEboardBg(long in_nLongRoomID, int in_nActionType, String in_strActionParram);
	native public boolean EConnGetEboardActionLog(long in_nLongRoomID, int in_nPageIndex);

	/**
	 * 上课下课
	 * 
	 * @return
	 */
	native public boolean EConnStartRoom(long in_nLongRoomID);
	native public boolean EConnStopRoom(long in_nLongRoomID);
	native public boolean EConnCloseRoom(long in_nLongRoomID);

	/**
	 * 二进制形式画板操作
	 * 
	 * @param in_nLongRoomID
	 * @param in_nActionType
	 * @param in_nbyActionParram
	 * @param in_nActionContentLength
	 * @return
	 */
	native public boolean EConnBroadEBoardAction(long in_nLongRoomID, int in_nActionType, byte[] in_nbyActionParram,
			int in_nActionContentLength);
	/**
	 * 字符串形式画板操作入口
	 * 
	 * @param in_nLongRoomID
	 * @param in_nActionType
	 * @param in_sbyActionParram
	 * @return
	 */
	native public boolean EConnBroadEBoardStringAction(long in_nLongRoomID, int in_nActionType, String in_sbyActionParram);

	native public boolean EConnEBoardClearPage(long in_nLongRoomID, int in_nPageIndex);

	/**
	 * 关闭白板页
	 * 
	 * @param in_nLongRoomID
	 * @param in_nPageIndex
	 * @return
	 */
	native public boolean EConnEBoardClosePage(long in_nLongRoomID, int in_nPageIndex);

	/**
	 * 设置白板背景
	 * 
	 * @param in_nLongRoomID
	 * @param in_nPageIndex
	 * @param in_sBGPath
	 * @return
	 */
	native public int EConnSetEBoardBG(long in_nLongRoomID, int in_nPageIndex, String in_sBGPath);

	/**
	 * 更换白板背景
	 * 
	 * @param in_nLongRoomID
	 * @param in_nPageIndex
	 * @param in_sBGPath
	 * @return
	 */
	native public int EConnChangeEBoardBG(long in_nLongRoomID, int in_nPageIndex, String in_sBGPath);

	native public boolean EConnBroadcastUserSpeak(long in_nLongRoomID, String in_sContent);
	native public boolean EConnBroadcastUserMsg(long in_nLongRoomID, int MsgType, String in_sContent);

	/**
	 * 发送自定义消息
	 * 
	 * @param in_nLongRoomID
	 * @param in_nToUserID
	 * @param MsgType
	 * @param in_sContent
	 * @return
	 */
	native public boolean EConnTransmitMsgToUser(long in_nLongRoomID, long in_nToUserID, int MsgType, String in_sContent);

	native public boolean EConnCommitResDownloadProcess(long in_nLongRoomID, int in_nTaskId, int in_nFinishSize);

	/*************************************** 事件数据 **********************************************************/
	public Handler m_handler;
	/**
	 * The handler may be null; then SendMsg and SendMsgBytes drop every message and only log.
	 */
	public Ebd(Handler mh) {
		m_handler = mh;
	}

	/**
	 * Empty body: collecting an instance runs no native cleanup, so EConnUnInit is not reached
	 * through garbage collection.
	 */
	@Override
	public void finalize() {
	}

	/**
	 * Charset name for byte2char and byte2String; Charset.forName is called with it on every
	 * decode, so an unknown name makes those calls throw rather than failing at construction. A
	 * new value affects every string the parse methods produce afterwards.
	 */
	public String strcode = "GBK";

	/**
	 * Header values decoded by ParseMSGDATA into the single shared instance msgdata, which each
	 * call overwrites in place.
	 */
	public class MSGDATA {
		public long userid;
		public long target;
		public int result;
		public int itemcount;
		public int msglen;
	}

	public MSGDATA msgdata = new MSGDATA();

	/**
	 * Reads only bytes 0 to 27, so lby needs at least 28 bytes; a shorter array throws
	 * ArrayIndexOutOfBoundsException after earlier fields may already have been updated. Bytes 28
	 * to 31 are not read here, and the preas parsers start their fields at 32. Example: bytes 16
	 * to 19 of 01 00 00 00 set result to 1.
	 */
	public void ParseMSGDATA(byte[] lby) throws UnsupportedEncodingException {
		// 0-7 userid
		// 8-15 target
		// 16-19 result 结果
		// 20-23 itemcount 列表数目
		// 24-27 msglen

		byte[] lby1 = new byte[8];
		// The two scratch buffers are reused for each field; every loop fully overwrites the copy
		// before it is decoded.
		byte[] lby2 = new byte[4];

		for (int i = 0; i < 8; i++) {
			lby1[i] = lby[i];
		}
		msgdata.userid = byte2Long(lby1);// 用户ID

		for (int i = 0; i < 8; i++) {
			lby1[i] = lby[i + 8];
		}
		msgdata.target = byte2Long(lby1);

		for (int i = 0; i < 4; i++) {
			lby2[i] = lby[i + 16];
		}
		msgdata.result = byte2int(lby2);

		for (int i = 0; i < 4; i++) {
			lby2[i] = lby[i + 20];
		}
		msgdata.itemcount = byte2int(lby2);

		for (int i = 0; i < 4; i++) {
			lby2[i] = lby[i + 24];
		}
		msgdata.msglen = byte2int(lby2);
	}

	/********************** 数据转换函数 ***********************************************/

	public static long byte2Long(byte[] b) {
		// Little-endian: b[0] is the lowest byte, b[7] the highest, and only the first 8 bytes are
		// read. Masking with 0xff keeps a byte such as 0xFF as 255 instead of sign-extending it to
		// -1. Example: 01 02 00 00 00 00 00 00 gives 0x0201 = 513; a last byte of 0x80 or more
		// makes the result negative.
		long s = 0;
		long s0 = b[0] & 0xff;// 最低位
		long s1 = b[1] & 0xff;
		long s2 = b[2] & 0xff;
		long s3 = b[3] & 0xff;
		long s4 = b[4] & 0xff;
		long s5 = b[5] & 0xff;
		long s6 = b[6] & 0xff;
		long s7 = b[7] & 0xff;

		// s0不变
		s1 <<= 8;
		s2 <<= 16;
		s3 <<= 24;
		s4 <<= 8 * 4;
		s5 <<= 8 * 5;
		s6 <<= 8 * 6;
		s7 <<= 8 * 7;
		s = s0 | s1 | s2 | s3 | s4 | s5 | s6 | s7;
		return s;
	}

	/**
	 * byte数组中取int数值
	 */
	public static int byte2int(byte[] res) {
		// Same little-endian order over 4 bytes. Bytes 0 and 1 are masked after widening; (res[2]
		// << 24) >>> 8 moves byte 2 to bits 16 to 23 while the unsigned shift clears the sign
		// copies; res[3] << 24 needs no mask because the shift drops the extended bits. Example:
		// 10 27 00 00 gives 0x2710 = 10000, and FF FF FF FF gives -1.
		int targets = (res[0] & 0xff) | ((res[1] << 8) & 0xff00) | ((res[2] << 24) >>> 8) | (res[3] << 24);
		return targets;
	}

	/**
	 * Decodes the whole array, zero bytes included, unlike byte2String, which stops at the first
	 * zero.
	 */
	public char[] byte2char(byte[] bytes) {
		Charset cs = Charset.forName(this.strcode);
		ByteBuffer bb = ByteBuffer.allocate(bytes.length);
		bb.put(bytes);
		bb.flip();
		CharBuffer cb = cs.decode(bb);
		return cb.array();
	}

	/**
	 * True only for a positive value: 1 gives true, while 0 and negatives such as FF FF FF FF (-1)
	 * give false.
	 */
	public static boolean byte2bool(byte[] res) {
		return (byte2int(res) > 0);
	}

	/**
	 * Scans to the first zero byte and decodes only the bytes before it; with no zero the whole
	 * array is decoded. Example: a 260-byte field whose third byte is 0 is decoded from 2 bytes.
	 * An array that starts with 0, or is empty, gives "" without decoding.
	 */
	public String byte2String(byte[] bytes) {
		String c;
		Charset cs = Charset.forName(this.strcode);
		int i = 0;
		for (i = 0; i < bytes.length; i++) {
			if (bytes[i] == 0) {
				break;
			}
		}
		if (i == 0) {
			c = "";
		} else {

			ByteBuffer bb = ByteBuffer.allocate(i);
			bb.put(bytes, 0, i);
			bb.flip();
			CharBuffer cb = cs.decode(bb);
			c = cb.toString();
		}
		return c;
	}

	/*********************************************************************************************************************/
	// 发送消息
	public void SendMsg(int nflag, String lstr) {
		if (m_handler == null) {
			LogMsg("SendMsg", "m_handler==null");
		} else {
			// removeMessages(0) clears pending messages whose what is 0, not those with nflag
			// unless nflag is 0; the new message carries nflag as what, 1 and 1 as arg1 and arg2,
			// and lstr as obj.
			m_handler.removeMessages(0);
			Message m = m_handler.obtainMessage(nflag, 1, 1, lstr);
			m_handler.sendMessage(m);
		}
	}

	/**
	 * Works like SendMsg but with caller-chosen args; the byte array itself becomes obj, so the
	 * receiver sees any later changes the caller makes to it.
	 */
	public void SendMsgBytes(int nflag, int arg1, int arg2, byte[] lby) {
		if (m_handler == null) {
			LogMsg("SendMsgObject", "m_handler==null");
		} else {
			m_handler.removeMessages(0);
			Message m = m_handler.obtainMessage(nflag, arg1, arg2, lby);
			m_handler.sendMessage(m);
		}
	}

	/**
	 * Logs at debug level, with title used as the log tag.
	 */
	public void LogMsg(String title, String info) {
		Log.d(title, info);
	}

	/*************************** 用户转发消息 **************************************************/
	public EConnUserTransMsg connUserTransMsg;

	/**
	 * Reads bytes 32 to 10291, so lby needs at least 10292 bytes. Returns a new object on each
	 * call and also stores it in connUserTransMsg; content keeps only the text before the first
	 * zero in the 10240-byte field.
	 */
	public EConnUserTransMsg preasConnUserTransMsg(byte[] lby) {
		connUserTransMsg = new EConnUserTransMsg();

		// long FromUserID; //32-39
		// long SendTo; //40-47
		// int MssageType; //48-51 消息类型
		// char Content[10240]; //52-10291

		byte[] lby1 = new byte[4];
		byte[] lby2 = new byte[8];
		byte[] lby3 = new byte[10240];

		for (int i = 0; i < 8; i++) {
			lby2[i] = lby[i + 32];
		}
		connUserTransMsg.fromuser = byte2Long(lby2);

		for (int i = 0; i < 8; i++) {
			lby2[i] = lby[i + 40];
		}
		connUserTransMsg.sendto = byte2Long(lby2);

		for (int i = 0; i < 4; i++) {
			lby1[i] = lby[i + 48];
		}
		connUserTransMsg.msgtype = byte2int(lby1);

		for (int i = 0; i < 10240; i++) {
			lby3[i] = lby[i + 52];
		}
		connUserTransMsg.content = byte2String(lby3);

		return connUserTransMsg;
	}

	public class EConnUserTransMsg {
		public long fromuser;
		public long sendto;
		public int msgtype;
		public String content;
	}

	/*************************** 文件传输进度 ***********************************************************/
	public EConnFileWorkProgressInfo connFileWorkProgressInfo;

	/**
	 * Needs at least 44 bytes and reads three little-endian ints starting at 32. Example: bytes 36
	 * to 39 of 00 04 00 00 give filesize 1024. The result is also stored in
	 * connFileWorkProgressInfo.
	 */
	public EConnFileWorkProgressInfo preasConnFileWorkProgressInfo(byte[] lby) {
		connFileWorkProgressInfo = new EConnFileWorkProgressInfo();

		// int TaskID; //32-35
		// int FileRealSize; //36-39 实际文件大小
		// int FinishSize; //40-43 已完成大小

		byte[] lby2 = new byte[4];

		for (int i = 0; i < 4; i++) {
			lby2[i] = lby[i + 32];
		}
		connFileWorkProgressInfo.taskid = byte2int(lby2);

		for (int i = 0; i < 4; i++) {
			lby2[i] = lby[i + 36];
		}
		connFileWorkProgressInfo.filesize = byte2int(lby2);

		for (int i = 0; i < 4; i++) {
			lby2[i] = lby[i + 40];
		}
		connFileWorkProgressInfo.finishsize = byte2int(lby2);

		return connFileWorkProgressInfo;
	}

	public class EConnFileWorkProgressInfo {
		public int taskid;
		public int filesize;
		public int finishsize;
	}

	// 判断网络是否连接
	public boolean isNetworkAvailable() {
		// If either Service1.lnet or DaemonService.lnet is non-null, the method returns true
		// without querying the system. Otherwise it uses the last entry of
		// OverallSituation.contextList, which must be non-empty or get(-1) throws, and returns
		// true as soon as any network reports CONNECTED.
		if (Service1.lnet == null && DaemonService.lnet == null) {

			ConnectivityManager connectivity = (ConnectivityManager) OverallSituation.contextList.get(OverallSituation.contextList.size() - 1).getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity == null) {
				return false;
			} else {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null && info.length > 0) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 用户信息
	 */
	class EConnEventData_UserInfo {
		public long userid;

		public String name;

		public String city;

		public String face;

		public String mood;

		int os;

		int screen_width;
		int screen_height;

		int environment_support;
		int res_all_size;
		int res_hasdown_size;
	}

	/**** Room相关数据信息 *************************************************************************************/
	public class EBoardRoomInfo {
		public long roomid;
		public String room_name;
		public String room_password;
		public long current_operator;
		public long manager;
		public int currentpage;
		/**
		 * Sized by MAX_PAGE_IN_EBOARD; preasBoardRoomInfo does not fill it, so after parsing every
		 * entry is still 0.
		 */
		public int pages[] = new int[MAX_PAGE_IN_EBOARD];
		public int pagenum;
		public boolean has_started;
	}

	public EBoardRoomInfo eBoardRoomInfo;

	/**
	 * Needs at least 8528 bytes. Room name and password are decoded with strcode and cut at their
	 * first zero byte.
	 */
	public EBoardRoomInfo preasBoardRoomInfo(byte[] lby) {
		// Each call replaces eBoardRoomInfo with a new object.
		eBoardRoomInfo = new EBoardRoomInfo();
		byte[] lby1 = new byte[8];
		byte[] lby2 = new byte[4];
		byte[] lby3 = new byte[260];
		byte[] lby4 = new byte[200];

		// long RoomID; //32-39
		for (int i = 0; i < 8; i++) {
			lby1[i] = lby[i + 32];
		}
		eBoardRoomInfo.roomid = byte2Long(lby1);

		// char RoomName[260]; //40-299
		for (int i = 0; i < 260; i++) {
			lby3[i] = lby[i + 40];
		}
		// Only the name bytes before the first zero are kept.
		eBoardRoomInfo.room_name = byte2String(lby3);

		// char RoomPWD[200]; //300-499
		for (int i = 0; i < 200; i++) {
			lby4[i] = lby[i + 300];
		}
		eBoardRoomInfo.room_password = byte2String(lby4);

		// long OperatorID; //500-507
		for (int i = 0; i < 8; i++) {
			lby1[i] = lby[i + 500];
		}
		eBoardRoomInfo.current_operator = byte2Long(lby1);

		// long OwnerID; //508-515
		for (int i = 0; i < 8; i++) {
			lby1[i] = lby[i + 508];
		}
		eBoardRoomInfo.manager = byte2Long(lby1);

		// int CurrentPage; //516- 519
		for (int i = 0; i < 4; i++) {
			lby2[i] = lby[i + 516];
		}
		eBoardRoomInfo.currentpage = byte2int(lby2);

		// int TotalPage; //8520- 8523
		for (int i = 0; i < 4; i++) {
			// Bytes 520 to 8519 are skipped. That is 8000 bytes, the size of 2000 four-byte ints,
			// matching MAX_PAGE_IN_EBOARD, but they are not copied into pages.
			lby2[i] = lby[i + 8520];
		}
		eBoardRoomInfo.pagenum = byte2int(lby2);

		// BOOL Started; //8524- 8527
		for (int i = 0; i < 4; i++) {
			lby2[i] = lby[i + 8524];
		}
		// has_started is true only when the four bytes decode to a positive int.
		eBoardRoomInfo.has_started = byte2bool(lby2);
		return eBoardRoomInfo;
	}

	class EConnResDownloadProgressInfo {
		long userid;
		int allsize;
		int finishsize;
	}

	class TNConnEventData_ChannelSpeakInfo {
		public long onlineusernum;
		public long channelid;
		public long itemid;
		public long speakerid;
		public String speakername;
		public String speakerface;
		public int defaultface;
		public String content;
		public long speaktime;

		public boolean soundavailable;
		public boolean vedioavailable;
		public int speakcost;
		public int speakinterval;

		public long micholder;

	}

	class EConnEventData {
		public int eventtype;
		public String data;
		public int datalen;
		public long roomid;
		public long myuserid;
		public long target;

		public int datasize;
		public boolean beempty;
	}

	/**** 用户信息 *************************************************************************************/
	class EConnUserMsg {
		String username;
		long userid;
		String userface;
		int defaultface;
		String content;
		int msgtype;
	}

}
