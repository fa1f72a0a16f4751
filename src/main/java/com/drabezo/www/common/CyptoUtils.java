/*
 * Encrypts data with AES in ECB mode with PKCS5 padding, using the 16-byte MD5 digest of key as
 * the AES key, and returns the result as Base64 without line breaks. On any exception, the input
 * data is returned unchanged.
 */
package com.drabezo.www.common;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密解密工具包：以 key 派生 AES 密钥，结果为 Base64 文本
 */
public class CyptoUtils {

	public static String encode(String key, String data) {
		try {
			byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
			return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return data;
		}
	}
}
