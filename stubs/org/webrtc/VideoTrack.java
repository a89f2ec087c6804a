/*
 * Stand-in for the WebRTC Android library (org.webrtc), which no registry serves: a media engine
 * that this machine cannot run. Only the members that com.velnora.librtc calls; no audio or video
 * moves. A video track keeps the renderers added to it.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack extends MediaStreamTrack
{
	final List<VideoRenderer> renderers = new ArrayList<VideoRenderer>();

	VideoTrack(String id)
	{
		super(id);
	}

	public void addRenderer(VideoRenderer renderer)
	{
		if (!renderers.contains(renderer))
			renderers.add(renderer);
	}

	public void removeRenderer(VideoRenderer renderer)
	{
		if (renderers.remove(renderer))
			renderer.dispose();
	}

	@Override
	public void dispose()
	{
		for (VideoRenderer r : renderers)
			r.dispose();
		renderers.clear();
		super.dispose();
	}
}
