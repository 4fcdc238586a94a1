/*
 * Abstract Runnable whose subclasses must supply their own run body.
 */
package com.lorverio.parents.thread;

public abstract class ThreadPoolTask implements Runnable {

	public abstract void run();
}
