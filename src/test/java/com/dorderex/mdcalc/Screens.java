/*
 * Before each test, injectApp takes the Robolectric application and the CalcDAO and SharedPref
 * from the application's RoboGuice injector. start opens a screen from a bare Intent, and next
 * follows whatever a screen launched. The click, menu and dialog helpers then idle the main
 * looper, so posted work has run before the test asserts.
 */
package com.dorderex.mdcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorderex.mdcalc.core.CalcDAO;
import com.dorderex.mdcalc.core.SharedPref;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

/** Drives the app's screens as a user does, for the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

	protected Application app;
	protected CalcDAO calcDAO;
	protected SharedPref sp;

	@Before
	public void injectApp() {
		app = RuntimeEnvironment.getApplication();
		calcDAO = RoboGuice.getInjector(app).getInstance(CalcDAO.class);
		sp = RoboGuice.getInjector(app).getInstance(SharedPref.class);
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		// setClass makes the Intent explicit, so callers only supply extras; setup runs the
		// activity through create, start and resume.
		return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
	}

	/** Starts the activity that from asked for, after checking its class. */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		// The recorded Intent is taken off the shadow's queue, so each launch can be followed only
		// once; the test fails if none was started or the Intent names another class.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected String toast() {
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	protected void menu(Activity activity, int id) {
		shadowOf(activity).clickMenuItem(id);
		idle();
	}

	protected void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Clicks the view of the latest dialog that shows this text. */
	protected void clickDialog(String text) {
		idle();
		// Idling first lets the dialog appear; Buttons match too, since they are TextViews.
		View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		assertNotNull("no " + text + " in the dialog", view);
		view.performClick();
		idle();
	}

	/**
	 * Searches depth-first and returns the first view, in child order, whose full text equals the
	 * given text, or null when none does.
	 */
	protected View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected ListView list(FragmentActivity activity, int fragmentId) {
		idle();
		// Assumes the fragment with this id is a support ListFragment.
		return ((ListFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId)).getListView();
	}

	/** The text of each row's tv_title. */
	protected List<String> rows(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is made fresh from the adapter with no recycled view, so this reads the
			// adapter's data rather than what is on screen.
			View row = list.getAdapter().getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		}
		return titles;
	}

	protected void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Runs the main looper until the progress bar of a request hides. */
	protected void awaitResponse(Activity activity) throws InterruptedException {
		View progress = activity.findViewById(R.id.pb_loading);
		// Polls up to 500 times at 10 ms, about five seconds of sleep, letting the request's
		// thread finish while idle runs its main-thread callbacks; it fails if pb_loading is still
		// visible.
		for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(progress.getVisibility() != View.VISIBLE);
	}
}
