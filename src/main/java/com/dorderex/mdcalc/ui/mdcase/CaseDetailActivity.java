/*
 * Shows a read-only summary of one case: name, gender, diagnosis and an age taken from the stored
 * birthday. On every onResume the case is reloaded from CalcDAO by the intent's case_id, so
 * changes saved in CaseEditActivity appear on return. The label lists are rebuilt before
 * updateDisplay indexes into them. The edit menu item hands the loaded Case to CaseEditActivity
 * under "case_detail", the key that activity reads.
 */
package com.dorderex.mdcalc.ui.mdcase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.core.CalcDAO;
import com.dorderex.mdcalc.core.model.Case;
import com.dorderex.mdcalc.ui.base.BaseActivity;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Activity for display case details
 */
public class CaseDetailActivity extends BaseActivity {

	@Inject
	CalcDAO calcDAO;

	private Case caseDetail;

	private ArrayList<String> genderList;
	private ArrayList<String> diagnosisList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This is set on the activity's own intent before setContentView, so it is already there
		// when anything the layout creates reads getIntent().
		getIntent().putExtra("case_calc_list", true);

		setContentView(R.layout.activity_case_detail);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu optionMenu) {
		getSupportMenuInflater().inflate(R.menu.case_edit, optionMenu);
		return super.onCreateOptionsMenu(optionMenu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.m_edit:
			Intent it = new Intent(this, CaseEditActivity.class);
			it.putExtra("case_detail", caseDetail);
			startActivity(it);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onResume() {
		super.onResume();

		// A missing case_id falls back to 0.
		caseDetail = calcDAO.getCaseDetail(getIntent().getIntExtra(
				"case_id", 0));

		if (!caseDetail.getHasCalcValue()) {
			// A case with no calc values has its calc area removed from the layout with GONE.
			finder.find(R.id.case_calc_area).setVisibility(View.GONE);
		}
		initDisplayString();
		updateDisplay();
	}

	@Override
	protected void configureActionBar() {
		// Don't call super, let onResume to decide the label to display.
	}

	private void updateDisplay() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(getString(R.string.title_profile_created) + "-"
				+ caseDetail.getName());

		updateTextView(R.id.name, caseDetail.getName());
		// Gender and diagnosis are stored as indexes into the lists from initDisplayString; gender
		// 1, for example, picks the second entry, profile_gender_female.
		updateTextView(R.id.gender, genderList.get(caseDetail.getGender()));
		updateTextView(R.id.diagnosis,
				diagnosisList.get(caseDetail.getDiagnosis()));

		long birthday = caseDetail.getBirthday();

		Calendar c = Calendar.getInstance();
		int thisYear = c.get(Calendar.YEAR);
		// The birthday is stored in seconds, so it is multiplied to milliseconds. Age is only the
		// difference in years: if the stored time falls in year Y-30 and this is year Y, the
		// screen shows 30 whether or not the birthday has passed.
		c.setTimeInMillis(birthday * 1000L);
		int age = thisYear - c.get(Calendar.YEAR);
		updateTextView(R.id.age, age + getString(R.string.years_old));
	}

	/**
	 * Find text view by id and update its value using provides string.
	 * 
	 * @param id
	 * @param value
	 */
	private void updateTextView(final int id, String value) {
		TextView tv = (TextView) finder.find(id);
		tv.setText(value);
	}

	private void initDisplayString() {
		genderList = new ArrayList<String>(2);
		genderList.add(getString(R.string.profile_gender_male));
		genderList.add(getString(R.string.profile_gender_female));

		diagnosisList = new ArrayList<String>(4);
		diagnosisList.add(getString(R.string.diagnosis_choice_1));
		diagnosisList.add(getString(R.string.diagnosis_choice_2));
		diagnosisList.add(getString(R.string.diagnosis_choice_3));
		diagnosisList.add(getString(R.string.diagnosis_choice_4));
	}

}
