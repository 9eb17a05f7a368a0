/*
 * Reads one reflected interface method once and keeps what a request for it needs. The constructor
 * takes the first type argument of the generic return type as the entity type. It then walks the
 * method's annotations to get the HTTP method and path, fixed headers, content type and a
 * URL-encoding flag. Fields are set only in the constructor, and RequestFactory reads several of
 * them through the getters; only the header map returned by getHeaderProperties stays mutable.
 */
package com.fenretix.volley.oio;

import android.util.Pair;

import com.android.volley.Request;
import com.fenretix.volley.oio.http.FormUrlEncoded;
import com.fenretix.volley.oio.http.GET;
import com.fenretix.volley.oio.http.Headers;
import com.fenretix.volley.oio.http.MediaType;
import com.fenretix.volley.oio.http.Multipart;
import com.fenretix.volley.oio.http.POST;
import com.fenretix.volley.oio.http.UrlEncoded;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class ServiceMethod {
    private final OIO mClient;
    private final Map<String, String> mHeaderProperties;
    private final String mBoundary;
    private final Method mMethod;
    /**
     * first holds a Volley Request.Method constant and second the path from the annotation value;
     * the pair stays null when neither GET nor POST is present.
     */
    private Pair<Integer, String> mRequestMethodPair;
    private String mContentType;
    private Type mEntityType;
    private boolean mNeedUrlEncoded;

    public ServiceMethod(OIO client, Method method) {
        mHeaderProperties = new HashMap<>();
        // There is one boundary per ServiceMethod: "apiclient-" followed by the construction time
        // in milliseconds. It is reused for every request of this method and embedded in the
        // multipart content type.
        mBoundary = "apiclient-" + System.currentTimeMillis();
        mMethod = method;
        mClient = client;
        Type returnType = method.getGenericReturnType();
        // Only a parameterized return type gives an entity type: a return type Foo<Bar> gives Bar,
        // and any other return type leaves it null.
        if (returnType instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) returnType).getActualTypeArguments();
            if (types.length > 0) {
                mEntityType = types[0];
            }
        }
        Annotation[] annotations = method.getDeclaredAnnotations();
        boolean hasDeclaredRequestMethod = false;
        // FormUrlEncoded, MediaType and Multipart all write mContentType, so if several are
        // present, the one handled last in this loop wins.
        for (Annotation annotation : annotations) {
            if (annotation instanceof POST) {
                // Declaring both GET and POST on one method throws.
                if (hasDeclaredRequestMethod) {
                    throw new IllegalArgumentException("Can only choose one -> 'GET' or 'POST");
                }
                hasDeclaredRequestMethod = true;
                POST post = (POST) annotation;
                mRequestMethodPair = new Pair<Integer, String>(Request.Method.POST, post.value());
            }
            if (annotation instanceof GET) {
                if (hasDeclaredRequestMethod) {
                    throw new IllegalArgumentException("Can only choose one -> 'GET' or 'POST");
                }
                hasDeclaredRequestMethod = true;
                GET get = (GET) annotation;
                mRequestMethodPair = new Pair<Integer, String>(Request.Method.GET, get.value());
            }
            if (annotation instanceof Headers) {
                Headers properties = (Headers) annotation;
                String[] kvs = properties.value();
                for (String kv : kvs) {
                    // A header entry is split on its first ':' into name and value; entries
                    // without ':' are dropped without error.
                    String[] p = kv.split(":", 2);
                    if (p.length == 2) {
                        // Only the value is trimmed: "X-Token : abc" gives the name "X-Token " and
                        // the value "abc". A later entry with the same name replaces an earlier
                        // one.
                        mHeaderProperties.put(p[0], p[1].trim());
                    }
                }
            }
            if (annotation instanceof FormUrlEncoded) {
                mContentType = ObjectTypeRequest.PROTOCOL_CONTENT_TYPE_FORM;
            }
            if (annotation instanceof MediaType) {
                MediaType m = (MediaType) annotation;
                mContentType = m.value();
            }
            if (annotation instanceof Multipart) {
                // The content type carries the boundary, as in
                // "multipart/form-data;boundary=apiclient-" plus the millisecond time;
                // RequestFactory detects multipart by its "multipart/form-data;" part.
                mContentType = "multipart/form-data;boundary=" + mBoundary;
            }
            if (annotation instanceof UrlEncoded) {
                mNeedUrlEncoded = true;
            }
        }
    }

    public String getBoundary() {
        return mBoundary;
    }

    public OIO getClient() {
        return mClient;
    }

    public String getContentType() {
        return mContentType;
    }

    public Type getEntityType() {
        return mEntityType;
    }

    /**
     * Returns the live map, not a copy; RequestFactory's requests putAll it into their own header
     * maps.
     */
    public Map<String, String> getHeaderProperties() {
        return mHeaderProperties;
    }

    public Method getMethod() {
        return mMethod;
    }

    /**
     * Without GET or POST, the path is empty and the method is -1.
     */
    public String getPath() {
        return mRequestMethodPair != null ? mRequestMethodPair.second : "";
    }

    public int getRequestMethod() {
        return mRequestMethodPair != null ? mRequestMethodPair.first : -1;
    }

    public boolean isNeedUrlEncoded() {
        return mNeedUrlEncoded;
    }
}
