/*
 * Renders a text chat message in a list row. It shows the body with emoji images and tappable
 * URLs, lets the user select part of the text, and builds a long-press menu. Menu items and
 * selection actions do not act directly: they post OperationTypeEvent or SelectTextEvent objects
 * to an event bus together with the bound message. The selectedText field is the shared state. It
 * is cleared on every bind, set by the selection listener, and read by copy, forward and collect.
 * bindContentView relies on bodyTextView having been found by inflateContentView.
 */
package com.netease.nim.uikit.session.viewholder;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.velsanor.talk.app.AccountWhitelist;
import com.velsanor.talk.bean.TeamExpandBean;
import com.velsanor.talk.event.OperationTypeEvent;
import com.velsanor.talk.event.SelectTextEvent;
import com.velsanor.talk.event.EventBusHelper;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.velsanor.talk.utils.LinkClickSpan;
import com.velsanor.talk.widget.LongClickPopupMenu;
import com.google.gson.Gson;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkOnClickListener;
import com.luseen.autolinklibrary.AutoLinkTextView;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.xiaoguang.selecttext.SelectTextHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgViewHolderText extends MsgViewHolderBase {
    /**
     * Found in inflateContentView and null before that, which is why layoutDirection checks it.
     */
    protected AutoLinkTextView bodyTextView;

    /**
     * Rebuilt by selectText on every bind, so it always belongs to the current message;
     * handleSelector checks it for null because an event can arrive before the first bind.
     */
    private SelectTextHelper mSelectTextHelper;
    /**
     * Substring the user selected, or null when nothing has been selected since the last bind.
     */
    private String selectedText;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /**
     * Opens the long-press menu for whatever message is bound when it runs. Callers remove any
     * pending copy before posting it with a 100 ms delay, so repeated triggers leave at most one
     * run queued.
     */
    private Runnable mShowCustomPopRunnable = new Runnable() {
        @Override
        public void run() {
            showCustomPop(contentContainer, message);
        }
    };

    /**
     * Clears the selection. handleSelector schedules it 120 ms after "dismissAllPopDelayed", and
     * onScrolling cancels it.
     */
    private final Runnable mShowSelectViewRunnable = () -> mSelectTextHelper.reset();

    @Override
    protected void bindContentView() {

        // Background and padding are set before the text so the bubble matches the message
        // direction.
        layoutDirection();
        // Received messages get black text and sent messages get white text.
        bodyTextView.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
        bodyTextView.addAutoLinkMode(AutoLinkMode.MODE_URL);
        bodyTextView.enableUnderLine();
        // Emoji codes in the display text are replaced with image spans aligned to the text
        // bottom.
        MoonUtil.identifyFaceExpression(NimUIKit.getContext(), bodyTextView, getDisplayText(), ImageSpan.ALIGN_BOTTOM);
        // A recycled holder could still hold the previous message's selection, so it is cleared
        // before the helper is rebuilt.
        selectedText = null;
        selectText();

        bodyTextView.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                // While isMulitSelect() is true, link taps do nothing.
                if (isMulitSelect()) {
                    return;
                }
                // A tag of "true" swallows one tap: the tag is cleared and the link is not opened,
                // so the next tap opens it normally.
                if (bodyTextView != null && bodyTextView.getTag()!=null && TextUtils.equals(bodyTextView.getTag().toString(), "true")) {
                    bodyTextView.setTag(null);
                }else {
                    // Only URL matches are handled; the matched text is passed to
                    // X5WebViewActivity as the "url" extra.
                    if (autoLinkMode == AutoLinkMode.MODE_URL) {
                        Intent intent = new Intent(context, X5WebViewActivity.class);
                        intent.putExtra("url", matchedText);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Returns the raw message content by default; a subclass can override it to supply different
     * text for emoji parsing.
     */
    protected String getDisplayText() {
        return message.getContent();
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = (AutoLinkTextView) findViewById(R.id.nim_message_item_text_body);
        // The saved size is applied in pixels only when it is positive; zero or a negative value
        // keeps the layout's size.
        int textSize = AppPreferences.getChatTextSize();
        if (textSize > 0) {
            bodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected boolean isShowBubble() {
        // No base bubble is drawn, because layoutDirection gives the text view its own bubble
        // background.
        return false;
    }

    /**
     * 长按消息
     */
    private void showCustomPop(View view, IMMessage message) {
        // Items are added in a fixed order (resend, copy, delete, favorites, forward, revoke,
        // multi-select, essence), each behind its own condition, and the menu is shown only after
        // all checks.
        LongClickPopupMenu menu = new LongClickPopupMenu(context, view, true);
        MsgTypeEnum msgType = message.getMsgType();

        // 重发
        longClickItemResend(message, menu);

        // 复制
        longClickItemCopy(message, menu, msgType);

        // 删除
        longClickItemDelete(message, menu);

        // 收藏
        longClickFavorites(message, menu, msgType);

        // 转发给人
        if (!NimUIKit.getMsgForwardFilter().shouldIgnore(message)) {
            longClickItemForwardToPerson(message, menu);
        }

        // 撤回
        if (message.getDirect() == MsgDirectionEnum.Out && message.getStatus() == MsgStatusEnum.success
                && !NimUIKit.getMsgRevokeFilter().shouldIgnore(message)) {
            longClickRevokeMsg(message, menu);
        }

        // 多选
        if (!AccountWhitelist.getAccounts().contains(message.getFromAccount())) {
            longClickMulitSelect(menu);
        }
        // 群精华
        if (message.getMsgType() == MsgTypeEnum.text
                || message.getMsgType() == MsgTypeEnum.image
                || message.getMsgType() == MsgTypeEnum.video
                || message.getMsgType() == MsgTypeEnum.file) {
            if (message.getSessionType() == SessionTypeEnum.Team) {
                longClickGroupEssence(message, menu);
            }
        }

        menu.show();
    }


    private void layoutDirection() {
        if (bodyTextView == null) {
            return;
        }
        // Padding is mirrored so the wider side is nearest the bubble's tail; a received message
        // gets 15dp left and 10dp right, and a sent message gets 10dp left and 15dp right, with
        // 8dp top and bottom in both cases.
        if (isReceivedMessage()) {
            bodyTextView.setBackgroundResource(R.drawable.nim_message_item_left_selector_new);
            bodyTextView.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
        } else {
            bodyTextView.setBackgroundResource(R.drawable.nim_message_item_right_selector_new);
            bodyTextView.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
        }
    }

    private void longClickFavorites(IMMessage message, LongClickPopupMenu menu, MsgTypeEnum msgType) {
        if (msgType == MsgTypeEnum.text
                || msgType == MsgTypeEnum.image
                || msgType == MsgTypeEnum.video
                || msgType == MsgTypeEnum.file) {
            // The event carries selectedText as well as the message; it is null when no selection
            // was made since the bind.
            if (!AccountWhitelist.getAccounts().contains(message.getFromAccount())) {
                menu.add(R.drawable.nim_message_collect, context.getString(R.string.collect_has_blank), () -> {
                    EventBus.getDefault().post(new OperationTypeEvent(4, selectedText, MsgViewHolderText.this.message));
                });
            }
        }
    }


    private void longClickGroupEssence(IMMessage message, LongClickPopupMenu menu) {
        //白名单过滤
        if (AccountWhitelist.getAccounts().contains(message.getFromAccount())) {
            return;
        }
        if (message.getStatus() != MsgStatusEnum.success) {
            return;
        }
        // Looks up the current account's membership in this team so its role can be checked below.
        TeamMember teamMember = TeamDataCache.getInstance().getTeamMember(message.getSessionId(), NimUIKit.getAccount());
        Team team = TeamDataCache.getInstance().getTeamById(message.getSessionId());
        String teamExtension = team.getExtension();
        // Gson returns null for a null or empty extension, so a fresh bean is used in that case.
        TeamExpandBean teamExpandBean = new Gson().fromJson(teamExtension, TeamExpandBean.class);
        if (teamExpandBean == null) {
            teamExpandBean = new TeamExpandBean();
        }
        boolean isTeamShareEssence = false;
        // An empty essenceOpen counts as open. "1" is open, and any other value, such as "0", is
        // closed.
        if (TextUtils.isEmpty(teamExpandBean.getEssenceOpen())) {
            isTeamShareEssence = true;
        } else {
            isTeamShareEssence = (TextUtils.equals("1", teamExpandBean.getEssenceOpen())) ? true : false;
        }
        // Only normal members are blocked, and only when sharing is closed. Other roles, or a
        // member not found in the cache, still get the item. For example, essenceOpen "0" with a
        // normal member returns here.
        if (teamMember != null && teamMember.getType() == TeamMemberType.Normal && !isTeamShareEssence) {
            return;
        }

        menu.add(R.drawable.nim_message_team_essence, context.getString(R.string.team_share_essence), () -> {
            EventBus.getDefault().post(new OperationTypeEvent(8, message));
        });
    }

    private void longClickItemResend(IMMessage message, LongClickPopupMenu menu) {
        // Resend appears only for messages whose status is fail.
        if (message.getStatus() != MsgStatusEnum.fail) {
            return;
        }
        menu.add(R.drawable.nim_message_resend, context.getString(R.string.repeat_send_has_blank), () -> {
            EventBus.getDefault().post(new OperationTypeEvent(1, MsgViewHolderText.this.message));
        });
    }

    private void longClickItemCopy(IMMessage message, LongClickPopupMenu menu, MsgTypeEnum msgType) {
        // && binds tighter than ||, so text messages always qualify. Robot messages qualify only
        // when they have an attachment that was not sent by the robot.
        if (msgType == MsgTypeEnum.text
                || msgType == MsgTypeEnum.robot
                && (message.getAttachment() != null && !((RobotAttachment) message.getAttachment()).isRobotSend())) {
            menu.add(R.drawable.nim_message_copy, context.getString(R.string.copy_has_blank), () -> {
                EventBus.getDefault().post(new OperationTypeEvent(2, MsgViewHolderText.this.message));
            });
        }
    }

    private void longClickItemDelete(IMMessage message, LongClickPopupMenu menu) {
        //白名单过滤
        if (AccountWhitelist.getAccounts().contains(message.getFromAccount())) {
            return;
        }
        // Unlike favorites, delete is not limited by message type; only whitelisted senders are
        // excluded.
        menu.add(R.drawable.nim_message_delete, context.getString(R.string.delete_has_blank), () -> {
            EventBus.getDefault().post(new OperationTypeEvent(3, MsgViewHolderText.this.message));
        });
    }

    private void longClickItemForwardToPerson(IMMessage message, LongClickPopupMenu menu) {
        //白名单过滤
        if (AccountWhitelist.getAccounts().contains(message.getFromAccount())) {
            return;
        }
        menu.add(R.drawable.nim_message_forward, context.getString(R.string.forward_to_person), () -> {
            EventBus.getDefault().post(new OperationTypeEvent(5, MsgViewHolderText.this.message));
        });
    }

    private void longClickRevokeMsg(IMMessage message, LongClickPopupMenu menu) {
        //白名单过滤
        if (AccountWhitelist.getAccounts().contains(message.getFromAccount())) {
            return;
        }
        menu.add(R.drawable.nim_message_revoke, context.getString(R.string.withdrawn_msg), () -> {
            EventBus.getDefault().post(new OperationTypeEvent(6, MsgViewHolderText.this.message));
        });
    }

    private void longClickMulitSelect(LongClickPopupMenu menu) {
        menu.add(R.drawable.nim_message_multi, context.getString(R.string.multi_select_has_blank), () -> {
            EventBus.getDefault().post(new OperationTypeEvent(7, message));
        });
    }


    private void selectText() {
        // Configures selection handles, colours and word splitting. Cursors are limited only for
        // received messages, and the long-click result comes from onItemLongClick. Four actions
        // are laid out in a single row of four.
        mSelectTextHelper = new SelectTextHelper.Builder(bodyTextView)
                .setCursorHandleColor(context.getResources().getColor(R.color._4862a6))
                .setCursorHandleSizeInDp(22.0F)
                .setSelectedColor(context.getResources().getColor(R.color._5d72aa))
                .setAutoSelectFirstWord(true)
                .setDoubleClickSelect(true)
                .setSplitByPunctuation(true)
                .setLongPressContentAsFirstItem(false)
                .setLimitCursorRange(MsgViewHolderText.this.isReceivedMessage())
                .setLongClickCustom(MsgViewHolderText.this.onItemLongClick())
                .addItem(R.drawable.nim_message_copy, R.string.copy_has_blank, () -> copy(mSelectTextHelper, selectedText))
                .addItem(R.drawable.nim_message_select_all, R.string.select_all_has_blank, () -> selectAll())
                .addItem(R.drawable.nim_message_forward, R.string.forward_to_person, () -> forward())
                .addItem(R.drawable.nim_message_collect, R.string.collect_has_blank, () -> collect())
                .setPopSpanCount(4)
                .setPopStyle(R.drawable.shape_color_4c4c4c_radius_8, R.drawable.ic_arrow)
                .build();
        mSelectTextHelper.setSelectListener(new SelectTextHelper.OnSelectListener() {
            @Override
            public void onTextSelected(CharSequence content) {
                // Apart from the clear on each bind, this is the only place selectedText is set.
                // Copy, forward and collect all read it.
                selectedText = content.toString();
            }

            @Override
            public void onSelectAllShowCustomPop() {
                // When the row's own long-click handling returns false, the custom menu is shown
                // after 100 ms through the shared runnable.
                if (!MsgViewHolderText.this.onItemLongClick()) {
                    bodyTextView.removeCallbacks(mShowCustomPopRunnable);
                    bodyTextView.postDelayed(mShowCustomPopRunnable, 100);
                }
            }

            @Override
            public void onReset() {
                // Resetting the selection also asks the operation popup to close.
                EventBusHelper.getInstance().post(new SelectTextEvent("dismissOperatePop"));
            }

            @Override
            public void onScrolling() {
                // A scroll cancels any pending delayed reset so the selection survives it.
                bodyTextView.removeCallbacks(mShowSelectViewRunnable);
            }

            @Override
            public void onDismissCustomPop() {
                EventBusHelper.getInstance().post(new SelectTextEvent("dismissOperatePop"));
            }

            @Override
            public void onLongClick(View v) {
                if (!MsgViewHolderText.this.onItemLongClick()) {
                    bodyTextView.removeCallbacks(mShowCustomPopRunnable);
                    bodyTextView.postDelayed(mShowCustomPopRunnable, 100);
                }
            }

            @Override
            public void onClick(View v) {
                // Plain taps are passed to the content container so that row click handling still
                // runs.
                if (contentContainer != null) {
                    contentContainer.performClick();
                }
            }

            @Override
            public void onClickUrl(String url) {
            }

            @Override
            public void onDismiss() {
            }
        });
        // selectText runs on every bind, so this check keeps the holder from registering more than
        // once.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this, SelectTextEvent.class);
        }
    }

    /**
     * Handles broadcast selection commands on the main thread; empty or unknown types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSelector(final SelectTextEvent event) {
        if (mSelectTextHelper == null) {
            return;
        }
        String type = event.getType();
        if (TextUtils.isEmpty(type)) {
            return;
        }

        switch (type) {
            case "dismissAllPop":
                mSelectTextHelper.reset();
                break;
            case "dismissAllPopDelayed":
                bodyTextView.removeCallbacks(mShowSelectViewRunnable);
                // Any earlier pending reset is removed first, so only one delayed reset stays
                // queued.
                bodyTextView.postDelayed(mShowSelectViewRunnable, 120);
                break;
        }
    }

    private void collect() {
        // Posts code 4 with the selected text and the message, then clears the selection.
        EventBusHelper.getInstance().post(new OperationTypeEvent(4, selectedText, message));
        if (mSelectTextHelper != null) {
            mSelectTextHelper.reset();
        }
    }

    private void forward() {
        // Builds a new text message in the same session that contains only the selected text; this
        // new message is posted with code 5, not the original.
        IMMessage imMessage = MessageBuilder.createTextMessage(message.getSessionId(),
                message.getSessionType(),
                selectedText);
        EventBusHelper.getInstance().post(new OperationTypeEvent(5, imMessage));
        if (mSelectTextHelper != null) {
            mSelectTextHelper.reset();
        }
    }

    private void selectAll() {
        // dismissAllPop is broadcast so that other selections clear before this text is fully
        // selected.
        EventBusHelper.getInstance().post(new SelectTextEvent("dismissAllPop"));
        if (mSelectTextHelper != null) {
            mSelectTextHelper.selectAll();
        }
    }

    /**
     * The parameters shadow the fields of the same names; the text is copied to the clipboard and
     * then the selection is cleared.
     */
    private void copy(SelectTextHelper mSelectTextHelper, String selectedText) {
        ClipboardUtil.clipboardCopyText(context, selectedText);
        if (mSelectTextHelper != null) {
            mSelectTextHelper.reset();
        }
    }


    private void interceptHyperLink(TextView textView) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spannable = (Spannable) textView.getText();
            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
            // With no URL spans the text is left untouched and is not reset.
            if (urlSpans.length == 0) {
                return;
            }

            //处理超链接
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for (URLSpan urlSpan : urlSpans) {
                String url = urlSpan.getURL();
                if (url.indexOf("http://") == 0
                        || url.indexOf("https://") == 0) {
                    style.setSpan(new LinkClickSpan(context, url), spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            // The rebuilt text keeps the original spans and adds the LinkClickSpans on top.
            textView.setText(style);
        }
    }

}
