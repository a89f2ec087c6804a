/*
 * Stand-in for the Daemon keep-alive library (com.belsavan.daemon.Daemon), which no registry serves:
 * it would start a native watcher process that restarts the given service every interval seconds.
 * No process is started here.
 */
package com.belsavan.daemon;

import android.content.Context;

public class Daemon
{
	public static void run(Context context, Class<?> daemonServiceClazz, int interval)
	{
	}
}
