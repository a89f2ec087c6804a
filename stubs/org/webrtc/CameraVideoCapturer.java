/*
 * Stand-in for the WebRTC Android library (org.webrtc), which no registry serves: a media engine
 * that this machine cannot run. Only the members that com.velnora.librtc calls; no audio or video
 * moves. The capturer keeps which camera it uses and the format asked for; it opens no camera.
 */
package org.webrtc;

public class CameraVideoCapturer
{
	public interface CameraEventsHandler
	{
	}

	public interface CameraSwitchHandler
	{
	}

	private final String[] deviceNames;
	private int index;
	int width, height, framerate;
	boolean capturing;

	CameraVideoCapturer(String[] deviceNames, int index)
	{
		this.deviceNames = deviceNames;
		this.index = index;
	}

	String deviceName()
	{
		return deviceNames[index];
	}

	/** Moves to the next camera of the device. */
	public void switchCamera(CameraSwitchHandler handler)
	{
		// Handler ignored; WebRTC reports the switch outcome to it.
		index = (index + 1) % deviceNames.length;
	}

	public void onOutputFormatRequest(int width, int height, int framerate)
	{
		this.width = width;
		this.height = height;
		this.framerate = framerate;
	}
}
