/*
 * Runs a Callable on a Handler's thread by wrapping it in a FutureTask. async returns at once and
 * later posts the result to the UI handler, and can cancel the task after a timeout. sync and
 * syncOrThrows block the calling thread until the task ends or the timeout passes.
 */
package com.fenretix.utils.extentions;

import android.os.Handler;

import com.fenretix.utils.function.Consumer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TaskX {

	public static <V> void async(Handler uiHandler, Handler bgHandler,
	                             Callable<V> task, Consumer<V> callback) {
		async(uiHandler, bgHandler, task, 0, null, callback);
	}

	public static <V> void async(Handler uiHandler, Handler bgHandler,
	                             Callable<V> task, long timeout, TimeUnit unit, Consumer<V> callback) {
		FutureTask<V> futureTask = new FutureTask<V>(task) {
			@Override
			protected void done() {
				// The result is delivered on the UI thread once the task has ended.
				uiHandler.post(() -> {
					try {
						// Inside done, get() returns at once. On failure or cancellation it
						// throws, the exception is printed, and the callback is not called.
						callback.accept(get());
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
			}
		};
		bgHandler.post(futureTask);
		// A timeout below 1 or a null unit schedules no cancellation. Otherwise cancel(true) is
		// posted after unit.toMillis(timeout) ms, and it has no effect if the task has already
		// finished.
		if (timeout >= 1 && unit != null) {
			uiHandler.postDelayed(() -> futureTask.cancel(true), unit.toMillis(timeout));
		}
	}

	public static <V> V sync(Handler handler, Callable<V> callable) {
		return sync(handler, callable, 0, null);
	}

	public static <V> V sync(Handler handler, Callable<V> callable, long timeout, TimeUnit unit) {
		V res;
		try {
			res = syncOrThrows(handler, callable, timeout, unit);
		} catch (Exception e) {
			// Failure, timeout and interruption all give null, the same result as a callable that
			// returns null.
			res = null;
			e.printStackTrace();
		}
		return res;
	}

	public static <V> V syncOrThrows(Handler handler, Callable<V> callable) throws ExecutionException, InterruptedException, TimeoutException {
		return syncOrThrows(handler, callable, 0, null);
	}

	public static <V> V syncOrThrows(Handler handler, Callable<V> callable, long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
		FutureTask<V> futureTask = new FutureTask<>(callable);
		// The handler must run on a thread other than the caller's, because the caller then blocks
		// in get() until the posted task has run.
		handler.post(futureTask);
		V res;
		if (timeout >= 1 && unit != null) res = futureTask.get(timeout, unit);
		else res = futureTask.get();
		return res;
	}
}
