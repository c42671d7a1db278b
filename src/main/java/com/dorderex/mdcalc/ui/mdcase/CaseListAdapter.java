/*
 * Binds Case objects to list_item_case rows, showing each name and swapping between a delete
 * button and an accessory view according to an editing flag. toggleEditing flips the flag and
 * redraws all rows; getView then tags each delete button with its Case and attaches the listener
 * given to setDelListener.
 */
package com.dorderex.mdcalc.ui.mdcase;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.core.model.Case;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;

import java.util.List;

public class CaseListAdapter extends SingleTypeAdapter<Case> {
	private boolean isEditing = false;
	private View.OnClickListener delListener = null;

	public CaseListAdapter(LayoutInflater inflater, List<Case> items) {
		super(inflater, R.layout.list_item_case);
		setItems(items);
	}

	public boolean toggleEditing() {
		isEditing = !isEditing;
		notifyDataSetChanged();
		return isEditing;
	}

	public void setDelListener(View.OnClickListener delListener) {
		this.delListener = delListener;
	}

	@Override
	protected int[] getChildViewIds() {
		// The order of these ids sets the indices 0, 1 and 2 used in update.
		return new int[] { R.id.tv_title, R.id.btn_del, R.id.accessory };
	}

	@Override
	protected void update(int position, Case item) {
		setText(0, item.getName());

		setGone(1, !isEditing);
		setGone(2, isEditing);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The button is wired only while it is visible; the listener reads the Case back from the
		// tag.
		if (isEditing) {
			ImageButton btnDel = (ImageButton) view.findViewById(R.id.btn_del);
			btnDel.setTag(getItem(position));
			btnDel.setOnClickListener(delListener);
		}
		return view;
	}

}
