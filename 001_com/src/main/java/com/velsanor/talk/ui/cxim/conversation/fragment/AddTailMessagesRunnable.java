/*
 * Appends the batch held by the wrapped ReceiveMessageTask to the end of the adapter.
 * UpdateLocalMessagesTask posts it to the UI thread only when no listed row has the batch's seq.
 */
package com.velsanor.talk.ui.cxim.conversation.fragment;

class AddTailMessagesRunnable implements Runnable {
    AddTailMessagesRunnable(UpdateLocalMessagesTask updateLocalMessagesTask) {
        this.updateLocalMessagesTask = updateLocalMessagesTask;
    }
    final UpdateLocalMessagesTask updateLocalMessagesTask;

    @Override
    public void run() {
        updateLocalMessagesTask.task.fragment.mConversationMessageAdapter.addMessagesAtTail(updateLocalMessagesTask.task.messages);
    }
}
