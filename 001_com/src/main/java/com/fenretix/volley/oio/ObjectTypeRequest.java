/*
 * Builds a Volley request whose body comes from a value object of type T and whose parsed result
 * is of type R, leaving both conversions to subclasses through abstract hooks. A subclass must
 * call onSubclassConstructedInitialized after construction so the value object becomes the JSON
 * text that getBody later sends as JSON, as form fields, or as multipart through
 * getByteByMultipart. On the response side, parseNetworkResponse reports the status and headers to
 * the hooks, decodes the bytes and hands them to onResponseJSONToEntity. Listeners sit behind a
 * lock so cancel can detach them, and a lazily created log buffer collects request and response
 * lines that each path prints.
 */
package com.fenretix.volley.oio;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * R is the value handed to the success listener; T is the request value object that is turned into
 * the body text.
 */
public abstract class ObjectTypeRequest<R, T> extends Request<R> {
    public static final String PROTOCOL_CHARSET = "utf-8";

    /**
     * The "--" prefix goes before each multipart boundary, and CRLF ends each multipart line.
     */
    public static final String TWO_HYPHENS = "--";
    public static final String LINE_END = "\r\n";

    /**
     * getBody compares against the form string with equals, so a subclass must return exactly
     * "application/x-www-form-urlencoded; charset=utf-8" to get form encoding; the JSON string is
     * the default content type.
     */
    public static final String PROTOCOL_CONTENT_TYPE_JSON = String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    public static final String PROTOCOL_CONTENT_TYPE_FORM = String.format("application/x-www-form-urlencoded; charset=%s", PROTOCOL_CHARSET);

    /**
     * setListener sets these and cancel clears them; the delivery methods read them under mLock,
     * so once cancel returns, delivery finds null and calls nothing.
     */
    @GuardedBy("mLock") @Nullable private Response.Listener<R> mListener;
    @GuardedBy("mLock") @Nullable private Response.ErrorListener mErrorListener;
    private final Object mLock = new Object();
    // The synchronous call's wait handler, kept reachable while the request runs.
    private Object mTaskObject;

    /**
     * mVO is the body source and mEntityType is the target type passed to onResponseJSONToEntity;
     * mJsonStr stays null until onSubclassConstructedInitialized runs, and getBody then sends no
     * body.
     */
    private final T mVO;
    private final Type mEntityType;
    private String mJsonStr;
    /**
     * Backing log for the log field, created on the first append or e call.
     */
    private OLogImpl oLog;

    public ObjectTypeRequest(int method, @NonNull String url, T vo, Type entityType) {
        // Volley gets no error listener here; errors reach the caller only through mErrorListener
        // in deliverError.
        super(method, url, null);
        this.mVO = vo;
        this.mEntityType = entityType;
    }

