/*
 * Wraps a NotifyBean and converts it between Gson and fastjson forms. packData serializes the bean
 * with Gson and parses that text into a fastjson object. parseData and the JSON constructor go the
 * other way, through the object's toString, so the field names Gson uses govern both directions.
 */
package com.netease.nim.uikit.session;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velsanor.talk.bean.NotifyBean;
import com.google.gson.Gson;
import com.netease.nim.uikit.session.extension.CustomAttachment;
import com.netease.nim.uikit.session.extension.CustomAttachmentType;

public class NotifyAttachment extends CustomAttachment {

    private static final String KEY_CONTENT = "value";
    private NotifyBean mNotifyBean;

    public NotifyAttachment(NotifyBean mNotifyBean) {
        super(CustomAttachmentType.Notify);
        this.mNotifyBean = mNotifyBean;
    }

    public NotifyAttachment(JSONObject data) {
        super(CustomAttachmentType.Notify);
        // The fastjson object is turned back into JSON text so that Gson, not fastjson, maps it
        // onto the bean.
        mNotifyBean = new Gson().fromJson(data.toString(),NotifyBean.class);

    }

    private void load(JSONObject data) {
        String id = data.getString(KEY_CONTENT);
    }
    public String getTitle(){
        // Falls back to a fixed default title when no bean is held, for example after construction
        // with null.
        return mNotifyBean != null ? mNotifyBean.getKEY_CX_APP_TITLE() : "系统通知";
    }
    public NotifyBean getmNotifyBean() {
        return mNotifyBean;
    }

    @Override
    protected JSONObject packData() {
        return JSON.parseObject(new Gson().toJson(mNotifyBean));
    }

    @Override
    protected void parseData(JSONObject data) {
        mNotifyBean = new Gson().fromJson(data.toString(),NotifyBean.class);
    }


    public void setmNotifyBean(NotifyBean mNotifyBean) {
        this.mNotifyBean = mNotifyBean;
    }
}
