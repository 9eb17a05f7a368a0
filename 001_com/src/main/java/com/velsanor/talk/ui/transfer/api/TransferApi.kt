/*
 * Builds form-encoded request bodies for the transfer endpoints, encrypts them with
 * RequestEncryptor and posts them through NimHttpClient. Every request starts from
 * buildBaseParams, which reads the user id, account, token and app version fresh from
 * AppPreferences and TalkApi, and then appends its own &-prefixed fields. Each endpoint gets its
 * own response handler, which turns the decrypted reply into calls on the caller's ResultCallback.
 * The getters fill the cached credential fields lazily and clearCache empties them; none of the
 * request methods in this object read those fields.
 */
package com.velsanor.talk.ui.transfer.api

import android.text.TextUtils
import com.velsanor.common.baseapp.BaseApplication
import com.velsanor.talk.config.RequestEncryptor
import com.velsanor.talk.ui.net.TalkApi
import com.velsanor.talk.ui.payment.api.WalletApi
import com.velsanor.talk.ui.request.AccountApi
import com.velsanor.talk.ui.request.ApiUrls
import com.velsanor.talk.ui.request.AppPreferences
import com.velsanor.talk.ui.transfer.entity.TransferStateEntity
import com.netease.nim.uikit.common.http.NimHttpClient
import java.net.URLEncoder

object TransferApi {
    /**
     * These are lazily filled caches; a null or empty value makes the matching getter reread the
     * preference on its next call.
     */
    private var userId: String? = null
    private var accid: String? = null
    private var token: String? = null
    private var appVersion: String? = null

    /**
     * Resets the user credentials so the next getter call rereads them; appVersion is left as it
     * is.
     */
    fun clearCache() {
        userId = null
        accid = null
        token = null
    }

    // Always reads the current values, not the cached ones
    fun buildBaseParams(): StringBuilder {
        // The result has no leading &, so every field appended later must start with one. An
        // example result is
        // cxuserid=7&id=7&accid=a1&cx_username=a1&current_version=…&cx_usertoken=…, with the id
        // and the account each sent under two keys.
        val params = StringBuilder()
        params.append("cxuserid").append("=").append(URLEncoder.encode(AppPreferences.getId()))
        params.append("&").append("id").append("=").append(URLEncoder.encode(AppPreferences.getId()))
        params.append("&").append("accid").append("=").append(URLEncoder.encode(AppPreferences.getAccount()))
        params.append("&").append("cx_username").append("=").append(URLEncoder.encode(AppPreferences.getAccount()))
        params.append("&").append("current_version").append("=")
            .append(URLEncoder.encode(TalkApi.getAppVersion(BaseApplication.getAppContext())))
        params.append("&").append("cx_usertoken").append("=")
            .append(URLEncoder.encode(AppPreferences.getToken()))
        return params
    }

    /**
     * Returns the cached account and loads it from AppPreferences only when the cache is null or
     * empty, so a stored null triggers a reload on every call.
     */
    fun getAccid(): String? {
        if (TextUtils.isEmpty(accid)) {
            accid = AppPreferences.getAccount()
        }
        return accid
    }

