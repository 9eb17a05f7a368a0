/*
 * Handles the reply to an accept or return transfer request in the same way as
 * TransferDetailCallback. After closing the progress dialog it decodes and parses the body. On a
 * success code it converts the whole top-level JSON into a TransferStateEntity; otherwise it
 * passes the code and msg to onFailed.
 */
package com.velsanor.talk.ui.transfer.api

import com.alibaba.fastjson.JSON
import com.velsanor.talk.ui.request.AccountApi
import com.velsanor.talk.ui.transfer.entity.TransferStateEntity
import com.google.gson.Gson
import com.netease.nim.uikit.common.http.NimHttpClient
import com.netease.nim.uikit.common.ui.dialog.DialogMaker

internal class TransferStateCallback(private val mCallback: AccountApi.ResultCallback<TransferStateEntity?>) :
    NimHttpClient.NimHttpCallback {
    override fun onResponse(response: String?, code: Int, exception: Throwable?) {
        DialogMaker.dismissProgressDialog()
        try {
            val decptBody = AccountApi.decodeResponse(response)
            val json = JSON.parseObject(decptBody)
            val resultCode = json.getString("code")
            val resultMsg = json.getString("msg")

            if (AccountApi.isSuccessCode(resultCode)) {
                val entity = Gson().fromJson<TransferStateEntity>(
                    json.toJSONString(),
                    TransferStateEntity::class.java
                )
                // 返回结果
                mCallback.onSuccess(entity)
            } else {
                mCallback.onFailed(resultCode, resultMsg)
            }
        } catch (e: Exception) {
            // Decoding, parsing or Gson errors, as well as exceptions thrown by the callback's
            // onSuccess, all end as code -1.
            e.printStackTrace()
            mCallback.onFailed("-1", "数据异常！")
        }
    }
}
