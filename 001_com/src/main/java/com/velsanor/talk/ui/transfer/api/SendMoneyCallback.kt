/*
 * Converts the server's reply to a send-money request into a call on the wrapped
 * AccountApi.ResultCallback. It closes the progress dialog, then decodes and parses the body with
 * fastjson. On a success code it passes resultData, on code 4041 it passes the whole JSON text as
 * the message, and on any other code it passes the msg text.
 */
package com.velsanor.talk.ui.transfer.api

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.velsanor.talk.ui.request.AccountApi
import com.netease.nim.uikit.common.http.NimHttpClient
import com.netease.nim.uikit.common.ui.dialog.DialogMaker

internal class SendMoneyCallback(private val mCallback: AccountApi.ResultCallback<String?>) :
    NimHttpClient.NimHttpCallback {
    override fun onResponse(response: String?, code: Int, exception: Throwable?) {
        DialogMaker.dismissProgressDialog()
        try {
            val decptBody = AccountApi.decodeResponse(response)
            val json = JSON.parseObject(decptBody)
            val resultCode = json.getString("code")
            val resultMsg = json.getString("msg")

            if (AccountApi.isSuccessCode(resultCode)) {
                // 返回结果
                mCallback.onSuccess(json.getString("resultData"))
            } else if (TextUtils.equals(resultCode, "4041")) {
                // 该错误码返回完整响应
                mCallback.onFailed(resultCode, json.toString())
            } else {
                mCallback.onFailed(resultCode, resultMsg)
            }
        } catch (e: Exception) {
            // Any exception inside the try ends here as code -1, whether it comes from decoding,
            // parsing or the callback's own onSuccess.
            e.printStackTrace()
            mCallback.onFailed("-1", "数据异常！")
        }
    }
}
