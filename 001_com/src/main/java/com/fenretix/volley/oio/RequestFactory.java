/*
 * Builds the concrete Volley request for one service method call. It takes the single annotated
 * parameter value from methodHandlersMap and chooses a multipart or a plain GsonRequest by the
 * ServiceMethod content type. It then returns an anonymous subclass whose content type and headers
 * come from that ServiceMethod.
 */
package com.fenretix.volley.oio;

import android.text.TextUtils;
import android.util.Pair;

import com.fenretix.volley.oio.http.QueryMap;

import java.lang.annotation.Annotation;
import java.security.InvalidParameterException;
import java.util.Map;

public final class RequestFactory {

    public static <R, T> GsonRequest<R, T> create(
            int method,
            String url,
            Map<Class<? extends Annotation>, Pair<Annotation, Object>> methodHandlersMap,
            ServiceMethod serviceMethod,
            ResponseBodyChecker bodyChecker,
            RewriteRequestBody rewriteRequestBody,
            RewriteResponseBody rewriteResponseBody,
            RewriteHeader rewriteHeader) {

        // one parameter can only declare one annotation(@Body/@PartMap/@QueryMap/@Query) in an annotated method
        Object tParam = null;
        Class<? extends Annotation> cls = null;
        boolean isMultipart = false;
        if (!TextUtils.isEmpty(serviceMethod.getContentType())) {
            isMultipart = serviceMethod.getContentType().contains("multipart/form-data;");
        }
        // An empty map is allowed: cls and tParam then stay null, and the request is built with no
        // annotated parameter.
        if (methodHandlersMap.size() > 1) {
            throw new InvalidParameterException("Only one annotation(@Body/@PartMap/@QueryMap/@Query) can be declared in a method parameter.");
        }
        for (Map.Entry<Class<? extends Annotation>, Pair<Annotation, Object>> entry : methodHandlersMap.entrySet()) {
            cls = entry.getKey();
            // For @QueryMap only the annotation class is passed on; its value is not used as the
            // body object, so tParam stays null.
            if (cls != QueryMap.class) {
                tParam = entry.getValue().second;
            }
        }

        // Multipart is chosen when the content type contains "multipart/form-data;", which matches
        // the type ServiceMethod builds for @Multipart.
        if (isMultipart) {
            // The parameter value must be a Map or null here, because it is cast to Map before
            // construction.
            return (GsonRequest<R, T>) new MultipartRequest<R>(cls,
                    method,
                    url,
                    (Map) tParam,
                    serviceMethod.getEntityType(),
                    bodyChecker,
                    rewriteRequestBody,
                    rewriteResponseBody, rewriteHeader) {
                @Override
                public String getBodyContentType() {
                    // An unset content type falls back to the superclass default.
                    return TextUtils.isEmpty(serviceMethod.getContentType()) ? super.getBodyContentType() : serviceMethod.getContentType();
                }

                @Override
                public String getBoundary() {
                    // Returns the same boundary that ServiceMethod put into the content type, so
                    // the body delimiters match the header.
                    return serviceMethod.getBoundary();
                }

                @Override
                public Map<String, String> headers() {
                    // Headers from the @Headers annotation are added after the superclass headers,
                    // so they replace any entries with the same name.
                    Map<String, String> headers = super.headers();
                    headers.putAll(serviceMethod.getHeaderProperties());
                    return headers;
                }
            };
        } else {
            return new GsonRequest<R, T>(cls,
                    method,
                    url,
                    (T) tParam,
                    serviceMethod.getEntityType(),
                    bodyChecker,
                    rewriteRequestBody,
                    rewriteResponseBody, rewriteHeader) {

                @Override
                public String getBodyContentType() {
                    return TextUtils.isEmpty(serviceMethod.getContentType()) ? super.getBodyContentType() : serviceMethod.getContentType();
                }

                @Override
                public Map<String, String> headers() {
                    Map<String, String> headers = super.headers();
                    headers.putAll(serviceMethod.getHeaderProperties());
                    return headers;
                }
            };
        }
    }
}
