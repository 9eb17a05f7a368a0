/*
 * Base of the chat message holders. The constructor stores the fragment, adapter and item view and
 * binds the annotated views through ButterKnife. onBind shows or hides the time header by
 * comparing the message's send time with the previous adapter item. Subclasses supply the
 * context-menu title, filter and confirmation prompt that showContextMenu uses to build an
 * ActionPopup from the holder's ContextMenuItem methods. The adapter-specific helpers cast the
 * adapter to ConversationMessageAdapter.
 */
package com.velsanor.talk.ui.cxim.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.adapter.ConversationMessageAdapter;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationFragment;
import com.velsanor.talk.widget.ActionPopup;
import com.velsanor.talk.widget.menu.annotation.ContextMenuItem;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class MessageContentViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.timeTextView)
    TextView timeTextView;
    @BindView(R.id.tv_messagetime)
    TextView tv_messagetime;

    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @NonNull
    protected ConversationFragment fragment;
    protected RecyclerView.Adapter adapter;
    protected View itemView;
    protected QueryMessageBean message;

    protected int position;

    public MessageContentViewHolder(@NonNull ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(itemView);
        this.fragment = fragment;
        this.itemView = itemView;
        this.adapter = adapter;
        // ButterKnife.bind runs in the base constructor, before any subclass constructor body.
        // Subclass @BindView fields stay bound only while they have no initializer, since an
        // initializer would reset them after this call.
        ButterKnife.bind(this, itemView);
    }

    public void onViewRecycled() {
    }

    public void onBind(final QueryMessageBean QueryMessageBean, int position) {

        // Only the time header is set here. For positions above 0 the previous adapter item is
        // read, so position must be a valid adapter index.
        setMessageTime(QueryMessageBean, position);
    }



    //view holder的长按事件
    protected boolean onItemLongClick() {
        // Returns true, which consumes the long press, only while the adapter is in multi-select
        // mode.
        return isMulitSelect();
    }

    /**
     * The long-press menu of the message's content: the holder's {@link ContextMenuItem} methods that
     * contextMenuItemFilter keeps (true leaves one out), highest priority first, titled by contextMenuTitle;
     * one marked confirm asks with contextConfirmPrompt before it runs.
     */
    protected boolean showContextMenu(View anchor) {
        List<Method> items = new ArrayList<>();
        // getMethods lists public methods, inherited ones included, so a ContextMenuItem method
        // must be public to appear.
        for (Method method : getClass().getMethods()) {
            ContextMenuItem item = method.getAnnotation(ContextMenuItem.class);
            if (item != null && !contextMenuItemFilter(message, item.tag())) {
                items.add(method);
            }
        }
        // Sorts by descending priority: items with priorities 5 and 1 are listed as 5 then 1.
        items.sort((a, b) -> b.getAnnotation(ContextMenuItem.class).priority() - a.getAnnotation(ContextMenuItem.class).priority());
        ActionPopup popup = new ActionPopup(fragment.getActivity(), anchor, true);
        for (Method method : items) {
            ContextMenuItem item = method.getAnnotation(ContextMenuItem.class);
            Runnable run = () -> {
                try {
                    // Each menu method is invoked with the item view and the current message, so
                    // its parameters must accept those two arguments. Reflective failures from the
                    // call are rethrown as IllegalStateException.
                    method.invoke(this, itemView, message);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            };
            // With confirm set, the action opens a dialog, and run executes only from its positive
            // button.
            popup.addAction(0, contextMenuTitle(fragment.getContext(), item.tag()), !item.confirm() ? run : () -> new MaterialDialog.Builder(fragment.getContext())
                    .content((CharSequence) contextConfirmPrompt(fragment.getContext(), item.tag()))
                    .negativeText("取消")
                    .positiveText("确定").onPositive((dialog, which) -> run.run()).build().show());
        }
        popup.show();
        return true;
    }

    /**
     * 比较时间并且显示
     *
     * @param message   消息实体
     * @param position  消息的位置
     */
    protected void setMessageTime(QueryMessageBean message, int position) {
        // Worked case: a previous item sent at 1000000 and this one at 1300001 differ by 300001,
        // which is above 300000, so the header shows. A difference of exactly 300000 hides it, and
        // position 0 always shows it.
        long spaceTime = 300000;
        long msgTime = message.getSendTime();
        if (position > 0) {
            if (msgTime - getMsgAdapter().getItem(position - 1).getSendTime() > spaceTime) {
                timeTextView.setVisibility(View.VISIBLE);
                String time = TimeUtil.getTimeShowString(msgTime, false);
                timeTextView.setText(time);
            } else {
                timeTextView.setVisibility(View.GONE);
            }
        } else {
            timeTextView.setVisibility(View.VISIBLE);
            String time = TimeUtil.getTimeShowString(msgTime, false);
            timeTextView.setText(time);
        }
    }

    protected final ConversationMessageAdapter getMsgAdapter() {
        // Throws ClassCastException when the holder was built with another adapter type, which is
        // why isMulitSelect checks the type first.
        return (ConversationMessageAdapter) adapter;
    }

    protected boolean isMulitSelect() {
        return (adapter instanceof ConversationMessageAdapter) && getMsgAdapter().getbMulitSelect();
    }

    public abstract String contextConfirmPrompt(Context context, String tag);

    public abstract boolean contextMenuItemFilter(QueryMessageBean message, String tag);

    public abstract String contextMenuTitle(Context context, String tag);

}
