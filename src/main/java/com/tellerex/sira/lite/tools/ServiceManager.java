package com.tellerex.sira.lite.tools;

import android.content.Context;
import android.preference.PreferenceManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.entity.StringEntity;

/**
 * Calls the company server's REST services; the replies go to the given handler on the main thread.
 */
public final class ServiceManager {

	private static final ServiceManager INSTANCE = new ServiceManager();

	private final AsyncHttpClient client = new AsyncHttpClient();

	private ServiceManager() {
	}

	public static ServiceManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Base URL of the services: the host comes from the SERVER_IP preference, by default APP_IPADRESS.
	 */
	public String getChemin(Context context) {
		String host = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("SERVER_IP", Constantes.APP_IPADRESS);
		return Constantes.HEADER + host + Constantes.REMOTE_BASE_URI;
	}

	public void invokeGetWS(Context context, RequestParams params, String url, AsyncHttpResponseHandler handler) {
		client.get(context, url, params, handler);
	}

	/**
	 * Posts the payload as JSON.
	 */
	public void invokePostWS(Context context, Object payload, String url, AsyncHttpResponseHandler handler) {
		try {
			String json = JacksonMapper.INSTANCE.getObjectMapper().writeValueAsString(payload);
			client.post(context, url, new StringEntity(json, "UTF-8"), "application/json", handler);
		} catch (Exception e) {
			handler.onFailure(0, e, e.getMessage());
		}
	}
}
