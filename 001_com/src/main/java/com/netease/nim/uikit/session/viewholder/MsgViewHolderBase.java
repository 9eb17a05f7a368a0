package com.netease.nim.uikit.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.session.module.list.MsgAdapter;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * A message row: time, avatar, sender name, the status of a sent message and, in the middle, the
 * content that a subclass inflates and binds. Received messages sit on the left, sent ones on the
 * right; "middle" items (notices) are centred without avatar.
 */
public abstract class MsgViewHolderBase implements BaseMultiItemFetchLoadAdapter.RowHolder<IMMessage> {

    private final BaseMultiItemFetchLoadAdapter adapter;
    private final boolean showBubble;

    protected Context context;
    protected View view;
    protected BaseViewHolder holder;
    protected IMMessage message;
    protected int position;

    protected TextView timeTextView;
    protected TextView nameTextView;
    protected HeadImageView avatarLeft;
    protected HeadImageView avatarRight;
    protected LinearLayout contentRow;
    protected FrameLayout contentContainer;
    protected ImageView alertButton;
    protected ProgressBar progressBar;
    protected TextView readReceiptTextView;
    protected CheckBox multiCheckBox;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this(adapter, true);
    }

    /** showBubble false: the content draws its own background. */
    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter, boolean showBubble) {
        this.adapter = adapter;
        this.showBubble = showBubble;
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected boolean isShowBubble() {
        return showBubble;
    }

    protected boolean isShowHeadImage() {
        return true;
    }

    /** A notice shown in the middle, without avatar, name and bubble. */
    protected boolean isMiddleItem() {
        return false;
    }

    /** Assistant notices carry their time on every item. */
    protected boolean isAssistant() {
        return false;
    }

    protected boolean isShowProgress() {
        return true;
    }

    protected int leftBackground() {
        return R.drawable.nim_message_item_left_selector;
    }

    protected int rightBackground() {
        return R.drawable.nim_message_item_right_selector;
    }

    protected void onItemClick() {
    }

    /** True when the holder handled the long click itself. */
    protected boolean onItemLongClick() {
        return false;
    }

    public BaseMultiItemFetchLoadAdapter getAdapter() {
        return adapter;
    }

    protected MsgAdapter getMsgAdapter() {
        return (MsgAdapter) adapter;
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    protected boolean isMulitSelect() {
        return adapter instanceof MsgAdapter && ((MsgAdapter) adapter).isMulitSelect();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    /** Gives each view the same width and height (0, 0 hides a bubble this user should not see). */
    protected void setLayoutParams(int width, int height, View... views) {
        // Each view must already carry LayoutParams, because they are read and changed in place.
        for (View v : views) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = width;
            params.height = height;
            v.setLayoutParams(params);
        }
    }

    // ------------------------------------------------------------------ building

    @Override
    public View createView(ViewGroup parent) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Not attached to the parent, because the RecyclerView adds the row itself.
        view = inflater.inflate(R.layout.nim_message_item, parent, false);
        timeTextView = view.findViewById(R.id.message_item_time);
        nameTextView = view.findViewById(R.id.message_item_nickname);
        avatarLeft = view.findViewById(R.id.message_item_portrait_left);
        avatarRight = view.findViewById(R.id.message_item_portrait_right);
        contentRow = view.findViewById(R.id.message_item_content_row);
        contentContainer = view.findViewById(R.id.message_item_content);
        alertButton = view.findViewById(R.id.message_item_alert);
        progressBar = view.findViewById(R.id.message_item_progress);
        readReceiptTextView = view.findViewById(R.id.message_item_read_receipt);
        multiCheckBox = view.findViewById(R.id.message_item_multi_check);
        // The content is inflated before inflateContentView so that the subclass can find its
        // views in it.
        inflater.inflate(getContentResId(), contentContainer, true);
        inflateContentView();
        return view;
    }

    @Override
    public void convert(BaseViewHolder holder, IMMessage item, int position) {
        // Holders are reused for other messages, so every step below must set each view's state on
        // every bind. message and position are stored first because the steps read them. The
        // content is bound last.
        this.holder = holder;
        this.message = item;
        this.position = position;
        setTime();
        setSide();
        setHead();
        setName();
        setStatus();
        setReadReceipt();
        setMultiSelect();
        setListeners();
        bindContentView();
    }

    private void setTime() {
        // Assistant items always show their time. Otherwise the adapter's label set decides, and
        // an adapter other than MsgAdapter shows none.
        boolean show = isAssistant() || (adapter instanceof MsgAdapter && ((MsgAdapter) adapter).needShowTime(message));
        timeTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            timeTextView.setText(TimeUtil.getTimeShowString(message.getTime(), false));
        }
    }

    /** Received content on the left, sent on the right with its status before it. */
    private void setSide() {
        // A recycled row may have been on the other side, so the children are taken out and added
        // again in this message's order. Sent rows put the alert and progress before the bubble.
        contentRow.removeAllViews();
        if (isMiddleItem()) {
            contentRow.setGravity(Gravity.CENTER_HORIZONTAL);
            contentRow.addView(contentContainer);
        } else if (isReceivedMessage()) {
            contentRow.setGravity(Gravity.START);
            contentRow.addView(contentContainer);
            contentRow.addView(progressBar);
            contentRow.addView(alertButton);
        } else {
            contentRow.setGravity(Gravity.END);
            contentRow.addView(alertButton);
            contentRow.addView(progressBar);
            contentRow.addView(contentContainer);
        }
        if (isShowBubble() && !isMiddleItem()) {
            contentContainer.setBackgroundResource(isReceivedMessage() ? leftBackground() : rightBackground());
        } else {
            // The background must be cleared, or a recycled row would keep the previous message's
            // bubble.
            contentContainer.setBackground(null);
        }
    }

    private void setHead() {
        boolean show = isShowHeadImage() && !isMiddleItem();
        // The avatar of the other side is always hidden, even for middle items.
        HeadImageView shown = isReceivedMessage() ? avatarLeft : avatarRight;
        HeadImageView hide = isReceivedMessage() ? avatarRight : avatarLeft;
        hide.setVisibility(View.GONE);
        shown.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            shown.loadBuddyAvatar(message.getFromAccount());
        }
    }

    /** Team chats name the sender of received messages. */
    private void setName() {
        boolean show = message.getSessionType() == SessionTypeEnum.Team && isReceivedMessage() && !isMiddleItem();
        nameTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            nameTextView.setText(TeamDataCache.getInstance().getTeamMemberDisplayName(message.getSessionId(), message.getFromAccount()));
        }
    }

    /** Sending shows the progress, a failed send the alert (tap to send again). */
    protected void setStatus() {
        MsgStatusEnum status = message.getStatus();
        boolean transferring = message.getAttachStatus() == AttachStatusEnum.transferring;
        // A failed send shows only the alert. Otherwise the progress shows while sending or while
        // the attachment is transferring, unless the subclass turns progress off.
        if (status == MsgStatusEnum.fail) {
            alertButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            alertButton.setVisibility(View.GONE);
            progressBar.setVisibility(isShowProgress() && (status == MsgStatusEnum.sending || transferring) ? View.VISIBLE : View.GONE);
        }
    }

    private void setReadReceipt() {
        // Shown only on sent P2P messages the peer has read.
        boolean show = message.getSessionType() == SessionTypeEnum.P2P && !isReceivedMessage()
                && message.isRemoteRead() && !isMiddleItem();
        readReceiptTextView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setMultiSelect() {
        boolean multi = isMulitSelect() && !isMiddleItem();
        multiCheckBox.setVisibility(multi ? View.VISIBLE : View.GONE);
        if (multi) {
            // The old listener is removed first. Otherwise setChecked on a recycled row would
            // change the selection of the message bound before.
            multiCheckBox.setOnCheckedChangeListener(null);
            multiCheckBox.setChecked(getMsgAdapter().isSelected(message));
            multiCheckBox.setOnCheckedChangeListener((b, checked) -> getMsgAdapter().setSelected(message, checked));
        }
    }

    private void setListeners() {
        contentContainer.setOnClickListener(v -> {
            if (isMulitSelect()) {
                // In multi-select a tap toggles the checkbox, and the checkbox's listener updates
                // the selection.
                multiCheckBox.toggle();
            } else {
                onItemClick();
            }
        });
        contentContainer.setOnLongClickListener(v -> {
            // In multi-select a long click is taken but does nothing.
            if (isMulitSelect() || onItemLongClick()) {
                return true;
            }
            MsgAdapter.ViewHolderEventListener listener = adapter instanceof MsgAdapter ? ((MsgAdapter) adapter).getEventListener() : null;
            return listener != null && listener.onViewHolderLongClick(contentContainer, message);
        });
        alertButton.setOnClickListener(v -> {
            MsgAdapter.ViewHolderEventListener listener = adapter instanceof MsgAdapter ? ((MsgAdapter) adapter).getEventListener() : null;
            if (listener != null) {
                listener.onFailedBtnClick(message);
            }
        });
        View.OnClickListener avatarClick = v -> {
            if (NimUIKit.getSessionListener() != null) {
                NimUIKit.getSessionListener().onAvatarClicked(context, message);
            }
        };
        View.OnLongClickListener avatarLongClick = v -> {
            if (NimUIKit.getSessionListener() != null) {
                NimUIKit.getSessionListener().onAvatarLongClicked(context, message);
            }
            // The avatar long click is always reported as handled, even when no session listener
            // is set.
            return true;
        };
        avatarLeft.setOnClickListener(avatarClick);
        avatarRight.setOnClickListener(avatarClick);
        avatarLeft.setOnLongClickListener(avatarLongClick);
    }
}
