/*
 * Exercises the case screens and the calculator page's JavaScript bridge end to end. Data is
 * seeded through calcDAO, and the tests check both what the screens show and what calcDAO returns.
 * Dialog rows are found by their text and clicked by position in their ListView.
 * HomeTest.callBridge stands in for a call from the page's script.
 */
package com.dorderex.mdcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorderex.mdcalc.core.model.Case;
import com.dorderex.mdcalc.ui.calc.CalcDetailActivity;
import com.dorderex.mdcalc.ui.calc.CalcListActivity;
import com.dorderex.mdcalc.ui.mdcase.CaseDetailActivity;
import com.dorderex.mdcalc.ui.mdcase.CaseEditActivity;
import com.dorderex.mdcalc.ui.mdcase.CaseListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

public class CaseTest extends Screens {

	/**
	 * calc_id 500500 must exist in the catalogue. The saved result is stored under its sub_id:
	 * sub_id 1 fills "part1" and sub_id 2 adds "part2", as calculatorResultIsSavedIntoACase shows.
	 */
	private static final String PART1 = "{\"calc_id\": 500500, \"sub_id\": 1, \"title\": \"ABCD2\","
			+ " \"items\": [{\"title\": \"ABCD2\", \"desc\": \"5 分\"}]}";

	private String text(CaseDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private void pick(int field, String choice) {
		idle();
		// Finds the view showing choice in the latest dialog, then clicks it by its index within
		// its parent ListView.
		View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice);
		clickRow((ListView) row.getParent(), ((ListView) row.getParent()).indexOfChild(row));
	}

	private int newCase(String name) {
		// The case is inserted through calcDAO without the form. Gender 0 and diagnosis 1 show on
		// the edit screen as 男 and 短暂性脑缺血发作.
		Case item = new Case();
		item.setName(name);
		item.setGender(0);
		item.setDiagnosis(1);
		item.setBirthday(631152000L);
		return calcDAO.addCase(item);
	}

	/** Saves a result from the calculator page into the first case, through the case list. */
	private CaseListActivity saveToFirstCase(CalcDetailActivity calc, String value) throws Exception {
		// promptSave offers 保存到病例, which opens the case list. A row must be chosen before m_done,
		// and row 0 is the only case in these tests.
		HomeTest.callBridge(calc, "promptSave", value);
		clickDialog("保存到病例");
		CaseListActivity cases = next(calc, CaseListActivity.class);
		clickRow(list(cases, android.R.id.list), 0);
		menu(cases, R.id.m_done);
		return cases;
	}

	@Test
	public void createCaseChecksEachFieldThenShowsIt() {
		CaseEditActivity edit = start(CaseEditActivity.class, new Intent());
		// The form checks, in order, the name, an age from 1 to 150 (both empty and 151 are
		// rejected), the gender and the diagnosis. Each m_done toasts only the first failing
		// check.
		menu(edit, R.id.m_done);
		assertEquals("请输入姓名", toast());
		type(edit, R.id.profile_name, "张三");
		menu(edit, R.id.m_done);
		assertEquals("请输入 1 到 150 之间的年龄", toast());
		type(edit, R.id.profile_age_value, "151");
		menu(edit, R.id.m_done);
		assertEquals("请输入 1 到 150 之间的年龄", toast());
		type(edit, R.id.profile_age_value, "30");
		menu(edit, R.id.m_done);
		assertEquals("请选择性别", toast());
		click(edit, R.id.profile_gender);
		pick(R.id.profile_gender, "女");
		menu(edit, R.id.m_done);
		assertEquals("请选择诊断", toast());
		click(edit, R.id.profile_diagnosis);
		pick(R.id.profile_diagnosis, "脑出血");
		assertEquals("脑出血", ((TextView) edit.findViewById(R.id.display_diagnosis)).getText().toString());
		menu(edit, R.id.m_done);
		assertTrue(edit.isFinishing());

		// A new case saved from a form started on its own opens its detail page, titled "病例-" plus
		// the name.
		CaseDetailActivity detail = next(edit, CaseDetailActivity.class);
		assertEquals("病例-张三", detail.getSupportActionBar().getTitle());
		assertEquals("张三", text(detail, R.id.name));
		assertEquals("女", text(detail, R.id.gender));
		assertEquals("脑出血", text(detail, R.id.diagnosis));
		assertEquals("30岁", text(detail, R.id.age));
		// A case with no saved results hides case_calc_area.
		assertEquals(View.GONE, detail.findViewById(R.id.case_calc_area).getVisibility());
	}

