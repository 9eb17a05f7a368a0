/*
 * Starts the phone-change flow. It shows the stored phone number in masked form, and on tap asks
 * TalkApi.queryStatus whether the change may go ahead. Success opens ChangePhoneConfirmActivity.
 * Failure code 20002 shows a dialog whose button routes through CxAuthenticationStateActivity with
 * ChangePhoneConfirmActivity as the follow-up, and any other failure shows the server's message as
 * a toast.
 */
package com.velsanor.talk.ui.personal.activity

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.velsanor.common.util.ToastUtils
import com.velsanor.common.base.BaseModel
import com.velsanor.common.base.BasePresenterKT
import com.velsanor.talk.R
import com.velsanor.talk.base.BaseActivity
import com.velsanor.talk.ui.net.TalkApi
import com.velsanor.talk.ui.personal.model.FoundResponse
import com.velsanor.talk.ui.request.AccountApi
import com.velsanor.talk.ui.request.AppPreferences
import com.velsanor.talk.utils.DialogUtils2
import com.velsanor.talk.widget.MyToolbar
import com.netease.nim.uikit.common.ui.dialog.DialogMaker
import com.netease.nim.uikit.model.ToolBarOptions

class ChangePhoneActivity : BaseActivity<BasePresenterKT, BaseModel>() {
    /**
     * Request code handed to CxAuthenticationStateActivity.startActivity when the user has to
     * complete verification first.
     */
    val KEY_REQ_AUTH = 4097

    override fun initView() {
        setToolBar(findViewById<MyToolbar>(R.id.mToolbar), ToolBarOptions())
        findViewById<TextView>(R.id.txt_title).setText(R.string.change_phone)
        var phone = AppPreferences.getPhone()
        // Masking keeps the first three and last four characters, so 13812345678 shows as
        // 138****5678; a missing number, or one of five characters or fewer, leaves the label as
        // the layout defines it.
        if (!TextUtils.isEmpty(phone) && phone.length > 5) {
            findViewById<TextView>(R.id.txt_acp_phone).text = "当前手机号：" + phone.subSequence(0, 3) + "****" + phone.subSequence(phone.length - 4, phone.length)
        }
    }

    override fun initPresenter() {
    }

    fun onClickChangePhone(view: View) {
        DialogMaker.showProgressDialog(this, "")
        TalkApi.queryStatus(object : AccountApi.ResultCallback<FoundResponse?> {
            override fun onSuccess(response: FoundResponse?) {
                startActivity(ChangePhoneConfirmActivity::class.java)
            }

            override fun onFailed(code: String?, errorMsg: String?) {
                // Only this failure code leads to the verification dialog; any other code falls
                // through to the plain toast of errorMsg.
                if (TextUtils.equals("20002", code)) {
                    DialogUtils2.showMessageDialog(mContext, "", "您还未实名认证，暂时无法更换手机号", "", "", DialogInterface.OnClickListener { dialog, which ->
                        CxAuthenticationStateActivity.startActivity(
                                this@ChangePhoneActivity,
                                KEY_REQ_AUTH,
                                false,
                                ChangePhoneConfirmActivity::class.java
                        )
                    })
                } else {
                    ToastUtils.showToast(errorMsg)
                }
            }
        })

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_phone
    }
}
