/*
 * Date picker dialog that starts at the date in its arguments and allows no day after today. The
 * chosen date is written into the arguments as epoch milliseconds and then reported with
 * BUTTON_POSITIVE through the inherited onResult; cancelling reports nothing.
 */
package com.dorderex.mdcalc.ui.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.widget.DatePicker;

import com.dorderex.mdcalc.ui.base.BaseActivity;

import java.util.Calendar;
import java.util.Date;

public class DateDialogFragment extends DialogFragmentHelper implements DatePickerDialog.OnDateSetListener
{
	public static String TAG="datePicker";

	/**
	 * Set to this fragment on attach and cleared on detach; the OK handler calls through it.
	 */
	private DatePickerDialog.OnDateSetListener mListener;
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);

		mListener = this;
	}

	@Override
	public void onDetach() {
		mListener = null;
		super.onDetach();
	}

	/**
	 * The month is zero-based, as DatePickerDialog expects.
	 */
	public static void show(BaseActivity activity, int request, String title,int initialYear,int initialMonth,int initialDay)
	{
		Bundle b=createArguments(title, null,request);
		b.putInt(ARG_YEAR,initialYear);
		b.putInt(ARG_MONTH,initialMonth);
		b.putInt(ARG_DAY,initialDay);
		show(activity,new DateDialogFragment(),b,TAG);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle bundle = getArguments();

		final DatePickerDialog picker = new DatePickerDialog(getActivity(), getConstructorListener(),
				bundle.getInt(ARG_YEAR),
				bundle.getInt(ARG_MONTH),
				bundle.getInt(ARG_DAY));

		// Caps the selection at the current moment.
		picker.getDatePicker().setMaxDate(new Date().getTime());


		// On Jelly Bean and above the date is delivered from the positive button
		// instead of the constructor listener
		if (hasJellyBeanAndAbove()) {
			picker.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					final DatePicker dp = picker.getDatePicker();
					mListener.onDateSet(dp, dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
				}
			});
			// Cancel does nothing beyond the default dismissal, so no result is sent.
			picker.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
				}
			});
		}

		return picker;
	}

	@Override
	public void onDateSet(DatePicker datePicker, int year, int month, int day) {

		Bundle bundle = getArguments();

        // Only year, month and day are set, so the millis keep the current time of day in the
        // default time zone.
        Calendar calendar= Calendar.getInstance();
        calendar.set(year,month,day);
		bundle.putLong(ARG_TIME_LONG,calendar.getTime().getTime());

		onResult(DialogInterface.BUTTON_POSITIVE);
	}

	private static boolean hasJellyBeanAndAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * Null on Jelly Bean and above, so onDateSet runs only from the OK button handler and not also
	 * from the dialog itself.
	 */
	private DatePickerDialog.OnDateSetListener getConstructorListener() {
		return (hasJellyBeanAndAbove()) ? null : mListener;
	}

	/**
	 * Keys in the arguments bundle; ARG_TIME_LONG holds the result.
	 */
	public static String ARG_YEAR="year";
	public static String ARG_MONTH="month";
	public static String  ARG_DAY="day";
	public static String ARG_TIME_LONG="time_long";

}
