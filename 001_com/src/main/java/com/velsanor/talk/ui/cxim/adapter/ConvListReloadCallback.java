package com.velsanor.talk.ui.cxim.adapter;

import android.text.TextUtils;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.utils.ErrorCodeMessages;
import com.selbelia.mpImSdk.Remote.GeneralCallback;

/**
 * After a successful operation the conversation list is reloaded. On failure a toast is shown.
 */
class ConvListReloadCallback implements GeneralCallback {

    final ConvListAdapter.ConvListContext holder;

    ConvListReloadCallback(ConvListAdapter.ConvListContext holder) {
        this.holder = holder;
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        // Prefers the SDK's message and falls back to the local text for the error code.
        if (!TextUtils.isEmpty(errMsg))
            ToastUtils.showToast(errMsg);
        else
            ToastUtils.showToast(ErrorCodeMessages.getInstance(holder.adapter.activity).getMessageForCode(errCode));
    }

    @Override
    public void onSuccess() {
        holder.adapter.conversationListViewModel.reloadConversationList();
    }
}
