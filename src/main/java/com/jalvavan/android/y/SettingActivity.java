/*
 * Settings screen for push notifications, the image disk cache and app updates. onCreate binds the
 * views, sets the push switch from the "push" preferences, then calls loadState. loadState shows
 * the cache size and, if the "update" preferences flag a newer version, swaps the up-to-date label
 * for a new-version icon; it then sends the current version code to the server, with
 * VersionCheckCallback handling the reply. Toggling the switch registers or unregisters push and
 * records the choice. Tapping the update row starts a forced update only when the stored flag is
 * set.
 */
package com.jalvavan.android.y;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.jalvavan.android.app.R;
import com.jalvavan.android.util.SizeFormatter;
import com.jalvavan.android.util.TitleBar;
import com.jalvavan.android.y.view.UISwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SettingActivity extends Activity implements OnClickListener, OnCheckedChangeListener {
	private UISwitchButton pushSwitch;
	private RelativeLayout clearCacheLayout,updateLayout;
	private TextView cacheText;
	TextView lastVersionText;
	ImageView newVersionIcon;//最新版的提示
	private String cacheSize;
	private String cachePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		new TitleBar(this).setTitle("设置").setLeftIcon(R.drawable.ic_back)
				.setLeftClickListener(this);

		// initViews must run first, because initPushSwitch and loadState use the views it looks
		// up.
		initViews();
		initPushSwitch();
		loadState();
	}

	private void loadState() {
		initCachePath();// 缓存路径
		// cachePath is set only when external storage is mounted, so otherwise the path passed on
		// here is still null.
		cacheSize = SizeFormatter.getSizeText(cachePath);// 缓存大小
		cacheText.setText(cacheSize);// 设置到页面中
		
		SharedPreferences sp = getSharedPreferences("update",MODE_PRIVATE);
		// The flag defaults to false, so with no stored value the labels keep their layout state
		// and the update row does nothing when tapped.
		boolean updatecontrol = sp.getBoolean("update", false);
		
		if(updatecontrol){
			newVersionIcon.setVisibility(View.VISIBLE);
			lastVersionText.setVisibility(View.GONE);
		}
		
		checkVersion();
	}
	

	/**
	 * 版本检测
	 */
	private void checkVersion() {
		int versionCode = getVersionCode(this);
		HttpUtils httpUtils = new HttpUtils();
		// An expiry of zero keeps xUtils from answering from its response cache, so each visit
		// asks the server again.
		httpUtils.configCurrentHttpCacheExpiry(0L);
		RequestParams params = new RequestParams();
		List<NameValuePair> requstList = new ArrayList<NameValuePair>();
		// The code is sent as text, and a failed package lookup in getVersionCode sends "0".
		requstList.add(new BasicNameValuePair("oldVCode", versionCode+""));
		params.addBodyParameter(requstList);
		String url = "http://api.shop.example/yi/sys/updateVApp";
		
		httpUtils.send(HttpMethod.POST, url, params, new VersionCheckCallback(this));
	}

	private void initCachePath() {
		// A path is set only when external storage is mounted; otherwise cachePath keeps its
		// previous value.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			cachePath = Environment.getExternalStorageDirectory()
					+ "/imageloader/Cache";
		}

	}

	private void initPushSwitch() {
		SharedPreferences pushSharedPrefs = getSharedPreferences("push", MODE_PRIVATE);
		boolean hasOpenPush = pushSharedPrefs.getBoolean("openPush", false);
		if(hasOpenPush){
			pushSwitch.setChecked(true);
		}else{
			pushSwitch.setChecked(false);
		}
	}

	private void initViews() {
		pushSwitch = (UISwitchButton) findViewById(R.id.push_switchbutton);
		pushSwitch.setOnCheckedChangeListener(this);

		clearCacheLayout = (RelativeLayout) findViewById(R.id.clear_cache);
		clearCacheLayout.setOnClickListener(this);
		cacheText = (TextView) findViewById(R.id.tv_cache);
	
		lastVersionText = (TextView)findViewById(R.id.tv_setting_islastversion);
		updateLayout = (RelativeLayout) findViewById(R.id.update);
		updateLayout.setOnClickListener(this);
		newVersionIcon = (ImageView)findViewById(R.id.iv_haveNewVersionName);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_cache:
			clearImageCache();
			// The label is set straight to a zero size rather than measured again after clearing.
			cacheText.setText("0 K");
			break;
		case R.id.update:
			SharedPreferences sp = getSharedPreferences("update", MODE_PRIVATE);
			boolean hasUpdate = sp.getBoolean("update",false);
			if(hasUpdate){
				// Without the stored flag the tap is ignored.
				UmengUpdateAgent.forceUpdate(this);
			}
			break;
		case R.id.titlebar_iv_left:
			finish();
			break;
		}
	}

	private void clearImageCache() {
		ImageLoader.getInstance().clearDiskCache();
	}
	
	private int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context
					.getPackageManager().getPackageInfo(
							"com.jalvavan.android.y", 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		SharedPreferences pushSharedPrefs = getSharedPreferences("push", MODE_PRIVATE);
		final Editor edit = pushSharedPrefs.edit();
		
		// Turning push on saves true only in the success callback. A failed registration leaves
		// the stored value unchanged, so the next visit shows the switch from the old value. The
		// edit object is final so that the anonymous callback can use it.
		if(isChecked){
			XGPushManager.registerPush(getApplicationContext(),new XGIOperateCallback() {
				
				@Override
				public void onSuccess(Object data, int flag) {
					edit.putBoolean("openPush",true);
					edit.commit();
				}
				
				@Override
				public void onFail(Object data, int errCode, String msg) {
				}
			});
			
		}else{
			// Turning push off unregisters and saves false at once, without waiting for any
			// result.
			XGPushManager.unregisterPush(getApplicationContext());
			edit.putBoolean("openPush",false);
			edit.commit();
		}
		
	}

}
