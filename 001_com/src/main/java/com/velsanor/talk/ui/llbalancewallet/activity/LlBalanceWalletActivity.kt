/*
 * Shows the user's wallet balance and routes the wallet actions. Recharge, withdraw, bill and help
 * open other screens, while bank cards and security settings first fetch a parameter string from
 * WalletApi.queryBusinessConfig and then pass it to WalletPay.evoke. Before each evoke the SDK
 * keyboard mode, widget colours and back-arrow style are set again, and a result listener is
 * registered that removes itself once a non-cancel result arrives. The balance text comes from
 * queryBalance on start and from BalanceCache whenever the refresh event is posted on mRxManager.
 * Because queryBalance also writes the cache, later refreshes show the last queried value unless
 * something else saves a newer one.
 */
package com.velsanor.talk.ui.llbalancewallet.activity

import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.velsanor.common.base.BaseModel
import com.velsanor.common.base.BasePresenterKT
import com.velsanor.common.util.ToastUtils
import com.velsanor.talk.R
import com.velsanor.talk.base.BaseActivity
import com.velsanor.talk.config.AppConfig
import com.velsanor.talk.ui.balancewallet.activity.BalanceRechargeActivity
import com.velsanor.talk.ui.balancewallet.activity.BalanceWalletBillActivity
import com.velsanor.talk.ui.balancewallet.activity.BalanceWithdrawActivity
import com.velsanor.talk.ui.balancewallet.bean.BwBalanceResponse
import com.velsanor.talk.ui.request.AccountApi
import com.velsanor.talk.ui.request.ApiUrls
import com.velsanor.talk.ui.request.AppPreferences
import com.velsanor.talk.ui.wallet.cache.BalanceCache
import com.velsanor.talk.ui.wallet.request.WalletApi
import com.velsanor.talk.ui.x5.X5WebViewActivity
import com.velsanor.talk.utils.DialogUtils2
import com.velsanor.talk.widget.MyToolbar
import com.fenretix.sdk.wepay.interfaces.AuthType
import com.fenretix.sdk.wepay.interfaces.OnEvokeResultListenerAdapter
import com.fenretix.sdk.wepay.interfaces.Status
import com.fenretix.sdk.wepay.interfaces.ToolBarBackColorStyle
import com.fenretix.sdk.wepay.interfaces.WalletPay
import com.fenretix.sdk.wepay.platform.decoration.WidgetDecoration
import com.fenretix.sdk.wepay.platform.decoration.WidgetCate
import com.fenretix.sdk.wepay.platform.decoration.impl.WidgetDecorationImpl
import com.netease.nim.uikit.common.ui.dialog.DialogMaker
import com.netease.nim.uikit.model.ToolBarOptions

import java.util.ArrayList
import java.util.Arrays

import rx.functions.Action1

