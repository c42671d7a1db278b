/*
 * Multi-choice list dialog: each row is a checkbox, clicks toggle row indices in a shared Integer
 * list, and OK stores that list in the arguments under INDEX_SELECTED before reporting
 * BUTTON_POSITIVE; Cancel reports 0 without it.
 */
package com.dorderex.mdcalc.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.ui.base.BaseActivity;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;

import java.util.ArrayList;

public class MultiChoiceDialogFragment extends SingleChoiceDialogFragment {




	/**
	 * show a multi choice dialog, the selected items represented as an Integer
	 * array in args <br/>
	 *
	 * retrieve selected items from args.getIntegerArrayList("selectedIndex") <br/>,
	 * type casting issue, the items is integer in fact
	 */
	protected static void show(BaseActivity activity, int requestCode, String title, String message, ArrayList<?> choices,
							   ArrayList<Integer> selectedChoices, final MdBaseDialogFragment dialogFragment) {

		// Choices are stored serialized; the selected list must not be null, since the adapter
		// reads and changes it.
		Bundle arg=createArguments(title, message, requestCode,null);
		arg.putSerializable(ARG_CHOICES, choices);
		arg.putIntegerArrayList(ARG_SELECTED_CHOICE, selectedChoices);
		show(activity, dialogFragment, arg, TAG);
	}

	public static void show(BaseActivity activity, int requestCode, String title, ArrayList<String> choices,
							ArrayList<Integer> selectedChoices) {
		// Public entry point with no message.
		show(activity, requestCode, title, null, choices, selectedChoices, new MultiChoiceDialogFragment());
	}


	@Override
	protected Builder build(final Builder builder) {
		Activity activity = getActivity();
		Bundle bundle = getArguments();
		LayoutInflater inflater=activity.getLayoutInflater();
		ListView  listView=(ListView)inflater.inflate(R.layout.dialog_list_view,null);


		ArrayList<String> choices=getChoices();
		// The adapter edits this list in place, so it tracks the current ticks.
		final ArrayList<Integer> selectedChoices=bundle.getIntegerArrayList(ARG_SELECTED_CHOICE);

		final ChoicesAdapter adapter= new ChoicesAdapter(inflater, choices, selectedChoices);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.itemClicked(position);
			}
		});

		builder.setPositiveButton(R.string.ok, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Written before onResult, which passes these arguments to the activity.
				getArguments().putIntegerArrayList(INDEX_SELECTED,adapter.selected);
				onResult(AlertDialog.BUTTON_POSITIVE);
			}
		}).setNegativeButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onResult(0);
			}
		});

		builder.setView(listView);

		return builder;
	}
	private static class ChoicesAdapter extends SingleTypeAdapter<String> {


		/**
		 * Indices of ticked rows; the same list object that was read from the arguments.
		 */
		public ArrayList<Integer> selected;

		/**
		 * Create single type adapter
		 */
		public ChoicesAdapter(LayoutInflater inflater, ArrayList<String> choices,ArrayList<Integer> selected) {

			super(inflater, R.layout.list_item_multi_choice);
			this.selected=selected;
			setItems(choices);
		}



		private void itemClicked(int position){
			// indexOf matches by value and remove(int) drops by position: with [3, 0], clicking
			// row 0 finds index 1 and leaves [3]; clicking row 5 then gives [3, 5]. The list keeps
			// click order, not row order.
			int pos=selected.indexOf(new Integer(position));
			if(pos>=0)
				selected.remove(pos);
			else
				selected.add(new Integer(position));

			// Redraws the rows so their checkboxes match the list.
			notifyDataSetChanged();
		}

		private boolean itemSelected(int pos){
			return selected.contains(new Integer(pos));

		}

		@Override
		protected int[] getChildViewIds() {
			// One child view; index 0 in update refers to this checkbox, which gets both the text
			// and the tick.
			return new int[] {R.id.cb_selected};
		}

		@Override
		protected void update(int position, String item) {

			setText(0, item);
			setChecked(0, itemSelected(position));

		}
	}


	/**
	 * Tag used to find and replace a showing instance.
	 */
	protected static final String TAG="multi_choice_dialog";




}
