/*
 * Handles the result of a remote conversation-list call: on failure it toasts the server message,
 * or a message looked up by error code when that is empty, and on success it reloads the adapter's
 * conversation list.
 */
package com.velsanor.talk.ui.cxim.adapter;

import android.text.TextUtils;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.utils.ErrorCodeMessages;
import com.selbelia.mpImSdk.Remote.GeneralCallback;

class ConvListReloadCallback implements GeneralCallback {

    final ConvListAdapter adapter;

    ConvListReloadCallback(ConvListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        if (!TextUtils.isEmpty(errMsg))
            ToastUtils.showToast(errMsg);
        else
            ToastUtils.showToast(ErrorCodeMessages.getInstance(adapter.activity).getMessageForCode(errCode));
    }

    @Override
    public void onSuccess() {
        adapter.conversationListViewModel.reloadConversationList();
    }
}
