/*
 * Drives the account screens of the y package through Robolectric against a server that
 * TestSupport.freshServer resets before each test. The screens covered are registration and
 * password reset by SMS code, nickname change, settings (cache, version check, push), head picture
 * with logout, and recharge through PayTask. Small helpers read, type into and click views by id.
 * requestCode types a phone number, taps the code button, waits until the button shows its
 * countdown text and only then reads the code ShopServer issued for that number. Many tests log in
 * through TestSupport.logIn, then check both UserStore's local copy and the server's own record
 * read by userOnServer. Tests that change JVM-wide state (default locale, default uncaught
 * exception handler) put it back in finally blocks.
 */
package com.jalvavan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.SettingStore;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.app.activity.WebActivity;
import com.jalvavan.android.app.callback.PayRequest;
import com.jalvavan.android.app.callback.ResultListener;
import com.jalvavan.android.util.BitmapBase64;
import com.jalvavan.android.util.SizeFormatter;
import com.jalvavan.android.y.RechargeActivity;
import com.jalvavan.android.y.RegisterActivity;
import com.jalvavan.android.y.ResetNickNameActivity;
import com.jalvavan.android.y.SettingActivity;
import com.jalvavan.android.y.UserDataActivity;
import com.jalvavan.android.y.application.ClientApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.update.UmengUpdateAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The older version's register, nickname, settings, profile and recharge screens, each started by its intent. */
@RunWith(RobolectricTestRunner.class)
public class OlderAccountTest {
	/**
	 * PHONE with PASSWORD logs in as the account these tests expect to have user id 100001,
	 * nickname 小叶 and a balance of 50; resetThePassword sends PHONE's code to the reset screen.
	 */
	static final String PHONE = "13800138000";
	static final String PASSWORD = "abc12345";
	/**
	 * Only the register tests use NEW_PHONE, as a number that gets a new account.
	 */
	static final String NEW_PHONE = "13900139000";

	/**
	 * The application the intents, shared preferences and UserStore reads are bound to.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Runs before every test, so each one starts from the same server state; the values above
		// hold in every test only because of this reset.
		TestSupport.freshServer();
	}

	private static String text(Activity a, int id) {
		// The cast to TextView also covers EditText and Button, which extend it, so the same
		// helper reads input fields and button labels.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * setText fires the field's TextWatchers just as typing would, which is what shows or hides
	 * the clear button further down.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		// performClick runs the click listener at once on the test thread; a missing id ends in a
		// NullPointerException here.
		a.findViewById(id).performClick();
	}

	private static boolean loadingShown() {
		// Looks only at the most recent dialog, so an earlier dialog still showing is not seen;
		// false when no dialog has been shown at all.
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
	}

	private <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setClass sets the component on the passed intent, so an intent captured from
		// getNextStartedActivity can be handed in as it is; setup() runs the activity through
		// create, start and resume before it is returned.
		return Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
	}

	private void photoPopup(Activity profile, int button) {
		// The head row opens the photo choice as a popup window, so the button is found in the
		// latest popup's content view rather than in the activity.
		click(profile, R.id.layout_user_data_head);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	private static JSONObject userOnServer(String idCode) throws Exception {
		// Reads the user-info endpoint directly with the given idCode, without the app, so
		// assertions see the server's record rather than UserStore's copy; the body is decoded as
		// UTF-8 before fastjson parses it.
		try (InputStream in = new URL("http://api.example/yi/user/info?idCode=" + idCode).openStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** Asks for a code and waits for the 60 s countdown; returns the code the server sent. */
	private static String requestCode(Activity a, String phone) {
		type(a, R.id.et_register_username, phone);
		click(a, R.id.bt_register_getcode);
		// Waiting for the countdown suffix makes sure the code request has completed before
		// captchaFor is asked for the code.
		TestSupport.waitFor("the countdown", () -> text(a, R.id.bt_register_getcode).endsWith("秒后可重新发送"));
		// The code the server issued for this phone; registerThenLogIn asserts it is not null
		// before using it.
		return ShopServer.captchaFor(phone);
	}

	private static void fillPasswords(Activity a, String code, String password, String second) {
		// The second password is a separate argument so a mismatch can be filled in on purpose.
		type(a, R.id.et_register_inputcode, code);
		type(a, R.id.et_register_password, password);
		type(a, R.id.et_register_password_second, second);
	}

	// ---- the jobs

