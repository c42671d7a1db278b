/*
 * Base for dialog fragments that build their own dialog in onCreateDialog. The builder hook
 * returns the builder untouched, and a three-argument createArguments passes null as the fourth
 * argument.
 */
package com.dorderex.mdcalc.ui.dialog;

import android.os.Bundle;

/**
 * Base of dialog fragments that create their own dialog in onCreateDialog.
 */
public abstract class DialogFragmentHelper extends MdBaseDialogFragment {

	protected static Bundle createArguments(String title, String message, int requestCode) {
		return createArguments(title, message, requestCode, null);
	}

	@Override
	protected Builder build(Builder builder) {
		return builder;
	}
}
