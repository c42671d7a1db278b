package com.dorderex.mdcalc;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dorderex.mdcalc.core.SharedPref;
import com.dorderex.mdcalc.stub.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/**
 * Starts the app as Android does, under Robolectric: the account server stand-in on 127.0.0.1,
 * the app's server setting pointed at it, then the manifest's launcher activity; prints its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		AccountServer server = new AccountServer(0);
		Application app = RuntimeEnvironment.getApplication();
		RoboGuice.getInjector(app).getInstance(SharedPref.class).setServer("http://127.0.0.1:" + server.getPort());
		// The launcher is looked up in the manifest rather than named, so this follows whichever
		// activity the manifest declares.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Assumes the launcher activity is a SherlockFragmentActivity.
		System.out.println("标题: " + ((SherlockFragmentActivity) activity).getSupportActionBar().getTitle());
		print(activity.getWindow().getDecorView());
		server.stop();
	}

	private static void print(View view) {
		// Hidden views are skipped along with all their children; an empty TextView shows its hint
		// in parentheses instead.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(view.getClass().getSimpleName() + ": "
					+ (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
