/*
 * Shows a two-button dialog that asks whether to open a calculation and reports the choice through
 * the base class's onResult. The static show packs the title, message, request code and any extra
 * Bundle into the fragment arguments. build later reads the title and message back from those
 * arguments and wires both buttons.
 */
package com.dorderex.mdcalc.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.ui.base.BaseActivity;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;

/**
 * Prompt calc dialog : ask user whether to show the calc.
 */
public class PromptCalcDialogFragment extends MdBaseDialogFragment {

	private static final String TAG = "confirm_dialog";

	public static void show(BaseActivity activity, int requestCode,
			String title, String message, Bundle args) {
		PromptCalcDialogFragment df = new PromptCalcDialogFragment();
		Bundle arguments = createArguments(title, message, requestCode, args);
		// Both prompt dialogs pass this same TAG string to the base show helper, along with the
		// fragment and its arguments.
		show(activity, df, arguments, TAG);
	}

	@Override
	protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
		String title = getTitle();
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		String message = getMessage();
		if (!TextUtils.isEmpty(message)) {
			builder.setMessage(message);
		}
		builder.setPositiveButton(R.string.show_calc,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// show_calc gives RESULT_OK and back gives RESULT_CANCELED, so the
						// receiver can tell the two apart under the one request code.
						onResult(Activity.RESULT_OK);
					}
				});
		builder.setNegativeButton(R.string.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onResult(Activity.RESULT_CANCELED);
			}
		});
		return builder;
	}
}
