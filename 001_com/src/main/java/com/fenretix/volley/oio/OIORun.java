/*
 * Runs a Supplier on a background thread and delivers its result, or an error, on the main thread
 * within a time limit, keyed by a caller token. Each call creates a Token owning two
 * HandlerThreads: one runs the FutureTask, the other waits on it with a timeout and posts the
 * outcome. A new call with a key already in the map cancels and disposes the previous Token, so
 * only the latest call per key is kept. When waiting ends, the map entry is removed if it still
 * points at this Token and both threads are quit.
 */
package com.fenretix.volley.oio;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.fenretix.utils.extentions.ListX;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.function.Function1;
import com.fenretix.utils.function.Supplier;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.fenretix.volley.toolbox.CancelError;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class OIORun {

  /**
   * Seconds to wait for a result; values below 10 are raised to 10 when waiting.
   */
  private final int mTimeoutOfSeconds;
  private static final int DEFAULT_TIMEOUT_SECONDS = 10;

  public OIORun(int mTimeoutOfSeconds) {
    this.mTimeoutOfSeconds = mTimeoutOfSeconds;
  }

  /**主线程的handler*/
  private final Handler mUIHandler = new Handler(Looper.getMainLooper());

  /**旧有请求*/
  private final Map<Object, Token<?>> mCacheProperties = new LinkedHashMap<>();

  /**
   * 释放所有线程
   * <br/>
   * <br/>注意!!:加载中的不允许取消，只能等消费端处理或超时
   * */
  public void dispose() {
    synchronized (mCacheProperties) {
      for (Token<?> token : ListX.filter(mCacheProperties.values(), token -> !token.isDispose())) {
        token.dispose();
      }
    }
  }

  public static class Token<T> implements Disposable {

    /**
     * Every Token starts two threads of its own, so each fetchAndUse call costs two new threads
     * until disposed.
     */
    private final HandlerThread TASK_THREAD = new HandlerThread(":OIORUN_TASK_HANDLER_THREAD_"+hashCode(), 0);
    private final HandlerThread TASK_LOADER_THREAD = new HandlerThread(":OIORUN_TASK_LOADER_HANDLER_THREAD_"+hashCode(), 0);
    private final Object token;
    private final Handler mTaskHandler;
    private final Handler mTaskLoaderHandler;
    private final FutureTask<T> task;
    private final Function1<Token<?>, FutureTask<T>, Runnable> loader;

    {
      // The threads are started before getLooper, which waits until each thread's looper is ready.
      TASK_THREAD.start();
      TASK_LOADER_THREAD.start();
      mTaskHandler = new Handler(TASK_THREAD.getLooper());
      mTaskLoaderHandler = new Handler(TASK_LOADER_THREAD.getLooper());
    }

    public Token(Object token, FutureTask<T> task, Function1<Token<?>, FutureTask<T>, Runnable> loader) {
      this.token = token;
      this.task = task;
      this.loader = loader;
    }

    /**加载中的不允许取消，只能等消费端处理或超时*/
    @Override
    public void dispose() {
      // Pending messages are removed before quitting; quitSafely lets a message already running
      // finish, so a waiting loader still returns.
      synchronized (OIORun.class) {
        getTaskHandler().removeCallbacksAndMessages(null);
        getTaskHandler().getLooper().quitSafely();
        if (getTaskThread().isAlive()) getTaskThread().quitSafely();
        getTaskLoaderHandler().removeCallbacksAndMessages(null);
        getTaskLoaderHandler().getLooper().quitSafely();
        if (getTaskLoaderThread().isAlive()) getTaskLoaderThread().quitSafely();
      }
    }

    @Override
    public boolean isDispose() {
      // Becomes true only once both threads have ended, which can be some time after dispose while
      // a running message finishes.
      return !getTaskThread().isAlive() && !getTaskLoaderThread().isAlive();
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      Token<?> token1 = (Token<?>) o;
      // Tokens are equal when their caller keys are equal, matching hashCode.
      return Objects.equals(token, token1.token);
    }

    public Runnable getLoader() {
      // Builds a new Runnable on each call by applying the loader function to this Token and its
      // task.
      return loader.apply(this, task);
    }

    public FutureTask<T> getTask() {
      return task;
    }

    public Handler getTaskHandler() {
      return mTaskHandler;
    }

    public Handler getTaskLoaderHandler() {
      return mTaskLoaderHandler;
    }

    public HandlerThread getTaskLoaderThread() {
      return TASK_LOADER_THREAD;
    }

    public HandlerThread getTaskThread() {
      return TASK_THREAD;
    }

    public Object getToken() {
      return token;
    }

    @Override
    public int hashCode() {
      return Objects.hash(token);
    }

    @Override
    public String toString() {
      return "Token{" +
          "token=" + token +
          '}';
    }

  }

  public <T> Disposable fetchAndUse(
      Object token,
      Supplier<T> task,
      Consumer<T> usable, Consumer<VolleyError> volleyError) {
    // Example with a timeout of 5: the loader waits up to 10 seconds, then posts usable with the
    // result or volleyError with an error.
    Token<T> currentOp = new Token<>(
        token,
        new FutureTask<>(task::get),
        (tokenObj, tTask) -> () -> {
          try {
            T taskRsp = tTask.get(
                Math.max(mTimeoutOfSeconds, DEFAULT_TIMEOUT_SECONDS), TimeUnit.SECONDS);
            mUIHandler.post(() -> usable.accept(taskRsp));
          } catch (Exception e) {
            // Any failure cancels the task with interrupt; a CancellationException becomes
            // CancelError, and every other exception, including one thrown by the task, becomes
            // TimeoutError.
            tTask.cancel(true);
            if (OIO.debug) Log.e(getClass().getSimpleName(), String.format(Locale.CHINA, "token = %s, hashCode = %d", tokenObj.token, hashCode()), e);
            if (e instanceof CancellationException) mUIHandler.post(() -> volleyError.accept(new CancelError()));
            else mUIHandler.post(() -> volleyError.accept(new TimeoutError()));
          } finally {
            // 完成加载 提前删除token
            synchronized (mCacheProperties) {
              // Removes the entry only when it still holds this Token, so a newer call under the
              // same key is not dropped.
              if (mCacheProperties.get(tokenObj.getToken()) == tokenObj) mCacheProperties.remove(tokenObj.getToken());
            }
            // Called on the loader thread itself; its looper quits once this runnable returns.
            if (!tokenObj.isDispose()) tokenObj.dispose();
          }
        });
    Token<?> oldToken;
    synchronized (mCacheProperties) {
      oldToken = mCacheProperties.get(token);
    }
    // A previous call for the same key is cancelled; if its loader is already waiting, that caller
    // gets a CancelError.
    if (oldToken != null) {
      // 取消前面的
      oldToken.getTask().cancel(true);
      if (!oldToken.isDispose()) oldToken.dispose();
    }
    // Task and loader go to different threads so the blocking wait does not stop the task from
    // running.
    currentOp.getTaskHandler().post(currentOp.getTask());
    currentOp.getTaskLoaderHandler().post(currentOp.getLoader());
    synchronized (mCacheProperties) {
      // Replaces any older entry for this key, making this Token the one a later call will cancel.
      mCacheProperties.put(token, currentOp);
    }
    return currentOp;
  }

}
