/*
 * Maps custom message JSON of the form {"type": n, "data": {...}} to a CustomAttachment subclass
 * picked by the type code, then fills it from data through fromJson. packData builds the same
 * envelope for outgoing attachments, and CustomAttachment.toJson calls it. Unknown codes fall back
 * to DefaultCustomAttachment, which keeps the raw data.
 */
package com.netease.nim.uikit.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.session.AaAttachment;
import com.netease.nim.uikit.session.AaOpenedAttachment;
import com.netease.nim.uikit.session.AssistantAttachment;
import com.netease.nim.uikit.session.EncryTextMsgAttachment;
import com.netease.nim.uikit.session.FileEssenceTipAttachment;
import com.netease.nim.uikit.session.GameCircleAssistantAttachment;
import com.netease.nim.uikit.session.GuessAttachment;
import com.netease.nim.uikit.session.NameCardAttachment;
import com.netease.nim.uikit.session.NotifyAttachment;
import com.netease.nim.uikit.session.PokeStampAttachment;
import com.netease.nim.uikit.session.ShareAttachment;
import com.netease.nim.uikit.session.SquareMessageBodyAttachment;
import com.netease.nim.uikit.session.SquareShareAttachment;
import com.netease.nim.uikit.session.WebRtcMessageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    /**
     * Any exception is swallowed. The result is null if parsing failed before an instance was
     * created, or the created instance if fromJson itself threw.
     */
    @Override
    public MsgAttachment parse(String json){
        CustomAttachment attachment = null;
        try{

            JSONObject obj = JSON.parseObject(json);
            // A missing "type" makes getInteger return null, and unboxing that throws a
            // NullPointerException, so parse returns null.
            int type = obj.getInteger(KEY_TYPE);
            // data may be null; fromJson then skips parseData, so the attachment keeps its
            // defaults.
            JSONObject data =  obj.getJSONObject(KEY_DATA);

            String s = "parse: " +type  + obj.toString();
            switch (type) {
                case CustomAttachmentType.Sticker:
                    attachment = new StickerAttachment();
                    break;
                case CustomAttachmentType.SnapChat:
                    // built directly from data, without fromJson
                    return new SnapChatAttachment(data);
                case CustomAttachmentType.RTS:
                    attachment = new RTSAttachment();
                    break;
                case CustomAttachmentType.Guess:
                    attachment = new GuessAttachment();
                    break;
                case CustomAttachmentType.RedPacket:
                    attachment = new RedPacketAttachment();
                    break;
                case CustomAttachmentType.OpenedRedPacket:
                    attachment = new RedPacketOpenedAttachment();
                    break;
                case CustomAttachmentType.GroupAA:
                    // Types built from data here still go through fromJson below with the same
                    // object.
                    attachment = new AaAttachment(data);
                    break;
                case CustomAttachmentType.GroupAAMSG:
                    attachment = new AaOpenedAttachment();
                    break;
                case CustomAttachmentType.NameCard:
                    attachment = new NameCardAttachment(data);
                    break;
                case CustomAttachmentType.Share:
                    attachment = new ShareAttachment();
                    break;
                case CustomAttachmentType.Assistant:
                    attachment = new AssistantAttachment(data);
                    break;
                case CustomAttachmentType.SquareShare:
                    attachment = new SquareShareAttachment(data);
                    break;
                case CustomAttachmentType.SquareMessageBody:
                    attachment = new SquareMessageBodyAttachment();
                    break;
                case CustomAttachmentType.NewRedPacket:
                    attachment = new NewRedPacketAttachment();
                    break;
                case CustomAttachmentType.NewOpenedRedPacket:
                    attachment = new NewRedPacketOpenedAttachment();
                    break;
                case CustomAttachmentType.PokeStamp:
                    attachment = new PokeStampAttachment();
                    break;
                case CustomAttachmentType.GameCircleAssistant:
                    attachment = new GameCircleAssistantAttachment();
                    break;
                case CustomAttachmentType.CXSticker:
                    attachment = new CXStickerAttachment();
                    break;
                case CustomAttachmentType.SxyRedPacket:
                    attachment = new SxyRedPacketAttachment();
                    break;
                case CustomAttachmentType.SxyOpenedRedPacket:
                    attachment = new SxyRedPacketOpenedAttachment();
                    break;
                case CustomAttachmentType.Transfer:
                    attachment = new TransferAttachment();
                    break;
                case CustomAttachmentType.Notify:
                    attachment = new NotifyAttachment(data);
                    break;
                case CustomAttachmentType.CustomMessageTypeWebRTC:
                    attachment = new WebRtcMessageAttachment(data);
                    break;
                case CustomAttachmentType.FileEssence:
                    attachment = new FileEssenceTipAttachment(data);
                    break;
                case CustomAttachmentType.EncryTextMessage:
                    attachment = new EncryTextMsgAttachment(data);
                    break;
                // Unknown codes get type 0 and keep the data as a string.
                default :
                    attachment = new DefaultCustomAttachment();
                    break;
            }

            // Each case that breaks out of the switch reaches this call; the SnapChat case has
            // already returned.
            attachment.fromJson(data);
            return attachment;
        }catch(Exception e){

        }
        return attachment;
    }

    /**
     * When data is null the "data" key is left out. For example, packData(26,
     * {"CXStickerName":"a"}) yields an object with type 26 and that object under "data".
     */
    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
