/*
 * Turns a request value object into a JSON body with Gson, and turns a JSON response back into the
 * wanted type. Optional hooks can rewrite the request body, check or rewrite the response, and
 * seed the headers. Each step appends a line to the inherited log. Headers and status code live in
 * fields that the transport fills through the onDeliver callbacks after construction. The same
 * header map is both sent by Volley and read by the hooks, and the request itself is the
 * ProtectedRequest view those hooks receive.
 */
package com.fenretix.volley.oio;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public abstract class GsonRequest<R, T> extends ObjectTypeRequest<R, T>
        implements ProtectedRequest {
    private final Uri mUri;
    private final ResponseBodyChecker mResponseBodyChecker;
    private final RewriteResponseBody mRewriteResponseBody;
    private final RewriteRequestBody mRewriteRequestBody;
    public final Class<? extends Annotation> bodyTypeClass;
    /**
     * Stays -1 until onDeliverStatusCode is called, so statusCode() reads -1 before any response
     * arrives.
     */
    private int mStatusCode = -1;
    private final TreeMap<String, String> mHeaders;


    public GsonRequest(Class<? extends Annotation> bodyTypeClass,
                       int method,
                       @NonNull String url,
                       T bodyVo,
                       Type typeOfT,
                       ResponseBodyChecker responseBodyChecker,
                       RewriteRequestBody rewriteRequestBody,
                       RewriteResponseBody rewriteResponseBody,
                       RewriteHeader rewriteHeader) {
        super(method, url, bodyVo, typeOfT);
        this.bodyTypeClass = bodyTypeClass;
        this.mUri = Uri.parse(url);
        this.mResponseBodyChecker = responseBodyChecker;
        this.mRewriteRequestBody = rewriteRequestBody;
        this.mRewriteResponseBody = rewriteResponseBody;

        // Keys are case-insensitive, so "content-type" and "Content-Type" share one entry, and a
        // later put under either spelling replaces the earlier value.
        TreeMap<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (rewriteHeader != null && rewriteHeader.getHeaders() != null)
            headers.putAll(rewriteHeader.getHeaders());
        this.mHeaders = headers;

        // Called last, after every field above is assigned, so an override that reads the headers,
        // URI or hooks sees them already set.
        onSubclassConstructedInitialized();
    }


    @Override
    public void onDeliverHeaderProperties(Map<String, String> headers) {
        // Merges into the same map that getHeaders() hands to Volley, overwriting any request
        // header of the same name in any letter case.
        this.mHeaders.putAll(headers);
    }

    @Override
    public void onDeliverStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }


    @Override
    public Uri uri() {
        return this.mUri;
    }

    @Override
    public boolean isHttps() {
        String scheme = uri().getScheme();
        // The comparison ignores case, so "HTTPS" counts; a URL with no scheme gives null and thus
        // false.
        return "https".equalsIgnoreCase(scheme);
    }

    @Override
    public String method() {
        switch (getMethod()) {
            case Method.GET:
                return "GET";
            case Method.POST:
                return "POST";
            case Method.PUT:
                return "PUT";
            case Method.DELETE:
                return "DELETE";
            case Method.HEAD:
                return "HEAD";
            case Method.OPTIONS:
                return "OPTIONS";
            case Method.TRACE:
                return "TRACE";
            case Method.PATCH:
                return "PATCH";
            default:
                // Reached for Volley's DEPRECATED_GET_OR_POST value and for any other method code
                // not listed above.
                return "DEPRECATED_GET_OR_POST";
        }

    }

    @Override
    public Map<String, String> headers() {
        return this.mHeaders;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return this.mHeaders;
    }


    @Override
    public int statusCode() {
        return mStatusCode;
    }


    @Override
    public String onRequestVoToJSON(@Nullable T vo) {
        log.append(String.format(Locale.CHINA, "--> %s, %s", method(), uri().toString()));
        log.append(String.format(Locale.CHINA, "--> Content-Type: %s", getBodyContentType()));
        // 头部参数
        Map<String, String> headers = headers();
        if (headers != null && !headers.isEmpty())
            log.append(String.format("--> Headers: %s", new JSONObject(headers)));
        else log.append("--> Headers: { }");
        // 请求体
        if (vo == null)
            return null;

        String requestJsonString;
        // A Map is serialized through an explicit Map<String, Object> type, so Gson writes it as a
        // JSON object of its entries.
        if (vo instanceof Map)
            requestJsonString = new Gson().toJson(vo, new TypeToken<Map<String, Object>>() {
            }.getType());
        else
            requestJsonString = new Gson().toJson(vo);


        log.append(String.format(Locale.CHINA, "--> RequestBody: %s",
                convertSimpleBody(requestJsonString)));
        if (mRewriteRequestBody != null) {
            // The rewriter gets the parsed tree of the original JSON, and its returned string
            // replaces the body entirely, null included.
            requestJsonString = mRewriteRequestBody
                    .onRequestJsonElement(this, new JsonParser().parse(requestJsonString));

            // print 截取
            String simpleRequestJsonString;
            // Only the log copy is shortened: past 500 characters the first and last 11 are kept
            // and the middle becomes a marker, so a 600-character body logs as 11 characters, the
            // marker, then 11 characters.
            if (requestJsonString != null && requestJsonString.length() > 500) {
                String subString = requestJsonString.substring(11, requestJsonString.length() - 11);
                simpleRequestJsonString = requestJsonString.replace(subString, "......PRINT-OMIT......");
            } else simpleRequestJsonString = requestJsonString;
            log.append(String.format(Locale.CHINA, "--> Rewrite RequestBody: %s", simpleRequestJsonString));
        }


        return requestJsonString;
    }

    @Nullable
    @Override
    public R onResponseJSONToEntity(String responseJson, Type type) throws Exception {
        log.append(
                String.format(Locale.CHINA, "<-- ResponseBody: %s",
                        convertSimpleBody(responseJson)));
        JsonElement checkerJsonObject;
        // Without a checker the raw text is parsed as is; with one, the tree that
        // beforeResponseJson returns is used from here on.
        if (mResponseBodyChecker == null)
            checkerJsonObject = new JsonParser().parse(responseJson);
        else checkerJsonObject = mResponseBodyChecker.beforeResponseJson(this, responseJson);


        if (mRewriteResponseBody != null) {
            checkerJsonObject = mRewriteResponseBody.onResponseJson(this, checkerJsonObject);
            // bodyConvert runs only when both a rewriter and a checker are set; with a checker
            // alone it is never called.
            if (mResponseBodyChecker != null)
                checkerJsonObject = mResponseBodyChecker.bodyConvert(checkerJsonObject);

            // The rewritten tree is serialized again only for logging; the local name shadows the
            // log field, hence this.log on the next line.
            String log = new Gson().toJson(checkerJsonObject);
            this.log.append(String.format(Locale.CHINA, "<-- Rewrite ResponseBody: %s",
                    convertSimpleBody(log)));
        }

        // For a JSONObject target the tree is read into a HashMap first, and a JSON null yields a
        // null map, which becomes an empty JSONObject.
        if ($Gson$Types.getRawType(type) == JSONObject.class) {
            Map<String, Object> jsonObjectMap = new Gson().fromJson(checkerJsonObject,
                    new TypeToken<HashMap<String, Object>>() {
                    }.getType());
            if (jsonObjectMap == null)
                jsonObjectMap = Collections.emptyMap();
            // The cast is unchecked and holds only while R is JSONObject for such a type.
            return (R) new JSONObject(jsonObjectMap);
        } else
            return new Gson().fromJson(checkerJsonObject, type);
    }


    @Override
    public byte[] getByteByMultipart() throws Exception {
        // Returns an empty array, so no multipart bytes are produced here.
        return new byte[0];
    }
}
