package com.ralmevio.vote.control;

import android.app.Application;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * The @vote Application: holds the one HTTP client that HttpService shares for every request; its
 * pooled connections let requests run at the same time.
 */
public class VoteApp extends Application {
	private static VoteApp instance = null;
	private DefaultHttpClient httpClient = null;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static VoteApp getInstance() {
		return instance;
	}

	public DefaultHttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
		}
		return httpClient;
	}
}
