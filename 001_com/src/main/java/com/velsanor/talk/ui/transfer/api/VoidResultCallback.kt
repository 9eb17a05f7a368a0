/*
 * Handles replies that carry no payload, such as those from createTransfer. After closing the
 * progress dialog it decodes and parses the body, then calls onSuccess with null on a success code
 * or onFailed with the server's code and msg otherwise.
 */
package com.velsanor.talk.ui.transfer.api

import com.alibaba.fastjson.JSON
import com.velsanor.talk.ui.request.AccountApi
import com.netease.nim.uikit.common.http.NimHttpClient
import com.netease.nim.uikit.common.ui.dialog.DialogMaker

internal class VoidResultCallback(private val mCallback: AccountApi.ResultCallback<Void?>) :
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
                mCallback.onSuccess(null)
            } else {
                mCallback.onFailed(resultCode, resultMsg)
            }
        } catch (e: Exception) {
            // A body that fails to decode or parse is reported as code -1.
            e.printStackTrace()
            mCallback.onFailed("-1", "数据异常！")
        }
    }
}
