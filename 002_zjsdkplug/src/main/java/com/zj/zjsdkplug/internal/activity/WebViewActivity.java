/*
 * Shows a full-screen web page inside a host activity wrapper. At start it picks either the x5
 * WebView or the SystemWebView and stores that choice in useX5WebView, which every later method
 * branches on. initView builds the view, reads the URL and ids from the launching intent,
 * registers four JavaScript bridges and loads the page. The back key, the home menu item,
 * image-chooser results and permission results are routed to whichever view or bridge was chosen.
 * Closing goes through finishActivity, so an event is dispatched before the activity finishes.
 */
package com.zj.zjsdkplug.internal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;
import com.zj.zjsdkplug.internal.account.ConfigHolder;
import com.zj.zjsdkplug.internal.dispatch.EventDispatcher;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;
import com.zj.zjsdkplug.internal.manager.AdConfigManager;
import com.zj.zjsdkplug.internal.systembridge.SystemAdBridge;
import com.zj.zjsdkplug.internal.systembridge.SystemAppBridge;
import com.zj.zjsdkplug.internal.systembridge.SystemSdkBridge;
import com.zj.zjsdkplug.internal.taskview.SystemWebView;
import com.zj.zjsdkplug.internal.version.SdkVersions;
import com.zj.zjsdkplug.internal.webbinder.SystemWebBinder;
import com.zj.zjsdkplug.internal.webbinder.TbsWebBinder;
import com.zj.zjsdkplug.internal.webview.WebHelper;
import com.zj.zjsdkplug.internal.jsbridge.AdJsBridge;
import com.zj.zjsdkplug.internal.jsbridge.AppJsBridge;
import com.zj.zjsdkplug.internal.jsbridge.SdkJsBridge;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WebViewActivity extends BaseActivity2 {

    /**
     * Set once in initView. It decides which view field and which ad bridge field get filled, so
     * only the matching ones may be read.
     */
    private boolean useX5WebView;
    private WebView x5WebView;
    private SystemWebView systemWebView;
    /**
     * Kept as a field, unlike the other bridges, because handlePermissionResult must push the
     * permission outcome back to the page through it.
     */
    private AdJsBridge x5AdBridge;
    private SystemAdBridge systemAdBridge;

    /**
     * Works only after initView, because it relies on the view field that matches useX5WebView
     * having been created.
     */
    private boolean canGoBackWebView() {
        return useX5WebView ? x5WebView.canGoBack() : systemWebView.canGoBack();
    }

    private void goBackWebView() {
        if (useX5WebView) {
            x5WebView.goBack();
        } else {
            systemWebView.goBack();
        }
    }

    /**
     * Dispatches event 1 before finishing, so listeners hear of the close whether it came from the
     * back key, the menu, an empty URL or the page calling JsBridge.exit.
     */
    private void finishActivity() {
        EventDispatcher.getInstance().dispatch(1, null);
        getActivity().finish();
    }

    @Override
    public boolean handleKeyDown(int keyCode) {
        // Back first walks the page history and closes only when none is left. It returns true
        // either way, so the base class never handles back itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canGoBackWebView()) {
                goBackWebView();
            } else {
                finishActivity();
            }
            return true;
        } else {
            return super.handleKeyDown(keyCode);
        }
    }

    @Override
    public boolean onMenuItemSelected(@Nullable MenuItem item) {
        // The toolbar home item behaves like the back key. A null item or any other item falls
        // through to the base class.
        if (item != null && item.getItemId() == android.R.id.home) {
            if (canGoBackWebView()) {
                goBackWebView();
            } else {
                finishActivity();
            }
            return true;
        }
        return super.onMenuItemSelected(item);
    }

    @Override
    public void dispatchActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the image-chooser request is forwarded, to the binder for the active view type. The
        // data is annotated nullable and is passed on as is.
        if (requestCode == WebHelper.REQUEST_CODE_IMAGE_CHOOSER) {
            if (useX5WebView) {
                TbsWebBinder.onActivityResult(data);
            } else {
                SystemWebBinder.onActivityResult(data);
            }
        }
    }

    @Override
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == WebHelper.REQUEST_CODE_PERMISSION) {
            // The outcome reaches the page as the text "true" or "false" under the key
            // "permission", not as a boolean.
            boolean b = WebHelper.checkResults(grantResults);
            if (useX5WebView) {
                x5AdBridge.notifyResult("permission", b ? "true" : "false");
            } else {
                systemAdBridge.notifyResult("permission", b ? "true" : "false");
            }
        }
    }

    @Override
    public void onCreated() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onDestroyed() {
        // Loads an empty page, detaches the view from its parent and then destroys it, in that
        // order. The parent cast assumes the view is still attached where setContentView put it.
        if (useX5WebView) {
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
        // The base class teardown runs only after the web view has been released.
        super.onDestroyed();
    }

    @Override
    public void initView(Bundle bundle) {
        useX5WebView = SdkVersions.getInstance().isX5Available();
        if (useX5WebView) {
            x5WebView = new WebView(getActivity());
            TbsWebBinder.setup(x5WebView, getActivity());
            x5WebView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            getActivity().setContentView(x5WebView);
        } else {
            systemWebView = new SystemWebView(getActivity());
            SystemWebBinder.setup(systemWebView, getActivity());
            systemWebView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            getActivity().setContentView(systemWebView);
        }

        // Clearing the title leaves the action bar showing only its navigation.
        showActionBar();
        getActivity().setTitle("");

        Intent intent = getActivity().getIntent();
        Bundle bundle1 = intent.getExtras();
        // Extra "a" is the page URL. If it is missing or empty the activity closes at once, before
        // any bridge is registered or anything is loaded, although the view is already the
        // content.
        String url = bundle1.getString("a", "");
        if (TextUtils.isEmpty(url)) {
            finishActivity();
            return;
        }

        // Missing extras default to empty strings, so the bridges get no nulls from these lookups.
        String userId = bundle1.getString("b", "");
        String slotId = bundle1.getString("c", "");
        String ext = bundle1.getString("d", "");
        String className = bundle1.getString("e", "");
        String targetClass = bundle1.getString("f", "");

        String loginId = ConfigHolder.getInstance().getLoginId();

        if (AdConfigManager.getInstance().isHttpsEnabled() && StringUtils.isNotBlank(url) && url.startsWith("http://")) {
            url = url.replace("http://", "https://");
        }

        Logger.debug("Referer", url);

        // The page is requested with its own final URL as the Referer header.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Referer", url);

        // Both branches register the same four script names: ZjJSSdk, ZjJSAdSdk, ZjJSAppSdk and
        // ActivityHelper. Page scripts therefore behave alike on either view, and all objects are
        // registered before loadUrl starts the page.
        if (useX5WebView) {
            x5WebView.addJavascriptInterface(new SdkJsBridge(x5WebView, userId, slotId, ext, className, targetClass, loginId), "ZjJSSdk");
            x5AdBridge = new AdJsBridge(getActivity(), x5WebView, slotId);
            x5WebView.addJavascriptInterface(x5AdBridge, "ZjJSAdSdk");
            x5WebView.addJavascriptInterface(new AppJsBridge(getActivity(), x5WebView, slotId), "ZjJSAppSdk");
            x5WebView.addJavascriptInterface(new JsBridge(this), "ActivityHelper");
            x5WebView.loadUrl(url, headers);
        } else {
            systemWebView.addJavascriptInterface(new SystemSdkBridge(systemWebView, userId, slotId, ext, className, targetClass, loginId), "ZjJSSdk");
            systemAdBridge = new SystemAdBridge(getActivity(), systemWebView, slotId);
            systemWebView.addJavascriptInterface(systemAdBridge, "ZjJSAdSdk");
            systemWebView.addJavascriptInterface(new SystemAppBridge(getActivity(), systemWebView, slotId), "ZjJSAppSdk");
            systemWebView.addJavascriptInterface(new JsBridge(this), "ActivityHelper");
            systemWebView.loadUrl(url, headers);
        }
    }

    /**
     * Lets JsBridge close through finishActivity, so a close from the page dispatches the same
     * event as the back key.
     */
    public static void exitActivity(WebViewActivity activity) {
        activity.finishActivity();
    }

    /**
     * Exposed to page script as ActivityHelper. It holds the activity only weakly, so the
     * registered object, which lives as long as the web view, does not keep a finished activity
     * alive.
     */
    public static class JsBridge {

        private final WeakReference<WebViewActivity> activityRef;

        private JsBridge(WebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void exit() {
            // If the activity has already been collected, exit does nothing.
            WebViewActivity activity = activityRef.get();
            if (activity != null) {
                try {
                    // Any failure while closing is logged rather than thrown back into the
                    // JavaScript call.
                    exitActivity(activity);
                } catch (Throwable th) {
                    Logger.error("WebView", "exit error", th);
                }
            }
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public boolean isWXOpenSdkExist() {
            try {
                // Probes by class name so the page can check that the open SDK is on the classpath
                // before calling launchWXMiniProgram. Any Throwable, including a linkage error,
                // yields false.
                Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
                return true;
            } catch (Throwable ignored) {
            }
            return false;
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public boolean launchWXMiniProgram(
                String appId,
                String userName,
                String path) {
            try {
                // Builds an API object for appId from the SDK context and sends a launch request.
                // A blank path leaves the request's default path. It returns true once sendReq
                // returns, and false on any Throwable, such as a missing SDK class.
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(AdConfigManager.getInstance().getContext(), appId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = userName;
                if (StringUtils.isNotBlank(path)) {
                    req.path = path;
                }
                req.miniprogramType = 0;
                iwxapi.sendReq(req);
                return true;
            } catch (Throwable ignored) {
            }
            return false;
        }
    }
}
