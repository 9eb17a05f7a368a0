/*
 * Describes a notice that someone has paid or collected in a group AA, carried as a GroupAAMSG
 * custom attachment. obtain fills in the sender, opener, completion flag, participant list, info
 * text and title, and packData and parseData move the same fields through a JSON object, writing
 * the flag as "2" or "1" and the participant list as a Gson-encoded string. belongTo limits the
 * notice to the opener, the sender or a listed participant. getDesc builds the Chinese line shown
 * for it, taking team member names from TeamDataCache and letting typeTo choose between the
 * collect and pay wording.
 */
package com.netease.nim.uikit.session;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.velsanor.talk.ui.team.aa.bean.AaBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.session.extension.CustomAttachment;
import com.netease.nim.uikit.session.extension.CustomAttachmentType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;

public class AaOpenedAttachment extends CustomAttachment {
    private static final String KEY_ACT = "aaBeans";
    private static final String KEY_GINFO = "groupAaInfo";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SEND = "sendID";
    private static final String KEY_OPEN = "openID";
    private static final String KEY_DONE = "status";

    private String sendAccount;
    private String openAccount;
    private String groupAaInfo;
    private String title;
    private ArrayList<AaBean> aaBeans;

    /**
     * Packed as "2" when true and "1" when false; on parse only "2" reads as true, so a missing or
     * other value reads as false.
     */
    private boolean isGetDone;//是否已经领取完了

    /**
     * 对可以看见红包内容的用户，可以显示红包具体信息
     */
    public static AaOpenedAttachment obtain(String sendAccount, String openAccount, String groupAaInfo, ArrayList<AaBean> aaBeans, boolean isGetDone,String title) {
        // Values are stored exactly as given with no checks, so a null account or list here later
        // makes belongTo return false.
        AaOpenedAttachment obj = new AaOpenedAttachment();
        obj.setSendAccount(sendAccount);
        obj.setOpenAccount(openAccount);
        obj.setIsGetDone(isGetDone);
        obj.setAaBeans(aaBeans);
        obj.setGroupAaInfo(groupAaInfo);
        obj.setTitle(title);

        return obj;
    }

    private void setOpenAccount(String openAccount) {
        this.openAccount = openAccount;
    }

    private void setSendAccount(String sendAccount) {
        this.sendAccount = sendAccount;
    }

    private void setIsGetDone(boolean isGetDone) {
        this.isGetDone = isGetDone;
    }

    public AaOpenedAttachment() {
        super(CustomAttachmentType.GroupAAMSG);
    }

    public ArrayList<AaBean> getAaBeans() {
        return aaBeans;
    }

    public void setAaBeans(ArrayList<AaBean> aaBeans) {
        this.aaBeans = aaBeans;
    }

