/*
 * Merges one received batch into a non-empty list after ReceiveMessageTask's 300 ms delay. It
 * searches the rows from the newest for the seq of the batch's first message: a match posts
 * ChangeMessageRunnable, otherwise AddTailMessagesRunnable appends the batch. It then moves the
 * cursors and may post ScrollToBottomRunnable.
 */
package com.velsanor.talk.ui.cxim.conversation.fragment;

class UpdateLocalMessagesTask implements Runnable {
    @Override
    public void run() {
        // Records whether a matching row was found, so the append below runs only for a message
        // that is not yet listed.
        boolean exist = false;
        //如果本条消息经存在，刷新数据即可
        for (int i = task.fragment.mConversationMessageAdapter.getItemCount() - 1; i >= 0; i--) {
            // Only the first message's seq is compared, and the loop stops at the first match.
            // With duplicate seqs, the newest matching row is the one updated.
            if (task.messages.get(0).getSeq()==task.fragment.mConversationMessageAdapter.getMessages().get(i).getSeq()){
                exist = true;
                if (task.fragment.getActivity() != null)
                    task.fragment.getActivity().runOnUiThread(new ChangeMessageRunnable(this, i));

                // A match on the last row means the newest message changed, so the newest cursors
                // follow it.
                if (i == (task.fragment.mConversationMessageAdapter.getItemCount() - 1)) {
                    task.fragment.newestMid = task.messages.get(0).getMid();
                    task.fragment.newestSeq = task.messages.get(0).getSeq();
                }
                if (task.fragment.mConversationMessageAdapter.getItemCount() == 1) {
                    task.fragment.oldestMid = task.messages.get(0).getMid();
                    task.fragment.oldestSeq = task.messages.get(0).getSeq();
                }
                break;
            }
        }
        // The append depends on the row count read here, not on the earlier scan.
        if (task.messages.size() != 0) {
            if (task.fragment.mConversationMessageAdapter.getItemCount() != 0) {
                if (!exist) {
                    if (task.fragment.getActivity() != null)
                    task.fragment.getActivity().runOnUiThread(new AddTailMessagesRunnable(this));
                }
            }
        }

        // Set whether the batch matched or was appended, always from its first message.
        task.fragment.newestMid = task.messages.get(0).getMid();
        task.fragment.newestSeq = task.messages.get(0).getSeq();

        if (task.fragment.mConversationMessageAdapter.getItemCount() == 1) {
            task.fragment.oldestMid = task.messages.get(0).getMid();
            task.fragment.oldestSeq = task.messages.get(0).getSeq();
        }
        //当会话的最底层 显示最新的
        if (task.messages.get(0).getDirection() == 1) {
            // Direction 1 always scrolls to the bottom.
            if (task.fragment.getActivity() != null)
            task.fragment.getActivity().runOnUiThread(new ScrollToBottomRunnable(this));
        } else {
            // For other directions the view keeps its position while it can still scroll down, and
            // scrolls only when it is already at the bottom.
            if (task.fragment.msgRecyclerView == null || task.fragment.msgRecyclerView.canScrollVertically(1)) {
                return;
            }
            if (task.fragment.getActivity() != null)
                task.fragment.getActivity().runOnUiThread(new ScrollToBottomRunnable(this));
        }
    }

    UpdateLocalMessagesTask(ReceiveMessageTask receiveMessageTask) {
        this.task = receiveMessageTask;
    }

    final ReceiveMessageTask task;
}
