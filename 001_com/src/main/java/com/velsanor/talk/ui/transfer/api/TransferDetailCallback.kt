/*
 * Handles the reply to a receive-transfer request. It closes the progress dialog, decodes and
 * parses the body, and on a success code hands the caller a TransferStateEntity; any other code
 * reaches onFailed with the server's msg.
 */
package com.velsanor.talk.ui.transfer.api

import com.alibaba.fastjson.JSON
import com.velsanor.talk.ui.request.AccountApi
import com.velsanor.talk.ui.transfer.entity.TransferStateEntity
import com.google.gson.Gson
import com.netease.nim.uikit.common.http.NimHttpClient
import com.netease.nim.uikit.common.ui.dialog.DialogMaker

/**
 * 接收转账 回调
 */
internal class TransferDetailCallback(private val mCallback: AccountApi.ResultCallback<TransferStateEntity?>) :
    NimHttpClient.NimHttpCallback {
    override fun onResponse(response: String?, code: Int, exception: Throwable?) {
        DialogMaker.dismissProgressDialog()
        try {
            val decptBody = AccountApi.decodeResponse(response)
            val json = JSON.parseObject(decptBody)
            val resultCode = json.getString("code")
            val resultMsg = json.getString("msg")

            if (AccountApi.isSuccessCode(resultCode)) {
                // Gson maps the whole reply object, code and msg included, rather than a nested
                // field, so the entity's fields must match the top-level keys.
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
            e.printStackTrace()
            mCallback.onFailed("-1", "数据异常！")
        }
    }
}
