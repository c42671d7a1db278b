/*
 * Drives the sign-up, sign-in, case sync and password-change screens end to end against a local
 * AccountServer stub that each test starts and stops. Each step types into fields, clicks, then
 * calls awaitResponse before its checks. Outcomes are read from toasts, finishing state, started
 * activities, SharedPref and calcDAO. signIn never types an account, so a sign-up must come first
 * to leave that account in SharedPref.
 */
package com.dorderex.mdcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dorderex.mdcalc.core.model.Case;
import com.dorderex.mdcalc.stub.AccountServer;
import com.dorderex.mdcalc.ui.HomeActivity;
import com.dorderex.mdcalc.ui.account.ChangePwdActivity;
import com.dorderex.mdcalc.ui.account.SigninActivity;
import com.dorderex.mdcalc.ui.account.SignupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AccountTest extends Screens {

	private AccountServer server;

	@Before
	public void startServer() throws Exception {
		server = new AccountServer(0);
		// With the server setting pointing at the stub, every HttpManager request goes there,
		// whatever host each screen passes.
		sp.setServer("http://127.0.0.1:" + server.getPort());
	}

	@After
	public void stopServer() {
		// Stopping the stub after each test lets the next test start its own.
		server.stop();
	}

	private SignupActivity signUp(String name, String phone, String pwd) throws Exception {
		SigninActivity signin = start(SigninActivity.class, new Intent());
		click(signin, R.id.signup);
		// Clicking signup on the sign-in screen must start SignupActivity; next returns that
		// started activity.
		SignupActivity signup = next(signin, SignupActivity.class);
		type(signup, R.id.user_name, name);
		type(signup, R.id.account, phone);
		type(signup, R.id.login_pwd, pwd);
		click(signup, R.id.signup);
		awaitResponse(signup);
		return signup;
	}

	/** Signs in on the sign-in screen, which shows the account that signed up last. */
	private SigninActivity signIn(String pwd) throws Exception {
		SigninActivity signin = start(SigninActivity.class, new Intent());
		type(signin, R.id.login_pwd, pwd);
		click(signin, R.id.signin);
		awaitResponse(signin);
		return signin;
	}

	@Test
	public void signUpThenSignInSyncsAndOpensHome() throws Exception {
		// isFinishing shows that the sign-up succeeded and closed its screen. The number is then
		// stored as the account that the sign-in screen shows.
		assertTrue(signUp("张医生", "13800000001", "secret").isFinishing());
		assertEquals("13800000001", sp.getAccount());
		SigninActivity signin = signIn("secret");
		assertEquals("13800000001", ((EditText) signin.findViewById(R.id.login_account)).getText().toString());
		assertTrue(signin.isFinishing());
		next(signin, HomeActivity.class);
		// A positive sync time shows that sign-in ran a sync before opening the home screen.
		assertTrue(sp.getLastSyncTime() > 0);

		// A second sign-up with the same number fails on the server. The screen stays open, and
		// the server's msg is toasted through HttpResponseHandler.
		assertFalse(signUp("李医生", "13800000001", "other").isFinishing());
		assertEquals("该手机号已注册", toast());
	}

	@Test
	public void formsToastTheirChecks() throws Exception {
		// Each click toasts only the first failing check, in the order name, phone, password and
		// then phone format. The format check comes last, once all fields are filled.
		SignupActivity signup = start(SignupActivity.class, new Intent());
		click(signup, R.id.signup);
		assertEquals("请输入姓名", toast());
		type(signup, R.id.user_name, "张医生");
		click(signup, R.id.signup);
		assertEquals("请输入手机号", toast());
		type(signup, R.id.account, "23800000001");
		click(signup, R.id.signup);
		assertEquals("请输入密码", toast());
		type(signup, R.id.login_pwd, "secret");
		click(signup, R.id.signup);
		assertEquals("请输入正确的手机号", toast());

		SigninActivity signin = start(SigninActivity.class, new Intent());
		click(signin, R.id.signin);
		assertEquals("请输入手机号", toast());
		// The sign-in form checks the account, then the password, then the format. A ten-digit
		// number is rejected only after a password is typed.
		type(signin, R.id.login_account, "1380000000");
		click(signin, R.id.signin);
		assertEquals("请输入密码", toast());
		type(signin, R.id.login_pwd, "secret");
		click(signin, R.id.signin);
		assertEquals("请输入正确的手机号", toast());
		// No started activity shows that none of the invalid forms moved on to another screen.
		assertNull(shadowOf(signin).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordToastsAndStays() throws Exception {
		signUp("张医生", "13800000002", "secret");
		SigninActivity signin = signIn("wrong");
		assertEquals("账号或密码错误", toast());
		assertFalse(signin.isFinishing());
		assertNull(shadowOf(signin).getNextStartedActivity());
	}

	@Test
	public void casesSyncBothWays() throws Exception {
		signUp("张医生", "13800000003", "secret");
		signIn("secret");
		Case item = new Case();
		item.setName("王五");
		item.setGender(0);
		item.setDiagnosis(1);
		// The case and its saved result are written straight into the user database, so only the
		// next sign-in's sync can send them to the stub.
		int id = calcDAO.addCase(item);
		calcDAO.saveCalcValueToCase(id, 101, "{\"part1\":[]}");
		signIn("secret");
		// After the second sign-in has synced, the local case no longer appears under "add" in the
		// sync data.
		assertEquals("[]", calcDAO.getSyncData().get("add").toString());

		// a fresh login of the same account, on a device without its data
		String uid = sp.getUid();
		// Deleting the user database and zeroing the sync time stand for a device without this
		// account's data, so the next sign-in must download the case and its saved value.
		app.deleteDatabase("user_" + uid + ".db");
		sp.setLastSyncTime(0);
		signIn("secret");
		assertEquals("王五", calcDAO.getCaseList(null).get(0).getName());
		int localId = calcDAO.getCaseList(null).get(0).getId();
		assertEquals("{\"part1\":[]}", calcDAO.getValueForCalcFromCase(localId, 101));

		// A case deleted and then synced must not come back on a later full download.
		calcDAO.deleteCase(localId);
		signIn("secret");
		app.deleteDatabase("user_" + uid + ".db");
		sp.setLastSyncTime(0);
		signIn("secret");
		assertTrue(calcDAO.getCaseList(null).isEmpty());
	}

	@Test
	public void changedPasswordSignsIn() throws Exception {
		signUp("张医生", "13800000004", "secret");
		signIn("secret");
		ChangePwdActivity change = start(ChangePwdActivity.class, new Intent());
		// The change form checks the old password field first and then the new one. The wrong old
		// password "wrong" passes the local checks and is rejected only by the stub.
		click(change, R.id.change_pwd);
		assertEquals("请输入密码", toast());
		type(change, R.id.old_pwd, "wrong");
		click(change, R.id.change_pwd);
		assertEquals("请输入新密码", toast());
		type(change, R.id.new_pwd, "newer");
		click(change, R.id.change_pwd);
		awaitResponse(change);
		assertEquals("原密码错误", toast());
		assertFalse(change.isFinishing());
		type(change, R.id.old_pwd, "secret");
		click(change, R.id.change_pwd);
		awaitResponse(change);
		assertEquals("密码修改成功", toast());
		assertTrue(change.isFinishing());

		// After the change, the old password fails and the new one signs in.
		signIn("secret");
		assertEquals("账号或密码错误", toast());
		assertTrue(signIn("newer").isFinishing());
	}
}
