/*
 * One shared cached thread pool for background work. Idle threads are reused and new ones are
 * created on demand, so tasks never queue behind each other.
 */
package cn.evlalor.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class TaskExecutor {
	private static final TaskExecutor instance = new TaskExecutor();
	private final ExecutorService pool = Executors.newCachedThreadPool();

	public static TaskExecutor getInstance() {
		return instance;
	}

	public void execute(Runnable task) {
		pool.execute(task);
	}
}
