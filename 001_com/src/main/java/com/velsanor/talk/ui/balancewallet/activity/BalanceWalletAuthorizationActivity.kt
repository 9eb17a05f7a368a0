/*
 * Collects the user's consent to open a payment wallet, then asks the server for the wallet
 * account. It shows an agreement line whose two titles open the policy pages in X5WebViewActivity.
 * The intent extras read in initPresenter decide the exit path. When fromX5Web is set, every exit
 * returns RESULT_OK with KEY_OPEN_SXY_TAG, which is true only after a wallet id is received.
 * Otherwise a successful query opens LlBalanceWalletActivity when bSkipWallet is true, or simply
 * closes.
 */
package com.velsanor.talk.ui.balancewallet.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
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
import com.velsanor.talk.ui.llbalancewallet.activity.LlBalanceWalletActivity
import com.velsanor.talk.ui.request.AccountApi
import com.velsanor.talk.ui.request.AppPreferences
import com.velsanor.talk.ui.wallet.request.WalletApi
import com.velsanor.talk.ui.x5.X5WebViewActivity
import com.velsanor.talk.utils.DialogUtils2
import com.velsanor.talk.widget.MyToolbar
import com.netease.nim.uikit.common.ui.dialog.DialogMaker
import com.netease.nim.uikit.model.ToolBarOptions

class BalanceWalletAuthorizationActivity : BaseActivity<BasePresenterKT, BaseModel>() {

    val KEY_TAG = "KEY_TAG"
    /**
     * Defaults to true when the caller passes no KEY_TAG extra, so a successful query goes on to
     * the balance wallet screen.
     */
    var bSkipWallet = true
    /**
     * Controls whether this screen answers its caller with a result instead of navigating onward.
     */
    var fromX5Web = false

    override fun initPresenter() {
        //是否启动之后跳转
        bSkipWallet = intent.getBooleanExtra(KEY_TAG, true)
        // initView reads fromX5Web, so this extra must be loaded before initView runs.
        fromX5Web = intent.getBooleanExtra("fromX5Web",false)
    }

    override fun initView() {
        // With fromX5Web set, swipe-back is turned off, so leaving goes through the toolbar, back
        // key or decline button, each of which sets a result first.
        setSwipeBackEnable(!fromX5Web)
        //头部
        val opts = ToolBarOptions()

        setToolBar(
            findViewById<MyToolbar>(R.id.mToolbar),
            opts,
            View.OnClickListener {
                //返回
                if(fromX5Web){
                    val intent = Intent()
                    // Leaving by the toolbar tells the web caller that no wallet was opened.
                    intent.putExtra(KEY_OPEN_SXY_TAG, false)
                    setResult(Activity.RESULT_OK, intent)
                }
                finish()
            }
        )


        // Without LinkMovementMethod the ClickableSpans below draw but never receive clicks.
        findViewById<TextView>(R.id.txt_agreement).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.txt_agreement).highlightColor = Color.TRANSPARENT
        // The text is 32 characters long; both spans are placed by offsets from its end, so
        // changing this text means recomputing them.
        val style = SpannableStringBuilder("确定开通视为同意《首信易支付隐私政策》、《首信易支付用户服务协议》")
        style.setSpan(object: ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@BalanceWalletAuthorizationActivity, X5WebViewActivity::class.java)
                intent.putExtra("title","首信易支付用户服务协议")
                intent.putExtra("url","https://merchant.5upay.com/webox/agreement/serviceAgreement.html")
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = AppApplication.getInstance().resources.getColor(R.color.colorPrimary) //设置文字颜色
                ds.bgColor = Color.TRANSPARENT
                ds.isUnderlineText = false
            }
        },style.length-13,style.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        style.setSpan(object :ClickableSpan(){
            override fun onClick(widget: View) {
                val intent = Intent(this@BalanceWalletAuthorizationActivity, X5WebViewActivity::class.java)
                intent.putExtra("title","首信易支付隐私政策")
                intent.putExtra("url","https://merchant.5upay.com/webox/agreement/privacyPolicy.html")
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = AppApplication.getInstance().resources.getColor(R.color.colorPrimary) //设置文字颜色
                ds.bgColor = Color.TRANSPARENT
                ds.isUnderlineText = false
            }
        },style.length-25,style.length-14,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.txt_agreement).text = style
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_balance_wallet_authorization
    }

    override fun onBackPressed() {
        if(fromX5Web){
            val intent = Intent()
            intent.putExtra(KEY_OPEN_SXY_TAG, false)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
        // finish has already been requested, so the base back handling runs on an activity that is
        // finishing.
        super.onBackPressed()
    }

    /**
     * 下一步
     */
    fun onClickAuth(view: View) {
        // The progress dialog cannot be cancelled by the user.
        DialogMaker.showProgressDialog(this,"加载中...",false)
        //查询首信易号
        WalletApi.queryDeviceInfo(object:AccountApi.ResultCallback<String>{
            override fun onSuccess(s: String) {
                // An empty account string from a successful call does nothing, and the screen
                // stays open.
                if (!TextUtils.isEmpty(s)) {
                    // The bind state and wallet id are stored before any navigation, so later
                    // screens can read them.
                    AppPreferences.setSxyBindState("1")
                    AppPreferences.setSxyWalletId(s)
                    if(fromX5Web){
                        val intent = Intent()
                        intent.putExtra(KEY_OPEN_SXY_TAG, true)
                        setResult(Activity.RESULT_OK, intent)
                    }else{
                        // When bSkipWallet is false and the caller is not the web page, success
                        // only closes this screen.
                        if (bSkipWallet) {
                            val bundle = Bundle()
                            bundle.putString("sxyAccount",s)
                            //跳转到余额钱包
                            startActivity(LlBalanceWalletActivity::class.java,bundle)
                        }
                    }
                    finish()
                }
            }

            // On failure the screen stays open and shows a message dialog, so the user can try
            // again.
            override fun onFailed(code: String, errorMsg: String) {
                DialogUtils2.showMessageDialog(this@BalanceWalletAuthorizationActivity,"开通失败","请再次确认下个人信息是否有误，如手机号、姓名等信息","","确定",object :DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                    }

                })
            }

        })
    }

    /**
     * 不需要授权
     */
    fun onClickUnAuth(view: View) {
        // Declining returns false to a web caller, the same answer as pressing back.
        if(fromX5Web){
            val intent = Intent()
            intent.putExtra(KEY_OPEN_SXY_TAG, false)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    companion object{
        /**
         * Result extra key that callers read to learn whether a wallet was opened.
         */
        val KEY_OPEN_SXY_TAG = "KEY_OPEN_SXY_TAG"
    }
}
