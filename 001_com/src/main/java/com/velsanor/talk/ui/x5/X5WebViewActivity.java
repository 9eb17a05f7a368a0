/*
 * Hosts a web page in an X5 WebView under a custom toolbar and bridges it to native features:
 * sharing to a chat, wallet balance and binding status, real-name checks, payment results and
 * contact picking. initPresenter reads the intent extras and may pass the whole intent on to
 * WebViewActivity and finish. initView then installs the JavaScript callback listener, loads the
 * URL or inline HTML through loadPage, and subscribes to the payment-result event. Native replies
 * reach the page by loading "javascript:" URLs that call functions on the page's prototype object,
 * with string arguments passed through escapeJs. Dialog fields are kept so onDestroy can dismiss
 * them, and activity and permission results go to the WebView first.
 */
package com.velsanor.talk.ui.x5;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.drawable.ClipDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.ui.WebViewActivity;
import com.velsanor.talk.ui.wallet.request.WalletApi;
import com.velsanor.talk.ui.llbalancewallet.activity.LlBalanceWalletActivity;
import com.velsanor.talk.ui.balancewallet.activity.BalanceWalletAuthorizationActivity;
import com.velsanor.talk.ui.balancewallet.bean.BwBalanceResponse;
import com.velsanor.talk.ui.cxim.activity.ChooseSessionNewActivity;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.personal.activity.CxAuthenticationStateActivity;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.DialogUtils2;
import com.velsanor.talk.widget.MyToolbar;
import com.velsanor.talk.x5.X5WebView;
import com.google.gson.JsonObject;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.luck.picture.lib.tools.ScreenUtils;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import rx.functions.Action1;