    /**
     * Turns each top-level key into a URL-encoded key=value pair followed by '&', using the
     * toString text of nested values. For example, {"a":1,"b":"x y"} becomes "a=1&b=x+y&".
     */
    private byte[] encodeParameters(JSONObject object, String paramsEncoding) throws UnsupportedEncodingException, JSONException {
        StringBuilder encodedParams = new StringBuilder();

        Iterator iterator = object.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Object value = object.get(key);
            encodedParams.append(URLEncoder.encode(key, paramsEncoding));
            encodedParams.append('=');
            encodedParams.append(URLEncoder.encode(value.toString(), paramsEncoding));
            encodedParams.append('&');
        }
        return encodedParams.toString().getBytes(paramsEncoding);
    }

    @Override
    public void cancel() {
        // super.cancel marks the request cancelled, and clearing both listeners also drops the
        // references to them.
        super.cancel();
        synchronized (mLock) {
            mListener = null;
            mErrorListener = null;
        }
    }

    /**
     * 调试模式下，将传入的Json文本中的长度超过500的字符串，头，尾部分别保留11个字符，中间部分替换为省略标记
     */
    public String convertSimpleBody(String originalJsonString) {
        // Outside debug mode the text is returned unchanged.
        if (!OIO.debug) {
            return originalJsonString;
        }
        // Only texts longer than 500 characters that start with '{' and contain '}' are parsed;
        // any other text, or a parse failure, returns the original.
        if (!TextUtils.isEmpty(originalJsonString) && originalJsonString.length() > 500) {
            if (originalJsonString.charAt(0) == '{' && originalJsonString.contains("}")) {
                try {
                    JsonElement root = new JsonParser().parse(originalJsonString);
                    if (root.isJsonNull()) {
                        return originalJsonString;
                    } else if (root.isJsonObject()) {
                        convertSimpleJsonObj(root);
                    } else if (root.isJsonArray()) {
                        convertSimpleJsonArray(root);
                    }
                    // The tree is shortened in place and then re-serialised; a 600-character
                    // string value becomes 11 + 22 marker characters + 11 = 44 characters.
                    return new Gson().toJson(root);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return originalJsonString;
    }

    /**
     * Recurses into the objects and nested arrays of an array and leaves primitive elements as
     * they are.
     */
    public void convertSimpleJsonArray(JsonElement array) {
        for (JsonElement jsonElement : array.getAsJsonArray()) {
            if (jsonElement.isJsonObject()) {
                convertSimpleJsonObj(jsonElement);
            } else if (jsonElement.isJsonArray()) {
                convertSimpleJsonArray(jsonElement);
            }
        }
    }

    /**
     * Walks one object's entries and recurses into nested objects; any non-null primitive value
     * longer than 500 characters is written back under the same key in shortened form with
     * addProperty.
     */
    public void convertSimpleJsonObj(JsonElement object) {
        JsonObject nest = object.getAsJsonObject();

        for (Map.Entry<String, JsonElement> entry : nest.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonObject()) {
                convertSimpleJsonObj(value);
            } else if (value.isJsonArray()) {
                for (JsonElement element : value.getAsJsonArray()) {
                    if (element.isJsonObject()) {
                        convertSimpleJsonObj(element);
                    } else if (value.isJsonArray()) {
                        convertSimpleJsonArray(element);
                    } else {
                        if (!value.isJsonNull()) {
                            String originalText = value.getAsString();
                            if (!TextUtils.isEmpty(originalText) && originalText.length() > 500) {
                                String morePart = originalText.substring(11, originalText.length() - 11);
                                String simpleText = originalText.replace(morePart, "......PRINT-OMIT......");
                                nest.addProperty(entry.getKey(), simpleText);
                            }
                        }
                    }
                }
            } else {
                if (!value.isJsonNull()) {
                    String originalText = value.getAsString();
                    if (!TextUtils.isEmpty(originalText) && originalText.length() > 500) {
                        // substring(11, length - 11) is the middle part, and replace swaps every
                        // occurrence of it for the marker.
                        String morePart = originalText.substring(11, originalText.length() - 11);
                        String simpleText = originalText.replace(morePart, "......PRINT-OMIT......");
                        nest.addProperty(entry.getKey(), simpleText);
                    }
                }
            }
        }
    }

    @Override
    public void deliverResponse(R response) {
        Response.Listener<R> listener;
        // The listener is copied under the lock and invoked outside it, so a slow callback never
        // holds mLock and cancel can run meanwhile.
        synchronized (mLock) {
            listener = mListener;
        }
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        Response.ErrorListener listener;
        synchronized (mLock) {
            listener = mErrorListener;
        }
        if (listener != null) {
            listener.onErrorResponse(error);
        }
    }

    public void setTaskObject(Object taskObject) {
        this.mTaskObject = taskObject;
    }

    @Override
    public byte[] getBody() {
        byte[] body = null;
        try {
            // The body shape follows getBodyContentType, which subclasses may override. The exact
            // form type gives URL-encoded fields from mJsonStr, any type containing
            // "multipart/form-data;" gives getByteByMultipart, and any other type gives mJsonStr
            // as UTF-8 bytes.
            if (PROTOCOL_CONTENT_TYPE_FORM.equals(getBodyContentType())) {
                if (mJsonStr != null) {
                    JSONObject json = new JSONObject(mJsonStr);
                    body = encodeParameters(json, getParamsEncoding());
                }
            } else if (getBodyContentType().contains("multipart/form-data;")) {
                body = getByteByMultipart();
            } else {
                if (mJsonStr != null) {
                    body = mJsonStr.getBytes(PROTOCOL_CHARSET);
                }
            }
            // Closes the request log with the body size, for example "--> END POST (42-byte
            // body)", and then prints the buffer.
            if (body != null) {
                log.append(String.format(Locale.CHINA, "--> END POST (%d-byte body)", body.length));
            } else {
                log.append("--> END POST");
            }
            log.print();
        } catch (Exception e) {
            e.printStackTrace();
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mJsonStr, PROTOCOL_CHARSET);
            return null;
        }
        return body;
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE_JSON;
    }

    @Deprecated
    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Deprecated
    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    /**
     * Called from parseNetworkResponse with the response headers, after onDeliverStatusCode and
     * before the body is decoded.
     */
    public abstract void onDeliverHeaderProperties(Map<String, String> map);

    public abstract void onDeliverStatusCode(int code);

    /**
     * Called by getBody for multipart content types; if it throws, the request is sent without a
     * body.
     */
    public abstract byte[] getByteByMultipart() throws Exception;

    /**
     * Converts mVO into the text stored in mJsonStr and is invoked only from
     * onSubclassConstructedInitialized.
     */
    public abstract String onRequestVoToJSON(T vo);

    /**
     * Receives the decoded response text and mEntityType; its result, possibly null, becomes the
     * success value, and any exception it throws becomes a ParseError.
     */
    @Nullable
    public abstract R onResponseJSONToEntity(String jsonResponseString, Type type) throws Exception;

    /**
     * Must run once the subclass is fully constructed, because subclass fields are not yet
     * assigned while the superclass constructor runs; until then getBody has no text to send.
     */
    public void onSubclassConstructedInitialized() {
        mJsonStr = onRequestVoToJSON(mVO);
    }

    @Override
    public Response<R> parseNetworkResponse(NetworkResponse response) {
        try {
            onDeliverStatusCode(response.statusCode);
            onDeliverHeaderProperties(response.headers);

            // The charset comes from the Content-Type header and falls back to utf-8 when none is
            // given.
            String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // Cache headers are parsed from the response so Volley's cache can store the parsed
            // result with the right expiry.
            Response<R> resp = Response.success(onResponseJSONToEntity(parsed, mEntityType), HttpHeaderParser.parseCacheHeaders(response));
            if (resp.error != null && resp.error.networkResponse != null) {
                log.append(String.format(Locale.CHINA, "<-- 200 OK %s (%dms)", getUrl(), resp.error.networkResponse.networkTimeMs));
            } else {
                log.append(String.format(Locale.CHINA, "<-- 200 OK %s", getUrl()));
            }
            log.print();
            return resp;
        } catch (Exception e) {
            Response<R> resp = Response.error(new ParseError(e));
            if (resp.error != null && resp.error.networkResponse != null) {
                log.append(String.format(Locale.CHINA, "<-- %d OK %s (%dms)", resp.error.networkResponse.statusCode, getUrl(),
                        resp.error.networkResponse.networkTimeMs));
            } else {
                log.append(String.format(Locale.CHINA, "<-- OK %s", getUrl()));
            }
            log.print();
            log.e("OIO-Error", e);
            return resp;
        }
    }

    /**
     * listener must not be null; errorListener may be null, in which case errors are dropped by
     * deliverError.
     */
    public void setListener(@NonNull Response.Listener<R> listener, @Nullable Response.ErrorListener errorListener) {
        this.mListener = listener;
        synchronized (mLock) {
            this.mErrorListener = errorListener;
        }
    }

    /**
     * Creates the backing OLogImpl with tag "OIO" at VERBOSE on the first append or e call; print
     * does nothing before that, so a request that logged nothing prints nothing.
     */
    public final OLog log = new OLog() {
        @Override
        public OLog append(String text) {
            if (oLog == null) {
                oLog = new OLogImpl("OIO", Log.VERBOSE);
            }
            return oLog.append(text);
        }

        @Override
        public void e(String message, Throwable throwable) {
            if (oLog == null) {
                oLog = new OLogImpl("OIO", Log.VERBOSE);
            }
            oLog.e(message, throwable);
        }

        @Override
        public void print() {
            if (oLog != null) {
                oLog.print();
            }
        }
    };
}
