/*
 * Clamps an EditText's number to its max while typing; a min or max of -1 turns the check off.
 */
package com.jalvavan.android.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 
 * 
 * 输入范围TextWatcher
 * 
 */
final class RangeTextWatcher implements TextWatcher {

	/** 最小值 */
	final int min;

	/** 最大值 */
	final int max;

	final EditText target;

	String lastText;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	RangeTextWatcher(int min, int max, EditText target) {
		this.min = min;
		this.max = max;
		this.target = target;
		this.lastText = null;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Acts only when the edit starts past the second character. Example: with max 100, typing
		// 150 parses 150 and resets the text to 100.
		if (start > 1) {
			//前两位数中自动判断起始数字大小
			if (min != -1 && max != -1) {
				String str = s.toString();
				int k;
				try {
					k = Integer.parseInt(str);
				} catch (NumberFormatException e) {
					return;
				}
				if (k > max) {
					String str0 = String.valueOf(max);
					// setText fires this watcher again, but the new text equals max, so it stops
					// there.
					target.setText(str0);
				} else if (k < min) {
					String str0 = String.valueOf(min);
				}
			}

		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s == null || s.equals(""))
			return;
		if (min != -1 && max != -1) {
			
			int digit = 0;
			
			try {
				
				// Text that is not a number leaves digit at 0, which does not exceed a
				// non-negative max.
				digit = Integer.parseInt(s.toString());
				
			} catch (NumberFormatException e) {
				
			}
			
			if(digit > max){
				
				target.setText(String.valueOf(max));
				
			}
			
		}
	}
}
