/*
 * Fallback for unrecognized type codes: it keeps the data object as a JSON string under type 0 and
 * parses it again when packing. A message re-sent from it therefore carries code 0, not its
 * original code.
 */
package com.netease.nim.uikit.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;


public class DefaultCustomAttachment extends CustomAttachment {

    private String content;

    public DefaultCustomAttachment() {
        super(0);
    }

    @Override
    protected void parseData(JSONObject data) {
        content = data.toJSONString();
    }

    @Override
    protected JSONObject packData() {
        // If parsing fails the result is null, and the envelope is written without a "data" key.
        JSONObject jsonObject = null;
        try{
            jsonObject = JSON.parseObject(content);
        }catch(Exception e){
        }
        return jsonObject;
    }

    public String getContent() {
        return content;
    }
}
