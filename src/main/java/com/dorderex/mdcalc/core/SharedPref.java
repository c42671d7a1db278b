/*
 * Keeps the login account, password, name, uid and token, the last sync time and the server
 * setting in one private preferences file named by PREF_NAME. Every setter uses commit, so each
 * value is written before the call returns. Getters return an empty string or 0 when nothing is
 * stored.
 */
package com.dorderex.mdcalc.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;

/**
 * 当前登录账号、同步时间与服务器设置，保存在 SharedPreferences 中
 */
public class SharedPref {

	private static final String PREF_NAME = "mdcalc";

	@Inject
	Context context;

	/**
	 * The preferences are looked up on every call rather than cached. The injected context must be
	 * set before any getter or setter runs.
	 */
	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public String getAccount() {
		return prefs().getString("account", "");
	}

	public void setAccount(String account) {
		prefs().edit().putString("account", account).commit();
	}

	/**
	 * All five login values go into one editor and one commit, so they are stored together rather
	 * than one by one.
	 */
	public void accountLogin(String account, String pwd, String name, String uid, String token) {
		prefs().edit().putString("account", account).putString("pwd", pwd).putString("name", name)
				.putString("uid", uid).putString("token", token).commit();
	}

	public String getUid() {
		return prefs().getString("uid", "");
	}

	public String getToken() {
		return prefs().getString("token", "");
	}

	/**
	 * 0 means no sync has been recorded. The tests reset it to 0 so that the next sign-in
	 * downloads the cases again.
	 */
	public int getLastSyncTime() {
		return prefs().getInt("last_sync_time", 0);
	}

	public void setLastSyncTime(int time) {
		prefs().edit().putInt("last_sync_time", time).commit();
	}

	/**
	 * 服务器地址设置，如 http://127.0.0.1:8080；为空时使用调用处给出的地址
	 */
	public String getServer() {
		return prefs().getString("server", "");
	}

	public void setServer(String server) {
		prefs().edit().putString("server", server).commit();
	}
}
