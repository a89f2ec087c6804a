/*
 * Stand-in for the WebRTC Android library (org.webrtc), which no registry serves: a media engine
 * that this machine cannot run. Only the members that com.velnora.librtc calls; no audio or video
 * moves.
 */
package org.webrtc;

import java.util.Locale;

public class SessionDescription
{
	public enum Type
	{
		OFFER, PRANSWER, ANSWER;

		public String canonicalForm()
		{
			return name().toLowerCase(Locale.US);
		}

		public static Type fromCanonicalForm(String canonical)
		{
			return Type.valueOf(canonical.toUpperCase(Locale.US));
		}
	}

	public final Type type;
	public final String description;

	public SessionDescription(Type type, String description)
	{
		this.type = type;
		this.description = description;
	}
}
