/*
 * Serves two flows on one form, new-user registration and password reset, chosen by the boolean
 * Intent extra resetPassword. The user first asks for a verification code for the phone number
 * through requestCaptcha. validateAndRegister then checks the fields in a fixed order and hands
 * off to submitRequest. submitRequest posts either to the reset endpoint or to the registration
 * endpoint, adding the device identifiers from collectDeviceInfo and the Wi-Fi MAC for
 * registration. Replies go to CaptchaCallback and RegisterCallback, and countDownTimer is
 * cancelled in onDestroy.
 */
package com.jalvavan.android.y;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.activity.ClearButtonWatcher;
import com.jalvavan.android.app.activity.WebActivity;
import com.jalvavan.android.util.LoadingDialog;
import com.jalvavan.android.util.TitleBar;
import com.jalvavan.android.util.ToastUtils;
import com.jalvavan.android.util.Validator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterActivity extends Activity implements View.OnClickListener {
	
	Button getCodeButton;
	
	private Button confirmButton;
	private Button clearUsernameButton;
	private Button clearAuthCodeButton;
	private Button clearPasswordButton;
	private Button clearPasswordSecondButton;
	private EditText usernameInput;
	private EditText authCodeInput;
	private EditText passwordInput;
	private EditText passwordSecondInput;
	
	private CheckBox agreementCheck;
	
	/**
	 * True in reset mode: hides the agreement row, skips the agreement check and selects the reset
	 * endpoint and field names in submitRequest.
	 */
	boolean resetPassword;
	
	private LinearLayout agreementLayout;
	
	/**
	 * A CaptchaTimer over 60000 ms ticking every 1000 ms, i.e. 60 ticks; one timer exists per
	 * activity instance.
	 */
	CountDownTimer countDownTimer = new CaptchaTimer(this, 60000, 1000);
	
	public String imei;
	public String imsi;
	public String androidId;
	public String macAddress;
	public String channelId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_y_register);

		// Views must be bound before the reset branch below hides agreementLayout and changes the
		// password hints.
		bindViews();
		resetPassword = getIntent().getBooleanExtra("resetPassword", false);

		if (resetPassword) {
			new TitleBar(this).setTitle("修改密码").setLeftIcon(R.drawable.ic_back)
					.setOnClickListener(this);
			agreementLayout.setVisibility(View.GONE);
			passwordInput.setHint("输入6-12位新密码");
			passwordSecondInput.setHint("确认新密码");

		} else {
			new TitleBar(this).setTitle("新用户注册").setLeftIcon(R.drawable.ic_back)
					.setOnClickListener(this);
		}
		
		// Device identifiers are gathered once at creation; macAddress is read later, in
		// submitRequest.
		collectDeviceInfo();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancelling keeps the countdown from firing further callbacks once the screen is
		// destroyed.
		countDownTimer.cancel();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.bt_register_clear_username:
			usernameInput.setText("");
			break;
		case R.id.bt_register_clear_auth_code:
			authCodeInput.setText("");
			break;
		case R.id.bt_register_getcode:
			requestCaptcha();
			break;
		case R.id.bt_register_clear_password:
			passwordInput.setText("");
			break;
		case R.id.bt_register_clear_password_second:
			passwordSecondInput.setText("");
			break;
		case R.id.tv_register_agreement:

			intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", "http://api.example/yi/sys/protocol.html");
			
			startActivity(intent);
			break;

		case R.id.bt_register_confirm:
			validateAndRegister();
			break;
		case R.id.titlebar_iv_left:

			finish();
			break;
		default:
			break;
		}
	}

	private void bindViews() {
		usernameInput = (EditText) findViewById(R.id.et_register_username);
		authCodeInput = (EditText) findViewById(R.id.et_register_inputcode);
		passwordInput = (EditText) findViewById(R.id.et_register_password);
		passwordSecondInput = (EditText) findViewById(R.id.et_register_password_second);

		getCodeButton = (Button) findViewById(R.id.bt_register_getcode);
		confirmButton = (Button) findViewById(R.id.bt_register_confirm);
		clearUsernameButton = (Button) findViewById(R.id.bt_register_clear_username);
		clearAuthCodeButton = (Button) findViewById(R.id.bt_register_clear_auth_code);
		clearPasswordButton = (Button) findViewById(R.id.bt_register_clear_password);
		clearPasswordSecondButton = (Button) findViewById(R.id.bt_register_clear_password_second);

		getCodeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		clearUsernameButton.setOnClickListener(this);
		clearAuthCodeButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
		clearPasswordSecondButton.setOnClickListener(this);

		findViewById(R.id.tv_register_agreement).setOnClickListener(this);
		
		agreementLayout = (LinearLayout) findViewById(R.id.layout_register_have_register_agreement);
		agreementCheck = (CheckBox) findViewById(R.id.cb_register);
		
		bindTextWatchers();
	}
	
	private void collectDeviceInfo() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Both calls need the phone-state permission and can return null, e.g. with no SIM; the
		// values are sent unchanged in the registration body.
		imei = tm.getDeviceId();
		imsi = tm.getSubscriberId();
		
		androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
		
		
		// Umeng channel name of this build, sent as channelId on registration.
		channelId = AnalyticsConfig.getChannel(getApplicationContext());
	}

	private void bindTextWatchers() {
		// One ClearButtonWatcher per field, each tied to the clear button for that field.
		bindClearButton(usernameInput, clearUsernameButton);
		bindClearButton(authCodeInput, clearAuthCodeButton);
		bindClearButton(passwordInput, clearPasswordButton);
		bindClearButton(passwordSecondInput, clearPasswordSecondButton);

	}

	private void bindClearButton(EditText editText, Button button) {
		editText.addTextChangedListener(new ClearButtonWatcher(this, editText,
				button));
	}

	private void requestCaptcha() {
		
		
		String username = usernameInput.getText().toString().trim();
		// A non-empty number must still pass Validator.isPhoneNumber; otherwise a toast is shown
		// and no request is sent.
		if (username.equals("") || !Validator.isPhoneNumber(username)) {
			ToastUtils.show(this.getApplicationContext(), "手机号输入错误", Toast.LENGTH_SHORT)
					;
			return;
		}
		
		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();

		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("phone", username));
		params.addBodyParameter(data);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/yi/pub/captcha", params, new CaptchaCallback(this));
	}

	private void validateAndRegister() {
		String username = usernameInput.getText().toString().trim();
		String authCode = authCodeInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		String passwordSecond = passwordSecondInput.getText().toString().trim();
		
		// Checks stop at the first failure with its own toast, so an empty code is reported before
		// any password problem.
		if (username.equals("") || !Validator.isPhoneNumber(username)) {
			ToastUtils.show(this.getApplicationContext(), "手机号输入错误", Toast.LENGTH_SHORT)
					;
			return;
		} else if (authCode.equals("")) {
			ToastUtils.show(this.getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT)
					;
			return;
		} else if (password.equals("")) {
			ToastUtils.show(this.getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT)
					;
			return;
		} else if (!Validator.isValidPassword(password)) {
			ToastUtils.show(this.getApplicationContext(), "密码格式错误", Toast.LENGTH_SHORT)
					;
			return;
		} else if (!passwordSecond.equals(password)) {
			ToastUtils.show(this.getApplicationContext(), "两次密码不一致", Toast.LENGTH_SHORT)
					;
			Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
			return;
		} else if (!resetPassword && !agreementCheck.isChecked()) {
			
			ToastUtils.show(this.getApplicationContext(), "你尚未同意注册协议", Toast.LENGTH_SHORT)
					;
			return;
		}

		submitRequest();
	}

	private void submitRequest() {
		
		
		
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// The MAC is read here at submit time, not in collectDeviceInfo, and is sent only with the
		// registration body.
		macAddress = wifiInfo.getMacAddress();
		
		// Fields are read again rather than passed in, with the same trimming used in
		// validateAndRegister.
		String username = usernameInput.getText().toString().trim();
		String authCode = authCodeInput.getText().toString().trim();
		String password = passwordInput.getText().toString().trim();
		
		RequestParams params = new RequestParams();
		String serverUrl;
		// Reset sends userName, newpwd and captcha; registration sends userName, pwd and captcha
		// plus imei, imsi, androidId, mac and channelId.
		if (resetPassword) {
			
			serverUrl = "https://api.example/yi/user/modpwd";

			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("userName", username));
			data.add(new BasicNameValuePair("newpwd", password));
			data.add(new BasicNameValuePair("captcha", authCode));
			params.addBodyParameter(data);
			
			// A loading dialog is shown before the request goes out; the registration branch does
			// the same with its own message.
			LoadingDialog.show(this, "正在重置密码...");
			
		} else {
			
			serverUrl = "https://api.example/yi/regist/saveself";

			List<NameValuePair> data = new ArrayList<NameValuePair>();
			
			data.add(new BasicNameValuePair("userName", username));
			data.add(new BasicNameValuePair("pwd", password));
			data.add(new BasicNameValuePair("captcha", authCode));
			data.add(new BasicNameValuePair("imei", imei));
			data.add(new BasicNameValuePair("imsi", imsi));
			data.add(new BasicNameValuePair("androidId", androidId));
			data.add(new BasicNameValuePair("mac", macAddress));
			data.add(new BasicNameValuePair("channelId", channelId));
			
			params.addBodyParameter(data);
			
			LoadingDialog.show(this, "正在注册...");
				
		}
		
		// Both modes share one send with a fresh HttpUtils and the same RegisterCallback type;
		// only the URL and body differ.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, serverUrl, params, new RegisterCallback(this));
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

}
