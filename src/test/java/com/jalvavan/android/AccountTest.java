/*
 * Robolectric tests that drive the account screens through their views against ShopServer, which
 * TestSupport.freshServer resets before each test. Package-visible static helpers type into
 * fields, click views and read text, and logIn and requestCode are built from them. A request
 * counts as answered when the latest dialog closes or the activity finishes, polled through
 * TestSupport.waitFor. After each test the WEIXIN sign-in is set back with a null id and info.
 */
package com.jalvavan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.app.activity.LoginActivity;
import com.jalvavan.android.app.activity.MainActivity;
import com.jalvavan.android.app.activity.RegisterActivity;
import com.jalvavan.android.app.activity.ResetPasswordActivity;
import com.jalvavan.android.app.activity.WebActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import shopserver.ShopServer;

/** Account jobs from their screens: log in, third-party log in, register, reset the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * PHONE logs in with PASSWORD from the start. NEW_PHONE is unregistered until
	 * registerThenLogIn registers it.
	 */
	static final String PHONE = "13800138000";
	static final String PASSWORD = "abc12345";
	static final String NEW_PHONE = "13900139000";

	@Before
	public void setUp() {
		TestSupport.freshServer();
	}

	@After
	public void signOutOfPlatforms() {
		// Runs after every test so the id and info that thirdPartyLogIn sets for WEIXIN are not
		// carried into the next test.
		UMServiceFactory.signInAs(SHARE_MEDIA.WEIXIN, null, null);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The latest dialog is taken as the loading dialog. This is false when no dialog was ever
	 * shown, as well as when it has closed.
	 */
	static boolean loadingShown() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing();
	}

	/** Types the account into the login screen and taps log in; returns the screen. */
	static LoginActivity logIn(String phone, String password) {
		// setup() takes the activity through create, start and resume, so its views exist before
		// typing into them.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_username, phone);
		type(login, R.id.et_login_password, password);
		click(login, R.id.bt_login);
		return login;
	}

	/** Waits for the server's answer: the loading dialog closes. */
	static void waitForAnswer(String what) {
		// Returns at once if no dialog is showing, so it only waits when the request actually
		// opened one.
		TestSupport.waitFor(what, () -> !loadingShown());
	}

	/** Asks for a code on a register or reset screen and waits for the countdown to start. */
	static String requestCode(Activity a, String phone) {
		type(a, R.id.et_register_username, phone);
		click(a, R.id.bt_register_getcode);
		// The code button's text ending in the countdown suffix means the server accepted the
		// request; only then is the issued code read back from ShopServer.
		TestSupport.waitFor("the countdown", () -> text(a, R.id.bt_register_getcode).endsWith("秒后可重新发送"));
		// This is null when the server issued no code for the phone, which
		// registerChecksTheFormBeforeSending relies on.
		return ShopServer.captchaFor(phone);
	}

	@Test
	public void logInFromTheMineTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.radioButton_mine);
		// Gives the tab switch time to take effect before the mine tab's login view is clicked.
		TestSupport.pass(100);
		click(main, R.id.mine_tv_login);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
		// Spaces around the phone and after the password still lead to a successful login, which
		// shows the screen trims both fields before sending.
		type(login, R.id.et_login_username, " " + PHONE + " ");
		type(login, R.id.et_login_password, PASSWORD + " ");
		click(login, R.id.bt_login);
		// The loading dialog is already up right after the click, before any answer.
		assertTrue(loadingShown());
		TestSupport.waitFor("the login", login::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertFalse(loadingShown());
		assertTrue(UserStore.isLoggedIn(RuntimeEnvironment.getApplication()));
		assertFalse(UserStore.isThirdLogin(RuntimeEnvironment.getApplication()));
		// The still-open MainActivity's mine tab shows the new nickname and balance, so a login
		// updates screens already on display.
		assertEquals("小叶", text(main, R.id.tv_mine_nickname));
		assertEquals("50", text(main, R.id.tv_mine_remain));
		// The login request must not have reached the server in plain form.
		assertFalse(ShopServer.receivedPlain("/yi/user/login"));
	}

	@Test
	public void logInRefusesEmptyFieldsAndAWrongPassword() {
		// A blank phone is refused on the screen with a toast, and no loading dialog opens.
		LoginActivity login = logIn("  ", PASSWORD);
		assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(loadingShown());

		login = logIn(PHONE, "wrong123");
		waitForAnswer("the refused login");
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused login leaves the screen open and stores no user.
		assertFalse(login.isFinishing());
		assertFalse(UserStore.isLoggedIn(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void loginScreenLinks() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Forget-password opens the reset screen, the title bar's right view opens registration
		// and its left view closes the login screen.
		click(login, R.id.tv_login_forgetpassword);
		assertEquals(ResetPasswordActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		click(login, R.id.titlebar_tv_right);
		assertEquals(RegisterActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		click(login, R.id.titlebar_iv_left);
		assertTrue(login.isFinishing());
	}

	@Test
	public void thirdPartyLogIn() {
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("nickname", "微信小王");
		info.put("headimgurl", "http://app.example/head.png");
		info.put("access_token", "token-1");
		// Sets the WEIXIN sign-in before the screen is built. The nickname in this info is the one
		// later read from UserStore.
		UMServiceFactory.signInAs(SHARE_MEDIA.WEIXIN, "wx-42", info);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.layout_login_weixin);
		TestSupport.waitFor("the third-party login", login::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(UserStore.isLoggedIn(RuntimeEnvironment.getApplication()));
		// isThirdLogin tells this login apart from a password login, for which logInFromTheMineTab
		// expects false.
		assertTrue(UserStore.isThirdLogin(RuntimeEnvironment.getApplication()));
		assertEquals("微信小王", UserStore.getNickname(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void cancelledThirdPartyLogInClosesTheLoadingDialog() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// This test sets no sign-in for QQ or Sina and expects each attempt to end with the dialog
		// closed and the screen still open.
		click(login, R.id.layout_login_qq);
		assertTrue(loadingShown());
		waitForAnswer("the cancelled sign-in");
		assertFalse(login.isFinishing());

		// The register screen's own third-party row behaves the same way.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		click(register, R.id.layout_login_sina);
		assertTrue(loadingShown());
		waitForAnswer("the cancelled sign-in");
		assertFalse(register.isFinishing());
		assertFalse(UserStore.isLoggedIn(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void registerThenLogIn() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String code = requestCode(register, NEW_PHONE);
		assertNotNull(code);
		Button getCode = (Button) register.findViewById(R.id.bt_register_getcode);
		// The button stays unclickable while the countdown runs.
		assertFalse(getCode.isClickable());
		type(register, R.id.et_register_inputcode, code);
		type(register, R.id.et_register_password, "newpass1");
		click(register, R.id.bt_register_confirm);
		TestSupport.waitFor("the registration", register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The registration must not have reached the server in plain form either.
		assertFalse(ShopServer.receivedPlain("/yi/regist/saveself"));

		// Once 60000 has passed the countdown is over: the button shows its retry text and can be
		// clicked again.
		TestSupport.pass(60000);
		assertEquals("重新获取验证码", getCode.getText().toString());
		assertTrue(getCode.isClickable());

		LoginActivity login = logIn(NEW_PHONE, "newpass1");
		TestSupport.waitFor("the login", login::isFinishing);
		assertEquals(NEW_PHONE, UserStore.getUserName(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void registerChecksTheFormBeforeSending() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// A seven-digit phone fails the phone check for both the code button and confirm.
		type(register, R.id.et_register_username, "1380013");
		click(register, R.id.bt_register_getcode);
		assertEquals("手机号输入错误", ShadowToast.getTextOfLatestToast());
		click(register, R.id.bt_register_confirm);
		assertEquals("手机号输入错误", ShadowToast.getTextOfLatestToast());

		type(register, R.id.et_register_username, NEW_PHONE);
		type(register, R.id.et_register_password, "newpass1");
		click(register, R.id.bt_register_confirm);
		// The checks run in the order phone, code, password, agreement. Each step fixes the
		// earlier field and trips the next check.
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

		type(register, R.id.et_register_inputcode, "123456");
		type(register, R.id.et_register_password, "abc");
		click(register, R.id.bt_register_confirm);
		assertEquals("密码格式错误", ShadowToast.getTextOfLatestToast());

		type(register, R.id.et_register_password, "newpass1");
		((CheckBox) register.findViewById(R.id.cb_register)).setChecked(false);
		click(register, R.id.bt_register_confirm);
		assertEquals("你尚未同意注册协议", ShadowToast.getTextOfLatestToast());
		assertFalse(loadingShown());
		// None of the refused attempts asked the server for a code.
		assertNull(ShopServer.captchaFor(NEW_PHONE));

		// The agreement link opens WebActivity with the protocol page in the url extra.
		click(register, R.id.tv_register_agreement);
		Intent web = shadowOf(register).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://y.duobao.example/yi/sys/protocol.html", web.getStringExtra("url"));
	}

	@Test
	public void registerRefusedByTheServer() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.et_register_username, NEW_PHONE);
		type(register, R.id.et_register_inputcode, "123456");
		type(register, R.id.et_register_password, "newpass1");
		// With no code requested for this phone, the server refuses any code.
		click(register, R.id.bt_register_confirm);
		waitForAnswer("the register without a code");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		String code = requestCode(register, NEW_PHONE);
		// Picks a six-digit code that must differ from the issued one: 000001 if the issued code
		// is 000000, else 000000.
		type(register, R.id.et_register_inputcode, code.equals("000000") ? "000001" : "000000");
		click(register, R.id.bt_register_confirm);
		waitForAnswer("the register with a wrong code");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());

		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// A fresh screen gets a valid code for the already-registered phone. The server refuses it
		// as taken, and the screen stays open.
		code = requestCode(again, PHONE);
		type(again, R.id.et_register_inputcode, code);
		type(again, R.id.et_register_password, "newpass1");
		click(again, R.id.bt_register_confirm);
		waitForAnswer("the register of a known phone");
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void resetThePassword() {
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		String code = requestCode(reset, PHONE);
		type(reset, R.id.et_register_inputcode, code);
		type(reset, R.id.et_register_password, "fresh678");
		type(reset, R.id.et_register_password_second, "fresh678");
		click(reset, R.id.bt_register_confirm);
		TestSupport.waitFor("the reset", reset::isFinishing);
		assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());

		// After the reset the old password is refused and the new one logs in.
		LoginActivity old = logIn(PHONE, PASSWORD);
		waitForAnswer("the login with the old password");
		assertFalse(old.isFinishing());
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

		LoginActivity login = logIn(PHONE, "fresh678");
		TestSupport.waitFor("the login with the new password", login::isFinishing);
		assertTrue(UserStore.isLoggedIn(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void resetRefusesMismatchedPasswordsAndAWrongCode() {
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		String code = requestCode(reset, PHONE);
		type(reset, R.id.et_register_inputcode, code);
		type(reset, R.id.et_register_password, "fresh678");
		type(reset, R.id.et_register_password_second, "fresh679");
		// Mismatched passwords are caught on the screen: a toast, and no dialog opens.
		click(reset, R.id.bt_register_confirm);
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(loadingShown());

		// The same wrong-code choice as above. The second password now matches, so the request
		// goes out and the server refuses the code.
		type(reset, R.id.et_register_inputcode, code.equals("000000") ? "000001" : "000000");
		type(reset, R.id.et_register_password_second, "fresh678");
		click(reset, R.id.bt_register_confirm);
		waitForAnswer("the reset with a wrong code");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(reset.isFinishing());
	}
}
