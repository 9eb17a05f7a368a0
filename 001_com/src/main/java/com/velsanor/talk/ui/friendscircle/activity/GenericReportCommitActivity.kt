/*
 * Collects the free-text details of a report and submits them. start passes the chosen reason and
 * the moment id as extras, and initPresenter copies them into mReason and moment_id. initView
 * attaches a live character counter to the text box. Tapping submit checks the trimmed text and
 * both values, shows a progress dialog and calls FriendCircleApi.reportMoment. On success both
 * report screens are closed and ComplaintStatusActivity shows a confirmation.
 */
package com.velsanor.talk.ui.friendscircle.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velsanor.common.baseapp.AppManager
import com.velsanor.common.base.BaseModel
import com.velsanor.common.base.BasePresenterKT
import com.velsanor.common.util.ToastUtils
import com.velsanor.talk.R
import com.velsanor.talk.base.BaseActivity
import com.velsanor.talk.ui.friendscircle.utils.FriendCircleApi
import com.velsanor.talk.ui.request.AccountApi
import com.velsanor.talk.ui.team.activity.ComplaintStatusActivity
import com.velsanor.talk.widget.MyToolbar
import com.netease.nim.uikit.common.ui.dialog.DialogMaker
import com.netease.nim.uikit.model.ToolBarOptions

/**
 * 投诉提交
 *
 */
class GenericReportCommitActivity : BaseActivity<BasePresenterKT, BaseModel>() {

    /**
     * 举报原因
     */
    var mReason: String = ""

    override fun isOverridePendingTransition(): Boolean {
        return false
    }

    /**
     * Id of the reported moment, read from the moment_id extra in initPresenter and sent with the
     * report.
     */
    var moment_id: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_generic_report_commit
    }

    override fun initPresenter() {
        if (intent != null) {
            mReason = intent.getStringExtra("mReason").toString()
            moment_id = intent.getStringExtra("moment_id").toString()
        }
    }

    override fun initView() {
        setToolBar(findViewById<MyToolbar>(R.id.mToolbar), ToolBarOptions())
        findViewById<TextView>(R.id.txt_title).text = "举报"
        // The counter starts at 0 against the 250 limit before any text is typed.
        findViewById<TextView>(R.id.txt_agrc_sum).text = "0/250"
        findViewById<EditText>(R.id.edt_agrc_content).addTextChangedListener(object : TextWatcher {
            // Holds the text from the latest onTextChanged. TextWatcher calls that before
            // afterTextChanged, so the value is set by the time the counter reads it.
            var currentText: CharSequence? = null

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                currentText = s
            }

            override fun afterTextChanged(s: Editable) {
                // The counter shows the current length; for example, 12 characters display as
                // 12/250.
                findViewById<TextView>(R.id.txt_agrc_sum).text = (currentText!!.length).toString() + "/250"

                // At 250 or more characters the counter turns red, and below that it uses gray_7D.
                if (currentText!!.length >= 250) {
                    findViewById<TextView>(R.id.txt_agrc_sum).setTextColor(ContextCompat.getColor(mContext, R.color.red));
                } else {
                    findViewById<TextView>(R.id.txt_agrc_sum).setTextColor(ContextCompat.getColor(mContext, R.color.gray_7D));
                }
            }
        })
    }

    /**
     * 提交举报信息
     */
    fun onClickCommitReport(view: View) {
        // Click handler for the submit button; the checks and the request live in reportMoment.
        reportMoment()
    }

    /**
     * 举报帖子
     */
    private fun reportMoment() {
        val report_tip_detail_content = findViewById<EditText>(R.id.edt_agrc_content)
        val mReportContent = report_tip_detail_content.text.toString()
        // Leading and trailing whitespace is dropped before the check and before sending, so text
        // made only of spaces is rejected with a toast.
        val mData = mReportContent.trim()
        if (TextUtils.isEmpty(mData)) {
            ToastUtils.showToast("请填写举报详细信息!")
            return
        }

        // If moment_id or mReason is empty, nothing is sent and no message is shown.
        if (!TextUtils.isEmpty(moment_id) && !TextUtils.isEmpty(mReason)) {
            DialogMaker.showProgressDialog(this, "提交中...", false)
            FriendCircleApi.instance.reportMoment(moment_id, mReason, mData, object : AccountApi.ResultCallback<Boolean?> {
                override fun onSuccess(aBoolean: Boolean?) {
                    // Asks AppManager to finish GenericReportActivity, finishes this screen, and
                    // only then opens the status screen.
                    AppManager.getInstance().finishActivity(GenericReportActivity::class.java)
                    finish()
                    ComplaintStatusActivity.startAction(this@GenericReportCommitActivity, "举报", "您的举报已提交成功", "我们团队会尽快处理，感谢您的支持")
                }

                // A failure shows the error message; FriendCircleApi has already closed the
                // progress dialog.
                override fun onFailed(errorCode: String?, errorMsg: String?) {
                    ToastUtils.showToast(if (TextUtils.isEmpty(errorMsg)) "提交失败" else errorMsg!!)
                }
            })
        }
    }


    companion object {
        /**
         * Stores moont_id under the moment_id key that initPresenter reads.
         */
        fun start(activity: Activity, mReason: String?, moont_id: String?) {
            val intent = Intent(activity, GenericReportCommitActivity::class.java)
            intent.putExtra("mReason", mReason)
            intent.putExtra("moment_id", moont_id)
            activity.startActivity(intent)
        }
    }
}
