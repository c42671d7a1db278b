/*
 * Turns one reply into one outcome on the main thread, after hiding the progress bar. A null or
 * unparsable reply toasts the network error. A JSON reply whose ret is not 0 toasts its msg. Only
 * a ret of 0 reaches onSuccessResponse. Subclasses implement only onSuccessResponse; onStart and
 * onFinish are package-private and are called by HttpManager.
 */
package com.dorderex.mdcalc.core;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer is {"ret": 0, "data": {...}} on success, or {"ret": non-zero, "msg": "..."}; a
 * failure or a network error is toasted and onSuccessResponse is not called.
 */
public abstract class HttpResponseHandler {

	private final Activity activity;
	private final ProgressBar progressBar;

	public HttpResponseHandler(Activity activity, ProgressBar progressBar) {
		this.activity = activity;
		this.progressBar = progressBar;
	}

	void onStart() {
		progressBar.setVisibility(View.VISIBLE);
	}

	void onFinish(String response) {
		progressBar.setVisibility(View.GONE);
		JSONObject json = null;
		try {
			if (response != null) {
				json = new JSONObject(response);
			}
		} catch (JSONException e) {
			json = null;
		}
		if (json == null) {
			ToastUtils.show(activity, R.string.error_network);
			return;
		}
		// A missing ret counts as -1, so JSON without it is treated as a failure. A failure
		// without msg falls back to the network error text.
		if (json.optInt("ret", -1) != 0) {
			ToastUtils.show(activity, json.optString("msg", activity.getString(R.string.error_network)));
			return;
		}
		JSONObject data = json.optJSONObject("data");
		// Subclasses never receive null: a missing data value, or one that is not an object,
		// becomes an empty JSONObject.
		onSuccessResponse(data != null ? data : new JSONObject());
	}

	public abstract void onSuccessResponse(JSONObject data);
}
