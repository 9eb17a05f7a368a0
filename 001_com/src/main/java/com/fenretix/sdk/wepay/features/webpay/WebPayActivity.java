/*
 * Dialog-style activity that loads a web payment URL in a WebView, sending a wallet-id header. It
 * watches navigation to end the flow. An error page fails the callback. A "webox" URL carries a
 * token and business code that start WalletPay.evoke, and the matching evoke result is forwarded
 * through onCallback before the business controller is disposed. The allowFinish flag decides
 * whether a tap outside the page may cancel.
 */
package com.fenretix.sdk.wepay.features.webpay;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.features.WebViewDelegate;
import com.fenretix.sdk.wepay.features.WebViewDelegateImpl;
import com.fenretix.sdk.wepay.interfaces.AuthType;
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.interfaces.WalletPay;
import com.fenretix.sdk.wepay.kernel.biz.bo.WalletPairBO;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.platform.app.WbxBizDialogBaseAppCompatActivity;
import com.fenretix.sdk.wepay.platform.app.delegate.InjectDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.ScanField;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxMixinActivityDelegate;
import com.fenretix.sdk.wepay.platform.bundle.SaveInstance;
import com.fenretix.sdk.wepay.utlis.DebugLogUtils;
import com.fenretix.sdk.wepay.utlis.ShadowColor;
import com.fenretix.sdk.wepay.widget.LoadingTip;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.extentions.ViewX;
import com.fenretix.utils.function.Supplier;

import java.util.Map;

/**
 * 网页支付Activity
 *
 */
@ScanField
@WbxMixinActivityDelegate(value = WebViewDelegateImpl.class, append = true)
public class WebPayActivity extends WbxBizDialogBaseAppCompatActivity implements ViewX.OnClickRestrictedListener {
    /**
     * Used both as the intent extra name and as the saved-instance key for mWebPayUrl.
     */
    public static final String WEB_PAY_URL = "WEB_PAY_URL";
    /**
     * Filled under WEB_PAY_URL, whose value comes from the supplier in saveInstancePool that reads
     * the intent extra.
     */
    @SaveInstance(WEB_PAY_URL)
    private String mWebPayUrl;

    private WebView mWebView;
    /**
     * Injected instance of the delegate that the class annotation appends; it owns loading into
     * mWebView.
     */
    @InjectDelegate(WebViewDelegateImpl.class)
    private WebViewDelegate mWebViewDelegate;
    /**
     * 为false时点击外部区域不关闭页面(认证流程进行中)
     */
    private boolean allowFinish = true;

