/*
 * Loads and shows a list of Calc items. onAttach reads the source from the host activity's intent
 * extras: history, favorites, the calculators of case case_id, or the children of calc_parent.
 * Without a parent it shows the top level. getListData checks these flags in that order, so the
 * first one set wins. Tapping a parent opens another CalcListActivity, and tapping a leaf opens
 * CalcDetailActivity except inside a case's list. Delete taps go to the host activity, whose type
 * depends on case_editing.
 */
package com.dorderex.mdcalc.ui.calc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.core.CalcDAO;
import com.dorderex.mdcalc.core.model.Calc;
import com.dorderex.mdcalc.ui.base.ItemListFragment;
import com.dorderex.mdcalc.ui.mdcase.CaseEditActivity;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.inject.Inject;

import java.util.List;

public class CalcListFragment extends ItemListFragment<Calc> {

    @Inject CalcDAO calcDAO;
    private boolean isHistoryList = false;
    private boolean isFavoriteList = false;
    private boolean isCaseCalcList = false;
    private boolean isCaseEditing = false;
    private int caseId = -1;
    private Calc parentCalc = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every field here comes from the host activity's intent; caseId stays -1 when there is no
        // case_id extra.
        parentCalc = (Calc)activity.getIntent().getSerializableExtra("calc_parent");
        isHistoryList = activity.getIntent().getBooleanExtra("calc_history", false);
        isFavoriteList = activity.getIntent().getBooleanExtra("calc_favorite", false);
        isCaseCalcList = activity.getIntent().getBooleanExtra("case_calc_list", false);
        isCaseEditing = activity.getIntent().getBooleanExtra("case_editing", false);
        caseId = activity.getIntent().getIntExtra("case_id", -1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isHistoryList) {
            setEmptyText(R.string.empty_history);
        } else {
            setEmptyText(R.string.empty_empty);
        }

    }

    @Override
    protected int getErrorMessage(Exception exception) {
        return R.string.error_data_load_error;
    }

    @Override
    protected SingleTypeAdapter<Calc> createAdapter(
            List<Calc> items) {
        CalcListAdapter adapter = new CalcListAdapter(getActivity().getLayoutInflater(), items);
        adapter.setDelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag was set by CalcListAdapter.getView when the row was drawn in edit mode.
                Calc item = (Calc) v.getTag();
                // When editing a case, the host is cast to CaseEditActivity; otherwise it is cast
                // to CalcListActivity.
                if (isCaseEditing) {
                    ((CaseEditActivity) getActivity()).deleteCaseCalc(item);
                } else {
                    ((CalcListActivity) getActivity()).deleteHistoryCalc(item);
                }
            }
        });
        // Case editing opens with the delete buttons already visible.
        if (isCaseEditing) adapter.toggleEditing();
        return adapter;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Calc item = (Calc) getListAdapter().getItem(position);
        if (item.isLeaf()) {
            //病例详情页里的计算列表，不响应
            if (!isCaseCalcList) {
                Intent intent = new Intent(getActivity(), CalcDetailActivity.class);
                intent.putExtra("calc", item);
                startActivity(intent);
            }
        } else {
            Intent it = new Intent(getActivity(), CalcListActivity.class);
            it.putExtra("calc_parent", item);
            startActivity(it);
        }
    }

    @Override
    public List<Calc> getListData() {
        List<Calc> items;
        if (isHistoryList) {
            items = calcDAO.getHistoryList();
        } else if (isFavoriteList) {
            items = calcDAO.getFavoriteList();
        } else if (isCaseCalcList) {
            items = calcDAO.getCalcListForCase(caseId);
        } else {
            // A missing parent means the root list, requested with parent id 0.
            int parentId = (parentCalc != null)? parentCalc.getId() : 0;
            items = calcDAO.getCalcList(parentId);
        }
        return items;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The catalogue list is not reloaded on resume. The other three are, so changes such as a
        // toggled favorite show up on return.
        if (isHistoryList || isFavoriteList || isCaseCalcList) {
            refresh();
        }
    }
    
    public boolean toggleEditing() {
        // The list adapter wraps the CalcListAdapter made in createAdapter, so it is unwrapped
        // before toggling.
        CalcListAdapter adapter = (CalcListAdapter)getListAdapter().getWrappedAdapter();
        return adapter.toggleEditing();
    }

}
