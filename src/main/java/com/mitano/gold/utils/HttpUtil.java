/*
 * Network helpers: a connectivity check, and a GET that reads the whole response through readBody,
 * which httpClient's POST also uses.
 */
package com.mitano.gold.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean CheckNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 请求前检查网络;不碰界面,可在任意线程调用
	 */
	public static boolean checkReqestNetworkState(Context context) {
		return CheckNetworkState(context);
	}

	/**
	 * GET 请求,返回 UTF-8 文本;连接失败或状态不是 200 时抛出 IOException
	 */
	public static String sendGetMethodsRequest(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and each read give up after 10 seconds, surfacing as an IOException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return readBody(conn);
	}

	static String readBody(HttpURLConnection conn) throws IOException {
		try {
			// Any code other than 200, including other 2xx codes, is treated as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// Bytes are gathered first and decoded once, so a multi-byte character split across
			// two reads is not broken.
			return out.toString("UTF-8");
		} finally {
			// disconnect runs in finally, so the connection is released on errors as well.
			conn.disconnect();
		}
	}
}
