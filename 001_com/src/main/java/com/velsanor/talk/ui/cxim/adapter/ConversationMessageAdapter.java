package com.velsanor.talk.ui.cxim.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationFragment;
import com.velsanor.talk.ui.cxim.viewholder.AudioMessageContentViewHolder;
import com.velsanor.talk.ui.cxim.viewholder.CardContentViewHolder;
import com.velsanor.talk.ui.cxim.viewholder.FileMessageContentViewHolder;
import com.velsanor.talk.ui.cxim.viewholder.GuessMessageContentViewHolder;
import com.velsanor.talk.ui.cxim.viewholder.ImageMessageContentViewHolder;
import com.velsanor.talk.ui.cxim.viewholder.InvitationCardContentViewHolder;
import com.velsanor.talk.ui.cxim.viewholder.LocationMessageContentViewHolder;
import com.velsanor.talk.ui.cxim.viewholder.MessageContentViewHolder;
import com.velsanor.talk.ui.cxim.viewholder.PokeStampContentViewHolder;
import com.velsanor.talk.ui.cxim.viewholder.ShareContentViewHolder;
import com.velsanor.talk.ui.cxim.viewholder.SimpleNotificationViewHolder;
import com.velsanor.talk.ui.cxim.viewholder.StickerImageViewHolder;
import com.velsanor.talk.ui.cxim.viewholder.TextMessageContentViewHolder;
import com.velsanor.talk.widget.message.annotation.MessageItemLayout;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the open conversation, oldest first, each shown by the view holder registered for its
 * content type: a holder marked {@link MessageItemLayout} gets the common message row (sent or received)
 * with its content layout inside; the others (notices) use their own layout. A progress row follows
 * the messages while newer ones load. Also keeps the messages chosen in multi-select.
 */
