/*
 * Shows an ad landing page in a full-screen WebView and reports page events through EventReporter.
 * onCreate reads the AdInfo passed under the "data" extra, loads its landing URL with that same
 * URL as the Referer header, and reports either a page open or an open failure. The Back key and
 * the action bar home button follow one rule: step back in the web history if there is one,
 * otherwise closePage reports a close and finishes. The page's JavaScript gets an "ActivityHelper"
 * bridge that can check for the WeChat SDK, launch a mini program or close the page. onDestroy
 * blanks the WebView, detaches it and destroys it.
 */
package com.zj.zjdsp.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zj.zjdsp.internal.model.AdInfo;
import com.zj.zjdsp.internal.report.EventReporter;
import com.zj.zjdsp.internal.utils.ExceptionLogger;
import com.zj.zjdsp.internal.utils.WebViewHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ZjDspPageActivity extends AppCompatActivity {
    private AdInfo pageData;
    private WebView webView;

    /**
     * The close event is only reported when page data was loaded, but the activity finishes either
     * way.
     */
    private void closePage() {
        if (pageData != null) {
            EventReporter.report(pageData, "EVENT_PAGE_CLOSE", pageData.landing.url);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(webView);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("");
        WebViewHelper.setup(this, webView);
        // The bridge is registered before loadUrl so the landing page's scripts can reach it on
        // first load.
        webView.addJavascriptInterface(new ActivityJsInterface(this), "ActivityHelper");
        Intent intent = getIntent();
        String data;
        try {
            // A wrong extra type throws ClassCastException and a missing landing throws
            // NullPointerException. Both land in the catch, which gives data values such as
            // "tr:NullPointerException".
            pageData = (AdInfo) intent.getSerializableExtra("data");
            if (pageData != null) {
                HashMap<String, String> header = new HashMap<String, String>();
                data = pageData.landing.url;
                header.put("Referer", data);
                webView.loadUrl(data, header);
                EventReporter.report(pageData, "EVENT_PAGE_OPEN", data);
                return;
            }
            // This is reached only when the extra is absent, so the failure report gets a null
            // pageData.
            data = "get data error";
        } catch (Throwable e) {
            ExceptionLogger.log(e);
            data = "tr:" + e.getClass().getSimpleName();
        }
        EventReporter.report(pageData, "EVENT_PAGE_OPEN_FAIL", data);
    }

    @Override
    public void onDestroy() {
        if (null != webView) {
            // An empty page is loaded first so the old content stops before the view is torn down.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            // If the WebView has no parent, this throws, and the error is ignored so destroy still
            // runs.
            try {
                ((ViewGroup) webView.getParent()).removeView(webView);
            } catch (Throwable ignore) {
            }
            try {
                webView.destroy();
            } catch (Throwable ignore) {
            }
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // This relies on webView having been set in onCreate and not yet cleared by onDestroy.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                closePage();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                closePage();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class ActivityJsInterface {
        private final WeakReference<ZjDspPageActivity> activityRef;

        /**
         * A weak reference is used because the WebView holds the bridge, and a strong one would
         * keep a destroyed activity alive.
         */
        private ActivityJsInterface(ZjDspPageActivity act) {
            this.activityRef = new WeakReference<ZjDspPageActivity>(act);
        }

        @JavascriptInterface
        public boolean isWXOpenSdkExist() {
            try {
                // This checks at runtime whether the WeChat SDK class can be loaded, and any
                // loading error counts as absent.
                Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
                return true;
            } catch (Throwable e) {
                return false;
            }
        }

        @JavascriptInterface
        public boolean launchWXMiniProgram(String appId, String userName, String path) {
            try {
                // If the activity has already been collected, a null context is passed here. Any
                // failure in building or sending the request returns false, while true only means
                // the request was handed to the SDK.
                IWXAPI api = WXAPIFactory.createWXAPI(activityRef.get(), appId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = userName;
                req.path = path;
                // 0: release version of the mini program
                req.miniprogramType = 0;
                api.sendReq(req);
                return true;
            } catch (Throwable e) {
                return false;
            }
        }

        @JavascriptInterface
        public void exit() {
            // This does nothing if the activity is already gone, and errors raised while closing
            // are swallowed.
            final ZjDspPageActivity activity = this.activityRef.get();
            if (activity != null) {
                try {
                    activity.closePage();
                } catch (Throwable ignore) {
                }
            }
        }
    }
}
