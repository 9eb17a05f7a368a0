package com.netease.nim.uikit.session.module.list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.session.helper.MessageHelper;
import com.netease.nim.uikit.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.velsanor.talk.event.OperationTypeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The message list of a chat: loads the history (older pages when scrolled to the top), adds what
 * is sent and received, follows status changes of messages and offers copy, delete and resend.
 */
public class MessageListPanelEx {

    /**
     * Page size of each history query. A page shorter than this ends fetching older pages; for
     * example, 12 results out of 20 means no older page exists.
     */
    private static final int LOAD_COUNT = 20;
    private static final int REQUEST_MULTI_FORWARD = 274;

    private Container container;
    private final View rootView;
    private final boolean recordOnly;
    private final RecyclerView messageListView;
    private final ImageView background;
    private final List<IMMessage> items = new ArrayList<>();
    private MsgAdapter adapter;
    private IMMessage anchor;
    private ArrayList<IMMessage> forwarding;

    /**
     * Order matters: the adapter must exist before observers and the first query, because their
     * callbacks call adapter.indexOf and notify it. Each registration made here is undone only by
     * onDestroy.
     */
    public MessageListPanelEx(Container container, View rootView, IMMessage anchor, boolean recordOnly, boolean remote) {
        this.container = container;
        this.rootView = rootView;
        this.anchor = anchor;
        this.recordOnly = recordOnly;
        messageListView = rootView.findViewById(R.id.messageListView);
        background = rootView.findViewById(R.id.message_activity_background);
        messageListView.setLayoutManager(new LinearLayoutManager(container.activity));
        initAdapter();
        registerObservers(true);
        loadMessages(true);
    }

    /**
     * The adapter is given the panel's own items list, so every add, set or remove on items is
     * what the adapter shows once notified.
     */
    private void initAdapter() {
        adapter = new MsgAdapter(messageListView, items, container);
        adapter.setEventListener(new MsgAdapter.ViewHolderEventListener() {
            @Override
            public void onFailedBtnClick(IMMessage message) {
                resend(message);
            }

            @Override
            public boolean onViewHolderLongClick(View clickView, IMMessage message) {
                // Returning false leaves the long click unhandled, so no menu opens in record-only
                // mode.
                if (recordOnly || !container.proxy.isLongClickEnabled()) {
                    return false;
                }
                showLongClickMenu(message);
                return true;
            }
        });
        adapter.setOnFetchMoreListener(() -> loadMessages(false));
        messageListView.setAdapter(adapter);
    }

    /**
     * Observers are not registered again here. They stay registered from the constructor, and
     * registering this twice with EventBus would throw.
     */
    public void reload(Container container, IMMessage anchor) {
        this.container = container;
        this.anchor = anchor;
        items.clear();
        initAdapter();
        loadMessages(true);
    }

