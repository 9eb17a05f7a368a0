/*
 * Shows a wallet-style notification message built from an attachment bean that carries a notify
 * code, an optional JSON body, a time and an amount. bindContentView first undoes the hiding and
 * list filling that an earlier bind of this recycled holder may have left behind. It then picks
 * the title and amount label from the notify code, lets the Gson-parsed body replace the title,
 * fill a description line and feed title/content rows into a nested RecyclerView, and finally
 * writes the time, the amount and a top margin. inflateContentView must run before binding,
 * because binding reads the view fields it looks up.
 */
package com.netease.nim.uikit.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsanor.talk.ui.team.aa.bean.AssistantBean;
import com.google.gson.Gson;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.AssistantAttachment;
import com.netease.nim.uikit.session.adapter.GameCircleAssistantNoticeDetailAdapter;
import com.netease.nim.uikit.session.model.AssistantMsgBodyEntity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知
 * <p/>
 */
public class AssistantViewHolder extends MsgViewHolderBase {
    TextView title;
    TextView receiveTime;
    TextView info;
    TextView money;

    TextView txt_desc;

    private RecyclerView mmRecyclerView_notice_detail;
    LinearLayout lin_content;

    /**
     * Raw pixel fallbacks, replaced in the constructor by the dimension resources whenever a
     * context is available.
     */
    int px_y100 = 100;
    int px_y30 = 30;

