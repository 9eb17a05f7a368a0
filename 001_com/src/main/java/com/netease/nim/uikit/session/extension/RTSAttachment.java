/*
 * Carries a one-byte flag for a whiteboard session notice, packed and parsed under the key "flag".
 * getContent shows the start-record string for flag 0 and the end-record string for any other
 * value.
 */
package com.netease.nim.uikit.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.UserCache;

/**
 * 白板会话开始/结束通知
 */
public class RTSAttachment extends CustomAttachment {


    private byte flag;

    public RTSAttachment() {
        super(CustomAttachmentType.RTS);
    }

    public RTSAttachment(byte flag) {
        this();
        this.flag = flag;
    }

    @Override
    protected void parseData(JSONObject data) {
        flag = data.getByte("flag");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("flag", flag);

        return data;
    }

    public String getContent() {
        return UserCache.getContext().getString((getFlag() == 0 ? R.string.start_session_record : R.string.session_end_record));
    }


    public byte getFlag() {
        return flag;
    }
}