	@Test
	public void caseListCreatesAndDeletes() {
		CaseListActivity cases = start(CaseListActivity.class, new Intent());
		menu(cases, R.id.m_create);
		CaseEditActivity edit = next(cases, CaseEditActivity.class);
		type(edit, R.id.profile_name, "李四");
		type(edit, R.id.profile_age_value, "60");
		click(edit, R.id.profile_gender);
		pick(R.id.profile_gender, "男");
		click(edit, R.id.profile_diagnosis);
		pick(R.id.profile_diagnosis, "其他");
		menu(edit, R.id.m_done);
		assertTrue(edit.isFinishing());
		// Started from the case list, saving closes the form without opening a detail page, so the
		// list is started again to see the new row.
		assertNull(shadowOf(edit).getNextStartedActivity());

		cases = start(CaseListActivity.class, new Intent());
		ListView rows = list(cases, android.R.id.list);
		assertEquals(Arrays.asList("李四"), rows(rows));
		// Row delete buttons are used only after m_edit, and a delete takes effect after 确定; the
		// same ListView then shows no rows.
		menu(cases, R.id.m_edit);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_del).performClick();
		clickDialog("确定");
		assertEquals(Collections.emptyList(), rows(rows));
	}

	@Test
	public void editFromDetailSavesTheChange() {
		int id = newCase("王五");
		CaseDetailActivity detail = start(CaseDetailActivity.class, new Intent().putExtra("case_id", id));
		menu(detail, R.id.m_edit);
		CaseEditActivity edit = next(detail, CaseEditActivity.class);
		assertEquals("王五", ((TextView) edit.findViewById(R.id.profile_name)).getText().toString());
		assertEquals("男", ((TextView) edit.findViewById(R.id.display_gender)).getText().toString());
		assertEquals("短暂性脑缺血发作", ((TextView) edit.findViewById(R.id.display_diagnosis)).getText().toString());
		type(edit, R.id.profile_name, "王五一");
		menu(edit, R.id.m_done);
		assertTrue(edit.isFinishing());
		detail = start(CaseDetailActivity.class, new Intent().putExtra("case_id", id));
		assertEquals("王五一", text(detail, R.id.name));
	}

	@Test
	public void calculatorResultIsSavedIntoACase() throws Exception {
		int id = newCase("赵六");
		CalcDetailActivity calc = start(CalcDetailActivity.class, new Intent().putExtra("calc", calcDAO.getCalcById(500500)));
		assertEquals("file:///android_asset/public/500500.html",
				shadowOf((WebView) calc.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(500500, calcDAO.getHistoryList().get(0).getId());

		HomeTest.callBridge(calc, "promptSave", PART1);
		clickDialog("保存到病例");
		CaseListActivity cases = next(calc, CaseListActivity.class);
		// Pressing m_done before choosing a case toasts 请选择一个病例 and keeps the list open.
		menu(cases, R.id.m_done);
		assertEquals("请选择一个病例", toast());
		clickRow(list(cases, android.R.id.list), 0);
		menu(cases, R.id.m_done);
		assertTrue(cases.isFinishing());
		JSONObject saved = new JSONObject(calcDAO.getValueForCalcFromCase(id, 500500));
		assertEquals("5 分", saved.getJSONArray("part1").getJSONObject(0).getString("desc"));
		CaseDetailActivity detail = next(cases, CaseDetailActivity.class);
		ListView results = list(detail, R.id.calc_result_list);
		View row = results.getAdapter().getView(0, null, results);
		// Each saved item is shown as "title: desc" between newlines, so one ABCD2 item gives
		// "\nABCD2: 5 分\n\n".
		assertEquals("\nABCD2: 5 分\n\n", ((TextView) row.findViewById(R.id.tv_value)).getText().toString());

		// Saving the same sub_id again does not finish at once. 覆盖 confirms it and replaces part1
		// with 6 分.
		cases = saveToFirstCase(calc, PART1.replace("5 分", "6 分"));
		assertFalse(cases.isFinishing());
		clickDialog("覆盖");
		assertTrue(cases.isFinishing());
		// A different sub_id saves with no prompt; it adds part2 and leaves part1 at 6 分.
		saveToFirstCase(calc, PART1.replace("\"sub_id\": 1", "\"sub_id\": 2"));
		saved = new JSONObject(calcDAO.getValueForCalcFromCase(id, 500500));
		assertEquals("6 分", saved.getJSONArray("part1").getJSONObject(0).getString("desc"));
		assertEquals(1, saved.getJSONArray("part2").length());
	}

	@Test
	public void bridgeOpensCalculatorsListsAndGoesBack() throws Exception {
		CalcDetailActivity calc = start(CalcDetailActivity.class, new Intent().putExtra("calc", calcDAO.getCalcById(102)));
		// The argument joins a calculator id and a label with "#". The label is shown in the
		// dialog, and 打开计算器 then opens calculator 500500.
		HomeTest.callBridge(calc, "promptCalc", "500500#进一步评估");
		clickDialog("进一步评估");
		clickDialog("打开计算器");
		assertEquals("ABCD2 与出血风险：TIA 患者卒中风险及抗栓出血风险",
				next(calc, CalcDetailActivity.class).getSupportActionBar().getTitle());
		// "1" is a catalogue id; the list opened for it takes its title from that catalogue entry.
		HomeTest.callBridge(calc, "openCalcList", "1");
		assertEquals("心血管：心血管疾病相关评分", next(calc, CalcListActivity.class).getSupportActionBar().getTitle());
		HomeTest.callBridge(calc, "showToast", "请输入年龄");
		assertEquals("请输入年龄", toast());

		WebView web = (WebView) calc.findViewById(R.id.webview);
		// Home first steps back through the WebView's history, and finishes the activity only once
		// it cannot go back.
		shadowOf(web).setCanGoBack(true);
		menu(calc, android.R.id.home);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(calc.isFinishing());
		shadowOf(web).setCanGoBack(false);
		menu(calc, android.R.id.home);
		assertTrue(calc.isFinishing());
	}

	@Test
	public void editingACaseDeletesASavedValue() {
		int id = newCase("孙七");
		calcDAO.saveCalcValueToCase(id, 201, "{\"part1\": []}");
		// The edit screen starts from the stored case detail, and shows each saved result as a row
		// with a visible delete button.
		CaseEditActivity edit = start(CaseEditActivity.class, new Intent().putExtra("case_detail", calcDAO.getCaseDetail(id)));
		ListView rows = list(edit, android.R.id.list);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_del).getVisibility());
		row.findViewById(R.id.btn_del).performClick();
		clickDialog("确定");
		// Confirming the delete removes the stored value, so the lookup gives null, and also
		// removes its row.
		assertNull(calcDAO.getValueForCalcFromCase(id, 201));
		assertEquals(Collections.emptyList(), rows(rows));
	}
}
