/*
 * Lets a signed-in user change the password: the change button calls doChange, which posts the old
 * and new password to the account service through the injected HttpManager. The
 * HttpResponseHandler gets this activity and the progress bar. The success toast and finish happen
 * only in onSuccessResponse, so a failed request leaves the form open for another try.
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
import com.dorderex.mdcalc.ui.base.BaseActivity;
import com.dorderex.mdcalc.utils.EditUtils;
import com.dorderex.mdcalc.utils.ToastUtils;
import com.github.kevinsawicki.wishlist.Toaster;
import com.google.inject.Inject;

import java.util.HashMap;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class ChangePwdActivity extends BaseActivity {
	
	@Inject HttpManager httpManager;
	@InjectView(R.id.old_pwd) EditText oldPwdEdit;
	@InjectView(R.id.new_pwd) EditText newPwdEdit;
	@InjectView(R.id.pb_loading) ProgressBar  progressBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		finder.find(R.id.change_pwd).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doChange();
			}
		});
	}

	@Override
	protected void configureActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.changepwd);
	}
	
	/**
	 * Checks the old password first, then the new one; only the first empty field gets a toast,
	 * and no request is sent until both are filled.
	 */
	private void doChange() {
		if (EditUtils.isEmpty(oldPwdEdit)) {
			ToastUtils.show(this, R.string.toast_input_pwd);
		} else if (EditUtils.isEmpty(newPwdEdit)) {
			ToastUtils.show(this, R.string.toast_input_new_pwd);
		} else {
			String oldPwd = oldPwdEdit.getText().toString();
			String pwd = newPwdEdit.getText().toString();
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("old_pwd", oldPwd);
			param.put("new_pwd", pwd);
			httpManager.sendRequest("https://203.0.113.10:8080", "/account/changePwd", param, new HttpResponseHandler(this, progressBar) {				
				@Override
				public void onSuccessResponse(JSONObject data) {
					Toaster.showLong(ChangePwdActivity.this, R.string.toast_change_success);
					finish();
				}
			});
		}
	}

}
