package com.velsanor.talk.ui.personal.receiver;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hears the system download manager finish a download that SystemDownloadManager started (its id is
 * in downloadIds) and tells that manager's handler: what 4098 with the file when it succeeded, 4097
 * when it failed; the bundle carries "fileName" and "downId".
 */
public class DownloadManagerReceiver extends BroadcastReceiver {

    /**
     * Static and shared by every receiver; CopyOnWriteArrayList lets ids be added and removed on
     * different threads without locks.
     */
    public static final List<Long> downloadIds = new CopyOnWriteArrayList<>();

    private final Handler handler;

    public DownloadManagerReceiver(Handler handler) {
        this.handler = handler;
    }

    @SuppressLint("Range")
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives -1, which is never in the list, so that broadcast is ignored.
        long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // Removing the id means each download is reported once, and downloads not started here are
        // ignored.
        if (!downloadIds.remove(Long.valueOf(downId))) {
            return;
        }
        // Starts as failed, so a null cursor or a missing row is reported as a failure.
        int status = DownloadManager.STATUS_FAILED;
        String fileName = null;
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downId));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // The local URI string, not a bare file path, even though the bundle key says
                // "fileName".
                fileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
        // Every status but STATUS_SUCCESSFUL, including pending or paused, is sent as 4097.
        Message message = handler.obtainMessage(status == DownloadManager.STATUS_SUCCESSFUL ? 4098 : 4097);
        Bundle bundle = new Bundle();
        bundle.putString("fileName", fileName);
        bundle.putLong("downId", downId);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
