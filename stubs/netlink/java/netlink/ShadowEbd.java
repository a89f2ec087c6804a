// Stand-in for the native NetEbd library behind cn.renlelin.Ebd (a Robolectric shadow; whiteboard rooms).
// For now there is no whiteboard server: no room is created or entered (0), every room request is
// refused (false) and no 902 event is posted. The whiteboard job fills this in.
package netlink;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "cn.renlelin.Ebd", isInAndroidSdk = false)
public class ShadowEbd {
	@Implementation
	protected void EConnInit(String lnServerIP, String sInternalID, int dwServerPort, int nLogLVL, String sFileName) {
	}

	@Implementation
	protected void EConnUnInit() {
	}

	@Implementation
	protected long EConnCreateTempRoom(String in_strRoomName, long in_nMaxGroup, String in_strUserFace, int in_nUserOS) {
		return 0;
	}

	@Implementation
	protected long EConnEnterTempRoom(String in_strRoomName, long in_nMaxGroup, String in_strUserFace, String in_strPWD, int in_nUserOS) {
		return 0;
	}

	@Implementation
	protected long EConnEnterRoom(String in_strRoomName, long in_nMaxGroup, String in_strUserFace, long in_nRoomID, int in_nUserOS) {
		return 0;
	}

	@Implementation
	protected boolean EConnLeaveRoom(long in_nLongRoomID) {
		return false;
	}

	@Implementation
	protected boolean EConnGetUserList(long in_nLongRoomID) {
		return false;
	}

	@Implementation
	protected boolean EConnSetMyInfo(long in_nLongRoomID, String in_strUserName, String in_strUserFace, int in_nUserOS, String in_strUserMood) {
		return false;
	}

	@Implementation
	protected boolean EConnAskMic(long in_nLongRoomID) {
		return false;
	}

	@Implementation
	protected boolean EConnSetMic(long in_nLongRoomID, long in_nAskerID) {
		return false;
	}

	@Implementation
	protected boolean EConnDriveOutUser(long in_nLongRoomID, long in_nUserID) {
		return false;
	}

	@Implementation
	protected int EConnDownLoadEboardBg(long in_nLongRoomID, int in_nActionType, String in_strActionParram) {
		return 0;
	}

	@Implementation
	protected boolean EConnGetEboardActionLog(long in_nLongRoomID, int in_nPageIndex) {
		return false;
	}

	@Implementation
	protected boolean EConnStartRoom(long in_nLongRoomID) {
		return false;
	}

	@Implementation
	protected boolean EConnStopRoom(long in_nLongRoomID) {
		return false;
	}

	@Implementation
	protected boolean EConnCloseRoom(long in_nLongRoomID) {
		return false;
	}

	@Implementation
	protected boolean EConnBroadEBoardAction(long in_nLongRoomID, int in_nActionType, byte[] in_nbyActionParram, int in_nActionContentLength) {
		return false;
	}

	@Implementation
	protected boolean EConnBroadEBoardStringAction(long in_nLongRoomID, int in_nActionType, String in_sbyActionParram) {
		return false;
	}

	@Implementation
	protected boolean EConnEBoardClearPage(long in_nLongRoomID, int in_nPageIndex) {
		return false;
	}

	@Implementation
	protected boolean EConnEBoardClosePage(long in_nLongRoomID, int in_nPageIndex) {
		return false;
	}

	@Implementation
	protected int EConnSetEBoardBG(long in_nLongRoomID, int in_nPageIndex, String in_sBGPath) {
		return 0;
	}

	@Implementation
	protected int EConnChangeEBoardBG(long in_nLongRoomID, int in_nPageIndex, String in_sBGPath) {
		return 0;
	}

	@Implementation
	protected boolean EConnBroadcastUserSpeak(long in_nLongRoomID, String in_sContent) {
		return false;
	}

	@Implementation
	protected boolean EConnBroadcastUserMsg(long in_nLongRoomID, int MsgType, String in_sContent) {
		return false;
	}

	@Implementation
	protected boolean EConnTransmitMsgToUser(long in_nLongRoomID, long in_nToUserID, int MsgType, String in_sContent) {
		return false;
	}

	@Implementation
	protected boolean EConnCommitResDownloadProcess(long in_nLongRoomID, int in_nTaskId, int in_nFinishSize) {
		return false;
	}
}
