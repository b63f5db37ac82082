package com.prisario.browser.database;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for database work, so writes run in the order they were queued.
 */
public final class BackgroundExecutor {

	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static void execute(Runnable task) {
		executor.execute(task);
	}

	/**
	 * Queues a fragment's background load; the fragment itself is the task.
	 */
	public static void register(Runnable fragment) {
		executor.execute(fragment);
	}

}
