package com.zj.zjsdkplug.internal.request;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One HTTP request of the plug-in: a name for logs, a method (1 GET, 2 POST), an address, parameters
 * (query for GET, form body for POST) and a retry count. The answer body is handed to the callback as
 * the type the callback was declared with (String, JSONObject or JSONArray); an error status, a body
 * of another type or a failed connection goes to onFailure. A request may read the body itself
 * (parse) and report a bad body through notifyError.
 */
public class HttpRequest<T> implements Runnable {

    public static final int GET = 1;
    public static final int POST = 2;

    public final String name;
    public final int method;
    public final String url;
    public final String tag;
    public final Map<String, ?> params;
    public final int retry;
    public final RequestCallback<T> callback;
    /** POST the parameters as a JSON body instead of a form. */
    public final boolean jsonBody;
    /**
     * Checked after parse so a body already reported through notifyError does not also reach
     * onSuccess. It is never cleared, so a rerun of the same object stays silent on success.
     */
    private volatile boolean failed;

    public HttpRequest(String name, int method, String url, Map<String, ?> params, int retry, RequestCallback<T> callback) {
        this(name, method, url, params, retry, callback, false);
    }

    public HttpRequest(String name, int method, String url, Map<String, ?> params, int retry, RequestCallback<T> callback, boolean jsonBody) {
        this.name = name;
        this.tag = name;
        this.method = method;
        this.url = url;
        this.params = params;
        this.retry = retry;
        this.callback = callback;
        this.jsonBody = jsonBody;
    }

    /**
     * Turns the answer body into the callback's type; a request overrides it to read the body its
     * own way.
     */
    public T parse(String body) throws Exception {
        return convert(body);
    }

    /**
     * Reports a body that could not be used; the callback then hears nothing more of this request.
     */
    public void notifyError(int code, String message, Throwable t) {
        failed = true;
        callback.onFailure(code, name + ": " + message, t);
    }

    @Override
    public void run() {
        // A null or empty address fails at once as 990100 without any attempt.
        if (TextUtils.isEmpty(url)) {
            callback.onFailure(990100, name + ": no address", null);
            return;
        }
        Exception last = null;
        // retry is the total number of attempts, at least one. Retry 2 gives attempts 0 and 1;
        // retry 0 or 1 gives one.
        for (int attempt = 0; attempt <= Math.max(0, retry - 1); attempt++) {
            try {
                String body = fetch();
                T result = parse(body);
                if (!failed) {
                    callback.onSuccess(result);
                }
                return;
            } catch (HttpError e) {
                callback.onFailure(e.code, name + ": " + e.getMessage(), e);
                return;
            } catch (Exception e) {
                last = e;
            }
        }
        callback.onFailure(990101, name + ": " + (last != null ? last.getClass().getSimpleName() : "failed"), last);
    }

    private String fetch() throws IOException {
        String query = encode(params);
        // For GET the query joins with & when the address already has a ?; an empty query leaves
        // the address unchanged. POST never puts parameters in the address.
        String target = method == GET && !query.isEmpty() ? url + (url.contains("?") ? "&" : "?") + query : url;
        HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        if (method == POST) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // The JSON body takes the parameter values as they are, and a null map sends {}.
            String body = jsonBody ? new JSONObject(params == null ? new java.util.HashMap<String, Object>() : params).toString() : query;
            c.setRequestProperty("Content-Type", jsonBody ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        // From status 400 on, the body is read from the error stream, which may be null; read then
        // gives "".
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        String body = read(in);
        c.disconnect();
        // Thrown only after reading, so the exception message carries the error body.
        if (status >= 400) {
            throw new HttpError(status, body);
        }
        return body;
    }

    /**
     * Form-encodes in the map's iteration order. A null value becomes an empty value, and a null
     * or empty map gives "".
     */
    static String encode(Map<String, ?> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        Uri.Builder b = new Uri.Builder();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            b.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
        String q = b.build().getEncodedQuery();
        return q == null ? "" : q;
    }

    static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        // The body is always decoded as UTF-8, whatever charset the server names.
        return out.toString("UTF-8");
    }

    @SuppressWarnings("unchecked")
    private T convert(String body) throws Exception {
        // Any other type argument gets the raw body, cast unchecked. A JSON parse error here is
        // retried by run.
        Class<?> want = answerType();
        if (want == JSONArray.class) {
            return (T) new JSONArray(body);
        }
        if (want == JSONObject.class) {
            return (T) new JSONObject(body);
        }
        return (T) body;
    }

    /** The type argument the callback's class was declared with; String when it cannot be seen. */
    private Class<?> answerType() {
        // Looks only at interfaces each class in the chain implements directly. Anonymous classes
        // such as those in AdRequest2 keep their type argument. A type variable or a parameterized
        // argument yields String.
        for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == RequestCallback.class) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    if (arg instanceof Class) {
                        return (Class<?>) arg;
                    }
                }
            }
        }
        return String.class;
    }

    /**
     * Extends IOException so fetch can throw it. run catches it before the general clause, which
     * is what makes HTTP errors final.
     */
    static final class HttpError extends IOException {
        final int code;

        HttpError(int code, String body) {
            super("HTTP " + code + (TextUtils.isEmpty(body) ? "" : ": " + body));
            this.code = code;
        }
    }
}
