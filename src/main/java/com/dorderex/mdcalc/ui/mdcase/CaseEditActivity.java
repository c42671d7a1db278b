/*
 * Creates a new case, or edits one passed in under "case_detail", by changing an in-memory Case
 * and saving it through CalcDAO. A passed case has its id and an editing flag written onto the
 * intent and every display area filled in; otherwise a blank Case is used. Gender and diagnosis
 * come from SingleChoiceDialogFragment, and each pick returns through onDialogResult by request
 * code and refreshes only its own area. The done item checks the name, age, gender and diagnosis
 * in that order, then adds or updates the case. A confirmed deletion removes a saved calc value
 * and reloads the list fragment.
 */
package com.dorderex.mdcalc.ui.mdcase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.core.CalcDAO;
import com.dorderex.mdcalc.core.model.Calc;
import com.dorderex.mdcalc.core.model.Case;
import com.dorderex.mdcalc.ui.base.BaseActivity;
import com.dorderex.mdcalc.ui.calc.CalcListFragment;
import com.dorderex.mdcalc.ui.dialog.ConfirmDialogFragment;
import com.dorderex.mdcalc.ui.dialog.SingleChoiceDialogFragment;
import com.github.kevinsawicki.wishlist.Toaster;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Activity for create/edit case
 */
public class CaseEditActivity extends BaseActivity {

	/**
	 * These are bit flags for updateDisplayArea, and they can be OR-ed together. AREA_ALL sets every
	 * bit up to bit 7.
	 */
	private static final int AREA_NAME = 1;
	private static final int AREA_GENDER = 1 << 1;
	private static final int AREA_BIRTHDAY = 1 << 2;
	private static final int AREA_SMOKE = 1 << 3;
	private static final int AREA_NIHSS = 1 << 4;
	private static final int AREA_HISTORY = 1 << 5;
	private static final int AREA_DIAGNOSIS = 1 << 6;
	private static final int AREA_ALL = 0xFF;

	/**
	 * Each request code is distinct, so onDialogResult can route each dialog's answer by its code.
	 */
	private static final int REQUEST_SELECT_GENDER = 1;
	private static final int REQUEST_SELECT_DIAGNOSIS = 2;
	private static final int REQUEST_SELECT_HISTORY = 3;
	private static final int REQUEST_SELECT_BIRTHDAY = 4;

	private static final int REQUEST_CONFIRM_DELETE = 10;

	@Inject
	CalcDAO calcDAO;

	private Case caseDetail;

	private ArrayList<String> genderList;
	private ArrayList<String> diagnosisList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// check if there is a case data passed in.
		Intent it = getIntent();
		// need to set the flag in case we create a case from list and need to
		// enter calc detail
		it.putExtra("case_calc_list", true);
		caseDetail = (Case) getSerializableExtra("case_detail");
		if (caseDetail != null) {
			// An existing case is flagged on the intent with its id and case_editing; a new case
			// leaves both unset.
			it.putExtra("case_id", caseDetail.getId());
			it.putExtra("case_editing", true);
		}

		setContentView(R.layout.activity_case_edit);

		// The lists must exist before initCaseAndDisplay, because updateDisplayArea indexes into them.
		initDisplayString();
		initCaseAndDisplay();

