/*
 * Settings screen showing the image cache size, a new-version marker and a push notification
 * switch. onCreate wires the views first, because refreshPushSwitch and loadSettings both use the
 * fields that initViews assigns. Loading settings also posts the installed version code to the
 * server, and UpdateCheckCallback gets the reply. Turning the switch off unregisters push and
 * stores openPush=false at once. Turning it on registers push and passes the uncommitted
 * preferences editor to PushCallback.
 */
package com.jalvavan.android.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.jalvavan.android.app.R;
import com.jalvavan.android.util.FrescoCache;
import com.jalvavan.android.util.Logger;
import com.jalvavan.android.util.TitleBar;
import com.jalvavan.android.y.view.UISwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SettingActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private static Logger logger = Logger.create(SettingActivity.class
			.getSimpleName());

	private UISwitchButton pushSwitch;

	private RelativeLayout clearCacheLayout, updateLayout;

	private TextView cacheSizeText;

	TextView lastVersionText;

	ImageView newVersionIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitle("设置").setLeftIcon(R.drawable.ic_back).setLeftClickListener(this);
		initViews();
		refreshPushSwitch();
		loadSettings();
	}

	private void loadSettings() {
		String cacheSize = FrescoCache.getCacheSizeText();
		cacheSizeText.setText(cacheSize);

		SharedPreferences preferences = getSharedPreferences("update",
				MODE_PRIVATE);
		// The update flag defaults to false when absent. When it is set, the new-version icon
		// replaces the latest-version text; otherwise the layout's own visibility stands.
		if (preferences.getBoolean("update", false)) {
			newVersionIcon.setVisibility(View.VISIBLE);
			lastVersionText.setVisibility(View.GONE);
		}
		checkAppVersion();
	}

	private void checkAppVersion() {
		int code = getVersionCode(this);
		com.lidroid.xutils.HttpUtils request = new com.lidroid.xutils.HttpUtils();
		request.configCurrentHttpCacheExpiry(0L);
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
		// Sent as a decimal string; it is 0 when getVersionCode could not read the package.
		bodyParams.add(new BasicNameValuePair("oldVCode", code + ""));
		params.addBodyParameter(bodyParams);

		request.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, "http://api.example/yi/sys/updateVApp", params,
				new UpdateCheckCallback(this));
	}

	private void refreshPushSwitch() {
		SharedPreferences preferences = getSharedPreferences("push",
				MODE_PRIVATE);
		// A missing openPush value counts as off.
		if (preferences.getBoolean("openPush", false)) {
			pushSwitch.setChecked(true);
		} else {
			pushSwitch.setChecked(false);
		}
	}

	private void initViews() {
		pushSwitch = (UISwitchButton) findViewById(R.id.push_switchbutton);
		pushSwitch.setOnCheckedChangeListener(this);
		clearCacheLayout = (RelativeLayout) findViewById(R.id.clear_cache);
		clearCacheLayout.setOnClickListener(this);
		cacheSizeText = (TextView) findViewById(R.id.tv_cache);
		lastVersionText = (TextView) findViewById(R.id.tv_setting_islastversion);
		updateLayout = (RelativeLayout) findViewById(R.id.update);
		updateLayout.setOnClickListener(this);
		newVersionIcon = (ImageView) findViewById(R.id.iv_haveNewVersionName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_cache:
			FrescoCache.clearCache();
			// The label is set to a fixed zero size rather than measured again after clearing.
			cacheSizeText.setText("0 K");
			break;
		case R.id.titlebar_iv_left:
			finish();
			break;
		case R.id.update:
			SharedPreferences preferences = getSharedPreferences("update",
					MODE_PRIVATE);
			// A tap on the update row acts only when the stored update flag is true; otherwise it
			// does nothing.
			if (preferences.getBoolean("update", false)) {
				UmengUpdateAgent.forceUpdate(this);
			}
			break;
		}
	}

	/**
	 * 获取当前程序的版本号
	 */
	private int getVersionCode(Context context) {
		// Stays 0 if the package manager throws NameNotFoundException for this app's own package
		// name.
		int versionCode = 0;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	@Override
	protected void onResume() {
		super.onResume();
		/* 页面开启统计 */
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		/* 页面结束统计 */
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The editor is created before branching so both paths write to the push file. Only the
		// off branch commits it here.
		final SharedPreferences.Editor pushEditor = getSharedPreferences("push", MODE_PRIVATE)
				.edit();
		if (isChecked) {
			XGPushManager.registerPush(getApplicationContext(),
					new PushCallback(this, pushEditor));
		} else {
			// Unregisters through the application context and records openPush=false at once, so
			// refreshPushSwitch shows the switch off on the next visit.
			XGPushManager.unregisterPush(getApplicationContext());
			pushEditor.putBoolean("openPush", false);
			pushEditor.commit();
		}
	}
}
