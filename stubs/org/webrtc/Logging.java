/*
 * Stand-in for the WebRTC Android library (org.webrtc), which no registry serves: a media engine
 * that this machine cannot run. Only the members that com.velnora.librtc calls; no audio or video
 * moves. Tracing and log settings are kept; the stand-in's own messages go to android.util.Log at or above the chosen severity.
 */
package org.webrtc;

import java.util.EnumSet;

import android.util.Log;

public class Logging
{
	public enum TraceLevel
	{
		TRACE_DEFAULT
	}

	public enum Severity
	{
		LS_SENSITIVE, LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE
	}

	private static String tracePath;
	private static EnumSet<TraceLevel> traceLevels = EnumSet.noneOf(TraceLevel.class);
	private static Severity minSeverity = Severity.LS_NONE;

	public static synchronized void enableTracing(String path, EnumSet<TraceLevel> levels)
	{
		// Only stored here; WebRTC writes its native trace to this path.
		tracePath = path;
		traceLevels = levels;
	}

	public static synchronized void enableLogToDebugOutput(Severity severity)
	{
		minSeverity = severity;
	}

	static synchronized void log(Severity severity, String tag, String message)
	{
		if (severity.ordinal() >= minSeverity.ordinal() && minSeverity != Severity.LS_NONE)
			Log.println(severity.ordinal() >= Severity.LS_WARNING.ordinal() ? Log.WARN : Log.INFO, tag, message);
	}
}
