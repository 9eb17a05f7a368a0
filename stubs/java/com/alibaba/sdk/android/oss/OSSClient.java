// Stand-in for the Ali Cloud OSS Android SDK: puts an object with an HTTP PUT of the file to
// <endpoint>/<bucket>/<object key>, sending the STS security token, on a pool of background threads.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient implements OSS {
    private final String endpoint;
    private final OSSStsTokenCredentialProvider credentialProvider;
    private final ClientConfiguration conf;
    private final ExecutorService executor;

    public OSSClient(Context context, String endpoint, OSSStsTokenCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        this.credentialProvider = credentialProvider;
        this.conf = conf == null ? new ClientConfiguration() : conf;
        this.executor = Executors.newFixedThreadPool(Math.max(1, this.conf.maxConcurrentRequest));
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(PutObjectRequest request, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        return new OSSAsyncTask<>(executor.submit(() -> {
            Exception last = null;
            for (int attempt = 0; attempt <= conf.maxErrorRetry; attempt++) {
                try {
                    PutObjectResult result = put(request);
                    callback.onSuccess(request, result);
                    return result;
                } catch (ServiceException e) {
                    callback.onFailure(request, null, e);
                    return null;
                } catch (Exception e) {
                    last = e;
                }
            }
            callback.onFailure(request, new ClientException(last.getMessage(), last), null);
            return null;
        }));
    }

    private PutObjectResult put(PutObjectRequest request) throws Exception {
        File file = new File(request.getUploadFilePath());
        long total = file.length();
        // The bucket goes in the path here; the real client puts it in the host name
        // (bucket.endpoint) by default.
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + "/" + request.getBucketName() + "/" + request.getObjectKey()).openConnection();
        connection.setConnectTimeout(conf.connectionTimeout);
        connection.setReadTimeout(conf.socketTimeout);
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(total);
        // Only the key id is sent and nothing is signed; the real client signs each request with
        // the key secret.
        connection.setRequestProperty("Authorization", "OSS " + credentialProvider.getAccessKeyId());
        connection.setRequestProperty("x-oss-security-token", credentialProvider.getSecurityToken());
        try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
            byte[] buffer = new byte[8192];
            long sent = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                sent += n;
                if (request.getProgressCallback() != null) {
                    request.getProgressCallback().onProgress(request, sent, total);
                }
            }
        }
        int status = connection.getResponseCode();
        String requestId = connection.getHeaderField("x-oss-request-id");
        if (status / 100 != 2) {
            String body = read(connection.getErrorStream());
            throw new ServiceException(status, body, String.valueOf(status), requestId, connection.getURL().getHost(), body);
        }
        read(connection.getInputStream());
        return new PutObjectResult(connection.getHeaderField("ETag"), requestId, status);
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
