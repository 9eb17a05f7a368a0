package com.netease.nim.uikit.session.viewholder;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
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
import com.netease.nim.uikit.session.extension.CXStickerAttachment;
import com.netease.nim.uikit.session.extension.NewRedPacketAttachment;
import com.netease.nim.uikit.session.extension.RedPacketAttachment;
import com.netease.nim.uikit.session.extension.RedPacketOpenedAttachment;
import com.netease.nim.uikit.session.extension.StickerAttachment;
import com.netease.nim.uikit.session.extension.SxyRedPacketAttachment;
import com.netease.nim.uikit.session.extension.SxyRedPacketOpenedAttachment;
import com.netease.nim.uikit.session.extension.TransferAttachment;
import com.netease.nim.uikit.session.viewholder.robot.MsgViewHolderNewRedPacket;
import com.netease.nim.uikit.session.viewholder.robot.MsgViewHolderRedPacket;
import com.netease.nim.uikit.session.viewholder.robot.MsgViewHolderSxyRedPacket;
import com.netease.nim.uikit.session.viewholder.robot.MsgViewHolderTransfer;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which holder shows which message: text and file messages by type, custom messages by the class of
 * their attachment, tips by the holder registered for them; anything else by {@link MsgViewHolderUnknown}.
 */
public class MsgViewHolderFactory {

    /**
     * Keyed by the exact attachment class. A second register call for the same class replaces the
     * first holder.
     */
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap<>();
    /**
     * A view type number is an index into this list, handed out in the order holder classes are
     * first asked for. Nothing is ever removed, so numbers stay valid for the process. They depend
     * on message order, so they must not be stored across runs.
     */
    private static final List<Class<? extends MsgViewHolderBase>> viewTypes = new ArrayList<>();
    /**
     * Used for every tip message. It can be replaced through registerTipMsgViewHolder.
     */
    private static Class<? extends MsgViewHolderBase> tipMsgViewHolder = MsgViewHolderTip.class;

    static {
        register(AaAttachment.class, AaViewHolder.class);
        register(AaOpenedAttachment.class, MsgViewHolderOpenGaa.class);
        register(AssistantAttachment.class, AssistantViewHolder.class);
        register(FileEssenceTipAttachment.class, FileEssenceViewHolder.class);
        register(CXStickerAttachment.class, MsgViewHolderCXSticker.class);
        register(StickerAttachment.class, MsgViewHolderSticker.class);
        register(GameCircleAssistantAttachment.class, MsgViewHolderGameCircleAssistant.class);
        register(GuessAttachment.class, MsgViewHolderGuess.class);
        register(PokeStampAttachment.class, MsgViewHolderPokeStamp.class);
        register(SxyRedPacketOpenedAttachment.class, MsgViewHolderSxyOpenRedPacket.class);
        register(EncryTextMsgAttachment.class, MsgViewHolderTextEncry.class);
        register(NameCardAttachment.class, NameCardViewHolder.class);
        register(NotifyAttachment.class, NotifyViewHolder.class);
        register(ShareAttachment.class, ShareViewHolder.class);
        register(SquareMessageBodyAttachment.class, SquareMessageBodyViewHolder.class);
        register(SquareShareAttachment.class, SquareShareViewHolder.class);
        register(WebRtcMessageAttachment.class, WebRtcMessageBodyViewHolder.class);
        register(NewRedPacketAttachment.class, MsgViewHolderNewRedPacket.class);
        register(RedPacketAttachment.class, MsgViewHolderRedPacket.class);
        register(RedPacketOpenedAttachment.class, MsgViewHolderOpenRedPacket.class);
        register(SxyRedPacketAttachment.class, MsgViewHolderSxyRedPacket.class);
        register(TransferAttachment.class, MsgViewHolderTransfer.class);
    }

    /**
     * Each holder needs a public constructor taking BaseMultiItemFetchLoadAdapter, or create
     * throws when it first builds one.
     */
    public static void register(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    /**
     * Applies only to lookups made after the call. A new class gets its own new view type number,
     * and holders already built keep the old class.
     */
    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        tipMsgViewHolder = viewHolder;
    }

    /**
     * The message type is checked before the attachment, so a text, file or tip message never
     * reaches the attachment lookup, even if it has one.
     */
    public static Class<? extends MsgViewHolderBase> getViewHolderByType(IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.text) {
            return MsgViewHolderText.class;
        }
        if (message.getMsgType() == MsgTypeEnum.file) {
            return MsgViewHolderFile.class;
        }
        if (message.getMsgType() == MsgTypeEnum.tip) {
            return tipMsgViewHolder;
        }
        Class<? extends MsgViewHolderBase> viewHolder = null;
        if (message.getAttachment() != null) {
            Class<?> clazz = message.getAttachment().getClass();
            // Walks up the superclasses, so an unregistered subclass uses the holder of its
            // nearest registered ancestor. Interfaces are never looked at.
            while (viewHolder == null && clazz != null && clazz != Object.class) {
                viewHolder = viewHolders.get(clazz);
                clazz = clazz.getSuperclass();
            }
        }
        // Covers both a message without an attachment and an attachment with no registered
        // ancestor.
        return viewHolder != null ? viewHolder : MsgViewHolderUnknown.class;
    }

    /**
     * The same holder class always gets the same number. For example, if text comes first, then
     * file, then text again, they get 0, 1, 0.
     */
    public static int getViewType(IMMessage message) {
        Class<? extends MsgViewHolderBase> clazz = getViewHolderByType(message);
        int type = viewTypes.indexOf(clazz);
        if (type < 0) {
            viewTypes.add(clazz);
            type = viewTypes.size() - 1;
        }
        return type;
    }

    /**
     * viewType must come from getViewType. An out-of-range index or a failed constructor both
     * surface as IllegalStateException.
     */
    public static MsgViewHolderBase create(int viewType, BaseMultiItemFetchLoadAdapter adapter) {
        try {
            return viewTypes.get(viewType).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(adapter);
        } catch (Exception e) {
            throw new IllegalStateException("cannot make the holder of view type " + viewType, e);
        }
    }
}
