/*
 * Wraps a square post notice as a custom chat attachment whose whole payload is one bean.
 * Outgoing, the bean is turned into a Gson string and re-read by fastjson into a JSONObject;
 * incoming JSON goes back through Gson into the bean. getOpMessage turns the bean's op code into
 * the notice text shown to the user.
 */
package com.netease.nim.uikit.session;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velsanor.talk.ui.square.bean.SquareMessageBodyBean;
import com.google.gson.Gson;
import com.netease.nim.uikit.session.extension.CustomAttachment;
import com.netease.nim.uikit.session.extension.CustomAttachmentType;

/**
 * 广场动态消息附件
 */

public class SquareMessageBodyAttachment extends CustomAttachment {

    /**
     * Null until setSquareMessageBodyBean or parseData fills it.
     */
    private SquareMessageBodyBean mSquareMessageBodyBean;


    public SquareMessageBodyAttachment() {
        super(CustomAttachmentType.SquareMessageBody);
    }

    /**
     * Maps op to a fixed notice: 0 is a like on your post, 1 a like on your comment, 2 a comment
     * on your post, and any other value, e.g. 3 or -1, a reply to your comment. Returns an empty
     * string when no bean is set.
     */
    public String getOpMessage(){
        String Operation = "";
        if (null != mSquareMessageBodyBean) {
            final  int op = mSquareMessageBodyBean.getOp();
            if (op == 0){
                Operation = "你的动态收到点赞了哦，快去看看吧~";
            } else if(op == 1) {
                Operation =  "你的评论收到点赞了哦，快去看看吧~";
            } else if(op == 2) {
                Operation =  "你的动态收到评论了哦，快去看看吧~";
            } else {
                Operation = "你的评论收到回复了哦，快去看看吧~";
            }
        }
        return Operation ;
    }


    public SquareMessageBodyBean getSquareMessageBodyBean() {
        return mSquareMessageBodyBean;
    }

    @Override
    protected JSONObject packData() {
        // The bean's Gson field names become the JSON keys; fastjson only turns that text into the
        // JSONObject this method must return.
        return JSON.parseObject(new Gson().toJson(mSquareMessageBodyBean));
    }

    @Override
    protected void parseData(JSONObject data) {
        // Replaces the bean outright; keys absent from data leave the new bean's fields at their
        // defaults.
        mSquareMessageBodyBean = new Gson().fromJson(data.toString(),SquareMessageBodyBean.class);
    }

    public void setSquareMessageBodyBean(SquareMessageBodyBean squareMessageBodyBean) {
        mSquareMessageBodyBean = squareMessageBodyBean;
    }
}
