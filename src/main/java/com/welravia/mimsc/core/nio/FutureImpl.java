/*
 * All state is guarded by the object's monitor. setResult stores the result and wakes every
 * waiter, reset returns the object to pending for reuse, and a later setResult overwrites the
 * result.
 */
package com.welravia.mimsc.core.nio;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** A result that one thread sets and others wait for; reset makes it pending again. */
public class FutureImpl<T> implements Future<T> {

	private boolean done = false;

	private T result;

	public synchronized void setResult(T result) {
		this.result = result;
		done = true;
		notifyAll();
	}

	public synchronized void reset() {
		result = null;
		done = false;
	}

	@Override
	public synchronized T get() throws InterruptedException, ExecutionException {
		while (!done) {
			wait();
		}
		return result;
	}

	@Override
	public synchronized T get(long timeout, TimeUnit unit) throws InterruptedException,
			ExecutionException, TimeoutException {
		long end = System.currentTimeMillis() + unit.toMillis(timeout);
		while (!done) {
			// Recomputed after each wake-up because wait can return early; a 2-second timeout
			// waits about 2000 ms in total at most.
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				throw new TimeoutException();
			}
			wait(left);
		}
		return result;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// Cancelling is not supported: this always returns false, and get never throws
		// ExecutionException.
		return false;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public synchronized boolean isDone() {
		return done;
	}
}
