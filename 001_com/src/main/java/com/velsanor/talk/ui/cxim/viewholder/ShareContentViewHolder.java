package com.velsanor.talk.ui.cxim.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velsanor.common.commonutils.ImageLoader;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationFragment;
import com.velsanor.talk.ui.x5.X5WebViewActivity;
import com.velsanor.talk.widget.message.annotation.MessageItemLayout;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;

/**
 * 分享: a shared page's card (title, content, the app's name, the page image and the app icon); a tap
 * opens the page when its URL is http or https.
 */
@MessageItemLayout
public class ShareContentViewHolder extends NormalMessageContentViewHolder {

    @BindView(R.id.layoutShare)
    LinearLayout layoutShare;
    @BindView(R.id.textTitle)
    TextView textTitle;
    @BindView(R.id.textInfo)
    TextView textInfo;
    @BindView(R.id.textName)
    TextView textName;
    @BindView(R.id.imgBig)
    ImageView imgBig;
    @BindView(R.id.imgSmall)
    ImageView imgSmall;

    public ShareContentViewHolder(@NonNull ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    protected void onBind(QueryMessageBean message) {
        // Direction 0 uses the left-hand bubble; any other value uses the right-hand one.
        if (message.getDirection() == 0) {
            layoutShare.setBackgroundResource(R.mipmap.share_msg_left_new);
        } else {
            layoutShare.setBackgroundResource(R.mipmap.share_msg_right_new);
        }
        // fastjson's getString gives null for a missing key, and setText(null) shows an empty
        // text.
        JSONObject content = JSON.parseObject(message.getContent());
        textTitle.setText(content.getString("cx_title"));
        textInfo.setText(content.getString("cx_content"));
        textName.setText(content.getString("cx_app_name"));
        // An empty image falls back to the launcher icon.
        if (!TextUtils.isEmpty(content.getString("cx_page_image"))) {
            ImageLoader.load(fragment.getContext(), imgBig, content.getString("cx_page_image"));
        } else {
            ImageLoader.load(fragment.getContext(), imgBig, R.mipmap.ic_launcher);
        }
        // The app icon falls back to the launcher icon in the same way as the page image.
        if (!TextUtils.isEmpty(content.getString("cx_app_icon"))) {
            ImageLoader.load(fragment.getContext(), imgSmall, content.getString("cx_app_icon"));
        } else {
            ImageLoader.load(fragment.getContext(), imgSmall, R.mipmap.ic_launcher);
        }
    }

    @Override
    protected void onItemClick() {
        // The shared item click runs first. The URL is then read again from the message rather
        // than kept from bind.
        super.onItemClick();
        String url = JSON.parseObject(message.getContent()).getString("cx_page_url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only the http and https schemes open, case-insensitively.
        String scheme = Uri.parse(url.trim()).getScheme();
        // A URL with no scheme gives a null scheme, which matches neither, so it does not open.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), X5WebViewActivity.class);
        intent.putExtra(X5WebViewActivity.URL, url);
        fragment.getActivity().startActivity(intent);
    }
}
