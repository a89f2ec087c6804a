/*
 * Single entry point to the RTC layer that delegates everything to ChannelManager. Init must be
 * called first: every other method checks m_inited, and while it is false it only logs and returns
 * (GetMicMuted returns false). RtcParameters collects user-facing choices as enums, and Init
 * converts them into PeerConnectionParameters. Creating the singleton also installs a process-wide
 * uncaught exception handler. All logging goes through the SimpleLogFile singleton.
 */
package com.velnora.librtc;

import android.app.Activity;
import android.content.Context;

import org.webrtc.SurfaceViewRenderer;

//这个是对外的类   使用的时候首先init，后面就是各种功能调用了
public class LibRtc {
	private final String TAG = "LibRtc";
	private ChannelManager m_channel_manager;
	private boolean m_inited;
	/**
	 * Created eagerly when the class loads, so the constructor's side effects happen on first use
	 * of LibRtc.
	 */
	private static LibRtc m_instance = new LibRtc();

	private LibRtc() {
		m_inited = false;
		m_channel_manager = ChannelManager.getInstance();
		// Replaces the default uncaught exception handler for every thread in the process, not
		// just for RTC work.
		Thread.setDefaultUncaughtExceptionHandler(new UnhandledExceptionHandler());
	}

	public static LibRtc getInstance() {
		return m_instance;
	}

	/**
	 * Implemented by the app and handed to ChannelManager in Init. OnNeedTransMsgToUser carries
	 * outgoing signalling text that the app must deliver to the peer.
	 */
	public interface LibRtcCallBack {
		// libwebrtc 需要发送信息给服务器的回调
		public void OnNeedTransMsgToUser(long peer_userid, String msg);

		public void OnChannelCreate(long peer_userid);

		// 连接建立
		public void OnChannelConnected(long peer_userid);

		// 连接断开
		public void OnChannelDisconnect(long peer_userid);

		// 无法与对方建立连接
		public void OnChannelCantConnect(long peer_userid);

		// ChannelWindow 关闭
		public void OnChannelClose(long peer_userid);

		public void OnOpenVideoCapture();

		public void OnOnOpenVideoCaptureFail();

		public void OnOnCloseVideoCapture();

		public void onPeerConnectionError(final String description);
		
		public void OnDestory();
	}
	
	public static class RtcParameters{		
		/**
		 * Only myUserid and iceServerAddress are final. Every other field is public and can be
		 * changed after construction, up until the object is passed to Init, where it is
		 * converted.
		 */
		public RtcParameters(long useid,String iceadd){
			myUserid = useid;
			iceServerAddress = iceadd;
			
			useCamera2 = true;
			videoResolution = VIDEO_RESOLUTION.VIDEO_RESOLUTION_DEFAULT;
			videoFps = CAMERA_FPS.CAMERA_FPS_DEFAULT;
			videoStartBitrate = 1000;
			videoCodec = VIDEO_CODEC.VIDEO_CODEC_VP8;
			videoCodecHwAcceleration = false;
			captureToTexture = false;
			audioStartBitrate = 32;
			audioCodec = AUDIO_CODEC.AUDIO_CODEC_OPUS;
			noAudioProcessing = false;
			aecDump = false;
			useOpenSLES = false;
			disableBuiltInAEC = false;
		}
		final public long myUserid;
		final public String iceServerAddress;
		
		public enum VIDEO_RESOLUTION{
			VIDEO_RESOLUTION_DEFAULT,
			VIDEO_RESOLUTION_HD,
			VIDEO_RESOLUTION_VGA,
			VIDEO_RESOLUTION_QVGA
		}
		public enum CAMERA_FPS{
			CAMERA_FPS_DEFAULT,
			CAMERA_FPS_30,
			CAMERA_FPS_15
		}
		public enum VIDEO_CODEC{
			VIDEO_CODEC_VP8,
			VIDEO_CODEC_VP9,
			VIDEO_CODEC_h264
		}
		public enum AUDIO_CODEC{
			AUDIO_CODEC_OPUS,
			AUDIO_CODEC_ISAC
		}
		
		public boolean useCamera2;
		public VIDEO_RESOLUTION videoResolution;
		public CAMERA_FPS videoFps;
		public int videoStartBitrate;
		public VIDEO_CODEC videoCodec;
		public boolean videoCodecHwAcceleration;
		public boolean captureToTexture;
		public int audioStartBitrate;
		public AUDIO_CODEC audioCodec;
		public boolean noAudioProcessing;
		public boolean aecDump;
		public boolean useOpenSLES;
		public boolean disableBuiltInAEC;

