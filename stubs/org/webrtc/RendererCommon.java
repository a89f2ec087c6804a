/*
 * Stand-in for the WebRTC Android library (org.webrtc), which no registry serves: a media engine
 * that this machine cannot run. Only the members that com.velnora.librtc calls; no audio or video
 * moves.
 */
package org.webrtc;

/**
 * Empty here, unlike WebRTC's, which declares frame callbacks.
 */
public class RendererCommon
{
	/** Listener for frame events of a SurfaceViewRenderer (none are raised without frames). */
	public interface RendererEvents
	{
	}
}
