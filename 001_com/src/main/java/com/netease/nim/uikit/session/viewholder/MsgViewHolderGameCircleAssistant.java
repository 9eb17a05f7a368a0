/*
 * Renders a game-circle assistant notice in a chat list, with a layout chosen by the message
 * body's style string. bindContentView first resets every view to a default card layout, then
 * reads the AssistantMsgBodyEntity from the message's GameCircleAssistantAttachment. It maps style
 * "1" to "4" onto indexes 0 to 3 and switches the visible views to match. Styles 1 and 2 fill a
 * title/content list, style 3 shows an image card, and style 4 shows a timestamped underlined
 * link. A missing body or an unknown style shows an upgrade prompt instead. onItemClick repeats
 * the same style mapping, and only style 3 opens the body's link in X5WebViewActivity when the
 * item is tapped.
 */
package com.netease.nim.uikit.session.viewholder;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsanor.common.commonutils.ImageLoader;
import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.GameCircleAssistantAttachment;
import com.netease.nim.uikit.session.adapter.GameCircleAssistantNoticeDetailAdapter;
import com.netease.nim.uikit.session.model.AssistantMsgBodyEntity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class MsgViewHolderGameCircleAssistant extends MsgViewHolderBase {
    private TextView txt_Title;
    private TextView txt_info;
    private TextView txt_amount;
    private TextView txt_receiveTime;
    /**
     * The two containers are shown one at a time: the card layout for text styles and the image
     * layout only for style "3".
     */
    private LinearLayout lin_card_layout, lin_img_layout;
    private ImageView img_game_pic;
    private TextView txt_img_des;
    private View view_line;
    /**
     * Holds the title/content rows that are shown only for styles "1" and "2".
     */
    private RecyclerView mmRecyclerView_notice_detail;

    public MsgViewHolderGameCircleAssistant(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter, false);
    }

    @Override
    protected boolean isShowHeadImage() {
        // The avatar is shown in every session type except chat rooms.
        return message.getSessionType() != SessionTypeEnum.ChatRoom;
    }


    @Override
    protected int getContentResId() {
        return com.velsanor.talk.R.layout.game_circle_assistant_item;
    }

    @Override
    protected void inflateContentView() {
        lin_card_layout = (LinearLayout) findViewById(com.velsanor.talk.R.id.lin_card_layout);
        lin_img_layout = (LinearLayout) findViewById(com.velsanor.talk.R.id.lin_img_layout);
        view_line = findViewById(com.velsanor.talk.R.id.view_line);
        txt_Title = (TextView) findViewById(com.velsanor.talk.R.id.txt_Title);
        txt_info = (TextView) findViewById(com.velsanor.talk.R.id.txt_info);
        txt_amount = (TextView) findViewById(com.velsanor.talk.R.id.txt_amount);
        txt_receiveTime = (TextView) findViewById(com.velsanor.talk.R.id.txt_receiveTime);
        mmRecyclerView_notice_detail = (RecyclerView) findViewById(com.velsanor.talk.R.id.mRecyclerView_notice_detail);
        img_game_pic = (ImageView) findViewById(com.velsanor.talk.R.id.img_game_pic);
        txt_img_des = (TextView) findViewById(com.velsanor.talk.R.id.txt_img_des);
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        // The attachment is used only when it is a GameCircleAssistantAttachment, so a null
        // message or another attachment type leaves the body null and the click does nothing
        // beyond super.
        GameCircleAssistantAttachment attachment = message != null && message.getAttachment() instanceof GameCircleAssistantAttachment ? (GameCircleAssistantAttachment) message.getAttachment() : null;
        AssistantMsgBodyEntity mAssistantMsgBodyEntity = null;
        if (attachment != null) {
            mAssistantMsgBodyEntity = attachment.getmAssistantMsgBodyEntity();
        }

        if (mAssistantMsgBodyEntity != null && !TextUtils.isEmpty(mAssistantMsgBodyEntity.getStyle())) {
            String style = mAssistantMsgBodyEntity.getStyle();

            // Turns the style string into an index. Any value other than "1" to "4" stays -1 and
            // falls to the default branch, and the mapping must match the one in bindContentView.
            int styleIndex=-1;
            switch (style){
                case "1":
                    styleIndex=0;
                    break;
                case "2":
                    styleIndex=1;
                    break;
                case "3":
                    styleIndex=2;
                    break;
                case "4":
                    styleIndex=3;
                    break;
                default:
                    break;
            }

            // Only index 2 (style "3", the image card) reacts to a tap on the whole item. Style
            // "4" opens its link through the listener on txt_info instead.
            switch (styleIndex) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    Intent intent = new Intent(context, X5WebViewActivity.class);
                    // The link goes to the web activity under the "url" extra, and it is passed
                    // even if empty.
                    intent.putExtra("url", mAssistantMsgBodyEntity.getLink());
                    context.startActivity(intent);
                    break;
                case 3:
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean isAssistant() {
        return true;
    }

    @Override
    protected void bindContentView() {
        AssistantMsgBodyEntity mAssistantMsgBodyEntity;
        // Every bind starts from the same baseline of card visible, image hidden, list hidden and
        // info hidden. This way visibility set by an earlier bind of another style does not carry
        // over when this holder is bound again.
        lin_card_layout.setVisibility(View.VISIBLE);
        lin_img_layout.setVisibility(View.GONE);
        view_line.setVisibility(View.VISIBLE);
        mmRecyclerView_notice_detail.setVisibility(View.GONE);
        txt_Title.setVisibility(View.VISIBLE);
        txt_amount.setVisibility(View.VISIBLE);
        txt_receiveTime.setVisibility(View.GONE);
        txt_info.setVisibility(View.GONE);

        GameCircleAssistantAttachment attachment = message != null && message.getAttachment() instanceof GameCircleAssistantAttachment ? (GameCircleAssistantAttachment) message.getAttachment() : null;
        mAssistantMsgBodyEntity = null;
        if (attachment != null) {
            mAssistantMsgBodyEntity = attachment.getmAssistantMsgBodyEntity();
        }

        // With no body or an empty style, the method shows the unsupported-message text and
        // returns early, so the title line at the end is not reached.
        if (mAssistantMsgBodyEntity == null || TextUtils.isEmpty(mAssistantMsgBodyEntity.getStyle())) {
            txt_Title.setText("未知类型消息");
            txt_info.setText("不支持此类型消息,请更新至最新版本！");
            txt_info.setVisibility(View.VISIBLE);
            txt_amount.setVisibility(View.GONE);
            return;
        }

        String style = mAssistantMsgBodyEntity.getStyle();
        int styleIndex=-1;
         switch (style){
             case "1":
                 styleIndex=0;
                 break;
             case "2":
                 styleIndex=1;
                 break;
             case "3":
                 styleIndex=2;
                 break;
             case "4":
                 styleIndex=3;
                 break;
                 default:
                     break;
         }

        // Index 0 and 1 (styles "1" and "2") build the same title/content list, index 2 shows the
        // image card, index 3 shows the link line, and -1 shows the upgrade prompt.
        switch (styleIndex) {
            case 0:
                mmRecyclerView_notice_detail.setVisibility(View.VISIBLE);
                txt_amount.setText(mAssistantMsgBodyEntity.getLabeltitle());
                // The label line is hidden when its text is empty, so no blank row is left under
                // the title.
                txt_amount.setVisibility(TextUtils.isEmpty(mAssistantMsgBodyEntity.getLabeltitle()) ? View.GONE : View.VISIBLE);

                // A new list and a new adapter are made on every bind, and the rows are added to
                // the list after it is handed to the adapter. That is why notifyDataSetChanged is
                // called once filling ends.
                List<String[][]> noticeDetail = new ArrayList<>();
                mmRecyclerView_notice_detail.setLayoutManager(new LinearLayoutManager(context));
                GameCircleAssistantNoticeDetailAdapter gameCircleAssistantListAdapter = new GameCircleAssistantNoticeDetailAdapter(noticeDetail);
                mmRecyclerView_notice_detail.setAdapter(gameCircleAssistantListAdapter);

                List<String> titleary = mAssistantMsgBodyEntity.getTitleary();
                List<String> contentary = mAssistantMsgBodyEntity.getContentary();
                if (titleary != null && contentary != null) {
                    // The lists are paired by index and padded to the longer one. For example,
                    // three titles and two contents give three rows, and the third row is {title3,
                    // ""}. If either list is null, the list stays visible with no rows.
                    int count = Math.max(titleary.size(), contentary.size());
                    for (int i = 0; i < count; i++) {
                        // Each row is a 1x2 array where [0][0] is the title and [0][1] is the
                        // content, the shape the notice-detail adapter is given.
                        String[][] item = new String[1][2];
                        item[0][0] = i < titleary.size() ? titleary.get(i) : "";
                        item[0][1] = i < contentary.size() ? contentary.get(i) : "";
                        noticeDetail.add(item);
                    }
                    gameCircleAssistantListAdapter.notifyDataSetChanged();
                }
                break;
            case 1:
                mmRecyclerView_notice_detail.setVisibility(View.VISIBLE);
                txt_amount.setText(mAssistantMsgBodyEntity.getLabeltitle());
                txt_amount.setVisibility(TextUtils.isEmpty(mAssistantMsgBodyEntity.getLabeltitle()) ? View.GONE : View.VISIBLE);

                List<String[][]> reviewDetail = new ArrayList<>();
                mmRecyclerView_notice_detail.setLayoutManager(new LinearLayoutManager(context));
                GameCircleAssistantNoticeDetailAdapter gameCircleAssistantReViewAdapter = new GameCircleAssistantNoticeDetailAdapter(reviewDetail);
                mmRecyclerView_notice_detail.setAdapter(gameCircleAssistantReViewAdapter);

                List<String> reviewDetailtitleary = mAssistantMsgBodyEntity.getTitleary();
                List<String> reviewDetailcontentary = mAssistantMsgBodyEntity.getContentary();
                if (reviewDetailtitleary != null && reviewDetailcontentary != null) {
                    int count = Math.max(reviewDetailtitleary.size(), reviewDetailcontentary.size());
                    for (int i = 0; i < count; i++) {
                        String[][] item = new String[1][2];
                        item[0][0] = i < reviewDetailtitleary.size() ? reviewDetailtitleary.get(i) : "";
                        item[0][1] = i < reviewDetailcontentary.size() ? reviewDetailcontentary.get(i) : "";
                        reviewDetail.add(item);
                    }
                    gameCircleAssistantReViewAdapter.notifyDataSetChanged();
                }
                break;
            case 2:
                // The image style hides the whole text card and shows the image layout instead.
                txt_Title.setVisibility(View.GONE);
                txt_info.setVisibility(View.GONE);
                txt_amount.setVisibility(View.GONE);
                lin_card_layout.setVisibility(View.GONE);
                lin_img_layout.setVisibility(View.VISIBLE);
                // The corner radius comes from the x12 dimension, which getDimension returns in
                // pixels as a float and which is truncated here to an int.
                ImageLoader.loadRoundImage(context, img_game_pic, mAssistantMsgBodyEntity.getImg_url(), (int) context.getResources().getDimension(R.dimen.x12));
                txt_img_des.setText(mAssistantMsgBodyEntity.getContent());
                break;
            case 3:
                txt_receiveTime.setVisibility(View.VISIBLE);
                txt_info.setVisibility(View.VISIBLE);
                txt_amount.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);

                txt_receiveTime.setText(mAssistantMsgBodyEntity.getTime());
                txt_info.setText(mAssistantMsgBodyEntity.getContent());

                // setFlags replaces the whole paint flag set, which also clears anti-aliasing. The
                // next line turns anti-aliasing back on.
                txt_info.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                txt_info.getPaint().setAntiAlias(true);
                // mAssistantMsgBodyEntity is reassigned earlier in this method, so it is not
                // effectively final and cannot be captured by the anonymous listener. This final
                // copy is captured instead.
                final AssistantMsgBodyEntity linkEntity = mAssistantMsgBodyEntity;
                txt_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, X5WebViewActivity.class);
                        intent.putExtra("url", linkEntity.getLink());
                        context.startActivity(intent);
                    }
                });
                break;
            default:
                // This is reached when the style string is non-empty but not "1" to "4".
                txt_Title.setText("星言版本过低");
                txt_info.setText("不支持此类型消息,请更新至最新版本！");
                txt_info.setVisibility(View.VISIBLE);
                txt_amount.setVisibility(View.GONE);
                break;
        }
        // This runs after every branch of the switch, including the default one, so the title text
        // on these paths ends as the body's title.
        txt_Title.setText(mAssistantMsgBodyEntity.getTitle());
    }
}
