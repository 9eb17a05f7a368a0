/*
 * Shows the state of one money transfer and lets the receiving user accept it or return it.
 * initPresenter reads the intent extras and then takes one of three paths. A fresh payment shows
 * the fixed "0" state, passed-in details are drawn directly, and otherwise the state is fetched
 * with queryOrderState. Every path that has server data calls disposeState first, which sets the
 * icon, texts, button and visibilities for a status code and returns the title for the second date
 * line; the caller then fills the amount and the two date lines. The accept and return actions
 * post to TransferApi and redraw the screen from the returned entity in the same way.
 */
package com.velsanor.talk.ui.transfer.activity

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.velsanor.common.base.BaseModel
import com.velsanor.common.base.BasePresenterKT
import com.velsanor.common.statusbar.StatusBarUtil
import com.velsanor.common.util.ToastUtils
import com.velsanor.talk.R
import com.velsanor.talk.app.AppApplication
import com.velsanor.talk.base.BaseActivity
import com.velsanor.talk.ui.request.AccountApi
import com.velsanor.talk.ui.transfer.api.TransferApi
import com.velsanor.talk.ui.transfer.entity.TransferStateEntity
import com.velsanor.talk.utils.DialogUtils2
import com.selbelia.mpImSdk.Remote.ChatManager
import com.netease.nim.uikit.UserCache
import com.netease.nim.uikit.cache.NimUserInfoCache
import com.netease.nim.uikit.common.ui.dialog.DialogMaker

class TransferStateActivity : BaseActivity<BasePresenterKT, BaseModel>() {

    /**
     * Message id sent with the accept and return requests; empty when the extra is absent.
     */
    var mMsgID: String = ""
    /**
     * Transfer key sent by all three TransferApi requests; while it is empty, queryOrderState does
     * nothing.
     */
    var mTransferinfo: String = ""
    /**
     * Details handed over by the opening screen; when they carry resultData, the screen is drawn
     * from them and no query is made.
     */
    var mTransferStateEntity: TransferStateEntity? = null
    /**
     * True right after the user paid; it selects the "0" branch of disposeState, and the transfer
     * details and query are not used.
     */
    var bPaySuccess: Boolean = false
    /**
     * Read only by the "0" branch, which has no server data to take the amount from.
     */
    var mAmount: String = ""
    var mNickName: String = ""

    override fun initPresenter() {
        intent?.run {
            mMsgID = if (this.hasExtra("mMsgID")) "${this.getStringExtra("mMsgID")}" else ""
            mTransferinfo =
                if (this.hasExtra("transferInfo")) "${this.getStringExtra("transferInfo")}" else ""
            // as? yields null when the extra holds another type, which sends control on to
            // queryOrderState.
            mTransferStateEntity = if (this.hasExtra("transferDetails")) {
                this.getSerializableExtra("transferDetails") as? TransferStateEntity
            } else {
                null
            }
            bPaySuccess = this.getBooleanExtra("bPaySuccess", false)
            mAmount = if (this.hasExtra("mAmount")) "${this.getStringExtra("mAmount")}" else ""
            mNickName = if (this.hasExtra("mNickName")) "${this.getStringExtra("mNickName")}" else ""
        }

        // The paid case passes an empty receiver account because the "0" branch reads mNickName
        // instead of a looked-up alias.
        if (bPaySuccess) {
            disposeState("0", "")
        } else {
            mTransferStateEntity?.run {
                // return@run leaves only this block and falls through to queryOrderState, while
                // the plain return below leaves initPresenter itself because run is inline, so
                // stored details with data suppress the network query.
                if (this.resultData == null) return@run
                // disposeState runs first because its result is the title that prefixes the second
                // date line.
                val lTimTitle = disposeState(this.resultData.status, this.resultData.recaccid)
                // findViewById needs the layout from getLayoutId to be in place before this runs,
                // or these views are not found.
                this@TransferStateActivity.findViewById<EditText>(R.id.edt_at_amount).setText(
                    this.resultData.money.toPlainString()
                )
                val lTiminfo = if (TextUtils.isEmpty(this.resultData.transfertime)) "" else "转账时间：${this.resultData.transfertime}"

                findViewById<TextView>(R.id.txt_ats_date_one).text = lTiminfo
                // For 40003 the second line uses expiretime, for other codes endtime, prefixed
                // with the title; for example status 40003 with expiretime T gives "退还时间：T", and
                // an empty chosen time blanks the line.
                findViewById<TextView>(R.id.txt_ats_date_two).text =
                    if (TextUtils.isEmpty(if (TextUtils.equals("40003", this.resultData.status)) this.resultData.expiretime else this.resultData.endtime)) "" else "${lTimTitle}${if (TextUtils.equals("40003", this.resultData.status)) this.resultData.expiretime else this.resultData.endtime}"
                return
            }
            queryOrderState()
        }
    }

