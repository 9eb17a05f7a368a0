/*
 * Custom message attachment of the Share type that carries eight string fields. packData writes
 * them into a fastjson JSONObject under fixed keys, and parseData reads them back under the same
 * keys, so the two methods must stay in step for a message to round-trip. The getters and setters
 * are how other code fills and reads these fields.
 */
package com.netease.nim.uikit.session;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.session.extension.CustomAttachment;
import com.netease.nim.uikit.session.extension.CustomAttachmentType;

/**
 * 分享消息
 */

public class ShareAttachment extends CustomAttachment {
    /**
     * These key strings are the names written into the message payload. Renaming one means older
     * messages no longer parse into that field.
     */
    private static final String KEY_CX_TITLE = "KEY_CX_TITLE";
    private static final String KEY_CX_APPID = "KEY_CX_APPID";
    private static final String KEY_CX_CONTENT = "KEY_CX_CONTENT";
    private static final String KEY_CX_APP_NAME = "KEY_CX_APP_NAME";
    private static final String KEY_CX_APP_ICON = "KEY_CX_APP_ICON";
    private static final String KEY_CX_PAGE_URL = "KEY_CX_PAGE_URL";
    private static final String KEY_CX_PAGE_IMAGE = "KEY_CX_PAGE_IMAGE";
    private static final String KEY_CX_APP_PACKAGENAME = "KEY_CX_APP_PACKAGENAME";

    private String _cx_title;
    private String _cx_app_ID;
    private String _cx_content;
    private String _cx_app_Name;
    private String _cx_app_Icon;
    private String _cx_page_url;
    private String _cx_page_Image;
    private String _cx_app_packageName;

    /**
     * Tags the attachment with CustomAttachmentType.Share through the base constructor.
     */
    public ShareAttachment() {
        super(CustomAttachmentType.Share);
    }

    @Override
    protected JSONObject packData() {
        // Unset fields are put as null. When fastjson serializes, it leaves out null values by
        // default, so those keys are absent from the payload.
        JSONObject data = new JSONObject();
        data.put(KEY_CX_TITLE, _cx_title);
        data.put(KEY_CX_APPID, _cx_app_ID);
        data.put(KEY_CX_CONTENT, _cx_content);
        data.put(KEY_CX_APP_NAME, _cx_app_Name);
        data.put(KEY_CX_APP_ICON, _cx_app_Icon);
        data.put(KEY_CX_PAGE_URL, _cx_page_url);
        data.put(KEY_CX_PAGE_IMAGE, _cx_page_Image);
        data.put(KEY_CX_APP_PACKAGENAME, _cx_app_packageName);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        // fastjson's getString returns null for a missing key, so a payload without some field
        // leaves that field null instead of throwing.
        _cx_title = data.getString(KEY_CX_TITLE);
        _cx_app_ID = data.getString(KEY_CX_APPID);
        _cx_content = data.getString(KEY_CX_CONTENT);
        _cx_app_Name = data.getString(KEY_CX_APP_NAME);
        _cx_app_Icon = data.getString(KEY_CX_APP_ICON);
        _cx_page_url = data.getString(KEY_CX_PAGE_URL);
        _cx_page_Image = data.getString(KEY_CX_PAGE_IMAGE);
        _cx_app_packageName = data.getString(KEY_CX_APP_PACKAGENAME);
    }

    public String get_cx_title() {
        return _cx_title;
    }

    public String get_cx_app_ID() {
        return _cx_app_ID;
    }

    public String get_cx_content() {
        return _cx_content;
    }

    public String get_cx_app_Name() {
        return _cx_app_Name;
    }

    public String get_cx_app_Icon() {
        return _cx_app_Icon;
    }

    public String get_cx_page_url() {
        return _cx_page_url;
    }

    public String get_cx_page_Image() {
        return _cx_page_Image;
    }

    public String get_cx_app_packageName() {
        return _cx_app_packageName;
    }

    public void set_cx_title(String _cx_title) {
        this._cx_title = _cx_title;
    }

    public void set_cx_app_ID(String _cx_app_ID) {
        this._cx_app_ID = _cx_app_ID;
    }

    public void set_cx_content(String _cx_content) {
        this._cx_content = _cx_content;
    }

    public void set_cx_app_Name(String _cx_app_Name) {
        this._cx_app_Name = _cx_app_Name;
    }

    public void set_cx_app_Icon(String _cx_app_Icon) {
        this._cx_app_Icon = _cx_app_Icon;
    }

    public void set_cx_page_url(String _cx_page_url) {
        this._cx_page_url = _cx_page_url;
    }

    public void set_cx_page_Image(String _cx_page_Image) {
        this._cx_page_Image = _cx_page_Image;
    }

    public void set_cx_app_packageName(String _cx_app_packageName) {
        this._cx_app_packageName = _cx_app_packageName;
    }
}
