/*
 * Carries a shared square post inside a chat message as six flat fields. packData writes them
 * under the fixed keys content, id, img, link, style and user, with the user bean converted
 * through Gson into a nested fastjson object. parseData reads the same keys back, so both sides
 * must keep the key constants identical. Senders fill the fields with the setters; receivers read
 * them with the getters after parsing.
 */
package com.netease.nim.uikit.session;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velsanor.talk.ui.square.bean.SquareShareBean;
import com.google.gson.Gson;
import com.netease.nim.uikit.session.extension.CustomAttachment;
import com.netease.nim.uikit.session.extension.CustomAttachmentType;

public class SquareShareAttachment extends CustomAttachment {

    /**
     * Wire keys shared by packData and parseData; renaming one stops parsing of messages packed
     * under the old key.
     */
    private static final String KEY_SQ_SHARE_CONTENT = "content";
    private static final String KEY_SQ_SHARE_ID = "id";
    private static final String KEY_SQ_SHARE_IMG = "img";
    private static final String KEY_SQ_SHARE_LINK = "link";
    private static final String KEY_SQ_SHARE_STYLE = "style";
    private static final String KEY_SQ_SHARE_USER = "user";

    private String content;
    private String id;
    private String img;
    private String link;
    private int style;
    /**
     * Nested author object, serialized as a unit through Gson rather than field by field.
     */
    private SquareShareBean.UserBean user;

    public SquareShareAttachment() {
        super(CustomAttachmentType.SquareShare);
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public int getStyle() {
        return style;
    }

    public SquareShareBean.UserBean getUser() {
        return user;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_SQ_SHARE_CONTENT, content);
        data.put(KEY_SQ_SHARE_ID, id);
        data.put(KEY_SQ_SHARE_IMG, img);
        data.put(KEY_SQ_SHARE_LINK, link);
        data.put(KEY_SQ_SHARE_STYLE, style);
        // Serializing the user to a Gson string and re-parsing it stores it as a nested JSON
        // object rather than as a quoted string.
        data.put(KEY_SQ_SHARE_USER, JSON.parseObject(new Gson().toJson(user)));
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Reads back each key packData wrote, in the same order.
        content = data.getString(KEY_SQ_SHARE_CONTENT);
        id = data.getString(KEY_SQ_SHARE_ID);
        img = data.getString(KEY_SQ_SHARE_IMG);
        link = data.getString(KEY_SQ_SHARE_LINK);
        style = data.getInteger(KEY_SQ_SHARE_STYLE);
        // getString returns the nested user object as JSON text, which Gson then maps onto the
        // user bean.
        user = new Gson().fromJson(data.getString(KEY_SQ_SHARE_USER), SquareShareBean.UserBean.class);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setUser(SquareShareBean.UserBean user) {
        this.user = user;
    }

     public SquareShareAttachment(JSONObject data) {
        super(CustomAttachmentType.SquareShare);
     }
}
