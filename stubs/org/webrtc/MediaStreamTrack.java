/*
 * Stand-in for the WebRTC Android library (org.webrtc), which no registry serves: a media engine
 * that this machine cannot run. Only the members that com.velnora.librtc calls; no audio or video
 * moves. A track remembers whether it is enabled.
 */
package org.webrtc;

public class MediaStreamTrack
{
	private final String id;
	private boolean enabled = true;
	boolean disposed;

	MediaStreamTrack(String id)
	{
		this.id = id;
	}

	public String id()
	{
		return id;
	}

	public boolean enabled()
	{
		return enabled;
	}

	public boolean setEnabled(boolean enable)
	{
		if (disposed)
			return false;
		enabled = enable;
		return true;
	}

	public void dispose()
	{
		disposed = true;
	}
}