	@Test
	public void registerThenLogIn() {
		// An intent with no resetPassword extra opens the screen in register mode: registration
		// title and the agreement row shown.
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		assertEquals("新用户注册", text(register, R.id.titlebar_tv));
		assertEquals(View.VISIBLE, register.findViewById(R.id.layout_register_have_register_agreement).getVisibility());
		click(register, R.id.tv_register_agreement);
		// Tapping the agreement text starts WebActivity with the protocol page in its "url" extra.
		Intent web = shadowOf(register).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://api.example/yi/sys/protocol.html", web.getStringExtra("url"));

		String code = requestCode(register, NEW_PHONE);
		assertNotNull(code);
		// While the countdown runs, the code button does not take taps.
		assertFalse(register.findViewById(R.id.bt_register_getcode).isClickable());
		View clear = register.findViewById(R.id.bt_register_clear_password_second);
		// One character in the second password field is enough to show its clear button; clearing
		// empties the field and hides the button again.
		type(register, R.id.et_register_password_second, "x");
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("", text(register, R.id.et_register_password_second));
		assertEquals(View.GONE, clear.getVisibility());

		fillPasswords(register, code, "newpass1", "newpass1");
		click(register, R.id.bt_register_confirm);
		// A successful registration finishes the screen; the wait ends when isFinishing turns
		// true.
		TestSupport.waitFor("the registration", register::isFinishing);
		// ShopServer.receivedPlain must report false for the registration path.
		assertFalse(ShopServer.receivedPlain("/yi/regist/saveself"));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertFalse(loadingShown());
		// Advances the clock by 60 000 ms, the full countdown, after which the button reads the
		// retry label and takes taps again.
		TestSupport.pass(60000);
		assertEquals("重新获取验证码", text(register, R.id.bt_register_getcode));
		assertTrue(register.findViewById(R.id.bt_register_getcode).isClickable());

		// The new account must accept the password chosen at registration.
		TestSupport.logIn(NEW_PHONE, "newpass1");
		assertEquals(NEW_PHONE, UserStore.getUserName(app));
	}

	@Test
	public void resetThePassword() {
		// With resetPassword set to true the same screen shows the change-password title and hides
		// the agreement row.
		RegisterActivity reset = start(RegisterActivity.class, new Intent().putExtra("resetPassword", true));
		assertEquals("修改密码", text(reset, R.id.titlebar_tv));
		assertEquals(View.GONE, reset.findViewById(R.id.layout_register_have_register_agreement).getVisibility());
		String code = requestCode(reset, PHONE);
		fillPasswords(reset, code, "fresh678", "fresh678");
		click(reset, R.id.bt_register_confirm);
		TestSupport.waitFor("the reset", reset::isFinishing);
		assertFalse(ShopServer.receivedPlain("/yi/user/modpwd"));
		assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());

