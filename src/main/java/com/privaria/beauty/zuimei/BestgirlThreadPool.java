package com.privaria.beauty.zuimei;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the photo pages' info loads a few at a time. */
public class BestgirlThreadPool {

	private static final int THREADS = 3;

	private final ExecutorService executor = Executors.newFixedThreadPool(THREADS);

	/** Queues the thread's work; it runs when one of the pool's threads is free. */
	public void tryToStart(Thread thread) {
		executor.execute(thread);
	}
}
