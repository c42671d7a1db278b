/*
 * Lists cases by name, with a check icon that marks at most one row. The selection is a position
 * held in the adapter: setSelected stores it and redraws, and getSelected maps it back to a Case.
 * getView sets each row's icon after the base class has bound the name.
 */
package com.dorderex.mdcalc.ui.mdcase;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.core.model.Case;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;

import java.util.List;

/**
 * Adapter class to display a list of {@link Case} objects
 * 
 */
public class CaseChoiceListAdapter extends SingleTypeAdapter<Case> {

	/**
	 * Create list adapter
	 * 
	 * @param inflater
	 * @param items
	 */
	public CaseChoiceListAdapter(final LayoutInflater inflater,
			final List<Case> items) {
		super(inflater, R.layout.list_item_case_choice);
		setItems(items);
	}

	@Override
	protected int[] getChildViewIds() {
		return new int[] { R.id.tv_title, R.id.icon_choice };
	}

	@Override
	protected void update(final int position, final Case item) {
		setText(0, item.getName());
	}

	/**
	 * Position of the chosen row; -1 means none, and getSelected then returns null.
	 */
	private int selected = -1;

	public void setSelected(int selected) {
		this.selected = selected;
		// Redrawing is needed because the icons are set in getView, so a new selection shows only
		// after the rows are rebuilt.
		notifyDataSetChanged();
	}

	public Case getSelected() {
		return selected >= 0 ? getItem(selected) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ImageView iconImage = (ImageView) view.findViewById(R.id.icon_choice);
		// Both branches set an icon because a recycled row view may still carry the previous row's
		// checked image.
		if (position == selected) {
			iconImage.setImageResource(R.drawable.icon_checked);
		} else {
			iconImage.setImageResource(R.drawable.icon_uncheck);
		}
		return view;
	}
}
