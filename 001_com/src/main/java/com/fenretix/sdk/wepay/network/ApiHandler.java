/*
 * Runs network calls and turns each outcome into an Either, with a Right holding the mapped result
 * and a Left holding a Failure. request executes the Call, sends a successful non-null result
 * through the mapping function, and passes failed responses and thrown exceptions to parseFailure.
 * parseFailure starts an asynchronous tracking report of network, location, SIM and request
 * details, logs the error message, and maps the exception type to a Failure subtype with a status
 * code where one exists.
 */
package com.fenretix.sdk.wepay.network;

import android.content.Context;
import android.location.Location;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Pair;

import com.fenretix.sdk.tracker.NetworkBehaviorTrackService;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.platform.exception.Failure;
import com.fenretix.sdk.wepay.utlis.DebugLogUtils;
import com.fenretix.sdk.wepay.utlis.LocationUtils;
import com.fenretix.sdk.wepay.utlis.NetworkUtils;
import com.fenretix.sdk.wepay.utlis.PLogUtil;
import com.fenretix.sdk.wepay.utlis.SIMUtils;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.function.Function;
import com.fenretix.utils.result.Either;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.fenretix.volley.oio.Call;
import com.fenretix.volley.oio.ProtectedRequest;

import java.util.Locale;

/**
 * @apiNote Helper class for making API
 */
public final class ApiHandler {

    /**
     * 失败时解析
     * @param context {@link Context}
     * @param request {@link ProtectedRequest}
     * @param exception {@link Throwable}
     * @param <R> {@link R}
     * @return {@link Failure}
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static <R> Either<Failure, R> parseFailure(Context context, ProtectedRequest request, Throwable exception) {
        // Network state is read at failure time and captured by the callback, so the report shows
        // the state when the request failed, not when the location arrives.
        final NetworkInfo activeNetwork = WbxNetwork.getInstance().getConnectivityManager().getActiveNetworkInfo();
        // The location fetch runs in the background with the 1000L limit shown, and parseFailure
        // returns without waiting for it; a null location is reported as latitude and longitude 0
        // by the safeRun defaults.
        LocationUtils.fetchLastKnownLocationByAsync(context, WbxContext.getInstance().getEhkTaskHandler(), WbxContext.getInstance().getEhkTaskLoaderHandler(), 1000L,
                (location) -> NetworkBehaviorTrackService.point(
                        "网络不可用",
                        MapX.toMap(
                                new Pair<>("location", new LocationUtils.LocationRecord(ObjectX.safeRun(location, Location::getLatitude, 0D), ObjectX.safeRun(location, Location::getLongitude, 0D))),
                                new Pair<>("networkProvider", NetworkUtils.getNetworkProviderName(context)),
                                new Pair<>("isConnected", activeNetwork != null && activeNetwork.isConnected()),
                                new Pair<>("ip", NetworkUtils.getClientIp(context)),
                                new Pair<>("throwable", exception.getMessage()),
                                new Pair<>("isHttps", request.isHttps()),
                                new Pair<>("host", request.uri().getHost()),
                                new Pair<>("path", request.uri().getPath()),
                                new Pair<>("mobileNetworkProvider", SIMUtils.getProviderNameList(context)),
                                new Pair<>("mainMobilePhoneNumber", SIMUtils.getMainPhoneNumber(context))
                        )
                )
        );
        // The log text falls back from the localized message to the plain message and then to
        // toString, so an exception with no message still logs its class name.
        if (null != exception) {
            String message = exception.getLocalizedMessage();
            if (TextUtils.isEmpty(message))
                message = exception.getMessage();
            if (TextUtils.isEmpty(message))
                message = exception.toString();
            DebugLogUtils.e(message);
        }
        // A VolleyError with a network response gives that response's status, a VolleyError
        // without one gives -1, and any other exception gives 0.
        final int statusCode = exception instanceof VolleyError ? ObjectX.safeRun(((VolleyError) exception).networkResponse, response -> response.statusCode, -1) : 0;
        // The checks run in this order and the first matching type wins; for example a ServerError
        // with a 500 response becomes "服务器链接错误, 500". The raw cast is needed because a Left
        // carries no R value.
        if (exception instanceof ServerError)
            return (Either) new Either.Left<>(new Failure.NetworkConnectionError(String.format(Locale.CHINA, "服务器链接错误, %d", statusCode)));
        if (exception instanceof AuthFailureError)
            return (Either) new Either.Left<>(new Failure.NetworkConnectionError(String.format(Locale.CHINA, "服务器认证错误, %d", statusCode)));
        if (exception instanceof NetworkError)
            return (Either) new Either.Left<>(new Failure.NetworkConnectionError(String.format(Locale.CHINA, "当前网络不可用, %d", statusCode)));
        // A ParseError whose cause is a WbxResultException becomes a WbxResultError carrying that
        // exception; any other ParseError becomes the generic parse message.
        if (exception instanceof ParseError) {
            if (((ParseError) exception).getCause() instanceof WbxResultException)
                return (Either) new Either.Left<>(new Failure.WbxResultError((WbxResultException) ((ParseError) exception).getCause()));
            return (Either) new Either.Left<>(new Failure.NetworkConnectionError("服务器数据解析错误"));
        }
        if (exception instanceof TimeoutError)
            return (Either) new Either.Left<>(new Failure.NetworkConnectionError("与服务器连接超时"));
        // Anything not matched above, including non-Volley exceptions, becomes an UnknownError
        // with the exception's message.
        return (Either) new Either.Left<>(new Failure.UnknownError(exception.getMessage()));
    }

    /**
     * 发起消息请求
     * @param call {@link Call}
     * @return {@link Either}
     * @param <T> {@link Either.Right Right}
     */
    public static <T> Either<Failure, T> request(Call<T> call) {
        // The identity function returns the response result unchanged.
        return request(call, result -> result);
    }

    /**
     * 发起消息请求并解析结果
     * @param call {@link Call}
     * @return {@link Either}
     * @param <T> {@link Response}泛型
     * @param <R> {@link Either.Right Right}
     */
    public static <T, R> Either<Failure, R> request(Call<T> call, final Function<T, R> block) {
        final Context context = WbxContext.getInstance().getApplicationContext();
        try {
            // execute returns the Response directly, so the request finishes before this method
            // goes on.
            Response<T> response = call.execute();
            if (response != null) {
                if (response.isSuccess()) {
                    // The tracker config is refreshed only on a successful response, never on the
                    // failure paths.
                    NetworkBehaviorTrackService.refreshConfigOfTracker();
                    // A success with a null result is reported as a ServerError with code "-1" and
                    // is never passed to block.
                    return (null != response.result) ? new Either.Right<>(block.apply(response.result)) :
                            new Either.Left<>(new Failure.ServerError("-1", "没有返回数据"));
                } else {
                    return parseFailure(context, call.request(), response.error);
                }
            } else {
                // A null Response is treated as a timeout, without calling parseFailure, so no
                // tracking report is sent.
                return new Either.Left<>(new Failure.NetworkConnectionError("与服务器连接超时."));
            }
        } catch(Exception e) {
            // This also catches exceptions thrown by block.apply, so a failing mapper ends up as a
            // Left, usually an UnknownError.
            PLogUtil.w("Failure in the network request api", e);
            return parseFailure(context, call.request(), e);
        }
    }

    /**
     * Response hook of ApiHandlerInterceptor: writes what came back to the debug log.
     */
    static void handleResponse(Object obj) {
        // obj is joined by string concatenation, so a null obj logs as "null".
        DebugLogUtils.d("WBX-API", "handled >>> " + obj, null);
    }

}
