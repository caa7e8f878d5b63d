package com.ralmevio.vote.control;

import android.app.Application;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The @vote Application: holds the one HTTP client that HttpService shares for every request.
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
			httpClient = new DefaultHttpClient();
		}
		return httpClient;
	}
}
