/*
 * Supplies Base64 text without line breaks and lowercase MD5 hex digests of UTF-8 text.
 */
package com.velvivia.showimage.cache;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * 请求数据的编码（Base64）和签名、缓存文件名用的摘要（MD5 十六进制）
 */
public final class UrlHasher {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String hash(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"))) {
				// The mask turns the signed byte into 0 to 255, so -1 prints "ff", and %02x pads
				// 10 to "0a". The result is always 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Wrapped as unchecked, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}
}
