/*
 * Tests the profile and settings screens under Robolectric. photoPopup and pickAndCrop drive the
 * head-picture flow by answering each started activity's result by hand. The tests then read the
 * outcome from UserStore, the "push" and "update" SharedPreferences, the Fresco main disk cache,
 * UmengUpdateAgent's forceUpdateCount and the ShopServer. Each test calls TestSupport.freshServer
 * first; the profile tests also log in with one fixed account, while the settings tests skip the
 * login. MediaScanner is a ContentProvider that one test registers under the media store
 * authority, so calls on that authority get a content Uri back.
 */
package com.jalvavan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.common.WriterCallback;
import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.app.activity.MainActivity;
import com.jalvavan.android.app.activity.ResetNickNameActivity;
import com.jalvavan.android.app.activity.SettingActivity;
import com.jalvavan.android.app.activity.UserDataActivity;
import com.jalvavan.android.app.pay.FragmentController;
import com.jalvavan.android.util.FrescoCache;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.update.UmengUpdateAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The profile (head picture, nickname, log out) and the settings (push, cache, update check). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * JUnit builds a new instance for each test, so this is read once per test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * A plain GET that returns the whole body; an HTTP error status makes getInputStream throw.
	 */
	private static byte[] fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Quality 100 does not matter for PNG, which is lossless, so encoding the same bitmap twice
	 * gives equal bytes for the upload comparison.
	 */
	private static byte[] png(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Taps the head row and the popup's button. */
	private static void photoPopup(Activity profile, int button) {
		// The head row's click opens the popup, so it has to come before the lookup of the latest
		// popup window.
		profile.findViewById(R.id.layout_user_data_head).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	/** Picks a picture the test wrote from the album and answers the crop with the cropped bitmap. */
	private Bitmap pickAndCrop(UserDataActivity profile) throws Exception {
		photoPopup(profile, R.id.bt_alert_dialog_photo_from_album);
		IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A 400x400 blue picture is written to album.png in the cache directory, and its file Uri
		// is returned as the pick's answer.
		Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		File file = new File(app.getCacheDir(), "album.png");
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(png(picture));
		}
		Uri picked = Uri.fromFile(file);
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// After the pick, the screen has to start a crop on that same Uri.
		IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		Bitmap cropped = Bitmap.createScaledBitmap(picture, 300, 300, true);
		// The crop answer carries a 300x300 scaled copy under the "data" extra; the caller
		// compares it with the head view and the upload.
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		return cropped;
	}

	/**
	 * Presses the positive button of the latest alert dialog, which is the upload confirmation the
	 * head-picture tests reach after a crop.
	 */
	private static void confirmDialog() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The launcher's main screen on the mine tab. */
	private MainActivity mineTab() {
		// TestSupport.pass(100) leaves time for the tab switch. FragmentController's instance is
		// then asked for its current tag, which must be TAG_MINE.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radioButton_mine).performClick();
		TestSupport.pass(100);
		assertEquals(FragmentController.TAG_MINE, FragmentController.getInstance().getCurrentTag());
		return main;
	}

	@Test
	public void changeHeadPicture() throws Exception {
		TestSupport.freshServer();
		TestSupport.logIn("13800138000", "abc12345");
		MainActivity main = mineTab();
		UserDataActivity profile = Robolectric.buildActivity(UserDataActivity.class).setup().get();
		// These values come from the logged-in account.
		assertEquals("100001", text(profile, R.id.tv_user_data_userId));
		assertEquals("13800138000", text(profile, R.id.tv_user_data_username));
		assertEquals("小叶", text(profile, R.id.tv_user_data_nickname));

		Bitmap cropped = pickAndCrop(profile);
		ImageView head = (ImageView) profile.findViewById(R.id.iv_user_data_head);
		// The head shows the cropped bitmap before any upload; sameAs compares size and pixels.
		assertTrue(((BitmapDrawable) head.getDrawable()).getBitmap().sameAs(cropped));
		confirmDialog();
		// The stored head URL stays empty until the upload is saved.
		TestSupport.waitFor("the upload", () -> !UserStore.getUser(app).getHeadurl().isEmpty());
		String headurl = UserStore.getUser(app).getHeadurl();
		assertTrue(headurl, headurl.startsWith("http://app.example/yi/upload/"));
		assertEquals("修改头像成功", ShadowToast.getTextOfLatestToast());
		assertFalse(ShopServer.receivedPlain("/yi/user/savedetail"));
		// the server keeps the cropped picture as sent
		assertTrue(Arrays.equals(png(cropped), fetch(headurl)));
		// The pause lets the main screen's mine tab pick up the new head URL.
		TestSupport.pass(100);
		assertEquals(Uri.parse(headurl), TestSupport.imageUri(main.findViewById(R.id.iv_mine_head)));
	}

	@Test
	public void cancelledPickOrCropChangesNothing() throws Exception {
		TestSupport.freshServer();
		TestSupport.logIn("13800138000", "abc12345");
		UserDataActivity profile = Robolectric.buildActivity(UserDataActivity.class).setup().get();
		// Registered before the camera button is pressed, so a call on MediaStore.AUTHORITY is
		// answered by MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		photoPopup(profile, R.id.bt_alert_dialog_photo_from_camera);
		// A cancelled camera result must not lead to a crop.
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull("no crop after a cancelled photo", shadowOf(profile).getNextStartedActivityForResult());

		photoPopup(profile, R.id.bt_alert_dialog_photo_from_album);
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull("no crop after a cancelled pick", shadowOf(profile).getNextStartedActivityForResult());

		photoPopup(profile, R.id.bt_alert_dialog_photo_from_album);
		IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		// A successful pick does start a crop. The crop is then cancelled, then answered OK with
		// no "data" extra. Neither answer may offer the upload dialog, and the head URL stays
		// empty.
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("outputX", 300));
		assertNull("no upload offered", ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("", UserStore.getUser(app).getHeadurl());
	}

	@Test
	public void failedUploadSavesNothing() throws Exception {
		TestSupport.freshServer();
		TestSupport.logIn("13800138000", "abc12345");
		UserDataActivity profile = Robolectric.buildActivity(UserDataActivity.class).setup().get();
		pickAndCrop(profile);
		ShopServer.reset(); // the server forgets the session, so it refuses the upload
		confirmDialog();
		TestSupport.waitFor("the refusal", () -> "修改头像失败".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal leaves the stored head URL empty.
		assertEquals("", UserStore.getUser(app).getHeadurl());
	}

	@Test
	public void changeNickname() throws Exception {
		TestSupport.freshServer();
		TestSupport.logIn("13800138000", "abc12345");
		MainActivity main = mineTab();
		assertEquals("小叶", text(main, R.id.tv_mine_nickname));
		main.findViewById(R.id.layout_mine_logined).performClick();
		ActivityController<UserDataActivity> profile = Robolectric.buildActivity(UserDataActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		profile.get().findViewById(R.id.layout_user_data_nickname).performClick();
		ResetNickNameActivity reset = Robolectric.buildActivity(ResetNickNameActivity.class,
				shadowOf(profile.get()).getNextStartedActivity()).setup().get();
		EditText input = (EditText) reset.findViewById(R.id.et_reset_nickname);
		assertEquals("小叶", input.getText().toString());
		// The leading and trailing spaces are trimmed: "大叶" is what UserStore and the server end
		// up with.
		input.setText("  大叶 ");
		reset.findViewById(R.id.titlebar_tv_right).performClick();
		TestSupport.waitFor("the save", reset::isFinishing);

		assertEquals("大叶", UserStore.getNickname(app));
		assertFalse(ShopServer.receivedPlain("/yi/user/savedetail"));
		// The server's user info confirms the saved name independently of the app's store.
		String info = new String(fetch("http://api.app.example/yi/user/info?idCode=" + UserStore.getIdCode(app)), "UTF-8");
		assertEquals("大叶", JSON.parseObject(info).getJSONObject("user").getString("nickname"));
		// Pausing and resuming the profile must refresh its nickname row.
		profile.pause().resume();
		assertEquals("大叶", text(profile.get(), R.id.tv_user_data_nickname));
		TestSupport.pass(100);
		assertEquals("大叶", text(main, R.id.tv_mine_nickname));
	}

	@Test
	public void unchangedOrEmptyNicknameSendsNothing() {
		TestSupport.freshServer();
		TestSupport.logIn("13800138000", "abc12345");
		ResetNickNameActivity reset = Robolectric.buildActivity(ResetNickNameActivity.class).setup().get();
		EditText input = (EditText) reset.findViewById(R.id.et_reset_nickname);
		// A blank name trims to empty and is refused with a toast; the screen stays open.
		input.setText(" ");
		reset.findViewById(R.id.titlebar_tv_right).performClick();
		assertEquals("请输入需要修改的昵称", ShadowToast.getTextOfLatestToast());
		assertFalse(reset.isFinishing());

		// "小叶 " trims to the current nickname.
		input.setText("小叶 ");
		reset.findViewById(R.id.titlebar_tv_right).performClick();
		// it closes at once, without waiting for a reply
		assertTrue(reset.isFinishing());
		assertEquals("小叶", UserStore.getNickname(app));
	}

	@Test
	public void logOut() throws Exception {
		TestSupport.freshServer();
		TestSupport.logIn("13800138000", "abc12345");
		// The idCode is read before the logout, so the server can be asked about the old session
		// afterwards.
		String idCode = UserStore.getIdCode(app);
		MainActivity main = mineTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_mine_logined).getVisibility());
		UserDataActivity profile = Robolectric.buildActivity(UserDataActivity.class).setup().get();
		profile.findViewById(R.id.bt_logout).performClick();
		TestSupport.waitFor("the logout", profile::isFinishing);

		assertFalse(UserStore.isLoggedIn(app));
		// The logout keeps the user name and clears the nickname.
		assertEquals("13800138000", UserStore.getUserName(app));
		assertEquals("", UserStore.getNickname(app));
		String info = new String(fetch("http://api.app.example/yi/user/info?idCode=" + idCode), "UTF-8");
		assertEquals(2, JSON.parseObject(info).getIntValue("result"));
		TestSupport.pass(100);
		assertEquals(View.GONE, main.findViewById(R.id.layout_mine_logined).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_tv_login).getVisibility());
	}

	@Test
	public void pushSwitchOffThenOn() {
		TestSupport.freshServer();
		// The switch state is kept under "openPush" in the "push" preferences.
		SharedPreferences push = app.getSharedPreferences("push", Context.MODE_PRIVATE);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		View button = settings.findViewById(R.id.push_switchbutton);
		// Turning push on finishes later, so it is waited for. Turning it off below is checked at
		// once, right after the click.
		button.performClick();
		TestSupport.waitFor("push on", () -> push.getBoolean("openPush", false));
		assertTrue(XGPushManager.isRegistered());

		// A new settings screen must show the saved state, so the switch is read back from a fresh
		// activity each time.
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		button = settings.findViewById(R.id.push_switchbutton);
		assertTrue(((Checkable) button).isChecked());
		button.performClick();
		assertFalse(push.getBoolean("openPush", true));
		assertFalse(XGPushManager.isRegistered());

		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		button = settings.findViewById(R.id.push_switchbutton);
		assertFalse(((Checkable) button).isChecked());
		button.performClick();
		TestSupport.waitFor("push on again", () -> push.getBoolean("openPush", false));
		assertTrue(XGPushManager.isRegistered());
	}

	@Test
	public void clearCache() throws Exception {
		TestSupport.freshServer();
		FileCache cache = Fresco.getImagePipelineFactory().getMainDiskStorageCache();
		SimpleCacheKey key = new SimpleCacheKey("picture");
		// 5000 zero bytes under the key "picture" make the cache size non-zero.
		cache.insert(key, new WriterCallback() {
			public void write(OutputStream os) throws IOException {
				os.write(new byte[5000]);
			}
		});
		// The size text is taken before the screen opens, and the screen must show exactly that
		// text.
		String size = FrescoCache.getCacheSizeText();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(size, text(settings, R.id.tv_cache));
		assertFalse(size.startsWith("0"));
		settings.findViewById(R.id.clear_cache).performClick();
		// Clearing sets the label to "0 K" at once and removes the entry from the disk cache.
		assertEquals("0 K", text(settings, R.id.tv_cache));
		assertFalse(cache.hasKey(key));
	}

	@Test
	public void newerVersionOffersTheUpdate() throws Exception {
		TestSupport.freshServer();
		// A precondition: the installed versionCode must be 6 for the server's answer to count as
		// newer.
		assertEquals(6, app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SharedPreferences update = app.getSharedPreferences("update", Context.MODE_PRIVATE);
		// The check runs when the screen opens and sets "update" in the "update" preferences.
		TestSupport.waitFor("the update check", () -> update.getBoolean("update", false));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_haveNewVersionName).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.tv_setting_islastversion).getVisibility());
		int before = UmengUpdateAgent.forceUpdateCount;
		settings.findViewById(R.id.update).performClick();
		// The update row's click calls UmengUpdateAgent's forced update exactly once.
		assertEquals(before + 1, UmengUpdateAgent.forceUpdateCount);
	}

	@Test
	public void newestVersionClearsTheUpdateFlag() {
		TestSupport.freshServer();
		// the app was updated to the server's newest version since the last check
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 7;
		SharedPreferences update = app.getSharedPreferences("update", Context.MODE_PRIVATE);
		// The flag is preset to true, so the check is seen clearing it.
		update.edit().putBoolean("update", true).commit();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TestSupport.waitFor("the update check", () -> !update.getBoolean("update", true));
		assertEquals(View.GONE, settings.findViewById(R.id.iv_haveNewVersionName).getVisibility());
		int before = UmengUpdateAgent.forceUpdateCount;
		settings.findViewById(R.id.update).performClick();
		// With no newer version, the update row's click makes no forced-update call.
		assertEquals(before, UmengUpdateAgent.forceUpdateCount);
	}

	/** The device's media scanner, which Android asks to turn the camera's file:// output into a content Uri. */
	public static class MediaScanner extends android.content.ContentProvider {
		@Override
		public boolean onCreate() {
			// Returning true marks the provider as ready for Robolectric.
			return true;
		}

		@Override
		public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every other operation is a no-op returning null or 0; only call() is used.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + arg.hashCode()));
			return out;
		}
	}
}
