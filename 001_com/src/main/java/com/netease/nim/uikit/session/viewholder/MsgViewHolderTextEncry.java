/*
 * Renders an encrypted text chat message as selectable, link-aware text and builds its long-press
 * menu. On bind, the attachment's cached plain text is shown if present. Otherwise a
 * per-conversation key, taken from SecretKeyHelper or else from a shared-preferences map, decrypts
 * the attachment's secret text and then the body, and the result is written back into the
 * attachment and saved. Text selection goes through a SelectTextHelper that is rebuilt on every
 * bind. Its callbacks and menu actions reach the conversation screen only as SelectTextEvent and
 * OperationTypeEvent posts, and the holder also subscribes to SelectTextEvent to reset its own
 * selection. Long presses post a delayed runnable that builds a LongClickPopupMenu whose items
 * depend on message type, direction, status, session type and whether the sender is whitelisted.
 */
package com.netease.nim.uikit.session.viewholder;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.app.AccountWhitelist;
import com.velsanor.talk.bean.TeamExpandBean;
import com.velsanor.talk.crypto.MessageDecryptor;
import com.velsanor.talk.event.OperationTypeEvent;
import com.velsanor.talk.event.SelectTextEvent;
import com.velsanor.talk.event.EventBusHelper;
import com.velsanor.talk.helper.SecretKeyHelper;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.velsanor.talk.utils.CipherUtil;
import com.velsanor.talk.utils.SpUtils;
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
import com.netease.nim.uikit.session.EncryTextMsgAttachment;
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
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

public class MsgViewHolderTextEncry extends MsgViewHolderBase {
    /**
     * Set once in inflateContentView and reused across binds; every later step writes to this one
     * view.
     */
    protected AutoLinkTextView bodyTextView;

