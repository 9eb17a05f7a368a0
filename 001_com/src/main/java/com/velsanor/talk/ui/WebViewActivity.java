package com.velsanor.talk.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.common.baseapp.AppManager;
import com.velsanor.common.imagePager.BigImagePagerActivity;
import com.velsanor.talk.R;
import com.velsanor.talk.auth.FingerprintPayHelper;
import com.velsanor.talk.base.BaseActivity;
import com.velsanor.talk.bean.BankCardBean;
import com.velsanor.talk.ui.cxim.activity.ChooseSessionNewActivity;
import com.velsanor.talk.ui.payment.api.PaymentErrorDialog;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.request.WebUrls;
import com.velsanor.talk.ui.member.activity.LoginActivity;
import com.velsanor.talk.ui.team.activity.UserDataActivity;
import com.velsanor.talk.ui.wallet.activity.ForgetPayPswActivity;
import com.velsanor.talk.ui.wallet.activity.PayStateActivity;
import com.velsanor.talk.ui.wallet.activity.RechargeActivity;
import com.velsanor.talk.ui.wallet.activity.SMSVerifyActivity;
import com.velsanor.talk.ui.wallet.activity.StateActivity;
import com.velsanor.talk.ui.wallet.model.BankPayResponse;
import com.velsanor.talk.ui.wallet.model.PaymentModeBean;
import com.velsanor.talk.ui.wallet.model.WalletConfigResponse;
import com.velsanor.talk.ui.wallet.view.PayDialog;
import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.velsanor.talk.utils.AmountUtils;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.utils.PhysicalAuthChecker;
import com.velsanor.talk.widget.CommonDialog;
import com.velsanor.talk.widget.DialogCallback;
import com.velsanor.talk.widget.MyToolbar;
import com.velsanor.talk.widget.PayPsdInputView;
import com.velsanor.talk.x5.X5WebView;
import com.google.gson.JsonObject;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.model.ToolBarOptions;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;

import rx.functions.Action1;

/**
 * 网页
 */
public class WebViewActivity extends BaseActivity {

	/**
	 * Bound by ButterKnife from the layout; the bound views are used from initView onward.
	 */
	@BindView(R.id.webView)
	WebView mWebView;
	@BindView(R.id.activity_web_view)
	LinearLayout activityWebView;
	@BindView(R.id.title)
	TextView title;
	@BindView(com.xsf.zxing.R.id.mToolbar)
	MyToolbar mToolbar;

	/**
	 * Time in milliseconds of the last WebView back navigation. Back presses less than 500 ms
	 * apart close the screen instead of going back another page.
	 */
	private long lastPressM;
	private String mTitle;
	private String mUrl;//传递网页地址
	private String mData;//传递数据
	/**
	 * Read from the "go_back" extra and true by default. When false, back and the toolbar arrow
	 * always finish the activity, even if the WebView has history.
	 */
	private boolean go_back = true;// 返回的时候是否要执行返回网页操作，而不是直接关闭当前页
	/**
	 * Created lazily by getmBuilder. showPayDialog checks whether it is showing so that a payment
	 * dialog never opens on top of it.
	 */
	private FingerprintPayHelper.Builder mBuilder;
	/**
	 * Held from startPayment until the pay dialog closes, so a page cannot start a second payment
	 * at the same time.
	 */
	private ReentrantLock mLock = new ReentrantLock();
	/**
	 * The thread that last took mLock. releaseLock needs it because a ReentrantLock can only be
	 * unlocked by the thread that holds it.
	 */
	private Thread tStartPaymentThread;

