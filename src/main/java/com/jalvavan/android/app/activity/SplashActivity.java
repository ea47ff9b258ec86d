/*
 * Launch screen that shows a background image and starts the user info, pay config and ad data
 * requests. After 1.5 seconds it leaves the next step to SplashHandler, which holds this activity.
 * Back presses are consumed, so the user cannot close the splash. goToMain and sendLoginBroadcast
 * are left package-visible so other classes in this package can call them.
 */
package com.jalvavan.android.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvavan.android.app.BuildConfig;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.SettingStore;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.app.callback.PayRequest;
import com.jalvavan.android.app.callback.SplashRequest;
import com.jalvavan.android.app.callback.UserInfoRequest;
import com.jalvavan.android.util.ImageCacheDir;
import com.jalvavan.android.util.Logger;

import java.io.File;

/**
 * 启动界面
 */
public class SplashActivity extends BaseActivity {

	static Logger logger = Logger.create(SplashActivity.class.getSimpleName());

	private Handler handler = new SplashHandler(this);

	private SimpleDraweeView bgImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		initViews();
		loadBackground();
		loadUserInfo();
		loadConfig();
		loadAdData();
		// Message 0 is posted 1,500 ms after this point, counted from when the load calls above
		// have returned.
		handler.sendEmptyMessageDelayed(0, 1500);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back; every other key gets the default handling.
		return (keyCode == KeyEvent.KEYCODE_BACK) ? true : super
				.onKeyDown(keyCode, event);
	}

	@Override
	protected void finalize() throws Throwable {
		logger.error("finalize only for testing");
		super.finalize();
	}

	private void initViews() {
		bgImage = (SimpleDraweeView) findViewById(R.id.iv_bg_img);
	}

	private void loadBackground() {
		String path = SettingStore.getLocalBg(this);
		logger.debug("local path : " + path);
		Uri fileUri = null;
		// A stored path is used only if it is non-empty and the file still exists; otherwise a
		// bundled image is chosen below.
		if (!TextUtils.isEmpty(path) && ImageCacheDir.fileExists(path)) {
			fileUri = Uri.fromFile(new File(path));
		}
		logger.debug("file url : " + fileUri);
		if (fileUri == null) {
			fileUri = Uri.parse("flavor_baidu".equals(BuildConfig.FLAVOR) ? "res://packname/" + R.drawable.bg_baidu_splash
					: "flavor_qq".equals(BuildConfig.FLAVOR) ? "res://packname/" + R.drawable.bg_tencent_splash : "res://packname/" + R.drawable.bg_splash);
		}
		logger.debug("bg img url : " + fileUri);
		bgImage.setImageURI(fileUri);
	}

	final void goToMain() {
		startActivity(new Intent(this, MainActivity.class));
		// Finishing removes the splash, so Back from the main screen does not return here.
		finish();
	}

	private void loadUserInfo() {
		String idcode = UserStore.getIdCode(this);
		UserInfoRequest userInfoRequest = new UserInfoRequest(this);
		userInfoRequest.execute(new SplashBizListener(this, idcode));
	}

	final void sendLoginBroadcast() {
		Intent intent = new Intent("action_login_event");
		// A local broadcast reaches only receivers registered with this app's
		// LocalBroadcastManager.
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void loadConfig() {
		PayRequest payRequest = new PayRequest(this);
		payRequest.execute(null);
	}

	private void loadAdData() {
		SplashRequest splashRequest = new SplashRequest(this);
		splashRequest.execute(null);
	}
}
