/*
 * Renders a text message bubble with emoji, clickable URLs, character-level text selection and a
 * long-press action popup. onBind styles the view by message direction, sets the text and then
 * rebuilds a SelectTextHelper through selectText. The helper's listener stores the current
 * selection in selectedText, which copy, forward and collect read. The listener also schedules the
 * custom popup, which showCustomPop fills with actions that depend on the message's status,
 * content type, direction and age. Holders coordinate through SelectTextEvent on the event bus:
 * "dismissAllPop" resets every registered holder's selection, and the delayed variant is cancelled
 * while the list scrolls.
 */
package com.velsanor.talk.ui.cxim.viewholder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.event.EventBusHelper;
import com.velsanor.talk.event.SelectTextEvent;
import com.velsanor.talk.ui.cxim.activity.ChooseSessionNewActivity;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationFragment;
import com.velsanor.talk.ui.net.TalkApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.velsanor.talk.widget.ActionPopup;
import com.velsanor.talk.widget.menu.annotation.ContextMenuItem;
import com.velsanor.talk.widget.message.annotation.MessageItemLayout;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.ImSendMessageHelper;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkOnClickListener;
import com.luseen.autolinklibrary.AutoLinkTextView;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.xiaoguang.selecttext.SelectTextHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Desc ${文本消息布局}
 */
@MessageItemLayout
public class TextMessageContentViewHolder extends NormalMessageContentViewHolder {
  @BindView(R.id.contentTextView)
  AutoLinkTextView contentTextView;

  /**
   * Rebuilt on every bind and null until the first bind, so handleSelector and several actions
   * check it before use.
   */
  private SelectTextHelper mSelectTextHelper;
  /**
   * Holds the text from the latest onTextSelected callback. The selection menu's copy, forward and
   * collect act on this text, not on the whole message.
   */
  private String selectedText;
    public TextMessageContentViewHolder(@NonNull ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
      super(fragment, adapter, itemView);
    }

