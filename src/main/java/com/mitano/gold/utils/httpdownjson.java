/*
 * Fetches the quotes text with a GET, logging any failure and returning null instead.
 */
package com.mitano.gold.utils;

/**
 * 下载行情数据
 */
public class httpdownjson {

	/**
	 * 返回行情 JSON 文本,失败时返回 null
	 */
	public static String downprice() {
		try {
			return HttpUtil.sendGetMethodsRequest(UrlUtil.getServerPath() + "quotes");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
