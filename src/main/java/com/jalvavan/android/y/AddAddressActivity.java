/*
 * Lets the user fill in a new delivery address and posts it as form fields to the add-contact
 * endpoint. The title bar's left icon closes the screen, and its right text runs saveAddress.
 * saveAddress reads six text fields in a fixed order and stops at the first empty one, then sends
 * the user's id code, the six values and the default flag. AddAddressCallback handles the reply
 * and closes the activity on success.
 */
package com.jalvavan.android.y;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.util.TitleBar;
import com.jalvavan.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 添加地址：UserAddress 的各项，保存到 user/addcontact，成功后关闭
 */
public class AddAddressActivity extends Activity implements OnClickListener {

	/**
	 * NAMES and INPUTS are parallel: the field at INPUTS[i] is sent under NAMES[i], so both arrays
	 * must keep the same length and order.
	 */
	private static final String[] NAMES = { "realname", "phone", "province", "city", "district", "address" };
	private static final int[] INPUTS = { R.id.et_add_address_realname, R.id.et_add_address_phone, R.id.et_add_address_province,
			R.id.et_add_address_city, R.id.et_add_address_district, R.id.et_add_address_address };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		new TitleBar(this).setTitle("添加地址").setLeftIcon(R.drawable.ic_back).setRightText("保存", Color.WHITE).setLeftClickListener(this)
				.setRightClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_iv_left:
			finish();
			break;
		case R.id.titlebar_tv_right:
			saveAddress();
			break;
		default:
			break;
		}
	}

	private void saveAddress() {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("idCode", UserStore.getIdCode(this)));
		// Values are trimmed, so a field holding only spaces counts as empty, and nothing is sent
		// until all six fields pass.
		for (int i = 0; i < INPUTS.length; i++) {
			String value = ((EditText) findViewById(INPUTS[i])).getText().toString().trim();
			if (TextUtils.isEmpty(value)) {
				ToastUtils.show(getApplicationContext(), "请填写完整的地址信息", Toast.LENGTH_SHORT);
				return;
			}
			paramList.add(new BasicNameValuePair(NAMES[i], value));
		}
		boolean isDefault = ((CheckBox) findViewById(R.id.cb_add_address_default)).isChecked();
		// The default checkbox is sent as "1" when checked and "0" otherwise.
		paramList.add(new BasicNameValuePair("isdefault", isDefault ? "1" : "0"));
		RequestParams params = new RequestParams();
		params.addBodyParameter(paramList);
		// The request runs asynchronously, and the activity stays open until the callback reports
		// success.
		new HttpUtils().send(HttpMethod.POST, "http://mall.example/yi/user/addcontact", params, new AddAddressCallback(this));
	}
}
