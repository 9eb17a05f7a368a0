/*
 * Null-guarded helpers that run callbacks only when a reference is present, choose defaults, close
 * resources, read Futures with a fallback value, and wait or notify on an object's monitor. Most
 * safe* methods return null or do nothing on null input instead of calling the callback, while the
 * OrThrow variants take callback types whose checked exceptions pass on to the caller. Failures in
 * autoClose, get and ofWait are printed and swallowed rather than rethrown.
 */
package com.fenretix.utils.extentions;

import android.os.Build;

import com.fenretix.utils.function.Blocker;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.function.ConsumerOrThrows;
import com.fenretix.utils.function.Function;
import com.fenretix.utils.function.FunctionOrThrows;
import com.fenretix.utils.function.Supplier;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ObjectX {

	public static void autoClose(final Object... pAutoCloseable) {
		if (pAutoCloseable == null || pAutoCloseable.length == 0) return;
		for (Object object : pAutoCloseable) {
			if (object == null) continue;
			// The AutoCloseable and Process checks are independent, and each failure is caught, so
			// one failing object does not stop the remaining ones from being handled.
			if (object instanceof AutoCloseable) {
				try {
					((AutoCloseable) object).close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (object instanceof Process) {
				try {
					Process process = (Process) object;
					// From API level 26 (O), only a process that is still running is forcibly
					// destroyed; older versions call plain destroy.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						if (process.isAlive()) process.destroyForcibly();
					} else {
						process.destroy();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	
	@SuppressWarnings("unchecked")
	public static <T> T convert(Object object) {
		return (T) object;
	}


	public static <T, R> R elif(T ref, Function<T, R> refAction, Supplier<R> refNoAction) {
		return ref != null ? refAction.apply(ref) : refNoAction.get();
	}


	/**
	 * A Boolean ref is judged by its value, so Boolean.FALSE runs the second supplier even though
	 * it is non-null, while any other non-null ref runs the first.
	 */
	public static <R> R elif(Object ref, Supplier<R> refPasserAction, Supplier<R> refNoPasserAction) {
		if (ref instanceof Boolean)
			return ((Boolean) ref) ? refPasserAction.get() : refNoPasserAction.get();
		else
			return ref != null ? refPasserAction.get() : refNoPasserAction.get();
	}


	/**
	 * Unlike the Supplier overload above, a Boolean false counts as present here, because only
	 * null is tested.
	 */
	public static void elif(Object ref, Blocker refPasserAction, Blocker refNoPasserAction) {
		if (ref != null)
			refPasserAction.block();
		else
			refNoPasserAction.block();
	}

	public static <T> T get(Future<T> refValue, T refDefValue) {
		T local = null;
		try {
			// Blocks until the task ends. On any exception (a failed task, an interruption or a
			// cancellation) the task is cancelled with interruption and refDefValue is returned. A
			// task that completes with null also yields refDefValue, so the caller cannot tell a
			// null result from a failure.
			local = refValue.get();
		} catch (Exception e) {
			e.printStackTrace();
			refValue.cancel(true);
		}
		return local != null ? local : refDefValue;
	}

	public static <T> T get(Future<T> refValue, T refDefValue, long customTimeout, TimeUnit unit) {
		T local = null;
		try {
			// If the timeout passes, the TimeoutException ends the wait, the task is cancelled
			// with interruption, and refDefValue is returned.
			local = refValue.get(customTimeout, unit);
		} catch (Exception e) {
			e.printStackTrace();
			refValue.cancel(true);
		}
		return local != null ? local : refDefValue;
	}

	public static boolean isNoNull(Object any) {
		return !isNull(any);
	}

	public static boolean isNull(Object any) {
		return any == null;
	}

	/**
	 * The notify only reaches a thread waiting in ofWait on this same object, and it wakes only
	 * one such thread.
	 */
	public static void ofNotify(Object lockTarget) {
		if (lockTarget == null) return;
		synchronized (lockTarget) {
			lockTarget.notify();
		}
	}

	public static void ofWait(Object lockTarget) {
		if (lockTarget == null) return;
		synchronized (lockTarget) {
			try {
				// Waits with no timeout until another thread notifies the same object. An
				// interruption ends the wait silently, and because InterruptedException clears the
				// interrupt flag, the caller cannot see that it happened.
				lockTarget.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public static <T> T optional(T any1, T any2) {
		return any1 == null ? any2 : any1;
	}

	public static <T, R> R safeConvert(T any, Function<T, R> convertProvider, Function<R, R> srcProvider) {
		// convertProvider runs only for a non-null any; if it returns null, srcProvider is skipped
		// and null comes back.
		R target = any != null ? convertProvider.apply(any) : null;
		return safeRun(target, srcProvider);
	}

	public static <T, R> void safeConvert(T any, Function<T, R> convertProvider, Consumer<R> srcProvider) {
		R target = any != null ? convertProvider.apply(any) : null;
		safeRun(target, srcProvider);
	}

	@SuppressWarnings("all")
	public static <T, R> R safeConvertOrThrow(T any, FunctionOrThrows<T, R> convertProvider, FunctionOrThrows<R, R> srcProvider)
			throws Exception {
		R target = any != null ? convertProvider.apply(any) : null;
		return safeRunOrThrow(target, srcProvider);
	}

	@SuppressWarnings("all")
	public static <T, R> void safeConvertOrThrow(T any, FunctionOrThrows<T, R> convertProvider, ConsumerOrThrows<R> srcProvider)
			throws Exception {
		R target = any != null ? convertProvider.apply(any) : null;
		safeRunOrThrow(target, srcProvider);
	}

	public static <T, R> R safeRun(T any, Function<T, R> srcProvider) {
		return any != null ? srcProvider.apply(any) : null;
	}

	public static <T, R> R safeRun(T any, Function<T, R> srcProvider, R defValue) {
		return any != null ? srcProvider.apply(any) : defValue;
	}

	public static <T> void safeRun(T any, Consumer<T> srcProvider) {
		if (any != null && srcProvider != null) srcProvider.accept(any);
	}

	public static <T> void safeRun(T any, Consumer<T> srcProvider, Blocker srcFallProvider) {
		// The fallback runs when either any or srcProvider is null.
		if (any != null && srcProvider != null) srcProvider.accept(any);
		else srcFallProvider.block();
	}

	@SuppressWarnings("all")
	public static <T, R> R safeRunOrThrow(T any, FunctionOrThrows<T, R> srcProvider) throws Exception {
		return any != null ? srcProvider.apply(any) : null;
	}

	@SuppressWarnings("all")
	public static <T> void safeRunOrThrow(T any, ConsumerOrThrows<T> srcProvider) throws Exception {
		if (any != null && srcProvider != null) srcProvider.accept(any);
	}
}