    /**
     * Fetches the current state by transfer key and draws it like the stored-details path in
     * initPresenter.
     */
    private fun queryOrderState() {
        if (TextUtils.isEmpty(mTransferinfo)) return
        DialogMaker.showProgressDialog(this@TransferStateActivity, "", false)
        TransferApi.queryTransfer(mTransferinfo,
            object : AccountApi.ResultCallback<TransferStateEntity?> {
                override fun onSuccess(data: TransferStateEntity?) {
                    data?.run {
                        if (this.resultData == null) return@run
                        val lTimTitle = disposeState(this.resultData.status, this.resultData.recaccid)
                        this@TransferStateActivity.findViewById<EditText>(R.id.edt_at_amount)
                            .setText(this.resultData.money.toPlainString())

                        findViewById<TextView>(R.id.txt_ats_date_one).text =
                            if (TextUtils.isEmpty(this.resultData.transfertime)) "" else "转账时间：${this.resultData.transfertime}"
                        findViewById<TextView>(R.id.txt_ats_date_two).text =
                            if (TextUtils.isEmpty(if (TextUtils.equals("40003", this.resultData.status)) this.resultData.expiretime else this.resultData.endtime)) "" else "${lTimTitle}${if (TextUtils.equals("40003", this.resultData.status)) this.resultData.expiretime else this.resultData.endtime}"
                    }
                }

                // Query errors are dropped, leaving the screen as the layout defines it.
                override fun onFailed(errCode: String?, errMsg: String?) {
                }
            })
    }

    override fun initView() {
        // White status bar to match the screen background.
        StatusBarUtil.setColor(this@TransferStateActivity, Color.WHITE)
        StatusBarUtil.setStatusBarStyle(this@TransferStateActivity, true)
        /* 返回 */
        findViewById<ImageView>(R.id.img_ats_back).setOnClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_transfer_state
    }

    /* 退还 */
    private fun backTansfer() {
        DialogMaker.showProgressDialog(this@TransferStateActivity, "", false)
        TransferApi.acceptTransfer(mTransferinfo, mMsgID,
            object : AccountApi.ResultCallback<TransferStateEntity?> {
                override fun onSuccess(data: TransferStateEntity?) {
                    data?.run {
                        if (this.resultData == null) return@run
                        val lTimTitle =
                            disposeState(this.resultData.status, this.resultData.recaccid)
                        this@TransferStateActivity.findViewById<EditText>(R.id.edt_at_amount)
                            .setText(this.resultData.money.toPlainString())

                        findViewById<TextView>(R.id.txt_ats_date_one).text =
                            if (TextUtils.isEmpty(this.resultData.transfertime)) "" else "转账时间：${this.resultData.transfertime}"
                        // Unlike the query path, the second line always uses endtime here, so a
                        // reply with status 40003 shows the return title followed by endtime.
                        findViewById<TextView>(R.id.txt_ats_date_two).text =
                            if (TextUtils.isEmpty(this.resultData.endtime)) "" else "${lTimTitle}${this.resultData.endtime}"
                    }
                }

                // Failures are not reported, unlike receiveTansfer, which shows a toast.
                override fun onFailed(errCode: String?, errMsg: String?) {
                }
            })
    }