    public MsgViewHolderTextEncry(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /**
     * Replaced on every selectText call, so it always belongs to the message bound last; null
     * means no bind has happened yet, which handleSelector and the popup actions check for.
     */
    private SelectTextHelper mSelectTextHelper;
    /**
     * Last text reported by onTextSelected. It is read by copy, forward and collect, and by the
     * long-press favourite item, where it can still be null if nothing was selected.
     */
    private String selectedText;

    @Override
    protected void inflateContentView() {
        bodyTextView = (AutoLinkTextView) findViewById(R.id.nim_message_item_text_body);
        // The stored size is applied in pixels; a value of zero or less means no preference, so
        // the layout's default size is kept.
        int size = AppPreferences.getChatTextSize();
        if (size > 0) {
            bodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Posted 100 ms after onLongClick or onSelectAllShowCustomPop. It reads the holder's message
     * field when it runs, not when it was posted.
     */
    private Runnable mShowCustomPopRunnable = new Runnable() {
        @Override
        public void run() {
            showCustomPop(contentContainer, message);
        }
    };

    /**
     * Items are added in a fixed order: resend, copy, delete, favourite, forward, revoke,
     * multi-select, essence. Each appears only when its own check passes.
     */
    private void showCustomPop(View v,IMMessage message){
        LongClickPopupMenu popupMenu = new LongClickPopupMenu(context, v, true);
        MsgTypeEnum msgType = message.getMsgType();
        longClickItemResend(message, popupMenu);
        longClickItemCopy(message, popupMenu, msgType);

        longClickItemDelete(message, popupMenu);

        longClickFavorites(message, popupMenu, msgType);

        // 转到个人
        if (!NimUIKit.getMsgForwardFilter().shouldIgnore(message)) {
            longClickItemForwardToPerson(message, popupMenu);
        }

        // 是否可撤回
        if (message.getDirect() == MsgDirectionEnum.Out && message.getStatus() == MsgStatusEnum.success
                && !NimUIKit.getMsgRevokeFilter().shouldIgnore(message)) {
            longClickRevokeMsg(message, popupMenu);
        }


        // 多选
        if (!AccountWhitelist.getAccounts().contains(message.getFromAccount())) {
            longClickMulitSelect(popupMenu);

        }
        // Essence is offered only in team sessions. Because this holder shows encrypted-text
        // attachments, the instanceof test is what lets its messages through.
        if ((message.getMsgType() == MsgTypeEnum.text ||
                message.getMsgType() == MsgTypeEnum.image ||
                message.getMsgType() == MsgTypeEnum.video ||
                message.getMsgType() == MsgTypeEnum.file ||
                message.getAttachment() instanceof EncryTextMsgAttachment) && message.getSessionType() == SessionTypeEnum.Team) {
            longClickGroupEssence(message, popupMenu);
        }

        popupMenu.show();

    }

    /**
     * Clears the current selection. It is posted 120 ms after a dismissAllPopDelayed event and
     * cancelled by onScrolling.
     */
    private final Runnable mShowSelectViewRunnable = () -> {
        mSelectTextHelper.reset();
    };

    @Override
    protected void bindContentView() {
        // Received messages get black text and sent ones white, to match the left or right
        // background that layoutDirection sets.
        int textColor = isReceivedMessage() ? Color.BLACK : Color.WHITE;
        bodyTextView.setTextColor(textColor);
        bodyTextView.addAutoLinkMode(AutoLinkMode.MODE_URL);
        bodyTextView.enableUnderLine();

        layoutDirection();

        // Only encrypted-text attachments are rendered here; any other attachment leaves the
        // view's text as it is.
        if (message.getAttachment() instanceof EncryTextMsgAttachment) {//加解密
            EncryTextMsgAttachment encryTextMsgAttachment = (EncryTextMsgAttachment) message.getAttachment();
            String encryptText = encryTextMsgAttachment.getEncryptText();
            String enKey = encryTextMsgAttachment.getSecretText();
            String text = encryTextMsgAttachment.getText();
            String log = "bindContentView: "+text;
            // Non-empty cached text means an earlier bind already decrypted it (see setText
            // below), so key lookup and decryption are skipped.
            if (!TextUtils.isEmpty(text)){
                MoonUtil.identifyFaceExpression(NimUIKit.getContext(), bodyTextView, text, 0);
            }else {
                try {
                    // Keys are stored under the account plus the session id, e.g. account a1 in
                    // session s9 uses the entry a1s9. The in-memory helper is tried before the
                    // preferences map.
                    String key="";
                    if(!TextUtils.isEmpty(SecretKeyHelper.getInstance().getKey(NimUIKit.getAccount()+message.getSessionId()))){
                        key = SecretKeyHelper.getInstance().getKey(NimUIKit.getAccount()+message.getSessionId());
                    }else {
                        key = (String) SpUtils.getSp(AppApplication.getInstance(),"rsa_encrypt_key_map").get(NimUIKit.getAccount()+message.getSessionId());
                    }
                    // With no key yet, a loading placeholder is shown and the attachment is left
                    // unchanged, so the next bind tries again.
                    if (!TextUtils.isEmpty(key)) {
                        // Two steps: the conversation key decrypts the attachment's secret text
                        // into a second key, which then decrypts the body as UTF-8.
                        String aesKey = CipherUtil.decrypt(enKey, key);
                        String soucreText = MessageDecryptor.decrypt(encryptText, aesKey, "UTF-8");
                        // An empty result from either step is handled like a bad key: a
                        // placeholder is shown and the key is removed from both stores, so neither
                        // offers it on later binds.
                        if (TextUtils.isEmpty(soucreText)||TextUtils.isEmpty(aesKey)){
                            MoonUtil.identifyFaceExpression(NimUIKit.getContext(), bodyTextView, "未知消息", 0);
                            SecretKeyHelper.getInstance().clearSecretKey(NimUIKit.getAccount()+message.getSessionId());
                            SpUtils.getSp(AppApplication.getInstance(),"rsa_encrypt_key_map").remove(NimUIKit.getAccount()+message.getSessionId());
                        }else {
                            MoonUtil.identifyFaceExpression(NimUIKit.getContext(), bodyTextView, soucreText, 0);
                        }
                        // The result is cached on the attachment and the message is saved through
                        // MsgService. Once the cached text is non-empty, later binds take the
                        // branch above.
                        encryTextMsgAttachment.setText(soucreText);
                        NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
                    }else {
                        MoonUtil.identifyFaceExpression(NimUIKit.getContext(), bodyTextView, "正在加载...", 0);
                    }

                } catch (Exception e) {
                    MoonUtil.identifyFaceExpression(NimUIKit.getContext(), bodyTextView, "未知消息", 0);
                    SecretKeyHelper.getInstance().clearSecretKey(NimUIKit.getAccount()+message.getSessionId());
                    SpUtils.getSp(AppApplication.getInstance(),"rsa_encrypt_key_map").remove(NimUIKit.getAccount()+message.getSessionId());
                    e.printStackTrace();
                }
            }
        }

        // Builds a new selection helper for this bind, replacing the one from the previous
        // message.
        selectText();

        //点击
        bodyTextView.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                if (isMulitSelect()) {
                    return;
                }

                // A tag of "true" marks one click to be swallowed. Clearing the tag lets the next
                // click open links again.
                if(bodyTextView != null && bodyTextView.getTag() != null && TextUtils.equals(bodyTextView.getTag().toString(),"true")){
                    bodyTextView.setTag(null);
                    return;
                }
                // URL is the only auto-link mode added above, so only URL matches are handled;
                // they open in the in-app web view activity.
                if (autoLinkMode == AutoLinkMode.MODE_URL) {
                    Intent intent = new Intent(context, X5WebViewActivity.class);
                    intent.putExtra("url", matchedText);
                    context.startActivity(intent);
                }

            }
        });

    }

