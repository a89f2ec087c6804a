/*
 * Runs one WebRTC peer connection to a single remote peer, from the first connect request through
 * negotiation to teardown, and sends every signaling message as a string through the manager's
 * OnNeedTransMsgToUser callback. ConnectToPeerInternal sends a "crt" or "reset" request carrying a
 * time and a random value. ReceivePeerMsgInternal handles incoming "crt", "ice", "sdp", "device",
 * "remove-candidates" and "stopvideo" messages, and uses the time and random pair to pick the side
 * that creates the offer. The PCObserver and SDPObserver inner classes react to library callbacks,
 * mostly through the manager's executor: they forward local candidates and descriptions and move
 * the ConnectionStatus field, whose changes to Connected, DisConnect or CantConnect are reported
 * on the UI thread. closeInternal disposes the connection and returns the status to Init, which
 * clears the negotiation values so a new attempt can start; remote SDP is rewritten by preferCodec
 * and setStartBitrate before it is applied.
 */
package com.velnora.librtc;

import android.util.Log;

import java.util.EnumSet;
import java.util.LinkedList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class PeerChannel {
	private static final String TAG = "LibRtc";
	/**
	 * Static so the static SDP helpers further down can log through the same SimpleLogFile
	 * singleton.
	 */
	private static void LogDebugMsg(String content)
	{
		SimpleLogFile.getInstance().WriteLog(content);
	}
	/**
	 * Init means no connection and no pending request; Creating means a crt or reset request was
	 * sent and no offer exists yet; Connecting is set when an offer or answer is being created;
	 * the last three follow the ICE states CONNECTED, DISCONNECTED and FAILED in PCObserver.
	 */
	public enum ConnectionStatus
	{
		ConnectionStatus_Init,
		ConnectionStatus_Creating,
		ConnectionStatus_Connecting,
		ConnectionStatus_Connected,
		ConnectionStatus_DisConnect,
		ConnectionStatus_CantConnect,
	}
	
	/**
	 * True when this side created the offer; SDPObserver.onSetSuccess uses it to decide which
	 * description being set means the queued remote candidates can be added.
	 */
	private boolean isInitiator = false;
	private final PCObserver pcObserver = new PCObserver();
	private final SDPObserver sdpObserver = new SDPObserver();
	private PeerConnection peerConnection = null;
	private VideoRenderer remoteVideoRenderer = null;
	private boolean audioEnabled = true;
	private boolean m_has_send_adp = false;
	/**
	 * The remote peer's flags, loaded from its last "device" message; has_init is cleared when
	 * status returns to Init, so ResetConnectionInternal does not act on the remote status from an
	 * earlier connection.
	 */
	private ClsDeviceStatus m_peer_device_status = new ClsDeviceStatus();
	/**
	 * This side's send and receive flags; SendMyDeviceStatus sends their toString form, which the
	 * peer reads back with loadFromString.
	 */
	private ClsDeviceStatus m_device_status = new ClsDeviceStatus();

	private com.velnora.librtc.ChannelManager m_manager;
	
	private ConnectionStatus m_status;
	private long m_peerid;
	
	/**
	 * Seconds value and random value (0 to 4,999,999) sent in the crt request; the "crt" handler
	 * compares them with the peer's pair to decide who offers, and both are zeroed on return to
	 * Init.
	 */
	private long m_time_stamp_for_crt;
	private long m_rand_val_for_crt;
	
	private boolean isError;
	/**
	 * Non-null from connection setup until drainCandidates runs; while non-null, remote candidates
	 * are buffered here instead of being added, and afterwards the "ice" handler adds them to the
	 * connection directly.
	 */
	private LinkedList<IceCandidate> queuedRemoteCandidates;
	private SessionDescription localSdp; // either offer or answer SDP
	private MediaStream mediaStream;
	private VideoTrack remoteVideoTrack;
	private VideoTrack localVideoTrack;
	private AudioTrack localAudioTrack;
	private boolean preferIsac;
	private String preferredVideoCodec;
    /**
     * Only records settings and notifies the app; the peer connection itself is built later by the
     * first message that needs one.
     */
    public PeerChannel(final com.velnora.librtc.ChannelManager manager, final long peerid,final boolean openaudio,final boolean sendvideo, final  VideoRenderer.Callbacks remote_render) {
    	LogDebugMsg("ClsRtcChannel create peerid="+peerid+" video_send="+sendvideo+" openaudio="+openaudio);
    	m_manager = manager;
    	if (remote_render != null) {
    		remoteVideoRenderer = new VideoRenderer(remote_render);
    	}
    	m_has_send_adp = false;
    	m_status = ConnectionStatus.ConnectionStatus_Init;
    	m_peerid = peerid;
    	m_device_status.has_init = true;
    	m_device_status.video_send = sendvideo;
    	m_device_status.audio_send = openaudio;
    	m_device_status.video_receive = remote_render != null;//可能是空，如果是多方的情况，声音轨道是一直有的
    	
    	peerConnection = null;
    	isError = false;
    	queuedRemoteCandidates = null;
    	localSdp = null; // either offer or answer SDP
    	mediaStream = null;
    	remoteVideoTrack = null;
    	localVideoTrack = null;
    	localAudioTrack = null;
    	audioEnabled = true;
    	// Exact, case-sensitive match, so only the string "ISAC" turns the audio preference on.
    	preferIsac = m_manager.getPeerConnectionParameters().audioCodec != null
	        && m_manager.getPeerConnectionParameters().audioCodec.equals("ISAC");
    	// Stays VP8 unless this side sends video and the parameters name VP9 or H264; for example
    	// videoCodec "H264" with sendvideo false still gives VP8, and the same value is preferred
    	// when rewriting received SDP.
    	preferredVideoCodec = "VP8";
    	if (sendvideo && m_manager.getPeerConnectionParameters().videoCodec != null) {
	        if (m_manager.getPeerConnectionParameters().videoCodec.equals("VP9")) {
	        	preferredVideoCodec = "VP9";
	        } else if (m_manager.getPeerConnectionParameters().videoCodec.equals("H264")) {
	        	preferredVideoCodec = "H264";
	        }
    	}
	
    	// The app callback is posted to the UI thread rather than run on the caller's thread.
    	m_manager.runOnUiThread(new Runnable(){//应用回调放入应用线程
			public void run() {
				m_manager.getEvents().OnChannelCreate(m_peerid);
			}
			});	
    }
    public final ClsDeviceStatus device_status() {return m_device_status;}
    public final long peerid() {return m_peerid;}
	/**
	 * Drops local and remote tracks, disposes the connection and sets Init, which also clears the
	 * crt values and the peer's status; a "BYE" message goes out only when asked and the channel
	 * had left Init.
	 */
	public void closeInternal(boolean sendbye) {
		LogDebugMsg("ClsRtcChannel closeInternal "+" peerid="+m_peerid);
		// Worked out before SetStatusInternal below, because after it the status always reads
		// Init.
		boolean send_hup = sendbye && m_status != ConnectionStatus.ConnectionStatus_Init;
		if (localVideoTrack != null) {
			localVideoTrack.setEnabled(false);
			localVideoTrack = null;
		}
		if (localAudioTrack != null) {
			localAudioTrack.setEnabled(false);
			localAudioTrack = null;
		}
		if (remoteVideoTrack != null) {
			remoteVideoTrack.setEnabled(false);
			remoteVideoTrack = null;
		}
		if (mediaStream != null) {
			mediaStream = null;
		}
		localSdp = null;

		// Setting the field to null matters: InitializePeerConnectionInternal returns early while
		// it is non-null, so this is what lets a later attempt build a new connection.
		if (peerConnection != null) {
			peerConnection.dispose();
			peerConnection = null;
		}
		SetStatusInternal(ConnectionStatus.ConnectionStatus_Init);
		if (send_hup)
		{
			SendMessageToPeer("BYE");
		}
		LogDebugMsg("ClsRtcChannel Closing peer connection done.");
	}
	/**
	 * Does nothing when the status is unchanged, so repeated ICE reports do not repeat app
	 * callbacks; moves to Creating or Connecting notify nobody.
	 */
	private void SetStatusInternal(ConnectionStatus status)
	{
		if (m_status != status)
		{
			LogDebugMsg("ClsRtcChannel SetStatusInternal  m_status="+m_status+" new status="+status);
			m_status = status;
			// Returning to Init clears the state of the last negotiation so the next crt exchange
			// starts fresh.
			if (m_status == ConnectionStatus.ConnectionStatus_Init)
			{
				m_time_stamp_for_crt = 0;
				m_rand_val_for_crt = 0;
				m_has_send_adp = false;
				m_peer_device_status.has_init = false;
			}
			else if (m_status == ConnectionStatus.ConnectionStatus_Connected) {
				m_manager.runOnUiThread(new Runnable(){//应用回调放入应用线程
					public void run() {
						m_manager.getEvents().OnChannelConnected(m_peerid);
					}
					});	
			} else if (m_status == ConnectionStatus.ConnectionStatus_DisConnect) {
				m_manager.runOnUiThread(new Runnable(){//应用回调放入应用线程
					public void run() {
						m_manager.getEvents().OnChannelDisconnect(m_peerid);
					}
					});	
			}
			else if (m_status == ConnectionStatus.ConnectionStatus_CantConnect) {
				m_manager.runOnUiThread(new Runnable(){//应用回调放入应用线程
					public void run() {
						m_manager.getEvents().OnChannelCantConnect(m_peerid);
					}
					});	
			}
		}
	}
	/**
	 * Returns true without doing anything once status is past Creating or a connection exists, so
	 * the "ice" and "sdp" handlers can call it every time; returns false when the factory is
	 * missing or isError is set, before any state changes.
	 */
	private boolean InitializePeerConnectionInternal() {
		boolean ret = true;
		if (m_status != ConnectionStatus.ConnectionStatus_Init && m_status != ConnectionStatus.ConnectionStatus_Creating)
		{
			LogDebugMsg("ClsRtcChannel::InitializePeerConnection has inited return true, m_status= "+ m_status);
			return true;
		}
		if(peerConnection != null)
		{
			LogDebugMsg("ClsRtcChannel::InitializePeerConnection return true, m_peer_connection != NULL");
			return true;
		}
		LogDebugMsg("ClsRtcChannel::InitializePeerConnection begin ");
		
		if (m_manager.getPeerConnectionFactory() == null || isError) {
			LogDebugMsg("ClsRtcChannel::InitializePeerConnection Error, connection_factory.get() == NULL");
			return false;
		}
		// A fresh queue per connection, so candidates that arrive before the remote description
		// are held until drainCandidates.
		queuedRemoteCandidates = new LinkedList<IceCandidate>();
		isError = false;

	    MediaConstraints pcConstraints = new MediaConstraints();
	    // DTLS-SRTP key agreement is requested as an optional constraint.
	    pcConstraints.optional.add(
	        new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
	    PeerConnection.RTCConfiguration rtcConfig =  
	    		new PeerConnection.RTCConfiguration(m_manager.getIceServerList());
	    // TCP candidates are only useful when connecting to a server that supports
	    // ICE-TCP.
	    rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
	    // Max bundle with required RTCP mux puts all media and RTCP on one transport.
	    rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
	    rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
	    // Continual gathering means onIceCandidate can keep firing after the first round, and each
	    // new candidate is forwarded to the peer.
	    rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
	    // Use ECDSA encryption.
	    rtcConfig.keyType = PeerConnection.KeyType.ECDSA;
	    peerConnection = m_manager.getPeerConnectionFactory().createPeerConnection(
	        rtcConfig, pcConstraints, pcObserver);

	    // Set INFO libjingle logging.
	    Logging.enableTracing(
	        "logcat:",
	        EnumSet.of(Logging.TraceLevel.TRACE_DEFAULT));
	    Logging.enableLogToDebugOutput(Logging.Severity.LS_INFO);


	    // Local tracks are attached right after creation so the following createOffer or
	    // createAnswer describes them.
	    ret = AddStreamsInternal();
		return ret;
	}
	/**
	 * Builds per-channel labels; for example "VIDEO" with my user id 7 and peer 42 gives
	 * "VIDEO_7_42".
	 */
	private final String GetTrackLabel(final String lebeltype)
	{
		return lebeltype+"_"+m_manager.myuserid()+"_"+m_peerid;
	}
	/**
	 * Wraps the status as {"msgtype":"device","val":...}, the shape the peer's "device" branch
	 * reads.
	 */
	private void SendMyDeviceStatus()
	{
		final String deviceinfo = m_device_status.toString();
		LogDebugMsg("ClsRtcChannel::SendMyDeviceStatus,  m_peerid="+m_peerid+"  info="+deviceinfo);
	    JSONObject json = new JSONObject();
	    try {
	      json.put("msgtype", "device");
	      json.put("val", deviceinfo);
	      SendMessageToPeer(json.toString());
	    } catch (JSONException e) {
	    	LogDebugMsg("ClsRtcChannel SendMyDeviceStatus JSON error: " + e.getMessage());
	    }	
	}
	/**
	 * Needs peerConnection to be set already, which its caller ensures; returns true at once when
	 * a stream was already added, so a second call adds nothing.
	 */
	boolean AddStreamsInternal() {
	    boolean ret = true;
	    LogDebugMsg("ClsRtcChannel::AddStreamsInternal audio_send="+
	    	m_device_status.audio_send+
	    	" video_send="+m_device_status.video_send+" capture_index= "+m_device_status.video_capture_index);
	    if (mediaStream != null) {
	    	LogDebugMsg("ClsRtcChannel::AddStreams return true m_stream.get() != NULL ");
	    	return true;
	    }

	    mediaStream = m_manager.getPeerConnectionFactory().createLocalMediaStream(GetTrackLabel("STREAM"));
	    // A video track is created only when this side sends video and the manager has a video
	    // source.
	    if (m_device_status.video_send) {
	    	VideoSource videoSource = m_manager.getVideoSourceInternal();

	    	if (videoSource != null) {
	    		localVideoTrack =
		            m_manager.getPeerConnectionFactory().createVideoTrack(GetTrackLabel("VIDEO"), videoSource);
	    		localVideoTrack.setEnabled(true);
	    		m_device_status.video_capture_available = true;
	    		mediaStream.addTrack(localVideoTrack);
	    		LogDebugMsg("ClsRtcChannel::AddStreams addTrack localVideoTrack Label="+GetTrackLabel("VIDEO"));
	    	}
	    }
	    // The audio track is created whenever an audio source exists, even when audio_send is
	    // false; it is then only disabled, since enabled needs both audio_send and audioEnabled.
	    AudioSource audioSource = m_manager.getAudioSourceInternal();//统一创建一个
	    if (audioSource != null)
	    {
	        localAudioTrack =
	            m_manager.getPeerConnectionFactory().createAudioTrack(GetTrackLabel("AUDIO"), audioSource);
	        localAudioTrack.setEnabled(m_device_status.audio_send && audioEnabled);
	        m_device_status.audio_capture_available = true;
	        mediaStream.addTrack(localAudioTrack);
		    LogDebugMsg("ClsRtcChannel::AddStreams addTrack localAudioTrack");
	    }
	    // On failure the references are dropped, so a later call starts over; the peer is told
	    // this side's status only after the stream was added.
	    if (!peerConnection.addStream(mediaStream)) {
	    	localVideoTrack = null;
	    	localAudioTrack = null;
	    	mediaStream = null;
	    	LogDebugMsg("ClsRtcChannel::AddStreamsInternal fail,Adding stream to PeerConnection failed m_peerid="+m_peerid);
	    	ret = false;
	    }
	    else {
	    	//通知自己的视频信息
	    	SendMyDeviceStatus();
	    	LogDebugMsg("ClsRtcChannel::AddStreamsInternal success and SendMyDeviceStatus,  m_peerid="+m_peerid);
	    }
	    return ret;
	  }
	/**
	 * Returns true only when the changed flags need a new connection and the old one was closed;
	 * otherwise it stores the flags, tells the peer, and returns false.
	 */
	public boolean ResetConnectionInternal(boolean openaudio,boolean sendvideo,boolean receivevideo) {
	    boolean ret = true;
	    boolean need_reset = false;
	    // A rebuild is needed when this side's send flags change, or when the peer's status is
	    // known and we want video or audio it is not sending; for example Connected, sending audio
	    // only, called with (true, false, true) while the peer sends no video gives true.
	    if (m_device_status.video_send != sendvideo || m_device_status.audio_send != openaudio) {
	    	//发送方声音和视频变化了，重建
	    	need_reset = true;
	    } else if (m_peer_device_status.has_init) {
	    	if ((receivevideo && m_peer_device_status.video_send == false) || (openaudio && m_peer_device_status.audio_send == false)) {
	    			//对方将要接收,我将要发送，而我没有，
	    		need_reset  = true;
	    	}
	    }
	    if (need_reset)
	      {
	        // In Init or Creating there is no connection to rebuild yet, so the new flags are just
	        // stored and used when the connection is built.
	        if (m_status == ConnectionStatus.ConnectionStatus_Creating || m_status == ConnectionStatus.ConnectionStatus_Init) {
		      need_reset = false;
	        }
	      }
	    LogDebugMsg("ClsRtcChannel::ResetConnectionInternal openaudio="+openaudio+",sendvideo="+sendvideo+",receivevideo="+receivevideo+",m_openaudio="+this.m_device_status.audio_send
	      +",m_sendvideo="+this.m_device_status.video_send+",m_receivevideo="+this.m_device_status.video_receive+",need_reset="+need_reset);
	    // Without a rebuild, a peer that sends video we no longer want is told with a "stopvideo"
	    // message, which it handles through stopVideoSend.
	    if (need_reset == false && m_peer_device_status.has_init) {
	    	if (receivevideo == false && m_peer_device_status.video_send) {
		    	//对方将会停止发送视频
		        JSONObject json = new JSONObject();
		        try {
		          json.put("msgtype", "stopvideo");
		          String message = json.toString();
		          SendMessageToPeer(message);
		        } catch (JSONException e) {
		          reportError("JSON error: " + e.getMessage());
		        }
		        LogDebugMsg("ClsRtcChannel::ResetConnection send stopvideo m_peerid="+m_peerid);
	    	}
	    }
	    // Stored before SendMyDeviceStatus so the peer sees the new values, and before
	    // closeInternal so the next AddStreamsInternal uses them.
	    m_device_status.audio_send = openaudio;
	    m_device_status.video_send = sendvideo;
		m_device_status.video_receive = receivevideo;

	    //通知自己的视频信息
		SendMyDeviceStatus();
	    if (need_reset)
	    {
	      // No "BYE" here because the link is meant to be set up again.
	      closeInternal(false);
	    }
	    else {
	    	ret = false;//不需要重建，没变化
	    }
	    return ret;
	  }
	/**
	 * Every outgoing signaling message, JSON or "BYE", goes through the app callback on the UI
	 * thread; this class does no transport itself.
	 */
	private void SendMessageToPeer(final String msg) {
		LogDebugMsg("ClsRtcChannel SendMessageToPeer:"+msg);
		
		m_manager.runOnUiThread(new Runnable(){//应用回调放入应用线程
			public void run() {
				m_manager.getEvents().OnNeedTransMsgToUser(m_peerid,msg);
			}
			});	

	}
	  /**
	   * Depends on whether a renderer is set, not on video_receive, so SetRemoteRenderInternal
	   * changes what later offers and answers ask for.
	   */
	  private boolean ReceiveVideoEnabled() {
	    return remoteVideoRenderer != null;
	  }	
	/**
	 * Acts only from Init (DisConnect and CantConnect are first closed back to Init); it sends the
	 * request and moves to Creating, while the offer itself comes later from whichever side wins
	 * in the "crt" handler.
	 */
	public boolean ConnectToPeerInternal(boolean be_reset) //主动方
	{
		boolean ret = false;
		LogDebugMsg("ClsRtcChannel::ConnectToPeerInternal be_reset="+be_reset+"  status="+m_status+",  m_peerid="+m_peerid);
		if (m_status == ConnectionStatus.ConnectionStatus_DisConnect || m_status == ConnectionStatus.ConnectionStatus_CantConnect) {
			closeInternal(false);
		}
		if (m_status == ConnectionStatus.ConnectionStatus_Init)
		{
			// Seconds since the epoch plus a random value below 5,000,000; the pair is the
			// tie-breaker when both sides connect at the same time.
			m_time_stamp_for_crt =  System.currentTimeMillis()/1000;
			m_rand_val_for_crt = new Random().nextInt(5000000);

			boolean query_peer_video = ReceiveVideoEnabled();
		    JSONObject json = new JSONObject();
		    try {
		    	if (be_reset) {
		    		json.put("msgtype", "reset");
		    	} else {
		    		json.put("msgtype", "crt");
		    	}
		    	json.put("queryvideo", query_peer_video);
		    	json.put("queryaudio", m_device_status.audio_send);

		    	json.put("time", m_time_stamp_for_crt);
		    	json.put("rand", m_rand_val_for_crt);

		    	// Set before the message is posted so a crossing "crt" from the peer is handled as
		    	// a simultaneous request.
		    	SetStatusInternal(ConnectionStatus.ConnectionStatus_Creating);
			    String message = json.toString();
			    SendMessageToPeer(message);
			    ret = true;
		    } catch (JSONException e) {
		      reportError("ClsRtcChannel ConnectToPeerInternal JSON error: " + e.getMessage());
		    }
		}
		else
		{
			LogDebugMsg("ClsRtcChannel::ConnectToPeerInternal status Error,  status="+m_status+",  m_peerid="+m_peerid);
		}
		return ret;
	 }
	/**
	 * Used for both createOffer and createAnswer; receiving audio follows audio_send and receiving
	 * video follows whether a renderer is set.
	 */
	private MediaConstraints getSdpMediaConstraints()
	{
		MediaConstraints sdpMediaConstraints = new MediaConstraints();
	    if (m_device_status.audio_send) {
		      sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
		          "OfferToReceiveAudio", "true"));
	    }
	    else {
		      sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
		          "OfferToReceiveAudio", "false"));
	    }
	    if (ReceiveVideoEnabled()) {
		      sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
		          "OfferToReceiveVideo", "true"));
	    }
	    else {
		      sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
		          "OfferToReceiveVideo", "false"));
	    }
	    return sdpMediaConstraints;
	}
	/**
	 * Handles one decoded signaling message and returns true when it was acted on; unknown types
	 * return false.
	 */
	public boolean ReceivePeerMsgInternal(String msgtype,JSONObject jmessage) //控制方
	{	
		LogDebugMsg("ClsRtcChannel::ReceivePeerMsgInternal  peerid="+m_peerid+" msgtype="+msgtype+"  m_status="+m_status);
		boolean result = false;
		// A peer's connect request; the status decides whether this side builds the connection and
		// offers now or waits for the peer's offer.
		if (msgtype.equals("crt"))
		{
			if (m_status == ConnectionStatus.ConnectionStatus_DisConnect || m_status == ConnectionStatus.ConnectionStatus_CantConnect) {
				closeInternal(false);//需要重新建立Web连接
			}
			//peer 主动与我连接
		    long peer_time_stamp = jmessage.optLong("time");
		    int peer_rand_val = jmessage.optInt("rand");
		    boolean create_offer_this_side = false;
		    
		    // In Init only the peer has asked, so this side offers.
		    if (ConnectionStatus.ConnectionStatus_Init == m_status) {
		    	create_offer_this_side = true;
		    }
		    else if (ConnectionStatus.ConnectionStatus_Creating == m_status)
		    {
		    	//需要配对，处理
		    	if (m_time_stamp_for_crt == peer_time_stamp && m_rand_val_for_crt == peer_rand_val) {
		    		LogDebugMsg("ClsRtcChannel::ReceivePeerMsgInternal  peerid="+m_peerid+" msgtype="+msgtype);
		    		SetStatusInternal(ConnectionStatus.ConnectionStatus_Init);//重置连接，并且主动连接
		    		return ConnectToPeerInternal(false);
		    	}
		    	// The side with the smaller (time, rand) pair offers; for example ours (100, 20)
		    	// against the peer's (100, 35) makes us offer, while the peer finds 35 < 20 false
		    	// and waits.
		    	if (m_time_stamp_for_crt < peer_time_stamp || m_time_stamp_for_crt == peer_time_stamp && m_rand_val_for_crt < peer_rand_val)
		    	{
		    		//轮到我了
		    		create_offer_this_side = true;
		    	}
		    }
		    else{
    			// From Connecting or Connected the old connection is dropped and the request is
    			// handled as if it came in Init.
    			LogDebugMsg("ClsRtcChannel::ReceivePeerMsgInternal Error status_error  peerid="+m_peerid+" msgtype="+msgtype+"   m_status="+m_status);
		    	closeInternal(false);
		    	create_offer_this_side = true;//作为第一次状态处理
		    }
		    if (create_offer_this_side) {
		    	LogDebugMsg("ClsRtcChannel::ReceivePeerMsgInternal CreateOffer  m_peerid="+m_peerid);
		    	// If setup fails the status stays as it was and false is returned.
		    	if (!InitializePeerConnectionInternal()) {
		    		LogDebugMsg("ClsRtcChannel::ReceivePeerMsgInternal InitializePeerConnection() faile  m_peerid="+m_peerid);
		    		result = false;//试图发起连接，但是本地初始化SDP等出错
		    	}
		    	else
		    	{
		    		//创建offer
		    		isInitiator = true;
		    		// SDPObserver.onCreateSuccess will then set the local offer and send it as an
		    		// "sdp" message.
		    		SetStatusInternal(ConnectionStatus.ConnectionStatus_Connecting);
		    		peerConnection.createOffer(sdpObserver, getSdpMediaConstraints());
		    		result = true;//返回成功
		    	}
		    }//我是被动,自己创建答案，SDP过来了才有答案，这里等待对方SDP过来初始化
		    else {
       			LogDebugMsg("ClsRtcChannel::ReceivePeerMsgInternal waiting peer sdp m_status="+m_status+"  m_peerid="+m_peerid);
		    	// Nothing is built on this side yet; the peer's offer, arriving as "sdp", builds
		    	// the connection through InitializePeerConnectionInternal.
		    	isInitiator = false;
		    	result = true;//返回成功
		    }//等待对方的sdp来了再处理
		}
		else if (msgtype.equals("ice"))
		{
		    String sdp_mid = jmessage.optString("sdpMid");
		    int sdp_mlineindex = jmessage.optInt("sdpMLineIndex");
		    String sdp = jmessage.optString("candidate");

		    // A candidate without its candidate string is rejected.
		    if (sdp == null || sdp.equals("")) {
		    	LogDebugMsg("ClsRtcChannel::ReceivePeerMsgInternal Param Error, msgtype==ice  fromuserid="+this.m_peerid+" Can't parse received message");
		    	result = false;
		    }
		    else {
		    	// Candidates can arrive before the offer, so this may be what creates the
		    	// connection on the answering side.
		    	InitializePeerConnectionInternal();
		    	if (peerConnection != null) {
			    	IceCandidate candidate = new IceCandidate(sdp_mid, sdp_mlineindex, sdp);
			    	
				    // Queued while the remote description is not yet set; drainCandidates adds
				    // them later.
				    if (queuedRemoteCandidates != null) {
				    	queuedRemoteCandidates.add(candidate);
				    } else {
				    	peerConnection.addIceCandidate(candidate);
				    }
				    result = true;
		    	}
		    	else {//已经释放了，在一个线程，一个改变，多个使用
		    		LogDebugMsg("ClsRtcChannel::ReceivePeerMsgInternal  Error AddIceCandidate  InitializePeerConnection Fail  m_peerid="+m_peerid);
			    	result = false;
		    	}
		    }
		}
		else if (msgtype.equals("sdp"))
		{
		    // Remote SDP is rewritten before use; each rewrite returns the text unchanged when its
		    // codec or media line is missing.
		    String sdptype = jmessage.optString("type");
		    String sdpcontent = jmessage.optString("sdp");	
		    if (sdpcontent == null || sdpcontent.equals("")) {
		    	LogDebugMsg("ClsRtcChannel::ReceivePeerMsgInternal Param Error, msgtype==sdp  fromuserid="+this.m_peerid+" Can't parse received message");
		    	result = false;
		    }
		    else {
			    SessionDescription sdp = new SessionDescription(
			            SessionDescription.Type.fromCanonicalForm(sdptype), sdpcontent);
			    String sdpDescription = sdp.description;
			    // ISAC moves to the front of the audio list; with a renderer the preferred video
			    // codec moves to the front of the video list.
			    if (preferIsac) {
			    	sdpDescription = preferCodec(sdpDescription, "ISAC", true);
			    }
			    if (ReceiveVideoEnabled()) {
			    	sdpDescription = preferCodec(sdpDescription, preferredVideoCodec, false);
			    }
			    // Start bitrates are set for all three video codecs; only those with an rtpmap
			    // line are changed.
			    if (ReceiveVideoEnabled() && m_manager.getPeerConnectionParameters().videoStartBitrate > 0) {
			    	sdpDescription = setStartBitrate("VP8", true, sdpDescription, m_manager.getPeerConnectionParameters().videoStartBitrate);
			    	sdpDescription = setStartBitrate("VP9", true, sdpDescription, m_manager.getPeerConnectionParameters().videoStartBitrate);
			    	sdpDescription = setStartBitrate("H264", true, sdpDescription, m_manager.getPeerConnectionParameters().videoStartBitrate);
			    }
			    // The audio bitrate is applied to opus only, as maxaveragebitrate in bits per
			    // second.
			    if (m_manager.getPeerConnectionParameters().audioStartBitrate > 0) {
			    	sdpDescription = setStartBitrate(AUDIO_CODEC_OPUS, false, sdpDescription, m_manager.getPeerConnectionParameters().audioStartBitrate);
			    }
			    LogDebugMsg("Set remote SDP.");
			    SessionDescription sdpRemote = new SessionDescription(sdp.type, sdpDescription);

	      	  boolean be_offer = false;
	      	  // An offer means this side answers; an answer means this side offered earlier.
	      	  if ( sdpRemote.type  == SessionDescription.Type.OFFER) {
	      		  be_offer = true;
	      	  }
	      	InitializePeerConnectionInternal();
	      	if (peerConnection != null) {
		      	// Set first, then the answer is created; SDPObserver.onSetSuccess drains queued
		      	// candidates once both descriptions are in place.
		      	peerConnection.setRemoteDescription(sdpObserver, sdpRemote);
		      	LogDebugMsg("ClsRtcChannel::ReceivePeerMsgInternal  SetRemoteIceCandidate success  m_peerid="+m_peerid);
		      	if (be_offer)
		      	{
		      		SetStatusInternal(ConnectionStatus.ConnectionStatus_Connecting);
		      		// The answer goes through SDPObserver.onCreateSuccess, which sets it locally
		      		// and sends it back.
		      		peerConnection.createAnswer(sdpObserver, getSdpMediaConstraints());
		      		LogDebugMsg("ClsRtcChannel::ReceivePeerMsgInternal  SetRemoteDescription and CreateAnswer  m_peerid="+m_peerid);
		      	}
		      	else {//answer
		      		LogDebugMsg("ClsRtcChannel::ReceivePeerMsgInternal  type=Answer   m_peerid="+m_peerid);
		      	}
			    result = true;
	      	}
	      	else{
	      		LogDebugMsg("ClsRtcChannel::ReceivePeerMsgInternal  Error setRemoteDescription  InitializePeerConnection Fail  m_peerid="+m_peerid);
	  	    	result = false;
	      	}
		    }
	    }
		else if (msgtype.equals("device"))
		{
		    String devicemsg = jmessage.optString("val");
		    // ResetConnectionInternal reads this stored status when deciding whether to rebuild.
		    m_peer_device_status.loadFromString(devicemsg);
		    result = true;
		}
	    else if (msgtype.equals("remove-candidates")) {
		      // Each array item has the same fields as an "ice" message but no msgtype.
		      JSONArray candidateArray = jmessage.optJSONArray("candidates");
		      IceCandidate[] candidates = new IceCandidate[candidateArray.length()];
		      for (int i = 0; i < candidateArray.length(); ++i) {
		    	  
		        candidates[i] = new IceCandidate(
		          candidateArray.optJSONObject(i).optString("sdpMid"),
		          candidateArray.optJSONObject(i).optInt("sdpMLineIndex"),
		          candidateArray.optJSONObject(i).optString("candidate"));
		      }
		      if (peerConnection != null) {
		    	  // Queued candidates are added first so the removal applies to the connection's
		    	  // full candidate set.
		    	  drainCandidates();
		    	  peerConnection.removeIceCandidates(candidates);
		    	  result = true;
		      }
		      else
		      {
		    	  result = false;
		      }
	    }
		else if (msgtype.equals("stopvideo"))
		{
			// The peer no longer wants our video; the work runs on the manager's executor.
			stopVideoSend();
		    result = true;
		}
		else {
			LogDebugMsg("ClsRtcChannel::ReceivePeerMsgInternal  Unkown msgtype="+msgtype+"  m_peerid="+m_peerid);
			result = false;
		}	
		return result;
	}
	
	/**
	 * Moves rendering to a new callback, or stops it when the argument is null; it does not
	 * renegotiate, but it changes ReceiveVideoEnabled for later SDP handling.
	 */
	public void SetRemoteRenderInternal(final  VideoRenderer.Callbacks remote_render){
		LogDebugMsg("ClsRtcChannel::SetRemoteRenderInternal");
		if (ReceiveVideoEnabled())
		{
			if (remoteVideoTrack != null)
			{
				// The old renderer is detached from the live remote track before the reference is
				// dropped.
				remoteVideoTrack.removeRenderer(remoteVideoRenderer);
			}
			remoteVideoRenderer = null;
			LogDebugMsg("ClsRtcChannel::SetRemoteRenderInternal  close current remoteVideoRenderer");
		}
		if (remote_render != null)
		{
	    	remoteVideoRenderer = new VideoRenderer(remote_render);
			if (remoteVideoTrack != null)
			{
				// Without a remote track yet, onAddStream attaches the renderer when the track
				// arrives.
				remoteVideoTrack.addRenderer(remoteVideoRenderer);
			}
			LogDebugMsg("ClsRtcChannel::SetRemoteRenderInternal  create new remoteVideoRenderer");
		}		
	}
	public ConnectionStatus status() {
		return m_status;
	}
	/**
	 * Adds every buffered candidate and sets the queue to null, after which the "ice" handler adds
	 * candidates directly.
	 */
	private void drainCandidates() {
	    if (queuedRemoteCandidates != null) {
	    	LogDebugMsg("ClsRtcChannel drainCandidates Add " + queuedRemoteCandidates.size() + " remote candidates");
	      for (IceCandidate candidate : queuedRemoteCandidates) {
	        peerConnection.addIceCandidate(candidate);
	      }
	      queuedRemoteCandidates = null;
	    }
	  }	
	/**
	 * Runs on the executor; the flag is kept so a track created later starts with it
	 * (AddStreamsInternal ANDs it with audio_send).
	 */
	public void setAudioEnabled(final boolean enable) {
	    m_manager.getExecutor().execute(new Runnable() {
	      @Override
	      public void run() {
	    	  LogDebugMsg("ClsRtcChannel::setAudioEnabled "+ " enable" + enable);
	        audioEnabled = enable;
	        if (localAudioTrack != null) {
	          localAudioTrack.setEnabled(audioEnabled);
	        }
	      }
	    });
	}
	/**
	 * Reads the field directly, so right after setAudioEnabled it may still return the old value
	 * until the executor task has run.
	 */
	public boolean getAudioEnabled()
	{
		return audioEnabled;
	}
	/**
	 * Only acts when a local video track exists: it sets video_send false, removes and disposes
	 * the track, tells the peer, and asks the manager to close sources no channel uses; no
	 * renegotiation follows.
	 */
	public void stopVideoSend(){
	    m_manager.getExecutor().execute(new Runnable() {
		      @Override
		      public void run() {
		    	if (localVideoTrack != null) {
		    		LogDebugMsg("ClsRtcChannel::stopVideoSend  ");
		    		m_device_status.video_send = false;
		    		localVideoTrack.setEnabled(false);
		    		mediaStream.removeTrack(localVideoTrack);
		    		localVideoTrack.dispose();
		    	    localVideoTrack = null;
		    	    SendMyDeviceStatus();
		    	    m_manager.CloseUnusedMediaSource();
		    	}
		  }
		});		
	}
	  /**
	   * Always logs, but notifies the app only for the first error; isError then also makes
	   * onAddStream, onSetSuccess and InitializePeerConnectionInternal stop early.
	   */
	  private void reportError(final String errorMessage) {
		    Log.e(TAG, "Peerconnection error: " + errorMessage);
		    LogDebugMsg("ClsRtcChannel::reportError m_status="+m_status+" m_peerid="+m_peerid+" errorMessage="+errorMessage);
		    if (!isError) {//只响应一次错误
		    	m_manager.runOnUiThread(new Runnable(){//应用回调放入应用线程
		        public void run() {
		    	m_manager.getEvents().onPeerConnectionError(errorMessage);
		    	}
		    });
		    isError = true;
		}
	}


	/**
	 * Opus receives the audio start bitrate; ISAC is the codec preferCodec can move first.
	 */
	private static final String AUDIO_CODEC_OPUS = "opus";
	private static final String AUDIO_CODEC_ISAC = "ISAC";
	
	/**
	 * Finds the codec's payload type from its first a=rtpmap line, then appends a bitrate to that
	 * type's a=fmtp line or inserts a new fmtp line right after the rtpmap; for example
	 * "a=rtpmap:96 VP8/90000" with no fmtp for 96 and 1700 gives "a=fmtp:96
	 * x-google-start-bitrate=1700", and audio 32 gives maxaveragebitrate=32000.
	 */
	private static String setStartBitrate(
	    String codec, boolean isVideoCodec, String sdpDescription, int bitrateKbps) {
	    String[] lines = sdpDescription.split("\r\n");
	    int rtpmapLineIndex = -1;
	    boolean sdpFormatUpdated = false;
	    String codecRtpMap = null;
	    // Search for codec rtpmap in format
	    // a=rtpmap:<payload type> <encoding name>/<clock rate> [/<encoding parameters>]
	    String regex = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
	    Pattern codecPattern = Pattern.compile(regex);
	    for (int i = 0; i < lines.length; i++) {
	      Matcher codecMatcher = codecPattern.matcher(lines[i]);
	      if (codecMatcher.matches()) {
	        codecRtpMap = codecMatcher.group(1);
	        rtpmapLineIndex = i;
	        break;
	      }
	    }
	    if (codecRtpMap == null) {
	    	LogDebugMsg("ClsRtcChannel::setStartBitrate No rtpmap for " + codec + " codec");
	      return sdpDescription;
	    }
	    LogDebugMsg("ClsRtcChannel::setStartBitrate Found " + codec + " rtpmap " + codecRtpMap + " at " + lines[rtpmapLineIndex]);
	    // Check if a=fmtp string already exist in remote SDP for this codec and
	    // update it with new bitrate parameter.
	    regex = "^a=fmtp:" + codecRtpMap + " \\w+=\\d+.*[\r]?$";
	    codecPattern = Pattern.compile(regex);
	    for (int i = 0; i < lines.length; i++) {
	      Matcher codecMatcher = codecPattern.matcher(lines[i]);
	      if (codecMatcher.matches()) {
	    	LogDebugMsg("Found " + codec + " " + lines[i]);
	        if (isVideoCodec) {
	          lines[i] += "; " + "x-google-start-bitrate" + "=" + bitrateKbps;
	        } else {
	          lines[i] += "; " + "maxaveragebitrate" + "=" + (bitrateKbps * 1000);
	        }
	        LogDebugMsg("ClsRtcChannel::setStartBitrate  Update remote SDP line: " + lines[i]);
	        sdpFormatUpdated = true;
	        break;
	      }
	    }
	    StringBuilder newSdpDescription = new StringBuilder();
	    // Rebuilt with CRLF after every line, the last included.
	    for (int i = 0; i < lines.length; i++) {
	      newSdpDescription.append(lines[i]).append("\r\n");
	      // Append new a=fmtp line if no such line exist for a codec.
	      if (!sdpFormatUpdated && i == rtpmapLineIndex) {
	        String bitrateSet;
	        if (isVideoCodec) {
	          bitrateSet =
	              "a=fmtp:" + codecRtpMap + " " + "x-google-start-bitrate" + "=" + bitrateKbps;
	        } else {
	          bitrateSet = "a=fmtp:" + codecRtpMap + " " + "maxaveragebitrate"
	              + "=" + (bitrateKbps * 1000);
	        }
	        LogDebugMsg("ClsRtcChannel::setStartBitrate  Add remote SDP line: " + bitrateSet);
	        newSdpDescription.append(bitrateSet).append("\r\n");
	      }

	    }
	    return newSdpDescription.toString();
	  }
	  
	  // Moves the payload type of |codec| to the front of the matching audio or video
	  // media description line.
	  private static String preferCodec(
	      String sdpDescription, String codec, boolean isAudio) {
	    // The first m= line of the requested kind is used, and the scan stops once both it and the
	    // codec's rtpmap are found; for example VP9 as payload 98 turns "m=video 9
	    // UDP/TLS/RTP/SAVPF 96 98 100" into "m=video 9 UDP/TLS/RTP/SAVPF 98 96 100".
	    final String[] lines = sdpDescription.split("\r\n");
	    int mLineIndex = -1;
	    String codecRtpMap = null;
	    // a=rtpmap:<payload type> <encoding name>/<clock rate> [/<encoding parameters>]
	    String regex = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
	    Pattern codecPattern = Pattern.compile(regex);
	    String mediaDescription = "m=video ";
	    if  (isAudio) {
	    	mediaDescription = "m=audio ";
	    }
	    for (int i = 0; (i < lines.length) && (mLineIndex == -1 || codecRtpMap == null); i++) {
	      if (lines[i].startsWith(mediaDescription)) {
	        mLineIndex = i;
	        // The m= line itself is never tested as an rtpmap line.
	        continue;
	      }
	      Matcher codecMatcher = codecPattern.matcher(lines[i]);
	      if (codecMatcher.matches()) {
	        codecRtpMap = codecMatcher.group(1);
	      }
	    }
	    if (mLineIndex == -1) {
	    	LogDebugMsg("ClsRtcChannel::preferCodec  No " + mediaDescription + " line, so can't prefer " + codec);
	      return sdpDescription;
	    }
	    if (codecRtpMap == null) {
	    	LogDebugMsg("ClsRtcChannel::preferCodec  No rtpmap for " + codec);
	      return sdpDescription;
	    }
	    LogDebugMsg("ClsRtcChannel::preferCodec  Found " + codec + " rtpmap " + codecRtpMap
	        + ", prefer at " + lines[mLineIndex]);
    // The format of the media description line should be: m=<media> <port> <proto> <fmt> ...
    final String[] origLineParts = lines[mLineIndex].split(" ");
    // With three parts or fewer there is no payload list, so the line is kept, though the text is
    // still rebuilt below.
    if (origLineParts.length <= 3) {
    	LogDebugMsg("ClsRtcChannel::preferCodec Wrong SDP media description format: " + lines[mLineIndex]);
    }
    else {
	    StringBuilder  newMLine = new StringBuilder();
	    //保留全部的原有的
	    newMLine.append(origLineParts[0]).append(" ");
	    newMLine.append(origLineParts[1]).append(" ");
	    newMLine.append(origLineParts[2]).append(" ");
	    //add first codecRtpMap
	    newMLine.append(codecRtpMap);
	   
	    for (int i = 3; i < origLineParts.length; i++)//所有的都要保留，那么为什么不直接复制原来的？因为要去掉重复的
	    {
	    	if (!origLineParts[i].equals(codecRtpMap))//去掉重复
	    	{
	    		newMLine.append(" ").append(origLineParts[i]);
	    	}
	    }
	  	lines[mLineIndex] = newMLine.toString();  	
	    LogDebugMsg("ClsRtcChannel::preferCodec Change media description: " + lines[mLineIndex]);
    }
	      // Every line, the last included, ends with CRLF in the result.
	      StringBuilder newSdpDescription = new StringBuilder();
	      for (String line : lines) {
	        newSdpDescription.append(line).append("\r\n");
	      }
	      sdpDescription = newSdpDescription.toString();
	    return sdpDescription;
	  }
	  
	  // Implementation detail: observe ICE & stream changes and react accordingly.
	private class PCObserver implements PeerConnection.Observer {
	    /**
	     * Each candidate found locally is sent to the peer at once as an "ice" message; this runs
	     * on the library's callback thread, not the executor.
	     */
	    @Override
	    public void onIceCandidate(final IceCandidate candidate) {
	    	LogDebugMsg("ClsRtcChannel::OnIceCandidate, sdp_mline_index=" + candidate.sdpMLineIndex);
	    	JSONObject json=getIceCandidateJson(candidate, true);
	        SendMessageToPeer(json.toString());
	    }

	    /**
	     * The peer rebuilds these in its "remove-candidates" branch from the sdpMid, sdpMLineIndex
	     * and candidate fields.
	     */
	    @Override
	    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
	    	LogDebugMsg("ClsRtcChannel::onIceCandidatesRemoved count"+candidates.length);
		    JSONObject json = new JSONObject();
		    try {
			    json.put("msgtype", "remove-candidates");
			    JSONArray jsonArray = new JSONArray();
			    for (final IceCandidate candidate : candidates) {
			    	jsonArray.put(
			          getIceCandidateJson(candidate, false));
			    }
			    json.put("candidates", jsonArray);
			    SendMessageToPeer(json.toString());
		    } catch (JSONException e) {
		    	LogDebugMsg("ClsRtcChannel::onIceCandidatesRemoved  JSON error: " + e.getMessage());
		    }
	    }

	    @Override
	    public void onSignalingChange(PeerConnection.SignalingState newState) {
	    	LogDebugMsg("ClsRtcChannel::onSignalingChange: " + newState);
	    }

	    /**
	     * Only CONNECTED, DISCONNECTED and FAILED change the status; every other ICE state leaves
	     * it as it is.
	     */
	    @Override
	    public void onIceConnectionChange(
	        final PeerConnection.IceConnectionState newState) {
	      m_manager.getExecutor().execute(new Runnable() {
	          @Override
	          public void run() {
	          LogDebugMsg("ClsRtcChannel::IceConnectionState: " +newState);
	          if (newState == PeerConnection.IceConnectionState.CONNECTED) {
	        	  SetStatusInternal(ConnectionStatus.ConnectionStatus_Connected);
	          } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
	        	  SetStatusInternal(ConnectionStatus.ConnectionStatus_DisConnect);
	          } else if (newState == PeerConnection.IceConnectionState.FAILED) {
		          // Reported before the status change, so the app's error callback is posted ahead
		          // of OnChannelCantConnect.
		          reportError("ICE connection failed.");
		          SetStatusInternal(ConnectionStatus.ConnectionStatus_CantConnect);
		        }
	        }
	      });
	    }

	    @Override
	    public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
	    	LogDebugMsg("ClsRtcChannel::onIceGatheringChange: " + newState);
	    }

	    @Override
	    public void onIceConnectionReceivingChange(boolean receiving) {
	    	LogDebugMsg("ClsRtcChannel::onIceConnectionReceivingChange changed to " + receiving);
	    }

	    /**
	     * The remote stream may hold at most one audio and one video track; only the video track
	     * needs handling, to attach the renderer.
	     */
	    @Override
	    public void onAddStream(final MediaStream stream){
	    	LogDebugMsg("ClsRtcChannel::OnAddStream,  streamlabel="+stream.label());
	      m_manager.getExecutor().execute(new Runnable() {
	        @Override
	        public void run() {
	          // Ignored once the connection was closed or an error was reported.
	          if (peerConnection == null || isError) {
	            return;
	          }
	          if (stream.audioTracks.size() > 1 || stream.videoTracks.size() > 1) {
	            reportError("ClsRtcChannel::OnAddStream Weird-looking stream: " + stream);
	            return;
	          }
	          if (stream.videoTracks.size() == 1) {
	        	  remoteVideoTrack = stream.videoTracks.get(0);
	        	  remoteVideoTrack.setEnabled(true);
			      if (remoteVideoRenderer != null) {
	        		  remoteVideoTrack.addRenderer(remoteVideoRenderer);
			      }
	          }
	        }
	      });
	    }

	    /**
	     * Detaches the renderer and forgets the remote video track; a later onAddStream sets it
	     * again.
	     */
	    @Override
	    public void onRemoveStream(final MediaStream stream){
	    	LogDebugMsg("ClsRtcChannel::onRemoveStream,  streamlabel="+stream.label());
	      m_manager.getExecutor().execute(new Runnable() {
	        @Override
	        public void run() {
	          if (remoteVideoTrack != null) {
	            if (remoteVideoRenderer != null) {
	              remoteVideoTrack.removeRenderer(remoteVideoRenderer);
	            }
	          }
	          remoteVideoTrack = null;
	        }
	      });
	    }

	    /**
	     * Data channels are treated as an error.
	     */
	    @Override
	    public void onDataChannel(final DataChannel dc) {
	      reportError("ClsRtcChannel::AppRTC doesn't use data channels, but got: " + dc.label()
	          + " anyway!");
	    }

	    @Override
	    public void onRenegotiationNeeded() {
	      // No need to do anything.
	    }
	}
	/**
	 * Uses the field names the "ice" and "remove-candidates" branches read; msgtype is left out
	 * for items inside a removal array, and null is returned on a JSON error.
	 */
	private JSONObject getIceCandidateJson(IceCandidate candidate,boolean wirte_msgtype) {
		  JSONObject json = new JSONObject();
		  try {
			if (wirte_msgtype) {
			    json.put("msgtype", "ice");
			}
		    json.put("sdpMid", candidate.sdpMid);
		    json.put("sdpMLineIndex", candidate.sdpMLineIndex);
		    json.put("candidate", candidate.sdp);
		  } catch (JSONException e) {
		    LogDebugMsg("ClsRtcChannel getIceCandidateJson JSON error: " + e.getMessage());
		    json = null;
		  }
		  return json;
	}
	/**
	 * One instance serves all create and set calls; the callbacks tell them apart through
	 * isInitiator and which descriptions the connection already has.
	 */
	private class SDPObserver implements SdpObserver {
		@Override
	    public void onCreateSuccess(SessionDescription origSdp) {
			// This flag is only logged here; it does not change what the method does.
			if (m_has_send_adp)
			{
				LogDebugMsg("ClsRtcChannel::onCreateSuccess SDP onCreateSuccess  error: m_has_send_adp==true ");
			}
	      // Only one local description per connection is accepted; closeInternal clears localSdp
	      // for the next one.
	      if (localSdp != null) {
	        reportError("ClsRtcChannel::onCreateSuccess Multiple SDP create.");
	        return;
	      }
	      String sdpDescription = origSdp.description;
	      if (preferIsac) {
	        sdpDescription = preferCodec(sdpDescription, AUDIO_CODEC_ISAC, true);
	      }
	      // The video codec is moved first only when this side sends video.
	      if (m_device_status.video_send) {
	    	  sdpDescription = preferCodec(sdpDescription, preferredVideoCodec, false);
	      }
	      final SessionDescription sdp = new SessionDescription(
	    		  origSdp.type, sdpDescription);
	      localSdp = sdp;
	      // Applied on the executor and skipped if the connection was closed or an error was
	      // reported meanwhile; the description is sent to the peer below without waiting for this
	      // to finish.
	      m_manager.getExecutor().execute(new Runnable() {
	        @Override
	        public void run() {
	          if ( peerConnection  != null && !isError) {
	        	LogDebugMsg("ClsRtcChannel::onCreateSuccess Set local SDP from " + sdp.type);
	        	peerConnection.setLocalDescription(sdpObserver, sdp);
	        	}
	        }
	      });
          JSONObject json = new JSONObject();
          try {
  	        json.put("msgtype", "sdp");
            json.put("type", sdp.type);
            json.put("sdp", sdp.description);
            String sdpstr = json.toString();
            LogDebugMsg("ClsRtcChannel::onCreateSuccess,SendMessageToPeer, sdp str="+sdpstr);
  	        SendMessageToPeer(json.toString());
          }
          catch (JSONException e) {
  	      LogDebugMsg("JSON error: " + e.getMessage());
          }
	    }

	    /**
	     * Runs after both local and remote sets; candidates are drained only when the second
	     * description of the pair is in place.
	     */
	    @Override
	    public void onSetSuccess() {
	      m_manager.getExecutor().execute(new Runnable() {
	        @Override
	        public void run() {
	          if (peerConnection == null || isError) {
	            return;
	          }
	          // Offering side: local set first (no remote yet), then the answer's remote set
	          // triggers draining.
	          if (isInitiator) {
	            // For offering peer connection we first create offer and set
	            // local SDP, then after receiving answer set remote SDP.
	            if (peerConnection.getRemoteDescription() == null) {
	            	LogDebugMsg("ClsRtcChannel::onSetSuccess Local SDP set succesfully");
	            } else {
	              // We've just set remote description, so drain remote
	              // ICE candidates.
	            	LogDebugMsg("ClsRtcChannel::onSetSuccess Remote SDP set succesfully");
	                drainCandidates();
	            }
	          } else {
	            // For answering peer connection we set remote SDP and then
	            // create answer and set local SDP.
	            if (peerConnection.getLocalDescription() != null) {
	            	LogDebugMsg("ClsRtcChannel::onSetSuccess Local SDP set succesfully");
	                drainCandidates();
	            } else {
		        	LogDebugMsg("ClsRtcChannel::onSetSuccess Remote SDP set succesfully");
	            }
	          }
	        }
	      });
	    }

	    /**
	     * Creation and set failures both go through reportError, so only the first one reaches the
	     * app.
	     */
	    @Override
	    public void onCreateFailure(final String error) {
	      reportError("createSDP error: " + error);
	    }

	    @Override
	    public void onSetFailure(final String error) {
	      reportError("setSDP error: " + error);
	    }
	}
}
