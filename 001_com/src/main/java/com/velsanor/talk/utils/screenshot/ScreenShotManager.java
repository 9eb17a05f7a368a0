/*
 * Watches the MediaStore image tables for new screenshots and reports each one once to a listener.
 * start checks storage permission, records a start time and registers content observers on the
 * internal and external image URIs. On each change the observer, running on a main-thread Handler,
 * queries the newest image row and filters it by capture time, by dimensions against the screen
 * size and by path keywords. Paths already reported are kept in a short list, so repeated change
 * events for one file fire the listener once. create, start and stop must run on the main thread,
 * and stop unregisters the observers and clears that state.
 */
package com.velsanor.talk.utils.screenshot;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ScreenShotManager {

    private static final String TAG = "ScreenShotManager";

    /**
     * Shared by all instances and measured only by a constructor call that finds it null.
     */
    private static Point screenSize;
    private final List<String> handledPaths = new ArrayList<>();

    private ScreenShotListener listener;

    private ScreenShotObserver internalObserver;
    private ScreenShotObserver externalObserver;

    /**
     * Epoch milliseconds when start ran, so images taken earlier are ignored. stop resets it to 0.
     */
    private long startTime;

    private final Handler handler;

    private ScreenShotManager(Context context) {
        // Observers post onChange to this main-looper handler, so queries and handledPaths updates
        // all happen on the main thread.
        handler = new Handler(Looper.getMainLooper());
        if (screenSize == null) {
            screenSize = getScreenRealSize(context);
            if (screenSize != null) {
                String msg = "Screen Real Size: " + screenSize.x + " * " + screenSize.y;
            }
        }
    }

    /**
     * Only on API 23 and above is the runtime grant checked. If it is missing, a request with
     * request code 0 is fired and false is returned at once, without waiting for the user's
     * answer. The cast needs context to be an Activity whenever that request is made.
     */
    private boolean checkStoragePermission(Context context) {
        boolean granted = true;
        // Android 6.0
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<String> needPermissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                granted = false;
            }
            if (needPermissions.size() != 0) {
                ActivityCompat.requestPermissions((Activity) context, needPermissions.toArray(new String[needPermissions.size()]), 0);
            }
        }
        return granted;
    }

    /**
     * From API 17 getRealSize gives the full display size including system decorations. Earlier
     * versions call the raw-size methods by reflection and fall back to getWidth and getHeight if
     * those fail.
     */
    private Point getScreenRealSize(Context context) {
        Point size = null;
        try {
            size = new Point();
            WindowManager w = ((WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE));
            Display d = w.getDefaultDisplay();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                d.getRealSize(size);
            } else {
                try {
                    Method method = Display.class.getMethod("getRawWidth");
                    Method method2 = Display.class.getMethod("getRawHeight");

                    int realWidth = ((Integer) method.invoke(d)).intValue();
                    int realHeight = ((Integer) method2.invoke(d)).intValue();
                    size.set(realWidth, realHeight);
                } catch (Exception e) {
                    size.set(d.getWidth(), d.getHeight());
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Call from main thread
     */
    public static ScreenShotManager create(Context context) {
        // Throws IllegalStateException off the main thread before any object is built.
        checkMainThread();
        return new ScreenShotManager(context);
    }

    public void stop(Context context) {
        checkMainThread();

        if (internalObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(internalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (externalObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(externalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clearing the time and the paths means a later start keeps no memory of earlier reports.
        startTime = 0;
        handledPaths.clear();
    }

    public void start(Context context) {
        // Returns early when permission is missing, before the main-thread check. Nothing here
        // retries, so start must be called again once the grant arrives.
        boolean flag = checkStoragePermission(context);
        if (!flag) {
            return;
        }

        checkMainThread();

        handledPaths.clear();

        startTime = System.currentTimeMillis();

        internalObserver = new ScreenShotObserver(context,
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new ScreenShotObserver(context,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
        // notifyForDescendants is false, so only changes reported on these exact URIs reach the
        // observers.
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver);
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalObserver);
    }

    /**
     * Column lists for the latest-image query. The basic list serves APIs below 16, where WIDTH
     * and HEIGHT are not requested. The first three names are shared, so indexes are looked up by
     * name from PROJECTION_BASIC in both cases.
     */
    private static final String[] PROJECTION_BASIC = new String[] {
            Media.DATA, Media.SIZE, Media.DATE_TAKEN
    };
    private static final String[] PROJECTION_FULL = new String[] {
            Media.DATA, Media.SIZE, Media.DATE_TAKEN, Media.WIDTH, Media.HEIGHT
    };
    /**
     * Matched as substrings against the lower-cased file path, and any one hit marks the image as
     * a screenshot.
     */
    private static final String[] SCREENSHOT_KEYWORDS = new String[] {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };

    private void queryLatestScreenshot(Context context, Uri item) {
        Cursor cursor = null;
        try {
            // From API 30 the sort and the limit of one row go in a Bundle of query arguments,
            // while older versions append "limit 1" to the sort-order string. Both ask for the row
            // with the newest DATE_ADDED.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bundle queryArgs = new Bundle();
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[] {Media.DATE_ADDED});
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                cursor = context.getContentResolver().query(item, PROJECTION_FULL, queryArgs, null);
            } else {
                cursor = context.getContentResolver().query(
                        item,
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? PROJECTION_BASIC : PROJECTION_FULL,
                        null,
                        null,
                        Media.DATE_ADDED + " desc limit 1"
                );
            }
            if (cursor == null) {
                return;
            }

            if (!cursor.moveToFirst()) {
                return;
            }

            int dataIndex = cursor.getColumnIndex(PROJECTION_BASIC[0]);
            int sizeIndex = cursor.getColumnIndex(PROJECTION_BASIC[1]);
            int timestampIndex = cursor.getColumnIndex(PROJECTION_BASIC[2]);
            int widthIndex = -1;
            int heightIndex = -1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                widthIndex = cursor.getColumnIndex(PROJECTION_FULL[3]);
                heightIndex = cursor.getColumnIndex(PROJECTION_FULL[4]);
            }

            // Missing columns fall back to an empty path, time 0 and size 0. A time of 0 fails the
            // startTime check, so such a row is not reported.
            String data = dataIndex != -1 ? cursor.getString(dataIndex) : "";
            long timestamp = timestampIndex != -1 ? cursor.getLong(timestampIndex) : 0;
            long size = sizeIndex != -1 ? cursor.getLong(sizeIndex) : 0;
            int width = 0;
            int height = 0;
            // When the width and height columns are absent, the file header is decoded for its
            // bounds instead. If that decode fails, BitmapFactory leaves -1 in both.
            if (widthIndex >= 0 && heightIndex >= 0) {
                width = cursor.getInt(widthIndex);
                height = cursor.getInt(heightIndex);
            } else {
                Point size_ = decodeImageSize(data);
                width = size_.x;
                height = size_.y;
            }

            if (!TextUtils.isEmpty(data)) {
                notifyScreenshot(data, size, timestamp, width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    private Point decodeImageSize(String data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(data, options);
        return new Point(options.outWidth, options.outHeight);
    }

    private void notifyScreenshot(final String path, final long size, long dateTaken, int width, int height) {
        if (isScreenshot(path, dateTaken, width, height)) {
            String msg = "ScreenShot: path = " + path + "; size = " + width + " * "
                    + height + "; date = " + dateTaken;
            // The order of the two checks matters: the path is recorded only when a listener is
            // set. A screenshot seen with no listener can therefore still be reported if it
            // changes again after a listener is attached.
            if (listener != null && !checkAndAddPath(path)) {
                listener.onScreenshotTaken(path,size);
            }
        } else {
            String msg = "Media content changed, but not screenshot: path = " + path
                    + "; size = " + width + " * " + height + "; date = " + dateTaken;
        }
    }

    private boolean isScreenshot(String data, long dateTaken, int width, int height) {
        // Accepts only images taken after start and no more than 10 seconds ago. The size test
        // rejects an image only if it exceeds the screen in both orientations. On a 1080 x 2400
        // screen a 2400 x 1080 image passes because it fits sideways, while a 3000 x 2000 image
        // fails both and is rejected.
        if (dateTaken >= startTime && System.currentTimeMillis() - dateTaken <= 10 * 1000) {
            if (screenSize != null
                    && (width > screenSize.x || height > screenSize.y)
                    && (width > screenSize.y || height > screenSize.x)) {
                return false;
            }
            if (TextUtils.isEmpty(data)) {
                return false;
            }
            data = data.toLowerCase();
            for (final String SCREENSHOT_KEYWORD : SCREENSHOT_KEYWORDS) {
                if (data.contains(SCREENSHOT_KEYWORD)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean checkAndAddPath(String data) {
        // Returns true for a path already reported. When the list holds 20 entries the oldest 5
        // are dropped before adding, so it goes from 20 to 15 to 16 and never exceeds 20.
        if (handledPaths.contains(data))
            return true;
        if (handledPaths.size() >= 20) {
            for (int i = 0; i < 5; i++) {
                handledPaths.remove(0);
            }
        }
        handledPaths.add(data);
        return false;
    }

    private static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The exception message carries the fourth frame of the current stack when there are
            // at least four frames, and otherwise the text null.
            final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            String methodMsg = null;
            if (stackTrace != null && stackTrace.length >= 4) {
                methodMsg = stackTrace[3].toString();
            }
            throw new IllegalStateException("Call the method must be in main thread: " + methodMsg);
        }
    }

    /**
     * Inner class so that onChange can reach queryLatestScreenshot. Each instance watches one URI
     * and queries it again on every change notification, whatever selfChange says.
     */
    private class ScreenShotObserver extends ContentObserver {
        private Context context;
        private Uri uri;

        public ScreenShotObserver(Context context,Uri uri, Handler handler) {
            super(handler);
            this.context = context;
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            queryLatestScreenshot(this.context,uri);
        }
    }

    /**
     * Returns this, so it can be chained after create. The listener is read each time a screenshot
     * passes the filter, so it can be set before or after start.
     */
    public ScreenShotManager setOnScreenShotListener(ScreenShotListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ScreenShotListener {
        void onScreenshotTaken(String path, long size);
    }
}
