/*
 * Shows a rock-paper-scissors message as a single image chosen from the integer "value" in the
 * message content JSON.
 */
package com.velsanor.talk.ui.cxim.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationFragment;
import com.velsanor.talk.widget.message.annotation.MessageItemLayout;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import org.json.JSONException;
import org.json.JSONObject;

@MessageItemLayout
public class GuessMessageContentViewHolder extends NormalMessageContentViewHolder {

    @BindView(R.id.message_rock_paper_scissors_body)
    ImageView imageView;   // 石头剪刀布

    public GuessMessageContentViewHolder(@NonNull ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    /**
     * Maps value 1 to the rock drawable, 2 to scissors and 3 to paper, so {"value":2} shows
     * scissors. A missing or non-numeric value gives optInt 0, which, like any other unmatched
     * value, leaves the image from the previous bind.
     */
    @Override
    protected void onBind(QueryMessageBean message) {

        try {
            JSONObject jsonObject = new JSONObject(message.getContent());
            switch(jsonObject.optInt("value")){
                case 1:
                    imageView.setImageResource(R.drawable.message_view_rock);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.message_view_scissors);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.message_view_paper);
                    break;
                default:
                    break;
            }
            // ScreenUtil converts the 6 dp left padding to pixels, and it is applied for every
            // value, including unmatched ones.
            imageView.setPadding(ScreenUtil.dip2px(6.0F),0,0,0);
        }catch (JSONException e){
            // Content that is not JSON is only logged; the image and padding stay as they were.
            e.printStackTrace();
        }

    }

}
