/*
 * Shows a shared-link card whose title, description, app name and two images come from a
 * ShareAttachment, using a left or right bubble depending on whether the message was received. A
 * click records an analytics event with the attachment's app id. It then opens the page URL in the
 * in-app web view only when that URL is non-empty and has an http or https scheme.
 */
package com.netease.nim.uikit.session.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsanor.common.commonutils.ImageLoader;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.ShareAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ShareViewHolder extends MsgViewHolderBase {

    TextView textTitle, textInfo, textName;
    ImageView imgBig, imgSmall;
    RelativeLayout layoutShare;

    public ShareViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter, false);
    }

    @Override
    protected int getContentResId() {
        return R.layout.share_msg_item;
    }

    @Override
    protected boolean isShowHeadImage() {
        // The avatar is hidden in chat rooms only.
        return message.getSessionType() != SessionTypeEnum.ChatRoom;
    }


    @Override
    protected void inflateContentView() {
        textTitle = (TextView) findViewById(com.netease.nim.uikit.R.id.textTitle);
        textInfo = (TextView) findViewById(R.id.textInfo);
        imgBig = (ImageView) findViewById(R.id.imgBig);
        imgSmall = (ImageView) findViewById(R.id.imgSmall);
        textName = (TextView) findViewById(R.id.textName);
        layoutShare = (RelativeLayout) findViewById(R.id.layoutShare);
    }

    @Override
    protected void bindContentView() {

        // Received messages get the left bubble with left padding, and sent ones the right bubble
        // with right padding. The padding is the x20 dimension, or 20 raw pixels without a
        // context. setPadding replaces all four sides, so the other three become 0.
        if(isReceivedMessage()){
            layoutShare.setBackgroundResource(R.mipmap.share_msg_left_new);
            layoutShare.setPadding(context!=null ? (int)context.getResources().getDimension(com.netease.nim.uikit.R.dimen.x20):20, 0,0,0);
        }else{
            layoutShare.setBackgroundResource(R.mipmap.share_msg_right_new);
            layoutShare.setPadding(0, 0, context!=null ? (int)context.getResources().getDimension(com.netease.nim.uikit.R.dimen.x20):20, 0);
        }

        ShareAttachment attachment = (ShareAttachment) message.getAttachment();
        // With a null attachment only the bubble is updated, and the views keep whatever a
        // previous bind set.
        if(attachment!=null){
            // Each field is always written. Null or empty values clear the view's
            // current text.
            if(textTitle!=null){
                textTitle.setText(attachment.get_cx_title());
            }
            if(textInfo!=null){
                textInfo.setText(attachment.get_cx_content());
            }
            if(textName!=null){
                textName.setText(attachment.get_cx_app_Name());
            }
            if(imgBig!=null){
                // An empty image URL loads the launcher icon, so a recycled view does not keep an
                // older message's picture.
                if(!TextUtils.isEmpty(attachment.get_cx_page_Image())){
                    ImageLoader.load(context, imgBig, attachment.get_cx_page_Image());
                }else{
                    ImageLoader.load(context, imgBig, R.mipmap.ic_launcher);
                }
            }
            if(imgSmall!=null){
                if(!TextUtils.isEmpty(attachment.get_cx_app_Icon())){
                    ImageLoader.load(context, imgSmall, attachment.get_cx_app_Icon());
                }else{
                    ImageLoader.load(context, imgSmall, R.mipmap.ic_launcher);
                }
            }
        }
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        // A null attachment ends the click before any analytics event.
        ShareAttachment shareAttachment = (ShareAttachment) message.getAttachment();
        if(shareAttachment==null)
            return;

        // Analytics runs before the URL checks, so clicks on cards without a usable link are still
        // counted.
        censusClick(shareAttachment);
        if(TextUtils.isEmpty(shareAttachment.get_cx_page_url()))
            return;
        if(!isWebUrl(shareAttachment.get_cx_page_url()))
            return;

        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra("url", shareAttachment.get_cx_page_url());
        context.startActivity(intent);
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void censusClick(ShareAttachment shareAttachment) {

        // Any exception from building the map or sending the event is printed and swallowed, so
        // the click still goes on to the URL checks.
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("appid",shareAttachment.get_cx_app_ID());
            MobclickAgent.onEvent(context,"Link_Click",map);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