    /**
     * Configures selection on bodyTextView. Its four popup buttons call copy, selectAll, forward
     * and collect, and onItemLongClick() is evaluated once, at build time, for setLongClickCustom.
     */
    private void selectText() {
        mSelectTextHelper = new SelectTextHelper.Builder(bodyTextView)
                .setCursorHandleColor(context.getResources().getColor(R.color._4862a6))
                .setCursorHandleSizeInDp(22.0f)
                .setSelectedColor(context.getResources().getColor(R.color._5d72aa))
                .setAutoSelectFirstWord(true)
                .setDoubleClickSelect(true)
                .setSplitByPunctuation(true)
                .setLongPressContentAsFirstItem(false)
                .setLimitCursorRange(isReceivedMessage())
                .setLongClickCustom(onItemLongClick())
                //设置Popwindow的按钮文本、点击事件
                .addItem(R.drawable.nim_message_copy, R.string.copy_has_blank, () -> copy(mSelectTextHelper, selectedText))
                .addItem(R.drawable.nim_message_select_all, R.string.select_all_has_blank, () -> selectAll())
                .addItem(R.drawable.nim_message_forward, R.string.forward_to_person, () -> forward())
                .addItem(R.drawable.nim_message_collect, R.string.collect_has_blank, () -> collect())
                .setPopSpanCount(4)
                .setPopStyle(R.drawable.shape_color_4c4c4c_radius_8, R.drawable.ic_arrow)
                .build();

                // These callbacks connect the helper to the rest of the screen through
                // EventBusHelper posts and the delayed runnables above.
                mSelectTextHelper.setSelectListener(new SelectTextHelper.OnSelectListener() {
                @Override
                public void onTextSelected(CharSequence content) {
                    // Each new selection replaces the previous one; the popup actions always read
                    // this latest value.
                    selectedText = content.toString();
                }

                @Override
                public void onReset() {
                    // A reset asks other subscribers to close their operation popups.
                    EventBusHelper.getInstance().post(new SelectTextEvent("dismissOperatePop"));
                }

                @Override
                public void onDismissCustomPop() {
                    EventBusHelper.getInstance().post(new SelectTextEvent("dismissOperatePop"));

                }

                @Override
                public void onClickUrl(String url) {
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void onClick(View v) {
                    // A plain tap is passed on to the content container, so the container's own
                    // click listener runs.
                    if (contentContainer != null) {
                        contentContainer.performClick();
                    }
                }

                    @Override
                    public void onLongClick(View v) {
                        if(onItemLongClick()){//返回true说明自己处理了长按事件，就return
                            return;
                        }
                        // Removing before posting leaves at most one pending menu, so rapid long
                        // presses still show a single popup after 100 ms.
                        bodyTextView.removeCallbacks(mShowCustomPopRunnable);
                        bodyTextView.postDelayed(mShowCustomPopRunnable, 100);
                    }

                    @Override
                    public void onScrolling() {
                        // Cancels a delayed reset that dismissAllPopDelayed scheduled, for as long
                        // as scrolling goes on.
                        bodyTextView.removeCallbacks(mShowSelectViewRunnable);
                    }

                    @Override
                    public void onSelectAllShowCustomPop() {
                        if(onItemLongClick()){//返回true说明自己处理了长按事件，就return
                            return;
                        }
                        // Select-all opens the same delayed long-press menu that onLongClick does.
                        bodyTextView.removeCallbacks(mShowCustomPopRunnable);
                        bodyTextView.postDelayed(mShowCustomPopRunnable, 100);
                    }
                });

        // selectText runs on every bind, and this guard keeps the holder to a single registration.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this, SelectTextEvent.class);
        }
    }

