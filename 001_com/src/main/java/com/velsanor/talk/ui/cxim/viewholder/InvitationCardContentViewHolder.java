/*
 * Shows a group invitation card. onBind parses the message's JSON content into the holder's
 * fields, writes name and group_name into descTextView, and loads the portrait into img_portrait
 * with Glide. A tap on contentLayout, wired by the generated binding, calls BaseUtil.isRapidClick.
 */
package com.velsanor.talk.ui.cxim.viewholder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationFragment;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.widget.message.annotation.MessageItemLayout;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;

import org.json.JSONException;
import org.json.JSONObject;

@MessageItemLayout
public class InvitationCardContentViewHolder extends NormalMessageContentViewHolder {

    @BindView(R.id.img_portrait)
    ImageView img_portrait;
    @BindView(R.id.descTextView)
    TextView descTextView;
    int direction;
    String name;
    String group_name;
    String portrait;
    String gid;
    String mid;

    int card_type;
    int member_total;


    public InvitationCardContentViewHolder(@NonNull ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onBind(QueryMessageBean QueryMessageBean) {
        try {
            JSONObject jsonObject = new JSONObject(QueryMessageBean.getContent());

            // optString gives an empty string for a missing name or portrait. getString and getInt
            // below throw JSONException on a missing key, which jumps to the catch before the text
            // and image are set and leaves the later fields with their previous values.
            name = jsonObject.optString("name");
            portrait = jsonObject.optString("portrait");
            group_name = jsonObject.getString("group_name");
            card_type = jsonObject.getInt("card_type");
            member_total = jsonObject.getInt("member_total");
            direction = QueryMessageBean.getDirection();
            gid = jsonObject.getString("gid");
            mid = jsonObject.getString("mid");

            descTextView.setText(name + "邀请你加入\"" + group_name + "\"");
            // Glide.with(fragment) ties the request to the fragment's lifecycle. CenterCrop runs
            // before RoundedCorners(10), so the 10-pixel rounding applies to the cropped image,
            // and ic_group_cheat shows until the load finishes.
            Glide.with(fragment).load(portrait).transform(new CenterCrop(), new RoundedCorners(10))
                    .placeholder(R.mipmap.ic_group_cheat).into(img_portrait);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.contentLayout)
    void onclick() {
        BaseUtil.isRapidClick();
    }
}
