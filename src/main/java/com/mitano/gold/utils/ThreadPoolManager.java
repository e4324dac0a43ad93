/*
 * Lazily created singleton wrapping five daemon threads, so queued work does not keep the process
 * alive. Tasks beyond five wait in the pool's unbounded queue.
 */
package com.mitano.gold.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 全局线程池:网络、数据库等耗时任务在这里执行,不占用界面线程
 */
public class ThreadPoolManager {
	private static ThreadPoolManager instance;
	private ExecutorService pool = Executors.newFixedThreadPool(5, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "gold-pool");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * synchronized so that two threads calling it first cannot create two pools.
	 */
	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void addTask(Runnable task) {
		pool.execute(task);
	}
}
