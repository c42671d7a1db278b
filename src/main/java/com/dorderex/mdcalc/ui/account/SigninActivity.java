/*
 * Signs the user in, then syncs case data before entering the home screen. doSignIn checks the
 * account and password fields, requires the account to pass PatternUtils.isMobileNo, and posts the
 * credentials. On success it stores the returned user and token in SharedPref and chains into
 * doSyncCases. That second request sends the local data from CalcDAO with the last sync time,
 * saves the server's sync time and merges the reply into local storage. Only then does it start
 * HomeActivity and finish, so the home screen never opens before the sync succeeds.
 */
package com.dorderex.mdcalc.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.core.CalcDAO;
import com.dorderex.mdcalc.core.HttpManager;
import com.dorderex.mdcalc.core.HttpResponseHandler;
import com.dorderex.mdcalc.core.SharedPref;
import com.dorderex.mdcalc.ui.HomeActivity;
import com.dorderex.mdcalc.ui.base.BaseActivity;
import com.dorderex.mdcalc.utils.EditUtils;
import com.dorderex.mdcalc.utils.PatternUtils;
import com.dorderex.mdcalc.utils.ToastUtils;
import com.google.inject.Inject;

import java.util.HashMap;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class SigninActivity extends BaseActivity {

	@InjectView(R.id.login_account) EditText accountEdit;
	@InjectView(R.id.login_pwd) EditText pwdEdit;
	@InjectView(R.id.pb_loading) ProgressBar progressBar;
	@Inject HttpManager httpManager;
	@Inject CalcDAO calcDAO;
	@Inject SharedPref sp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		
		finder.find(R.id.signup).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SigninActivity.this, SignupActivity.class));
			}
		});
		
		finder.find(R.id.signin).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				doSignIn();
			}
		});
	}
	
	/**
	 * Refills the account field on every resume, so an account saved by SignupActivity shows up
	 * when the user returns here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		accountEdit.setText(sp.getAccount());
	}

	@Override
	protected void configureActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setTitle(R.string.title_signin);
	}
	
	private void doSignIn() {
		if (EditUtils.isEmpty(accountEdit)) {
			ToastUtils.show(this, R.string.toast_input_account);
		} else if (EditUtils.isEmpty(pwdEdit)) {
			ToastUtils.show(this, R.string.toast_input_pwd);
		} else {
			String account = accountEdit.getText().toString();
			if (!PatternUtils.isMobileNo(account)) {
				ToastUtils.show(this, R.string.alert_account_format);
			} else {
				// Final so that the success callback can pass the typed password to
				// sp.accountLogin.
				final String pwd = pwdEdit.getText().toString();
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("account", account);
				param.put("pwd", pwd);
				httpManager.sendRequest("https://203.0.113.10:8080", "/account/signIn", param, new HttpResponseHandler(this, progressBar) {					
					@Override
					public void onSuccessResponse(JSONObject data) {
						JSONObject user = data.optJSONObject("user");
						JSONObject token = data.optJSONObject("token");
						// Saves account, password, name, uid and token before the sync request
						// starts.
						sp.accountLogin(user.optString("account"), pwd, user.optString("name"), user.optString("uid"), token.optString("token"));
						doSyncCases();
					}
				});
			}
		}
	}
	
	protected void doSyncCases() {     
        // Starts from the map CalcDAO builds for upload and adds the stored last sync time to that
        // same map.
        HashMap<String, Object> params = calcDAO.getSyncData();
        params.put("last_sync_time", sp.getLastSyncTime());
        httpManager.sendRequest("https://203.0.113.10:8080", "/account/syncCase", params, new HttpResponseHandler(this, progressBar) {
            @Override
            public void onSuccessResponse(JSONObject data) {
                // optInt gives 0 if the reply has no sync_time key; the time is saved before the
                // local merge.
                int syncTime = data.optInt("sync_time");
                sp.setLastSyncTime(syncTime);
                calcDAO.updateLocalData(data);
                startActivity(new Intent(SigninActivity.this, HomeActivity.class));
                finish();
            }
        });		
	}

}
