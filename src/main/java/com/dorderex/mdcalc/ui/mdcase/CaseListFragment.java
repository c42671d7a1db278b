/*
 * Loads every case from CalcDAO and shows it with one of two adapters, picked by the host
 * activity's "case_selecting" extra. In selecting mode a tap marks a row in CaseChoiceListAdapter
 * and getSelected hands that case to the activity. Otherwise a tap opens the case detail, and the
 * delete buttons call CaseListActivity.deleteCase. The list reloads on each resume.
 */
package com.dorderex.mdcalc.ui.mdcase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.core.CalcDAO;
import com.dorderex.mdcalc.core.model.Case;
import com.dorderex.mdcalc.ui.base.ItemListFragment;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.inject.Inject;

import java.util.List;

public class CaseListFragment extends ItemListFragment<Case> {

	@Inject
	CalcDAO calcDAO;
	private boolean isSelecting = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Read once on attach; the activity reads the same extra to choose its menu.
		isSelecting = activity.getIntent().getBooleanExtra("case_selecting",
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setEmptyText(R.string.empty_case);
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error_data_load_error;
	}

	@Override
	protected SingleTypeAdapter<Case> createAdapter(List<Case> items) {
		SingleTypeAdapter adapter;
		if (isSelecting) {
			adapter = new CaseChoiceListAdapter(getActivity()
					.getLayoutInflater(), items);
		} else {
			adapter = new CaseListAdapter(getActivity().getLayoutInflater(),
					items);
			((CaseListAdapter) adapter).setDelListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// getView in CaseListAdapter stored the row's Case in the button's tag.
					Case item = (Case) view.getTag();
					CaseListActivity activity = (CaseListActivity) getActivity();
					activity.deleteCase(item);
				}
			});
		}
		return adapter;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Case item = (Case) getListAdapter().getItem(position);
		if (!isSelecting) {
			Intent intent = new Intent(getActivity(), CaseDetailActivity.class);
			intent.putExtra("case_id", item.getId());
			startActivity(intent);
		} else {
			// The list's adapter wraps the one from createAdapter, so the cast is applied to the
			// wrapped adapter.
			CaseChoiceListAdapter adapter = (CaseChoiceListAdapter) getListAdapter()
					.getWrappedAdapter();
			adapter.setSelected(position);
		}
	}

	@Override
	public List<Case> getListData() {
		return calcDAO.getCaseList(null);
	}

	/**
	 * The cast holds only when createAdapter built a CaseListAdapter, that is when not selecting.
	 */
	public boolean toggleEditing() {
		CaseListAdapter adapter = (CaseListAdapter) getListAdapter()
				.getWrappedAdapter();
		return adapter.toggleEditing();
	}

	/**
	 * Valid only in selecting mode, where CaseChoiceListAdapter was created.
	 */
	public Case getSelected() {
		CaseChoiceListAdapter adapter = (CaseChoiceListAdapter) getListAdapter()
				.getWrappedAdapter();
		return adapter.getSelected();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads so that cases changed or added on other screens show up on return.
		refresh();
	}

}
