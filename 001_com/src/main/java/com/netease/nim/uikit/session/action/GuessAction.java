package com.netease.nim.uikit.session.action;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.session.GuessAttachment;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.selbelia.mpImSdk.Remote.ImSendMessageHelper;

import java.util.ArrayList;

/**
 * "+" panel: rock-paper-scissors. In the IM SDK's chat (made with its fragment) the hand goes out as
 * a custom message of content type 14; in the NIM chat as a GuessAttachment.
 */
public class GuessAction extends BaseAction {

    /** The IM SDK's content type of a rock-paper-scissors message. */
    private static final int CONTENT_TYPE_GUESS = 14;

    private transient Fragment mFragment;

    public GuessAction() {
        super(R.drawable.nim_message_plus_guess_selector, R.string.input_panel_guess);
    }

    public GuessAction(Fragment fragment) {
        this();
        mFragment = fragment;
    }

    @Override
    public void onClick() {
        GuessAttachment attachment = new GuessAttachment();
        if (mFragment != null) {
            JsonObject content = new JsonObject();
            content.addProperty("value", attachment.getValue().getValue());
            ImSendMessageHelper.getInstance().sendCustomMessage(mFragment.getContext(),
                    mFragment.getActivity().getIntent().getIntExtra("convType", 0),
                    mFragment.getActivity().getIntent().getStringExtra("target"),
                    content, CONTENT_TYPE_GUESS, "[猜拳]", new ArrayList<>(), false);
            return;
        }
        IMMessage message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(), attachment.getValue().getDesc(), attachment);
        sendMessage(message);
    }
}
