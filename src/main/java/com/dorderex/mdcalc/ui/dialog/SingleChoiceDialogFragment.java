/*
 * Shows a list dialog where tapping a row both picks it and closes the choice as RESULT_OK; the
 * only button is cancel. The choices and the preselected index are stored in the fragment
 * arguments next to the title, message and request code. When the dialog is built, these are read
 * back and rendered by ChoicesAdapter with the preselected row checked. A tap then writes the row
 * index into the same arguments before the result is reported.
 */
package com.dorderex.mdcalc.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.ui.base.BaseActivity;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;

import java.util.ArrayList;

/**
 * Dialog fragment for choosing a single item from a list.
 */
public class SingleChoiceDialogFragment extends MdBaseDialogFragment {

	protected static final String TAG = "single_choice_dialog";

	public static final String ARG_SELECTED = "selected";
	protected static final String ARG_CHOICES = "choices";
	protected static final String ARG_SELECTED_CHOICE = "selectedChoice";

	/**
	 * Key under which the tapped row's zero-based index is written into the arguments Bundle.
	 */
	public static final String INDEX_SELECTED = "selectedIndex";

	/**
	 * Show a single choice dialog.
	 * 
	 * @param activity
	 * @param requestCode
	 * @param title
	 * @param message
	 * @param choices
	 * @param selectedChoice
	 * @param helper
	 *            used to support subclass 'inheritance'
	 */
	protected static void show(BaseActivity activity, int requestCode,
			String title, String message, ArrayList<?> choices,
			int selectedChoice, MdBaseDialogFragment helper) {
		// The helper is the instance actually shown, so a subclass can pass itself and still
		// receive these choice arguments; no extra-arguments Bundle is passed here.
		Bundle arguments = createArguments(title, message, requestCode, null);
		arguments.putSerializable(ARG_CHOICES, choices);
		arguments.putInt(ARG_SELECTED_CHOICE, selectedChoice);
		show(activity, helper, arguments, TAG);
	}

	/**
	 * Show single choice dialog
	 * 
	 * @param activity
	 * @param requestCode
	 * @param title
	 * @param choices
	 * @param selectedChoice
	 */
	public static void show(BaseActivity activity, int requestCode,
			String title, ArrayList<String> choices, int selectedChoice) {
		show(activity, requestCode, title, null, choices, selectedChoice,
				new SingleChoiceDialogFragment());
	}

	@Override
	protected BaseDialogFragment.Builder build(final BaseDialogFragment.Builder builder) {
		String title = getTitle();
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		String message = getMessage();
		if (!TextUtils.isEmpty(message)) {
			builder.setMessage(message);
		}

		builder.setNegativeButton(R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onResult(Activity.RESULT_CANCELED);
			}
		});

		Activity activity = getActivity();
		LayoutInflater inflater = activity.getLayoutInflater();
		ListView view = (ListView) inflater.inflate(R.layout.dialog_list_view,
				null);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int index, long id) {
				// Store selected index to be read by dialog result receiver
				getArguments().putInt(INDEX_SELECTED, index);
				// The index is stored before onResult runs, so it is already in the arguments when
				// the result goes out; tapping the third row stores 2.
				onResult(Activity.RESULT_OK);
			}
		});

		ArrayList<String> choices = getChoices();
		int selectedChoice = getArguments().getInt(ARG_SELECTED_CHOICE);
		ChoicesAdapter adapter = new ChoicesAdapter(inflater, choices,
				selectedChoice);
		view.setAdapter(adapter);
		// A negative index, such as -1 for no choice yet, skips scrolling, and the adapter then
		// checks no row because no position equals it.
		if (selectedChoice >= 0)
			view.setSelection(selectedChoice);

		builder.setView(view);
		return builder;
	}

	/**
	 * This is protected so a subclass can supply its own list; the unchecked cast expects an
	 * ArrayList of strings under ARG_CHOICES.
	 */
	protected ArrayList<String> getChoices() {
		return (ArrayList<String>) getArguments().getSerializable(ARG_CHOICES);
	}

	/**
	 * List adapter for dialog choices
	 */
	private static class ChoicesAdapter extends SingleTypeAdapter<String> {

		private final int selected;

		/**
		 * Create choices adapter
		 * 
		 * @param inflater
		 * @param items
		 * @param selected
		 */
		public ChoicesAdapter(final LayoutInflater inflater,
				final ArrayList<String> items, final int selected) {
			super(inflater, R.layout.list_item_single_choice);

			this.selected = selected;
			setItems(items);
		}

		@Override
		protected int[] getChildViewIds() {
			return new int[] { R.id.rb_selected };
		}

		@Override
		protected void update(final int position, final String item) {
			setText(0, item);
			// Child index 0 gets both the label and the checked state, and only the row whose
			// position equals the constructor's selected index is checked.
			setChecked(0, selected == position);
		}
	}
}
