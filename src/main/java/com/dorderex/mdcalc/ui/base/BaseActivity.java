/*
 * Common base for the app's screens. onCreate locks portrait orientation, creates the ViewFinder
 * that subclasses use to look up views, turns on the up arrow, and then calls the abstract
 * configureActionBar. That hook runs inside super.onCreate, before the subclass sets its content
 * view, so anything it reads must already be set. The up arrow maps to onBackPressed. The intent
 * helpers and the empty onDialogResult give subclasses defaults to override.
 */
package com.dorderex.mdcalc.ui.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.github.kevinsawicki.wishlist.ViewFinder;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;

import java.io.Serializable;

public abstract class BaseActivity extends RoboSherlockFragmentActivity implements DialogResultListener {
	
	protected ViewFinder finder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		finder = new ViewFinder(this);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		configureActionBar();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@SuppressWarnings("unchecked")
	protected <V extends Serializable> V getSerializableExtra(String name) {
		return (V)getIntent().getSerializableExtra(name);
	}
	
	protected int getIntExtra(String name) {
		// Returns -1 when the extra is missing.
		return getIntent().getIntExtra(name, -1);
	}
	
	protected String getStringExtra(String name) {
		return getIntent().getStringExtra(name);
	}
	
	protected String[] getStringArrayExtra(String name) {
		return getIntent().getStringArrayExtra(name);
	}
	
	@Override
	public void onDialogResult(int requestCode, int resultCode, Bundle arguments) {
		//default implement
	}

	protected abstract void configureActionBar();
	
}
