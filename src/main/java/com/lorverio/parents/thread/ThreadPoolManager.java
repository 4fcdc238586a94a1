package com.lorverio.parents.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs queued background work (the uploads) on a small pool of threads; a task waits in the
 * queue while all the threads are busy.
 */
public class ThreadPoolManager {
	private static final int POOL_SIZE = 3;
	private static ThreadPoolManager mInstance;
	private final ExecutorService mPool = Executors.newFixedThreadPool(POOL_SIZE);

	private ThreadPoolManager() {
	}

	/**
	 * Synchronized so that two threads calling for the first time cannot each build an instance,
	 * each with its own three threads.
	 */
	public static synchronized ThreadPoolManager getInstance() {
		if (mInstance == null) {
			mInstance = new ThreadPoolManager();
		}
		return mInstance;
	}

	public void addAsyncTask(ThreadPoolTask task) {
		mPool.execute(task);
	}
}
