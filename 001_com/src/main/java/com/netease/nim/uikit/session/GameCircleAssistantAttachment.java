/*
 * Reads a game-circle assistant message whose payload arrives as a JSON string under msgBody, and
 * decodes it with Gson into an AssistantMsgBodyEntity that the getter returns.
 */
package com.netease.nim.uikit.session;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.netease.nim.uikit.session.extension.CustomAttachment;
import com.netease.nim.uikit.session.extension.CustomAttachmentType;
import com.netease.nim.uikit.session.model.AssistantMsgBodyEntity;

public class GameCircleAssistantAttachment extends CustomAttachment {

    private AssistantMsgBodyEntity mAssistantMsgBodyEntity;
    private static final long serialVersionUID = 7330218768799783959L;

    public GameCircleAssistantAttachment() {
        super(CustomAttachmentType.GameCircleAssistant);
    }
    public AssistantMsgBodyEntity getmAssistantMsgBodyEntity() {
        return mAssistantMsgBodyEntity;
    }

    @Override
    protected void parseData(JSONObject data) {
        // On null data or an empty msgBody, the entity is left as it was, which is null for a new
        // instance.
        if (data == null) {
            return;
        }

        String msgBody = data.getString("msgBody");
        if (TextUtils.isEmpty(msgBody)) {
            return;
        }

        // msgBody holds JSON text rather than a nested object, so it is parsed a second time, with
        // Gson.
        mAssistantMsgBodyEntity = new Gson().fromJson(msgBody, AssistantMsgBodyEntity.class);
    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
