/*
 * Edits the stored nickname. The field starts with UserStore's nickname, and the title bar's right
 * text triggers the save. An empty entry shows a toast, an unchanged one simply closes the screen,
 * and a new one is posted along with the user's idCode. ResetNickNameCallback receives the reply
 * together with the new nickname.
 */
package com.jalvavan.android.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.util.TitleBar;
import com.jalvavan.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ResetNickNameActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText nicknameInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_nick_name);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setTitle("修改昵称").setLeftIcon(R.drawable.ic_back)
				.setRightText("保存", Color.WHITE).setLeftClickListener(this)
				.setRightClickListener(this);

		nicknameInput = (EditText) findViewById(R.id.et_reset_nickname);
		String nickname = UserStore.getNickname(this);
		nicknameInput.setText(nickname);
		if (!TextUtils.isEmpty(nickname)) {
			// Places the cursor after the existing text; this is skipped when the nickname is
			// empty.
			nicknameInput.setSelection(nickname.length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_iv_left:
			finish();
			break;
		case R.id.titlebar_tv_right:
			String nickname = nicknameInput.getText().toString().trim();
			saveNickname(nickname);
			break;
		}
	}

	private void saveNickname(String nickname) {
		nickname = nickname.trim();
		if (TextUtils.isEmpty(nickname)) {
			ToastUtils.show(getApplicationContext(), "请输入需要修改的昵称",
					Toast.LENGTH_SHORT);
		}

		else if (TextUtils.equals(nickname, UserStore.getNickname(this))) {
			finish();
		}

		else {
			com.lidroid.xutils.HttpUtils httpRequest = new com.lidroid.xutils.HttpUtils();

			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("idCode", UserStore
					.getIdCode(this)));
			nameValuePairs.add(new BasicNameValuePair("nickname", nickname));
			params.addBodyParameter(nameValuePairs);

			// The trimmed nickname is handed to the callback along with this activity.
			httpRequest.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
					"https://y.duobao.example/yi/user/savedetail", params,
					new ResetNickNameCallback(this, nickname));

		}
	}

}
