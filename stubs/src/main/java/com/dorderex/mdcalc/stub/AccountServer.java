/*
 * Stand-in for the account server, which can't be had here: a small HTTP server on 127.0.0.1
 * that keeps accounts, logins and synced cases in memory. Every request is a JSON POST; the
 * answer is {"ret":0,"data":{...}}, or {"ret":1,"msg":"..."} when the request is refused.
 */
package com.dorderex.mdcalc.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountServer implements HttpHandler {

	private static class Refused extends Exception {
		Refused(String message) {
			super(message);
		}
	}

	private final HttpServer server;
	/** account -> {name, pwd, uid} */
	private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
	/** token -> account */
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** uid -> server id -> case */
	private final Map<String, Map<Integer, JSONObject>> cases = new HashMap<String, Map<Integer, JSONObject>>();
	/** server id -> sync time of its last change */
	private final Map<Integer, Integer> changed = new HashMap<Integer, Integer>();
	/** uid -> {server id, sync time} of removed cases */
	private final Map<String, List<int[]>> removed = new HashMap<String, List<int[]>>();
	private int clock, lastUid, lastSid;

	public AccountServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/account/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String answer;
		try {
			JSONObject request = new JSONObject(read(exchange.getRequestBody()));
			try {
				answer = new JSONObject().put("ret", 0)
						.put("data", dispatch(exchange.getRequestURI().getPath(), request)).toString();
			} catch (Refused e) {
				answer = new JSONObject().put("ret", 1).put("msg", e.getMessage()).toString();
			}
		} catch (JSONException e) {
			answer = "{\"ret\":1,\"msg\":\"请求格式错误\"}";
		}
		byte[] body = answer.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private JSONObject dispatch(String path, JSONObject request) throws Refused, JSONException {
		if (path.equals("/account/signUp")) {
			String account = request.optString("account");
			if (accounts.containsKey(account)) {
				throw new Refused("该手机号已注册");
			}
			accounts.put(account, new JSONObject().put("name", request.optString("name"))
					.put("pwd", request.optString("pwd")).put("uid", String.valueOf(++lastUid)));
			return new JSONObject();
		} else if (path.equals("/account/signIn")) {
			String account = request.optString("account");
			JSONObject user = accounts.get(account);
			if (user == null || !user.optString("pwd").equals(request.optString("pwd"))) {
				throw new Refused("账号或密码错误");
			}
			String token = UUID.randomUUID().toString();
			tokens.put(token, account);
			return new JSONObject().put("token", new JSONObject().put("token", token)).put("user",
					new JSONObject().put("account", account).put("name", user.optString("name"))
							.put("uid", user.optString("uid")));
		} else if (path.equals("/account/changePwd")) {
			JSONObject user = user(request);
			if (!user.optString("pwd").equals(request.optString("old_pwd"))) {
				throw new Refused("原密码错误");
			}
			user.put("pwd", request.optString("new_pwd"));
			return new JSONObject();
		} else if (path.equals("/account/syncCase")) {
			return sync(user(request).optString("uid"), request);
		}
		throw new Refused("未知请求");
	}

	private JSONObject user(JSONObject request) throws Refused {
		String account = tokens.get(request.optString("token"));
		if (account == null) {
			throw new Refused("请重新登录");
		}
		return accounts.get(account);
	}

	/**
	 * Stores this sync's changes under a new sync time, and answers the changes that other syncs
	 * made since last_sync_time.
	 */
	private JSONObject sync(String uid, JSONObject request) throws JSONException {
		if (!cases.containsKey(uid)) {
			cases.put(uid, new HashMap<Integer, JSONObject>());
			removed.put(uid, new ArrayList<int[]>());
		}
		Map<Integer, JSONObject> userCases = cases.get(uid);
		int last = request.optInt("last_sync_time");
		int now = ++clock;
		JSONObject mapId = new JSONObject();
		JSONArray added = request.optJSONArray("add");
		for (int i = 0; added != null && i < added.length(); i++) {
			JSONObject item = added.getJSONObject(i);
			int sid = ++lastSid;
			store(userCases, sid, item, now);
			mapId.put(item.optString("id"), sid);
		}
		JSONArray updated = request.optJSONArray("update");
		for (int i = 0; updated != null && i < updated.length(); i++) {
			JSONObject item = updated.getJSONObject(i);
			store(userCases, item.optInt("sid"), item, now);
			mapId.put(item.optString("id"), item.optInt("sid"));
		}
		JSONArray deleted = request.optJSONArray("del");
		for (int i = 0; deleted != null && i < deleted.length(); i++) {
			userCases.remove(deleted.getInt(i));
			removed.get(uid).add(new int[]{deleted.getInt(i), now});
		}

		JSONArray deletedByOthers = new JSONArray();
		for (int[] entry : removed.get(uid)) {
			if (entry[1] > last && entry[1] != now) {
				deletedByOthers.put(entry[0]);
			}
		}
		JSONObject updatedByOthers = new JSONObject();
		for (Map.Entry<Integer, JSONObject> entry : userCases.entrySet()) {
			int time = changed.get(entry.getKey());
			if (time > last && time != now) {
				updatedByOthers.put(String.valueOf(entry.getKey()), entry.getValue());
			}
		}
		return new JSONObject().put("sync_time", now).put("map_id", mapId)
				.put("deleted", deletedByOthers).put("updated", updatedByOthers);
	}

	private void store(Map<Integer, JSONObject> userCases, int sid, JSONObject item, int now)
			throws JSONException {
		JSONObject stored = new JSONObject();
		for (String key : new String[]{"name", "gender", "birthday", "diagnosis", "calc_list"}) {
			stored.put(key, item.opt(key));
		}
		userCases.put(sid, stored);
		changed.put(sid, now);
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) > 0) {
			buffer.write(chunk, 0, n);
		}
		return buffer.toString("UTF-8");
	}
}
