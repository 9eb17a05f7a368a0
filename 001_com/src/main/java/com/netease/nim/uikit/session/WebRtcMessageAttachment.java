/*
 * Carries a WebRTC call record as a custom chat attachment whose whole payload is one bean. The
 * bean goes through Gson and fastjson in both directions, and can be filled by the setter, by
 * parseData, or at once by the constructor that takes a JSONObject.
 */
package com.netease.nim.uikit.session;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velsanor.talk.bean.WebRtcMessageBodyBean;
import com.google.gson.Gson;
import com.netease.nim.uikit.session.extension.CustomAttachment;
import com.netease.nim.uikit.session.extension.CustomAttachmentType;

/**
 * webrtc通话信息
 */

public class WebRtcMessageAttachment extends CustomAttachment {

    private WebRtcMessageBodyBean mWebRtcMessageBodyBean;


    public WebRtcMessageAttachment() {
        super(CustomAttachmentType.CustomMessageTypeWebRTC);
    }


    public WebRtcMessageBodyBean getWebRtcMessageBodyBean() {
        return mWebRtcMessageBodyBean;
    }

    @Override
    protected JSONObject packData() {
        // Gson supplies the bean's field names as keys; fastjson turns that text into the
        // JSONObject this method must return.
        return JSON.parseObject(new Gson().toJson(mWebRtcMessageBodyBean));
    }

    @Override
    protected void parseData(JSONObject data) {
        mWebRtcMessageBodyBean = new Gson().fromJson(data.toString(),WebRtcMessageBodyBean.class);
    }

    public void setWebRtcMessageBodyBean(WebRtcMessageBodyBean webRtcMessageBodyBean) {
        mWebRtcMessageBodyBean = webRtcMessageBodyBean;
    }


    /**
     * Parses data exactly as parseData does, for callers that build the attachment straight from
     * received JSON.
     */
    public WebRtcMessageAttachment(JSONObject data) {
        super(CustomAttachmentType.CustomMessageTypeWebRTC);
        mWebRtcMessageBodyBean = new Gson().fromJson(data.toString(),WebRtcMessageBodyBean.class);
    }
}
