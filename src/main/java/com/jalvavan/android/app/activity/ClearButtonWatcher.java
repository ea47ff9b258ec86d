/*
 * Keeps a clear button's visibility in step with an EditText: after each edit the field's whole
 * text is checked, and the button is hidden when the text is empty and shown otherwise; the other
 * two TextWatcher hooks do nothing.
 */
package com.jalvavan.android.app.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * 输入框内容监听, 控制清空按钮的显示
 */
public class ClearButtonWatcher implements TextWatcher {
	final Activity activity;
	final EditText input;
	final Button clearButton;

	public ClearButtonWatcher(Activity activity, EditText input, Button clearButton) {
		this.activity = activity;
		this.input = input;
		this.clearButton = clearButton;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		//不用判断
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// 不用判断
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Checks the field's full current text, not the changed range, so deleting the last
		// character hides the button and typing the first one shows it.
		if (input.getText().toString().equals("")) {
			clearButton.setVisibility(View.GONE); //隐藏清空按钮
		} else {
			clearButton.setVisibility(View.VISIBLE); //显示清空按钮
		}
	}
}
