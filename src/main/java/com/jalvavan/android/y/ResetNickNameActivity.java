/*
 * Lets the user change their nickname. The current nickname is shown as a hint. Tapping the title
 * bar's right-hand save text posts the trimmed entry, with the stored user id code, to the server,
 * and ResetNickNameCallback handles the reply. The left back icon closes the screen.
 */
package com.jalvavan.android.y;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.app.activity.ResetNickNameCallback;
import com.jalvavan.android.y.application.ClientApplication;
import com.jalvavan.android.util.TitleBar;
import com.jalvavan.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ResetNickNameActivity extends Activity implements OnClickListener {
	private EditText etNickname;
	ClientApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_nick_name);

		new TitleBar(this).setTitle("修改昵称")
				.setLeftIcon(R.drawable.ic_back).setRightText("保存",Color.WHITE).setLeftClickListener(this).setRightClickListener(this);

		String nickname = getIntent().getStringExtra("nickname");
		etNickname = (EditText)findViewById(R.id.et_reset_nickname);
		// The current nickname goes in as a hint rather than as text, so the field starts empty
		// and a save without typing is caught by the empty check in saveNickName.
		etNickname.setHint(nickname);
		
		app = (ClientApplication)getApplication();
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.titlebar_iv_left:
			finish();
			break;
		case R.id.titlebar_tv_right:
			// Surrounding whitespace is trimmed first, so an entry of only spaces becomes empty
			// and is rejected.
			String nickname = etNickname.getText().toString().trim();
			saveNickName(nickname);
			break;
		}
		
	}
	private void saveNickName(String nickname) {
		// Empty input only shows a short toast and sends no request.
		if(TextUtils.isEmpty(nickname)){
			ToastUtils.show(getApplicationContext(), "请输入需要修改的昵称",Toast.LENGTH_SHORT);
		}else{
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			List<NameValuePair> requstList = new ArrayList<NameValuePair>();
			requstList.add(new BasicNameValuePair("idCode", UserStore.getIdCode(this)));
			requstList.add(new BasicNameValuePair("nickname", nickname));
			params.addBodyParameter(requstList);
			
			String url = "http://api.shop.example/yi/user/savedetail";
			// The request runs asynchronously. The callback receives this activity and the new
			// nickname, so what happens after the reply is decided there, not in this method.
			httpUtils.send(HttpMethod.POST, url, params, new ResetNickNameCallback(this, nickname));
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking is paired: this call and the one in onPause mark each period
		// the screen is visible.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
