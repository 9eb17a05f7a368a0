/*
 * Shows a shared-location message. onBind parses the message's JSON content and puts poi in the
 * title and address in the subtitle. It puts a bitmap decoded from the Base64 "bitmap" field into
 * the rounded image view. A tap on locationLinearLayout, wired through the generated binding,
 * calls BaseUtil.isRapidClick.
 */
package com.velsanor.talk.ui.cxim.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velsanor.talk.R;
import com.velsanor.talk.ui.cxim.conversation.fragment.ConversationFragment;
import com.velsanor.talk.utils.BaseUtil;
import com.velsanor.talk.widget.message.annotation.MessageItemLayout;
import com.selbelia.mpImSdk.DataBase.Entities.QueryMessageBean;
import com.selbelia.mpImSdk.Utils.BitmapUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import org.json.JSONException;
import org.json.JSONObject;

@MessageItemLayout
public class LocationMessageContentViewHolder extends NormalMessageContentViewHolder {
    @BindView(R.id.locationImageView)
    RoundedImageView locationImageView;
    @BindView(R.id.locationTitleTextView)
    TextView locationTitleTextView;
    @BindView(R.id.locationSubTitleTextView)
    TextView locationSubTitleTextView;

    public LocationMessageContentViewHolder(@NonNull ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }


    @Override
    protected void onBind(QueryMessageBean message) {

        try {
            JSONObject contentObject = new JSONObject(message.getContent());
            // All three keys use optString, so a missing key gives an empty string rather than a
            // JSONException, and only content that is not a JSON object reaches the catch.
            String address = contentObject.optString("address");
            String poi = contentObject.optString("poi");
            Bitmap bitmap = BitmapUtils.base64ToBitmap(contentObject.optString("bitmap"));

            locationTitleTextView.setText(poi);
            locationSubTitleTextView.setText(address);
            // The decoded bitmap replaces whatever image the recycled view showed for its previous
            // message.
            locationImageView.setImageBitmap(bitmap);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.locationLinearLayout)
    public void onClick(View view) {
       BaseUtil.isRapidClick();
    }
}
