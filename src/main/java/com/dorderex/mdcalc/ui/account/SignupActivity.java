/*
 * Registers a new account: doSignup checks name, account and password in that order, requires the
 * account to pass the mobile-number check, and posts all three fields. On success it records only
 * the account in SharedPref and finishes, without signing in. The user lands back on the screen
 * that started it, and SigninActivity refills its account field in onResume.
 */
package com.dorderex.mdcalc.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.core.HttpManager;
import com.dorderex.mdcalc.core.HttpResponseHandler;
import com.dorderex.mdcalc.core.SharedPref;
import com.dorderex.mdcalc.ui.base.BaseActivity;
import com.dorderex.mdcalc.utils.EditUtils;
import com.dorderex.mdcalc.utils.PatternUtils;
import com.dorderex.mdcalc.utils.ToastUtils;
import com.google.inject.Inject;

import java.util.HashMap;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class SignupActivity extends BaseActivity {
	
	@InjectView(R.id.user_name) EditText nameEdit;
	@InjectView(R.id.account) EditText accountEdit;
	@InjectView(R.id.login_pwd) EditText pwdEdit;
	@InjectView(R.id.pb_loading) ProgressBar progressBar;
	@Inject HttpManager httpManager;
	@Inject SharedPref sp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		finder.find(R.id.signup).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				doSignup();
			}
		});
		
	}

	@Override
	protected void configureActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.title_signup);
	}
	
	private void doSignup() {
		// Only the first empty field is reported; later fields are not checked until it is filled.
		if (EditUtils.isEmpty(nameEdit)) {
			ToastUtils.show(this, R.string.toast_input_name);
		} else if (EditUtils.isEmpty(accountEdit)) {
			ToastUtils.show(this, R.string.toast_input_phone);
		} else if (EditUtils.isEmpty(pwdEdit)) {
			ToastUtils.show(this, R.string.toast_input_pwd);
		} else {
			// Final because the success callback saves this account.
			final String account = accountEdit.getText().toString();
			if (!PatternUtils.isMobileNo(account)) {
				ToastUtils.show(this, R.string.alert_account_format);
			} else {
				String pwd = pwdEdit.getText().toString();
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("account", account);
				param.put("pwd", pwd);
				param.put("name", nameEdit.getText().toString());
				httpManager.sendRequest("https://203.0.113.10:8080", "/account/signUp", param, new HttpResponseHandler(this, progressBar) {					
					@Override
					public void onSuccessResponse(JSONObject data) {
						// Stores the account but not the password, so the password is still typed
						// on the sign-in screen.
						sp.setAccount(account);
						finish();
					}
				});
			}
		}

	}

}
