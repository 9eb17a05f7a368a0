/*
 * Shows the wallet-opening consent screen, whose agreement text holds two tappable spans that open
 * the two policy pages in the in-app web view. The confirm button asks WalletApi.queryDeviceInfo
 * for a wallet id; on a non-empty id it stores bind state "1" and the id in AppPreferences,
 * optionally opens LlBalanceWalletActivity and closes itself. A failed request shows a dialog and
 * keeps the screen open. The KEY_TAG extra read in initPresenter decides whether the wallet screen
 * follows.
 */
package com.velsanor.talk.ui.llbalancewallet.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.velsanor.common.base.BaseModel
import com.velsanor.common.base.BasePresenterKT
import com.velsanor.talk.R
import com.velsanor.talk.app.AppApplication
import com.velsanor.talk.base.BaseActivity
import com.velsanor.talk.ui.request.AccountApi
import com.velsanor.talk.ui.request.AppPreferences
import com.velsanor.talk.ui.wallet.request.WalletApi
import com.velsanor.talk.ui.x5.X5WebViewActivity
import com.velsanor.talk.utils.DialogUtils2
import com.velsanor.talk.widget.MyToolbar
import com.netease.nim.uikit.common.ui.dialog.DialogMaker
import com.netease.nim.uikit.model.ToolBarOptions

class LlBalanceWalletAuthorizationActivity : BaseActivity<BasePresenterKT, BaseModel>() {

    /**
     * Name of the boolean intent extra read into bSkipWallet; a caller must put the flag under
     * this same string.
     */
    val KEY_TAG = "KEY_TAG"
    /**
     * Comes from the KEY_TAG extra and defaults to true. When false, the screen only closes after
     * binding and does not open LlBalanceWalletActivity.
     */
    var bSkipWallet: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_llbalance_wallet_authorization
    }

    override fun initPresenter() {
        bSkipWallet = intent.getBooleanExtra(KEY_TAG, true)
    }

    override fun initView() {
        setToolBar(findViewById<MyToolbar>(R.id.mToolbar), ToolBarOptions())

        // LinkMovementMethod lets taps reach the ClickableSpans, and the transparent highlight
        // keeps a tapped span from showing a background.
        findViewById<TextView>(R.id.txt_agreement).setMovementMethod(LinkMovementMethod.getInstance())
        findViewById<TextView>(R.id.txt_agreement).setHighlightColor(Color.TRANSPARENT)

        val text = "同意《连连支付服务协议》与《连连支付隐私权政策》"
        val spanText = SpannableStringBuilder(text)
        // This span runs from index 2 to the exclusive end 12 of the 24-character text, covering
        // the first bracketed title with both of its brackets.
        spanText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {

                val intent = Intent(this@LlBalanceWalletAuthorizationActivity, X5WebViewActivity::class.java)
                intent.putExtra("title", "连连支付服务协议")
                intent.putExtra("url", "https://merchant.5upay.com/webox/agreement/serviceAgreement.html")
                startActivity(intent)
            }

            // Replaces the default link look with the primary colour, no background and no
            // underline; the second span repeats it.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = AppApplication.getInstance().resources.getColor(R.color.colorPrimary)
                ds.bgColor = Color.TRANSPARENT
                ds.isUnderlineText = false
            }
        }, 2, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {

                val intent = Intent(this@LlBalanceWalletAuthorizationActivity, X5WebViewActivity::class.java)
                intent.putExtra("title", "连连支付隐私权政策")
                intent.putExtra("url", "https://merchant.5upay.com/webox/agreement/privacyPolicy.html")
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = AppApplication.getInstance().resources.getColor(R.color.colorPrimary)
                ds.bgColor = Color.TRANSPARENT
                ds.isUnderlineText = false
            }
        }, 13, spanText.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        findViewById<TextView>(R.id.txt_agreement).setText(spanText)
    }

    fun onClickAuth(view: View) {
        DialogMaker.showProgressDialog(this@LlBalanceWalletAuthorizationActivity, "加载中...", false)
        WalletApi.queryDeviceInfo(object : AccountApi.ResultCallback<String> {
            override fun onSuccess(params: String) {
                // An empty id does nothing: no state is saved and the screen stays open.
                if (!TextUtils.isEmpty(params)) {
                    // The bind state and wallet id are saved before navigation, so the wallet
                    // screen's SDK calls, which read getSxyWalletId, find the new id.
                    AppPreferences.setSxyBindState("1")
                    AppPreferences.setSxyWalletId(params)

                    if (bSkipWallet) {
                        val bundle = Bundle()
                        bundle.putString("sxyAccount", params)
                        startActivity(LlBalanceWalletActivity::class.java, bundle)
                    }
                    // finish runs whether or not the wallet screen was opened, so this screen does
                    // not stay on the back stack after binding.
                    finish()
                }

            }

            override fun onFailed(code: String, errorMsg: String) {
                // The dialog's first button label is empty and the second one closes it through
                // DismissClickListener, leaving the user here to try again.
                DialogUtils2.showMessageDialog(
                    this@LlBalanceWalletAuthorizationActivity,
                    "开通失败", "请再次确认下个人信息是否有误，如手机号、姓名等信息", "", "确定",
                    DismissClickListener()
                )
            }
        })
    }

    /**
     * A nested, non-inner class, so it holds no reference to the activity and only dismisses the
     * dialog it is given.
     */
    class DismissClickListener : DialogInterface.OnClickListener{
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    fun onClickUnAuth(view: View) {
        // Declining just closes the screen without saving any binding state.
        finish()
    }
}