class LlBalanceWalletActivity : BaseActivity<BasePresenterKT, BaseModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_llbalance_wallet
    }

    override fun initPresenter() {
        // The balance query starts here, and its callback looks up R.id.tv_money only when the
        // response arrives, so the content view must exist by then.
        queryBalance()
    }

    override fun initView() {
        setToolBar(findViewById<MyToolbar>(R.id.mToolbar), ToolBarOptions())
        init()
    }

    fun init() {
        // These WalletPay settings are global SDK state and are set again in AccessCardCallback
        // and AccessSafetyCallback (and the keyboard flag in DeleteCertClickListener), so a style
        // change has to be made in every copy. Each WidgetDecorationImpl pairs a widget category
        // with two colour strings.
        WalletPay.setRandomKeyboard(false)
        WalletPay.setWidgetDecoration(
            ArrayList<WidgetDecoration>(
                Arrays.asList(
                    WidgetDecorationImpl(
                        WidgetCate.BUTTON,
                        "#556eb0",
                        "#FFFFFF"
                    ),
                    WidgetDecorationImpl(
                        WidgetCate.TITLE_BAR,
                        "#FFFFFF",
                        "#000000"
                    )
                )
            )
        )
        WalletPay.setToolBarBackImg(ToolBarBackColorStyle.BLACK)

        // Refresh the shown balance from the cache when a balance update event arrives
        mRxManager.on("EVENT_REFRESH_SXY_BALABCE", object : Action1<Any> {
            // The event payload is ignored; the text is read back from BalanceCache, so it only
            // reflects a balance that something such as queryBalance has saved.
            override fun call(rebuildLoadMore: Any?) {
                (findViewById<TextView>(R.id.tv_money)).setText(
                    BalanceCache.getBalance().toPlainString()
                )
            }
        })
    }

    fun queryBalance() {
        WalletApi.queryBalance(object : AccountApi.ResultCallback<BwBalanceResponse> {
            override fun onSuccess(result: BwBalanceResponse) {
                (findViewById<TextView>(R.id.tv_money)).setText(
                    result.resultData.balance.toPlainString()
                )
                // The cache keeps the string form, which the refresh handler in init later reads
                // back through getBalance.
                BalanceCache.saveBalance(result.resultData.balance.toPlainString())
            }

            // Failures are ignored, so no message is shown and the text keeps whatever the layout
            // or the last refresh put there.
            override fun onFailed(code: String?, errorMsg: String?) {

            }
        })
    }

    fun onClickRecharge(view: View) {
        startActivity(BalanceRechargeActivity::class.java)
    }

    fun onClickWithdraw(view: View) {
        startActivity(BalanceWithdrawActivity::class.java)
    }

    fun onClickBill(view: View) {
        startActivity(BalanceWalletBillActivity::class.java)
    }

    fun onClickBankCards(view: View) {
        // Shows a non-cancelable progress dialog while the card-list business config is fetched;
        // AccessCardCallback then launches the SDK with the returned string.
        DialogMaker.showProgressDialog(this@LlBalanceWalletActivity, "加载中...", false)
        WalletApi.queryBusinessConfig("ACCESS_CARDlIST", AccessCardCallback())
    }

    fun onClickSecuritySettings(view: View) {
        // Same flow as onClickRecharge's neighbour onClickBankCards, but the config key and
        // AccessSafetyCallback lead to the security-settings screen of the SDK.
        DialogMaker.showProgressDialog(this@LlBalanceWalletActivity, "加载中...", false)
        WalletApi.queryBusinessConfig("ACCESS_SAFETY", AccessSafetyCallback())
    }

    fun onClickDelete(view: View) {
        // Only the second button acts: CancelClickListener does nothing, and
        // DeleteCertClickListener asks the SDK to delete the stored certificate for this app id
        // and wallet id.
        DialogUtils2.showDualButtonDialog(
            this, "提示", "确定清除数字证书吗？",
            "取消", "清除", CancelClickListener(), DeleteCertClickListener()
        )
    }

    fun onClickHelp(view: View) {
        val intent = Intent(this@LlBalanceWalletActivity, X5WebViewActivity::class.java)
        intent.putExtra("title", "帮助中心")
        // The help page is the shared H5 base URL plus a fixed hash route, loaded in the in-app
        // web view under the given title.
        intent.putExtra("url", ApiUrls.H5_BASE_URL + "/#/list?id=13")
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Handles the card-list config response by styling the SDK, registering a new
     * AccessCardListResultListener and evoking the card-list flow with the app id, the stored
     * wallet id and the returned params. Each success adds another listener, which stays
     * registered until it sees a non-cancel result.
     */
    private class AccessCardCallback : AccountApi.ResultCallback<String> {
        override fun onSuccess(params: String) {
            WalletPay.setRandomKeyboard(false)
            WalletPay.setWidgetDecoration(
                ArrayList<WidgetDecoration>(
                    Arrays.asList(
                        WidgetDecorationImpl(
                            WidgetCate.BUTTON,
                            "#556eb0",
                            "#FFFFFF"
                        ),
                        WidgetDecorationImpl(
                            WidgetCate.TITLE_BAR,
                            "#FFFFFF",
                            "#000000"
                        )
                    )
                )
            )
            WalletPay.setToolBarBackImg(ToolBarBackColorStyle.BLACK)

            WalletPay.addOnEvokeResultListener(AccessCardListResultListener())
            WalletPay.evoke(
                AppConfig.pushAppId,
                AppPreferences.getSxyWalletId(),
                params,
                AuthType.ACCESS_CARDlIST
            )
        }

        /**
         * On failure only the server message is toasted and the SDK is not opened.
         */
        override fun onFailed(code: String, errorMsg: String) {
            ToastUtils.showToast(errorMsg)
        }
    }

    /**
     * Same sequence as AccessCardCallback, but with AuthType.ACCESS_SAFETY and an
     * AccessSafetyResultListener.
     */
    private class AccessSafetyCallback : AccountApi.ResultCallback<String> {
        override fun onSuccess(params: String) {
            WalletPay.setRandomKeyboard(false)
            WalletPay.setWidgetDecoration(
                ArrayList<WidgetDecoration>(
                    Arrays.asList(
                        WidgetDecorationImpl(
                            WidgetCate.BUTTON,
                            "#556eb0",
                            "#FFFFFF"
                        ),
                        WidgetDecorationImpl(
                            WidgetCate.TITLE_BAR,
                            "#FFFFFF",
                            "#000000"
                        )
                    )
                )
            )
            WalletPay.setToolBarBackImg(ToolBarBackColorStyle.BLACK)

            WalletPay.addOnEvokeResultListener(AccessSafetyResultListener())
            WalletPay.evoke(
                AppConfig.pushAppId,
                AppPreferences.getSxyWalletId(),
                params,
                AuthType.ACCESS_SAFETY
            )
        }

        override fun onFailed(code: String, errorMsg: String) {
            ToastUtils.showToast(errorMsg)
        }
    }

    private class CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }

    private class DeleteCertClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            WalletPay.setRandomKeyboard(false)
            // deleteCert answers with a map, and only a Boolean true under delResult counts as
            // success; a missing key or false gives the failure toast.
            val resultMap = WalletPay.deleteCert(AppConfig.pushAppId, AppPreferences.getSxyWalletId())
            val delResult = resultMap["delResult"] as Boolean?
            if (delResult != null && delResult) {
                ToastUtils.showToast("删除成功")

            } else {
                ToastUtils.showToast("删除失败")
            }
        }
    }

    /**
     * Receives the card-list flow result. CANCEL returns early and leaves the listener registered,
     * while every other status unregisters it; statuses other than SUCCESS and PROCESS also toast
     * msg when it is not empty.
     */
    private class AccessCardListResultListener : OnEvokeResultListenerAdapter() {
        override fun onAccessCardListResult(status: Status?, msg: String?) {
            super.onAccessCardListResult(status, msg)
            if (Status.CANCEL == status) {

                return
            }

            if (Status.SUCCESS != status && Status.PROCESS != status) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(msg)
                }
            }
            WalletPay.removeOnEvokeResultListener(this)
        }
    }

    /**
     * Mirrors AccessCardListResultListener for the security flow, except that it does not call the
     * adapter's super method first.
     */
    private class AccessSafetyResultListener : OnEvokeResultListenerAdapter() {
        override fun onAccessSafetyResult(status: Status?, msg: String?) {
            if (Status.CANCEL == status) {

                return
            }

            if (Status.SUCCESS != status && Status.PROCESS != status) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(msg)
                }
            }
            WalletPay.removeOnEvokeResultListener(this)
        }
    }
}
