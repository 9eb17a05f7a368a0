/*
 * Collects a new phone number and an SMS code, then trades them for a token that is passed on to
 * ChangePhonePhysicalAuthActivity. Requesting a code calls AccountApi.sendSmsCode, and only on
 * success starts a 60-second timer that disables the get-code view and counts down on it.
 * Committing checks the code and number locally, then TalkApi.sendVerifyMessage returns the token.
 * The next screen receives the token and the number under the extras mToken and mPhone.
 */
package com.velsanor.talk.ui.personal.activity

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velsanor.common.util.ToastUtils
import com.velsanor.common.base.BaseModel
import com.velsanor.common.base.BasePresenterKT
import com.velsanor.common.baseapp.BaseApplication
import com.velsanor.common.baseapp.AppManager
import com.velsanor.talk.R
import com.velsanor.talk.base.BaseActivity
import com.velsanor.talk.ui.net.TalkApi
import com.velsanor.talk.ui.member.activity.ChangePhonePhysicalAuthActivity
import com.velsanor.talk.ui.request.AccountApi
import com.velsanor.talk.widget.MyToolbar
import com.netease.nim.uikit.common.ui.dialog.DialogMaker
import com.netease.nim.uikit.model.ToolBarOptions

class ChangePhoneConfirmActivity : BaseActivity<BasePresenterKT, BaseModel>() {


    /**
     * Counts down 60 seconds in 1-second ticks; every tick and the finish look the view up again
     * and skip the update when it isn't found in the current layout.
     */
    private val timer: CountDownTimer = object : CountDownTimer(60000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            if (findViewById<TextView>(R.id.txt_acpc_code) != null) {
                findViewById<TextView>(R.id.txt_acpc_code).setEnabled(false);
                findViewById<TextView>(R.id.txt_acpc_code).setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.bt_default))
                // Shows whole seconds left, truncated, so 59400 ms remaining displays as 59.
                findViewById<TextView>(R.id.txt_acpc_code).setText((millisUntilFinished / 1000).toString() + "");
            }
        }

        override fun onFinish() {

            if (findViewById<TextView>(R.id.txt_acpc_code) != null) {
                // Makes the view clickable again with the bt_change color and empty text, so a new
                // code can be requested.
                findViewById<TextView>(R.id.txt_acpc_code).setEnabled(true);
                findViewById<TextView>(R.id.txt_acpc_code).setTextColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.bt_change))
                findViewById<TextView>(R.id.txt_acpc_code).setText("");
            }

        }

    };

    override fun initView() {
        setToolBar(findViewById<MyToolbar>(R.id.mToolbar), ToolBarOptions())
        findViewById<TextView>(R.id.txt_title).setText(R.string.change_phone)
    }

    override fun initPresenter() {

    }

    fun onClickCommitChangePhone(view: View) {
        // The code is checked before the number, so with both wrong the user hears only about the
        // code; the checks cover emptiness and length (six for the code, eleven for the number),
        // not which characters are typed.
        var mCode = findViewById<EditText>(R.id.edt_acpc_code).text.toString().trim()
        if (TextUtils.isEmpty(mCode)) {
            ToastUtils.showToast("")
            return
        }
        if (mCode.length != 6) {
            ToastUtils.showToast("")
            return
        }
        var mPhone = findViewById<EditText>(R.id.edt_acpc_phone).text.toString().trim()
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtils.showToast("请输入手机号")
            return
        }
        if (mPhone.length != 11) {
            ToastUtils.showToast("请输入正确的手机号")
            return
        }
        checkCode(mPhone, mCode)

    }

    private fun checkCode(mPhone: String, mCode: String) {
        DialogMaker.showProgressDialog(this, "")
        TalkApi.sendVerifyMessage(mPhone, mCode, "", object : AccountApi.ResultCallback<String?> {
            override fun onSuccess(token: String?) {
                // An empty or null token ends the flow with no navigation and no message.
                if (!TextUtils.isEmpty(token)) {
                    // The intent is built on the activity that AppManager reports as current
                    // rather than on this one.
                    var intent = Intent(AppManager.getAppManager().currentActivity(), ChangePhonePhysicalAuthActivity::class.java)
                    intent.putExtra("mToken", token)
                    intent.putExtra("mPhone", mPhone)
                    startActivity(intent)
                }
            }

            override fun onFailed(code: String?, errorMsg: String?) {
                ToastUtils.showToast(errorMsg)
            }
        })
    }

    fun onClickGetCode(view: View) {
        var mPhone = findViewById<EditText>(R.id.edt_acpc_phone).text.toString().trim()
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtils.showToast("请输入手机号")
            return
        }
        if (mPhone.length != 11) {
            ToastUtils.showToast("请输入正确的手机号")
            return
        }
        getCode(mPhone)
    }

    private fun getCode(mPhone: String) {
        AccountApi.sendSmsCode(this, mPhone, "6", "", object : AccountApi.ResultCallback<Void?> {
            override fun onSuccess(v: Void?) {
                // The countdown starts only once the server accepts the request.
                timer?.start()
            }

            override fun onFailed(code: String, errorMsg: String) {
                // Stops a countdown still running from an earlier request before the error toast
                // is shown.
                timer?.cancel()
                ToastUtils.showToast(errorMsg)
            }
        })
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_change_phone_confirm
    }
}
