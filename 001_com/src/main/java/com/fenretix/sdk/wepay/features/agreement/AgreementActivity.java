/*
 * Shows an agreement page from an AgreementBean on a dialog-styled screen and lets the user
 * confirm it, close it, or go back. The bean comes from the intent under AgreementApi.KEY_BEAN
 * through saveInstancePool. onInitView binds the views and passes the WebView to the injected
 * delegate; onInitViewData then sets up the confirm button and hint, installs a WebViewClient and
 * loads the bean's URL. When the first page finishes and the bean is not yet confirmed, the bottom
 * bar slides in, and confirmation unlocks after the content is scrolled near its end. Clicks are
 * handled only between onResume and onPause.
 */
package com.fenretix.sdk.wepay.features.agreement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;

import com.fenretix.sdk.wepay.R;
import com.fenretix.sdk.wepay.domain.bean.AgreementBean;
import com.fenretix.sdk.wepay.features.WebViewDelegate;
import com.fenretix.sdk.wepay.features.WebViewDelegateImpl;
import com.fenretix.sdk.wepay.interfaces.Status;
import com.fenretix.sdk.wepay.platform.app.WbxBizDialogBaseAppCompatActivity;
import com.fenretix.sdk.wepay.platform.app.delegate.InjectDelegate;
import com.fenretix.sdk.wepay.platform.app.delegate.ScanField;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxMixinActivityDelegate;
import com.fenretix.sdk.wepay.platform.bundle.SaveInstance;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenter;
import com.fenretix.sdk.wepay.platform.mvp.annotations.InjectPresenterFiled;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.extentions.ViewX;
import com.fenretix.utils.function.Supplier;

import java.util.Map;

@ScanField
@InjectPresenter(AgreementPresenter.class)
@WbxMixinActivityDelegate(value = {
        WebViewDelegateImpl.class
}, append = true)
public class AgreementActivity extends WbxBizDialogBaseAppCompatActivity implements AgreementApi, ViewX.OnClickRestrictedListener {
    private AppCompatImageButton mCloseBtn;
    private NestedScrollView mScrollView;
    private WebView mWebView;
    private ViewGroup mParent;
    private AppCompatButton mConfirmBtn;
    private LinearLayoutCompat mBottomLayout;
    private View mBottomSpaceView;
    private AppCompatTextView mAgreementHintTv;
    private AppCompatTextView mCenterHintTv;
    // Set by a click on mParent; it makes onBackPressed skip WebView history, so that click closes
    // the screen.
    private boolean isClickParent;
    @InjectPresenterFiled
    private AgreementPresenterApi agreementPresenter;

    @SaveInstance(AgreementApi.KEY_BEAN)
    private AgreementBean agreement;

    @InjectDelegate(WebViewDelegateImpl.class)
    private WebViewDelegate mWebViewDelegate;
    // Starts true when the bean does not require reading the whole text; otherwise only the scroll
    // listener sets it, and nothing resets it.
    private boolean enableConfirm;

    @Override
    public int getLayoutResourcesId() {
        return R.layout.wbx_sdk_activity_agreement;
    }


    @Override
    public void onInitView() {
        super.onInitView();

        mCloseBtn = findViewById(R.id.btn_close);
        mScrollView = findViewById(R.id.scrollView);
        mConfirmBtn = findViewById(R.id.btn_confirm);
        mBottomLayout = findViewById(R.id.bottom_layout);
        mAgreementHintTv = findViewById(R.id.tv_agreementHint);
        mBottomSpaceView = findViewById(R.id.bottom_space);
        mCenterHintTv = findViewById(R.id.tv_centerHint);

        // mParent is the container that holds the view with id parent, not that view itself.
        mParent = (ViewGroup) findViewById(R.id.parent).getParent();

        mWebView = findViewById(R.id.webView);
        // This must come before onInitViewData, since the delegate ignores the client and the load
        // while it has no WebView.
        mWebViewDelegate.setWebView(mWebView);
    }

