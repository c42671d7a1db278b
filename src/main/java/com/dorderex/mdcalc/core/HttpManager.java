/*
 * Sends a JSON POST that carries the stored login token on a background thread. The raw reply
 * text, or null after an I/O error, goes back to a HttpResponseHandler on the main thread.
 * handler.onStart runs synchronously before the thread starts, and it touches a view, so
 * sendRequest must be called from the main thread. onFinish follows exactly once per request. When
 * the SharedPref server setting is non-empty, it replaces the host argument.
 */
package com.dorderex.mdcalc.core;

import android.os.Handler;
import android.os.Looper;

import com.google.inject.Inject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * POSTs the params as JSON, with the token of the current login, on a background thread; the
 * answer goes to the handler on the main thread. A server set in SharedPref replaces the host.
 */
public class HttpManager {

	@Inject
	SharedPref sp;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void sendRequest(String host, String path, HashMap<String, Object> params,
			final HttpResponseHandler handler) {
		// The params are copied so that adding the token leaves the caller's map unchanged. A
		// "token" key already in params is overwritten.
		HashMap<String, Object> data = new HashMap<String, Object>(params);
		data.put("token", sp.getToken());
		final String body = new JSONObject(data).toString();
		String server = sp.getServer();
		final String url = (server.length() > 0 ? server : host) + path;
		handler.onStart();
		new Thread() {
			@Override
			public void run() {
				String result = null;
				try {
					result = post(url, body);
				} catch (IOException e) {
					// Only IOException is caught here. A null response tells the handler that no
					// reply arrived.
					result = null;
				}
				final String response = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						handler.onFinish(response);
					}
				});
			}
		}.start();
	}

	private String post(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		// Status codes of 400 and above are read from the error stream, so the server's error body
		// still reaches onFinish instead of ending in an exception.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) > 0) {
			buffer.write(chunk, 0, n);
		}
		in.close();
		conn.disconnect();
		return buffer.toString("UTF-8");
	}
}
