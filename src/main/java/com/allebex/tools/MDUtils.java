/*
 * Encrypts a string for text transport. The UTF-8 key's 16-byte MD5 digest is the AES key, the
 * data uses ECB with PKCS5 padding, and the output is Base64 with no line breaks.
 */
package com.allebex.tools;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MDUtils {

	/**
	 * DATA 加密：AES（密钥为 key 的 MD5），再 Base64；服务器用同一个 key 解开
	 */
	public static String MDEncode(String key, String data) {
		try {
			byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
			return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, including a null key or data, comes out as an unchecked exception.
			throw new RuntimeException(e);
		}
	}
}
