/*
 * Callback passed with the group-info request that ReceiveMessageTask makes for notification types
 * 300 and 301. Both methods have empty bodies, so nothing here uses the result.
 */
package com.velsanor.talk.ui.cxim.conversation.fragment;

import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;
import com.selbelia.mpImSdk.Remote.GetGroupInfoWithMemberTotalCallBack;

class GroupInfoCallback implements GetGroupInfoWithMemberTotalCallBack {
    final ReceiveMessageTask task;

    GroupInfoCallback(ReceiveMessageTask receiveMessageTask) {
        this.task = receiveMessageTask;
    }

    @Override
    public void onSuccess(GroupDB enity, int memberTotal) {

    }

    @Override
    public void onFail(int errorCode, String errerMsg) {

    }
}
