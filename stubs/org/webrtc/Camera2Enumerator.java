/*
 * Stand-in for the WebRTC Android library (org.webrtc), which no registry serves: a media engine
 * that this machine cannot run. Only the members that com.velnora.librtc calls; no audio or video
 * moves. There is no camera2 engine here: isSupported() answers false, and the cameras are listed as by Camera1Enumerator.
 */
package org.webrtc;

import android.content.Context;

public class Camera2Enumerator extends Camera1Enumerator
{
	public Camera2Enumerator(Context context)
	{
		super(true);
	}

	public static boolean isSupported()
	{
		return false;
	}
}
