/*
 * Stand-in for the WebRTC Android library's audio engine (org.webrtc.voiceengine), which no registry
 * serves. Keeps the echo canceller choice that ChannelManager sets; no audio is processed.
 */
package org.webrtc.voiceengine;

public class WebRtcAudioUtils
{
	private static boolean useWebRtcBasedAcousticEchoCanceler;

	public static synchronized void setWebRtcBasedAcousticEchoCanceler(boolean enable)
	{
		useWebRtcBasedAcousticEchoCanceler = enable;
	}
}
