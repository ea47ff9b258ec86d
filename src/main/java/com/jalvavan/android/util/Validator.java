/*
 * Checks sign-up input: a phone number must be 11 digits starting with 1, and a password must be 6
 * to 16 characters long; null fails both.
 */
package com.jalvavan.android.util;

import java.util.regex.Pattern;

public class Validator {

	// 手机号: 1 开头的 11 位数字
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	// 密码: 6-16 位
	private static final int PASSWORD_MIN = 6;
	private static final int PASSWORD_MAX = 16;

	public static boolean isPhoneNumber(String text) {
		return text != null && PHONE.matcher(text).matches();
	}

	public static boolean isValidPassword(String text) {
		return text != null && text.length() >= PASSWORD_MIN && text.length() <= PASSWORD_MAX;
	}
}