public class ConversationMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Negative, so it can't clash with a message view type. Those are content type × 2 plus
     * direction, never below 0 for the registered types.
     */
    private static final int VIEW_TYPE_LOADING = -1;

    /** content type → holder and its content layouts (sent, received) */
    private static final SparseArray<Entry> HOLDERS = new SparseArray<>();

    private static final class Entry {
        final Class<? extends MessageContentViewHolder> holder;
        final int sendLayout;
        final int receiveLayout;

        Entry(Class<? extends MessageContentViewHolder> holder, int sendLayout, int receiveLayout) {
            this.holder = holder;
            this.sendLayout = sendLayout;
            this.receiveLayout = receiveLayout;
        }
    }

    static {
        // Type 0 is also the fallback for any content type not listed here. Type 12 uses the same
        // notice holder.
        HOLDERS.put(0, new Entry(SimpleNotificationViewHolder.class, R.layout.conversation_item_notification, R.layout.conversation_item_notification));
        HOLDERS.put(12, new Entry(SimpleNotificationViewHolder.class, R.layout.conversation_item_notification, R.layout.conversation_item_notification));
        HOLDERS.put(1, new Entry(TextMessageContentViewHolder.class, R.layout.conversation_item_text_send, R.layout.conversation_item_text_receive));
        HOLDERS.put(2, new Entry(AudioMessageContentViewHolder.class, R.layout.conversation_item_audio_send, R.layout.conversation_item_audio_receive));
        HOLDERS.put(3, new Entry(ImageMessageContentViewHolder.class, R.layout.conversation_item_image_send, R.layout.conversation_item_image_receive));
        HOLDERS.put(4, new Entry(LocationMessageContentViewHolder.class, R.layout.conversation_item_location_send, R.layout.conversation_item_location_receive));
        HOLDERS.put(5, new Entry(FileMessageContentViewHolder.class, R.layout.conversation_item_file_send, R.layout.conversation_item_file_receive));
        HOLDERS.put(6, new Entry(FileMessageContentViewHolder.class, R.layout.conversation_item_file_send, R.layout.conversation_item_file_receive));
        HOLDERS.put(9, new Entry(InvitationCardContentViewHolder.class, R.layout.conversation_item_invitation_card, R.layout.conversation_item_invitation_card));
        HOLDERS.put(10, new Entry(CardContentViewHolder.class, R.layout.conversation_item_card, R.layout.conversation_item_card));
        HOLDERS.put(16, new Entry(CardContentViewHolder.class, R.layout.conversation_item_card, R.layout.conversation_item_card));
        HOLDERS.put(13, new Entry(StickerImageViewHolder.class, R.layout.conversation_item_sticker, R.layout.conversation_item_sticker));
        HOLDERS.put(14, new Entry(GuessMessageContentViewHolder.class, R.layout.conversation_item_guess, R.layout.conversation_item_guess));
        HOLDERS.put(15, new Entry(PokeStampContentViewHolder.class, R.layout.conversation_item_poke_stamp_send, R.layout.conversation_item_poke_stamp_receive));
        HOLDERS.put(17, new Entry(ShareContentViewHolder.class, R.layout.conversation_item_share, R.layout.conversation_item_share));
    }

    private final List<QueryMessageBean> messages;
    private final ConversationFragment fragment;
    private final ArrayList<QueryMessageBean> mSelectedMsgs = new ArrayList<>();
    private boolean bMulitSelect;
    private boolean loadingNewMessage;

    public ConversationMessageAdapter(List<QueryMessageBean> messages, ConversationFragment fragment) {
        this.messages = messages;
        this.fragment = fragment;
    }

    private static Entry entryOf(int contentType) {
        Entry entry = HOLDERS.get(contentType);
        // a content type without a holder of its own shows as a notice
        return entry != null ? entry : HOLDERS.get(0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= messages.size()) {
            return VIEW_TYPE_LOADING;
        }
        QueryMessageBean message = messages.get(position);
        // The view type is content type × 2, plus 1 when direction is 1 (sent). Type 3 sent gives
        // 7 and received gives 6. Unlisted types fold into 0 or 1, so they share the notice holder
        // and its recycle pool. onCreateViewHolder decodes with >> 1 and & 1.
        return (entryOf(message.getContent_type()) == HOLDERS.get(0) ? 0 : message.getContent_type()) << 1 | (message.getDirection() == 1 ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_LOADING) {
            // A plain holder, not a MessageContentViewHolder, so onBindViewHolder skips it. Its
            // position lies past the last message.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.conversation_item_loading, parent, false)) {
            };
        }
        boolean send = (viewType & 1) == 1;
        Entry entry = entryOf(viewType >> 1);
        View itemView;
        // A marked holder gets the common sent or received row, with its content layout inflated
        // into contentFrameLayout. Other holders use their own layout as the whole row.
        if (entry.holder.isAnnotationPresent(MessageItemLayout.class)) {
            itemView = inflater.inflate(send ? R.layout.conversation_item_message_container_send : R.layout.conversation_item_message_container_receive, parent, false);
            FrameLayout content = itemView.findViewById(R.id.contentFrameLayout);
            inflater.inflate(send ? entry.sendLayout : entry.receiveLayout, content, true);
        } else {
            itemView = inflater.inflate(send ? entry.sendLayout : entry.receiveLayout, parent, false);
        }
        try {
            // Every registered holder needs a public (ConversationFragment, RecyclerView.Adapter,
            // View) constructor. Without it the first row of that type throws.
            Constructor<? extends MessageContentViewHolder> constructor =
                    entry.holder.getConstructor(ConversationFragment.class, RecyclerView.Adapter.class, View.class);
            return constructor.newInstance(fragment, this, itemView);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + entry.holder.getSimpleName(), e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageContentViewHolder) {
            ((MessageContentViewHolder) holder).onBind(messages.get(position), position);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof MessageContentViewHolder) {
            ((MessageContentViewHolder) holder).onViewRecycled();
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the progress bar while newer messages load.
        return messages.size() + (loadingNewMessage ? 1 : 0);
    }

    public QueryMessageBean getItem(int position) {
        return messages.get(position);
    }

    public List<QueryMessageBean> getMessages() {
        return messages;
    }

    /** The first messages of an empty list. */
    public void addFirstMsg(List<QueryMessageBean> newMessages) {
        messages.addAll(newMessages);
        notifyDataSetChanged();
    }

    /** Older messages, in display order, before the ones shown. */
    public void addMessageAtHead(List<QueryMessageBean> olderMessages) {
        if (olderMessages == null || olderMessages.isEmpty()) {
            return;
        }
        // Inserting at 0 with a range notice keeps the rows already shown in place, instead of a
        // full redraw.
        messages.addAll(0, olderMessages);
        notifyItemRangeInserted(0, olderMessages.size());
    }

    /** Newer messages after the ones shown. */
    public void addMessagesAtTail(List<QueryMessageBean> newerMessages) {
        if (newerMessages == null || newerMessages.isEmpty()) {
            return;
        }
        // Taken before addAll, because it is the index of the first new message. A progress row,
        // if shown, moves down behind them.
        int start = messages.size();
        messages.addAll(newerMessages);
        notifyItemRangeInserted(start, newerMessages.size());
    }

    public void changeMessage(QueryMessageBean message, int index) {
        messages.set(index, message);
        notifyItemChanged(index);
    }

    /** Takes a message off the list (matched by seq). */
    public void removeMessage(QueryMessageBean message) {
        for (int i = 0; i < messages.size(); i++) {
            // Matched by seq, not by object. Only the first match is removed.
            if (messages.get(i).getSeq() == message.getSeq()) {
                messages.remove(i);
                mSelectedMsgs.remove(message);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    public void clear() {
        messages.clear();
        mSelectedMsgs.clear();
        notifyDataSetChanged();
    }

    public void showLoadingNewMessageProgressBar() {
        if (!loadingNewMessage) {
            loadingNewMessage = true;
            // The progress row sits at messages.size(), right after the last message. The flag
            // stops a second insert.
            notifyItemInserted(messages.size());
        }
    }

    public void dismissLoadingNewMessageProgressBar() {
        if (loadingNewMessage) {
            loadingNewMessage = false;
            // Same index as the insert, since the progress row is always last.
            notifyItemRemoved(messages.size());
        }
    }

    public boolean getbMulitSelect() {
        return bMulitSelect;
    }

    public void setbMulitSelect(boolean mulitSelect) {
        this.bMulitSelect = mulitSelect;
        // Leaving multi-select drops the selection. Every row is redrawn, since all of them change
        // look.
        if (!mulitSelect) {
            mSelectedMsgs.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public ArrayList<QueryMessageBean> getmSelectedMsgs() {
        return mSelectedMsgs;
    }

    public void addSelectedMsg(QueryMessageBean message) {
        // A message is kept at most once, however often it is selected.
        if (!mSelectedMsgs.contains(message)) {
            mSelectedMsgs.add(message);
        }
    }

    public void removeSelectedMsg(QueryMessageBean message) {
        mSelectedMsgs.remove(message);
    }

    public void removeAllSelectedMsg() {
        mSelectedMsgs.clear();
        notifyDataSetChanged();
    }
}