    /**
     * Posts dismissAllPop so that subscribed holders reset their selections, then selects all of
     * this holder's text.
     */
    private void selectAll() {
        EventBusHelper.getInstance().post(new SelectTextEvent("dismissAllPop"));
        if (mSelectTextHelper != null) {
            mSelectTextHelper.selectAll();
        }
    }

    /**
     * The parameter shadows the field. The given text goes to the clipboard and the selection is
     * then cleared.
     */
    private void copy(SelectTextHelper mSelectTextHelper, String text) {
        ClipboardUtil.clipboardCopyText(context, text);
        if (mSelectTextHelper != null) {
            mSelectTextHelper.reset();
        }
    }

    /**
     * Forwards only the selected text. It is wrapped in a new EncryTextMsgAttachment that has just
     * its plain text set, sent as a custom message in the same session, with the same event code
     * as the menu's forward item.
     */
    private void forward() {
        EncryTextMsgAttachment encryTextMsgAttachment = new EncryTextMsgAttachment();
        encryTextMsgAttachment.setText(selectedText);
        IMMessage message = MessageBuilder.createCustomMessage(this.message.getSessionId(), this.message.getSessionType(), encryTextMsgAttachment);
        EventBusHelper.getInstance().post(new OperationTypeEvent(5, message));
        if (mSelectTextHelper != null) {
            mSelectTextHelper.reset();
        }
    }

    /**
     * Sends the selected text together with the original message, using the same event code as the
     * menu's favourite item.
     */
    private void collect() {
        EventBusHelper.getInstance().post(new OperationTypeEvent(4, selectedText, message));
        if (mSelectTextHelper != null) {
            mSelectTextHelper.reset();
        }
    }

    /**
     * Returns the message's raw content, not the decrypted text cached on the attachment.
     */
    protected String getDisplayText() {
        return message.getContent();
    }

    @Override
    protected boolean isShowBubble() {
        // The base holder draws no bubble; layoutDirection puts the background on the text view
        // instead.
        return false;
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }


