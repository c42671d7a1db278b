/*
 * Gives RoboGuice-injected fragments a no-op onDialogResult, so a subclass overrides it only when
 * it needs a dialog's result.
 */
package com.dorderex.mdcalc.ui.base;

import android.os.Bundle;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;

/**
 * Injected fragment that can receive dialog results.
 */
public abstract class DialogFragment extends RoboSherlockFragment implements DialogResultListener {

	@Override
	public void onDialogResult(int requestCode, int resultCode, Bundle arguments) {
		//default implement
	}
}
