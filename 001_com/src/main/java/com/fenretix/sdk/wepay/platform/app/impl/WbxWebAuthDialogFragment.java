/*
 * Shows a non-cancelable dialog with a title, a web page loaded from a URI argument, a checkbox
 * and up to two buttons. Callers create it through getInstance, then set button texts and
 * consumers with setCancelListener and setSubmitListener before the view is created, because
 * onViewCreated reads those fields. A button click hands the fragment and the checkbox state to
 * the matching consumer. Clicks are listened for only between resume and pause, and the back key
 * is consumed only between start and stop.
 */
package com.fenretix.sdk.wepay.platform.app.impl;

import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.platform.app.WbxBasePercentageDialogFragment;
import com.fenretix.sdk.wepay.utlis.PLogUtil;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.extentions.ViewX;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.function.Consumer1;

/**
 * common web dialog
 */
public class WbxWebAuthDialogFragment extends WbxBasePercentageDialogFragment implements ViewX.OnClickRestrictedListener, DialogInterface.OnKeyListener {
    /**
     * Argument keys filled by getInstance and read back by the getters.
     */
    public static final String KEY_URI = "KEY_URI";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_CHECKBOX_HINT = "KEY_CHECKBOX_HINT";
    public Button mSubmitBtn;
    public Button mCancelBtn;
    public View mLimitLine;
    public CheckedTextView mCheckbox;
    /**
     * Consumers and button texts are held only in fields, not in the arguments bundle.
     */
    private Consumer1<DialogFragment, Boolean> cancelConsumer;
    private Consumer1<DialogFragment, Boolean> submitConsumer;
    public String submit;
    public String cancel;

    /**
     * Returns the DialogFragment type, so callers need a cast to reach setCancelListener or
     * setSubmitListener.
     */
    public static DialogFragment getInstance(String title, Uri uri, String checkboxHint) {
        WbxWebAuthDialogFragment fragment = new WbxWebAuthDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putParcelable(KEY_URI, uri);
        bundle.putString(KEY_CHECKBOX_HINT, checkboxHint);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setWebSettings(WebView webView) {
        webView.requestFocus();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Cached resources are used whenever present, even if expired, and the network is used
        // only on a cache miss.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content blocking and third-party cookies are configured only where these APIs
            // exist (API 21+).
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager instance = CookieManager.getInstance();
            instance.setAcceptThirdPartyCookies(webView, true);
        }
    }

    public String getCheckboxHint() {
        return ObjectX.safeRun(getArguments(), t -> { return t.getString(KEY_CHECKBOX_HINT); });
    }

    public String getTitle() {
        return ObjectX.safeRun(getArguments(), t -> { return t.getString(KEY_TITLE); });
    }

    public Uri getUri() {
        return ObjectX.safeRun(getArguments(), t -> (Uri) t.getParcelable(KEY_URI));
    }

    @Override
    public void onClickRestricted(View v) {
        Consumer1<DialogFragment, Boolean> target;
        Consumer<Consumer1<DialogFragment, Boolean>> targetInvocation;
        // Cancel and submit both pass this fragment and the current checkbox state, so the
        // consumer decides whether to dismiss.
        if (mCancelBtn == v) {
            target = cancelConsumer;
            targetInvocation = consumer -> consumer.accept(WbxWebAuthDialogFragment.this, mCheckbox.isChecked());
        } else if (mSubmitBtn == v) {
            target = submitConsumer;
            targetInvocation = consumer -> consumer.accept(WbxWebAuthDialogFragment.this, mCheckbox.isChecked());
        } else {
            if (mCheckbox == v) {
                // CheckedTextView does not toggle on its own when clicked, so the checkbox state
                // is flipped here.
                mCheckbox.setChecked(!mCheckbox.isChecked());
            }
            return;
        }
        ObjectX.safeRun(target, targetInvocation);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wbx_sdk_dialog_web_auth, container, false);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true for BACK consumes both its down and up events, so the back key never
        // dismisses the dialog; other keys keep default handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Listeners are detached while paused so clicks cannot reach consumers when the fragment
        // is not in the foreground.
        ViewX.setOnClickRestrictedListener(null, mCancelBtn, mSubmitBtn, mCheckbox);
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewX.setOnClickRestrictedListener(this, mCancelBtn, mSubmitBtn, mCheckbox);
    }


    @Override
    public void onStart() {
        super.onStart();
        getDialog().setOnKeyListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getDialog().setOnKeyListener(null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Together with onKey, this leaves the buttons as the only way for the dialog to end.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        TextView titleView = view.findViewById(R.id.title_tv);
        String title = getTitle();
        titleView.setText(title);
        // The title is hidden only when the argument is empty.
        ViewX.visibleOrGone(titleView, !TextUtils.isEmpty(title));
        mLimitLine = view.findViewById(R.id.limit_line);
        mCheckbox = view.findViewById(R.id.checkbox);
        mCheckbox.setText(getCheckboxHint());
        mCancelBtn = view.findViewById(R.id.cancel_btn);
        mSubmitBtn = view.findViewById(R.id.submit_btn);
        mSubmitBtn.setText(submit);
        if (TextUtils.isEmpty(submit)) {
            // The divider is hidden when either button is hidden, because it only separates two
            // visible buttons; with both texts empty both buttons and the divider are gone.
            ViewX.gone(mSubmitBtn, mLimitLine);
        }
        mCancelBtn.setText(cancel);
        if (TextUtils.isEmpty(cancel)) {
            ViewX.gone(mCancelBtn, mLimitLine);
        }
        WebView webView = view.findViewById(R.id.webview);
        setWebSettings(webView);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String pageTitle = view.getTitle();
                if (!TextUtils.isEmpty(pageTitle)) {
                    // The page's own title replaces the argument title once loading finishes, if
                    // the page has one.
                    titleView.setText(pageTitle);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                PLogUtil.e(error.toString());
                // Any certificate error is logged and the load cancelled, so such pages never
                // display.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On API 21+ the URL is loaded in this same WebView, and true keeps the
                    // WebView from handling the original navigation again.
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The String overload serves devices below API 21 and likewise keeps navigation
                // inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });
        Uri uri = getUri();
        // With no URI argument the WebView is left empty.
        if (uri != null){
            webView.loadUrl(uri.toString());
        }
    }

    /**
     * Returns this so it can be chained with setSubmitListener; an empty text hides the cancel
     * button.
     */
    public WbxWebAuthDialogFragment setCancelListener(String cancel, Consumer1<DialogFragment, Boolean> cancelConsumer) {
        this.cancel = cancel;
        this.cancelConsumer = cancelConsumer;
        return this;
    }

    public WbxWebAuthDialogFragment setSubmitListener(String submit, Consumer1<DialogFragment, Boolean> submitConsumer) {
        this.submit = submit;
        this.submitConsumer = submitConsumer;
        return this;
    }
}