    /**
     * Menu actions post on EventBus.getDefault(), while selection events go through
     * EventBusHelper. Whitelisted senders get no forward item.
     */
    private void longClickItemForwardToPerson(IMMessage item, LongClickPopupMenu popupMenu) {
        if (AccountWhitelist.getAccounts().contains(item.getFromAccount())) {
            return;
        }

        popupMenu.addItem(R.drawable.nim_message_forward, context.getString(R.string.forward_to_person),
                () -> EventBus.getDefault().post(new OperationTypeEvent(5, message)));
    }

    /**
     * Delete is shown for every sender that is not on the whitelist.
     */
    private void longClickItemDelete(IMMessage item, LongClickPopupMenu popupMenu) {
        if (AccountWhitelist.getAccounts().contains(item.getFromAccount())) {
            return;
        }
        popupMenu.addItem(R.drawable.nim_message_delete, context.getString(R.string.delete_has_blank),
                () -> EventBus.getDefault().post(new OperationTypeEvent(3, message)));
    }

    /**
     * Copy is offered for text, encrypted text, and robot messages that the robot did not send.
     * The cast to RobotAttachment happens only after the robot type check and the null check.
     */
    private void longClickItemCopy(IMMessage item, LongClickPopupMenu popupMenu, MsgTypeEnum msgType) {
        if (msgType == MsgTypeEnum.text || item.getAttachment() instanceof EncryTextMsgAttachment || (msgType == MsgTypeEnum.robot && (item.getAttachment() != null && !((RobotAttachment) item.getAttachment()).isRobotSend()))) {
            popupMenu.addItem(R.drawable.nim_message_copy, context.getString(R.string.copy_has_blank),
                    () -> EventBus.getDefault().post(new OperationTypeEvent(2, message)));
        }
    }

    private void longClickMulitSelect(LongClickPopupMenu popupMenu) {
        popupMenu.addItem(R.drawable.nim_message_multi, context.getString(R.string.multi_select_has_blank),
                () -> EventBus.getDefault().post(new OperationTypeEvent(7, message)));
    }

    /**
     * Resend is offered only when the send has failed.
     */
    private void longClickItemResend(IMMessage item, LongClickPopupMenu popupMenu) {
        if (item.getStatus() != MsgStatusEnum.fail) {
            return;
        }

        popupMenu.addItem(R.drawable.nim_message_resend, context.getString(R.string.repeat_send_has_blank),
                () -> EventBus.getDefault().post(new OperationTypeEvent(1, message)));
    }

    /**
     * Whitelisted senders cannot revoke, even when the earlier direction, status and filter checks
     * passed.
     */
    private void longClickRevokeMsg(IMMessage item, LongClickPopupMenu popupMenu) {
        if (AccountWhitelist.getAccounts().contains(item.getFromAccount())) {
            return;
        }
        popupMenu.addItem(R.drawable.nim_message_revoke, context.getString(R.string.withdrawn_msg),
                () -> EventBus.getDefault().post(new OperationTypeEvent(6, message)));
        String log = "longClickRevokeMsg: " + message.getUuid();
    }

    /**
     * Essence is offered for sent messages from non-whitelisted senders when the user is not a
     * normal member, has no cached member record, or when the team leaves essence enabled.
     */
    private void longClickGroupEssence(IMMessage item, LongClickPopupMenu popupMenu) {
        if (AccountWhitelist.getAccounts().contains(item.getFromAccount())) {
            return;
        }
        if (item.getStatus() != MsgStatusEnum.success) {
            return;
        }

        TeamMember member = TeamDataCache.getInstance().getTeamMember(item.getSessionId(), NimUIKit.getAccount());
        Team team = TeamDataCache.getInstance().getTeamById(item.getSessionId());
        // The team extension JSON is parsed for the essence setting. A null result becomes an
        // empty bean, which counts as enabled.
        TeamExpandBean bean = new Gson().fromJson(team.getExtension(), TeamExpandBean.class);
        if (bean == null) {
            bean = new TeamExpandBean();
        }
        boolean is = false;
        // An empty value or "1" enables essence. Any other value, e.g. "0", hides it from normal
        // members only.
        if (TextUtils.isEmpty(bean.getEssenceOpen())) {
            is = true;
        } else if (TextUtils.equals("1", bean.getEssenceOpen())) {
            is = true;
        } else {
            is = false;
        }
        if (member != null && member.getType() == TeamMemberType.Normal && !is) {
            return;
        }

        popupMenu.addItem(R.drawable.nim_message_team_essence, context.getString(R.string.team_share_essence),
                () -> EventBus.getDefault().post(new OperationTypeEvent(8, item)));

    }

