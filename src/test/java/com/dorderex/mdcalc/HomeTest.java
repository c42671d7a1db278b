/*
 * Drives the app from its home screen as a user would, following each launched screen with next()
 * from Screens, and checks the lists, menus, favourites, history and PDF bridge it reaches.
 * callBridge stands in for the page's JavaScript by calling the WebView's "mdcalc" interface
 * directly.
 */
package com.dorderex.mdcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;

import com.dorderex.mdcalc.ui.HomeActivity;
import com.dorderex.mdcalc.ui.account.ChangePwdActivity;
import com.dorderex.mdcalc.ui.calc.CalcDetailActivity;
import com.dorderex.mdcalc.ui.calc.CalcListActivity;
import com.dorderex.mdcalc.ui.calc.PDFActivity;
import com.dorderex.mdcalc.ui.mdcase.CaseEditActivity;
import com.dorderex.mdcalc.ui.mdcase.CaseListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;

public class HomeTest extends Screens {

	/**
	 * Opening a calculator also records it in the history, which historyListsNewestFirstAndDeletes
	 * relies on.
	 */
	private CalcDetailActivity openCalc(int id) {
		return start(CalcDetailActivity.class, new Intent().putExtra("calc", calcDAO.getCalcById(id)));
	}

	static void callBridge(CalcDetailActivity detail, String method, String argument) throws Exception {
		Object bridge = shadowOf((WebView) detail.findViewById(R.id.webview)).getJavascriptInterface("mdcalc");
		Method call = bridge.getClass().getMethod(method, String.class);
		// getMethod finds only public methods, but invoking one on a class that is not public from
		// this package still needs setAccessible.
		call.setAccessible(true);
		call.invoke(bridge, argument);
	}

	@Test
	public void homeListsCategoriesAndOpensThem() {
		HomeActivity home = start(HomeActivity.class, new Intent());
		ListView top = list(home, android.R.id.list);
		assertEquals(Arrays.asList("心血管：心血管疾病相关评分", "神经：神经系统疾病相关评分", "全部计算器：所有计算器"), rows(top));
		// Row 2 is the all-calculators category, whose list holds the four leaves; its first row
		// opens BMI, titled as name：description.
		clickRow(top, 2);
		CalcListActivity all = next(home, CalcListActivity.class);
		ListView leaves = list(all, android.R.id.list);
		assertEquals(4, leaves.getAdapter().getCount());
		clickRow(leaves, 0);
		assertEquals("BMI：体重指数", next(all, CalcDetailActivity.class).getSupportActionBar().getTitle());
	}

	@Test
	public void homeMenuOpensEachScreen() {
		HomeActivity home = start(HomeActivity.class, new Intent());
		menu(home, R.id.m_history);
		assertEquals("计算历史", next(home, CalcListActivity.class).getSupportActionBar().getTitle());
		menu(home, R.id.m_favorite);
		assertEquals("我的收藏", next(home, CalcListActivity.class).getSupportActionBar().getTitle());
		menu(home, R.id.m_case_list);
		next(home, CaseListActivity.class);
		menu(home, R.id.m_create);
		// The create entry starts case editing without a true from_list extra.
		assertTrue(!next(home, CaseEditActivity.class).getIntent().getBooleanExtra("from_list", false));
		menu(home, R.id.m_change_pwd);
		next(home, ChangePwdActivity.class);
	}

	@Test
	public void favouriteTogglesInAndOutOfTheList() {
		CalcDetailActivity detail = openCalc(102);
		menu(detail, R.id.m_favorite);
		RoboMenu options = new RoboMenu(detail);
		// The options menu is built again into a RoboMenu so the favourite item's title can be
		// read after the toggle.
		detail.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, options);
		assertEquals("取消收藏", options.findItem(R.id.m_favorite).getTitle());
		// The controller is kept so that pause and resume can run later; the list is expected to
		// reload on resume and drop 102 once it is no longer a favourite.
		ActivityController<CalcListActivity> controller = Robolectric.buildActivity(CalcListActivity.class,
				new Intent(app, CalcListActivity.class).putExtra("calc_favorite", true)).setup();
		CalcListActivity favourites = controller.get();
		assertEquals(Arrays.asList("CHA2DS2-VASc：房颤患者卒中风险评分"), rows(list(favourites, android.R.id.list)));
		menu(detail, R.id.m_favorite);
		controller.pause().resume();
		assertEquals(Collections.emptyList(), rows(list(favourites, android.R.id.list)));
	}

	@Test
	public void viewPdfCopiesTheAssetForTheViewer() throws Exception {
		CalcDetailActivity detail = openCalc(101);
		callBridge(detail, "viewPdf", "bmi.pdf");
		PDFActivity pdf = next(detail, PDFActivity.class);
		// viewPdf is expected to copy the asset to public/files under the cache directory and hand
		// that copy's path to a PDF viewer through an ACTION_VIEW intent.
		File copy = new File(pdf.getCacheDir(), "public/files/bmi.pdf");
		assertTrue(copy.length() > 0);
		Intent viewer = shadowOf(pdf).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		assertEquals(copy.getPath(), viewer.getData().getPath());
	}

	@Test
	public void historyListsNewestFirstAndDeletes() throws Exception {
		openCalc(101);
		// Keeps the two visits more than a second apart so their recorded times differ and the
		// newest-first order is fixed.
		Thread.sleep(1100);
		openCalc(201);
		CalcListActivity history = start(CalcListActivity.class, new Intent().putExtra("calc_history", true));
		ListView rows = list(history, android.R.id.list);
		assertEquals(Arrays.asList("GCS：格拉斯哥昏迷评分", "BMI：体重指数"), rows(rows));
		menu(history, R.id.m_edit);
		// Edit mode shows a delete button in each row; the delete takes effect only after the
		// dialog's confirm button, and rows reads the adapter again to see it.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_del).performClick();
		clickDialog("确定");
		assertEquals(Arrays.asList("BMI：体重指数"), rows(rows));
	}
}