public class X5WebViewActivity extends BaseActivity {
    public static final String TAG = X5WebViewActivity.class.getSimpleName();
    /**
     * Intent extra holding raw HTML. loadPage uses it only when the URL extra is empty.
     */
    public static final String DATA = "data";
    public static final int REQ_SHARE_WEBPAGE = 4097;
    public static final int REQ_READ_CONTACTS_PERMISSION = 4098;
    /**
     * Request code matched in onActivityResult to read the contact the user picked and post its
     * name and number to the page.
     */
    public static final int REQ_READ_CONTACTS = 4099;
    /**
     * Passed to the authentication screen from skipToAuth. The result must set both the auth flag
     * and the wallet-binding flag, or the page is sent status '0' and this activity closes.
     */
    public static final int KEY_REQ_AUTH = 4100;
    /**
     * Matched in onActivityResult. Only the wallet-binding flag decides between status '1' and
     * status '0' plus finish.
     */
    public static final int KEY_REQ_CREATE_ACCOUNT = 4101;
    @BindView(R.id.lin_parent)
    RelativeLayout linParent;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.more)
    TextView more;
    @BindView(R.id.share)
    TextView share;
    @BindView(R.id.refresh)
    TextView refresh;
    @BindView(R.id.iv_micro_title)
    ImageView iv_micro_title;
    @BindView(R.id.iv_refresh)
    ImageView iv_refresh;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.rl_refresh_close)
    RelativeLayout rl_refresh_close;
    @BindView(R.id.mProgressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.layoutMenu)
    RelativeLayout layoutMenu;
    @BindView(R.id.wbv_x5)
    X5WebView wbvX5;
    @BindView(R.id.back)
    ImageView back;
    @BindView(com.xsf.zxing.R.id.mToolbar)
    MyToolbar mToolbar;
    private String mTitle;
    private String mUrl;
    private String mData;
    /**
     * Time of the last in-page back step from the toolbar. A second tap within 500 ms of it closes
     * the activity instead of stepping back again.
     */
    private long lastPressM;
    /**
     * Defaults to true. When false, neither the toolbar back button nor the hardware back key
     * moves through web history.
     */
    private boolean go_back = true;
    private boolean full_screen = false;
    private Dialog refreshDialog;
    /**
     * True when the intent was handed on to WebViewActivity. isOverridePendingTransition also
     * reads it.
     */
    private boolean skipOut = false;
    private Dialog shareDialog;
    /**
     * Set once the page asks for the custom header (nav type "1"). It then stops loadFinish from
     * replacing the header title with the document title.
     */
    private boolean microGroupBuyPage = false;// 是否显示拼拼的标题
    public static final String FULLSCREEN = "full_screen";
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String GO_BACK = "go_back";

    @Override
    public int getLayoutId() {
        return R.layout.activity_x5webview;
    }

    @Override
    public void initPresenter() {
        // Missing extras leave the defaults: go_back true, full_screen false, and null strings.
        if (getIntent() != null) {
            mTitle = getIntent().getStringExtra(TITLE);
            mUrl = getIntent().getStringExtra(URL);
            mData = getIntent().getStringExtra(DATA);
            go_back = getIntent().getBooleanExtra(GO_BACK, true);
            full_screen = getIntent().getBooleanExtra(FULLSCREEN, false);
        }
        // Redirect check: a non-empty URL containing any of the three listed substrings is shown
        // by WebViewActivity instead of this screen.
        skipOut = !TextUtils.isEmpty(mUrl) && (mUrl.contains("coupons.shop.example") || mUrl.contains("tbopen://") || mUrl.contains("https://uland.taobao.com/coupon/edetail?"));
        if (skipOut) {
            // The same intent, with all its extras, is retargeted so the other activity gets the
            // same title, URL and data. finish() closes this one, but the method still runs on to
            // the fullscreen step.
            Intent intent = getIntent();
            intent.setClass(this, WebViewActivity.class);
            startActivity(intent);
            finish();
        }
        if (full_screen) {
            // The fullscreen window flag hides the status bar. initView hides the action bar for
            // the same extra.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void initView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            if (full_screen) {
                getSupportActionBar().hide();
            } else {
                getSupportActionBar().show();
            }
        }
        if (!TextUtils.isEmpty(mTitle))
            title.setText(mTitle);
        if (null != mProgressBar) {
            // Wraps the drawable in a ClipDrawable that is revealed horizontally as its level
            // rises, so the bar fills in proportion to load progress.
            mProgressBar.setProgressDrawable(new ClipDrawable(BaseUtil.createRadialDrawable(this, 0xffffffff, 0xff556EB0), 2, ClipDrawable.HORIZONTAL));
        }
        // Page JavaScript calls these methods. Any work on views is posted with runOnUiThread,
        // because JavaScript-interface calls do not arrive on the main thread.
        wbvX5.setJSCallBackListener(new X5WebView.JsCallbackListener() {
            @Override
            public void setShareData(final String title, final String jsonStr) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShareDialog(title, jsonStr);
                    }
                });
            }

            @Override
            public void setPayData() {
                // 是否实名认证
                if (!TextUtils.equals("1", AppPreferences.getUserAuthState())) {
                    runOnUiThread(() -> skipToAuth());
                    return;
                }
                // 是否绑定收益钱包
                String b_bind_sxy = AppPreferences.getSxyBindState();
                String sxyWalletId = AppPreferences.getSxyWalletId();
                // Status '1' is sent only when the bind state is "1" and a wallet id is stored. In
                // any other case the page receives nothing from this call.
                if (TextUtils.equals("1", b_bind_sxy) && !TextUtils.isEmpty(sxyWalletId)) {
                    runOnUiThread(() -> {
                        wbvX5.loadUrl("javascript:Velsanor.prototype.notifyWalletStatus('1')");
                    });
                }
            }

            @Override
            public void setDataToBalance() {
                // The balance is fetched asynchronously. If it fails, the server message is shown
                // as a toast and the page is not notified.
                WalletApi.queryBalance(new AccountApi.ResultCallback<BwBalanceResponse>() {

                    @Override
                    public void onSuccess(BwBalanceResponse obj) {
                        BigDecimal bg_sxy = obj.getResultData().getBalance();
                        // toPlainString avoids exponent notation, e.g. a BigDecimal of 1E+3
                        // becomes "1000". Its output is only digits, a sign and a point, so it
                        // goes into the script without escapeJs.
                        String sxy = bg_sxy.toPlainString();
                        // The reply may arrive after the WebView field is gone, so the call is
                        // skipped when it is null.
                        if (wbvX5 != null) {
                            wbvX5.loadUrl("javascript:Velsanor.prototype.notifyBalance('" + sxy + "')");
                        }
                    }

                    @Override
                    public void onFailed(String err_code, String err_message) {
                        ToastUtils.showToast(err_message);
                    }

                });
            }

            @Override
            public void setNavData(final String type, final String isEnable, final String titleCrop, final String canCrop, final String isUrlCrop, final String urlJson) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Type "1" switches to the custom header: it hides back, close and more,
                        // shows titleCrop, then re-shows back and the refresh/close group
                        // according to their flags. Any other type restores the three standard
                        // buttons but leaves the title and header image as they are.
                        if (TextUtils.equals(type, "1")) {
                            microGroupBuyPage = true;
                            back.setVisibility(View.GONE);
                            close.setVisibility(View.GONE);
                            more.setVisibility(View.GONE);
                            title.setText(titleCrop);
                            if (TextUtils.equals(isEnable, "1")) {
                                //是否启用关闭按钮
                                rl_refresh_close.setVisibility(View.VISIBLE);
                            } else {
                                rl_refresh_close.setVisibility(View.GONE);
                            }
                            if (TextUtils.equals(canCrop, "1")) {
                                //是否可以返回
                                back.setVisibility(View.VISIBLE);
                            } else {
                                back.setVisibility(View.GONE);
                            }
                            if (TextUtils.equals(isUrlCrop, "1")) {
                                //是否加载图片
                                JSONObject urlJsonObj = JSON.parseObject(urlJson);
                                String pic = urlJsonObj.getString("pic");
                                int width = urlJsonObj.getIntValue("width");
                                int height = urlJsonObj.getIntValue("height");
                                iv_micro_title.setVisibility(View.VISIBLE);
                                Glide.with(X5WebViewActivity.this)
                                        .load(pic)
                                        .placeholder(R.drawable.ic_image_loading)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .override(width, height)
                                        .into(iv_micro_title);
                            } else {
                                iv_micro_title.setVisibility(View.GONE);
                            }

                        } else {
                            back.setVisibility(View.VISIBLE);
                            close.setVisibility(View.VISIBLE);
                            more.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void gotoBalance() {
                startActivity(LlBalanceWalletActivity.class);
            }
        });

        // Runs after the callback listener is set, so calls the page makes while loading already
        // reach it.
        loadPage();

        // loadFinish copies the document title into the header only when the intent gave no title
        // and the page has not switched to the custom header.
        wbvX5.bindProgressBar(mProgressBar).setmWebViewonLoadListener(new X5WebView.WebViewLoadListener() {
            @Override
            public void loadFinish(WebView view, String url) {
                if (title != null && view != null && TextUtils.isEmpty(mTitle) && !microGroupBuyPage) {
                    title.setText(view.getTitle());
                }
            }
        });

        // Payment results arrive through mRxManager under this event name. A payload that is not a
        // JSONObject leaves all five values null.
        mRxManager.on("CONSUMEPAYCALL", new Action1<Object>() {
            @Override
            public void call(Object event) {
                String tradeNo = null, amount = null, payMsg = null, payResult = null, payCallback = null;
                if (event != null && event instanceof JSONObject) {
                    JSONObject result = (JSONObject) event;
                    if (result != null) {
                        tradeNo = result.getString("KEY_TRADENO");    // 消费订单ID
                        amount = result.getString("KEY_AMOUNT");     // 金额
                        payMsg = result.getString("KEY_PAY_MSG");
                        payResult = result.getString("KEY_PAY_RESULT"); // 支付结果
                        payCallback = result.getString("KEY_PAY_CALLBACK"); // 支付回调
                    }
                }

                // Null values pass through escapeJs unchanged and are concatenated as text, so the
                // page receives the string 'null' for each missing field.
                wbvX5.loadUrl("javascript:Velsanor.prototype.notifyPayResult('" + escapeJs(tradeNo) + "','" + escapeJs(amount) + "','" + escapeJs(payMsg) + "','" + escapeJs(payResult) + "','" + escapeJs(payCallback) + "')");
            }
        });

        // Options are turned off for URLs that start with the wallet payment prefix and on for
        // every other non-empty URL. An empty URL leaves the WebView's own setting.
        if (!TextUtils.isEmpty(mUrl)) {
            wbvX5.setOptionEnabled(!mUrl.startsWith("https://pay.wallet.example"));
        }
    }

    /**
     * 跳转到实名认证
     */
    private void skipToAuth() {
        // Cancel closes this activity. Confirm opens authentication with KEY_REQ_AUTH, and the
        // outcome is handled in onActivityResult.
        DialogUtils2.showDualButtonDialog(this, "提示", "为了您的资金安全，请先完成实名认证", "取消", "确认",
                (dialog, which) -> finish(),
                (dialog, which) -> {
                    CxAuthenticationStateActivity.startActivity(this, KEY_REQ_AUTH, false, true, BalanceWalletAuthorizationActivity.class);
                });
    }

    @Override
    public boolean isOverridePendingTransition() {
        // When the activity only redirected, the base class is told not to apply its transition.
        return !skipOut;
    }

    @Override
    @SuppressLint("Range")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The WebView gets every result first, whatever the result code, so its own requests are
        // answered even when the user cancelled.
        wbvX5.handleActivityResult(requestCode, resultCode, data);

        // A non-OK result stops here. Contact picking, authentication and account creation then
        // send nothing to the page, and the activity stays open.
        if (RESULT_OK != resultCode) {
            return;
        }

        //原生通讯录访问
        if (requestCode == REQ_READ_CONTACTS) {
            if (data != null) {
                Uri contactData = data.getData();
                ContentResolver cr = getContentResolver();
                Cursor cursor = null;
                if (contactData != null) {
                    // Only the display-name and number columns of the picked URI are read. A null
                    // URI leaves the cursor null and both values null.
                    cursor = cr.query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                }

                String name = null;
                String num = null;
                if (cursor != null) {
                    // The loop keeps the values of the last row only. An empty cursor leaves name
                    // and number null.
                    while (cursor.moveToNext()) {
                        name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        num = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    }
                    cursor.close();
                }

                if (num != null) {
                    // Normalises the number, e.g. "138-0013 8000" becomes "138 0013 8000" after
                    // the dash step and then "13800138000".
                    num = num.replaceAll("-", " ");
                    num = num.replaceAll(" ", "");
                }
                String finalName = name;
                String finalNum = num;
                // The page's appPostNum receives the name and number as quoted strings. A missing
                // value arrives as the text 'null'.
                wbvX5.loadUrl("javascript:Velsanor.prototype.appPostNum('" + escapeJs(finalName) + "'" + "," + "'" + escapeJs(finalNum) + "'" + ")");
            }
        } else if (KEY_REQ_AUTH == requestCode) {
            // Both flags read as false when the result does not carry them.
            boolean user_authed = data.getBooleanExtra("USER_AUTHED", false);
            boolean has_sxy_bind = data.getBooleanExtra(BalanceWalletAuthorizationActivity.Companion.getKEY_OPEN_SXY_TAG(), false);

            // The page is sent '0' and the activity closes unless both authentication and wallet
            // binding succeeded. Success sends nothing here.
            if (!user_authed || !has_sxy_bind) {
                runOnUiThread(() -> {
                    wbvX5.loadUrl("javascript:Velsanor.prototype.notifyWalletStatus('0')");
                });
                finish();
            }
        }else if (KEY_REQ_CREATE_ACCOUNT == requestCode) {
            // After account creation, binding sends '1' and keeps the page open. No binding sends
            // '0' and closes the activity.
            boolean has_sxy_bind = data.getBooleanExtra(BalanceWalletAuthorizationActivity.Companion.getKEY_OPEN_SXY_TAG(), false);
            if (has_sxy_bind) {
                runOnUiThread(() -> {
                    wbvX5.loadUrl("javascript:Velsanor.prototype.notifyWalletStatus('1')");
                });
            }else{
                runOnUiThread(() -> {
                    wbvX5.loadUrl("javascript:Velsanor.prototype.notifyWalletStatus('0')");
                });
                finish();
            }
        }

    }

    // Escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        // Null is returned as is. Callers concatenate it, which puts the text null inside the
        // quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added before quotes are not doubled
        // again, e.g. a\b'c becomes a\\b\'c.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * One handler serves the toolbar, refresh/close group and menu buttons, dispatched by view id.
     */
    @OnClick({R.id.back, R.id.close, R.id.iv_refresh, R.id.iv_close, R.id.more, R.id.share, R.id.refresh, R.id.layoutMenu})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            // Steps back in web history only when go_back is set, history exists and more than 500
            // ms have passed since the last step. Otherwise it finishes, e.g. two taps 300 ms
            // apart step back once and then close.
            if (go_back && wbvX5 != null && wbvX5.canGoBack() && (System.currentTimeMillis() - lastPressM) > 500) {
                wbvX5.goBack();
                lastPressM = System.currentTimeMillis();
            } else {
                finish();
            }
        } else if (id == R.id.close) {
            finish();
        } else if (id == R.id.iv_refresh) {
            showRefreshDialog();
        } else if (id == R.id.iv_close) {
            finish();
            // Called right after finish() so the exit uses the up-down animation.
            this.overridePendingTransition(0, R.anim.activity_anim_up_down);
        } else if (id == R.id.more) {
            // More toggles the menu. A tap on the menu layout itself only hides it.
            if (layoutMenu.getVisibility() == View.GONE) {
                layoutMenu.setVisibility(View.VISIBLE);
            } else if (layoutMenu.getVisibility() == View.VISIBLE) {
                layoutMenu.setVisibility(View.GONE);
            }
        } else if (id == R.id.layoutMenu) {
            if (layoutMenu.getVisibility() == View.VISIBLE) {
                layoutMenu.setVisibility(View.GONE);
            }

        } else if (id == R.id.share) {
            if (wbvX5 != null) {
                // evaluateJavascript returns the script result as a JSON-encoded string, or "null"
                // when the script gives no value. Defaults are the current URL, the intent title
                // or else the page title, and the page title as content.
                wbvX5.evaluateJavascript("javascript:Velsanor.prototype.shareInfo()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String jsonStr) {
                        String shareUrl = wbvX5.getUrl();
                        String title_share = !TextUtils.isEmpty(mTitle) ? mTitle : wbvX5.getTitle();// 标题
                        String content_share = (!TextUtils.isEmpty(mTitle) || TextUtils.isEmpty(mTitle)) ? wbvX5.getTitle() : mTitle; //内容
                        String shareName = "悦聊";
                        String shareIco = "";
                        String shareLogo = "";
                        // Keys present in the page's object override the defaults one by one
                        // through getOr. Absent keys keep them.
                        if (!TextUtils.isEmpty(jsonStr) && !TextUtils.equals("null", jsonStr)) {
                            JSONObject jsObject = JSON.parseObject(jsonStr);
                            if (jsObject != null) {
                                shareUrl = getOr(jsObject, "link", shareUrl);
                                title_share = getOr(jsObject, "title", title_share);
                                content_share = getOr(jsObject, "desc", content_share);
                                shareName = getOr(jsObject, "from", shareName);
                                shareLogo = getOr(jsObject, "logo", shareLogo);
                                shareIco = getOr(jsObject, "shareIco", shareIco);
                            }
                        }
                        shareToFriend(title_share, content_share, shareUrl, shareName, shareLogo, shareIco);
                    }
                });
                // The menu is hidden at once, before the asynchronous script result arrives.
                layoutMenu.setVisibility(View.GONE);
            }

        } else if (id == R.id.refresh) {
            if (wbvX5 != null) {
                // Reloads when the WebView has a URL. Otherwise it runs loadPage again, which also
                // covers inline HTML pages that never had a URL.
                if (!TextUtils.isEmpty(wbvX5.getUrl())) {
                    wbvX5.reload();
                } else {
                    loadPage();
                }
                layoutMenu.setVisibility(View.GONE);
            }

        }
    }

    private void loadPage() {
        // A URL takes precedence over inline HTML. When both are empty, nothing is loaded.
        if (!TextUtils.isEmpty(mUrl)) {
            String tempUrl = mUrl.toLowerCase();
            boolean hasScheme = tempUrl.startsWith("http") || tempUrl.startsWith("https");
            if (!hasScheme) {
                mUrl = "http://" + mUrl;
            }
            wbvX5.loadWebUrl(mUrl);
            // Pages under this promotions prefix show a notice dialog each time until the user
            // picks the "do not show again" button, which stores "true".
            if (mUrl.startsWith("http://promo.partner.example/dis/promotions")) {
                String h = AppPreferences.getCreditHint();
                if (!TextUtils.isEmpty(h) && TextUtils.equals(h, "true")) {
                    return;
                }
                // Skipped while finishing, e.g. after the redirect in initPresenter, so no dialog
                // is shown on a closing activity.
                if (!isFinishing()) {
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setTitle("提醒")
                            .setMessage("本业务由示例合作方提供，与悦聊APP无关，请知悉！")
                            .setNegativeButton("不再显示", (dialog1, which) -> AppPreferences.setCreditHint("true")).setPositiveButton("我知道了", (dialog12, which) -> {
                            }).create();
                    if (dialog != null) {
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        try {
                            // Reflection reaches AlertDialog's private controller and its message
                            // TextView to recolour the message. If either field is missing, the
                            // exception is printed and the message keeps its default colour.
                            Field field = AlertDialog.class.getDeclaredField("mAlert");
                            field.setAccessible(true);
                            Object obj = field.get(dialog);
                            field = obj.getClass().getDeclaredField("mMessageView");
                            field.setAccessible(true);
                            //获取AlertController的mMessageView成员变量
                            //修改TextView的字体颜色
                            TextView textView = (TextView) field.get(obj);
                            textView.setTextColor(getResources().getColor(R.color._86858a));
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        }
                        // AlertDialog creates its buttons during show(), so they are recoloured
                        // only after it.
                        Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        btnPositive.setTextColor(getResources().getColor(R.color.defualt_color));
                        Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        btnNegative.setTextColor(getResources().getColor(R.color._86858a));
                    }
                }
            }
        } else if (!TextUtils.isEmpty(mData)) {
            // Inline HTML is loaded as text/html in UTF-8.
            wbvX5.loadWebData(mData, "text/html", "UTF-8");
        }
    }

    private void showRefreshDialog() {
        // A new dialog is built on every call. The field keeps only the latest one for onDestroy.
        refreshDialog = new Dialog(this, R.style.CommonDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_micro_group_refresh, null);
        refreshDialog.setContentView(contentView);
        refreshDialog.setCancelable(true);
        refreshDialog.setCanceledOnTouchOutside(true);
        refreshDialog.show();

        Window dialogWindow = refreshDialog.getWindow();
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // A 110 dp height is converted to pixels for the bottom sheet.
        wl.height = ScreenUtils.dip2px(this, 110);
        wl.windowAnimations = R.style.BottomToTopAnim;
        wl.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(wl);

        contentView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wbvX5 != null) {
                    if (!TextUtils.isEmpty(wbvX5.getUrl())) {
                        wbvX5.reload();
                    } else {
                        loadPage();
                    }
                }
                refreshDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.cancel).setOnClickListener(view -> refreshDialog.dismiss());
    }

    private void showShareDialog(String titleStr, String jsonStr) {
        // The page's JSON is parsed once here. The friend button later reads title, desc, link,
        // from, logo and shareIco from it, and missing keys give null.
        JSONObject jsonObject = JSON.parseObject(jsonStr);
        shareDialog = new Dialog(this, R.style.CommonDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_js_share_bottom, null);
        shareDialog.setContentView(contentView);
        RelativeLayout rl_cx_friend = contentView.findViewById(R.id.rl_cx_friend);
        TextView cancel = contentView.findViewById(R.id.cancel);
        ImageView iv_close = contentView.findViewById(R.id.iv_close);
        shareDialog.setCancelable(true);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
        Window dialogWindow = shareDialog.getWindow();
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The sheet height comes from a dimension resource and is truncated to whole pixels.
        wl.height = (int) mContext.getResources().getDimension(R.dimen.y693);
        wl.windowAnimations = R.style.BottomToTopAnim;
        wl.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(wl);
        cancel.setOnClickListener(v -> shareDialog.dismiss());
        iv_close.setOnClickListener(v -> shareDialog.dismiss());

        rl_cx_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
                shareToFriend(jsonObject.getString("title"), jsonObject.getString("desc"), jsonObject.getString("link"),
                        jsonObject.getString("from"), jsonObject.getString("logo"), jsonObject.getString("shareIco"));
            }
        });
    }

    private static String getOr(JSONObject obj, String key, String def) {
        // The default is used only when the key is absent or null. An empty string is kept, e.g.
        // {"title":""} yields "" rather than the default.
        String value = obj.getString(key);
        return value != null ? value : def;
    }

    /** 分享给好友：页面卡片（type 17）经选择聊天会话界面发出 */
    private void shareToFriend(String title_share, String content_share, String shareUrl, String shareName, String shareLogo, String shareIco) {
        // The six share fields go into a JSON payload under fixed keys. The chat picker receives
        // the message, and sending it to a chosen session is left to that screen.
        QueryMessageBean messageBean = new QueryMessageBean();
        messageBean.setContent_type(17);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cx_title", title_share);
        jsonObject.addProperty("cx_content", content_share);
        jsonObject.addProperty("cx_page_url", shareUrl);
        jsonObject.addProperty("cx_app_name", shareName);
        jsonObject.addProperty("cx_app_icon", shareLogo);
        jsonObject.addProperty("cx_page_image", shareIco);

        messageBean.setContent(jsonObject.toString());
        // 打开选择聊天会话界面
        ChooseSessionNewActivity.startAction(X5WebViewActivity.this, messageBean, false);
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing are dismissed before super.onDestroy so their windows do not
        // outlive the activity. The fields are cleared afterwards.
        if (null != refreshDialog) {
            if (refreshDialog.isShowing()) {
                refreshDialog.dismiss();
            }
            refreshDialog = null;
        }
        if (null != shareDialog) {
            if (shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            shareDialog = null;
        }
        super.onDestroy();
    }

    /**
     * 响应流程：x5内核可以通过判断keycode为KEYCODE_BACK优先处理网页逻辑，例如历史栈回退等，若网页逻辑没有处理，而只是把KeyEvent对象传递回来，宿主App可以执行自己的back逻辑，例如关闭网页或者app等。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With go_back set, the WebView handles the key first, e.g. for a history step. Without
        // it, or when the WebView declines, the activity's default handling runs.
        return (go_back && wbvX5.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go to the WebView before the base class, so permission requests
        // started by page content are answered.
        wbvX5.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

}
