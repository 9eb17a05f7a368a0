/*
 * Static helpers for an activity that hosts web content: routing URLs and app schemes, launching
 * other apps, downloading and installing APKs, location permissions, image picking and event
 * reports. Most intent helpers either check resolvability with canHandleIntent or catch a failed
 * launch and log it, so errors usually appear only in the log or through an AdEventCallback.
 * Downloads run from downloadApk, which checks the file name with isInsideDir, through a
 * ZjDspDownload task and on to installApk. The report helpers all send type-3 events, built as
 * integer-keyed maps, through the EventDispatcher singleton.
 */
package com.zj.zjsdkplug.internal.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zj.zjdsp.open.ZjDspDownload;
import com.zj.zjsdk.provider.ZjFileProvider;
import com.zj.zjsdkplug.internal.adlaunch.AdLauncher;
import com.zj.zjsdkplug.internal.dispatch.EventDispatcher;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebHelper {
    private static final String TAG = "ZJWebView";

    /**
     * The activity that receives results must compare them against these same request codes.
     */
    public static final int REQUEST_CODE_IMAGE_CHOOSER = 102006;
    public static final int REQUEST_CODE_PERMISSION = 40003;

    /**
     * True when at least one activity matches under MATCH_DEFAULT_ONLY. Any package manager
     * exception counts as no match instead of propagating.
     */
    public static boolean canHandleIntent(Context context, Intent intent) {
        try {
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && list.size() > 0) {
                Logger.debug(TAG, "intent [" + intent.toString() + "] matched: " + list.size());
                return true;
            }
        } catch (Throwable e) {
            // treated as not resolvable
        }
        return false;
    }

    /**
     * Returns true when both location permissions are granted, and always below API 23. Otherwise
     * it requests only the missing ones and returns false; the answer arrives in the activity's
     * permission result for REQUEST_CODE_PERMISSION, which checkResults can evaluate. A null or
     * finishing activity throws NullPointerException, but only on API 23 and above.
     */
    public static boolean checkLocationPermission(Activity activity) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (activity == null || activity.isFinishing()) {
                throw new NullPointerException("activity not available");
            }
            if (activity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                permissions.add("android.permission.ACCESS_FINE_LOCATION");
            }
            if (activity.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                permissions.add("android.permission.ACCESS_COARSE_LOCATION");
            }
            if (permissions.size() != 0) {
                String[] requested = new String[permissions.size()];
                permissions.toArray(requested);
                activity.requestPermissions(requested, REQUEST_CODE_PERMISSION);
                granted = false;
            }
        }
        return granted;
    }

    /**
     * An empty array returns true; a null array throws.
     */
    public static boolean checkResults(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns silently when ZjDspDownload cannot be loaded by reflection, before the class is
     * used. The file goes into ZJDownload under the cache directory and is installed on success. A
     * failure, including a rejected name, reaches the callback as apkDownloadFailure when a
     * callback is given.
     */
    public static void downloadApk(final Activity activity, final String fileName, final String url, final AdEventCallback callback) {
        try {
            Class.forName("com.zj.zjdsp.open.ZjDspDownload");
        } catch (ClassNotFoundException e) {
            // 没有集成下载，不处理
            return;
        }
        final String dirPath = activity.getCacheDir() + File.separator + "ZJDownload";
        if (!isInsideDir(dirPath, fileName)) {
            Logger.debug("ZJDownload", "invalid file name [" + fileName + "]");
            if (callback != null) {
                callback.onEvent("apkDownloadFailure", "invalid file name");
            }
            return;
        }
        ZjDspDownload.DownloadListener listener = new ZjDspDownload.DownloadListener() {
            @Override
            public void onProgress(int percent) {
                Logger.verbose("ZJDownload", "onProgress:" + percent);
            }

            @Override
            public void onStart() {
                Logger.verbose("ZJDownload", "onStart");
            }

            @Override
            public void onSuccess() {
                Logger.verbose("ZJDownload", "onSuccess");
                String apkPath = dirPath + File.separator + fileName;
                installApk(activity, apkPath);
            }

            @Override
            public void onFailure(String error) {
                Logger.verbose("ZJDownload", "onFailure:" + error);
                if (callback != null) {
                    callback.onEvent("apkDownloadFailure", error);
                }
            }
        };
        ZjDspDownload.newTask(url, dirPath, fileName, listener);
    }

    /**
     * Accepts a name only if its canonical path lies strictly below dirPath. With base
     * /c/ZJDownload, "a.apk" passes and "../x.apk" (/c/x.apk) fails. The added separator also
     * rejects "." and "../ZJDownload2/a.apk". Empty names and IOExceptions give false.
     */
    private static boolean isInsideDir(String dirPath, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        try {
            String base = new File(dirPath).getCanonicalPath();
            String target = new File(dirPath, fileName).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The file is exposed through a ZjFileProvider URI; a null URI is only logged. On API 24 and
     * above the intent grants read access to the URI. Below that, setFlags replaces all flags with
     * NEW_TASK. Launch errors are logged.
     */
    public static void installApk(Context context, String path) {
        File file = new File(path);
        Uri uri = ZjFileProvider.getFileUri(context, file);
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            try {
                context.startActivity(intent);
            } catch (Throwable e) {
                Logger.printError(e);
            }
        } else {
            Logger.debug("install", "parse apk uri error");
        }
    }

    /**
     * A NameNotFoundException or NullPointerException is logged and gives false.
     */
    public static boolean isAppInstalled(Activity context, String pkg) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            Logger.verbose("WakeApp", "NameNotFoundException error [" + pkg + "]");
        }
        return info != null;
    }

    /**
     * Each loadWebTask variant attaches the callback and launches immediately; they differ only in
     * which AdLauncher constructor they call and in what argument order.
     */
    public static void loadWebTask(WeakReference<Activity> activityWeakReference, String posId, String adType, AdEventCallback callback) {
        new AdLauncher(activityWeakReference, adType, posId)
                .setCallback(callback).launch();
    }

    public static void loadWebTaskByType(WeakReference<Activity> activityWeakReference, String posId, String adType, String injectContent, int rewardCoins, String userId, AdEventCallback callback) {
        new AdLauncher(activityWeakReference, posId, adType, injectContent, rewardCoins, userId, 2)
                .setCallback(callback).launch();
    }

    public static void loadWebTaskSized(WeakReference<Activity> activityWeakReference, String posId, String adType, String injectContent, int rewardCoins, String userId, AdEventCallback callback) {
        new AdLauncher(activityWeakReference, userId, posId, adType, injectContent, rewardCoins)
                .setCallback(callback).launch();
    }

    public static void loadWebTaskVariant(WeakReference<Activity> activityWeakReference, String posId, String adType, String injectContent, int rewardCoins, String userId, AdEventCallback callback) {
        new AdLauncher(activityWeakReference, userId, posId, adType, injectContent, rewardCoins)
                .setCallback(callback).launch();
    }

    public static void loadWebTaskWithParams(WeakReference<Activity> activityWeakReference, String posId, String adType, String injectContent, int rewardCoins, String userId, AdEventCallback callback) {
        new AdLauncher(activityWeakReference, posId, adType, injectContent, rewardCoins, userId)
                .setCallback(callback).launch();
    }

    /**
     * Does nothing unless the package is installed. With no class name it starts the package's
     * launch intent, if there is one. Otherwise it starts ACTION_MAIN on that exact component.
     * Exceptions from startActivity reach the caller.
     */
    public static void openApp(Activity context, String pkg, String cls) {
        if (isAppInstalled(context, pkg)) {
            if (TextUtils.isEmpty(cls)) {
                PackageManager manager = context.getPackageManager();
                Intent component = manager.getLaunchIntentForPackage(pkg);
                if (component != null) {
                    context.startActivity(component);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                ComponentName launchComponent = new ComponentName(pkg, cls);
                intent.setComponent(launchComponent);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Prefers the com.android.browser activity when it resolves and otherwise lets the system pick
     * a browsable handler. All failures are only logged.
     */
    public static void openDownloadUrl(Activity context, String url) {
        String str = "onDownloadStart:" + url;
        Logger.debug(TAG, str);
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            Intent stockIntent = new Intent(intent).setComponent(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
            if (canHandleIntent(context, stockIntent)) {
                intent = stockIntent;
            }
            context.startActivity(intent);
        } catch (Throwable e) {
            Logger.printError(e);
        }
    }

    /**
     * The picked image comes back through the activity's result callback under
     * REQUEST_CODE_IMAGE_CHOOSER; a failed launch is logged.
     */
    public static void openImageChooser(Activity context) {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            context.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), REQUEST_CODE_IMAGE_CHOOSER);
        } catch (Throwable e) {
            Logger.error(TAG, "Image Chooser error", e);
        }
    }

    /**
     * Blank or null URLs are ignored. The intent carries only the data URI and NEW_TASK, and
     * startActivity exceptions reach the caller.
     */
    public static void openUrl(final Activity context, String url) {
        if (StringUtils.isNotBlank(url)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Key 51 holds the event kind code; this method stores the game type under key 53.
     */
    public static void reportGameEvent(int gameType) {
        HashMap<Integer, Object> params = new HashMap<>();
        params.put(51, 103);
        params.put(53, gameType);
        EventDispatcher.getInstance().dispatch(3, params);
    }

    public static void reportImageEvent(int imageType) {
        HashMap<Integer, Object> params = new HashMap<>();
        params.put(51, 102);
        params.put(52, imageType);
        EventDispatcher.getInstance().dispatch(3, params);
    }

    /**
     * Known names map to 104 to 109 and any other name to 110; an empty or null name sends
     * nothing. For example, "stay60s" sends {51=107} and "readNews" sends {51=110, 54="readNews"}.
     */
    public static void reportTaskEvent(String taskName) {
        if (!TextUtils.isEmpty(taskName)) {
            HashMap<Integer, Object> params = new HashMap<>();
            int taskType;
            switch (taskName) {
                case "joinLottery":
                    taskType = 104;
                    break;
                case "joinSurvey":
                    taskType = 105;
                    break;
                case "joinGuessingIdioms":
                    taskType = 106;
                    break;
                case "stay60s":
                    taskType = 107;
                    break;
                case "joinGame":
                    taskType = 108;
                    break;
                case "taskSignIn":
                    taskType = 109;
                    break;
                default:
                    taskType = 110;
            }
            // unknown tasks also carry their raw name
            if (taskType == 110) {
                params.put(54, taskName);
            }
            params.put(51, taskType);
            EventDispatcher.getInstance().dispatch(3, params);
        }
    }

    public static void reportWebViewEvent(int viewType) {
        HashMap<Integer, Object> params = new HashMap<>();
        params.put(51, 101);
        params.put(52, viewType);
        EventDispatcher.getInstance().dispatch(3, params);
    }

    /**
     * Sends event 2 with a null parameter map.
     */
    public static void sendEmptyEvent() {
        EventDispatcher.getInstance().dispatch(2, null);
    }

    /**
     * Returns false only for http and https, so the view loads those itself. Every other URL
     * returns true after an external open is tried, and a finishing activity returns true without
     * opening anything. The alipays:/alipay and weixin: schemes fall back to a dialog; other
     * schemes start only when canHandleIntent finds a handler.
     */
    public static boolean shouldOverrideUrlLoading(final Activity context, String url) {
        Logger.debug(TAG, "shouldOverrideUrlLoading: " + url);
        if (!context.isFinishing()) {
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Throwable e) {
                    Logger.error(TAG, "open schema [" + url + "] error", e);
                    // The positive button opens a fixed https page in a new task, and the negative
                    // button just closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context)
                            .setMessage("未检测到支付宝客户端，请安装后重试")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri uri = Uri.parse("https://d.alipay.com");
                                    context.startActivity(new Intent("android.intent.action.VIEW", uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                            }).setNegativeButton("返回", null);
                    builder.show();
                }
            } else if (url.startsWith("weixin:")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Throwable e) {
                    Logger.error(TAG, "open schema [" + url + "] error", e);
                    // The weixin: fallback dialog has only a dismiss button.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context)
                            .setMessage("未检测到微信客户端，请安装后重试")
                            .setNegativeButton("返回", null);
                    builder.show();
                }
            } else if (url.startsWith("https://") || url.startsWith("http://")) {
                return false;
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    if (canHandleIntent(context, intent)) {
                        context.startActivity(intent);
                    }
                } catch (Throwable e) {
                    Logger.printError(e);
                }
            }
        }
        return true;
    }

    /**
     * Reads in 1 KB chunks and decodes once, using the platform default charset. A null stream
     * returns null, the caller keeps ownership of the stream, and read errors propagate as
     * IOException.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        String tmp;
        if (inputStream == null) {
            tmp = null;
        } else {
            // collect all bytes first so multi-byte characters are not split between reads
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }
            tmp = result.toString();
        }
        return tmp;
    }
}
