/*
 * Wraps the Android DownloadManager to fetch a package file into the public Downloads folder and
 * report the outcome to a callback kept per download id. download() works on a new thread: it
 * checks the running downloads for the same URI, enqueues a request, stores the callback under the
 * returned id, adds that id to the receiver's id set and registers the receiver for completion
 * broadcasts. The receiver is built with the handler, which reads "fileName" and "downId" from the
 * message bundle and calls onFailure or onSuccess. Toasts are posted through the context cast to
 * Activity.
 */
package com.velsanor.talk.ui.personal.managers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.LongSparseArray;

import com.velsanor.common.commonutils.ToastUtils;
import com.velsanor.talk.ui.personal.receiver.DownloadManagerReceiver;

public class SystemDownloadManager {
    /**
     * Shared through getInstance; the static receiver is created once and reused by every later
     * download.
     */
    private static SystemDownloadManager instance;
    private static DownloadManagerReceiver receiver;
    private DownloadManager downloadManager;
    /**
     * Maps each enqueued download id to its callback; created lazily by putCallback.
     */
    private LongSparseArray<DownloadCallback> callbacks;
    private Context context;

    /**
     * 接口回调
     */
    public interface DownloadCallback {
        void onSuccess(Object msg);
        void onFailure(Object msg);
    }

    public SystemDownloadManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not null!");
        }
        this.context = context;
    }
    /**
     * The context is cast to Activity here, so any context passed in must be an Activity or this
     * cast throws.
     */
    private void showToast(String message){
        if (context!=null){
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(message);
                }
            });
        }
    }
    private void showNotice(String message){
        if (context!=null){
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(message);
                }
            });
        }
    }

    /**
     * Double-checked creation: only the context from the first call is kept, and contexts passed
     * later are ignored.
     */
    public static SystemDownloadManager getInstance(Context context) {
        if (instance == null){
            synchronized (SystemDownloadManager.class){
                if (instance == null){
                    instance = new SystemDownloadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Receives messages from DownloadManagerReceiver; the bundle must carry "downId" so the
     * callback can be found.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String filePath = bundle.getString("fileName");
            long downId = bundle.getLong("downId");
            DownloadCallback callback = null;
            if (callbacks != null && callbacks.size() > 0) {// 获取 当前 下载 回调
                // LongSparseArray.get gives null for an unknown id, so messages for downloads
                // started elsewhere are dropped.
                callback = callbacks.get(downId);
            }
            switch (msg.what) {
                // what 4097 goes to onFailure and 4098 to onSuccess; other codes call neither.
                case 4097:
                    if (callback != null) {
                        callback.onFailure(filePath);
                    }
                    break;
                case 4098:
                    if (callback != null) {
                        callback.onSuccess(filePath);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /** 判断是否在下载 的辅助方法 */
    @SuppressLint("Range")
    private boolean isDownloading(String fileName) {
        boolean isDown = false;
        try {
            DownloadManager.Query query = new DownloadManager.Query();// 构建一个查询对象
            query.setFilterByStatus(DownloadManager.STATUS_RUNNING);// 只查询正在 下载
            // 的数据
            if (downloadManager == null) {
                // This is the only place downloadManager is assigned, so download() relies on this
                // check running before its enqueue.
                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            }
            // Only running downloads are listed, so a pending or paused download of the same URL
            // is not detected; any exception leaves the result false.
            Cursor cur = downloadManager.query(query);// 开始查询，获取 Cursor
            String sUrl = "";
            while (cur.moveToNext()) {
                sUrl = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_URI));
                if (sUrl.equalsIgnoreCase(fileName)) {
                    isDown = true;
                    break;
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDown;
    }

    /**
     * Returns at once; the outcome is delivered later through the callback on the handler.
     */
    public synchronized SystemDownloadManager download(final String url, final DownloadCallback callback) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (isDownloading(url)) {
                    showToast("下载中...");
                    return;
                }
                try {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setShowRunningNotification(true);// 设置是否在通知
                    // 栏显示
                    request.setVisibleInDownloadsUi(true);
                    // Every download gets the same file name, so each download targets the same
                    // path in Downloads.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "app.apk");
                    request.setTitle("app.apk");
                    request.setDescription("下载中...");
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setMimeType("application/vnd.android.package-archive");
                    long downId = downloadManager.enqueue(request);// downloadManager 将下载任务
                    // 加入下载队列，否则 不会进行下载

                    if (0 != downId) {
                        showNotice("开始下载...");
                    }
                    // Stored before the receiver is registered, so a completion broadcast can
                    // already find its callback.
                    putCallback(downId, callback);// 在创建下载请求成功之后就把对应的回调也要加入到回调数组集合中
                    DownloadManagerReceiver.downloadIds.add(new Long(downId));// 将当前下载的
                    // id 添加到下载集
                    // 合中

                    if (context != null) {
                        if (receiver == null) {
                            receiver = new DownloadManagerReceiver(handler);
                        }
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);// 监听下载完成事件
                        // Registered on the application context on each call, with the same
                        // receiver object each time.
                        context.getApplicationContext().registerReceiver(receiver, intentFilter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure in building or enqueuing the request, such as an unparsable URL,
                    // ends here with this toast.
                    showToast("下载地址错误...");
                }

            }
        }).start();
        return instance;// 开始下载并且返回自己给调用
    }


    /**
     * 加入 下载队列回调
     *
     * @param downId
     *            当前下载 的 id
     * @param callback
     *            当前下载对应 的回调函数
     * */
    private void putCallback(long downId, DownloadCallback callback) {
        if (callbacks == null) {
            callbacks = new LongSparseArray<SystemDownloadManager.DownloadCallback>();
        }
        // A second put with the same id replaces the earlier callback.
        callbacks.put(downId, callback);
    }

}
