/*
 * Replaces the adapter row at index with the first message of the received batch.
 * UpdateLocalMessagesTask posts it to the UI thread when a listed row has the same seq as that
 * message.
 */
package com.velsanor.talk.ui.cxim.conversation.fragment;

class ChangeMessageRunnable implements Runnable {
    ChangeMessageRunnable(UpdateLocalMessagesTask updateLocalMessagesTask, int index) {
        this.updateLocalMessagesTask = updateLocalMessagesTask;
        this.index = index;
    }
    final UpdateLocalMessagesTask updateLocalMessagesTask;
    final int index;
    @Override
    public void run() {
        updateLocalMessagesTask.task.fragment.mConversationMessageAdapter.changeMessage(updateLocalMessagesTask.task.messages.get(0), index);
    }
}
