/*
 * Checks CalcDAO's catalogue and case sync bookkeeping, the text made from stored calc values, and
 * how the calculator page loads. Each test builds cases with newCase and reads the pending sync
 * lists with sync(key), so it can follow a case from creation through a server answer passed to
 * updateLocalData. The assertions on case counts expect each test to start with no cases.
 */
package com.dorderex.mdcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorderex.mdcalc.core.CalcDAO;
import com.dorderex.mdcalc.core.model.Calc;
import com.dorderex.mdcalc.core.model.Case;
import com.dorderex.mdcalc.ui.calc.CalcDetailActivity;
import com.dorderex.mdcalc.ui.calc.CalcUtil;
import com.dorderex.mdcalc.ui.mdcase.CalcResultListAdapter;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DataTest extends Screens {

	/**
	 * Keeps the ids in the order the DAO returned them, so catalogue order is part of what the
	 * assertions compare.
	 */
	private List<Integer> ids(List<Calc> calcs) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Calc calc : calcs) {
			ids.add(calc.getId());
		}
		return ids;
	}

	/**
	 * The id returned by addCase becomes the case's local id, which the tests later use as the key
	 * in a map_id answer.
	 */
	private Case newCase(String name) {
		Case item = new Case();
		item.setName(name);
		item.setGender(1);
		item.setDiagnosis(0);
		item.setId(calcDAO.addCase(item));
		return item;
	}

	/**
	 * The "add" and "update" entries hold lists of row maps and are cast here; "del" is read
	 * straight from getSyncData because it holds server ids.
	 */
	@SuppressWarnings("unchecked")
	private List<HashMap<String, Object>> sync(String key) {
		return (List<HashMap<String, Object>>) calcDAO.getSyncData().get(key);
	}

	@Test
	public void catalogueListsChildrenAndAllLeaves() {
		// Parent 0 gives the top level, while category 999999 gives every leaf of the catalogue,
		// not only its own children; id 3 is absent, so getCalcById gives null.
		assertEquals(Arrays.asList(1, 2, 999999), ids(calcDAO.getCalcList(0)));
		assertEquals(Arrays.asList(101, 102), ids(calcDAO.getCalcList(1)));
		assertEquals(Arrays.asList(101, 102, 201, 500500), ids(calcDAO.getCalcList(999999)));
		assertTrue(calcDAO.getCalcById(500500).isLeaf());
		assertNull(calcDAO.getCalcById(3));
	}

	@Test
	public void caseSyncStatusFollowsItsLife() throws Exception {
		// A case without a server id stays in "add" after an edit instead of moving to "update",
		// and deleting it just drops it from "add".
		Case unsynced = newCase("甲");
		unsynced.setName("甲2");
		calcDAO.updateCase(unsynced);
		assertEquals(unsynced.getId(), sync("add").get(0).get("id"));
		assertEquals(0, sync("update").size());
		calcDAO.deleteCase(unsynced.getId());
		assertEquals(0, calcDAO.getCaseList(null).size());
		assertEquals(0, sync("add").size());

		Case synced = newCase("乙");
		// The map_id answer pairs the local id with server id 40; from then on edits are queued
		// under "update" with that sid, and a delete queues 40 under "del".
		calcDAO.updateLocalData(new JSONObject("{\"map_id\": {\"" + synced.getId() + "\": 40}}"));
		assertEquals(0, sync("add").size());
		calcDAO.saveCalcValueToCase(synced.getId(), 101, "{}");
		assertEquals(40, sync("update").get(0).get("sid"));
		calcDAO.deleteCase(synced.getId());
		assertEquals(0, calcDAO.getCaseList(null).size());
		assertEquals(Arrays.asList(40), calcDAO.getSyncData().get("del"));
		// An answer with no fields still counts as a finished sync, so the queued deletions are
		// cleared.
		calcDAO.updateLocalData(new JSONObject());
		assertEquals("[]", calcDAO.getSyncData().get("del").toString());
	}

	@Test
	public void updateLocalDataAppliesTheServersChanges() throws Exception {
		Case kept = newCase("丙");
		Case removed = newCase("丁");
		calcDAO.saveCalcValueToCase(kept.getId(), 101, "{\"old\":1}");
		// Ids 7 and 8 are paired first so the next answer, which deletes 8, updates 7 and brings
		// an unknown 9, can be matched to local cases.
		calcDAO.updateLocalData(new JSONObject("{\"map_id\": {\"" + kept.getId() + "\": 7, \"" + removed.getId() + "\": 8}}"));
		calcDAO.updateLocalData(new JSONObject("{\"deleted\": [8], \"updated\": {"
				+ "\"7\": {\"name\": \"丙2\", \"gender\": 0, \"diagnosis\": 2, \"calc_list\": [{\"calc_id\": \"201\", \"value\": \"v\"}]},"
				+ "\"9\": {\"name\": \"戊\", \"gender\": 1, \"diagnosis\": 3, \"calc_list\": []}}}"));
		// Expected: kept is updated, removed is gone, and 9 becomes a new case listed after it;
		// 7's calc_list replaces the earlier value for 101, and its calc_id "201", sent as a
		// string, is read as 201.
		List<Case> cases = calcDAO.getCaseList(null);
		assertEquals(2, cases.size());
		Case updated = calcDAO.getCaseDetail(kept.getId());
		assertEquals("丙2", updated.getName());
		assertEquals(2, updated.getDiagnosis());
		assertEquals(Arrays.asList(201), ids(calcDAO.getCalcListForCase(kept.getId())));
		assertEquals("v", calcDAO.getValueForCalcFromCase(kept.getId(), 201));
		assertEquals("戊", cases.get(1).getName());
		// Changes that came from the server are not queued to be sent back.
		assertEquals(0, sync("update").size());
	}

	@Test
	public void calcValuesBecomeMessages() throws Exception {
		String value = "{\"part2\": [{\"title\": \"NONE\", \"desc\": \"出血风险较低\"}],"
				+ " \"part1\": [{\"title\": \"ABCD2\", \"desc\": \"5 分\"}], \"other\": 1}";
		// part1 comes first whatever the JSON order, each entry as "title: desc"; a part2 title of
		// NONE leaves only the desc, and other keys are ignored.
		assertEquals("\nABCD2: 5 分\n\n出血风险较低\n\n", CalcUtil.buildMessageFromCalcValue(value));
		assertEquals("wrong format", CalcUtil.buildMessageFromCalcValue("oops"));

		Calc calc = calcDAO.getCalcById(500500);
		calc.setValue("{\"part1\": [{\"title\": \"卒中风险\", \"desc\": \"高危，2 天内卒中风险较高，建议住院评估\"}],"
				+ " \"part2\": [{\"title\": \"出血风险\", \"desc\": \"出血高危，抗栓治疗需谨慎并密切随访\"}]}");
		Calc bmi = calcDAO.getCalcById(101);
		bmi.setValue(calc.getValue());
		// Both rows get the same value, but only calc 500500's text ends with the combined advice
		// line; calc 101's ends with a newline.
		CalcResultListAdapter adapter = new CalcResultListAdapter(LayoutInflater.from(app), Arrays.asList(calc, bmi));
		View row = adapter.getView(0, null, null);
		assertEquals("TIA 患者卒中风险及抗栓出血风险：ABCD2 与出血风险",
				((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.tv_value)).getText().toString().endsWith("综合建议：取较谨慎的治疗推荐"));
		View other = adapter.getView(1, null, null);
		assertTrue(((TextView) other.findViewById(R.id.tv_value)).getText().toString().endsWith("\n"));
	}

	@Test
	public void calculatorPageLoadsOrFallsBack() {
		Calc calc = calcDAO.getCalcById(201);
		CalcDetailActivity detail = start(CalcDetailActivity.class, new Intent().putExtra("calc", calc));
		WebView web = (WebView) detail.findViewById(R.id.webview);
		assertEquals("file:///android_asset/public/201.html", shadowOf(web).getLastLoadedUrl());
		// Error code -2 makes the page fall back to error.html; a file URL then loads in the same
		// WebView, while the https link leaves the page as it was and goes out as an ACTION_VIEW
		// intent.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "失败", "file:///x");
		assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/public/101.html");
		assertEquals("file:///android_asset/public/101.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/");
		assertEquals("file:///android_asset/public/101.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(Intent.ACTION_VIEW, shadowOf(detail).getNextStartedActivity().getAction());

		// An id with no page under public gives notfound.html.
		calc.setId(12345);
		detail = start(CalcDetailActivity.class, new Intent().putExtra("calc", calc));
		web = (WebView) detail.findViewById(R.id.webview);
		assertEquals("file:///android_asset/public/notfound.html", shadowOf(web).getLastLoadedUrl());
	}
}