		TestSupport.logIn(PHONE, "fresh678");
		// The reset changes the existing account, so the new password logs in as user 100001.
		assertEquals("100001", UserStore.getUserId(app));
	}

	@Test
	public void newNickname() throws Exception {
		TestSupport.logIn(PHONE, PASSWORD);
		// The controller is kept so the profile can be paused and resumed after the nickname
		// screen closes.
		ActivityController<UserDataActivity> profile = Robolectric.buildActivity(UserDataActivity.class,
				new Intent(app, UserDataActivity.class)).setup();
		click(profile.get(), R.id.layout_user_data_nickname);
		// The nickname row starts the nickname screen with the current nickname in its "nickname"
		// extra.
		Intent next = shadowOf(profile.get()).getNextStartedActivity();
		assertEquals("小叶", next.getStringExtra("nickname"));
		ResetNickNameActivity reset = start(ResetNickNameActivity.class, next);
		EditText input = (EditText) reset.findViewById(R.id.et_reset_nickname);
		// The current nickname is shown as the hint, not as text, so the field starts empty.
		assertEquals("小叶", input.getHint().toString());
		// The surrounding spaces are dropped before saving: both the store and the server end up
		// with 大叶.
		input.setText(" 大叶 ");
		click(reset, R.id.titlebar_tv_right);
		TestSupport.waitFor("the save", reset::isFinishing);

		assertEquals("大叶", UserStore.getNickname(app));
		assertEquals("大叶", userOnServer(UserStore.getIdCode(app)).getJSONObject("user").getString("nickname"));
		// The profile shows the new name only once it comes back through pause() and resume().
		profile.pause().resume();
		assertEquals("大叶", text(profile.get(), R.id.tv_user_data_nickname));
	}

	@Test
	public void settingsPushCacheAndVersion() throws Exception {
		// the card is mounted and writable when the app starts, as on a device: the app sets its image loader up again
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The permission is granted before onCreate below sets the image loader up again.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The loader is destroyed first because ImageLoader ignores a second init while it is
		// still initialized.
		ImageLoader.getInstance().destroy();
		app.onCreate();
		// Puts 5000 bytes on the disk cache so the cache size shown is not zero.
		ImageLoader.getInstance().getDiskCache().save("http://app.example/picture.png", new ByteArrayInputStream(new byte[5000]), null);
		SettingActivity settings = start(SettingActivity.class, new Intent());
		assertEquals("设置", text(settings, R.id.titlebar_tv));
		assertNotEquals("0 B", text(settings, R.id.tv_cache));
		click(settings, R.id.clear_cache);
		// Clearing both empties the disk cache and relabels the size, which then reads "0 K".
		assertEquals("0 K", text(settings, R.id.tv_cache));
		assertFalse(ImageLoader.getInstance().getDiskCache().get("http://app.example/picture.png").exists());

		SharedPreferences update = app.getSharedPreferences("update", Context.MODE_PRIVATE);
		// The version check runs in the background; it is done once it has stored true under
		// "update" in the "update" preferences.
		TestSupport.waitFor("the version check", () -> update.getBoolean("update", false));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_haveNewVersionName).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.tv_setting_islastversion).getVisibility());
		// The count is read before the tap so updates forced earlier in the run do not affect the
		// check.
		int updates = UmengUpdateAgent.forceUpdateCount;
		click(settings, R.id.update);
		assertEquals(updates + 1, UmengUpdateAgent.forceUpdateCount);

		SharedPreferences push = app.getSharedPreferences("push", Context.MODE_PRIVATE);
		View button = settings.findViewById(R.id.push_switchbutton);
		// Push starts switched off.
		assertFalse(((Checkable) button).isChecked());
		button.performClick();
		// Switching push on is checked only after a wait, while switching it off below is checked
		// at once.
		TestSupport.waitFor("push on", () -> push.getBoolean("openPush", false));
		assertTrue(XGPushManager.isRegistered());
		// A new settings screen reads the switch from the stored "openPush" value, so it starts
		// checked.
		settings = start(SettingActivity.class, new Intent());
		button = settings.findViewById(R.id.push_switchbutton);
		assertTrue(((Checkable) button).isChecked());
		button.performClick();
		assertFalse(push.getBoolean("openPush", true));
		assertFalse(XGPushManager.isRegistered());
	}

	@Test
	public void newHeadPictureThenLogOut() throws Exception {
		TestSupport.logIn(PHONE, PASSWORD);
		String idCode = UserStore.getIdCode(app);
		UserDataActivity profile = start(UserDataActivity.class, new Intent());
		assertEquals("100001", text(profile, R.id.tv_user_data_userId));
		assertEquals(PHONE, text(profile, R.id.tv_user_data_username));
		assertEquals("小叶", text(profile, R.id.tv_user_data_nickname));

		// Registers ProfileTest.MediaScanner under the MediaStore authority before the camera path
		// runs.
		Robolectric.setupContentProvider(ProfileTest.MediaScanner.class, MediaStore.AUTHORITY);
		photoPopup(profile, R.id.bt_alert_dialog_photo_from_camera);
		// A cancelled camera result must start no crop.
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull("no crop after a cancelled photo", shadowOf(profile).getNextStartedActivityForResult());

		photoPopup(profile, R.id.bt_alert_dialog_photo_from_album);
		IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Writes a 300×300 blue PNG to the cache dir for the album result to point at.
		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		File file = new File(app.getCacheDir(), "album.png");
		try (OutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The picked file's uri goes straight into a crop request.
		IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(file), crop.intent.getData());
		// The cropped picture comes back as a Bitmap in the "data" extra.
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		// Checks on its own that BitmapBase64 compression then decoding keeps the 300-pixel width.
		assertEquals(300, BitmapBase64.decodeFromBase64(BitmapBase64.compressToString(picture, 100)).getWidth());
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's positive button starts the upload; the wait ends once the stored user has a
		// non-empty head url.
		TestSupport.waitFor("the new head", () -> !UserStore.getUser(app).getHeadurl().isEmpty());
		String headurl = UserStore.getUser(app).getHeadurl();
		assertTrue(headurl, headurl.startsWith("http://app.example/yi/upload/"));
		assertEquals("修改头像成功", ShadowToast.getTextOfLatestToast());
		// The server's record must hold the same url as the store.
		assertEquals(headurl, userOnServer(idCode).getJSONObject("user").getString("headurl"));

		click(profile, R.id.bt_logout);
		TestSupport.waitFor("the logout", profile::isFinishing);
		// the session's idCode goes over https alone
		assertFalse(ShopServer.receivedPlain("/yi/user/savedetail") || ShopServer.receivedPlain("/yi/user/logout"));
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		assertFalse(UserStore.isLoggedIn(app));
		// Logging out clears the session but keeps the user name stored.
		assertEquals(PHONE, UserStore.getUserName(app));
		// The old idCode asked after logout gets result 2 from the server.
		assertEquals(2, userOnServer(idCode).getIntValue("result"));
	}

	@Test
	public void rechargeByAlipay() throws Exception {
		RechargeActivity screen = recharge();
		assertEquals(PHONE, text(screen, R.id.tv_recharge_username));
		// The balance read at the start is 50.
		assertEquals("50", text(screen, R.id.tv_recharge_duobao_coin));
		click(screen, R.id.tv_recharge_100_yuan);
		// Queues the answer the next PayTask call returns; with it and the 100 choice the screen
		// toasts success and the server balance goes from 50 to 150.
		PayTask.answerNext("9000");
		click(screen, R.id.bt_recharge);
		TestSupport.waitFor("Alipay's answer", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("150", userOnServer(UserStore.getIdCode(app)).getJSONObject("user").getString("remain"));
	}

	@Test
	public void crashGoesOnToTheDefaultHandler() {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handed = new ArrayList<Throwable>();
		// Records every exception that reaches the previous default handler.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handed.add(e));
		try {
			((ClientApplication) app).initCrashHandler();
			RuntimeException crash = new RuntimeException("crash");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			// The same exception object must arrive exactly once.
			assertEquals(Arrays.asList(crash), handed);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	// ---- the branches they rest on

	@Test
	public void registerRefusesAWrongCaptchaAndDifferentPasswords() {
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		String code = requestCode(register, NEW_PHONE);
		// Different passwords are refused by a toast before any loading dialog appears.
		fillPasswords(register, code, "newpass1", "newpass2");
		click(register, R.id.bt_register_confirm);
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(loadingShown());

		// Picks a code that cannot match the one issued: 000001 when the real code is 000000,
		// otherwise 000000.
		fillPasswords(register, code.equals("000000") ? "000001" : "000000", "newpass1", "newpass1");
		click(register, R.id.bt_register_confirm);
		click(register, R.id.bt_register_confirm); // a double tap: the first dialog is not left on screen
		assertTrue(loadingShown());
		// Waits until none of the shown dialogs, from either tap, is still showing.
		TestSupport.waitFor("the refusal", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// A wrong code leaves the screen open.
		assertFalse(register.isFinishing());
	}

	@Test
	public void cacheSizeInAUnitUnderACommaLocale() throws Exception {
		Locale before = Locale.getDefault();
		// Germany's locale writes decimals with a comma; the size must still come back as the
		// number 1.5.
		Locale.setDefault(Locale.GERMANY);
		try {
			File missing = new File(app.getCacheDir(), "missing");
			// A path that does not exist counts as 0 and is not created by the call.
			assertEquals(0, SizeFormatter.getSizeIn(missing.getPath(), SizeFormatter.unitKB), 0);
			assertFalse(missing.exists());
			// 1536 bytes are 1536 / 1024 = 1.5 KB.
			Files.write(missing.toPath(), new byte[1536]);
			assertEquals(1.5, SizeFormatter.getSizeIn(missing.getPath(), SizeFormatter.unitKB), 0);
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void emptyNicknameSendsNothing() {
		TestSupport.logIn(PHONE, PASSWORD);
		ResetNickNameActivity reset = start(ResetNickNameActivity.class, new Intent().putExtra("nickname", "小叶"));
		// A nickname of spaces only counts as empty.
		type(reset, R.id.et_reset_nickname, "  ");
		click(reset, R.id.titlebar_tv_right);
		assertEquals("请输入需要修改的昵称", ShadowToast.getTextOfLatestToast());
		// The screen stays open and the stored nickname is unchanged.
		assertFalse(reset.isFinishing());
		assertEquals("小叶", UserStore.getNickname(app));
	}

	@Test
	public void unpaidAlipayAnswer() throws Exception {
		RechargeActivity screen = recharge();
		// Choosing another amount shows the free-amount field.
		click(screen, R.id.tv_recharge_other_yuan);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.et_recharge_other_yuan).getVisibility());
		type(screen, R.id.et_recharge_other_yuan, "25");
		// No answer is queued with PayTask here; the screen toasts failure and the balance stays
		// 50.
		click(screen, R.id.bt_recharge);
		TestSupport.waitFor("Alipay's answer", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("50", userOnServer(UserStore.getIdCode(app)).getJSONObject("user").getString("remain"));
	}

	/** Logs in, fetches the pay settings Alipay's orders are built from (the splash does), opens the screen. */
	private RechargeActivity recharge() {
		TestSupport.logIn(PHONE, PASSWORD);
		// Runs the pay-settings request with a null listener.
		new PayRequest(app).execute((ResultListener) null);
		// The screen is opened only once SettingStore holds the Alipay config, which the wait
		// checks for.
		TestSupport.waitFor("pay settings", () -> SettingStore.getAlipayConfig(app) != null);
		return start(RechargeActivity.class, new Intent());
	}
}