		finder.find(R.id.profile_gender).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int gender = caseDetail.getGender();
						// A gender not yet chosen is negative, so the dialog preselects the first
						// entry, index 0, instead.
						if (gender < 0) {
							gender = 0;
						}
						SingleChoiceDialogFragment.show(CaseEditActivity.this,
								REQUEST_SELECT_GENDER,
								getString(R.string.profile_gender), genderList,
								gender);
					}
				});

		finder.find(R.id.profile_diagnosis).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The diagnosis goes in as it is, so a negative value opens the list with
						// no row checked.
						int diagnosis = caseDetail.getDiagnosis();
						SingleChoiceDialogFragment.show(CaseEditActivity.this,
								REQUEST_SELECT_DIAGNOSIS,
								getString(R.string.profile_diagnosis),
								diagnosisList, diagnosis);
					}
				});

	}

	@Override
	public void onDialogResult(int requestCode, int resultCode, Bundle arguments) {

		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case REQUEST_SELECT_GENDER: {
				// INDEX_SELECTED holds the tapped row's index, which maps straight onto genderList
				// or diagnosisList; row 0, for example, is profile_gender_male.
				caseDetail.setGender(arguments
						.getInt(SingleChoiceDialogFragment.INDEX_SELECTED));
				updateDisplayArea(AREA_GENDER);
			}
				break;

			case REQUEST_SELECT_DIAGNOSIS: {
				caseDetail.setDiagnosis(arguments
						.getInt(SingleChoiceDialogFragment.INDEX_SELECTED));
				updateDisplayArea(AREA_DIAGNOSIS);
			}
				break;

			case REQUEST_CONFIRM_DELETE: {
				// Delete the saved calc value, then reload the list.
				calcDAO.deleteCalcValue(caseDetail.getId(),
						arguments.getInt("calc_id"));

				// The fragment in android.R.id.list is cast to CalcListFragment and reloaded so
				// that the deleted value disappears.
				CalcListFragment fragment = (CalcListFragment) getSupportFragmentManager()
						.findFragmentById(android.R.id.list);
				fragment.refresh();
			}
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu optionMenu) {
		getSupportMenuInflater().inflate(R.menu.edit_done, optionMenu);
		return super.onCreateOptionsMenu(optionMenu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.m_done:
			String name = getStringFromEdit(R.id.profile_name);
			// Each failed check shows a toast and breaks out, leaving the activity open while
			// handled stays true.
			if (name == null || name.length() == 0) {
				Toaster.showShort(this, R.string.alert_input_name);
				break;
			}
			caseDetail.setName(name);

			int age = 0;
			String ageStr = getStringFromEdit(R.id.profile_age_value);
			// An empty age field leaves age at 0, which then fails the 1 to 150 range check.
			if (ageStr.length() > 0) {
				age = Integer.parseInt(ageStr);
			}
			if (age <= 0 || age > 150) {
				Toaster.showShort(this, R.string.alert_input_age);
				break;
			}

			// only the birth year matters; month and day are fixed
			Calendar c = Calendar.getInstance();
			// An age of 30 entered in year Y gives birth year Y-30. Calendar months count from 0,
			// so the fixed month 1 is February, with day 1 and the current time of day. The result
			// is stored in seconds.
			int year = c.get(Calendar.YEAR) - age;
			c.set(year, 1, 1);
			caseDetail.setBirthday(c.getTime().getTime() / 1000L);

			// The name and birthday are already written to caseDetail before these checks, so a
			// later failure still leaves them changed in memory, though nothing is saved.
			if (caseDetail.getGender() < 0) {
				Toaster.showShort(this, R.string.alert_input_gender);
				break;
			}

			if (caseDetail.getDiagnosis() < 0) {
				Toaster.showShort(this, R.string.alert_input_diagnosis);
				break;
			}

			if (caseDetail.getId() <= 0) {
				// new case
				int id = calcDAO.addCase(caseDetail);
				// An id of 0 or less from addCase leaves the activity open; a case with an id of 0
				// or less has never been stored.
				if (id > 0) {
					// When from_list is true, only finish runs; otherwise CaseDetailActivity is
					// started with the new id before this activity closes.
					if (!getIntent().getBooleanExtra("from_list",
							false)) {
						// if not entered from the case list, open case detail.
						Intent it = new Intent(this, CaseDetailActivity.class);
						it.putExtra("case_id", id);
						startActivity(it);
					}
					finish();
				}
			} else {
				// save existing case
				calcDAO.updateCase(caseDetail);
				finish();
			}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void configureActionBar() {
		getSupportActionBar().setTitle(R.string.title_create_profile);
	}

	private void updateDisplayArea(final int area) {

		// Each area is its own bit, so one call can refresh several areas. AREA_ALL, 0xFF, passes
		// every test, while a bit with no branch here, such as AREA_SMOKE, changes nothing.
		if ((area & AREA_NAME) > 0) {
			EditText nameText = (EditText) finder.find(R.id.profile_name);
			nameText.setText(caseDetail.getName());
		}

		if ((area & AREA_GENDER) > 0) {
			// A negative gender means none has been chosen, so the label is left as the layout set
			// it.
			if (caseDetail.getGender() >= 0) {
				TextView genderText = (TextView) finder
						.find(R.id.display_gender);
				genderText.setText(genderList.get(caseDetail.getGender()));
			}
		}

		if ((area & AREA_BIRTHDAY) > 0) {
			// A birthday of 0 is treated as unset and leaves the age field alone.
			if (caseDetail.getBirthday() != 0) {
				// convert birthday to age
				Calendar c = Calendar.getInstance();
				int currentYear = c.get(Calendar.YEAR);
				c.setTime(new Date(caseDetail.getBirthday() * 1000L));

				// Only the year difference counts here, which matches how the done handler derives
				// the birth year, so an age of 30 saved in year Y shows 30 again.
				int age = currentYear - c.get(Calendar.YEAR);
				EditText ageText = (EditText) finder
						.find(R.id.profile_age_value);
				ageText.setText(age + "");
			}
		}

		if ((area & AREA_DIAGNOSIS) > 0) {
			TextView diagnosis = (TextView) finder.find(R.id.display_diagnosis);
			diagnosis.setText(diagnosisList.get(caseDetail.getDiagnosis()));
		}
	}

	private void initDisplayString() {
		genderList = new ArrayList<String>(2);
		genderList.add(getString(R.string.profile_gender_male));
		genderList.add(getString(R.string.profile_gender_female));

		diagnosisList = new ArrayList<String>(2);
		diagnosisList.add(getString(R.string.diagnosis_choice_1));
		diagnosisList.add(getString(R.string.diagnosis_choice_2));
		diagnosisList.add(getString(R.string.diagnosis_choice_3));
		diagnosisList.add(getString(R.string.diagnosis_choice_4));
	}

	private void initCaseAndDisplay() {
		// When editing, every area is filled from the passed case; a new case starts as a fresh
		// Case and nothing on screen is updated.
		if (caseDetail != null) {
			// load case and information
			updateDisplayArea(AREA_ALL);
		} else {
			caseDetail = new Case();
		}
	}

	private String getStringFromEdit(final int id) {
		EditText editText = (EditText) finder.find(id);
		// Returns null when the field has no text object; otherwise it returns the text, which may
		// be empty.
		return editText.getText() == null ? null : editText.getText()
				.toString();
	}

	/**
	 * Delete case calc
	 * 
	 * @param item
	 */
	public void deleteCaseCalc(Calc item) {

		// The calc id is carried in the dialog arguments, so the REQUEST_CONFIRM_DELETE branch of
		// onDialogResult can read it back as calc_id.
		Bundle args = new Bundle();
		args.putInt("calc_id", item.getId());

		ConfirmDialogFragment.show(CaseEditActivity.this,
				REQUEST_CONFIRM_DELETE, getString(R.string.delete_fav),
				String.format(getString(R.string.delete_calc_value_confirm),
						item.getTitle()), args);
	}
}