    fun getAppVersion(): String? {
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = TalkApi.getAppVersion(BaseApplication.getAppContext())
        }
        return appVersion
    }

    fun getAccidCopy(): String? {
        return getAccid()
    }

    fun getToken(): String? {
        if (TextUtils.isEmpty(token)) {
            token = AppPreferences.getToken()
        }
        return token
    }

    fun getUserId(): String? {
        if (TextUtils.isEmpty(userId)) {
            userId = AppPreferences.getId()
        }
        return userId
    }

    /**
     * 发送金额
     */
    fun sendMoney(
        money: String,
        toAccid: String,
        content: String?,
        tempConfirm: String?,
        callback: AccountApi.ResultCallback<String?>
    ) {
        // money is appended without URL encoding, so it must already be form-safe, such as 12.50.
        // variate joins the current millis with the digits from WalletApi.randomDigits(6): millis
        // 123456 and digits 042917 give 123456042917.
        val params = buildBaseParams()
        // 金额
        params.append("&").append("money").append("=").append(money)
        // 接收方账号
        params.append("&").append("to_accid").append("=")
            .append(URLEncoder.encode(toAccid))
        // 一次性唯一标识：时间戳 + 6位随机数
        params.append("&").append("variate").append("=")
            .append(URLEncoder.encode(System.currentTimeMillis().toString() + WalletApi.randomDigits(6)))
        // 备注说明
        if (!TextUtils.isEmpty(content)) {
            // Optional fields are sent only when they are non-null and non-empty; an empty content
            // string leaves the key out entirely.
            params.append("&").append("content").append("=")
                .append(URLEncoder.encode(content))
        }
        // 临时确认
        if (!TextUtils.isEmpty(tempConfirm)) {
            params.append("&").append("temp_confirm").append("=")
                .append(URLEncoder.encode(tempConfirm))
        }

        var encptBody: String? = null
        try {
            // If encryption throws, the trace is printed, encptBody stays null and the request
            // below is still executed with that null body.
            encptBody = RequestEncryptor.encrypt(params.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        NimHttpClient.getInstance()
            .execute(ApiUrls.TRANSFER_SEND_MONEY, encptBody, SendMoneyCallback(callback))
    }

    /**
     * 接受转账
     */
    fun receiveTransfer(
        transferinfo: String,
        msgid: String,
        callback: AccountApi.ResultCallback<TransferStateEntity?>
    ) {
        val params = buildBaseParams()
        params.append("&").append("transferinfo").append("=")
            .append(URLEncoder.encode(transferinfo))
        // msgid is declared non-null, so this check only skips an empty string.
        if (!TextUtils.isEmpty(msgid)) {
            //消息id
            params.append("&").append("msgid").append("=")
                .append(URLEncoder.encode(msgid))
        }
        var encptBody: String? = null
        try {
            encptBody = RequestEncryptor.encrypt(params.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Replies go to TransferDetailCallback, which reports success only for a success code.
        NimHttpClient.getInstance().execute(ApiUrls.TRANSFER_RECEIVE, encptBody, TransferDetailCallback(callback))
    }

    /**
     * 查询转账
     */
    fun queryTransfer(transferinfo: String, callback: AccountApi.ResultCallback<TransferStateEntity?>) {
        val params = buildBaseParams()
        params.append("&").append("transferinfo").append("=")
            .append(URLEncoder.encode(transferinfo))
        var encptBody: String? = null
        try {
            encptBody = RequestEncryptor.encrypt(params.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Query replies go to TransferStateDirectCallback, so any reply that parses reaches
        // onSuccess, even one with a failure code.
        NimHttpClient.getInstance().execute(ApiUrls.TRANSFER_QUERY, encptBody, TransferStateDirectCallback(callback))
    }

    /**
     * 接受/退回 转账
     */
    fun acceptTransfer(
        transferinfo: String,
        msgid: String,
        callback: AccountApi.ResultCallback<TransferStateEntity?>
    ) {
        val params = buildBaseParams()
        params.append("&").append("transferinfo").append("=")
            .append(URLEncoder.encode(transferinfo))
        if (!TextUtils.isEmpty(msgid)) {
            //消息id
            params.append("&").append("msgid").append("=")
                .append(URLEncoder.encode(msgid))
        }
        var encptBody: String? = null
        try {
            encptBody = RequestEncryptor.encrypt(params.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Accept replies go to TransferStateCallback, which maps the whole reply JSON to a
        // TransferStateEntity on a success code.
        NimHttpClient.getInstance().execute(ApiUrls.TRANSFER_ACCEPT, encptBody, TransferStateCallback(callback))
    }

    // 创建转账
    fun createTransfer(
        toAccid: String?,
        fee: String?,
        paymentType: Int,
        cause: String?,
        remark: String?,
        callback: AccountApi.ResultCallback<Void?>
    ) {
        val params = buildBaseParams()
        params.append("&").append("toaccid").append("=")
            .append(URLEncoder.encode(toAccid))
        // fee and paymentType are appended without encoding, so fee must already be form-safe; a
        // null fee is written as the text null.
        params.append("&").append("fee").append("=").append(fee)
        //支付方式
        params.append("&").append("payment_type").append("=").append(paymentType)
        if (!TextUtils.isEmpty(cause)) {
            //转账原因
            params.append("&").append("cause").append("=")
                .append(URLEncoder.encode(cause))
        }
        if (!TextUtils.isEmpty(remark)) {
            //备注
            params.append("&").append("remark").append("=")
                .append(URLEncoder.encode(remark))
        }
        var encptBody: String? = null
        try {
            encptBody = RequestEncryptor.encrypt(params.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A success reply carries no data, so VoidResultCallback calls onSuccess with null.
        NimHttpClient.getInstance().execute(ApiUrls.TRANSFER_CREATE, encptBody, VoidResultCallback(callback))
    }
}
