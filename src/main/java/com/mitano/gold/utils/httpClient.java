/*
 * Sends params as a form-encoded POST body and returns the response text through
 * HttpUtil.readBody, so the same 200-only rule and disconnect apply.
 */
package com.mitano.gold.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 表单方式的 POST 请求
 */
public class httpClient {

	public String post(String url, String params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		// params is written as given, so callers must already have URL-encoded each value.
		out.write(params.getBytes("UTF-8"));
		out.close();
		return HttpUtil.readBody(conn);
	}
}