    /* 确认收款 */
    private fun receiveTansfer() {
        DialogMaker.showProgressDialog(this@TransferStateActivity, "", false)
        TransferApi.receiveTransfer(mTransferinfo, mMsgID,
            object : AccountApi.ResultCallback<TransferStateEntity?> {
                override fun onSuccess(data: TransferStateEntity?) {
                    data?.run {
                        if (this.resultData == null) return@run
                        val lTimTitle =
                            disposeState(this.resultData.status, this.resultData.recaccid)
                        this@TransferStateActivity.findViewById<EditText>(R.id.edt_at_amount)
                            .setText(this.resultData.money.toPlainString())

                        findViewById<TextView>(R.id.txt_ats_date_one).text =
                            if (TextUtils.isEmpty(this.resultData.transfertime)) "" else "转账时间：${this.resultData.transfertime}"
                        findViewById<TextView>(R.id.txt_ats_date_two).text =
                            if (TextUtils.isEmpty(this.resultData.endtime)) "" else "${lTimTitle}${this.resultData.endtime}"
                    }
                }

                override fun onFailed(errCode: String?, errMsg: String?) {
                    // Shows the error text from the server and leaves the screen unchanged.
                    ToastUtils.show(errMsg)
                }
            })
    }

    /* 按状态刷新界面，返回第二行时间的标题 */
    private fun disposeState(mState: String, mRecaccid: String): String {
        var mTime = "收款时间："
        // True when the signed-in user is the receiver; it decides whether the receive button and
        // return link or the refund hint are shown.
        val isIdentity = TextUtils.equals(mRecaccid, UserCache.getAccount())
        // The friend record is looked up by the receiver's account. Its alias fills the hint texts
        // in states 40001, 40002 and 40005.
        // No friend record exists for one's own account (the receiver viewing), so the name falls back to the user's.
        val lAlias = ChatManager.Instance().getLocalFriendInfo(mRecaccid)?.alias ?: NimUserInfoCache.getInstance().getUserDisplayName(mRecaccid)

        when (mState) {

            /* 40001：待收款 */
            "40001" -> {
                findViewById<ImageView>(R.id.img_ats_state).setImageResource(R.mipmap.icon_transfer_wating)
                findViewById<TextView>(R.id.txt_ats_state_hint).text = "待${lAlias}确认收款"
                // Only the receiver gets the button and the return link; setting the listener
                // again replaces any earlier one.
                if (isIdentity) {
                    findViewById<Button>(R.id.btn_ats_receive_payment).text = "确认收款"
                    findViewById<Button>(R.id.btn_ats_receive_payment).setOnClickListener {
                        receiveTansfer()
                    }

                    // The clickable span covers the last four characters of this text, the
                    // trailing link words; with length n the range is n-4 to n.
                    val tipString = "一天内朋友未确认，将退还给你。 立即退还"
                    val spanString = SpannableString(tipString)
                    spanString.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            DialogUtils2.showMessageDialog(
                                mContext,
                                "提示",
                                "是否退还${lAlias}的转账？",
                                "取消",
                                "退还",
                                { dialog, which ->
                                    backTansfer()
                                })
                        }

                        // Draws the link in the primary color, with no underline and no highlight
                        // behind it.
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = AppApplication.getInstance().getResources().getColor(R.color.colorPrimary)
                            ds.bgColor = Color.TRANSPARENT
                            ds.isUnderlineText = false
                        }
                    }, tipString.length - 4, tipString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    findViewById<TextView>(R.id.txt_ats_refund_action).text = spanString
                    // LinkMovementMethod is needed for taps on a ClickableSpan to reach onClick.
                    findViewById<TextView>(R.id.txt_ats_refund_action).movementMethod =
                        LinkMovementMethod.getInstance()
                }

