/*
 * Handles the reply to a transfer query: it closes the progress dialog, decodes and parses the
 * body, and converts the whole top-level JSON into a TransferStateEntity for onSuccess.
 */
package com.velsanor.talk.ui.transfer.api

import com.alibaba.fastjson.JSON
import com.velsanor.talk.ui.request.AccountApi
import com.velsanor.talk.ui.transfer.entity.TransferStateEntity
import com.google.gson.Gson
import com.netease.nim.uikit.common.http.NimHttpClient
import com.netease.nim.uikit.common.ui.dialog.DialogMaker

// Returns the parsed entity without checking the result code
internal class TransferStateDirectCallback(private val mCallback: AccountApi.ResultCallback<TransferStateEntity?>) :
    NimHttpClient.NimHttpCallback {
    override fun onResponse(response: String?, code1: Int, exception: Throwable?) {
        DialogMaker.dismissProgressDialog()
        try {
            val decptBody = AccountApi.decodeResponse(response)
            val json = JSON.parseObject(decptBody)
            val resultCode = json.getString("code")
            val resultMsg = json.getString("msg")
            // A reply with a failure code still reaches onSuccess as an entity; onFailed runs only
            // when decoding, parsing, conversion or the callback throws.
            val entity = Gson().fromJson<TransferStateEntity>(
                json.toJSONString(),
                TransferStateEntity::class.java
            )
            // 返回结果
            mCallback.onSuccess(entity)
        } catch (e: Exception) {
            e.printStackTrace()
            mCallback.onFailed("-1", "数据异常！")
        }
    }
}
