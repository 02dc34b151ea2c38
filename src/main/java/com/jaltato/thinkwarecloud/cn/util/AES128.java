/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, carrying ciphertext as
 * Base64 text. Both methods build a 16-byte AES-128 key from the key's UTF-8 bytes. On any failure
 * they return an empty string instead of throwing, so callers must treat an empty result as a
 * possible failure.
 */
package com.jaltato.thinkwarecloud.cn.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES128 {

	public static String Decrypt(String message, String key) {
		byte[] strEncrypt = null;
		try {
			byte[] keyInfo = key.getBytes("UTF-8");
			byte[] messageInfo = message.getBytes("UTF-8");
			// copyOf pads a shorter key with zero bytes and cuts a longer one, so a 20-byte key
			// uses only its first 16 bytes.
			keyInfo = Arrays.copyOf(keyInfo, 16);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyInfo, "AES"));
			// The message is Base64 text, so it is decoded before decryption; malformed Base64 or
			// a wrong key ends in the catch block.
			strEncrypt = Base64.decode(messageInfo, Base64.DEFAULT);
			strEncrypt = cipher.doFinal(strEncrypt);
		} catch (Exception e) {
			e.printStackTrace();
			strEncrypt = null;
		}
		if (strEncrypt != null) {
			try {
				message = new String(strEncrypt, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				message = "";
			}
		} else
			message = "";
		return message;
	}

	public static String Encrypt(String message, String key) {
		byte[] strEncrypt = null;
		try {
			byte[] keyInfo = Arrays.copyOf(key.getBytes("UTF-8"), 16);
			strEncrypt = message.getBytes("UTF-8");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyInfo, "AES"));
			strEncrypt = cipher.doFinal(strEncrypt);
		} catch (Exception e) {
			e.printStackTrace();
			strEncrypt = null;
		}

		if (strEncrypt != null) {
			try {
				// Base64.DEFAULT inserts line breaks into long output, and Decrypt's DEFAULT
				// decoding accepts them.
				message = new String(Base64.encode(strEncrypt, Base64.DEFAULT), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				message = "";
			}
		} else
			message = "";

		return message;
	}
}
