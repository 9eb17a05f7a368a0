/*
 * Abstract base for chat message rows that handles what every row shares: the send-status
 * indicators, the avatar, the sender name, the multi-select checkbox, the context-menu actions
 * (delete, forward, recall) and resending a failed message. onBind(message, position) stores the
 * message, updates the status views and calls the subclass's onBind(message) for the content. It
 * then sets up the avatar and checkbox and attaches the click listeners. Clicks go either to the
 * adapter's selected-message list, when multi-select is on, or to onItemClick. The retry dialog
 * and the menu actions read messageBean and fragment, so a row must be bound before any of them
 * fires.
 */
package com.velsanor.talk.ui.cxim.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.velsanor.common.baserx.RxManager;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.activity.ChooseSessionNewActivity;
import com.velsanor.talk.ui.cxim.adapter.ConversationMessageAdapter;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationFragment;
import com.velsanor.talk.ui.team.activity.UserDataActivity;
import com.velsanor.talk.widget.menu.annotation.ContextMenuItem;
import com.google.gson.JsonObject;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.ImSendMessageHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 普通消息
 */
public abstract class NormalMessageContentViewHolder extends MessageContentViewHolder {

    /**
     * 消息内容父容器
     */
    @BindView(R.id.contentFrameLayout)
    protected FrameLayout contentFrameLayout;

    /**
     * 消息发送错误提示
     */
    @BindView(R.id.errorLinearLayout)
    LinearLayout errorLinearLayout;

    /**
     * 消息是否发送中提示
     */
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * 群聊消息阅读父容器
     */
    @BindView(R.id.groupReceiptFrameLayout)
    @Nullable
    FrameLayout groupReceiptFrameLayout;

    /**
     * 单聊消息阅读状态
     */
    @BindView(R.id.singleReceiptImageView)
    @Nullable
    ImageView singleReceiptImageView;

    @BindView(R.id.deliveryProgressBar)
    @Nullable
    ProgressBar deliveryProgressBar;

    @BindView(R.id.readProgressBar)
    @Nullable
    ProgressBar readProgressBar;

    /**
     * Bound to the same ivError id that onRetryClick listens on, so tapping this icon opens the
     * resend dialog.
     */
    @BindView(R.id.ivError)
    protected ImageView alertButton;

    /**
     * Shown only while the adapter is in multi-select mode; its checked state mirrors whether this
     * message is in the adapter's selected list.
     */
    @BindView(R.id.ckb_mseeage_select)
    CheckBox ckb_mseeage_select;

    @BindView(R.id.portraitImageView)
    RoundedImageView portraitImageView;

    @BindView(R.id.nameTextView)
    TextView nameTextView;

    /**
     * The message from the latest onBind; the retry dialog's callback reads it when the user
     * confirms, not when the dialog is built.
     */
    QueryMessageBean messageBean;

    /**
     * Kept as ConversationFragment, not the base type, so the row can reach ConvType, target and
     * the conversation adapter.
     */
    ConversationFragment fragment;

    /**
     * The fragment is passed to the superclass and also stored here with its concrete type.
     */
    public NormalMessageContentViewHolder(@NonNull ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
        this.fragment = fragment;
    }

