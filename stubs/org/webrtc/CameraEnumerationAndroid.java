/*
 * Stand-in for the WebRTC Android library (org.webrtc), which no registry serves: a media engine
 * that this machine cannot run. Only the members that com.velnora.librtc calls; no audio or video
 * moves. The cameras are the ones that android.hardware.Camera reports.
 */
package org.webrtc;

import android.hardware.Camera;

public class CameraEnumerationAndroid
{
	public static int getDeviceCount()
	{
		return Camera.getNumberOfCameras();
	}

	static String getDeviceName(int index)
	{
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(index, info);
		String facing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back";
		return "Camera " + index + ", Facing " + facing + ", Orientation " + info.orientation;
	}
}
