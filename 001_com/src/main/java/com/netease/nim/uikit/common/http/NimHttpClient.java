package com.netease.nim.uikit.common.http;

import android.os.Handler;
import android.os.Looper;

import com.velsanor.talk.bean.MultipartFromRequestBody;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP transport of the backend calls. Requests run on a worker thread; the callback gets the
 * response text and the HTTP status on the main thread, or (null, -1, exception) when no response
 * came.
 */
public class NimHttpClient {

    public interface NimHttpCallback {
        void onResponse(String response, int code, Throwable exception);
    }

    /**
     * Default Content-Type of POST bodies unless the headers give one.
     */
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    private static NimHttpClient instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Cached pool: each concurrent request gets a thread, and idle threads are reused.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Created lazily. synchronized makes concurrent first calls share one instance.
     */
    public static synchronized NimHttpClient getInstance() {
        if (instance == null) {
            instance = new NimHttpClient();
        }
        return instance;
    }

    /** GET. */
    public void execute(String url, NimHttpCallback callback) {
        execute(url, null, null, false, callback);
    }

    /** POST of a form-encoded body. */
    public void execute(String url, String body, NimHttpCallback callback) {
        execute(url, null, body, true, callback);
    }

    /** POST of a body with the given headers (its Content-Type among them). */
    public void execute(String url, Map<String, String> headers, String body, NimHttpCallback callback) {
        execute(url, headers, body, true, callback);
    }

    /** POST when post is true (a null body is sent empty), else GET. */
    public void execute(String url, Map<String, String> headers, String body, boolean post, NimHttpCallback callback) {
        final Request.Builder builder;
        // An invalid URL is reported through the callback with code -1 instead of being thrown.
        try {
            builder = new Request.Builder().url(url);
        } catch (IllegalArgumentException e) {
            deliver(callback, null, -1, e);
            return;
        }
        MediaType type = FORM;
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
                // Header names are matched case-insensitively, and the last Content-Type header
                // decides the body's media type.
                if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                    type = MediaType.parse(header.getValue());
                }
            }
        }
        // For a GET, body and Content-Type are ignored.
        if (post) {
            builder.post(RequestBody.create(type, body == null ? "" : body));
        }
        send(builder.build(), callback);
    }

    /** POST of a multipart form: the text fields, then each file under the body's file field name. */
    public void uploadFiles(String url, MultipartFromRequestBody body, NimHttpCallback callback) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (body.getmBodyMaps() != null) {
            for (Map.Entry<String, String> field : body.getmBodyMaps().entrySet()) {
                form.addFormDataPart(field.getKey(), field.getValue() == null ? "" : field.getValue());
            }
        }
        if (body.getmFileUrls() != null) {
            // All files share one media type and one field name.
            MediaType fileType = MediaType.parse(body.getmFilesType());
            for (String path : body.getmFileUrls()) {
                File file = new File(path);
                // The file is read only when the request is sent. A missing file fails on the
                // worker thread and reaches the callback as an exception with code -1.
                form.addFormDataPart(body.getmFilesKeyName(), file.getName(), RequestBody.create(fileType, file));
            }
        }
        final Request request;
        try {
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            deliver(callback, null, -1, e);
            return;
        }
        send(request, callback);
    }

    private void send(final Request request, final NimHttpCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the response, which releases its connection. Non-2xx
                // statuses are delivered as responses, not as errors.
                try (Response response = client.newCall(request).execute()) {
                    deliver(callback, response.body() != null ? response.body().string() : null, response.code(), null);
                } catch (IOException | RuntimeException e) {
                    deliver(callback, null, -1, e);
                }
            }
        });
    }

    private void deliver(final NimHttpCallback callback, final String response, final int code, final Throwable exception) {
        if (callback == null) {
            return;
        }
        // Always posts to the main thread, even for failures found on the caller's thread, so a
        // callback never runs inline inside execute.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response, code, exception);
            }
        });
    }
}
