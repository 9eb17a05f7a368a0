package com.velsanor.talk.ui.friendscircle.utils;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.ThreadUtils;
import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.talk.ui.friendscircle.entity.MomentsBean;
import com.velsanor.talk.ui.friendscircle.entity.PhotoEntity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.square.bean.PicDataBean;
import com.velsanor.talk.utils.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * Uploads pictures and files to the object store (OSS) with the temporary credentials the backend
 * hands out (setCredentials). The upload address is the one the upload-token answer gives, kept in
 * the preferences under "oss_token_upload_url": <endpoint>/<bucket>; a stored object is read at
 * <upload address>/<object key>.
 */
public class ImageUploader {

    public static final String UPLOAD_URL_KEY = "oss_token_upload_url";

    /**
     * OSS calls back on its own threads. Posting here moves every result to the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Null until setCredentials is called, and until then every upload fails. Read and written
     * only under the class lock.
     */
    private static OSSStsTokenCredentialProvider sCredentials;

    private ImageUploader() {
    }

    /** The temporary credentials the uploads are signed with. */
    public static synchronized void setCredentials(String accessKeyId, String accessKeySecret, String securityToken) {
        sCredentials = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
    }

    /** Uploads one file under the object key; the callback gets its address on the main thread. */
    public static void uploadFile(String objectKey, String path, final AccountApi.ResultCallback<String> callback) {
        // Read on each call, so a newly stored upload address applies from the next upload on.
        final String uploadUrl = PreferenceUtils.getString(BaseApplication.getAppContext(), UPLOAD_URL_KEY);
        OSS oss = client(uploadUrl);
        if (oss == null) {
            // Posted rather than called directly, so the callback runs on the main thread on this
            // path too.
            MAIN.post(() -> callback.onFailed("-1", "上传凭证无效"));
            return;
        }
        oss.asyncPutObject(new PutObjectRequest(bucket(uploadUrl), objectKey, path), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The address is the upload address, "/" and the key, the same form put returns.
                MAIN.post(() -> callback.onSuccess(uploadUrl + "/" + request.getObjectKey()));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Only a service failure carries a code. Client-side failures, such as network or
                // file errors, report "-1".
                MAIN.post(() -> callback.onFailed(serviceException != null ? serviceException.getErrorCode() : "-1", "上传失败"));
            }
        });
    }

    /**
     * Uploads the pictures of a moment that are still local files: a moment's images (url and
     * thumbnail become the stored picture's address) or the photos chosen for a new moment (the
     * one without a path is the add slot and is left out; each uploaded photo gets its address and
     * size). The task gets the uploaded list on the main thread, or onFail.
     */
    public static <T> void uploadImages(final List<? extends T> items, final ThreadUtils.SimpleTask<List<T>> task) {
        // Read once on the calling thread, so every file of the batch goes to the same address.
        final String uploadUrl = PreferenceUtils.getString(BaseApplication.getAppContext(), UPLOAD_URL_KEY);
        ThreadUtils.executeByIo(new Forward<List<T>>(task) {
            @Override
            public List<T> doInBackground() throws Throwable {
                List<T> result = new ArrayList<>();
                // A null list gives an empty result, not onFail.
                if (items == null) {
                    return result;
                }
                for (T item : items) {
                    if (item instanceof MomentsBean.ImagesBean) {
                        MomentsBean.ImagesBean image = (MomentsBean.ImagesBean) item;
                        // Images that already have an http address are kept unchanged. Every image
                        // keeps its place in the result, uploaded or not.
                        if (!TextUtils.isEmpty(image.getUrl()) && !image.getUrl().startsWith("http")) {
                            String url = put(uploadUrl, image.getUrl());
                            image.setUrl(url);
                            image.setThumbnail(url);
                        }
                        result.add(item);
                    } else if (item instanceof PhotoEntity && !TextUtils.isEmpty(((PhotoEntity) item).getPath())) {
                        PhotoEntity photo = (PhotoEntity) item;
                        BitmapFactory.Options size = size(photo.getPath());
                        photo.setWidth(size.outWidth);
                        photo.setHeight(size.outHeight);
                        // Uploads run one after another. Any failure throws out of doInBackground
                        // and fails the whole batch, but files uploaded before it stay stored.
                        photo.setUrl(put(uploadUrl, photo.getPath()));
                        result.add(item);
                    }
                }
                return result;
            }
        });
    }

    /** Uploads the square pictures (the one without a path is the add slot) to the address given. */
    public static void uploadImages(final List<PicDataBean> pictures, final String uploadUrl, final ThreadUtils.SimpleTask<List<PicDataBean>> task) {
        ThreadUtils.executeByIo(new Forward<List<PicDataBean>>(task) {
            @Override
            public List<PicDataBean> doInBackground() throws Throwable {
                List<PicDataBean> result = new ArrayList<>();
                if (pictures != null) {
                    for (PicDataBean picture : pictures) {
                        // Null entries and the add slot are skipped.
                        if (picture == null || TextUtils.isEmpty(picture.getPath())) {
                            continue;
                        }
                        BitmapFactory.Options size = size(picture.getPath());
                        String url = put(uploadUrl, picture.getPath());
                        // New beans are built, so the caller's pictures are left unchanged.
                        PicDataBean uploaded = new PicDataBean();
                        uploaded.setUrl(url);
                        uploaded.setThumbnail(url);
                        uploaded.setWidth(size.outWidth);
                        uploaded.setHeight(size.outHeight);
                        result.add(uploaded);
                    }
                }
                return result;
            }
        });
    }

    private static BitmapFactory.Options size(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image header: no pixels are decoded and decodeFile returns null. A file
        // that cannot be decoded leaves outWidth and outHeight at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /** Uploads the file under a new key and waits for it; returns the stored object's address. */
    private static String put(String uploadUrl, String path) throws Exception {
        OSS oss = client(uploadUrl);
        if (oss == null) {
            throw new IOException("no upload credentials");
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // "photo.final.jpg" becomes "moments/<random uuid>.jpg", and a name without a dot gets no
        // extension. The random part keeps files of the same name apart.
        String key = "moments/" + UUID.randomUUID() + (dot >= 0 ? name.substring(dot) : "");
        final CountDownLatch done = new CountDownLatch(1);
        // The callback runs on another thread. The latch's countDown and await make this write
        // visible to the waiting thread.
        final Exception[] failure = new Exception[1];
        oss.asyncPutObject(new PutObjectRequest(bucket(uploadUrl), key, path), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                done.countDown();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                failure[0] = serviceException != null ? serviceException : clientException;
                done.countDown();
            }
        });
        // Holds this IO thread until one of the two callbacks counts down.
        done.await();
        if (failure[0] != null) {
            throw failure[0];
        }
        return uploadUrl + "/" + key;
    }

    /** A client for the endpoint of the upload address, or null without credentials or address. */
    private static synchronized OSS client(String uploadUrl) {
        // The address needs a '/' after its first character to split into endpoint and bucket. For
        // example, "host/bucket" gives endpoint "host" and bucket "bucket".
        if (sCredentials == null || TextUtils.isEmpty(uploadUrl) || uploadUrl.lastIndexOf('/') <= 0) {
            return null;
        }
        String endpoint = uploadUrl.substring(0, uploadUrl.lastIndexOf('/'));
        // Each upload gets a new client, built with the credentials current at that moment.
        return new OSSClient(BaseApplication.getAppContext(), endpoint, sCredentials, new ClientConfiguration());
    }

    private static String bucket(String uploadUrl) {
        // The bucket is everything after the last '/'.
        return uploadUrl.substring(uploadUrl.lastIndexOf('/') + 1);
    }

    /** Runs the upload on an IO thread and hands its outcome to the caller's task on the main thread. */
    private abstract static class Forward<T> extends ThreadUtils.SimpleTask<T> {
        private final ThreadUtils.SimpleTask<T> task;

        Forward(ThreadUtils.SimpleTask<T> task) {
            this.task = task;
        }

        @Override
        public void onSuccess(T result) {
            task.onSuccess(result);
        }

        @Override
        public void onFail(Throwable t) {
            task.onFail(t);
        }

        @Override
        public void onCancel() {
            task.onCancel();
        }
    }
}
