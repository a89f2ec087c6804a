/*
 * Stand-in for the WebRTC Android library (org.webrtc), which no registry serves: a media engine
 * that this machine cannot run. Only the members that com.velnora.librtc calls; no audio or video
 * moves. The connection does the signalling part for real: offers and answers are written from its
 * own streams and the constraints, descriptions and candidates are kept, remote streams are made
 * from the remote description, and ICE reports CONNECTED once both descriptions are set and a remote
 * candidate is known. Observer calls are made on the caller's thread.
 */
package org.webrtc;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PeerConnection
{
	public enum IceGatheringState { NEW, GATHERING, COMPLETE }

	public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

	public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED }

	public enum TcpCandidatePolicy { ENABLED, DISABLED }

	public enum BundlePolicy { BALANCED, MAXBUNDLE }

	public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

	public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

	public enum KeyType { RSA, ECDSA }

	public interface Observer
	{
		void onSignalingChange(SignalingState newState);

		void onIceConnectionChange(IceConnectionState newState);

		void onIceConnectionReceivingChange(boolean receiving);

		void onIceGatheringChange(IceGatheringState newState);

		void onIceCandidate(IceCandidate candidate);

		void onIceCandidatesRemoved(IceCandidate[] candidates);

		void onAddStream(MediaStream stream);

		void onRemoveStream(MediaStream stream);

		void onDataChannel(DataChannel dataChannel);

		void onRenegotiationNeeded();
	}

	public static class IceServer
	{
		public final String uri;
		public final String username;
		public final String password;

		public IceServer(String uri, String username, String password)
		{
			this.uri = uri;
			this.username = username;
			this.password = password;
		}
	}

	public static class RTCConfiguration
	{
		public List<IceServer> iceServers;
		public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
		public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
		public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.NEGOTIATE;
		public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
		public KeyType keyType = KeyType.ECDSA;

		public RTCConfiguration(List<IceServer> iceServers)
		{
			this.iceServers = iceServers;
		}
	}

	private static final String TAG = "PeerConnection";
	private static final Random random = new Random();
	private static int nextPort = 50000;

	private final RTCConfiguration config;
	private final Observer observer;
	private final long sessionId = Math.abs(random.nextLong() % 1000000000000L);
	private int sessionVersion = 1;
	private final List<MediaStream> localStreams = new ArrayList<MediaStream>();
	private final List<IceCandidate> localCandidates = new ArrayList<IceCandidate>();
	private final List<IceCandidate> remoteCandidates = new ArrayList<IceCandidate>();
	private MediaStream remoteStream;
	private SessionDescription localDescription;
	private SessionDescription remoteDescription;
	private SignalingState signalingState = SignalingState.STABLE;
	private IceConnectionState iceState = IceConnectionState.NEW;
	private boolean closed;

	PeerConnection(RTCConfiguration config, MediaConstraints constraints, Observer observer)
	{
		this.config = config;
		this.observer = observer;
	}

	public boolean addStream(MediaStream stream)
	{
		if (closed || localStreams.contains(stream))
			return false;
		localStreams.add(stream);
		observer.onRenegotiationNeeded();
		return true;
	}

	public SessionDescription getLocalDescription()
	{
		return localDescription;
	}

	public SessionDescription getRemoteDescription()
	{
		return remoteDescription;
	}

	public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints)
	{
		if (closed)
		{
			sdpObserver.onCreateFailure("PeerConnection is closed");
			return;
		}
		List<String[]> media = new ArrayList<String[]>();
		for (String kind : new String[] { "audio", "video" })
		{
			boolean send = hasLocalTrack(kind);
			boolean recv = "true".equals(constraints.get(kind.equals("audio") ? "OfferToReceiveAudio" : "OfferToReceiveVideo"));
			if (send || recv)
				media.add(new String[] { kind, direction(send, recv) });
		}
		sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, write(media)));
	}

	public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints)
	{
		if (closed || signalingState != SignalingState.HAVE_REMOTE_OFFER)
		{
			sdpObserver.onCreateFailure("CreateAnswer called without a remote offer");
			return;
		}
		// The answer has the offer's media sections, in its order.
		List<String[]> media = new ArrayList<String[]>();
		for (Section s : parse(remoteDescription.description))
		{
			boolean recv = s.direction.equals("sendrecv") || s.direction.equals("sendonly");
			media.add(new String[] { s.kind, direction(hasLocalTrack(s.kind), recv) });
		}
		sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, write(media)));
	}

	public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp)
	{
		SignalingState next = nextState(sdp.type, true);
		if (next == null)
		{
			sdpObserver.onSetFailure("SetLocalDescription: " + sdp.type + " in state " + signalingState);
			return;
		}
		localDescription = sdp;
		setSignalingState(next);
		sdpObserver.onSetSuccess();
		gatherCandidates();
		checkConnection();
	}

	public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp)
	{
		SignalingState next = nextState(sdp.type, false);
		if (next == null)
		{
			sdpObserver.onSetFailure("SetRemoteDescription: " + sdp.type + " in state " + signalingState);
			return;
		}
		remoteDescription = sdp;
		setSignalingState(next);
		List<Section> sections = parse(sdp.description);
		MediaStream stream = null;
		for (Section s : sections)
		{
			for (String c : s.candidates)
				addRemoteCandidate(new IceCandidate(s.mid, sections.indexOf(s), c));
			if (!s.direction.equals("sendrecv") && !s.direction.equals("sendonly"))
				continue;
			if (stream == null)
				stream = new MediaStream(s.streamLabel != null ? s.streamLabel : "default");
			String trackId = s.trackId != null ? s.trackId : s.kind + "0";
			if (s.kind.equals("audio"))
				stream.addTrack(new AudioTrack(trackId));
			else
				stream.addTrack(new VideoTrack(trackId));
		}
		if (remoteStream != null)
			observer.onRemoveStream(remoteStream);
		remoteStream = stream;
		if (stream != null)
			observer.onAddStream(stream);
		sdpObserver.onSetSuccess();
		checkConnection();
	}

	public boolean addIceCandidate(IceCandidate candidate)
	{
		if (closed || remoteDescription == null)
			return false;
		addRemoteCandidate(candidate);
		checkConnection();
		return true;
	}

	public boolean removeIceCandidates(IceCandidate[] candidates)
	{
		if (closed)
			return false;
		for (IceCandidate c : candidates)
			for (int i = remoteCandidates.size() - 1; i >= 0; i--)
				if (remoteCandidates.get(i).sdp.equals(c.sdp))
					remoteCandidates.remove(i);
		// With no remote address left there is no path to the peer.
		if (remoteCandidates.isEmpty() && iceState == IceConnectionState.CONNECTED)
			setIceState(IceConnectionState.DISCONNECTED);
		return true;
	}

	public void dispose()
	{
		closed = true;
		signalingState = SignalingState.CLOSED;
		iceState = IceConnectionState.CLOSED;
		localStreams.clear();
		remoteStream = null;
	}

	private boolean hasLocalTrack(String kind)
	{
		for (MediaStream s : localStreams)
			if (kind.equals("audio") ? !s.audioTracks.isEmpty() : !s.videoTracks.isEmpty())
				return true;
		return false;
	}

	private static String direction(boolean send, boolean recv)
	{
		return send ? (recv ? "sendrecv" : "sendonly") : (recv ? "recvonly" : "inactive");
	}

	private SignalingState nextState(SessionDescription.Type type, boolean local)
	{
		if (closed)
			return null;
		if (type == SessionDescription.Type.OFFER)
			return signalingState == SignalingState.STABLE || signalingState == (local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER)
					? (local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER) : null;
		// An answer (or provisional answer) closes the other side's offer.
		if (signalingState != (local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER))
			return null;
		// The library has separate HAVE_LOCAL_PRANSWER and HAVE_REMOTE_PRANSWER states. In this
		// stub a provisional answer leaves the signaling state as it was.
		return type == SessionDescription.Type.ANSWER ? SignalingState.STABLE : signalingState;
	}

	private void setSignalingState(SignalingState state)
	{
		if (state != signalingState)
		{
			signalingState = state;
			Logging.log(Logging.Severity.LS_INFO, TAG, "signaling state " + state);
			observer.onSignalingChange(state);
		}
	}

	private void setIceState(IceConnectionState state)
	{
		iceState = state;
		Logging.log(Logging.Severity.LS_INFO, TAG, "ICE connection state " + state);
		observer.onIceConnectionChange(state);
	}

	/** One host candidate for each media section of the local description (one in all when bundled). */
	private void gatherCandidates()
	{
		if (!localCandidates.isEmpty())
			return;
		List<Section> sections = parse(localDescription.description);
		if (sections.isEmpty())
			return;
		observer.onIceGatheringChange(IceGatheringState.GATHERING);
		// Only loopback host candidates on ports counted up from 50000 are produced here. The
		// library gathers host, server-reflexive and relay candidates from the device's interfaces
		// and the configured ICE servers. The ICE servers in the configuration are never
		// contacted.
		String host = InetAddress.getLoopbackAddress().getHostAddress();
		int n = config.bundlePolicy == BundlePolicy.MAXBUNDLE ? 1 : sections.size();
		for (int i = 0; i < n; i++)
		{
			int port;
			synchronized (PeerConnection.class)
			{
				port = nextPort++;
			}
			IceCandidate c = new IceCandidate(sections.get(i).mid, i,
					"candidate:" + (i + 1) + " 1 udp 2122260223 " + host + " " + port + " typ host generation 0");
			localCandidates.add(c);
			observer.onIceCandidate(c);
		}
		observer.onIceGatheringChange(IceGatheringState.COMPLETE);
	}

	private void addRemoteCandidate(IceCandidate candidate)
	{
		for (IceCandidate c : remoteCandidates)
			if (c.sdp.equals(candidate.sdp))
				return;
		remoteCandidates.add(candidate);
	}

	private void checkConnection()
	{
		if (closed || iceState != IceConnectionState.NEW && iceState != IceConnectionState.DISCONNECTED)
			return;
		if (localDescription != null && remoteDescription != null && !remoteCandidates.isEmpty())
		{
			// The library runs real connectivity checks, which can fail. Here CHECKING and
			// CONNECTED follow each other at once, and no path in this stub ever reports FAILED.
			setIceState(IceConnectionState.CHECKING);
			observer.onIceConnectionReceivingChange(true);
			setIceState(IceConnectionState.CONNECTED);
		}
	}

	/** Writes a session description with one media section for each {kind, direction}. */
	private String write(List<String[]> media)
	{
		String label = localStreams.isEmpty() ? "default" : localStreams.get(0).label();
		StringBuilder sb = new StringBuilder();
		sb.append("v=0\r\n");
		// Descriptions from the library also carry ICE credentials (a=ice-ufrag, a=ice-pwd) and a
		// DTLS a=fingerprint line. The ones written here have none. Their codec lists are fixed
		// instead of taken from what the device supports.
		sb.append("o=- ").append(sessionId).append(' ').append(sessionVersion++).append(" IN IP4 127.0.0.1\r\n");
		sb.append("s=-\r\nt=0 0\r\n");
		if (config.bundlePolicy == BundlePolicy.MAXBUNDLE && !media.isEmpty())
		{
			sb.append("a=group:BUNDLE");
			for (String[] m : media)
				sb.append(' ').append(m[0]);
			sb.append("\r\n");
		}
		sb.append("a=msid-semantic: WMS ").append(label).append("\r\n");
		for (String[] m : media)
		{
			boolean audio = m[0].equals("audio");
			sb.append("m=").append(m[0]).append(audio ? " 9 UDP/TLS/RTP/SAVPF 111 103\r\n" : " 9 UDP/TLS/RTP/SAVPF 100 101 107\r\n");
			sb.append("c=IN IP4 0.0.0.0\r\n");
			sb.append("a=mid:").append(m[0]).append("\r\n");
			sb.append("a=").append(m[1]).append("\r\n");
			if (config.rtcpMuxPolicy == RtcpMuxPolicy.REQUIRE)
				sb.append("a=rtcp-mux\r\n");
			if (audio)
				sb.append("a=rtpmap:111 opus/48000/2\r\na=rtpmap:103 ISAC/16000\r\n");
			else
				sb.append("a=rtpmap:100 VP8/90000\r\na=rtpmap:101 VP9/90000\r\na=rtpmap:107 H264/90000\r\n");
			if (m[1].startsWith("send"))
			{
				MediaStreamTrack track = null;
				for (MediaStream s : localStreams)
					if (track == null)
						track = audio ? s.audioTracks.peekFirst() : s.videoTracks.peekFirst();
				if (track != null)
					sb.append("a=ssrc:").append(Math.abs(track.id().hashCode())).append(" msid:").append(label).append(' ')
							.append(track.id()).append("\r\n");
			}
		}
		return sb.toString();
	}

	private static class Section
	{
		String kind, mid, direction = "sendrecv", streamLabel, trackId;
		final List<String> candidates = new ArrayList<String>();
	}

	private static List<Section> parse(String sdp)
	{
		List<Section> sections = new ArrayList<Section>();
		Section s = null;
		for (String line : sdp.split("\r?\n"))
		{
			if (line.startsWith("m="))
			{
				s = new Section();
				s.kind = line.substring(2).split(" ")[0];
				s.mid = s.kind;
				sections.add(s);
			}
			else if (s == null)
				continue;
			else if (line.startsWith("a=mid:"))
				s.mid = line.substring(6);
			else if (line.equals("a=sendrecv") || line.equals("a=sendonly") || line.equals("a=recvonly") || line.equals("a=inactive"))
				s.direction = line.substring(2);
			else if (line.startsWith("a=candidate:"))
				s.candidates.add(line.substring(2));
			else if (line.startsWith("a=ssrc:") && line.contains(" msid:"))
			{
				String[] msid = line.substring(line.indexOf(" msid:") + 6).split(" ");
				s.streamLabel = msid[0];
				if (msid.length > 1)
					s.trackId = msid[1];
			}
		}
		return sections;
	}
}
