/*
 * Hosts a landing page in either an X5 WebView or the platform WebView, chosen once from
 * SdkVersions and recorded in useX5, which every later branch consults. onCreate reads the URL and
 * user data from intent extras, may upgrade the URL to https, exposes four JavaScript bridges and
 * loads the page with a Referer header. Back and the action bar home button walk the web history
 * before closing, and notifyAndFinish dispatches event 1 before finishing the proxy activity.
 * Image-chooser and permission results are forwarded to the matching binder or ad bridge, and
 * onDestroy blanks and tears down the view.
 */
package com.zj.zjsdkplug.internal.activity2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.zj.zjsdk.activity.PlugBaseActivity;
import com.zj.zjsdkplug.internal.config.AdConfigManager;
import com.zj.zjsdkplug.internal.event.EventDispatcher;
import com.zj.zjsdkplug.internal.webview.WebHelper;
import com.zj.zjsdkplug.internal.systembridge.SystemAdBridge;
import com.zj.zjsdkplug.internal.systembridge.SystemAppBridge;
import com.zj.zjsdkplug.internal.systembridge.SystemSdkBridge;
import com.zj.zjsdkplug.internal.store.ConfigHolder;
import com.zj.zjsdkplug.internal.jsbridge.AdJsBridge;
import com.zj.zjsdkplug.internal.jsbridge.AppJsBridge;
import com.zj.zjsdkplug.internal.jsbridge.SdkJsBridge;
import com.zj.zjsdkplug.internal.webbinder.SystemWebBinder;
import com.zj.zjsdkplug.internal.webbinder.TbsWebBinder;
import com.zj.zjsdkplug.internal.version.SdkVersions;
import com.zj.zjsdkplug.internal.taskview.SystemWebView;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * web活动
 *
 *
 */
@Deprecated
public class WebActivity extends PlugBaseActivity {

