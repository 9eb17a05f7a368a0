/*
 * Holds one tracking point: process and thread ids, app and device details, user and wallet
 * identifiers, a timestamp, an event and its JSON-encoded params, return and exception payloads.
 * The short constructor fills the environment fields from the current process and thread,
 * KeyStorage and the application context; the full and Parcel constructors rebuild a point from
 * given or transferred values. Points cross processes as Parcelables, become ContentValues rows
 * through toContentValues, and become PointVo objects with parsed maps through toVo. The app name
 * is one static value shared by every instance, not stored per point.
 */
package com.fenretix.sdk.tracker;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fenretix.sdk.tracker.base.domain.vo.PointVo;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PointInfo implements Serializable, Parcelable {

    private static final Gson K_GOSN = new Gson();
    /**
     * Filled once when the class initialises and serialised to JSON for each new point, so model,
     * release, device number and root flag are not re-read later.
     */
    private static final Map<String, Object> DEVICE_INFO_MAP = new HashMap<>();
    /**
     * Assigned by every run of the full constructor, so the most recently built point decides what
     * getAppName, toContentValues and toVo report for all points.
     */
    private static String appName;

    static {
        DEVICE_INFO_MAP.put("MODEL", Build.MODEL);
        DEVICE_INFO_MAP.put("VERSION", Build.VERSION.RELEASE);
        // KeyStorage.getInstance() is reached during class initialisation, so it is used as soon
        // as PointInfo is first touched.
        DEVICE_INFO_MAP.put("ANDROID_ID", KeyStorage.getInstance().getDeviceNumber());
        DEVICE_INFO_MAP.put("ROOT", KeyStorage.getInstance().isRoot());
    }

    public static final transient SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /**
     * Delegates to the Parcel constructor, whose read order must match writeToParcel field by
     * field.
     */
    public static final Parcelable.Creator<PointInfo> CREATOR = new Parcelable.Creator<PointInfo>() {
        @Override
        public PointInfo createFromParcel(Parcel source) {
            return new PointInfo(source);
        }

        @Override
        public PointInfo[] newArray(int size) {
            return new PointInfo[size];
        }
    };

    private final String platform;
    /**
     * -1 for points made by the short constructor; other values arrive through the full
     * constructor or a Parcel.
     */
    private final int id;
    private final int pid;// 进程编号
    private final long tid;// 线程编号
    private final String appInfo;//版本信息
    private final String createTime;
    private final String deviceInfo;
    private final String event;
    private final String exception;
    private final String packageName;
    private final String paramsValue;
    private final String returnValue;
    private final String source;
    private final int uploadCate;
    private final String userInfo;
    private final String walletId;
    /**
     * The only mutable field, so callers can attach the resolved calling method after
     * construction.
     */
    private String method;

    public PointInfo(String source, String event, String paramsValue, String returnValue, String exception, int uploadCate) {
        // The assignment inside the argument caches the label: kAppName runs only while appName is
        // null or empty, and if it returns "" the lookup is repeated on the next point. The
        // remaining arguments map in order to packageName, deviceInfo JSON, appInfo (a fixed
        // prefix plus the KeyStorage version), userInfo JSON, the current time, source, event, a
        // null method, the three payloads, uploadCate and the wallet id.
        this(-1, android.os.Process.myPid(), Thread.currentThread().getId(), (appName = (TextUtils.isEmpty(appName) ? kAppName() : appName)),
                PointInfo.kPackageName(), K_GOSN.toJson(DEVICE_INFO_MAP), "WeBoxSDK:" + KeyStorage.getInstance().getVersion(), getUserInfoJsonStr(),
                DATE_FORMAT.format(new Date()), source, event, null, paramsValue, returnValue, exception, uploadCate, KeyStorage.getInstance().getWallet().getWalletId());
    }

    public PointInfo(int id, int pid, long tid, String appName, String packageName, String deviceInfo, String appInfo,
                     String userInfo, String createTime, String source, String event, String method, String paramsValue, String returnValue,
                     String exception, int uploadCate, String walletId) {
        this.platform = "android";
        this.id = id;
        this.pid = pid;
        this.tid = tid;
        // Writes the shared static, not an instance field, so this constructor also changes the
        // name seen through every other point.
        PointInfo.appName = appName;
        this.packageName = packageName;
        this.deviceInfo = deviceInfo;
        this.userInfo = userInfo;
        this.appInfo = appInfo;
        this.createTime = createTime;
        this.source = source;
        this.event = event;
        this.method = method;
        this.paramsValue = paramsValue;
        this.returnValue = returnValue;
        this.exception = exception;
        this.uploadCate = uploadCate;
        this.walletId = walletId;
    }

    /**
     * Reads three numbers (int id, int pid, long tid), eleven strings, the int uploadCate and the
     * walletId string; appName is not read, so the receiving process keeps its own static value.
     */
    public PointInfo(Parcel parcel) {
        this.platform = "android";
        this.id = parcel.readInt();
        this.pid = parcel.readInt();
        this.tid = parcel.readLong();
        this.packageName = parcel.readString();
        this.deviceInfo = parcel.readString();
        this.appInfo = parcel.readString();
        this.userInfo = parcel.readString();
        this.createTime = parcel.readString();
        this.source = parcel.readString();
        this.event = parcel.readString();
        this.method = parcel.readString();
        this.paramsValue = parcel.readString();
        this.returnValue = parcel.readString();
        this.exception = parcel.readString();
        this.uploadCate = parcel.readInt();
        this.walletId = parcel.readString();
    }

    /**
     * Produces a JSON object with merchantId and walletId keys taken from the current KeyStorage
     * wallet; HashMap gives no fixed key order.
     */
    public static String getUserInfoJsonStr() {
        Map<String, Object> userMap = new HashMap<>();
        userMap.put("merchantId", KeyStorage.getInstance().getWallet().getMerchantId());
        userMap.put("walletId", KeyStorage.getInstance().getWallet().getWalletId());
        return K_GOSN.toJson(userMap);
    }

    /**
     * Resolves the label through labelRes; any exception, including the one getString throws when
     * the label is not a resource (labelRes 0) or when the context is missing, is printed and ""
     * returned.
     */
    private static String kAppName() {
        try {
            // 1.获取应用程序上下文
            Context applicationContext = WbxContext.getInstance().getApplicationContext();
            // 2.获取包的管理器
            PackageManager packageManager = applicationContext.getPackageManager();
            // 3.获取包信息
            PackageInfo packageInfo = packageManager.getPackageInfo(applicationContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            // 4.获取App名称
            return applicationContext.getString(packageInfo.applicationInfo.labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Falls back to "" on any exception, for example when no application context is available yet.
     */
    private static String kPackageName() {
        try {
            Context applicationContext = WbxContext.getInstance().getApplicationContext();
            return applicationContext.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Maps fields to column names; APP_NAME comes from the shared static, PLATFORM and UPLOAD_TYPE
     * are fixed ("android" and "0"), and id is not written.
     */
    public static ContentValues toContentValues(PointInfo pointInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("PID", pointInfo.pid);
        contentValues.put("TID", pointInfo.tid);
        contentValues.put("APP_NAME", appName);
        contentValues.put("PACKAGE_NAME", pointInfo.packageName);
        contentValues.put("PLATFORM", "android");
        contentValues.put("DEVICE_INFO", pointInfo.deviceInfo);
        contentValues.put("APP_INFO", pointInfo.appInfo);
        contentValues.put("USER_INFO", pointInfo.userInfo);
        contentValues.put("CREATE_TIME", pointInfo.createTime);
        contentValues.put("SOURCE", pointInfo.source);
        contentValues.put("EVENT", pointInfo.event);
        contentValues.put("METHOD", pointInfo.method);
        contentValues.put("PARAMS_VALUE", pointInfo.paramsValue);
        contentValues.put("RETURN_VALUE", pointInfo.returnValue);
        contentValues.put("EXCEPTION", pointInfo.exception);
        contentValues.put("UPLOAD_TYPE", "0");
        contentValues.put("UPLOAD_CATE", pointInfo.uploadCate);
        contentValues.put("WALLET_ID", pointInfo.walletId);
        return contentValues;
    }

    /**
     * Parses the deviceInfo, userInfo, params, return and exception strings back into
     * HashMap<String, Object>; Gson turns JSON numbers in these maps into Double, so a value
     * stored as 5 comes back as 5.0.
     */
    public static PointVo toVo(PointInfo pointInfo) {
        return new PointVo(pointInfo.id, pointInfo.pid, pointInfo.tid, PointInfo.appName, pointInfo.packageName,
                K_GOSN.fromJson(pointInfo.deviceInfo, new TypeToken<HashMap<String, Object>>() {
                }.getType()), pointInfo.appInfo, K_GOSN.fromJson(pointInfo.userInfo, new TypeToken<HashMap<String, Object>>() {
                }.getType()),
                pointInfo.createTime, pointInfo.source, pointInfo.event, pointInfo.method,
                K_GOSN.fromJson(pointInfo.paramsValue, new TypeToken<HashMap<String, Object>>() {
                }.getType()), K_GOSN.fromJson(pointInfo.returnValue, new TypeToken<HashMap<String, Object>>() {
                }.getType()), K_GOSN.fromJson(pointInfo.exception, new TypeToken<HashMap<String, Object>>() {
                }.getType()), pointInfo.uploadCate, pointInfo.walletId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getAppName() {
        return appName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getEvent() {
        return event;
    }

    public String getException() {
        return exception;
    }

    public int getId() {
        return id;
    }

    public String getMethod() {
        return method;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getParamsValue() {
        return paramsValue;
    }

    public int getPid() {
        return pid;
    }

    /**
     * Returns the same constant the constructors store in the platform field.
     */
    public String getPlatform() {
        return "android";
    }

    public String getReturnValue() {
        return returnValue;
    }

    public String getSource() {
        return source;
    }

    public long getTid() {
        return tid;
    }

    public int getUploadCate() {
        return uploadCate;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public String getWalletId() {
        return walletId;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.pid);
        dest.writeLong(this.tid);
        dest.writeString(this.packageName);
        dest.writeString(this.deviceInfo);
        dest.writeString(this.appInfo);
        dest.writeString(this.userInfo);
        dest.writeString(this.createTime);
        dest.writeString(this.source);
        dest.writeString(this.event);
        dest.writeString(this.method);
        dest.writeString(this.paramsValue);
        dest.writeString(this.returnValue);
        dest.writeString(this.exception);
        dest.writeInt(this.uploadCate);
        dest.writeString(this.walletId);
    }

}
