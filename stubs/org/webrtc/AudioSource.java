/*
 * Stand-in for the WebRTC Android library (org.webrtc), which no registry serves: a media engine
 * that this machine cannot run. Only the members that com.velnora.librtc calls; no audio or video
 * moves.
 */
package org.webrtc;

public class AudioSource
{
	final MediaConstraints constraints;
	boolean disposed;

	AudioSource(MediaConstraints constraints)
	{
		this.constraints = constraints;
	}

	public void dispose()
	{
		disposed = true;
	}
}