    /**
     * Exactly one of x5WebView and systemWebView is created; this flag says which, and the other
     * field stays null.
     */
    private boolean useX5;
    private WebView x5WebView;
    private SystemWebView systemWebView;
    /**
     * Kept so permission results can be pushed back to the page; only the bridge matching useX5 is
     * ever set.
     */
    private AdJsBridge adJsBridge;
    private SystemAdBridge systemAdBridge;

    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Decided once per activity; nothing changes it afterwards.
        useX5 = SdkVersions.getInstance().isX5Enabled();
        if (useX5) {
            x5WebView = new WebView(getProxyActivity());
            TbsWebBinder.bind(x5WebView, getProxyActivity());
            x5WebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(x5WebView);
        } else {
            systemWebView = new SystemWebView(getProxyActivity());
            SystemWebBinder.bind(systemWebView, getProxyActivity());
            systemWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(systemWebView);
        }
        // Action bar with an empty title; its home button is handled in onOptionsItemSelected.
        showActionBar();
        setTitle("");
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no URL to load, so the activity closes at once and still
        // dispatches the close event.
        if (bundle == null) {
            notifyAndFinish();
        } else {
            String url = bundle.getString("a");
            String adId = bundle.getString("b");
            String mediaUserId = bundle.getString("c");
            String nickname = bundle.getString("d");
            String avatarUrl = bundle.getString("e");
            // Identity comes from ConfigHolder rather than the intent; extra "f" falls back to an
            // empty string.
            String identity = ConfigHolder.getInstance().getIdentity();
            String mediaAppId = bundle.getString("f", "");
            if (AdConfigManager.getInstance().isHttpsEnabled() && StringUtils.isNotBlank(url) && url.startsWith("http://")) {
                url = url.replace("http://", "https://");
            }
            Logger.debug("Referer", url);
            HashMap<String, String> headers = new HashMap<>();
            // The Referer sent is the page's own URL, after any https upgrade.
            headers.put("Referer", url);
            if (useX5) {
                // Bridges are registered under the fixed names ZjJSSdk, ZjJSAdSdk, ZjJSAppSdk and
                // ActivityHelper before loadUrl, so they exist for the first page load.
                x5WebView.addJavascriptInterface(new SdkJsBridge(x5WebView, adId, mediaUserId, nickname, avatarUrl, mediaAppId, identity), "ZjJSSdk");
                adJsBridge = new AdJsBridge(getProxyActivity(), x5WebView, mediaUserId);
                x5WebView.addJavascriptInterface(adJsBridge, "ZjJSAdSdk");
                x5WebView.addJavascriptInterface(new AppJsBridge(getProxyActivity(), x5WebView, mediaUserId), "ZjJSAppSdk");
                x5WebView.addJavascriptInterface(new ExitBridge(this), "ActivityHelper");
                x5WebView.loadUrl(url, headers);
            } else {
                // Same wiring with the platform-WebView counterpart of each bridge.
                systemWebView.addJavascriptInterface(new SystemSdkBridge(systemWebView, adId, mediaUserId, nickname, avatarUrl, mediaAppId, identity), "ZjJSSdk");
                systemAdBridge = new SystemAdBridge(getProxyActivity(), systemWebView, mediaUserId);
                systemWebView.addJavascriptInterface(systemAdBridge, "ZjJSAdSdk");
                systemWebView.addJavascriptInterface(new SystemAppBridge(getProxyActivity(), systemWebView, mediaUserId), "ZjJSAppSdk");
                systemWebView.addJavascriptInterface(new ExitBridge(this), "ActivityHelper");
                systemWebView.loadUrl(url, headers);
            }
        }
    }

    /**
     * Lets page script close the activity by calling ActivityHelper.gameExit().
     */
    public static class ExitBridge {
        // 防止内存泄露
        private final WeakReference<WebActivity> activityRef;

        public ExitBridge(WebActivity activity) {
            activityRef = new WeakReference<WebActivity>(activity);
        }

        @JavascriptInterface
        public void gameExit() {
            // The reference is empty once the activity has been collected, and then the call does
            // nothing.
            WebActivity act = activityRef.get();
            if (act != null) {
                try {
                    finishFrom(act);
                } catch (Throwable t) {
                    // Any error from finishing is logged at debug level and not passed back to the
                    // page.
                    Logger.debug("H5Ad", "activity.exit error", t);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button behaves like back: previous page if the history has one, otherwise
        // close.
        if (item != null && item.getItemId() == android.R.id.home) {
            // 是否返回上一页
            if (canGoBackPage()) {
                goBackPage();
            } else {
                notifyAndFinish();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed; the activity closes only once the web history is exhausted.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 是否返回上一页
            if (canGoBackPage()) {
                goBackPage();
            } else {
                notifyAndFinish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 退出
     */
    private void notifyAndFinish() {
        // 分发活动关闭
        EventDispatcher.getInstance().dispatch(1, null);
        getProxyActivity().finish();
    }

    /**
     * 返回上一页
     */
    private void goBackPage() {
        // Both navigation helpers rely on the view for the current mode being non-null, which
        // holds from onCreate until onDestroy.
        if (useX5) x5WebView.goBack(); else systemWebView.goBack();
    }

    /**
     * 是否返回上一页
     */
    private boolean canGoBackPage() {
        return useX5 ?x5WebView.canGoBack() : systemWebView.canGoBack();
    }

    public void onError(int errCode, String errMsg) {
        Logger.error("StartActivity", errCode + ":" + errMsg);
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only image-chooser results are handled, forwarded to the binder for the active view;
        // other request codes are ignored.
        if (requestCode == WebHelper.REQUEST_CODE_IMAGE_CHOOSER) {
            if (useX5) {
                TbsWebBinder.handleActivityResult(data);
            } else {
                SystemWebBinder.handleActivityResult(data);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == WebHelper.REQUEST_CODE_PERMISSION) {
            // The page receives "permission" with "true" only when every requested permission was
            // granted.
            String m = WebHelper.allGranted(grantResults) ? "true" : "false";
            if (useX5) adJsBridge.notifyJs("permission", m); else systemAdBridge.notifyJs("permission", m);
        }
    }

    @Override
    public void onDestroy() {
        if (useX5) {
            // Loading an empty page first replaces the current content before the view is
            // detached, destroyed and released; super.onDestroy runs only after that.
            x5WebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ((ViewGroup) x5WebView.getParent()).removeView(x5WebView);
            x5WebView.destroy();
            x5WebView = null;
        } else {
            systemWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ((ViewGroup) systemWebView.getParent()).removeView(systemWebView);
            systemWebView.destroy();
            systemWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Static entry that ExitBridge uses to reach the private notifyAndFinish.
     */
    public static void finishFrom(WebActivity activity) {
        activity.notifyAndFinish();
    }

}
