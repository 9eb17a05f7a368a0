/*
 * Fetches temporary STS credentials from the IM backend and uses them to upload files to Alibaba
 * Cloud OSS. Both public entry points build the body {"upoload_type":"image"}, AES-encrypt it with
 * ChatManager's API param secret, and send the ciphertext under "data" with the user token through
 * ImRequestManager.getOssToken. On success, the "result" part of the response is parsed into an
 * OssTokenEntity, and getmOSS builds a new OSSClient that replaces the shared static mOSS.
 * getOssToken then stores the upload URL and expiration in preferences, while uploadOSSFile puts
 * the file into the given bucket and reports back through OssCallBack; all results arrive
 * asynchronously.
 */
package com.selbelia.mpImSdk.OSS;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selbelia.mpImSdk.ImNet.ImNetCallback;
import com.selbelia.mpImSdk.ImNet.ImRequestManager;
import com.selbelia.mpImSdk.ImNet.entity.BaseResponseVo;
import com.selbelia.mpImSdk.ImNet.entity.EncryptResponseVo;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Utils.AESUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class AliCloudOssManager {
    /**
     * Null until the first successful token response; every later success replaces it with a
     * client built from the newest credentials.
     */
    private static OSS mOSS;


    /**
     * 获取OSS临时凭证并初始化OSS Client
     */
    public static void getOssToken(String ALIOSSENDPOINT) {
        // Exceptions thrown while encrypting or starting the request are only printed.
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("upoload_type", "image");

            // The server receives only this ciphertext; the plain JSON never leaves the device.
            String data = AESUtil.encrypt(jsonObject.toString(), ChatManager.Instance().getApiParamSecret());
            JsonObject jsonObject1 = new JsonObject();
            jsonObject1.addProperty("data", data);


            // When this call fails, the outcome is only shown as a Toast, so mOSS and the stored
            // preferences keep their earlier values.
            ImRequestManager.instance().getOssToken(ChatManager.Instance().getToken(), jsonObject1, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo baseResponseVo) {
                    Toast.makeText(ChatManager.Instance().getApplicationContext(), baseResponseVo.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    Toast.makeText(ChatManager.Instance().getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo baseResponseVo) {
                    try {
                        // Converting the response to JSON text and back lets "result" be read
                        // untyped: optString returns a nested object as its JSON text, which Gson
                        // maps onto OssTokenEntity, and returns an empty string when the key is
                        // absent.
                        String jsonzz = JSON.toJSONString(baseResponseVo);
                        JSONObject objectJson = new JSONObject(jsonzz);
                        String json = objectJson.optString("result");
                        OssTokenEntity ossTokenEntity = new Gson().fromJson(json, OssTokenEntity.class);
                        // The endpoint is the caller's argument, not ChatManager's ALIOSSENDPOINT
                        // field that uploadOSSFile uses.
                        getmOSS(ossTokenEntity.getCredentials().getAccessKeyId(), ossTokenEntity.getCredentials().getAccessKeySecret(), ossTokenEntity.getCredentials().getSecurityToken(), ALIOSSENDPOINT);
                        // Both values go into the private "ImConfig" file, each key through its
                        // own edit and apply, which writes to disk asynchronously.
                        SharedPreferences config = ChatManager.Instance().getApplicationContext().getSharedPreferences("ImConfig", Context.MODE_PRIVATE);
                        config.edit().putString("oss_token_upload_url", ossTokenEntity.getUpload_url()).apply();
                        config.edit().putLong("oss_expiration", ossTokenEntity.getExpiration()).apply();

                    } catch (JSONException jsonException) {
                        // Only JSON parsing errors are caught here, and they are just printed.
                        jsonException.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call creates a fresh client even when the credentials are unchanged, stores it in mOSS
     * and also returns it.
     */
    public static OSS getmOSS(String accessKeyId,
                              String accessKeySecret,
                              String securityToken,
                              String endpoint) {
        // The provider keeps these three values fixed, so using newer credentials means calling
        // getmOSS again with a new token response.
        OSSStsTokenCredentialProvider ossStsTokenCredentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        mOSS = new OSSClient(ChatManager.Instance().getApplicationContext(), endpoint, ossStsTokenCredentialProvider, conf);
        return mOSS;
    }


    /**
     * 上传文件
     */
    public static void uploadOSSFile(String mFilename, String mFilePath,String ALIOSSBUCKET,OssCallBack<String> callback) {



        // Every upload first requests a new token, so it makes two network calls: one to the IM
        // backend, then one to OSS. mFilename is used both as the object key in ALIOSSBUCKET and
        // as the last segment of the returned URL.
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("upoload_type", "image");
            String data = AESUtil.encrypt(jsonObject.toString(), ChatManager.Instance().getApiParamSecret());

            JsonObject jsonObject1 = new JsonObject();
            jsonObject1.addProperty("data", data);


            // Same encrypted token request as in getOssToken, but unlike there, the upload URL and
            // expiration are not saved to preferences.
            ImRequestManager.instance().getOssToken(ChatManager.Instance().getToken(), jsonObject1, new ImNetCallback<EncryptResponseVo>() {
                @Override
                public void onError(Call<EncryptResponseVo> call, BaseResponseVo baseResponseVo) {
                    // A token error is shown as a Toast and reported to the caller's callback.
                    Toast.makeText(ChatManager.Instance().getApplicationContext(), baseResponseVo.getMessage(), Toast.LENGTH_SHORT).show();
                    // "-1" marks failures that happen before OSS is reached, while OSS service
                    // errors pass on their own code.
                    callback.onFailed("-1", baseResponseVo.getMessage());
                }

                @Override
                public void onFailure(Call<?> call, Throwable t) {
                    Toast.makeText(ChatManager.Instance().getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                    callback.onFailed("-1", t.getMessage());
                }

                @Override
                public void onSuccess(Call<EncryptResponseVo> call, BaseResponseVo baseResponseVo) {
                    try {
                        String jsonzz = JSON.toJSONString(baseResponseVo);
                        JSONObject objectJson = new JSONObject(jsonzz);
                        String json = objectJson.optString("result");
                        OssTokenEntity ossTokenEntity = new Gson().fromJson(json, OssTokenEntity.class);

                        // This rebuilds the shared client, and the put request below is sent
                        // through mOSS just after.
                        getmOSS(ossTokenEntity.getCredentials().getAccessKeyId(), ossTokenEntity.getCredentials().getAccessKeySecret(), ossTokenEntity.getCredentials().getSecurityToken(), ChatManager.Instance().ALIOSSENDPOINT);

                        // 构造上传请求
                        PutObjectRequest put = new PutObjectRequest(ALIOSSBUCKET, mFilename,mFilePath);
                        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                            @Override
                            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                                String progress = "currentSize: " + currentSize + " totalSize: " + totalSize;
                            }
                        });
                        // The upload runs asynchronously, and uploadOSSFile has already returned
                        // before either callback below fires.
                        mOSS.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                String eTag = result.getETag();
                                String requestId = result.getRequestId();
                                // The result URL is the server's base URL joined to the object
                                // key; for example, upload_url "B" and mFilename "a.jpg" give
                                // "B/a.jpg".
                                String upload_url = ossTokenEntity.getUpload_url() + "/" + mFilename;
                                callback.onSuccess(upload_url);

                            }

                            @Override
                            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {

                                // A client exception covers local or network-side failures and is
                                // reported with a fixed message instead of the exception text.
                                if (clientExcepion != null) {
                                    clientExcepion.printStackTrace();
                                    callback.onFailed("-1","数据异常");

                                }
                                // 服务异常
                                if (serviceException != null) {
                                  String errorCode=  serviceException.getErrorCode();
                                  String requestId=  serviceException.getRequestId();
                                  String hostId=  serviceException.getHostId();
                                  String rawMessage=  serviceException.getRawMessage();
                                    // OSS's own error code and message are passed through
                                    // unchanged.
                                    callback.onFailed(serviceException.getErrorCode(),serviceException.getMessage());

                                }
                            }
                        });
                    } catch (JSONException jsonException) {
                        // A token response that fails JSON parsing is only printed, and no
                        // OssCallBack method is called for it.
                        jsonException.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            // Errors raised before the request starts, such as during encryption, are printed and
            // not reported to the callback.
            e.printStackTrace();
        }


    }


}
