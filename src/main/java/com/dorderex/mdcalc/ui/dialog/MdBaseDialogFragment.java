/*
 * Base for the app's dialogs: the arguments carry the request code, title, message and any caller
 * extras; show puts the dialog on the back stack, replacing one with the same tag; onResult
 * dismisses it and hands the request code, result code and the whole arguments bundle to the host
 * BaseActivity.
 */
package com.dorderex.mdcalc.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dorderex.mdcalc.ui.base.BaseActivity;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;

public abstract class MdBaseDialogFragment extends BaseDialogFragment
		implements DialogInterface.OnClickListener{

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dlg = super.onCreateDialog(savedInstanceState);
		// Back or outside-touch cancel goes to onCancel, which reports 0.
		dlg.setOnCancelListener(this);
		dlg.setCancelable(true);
		return dlg;
	}

	protected void onResult(int code)
	{
		// Results are dropped when the fragment has no activity or no arguments; subclasses write
		// their output into the arguments before calling this.
		getDialog().dismiss();
		BaseActivity activity=(BaseActivity)getActivity();
		if(activity!=null) {

			Bundle args =getArguments();
			if(args!=null)
				activity.onDialogResult(args.getInt(ARG_REQUEST_CODE), code, getArguments());

		}

	}


	protected static Bundle createArguments(String title, String message,int requestCode,Bundle b) {
        Bundle args;
        if(b!=null)
            args=new Bundle(b);
        else
            args= new Bundle();
		args.putInt(ARG_REQUEST_CODE,requestCode);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_MESSAGE, message);
		return args;
	}

	protected static void show(BaseActivity activity, MdBaseDialogFragment dialog, Bundle args, String tag) {
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev =fm.findFragmentByTag(tag);

		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		dialog.setArguments(args);

		dialog.show(ft, tag);
	}


	protected String getTitle() {
		return getArguments().getString(ARG_TITLE);
	}
	
	protected String getMessage() {
		return getArguments().getString(ARG_MESSAGE);
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		onResult(0);
	}
	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_REQUEST_CODE = "requestCode";
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
