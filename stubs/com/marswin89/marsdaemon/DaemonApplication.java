/*
 * Stand-in for the MarsDaemon keep-alive library (com.marswin89.marsdaemon), which no registry
 * serves: an Application that, when its base context is attached, hands it to
 * attachBaseContextByDaemon and takes the subclass's daemon configurations. No watching processes
 * are started.
 */
package com.marswin89.marsdaemon;

import android.app.Application;
import android.content.Context;

public abstract class DaemonApplication extends Application
{
	protected DaemonConfigurations mConfigurations;

	protected abstract DaemonConfigurations getDaemonConfigurations();

	@Override
	protected final void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		mConfigurations = getDaemonConfigurations();
		attachBaseContextByDaemon(base);
	}

	/** What a subclass would do in attachBaseContext. */
	public void attachBaseContextByDaemon(Context base)
	{
	}
}
