/*
 * Fills a list fragment from getListData when its activity is created, and again on each refresh.
 * The first load wraps the SingleTypeAdapter from createAdapter in a HeaderViewListAdapter. Later
 * loads only hand new items to that adapter, so createAdapter runs once per list. A failure in
 * getListData is toasted with the subclass's message.
 */
package com.dorderex.mdcalc.ui.base;

import android.os.Bundle;
import android.widget.HeaderViewListAdapter;

import com.dorderex.mdcalc.utils.ToastUtils;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * List fragment showing the items of getListData() through the adapter of createAdapter().
 */
public abstract class ItemListFragment<E> extends RoboSherlockListFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refresh();
	}

	/**
	 * Loads the items again; the adapter, with its editing or selection state, is kept.
	 */
	public void refresh() {
		List<E> items;
		try {
			items = getListData();
		} catch (Exception e) {
			ToastUtils.show(getActivity(), e, getErrorMessage(e));
			// After an error the list is given no items, so it shows empty rather than keeping the
			// old rows.
			items = new ArrayList<E>();
		}
		// getListAdapter casts to HeaderViewListAdapter, and this branch casts the wrapped adapter
		// to SingleTypeAdapter. Any adapter set from outside must fit both, or refresh throws
		// ClassCastException.
		if (getListAdapter() == null) {
			setListAdapter(new HeaderViewListAdapter(null, null, createAdapter(items)));
		} else {
			((SingleTypeAdapter<?>) getListAdapter().getWrappedAdapter()).setItems(items);
		}
	}

	public void setEmptyText(int resId) {
		setEmptyText(getString(resId));
	}

	@Override
	public HeaderViewListAdapter getListAdapter() {
		return (HeaderViewListAdapter) super.getListAdapter();
	}

	protected abstract int getErrorMessage(Exception exception);

	protected abstract SingleTypeAdapter<E> createAdapter(List<E> items);

	public abstract List<E> getListData();
}