    public String getGroupAaInfo() {
        return groupAaInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGroupAaInfo(String groupAaInfo) {
        this.groupAaInfo = groupAaInfo;
    }

    private String getDisplayName(SessionTypeEnum sessionType, String targetid, String account) {
        // Only team sessions get a real name; for any other session type both names are empty, so
        // getDesc yields a line such as "支付了发起的群AA".
        if (sessionType == SessionTypeEnum.Team) {
            return TeamDataCache.getInstance().getTeamMemberDisplayNameYou(targetid, account);
        } else {
            return "";
        }
    }
    /**
     * 获取发起人展示的名字
     * 发起人和领取人都是自己：“自己”
     * 群聊：群成员展示名
     * 其他：空字符串
     */
    public String getSendNickName(SessionTypeEnum sessionType, String targetid) {
        // "自己" is used only when the current account is both sender and opener; if it is only the
        // sender, the team display name is used.
        if (TextUtils.equals(UserCache.getAccount(), sendAccount) && TextUtils.equals(UserCache.getAccount(), openAccount)) {

            return "自己";
        }
        return getDisplayName(sessionType, targetid, sendAccount);
    }

    public String getOpenNickName(SessionTypeEnum sessionType, String targetid) {
        return getDisplayName(sessionType, targetid, openAccount);
    }

    public String getOpenAccount() {
        return openAccount;
    }

    public String getSendAccount() {
        return sendAccount;
    }

    /**
     * 判断自己是否是领取人、发起人或AA参与人
     *
     * @param myAccountId 我的account
     * @return true 可以看见此消息，false 看不见
     */
    public boolean belongTo(String myAccountId) {
        // Any one of these four being null returns false, even when myAccountId matches the sender
        // or opener.
        if (openAccount == null || sendAccount == null || myAccountId == null || aaBeans == null) {
            return false;
        }
        boolean exist = false;
        for (AaBean userItem : aaBeans) {
            if (TextUtils.equals(userItem.getId(), myAccountId)) {
                exist = true;
                break;
            }
        }
        boolean isOpenID = false;
        if (openAccount.equals(myAccountId)) {
            isOpenID = true;
        }
        boolean isGetStart = false;
        if (sendAccount.equals(myAccountId)) {
            isGetStart = true;
        }
        // Matching any one of the three roles is enough to show the notice.
        return isOpenID || isGetStart || exist;
    }

    public String getDesc(SessionTypeEnum sessionType, String targetid) {
        try {
            String what;
            String sendName = getSendNickName(sessionType, targetid);
            String openName = getOpenNickName(sessionType, targetid);
            // The verb depends on the opener's entry in aaBeans: a type of "2" means collected,
            // and anything else, including no entry, means paid.
            if (typeTo(targetid)) {
                what = "收取";
            } else {
                what = "支付";
            }
            // For example, with openName "A", sendName "B" and typeTo true, the result is
            // "A收取了B发起的群AA".
            String text = "%s" + what + "了%s发起的群AA";
            return String.format(text, openName, sendName);
        } catch (Exception e) {
            // Any exception from the name lookup or the formatting is printed and the method falls
            // back to an empty string.
            e.printStackTrace();
        }
        return "";
    }

    public boolean typeTo(String userid) {
        // A null or empty list gives false straight away.
        if(aaBeans==null||aaBeans.isEmpty()){
            return false;
        }
        boolean type=false;
        for (AaBean bean:aaBeans){
            // Only the first participant whose id equals openAccount is checked, so any later
            // duplicate entry for the same account is ignored.
            if(TextUtils.equals(bean.getId(),openAccount)){
                if(TextUtils.equals(bean.getType(),"2")){
                    type=true;
                }
                break;
            }
        }
        return type;
    }

    public boolean isGetDone() {
        return isGetDone;
    }

    public void setGetDone(boolean getDone) {
        isGetDone = getDone;
    }

    @Override
    protected JSONObject packData() {
        JSONObject obj = new JSONObject();
        obj.put(KEY_SEND, sendAccount);
        obj.put(KEY_OPEN, openAccount);
        obj.put(KEY_DONE, isGetDone ? "2" : "1");
        obj.put(KEY_TITLE, title);
        obj.put(KEY_GINFO, groupAaInfo);
        // The list is written as a JSON string so that parseData can decode it with the same Gson
        // type token.
        String beans=new Gson().toJson(aaBeans, new TypeToken<ArrayList<AaBean>>() {
        }.getType());
        obj.put(KEY_ACT,beans);
        return obj;
    }

    @Override
    protected void parseData(JSONObject data) {
        sendAccount = data.getString(KEY_SEND);
        openAccount = data.getString(KEY_OPEN);
        // TextUtils.equals accepts a null value, so a missing status key reads as not done instead
        // of throwing.
        isGetDone = TextUtils.equals(data.getString(KEY_DONE), "2");
        title=data.getString(KEY_TITLE);
        groupAaInfo=data.getString(KEY_GINFO);
        String beans=data.getString(KEY_ACT);
        ArrayList<AaBean> aaBeans=new Gson().fromJson(beans, new TypeToken<ArrayList<AaBean>>() {
        }.getType());
        this.aaBeans=aaBeans;

    }

}
