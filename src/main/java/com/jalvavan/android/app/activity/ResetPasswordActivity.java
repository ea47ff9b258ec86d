/*
 * Lets a user reset a password by phone number. The user enters a phone number, asks for a
 * verification code, then submits that code with a new password typed twice. Every button click
 * and the title bar's back icon pass through the single onClick switch. requestCaptcha and submit
 * each validate input first, and each shows a toast and returns on the first failure. Only after
 * all of submit's checks pass does resetPassword re-read the fields and post them, handing the
 * reply to ResetPasswordCallback.
 */
package com.jalvavan.android.app.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvavan.android.app.R;
import com.jalvavan.android.util.TitleBar;
import com.jalvavan.android.util.ToastUtils;
import com.jalvavan.android.util.Validator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 重设密码Activity
 */
public class ResetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private Button confirmButton, clearUsernameButton,
			clearAuthCodeButton, clearPasswordButton, clearPasswordSecondButton;

	private EditText usernameEdit, authCodeEdit, passwordEdit, passwordSecondEdit;

	Button getCodeButton;

	/**
	 * Built with 60 * 1000 = 60,000 ms and a 1,000 ms step. It is kept as a field so onDestroy can
	 * cancel it.
	 */
	CountDownTimer countDownTimer = new ResetPasswordCountDownTimer(this, 60 * 1000,
			1000);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		initViews();
		// The left icon reports its clicks to this activity, and onClick finishes it on
		// R.id.titlebar_iv_left.
		new TitleBar(this).setTitle("忘记密码").setLeftIcon(R.drawable.ic_back)
				.setLeftClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps a running countdown from firing after the activity is gone.
		countDownTimer.cancel();
	}

	private void initViews() {
		usernameEdit = (EditText) findViewById(R.id.et_register_username);
		authCodeEdit = (EditText) findViewById(R.id.et_register_inputcode);
		passwordEdit = (EditText) findViewById(R.id.et_register_password);
		passwordSecondEdit = (EditText) findViewById(R.id.et_register_password_second);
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
		// Watchers are bound only after every field and clear button above is looked up, since
		// each watcher pairs one of each.
		bindTextWatchers();
	}

	private void bindTextWatchers() {
		bindTextWatcher(usernameEdit, clearUsernameButton);
		bindTextWatcher(authCodeEdit, clearAuthCodeButton);
		bindTextWatcher(passwordEdit, clearPasswordButton);
		bindTextWatcher(passwordSecondEdit, clearPasswordSecondButton);
	}

	/**
	 * One ClearButtonWatcher per input, so each input's text changes reach only its own clear
	 * button.
	 */
	private void bindTextWatcher(EditText editText, Button clearButton) {
		ClearButtonWatcher clearButtonWatcher = new ClearButtonWatcher(this,
				editText, clearButton);
		editText.addTextChangedListener(clearButtonWatcher);
	}

	@Override
	public void onClick(View view) {
		// Dispatch is by view id; a click from a view whose id has no case does nothing.
		switch (view.getId()) {
		case R.id.bt_register_clear_username:
			usernameEdit.setText("");
			break;
		case R.id.bt_register_clear_password:
			passwordEdit.setText("");
			break;
		case R.id.bt_register_clear_auth_code:
			authCodeEdit.setText("");
			break;
		case R.id.bt_register_getcode:
			requestCaptcha();
			break;
		case R.id.bt_register_confirm:
			submit();
			break;
		case R.id.bt_register_clear_password_second:
			passwordSecondEdit.setText("");
			break;
		case R.id.titlebar_iv_left:
			finish();
			break;
		}
	}

	private void requestCaptcha() {
		String phone = usernameEdit.getText().toString().trim();
		// The empty check short-circuits before Validator sees the string. An empty or invalid
		// phone shows a toast and sends no request.
		if (phone.equals("") || !Validator.isPhoneNumber(phone)) {
			ToastUtils.show(getApplicationContext(), "手机号输入错误", Toast.LENGTH_SHORT);
			return;
		}
		com.lidroid.xutils.HttpUtils request = new com.lidroid.xutils.HttpUtils();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
		// The phone goes as a single POST body field named phone, and the reply is left to
		// ResetPasswordSendCodeCallback.
		bodyParams.add(new BasicNameValuePair("phone", phone));
		params.addBodyParameter(bodyParams);
		
		request.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, "https://api.example/yi/pub/captcha", params, new ResetPasswordSendCodeCallback(this));
	}

	private void submit() {
		String phone = usernameEdit.getText().toString().trim();
		String authCode = authCodeEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		String password2 = passwordSecondEdit.getText().toString().trim();

		// Checks run in order: phone, empty code, empty password, password format, then the
		// repeated password. The first failing check ends the method, so a tap never reaches
		// resetPassword with a bad field.
		if (phone.equals("") || !Validator.isPhoneNumber(phone)) {
			ToastUtils.show(getApplicationContext(), "手机号输入错误", Toast.LENGTH_SHORT);
			return;
		}
		if (authCode.equals("")) {
			ToastUtils.show(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT);
			return;
		}
		if (password.equals("")) {
			ToastUtils.show(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT);
			return;
		}
		
		if (!Validator.isValidPassword(password)) {
			ToastUtils.show(getApplicationContext(), "密码格式错误", Toast.LENGTH_SHORT);
			return;
		}
		
		// Both entries were trimmed above, so entries that differ only by leading or trailing
		// spaces count as equal.
		if(!password2.equals(password)) {
			ToastUtils.show(getApplicationContext(), "两次密码不一致", Toast.LENGTH_SHORT);
			Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
			
			return;
		}
		resetPassword();
	}

	private void resetPassword() {
		// submit calls this synchronously right after its checks, so these fresh reads match the
		// values just validated.
		String phone = usernameEdit.getText().toString().trim();
		String authCode = authCodeEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
		// Server field names: userName carries the phone number, newpwd the new password and
		// captcha the code.
		bodyParams.add(new BasicNameValuePair("userName", phone));
		bodyParams.add(new BasicNameValuePair("newpwd", password));
		bodyParams.add(new BasicNameValuePair("captcha", authCode));
		params.addBodyParameter(bodyParams);
		// The loading indicator is shown just before the request is sent.
		showLoading("正在重置密码...", false);
		com.lidroid.xutils.HttpUtils request = new com.lidroid.xutils.HttpUtils();
		request.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, "https://api.example/yi/user/modpwd", params, new ResetPasswordCallback(this));
	}
}
