/*
 * Scrolls the message list to its last item, adapter count minus one, on the UI thread. Skipped
 * when the RecyclerView field is null; UpdateLocalMessagesTask decides when to post it.
 */
package com.velsanor.talk.ui.cxim.conversation.fragment;

class ScrollToBottomRunnable implements Runnable {
    ScrollToBottomRunnable(UpdateLocalMessagesTask updateLocalMessagesTask) {
        this.updateLocalMessagesTask = updateLocalMessagesTask;
    }
    final UpdateLocalMessagesTask updateLocalMessagesTask;

    @Override
    public void run() {
        if (updateLocalMessagesTask.task.fragment.msgRecyclerView!=null)
            updateLocalMessagesTask.task.fragment.msgRecyclerView.scrollToPosition(updateLocalMessagesTask.task.fragment.mConversationMessageAdapter.getItemCount() - 1);
    }
}
