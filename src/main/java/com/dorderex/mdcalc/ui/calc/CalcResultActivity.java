/*
 * Screen with no content view of its own: onCreate runs only the base setup, and the title comes
 * from the settings string resource.
 */
package com.dorderex.mdcalc.ui.calc;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.ui.base.BaseActivity;

public class CalcResultActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void configureActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.setting);
	}

}