    /** First the newest page (or the page before the anchor), then older pages. */
    private void loadMessages(final boolean first) {
        // A first load starts at the anchor when there is one. Older pages start from the oldest
        // loaded item, which is items.get(0). With an empty list there is no such item, so the
        // query starts as a first load would.
        IMMessage from;
        if (first) {
            from = anchor != null ? anchor : MessageBuilder.createEmptyMessage(container.account, container.sessionType, 0);
        } else {
            from = items.isEmpty() ? MessageBuilder.createEmptyMessage(container.account, container.sessionType, 0) : items.get(0);
        }
        NIMClient.getService(MsgService.class).queryMessageListEx(from, QueryDirectionEnum.QUERY_OLD, LOAD_COUNT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        // A failed query or a null result counts as an empty page, which also ends
                        // fetching more. The copy lets the anchor be added without touching the
                        // SDK's list.
                        List<IMMessage> older = code == ResponseCode.RES_SUCCESS && result != null ? new ArrayList<>(result) : new ArrayList<IMMessage>();
                        // On the first load the anchor is appended when the query did not return
                        // it, so the message the screen was opened at is always listed.
                        if (first && anchor != null && !older.contains(anchor)) {
                            older.add(anchor);
                        }
                        if (older.size() < LOAD_COUNT) {
                            adapter.fetchMoreEnd(older);
                        } else {
                            adapter.fetchMoreComplete(older);
                        }
                        // Labels are worked out again over the whole list, because a new first
                        // page changes which messages come after a gap.
                        adapter.updateShowTimeItems();
                        adapter.notifyDataSetChanged();
                        // Only the first load jumps to the bottom and sends a receipt. Loading
                        // older pages keeps the reading position.
                        if (first) {
                            scrollToBottom();
                            sendReceipt();
                        }
                    }
                });
    }

    // ------------------------------------------------------------------ messages in and out

    private boolean isMyMessage(IMMessage message) {
        // A chat is identified by session type and id together, so a message whose id matches but
        // whose type differs is not taken in.
        return message.getSessionType() == container.sessionType && TextUtils.equals(message.getSessionId(), container.account);
    }

    /**
     * Messages already listed (matched by isTheSame) and messages of other chats are skipped. The
     * list is redrawn only if something was added.
     */
    public void onIncomingMessage(List<IMMessage> messages) {
        boolean added = false;
        for (IMMessage m : messages) {
            if (isMyMessage(m) && adapter.indexOf(m) < 0) {
                items.add(m);
                added = true;
            }
        }
        if (added) {
            // Collections.sort is stable, so messages with equal times keep their arrival order.
            sortMessages();
            adapter.updateShowTimeItems();
            adapter.notifyDataSetChanged();
            scrollToBottom();
        }
    }

    public void onMsgSend(IMMessage message) {
        if (!isMyMessage(message)) {
            return;
        }
        // A message already listed is replaced in place, which is how status changes of a sending
        // message reach its row. A new one is appended at the end without sorting.
        int index = adapter.indexOf(message);
        if (index >= 0) {
            items.set(index, message);
        } else {
            items.add(message);
        }
        adapter.updateShowTimeItems();
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /** Redraws the row of the message (same uuid). */
    public void notiMessage(IMMessage message) {
        // Only that row is redrawn. Time labels are not worked out again, so the message's time is
        // expected to stay the same.
        int index = adapter.indexOf(message);
        if (index >= 0) {
            items.set(index, message);
            adapter.notifyItemChanged(index);
        }
    }

    public void refreshMessageList() {
        adapter.notifyDataSetChanged();
    }

    private void sortMessages() {
        Collections.sort(items, (a, b) -> Long.compare(a.getTime(), b.getTime()));
    }

    public void scrollToBottom() {
        // With no items, scrolling to position -1 is avoided.
        if (adapter.getItemCount() > 0) {
            messageListView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    private void resend(IMMessage message) {
        // The row is dropped from items without notifying the adapter, and the same message is
        // then handed to the proxy to send again.
        int index = adapter.indexOf(message);
        if (index >= 0) {
            items.remove(index);
        }
        container.proxy.sendMessage(message);
    }

    // ------------------------------------------------------------------ receipts

    /** Tells the peer of a P2P chat that its messages up to the last received one were read. */
    public void sendReceipt() {
        // Only P2P chats send receipts. The loop walks from the newest item and sends one receipt
        // for the newest received message; with no received message, nothing is sent.
        if (container.sessionType != SessionTypeEnum.P2P) {
            return;
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getDirect() == MsgDirectionEnum.In) {
                NIMClient.getService(MsgService.class).sendMessageReceipt(container.account, items.get(i));
                return;
            }
        }
    }

    public void receiveReceipt() {
        adapter.notifyDataSetChanged();
    }

    // ------------------------------------------------------------------ observers

    private final Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // A message not yet listed goes to onMsgSend, which drops it if it belongs to another
            // chat. A listed message is checked against this chat before its row is redrawn.
            if (adapter.indexOf(message) < 0) {
                onMsgSend(message); // sent in this chat from another screen or by the server: the list takes it in
            } else if (isMyMessage(message)) {
                notiMessage(message);
            }
        }
    };

    private final MessageListPanelHelper.LocalMessageObserver clearObserver = account -> {
        // Only the account is compared, not the session type.
        if (TextUtils.equals(account, container.account)) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Called with true once from the constructor and with false once from onDestroy. An unmatched
     * call would leave this observing after the screen is gone, or unregister something never
     * registered.
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, register);
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(revokeObserver, register);
        MessageListPanelHelper.getInstance().registerObserver(clearObserver, register);
        if (register) {
            EventBus.getDefault().register(this);
        } else {
            EventBus.getDefault().unregister(this);
        }
    }

    /** A message the peer recalled leaves the list (SessionHelper's observer writes the tip). */
    private final Observer<RevokeMsgNotification> revokeObserver = new Observer<RevokeMsgNotification>() {
        @Override
        public void onEvent(RevokeMsgNotification notification) {
            // Time labels are worked out again because the removed message may have carried one
            // that a later message now needs.
            int index = adapter.indexOf(notification.getMessage());
            if (index >= 0) {
                items.remove(index);
                adapter.updateShowTimeItems();
                adapter.notifyDataSetChanged();
            }
        }
    };

    /** An entry of a message's long-press menu (the holders post them), for a message of this chat. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperation(OperationTypeEvent event) {
        IMMessage message = event.getMessage();
        // EventBus delivers every event to every open panel, so events for messages of other chats
        // are dropped here. Record-only panels ignore all operations.
        if (message == null || !isMyMessage(message) || recordOnly) {
            return;
        }
        // Each type value runs the call below it. Any other value, 4 included, does nothing.
        switch (event.getType()) {
            case 1:
                resend(message);
                break;
            case 2:
                ClipboardUtil.clipboardCopyText(container.activity, message.getContent());
                break;
            case 3:
                deleteItem(message);
                break;
            case 5:
                // Wrapped in an ArrayList because forward keeps an ArrayList, and singletonList
                // cannot be changed.
                forward(new ArrayList<>(Collections.singletonList(message)));
                break;
            case 6:
                revoke(message);
                break;
            case 7:
                container.proxy.onMulitSelected(true);
                break;
            default:
                break;
        }
    }

    /** Recalls the message: it leaves both chats and a tip takes its place. */
    private void revoke(final IMMessage message) {
        NIMClient.getService(MsgService.class).revokeMessage(message).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // The row is removed only after the server accepts the recall. On failure the list
                // stays as it was.
                if (code == ResponseCode.RES_SUCCESS) {
                    int index = adapter.indexOf(message);
                    if (index >= 0) {
                        items.remove(index);
                        adapter.notifyDataSetChanged();
                    }
                    MessageHelper.getInstance().onRevokeMessage(message);
                }
            }
        });
    }

    public void onResume() {
        adapter.notifyDataSetChanged();
    }

    public void onPause() {
    }

    public void onDestroy() {
        registerObservers(false);
    }

    public boolean onBackPressed() {
        // While multi-select is on, Back leaves that mode instead of the screen; true tells the
        // caller Back was handled.
        if (adapter.isMulitSelect()) {
            container.proxy.onMulitSelected(false);
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, or a result with no forward pending, are ignored.
        if (requestCode != REQUEST_MULTI_FORWARD || forwarding == null) {
            return;
        }
        // If the user cancels or no data comes back, nothing is sent, but the pending forward is
        // still cleared below.
        ArrayList<String> accounts = resultCode == Activity.RESULT_OK && data != null
                ? data.getStringArrayListExtra(ContactSelectActivity.RESULT_DATA) : null;
        if (accounts != null) {
            // Every picked account gets every message, always as a P2P chat. For example, 3
            // accounts and 2 messages mean 6 sends.
            for (String account : accounts) {
                for (IMMessage message : forwarding) {
                    NIMClient.getService(MsgService.class).sendMessage(
                            MessageBuilder.createForwardMessage(message, account, SessionTypeEnum.P2P), false);
                }
            }
        }
        forwarding = null;
    }

    public void setChattingBackground(String uriString, int color) {
        // A URI wins over a colour. A null URI with colour 0 leaves the background as it was.
        if (uriString != null) {
            background.setImageURI(Uri.parse(uriString));
        } else if (color != 0) {
            background.setImageDrawable(new ColorDrawable(color));
        }
    }

    // ------------------------------------------------------------------ long click and multi-select

    private void showLongClickMenu(final IMMessage message) {
        CustomAlertDialog dialog = new CustomAlertDialog(container.activity);
        // Copy is offered only for text messages.
        if (message.getMsgType() == MsgTypeEnum.text) {
            dialog.addItem(container.activity.getString(R.string.copy_has_blank),
                    () -> ClipboardUtil.clipboardCopyText(container.activity, message.getContent()));
        }
        dialog.addItem(container.activity.getString(R.string.delete_has_blank), () -> deleteItem(message));
        if (!recordOnly) {
            dialog.addItem(container.activity.getString(R.string.multi_select_has_blank), () -> container.proxy.onMulitSelected(true));
        }
        dialog.show();
    }

    private void deleteItem(IMMessage message) {
        // The message is deleted from local history even when it has no row in the list.
        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
        int index = adapter.indexOf(message);
        if (index >= 0) {
            items.remove(index);
            adapter.updateShowTimeItems();
            adapter.notifyDataSetChanged();
        }
    }

    public void onMulitSelect(boolean show) {
        adapter.setMulitSelect(show);
    }

    public void clearMulitSelect() {
        adapter.clearSelected();
    }

    public int getMulitCount() {
        return adapter.getSelectedMessages().size();
    }

    public void onMulitDelete() {
        // getSelectedMessages builds a new list, so deleteItem removing from items does not
        // disturb this loop.
        for (IMMessage m : adapter.getSelectedMessages()) {
            deleteItem(m);
        }
        container.proxy.onMulitSelected(false);
    }

    /** Forwards the chosen messages to the friends picked next; request code 274 also ends the multi-select. */
    public void onSendMulitForward() {
        ArrayList<IMMessage> selected = adapter.getSelectedMessages();
        // With nothing selected, no contact picker is opened.
        if (selected.isEmpty()) {
            return;
        }
        forward(selected);
    }

    private void forward(ArrayList<IMMessage> messages) {
        // Kept until onActivityResult. A second forward before the result replaces the first.
        forwarding = messages;
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.title = container.activity.getString(R.string.forward_to_person);
        option.multi = true;
        ContactSelectActivity.startActivityForResult(container.activity, option, REQUEST_MULTI_FORWARD);
    }
}
