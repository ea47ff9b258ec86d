/*
 * Login screen offering two routes, a username/password form and third-party sign-in through
 * WEIXIN, QQ or SINA, with every click routed through one onClick switch. The password route trims
 * and checks both fields, shows a loading message, then hands the credentials to a
 * PasswordLoginRequest. The third-party route keeps its ThirdLoginRequest in shareLogin so
 * onActivityResult can forward the platform's reply to it. A local receiver for
 * "action_login_event" is registered in onCreate and removed in onDestroy.
 */
package com.jalvavan.android.app.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.app.callback.ThirdLoginRequest;
import com.jalvavan.android.app.callback.PasswordLoginRequest;
import com.jalvavan.android.app.callback.ResultListener;
import com.jalvavan.android.util.KeyboardHelper;
import com.jalvavan.android.util.Logger;
import com.jalvavan.android.util.TitleBar;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private Button loginButton;
	private Button clearUsernameButton;
	private Button clearPasswordButton;
	private EditText usernameEdit;
	private EditText passwordEdit;
	private String username;
	private String password;
	static Logger logger = Logger.create(LoginActivity.class
			.getSimpleName());
	/**
	 * Null until the first third-party login starts; each start replaces it with a new request.
	 */
	private ThirdLoginRequest shareLogin;
	
	private LinearLayout sinaLayout,qqLayout,weixinLayout;
	private TextView forgetPasswordView;
	/**
	 * Both listeners are built with this activity, so they live and die with it.
	 */
	private ResultListener shareListener = new LoginBizListener(this);
	private ResultListener loginResultListener = new LoginBizFallbackListener(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Must run after setContentView, since it looks up the root layout by id.
		KeyboardHelper.setupHideOnTouch(findViewById(R.id.layout_login),this);
		initViews();
		new TitleBar(this).setTitle("登录")
				.setLeftIcon(R.drawable.ic_back)
				.setRightText("注册",getResources().getColor(R.color.white))
				.setLeftClickListener(this)
				.setRightClickListener(this);
		// Runs after initViews because it writes into usernameEdit, which initViews assigns.
		fillSavedUsername();
		// Paired with unregisterLoginReceiver in onDestroy so the receiver is not left registered
		// after the activity is gone.
		registerLoginReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterLoginReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void fillSavedUsername() {
		String savedUser = UserStore.getUserName(this);
		if (!TextUtils.isEmpty(savedUser)) {
			usernameEdit.setText(savedUser);
		}

	}


	private void initViews() {

		loginButton = (Button) findViewById(R.id.bt_login);
		clearUsernameButton = (Button) findViewById(R.id.bt_login_clear_username);
		clearPasswordButton = (Button) findViewById(R.id.bt_login_clear_password);
		loginButton.setOnClickListener(this);
		clearUsernameButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
		usernameEdit = (EditText) findViewById(R.id.et_login_username);
		passwordEdit = (EditText) findViewById(R.id.et_login_password);
		
		forgetPasswordView = (TextView) findViewById(R.id.tv_login_forgetpassword);
		forgetPasswordView.setOnClickListener(this);
		
		sinaLayout = (LinearLayout) findViewById(R.id.layout_login_sina);
		qqLayout = (LinearLayout) findViewById(R.id.layout_login_qq);
		weixinLayout = (LinearLayout) findViewById(R.id.layout_login_weixin);
		
		sinaLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);

		// Called last because it needs both edit texts and both clear buttons already looked up.
		bindClearButtons();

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
		case R.id.bt_login_clear_username:
			usernameEdit.setText("");
			break;
			
		case R.id.bt_login_clear_password:
			passwordEdit.setText("");
			break;

		case R.id.bt_login:
			doLogin();
			break;

		case R.id.tv_login_forgetpassword:
			startActivity(new Intent(LoginActivity.this, ResetPasswordActivity.class));
			break;
			
		// The two titlebar ids reach this switch because onCreate passes this activity as the
		// TitleBar's left and right click listener.
		case R.id.titlebar_iv_left:
			finish();
			break;
		
		case R.id.titlebar_tv_right:
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			break;

		}
	}

	private void startShareLogin(SHARE_MEDIA platform) {
		showLoading("启动授权…", false);
		shareLogin = new ThirdLoginRequest(this);
		// shareLogin must already be set here so a result arriving in onActivityResult has a
		// request to forward to.
		shareLogin.login(platform, shareListener);
	}

	/** 执行登录 **/
	private void doLogin() {
		// Values are trimmed first, so input of only spaces, such as "   ", becomes "" and fails
		// the empty check below.
		username = usernameEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();

		// 对输入的用户名和密码进行校验
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			// 如果用户名和密码中存在空值
			Toast.makeText(this, "账号和密码不能为空", Toast.LENGTH_LONG).show();
			// No loading message or request is started when a field is empty.
			return;
		}

		showLoading("正在登录…", false);
		PasswordLoginRequest request = new PasswordLoginRequest(this);
		request.login(username, password);
		request.execute(loginResultListener);

	}

	/***
	 * 第三方授权登录用到的onActivityResult()方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that arrive before any third-party login was started are passed only to the
		// superclass.
		if (shareLogin != null) {
			shareLogin.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 编辑框部分
	/**
	 * 绑定清空键
	 */
	private void bindClearButtons() {
		bindClearButton(usernameEdit, clearUsernameButton);
		bindClearButton(passwordEdit, clearPasswordButton);
	}

	/**
	 * 为编辑框绑定清空键
	 */
	private void bindClearButton(EditText editText,
			final Button clearButton) {
		editText.addTextChangedListener(new LoginTextWatcher(this,
				editText, clearButton));
	}

	/** 发送登录成功广播 **/
	final void sendLoginBroadcast() {
		Intent intent = new Intent(
				"action_login_event");
		// Posted on the same action that registerLoginReceiver listens for, so this activity's own
		// receiver gets it; MainActivity also listens for this action.
		intent.putExtra("login_status", 1);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void registerLoginReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("action_login_event");
		LocalBroadcastManager.getInstance(this).registerReceiver(
				loginReceiver, intentFilter);
	}

	private void unregisterLoginReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
	}

	private BroadcastReceiver loginReceiver = new LoginStatusReceiver(
			this);

	/** 返回上一页 **/
	final void finishWithResult() {
		// RESULT_OK is set before finish so the calling activity sees it in its onActivityResult.
		try {
			setResult(RESULT_OK);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
