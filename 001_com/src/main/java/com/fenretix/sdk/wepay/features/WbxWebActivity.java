/*
 * Shows a web page under a title bar and returns RESULT_OK to the caller once navigation reaches a
 * URL containing /jumpPage.jsp. goWbxWebPage puts the title and URL into the launching intent, and
 * saveInstancePool reads them back into the @SaveInstance fields. onInitView hands the layout's
 * WebView to the injected delegate, then onInitViewData sets the bar label, installs
 * mWebViewClient and a plain WebChromeClient, and loads the URL. The client keeps other links
 * inside the same WebView, cancels loads on SSL errors, and may fill an empty label from the page
 * title.
 */
package com.fenretix.sdk.wepay.features;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.platform.app.WbxBizBaseAppCompatActivity;
import com.fenretix.sdk.wepay.platform.app.delegate.InjectDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.ScanField;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxBundleActivityDelegateImpl;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxFailureHandlerActivityDelegateImpl;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxMixinActivityDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxSupportBarActivityDelegateImpl;
import com.fenretix.sdk.wepay.platform.bundle.SaveInstance;
import com.fenretix.sdk.wepay.utlis.PLogUtil;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.function.Supplier;

import java.util.Map;
import java.util.regex.Pattern;

@ScanField
@WbxMixinActivityDelegate({
        WbxFailureHandlerActivityDelegateImpl.class,
        WbxBundleActivityDelegateImpl.class,
        WbxSupportBarActivityDelegateImpl.class,
        WebViewDelegateImpl.class
})
public class WbxWebActivity extends WbxBizBaseAppCompatActivity {
    private static final String KEY_TITLE = "TITLE";
    private static final String KEY_URL = "URL";

    // The caller gets RESULT_OK with requestCode only when the jump page is reached; leaving any
    // other way gives Android's default RESULT_CANCELED.
    public static void goWbxWebPage(Activity activity, String title, String url, int requestCode) {
        activity.startActivityForResult(new Intent(activity, WbxWebActivity.class)
                .putExtra(KEY_TITLE, title).putExtra(KEY_URL, url), requestCode);
    }

    // Filled under KEY_TITLE from the supplier that saveInstancePool registers for the same key.
    @SaveInstance(KEY_TITLE)
    private String mTitleContent;
    @SaveInstance(KEY_URL)
    private String mUrl;
    @InjectDelegate(WebViewDelegateImpl.class)
    private WebViewDelegate webViewDelegate;
    private final WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            String title = view.getTitle();

            // The page title is used only when the label is still empty, which happens when the
            // intent carried no title or an empty one.
            if (getWbxSupportBar() != null
                    && getWbxSupportBar().getLabelTextView() != null
                    && TextUtils.isEmpty(getWbxSupportBar().getLabelTextView().getText())
                    && !TextUtils.isEmpty(title)) {
                // The title must contain at least one CJK ideograph in U+4E00 to U+9FA5. A title
                // of "Payment" leaves the label blank.
                if (Pattern.compile("[\u4e00-\u9fa5]").matcher(title).find()) {
                    getWbxSupportBar().getLabelTextView().setText(title);
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            PLogUtil.e(error.toString());
            // Cancelling stops the load instead of proceeding past the certificate error.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Below API 21 the default handling applies, so the WebView loads the URL itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Reaching the jump page ends this screen with RESULT_OK
                if (request.getUrl().getPath() != null
                        && request.getUrl().getPath().contains("/jumpPage.jsp")) {
                    setResult(RESULT_OK);
                    finish();
                    // Returning false lets the WebView load the jump page while the activity is
                    // finishing.
                    return false;
                } else {
                    // The URL is loaded explicitly and true is returned, so the WebView does not
                    // load it a second time.
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This overload checks the whole URL string rather than only its path, so a match in
            // the query also ends the screen.
            if (url.contains("/jumpPage.jsp")) {
                setResult(RESULT_OK);
                finish();
                return false;
            } else {
                view.loadUrl(url);
                return true;
            }
        }
    };

    @Override
    public int getLayoutResourcesId() {
        return R.layout.wbx_sdk_activity_h5;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        getWbxBundle().allowNullEvoke();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInitView() {
        super.onInitView();

        // This must run before onInitViewData, because the delegate ignores clients and loads
        // while it holds no WebView.
        webViewDelegate.setWebView(findViewById(R.id.wv));
    }

    @Override
    public void onInitViewData(Bundle savedInstanceState) {
        super.onInitViewData(savedInstanceState);

        // The intent title is shown first; onPageFinished replaces it only if it is empty.
        getWbxSupportBar().getLabelTextView().setText(mTitleContent);

        webViewDelegate.setWebViewClient(mWebViewClient);

        webViewDelegate.setWebChromeClient(new WebChromeClient());

        webViewDelegate.loadUrl(mUrl);
    }


    // Each @SaveInstance key maps to a lazy supplier that reads the matching string extra from the
    // launching intent.
    @Override
    public Map<String, Supplier<?>> saveInstancePool() {
        return MapX.toMap(new Pair[]{
                Pair.create(KEY_TITLE,
                        (Supplier<Object>) () -> getIntent().getStringExtra(KEY_TITLE)),
                Pair.create(KEY_URL,
                        (Supplier<Object>) () -> getIntent().getStringExtra(KEY_URL))
        });
    }
}
