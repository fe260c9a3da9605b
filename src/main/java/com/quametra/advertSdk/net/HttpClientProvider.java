/*
 * Wraps HttpHelper.fetchBytes so that SDK callers get the reply bytes, or null on any exception.
 */
package com.quametra.advertSdk.net;

import com.AlsaLia.net.engine.HttpHelper;

import org.apache.http.client.methods.HttpGet;

public class HttpClientProvider {
	/**
	 * GET请求，返回数据；失败时返回null
	 */
	public static byte[] querryResByHttp(HttpGet httpGet) {
		try {
			return HttpHelper.fetchBytes(httpGet);
		} catch (Exception e) {
			return null;
		}
	}
}
