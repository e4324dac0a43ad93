/*
 * Holds a ThreadPoolManager field beside a startServer method that takes a string.
 */
package com.mitano.gold.model;

import com.mitano.gold.utils.ThreadPoolManager;

public class RequestWebData {
	// 线程池
	ThreadPoolManager manager;
	/**
	 * 开始启动（当前不执行任何操作）
	 */
	public void startServer(String jsContent) {
	}
	
	
}
