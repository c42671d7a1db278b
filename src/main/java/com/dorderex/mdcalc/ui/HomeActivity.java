/*
 * Acts as the root screen after sign-in. The action bar shows only the app name, and the options
 * menu starts one of five screens. History and favorites both open CalcListActivity and differ
 * only by which boolean extra is present, so that activity must check "calc_history" and
 * "calc_favorite".
 */
package com.dorderex.mdcalc.ui;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.ui.account.ChangePwdActivity;
import com.dorderex.mdcalc.ui.base.BaseActivity;
import com.dorderex.mdcalc.ui.calc.CalcListActivity;
import com.dorderex.mdcalc.ui.mdcase.CaseEditActivity;
import com.dorderex.mdcalc.ui.mdcase.CaseListActivity;

/**
 * 首页：计算器顶级分类
 */
public class HomeActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
	}

	@Override
	protected void configureActionBar() {
		ActionBar actionBar = getSupportActionBar();
		// configureActionBar is the BaseActivity hook for action bar setup. Here both the up arrow
		// and the home button are turned off.
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setTitle(R.string.app_name);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu optionMenu) {
		getSupportMenuInflater().inflate(R.menu.home, optionMenu);
		// The menu is inflated before the super call, so whatever the superclass adds comes after
		// these items.
		return super.onCreateOptionsMenu(optionMenu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent it;
		switch (item.getItemId()) {
		// The extra's name is the flag; its value is always true.
		case R.id.m_history:
			it = new Intent(this, CalcListActivity.class);
			it.putExtra("calc_history", true);
			break;
		case R.id.m_favorite:
			it = new Intent(this, CalcListActivity.class);
			it.putExtra("calc_favorite", true);
			break;
		case R.id.m_case_list:
			it = new Intent(this, CaseListActivity.class);
			break;
		case R.id.m_create:
			it = new Intent(this, CaseEditActivity.class);
			break;
		case R.id.m_change_pwd:
			it = new Intent(this, ChangePwdActivity.class);
			break;
		// Items not handled here go to the superclass, whose answer becomes the return value.
		default:
			return super.onOptionsItemSelected(item);
		}
		// Each case only chooses the Intent; a single startActivity then serves every branch, and
		// the menu event is reported as handled.
		startActivity(it);
		return true;
	}
}