    private void longClickFavorites(IMMessage item, LongClickPopupMenu popupMenu, MsgTypeEnum msgType) {
        // Favourite covers text, encrypted text, image, video and file messages, and skips
        // whitelisted senders.
        if (msgType == MsgTypeEnum.text || item.getAttachment() instanceof EncryTextMsgAttachment || msgType == MsgTypeEnum.image || msgType == MsgTypeEnum.video || msgType == MsgTypeEnum.file) {
            if (AccountWhitelist.getAccounts().contains(item.getFromAccount())) {
                return;
            }
            popupMenu.addItem(R.drawable.nim_message_collect, context.getString(R.string.collect_has_blank),
                    () -> EventBus.getDefault().post(new OperationTypeEvent(4, selectedText, message)));
        }
    }


    private void interceptHyperLink(TextView view) {
        view.setMovementMethod(LinkMovementMethod.getInstance());

        final CharSequence text         = view.getText();
        if(text instanceof Spannable ) {
            int               end         = text.length();
            Spannable         sp          = (Spannable) view.getText();
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);

            // With no URL spans there is nothing to intercept, and the text is not rebuilt.
            if (urlSpans.length == 0) {
                return;
            }

            //循环遍历并拦截 所有http://或https://开头的链接
            SpannableStringBuilder style        = new SpannableStringBuilder(text);
            for (URLSpan urlSpan : urlSpans) {
                String   url      = urlSpan.getURL();
                if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                    LinkClickSpan myURLSpan = new LinkClickSpan(this.context, url);
                    // The builder copies every existing span, so other schemes stay unchanged, and
                    // each matched URLSpan stays next to its new span.
                    style.setSpan(myURLSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            view.setText(style);
        }
    }

    /**
     * Background and link colour depend on direction: left-side drawables for received messages,
     * right-side for sent ones.
     */
    private void layoutDirection(){
        if (bodyTextView == null)
            return;

        if (isReceivedMessage()) {
            bodyTextView.setBackgroundResource(R.drawable.nim_message_item_left_selector_new);
            bodyTextView.setUrlModeColor(context.getResources().getColor(R.color._778cc4));
        } else {
            bodyTextView.setBackgroundResource(R.drawable.nim_message_item_right_selector_new);
            bodyTextView.setUrlModeColor(context.getResources().getColor(R.color._bfd7ff));
        }

        // Fixed padding of 10 dp left and right and 8 dp top and bottom, converted to pixels.
        bodyTextView.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
    }

    /**
     * Runs on the main thread because it touches views. Events arriving before selectText has
     * built the helper, or with an empty type, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSelector(SelectTextEvent event) {
        if (mSelectTextHelper == null) {
            return;
        }

        String type = event.getType();
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // dismissAllPopDelayed resets after 120 ms and replaces any pending reset, while
        // dismissAllPop resets at once. Other types, including the dismissOperatePop this holder
        // posts, fall through unhandled.
        switch (type) {
            case "dismissAllPopDelayed":
                bodyTextView.removeCallbacks(mShowSelectViewRunnable);
                bodyTextView.postDelayed(mShowSelectViewRunnable, 120);
                break;
            case "dismissAllPop":
                mSelectTextHelper.reset();
                break;
        }

    }
}
