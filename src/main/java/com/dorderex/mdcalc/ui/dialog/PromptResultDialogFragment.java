/*
 * Shows a two-button dialog, after a result has been produced, that offers to save the calculation
 * or cancel. The static show packs the title, message, request code and extra arguments into the
 * fragment's Bundle. build reads the title and message back from it and maps each button to a
 * result code passed to onResult.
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
 * Prompt result dialog : remind user of that result generated.
 */
public class PromptResultDialogFragment extends MdBaseDialogFragment {

	private static final String TAG = "confirm_dialog";

	public static void show(BaseActivity activity, int requestCode,
			String title, String message, Bundle args) {
		PromptResultDialogFragment df = new PromptResultDialogFragment();
		Bundle arguments = createArguments(title, message, requestCode, args);
		// This is the same TAG string as in PromptCalcDialogFragment.
		show(activity, df, arguments, TAG);
	}

	@Override
	protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
		String title = getTitle();
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		String message = getMessage();
		// A null or empty message is left off, so the dialog can show only a title and buttons.
		if (!TextUtils.isEmpty(message)) {
			builder.setMessage(message);
		}
		builder.setPositiveButton(R.string.save_calc,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onResult(Activity.RESULT_OK);
					}
				});
		builder.setNegativeButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onResult(Activity.RESULT_CANCELED);
			}
		});
		return builder;
	}
}
