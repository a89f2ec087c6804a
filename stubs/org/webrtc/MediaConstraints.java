/*
 * Stand-in for the WebRTC Android library (org.webrtc), which no registry serves: a media engine
 * that this machine cannot run. Only the members that com.velnora.librtc calls; no audio or video
 * moves. Constraints are kept as given.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints
{
	public static class KeyValuePair
	{
		private final String key;
		private final String value;

		public KeyValuePair(String key, String value)
		{
			this.key = key;
			this.value = value;
		}

		public String getKey()
		{
			return key;
		}

		public String getValue()
		{
			return value;
		}

		@Override
		public String toString()
		{
			return key + ": " + value;
		}
	}

	public final List<KeyValuePair> mandatory = new ArrayList<KeyValuePair>();
	public final List<KeyValuePair> optional = new ArrayList<KeyValuePair>();

	/** The value of a key, mandatory ones first; null when absent. */
	String get(String key)
	{
		for (KeyValuePair p : mandatory)
			if (p.getKey().equals(key))
				return p.getValue();
		for (KeyValuePair p : optional)
			if (p.getKey().equals(key))
				return p.getValue();
		return null;
	}
}
