/*
 * Factories for alert dialogs and builders that use the Holo light theme on Ice Cream Sandwich and
 * later and the default theme before it; the private constructors leave create as the only way in.
 */
package com.dorderex.mdcalc.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

public class LightAlertDialog extends AlertDialog {

	public static AlertDialog create(Context context) {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				? new LightAlertDialog(context, THEME_HOLO_LIGHT) : new LightAlertDialog(context);
	}
	
	private LightAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	private LightAlertDialog(Context context) {
		super(context);
	}
	
	/**
	 * The builder applies the same version switch as the dialog factory.
	 */
	public static class Builder extends AlertDialog.Builder {

		public static Builder create(Context context) {
			return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					? new Builder(context, THEME_HOLO_LIGHT) : new Builder(context);
		}
		private Builder(Context context) {
			super(context);
		}


		private Builder(Context context, int theme) {
			super(context, theme);
		}
	}

}
