/*
 * Adds a received batch to an empty message list. ReceiveMessageTask runs it on the UI thread.
 */
package com.velsanor.talk.ui.cxim.conversation.fragment;

class AddFirstMessageRunnable implements Runnable {
    final ReceiveMessageTask task;

    AddFirstMessageRunnable(ReceiveMessageTask receiveMessageTask) {
        this.task = receiveMessageTask;
    }

    @Override
    public void run() {
        task.fragment.mConversationMessageAdapter.addFirstMsg(task.messages);
    }
}
