package com.fenretix.sdk.wepay;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.fenretix.permissions.PermissionDeniedStatement;
import com.fenretix.permissions.PermissionDeniedStatementImpl;
import com.fenretix.permissions.PermissionGroup;
import com.fenretix.sdk.wepay.interfaces.CustomPermission;
import com.fenretix.sdk.wepay.network.WbxDnsResolver;
import com.fenretix.utils.function.Function;
import com.fenretix.volley.oio.Dns;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The SDK's settings: the server environment, global switches, HTTP limits and file places.
 */
public final class WbxSdkConstants {

    public static final WbxSdkConstants INSTANCE = new WbxSdkConstants();

    /**
     * Address of the wallet server: the system property {@code wbx.server.address}, by default the
     * server on this machine (127.0.0.1 and the local server's port, {@code local.http.port}).
     */
    public static String serverAddress() {
        String address = System.getProperty("wbx.server.address");
        if (TextUtils.isEmpty(address)) {
            address = "http://127.0.0.1:" + Integer.getInteger("local.http.port", 18080) + "/";
        }
        // A trailing slash is ensured, so prefixes and page paths join cleanly.
        return address.endsWith("/") ? address : address + "/";
    }

    /**
     * volatile so a change made on one thread is seen by others; setEnvironment ignores null.
     */
    private volatile Environment environment = Environment.PRO;

    private WbxSdkConstants() {
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void setEnvironment(Environment environment) {
        if (environment != null) {
            this.environment = environment;
        }
    }

    /**
     * The server environments. Each one names the API root and the agreement pages below the wallet
     * server address; the production one is the default.
     */
    public enum Environment {
        /**
         * An empty prefix puts production at the server root; test lives under "test/".
         */
        PRO(""),
        TEST("test/");

        private final String prefix;

        Environment(String prefix) {
            this.prefix = prefix;
        }

        public boolean isPro() {
            return this == PRO;
        }

        public String getBaseUrl() {
            // Read on every call, so a changed system property takes effect at once.
            return serverAddress() + prefix;
        }

        private String page(String name) {
            // Example: TEST gives the server address, then test/agreement/privacy.html.
            return getBaseUrl() + "agreement/" + name + ".html";
        }

        public String getPrivacyPolicyUrl() {
            return page("privacy");
        }

        public String getDirectionsForUseUrl() {
            return page("directions");
        }

        public String getFreePasswordAgreementUrl() {
            return page("free-password");
        }

        public String getServiceAgreementUrl() {
            return page("service");
        }

        public String getPaymentCodeAgreementUrl() {
            return page("paycode");
        }

        /**
         * The environment of that name (any case), or null when there is none.
         */
        public static Environment toEnum(String name) {
            // A null or empty name gives null, like an unknown one.
            if (TextUtils.isEmpty(name)) return null;
            for (Environment e : values()) {
                if (e.name().equalsIgnoreCase(name)) return e;
            }
            return null;
        }
    }

    /**
     * Process-wide switches set through {@code WalletPay}.
     */
    public static final class GlobalConfig {
        private static volatile boolean debug = false;
        private static volatile boolean disableSensitivePermissions = false;
        private static volatile String certificateDirectory = "";
        /**
         * The getter returns this set itself, so screens are added through it.
         */
        private static final Set<Class<? extends Activity>> NOT_REQUIRED_SCREEN_ADAPT = new HashSet<>();

        private GlobalConfig() {
        }

        public static boolean isDebug() {
            return debug;
        }

        public static void setDebug(boolean debug) {
            GlobalConfig.debug = debug;
        }

        /**
         * The identity sent with certificate requests; empty means the app's package name is used.
         */
        public static String getAppIdentifies() {
            return "";
        }

        public static String getCertificateDirectory() {
            return certificateDirectory;
        }

        public static void setCertificateDirectory(String dir) {
            // Null is stored as "", so the getter never returns null.
            certificateDirectory = dir == null ? "" : dir;
        }

        /**
         * The host app's own screens that skip the SDK's screen handling (none by default).
         */
        public static Collection<Class<? extends Activity>> getNotRequiredScreenAdaptList() {
            return NOT_REQUIRED_SCREEN_ADAPT;
        }

        public static boolean isDisableSensitivePermissions() {
            return disableSensitivePermissions;
        }

        public static void setDisableSensitivePermissions(boolean disable) {
            disableSensitivePermissions = disable;
        }

        /**
         * False: the back key may close the loading tip, after {@link #getBackKeyLimitCountOnLoadingTip()} presses.
         */
        public static boolean isDisableBackKeyOnLoadingTip() {
            return false;
        }

        /**
         * The number of back presses before the loading tip may close.
         */
        public static int getBackKeyLimitCountOnLoadingTip() {
            return 3;
        }

        public static boolean isDisableToolbarGradientDrawableCornerRadius() {
            return true;
        }
    }

    /**
     * HTTP limits and the host lookup used by the wallet client.
     */
    public static final class Http {
        private static final long TIMEOUT_SECONDS = 30L;

        private Http() {
        }

        public static long getTimeoutSeconds() {
            return TIMEOUT_SECONDS;
        }

        public static Long getDefaultTimeoutToMillis() {
            // 30 s gives 30000 ms.
            return TIMEOUT_SECONDS * 1000L;
        }

        public static Dns getDns() {
            return WbxDnsResolver.DEFAULT;
        }
    }

    /**
     * Where the SDK keeps its files.
     */
    public static final class FileConfig {
        private FileConfig() {
        }

        /**
         * The folder for captured images (made when missing).
         */
        public static File getImageDataFile(Context context) {
            File dir = new File(context.getCacheDir(), "wbx_image_data");
            dir.mkdirs();
            return dir;
        }
    }

    /**
     * The SDK's own permission hints; a group without a styled hint gets the group's plain text.
     */
    public static class WbxCustomPermission implements CustomPermission {
        private final PermissionDeniedStatement statement = new PermissionDeniedStatementImpl();

        @Override
        public SpannableStringBuilder getDeniedHint(PermissionGroup group) {
            SpannableStringBuilder hint = statement.getDeniedHint(group);
            // A group with no styled hint falls back to its plain denied text.
            return hint != null ? hint : new SpannableStringBuilder(group.getDenied());
        }

        @Override
        public SpannableStringBuilder getNeverHint(PermissionGroup group) {
            SpannableStringBuilder hint = statement.getNeverHint(group);
            return hint != null ? hint : new SpannableStringBuilder(group.getNever());
        }

        /**
         * One line per group, in the order given.
         */
        public static String toHintMessage(List<PermissionGroup> groups, Function<PermissionGroup, ? extends CharSequence> hint) {
            StringBuilder builder = new StringBuilder();
            for (PermissionGroup group : groups) {
                CharSequence line = hint.apply(group);
                // Groups with an empty hint add neither a line nor a blank line; hints "a" and "b"
                // give "a\nb".
                if (TextUtils.isEmpty(line)) continue;
                if (builder.length() > 0) builder.append('\n');
                builder.append(line);
            }
            return builder.toString();
        }
    }
}
