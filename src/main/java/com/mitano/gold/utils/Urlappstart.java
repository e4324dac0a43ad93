/*
 * Builds the count service address once, when the class loads, and leaves it null if the root
 * address cannot be built.
 */
package com.mitano.gold.utils;

/**
 * 访问计数服务的地址,在服务器根地址上(类加载时取一次根地址)
 */
public class Urlappstart {

	public static String httpCountService = countService();

	private static String countService() {
		try {
			return UrlUtil.getServerPath() + "count";
		} catch (UrlException e) {
			e.printStackTrace();
			return null;
		}
	}
}
