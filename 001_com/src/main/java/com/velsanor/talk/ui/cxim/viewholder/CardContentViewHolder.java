/*
 * Shows a contact-card message. The avatar URL from the JSON content is loaded through Glide into
 * the head view, the name comes from the local friend alias or the card's displayName, and the
 * bubble background is chosen by direction. A click opens UserDataActivity for the card's id.
 */
package com.velsanor.talk.ui.cxim.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.request.RequestOptions;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AppApplication;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationFragment;
import com.velsanor.talk.ui.team.activity.UserDataActivity;
import com.velsanor.talk.widget.message.annotation.MessageItemLayout;
import com.selbelia.mpImSdk.DataBase.Entities.FriendBean;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.selbelia.mpImSdk.Remote.ChatManager;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import org.json.JSONException;
import org.json.JSONObject;

@MessageItemLayout
public class CardContentViewHolder extends NormalMessageContentViewHolder {
    /**
     * Read once when the class loads, from NimUIKit's context resources; it is used as Glide's
     * square override size, so avatars decode at this pixel size.
     */
    public static final int DEFAULT_AVATAR_THUMB_SIZE = ((int) NimUIKit.getContext().getResources().getDimension(R.dimen.avatar_max_size));

    @BindView(R.id.aa_msg_bg)
    RelativeLayout aa_msg_bg;
    @BindView(R.id.head)
    HeadImageView head;
    @BindView(R.id.nc_name)
    TextView nc_name;

    public CardContentViewHolder(@NonNull ConversationFragment fragment, RecyclerView.Adapter adapter, View view) {
        super(fragment, adapter, view);
    }


    @Override
    protected void onBind(QueryMessageBean queryMessageBean) {
        // A JSONException from unparsable content skips every update here, so the views keep what
        // they showed at their last bind.
        try {
            JSONObject obj = new JSONObject(queryMessageBean.getContent());
            String strAvatar = obj.optString("avatar");
            String strDisplayName = obj.optString("displayName");
            String strId = obj.optString("id");
            // Loads with the application context, so the request follows the application lifecycle
            // rather than the fragment's. The placeholder and the error image are both the default
            // avatar.
            com.bumptech.glide.Glide.with(AppApplication.getInstance()).asBitmap().load(strAvatar)
                    .apply(new RequestOptions().centerCrop().placeholder(R.drawable.nim_avatar_default).error(R.drawable.nim_avatar_default)
                    .override(DEFAULT_AVATAR_THUMB_SIZE, DEFAULT_AVATAR_THUMB_SIZE)).into(this.head);
            // Name precedence is a non-empty local alias, then the card's displayName; optString
            // gives an empty string when the key is absent.
            FriendBean friendInfo = ChatManager.Instance().getLocalFriendInfo(strId);
            if (friendInfo != null) {
                String strAlias = friendInfo.getAlias();
                if (!TextUtils.isEmpty(friendInfo.getAlias())) {
                    this.nc_name.setText(strAlias);
                } else {
                    this.nc_name.setText(strDisplayName);
                }
            } else {
                this.nc_name.setText(strDisplayName);
            }
            // Direction 0 takes the left bubble background, and any other value takes the right
            // one.
            if (queryMessageBean.getDirection() == 0) {
                this.aa_msg_bg.setBackgroundResource(R.mipmap.nc_msg_left_new);
            } else {
                this.aa_msg_bg.setBackgroundResource(R.mipmap.nc_msg_right_new);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        try {
            // Passes the card's id and a fixed label string to UserDataActivity; a JSON error only
            // prints its stack trace.
            UserDataActivity.startAction(fragment.getActivity(), new JSONObject(message.getContent()).optString("id"),"名片");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
