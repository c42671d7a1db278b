/*
 * Lists the calculations saved for one case and renders each row with CalcResultListAdapter. The
 * case id is read from the host activity's intent under "case_id" when the fragment attaches, and
 * getListData asks CalcDAO for that case's list. Any load failure maps to one generic error
 * string.
 */
package com.dorderex.mdcalc.ui.mdcase;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.core.CalcDAO;
import com.dorderex.mdcalc.core.model.Calc;
import com.dorderex.mdcalc.ui.base.ItemListFragment;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.inject.Inject;

import java.util.List;

/**
 * Fragment to display a list of {@link Calc} objects that are calculated and
 * used as the result of the Case.
 * 
 */
public class CalcResultListFragment extends ItemListFragment<Calc> {

	@Inject
	CalcDAO calcDAO;

	/**
	 * Stays -1 when the intent carries no case_id, and that value is passed to the DAO as is.
	 */
	private int caseId = -1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		caseId = activity.getIntent().getIntExtra("case_id", -1);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setEmptyText(R.string.empty_empty);
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error_data_load_error;
	}

	@Override
	protected SingleTypeAdapter<Calc> createAdapter(List<Calc> items) {
		return new CalcResultListAdapter(getActivity().getLayoutInflater(),
				items);
	}

	@Override
	public List<Calc> getListData() {
		return calcDAO.getCalcListForCase(caseId);
	}

}
