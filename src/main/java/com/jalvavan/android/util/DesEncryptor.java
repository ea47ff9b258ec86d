/*
 * Encrypts a string with DES in CBC mode, using the fixed IV below and PKCS5 padding, and returns
 * the ciphertext as Base64 text; the key is built from the UTF-8 bytes of the given string.
 */
package com.jalvavan.android.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加密组件
 */
public class DesEncryptor {
	// 为0x01..0x08
	private static byte[] IV = new byte[] { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08 };

	public static String encrypt(String message, String key) throws Exception {
		IvParameterSpec iv = new IvParameterSpec(IV);
        byte[] keyBytes = key.getBytes("UTF8");        
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
        byte[] encrypted = cipher.doFinal(message.getBytes("UTF8"));
		// The DEFAULT flags let the Base64 output carry line breaks.
		return Base64.encodeToString(encrypted, Base64.DEFAULT);
	}
}
