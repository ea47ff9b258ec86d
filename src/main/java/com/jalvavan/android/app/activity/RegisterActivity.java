/*
 * Registers a new account with a phone number, captcha and password, or starts a third-party login
 * instead. onCreate binds the inputs and their clear buttons, sets up the title bar, and reads the
 * device identifiers and channel that go into the register request. Requesting a captcha posts the
 * phone number, and RegisterSendCodeCallback receives the reply. getCodeButton and countDownTimer
 * are package-private, so code in this package outside the class can reach them.
 * validateAndRegister checks the inputs in a fixed order, and only then does submitRegister post
 * every field, with RegisterCallback handling the result. Third-party login goes through
 * ThirdLoginRequest, which also needs onActivityResult forwarded to it.
 */
package com.jalvavan.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings.Secure;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.callback.ResultListener;
import com.jalvavan.android.util.TitleBar;
import com.jalvavan.android.util.ToastUtils;
import com.jalvavan.android.util.Validator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 注册 资料
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	Button getCodeButton;
	/**
	 * Runs 60 seconds in total, ticking every second, and is cancelled in onDestroy.
	 */
	CountDownTimer countDownTimer = new RegisterCountDownTimer(this, 60000L, 1000L);
	private EditText usernameInput;// 输入账号
	private EditText authCodeInput;// 输入验证码
	private EditText passwordInput;// 输入密码

	private Button clearUsernameButton;// 清除用户名按钮
	private Button clearAuthCodeButton;// 清除验证码按钮
	private Button clearPasswordButton;// 清除密码按钮

	/**
	 * These fields are filled by loadDeviceInfo and submitRegister and sent with the register
	 * request. Any of them can be null; for example, imei and imsi stay null if reading them
	 * throws SecurityException.
	 */
	public String imei;
	public String imsi;
	public String androidId;
	public String macAddress;
	public String channelId;

	private LinearLayout sinaLayout;
	private LinearLayout qqLayout;
	private LinearLayout weixinLayout;
	/**
	 * Kept as a field so onActivityResult can forward results to the latest login request. It is
	 * null until a third-party login starts.
	 */
	private com.jalvavan.android.app.callback.ThirdLoginRequest shareLogin;
	
	private CheckBox agreementCheck;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		bindViews();
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitle("注册一块夺宝账号").setLeftIcon(R.drawable.ic_back)
				.setLeftClickListener(this);

		// Device identifiers are read once, at creation. The mac address is read later, in
		// submitRegister.
		loadDeviceInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消定时器
		countDownTimer.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_login_weixin:
			startShareLogin(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.layout_login_qq:
			startShareLogin(SHARE_MEDIA.QQ);
			break;
		case R.id.layout_login_sina:
			startShareLogin(SHARE_MEDIA.SINA);
			break;
		case R.id.bt_register_clear_username:
			usernameInput.setText("");
			break;
		case R.id.bt_register_clear_password:
			passwordInput.setText("");
			break;
		case R.id.bt_register_clear_auth_code:
			authCodeInput.setText("");
			break;
		case R.id.bt_register_getcode:
			requestCaptcha();
			break;
		case R.id.bt_register_confirm:
			validateAndRegister();
			break;
		case R.id.tv_register_agreement:
			Intent intent = new Intent(RegisterActivity.this, WebActivity.class);
			intent.putExtra("url", "http://y.duobao.example/yi/sys/protocol.html");
			intent.putExtra("showclose", false);
			startActivity(intent);
			break;
		case R.id.titlebar_iv_left:
			finish();
			break;
		}
	}

	private void bindViews() {
		usernameInput = (EditText) findViewById(R.id.et_register_username);
		authCodeInput = (EditText) findViewById(R.id.et_register_inputcode);
		passwordInput = (EditText) findViewById(R.id.et_register_password);
		getCodeButton = (Button) findViewById(R.id.bt_register_getcode);
		confirmButton = (Button) findViewById(R.id.bt_register_confirm);

		clearUsernameButton = (Button) findViewById(R.id.bt_register_clear_username);
		clearAuthCodeButton = (Button) findViewById(R.id.bt_register_clear_auth_code);
		clearPasswordButton = (Button) findViewById(R.id.bt_register_clear_password);
		getCodeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		clearUsernameButton.setOnClickListener(this);
		clearAuthCodeButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);

		sinaLayout = (LinearLayout) findViewById(R.id.layout_login_sina);
		qqLayout = (LinearLayout) findViewById(R.id.layout_login_qq);
		weixinLayout = (LinearLayout) findViewById(R.id.layout_login_weixin);

		sinaLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		findViewById(R.id.tv_register_agreement).setOnClickListener(this);
		agreementCheck = (CheckBox) findViewById(R.id.cb_register);

		watchInputs();
	}

	/**
	 * Reading the telephony ids can throw SecurityException. The exception is caught: if
	 * getDeviceId throws, imei stays null and imsi is never read; if only getSubscriberId throws,
	 * imei keeps its value.
	 */
	private void loadDeviceInfo() {
		// 获取手机的IMEI
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		try {
			imei = tm.getDeviceId();
			// 获取手机的IMSI
			imsi = tm.getSubscriberId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// 获取设备ID
		androidId = Secure.getString(this.getContentResolver(),
				Secure.ANDROID_ID);

		// 获取渠道
		channelId = AnalyticsConfig.getChannel(getApplicationContext());

	}

	/**
	 * Each input gets its own InputWatcher paired with its own clear button.
	 */
	private void watchInputs() {
		bindClearButton(usernameInput, clearUsernameButton);
		bindClearButton(authCodeInput, clearAuthCodeButton);
		bindClearButton(passwordInput, clearPasswordButton);
	}

	private void bindClearButton(EditText input, Button clearButton) {
		input.addTextChangedListener(new InputWatcher(this, input, clearButton));
	}

	/**
	 * An empty username, or one that is not a phone number, shows a toast and sends nothing.
	 * Otherwise the trimmed number is posted as "phone", and RegisterSendCodeCallback receives the
	 * reply.
	 */
	private void requestCaptcha() {
		String username = usernameInput.getText().toString().trim();
		if ((username.equals("")) || !Validator.isPhoneNumber(username)) {
			ToastUtils.show(getApplicationContext(), "手机号输入错误",
					Toast.LENGTH_SHORT);
		} else {
			// 获取验证码
			com.lidroid.xutils.HttpUtils httpRequest = new com.lidroid.xutils.HttpUtils();

			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("phone", username));
			params.addBodyParameter(nameValuePairs);

			httpRequest.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
					"http://y.duobao.example/yi/pub/captcha", params,
					new RegisterSendCodeCallback(this));
		}
	}

	/**
	 * Checks stop at the first failure and show a single toast, in this order: phone, empty code,
	 * empty password, password format, agreement box. For example, a valid phone with an empty
	 * code shows only the code toast, even if the password is also empty.
	 */
	private void validateAndRegister() {
		String username = usernameInput.getText().toString().trim();
		String code = authCodeInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();

		if (username.equals("") || !Validator.isPhoneNumber(username)) {
			ToastUtils.show(getApplicationContext(), "手机号输入错误",
					Toast.LENGTH_SHORT);
		} else if (code.equals("")) {
			ToastUtils.show(getApplicationContext(), "验证码不能为空",
					Toast.LENGTH_SHORT);
		} else if (password.equals("")) {
			ToastUtils.show(getApplicationContext(), "密码不能为空",
					Toast.LENGTH_SHORT);
		} else if (!Validator.isValidPassword(password)) {
			ToastUtils.show(getApplicationContext(), "密码格式错误",
					Toast.LENGTH_SHORT);
		} else if (!agreementCheck.isChecked()) {
			ToastUtils.show(getApplicationContext(), "你尚未同意注册协议",
					Toast.LENGTH_SHORT);
		} else {
			submitRegister();
		}
	}

	private void submitRegister() {
		// The mac address is read at submit time from the current wifi connection info.
		WifiManager wifi = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		macAddress = info.getMacAddress();

		// 生成用户
		String userName = usernameInput.getText().toString().trim();
		String code = authCodeInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();

		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userName", userName));
		nameValuePairs.add(new BasicNameValuePair("pwd", password));
		nameValuePairs.add(new BasicNameValuePair("captcha", code));
		nameValuePairs.add(new BasicNameValuePair("imei", imei));
		nameValuePairs.add(new BasicNameValuePair("imsi", imsi));
		nameValuePairs.add(new BasicNameValuePair("androidId", androidId));
		nameValuePairs.add(new BasicNameValuePair("mac", macAddress));
		nameValuePairs.add(new BasicNameValuePair("channelId", channelId));
		params.addBodyParameter(nameValuePairs);

		// Loading is shown before the request is sent, and RegisterCallback receives the reply.
		showLoading("正在注册...", false);
		com.lidroid.xutils.HttpUtils httpRequest = new com.lidroid.xutils.HttpUtils();
		httpRequest.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				"https://y.duobao.example/yi/regist/saveself", params,
				new RegisterCallback(this));
	}

	/**
	 * Each call creates a new ThirdLoginRequest and replaces shareLogin, so only the latest
	 * request receives onActivityResult. The outcome goes to shareListener.
	 */
	private void startShareLogin(SHARE_MEDIA media) {
		showLoading("启动授权…", false);
		shareLogin = new com.jalvavan.android.app.callback.ThirdLoginRequest(this);
		
		shareLogin.login(media, shareListener);
	}
	
	/**
	 * Created at field initialisation; LoginCallback receives the third-party login outcome.
	 */
	private ResultListener shareListener = new LoginCallback(this);

	/**
	 * Unlike RechargeActivity.sendLoginEvent, this adds login_status 1. It is sent through
	 * LocalBroadcastManager, so only receivers in this process get it.
	 */
	final void sendLoginSuccessEvent() {
		Intent intent = new Intent("action_login_event");
		intent.putExtra("login_status", 1);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding is skipped until a third-party login has started.
		if (shareLogin != null){
			shareLogin.onActivityResult(requestCode, resultCode, data);
		}
	}
}
