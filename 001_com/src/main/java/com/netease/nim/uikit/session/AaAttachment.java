/*
 * Carries a group AA payment record as a custom message attachment of type GroupAA, holding one
 * GroupAabean. packData flattens the bean into a fastjson object whose aaBeans entry is itself a
 * Gson-encoded JSON array string, and parseData rebuilds a new bean from the same keys, so the two
 * must keep the same key names and encoding. belongTo then decides whether the current account may
 * see the AA details.
 */
package com.netease.nim.uikit.session;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.velsanor.talk.ui.team.aa.bean.AaBean;
import com.velsanor.talk.ui.team.aa.bean.GroupAabean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.session.extension.CustomAttachment;
import com.netease.nim.uikit.session.extension.CustomAttachmentType;

import java.util.ArrayList;

/**
 * 群AA消息 目前只针对群
 *
 */
public class AaAttachment extends CustomAttachment {
    private static final String KEY_TID = "tid";
    private static final String KEY_TITLE = "title";
    private static final String KEY_AABEANS = "aaBeans";
    private static final String KEY_AAINFO= "groupAaInfo";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_STATUS = "status";
    /**
     * The single payload, set by the bean constructor, setGaabean or parseData; it stays null
     * after the no-argument and JSONObject constructors.
     */
    private GroupAabean gaabean;


    public AaAttachment(GroupAabean gaabean) {
        super(CustomAttachmentType.GroupAA);
        this.gaabean = gaabean;
    }

    public AaAttachment() {
        super(CustomAttachmentType.GroupAA);
    }

    public AaAttachment(JSONObject data) {
        super(CustomAttachmentType.GroupAA);
    }

    /**
     * Expects the whole bean as one Gson JSON string under the "content" key, a different layout
     * from the per-field keys that packData writes.
     */
    private void load(JSONObject data) {
        String content = data.getString(KEY_CONTENT);
        this.gaabean = new Gson().fromJson(content, new TypeToken<GroupAabean>() {
        }.getType());
    }
    /**
     * 判断自己是否存在的AA机器人的消息里面，只有存在的人可以看到红包内容
     *
     * @param myAccountId 我的account
     * @return true 可以看见红包详情，否则不可以看见
     */
    public boolean belongTo(String myAccountId,String targetid) {
        // A missing bean or participant list returns false before the sender check, so in that
        // case even the sender is refused.
        if (gaabean==null){
            return false;
        }
        if (gaabean.getAaBeans() == null) {
            return false;
        }
        boolean exist = false;
        for (AaBean userItem : gaabean.getAaBeans()) {
            if (TextUtils.equals(userItem.getId(), myAccountId)) {
                exist = true;
                break;
            }
        }
        // For example, with myAccountId "a1" and targetid "a1", this gives true even if "a1" is
        // not in the participant list.
        boolean isSender = targetid.equals(myAccountId);

        return isSender || exist;

    }

    public GroupAabean getGaabean() {
        return gaabean;
    }

    public void setGaabean(GroupAabean gaabean) {
        this.gaabean = gaabean;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        // Participants are stored as a JSON array string rather than nested objects, so readers
        // must decode the string again, as parseData does.
        String beans=new Gson().toJson(gaabean.getAaBeans(), new TypeToken<ArrayList<AaBean>>() {
        }.getType());
        data.put("title",gaabean.getTitle());
        data.put("aaBeans",beans);
        data.put("groupAaInfo",gaabean.getGroupAaInfo());
        data.put("status",gaabean.getStatus());
        data.put("tid",gaabean.getTid());
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        String title=data.getString("title");
        String beans=data.getString("aaBeans");
        // If the "aaBeans" key is absent, the string is null and Gson returns null, which later
        // makes belongTo return false.
        ArrayList<AaBean> aaBeans=new Gson().fromJson(beans, new TypeToken<ArrayList<AaBean>>() {
        }.getType());
        String groupAaInfo=data.getString("groupAaInfo");
        String status=data.getString("status");
        String tid=data.getString("tid");

        // A fresh bean is built on every parse, replacing whatever bean was held before.
        gaabean=new GroupAabean();
        gaabean.setAaBeans(aaBeans);
        gaabean.setGroupAaInfo(groupAaInfo);
        gaabean.setStatus(status);
        gaabean.setTid(tid);
        gaabean.setTitle(title);

    }

}
