package com.velsanor.talk.ui.cxim.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.conversation.activity.ConversationActivity;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationListFragment;
import com.velsanor.talk.ui.cxim.viewmodel.ConversationListViewModel;
import com.velsanor.talk.ui.cxim.viewmodel.ConversationListViewModelFactory;
import com.velsanor.talk.utils.DialogUtils;
import com.velsanor.talk.utils.ErrorCodeMessages;
import com.velsanor.talk.utils.GroupEventMessageParser;
import com.velsanor.talk.utils.ImNoticeHelper;
import com.velsanor.talk.utils.StringUtils;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationBean;
import com.selbelia.mpImSdk.DataBase.Entities.ConversationListBean;
import com.selbelia.mpImSdk.DataBase.Entities.GroupDB;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.selbelia.mpImSdk.Remote.GeneralCallback;
import com.selbelia.mpImSdk.Remote.GetGroupInfoWithMemberTotalCallBack;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.ui.drop.DropFake;
import com.netease.nim.uikit.common.ui.drop.DropManager;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.session.emoji.MoonUtil;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvListAdapter extends RecyclerView.Adapter<ConvListAdapter.ViewHolder> {
    protected List<ConversationListBean> data;

    Activity activity;
    private Paint mGreyPaint;  // 花里胡哨变灰

    ConversationListViewModel conversationListViewModel;

    private ConversationListFragment mConversationListFragment;

    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public ConvListAdapter(Activity activity, ConversationListFragment demoListFragment) {
        this.activity = activity;
        mConversationListFragment = demoListFragment;
        mGreyPaint = new Paint();
        mGreyPaint.setColor(Color.parseColor("#E5E5E5"));
        mGreyPaint.setAntiAlias(true);
        // The factory receives data, which is still null at construction because setConv has not
        // run yet. The ViewModel is scoped to the fragment, so adapters built on the same fragment
        // share one instance.
        conversationListViewModel = new ViewModelProvider(mConversationListFragment, new ConversationListViewModelFactory(data)).get(ConversationListViewModel.class);
    }

    /**
     * 弹出Dialog
     *
     * @param onRightListener 按钮点击回调
     */
    private void ShowAleryDialog(String title, String msg, String leftText, String rightText, DialogInterface.OnClickListener onRightListener) {
        // Empty button texts fall back to 确定 and 取消. The negative button only dismisses.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title).setMessage(msg).setPositiveButton(StringUtils.isEmpty(rightText) ? "确定" : rightText, onRightListener)
                .setNegativeButton(StringUtils.isEmpty(leftText) ? "取消" : leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.show();
        // getButton returns the buttons only after show(), so the colors must be set after this
        // call.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color._86858a));
    }

    @Override
    public int getItemCount() {
        // Two extra positions follow the real conversations; they are bound as invisible padding
        // rows. A null list yields zero rows, so those padding rows exist only once setConv has
        // supplied a list.
        return data == null ? 0 : data.size() + 2;
    }

    public void setConv(List<ConversationListBean> conv) {
        data = conv;
        notifyDataSetChanged();
    }

    @SuppressLint({"SetTextI18n", "ResourceAsColor"})
    @Override
    public void onBindViewHolder(@NonNull ConvListAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The last two positions have no backing entry in data, so they must return before any
        // data.get(position) call; making them INVISIBLE rather than GONE keeps their height in
        // the layout.
        if (position == getItemCount() - 1 || position == getItemCount() - 2) {
            holder.itemView.setVisibility(View.INVISIBLE);
        } else {
            // Holders are recycled, so visibility is reset here; otherwise a reused padding row
            // would stay hidden.
            holder.itemView.setVisibility(View.VISIBLE);
            // isSilent is 0 for a normal conversation and 1 for a muted one; it picks the badge
            // paint below and the mute icon.
            int isSilent = data.get(position).getIsSilent();//0是正常1是静音

            //是否有未读消息
            if (data.get(position).getUnreadCount() <= 0) {
                holder.unread_number_tip.setVisibility(View.INVISIBLE);
            } else {
                holder.unread_number_tip.setVisibility(View.VISIBLE);
                // Counts above 99 collapse to "99+", so 100 and 5000 show the same text.
                if (data.get(position).getUnreadCount() > 99) {
                    holder.unread_number_tip.setText("99+");
                } else {
                    holder.unread_number_tip.setText("" + data.get(position).getUnreadCount());
                }
            }
            // Muted conversations draw the badge with the grey paint (#E5E5E5); others use the
            // shared circle paint from DropManager.
            holder.unread_number_tip.changeBackground(isSilent == 0 ? DropManager.getInstance().getCirclePaint() : mGreyPaint);
            // convStatus 1 shows the failure icon, 2 shows the prompt text, and any other value
            // hides both. Later steps may override this: a mention or a draft shows the prompt
            // again.
            if (data.get(position).getConvStatus() == 1) {
                holder.statusImageView.setImageResource(R.drawable.nim_ic_failed);
                holder.statusImageView.setVisibility(View.VISIBLE);
                holder.promptTextView.setVisibility(View.GONE);

            } else if (data.get(position).getConvStatus() == 2) {
                holder.statusImageView.setVisibility(View.GONE);
                holder.promptTextView.setVisibility(View.VISIBLE);
            } else {
                holder.statusImageView.setVisibility(View.GONE);
                holder.promptTextView.setVisibility(View.GONE);
            }

            // A mention overrides the status prompt set above. It sets the text only when
            // mentioned, so the other branches leave whatever text the recycled view last had.
            if (data.get(position).getIsMentioned() == 1) {
                holder.promptTextView.setVisibility(View.VISIBLE);
                holder.promptTextView.setText("[有人@我]");
            }

            // localExt is JSON that may carry a "draft" string. A draft outranks both status and
            // mention: it replaces the prompt text and hides the status icon. Malformed JSON is
            // only logged and leaves draft empty.
            String localExt = data.get(position).getLocalExt();
            String draft = "";
            if (!TextUtils.isEmpty(localExt)) {
                try {
                    JSONObject jsonObject = new JSONObject(localExt);
                    draft = jsonObject.optString("draft");
                    if (!TextUtils.isEmpty(draft)) {
                        holder.promptTextView.setVisibility(View.VISIBLE);
                        holder.promptTextView.setText("[草稿]");
                        holder.statusImageView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // convType 1 falls back to the group avatar and every other type to the single-user
            // avatar. Below, only convType 0 skips the group lookup, so types other than 0 and 1
            // are treated as groups there.
            if (data.get(position).convType == 1) {
                Glide.with(activity).load(data.get(position).getPortrait()).placeholder(R.drawable.nim_avatar_group).into(holder.portraitImageView);
            } else {
                Glide.with(activity).load(data.get(position).getPortrait()).placeholder(R.drawable.nim_avatar_default).into(holder.portraitImageView);
            }
            holder.layout_convList.setBackgroundResource(data.get(position).getIsTop() == 1 ?
                    R.drawable.nim_recent_contact_sticky_selecter :
                    R.drawable.bg_common_item);//isTop为0是未置顶，为1是已置顶

            if (data.get(position).isSilent == 1) {
                holder.icon_disturb.setVisibility(View.VISIBLE);
            } else {
                holder.icon_disturb.setVisibility(View.GONE);
            }

            holder.nameTextView.setText(data.get(position).getTitle());
            // The preview text comes from the draft first, then from pushContent keyed by
            // contentType. An empty pushContent clears the preview and hides the status icon.
            if (!TextUtils.isEmpty(draft)) {
                MoonUtil.identifyFaceExpressionSmall(activity, holder.contentTextView, draft, 0);
            } else if (!TextUtils.isEmpty(data.get(position).getPushContent())) {
                // contentType 12 is a group event and 0 a notice parsed with the title; 1 is text
                // rendered with emoji. The other listed codes become fixed labels, and unknown
                // codes show the unsupported description.
                if (data.get(position).getContentType() == 12) {
                    holder.contentTextView.setText(GroupEventMessageParser.getInstance(activity).formatEvent(data.get(position).getPushContent()));
                } else if (data.get(position).getContentType() == 0) {
                    holder.contentTextView.setText(ImNoticeHelper.getInstance(activity).parseNotice(data.get(position).getPushContent(),
                            data.get(position).getTitle()));
                } else if (data.get(position).getContentType() == 1) {
                    MoonUtil.identifyFaceExpressionSmall(activity, holder.contentTextView, data.get(position).getPushContent(), 0);
                } else if (data.get(position).getContentType() == 2) {
                    holder.contentTextView.setText("[语音]");
                } else if (data.get(position).getContentType() == 3) {
                    holder.contentTextView.setText("[图片]");
                } else if (data.get(position).getContentType() == 4) {
                    holder.contentTextView.setText("[定位]");
                } else if (data.get(position).getContentType() == 5) {
                    holder.contentTextView.setText("[文件]");
                } else if (data.get(position).getContentType() == 6) {
                    holder.contentTextView.setText("[视频]");
                } else if (data.get(position).getContentType() == 9) {
                    holder.contentTextView.setText("[名片]");
                } else if (data.get(position).getContentType() == 13) {
                    holder.contentTextView.setText("[表情]");
                } else if (data.get(position).getContentType() == 14) {
                    holder.contentTextView.setText("[猜拳]");
                } else if (data.get(position).getContentType() == 15) {
                    holder.contentTextView.setText("[戳一戳]");
                } else if (data.get(position).getContentType() == 16) {
                    holder.contentTextView.setText("[名片]");
                } else if (data.get(position).getContentType() == 17) {
                    holder.contentTextView.setText("[分享]");
                } else if (data.get(position).getContentType() == 18) {
                    // For type 18, pushContent is JSON whose "status" of 1 means a video call and
                    // anything else a voice call. If parsing fails, the generic call label is
                    // shown instead.
                    try {
                        String pushContent = data.get(position).getPushContent();
                        JSONObject jsonObject = new JSONObject(pushContent);
                        int status = jsonObject.optInt("status");
                        if (status == 1) {
                            holder.contentTextView.setText("[视频通话]");
                        } else {
                            holder.contentTextView.setText("[语音通话]");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        holder.contentTextView.setText("[音视频通话]");
                    }
                } else if (data.get(position).getContentType() == 19) {
                    // For type 19, the preview is the "content" field of the JSON; a missing field
                    // gives an empty string, and a parse failure gives the generic notice label.
                    try {
                        String pushContent = data.get(position).getPushContent();
                        JSONObject jsonObject = new JSONObject(pushContent);
                        String notice = jsonObject.optString("content");
                        holder.contentTextView.setText(notice);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        holder.contentTextView.setText("[通知消息]");
                    }
                } else {
                    holder.contentTextView.setText(activity.getResources().getString(R.string.unsupport_desc_new));
                }
            } else {
                holder.statusImageView.setVisibility(View.GONE);
                holder.contentTextView.setText("");
            }
            holder.tv_time.setText(TimeUtil.getTimeShowString(data.get(position).getSendTime(), true));

            if (data.get(position).getConvType() == 0) {
                holder.iv_tribe_angle_mark.setVisibility(View.GONE);
            } else {
                // The tribe mark depends on the group's remoteExt, fetched asynchronously on every
                // bind. The callback writes to this holder, which may have been recycled for
                // another row by the time it returns. A failure shows a toast and leaves the mark
                // as it was.
                ChatManager.Instance().getGroupInfo(false, data.get(position).getConvId(), new GetGroupInfoWithMemberTotalCallBack() {
                    @Override
                    public void onFail(int i, String s) {
                        // A non-empty server message is shown as is; otherwise the error code is
                        // mapped to a message.
                        if (!TextUtils.isEmpty(s)){
                            ToastUtils.showToast(s);
                        }else {
                            ToastUtils.showToast(ErrorCodeMessages.getInstance(activity).getMessageForCode(i));
                        }
                    }

                    @Override
                    public void onSuccess(GroupDB groupDB, int i) {
                        String remoteExt = groupDB.getRemoteExt();
                        if (TextUtils.isEmpty(remoteExt)) {
                            holder.iv_tribe_angle_mark.setVisibility(View.GONE);
                        } else {
                            if (TeamDataCache.getInstance().isTribe(remoteExt)) {
                                holder.iv_tribe_angle_mark.setVisibility(View.VISIBLE);
                            } else {
                                holder.iv_tribe_angle_mark.setVisibility(View.GONE);
                            }
                        }

                    }

                });
            }
            // The listener captures position at bind time, so the click opens the conversation
            // that was at that index when the row was bound. It passes the draft-bearing localExt
            // along.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, ConversationActivity.class);
                    intent.putExtra("target", data.get(position).getConvId());
                    intent.putExtra("convType", data.get(position).getConvType());
                    intent.putExtra("fromTargetMid", data.get(position).getLastMid());
                    intent.putExtra("localExt", localExt);
                    activity.startActivity(intent);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A ConversationBean is built from the list entry, because removeConversation
                    // takes that type.
                    ConversationListBean bean = data.get(position);
                    ConversationBean conversationBean = new ConversationBean();
                    conversationBean.setConvStatus(bean.getConvStatus());
                    conversationBean.setIsSilent(bean.getIsSilent());
                    conversationBean.setIsTop(bean.getIsTop());
                    conversationBean.setConvId(bean.getConvId());
                    conversationBean.setSendTime(bean.getSendTime());
                    conversationBean.setLastMid(bean.getLastMid());
                    conversationBean.setUnreadCount(bean.getUnreadCount());
                    // This reads pushContent from the new, empty bean rather than from bean, so
                    // the copy does not carry the list entry's pushContent.
                    conversationBean.setPushContent(conversationBean.getPushContent());
                    conversationBean.setConvType(bean.getConvType());


                    DialogUtils.DialogOptions options = new DialogUtils.DialogOptions();
                    //顶置聊天
                    options.addItem(new DialogUtils.DialogOptions.DialogItem(
                            bean.getIsTop() == 0 ? "置顶聊天" : "取消置顶",
                            new CustomAlertDialog.onSeparateItemClickListener() {
                                @Override
                                public void onClick() {
                                    // The menu label and the action both follow isTop as it was at
                                    // bind time: 0 pins, otherwise unpins. The list reloads only
                                    // on success.
                                    if (bean.getIsTop() == 0) {
                                        ChatManager.Instance().setConvTop(bean.convId, new GeneralCallback() {
                                            @Override
                                            public void onFail(int i, String s) {
                                                if (!TextUtils.isEmpty(s)){
                                                    ToastUtils.showToast(s);
                                                }else {
                                                    ToastUtils.showToast(ErrorCodeMessages.getInstance(activity).getMessageForCode(i));
                                                }
                                            }

                                            @Override
                                            public void onSuccess() {
                                                conversationListViewModel.reloadConversationList();
                                            }
                                        });
                                    } else {
                                        ChatManager.Instance().cancelConvTop(bean.convId, new GeneralCallback() {
                                            @Override
                                            public void onFail(int i, String s) {
                                                if (!TextUtils.isEmpty(s)){
                                                    ToastUtils.showToast(s);
                                                }else {
                                                    ToastUtils.showToast(ErrorCodeMessages.getInstance(activity).getMessageForCode(i));
                                                }
                                            }

                                            @Override
                                            public void onSuccess() {
                                                conversationListViewModel.reloadConversationList();
                                            }
                                        });
                                    }
                                }
                            }));

                    //清空聊天记录
                    options.addItem(new DialogUtils.DialogOptions.DialogItem("清空聊天记录",
                            new CustomAlertDialog.onSeparateItemClickListener() {
                                @Override
                                public void onClick() {
                                    ShowAleryDialog("提示", "确定要清空吗？", "取消", "确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Messages are cleared only after confirmation, and
                                            // the reload runs right after the call without waiting
                                            // for a callback.
                                            ChatManager.Instance().deleteConvMessage(bean.getConvId());
                                            conversationListViewModel.reloadConversationList();
                                        }
                                    });
                                }
                            }));

                    //删除
                    options.addItem(new DialogUtils.DialogOptions.DialogItem("删除", () -> ShowAleryDialog("提示", "删除聊天后，历史消息将被一起删除，是否继续？", "取消", "确定", (dialog, which) -> {
                        // Removal reloads through ConvListReloadCallback rather than reloading
                        // directly.
                        ChatManager.Instance().removeConversation(conversationBean, new ConvListReloadCallback(ConvListAdapter.this));
                    })));
                    DialogUtils.showDialog(activity, options);
                    return true;
                }
            });
        }
    }


    @Override
    @NonNull
    public ConvListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_conversation_list, viewGroup, false);
        return new ConvListAdapter.ViewHolder(itemView, activity, mConversationListFragment);
    }

    /**
     * Caches the row's views once per inflated item; the fields hold references to the views
     * inside item_conversation_list.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ConversationListFragment demoConversationListFragment;
        Activity activity;

        //头像
        RoundedImageView portraitImageView;
        //最新会话内容
        TextView contentTextView;

        TextView nameTextView;
        //时间
        TextView tv_time;

        TextView icon_disturb;

        DropFake unread_number_tip;

        ImageView statusImageView;

        ImageView iv_tribe_angle_mark;
        //最上层的卡片
        RelativeLayout layout_convList;

        TextView promptTextView;

        ImageView unread_number_explosion;

        public ViewHolder(@NonNull View view, Activity activity, ConversationListFragment demoConversationListFragment) {
            super(view);
            this.activity = activity;
            this.demoConversationListFragment = demoConversationListFragment;
            portraitImageView = (RoundedImageView) view.findViewById(R.id.portraitImageView);
            contentTextView = (TextView) view.findViewById(R.id.contentTextView);
            nameTextView = (TextView) view.findViewById(R.id.nameTextView);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            icon_disturb = (TextView) view.findViewById(R.id.icon_disturb);
            unread_number_tip = (DropFake) view.findViewById(R.id.unread_number_tip);
            statusImageView = (ImageView) view.findViewById(R.id.statusImageView);
            iv_tribe_angle_mark = (ImageView) view.findViewById(R.id.iv_tribe_angle_mark);
            layout_convList = (RelativeLayout) view.findViewById(R.id.layout_convList);
            promptTextView = (TextView) view.findViewById(R.id.promptTextView);
            unread_number_explosion = (ImageView) view.findViewById(R.id.unread_number_explosion);
        }
    }

}
