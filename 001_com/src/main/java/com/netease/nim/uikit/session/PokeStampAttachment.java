/*
 * Marks a poke stamp message that carries no fields of its own. The PokeStamp type passed to the
 * parent constructor is all that identifies it.
 */
package com.netease.nim.uikit.session;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.session.extension.CustomAttachment;
import com.netease.nim.uikit.session.extension.CustomAttachmentType;

public class PokeStampAttachment extends CustomAttachment {

    private static final long serialVersionUID = -8613094373758758853L;
    public PokeStampAttachment() {
        super(CustomAttachmentType.PokeStamp);
    }
    @Override
    protected JSONObject packData() {
        return null;
    }

    @Override
    protected void parseData(JSONObject data) {

    }

}
