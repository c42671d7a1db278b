/*
 * Callback for a request's outcome: request code, result code and arguments.
 */
package com.dorderex.mdcalc.ui.base;

import android.os.Bundle;

public interface DialogResultListener {
	
	public void onDialogResult(int requestCode, int resultCode, Bundle arguments);

}
