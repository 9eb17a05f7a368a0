/*
 * Resolves host names with an A-record lookup through the dnsjava library, reached only by
 * reflection, against a fixed list of resolver addresses, and falls back to
 * OIODnsResolver.DEFAULT. Static counters shared by all instances track URL-rewrite failures;
 * runSwitchResolver counts them and, after two close together, sets a flag that makes lookup skip
 * the reflective path and go straight to the fallback. The flag is cleared only by a failure that
 * arrives 15 minutes or more after the previous one.
 */
package com.fenretix.sdk.wepay.network;

import androidx.annotation.NonNull;

import com.fenretix.dns.OIODnsResolver;
import com.fenretix.sdk.wepay.utlis.DebugLogUtils;
import com.fenretix.utils.extentions.ClassX;
import com.fenretix.utils.extentions.ListX;
import com.fenretix.volley.oio.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * DNS transformation
 */
public final class WbxDnsResolver implements Dns {

    /**
     * DNS 切换最大次数
     */
    private static final int MAX_TIMES = 2;

    /**
     * 间隔时间(15分钟)
     */
    private static final long INTERVAL_DATE_TIME = 15 * 60 * 1000L;

    /**
     * 是否开启本地DNS解析器
     */
    private static volatile boolean enableOioDnsResolver = false;

    /**
     * 最后触发时间
     */
    private static volatile long lastTriggerDateTime = 0;

    /**
     * 当前网络故障次数
     */
    private static volatile long currentNetworkFailureNumberTimes = 0;

    /**
     * 缓存
     */
    private static transient Object CACHE = null;

    /**
     * 默认DNS解析器
     */
    public static final WbxDnsResolver DEFAULT = new WbxDnsResolver(new String[]{"223.5.5.5",
            "119.29.29.29","223.6.6.6","182.254.116.116",});

    /**
     * DNS
     */
    private final String[] dns;

    /**
     * The array is not copied; each lookup builds a new ExtendedResolver from it.
     */
    public WbxDnsResolver(@NonNull String[] dns) {
        this.dns = dns;
    }

    /**
     * 运行切换解析
     */
    public static void runSwitchResolver() {
        synchronized (WbxDnsResolver.class) {
            // Trace: the first failure, with lastTriggerDateTime still 0, sets the count to 1; a
            // second within 15 minutes sets 2 and enables the flag; a failure 15 minutes or more
            // after the previous one resets the count to 0 and disables it.
            if (lastTriggerDateTime > 0 && (System.currentTimeMillis() - lastTriggerDateTime) >= INTERVAL_DATE_TIME) {
                currentNetworkFailureNumberTimes = 0;
            } else {
                currentNetworkFailureNumberTimes += 1;
            }
            enableOioDnsResolver = (currentNetworkFailureNumberTimes >= MAX_TIMES);
            // The time is stamped on every call, so the 15-minute gap is measured from the latest
            // failure, not the first.
            lastTriggerDateTime = System.currentTimeMillis();
        }
        DebugLogUtils.d("WBX-DNS",  String.format(Locale.CHINA, "Current network failure number times = %d", currentNetworkFailureNumberTimes), null);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // While the flag is set, the reflective lookup is skipped entirely.
        if (!enableOioDnsResolver) {
            // One shared dnsjava cache is created lazily; if creation fails, it stays null and
            // creation is tried again on the next lookup.
            if (CACHE == null) {
                try {
                    CACHE = ClassX.newInstance("org.xbill.DNS.Cache");
                } catch (Exception e) {
                    DebugLogUtils.w("WBX-DNS", e + e.getMessage(), null);
                }
            }
            try {
                // Probes for java.time.Duration; if the runtime lacks it, the thrown exception is
                // caught below and the fallback resolver is used.
                Class.forName("java.time.Duration");
                // record type A (1), class IN (1)
                Object backgroundLookup = ClassX.newInstance("org.xbill.DNS.Lookup",
                        new Class[]{String.class, int.class, int.class}, new Object[]{hostname, 1, 1});
                Object resolver = ClassX.newInstance("org.xbill.DNS.ExtendedResolver", new Class[]{String[].class}, new Object[]{dns});
                ClassX.method(backgroundLookup, "setResolver", new Class[]{Class.forName("org.xbill.DNS.Resolver")}, new Object[]{resolver});
                ClassX.method(backgroundLookup, "setCache", new Class[]{Class.forName("org.xbill.DNS.Cache")}, new Object[]{CACHE});
                Object[] records = (Object[]) ClassX.method(backgroundLookup, "run");
                Integer result = (Integer) ClassX.method(backgroundLookup, "getResult");
                // Only a result code of 0 with non-null records is accepted; records whose address
                // can't be read are dropped by mapNotNull.
                if (result != null && result.equals(0) && records != null) {
                    List<InetAddress> inetAddresses = ListX.mapNotNull(Arrays.asList(records), record -> {
                        try {
                            return (InetAddress) ClassX.method(record, "getAddress");
                        } catch (Exception e) {
                            DebugLogUtils.w("DNS", e + e.getMessage(), null);
                            return null;
                        }
                    });
                    // An empty address list falls through to the fallback resolver instead of
                    // being returned.
                    if (!inetAddresses.isEmpty()) {
                        DebugLogUtils.d("WBX-DNS", String.format(Locale.CHINA, "The address resolved list: %s", inetAddresses), null);
                        return inetAddresses;
                    }
                }
            } catch (Exception e) {
                DebugLogUtils.w("WBX-DNS", e + e.getMessage(), null);
            }
        }
        // Reached when the flag is set, on any reflective failure, on a non-zero result, or when
        // no addresses come back.
        return OIODnsResolver.DEFAULT.lookup(hostname);
    }

    @Override
    public void onRewriteUrlException(Exception exception) {
        // Each URL-rewrite exception counts as one network failure toward switching resolvers.
        runSwitchResolver();
    }

}
