/*
 * Hosts one web page as a home-screen tab. newInstance stores the url and tab title in the
 * arguments, initPresenter reads them back, and initView loads the url and recomputes the title
 * bar after every finished load. The title bar depends only on whether the web view can go back.
 * The more menu's share item asks the page's script for share data and sends it, merged with page
 * defaults, to a session chooser as a link message; refresh reloads the current page or starts
 * over from the argument url.
 */
package com.velsanor.talk.ui.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseFragment;
import com.velsanor.talk.ui.cxim.activity.ChooseSessionNewActivity;
import com.velsanor.talk.x5.X5WebView;

/**
 * 首页中的网页页签：在 X5WebView 中打开参数 "url" 的网页。在首页时显示页签标题 "title"，进入下级网页后显示返回键和网页标题；
 * 右上"更多"菜单可分享（发给聊天）和刷新。
 */
public class WebViewFragment extends BaseFragment {
    /**
     * Argument keys written by newInstance and read by initPresenter; both sides must use these
     * same names.
     */
    public static final String URL = "url";
    public static final String TITLE = "title";

    @BindView(R.id.index_title)
    TextView index_title;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.layoutMenu)
    RelativeLayout layoutMenu;
    @BindView(R.id.webView)
    X5WebView mWebView;
    @BindView(R.id.rl_back)
    RelativeLayout rl_back;

    /**
     * Filled in initPresenter, which must run before initView reads them; both stay null when the
     * fragment has no arguments.
     */
    private String mUrl;
    private String mTitle;

    public static WebViewFragment newInstance(String url, String title) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putString(TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_web_view;
    }

    @Override
    public void initPresenter() {
        if (getArguments() != null) {
            mUrl = getArguments().getString(URL);
            mTitle = getArguments().getString(TITLE);
        }
    }

    @Override
    protected void initView() {
        index_title.setText(mTitle);
        // Called once before anything loads, so the bar starts in the home state.
        showTitleBar();
        // Following a link or going back both end in a finished load, so this keeps the title area
        // matched to the back history.
        mWebView.setmWebViewonLoadListener(new X5WebView.WebViewLoadListener() {
            @Override
            public void loadFinish(WebView view, String url) {
                showTitleBar();
            }
        });
        // An empty url leaves the view blank, and a later refresh then loads nothing either.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadWebUrl(mUrl);
        }
    }

    /**
     * 首页（不能后退）显示页签标题；下级网页显示返回键和网页标题。
     */
    private void showTitleBar() {
        // sub becomes true once a link is followed from the first page, for example home then
        // article; going back to home makes it false again.
        boolean sub = mWebView.canGoBack();
        index_title.setVisibility(sub ? View.GONE : View.VISIBLE);
        rl_back.setVisibility(sub ? View.VISIBLE : View.GONE);
        title.setVisibility(sub ? View.VISIBLE : View.GONE);
        // The page title is set even while hidden, so it is ready when the next navigation shows
        // it.
        title.setText(mWebView.getTitle());
    }

    @OnClick({R.id.layoutMenu, R.id.rl_back, R.id.more, R.id.share, R.id.refresh})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_back) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        } else if (id == R.id.more) {
            // Toggles the panel: visible becomes gone, and anything else becomes visible.
            layoutMenu.setVisibility(layoutMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.layoutMenu) {
            // A tap on the panel outside its items closes the menu.
            layoutMenu.setVisibility(View.GONE);
        } else if (id == R.id.share) {
            layoutMenu.setVisibility(View.GONE);
            // The script's return value arrives later as a JSON string; a script that returns
            // nothing gives the text "null", which share treats as no data.
            mWebView.evaluateJavascript("javascript:Velsanor.prototype.shareInfo()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String jsonStr) {
                    share(jsonStr);
                }
            });
        } else if (id == R.id.refresh) {
            layoutMenu.setVisibility(View.GONE);
            // Reload needs a current url; if the first load never produced one, the argument url
            // is loaded again.
            if (!TextUtils.isEmpty(mWebView.getUrl())) {
                mWebView.reload();
            } else if (!TextUtils.isEmpty(mUrl)) {
                mWebView.loadWebUrl(mUrl);
            }
        }
    }

    /**
     * 把网页作为链接消息发给聊天：网页给出的分享信息（link、title、desc、from、logo、shareIco）优先，否则用网页地址和标题。
     */
    private void share(String jsonStr) {
        // The script callback can arrive after the fragment is detached, and without an activity
        // the chooser cannot be started.
        if (getActivity() == null) {
            return;
        }
        String link = mWebView.getUrl();
        String shareTitle = !TextUtils.isEmpty(mWebView.getTitle()) ? mWebView.getTitle() : mTitle;
        String desc = mWebView.getTitle();
        String from = "悦聊";
        String logo = "";
        String shareIco = "";
        // Each field the script supplies replaces its default and missing keys keep it; for
        // example {"title":"A"} changes only the title.
        if (!TextUtils.isEmpty(jsonStr) && !TextUtils.equals("null", jsonStr)) {
            JSONObject jsObject = JSON.parseObject(jsonStr);
            if (jsObject != null) {
                link = getOr(jsObject, "link", link);
                shareTitle = getOr(jsObject, "title", shareTitle);
                desc = getOr(jsObject, "desc", desc);
                from = getOr(jsObject, "from", from);
                logo = getOr(jsObject, "logo", logo);
                shareIco = getOr(jsObject, "shareIco", shareIco);
            }
        }
        QueryMessageBean messageBean = new QueryMessageBean();
        messageBean.setContent_type(17);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cx_title", shareTitle);
        jsonObject.addProperty("cx_content", desc);
        jsonObject.addProperty("cx_page_url", link);
        jsonObject.addProperty("cx_app_name", from);
        jsonObject.addProperty("cx_app_icon", logo);
        jsonObject.addProperty("cx_page_image", shareIco);
        messageBean.setContent(jsonObject.toString());
        ChooseSessionNewActivity.startAction(getActivity(), messageBean, false);
    }

    /**
     * Returns def when the key is absent or holds JSON null.
     */
    private static String getOr(JSONObject obj, String key, String def) {
        String value = obj.getString(key);
        return value != null ? value : def;
    }
}