	/**
	 * Opens the system contact picker filtered to phone numbers, with request code 4099.
	 * selectContact calls it once the contacts permission is in place.
	 */
	private void intentToContact() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		startActivityForResult(intent, 4099);
	}

	/**
	 * Second step of startPayment. If bank pay is switched off, it goes straight to the dialog
	 * with no cards. Otherwise it turns each non-null card from the server into a mode "2"
	 * PaymentModeBean. On a null result or a failed request it still opens the dialog, with an
	 * empty card list, so the user can always fall back to balance.
	 */
	private void queryUserBankCards(boolean hasBankCard,String outTradeNo,String amount,String goods_info,String bankPayReturnURL,String payCallBackURL){
		if (!hasBankCard){
			//弹出支付弹框
			showPayDialog(false, new ArrayList<PaymentModeBean>(),null, outTradeNo,amount,goods_info,bankPayReturnURL,payCallBackURL);
			return;
		}
		WalletApi.queryBankCard(this, new AccountApi.ResultCallback<BankCardBean>(){
			@Override
			public void onSuccess(BankCardBean result) {
				List<PaymentModeBean> mPaymentDatas = new ArrayList<>();
				BankCardBean.ResultDataEntity.UserEntity mUserEntity = null;
				// A null body or resultData still marks bank pay as enabled, but with no cards and
				// no user entity.
				if (result == null || result.getResultData() == null){
					//弹出支付弹框
					showPayDialog(true, mPaymentDatas,mUserEntity, outTradeNo,amount,goods_info,bankPayReturnURL,payCallBackURL);
					return;
				}
				if (result.getResultData().getList() != null) {
					List<BankCardBean.ResultDataEntity.ListEntity> mBankCardBeans = result.getResultData().getList();
					for (int i = 0; i < mBankCardBeans.size(); i++) {
						BankCardBean.ResultDataEntity.ListEntity bankCardBean = mBankCardBeans.get(i);
						if (bankCardBean == null)
							continue;
						PaymentModeBean modeBean = new PaymentModeBean();
						modeBean.setMode("2");//银行卡模式
						modeBean.setModeName(bankCardBean.getBankName());//银行卡名称
						modeBean.setMListEntity(bankCardBean);//银行卡用
						mPaymentDatas.add(modeBean);
					}
				}
				if (result.getResultData().getUser() != null){
					mUserEntity = result.getResultData().getUser();
				}
				//弹出支付弹框
				showPayDialog(true, mPaymentDatas,mUserEntity, outTradeNo,amount,goods_info,bankPayReturnURL,payCallBackURL);
			}

			@Override
			public void onFailed(String errno, String errmsg) {
				// The error is only shown as a toast; payment continues with the dialog and no
				// card entries.
				ToastUtils.showShort(errno+"："+errmsg);
				//弹出支付弹框
				showPayDialog(true, new ArrayList<PaymentModeBean>(),null, outTradeNo,amount,goods_info,bankPayReturnURL,payCallBackURL);
			}
		});
	}

	/**
	 * Unlocks mLock only if the thread that locked it is still alive and is a HandlerThread. The
	 * unlock is posted to that thread's looper because ReentrantLock.unlock from any other thread
	 * throws IllegalMonitorStateException. If either condition fails, nothing is posted and the
	 * lock stays held.
	 */
	private void releaseLock(){
		if (tStartPaymentThread != null && tStartPaymentThread.isAlive() ){
			if (tStartPaymentThread instanceof HandlerThread){
				HandlerThread ht = (HandlerThread) tStartPaymentThread;
				Handler mHandler = new Handler(ht.getLooper());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mLock != null && mLock.isLocked()){
							mLock.unlock();
						}
					}
				});
			}
		}
	}

	/**
	 * Builds and shows the PayDialog from the modes gathered earlier, and returns early while a
	 * fingerprint prompt is visible. The caller's list is changed in place, because a balance
	 * entry is inserted at its front.
	 */
	private void showPayDialog(boolean hasBankCard,List<PaymentModeBean> mPaymentDatas,BankCardBean.ResultDataEntity.UserEntity mUserEntity, final String outTradeNo,final String amount,final String goods_info,String bankPayReturnURL,String payCallBackURL){
		if (!hasBankCard){
			// The progress dialog is dismissed here only on the no-bank-card path.
			DialogMaker.dismissProgressDialog();
		}
		// A fingerprint prompt is already open, so the lock is given back at once; otherwise the
		// next startPayment would be blocked for good.
		if (getmBuilder().isShowing()) {
			releaseLock();
			return;
		}
		// The page's amount goes through AmountUtils.divide with "100". The result feeds the
		// dialog text, the fingerprint listener and bank card pay, while the raw amount still goes
		// to balanceConsume and FingerprintPaymentListener.
		final String formatAmount = AmountUtils.divide(amount, "100");
		//添加余额支付模块
		PaymentModeBean modeBean = new PaymentModeBean();
		modeBean.setMode("7");//余额支付方式
		modeBean.setModeName("余额支付");
		modeBean.setMListEntity((BankCardBean.ResultDataEntity.ListEntity) null);
		// Insert at index 0 so balance is always the first choice, ahead of any cards.
		mPaymentDatas.add(0, modeBean);

		final PayDialog dialog = new PayDialog(WebViewActivity.this);
		dialog.setAmount("" + formatAmount)
				.setPaymentModes(mPaymentDatas, hasBankCard, mUserEntity)
				.setOrderInfo(goods_info)
				.setOpenListener(new FingerprintPaymentListener(this, outTradeNo, formatAmount, dialog, amount, goods_info, payCallBackURL))
				.setPasswordInputListener(new PayPsdInputView.PasswordInputCallback() {
					@Override
					public void onInputFinished(String psd){
						// A finished password is submitted as a balance payment; the dialog is
						// passed along so it can be cleared or dismissed on the result.
						balanceConsume(outTradeNo,psd,amount, goods_info, payCallBackURL, dialog, null);
					}

					@Override
					public void onInputCleared() {

					}

					@Override
					public void onInputChanged(String psd) {

					}
				}).setConfirmListener(new PayDialog.ConfirmListener() {
			@Override
			public void onModeSelected(PaymentModeBean modeBean) {
				// The balance entry has a null list entity, so choosing it here only shows the
				// toast. Only card entries reach bankCardsConsume.
				if (modeBean == null || modeBean.getMListEntity() == null){
					ToastUtils.showShort("获取银行卡信息失败，请稍候重试");
					return;
				}
				bankCardsConsume(modeBean.getMListEntity().getPhone(),outTradeNo,modeBean.getMListEntity().getCardNo(),formatAmount, goods_info, payCallBackURL);
			}
		});
		dialog.show();
		// Every dismissal, whether paid, cancelled or closed after an error, releases the payment
		// lock.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				releaseLock();
			}
		});
	}

	/**
	 * Configures the WebView before the first load: the client that routes links, the chrome
	 * client, settings, cookies and the "myjs" bridge object. initView calls it just before
	 * loadUrl, so all of these apply to the first page.
	 */
	private void init() {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
				super.onPageStarted(webView, url, bitmap);
			}

			@Override
			@TargetApi(21)
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

				return super.shouldInterceptRequest(view, request);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The page's own title is used only when no "title" extra was given.
				if (title != null && view != null && TextUtils.isEmpty(mTitle)) {
					title.setText(view.getTitle());
				}
			}

			@Override
			public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
				// 证书校验失败时取消加载
				handler.cancel();
				super.onReceivedSslError(webView, handler, error);
			}

			// shouldOverrideUrlLoading()方法使WebView访问的网页中超链接同样也可以有webView处理，而不是调用系统的浏览器
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean isInnerUrl = true;
				try {
					if (!TextUtils.isEmpty(url)){
						if (url.startsWith("intent://")){
							try {
								Intent intent ;
								intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
								if (intent == null){
									return false;
								}
								intent.addCategory("android.intent.category.BROWSABLE");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.setComponent(null);
								// Intent 对象的 selector 设置
								if (Build.VERSION.SDK_INT >= 15) {
									intent.setSelector(null);
								}
								PackageManager packageManager = getPackageManager();
								List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
								if (resolveInfos != null && !resolveInfos.isEmpty()) {
									startActivityIfNeeded(intent, -1);
								}else {
									ToastUtils.showShort("尚未安装此应用！");
								}
								return true;
							} catch (URISyntaxException e) {
								e.printStackTrace();
							}
						}
						// Covers tel:, sms:, mailto: and similar links. Two specific prefixes and
						// about:blank are refused with a toast. Any other link is parsed as an
						// ACTION_VIEW intent and handed to the system, and the page stays where it
						// is.
						if (!(url.startsWith("http") || url.startsWith("https"))) {
							// 电话或者信息等 拦截后，即不做URL地址加载
							if (url.startsWith("wxp://")
									|| url.startsWith("https://u.wechat.com/")
									|| TextUtils.equals(url.toString(),"about:blank")) {
								ToastUtils.showShort("暂不支持！");
								return true;
							}
							Intent intent;
							try {
								intent = Intent.parseUri(url,
										Intent.URI_INTENT_SCHEME);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.addCategory("android.intent.category.BROWSABLE");
								intent.setComponent(null);
								if (Build.VERSION.SDK_INT >= 15) {
									intent.setSelector(null);
								}
								if (intent != null) {
									startActivity(intent);
								}
							}catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showShort("尚未安装此应用！");
							}
							return true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// http and https links are loaded here by hand and true is returned, so navigation
				// stays in this WebView and never goes to an outside browser. An empty URL falls
				// to the default handling.
				if (url.contains("http") || url.contains("https")) {
					view.loadUrl(url);
					return isInnerUrl;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
				return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
			}

			@Override
			// 收到网页标题
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			// 加载进度
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				super.onShowCustomView(view, callback);
			}

			@Override
			public void onHideCustomView() {
			}

			@Override
			// js的警告
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			// js 的确定
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}
		});
		// Settings on the WebView: JavaScript, DOM storage, file access and geolocation, with
		// database paths in private app directories.
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setAllowFileAccess(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);//支持页面缩放
		webSetting.setBuiltInZoomControls(true);//提供页面缩放
		webSetting.setUseWideViewPort(true);//支持缩放页面显示内容和适应页面显示大小
		webSetting.setSupportMultipleWindows(false);//不支持多窗口
		webSetting.setDomStorageEnabled(true);
		webSetting.setJavaScriptEnabled(true);//支持JavaScript
		webSetting.setGeolocationEnabled(true);//启动地理定位
		webSetting.setDatabasePath(getDir("databases", 0).getPath());
		webSetting.setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);//设置插件状态，状态值PluginState, 可能是ON, ON_DEMAND, OFF
		webSetting.setLoadWithOverviewMode(true);
		// This cache mode is set again below by API level: no cache on KitKat and above, default
		// caching on older devices.
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存


		// Adds " App/velsanor" and an app version tag to the system user agent, so pages can tell
		// they are running inside this app.
		String ua = webSetting.getUserAgentString() + " App/velsanor";
		webSetting.setUserAgentString(ua + " AppVersion/5.0.9");

		// Cookies must be enabled and synced before loadUrl, so that the first request already
		// carries the stored session cookies.
		syncCookie();
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		} else {
			webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);//默认的cache使用模式
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSetting.setDisplayZoomControls(false);//不显示放大缩小的图标
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSetting.setLoadsImagesAutomatically(true);
		} else {
			webSetting.setLoadsImagesAutomatically(false);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // android 5.0
			// From Lollipop on, an HTTPS page may not load HTTP resources.
			webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager cookieManager = CookieManager.getInstance();
			// Allows cookies set by other domains that the loaded page embeds.
			cookieManager.setAcceptThirdPartyCookies(mWebView, true);
		}

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setHorizontalScrollBarEnabled(false);//设置滚动条不显示
		mWebView.setHorizontalFadingEdgeEnabled(false);// 滚动条相关的渐变效果
		mWebView.setVerticalFadingEdgeEnabled(false);// 滚动条相关的渐变效果

		mWebView.requestFocus();
		// Pages call these methods as window.myjs.*. From API 17 on, only methods marked
		// @JavascriptInterface can be reached from JavaScript. Calls arrive on a WebView
		// background thread, not on the UI thread.
		mWebView.addJavascriptInterface(new X5WebView.JsInterface() {
			// Has no @JavascriptInterface annotation, so on API 17 and later it can only be called
			// from Java.
			public void shareOther() {
				shareAll(3);
			}

			@Override
			public void onMessage(String data) {

			}

			@JavascriptInterface
			public void topic_manage(String topic, String group, String b, String c, String status) {
				if (BaseUtil.hasUserSession(WebViewActivity.this)) {
					if (status.equals("1")) {//话题
					}
				}
			}

			@JavascriptInterface
			public void shareSina() {
				shareAll(1);
			}

			@JavascriptInterface
			public void shareWeixin() {
				shareAll(2);
			}

			@JavascriptInterface
			public void shareAll(final int type) {

			}

			@JavascriptInterface
			public void weiShare(final String data) {
			}

			@JavascriptInterface
			public void shareMore() {
				shareAll(0);
			}

			@JavascriptInterface
			public void get_uid() {
				BaseUtil.hasUserSession(WebViewActivity.this);
			}

			@JavascriptInterface
			public void getEncryptToken(final String argStr) {
				// The WebView may only be touched on the UI thread. mWebView.getUrl and loadUrl
				// run there, not on the bridge thread that receives the call.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 加密账号只交给应用自己服务器上的网页；页面参数转义后放进脚本
						if (!TextUtils.equals(Uri.parse(String.valueOf(mWebView.getUrl())).getHost(), Uri.parse(WebUrls.H5_BASE_URL).getHost())) {
							return;
						}
						// The token is sent only when the current page's host equals the host of
						// WebUrls.H5_BASE_URL. A page from any other host gets no reply.
						String encryptAccid = AppPreferences.getEncryptAccid();
						// The order of the replacements matters. Backslashes are doubled first, so
						// the backslashes added in front of quotes are not doubled again. "%"
						// becomes "%25" because a javascript: URL is percent-decoded before it
						// runs. For example, a'b%c arrives in the page as a'b%c.
						mWebView.loadUrl("javascript:Velsanor.prototype.notifyEncryptToken('" + String.valueOf(argStr).replace("\\", "\\\\").replace("'", "\\'").replace("%", "%25") + "','" + encryptAccid + "')");
					}
				});
			}

			@JavascriptInterface
			public void startPayment(final String out_trade_no, final String amount, final String goods_info, final String bankPayReturnURL, final String payCallbackURL) {
				// Four of the five order fields are checked in order, and the first empty one
				// stops with its own toast. payCallbackURL is not checked.
				if (TextUtils.isEmpty(amount)){
					ToastUtils.showShort("订单金额不合法！");
					return;
				}else if (TextUtils.isEmpty(out_trade_no)){
					ToastUtils.showShort("订单号获取失败！");
					return;
				}else if (TextUtils.isEmpty(goods_info)){
					ToastUtils.showShort("订单信息获取失败！");
					return;
				}else if (TextUtils.isEmpty(bankPayReturnURL)){
					ToastUtils.showShort("订单支付方式获取失败！");
					return;
				}
				// A logged-out user is sent to login; the page must call startPayment again
				// afterwards.
				if (!AccountApi.isLoggedIn()){
					LoginActivity.startAction(WebViewActivity.this);
					ToastUtils.showShort("尚未登录，请登录后重试");
					return;
				}
				// While a payment is in progress, further calls return without any message. The
				// lock is released only by releaseLock, which runs when the pay dialog is
				// dismissed or when a fingerprint prompt is already showing.
				if (mLock != null && mLock.isLocked()){
					return;
				}else if (mLock != null){
					mLock.lock();
					tStartPaymentThread = Thread.currentThread();
				}
				// This progress dialog is dismissed in showPayDialog or in the payment callbacks,
				// not here.
				DialogMaker.showProgressDialog(WebViewActivity.this, "加载中...", false);
				WalletApi.getWalletConfig(WebViewActivity.this, new AccountApi.ResultCallback<WalletConfigResponse>() {
					@Override
					public void onSuccess(WalletConfigResponse result) {
						// Without a config switch, payment falls back to a balance-only dialog.
						if (result.getResultData() == null || result.getResultData().getCxswitch() == null){
							ToastUtils.showShort("获取银行卡信息失败，请稍后重试！");
							showPayDialog(false, new ArrayList<PaymentModeBean>(),null, out_trade_no, amount, goods_info, bankPayReturnURL, payCallbackURL);
						}else {
							WalletConfigResponse.ResultDataEntity.CxswitchEntity mCxswitchEntity = result.getResultData().getCxswitch();
							// Bank cards are offered only when bankpayswitch is exactly "1". Any
							// other value, or a null switch, gives a balance-only dialog.
							queryUserBankCards(TextUtils.equals("1",mCxswitchEntity != null?mCxswitchEntity.getBankpayswitch():"2"),out_trade_no,amount,goods_info,bankPayReturnURL,payCallbackURL);
						}
					}

					@Override
					public void onFailed(String errno, String errmsg) {
						if (!TextUtils.isEmpty(errmsg)){
							ToastUtils.showShort(errno + ":" + errmsg);
						}
						// A failed config request still opens the dialog with balance only, so the
						// user can pay.
						showPayDialog(false, new ArrayList<PaymentModeBean>(),null, out_trade_no, amount, goods_info, bankPayReturnURL, payCallbackURL);
					}
				});
			}

			@JavascriptInterface
			public void executeEdit(String topic, String id, String position) {
			}

			@JavascriptInterface
			public void executeMove(String topic, String id, String position, String topicType, String name) {
			}

			@JavascriptInterface
			public void executeDelete(String topic, String id, String position, String date) {
			}

			@JavascriptInterface
			public void getManyValue(final String position, final String parameter) {
			}

			@JavascriptInterface
			public String getAndroidMsg() {
				return "";
			}

			@JavascriptInterface
			public void closeCurrentWindow() {
				WebViewActivity.this.finish();
			}
			@JavascriptInterface
			public void setFullscreen(String argStr) {
				if (TextUtils.isEmpty(argStr)){
					return;
				}
				// Expects JSON such as {"fullscreen":"1"}. The value "1" hides the action bar and
				// sets FLAG_FULLSCREEN. Any other value, a missing key or a JSON null undoes both.
				JSONObject jsonObject = JSON.parseObject(argStr);
				String fullscreen = "";
				if (jsonObject != null) {
					fullscreen = jsonObject.getString("fullscreen");
				}
				AppCompatActivity mActivity = WebViewActivity.this;
				if (mActivity == null) return;
				ActionBar actionBar = mActivity.getSupportActionBar();
				if (actionBar == null){
					return;
				}
				final String finalFullscreen = fullscreen;
				// Parsing happens on the bridge thread; window flags and the action bar are
				// changed on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (TextUtils.equals(finalFullscreen, "1")) {
							getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
							actionBar.hide();
						}else {
							getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
							actionBar.show();
						}
					}
				});
			}
			@JavascriptInterface
			public void onSubmit(String argStr) {
			}

			/**
			 * 举报 内容
			 */
			@JavascriptInterface
			public void report(String topic, String id) {
			}

			@JavascriptInterface
			public void selectContact(){
				if (WebViewActivity.this == null){
					return;
				}
				// From Marshmallow on, READ_CONTACTS must be granted at runtime. If it is missing,
				// it is requested with code 4098 and the picker is not opened in this call.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(WebViewActivity.this,
							Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(WebViewActivity.this,
								new String[]{Manifest.permission.READ_CONTACTS},
								4098);
					} else {
						intentToContact();
					}
				} else {
					intentToContact();
				}
			}
			@JavascriptInterface
			public void openImage(String imageName,String imageArr){
				try{
					// imageArr must be a JSON array of objects, each with a "path". For example,
					// [{"path":"a.jpg"},{"path":"b.jpg"}] with imageName "b.jpg" opens the pager
					// at index 1. A name not in the list gives index -1. Any parse error is
					// printed and nothing opens.
					JSONArray jsonArrays = new JSONArray(imageArr);
					List<String> datas = new ArrayList<>();
					for (int i=0;i<jsonArrays.length();i++){
						org.json.JSONObject jsonObject = jsonArrays.getJSONObject(i);
						String path = jsonObject.getString("path");
						datas.add(path);
					}
					int currentIndex = datas.indexOf(imageName);
					BigImagePagerActivity.startImagePagerActivity(WebViewActivity.this,datas,currentIndex);
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			/**
			 * 添加好友
			 * @param userinfo
			 */
			@JavascriptInterface
			public void addFriend(String userinfo){
				// The literal string "null" is treated as no data. The "accid" field of the JSON
				// is then required, for example {"accid":"abc"} opens that user's profile with the
				// source label "网页".
				if (TextUtils.isEmpty(userinfo) || TextUtils.equals("null", userinfo))
					return;
				JSONObject jsonObject = JSON.parseObject(userinfo);
				if (jsonObject == null){
					return;
				}
				String accid = jsonObject.getString("accid");
				if (TextUtils.isEmpty(accid)){
					return;
				}
				UserDataActivity.startAction(WebViewActivity.this,accid,"网页");
			}

			@JavascriptInterface
			public void cardPaySyncCallback(String amount, String payttime, String orderno) {
				// Closes any open RechargeActivity and this screen, and shows the recharge result
				// in StateActivity.
				AppManager.getAppManager().finishActivity(RechargeActivity.class);
				// 充值
				if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(payttime) || TextUtils.isEmpty(orderno)) {
					StateActivity.start(WebViewActivity.this, 1, false, amount, payttime, orderno);
				} else {
					// The amount is cut, not rounded, to two decimals: "12.345" becomes "12.34"
					// and "12" becomes "12.00". A non-numeric amount throws NumberFormatException
					// out of the bridge call.
					BigDecimal decimal = new BigDecimal(amount);
					amount = decimal.setScale(2, RoundingMode.DOWN).toString();
					StateActivity.start(WebViewActivity.this, 1, true, amount, payttime, orderno);
				}
				finish();
			}
		}, "myjs");
	}


	/**
	 * CookieSyncManager.createInstance must run before getInstance, or getInstance throws. On
	 * older devices sync writes cookies from memory to storage.
	 */
	private void syncCookie() {
		CookieSyncManager.createInstance(this);//使用Cookie之前需要调用CookieSyncManager.createInstance
		CookieManager.getInstance().setAcceptCookie(true);//允许cookie
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public void initPresenter() {
		// Reads the launch extras: title, url, data and go_back. It must run before initView,
		// which uses mTitle and mUrl.
		if (getIntent() != null) {
			mTitle = getIntent().getStringExtra("title");
			mUrl = getIntent().getStringExtra("url");
			mData = getIntent().getStringExtra("data");
			go_back = getIntent().getBooleanExtra("go_back", true);
		}
	}

	/**
	 * Created on first use and then reused, so isShowing always refers to the same fingerprint
	 * builder.
	 */
	public FingerprintPayHelper.Builder getmBuilder(){
		if (mBuilder == null){
			mBuilder = new FingerprintPayHelper.Builder(WebViewActivity.this);
		}
		return mBuilder;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_web_view;
	}

	@Override
	public void initView() {
		// The toolbar's back arrow uses the same rule as the hardware back key. It goes back in
		// WebView history if there is history and more than 500 ms have passed since the last
		// back; otherwise it finishes the activity.
		setToolBar(mToolbar, new ToolBarOptions(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (go_back) {
					if (mWebView != null && mWebView.canGoBack() && (System.currentTimeMillis() - lastPressM) > 500) {
						mWebView.goBack();
						lastPressM = System.currentTimeMillis();
					} else {
						finish();
					}
				} else {
					finish();
				}
			}
		});
		// An extra close button in the toolbar always finishes the screen, even when there is
		// WebView history to go back through.
		ImageButton button = new ImageButton(this, null, R.attr.toolbarNavigationButtonStyle);
		Toolbar.LayoutParams imageLP = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		imageLP.gravity = Gravity.START | Gravity.TOP;
		button.setImageResource(R.mipmap.btn_close_dark);
		button.setLayoutParams(imageLP);
		button.setMinimumWidth(0);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mToolbar.addView(button);
		if (!TextUtils.isEmpty(mTitle)) {
			title.setText(mTitle);
		}

		// Result of a payment made on another screen. The five values are read from a fastjson
		// JSONObject. Any other payload leaves them null, and they then reach the page as the
		// string 'null'.
		mRxManager.on("CONSUMEPAYCALL",new Action1<Object>() {
			@Override public void call(Object content) {
				String tradeNo = null,amount = null,payMsg = null,payResult = null,payCallback=null;
				if (content != null && content instanceof JSONObject){
					JSONObject jsonObject = (JSONObject) content;
					if (jsonObject != null){
						tradeNo = jsonObject.getString("KEY_TRADENO");
						amount = jsonObject.getString("KEY_AMOUNT");
						payMsg = jsonObject.getString("KEY_PAY_MSG");
						payResult = jsonObject.getString("KEY_PAY_RESULT");
						payCallback = jsonObject.getString("KEY_PAY_CALLBACK");
					}
				}
				// 回调H5
				mWebView.loadUrl("javascript:Velsanor.prototype.notifyPayResult('"+tradeNo+"','"+amount+"','"+payMsg+"','"+payResult+"','"+payCallback+"')");
			}
		});
		// 初始化webview
		init();
		// Loads the page given by the "url" extra. A null URL is not checked here.
		mWebView.loadUrl(mUrl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For example, two back presses 300 ms apart: the first goes back one page, and the second
		// fails the 500 ms check and reaches super, which closes the screen.
		if (go_back && keyCode == KeyEvent.KEYCODE_BACK && (System.currentTimeMillis() - lastPressM) > 500 && mWebView.canGoBack()) {
			mWebView.goBack();
			lastPressM = System.currentTimeMillis();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.single_item_menu, menu);
		// Adds a "刷新" (refresh) item with id 1001 to the inflated menu; its id is handled in
		// onOptionsItemSelected.
		menu.add(Menu.NONE, 1001, Menu.NONE, "刷新");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1001:
				// Reload needs a current URL; when there is none, for example if the first load
				// never started, the launch URL is loaded again.
				if (mWebView != null) {
					if (!TextUtils.isEmpty(mWebView.getUrl())) {
						mWebView.reload();
					}else {
						mWebView.loadUrl(mUrl);
					}
				}
				break;
			case R.id.btn_right://发送消息
				// Sharing needs the service agreement to be in place; otherwise the item is not
				// handled and no page script runs.
				if (!AppPreferences.isServiceAgreementState()) {
					return false;
				}
				if (mWebView != null) {
					if (Build.VERSION.SDK_INT >= 19) {
						// Asks the page for its share data. The callback gets the script's return
						// value as a JSON string, or "null" when the page returns nothing.
						mWebView.evaluateJavascript("javascript:Velsanor.prototype.shareInfo()", new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String value) {
								String link = mWebView.getUrl(),title = !TextUtils.isEmpty(mTitle) ? mTitle : mWebView.getTitle(), desc = !TextUtils.isEmpty(mTitle) || TextUtils.isEmpty(mTitle) ? mWebView.getTitle() : mTitle,from="城信",logo="",shareIco="";
								// When the page returns an object, all six fields are replaced
								// from it, and any key it lacks becomes null instead of keeping
								// the default from the WebView.
								if (!TextUtils.isEmpty(value) && !TextUtils.equals("null", value)) {
									JSONObject obj = JSON.parseObject(value);
									if (obj != null) {
										link = obj.getString("link");
										title = obj.getString("title");
										desc = obj.getString("desc");
										from = obj.getString("from");
										logo = obj.getString("logo");
										shareIco = obj.getString("shareIco");
									}
								}
								// The share is sent as a message with content type 17, whose
								// content holds the cx_ fields as JSON, and then a chat session is
								// chosen for it.
								QueryMessageBean shareMessage = new QueryMessageBean();
								shareMessage.setContent_type(17);
								JsonObject jsonObject = new JsonObject();
								jsonObject.addProperty("cx_title", title);
								jsonObject.addProperty("cx_content",desc);
								jsonObject.addProperty("cx_page_url", link);
								jsonObject.addProperty("cx_app_name", from);
								jsonObject.addProperty("cx_app_icon", logo);
								jsonObject.addProperty("cx_page_image", shareIco);
								shareMessage.setContent(jsonObject.toString());
								ChooseSessionNewActivity.startAction(WebViewActivity.this,shareMessage,false);
							}
						});
					} else {
						// Before API 19 the page cannot be asked, so only the URL, titles and a
						// fixed app name are shared, without logo or image.
						String link = mWebView.getUrl(),title = !TextUtils.isEmpty(mTitle) ? mTitle : mWebView.getTitle(), desc = !TextUtils.isEmpty(mTitle) || TextUtils.isEmpty(mTitle) ? mWebView.getTitle() : mTitle;
						QueryMessageBean shareMessage = new QueryMessageBean();
						shareMessage.setContent_type(17);
						JsonObject jsonObject = new JsonObject();
						jsonObject.addProperty("cx_title", title);
						jsonObject.addProperty("cx_content",desc);
						jsonObject.addProperty("cx_page_url", link);
						jsonObject.addProperty("cx_app_name", "城信");
						shareMessage.setContent(jsonObject.toString());
						ChooseSessionNewActivity.startAction(this,shareMessage,false);
					}


				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}



	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Moves the inflated btn_right item into the overflow menu and labels it "分享" (share).
		MenuItem menuItem = menu.findItem(R.id.btn_right);
		if (menuItem != null) {
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			menuItem.setTitle("分享");
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Submits the order number and password for a balance payment. On success it closes both
	 * dialogs and opens a success PayStateActivity with the raw amount. dialog and callBack may be
	 * null; each one is used only when it is present.
	 */
	final void balanceConsume(final String out_tradeno, String psd,final String amount, final String amountStr, final String url, final PayDialog dialog,final DialogCallback callBack){
		DialogMaker.showProgressDialog(WebViewActivity.this, "支付中...", false);
		WalletApi.submitPayPassword(out_tradeno, psd, new AccountApi.ResultCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				DialogMaker.dismissProgressDialog();
				if (dialog != null)
					dialog.dismiss();
				if (callBack != null)
					callBack.dismissDialog();
				// 支付成功
				if (WebViewActivity.this != null)
					PayStateActivity.start(WebViewActivity.this, true, amount, "", out_tradeno, amountStr, url);
			}

			@Override
			public void onFailed(String errno, String errmsg) {
				DialogMaker.dismissProgressDialog();
				// For error code 10321, a prompt offers to retry or to open the forgotten password
				// screen. Both choices clear the password, and the pay dialog stays open.
				if (TextUtils.equals(errno, "10321")) {
					if (WebViewActivity.this != null){
						CommonDialog.getInstance().showDialog(WebViewActivity.this, "提示", TextUtils.isEmpty(errmsg)?"密码错误，请重新输入":errmsg, "重新输入", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								if (dialog != null)
									dialog.clearPasswordInput();
								if (callBack != null)
									callBack.clearPassword();
							}
						}, "忘记密码", new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialogInterface, int which) {
								if (WebViewActivity.this != null)
									WebViewActivity.this.startActivity(new Intent(WebViewActivity.this, ForgetPayPswActivity.class));
								if (dialog != null)
									dialog.clearPasswordInput();
								if (callBack != null)
									callBack.clearPassword();
							}
						});
					}else{
						if (dialog != null)
							dialog.clearPasswordInput();
						if (callBack != null)
							callBack.clearPassword();
					}
				} else {
					// Code 4040 shows PaymentErrorDialog. Any other code shows a toast and a
					// failed PayStateActivity, and is passed to PhysicalAuthChecker.
					if (TextUtils.equals("4040", errno)) {
						PaymentErrorDialog.showAlert(WebViewActivity.this,errno,errmsg);
					} else {
						ToastUtils.showShort((TextUtils.isEmpty(errmsg)?"支付失败！":errmsg)+ errno);
						if (WebViewActivity.this != null){
							PayStateActivity.start(WebViewActivity.this, false, amount + "", "", out_tradeno, amountStr, url);
						}
						PhysicalAuthChecker.getInstance().handleAuthCode(errno,null);
					}
					// For every error except 10321, the dialogs are closed after the error is
					// shown; closing the pay dialog also releases the payment lock.
					if (dialog != null)
						dialog.dismiss();
					if (callBack != null)
						callBack.dismissDialog();
				}
			}
		});
	}

	/**
	 * Pays an order with the chosen card. It first needs the checker to pass. When it does not,
	 * the progress dialog is dismissed and the call stops, and onAuthPassed later runs this method
	 * again with the same arguments, which checks once more.
	 */
	private void bankCardsConsume(final String phone,final String out_tradeno, final String cardNo,final String amount, final String amountStr, final String url){
		if (!PhysicalAuthChecker.getInstance().checkAuth(new PhysicalAuthChecker.AuthCallback(){
			@Override
			public void onAuthPassed() {
				bankCardsConsume(phone,out_tradeno,cardNo, amount, amountStr, url);
			}

			@Override
			public void onAuthFailed() {

			}

			@Override public void onError() {

			}
		})){
			DialogMaker.dismissProgressDialog();
			return;
		}
		// Payment starts only after the check has passed.
		DialogMaker.showProgressDialog(WebViewActivity.this, "支付中...", false);
		WalletApi.payByBankCard(amount, cardNo, out_tradeno,new AccountApi.ResultCallback<BankPayResponse>(){
			@Override
			public void onSuccess(BankPayResponse result) {
				if (result == null || result.getResultData() == null) {
					ToastUtils.showShort("订单生成失败！");
				} else {
					BankPayResponse.ResultDataEntity mResultDataEntity = result.getResultData();
					// Only statuses "1" and "2" lead anywhere. Status "1" shows the server's HTML
					// in a new web screen. Status "2" opens SMS verification. Any other status has
					// no effect.
					switch (mResultDataEntity.getStatus()) {
						case "1": {//申请银联直接支付
							String html = mResultDataEntity.getHtml();
							if (!TextUtils.isEmpty(html)) {
								Intent intent = new Intent(WebViewActivity.this, X5WebViewActivity.class);
								intent.putExtra("data", html);
								intent.putExtra("title", "中国银联");
								// go_back false makes back on the HTML screen close it instead of
								// moving through its history.
								intent.putExtra("go_back", false);
								startActivity(intent);
							}
							break;
						}
						case "2": {//需要快捷短信验证支付
							BankPayResponse.ResultDataEntity.DataEntity mDataEntity = mResultDataEntity.getData();
							// Without fee and trade number data, the SMS step is skipped without
							// any message.
							if (mDataEntity == null) {
								return;
							}
							Intent intent = new Intent(WebViewActivity.this, SMSVerifyActivity.class);
							intent.putExtra("PHONE", phone);
							intent.putExtra("BALANCE", mDataEntity.getFee());
							intent.putExtra("OUTORDERID", mDataEntity.getTradeno());
							intent.putExtra("CONSUME", true);
							startActivity(intent);
							break;
						}
					}
				}
			}

			@Override
			public void onFailed(String errno, String errmsg) {
				// The error code is also passed to PhysicalAuthChecker, the same as in the balance
				// payment's failure path.
				ToastUtils.showShort(TextUtils.isEmpty(errmsg)?"订单生成失败！":errmsg);
				PhysicalAuthChecker.getInstance().handleAuthCode(errno,null);
			}
		});
	}
}
