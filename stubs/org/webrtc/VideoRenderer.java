/*
 * Stand-in for the WebRTC Android library (org.webrtc), which no registry serves: a media engine
 * that this machine cannot run. Only the members that com.velnora.librtc calls; no audio or video
 * moves. A renderer joins a track to the view that would draw its frames.
 */
package org.webrtc;

/**
 * Callbacks here lacks WebRTC's renderFrame method.
 */
public class VideoRenderer
{
	/** What draws the frames: SurfaceViewRenderer. */
	public interface Callbacks
	{
	}

	final Callbacks callbacks;
	boolean disposed;

	public VideoRenderer(Callbacks callbacks)
	{
		this.callbacks = callbacks;
	}

	void dispose()
	{
		disposed = true;
	}
}
