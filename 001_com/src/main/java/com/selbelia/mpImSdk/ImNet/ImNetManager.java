/*
 * Builds the Retrofit service for the IM server and runs its calls, turning each encrypted reply
 * into a callback on ImNetCallback. A caller first gets the singleton from instance(), then calls
 * init or getmRemoteService with a base URL to obtain an ImRemoteService, builds a Call from one
 * of its methods and hands it to postReq. postReq checks connectivity, enqueues the call, decrypts
 * the reply's data field with the API parameter secret from ChatManager, parses it into
 * BaseResponseVo with Gson and picks onSuccess, onError or onFailure. The singleton and the static
 * service field are shared by every caller, and each init call replaces that service.
 */
package com.selbelia.mpImSdk.ImNet;

import android.accounts.NetworkErrorException;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.selbelia.mpImSdk.ImNet.entity.BaseResponseVo;
import com.selbelia.mpImSdk.ImNet.entity.EncryptResponseVo;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Utils.AESUtil;
import com.selbelia.mpImSdk.Utils.NetWorkUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ImNetManager {

    /**
     * Http 请求超时时间
     */
    private static final int HTTP_CONNECT_TIMEOUT = 60;
    private static final int HTTP_CONNECT_TIMEOUT_LONG = 30;
    private static final int HTTP_READ_TIMEOUT = 60;
    private static final int HTTP_READ_TIMEOUT_LONG = 30;
    private static final int HTTP_WRITE_TIMEOUT = 10;
    /**
     * Declared volatile so the double-checked locking in instance() never hands out a partly
     * constructed object to another thread.
     */
    private static volatile ImNetManager mNetManager;


    /**
     * Used only to turn decrypted JSON text into BaseResponseVo; one Gson instance can be reused
     * across calls.
     */
    private Gson gson = new Gson();
    /**
     * Static and overwritten by every init call, so it always holds the service for the most
     * recently given base URL.
     */
    private static ImRemoteService mRemoteService;

    /**
     * Returns false and has already sent onFailure with a NetworkErrorException when there is no
     * connection, so the caller must not enqueue the call. It needs ChatManager to have an
     * application context before the first request.
     */
    private <T> boolean checkNetWork(final ImNetCallback<T> mCallBack, final retrofit2.Call<T> mCall) {
        if (!NetWorkUtil.isNetworkConnected(ChatManager.Instance().getApplicationContext())) {
            if (mCallBack != null) {
                mCallBack.onFailure(mCall, new NetworkErrorException("Network error"));
            }
            return false;
        }
        return true;
    }

    /**
     * 获取网络请求管理类实例
     *
     * @return
     */
    public static ImNetManager instance() {
        // The first check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from creating separate instances.
        if (mNetManager == null) {
            synchronized (ImNetManager.class) {
                if (mNetManager == null) {
                    mNetManager = new ImNetManager();
                }
            }
        }
        return mNetManager;
    }



    /**
     * Delegates straight to init, so each call builds a new OkHttp client and Retrofit instance
     * rather than reusing a cached one.
     */
    public ImRemoteService getmRemoteService(String apiUrl) {
        return init(apiUrl);
    }

    /**
     * 初始化retrofit
     *
     * @return
     */
    public ImRemoteService init(String base_url) {

        // At BODY level the full request and response bodies are logged as they cross the wire,
        // which means replies appear before postReq decrypts their data field.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.BODY);
        // 日志中不输出登录令牌
        loggingInterceptor.redactHeader("imtoken");

        // Timeouts are in seconds: 60 to connect, 60 to read and 10 to write.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(HTTP_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(HTTP_READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(HTTP_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .build();

        // The endpoint paths in ImRemoteService start with a slash, so Retrofit resolves them from
        // the host root and drops any path segment given in base_url. baseUrl throws if the string
        // is not a valid HTTP or HTTPS URL.
        mRemoteService = new Retrofit.Builder()
                .baseUrl(base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                // answers come on the main thread, as Retrofit's Android platform delivers them
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build().create(ImRemoteService.class);
        return mRemoteService;
    }

    /**
     * post请求
     *
     * @param mCallBack 请求回调
     * @param mCall     retrofit2.Call实例
     * @param <T>       响应实体
     */
    public <T> void postReq(@NonNull final ImNetCallback<T> mCallBack, @NonNull final retrofit2.Call<T> mCall) {
        // The NonNull annotations are not enforced at runtime, so this check is what makes a null
        // argument fail at once instead of inside the enqueue.
        if (mCallBack == null || mCall == null) {
            throw new RuntimeException("mCallBack or mCall can not be null");
        }

        // Passing true means empty replies and server-side errors are reported to the callback
        // instead of being dropped.
        postReq(mCallBack, mCall, true);
    }

    public <T> void postReq(@NonNull final ImNetCallback<T> mCallBack, @NonNull final retrofit2.Call<T> mCall, final boolean bShowError) {
        // When offline, nothing is enqueued and the callback has already received onFailure from
        // checkNetWork.
        if (checkNetWork(mCallBack, mCall)) {
            // Runs asynchronously; because of the callback executor set in init, onResponse and
            // onFailure below run on the main thread.
            mCall.enqueue(new Callback<T>() {
                @SuppressLint("SuspiciousIndentation")
                @Override
                public void onResponse(retrofit2.Call<T> call, Response<T> response) {
                    // Retrofit gives a null body for non-2xx HTTP statuses, so those land here.
                    // With bShowError false the caller gets no callback at all for this case.
                    if (response == null || response.body() == null) {
                        if (mCallBack != null) {
                            if (bShowError) {
                                mCallBack.onFailure(mCall, new RuntimeException("服务器响应失败"));
                            }
                        }
                        return;
                    }
                    // Every method of ImRemoteService returns EncryptResponseVo, so calls built
                    // from it take this branch; a body of any other type produces no callback.
                    if (response.body() instanceof EncryptResponseVo) {
                        EncryptResponseVo mResponse = (EncryptResponseVo) response.body();
                        String data = mResponse.getData();
                        try {
                            // A wrong secret or malformed data makes decrypt throw, which is
                            // caught below and reported through onFailure.
                            String decrypt = AESUtil.decrypt(data, ChatManager.Instance().getApiParamSecret());
                            BaseResponseVo baseResponseVo = gson.fromJson(decrypt, BaseResponseVo.class);
                            // The rule for success lives in BaseResponseVo. A successful reply
                            // always reaches onSuccess, while a failed one reaches onError only
                            // when bShowError is true.
                            if (baseResponseVo.isSuccessful()) {
                                baseResponseVo.toString();
                                if (mCallBack != null) {
                                    mCallBack.onSuccess(call, baseResponseVo);
                                }
                            } else {
                                if (bShowError) {
                                    if (mCallBack != null) {
                                        mCallBack.onError(call, baseResponseVo);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // The try block also wraps the onSuccess and onError calls, so an
                            // exception thrown inside the caller's own handler is caught here and
                            // reported as onFailure for the same request.
                            e.printStackTrace();
                            if (mCallBack != null) {
                                mCallBack.onFailure(mCall, e);
                            }
                        }
                    }

                }

                @Override
                public void onFailure(retrofit2.Call<T> call, final Throwable e) {
                    if (bShowError && e != null) {
                        final String msg = e.getMessage();
                        if (!TextUtils.isEmpty(msg)) {

                        }
                    }
                    // Transport failures such as timeouts, connection errors or cancellation
                    // always reach onFailure, whatever bShowError is, unlike the empty-reply and
                    // server-error paths above.
                    if (mCallBack != null) {
                        mCallBack.onFailure(mCall, e);
                    }
                }
            });
        }
    }


}
