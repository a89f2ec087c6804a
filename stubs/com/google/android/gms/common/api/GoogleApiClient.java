/*
 * Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api), which no
 * registry serves as a jar: a client for a Google service that this app can't reach. It is built
 * with its APIs and remembers whether it is connected; nothing else.
 */
package com.google.android.gms.common.api;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class GoogleApiClient
{
	private final List<Object> apis;
	private boolean connected;

	private GoogleApiClient(List<Object> apis)
	{
		this.apis = apis;
	}

	/**
	 * This is connected at once, where the library connects in the background.
	 */
	public void connect()
	{
		connected = true;
	}

	public void disconnect()
	{
		connected = false;
	}

	public static class Builder
	{
		private final Context context;
		private final List<Object> apis = new ArrayList<Object>();

		public Builder(Context context)
		{
			this.context = context;
		}

		public Builder addApi(Object api)
		{
			apis.add(api);
			return this;
		}

		public GoogleApiClient build()
		{
			return new GoogleApiClient(apis);
		}
	}
}
