/*
 * Stand-in for the WebRTC Android library's audio engine (org.webrtc.voiceengine), which no registry
 * serves. Keeps the OpenSL ES choice that ChannelManager sets; no audio is played.
 */
package org.webrtc.voiceengine;

public class WebRtcAudioManager
{
	private static boolean blacklistDeviceForOpenSLESUsage;

	public static synchronized void setBlacklistDeviceForOpenSLESUsage(boolean enable)
	{
		blacklistDeviceForOpenSLESUsage = enable;
	}
}
