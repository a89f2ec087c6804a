/*
 * Stand-in for the WebRTC Android library (org.webrtc), which no registry serves: a media engine
 * that this machine cannot run. Only the members that com.velnora.librtc calls; no audio or video
 * moves.
 */
package org.webrtc;

public class IceCandidate
{
	public final String sdpMid;
	public final int sdpMLineIndex;
	public final String sdp;

	public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp)
	{
		this.sdpMid = sdpMid;
		this.sdpMLineIndex = sdpMLineIndex;
		this.sdp = sdp;
	}

	@Override
	public String toString()
	{
		return sdpMid + ":" + sdpMLineIndex + ":" + sdp;
	}
}