                findViewById<TextView>(R.id.txt_ats_state_hint).visibility = View.VISIBLE
                // The sender sees the refund hint, while the receiver sees the return link
                // instead.
                findViewById<TextView>(R.id.txt_ats_refund_hint).visibility =
                    if (isIdentity) View.GONE else View.VISIBLE
                findViewById<Button>(R.id.btn_ats_receive_payment).visibility =
                    if (isIdentity) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.txt_ats_state).visibility = View.GONE
                findViewById<TextView>(R.id.txt_ats_refund_action).visibility =
                    if (isIdentity) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.txt_ats_date_one).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txt_ats_date_two).visibility = View.VISIBLE
            }

            /* 40002：已收款 */
            "40002" -> {
                findViewById<ImageView>(R.id.img_ats_state).setImageResource(R.mipmap.icon_transfer_success)
                // The alias prefix appears only for the receiver; other users see the bare text.
                findViewById<TextView>(R.id.txt_ats_state_hint).text =
                    "${if (isIdentity) lAlias else ""}已收款"
                findViewById<TextView>(R.id.txt_ats_state_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txt_ats_refund_hint).visibility = View.GONE
                findViewById<Button>(R.id.btn_ats_receive_payment).visibility = View.GONE
                findViewById<TextView>(R.id.txt_ats_state).visibility = View.GONE
                findViewById<TextView>(R.id.txt_ats_refund_action).visibility = View.GONE
                findViewById<TextView>(R.id.txt_ats_date_one).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txt_ats_date_two).visibility = View.VISIBLE
            }

            /* 40003：已退还 */
            "40003" -> {
                // The second date line is now titled as a return time.
                mTime = "退还时间："
                findViewById<ImageView>(R.id.img_ats_state).setImageResource(R.mipmap.icon_transfer_back)
                findViewById<TextView>(R.id.txt_ats_state_hint).text = "已退还"
                findViewById<TextView>(R.id.txt_ats_state_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txt_ats_refund_hint).visibility = View.GONE
                findViewById<Button>(R.id.btn_ats_receive_payment).visibility = View.GONE
                findViewById<TextView>(R.id.txt_ats_state).visibility = View.GONE
                findViewById<TextView>(R.id.txt_ats_refund_action).visibility = View.GONE
                findViewById<TextView>(R.id.txt_ats_date_one).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txt_ats_date_two).visibility = View.VISIBLE
            }

            "40004" -> {}

            /* 40005：已退还 */
            "40005" -> {
                // Same view setup as 40003, but for the receiver the hint is prefixed with the
                // alias as in 40002.
                mTime = "退还时间："
                findViewById<ImageView>(R.id.img_ats_state).setImageResource(R.mipmap.icon_transfer_back)
                findViewById<TextView>(R.id.txt_ats_state_hint).text =
                    "${if (isIdentity) lAlias else ""}已退还"
                findViewById<TextView>(R.id.txt_ats_state_hint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txt_ats_refund_hint).visibility = View.GONE
                findViewById<Button>(R.id.btn_ats_receive_payment).visibility = View.GONE
                findViewById<TextView>(R.id.txt_ats_state).visibility = View.GONE
                findViewById<TextView>(R.id.txt_ats_refund_action).visibility = View.GONE
                findViewById<TextView>(R.id.txt_ats_date_one).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txt_ats_date_two).visibility = View.VISIBLE
            }

            /* 0：支付成功 */
            "0" -> {
                // Reached only from bPaySuccess, so the amount is filled here from mAmount instead
                // of by the caller.
                mTime = "收款时间："
                findViewById<ImageView>(R.id.img_ats_state).setImageResource(R.mipmap.icon_transfer_success)
                findViewById<TextView>(R.id.txt_ats_state).text = "支付成功"
                findViewById<TextView>(R.id.txt_ats_state_hint).text = "待${mNickName}确认收款"

                findViewById<EditText>(R.id.edt_at_amount).setText(mAmount)
                // In this state the button closes the screen rather than accepting the transfer.
                findViewById<Button>(R.id.btn_ats_receive_payment).text = "完成"
                findViewById<Button>(R.id.btn_ats_receive_payment).setOnClickListener {
                    finish()
                }

                findViewById<ImageView>(R.id.img_ats_state).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txt_ats_state).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txt_ats_state_hint).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_ats_receive_payment).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txt_ats_refund_hint).visibility = View.GONE
                findViewById<TextView>(R.id.txt_ats_refund_action).visibility = View.GONE
                // Both date lines are hidden, since this state has no server times to show.
                findViewById<TextView>(R.id.txt_ats_date_one).visibility = View.GONE
                findViewById<TextView>(R.id.txt_ats_date_two).visibility = View.GONE
            }
        }
        // The caller prefixes the second date line with this title.
        return mTime
    }
}