		/**
		 * Maps enums to concrete values: HD gives 1280x720, VGA 640x480 and QVGA 320x240, and
		 * FPS_30 and FPS_15 give 30 and 15. The DEFAULT resolution and FPS set nothing, so
		 * PeerConnectionParameters keeps its own values. Example: VGA with FPS_15 yields width
		 * 640, height 480, fps 15. Codec enums become the strings "VP8", "VP9", "H264", "ISAC" or
		 * "opus".
		 */
		public PeerConnectionParameters getPeerConnectionParameters() {
		PeerConnectionParameters peerConnectionParameters = new PeerConnectionParameters();
		peerConnectionParameters.useCamera2 = this.useCamera2;
		
		if (videoResolution == VIDEO_RESOLUTION.VIDEO_RESOLUTION_HD) {
			peerConnectionParameters.videoWidth = 1280;
			peerConnectionParameters.videoHeight = 720;
		}else if(videoResolution == VIDEO_RESOLUTION.VIDEO_RESOLUTION_VGA){
			peerConnectionParameters.videoWidth = 640;
			peerConnectionParameters.videoHeight = 480;
		}else if(videoResolution == VIDEO_RESOLUTION.VIDEO_RESOLUTION_QVGA){
			peerConnectionParameters.videoWidth = 320;
			peerConnectionParameters.videoHeight = 240;
		}
		if (videoFps == CAMERA_FPS.CAMERA_FPS_30) {
			peerConnectionParameters.videoFps = 30;
		}else if (videoFps == CAMERA_FPS.CAMERA_FPS_15) {
			peerConnectionParameters.videoFps = 15;
		}	
		
		peerConnectionParameters.videoStartBitrate = this.videoStartBitrate;
		
		if (videoFps == CAMERA_FPS.CAMERA_FPS_30) {
			peerConnectionParameters.videoFps = 30;
		}else if (videoFps == CAMERA_FPS.CAMERA_FPS_15) {
			peerConnectionParameters.videoFps = 15;
		}	
		
		if(videoCodec == VIDEO_CODEC.VIDEO_CODEC_VP8){
			peerConnectionParameters.videoCodec = "VP8";
		}else if (videoCodec == VIDEO_CODEC.VIDEO_CODEC_VP9) {
			peerConnectionParameters.videoCodec = "VP9";
		}else if (videoCodec == VIDEO_CODEC.VIDEO_CODEC_h264) {
			peerConnectionParameters.videoCodec = "H264";
		}
		
		peerConnectionParameters.videoCodecHwAcceleration = videoCodecHwAcceleration;
		peerConnectionParameters.captureToTexture = captureToTexture;
		peerConnectionParameters.audioStartBitrate = audioStartBitrate;
		if (audioCodec == AUDIO_CODEC.AUDIO_CODEC_ISAC) {
			peerConnectionParameters.audioCodec = "ISAC";
		}else if (audioCodec == AUDIO_CODEC.AUDIO_CODEC_OPUS) {
			peerConnectionParameters.audioCodec = "opus";
		}
		peerConnectionParameters.noAudioProcessing = noAudioProcessing;
		peerConnectionParameters.aecDump = aecDump;
		peerConnectionParameters.useOpenSLES = useOpenSLES;
		peerConnectionParameters.disableBuiltInAEC = disableBuiltInAEC;
		
		peerConnectionParameters.ice_address = iceServerAddress;
		return peerConnectionParameters;
		}
	}

	/**
	 * Parameters are converted once here, so later changes to the RtcParameters object have no
	 * effect. m_inited is set only after ChannelManager.Init returns normally.
	 */
	public void Init(Activity uiActivity, Context context, RtcParameters parameters , LibRtcCallBack cb,
			String dir, String filename) {
		LogDebugMsg("LibRtc.Init logfile=" + filename);
		m_channel_manager.Init(parameters.myUserid,uiActivity, context, cb, parameters.getPeerConnectionParameters(),dir,
				filename);
		m_inited = true;
	}

	/**
	 * Feeds a signalling message that came from the peer into ChannelManager.OnMessageFromPeer.
	 * Messages in the other direction leave through OnNeedTransMsgToUser.
	 */
	public void ReceiveMsg(long fromuserid, String msg) {
		if (m_inited == false) {
			LogDebugMsg("LibRtc.ReceiveMsg Error  not inited  fromuserid="
					+ fromuserid + " msg=" + msg);
			return;
		}

		LogDebugMsg("LibRtc.ReceiveMsg fromuserid=" + fromuserid + " msg="
				+ msg);
		m_channel_manager.OnMessageFromPeer(fromuserid, msg);
	}



