/*
 * Lazily creates one cached pool of daemon threads shared by every loader. Each entry point goes
 * through start first, so the pool always exists before a task is handed over.
 */
package com.velvivia.showimage.cache;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * 全局线程池。加载图片的任务会在滚动时等待，所以线程数不设上限，以免请求饿死。
 */
public final class TaskExecutor {
	private static final TaskExecutor INSTANCE = new TaskExecutor();
	private static ExecutorService pool;

	private TaskExecutor() {
	}

	public static TaskExecutor getInstance() {
		start();
		return INSTANCE;
	}

	public static synchronized void start() {
		if (pool == null) {
			// A cached pool starts a new thread whenever no idle one is free and reuses idle
			// threads.
			pool = Executors.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "TaskExecutor");
					// Daemon threads do not keep the process alive on their own.
					thread.setDaemon(true);
					return thread;
				}
			});
		}
	}

	/**
	 * Synchronized with start, so the pool is never read half-created.
	 */
	private static synchronized ExecutorService pool() {
		start();
		return pool;
	}

	public static void execute(Runnable task) {
		pool().execute(task);
	}

	public static Future submit(Runnable task) {
		return pool().submit(task);
	}

	public static Future submit(Callable task) {
		return pool().submit(task);
	}
}
