/*
 * Stand-in for the WebRTC Android library (org.webrtc), which no registry serves: a media engine
 * that this machine cannot run. Only the members that com.velnora.librtc calls; no audio or video
 * moves. A video source runs its capturer until it is stopped.
 */
package org.webrtc;

public class VideoSource
{
	final CameraVideoCapturer capturer;
	final MediaConstraints constraints;
	boolean disposed;

	VideoSource(CameraVideoCapturer capturer, MediaConstraints constraints)
	{
		this.capturer = capturer;
		this.constraints = constraints;
		capturer.capturing = true;
	}

	public void stop()
	{
		capturer.capturing = false;
	}

	public void restart()
	{
		if (!disposed)
			capturer.capturing = true;
	}

	public void dispose()
	{
		stop();
		disposed = true;
	}
}
