package com.velsanor.talk.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file (a chat message's voice, file or picture) into a folder under a name, on a
 * background thread; the listener hears the progress (in percent), the file, or the failure, on the
 * main thread.
 */
public class DownloadUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * At most two downloads run at once. Any others wait in the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface DownloadListener {
        default void onProgress(int progress) {
        }

        void onDownloaded(File file);

        void onFail();
    }

    /** A listener whose subclasses take only the outcomes they need. */
    public abstract static class DownloadListenerAdapter implements DownloadListener {
        /**
         * Forwards to notifyDownloaded, so a subclass overrides that one instead.
         */
        @Override
        public void onDownloaded(File file) {
            notifyDownloaded(file);
        }

        @Override
        public void onFail() {
        }

        public void notifyDownloaded(File file) {
        }
    }

    public static void download(String url, String dir, String fileName, DownloadListener listener) {
        EXECUTOR.execute(() -> fetch(url, new File(dir, fileName), listener));
    }

    /**
     * Behaves the same as download.
     */
    public static void downloadFile(String url, String dir, String fileName, DownloadListener listener) {
        download(url, dir, fileName, listener);
    }

    private static void fetch(String url, File target, DownloadListener listener) {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            // A failed status or a missing body is reported as a failure, and the target file is
            // left untouched.
            if (!response.isSuccessful() || response.body() == null) {
                MAIN.post(listener::onFail);
                return;
            }
            File dir = target.getParentFile();
            if (dir != null) {
                // The result of mkdirs is ignored. If the folder cannot be made, the
                // FileOutputStream throws and the catch reports the failure.
                dir.mkdirs();
            }
            // contentLength is -1 when the size is unknown. In that case no progress is posted,
            // only the outcome.
            long total = response.body().contentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // The multiplication is done in long so it cannot overflow: 4096 of 10000
                        // bytes gives 40.
                        int percent = (int) (done * 100 / total);
                        // Progress is posted only when the percent changes, so there are at most
                        // 101 posts.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            MAIN.post(() -> listener.onProgress(percent));
                        }
                    }
                }
            }
            // Posted after both streams are closed, so the file is complete when the listener gets
            // it.
            MAIN.post(() -> listener.onDownloaded(target));
        } catch (Exception e) {
            // Removes a partly written file, so a later check never finds a truncated one.
            target.delete();
            MAIN.post(listener::onFail);
        }
    }
}
