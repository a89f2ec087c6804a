/*
 * Stand-in for the WebRTC Android library (org.webrtc), which no registry serves: a media engine
 * that this machine cannot run. Only the members that com.velnora.librtc calls; no audio or video
 * moves. Lists the cameras that android.hardware.Camera reports.
 */
package org.webrtc;

import android.hardware.Camera;

public class Camera1Enumerator implements CameraEnumerator
{
	final boolean captureToTexture;

	public Camera1Enumerator(boolean captureToTexture)
	{
		this.captureToTexture = captureToTexture;
	}

	@Override
	public String[] getDeviceNames()
	{
		String[] names = new String[CameraEnumerationAndroid.getDeviceCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = CameraEnumerationAndroid.getDeviceName(i);
		return names;
	}

	private int indexOf(String deviceName)
	{
		String[] names = getDeviceNames();
		for (int i = 0; i < names.length; i++)
			if (names[i].equals(deviceName))
				return i;
		return -1;
	}

	@Override
	public boolean isFrontFacing(String deviceName)
	{
		int i = indexOf(deviceName);
		if (i < 0)
			return false;
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(i, info);
		return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	@Override
	public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler)
	{
		int i = indexOf(deviceName);
		return i < 0 ? null : new CameraVideoCapturer(getDeviceNames(), i);
	}
}
