/*
 * Stand-in for the WebRTC Android library (org.webrtc), which no registry serves: a media engine
 * that this machine cannot run. Only the members that com.velnora.librtc calls; no audio or video
 * moves. The shared EGL context is only a token here: nothing is drawn.
 */
package org.webrtc;

public class EglBase
{
	public interface Context
	{
	}

	private final Context context = new Context()
	{
		@Override
		public String toString()
		{
			return "EglBase.Context@" + Integer.toHexString(hashCode());
		}
	};

	public static EglBase create()
	{
		return new EglBase();
	}

	public Context getEglBaseContext()
	{
		return context;
	}

	public void release()
	{
		// No EGL display or surface was made, so there is nothing to free.
	}
}
