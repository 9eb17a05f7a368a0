/*
 * Wraps an assistant notification, held as an AssistantBean, as a custom attachment of type
 * Assistant. The JSONObject constructor, packData and parseData all map the whole bean to and from
 * the attachment JSON with Gson. getTitle picks the heading to show: the title inside the JSON
 * message body when there is one, otherwise a fixed Chinese label chosen by the notify code.
 */
package com.netease.nim.uikit.session;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.GsonUtils;
import com.velsanor.talk.ui.team.aa.bean.AssistantBean;
import com.google.gson.Gson;
import com.netease.nim.uikit.session.extension.CustomAttachment;
import com.netease.nim.uikit.session.extension.CustomAttachmentType;
import com.netease.nim.uikit.session.model.AssistantMsgBodyEntity;

/**
 * 小助手消息
 *
 */
public class AssistantAttachment extends CustomAttachment {
    private AssistantBean assistantBean;
    private static final String KEY_CONTENT = "value";

    public AssistantAttachment(AssistantBean assistantBean) {
        super(CustomAttachmentType.Assistant);
        this.assistantBean = assistantBean;
    }

    public AssistantAttachment(JSONObject data) {
        super(CustomAttachmentType.Assistant);
        // Gson reads the fastjson object's string form, so AssistantBean field names must match
        // the JSON keys.
        assistantBean = new Gson().fromJson(data.toString(), AssistantBean.class);
    }


    private void load(JSONObject data) {
        data.getString(KEY_CONTENT);
    }

    public AssistantBean getAssistantBean() {
        return assistantBean;
    }

    public String getTitle() {
        if(null!=assistantBean){
            // A non-empty title in the parsed message body takes precedence over any notify code.
            if(!TextUtils.isEmpty(assistantBean.getMsgBody())){
                AssistantMsgBodyEntity msgBodyEntity = GsonUtils.fromJson(assistantBean.getMsgBody(), AssistantMsgBodyEntity.class);
                if(null != msgBodyEntity && !TextUtils.isEmpty(msgBodyEntity.getTitle())){
                    return msgBodyEntity.getTitle();
                }
            }

            if(null != assistantBean.getNotify()){
                // The notify code is matched as a string, so "01" does not match "1"; codes not
                // listed here, such as "5" or "8", fall through to the empty string.
                switch (assistantBean.getNotify()) {
                    case "1":
                        return "充值成功通知";
                    case "2":
                        return "提现申请通知";
                    case "3":
                        return "提现成功通知";
                    case "4":
                        return "红包退还通知";
                    case "6":
                        return "提现失败通知";
                    case "7":
                        return "红包退还失败通知";
                    case "9":
                        return "消费退款通知";
                    case "10":
                        return "消费成功通知";
                    case "18":
                        // Code "18" returns the bean's own refund message instead of a fixed
                        // label.
                        return assistantBean.getRefundMsg();
                }
            }
        }
        return "";
    }

    @Override
    protected JSONObject packData() {
        // The bean is serialized by Gson and then parsed by fastjson, so the keys written match
        // what parseData reads back.
        return JSON.parseObject(new Gson().toJson(assistantBean));
    }

    @Override
    protected void parseData(JSONObject data) {
        assistantBean = new Gson().fromJson(data.toString(), AssistantBean.class);
    }
}
