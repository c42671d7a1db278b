/*
 * OK/Cancel dialog whose outcome reaches the host activity through MdBaseDialogFragment.onResult,
 * together with the caller's extra bundle.
 */
package com.dorderex.mdcalc.ui.dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.ui.base.BaseActivity;

public class ConfirmDialogFragment extends MdBaseDialogFragment {

    /**
     * shows a confirm dialog with the given title and message.
     */

    public static void show(BaseActivity activity, int requestCode, String title, String message,Bundle b) {
        // Shares its tag with OverwriteDialogFragment, so showing one removes a displayed instance
        // of either.
        show(activity, new ConfirmDialogFragment(), createArguments(title, message, requestCode,b),
                TAG);
    }


    @Override
    protected Builder build(Builder builder) {
        String title = getTitle();
        // An empty title or message is left off instead of being shown blank.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        String msg = getMessage();
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }


        builder.setPositiveButton(R.string.ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// OK reports BUTTON_POSITIVE; Cancel reports 0, the same code a back-press cancel
            	// produces.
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
    
    private static final String TAG = "confirm_dialog";

   }
