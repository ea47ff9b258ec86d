package com.jalvavan.android.util;

import android.widget.EditText;

/**
 * 
 * 
 * 输入范围绑定器
 * 
 */
public class RangeInputBinder {
	/**
	 * 
	 * 输入范围绑定器
	 * 
	 * 
	 * @param inputText
	 *            输入框
	 * @param min
	 *            最小值
	 * @param max
	 *            最大值
	 * 
	 */
	public static void bindRange(EditText inputText, int min, int max) {

		RangeTextWatcher watcher = new RangeTextWatcher(min, max, inputText);
		inputText.addTextChangedListener(watcher);

	}

}
