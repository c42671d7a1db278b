/*
 * Confirmation dialog whose positive button carries the overwrite label; it reports
 * BUTTON_POSITIVE for that button and 0 for Cancel or back, through MdBaseDialogFragment.onResult.
 */
package com.dorderex.mdcalc.ui.dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.ui.base.BaseActivity;

public class OverwriteDialogFragment extends MdBaseDialogFragment {
	/**
	 * shows an overwrite confirmation dialog with the given title and message.
	 */

	public static void show(BaseActivity activity, int requestCode, String title, String message,Bundle b) {
		// Caller extras in b are copied into the arguments and returned with the result.
		show(activity, new OverwriteDialogFragment(), createArguments(title, message, requestCode,b),
				TAG);
	}

	@Override
	protected Builder build(Builder builder) {
		String title = getTitle();
		// An empty title or message is omitted.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		String msg = getMessage();
		if (!TextUtils.isEmpty(msg)) {
			builder.setMessage(msg);
		}

		builder.setPositiveButton(R.string.overwrite_result, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onResult(AlertDialog.BUTTON_POSITIVE);

			}
		}).setNegativeButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onResult(0);
			}
		});

		return builder;
	}

	/**
	 * Same tag as ConfirmDialogFragment, so the two replace each other when shown.
	 */
	private static final String TAG = "confirm_dialog";

}
