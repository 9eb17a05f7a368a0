/*
 * Reads SIM subscription details and the line-1 phone number through the platform telephony
 * services. checkReadPhoneStatePermission guards every lookup and returns false at once when the
 * SDK's global config disables sensitive permissions. getProviderNameList uses SubscriptionManager
 * on API 22 and above; below that it falls back to getProviderName, which matches the subscriber
 * ID's prefix against a fixed set of carrier labels. Each lookup returns null when the permission
 * check fails.
 */
package com.fenretix.sdk.wepay.utlis;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenretix.permissions.CheckPermissionCompat;
import com.fenretix.permissions.Permission;
import com.fenretix.sdk.wepay.WbxSdkConstants;
import com.fenretix.utils.extentions.ListX;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class SIMUtils {
    /**
     * Serializable value for one subscription. The SubscriptionManager path fills subId from the
     * platform, while the prefix fallback always stores 0.
     */
    public static final class MobileNetworkProviderInfo implements Serializable {
        private final int subId;
        private final CharSequence carrierName;
        private final String number;

        public MobileNetworkProviderInfo(int subId, CharSequence carrierName, String number) {
            this.subId = subId;
            this.carrierName = carrierName;
            this.number = number;
        }

        public CharSequence getCarrierName() {
            return this.carrierName;
        }

        public String getNumber() {
            return this.number;
        }

        public int getSubId() {
            return this.subId;
        }
    }

    /**
     * On API 26 and above both READ_PHONE_STATE and READ_PHONE_NUMBERS must be granted, and on API
     * 23–25 only READ_PHONE_STATE. Below 23 it returns true because runtime grants don't exist
     * there. The global disable switch is checked first, so it overrides every API level.
     */
    public static boolean checkReadPhoneStatePermission(Context context) {
        if (WbxSdkConstants.GlobalConfig.isDisableSensitivePermissions()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (CheckPermissionCompat.checkSelfPermission(context, Permission.READ_PHONE_STATE.getFullName())
                    && CheckPermissionCompat.checkSelfPermission(context, Permission.READ_PHONE_NUMBERS.getFullName())) {
                return true;
            }
            return false;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || CheckPermissionCompat.checkSelfPermission(context, Permission.READ_PHONE_STATE.getFullName())) {
            return true;
        } else {
            return false;
        }
    }

    public static String getMainPhoneNumber(Context context) {
        if (checkReadPhoneStatePermission(context)) {
            return getService(context).getLine1Number();
        }
        return null;
    }

    public static TelephonyManager getService(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Reached only below API 22, so the API 30 check inside always passes here. It returns null
     * when no prefix matches, when the ID is empty, or when any call throws, because the exception
     * is printed and swallowed.
     */
    private static MobileNetworkProviderInfo getProviderName(Context context) {
        if (checkReadPhoneStatePermission(context)) {
            TelephonyManager service = getService(context);
            try {
                String mainPhoneNumber = getMainPhoneNumber(context);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    String subscriberId = service.getSubscriberId();
                    if (!TextUtils.isEmpty(subscriberId)) {
                        // Two prefixes share one label. For example, an ID starting with 46002
                        // yields the first label, subId 0 and the line-1 number fetched above.
                        if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {
                            return new MobileNetworkProviderInfo(0, "中国移动", mainPhoneNumber);
                        }
                        if (subscriberId.startsWith("46001")) {
                            return new MobileNetworkProviderInfo(0, "中国联通", mainPhoneNumber);
                        }
                        if (subscriberId.startsWith("46003")) {
                            return new MobileNetworkProviderInfo(0, "中国电信", mainPhoneNumber);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Gives one entry per active subscription on API 22 and above, a one-element list from the
     * fallback below that, or null when the fallback matches nothing.
     */
    public static List<MobileNetworkProviderInfo> getProviderNameList(Context context) {
        if (checkReadPhoneStatePermission(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                return ListX.map(((SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).getActiveSubscriptionInfoList(), info -> new MobileNetworkProviderInfo(info.getSubscriptionId(), info.getCarrierName(), info.getNumber()));
            }
            getService(context);
            MobileNetworkProviderInfo providerName = getProviderName(context);
            if (providerName != null) {
                return Collections.singletonList(providerName);
            }
        }
        return null;
    }
}
