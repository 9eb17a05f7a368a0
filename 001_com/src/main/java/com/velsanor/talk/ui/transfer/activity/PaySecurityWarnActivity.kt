/*
 * Shows a payment security warning whose confirm button stays locked while a four-second countdown
 * runs, then forwards the launching Intent to PaySecurityWarnListActivity. The two companion
 * builders write extras under the companion's private key names. The public getters expose those
 * same names so other code can read the extras back. initView starts the timer, its callbacks
 * update the button, and onDestroy cancels it.
 */
package com.velsanor.talk.ui.transfer.activity

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.velsanor.common.base.BaseModel
import com.velsanor.common.base.BasePresenterKT
import com.velsanor.talk.R
import com.velsanor.talk.base.BaseActivity
import com.velsanor.talk.widget.MyToolbar
import com.netease.nim.uikit.model.ToolBarOptions

class PaySecurityWarnActivity  : BaseActivity<BasePresenterKT, BaseModel>() {
    companion object {
        private val TYPE = "type" //类型
        private val PACKTYPE = "pack_type"
        private val AMOUNT = "amount" //金额
        private val SESSIONID = "sessionId" //会话id
        private val TID = "tid"
        private val REMARKS = "remarks"
        private val SINGLE = "single"
        private val SELECTMEMBER = "selectMember" //指定成员
        private val CRASH = "crash"
        private val COUNT = "count" //个数
        private val HINT = "hint" //文字提示
        private val REASONDATA = "reasonData"

        /**
         * Builds the plain-payment launch; reasonData may be null, in which case the key is still
         * written with a null value.
         */
        fun startPayWarn(activity: Activity,
                       amount: String,
                       sessionId: String,remarks:String,reasonData:String?,type: String) {
            val intent = Intent(activity, PaySecurityWarnActivity::class.java)
            intent.putExtra(getTypeKey(),type)
            intent.putExtra(getAmountKey(), amount)
            intent.putExtra(getSessionIdKey(), sessionId)
            intent.putExtra(getRemarksKey(), remarks)
            intent.putExtra(getReasonDataKey(), reasonData)
            activity.startActivity(intent)
        }
        /**
         * Builds the packet launch; only packType is non-null, so every other extra may be stored
         * as null.
         */
        fun startPackWarn(activity: Activity,
                         packType:String,
                         crash: String?,
                         count:String?,
                         tid:String?,
                         sessionId: String?,
                         hint:String?,
                         reasonData:String?,
                         type: String?) {
            val intent = Intent(activity, PaySecurityWarnActivity::class.java)
            intent.putExtra(getTypeKey(),type)
            intent.putExtra(getPackTypeKey(),packType)
            intent.putExtra(getCrashKey(), crash)
            intent.putExtra(getCountKey(), count)
            intent.putExtra(getTidKey(), tid)
            intent.putExtra(getSessionIdKey(), sessionId)
            intent.putExtra(getHintKey(), hint)
            intent.putExtra(getReasonDataKey(), reasonData)
            activity.startActivity(intent)
        }
        /**
         * Getters return the private constants so readers use exactly the names the builders
         * wrote, e.g. "amount".
         */
        fun getAmountKey(): String {
            return AMOUNT
        }
        fun getSessionIdKey(): String {
            return SESSIONID
        }
        fun getTidKey(): String {
            return TID
        }
        fun getTypeKey(): String {
            return TYPE
        }
        fun getPackTypeKey(): String {
            return PACKTYPE
        }
        fun getRemarksKey(): String {
            return REMARKS
        }
        fun getSingleKey(): String {
            return SINGLE
        }
        fun getSelectMemberKey(): String {
            return SELECTMEMBER
        }
        fun getCrashKey(): String {
            return CRASH
        }
        fun getCountKey(): String {
            return COUNT
        }
        fun getHintKey(): String {
            return HINT
        }
        fun getReasonDataKey(): String {
            return REASONDATA
        }
    }


    override fun getLayoutId(): Int=R.layout.activity_pay_security_warn

    override fun initPresenter() {
    }

    override fun initView() {
        setToolBar(findViewById<MyToolbar>(R.id.mToolbar), ToolBarOptions())
        findViewById<TextView>(R.id.txt_title).setText(R.string.security_tip_title)
        // Started only after the layout is set, because onTick and onFinish look up bt_confirm_pay
        // in it.
        timer.start()
    }

    /**
     * Finishes without forwarding anything, so the caller screen is shown again.
     */
    fun cancelPay(view: View) {
        finish()
    }

    fun confirmPay(view: View) {
        //倒数4秒后可以使用跳转页面
        var intent = getIntent()
        // Only the target class changes; every extra written by startPayWarn or startPackWarn
        // reaches the next screen unchanged, and this activity is not finished.
        intent.setClass(this,PaySecurityWarnListActivity::class.java)
        startActivity(intent)
    }
    /**
     * Runs 4000 ms with roughly one-second ticks; the label uses integer division, e.g. 2950 ms
     * left gives 2950/1000 = 2, shown as (2).
     */
    private val timer = object : CountDownTimer(4000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Each lookup is guarded so a layout without the button is left untouched instead of
            // throwing.
            if (findViewById<Button>(R.id.bt_confirm_pay) != null) {
                findViewById<Button>(R.id.bt_confirm_pay).isEnabled = false
                findViewById<Button>(R.id.bt_confirm_pay).text =  "确认支付(" + (millisUntilFinished / 1000).toString() + ")"
            }
        }

        // Re-enables the button, drops the counter from the label and swaps in the enabled
        // background.
        override fun onFinish() {
            if (findViewById<Button>(R.id.bt_confirm_pay) != null) {
                findViewById<Button>(R.id.bt_confirm_pay).isEnabled = true
                findViewById<Button>(R.id.bt_confirm_pay).text =  "确认支付"
                findViewById<Button>(R.id.bt_confirm_pay).setBackgroundResource(R.drawable.button_able_bg)
            }
        }
    }

    override fun onDestroy() {
        // Cancelled before teardown so no later tick tries to touch views of a destroyed activity.
        timer.cancel()
        super.onDestroy()
    }
}
