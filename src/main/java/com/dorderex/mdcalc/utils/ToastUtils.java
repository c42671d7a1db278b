/*
 * Shows long toasts through Toaster, either from a message string or from a string resource looked
 * up on the activity; the resource versions do nothing when the activity is null.
 */
package com.dorderex.mdcalc.utils;

import android.app.Activity;

import com.github.kevinsawicki.wishlist.Toaster;

public class ToastUtils {
	 public static void show(Activity activity, String message) {
		 Toaster.showLong(activity, message);
	 }
	 public static void show(Activity activity, int resId) {
		if(activity!=null){
			show(activity, activity.getString(resId));
		}
	 }
	 
	 public static void show(Activity activity,Exception e, int errorMessage) {
		 if(activity!=null) {
			 show(activity, activity.getString(errorMessage));
		 }
	 }

}