    public AssistantViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter, false);

        px_y100 = (context != null) ? context.getResources().getDimensionPixelOffset(R.dimen.y100) : 100;
        px_y30 = (context != null) ? context.getResources().getDimensionPixelOffset(R.dimen.y30) : 30;
    }


    @Override
    protected int getContentResId() {
        return com.velsanor.talk.R.layout.assistant_item_new;
    }

    @Override
    protected void inflateContentView() {
        title = (TextView) findViewById(R.id.title);
        receiveTime = (TextView) findViewById(com.velsanor.talk.R.id.receiveTime);
        info = (TextView) findViewById(R.id.info);
        money = (TextView) findViewById(com.velsanor.talk.R.id.money);
        txt_desc = (TextView) findViewById(com.velsanor.talk.R.id.txt_desc);
        mmRecyclerView_notice_detail = (RecyclerView) findViewById(com.velsanor.talk.R.id.mRecyclerView_notice_detail);
        lin_content = (LinearLayout) findViewById(com.velsanor.talk.R.id.lin_content);
    }

    @Override
    protected void bindContentView() {
        // Reset on every bind: the default branch and the unknown-message branch hide these views,
        // and a reused holder would otherwise keep them hidden for a normal message.
        receiveTime.setVisibility(View.VISIBLE);
        money.setVisibility(View.VISIBLE);
        info.setVisibility(View.VISIBLE);
        if (txt_desc != null) {
            txt_desc.setText("");
            txt_desc.setVisibility(View.GONE);
        }
        // Dropping the old adapter keeps rows from the previous message from showing when this
        // message has no body or no title/content lists.
        mmRecyclerView_notice_detail.setAdapter(null);

        AssistantAttachment attachment = (AssistantAttachment) message.getAttachment();
        AssistantBean assistant = attachment.getAssistantBean();
        if (assistant != null && assistant.getNotify() != null) {
            // Each known code from 1 to 10 only sets a title and an amount label; any other code
            // is treated as unsupported and hides the time and amount.
            switch (assistant.getNotify()) {
                case "1"://充值
                    title.setText("充值成功通知");
                    info.setText("充值金额");
                    break;
                case "2"://申请提现
                    title.setText("提现申请通知");
                    info.setText("提现金额");
                    break;
                case "3"://提现成功
                    title.setText("提现成功通知");
                    info.setText("提现金额");
                    break;
                case "4"://退款
                    title.setText("红包退还通知");
                    info.setText("退还金额");
                    break;
                case "5"://退款
                    title.setText("群AA退款通知");
                    info.setText("退款金额");
                    break;
                case "6"://提现失败
                    title.setText("提现失败通知");
                    info.setText("提现金额");
                    break;
                case "7"://红包退还失败
                    title.setText("红包退还失败通知");
                    info.setText("退还金额");
                    break;
                case "8"://AA退款失败
                    title.setText("群AA退款失败通知");
                    info.setText("退还金额");
                    break;
                case "9"://消费退款
                    title.setText("消费退款通知");
                    info.setText("退款金额");
                    break;
                case "10"://消费
                    title.setText("消费成功通知");
                    info.setText("付款金额");
                    break;
                default:
                    title.setText("悦聊版本过低");
                    info.setText("不支持此类型消息,请更新至最新版本！");
                    receiveTime.setVisibility(View.GONE);
                    money.setVisibility(View.GONE);
                    break;
            }

            // The JSON body is optional; without it the texts chosen from the notify code stay as
            // they are.
            if (!TextUtils.isEmpty(assistant.getMsgBody())) {
                AssistantMsgBodyEntity msgBodyEntity = new Gson().fromJson(assistant.getMsgBody(), AssistantMsgBodyEntity.class);

                // A null parse result ends the bind here, so the time, amount and margin below are
                // not written for this message.
                if (msgBodyEntity == null) return;

                if (!TextUtils.isEmpty(msgBodyEntity.getTitle())) {
                    title.setText(msgBodyEntity.getTitle());
                }
                if (txt_desc != null) {
                    String desc = msgBodyEntity != null ? msgBodyEntity.getSxy_title() : "";
                    txt_desc.setText(desc);
                    txt_desc.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);


                }

                // Rows are added to this list after the adapter is created and are then announced
                // with notifyDataSetChanged.
                List<String[][]> originalTitles = new ArrayList<>();

                mmRecyclerView_notice_detail.setLayoutManager(new LinearLayoutManager(context));
                GameCircleAssistantNoticeDetailAdapter mAadapter = new GameCircleAssistantNoticeDetailAdapter(originalTitles);
                mmRecyclerView_notice_detail.setAdapter(mAadapter);

                List<String> titleary = msgBodyEntity.getTitleary();
                List<String> contentary = msgBodyEntity.getContentary();

                // Both lists must be present, or no rows are built; the shorter list is padded
                // with empty strings, e.g. titles [A, B, C] and contents [x] give rows (A, x), (B,
                // ""), (C, "").
                if (titleary != null && contentary != null) {
                    int maxSize = Math.max(titleary.size(), contentary.size());

                    for (int i = 0; i < maxSize; i++) {
                        // Each row is a 1x2 array: [0][0] holds the title and [0][1] holds the
                        // content.
                        String[][] mmAry = new String[1][2];
                        // the two lists may differ in length
                        mmAry[0][0] = i < titleary.size() ? titleary.get(i) : "";
                        mmAry[0][1] = i < contentary.size() ? contentary.get(i) : "";
                        originalTitles.add(mmAry);
                    }
                    mAadapter.notifyDataSetChanged();
                }
            }
        } else {
            title.setText("未知类型消息");
            info.setText("不支持此类型消息,请更新至最新版本！");
            receiveTime.setVisibility(View.GONE);
            money.setVisibility(View.GONE);
        }
        // A missing time becomes an empty string, and a missing amount shows as the "-.--"
        // placeholder after the currency sign.
        receiveTime.setText((assistant != null && !TextUtils.isEmpty(assistant.getTime())) ? assistant.getTime() : "");
        money.setText("￥" + ((assistant != null && !TextUtils.isEmpty(assistant.getMoney())) ? assistant.getMoney() : "-.--"));


        LinearLayout.LayoutParams linearLayoutParams = null;
        // The existing LinearLayout params are reused so their other fields survive; otherwise new
        // params with MATCH_PARENT width (-1) and WRAP_CONTENT height (-2) are created.
        if (lin_content.getLayoutParams() != null && lin_content.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            linearLayoutParams = (LinearLayout.LayoutParams) lin_content.getLayoutParams();
        }

        if (linearLayoutParams == null) {
            linearLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        }

        // Only the top margin is set, to px_y100; the left, right and bottom margins are forced to
        // zero.
        linearLayoutParams.setMargins(0, px_y100, 0, 0);
        lin_content.setLayoutParams(linearLayoutParams);

    }

    /**
     * Maps a pay-type code from "1" to "4" to a payment channel label and returns an empty string
     * for any other code; payType must not be null, because a Java switch on a null String throws
     * NullPointerException.
     */
    private String getPayName(String payType) {
        String payMode = "";
        switch (payType) {
            case "1":
                payMode = "支付宝";
                break;
            case "2":
                payMode = "微信";
                break;
            case "3":
                payMode = "银行卡";
                break;
            case "4":
                payMode = "京东支付";
                break;
            default:
                break;
        }
        return payMode;
    }

    @Override
    protected boolean isShowHeadImage() {
        // The avatar is shown in every session type except chat rooms.
        return message.getSessionType() != SessionTypeEnum.ChatRoom;
    }

    @Override
    protected boolean isAssistant() {
        return true;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
    }
}