    @Override
    public int getLayoutResourcesId() {
        return R.layout.wbx_sdk_activity_web_pay;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The shadow colour is handed to the invisible-activity delegate before the base onCreate
        // runs.
        getWbxInvisibleActivityDelegate().setShadowColorBeginCreated(ShadowColor.P0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back counts as the user cancelling: the callback gets FAIL with the cancel hint and the
        // controller is disposed. super.onBackPressed is not called here.
        getWbxBizActivityDelegate()
                .onCallback(Status.FAIL, getString(R.string.wbx_sdk_biz_user_canceled_authentication_hint));
        getWbxController().disposeBusinessController();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoadingTip.getInstance().hide(this);
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mWebView = findViewById(R.id.webView);
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void onInitViewData(Bundle savedInstanceState) {
        super.onInitViewData(savedInstanceState);

        // The WebView must be given to the delegate before the client is set and before loadUrl.
        mWebViewDelegate.setWebView(mWebView);
        mWebViewDelegate.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Any finished page whose path contains "/error/" ends the flow. For example, a
                // path of /pay/error/timeout stops loading, logs the URL, reports FAIL and
                // disposes the controller.
                if (uri != null && uri.getPath() != null && uri.getPath().contains("/error/")) {
                    ObjectX.safeRun(getWbxFailureHandler(), delegate -> { delegate.handlerLoading(false); });
                    DebugLogUtils.e("WEBOX", String.format("%s: %s", getString(R.string.wbx_sdk_failed_order_need_again_order), url), null);

                    getWbxBizActivityDelegate()
                            .onCallback(Status.FAIL, getString(R.string.wbx_sdk_failed_order_need_again_order));
                    getWbxController().disposeBusinessController();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load instead of proceeding.
                ObjectX.safeRun(handler, SslErrorHandler::cancel);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Each navigation re-enables tap-outside closing; it is disabled again only if an
                // evoke starts below.
                allowFinish = true;
                // Returning true while finishing or with no URL means the WebView loads nothing.
                if (isFinishing()) {
                    return true;
                }
                if (request == null) {
                    return true;
                }

                Uri uriRequest = request.getUrl();
                if (uriRequest == null) {
                    return true;
                }

                if ("webox".equals(uriRequest.getScheme())) {
                    String token = uriRequest.getQueryParameter("token");
                    AuthType authType = AuthType.toEnum(uriRequest.getQueryParameter("businessCode"));
                    if (TextUtils.isEmpty(token)) {
                        getWbxBizActivityDelegate()
                                .onCallback(Status.FAIL, getString(R.string.wbx_sdk_missing_token));
                    } else {
                        if (authType != null) {
                            // Tap-outside closing stays off while the wallet authentication runs,
                            // until the matching result sets it back.
                            allowFinish = false;
                            WalletPairBO wallet = getWbxBundle().getEvoke().getWallet();
                            WalletPay.evoke(wallet.getMerchantId(), wallet.getWalletId(), token, authType,
                                    new OnEvokeResultListenerAdapter() {

                                        @Override
                                        public void onEvokeResult(AuthType evokeAuthType, Status status, String subcode) {
                                            // Results for other auth types are ignored, so only
                                            // the evoke started here completes this flow.
                                            if (authType == evokeAuthType) {
                                                ObjectX.safeRun(getWbxFailureHandler(), delegate -> { delegate.handlerLoading(false); });
                                                allowFinish = true;
                                                // The token is stored as the result object before
                                                // the callback is delivered.
                                                WbxContext.getInstance().setResultObject(token);


                                                // Unregistered before the callback so later evoke
                                                // results cannot re-enter this listener.
                                                WalletPay.removeOnEvokeResultListener(this);
                                                getWbxBizActivityDelegate()
                                                        .onCallback(status, subcode);

                                                getWbxController().disposeBusinessController();
                                            }
                                        }
                                    });

                            return true;
                        } else {
                            getWbxBizActivityDelegate()
                                    .onCallback(Status.FAIL, getString(R.string.wbx_sdk_missing_evoke_code));
                        }
                    }
                    return true;
                } else {
                    // Non-webox URLs are loaded in this same WebView rather than by the system,
                    // and true is returned either way.
                    view.loadUrl(uriRequest.toString());
                }
                return true;
            }
        });

        String walletId = getWbxBundle().getEvoke().getWallet().getWalletId();
        // The wallet id from the current evoke goes in the wallet-id header of the initial load.
        Map<String, String> header = MapX.toMap(new Pair<>("wallet-id", walletId));
        mWebViewDelegate.loadUrl(mWebPayUrl, header);
        // Loading is shown after the load starts; it is hidden on the error-page and evoke-result
        // paths and in onDestroy.
        ObjectX.safeRun(getWbxFailureHandler(), delegate -> {
            delegate.handlerLoading(true);
        });
    }

    @Override
    public void onClickRestricted(View v) {
        // Taps on the WebView's parent act as back only while allowFinish is true.
        if (allowFinish) {
            onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The outside-tap listener sits on the WebView's parent and is removed in onPause.
        ViewX.setOnClickRestrictedListener(this, (View) mWebView.getParent());
    }

    @Override
    public void onPause() {
        super.onPause();
        ViewX.setOnClickRestrictedListener(null, (View) mWebView.getParent());
    }

    @Override
    public Map<String, Supplier<?>> saveInstancePool() {
        // Supplies the value for the WEB_PAY_URL key, read from the launching intent's extra.
        return MapX.toMap(
                new Pair<>(WEB_PAY_URL, (Supplier<Object>) () -> getIntent().getStringExtra(WebPayActivity.WEB_PAY_URL))
        );
    }
}
