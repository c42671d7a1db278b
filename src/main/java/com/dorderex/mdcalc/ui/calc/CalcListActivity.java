/*
 * Hosts CalcListFragment for one of three kinds of list, chosen by intent extras: history,
 * favorites, or the children of the calculator passed as calc_parent. The title follows the same
 * order of checks, so history wins if both flags are set, and calc_parent is read only when
 * neither flag is set. Only the history list gets the edit menu item, which toggles the fragment's
 * delete mode. A delete tap comes back through deleteHistoryCalc, which asks for confirmation. A
 * confirmed result deletes the entry and reloads the list.
 */
package com.dorderex.mdcalc.ui.calc;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.core.CalcDAO;
import com.dorderex.mdcalc.core.model.Calc;
import com.dorderex.mdcalc.ui.base.BaseActivity;
import com.dorderex.mdcalc.ui.dialog.ConfirmDialogFragment;
import com.google.inject.Inject;

public class CalcListActivity extends BaseActivity {
	
    private static final int REQUEST_CONFIRM_DELETE = 1;
    
    @Inject CalcDAO calcDAO;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calc_list);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu optionMenu) {
	    //编辑按钮不用一直常驻在menu里
	    if (getIntent().getBooleanExtra("calc_history", false)) {
            getSupportMenuInflater().inflate(R.menu.list_edit, optionMenu);
	    } 
        return super.onCreateOptionsMenu(optionMenu);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.m_edit:
		    CalcListFragment fragment = (CalcListFragment)getSupportFragmentManager().findFragmentById(android.R.id.list);
		    // The icon shows the next action: done while editing, trash when not.
		    boolean editing = fragment.toggleEditing();
		    if (editing) {
		        item.setIcon(R.drawable.action_done);
		    } else {
		        item.setIcon(R.drawable.icon_trash);
		    }
		    return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void configureActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (getIntent().getBooleanExtra("calc_history", false)) {
		    actionBar.setTitle(R.string.calc_history);
		} else if (getIntent().getBooleanExtra("calc_favorite", false)) {
		    actionBar.setTitle(R.string.calc_favorite);
		} else {
		    Calc item = (Calc)getIntent().getSerializableExtra("calc_parent");
		    actionBar.setTitle(item.getTitle());
		}
	}
	
	public void deleteHistoryCalc(Calc item) {
	    Bundle args = new Bundle();
        // The id travels in the dialog arguments, so onDialogResult can tell which entry to
        // delete.
        args.putInt("calc_id", item.getId());
	    ConfirmDialogFragment.show(this, REQUEST_CONFIRM_DELETE, getString(R.string.delete_history), 
	            String.format(getString(R.string.delete_history_confirm), item.getTitle()), args);
	}

	@Override
	public void onDialogResult(int requestCode, int resultCode, Bundle arguments) {
	    if (requestCode == REQUEST_CONFIRM_DELETE && RESULT_OK == resultCode) {
	        int calcId = arguments.getInt("calc_id");
	        calcDAO.deleteHistory(calcId);
            CalcListFragment fragment = (CalcListFragment)getSupportFragmentManager().findFragmentById(android.R.id.list);
            // Reloads the fragment's list after the deletion, so the removed entry disappears.
            fragment.refresh();
	        
	    }
	}

}
