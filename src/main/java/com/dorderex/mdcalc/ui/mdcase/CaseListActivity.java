/*
 * Shows the saved cases and, when started with the "case_selecting" extra, lets the user pick one
 * case to store a calculator result in. The same extra decides which options menu is inflated.
 * onOptionsItemSelected reaches the CaseListFragment at android.R.id.list to toggle delete mode or
 * to read the picked case. A save merges the incoming "calc_value" JSON into the JSON already
 * stored for that case, under a key built from sub_id, and asks first when that key already holds
 * items. Dialog answers come back through onDialogResult, which runs the delete or the held-back
 * save; both save paths end in seeDetailAndFinish.
 */
package com.dorderex.mdcalc.ui.mdcase;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.core.CalcDAO;
import com.dorderex.mdcalc.core.model.Case;
import com.dorderex.mdcalc.ui.base.BaseActivity;
import com.dorderex.mdcalc.ui.dialog.ConfirmDialogFragment;
import com.dorderex.mdcalc.ui.dialog.OverwriteDialogFragment;
import com.github.kevinsawicki.wishlist.Toaster;
import com.google.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaseListActivity extends BaseActivity {
	/**
	 * Request codes tell the two dialogs apart in onDialogResult, so their values must differ.
	 */
	private static final int REQUEST_CONFIRM_DELETE = 1;
	private static final int REQUEST_CONFIRM_OVERWRITE = 3;
	@Inject
	CalcDAO calcDAO;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_list);
	}

	@Override
	protected void configureActionBar() {
		getSupportActionBar().setTitle(R.string.title_profile_created);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu optionMenu) {
		if (getIntent().getBooleanExtra("case_selecting", false)) {
			getSupportMenuInflater().inflate(R.menu.list_case_choice,
					optionMenu);
		} else {
			getSupportMenuInflater().inflate(R.menu.list_case, optionMenu);
		}
		return super.onCreateOptionsMenu(optionMenu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		CaseListFragment fragment = (CaseListFragment) getSupportFragmentManager()
				.findFragmentById(android.R.id.list);
		switch (item.getItemId()) {
		case R.id.m_edit:
			// toggleEditing casts to CaseListAdapter, so this branch works only when the list was
			// not built for selecting.
			boolean editing = fragment.toggleEditing();
			if (editing) {
				// The icon shows done while the delete buttons are visible and goes back to trash
				// once they are hidden.
				item.setIcon(R.drawable.action_done);
			} else {
				item.setIcon(R.drawable.icon_trash);
			}
			return true;
		case R.id.m_done:
			Case selectedItem = fragment.getSelected();
			if (selectedItem == null) {
				Toaster.showLong(this, R.string.alert_select_case);
			} else {
				int caseId = selectedItem.getId();
				// A missing "calc_id" extra gives -1.
				final int calcId = getIntent().getIntExtra("calc_id", -1);
				try {
					String newValue = getIntent().getStringExtra("calc_value");
					String oldValue = calcDAO.getValueForCalcFromCase(caseId,
							calcId);
					JSONObject newJsonObject = new JSONObject(newValue);
					// For calc_value {"sub_id":2,"items":[...]} the key becomes "part2"; a missing
					// sub_id gives 0 and so "part0".
					int subId = newJsonObject.optInt("sub_id");
					JSONArray newItems = newJsonObject.optJSONArray("items");
					JSONObject saveData = null;
					if (oldValue == null) {
						saveData = new JSONObject();
					} else {
						saveData = new JSONObject(oldValue);
					}
					final String subKey = "part" + subId;
					if (oldValue != null) {

						JSONArray oldItems = saveData.optJSONArray(subKey);
						// Only a non-empty array counts as an existing part; a missing key, a
						// non-array value or an empty array is replaced without asking.
						if (oldItems != null && oldItems.length() > 0) {

							// existing part found: ask before overwriting it
							saveData.put(subKey, newItems);
							// The merged JSON is built before asking and carried in the bundle, so
							// a confirmed overwrite saves it as is; if the user declines, nothing
							// is written.
							Bundle bundle = new Bundle();
							bundle.putInt("case_id", caseId);
							bundle.putInt("calc_id", calcId);
							bundle.putString("saved_value",
									saveData.toString());
							OverwriteDialogFragment.show(this,
									REQUEST_CONFIRM_OVERWRITE,
									getString(R.string.save_calc_overwrite),
									getString(R.string.save_calc_overwrite_msg),
									bundle);
							return true;
						} else {
							saveData.put(subKey, newItems);
						}

					} else {
						saveData.put(subKey, newItems);

					}
					// The whole merged object is written back, so parts stored under other keys
					// stay in place.
					calcDAO.saveCalcValueToCase(caseId, calcId,
							saveData.toString());
					seeDetailAndFinish(caseId);
				} catch (Exception e) {

				}
			}
			return true;
		case R.id.m_create:
			Intent intent = new Intent(this, CaseEditActivity.class);
			intent.putExtra("from_list", true);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Opens the detail screen for the case, reports success and closes this list.
	 */
	public void seeDetailAndFinish(int caseId) {
		Intent intent = new Intent(this, CaseDetailActivity.class);
		intent.putExtra("case_id", caseId);
		startActivity(intent);
		Toaster.showLong(this, R.string.alert_save_to_case_ok);
		this.finish();

	}

	/**
	 * Called by the delete buttons wired in CaseListFragment; the case id travels in the dialog
	 * arguments so onDialogResult knows which case to remove.
	 */
	public void deleteCase(Case item) {
		Bundle args = new Bundle();
		args.putInt("case_id", item.getId());
		ConfirmDialogFragment
				.show(this, REQUEST_CONFIRM_DELETE, getString(R.string.delete_case),
						String.format(getString(R.string.delete_case_confirm),
								item.getName()), args);
	}

	@Override
	public void onDialogResult(int requestCode, int resultCode, Bundle arguments) {

		// Only the positive button acts; any other answer to either dialog leaves the data
		// untouched.
		if (requestCode == REQUEST_CONFIRM_DELETE
				&& AlertDialog.BUTTON_POSITIVE == resultCode) {
			int caseId = arguments.getInt("case_id");
			calcDAO.deleteCase(caseId);
			CaseListFragment fragment = (CaseListFragment) getSupportFragmentManager()
					.findFragmentById(android.R.id.list);
			// Reloads from the DAO so the deleted row disappears.
			fragment.refresh();
			return;
		}
		if (requestCode == REQUEST_CONFIRM_OVERWRITE
				&& AlertDialog.BUTTON_POSITIVE == resultCode) {
			int caseId = arguments.getInt("case_id");
			int calcId = arguments.getInt("calc_id");
			String savedValue = arguments.getString("saved_value");
			calcDAO.saveCalcValueToCase(caseId, calcId, savedValue);
			seeDetailAndFinish(caseId);
			return;
		}
	}
}