    /**
     * 收藏
     */
    private void collect(final String text) {
        // Sends the text through TalkApi together with the sender's display name, this message's
        // id, and the conversation target and type. Success and failure are each reported with a
        // toast.
        TalkApi.sendMessage(message.getDisplay_name(), "", text, "", "", "", "", String.valueOf(message.getMsgId()), fragment.target, String.valueOf(fragment.ConvType), "", new AccountApi.ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                ToastUtils.show("");
            }

            @Override
            public void onFailed(String errno, String errmsg) {
                ToastUtils.show(errmsg);
            }

        });
    }

    /**
     * 复制
     *
     * @param text 选择的文本
     */
    private void copy(SelectTextHelper mSelectTextHelper, String text) {
        ClipboardUtil.clipboardCopyText(fragment.getActivity(), text);

      // Resetting closes the selection handles and menu once the text is copied.
      if (mSelectTextHelper != null) {
        mSelectTextHelper.reset();
      }
    }

    /**
     * 转发单条
     */
    private void forward() {
        // Wraps only the selected text in a new message with content type 1, the same type
        // longClickItemCopy requires, and hands it to the session chooser.
        QueryMessageBean tempMessage = new QueryMessageBean();
        tempMessage.setContent(selectedText);
        tempMessage.setContent_type(1);
        ChooseSessionNewActivity.startAction(fragment.getActivity(), tempMessage, false);

        if (mSelectTextHelper != null) {
            mSelectTextHelper.reset();
        }
    }

    /**
     * Posted with a 100 ms delay by the selection listener. It reads the message field when it
     * runs, so it uses whichever message is bound at that moment.
     */
    private Runnable mShowCustomPopRunnable = new Runnable() {
        @Override
        public void run() {
            showCustomPop(contentFrameLayout, message);
        }
    };

    /**
     * 长按item显示自定义popup
     */
    private void showCustomPop(View v, QueryMessageBean message) {
        // Actions appear in the order they are added: resend, copy, delete, favorite, revoke,
        // forward, then multi-select. Each conditional adder returns without adding anything when
        // its condition fails.
        ActionPopup popup = new ActionPopup(fragment.getActivity(), v, true);
        int contentType = message.getContent_type();
        longClickItemResend(message, popup);
        longClickItemCopy(message, popup, contentType);
        longClickItemDelete(message, popup);
        longClickFavorites(message, popup);
        // Revoke is considered only when direction is 1 and status is 1; longClickRevokeMsg then
        // further limits it by the message's age.
        if (message.getDirection() == 1 && message.getStatus() == 1)
            longClickRevokeMsg(message, popup);
        longClickItemForwardToPerson(message, popup);
        longClickMulitSelect(popup);
        popup.show();
    }

    private void longClickFavorites(QueryMessageBean message, ActionPopup popup) {
        // This entry always collects the whole message content, unlike the selection menu's
        // collect, which uses selectedText.
        popup.addAction(R.drawable.nim_message_collect, fragment.getActivity().getString(R.string.collect_has_blank), () -> collect(message.getContent()));
    }

    private void longClickItemCopy(QueryMessageBean message, ActionPopup popup, int contentType) {
        // Copy is offered only for content type 1. It copies the full content and leaves any
        // selection untouched.
        if (contentType == 1) {
            popup.addAction(R.drawable.nim_message_copy, fragment.getActivity().getString(R.string.copy_has_blank), () -> ClipboardUtil.clipboardCopyText(fragment.getActivity(), message.getContent()));
        }
    }

    private void longClickItemDelete(QueryMessageBean message, ActionPopup popup) {
        // The row is deleted from the database by mid first, then removed from the adapter so the
        // list updates.
        popup.addAction(R.drawable.nim_message_delete, fragment.getActivity().getString(R.string.delete_has_blank), () -> {
            // 从数据库中删除
            ChatManager.Instance().deleteMessage(message.getMid());
            // 从Adapter中删除
            fragment.getDemoConversationMessageAdapter().removeMessage(message);
        });
    }

    private void longClickItemForwardToPerson(QueryMessageBean message, ActionPopup popup) {
        popup.addAction(R.drawable.nim_message_forward, fragment.getActivity().getString(R.string.forward_to_person), () -> ChooseSessionNewActivity.startAction(fragment.getActivity(), message, false));
    }

    private void longClickItemResend(final QueryMessageBean message, ActionPopup popup) {
        // Resend is offered only when the status is 0.
        if (message.getStatus() != 0) {
            return;
        }
        popup.addAction(R.drawable.nim_message_resend, fragment.getActivity().getString(R.string.repeat_send_has_blank), () -> {
            // mentionedTarget decides the mentions. Empty means no mentions. The literal "ALL"
            // sends an empty list with the last flag set to true. Anything else is parsed as a
            // JSON array of ids, so ["u1","u2"] becomes [u1, u2] with the flag false. If parsing
            // fails, the exception is logged and nothing is sent.
            String mentionedTarget = message.getMentionedTarget();
            if (!TextUtils.isEmpty(mentionedTarget)) {
                if (TextUtils.equals(mentionedTarget, "ALL")) {
                    ImSendMessageHelper
                            .getInstance()
                            .sendTextMessage(fragment.getActivity(), fragment.getConvType(), fragment.getTarget(), message.getContent(), new ArrayList<String>(), true);
                } else {
                    try {
                        JSONArray jsonArray = new JSONArray(mentionedTarget);
                        List<String> mentionUIDs = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String mentionUID = jsonArray.optString(i);
                            mentionUIDs.add(mentionUID);
                        }
                        ImSendMessageHelper
                                .getInstance()
                                .sendTextMessage(fragment.getActivity(), fragment.getConvType(), fragment.getTarget(), message.getContent(), mentionUIDs, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ImSendMessageHelper
                        .getInstance()
                        .sendTextMessage(fragment.getActivity(), fragment.getConvType(), fragment.getTarget(), message.getContent(), new ArrayList<String>(), false);
            }
        });
    }

    private void longClickMulitSelect(ActionPopup popup) {
        // Switches the fragment into multi-select mode.
        popup.addAction(R.drawable.nim_message_multi, fragment.getActivity().getString(R.string.multi_select_has_blank), () -> fragment.onMulitSelected(true));
    }

    /**
     * 撤回消息
     * 只有发送才可撤回
     */
    private void longClickRevokeMsg(final QueryMessageBean message, ActionPopup popup) {
        //只有发送且在三分钟内才可撤回
        if(new Date().getTime() - this.message.getSendTime() > 3 * 60 * 1000) {
            return;
        }
        popup.addAction(R.drawable.nim_message_revoke, fragment.getActivity().getString(R.string.withdrawn_msg), () -> ImSendMessageHelper
                .getInstance()
                .sendRecallMessage(fragment.getContext(), fragment.getConvType(), fragment.getTarget(), message.getFrom(), this.message.getMsgId()));
    }

    /**
     * 全选
     */
    private void selectAll() {
      // Posting "dismissAllPop" makes handleSelector reset the selection in every registered
      // holder. This holder then selects all of its own text.
      EventBusHelper.getInstance().post(new SelectTextEvent("dismissAllPop"));
      if (mSelectTextHelper != null) {
        mSelectTextHelper.selectAll();
      }
    }

    /**
     * Posted 120 ms after a "dismissAllPopDelayed" event and cancelled by onScrolling, so a
     * selection survives while the list scrolls.
     */
    private final Runnable mShowSelectViewRunnable = () -> mSelectTextHelper.reset();
    private void selectText() {
      // A new helper is built on each bind because it depends on the view's current text and on
      // the bound message's direction.
      SelectTextHelper.Builder builder = new SelectTextHelper.Builder(contentTextView)
        .setCursorHandleColor(fragment.getActivity().getResources().getColor(R.color._4862a6))//游标颜色
        .setCursorHandleSizeInDp(22.0F)//游标高度
        .setSelectedColor(fragment.getActivity().getResources().getColor(R.color._5d72aa))//高亮背景颜色
        .setAutoSelectFirstWord(true)//是否开启自动选中第一个词效果
        .setDoubleClickSelect(true)//是否双击
        .setSplitByPunctuation(true)//是否以标点分割选中文本
        .setLongPressContentAsFirstItem(false);//是否自动将长按content添加为第一个选项

      // Cursor handles are confined to the text area only for direction 0.
      boolean b = message.getDirection() == 0;
      // onItemLongClick() is evaluated once, when the helper is built, not on each press. The menu
      // items read selectedText at the moment they are tapped.
      mSelectTextHelper = builder
        .setLimitCursorRange(b)//是否限制游标不能超过指定区域
        .setLongClickCustom(onItemLongClick())//是否长按自定义控件
        .addItem(R.drawable.nim_message_copy, R.string.copy_has_blank, () -> copy(mSelectTextHelper, selectedText))
        .addItem(R.drawable.nim_message_select_all, R.string.select_all_has_blank, this::selectAll)
        .addItem(R.drawable.nim_message_forward, R.string.forward_to_person, this::forward)
        .addItem(R.drawable.nim_message_collect, R.string.collect_has_blank, () -> collect(selectedText))
        .setPopSpanCount(4)//长按后一次性显示几个字
        .setPopStyle(R.drawable.shape_color_4c4c4c_radius_8, R.drawable.ic_arrow)
        .build();

      mSelectTextHelper.setSelectListener(new SelectTextHelper.OnSelectListener() {
        @Override
        public void onTextSelected(CharSequence mSelectText) {
          // Updated on every selection change, for use by the menu actions.
          selectedText = mSelectText.toString();
        }

        @Override
        public void onSelectAllShowCustomPop() {
          // When onItemLongClick() returns false, the action popup is scheduled 100 ms later.
          // Pending callbacks are removed first, so repeated triggers produce only one popup.
          final boolean isLongClick = onItemLongClick();
          if (!isLongClick) {
            contentTextView.removeCallbacks(mShowCustomPopRunnable);
            contentTextView.postDelayed(mShowCustomPopRunnable, 100);
          }
        }

        @Override
        public void onScrolling() {
          // Cancels a pending delayed reset so the current selection is kept during scrolling.
          contentTextView.removeCallbacks(mShowSelectViewRunnable);
        }

        @Override
        public void onClick(View v) {
          // Plain taps on the text are passed on to the bubble container's click handling.
          if (contentFrameLayout != null)
            contentFrameLayout.performClick();
        }

        @Override
        public void onLongClick(View v) {
          final boolean isLongClick = onItemLongClick();
          if (!isLongClick) {
            contentTextView.removeCallbacks(mShowCustomPopRunnable);
            contentTextView.postDelayed(mShowCustomPopRunnable, 100);
          }
        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onReset() {
          // Posts "dismissOperatePop" on the bus; handleSelector in this class does not act on
          // that type.
          EventBusHelper.getInstance().post(new SelectTextEvent("dismissOperatePop"));
        }

        @Override
        public void onDismissCustomPop() {
          EventBusHelper.getInstance().post(new SelectTextEvent("dismissOperatePop"));
        }

        @Override
        public void onClickUrl(String text) {

        }
      });

      // The registration check is needed because selectText runs on every bind, and the same
      // holder must not register twice.
      if (!EventBusHelper.getInstance().isRegistered(this)) {
        EventBusHelper.getInstance().register(this, SelectTextEvent.class);
      }
    }

  /**
   * Context-menu entry tagged "clip", shown without a confirmation step.
   */
  @ContextMenuItem(tag = "clip", confirm = false, priority = 1)
  public void clip(View v, QueryMessageBean message) {
    // Returns silently when no clipboard service is available; otherwise copies the whole content
    // under the label "messageContent".
    ClipboardManager cmb = (ClipboardManager) fragment.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    if (cmb == null)
      return;

    ClipData clipData = ClipData.newPlainText("messageContent", message.getContent());
    cmb.setPrimaryClip(clipData);
  }

  @Override
  public String contextMenuTitle(Context context, String tag) {
    // The "clip" entry gets an empty title here; other tags get the parent's titles.
    if ("clip".equals(tag)) {
      return "";
    }

    return super.contextMenuTitle(context, tag);
  }

  @Override
  public String contextConfirmPrompt(Context context, String tag) {
    // No tag gets a confirmation prompt from this holder.
    return null;
  }

  /**
   * Delivered on the main thread, where the helper and the view are touched.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void handleSelector(SelectTextEvent event) {
    // Events are ignored until selectText has built a helper for this holder.
    if (mSelectTextHelper == null)
      return;
    String type = event.getType();

    if (TextUtils.isEmpty(type)) {
      return;
    }

    // "dismissAllPop" resets immediately. "dismissAllPopDelayed" restarts a 120 ms timer, so a
    // burst of such events yields a single reset. Other types, including "dismissOperatePop", have
    // no effect.
    switch (type) {
      case "dismissAllPop":
        mSelectTextHelper.reset();
        break;

      case "dismissAllPopDelayed":
        contentTextView.removeCallbacks(mShowSelectViewRunnable);
        contentTextView.postDelayed(mShowSelectViewRunnable, 120);
        break;
    }
  }


  @Override
    protected void onBind(QueryMessageBean message) {
        // 文本消息布局
        contentTextView.setTextColor(message.getDirection() == 0 ? Color.BLACK : Color.WHITE);

        // URL detection is added on every bind, with links underlined.
        contentTextView.addAutoLinkMode(AutoLinkMode.MODE_URL);
        contentTextView.enableUnderLine();

        // A stored chat size above 0 overrides the layout's text size, in pixels; 0 or less keeps
        // the default size.
        int sz = AppPreferences.getChatTextSize();
        if (sz > 0)
          contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sz);

        // Sets the content with emoji codes turned into image spans aligned to the text bottom.
        MoonUtil.identifyFaceExpression(fragment.getContext(), contentTextView, message.getContent(), ImageSpan.ALIGN_BOTTOM);

        // Direction 0 and other directions use mirrored bubbles. The 15 dp padding sits on the
        // left for direction 0 and on the right otherwise, with 10 dp on the opposite side, 8 dp
        // top and bottom, and a different link color for each.
        if (message.getDirection() == 0) {
          contentTextView.setBackgroundResource(R.drawable.nim_message_item_left_selector_new);
          contentTextView.setUrlModeColor(fragment.getContext().getResources().getColor(R.color._778cc4));
          contentTextView.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));

        } else {
          contentTextView.setBackgroundResource(R.drawable.nim_message_item_right_selector_new);
          contentTextView.setUrlModeColor(fragment.getContext().getResources().getColor(R.color._bfd7ff));
          contentTextView.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
        }

      // Runs after the text is set, because the helper works on the view's text.
      selectText();

      contentTextView.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                // Link taps are ignored while multi-select is active.
                if (isMulitSelect()) return;
                // A view tag of "true" swallows one link tap and is then cleared, so the next tap
                // opens normally.
                if(contentTextView!=null && contentTextView.getTag()!=null && TextUtils.equals(contentTextView.getTag().toString(),"true")){
                    contentTextView.setTag(null);
                    return;
                }
                // Only URL matches are opened, in X5WebViewActivity, with the matched text passed
                // as the "url" extra.
                if(autoLinkMode == AutoLinkMode.MODE_URL){
                    Intent intent = new Intent(fragment.getActivity(),X5WebViewActivity.class);
                    intent.putExtra("url",matchedText);
                    fragment.getActivity().startActivity(intent);
                }
            }
        });
    }

}