	public void SetMicMuted(long peeruserid, boolean muted) {
		if (m_inited == false) {
			LogDebugMsg("LibRtc.SetMicMuted Error  not inited  peeruserid="
					+ peeruserid + " muted=" + muted);
			return;
		}
		m_channel_manager.SetMicMuted(peeruserid, muted);
	}

	/**
	 * Returns false when not initialised, which callers cannot tell apart from "not muted".
	 */
	public boolean GetMicMuted( long peeruserid) {
		boolean muted = false;
		if (m_inited == false) {
			LogDebugMsg("LibRtc.GetMicMuted Error  not inited  peeruserid="
					+ peeruserid);
			return muted;
		}
		muted = m_channel_manager.GetMicMuted(peeruserid);
		return muted;
	}

	public void setSpeakerOn(boolean on) {
		if (m_inited == false) {
			LogDebugMsg("LibRtc.SetMicMuted Error  not inited  setSpeakerOn="
					+ on);
			return;
		}
		m_channel_manager.setSpeakerphoneOn(on);
	}

	/**
	 * All three start calls use StartChannelWith and differ only in their arguments. Audio-only
	 * passes (true, false, null), StartVideoWith passes (true, true, view), and StartWatchVideo
	 * passes (open_audio, false, view).
	 */
	public void StartAudioWith(long peeruserid) {
		if (m_inited == false) {
			LogDebugMsg("LibRtc.StartAudioWith Error  not inited  peeruserid="
					+ peeruserid);
			return;
		}
		m_channel_manager.StartChannelWith(peeruserid, true, false, null);
	}

	public void StartVideoWith(long peeruserid, SurfaceViewRenderer view) {
		if (m_inited == false) {
			LogDebugMsg("LibRtc.StartVideoWith Error  not inited  peeruserid="
					+ peeruserid);
			return;
		}
		m_channel_manager.StartChannelWith(peeruserid, true, true, view);
	}

	public void StartWatchVideo(long peeruserid, SurfaceViewRenderer view, boolean open_audio) {
		if (m_inited == false) {
			LogDebugMsg("LibRtc.StartWatchVideo Error  not inited  peeruserid="
					+ peeruserid);
			return;
		}
		m_channel_manager.StartChannelWith(peeruserid, open_audio, false, view); 
	}

	public void SwitchCamera() {
		if (m_inited == false) {
			LogDebugMsg("LibRtc.SwitchCamera Error  not inited ");
			return;
		}
		m_channel_manager.switchCamera();
	}

	/**
	 * Deletes the whole channel. StopVideoWith and StopWatchVideo instead call separate
	 * ChannelManager methods.
	 */
	public void StopChannel(long peeruserid) {
		if (m_inited == false) {
			LogDebugMsg("LibRtc.StopChannel Error  not inited  peeruserid="
					+ peeruserid);
			return;
		}
		m_channel_manager.DeleteChannel( peeruserid);
	}

	public void StopVideoWith(long peeruserid) {
		if (m_inited == false) {
			LogDebugMsg("LibRtc.StopVideoWith Error  not inited  peeruserid="
					+ peeruserid);
			return;
		}
		m_channel_manager.StopVideoWith(peeruserid);
	}

	public void StopWatchVideo( long peeruserid) {
		if (m_inited == false) {
			LogDebugMsg("LibRtc.StopWatchVideo Error  not inited  peeruserid="
					+ peeruserid);
			return;
		}
		m_channel_manager.StopWatchVideo(peeruserid);
	}

	public void OpenMyVideo(SurfaceViewRenderer view) {
		if (m_inited == false) {
			LogDebugMsg("LibRtc.OpenMyVideo Error  not inited ");
			return;
		}
		m_channel_manager.OpenMyVideo(view);
	}

	/**
	 * Closing is expressed as OpenMyVideo with a null view, so ChannelManager treats a null view
	 * as "close local video".
	 */
	public void CloseMyVideo( )  {
		if (m_inited == false) {
			LogDebugMsg("LibRtc.CloseMyVideo Error  not inited ");
			return;
		}
		m_channel_manager.OpenMyVideo(null);
	}
	
	/**
	 * Every message, including signalling payloads passed to ReceiveMsg, is written to the log
	 * file.
	 */
	private void LogDebugMsg(String content) {
		SimpleLogFile.getInstance().WriteLog(content);
	}
}
