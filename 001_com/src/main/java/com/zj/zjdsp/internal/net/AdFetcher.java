package com.zj.zjdsp.internal.net;

import android.os.Handler;
import android.os.Looper;

import com.zj.zjdsp.ZjDspSdk;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjdsp.internal.error.AdErrors;
import com.zj.zjdsp.internal.model.AdInfo;
import com.zj.zjdsp.internal.utils.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the ZjDsp ad server: fetches the ads of a unit (GET /zjdsp/ad) and posts events
 * (POST /zjdsp/event). Answers arrive on the main thread.
 */
public class AdFetcher {
    /**
     * A cached pool, so concurrent requests never wait for one another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Every callback is delivered through this main-thread handler.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onAds(List<AdInfo> ads);

        void onError(ZjDspAdError error);
    }

    /**
     * @param type   "reward_video", "full_video", "interstitial", "splash", "banner", "native",
     *               "feed" or "feed_full_video"
     * @param count  how many ads at most
     */
    public static void fetch(final String appId, final String unitId, final String type, final int count, final Callback callback) {
        if (!ZjDspSdk.isInitialized()) {
            // Posted instead of called directly, so the callback never runs inside fetch().
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(AdErrors.NOT_INITIALIZED);
                }
            });
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ZjDspAdError error;
                List<AdInfo> ads = null;
                try {
                    // For example, domain + "/zjdsp/ad?app_id=a&unit_id=u&type=splash&count=1".
                    // count is an int, so it needs no encoding.
                    String url = ZjDspSdk.getDomain() + "/zjdsp/ad?app_id=" + enc(appId) + "&unit_id=" + enc(unitId)
                            + "&type=" + enc(type) + "&count=" + count;
                    JSONObject json = new JSONObject(request("GET", url, null));
                    // A missing code reads as -1 and becomes an error carrying the server's msg.
                    int code = json.optInt("code", -1);
                    if (code == 0) {
                        ads = AdInfo.listFromJson(unitId, json);
                        // A success with no ads becomes NO_DATA, so onAds only ever gets a
                        // non-empty list.
                        error = ads.isEmpty() ? AdErrors.NO_DATA : null;
                    } else {
                        error = new ZjDspAdError(code, json.optString("msg"));
                    }
                } catch (Throwable t) {
                    Logger.error("ZjDsp", "fetch", t);
                    error = AdErrors.NETWORK;
                }
                final List<AdInfo> result = ads;
                final ZjDspAdError failure = error;
                // Exactly one of onError and onAds runs per fetch, always on the main thread.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onError(failure);
                        } else {
                            callback.onAds(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts an event of an ad (shown, clicked, rewarded, page opened ...); failures are only logged.
     */
    public static void postEvent(final String body) {
        if (!ZjDspSdk.isInitialized()) {
            // Events are dropped without a log before the SDK is initialized.
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request("POST", ZjDspSdk.getDomain() + "/zjdsp/event", body);
                } catch (Throwable t) {
                    Logger.error("ZjDsp", "event", t);
                }
            }
        });
    }

    private static String enc(String s) throws Exception {
        // null is sent as an empty parameter.
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    private static String request(String method, String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Each phase allows 5 s, so a request waits about 10 s at most.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setRequestMethod(method);
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        // Status 400 and above reads the error body, so the server's JSON code and msg still get
        // parsed. That stream may be null.
        try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, so the loop ends there.
            while (in != null && (n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