    /**
     * Does nothing unless the adapter is a ConversationMessageAdapter; otherwise the checkbox
     * keeps whatever visibility it already had.
     */
    private void setCheckBox(){
        if (adapter instanceof ConversationMessageAdapter) {
            if (null != ckb_mseeage_select) {
                ckb_mseeage_select.setVisibility(getMsgAdapter().getbMulitSelect()? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * For type 1 (marked group) messages, the name is hidden when the previous list item has the
     * same sender. For example, at pos 3 with item 2 from the same user, it is hidden. Position 0
     * always shows it. Messages with content type 0 leave the visibility untouched.
     */
    private void setSenderName(QueryMessageBean message, int pos){
        if( message.getType() == 0 && message.getContent_type() != 0){
            nameTextView.setVisibility(View.GONE);
            //group
        }else if ( message.getType() == 1 && message.getContent_type() != 0){
            if(pos > 0){
                if(fragment.getDemoConversationMessageAdapter().getItem(pos - 1).getFrom().equals(message.getFrom())){
                    nameTextView.setVisibility(View.GONE);
                }else {
                    nameTextView.setVisibility(View.VISIBLE);
                    nameTextView.setText(message.getDisplay_name());
                }
            }else {
                nameTextView.setVisibility(View.VISIBLE);
                nameTextView.setText(message.getDisplay_name());
            }
        }
    }

    /**
     * Only the "delete" tag has real confirmation text; any other tag gets the "未设置" placeholder.
     */
    @Override
    public String contextConfirmPrompt(Context context, String tag) {
        switch (tag) {
            case "delete":
                return "确认删除此消息";

            default:
                return "未设置";
        }
    }

    /**
     * Returns true to drop an item from the menu. Only "recall" is ever dropped. It stays only for
     * outgoing (direction 1) messages sent by the current user less than three minutes ago. For
     * example, a message sent 120000 ms ago passes, since 120000 < 180000, and one sent 200000 ms
     * ago is dropped.
     */
    @Override
    public boolean contextMenuItemFilter(QueryMessageBean message, String tag) {
        if (("recall").equals(tag)) {
            long currentTime = System.currentTimeMillis(); // 当前的时间
            long lMessageTime = message.getSendTime(); // 发送的时间
            String traceId = currentTime + "," + lMessageTime;
            if(message.getDirection() == 1) {
                if(TextUtils.equals(message.getFrom(), ChatManager.Instance().getUserId())){ // 只能撤回自己发送的消息且3分钟内
                    if((currentTime - lMessageTime) < (3 * 60 * 1000)){
                        return false;
                    }
                    return true;
                }
                return true;
            }
            return true;
        }

        return false;
    }

    /**
     * Maps each menu tag to its label; tags not listed here show the "未设置" placeholder.
     */
    @Override
    public String contextMenuTitle(Context context, String tag) {
        switch (tag) {
            case "delete":
                return "删除";
            case "forward":
                return "转发";
            case "recall":
                return "撤回";

            default:
                return "未设置";
        }

    }

    /**
     * Rebinds every per-row view and listener each time, because recycled rows keep state from the
     * message they last showed.
     */
    @Override
    public void onBind(QueryMessageBean message, int position) {
        super.onBind(message, position);

        this.message = message;
        this.messageBean = message;
        this.position = position;
        // Runs before the subclass binding, so the status views are correct even if the content
        // binding throws.
        setSendStatus(message);

        // Wrapped so that an exception in a subclass's content binding still lets the avatar,
        // checkbox and listener setup below run.
        try {
            onBind(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //显示头像
        if (fragment.ConvType == 0) {
            FriendBean friendBean = ChatManager.Instance().getLocalFriendInfo(fragment.target);

            if (friendBean != null) {
                if(friendBean.getType() != 0) {
                    portraitImageView.setVisibility(View.GONE);
                } else {
                    portraitImageView.setVisibility(isShowHeadImage() ? View.VISIBLE : View.GONE);
                }
            } else {
                portraitImageView.setVisibility(isShowHeadImage() ? View.VISIBLE : View.GONE);
            }
        } else {
            portraitImageView.setVisibility(isShowHeadImage() ? View.VISIBLE : View.GONE);
        }

        // The avatar is centre-cropped first and then given 10-pixel rounded corners; the default
        // avatar shows until loading finishes.
        Glide.with(fragment).load(message.getAvatar())
                .transform(new CenterCrop(), new RoundedCorners(10))
                .placeholder(R.drawable.nim_avatar_default).into(portraitImageView);

        // Resets the check from the adapter's selected list, so a recycled row does not keep the
        // tick of an earlier message.
        if(null != ckb_mseeage_select){
            // 处理选择框
            ckb_mseeage_select.setChecked(getMsgAdapter().getmSelectedMsgs().contains(message));
        }

        setCheckBox();

        // Tapping the content either toggles selection, in multi-select mode with a
        // ConversationMessageAdapter, or falls through to onItemClick.
        contentFrameLayout.setOnClickListener((View.OnClickListener) view -> {

            // Content types 2, 15 and 18 cannot be picked in multi-select: the box is forced off,
            // a toast says so, and nothing is added.
            if(message.getContent_type() == 2
                    || message.getContent_type() == 15
                    || message.getContent_type() == 18){
                if (adapter instanceof ConversationMessageAdapter) {
                    if (getMsgAdapter().getbMulitSelect()) {
                        ckb_mseeage_select.setChecked(false);
                        ToastUtils.show("此类消息不支持多选转发");
                        return;
                    }
                }
            }

            if (adapter instanceof ConversationMessageAdapter) {
                if (getMsgAdapter().getbMulitSelect()) {
                    if (null != ckb_mseeage_select) {
                        // 点击父容器
                        if (view instanceof FrameLayout) {
                            ckb_mseeage_select.setChecked(!ckb_mseeage_select.isChecked());
                        }

                        if(ckb_mseeage_select.isChecked()) {
                            getMsgAdapter().addSelectedMsg(message);
                        } else {
                            getMsgAdapter().removeSelectedMsg(message);
                        }
                        // Every change to the selection posts an "isChecked" event through
                        // RxManager, so listeners elsewhere can refresh.
                        new RxManager().post("isChecked", true);
                    }
                } else {
                    onItemClick();
                }
            } else {
                onItemClick();
            }
        });

        // onItemLongClick gets the first chance; the context menu opens only when that returns
        // false.
        contentFrameLayout.setOnLongClickListener(v -> onItemLongClick() || showContextMenu(v));

        if(null != ckb_mseeage_select) {
            // Same rules as the content click. Here the view is the CheckBox, so its
            // already-toggled state is used as it is.
            ckb_mseeage_select.setOnClickListener((View.OnClickListener) view -> {

                if(message.getContent_type() == 2
                        || message.getContent_type() == 15
                        || message.getContent_type() == 18){
                    if (adapter instanceof ConversationMessageAdapter) {
                        if (getMsgAdapter().getbMulitSelect()) {
                            ckb_mseeage_select.setChecked(false);
                            ToastUtils.show("此类消息不支持多选转发");
                            return;
                        }
                    }
                }

                if (adapter instanceof ConversationMessageAdapter) {
                    if (getMsgAdapter().getbMulitSelect()) {
                        if (null != ckb_mseeage_select) {
                            // 点击父容器
                            if (view instanceof FrameLayout) {
                                ckb_mseeage_select.setChecked(!ckb_mseeage_select.isChecked());
                            }

                            if(ckb_mseeage_select.isChecked()) {
                                getMsgAdapter().addSelectedMsg(message);
                            } else {
                                getMsgAdapter().removeSelectedMsg(message);
                            }
                            new RxManager().post("isChecked", true);
                        }
                    } else {
                        onItemClick();
                    }
                } else {
                    onItemClick();
                }
            });
        }

        //显示发送者名称
        if (message.getType() == 1 && message.getContent_type() != 0) {
            if(message.getDirection() == 1){
                nameTextView.setVisibility(View.GONE);
            }else{
                nameTextView.setVisibility(View.VISIBLE);
                nameTextView.setText(message.getDisplay_name());
            }
        } else {
            nameTextView.setVisibility(View.GONE);
        }

        // In a group conversation (ConvType 1), a tap fetches the group info and hands it to
        // PortraitGroupInfoCallback; otherwise it opens the sender's profile.
        portraitImageView.setOnClickListener(v -> {
            if (fragment.ConvType == 1) {
                ChatManager.Instance().getGroupInfo(false, fragment.target, new PortraitGroupInfoCallback(this, message));
            } else {
                UserDataActivity.startAction(fragment.getActivity(), message.getFrom());
            }
        });

        // In a group, long-pressing another member's avatar posts their id as "mentionIds" and
        // consumes the press; for your own avatar, or outside groups, it returns false.
        portraitImageView.setOnLongClickListener(v -> {
            if (!TextUtils.equals(ChatManager.Instance().getUserId(), message.getFrom()) && fragment.ConvType == 1) {
                new RxManager().post("mentionIds",message.getFrom());
                return true;
            }
            return false;
        });
    }

    //重新发送
    @OnClick(R.id.ivError)
    @Optional
    public void onRetryClick(View targetView) {
        // Asks before resending; everything below runs only when the positive "重发" button is
        // pressed.
        new MaterialDialog.Builder(fragment.getContext())
                .content((CharSequence) "重新发送?")
                .negativeText("取消")
                .positiveText("重发").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // 文本
                JSONObject content = null;
                // Text messages (type 1) keep plain text as content; every other type stores a
                // JSON object, which is parsed once here for the cases below.
                if(messageBean.getContent_type() != 1){
                    content = JSON.parseObject(messageBean.getContent());
                }
                switch (messageBean.getContent_type()){
                    case 1:{
                        String mentionedTarget = messageBean.getMentionedTarget();
                        // mentionedTarget is either empty (no mentions), "ALL" (mention everyone,
                        // sent with the flag true) or a JSON array of ids. For example,
                        // ["u1","u2"] becomes the list [u1, u2] with the flag false.
                        if (!TextUtils.isEmpty(mentionedTarget)) {
                            if (TextUtils.equals(mentionedTarget, "ALL")) { // @所有人的情况
                                ImSendMessageHelper.getInstance().sendTextMessage(fragment.getActivity(), fragment.getConvType(), fragment.getTarget(), messageBean.getContent(), new ArrayList<>(), true);
                            } else {
                                try {
                                    JSONArray jsonArray = new JSONArray(mentionedTarget);
                                    List<String> ids = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        ids.add(jsonArray.optString(i));
                                    }
                                    ImSendMessageHelper.getInstance().sendTextMessage(fragment.getActivity(), fragment.getConvType(), fragment.getTarget(), messageBean.getContent(), ids, false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            ImSendMessageHelper.getInstance().sendTextMessage(fragment.getActivity(), fragment.getConvType(), fragment.getTarget(), messageBean.getContent(), new ArrayList<>(), false);
                        }
                        break;
                    }
                    // Media resends need the original local file. If it is missing, a toast is
                    // shown and the method returns before the delete at the end, so the failed
                    // message stays in the list.
                    case 2:{
                        String localPath = content.getString("localPath");
                        if(!com.blankj.utilcode.util.FileUtils.isFileExists(localPath)){
                            ToastUtils.show("文件不存在");
                            return;
                        }
                        // Voice messages resend with their recorded duration taken from the stored
                        // JSON.
                        int duration = content.getIntValue("duration");
                        ImSendMessageHelper.getInstance().sendAudioMessage(fragment.getActivity(), fragment.getConvType(), fragment.getTarget(), duration, new File(localPath));
                        break;
                    }
                    case 3:{
                        String localPath = content.getString("localPath");
                        if(!com.blankj.utilcode.util.FileUtils.isFileExists(localPath)){
                            ToastUtils.show("文件不存在");
                            return;
                        }
                        // Images resend from the local file; the last argument is passed as null.
                        ImSendMessageHelper.getInstance().sendImageMessage(fragment.getActivity(), fragment.getConvType(), fragment.getTarget(), new File(localPath),null);
                        break;
                    }
                    case 5:{
                        String localPath = content.getString("localPath");
                        if(!com.blankj.utilcode.util.FileUtils.isFileExists(localPath)){
                            ToastUtils.show("文件不存在");
                            return;
                        }
                        ImSendMessageHelper.getInstance().sendFileMessage(fragment.getActivity(), fragment.getConvType(), fragment.getTarget(), new File(localPath));
                        break;
                    }
                    case 6:{
                        String localPath = content.getString("localPath");
                        if(!com.blankj.utilcode.util.FileUtils.isFileExists(localPath)){
                            ToastUtils.show("文件不存在");
                            return;
                        }
                        ImSendMessageHelper.getInstance().sendVideoMessage(fragment.getActivity(), fragment.getConvType(), fragment.getTarget(),
                                new File(localPath), null);
                        break;
                    }
                    // A user card resends from the stored displayName, name and portrait fields.
                    case 10:{
                        ImSendMessageHelper.getInstance().sendUserCardMessage(fragment.getActivity(), fragment.getConvType(), fragment.getTarget(), content.getString("displayName"), content.getString("name"), content.getString("portrait"));
                        break;
                    }
                    // Custom types 13 to 17 rebuild a Gson JsonObject from the parsed fastjson
                    // content and send it with the same type number and a digest label such as
                    // "[斗图]".
                    case 13: {
                        JsonObject message = new JsonObject();
                        message.addProperty("stickUrl",  content.getString("stickUrl"));
                        ImSendMessageHelper.getInstance().sendCustomMessage(fragment.getActivity(), fragment.ConvType, fragment.target, message, 13, "[斗图]", new ArrayList<>(), false);
                        break;
                    }
                    case 14: {
                        JsonObject message = new JsonObject();
                        message.addProperty("value",  content.getIntValue("value"));
                        ImSendMessageHelper.getInstance().sendCustomMessage(fragment.getActivity(), fragment.ConvType, fragment.target, message, 14, "[猜拳]", new ArrayList<>(), false);
                        break;
                    }
                    case 15: {
                        JsonObject message = new JsonObject();
                        message.addProperty("pokeStamp",  content.getString("pokeStamp"));

                        // Pokes carry mentions the same way as text: "ALL", a JSON id array, or
                        // empty.
                        String mentionedTarget = messageBean.getMentionedTarget();
                        if (!TextUtils.isEmpty(mentionedTarget)) {
                            if (TextUtils.equals(mentionedTarget, "ALL")) { // @所有人的情况
                                ImSendMessageHelper.getInstance().sendCustomMessage(fragment.getActivity(), fragment.ConvType, fragment.target, message, 15, "[戳一戳]", new ArrayList<>(), true);
                            } else {
                                try {
                                    JSONArray jsonArray = new JSONArray(mentionedTarget);
                                    List<String> ids = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        ids.add(jsonArray.optString(i));
                                    }
                                    ImSendMessageHelper.getInstance().sendCustomMessage(fragment.getActivity(), fragment.ConvType, fragment.target, message, 15, "[戳一戳]", ids, false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            ImSendMessageHelper.getInstance().sendCustomMessage(fragment.getActivity(), fragment.ConvType, fragment.target, message, 15, "[戳一戳]", new ArrayList<>(), false);
                        }
                        break;
                    }
                    case 16: {
                        JsonObject message = new JsonObject();
                        message.addProperty("id",  content.getString("id"));
                        message.addProperty("avatar",  content.getString("avatar"));
                        message.addProperty("displayName",  content.getString("displayName"));
                        ImSendMessageHelper.getInstance().sendCustomMessage(fragment.getActivity(), fragment.ConvType, fragment.target, message, 16, "[名片]", new ArrayList<>(), false);
                        break;
                    }
                    // Share cards copy all seven cx_ fields unchanged into the new payload.
                    case 17: {
                        JsonObject message = new JsonObject();
                        message.addProperty("cx_title",  content.getString("cx_title"));
                        message.addProperty("cx_content", content.getString("cx_content"));
                        message.addProperty("cx_app_name",  content.getString("cx_app_name"));
                        message.addProperty("cx_page_image",  content.getString("cx_page_image"));
                        message.addProperty("cx_app_icon",  content.getString("cx_app_icon"));
                        message.addProperty("cx_page_url",  content.getString("cx_page_url"));
                        message.addProperty("cx_app_ID",  content.getString("cx_app_ID"));
                        ImSendMessageHelper.getInstance().sendCustomMessage(fragment.getActivity(), fragment.ConvType, fragment.target, message, 17, "[分享]", new ArrayList<>(), false);
                        break;
                    }
                    // Unlisted content types return here, so they are neither resent nor deleted.
                    default:
                        return;
                }
                // Once a resend call has been made, the failed original is removed both from
                // ChatManager's store (by mid) and from the visible list.
                ChatManager.Instance().deleteMessage(messageBean.getMid());
                fragment.getDemoConversationMessageAdapter().removeMessage(messageBean);
            }
        }).build().show();
    }

    // 是否显示头像
    protected boolean isShowHeadImage() {
        return true;
    }


    /**
     * Sends a recall naming the original sender and the message's msgId; contextMenuItemFilter has
     * already limited this item to own messages under three minutes old.
     */
    @ContextMenuItem(priority = 12, tag = "recall")
    public void recall(View itemView, QueryMessageBean message) {

        ImSendMessageHelper.getInstance().sendRecallMessage(fragment.getContext(), fragment.getConvType(), fragment.getTarget(),
                message.getFrom(), message.getMsgId()); // 会话类型、对方标识、目标用户标识 、消息唯一标识
    }


    /**
     * Deletes by mid from ChatManager's store, then drops the same object from the adapter, so the
     * list updates without a reload.
     */
    @ContextMenuItem(confirm = false, priority = 11, tag = "delete")
    public void removeMessage(View itemView, QueryMessageBean message) {
        // 删除消息并从列表移除
        ChatManager.Instance().deleteMessage(message.getMid());
        fragment.getDemoConversationMessageAdapter().removeMessage(message);
    }

    // 设置消息状态
    protected void setSendStatus(QueryMessageBean Message){
        if(Message.getStatus() == 0){//发送失败
            errorLinearLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        else if(Message.getStatus() == 1){//发送成功
            errorLinearLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
        else if(Message.getStatus() == 2){//正在发送
            progressBar.setVisibility(View.VISIBLE);
            errorLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the session chooser with this single message; the false argument is passed through to
     * ChooseSessionNewActivity.
     */
    @ContextMenuItem(priority = 10, tag = "forward")
    public void forwardMessage(View itemView, QueryMessageBean message) {
        ChooseSessionNewActivity.startAction(fragment.getActivity(), message, false);
    }

    /**
     * Does nothing by default; subclasses override it to react to a tap when multi-select is off.
     */
    @SuppressWarnings("unused")
    protected void onItemClick() {

    }

    /**
     * Subclasses fill their own content views here. It is called from the two-argument onBind
     * after the status views are set, inside a try block.
     */
    protected abstract void onBind(QueryMessageBean message);
}
