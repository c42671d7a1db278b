/*
 * Shows the one calculator passed in the "calc" extra, with a favorite toggle in the menu. Back
 * navigation first steps back inside the CalcWebFragment. Dialog results drive the rest of the
 * navigation: a confirmed save opens CaseListActivity in selecting mode with the calculated value
 * and the calculator id. A confirmed calculator pick opens another detail screen for a leaf, or a
 * list screen for a parent.
 */
package com.dorderex.mdcalc.ui.calc;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.core.CalcDAO;
import com.dorderex.mdcalc.core.model.Calc;
import com.dorderex.mdcalc.ui.base.BaseActivity;
import com.dorderex.mdcalc.ui.mdcase.CaseListActivity;
import com.google.inject.Inject;

public class CalcDetailActivity extends BaseActivity {
	
	private Calc calcItem = null;
	@Inject CalcDAO calcDAO;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // Must run before super.onCreate, because BaseActivity.onCreate calls configureActionBar,
	    // which reads this calculator's title.
	    calcItem = (Calc)getIntent().getSerializableExtra("calc");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calc_detail);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu optionMenu) {
		getSupportMenuInflater().inflate(R.menu.calc_detail, optionMenu);
		showFavoriteState(optionMenu.findItem(R.id.m_favorite), calcDAO.favoriteState(calcItem.getId()));
		return super.onCreateOptionsMenu(optionMenu);
	}

	private void showFavoriteState(MenuItem item, boolean favorite) {
		// The title names the action the item will perform, so a calculator already in favorites
		// shows the remove text.
		item.setTitle(favorite ? R.string.favorite_remove : R.string.favorite_add);
	}

	@Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.m_favorite:
			// Uses the state returned by the toggle, so the label matches what CalcDAO stored.
			showFavoriteState(item, calcDAO.toggleFavoriteState(calcItem.getId()));
			return true;
		case android.R.id.home:
		    // Up navigation walks the fragment's own back history first and leaves the screen only
		    // when nothing is left.
		    CalcWebFragment fragment = (CalcWebFragment) getSupportFragmentManager().findFragmentById(R.id.web_fragment);
		    if (fragment.canGoBack()) {
		        fragment.goBack();
		    } else {
		        onBackPressed();
		    }
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void configureActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(calcItem.getTitle());
	}
	
	@Override
	public void onDialogResult(int requestCode, int resultCode, Bundle arguments) {
	    // Results other than RESULT_OK are ignored for both request codes.
	    if (RESULT_OK == resultCode) {
    	    //确定添加到哪个病例
	        if (requestCode == CalcWebFragment.REQUEST_PROMPT_SAVE) {
	            Intent it = new Intent(this, CaseListActivity.class);
	            it.putExtra("case_selecting", true);
	            it.putExtra("calc_value", arguments.getString("calc_value"));
	            it.putExtra("calc_id", arguments.getInt("calc_id"));
	            startActivity(it);
	            
	        //点击计算器
	        } else if (requestCode == CalcWebFragment.REQUEST_PROMPT_SHOW_CALC_DETAIL) {
    	        Calc item = (Calc)arguments.getSerializable("calc");
                if (item.isLeaf()) {
                    Intent it = new Intent(this, CalcDetailActivity.class);
                    it.putExtra("calc", arguments.getSerializable("calc"));
                    startActivity(it);
                } else {
                    Intent it = new Intent(this, CalcListActivity.class);
                    it.putExtra("calc_parent", item);
                    startActivity(it);
                }
	        }
	    }
    }

}
