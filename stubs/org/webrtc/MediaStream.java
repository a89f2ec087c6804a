/*
 * Stand-in for the WebRTC Android library (org.webrtc), which no registry serves: a media engine
 * that this machine cannot run. Only the members that com.velnora.librtc calls; no audio or video
 * moves. A local or remote stream holds its audio and video tracks.
 */
package org.webrtc;

import java.util.LinkedList;

public class MediaStream
{
	public final LinkedList<AudioTrack> audioTracks = new LinkedList<AudioTrack>();
	public final LinkedList<VideoTrack> videoTracks = new LinkedList<VideoTrack>();
	private final String label;

	MediaStream(String label)
	{
		this.label = label;
	}

	public String label()
	{
		return label;
	}

	public boolean addTrack(AudioTrack track)
	{
		return !audioTracks.contains(track) && audioTracks.add(track);
	}

	public boolean addTrack(VideoTrack track)
	{
		return !videoTracks.contains(track) && videoTracks.add(track);
	}

	public boolean removeTrack(AudioTrack track)
	{
		return audioTracks.remove(track);
	}

	public boolean removeTrack(VideoTrack track)
	{
		return videoTracks.remove(track);
	}

	@Override
	public String toString()
	{
		return "[" + label + ":A=" + audioTracks.size() + ":V=" + videoTracks.size() + "]";
	}
}