    @Override
    public void onInitViewData(Bundle savedInstanceState) {
        super.onInitViewData(savedInstanceState);
        String agreementHint = agreement.getTips();
        // When isReadTheWhole is true, enableConfirm starts false and the button gets the grey
        // background until the user scrolls far enough.
        enableConfirm = !agreement.isReadTheWhole();
        mConfirmBtn.setBackgroundResource(enableConfirm ? R.drawable.wbx_sdk_selector_agreement : R.drawable.wbx_sdk_bg_b3b3b3_r5);
        ViewX.visibleOrGone(mAgreementHintTv, !TextUtils.isEmpty(agreementHint));
        mAgreementHintTv.setText(agreementHint);
        // With no hint text, the bottom layout's background is removed.
        if (TextUtils.isEmpty(agreementHint)) {
            mBottomLayout.setBackgroundResource(0);
        }
        ObjectX.safeRun(getSupportActionBar(), bar -> { bar.setDisplayHomeAsUpEnabled(false); });
        mWebViewDelegate.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading indicator turns on for every page start, including links opened
                // inside the agreement.
                getWbxFailureHandler().handlerLoading(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // An empty URL returns before any view state changes.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // The previous page's listener is removed first, so it cannot enable confirmation
                // while a later page is showing.
                mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);

                mScrollView.scrollTo(0, 0);

                getWbxFailureHandler().handlerLoading(false);

                // canGoBack is false only on the first page of this WebView's history; deeper
                // pages take the else branch.
                if (!view.canGoBack()) {
                    ViewX.visibleOrGone(mBottomLayout, !agreement.isConfirm());
                    if (!agreement.isConfirm()) {
                        // The spacer height is the bar's measured height plus its bottom margin.
                        // For example, 120 + 24 = 144 px lets the content scroll clear of the bar,
                        // and translationY 144 moves the bar down by that height before the
                        // presenter animation runs.
                        int bottomHeight = mBottomLayout.getMeasuredHeight();
                        ViewGroup.MarginLayoutParams marginLayoutParams = ((ViewGroup.MarginLayoutParams) mBottomLayout.getLayoutParams());
                        bottomHeight += marginLayoutParams.bottomMargin;
                        ViewGroup.LayoutParams layoutParams = mBottomSpaceView.getLayoutParams();
                        layoutParams.height = bottomHeight;
                        mBottomSpaceView.setLayoutParams(layoutParams);
                        mBottomLayout.setTranslationY(layoutParams.height);
                        agreementPresenter.showBottomConfirmAnimation(mBottomLayout);
                        // Confirmation is enabled once the content is scrolled near its end
                        NestedScrollView.OnScrollChangeListener listener = new NestedScrollView.OnScrollChangeListener() {
                            @Override
                            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                int visibleH = v.getScrollY() + v.getHeight();

                                View content = v.getChildAt(0);

                                // The check uses integer division. With content 2000 and spacer
                                // 144, the threshold is 2000 - 28 = 1972, so scrollY 1300 plus
                                // height 680 = 1980 enables confirmation. Scrolling back does not
                                // disable it.
                                if (content.getHeight() - (layoutParams.height / 5) <= visibleH) {
                                    enableConfirm = true;
                                    mConfirmBtn.setBackgroundResource(R.drawable.wbx_sdk_selector_agreement);
                                }
                            }
                        };
                        mScrollView.setOnScrollChangeListener(listener);
                        // Content that already fits on screen never scrolls, so check once after layout.
                        mScrollView.post(() -> listener.onScrollChange(mScrollView, 0, mScrollView.getScrollY(), 0, mScrollView.getScrollY()));
                    }
                } else {
                    // On deeper pages the bar is hidden and the spacer collapses to zero.
                    ViewX.gone(mBottomLayout);
                    ViewGroup.LayoutParams layoutParams = mBottomSpaceView.getLayoutParams();
                    layoutParams.height = 0;
                    mBottomSpaceView.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                ObjectX.safeRun(handler, SslErrorHandler::cancel);
            }
        });
        mWebViewDelegate.loadUrl(agreement.getUrl());
    }

    @Override
    public void onBackPressed() {
        // Back first walks WebView history, unless the outside container was clicked.
        if (!isClickParent && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        // An auth item reports through the business callback after the screen closes; any other
        // caller gets RESULT_CANCELED with the unchanged bean.
        boolean isAuthItem = getWbxBundle().isAuthItem();
        if (!isAuthItem) {
            setResult(RESULT_CANCELED, new Intent().putExtra(AgreementApi.KEY_BEAN, agreement));
        }
        super.onBackPressed();
        if (isAuthItem) {
            // The result is Status.FAIL with the user-cancelled hint, followed by disposal of the
            // business controller.
            getWbxBizActivityDelegate().onCallback(Status.FAIL, getString(R.string.wbx_sdk_biz_user_canceled_agreement_hint));
            getWbxController().disposeBusinessController();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation pairs with the enter animation set in onCreate.
        overridePendingTransition(0, R.anim.wbx_sdk_bottom_exit_anim);
    }

    @Override
    public void onClickRestricted(View v) {
        // Clicks on mParent and mCloseBtn both reach onBackPressed, but only mParent sets the
        // flag. mConfirmBtn returns early, and any other view is ignored.
        if (v == mParent) {
            isClickParent = true;
        } else if (v == mConfirmBtn) {
            if (enableConfirm) {
                // The presenter receives agreement.copy with the map setting confirm to true.
                agreementPresenter.agreementConfirm(agreement.copy(MapX.toMap(new Pair[]{Pair.create("confirm", Boolean.TRUE)})));
            } else {
                // Before the content is scrolled far enough, a tap only plays the centre hint
                // animation.
                agreementPresenter.showCenterHintAnimation(mCenterHintTv);
            }
            return;
        } else if (v != mCloseBtn) {
            return;
        }
        onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        getWbxBizActivityDelegate().allowNullCallback();
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.wbx_sdk_bottom_enter_anim, 0);
    }

    @Override
    public void onPause() {
        super.onPause();

        agreementPresenter.onActivityPause();
        // Listeners are cleared on pause and set again in onResume, so taps made while paused are
        // not handled.
        ViewX.setOnClickRestrictedListener(
                null,
                mConfirmBtn,
                mCloseBtn,
                mParent);
    }

    @Override
    public void onResume() {
        super.onResume();

        ViewX.setOnClickRestrictedListener(
                this,
                mConfirmBtn,
                mCloseBtn,
                mParent);

        agreementPresenter.onActivityResume();
    }

    @Override
    public Map<String, Supplier<?>> saveInstancePool() {
        // The bean is read as a Parcelable extra under KEY_BEAN.
        return MapX.toMap(new Pair[]{
                Pair.create(AgreementApi.KEY_BEAN,
                        (Supplier<Object>) () -> getIntent().getParcelableExtra(AgreementApi.KEY_BEAN))
        });
    }
}
