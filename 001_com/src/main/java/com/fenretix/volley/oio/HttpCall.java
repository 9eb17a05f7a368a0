/*
 * Wraps one call of an annotated service method as a GsonRequest run by a Volley RequestQueue. The
 * constructor collects the @Body, @QueryMap and @PartMap arguments, builds the URL from the
 * method's path, the client's base URL and the query map, and hands both to RequestFactory.
 * execute(listener, errorListener) just queues the request. execute() runs the request on a worker
 * thread and waits for it on the calling thread, with a timeout on both. A handler on the shared
 * HandlerThread is set as the request's task object and also serves as the lock for that wait.
 */
package com.fenretix.volley.oio;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;
import android.util.Pair;

import com.fenretix.volley.InvalidationRequestError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.fenretix.volley.oio.http.Body;
import com.fenretix.volley.oio.http.PartMap;
import com.fenretix.volley.oio.http.QueryMap;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 使用Java原型注解代理方式，包装Request，使用Volley执行
 */
public class HttpCall<T, R> implements Call<R> {
    private final RequestQueue mRequestQueue;
    private final GsonRequest<R, T> mRequest;
    private final ServiceMethod mServiceMethod;
    private final Map<Class<? extends Annotation>, Pair<Annotation, Object>> mRequestParameterMap;

    /**
     * One shared background thread, started once per process, backs the handler of every
     * synchronous call.
     */
    private static final HandlerThread HANDLER_THREAD = new HandlerThread(":OIO_HTTP_CALL_HANDLER_THREAD");

    static {
        HANDLER_THREAD.start();
    }

    /**
     * Margin in milliseconds: the worker waits the request timeout plus one DELAY and the caller
     * waits plus two, so the worker's wait ends first.
     */
    private static final long DELAY = 100L;

    public HttpCall(RequestQueue mRequestQueue, Object mTag, RetryPolicy mRetryPolicy,
                    ServiceMethod mServiceMethod,
                    Object[] argObjs, ResponseBodyChecker bodyChecker,
                    RewriteRequestBody rewriteRequestBody, RewriteResponseBody rewriteResponseBody,
                    RewriteHeader rewriteHeader) {
        this.mRequestQueue = mRequestQueue;
        this.mServiceMethod = mServiceMethod;
        // Must be assigned before getUrl() below, which reads this map to append the @QueryMap
        // entries.
        this.mRequestParameterMap = getRequestParameterMap(mServiceMethod, argObjs);

        this.mRequest = RequestFactory.create(mServiceMethod.getRequestMethod(),
                getUrl(), mRequestParameterMap,
                mServiceMethod,
                bodyChecker,
                rewriteRequestBody,
                rewriteResponseBody,
                rewriteHeader);
        // With a null policy the request keeps the retry policy it already has.
        if (mRetryPolicy != null)
            mRequest.setRetryPolicy(mRetryPolicy);
        mRequest.setTag(mTag);
    }


