/*
 * Hosts a game web page in either a Tencent X5 WebView or the SDK's SystemWebView, chosen once
 * from WebViewConfig in onCreate. The URL and user details come from the launch extras. The page
 * gets JavaScript bridges for SDK data, ads, app actions and closing itself. The back key and the
 * action-bar home button both step back through the page history and exit the activity when there
 * is none left. Exiting always dispatches an event through EventDispatcher before the proxy
 * activity is finished.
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
import com.zj.zjsdkplug.internal.action.AdActions;
import com.zj.zjsdkplug.internal.appinfo.AppInfoProvider;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.events.EventDispatcher;
import com.zj.zjsdkplug.internal.jsbridge.AdJsBridge;
import com.zj.zjsdkplug.internal.jsbridge.AppJsBridge;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;
import com.zj.zjsdkplug.internal.webconfig.WebViewConfig;
import com.zj.zjsdkplug.internal.webhelper.SystemWebViewHelper;

import com.zj.zjsdkplug.internal.webview.SystemWebView;
import com.zj.zjsdkplug.internal.jsbridge.SdkJsBridge;

import java.lang.ref.WeakReference;
import java.util.HashMap;

@Deprecated()
public class GameWebActivity extends PlugBaseActivity {
    public static final String GAME_TYPE = "game";

    public WebView x5WebView;
    public SystemWebView systemWebView;

    /**
     * Set once in onCreate. Only the matching WebView and ad bridge are created, so the other pair
     * stays null, and every later method branches on this flag to reach the live one.
     */
    public boolean useX5;

    /**
     * Kept as fields so onRequestPermissionsResult can return a permission result to the ad bridge
     * of whichever engine is active.
     */
    public AdJsBridge systemAdBridge;

    public AdJsBridge x5AdBridge;

    /**
     * Exposed to page script as "ActivityHelper". It holds the activity only weakly, so the
     * WebView keeping this bridge does not by itself keep the activity reachable.
     */
    public static class ExitBridge {

        public final WeakReference<GameWebActivity> activityRef;

        public ExitBridge(GameWebActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * JavascriptInterface methods are called on the WebView's own thread. The call returns
         * quietly once the activity is collected, and any error is logged rather than thrown back
         * into the page.
         */
        @JavascriptInterface
        public void gameExit() {
            GameWebActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            try {
                GameWebActivity.exitFromBridge(activity);
            } catch (Throwable throwable) {
                ZjLogger.logErrorWithStack("H5Ad", "activity.exit error", throwable);
            }
        }

    }

    public static void exitFromBridge(GameWebActivity activity) {
        activity.exitActivity();
    }


    /**
     * Dispatches event 1 with no payload before finishing, so listeners hear of the exit first.
     * The bridge, the back key, the home button and missing extras all route through here.
     */
    public final void exitActivity() {
        EventDispatcher.InstanceHolder.getInstance().dispatch(1, null);
        getProxyActivity().finish();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showActionBar();

        setTitle("");
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no URL to load, so the activity exits before any WebView exists.
        if (null == bundle) {
            exitActivity();
            return;
        }
        String url = bundle.getString("a");
        String appId = bundle.getString("b");
        String userId = bundle.getString("c");
        String userName = bundle.getString("d");
        String avatar = bundle.getString("e");
        // The app-info map is serialised to JSON text and handed to SdkJsBridge together with the
        // user fields.
        String app_info = new org.json.JSONObject(AppInfoProvider.AppInfoHolder.getInstance().getAppInfo()).toString();
        String zdata = bundle.getString("f", "");
        if (SdkConfig.InstanceHolder.getInstance().isForceHttps() && StringUtils.isNotBlank(url) && url.startsWith("http://")) {
            url = url.replace("http://", "https://");
        }
        useX5 = WebViewConfig.InstanceHolder.getInstance().isUseX5();
        if (useX5) {
            x5WebView = new WebView(getProxyActivity());
            SystemWebViewHelper.setup(x5WebView, getProxyActivity(), url, GAME_TYPE);
            x5WebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(x5WebView);

        } else {
            systemWebView = new SystemWebView(getProxyActivity());
            SystemWebViewHelper.setup(systemWebView, getProxyActivity(), url, GAME_TYPE);
            systemWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(systemWebView);

        }

        ZjLogger.logDebug("Referer", url);
        HashMap<String, String> headers = new HashMap<>();
        // The Referer sent with the first load is the page's own URL.
        headers.put("Referer", url);

        if (useX5) {
            // The SDK bridge is registered before the three built-in interface names are removed,
            // and the ad, app and exit bridges after them.
            x5WebView.addJavascriptInterface(new SdkJsBridge(x5WebView, appId, userId, userName, avatar, zdata, app_info), "ZjJSSdk");
            x5AdBridge = new AdJsBridge(getProxyActivity(), x5WebView, userId);
            // These names are interfaces some WebView builds register on their own. Removing them
            // leaves page script only the bridges added here.
            x5WebView.removeJavascriptInterface("searchBoxJavaBridge_");
            x5WebView.removeJavascriptInterface("accessibilityTraversal");
            x5WebView.removeJavascriptInterface("accessibility");
            x5WebView.addJavascriptInterface(x5AdBridge, "ZjJSAdSdk");
            x5WebView.addJavascriptInterface(new AppJsBridge(getProxyActivity(), x5WebView, userId), "ZjJSAppSdk");

            x5WebView.addJavascriptInterface(new ExitBridge(this), "ActivityHelper");
            x5WebView.loadUrl(url, headers);
        } else {
            systemWebView.addJavascriptInterface(new SdkJsBridge(systemWebView, appId, userId, userName, avatar, zdata, app_info), "ZjJSSdk");
            systemAdBridge = new AdJsBridge(getProxyActivity(), systemWebView, userId);
            systemWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            systemWebView.removeJavascriptInterface("accessibilityTraversal");
            systemWebView.removeJavascriptInterface("accessibility");
            systemWebView.addJavascriptInterface(systemAdBridge, "ZjJSAdSdk");
            systemWebView.addJavascriptInterface(new AppJsBridge(getProxyActivity(), systemWebView, userId), "ZjJSAppSdk");

            systemWebView.addJavascriptInterface(new ExitBridge(this), "ActivityHelper");
            systemWebView.loadUrl(url, headers);
        }
    }

    /**
     * Shared by onKeyDown and onOptionsItemSelected, so both controls navigate the same way.
     */
    public final boolean canGoBackInWebView() {
        return useX5 ? x5WebView.canGoBack() : systemWebView.canGoBack();
    }

    public final void goBackInWebView() {
        if (useX5) {
            x5WebView.goBack();
        } else {
            systemWebView.goBack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the file-chooser request is handled. Its result goes to the same helper whichever
        // engine is active.
        if (requestCode == SystemWebViewHelper.FILE_CHOOSER_REQUEST) {
            if (useX5) {
                SystemWebViewHelper.onFileChooserResult(data);
            } else {
                SystemWebViewHelper.onFileChooserResult(data);
            }
        }
    }

    @Override
    public void onDestroy() {
        // If extras were missing, useX5 is false and systemWebView is null, so nothing is torn
        // down. Otherwise the page is replaced with an empty document, the view is detached from
        // the content parent set in onCreate, and then it is destroyed and released.
        if (useX5) {
            x5WebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ((ViewGroup) x5WebView.getParent()).removeView(x5WebView);
            x5WebView.destroy();
            x5WebView = null;
        } else if (systemWebView != null) {
            systemWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ((ViewGroup) systemWebView.getParent()).removeView(systemWebView);
            systemWebView.destroy();
            systemWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Only logs; it does not exit the activity.
     */
    public void onError(int code, String msg) {
        ZjLogger.logError("StartActivity", code + ":" + msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键：网页可后退时后退，否则退出页面
            if (canGoBackInWebView()) {
                goBackInWebView();
            } else {
                exitActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up button of the action bar shown in onCreate. It gets the same
        // go-back-or-exit handling as the back key.
        if (item != null && item.getItemId() == android.R.id.home) {
            if (canGoBackInWebView()) {
                goBackInWebView();
            } else {
                exitActivity();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request code 40003 is forwarded. isAllGranted turns grantResults into the string
        // "true" or "false", which is sent as the "permission" result to the active engine's ad
        // bridge.
        if (requestCode == 40003) {
            String callBackWithParam = AdActions.isAllGranted(grantResults) ? "true" : "false";
            if (useX5) {
                x5AdBridge.onResult("permission", callBackWithParam);
            } else {
                systemAdBridge.onResult("permission", callBackWithParam);
            }

        }
    }


}
