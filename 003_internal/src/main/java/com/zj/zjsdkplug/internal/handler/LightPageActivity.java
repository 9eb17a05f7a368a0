package com.zj.zjsdkplug.internal.handler;

import android.os.Bundle;
import android.webkit.WebView;

import com.zj.zjsdkplug.internal.activity.BaseActivity;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import org.json.JSONObject;

/**
 * A light page: shows the web page named by "url" in the JSON it was opened with (extra "a"),
 * with the title from "title".
 */
public class LightPageActivity extends BaseActivity {

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        getActivity().setContentView(webView);
        try {
            // Text that is not a JSON object lands in the catch, and the page closes.
            JSONObject json = new JSONObject(getActivity().getIntent().getStringExtra("a"));
            getActivity().setTitle(json.optString("title"));
            String url = json.optString("url");
            if (StringUtils.isNotBlank(url)) {
                webView.loadUrl(url);
                return;
            }
        } catch (Throwable t) {
            ZjLogger.logWarnGatedWithStack("LightPage", "bad page", t);
        }
        // Reached on a blank url or an unreadable extra: the page closes instead of staying empty.
        getActivity().finish();
    }
}
