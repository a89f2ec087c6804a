/*
 * Stand-in for Google app indexing (com.google.android.gms.appindexing), which no registry serves
 * as a jar: it tells a Google service what screen the user views. start and end report nothing.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex
{
	/** The API handed to GoogleApiClient.Builder.addApi. */
	public static final Object API = new Object();

	public static final Api AppIndexApi = new Api();

	public static class Api
	{
		public void start(GoogleApiClient client, Action action)
		{
		}

		public void end(GoogleApiClient client, Action action)
		{
		}
	}
}
