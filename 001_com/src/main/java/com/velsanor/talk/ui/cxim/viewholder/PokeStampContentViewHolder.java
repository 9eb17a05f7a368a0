package com.velsanor.talk.ui.cxim.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationFragment;
import com.velsanor.talk.widget.message.annotation.MessageItemLayout;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 戳一戳: the stamp's text after "戳一戳  " in a bubble; the content JSON holds it in "pokeStamp".
 */
@MessageItemLayout
public class PokeStampContentViewHolder extends NormalMessageContentViewHolder {

    @BindView(R.id.txt_poke_stamp_content)
    TextView txt_poke_stamp_content;

    public PokeStampContentViewHolder(@NonNull ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    /**
     * Content that is not valid JSON is only logged. The text view keeps whatever it showed
     * before.
     */
    @Override
    protected void onBind(QueryMessageBean message) {
        try {
            JSONObject jsonObject = new JSONObject(message.getContent());
            // A missing stamp leaves only "戳一戳  ".
            txt_poke_stamp_content.setText(itemView.getContext().getString(R.string.im_poke_stamp_content, jsonObject.optString("pokeStamp")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
