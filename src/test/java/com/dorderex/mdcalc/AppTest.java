/*
 * Checks the launcher entry and how each dialog fragment reports back. Dialogs are shown over a
 * Probe activity and driven with Screens helpers. The tests then read the requestCode, resultCode
 * and arguments that Probe recorded from onDialogResult; Probe overwrites them on every result, so
 * each assertion sees only the latest dialog.
 */
package com.dorderex.mdcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dorderex.mdcalc.ui.account.SigninActivity;
import com.dorderex.mdcalc.ui.base.BaseActivity;
import com.dorderex.mdcalc.ui.dialog.ConfirmDialogFragment;
import com.dorderex.mdcalc.ui.dialog.DateDialogFragment;
import com.dorderex.mdcalc.ui.dialog.MultiChoiceDialogFragment;
import com.dorderex.mdcalc.ui.dialog.PromptCalcDialogFragment;
import com.dorderex.mdcalc.ui.dialog.SingleChoiceDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class AppTest extends Screens {

	/** An activity that keeps the last dialog result. */
	public static class Probe extends BaseActivity {
		int requestCode;
		/**
		 * Starts at 99 so that a delivered resultCode of 0 can be told apart from no result at
		 * all.
		 */
		int resultCode = 99;
		Bundle arguments;

		@Override
		protected void configureActionBar() {
		}

		@Override
		public void onDialogResult(int requestCode, int resultCode, Bundle arguments) {
			this.requestCode = requestCode;
			this.resultCode = resultCode;
			this.arguments = arguments;
		}
	}

	@Test
	public void launcherShowsSignIn() {
		// The manifest's launcher activity must be SigninActivity, opened with both login fields
		// visible.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SigninActivity.class.getName(), launch.getComponent().getClassName());
		Activity signin = start(SigninActivity.class, launch);
		assertEquals(View.VISIBLE, signin.findViewById(R.id.login_account).getVisibility());
		assertEquals(View.VISIBLE, signin.findViewById(R.id.login_pwd).getVisibility());
	}

	@Test
	public void confirmAndPromptDialogsReportTheirButtonsWithArguments() {
		Probe probe = Robolectric.setupActivity(Probe.class);
		Bundle extra = new Bundle();
		extra.putInt("case_id", 7);
		// The Bundle passed to show comes back with the result, so a caller can carry context such
		// as a case id through the dialog.
		ConfirmDialogFragment.show(probe, 5, "删除", "确定吗", extra);
		clickDialog("确定");
		assertEquals(5, probe.requestCode);
		assertEquals(DialogInterface.BUTTON_POSITIVE, probe.resultCode);
		assertEquals(7, probe.arguments.getInt("case_id"));

		ConfirmDialogFragment.show(probe, 5, "删除", "确定吗", extra);
		clickDialog("取消");
		// The negative button reports 0, not DialogInterface.BUTTON_NEGATIVE.
		assertEquals(0, probe.resultCode);

		ConfirmDialogFragment.show(probe, 6, "删除", "确定吗", null);
		idle();
		// Cancelling the dialog reports the same 0 as the negative button, under this dialog's
		// request code 6.
		ShadowDialog.getLatestDialog().cancel();
		idle();
		assertEquals(6, probe.requestCode);
		assertEquals(0, probe.resultCode);

		// This prompt reports Activity result codes, not button codes. Pressing 提示 and then 返回
		// ends in RESULT_CANCELED; 打开计算器 gives RESULT_OK.
		PromptCalcDialogFragment.show(probe, 100, "简介", "提示", extra);
		clickDialog("提示");
		clickDialog("返回");
		assertEquals(Activity.RESULT_CANCELED, probe.resultCode);
		PromptCalcDialogFragment.show(probe, 100, "简介", "提示", extra);
		clickDialog("打开计算器");
		assertEquals(Activity.RESULT_OK, probe.resultCode);
	}

	@Test
	public void choiceDialogsReportTheSelection() {
		Probe probe = Robolectric.setupActivity(Probe.class);
		ArrayList<String> choices = new ArrayList<String>(Arrays.asList("甲", "乙", "丙"));
		// -1 starts with no row checked. Clicking a row reports at once, with its index under
		// INDEX_SELECTED and no confirm button.
		SingleChoiceDialogFragment.show(probe, 1, "选择", choices, -1);
		idle();
		ListView single = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "甲").getParent();
		clickRow(single, 2);
		assertEquals(Activity.RESULT_OK, probe.resultCode);
		assertEquals(2, probe.arguments.getInt(SingleChoiceDialogFragment.INDEX_SELECTED));

		// Row 2 starts checked, so the clicks turn 0 on, 2 off and 1 on. 确定 then reports the list
		// [0, 1] under "selectedIndex".
		MultiChoiceDialogFragment.show(probe, 2, "多选", choices, new ArrayList<Integer>(Arrays.asList(2)));
		idle();
		ListView multi = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "甲").getParent();
		clickRow(multi, 0);
		clickRow(multi, 2);
		clickRow(multi, 1);
		clickDialog("确定");
		assertEquals(2, probe.requestCode);
		assertEquals(Arrays.asList(0, 1), probe.arguments.getIntegerArrayList("selectedIndex"));
	}

	@Test
	public void dateDialogReportsThePickedDay() {
		Probe probe = Robolectric.setupActivity(Probe.class);
		// The month is zero-based as in Calendar, so 4 comes back as Calendar.MONTH 4. The picked
		// day is returned as millis under ARG_TIME_LONG, and the picker closes after the positive
		// button.
		DateDialogFragment.show(probe, 4, "出生日期", 1990, 4, 20);
		idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(4, probe.requestCode);
		assertEquals(DialogInterface.BUTTON_POSITIVE, probe.resultCode);
		Calendar picked = Calendar.getInstance();
		picked.setTimeInMillis(probe.arguments.getLong(DateDialogFragment.ARG_TIME_LONG));
		assertEquals(1990, picked.get(Calendar.YEAR));
		assertEquals(4, picked.get(Calendar.MONTH));
		assertEquals(20, picked.get(Calendar.DAY_OF_MONTH));
		assertTrue(!picker.isShowing());
	}
}