    private Pair<String, String> getParameterPair(boolean always, String parameter, String value) {
        // always carries QueryMap.encoded(); if it or the method-wide flag is set, the value is
        // form-encoded as UTF-8, e.g. "a b" becomes "a+b". Keys are never encoded.
        if (always || mServiceMethod.isNeedUrlEncoded()) {
            try {
                return new Pair<>(parameter, URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return new Pair<>(parameter, value);
    }


    private Map<Class<? extends Annotation>, Pair<Annotation, Object>>
    getRequestParameterMap(ServiceMethod serviceMethod, Object[] argObjs) {

        ServiceMethod method = serviceMethod;
        Method mMethod = method.getMethod();
        Map<Class<? extends Annotation>, Pair<Annotation, Object>> parameterMap
                = new HashMap<>();
        Annotation[][] parameterAnnotationsArray = mMethod.getParameterAnnotations();
        // A method with no parameters never reads argObjs, so a null array causes no error there;
        // otherwise argObjs needs one entry per parameter, and a later parameter with the same
        // annotation replaces an earlier one.
        for (int i = 0, l = parameterAnnotationsArray.length; i < l; i++) {
            Object valueObject = argObjs[i];
            Annotation[] annotations = parameterAnnotationsArray[i];
            for (int j = 0, length = annotations.length; j < length; j++) {
                Annotation annotation = annotations[j];
                if (annotation instanceof Body)
                    parameterMap.put(Body.class, new Pair<>(annotation, valueObject));
                if (annotation instanceof QueryMap)
                    parameterMap.put(QueryMap.class, new Pair<>(annotation, valueObject));
                if (annotation instanceof PartMap)
                    parameterMap.put(PartMap.class, new Pair<>(annotation, valueObject));
            }
        }
        return parameterMap;
    }

    private String getUrl() {
        String originPath = mServiceMethod.getPath();
        Uri uri = Uri.parse(originPath);
        String schemeIdentify = uri.getScheme();
        StringBuilder urlBuilder = new StringBuilder();
        // No scheme means a relative path: the base URL is prepended verbatim with no separator
        // added, so any slash between them must come from one of the two strings.
        if (TextUtils.isEmpty(schemeIdentify)) {
            String baseUrl = mServiceMethod.getClient().getBaseUrl().toString();
            urlBuilder.append(baseUrl);
            String path = replaceQueryParameterForPath(originPath);
            urlBuilder.append(path);
        } else {
            urlBuilder.append(schemeIdentify);
            urlBuilder.append("://");
            String urlHost = uri.getHost();
            urlBuilder.append(urlHost);

            int startIndex = urlHost.length();
            String urlString = uri.toString();
            String path = urlString.substring(urlString.lastIndexOf(urlHost) + startIndex);
            // With nothing after the host, this branch does not call replaceQueryParameterForPath,
            // so no query-map entries are added.
            if (!TextUtils.isEmpty(path)) {
                path = replaceQueryParameterForPath(path);
                urlBuilder.append(path);
            }
        }


        return urlBuilder.toString();
    }

    private String replaceQueryParameterForPath(String path) {

        // Existing query values are re-encoded only when the method asks for URL encoding, e.g.
        // "/s?q=a b&x" becomes "/s?q=a+b&x".
        if (mServiceMethod.isNeedUrlEncoded() && path.contains("?")) {
            // 对url参数进行，编码。
            String prefix = path.substring(0, path.indexOf("?") + 1);
            String parameters = path.substring(path.indexOf("?") + 1);
            StringBuilder builder = new StringBuilder(prefix);
            // Each pair is split at its first "=", and only a value after it is encoded. Keys are
            // copied as they are.
            if (!parameters.isEmpty()) {
                String[] parameterArray = parameters.split("&");
                for (int i = 0; i < parameterArray.length; i++) {
                    String parameterStr = parameterArray[i];
                    String key, value;
                    String[] pArray = parameterStr.split("=", 2);
                    try {
                        key = pArray[0];
                        builder.append(key);
                        if (pArray.length > 1) {
                            value = URLEncoder.encode(pArray[1], "UTF-8");
                            builder.append("=");
                            builder.append(value);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (i < parameterArray.length - 1)
                        builder.append("&");

                }
            }
            path = builder.toString();
        }

        // LinkedHashMap keeps the query map's iteration order, so its entries appear in the URL in
        // that order.
        Map<String, String> parameterMap = new LinkedHashMap<>();

        Pair<Annotation, Object> queryAnnoPairs =
                this.mRequestParameterMap.get(QueryMap.class);
        if (queryAnnoPairs != null) {
            QueryMap queryMapAnno = (QueryMap) queryAnnoPairs.first;
            Object valueParameter = queryAnnoPairs.second;
            // Any non-Map value, null included, throws here, before the request is built.
            if (valueParameter instanceof Map) {                                                // 参数分解器
                Map<String, String> mParameterMap = (Map) valueParameter;
                Set<Map.Entry<String, String>> entrySet = mParameterMap.entrySet();
                for (Map.Entry<String, String> entry : entrySet) {
                    Pair<String, String> pairParameter =
                            getParameterPair(queryMapAnno.encoded(), entry.getKey(), entry.getValue());
                    parameterMap.put(pairParameter.first, pairParameter.second);
                }

            } else throw new IllegalArgumentException("If using @QueryMap annotation, the value " +
                    "must be Map<String,String"); // 参数异常
        }

        // Generic url
        Iterator<Map.Entry<String, String>> parameterIterator = parameterMap.entrySet().iterator();

        StringBuilder builder = new StringBuilder(path);
        if (parameterIterator.hasNext()) {
            // A path that is empty or has no "?" gets "?"; one that has a query gets "&" unless it
            // already ends with "&". Example: "/s?q=1" with {a=1, b=2} becomes "/s?q=1&a=1&b=2".
            if (TextUtils.isEmpty(path) || path.lastIndexOf("?") == -1)
                builder.append("?");// 标识分隔时使用
            else {
                char[] charArray = path.toCharArray();
                if (charArray[charArray.length - 1] != '&')
                    builder.append("&");
            }
        }
        while (parameterIterator.hasNext()) {
            Map.Entry<String, String> next = parameterIterator.next();
            String key = next.getKey();
            String pathPart = key + "=" + parameterMap.get(key);
            if (parameterIterator.hasNext())
                pathPart += "&";
            builder.append(pathPart);
        }

        return builder.toString();
    }


    @Override
    public Response<R> execute() {
        // Blocking is refused on the main thread, where Android forbids network access.
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new NetworkOnMainThreadException();
        // true means no result yet: each listener sets it false, and the wait and the checks below
        // test for true.
        final AtomicReference<Boolean> taskCompleted = new AtomicReference<>(true);
        // One handler per call, on the shared thread; its monitor is the lock that both listeners
        // and the worker synchronize on.
        final Handler handler = new Handler(HANDLER_THREAD.getLooper());
        mRequest.setTaskObject(handler);

        // Example: a 2500 ms request timeout gives the worker a 2600 ms wait and the caller 2700
        // ms.
        final long futureTaskTimeout = mRequest.getTimeoutMs() + 2 * DELAY;


        Callable<AtomicReference<Response<R>>> callable = () -> {
            final AtomicReference<Response<R>> result = new AtomicReference<>();
            // Installed here, replacing any listeners set earlier; each one stores the outcome,
            // then notifies under the lock.
            mRequest.setListener(r -> {
                        result.set(Response.success(r, null));
                        synchronized (handler) {
                            try {
                                handler.notify();
                                taskCompleted.set(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    volleyError -> {
                        result.set(Response.error(volleyError));
                        synchronized (handler) {
                            try {
                                handler.notify();
                                taskCompleted.set(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            // Queued inside the callable, on the worker thread, so the wait below is already
            // reachable when listeners fire on other threads.
            mRequestQueue.add(mRequest);

            synchronized (handler) {
                final long objectWaitTimeoutMS = mRequest.getTimeoutMs() + DELAY;
                try {
                    // Bounded by the request timeout plus DELAY. A result that arrived before
                    // this point skips the wait.
                    if (taskCompleted.get())
                        handler.wait(objectWaitTimeoutMS); // wait N milliseconds
                } catch (Exception e) {
                    if (OIO.debug)
                        String.format("Object wait timeout = %dms", objectWaitTimeoutMS);
                }
            }

            // Still true after the wait means neither listener fired in time, so the result
            // becomes an InvalidationRequestError.
            if (taskCompleted.get())
                result.set(Response.error(new InvalidationRequestError()));

            return result;
        };

        FutureTask<AtomicReference<Response<R>>> futureTask = new FutureTask<>(callable);

        Response<R> response = null;


        try {
            // Each synchronous call starts a fresh thread to run the callable, and the caller
            // blocks in get() for at most futureTaskTimeout.
            new Thread(futureTask).start();
            response = futureTask
                    .get(futureTaskTimeout, TimeUnit.MILLISECONDS).get();
        } catch (Exception e) {
            if (OIO.debug)
                String.format("FutureTask timeout = %dms", futureTaskTimeout);

            // On a timeout, an interruption or any other failure of get, the task is cancelled and
            // null is returned instead of a Response.
            futureTask.cancel(true);
        } finally {
            // Wakes the worker thread if it is still waiting, so it does not sit out the rest of
            // its timeout.
            if (taskCompleted.get()) {
                synchronized (handler) {
                    handler.notify();
                }
            }
        }


        return response;
    }


    @Override
    public void execute(Response.Listener<R> listener,
                        Response.ErrorListener errorListener) {
        // Replaces any earlier listeners, then queues the request; results arrive only through
        // these listeners.
        mRequest.setListener(listener, errorListener);
        mRequestQueue.add(mRequest);
    }

    @Override
    public ProtectedRequest request() {

        ProtectedRequest request = mRequest;
        // mRequest is set in the constructor, so this fallback is used only if RequestFactory
        // returned null; it reports no headers, an empty method, status -1 and a URI parsed once
        // on first use.
        if (request == null)
            request = new ProtectedRequest() {
                private Uri mUri;

                @Override
                public Map<String, String> headers() {
                    return Collections.emptyMap();
                }

                @Override
                public boolean isHttps() {
                    String scheme = uri() == null ? null : uri().getScheme();
                    return "https".equalsIgnoreCase(scheme);
                }

                @Override
                public String method() {
                    return "";
                }

                @Override
                public int statusCode() {
                    return -1;
                }

                @Override
                public Uri uri() {
                    if (mUri == null)
                        mUri = Uri.parse(HttpCall.this.getUrl());
                    return mUri;
                }
            };

        return request;
    }

}
