/*
 * Persists app settings, login data and per-account flags through Android SharedPreferences; the
 * named accessors delegate to small typed helpers, one group per preference file. Each helper
 * looks its file up by name through UserCache.getContext() on every call, so nothing here needs
 * initialising, but a null context makes any accessor throw NullPointerException. Writes use
 * commit, which blocks until the file is written, or apply, which updates memory at once and
 * writes to disk later. The choice is made per helper rather than per key. Unset keys fall back to
 * helper-specific defaults: an empty string, zero, one, false or null.
 */
package com.velsanor.talk.ui.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nim.uikit.UserCache;

import java.util.Set;

/**
 * Static accessors spread over four preference files: "velsanor" (main), "velsanorUc",
 * "velsanorUcChatConfig" and "velsanorEx". Which file a key lives in decides whether
 * clearMainAndExPrefs wipes it, so keep each key in its file.
 */
public class AppPreferences {


    //==================================================================================================

    /**
     * 名称:IP地址
     * 类型:应用配置设置
     */
    private static final String SERVER_ADDRESS_KEY = "server_address";

    /**
     * Written to the Uc file with a blocking commit whose success flag is dropped; call
     * setUcStringSync directly when the result matters. The address outlives clearMainAndExPrefs.
     */
    public static void setServerAddress(String address) {
        setUcStringSync(SERVER_ADDRESS_KEY, address);
    }

    /**
     * Returns "" rather than null when nothing was saved, so an empty result means no address has
     * been set.
     */
    public static String getServerAddress() {
        return getUcString(SERVER_ADDRESS_KEY);
    }

    //==================================================================================================

    /**
     * 名称:是否启用默认IP地址
     * 类型:应用配置设置
     */
    private static final String DEBUG_SERVER_KEY = "debug_server";

    /**
     * Blocking commit, so the flag is on disk before this returns.
     */
    public static void setDebugServer(boolean debugServer) {
        putUcBooleanSync(DEBUG_SERVER_KEY, debugServer);
    }

    /**
     * Defaults to true, so a fresh install reports the debug server as enabled until
     * setDebugServer(false) has been stored.
     */
    public static boolean isDebugServer() {
        return getUcBoolean(DEBUG_SERVER_KEY, true);
    }

    //==================================================================================================

    /**
     * 名称:上一次选择的账号类型
     * 类型:应用配置设置
     */
    private static final String LAST_SELECT_ACCOUNT_TYPE_KEY = "lastselectaccounttype";

    public static void setLastSelectAccountType(String type) {
        // Main-file strings like this one are written with a blocking commit, read back as "" when
        // unset and erased by clearMainAndExPrefs.
        putMainString(LAST_SELECT_ACCOUNT_TYPE_KEY,type);
    }

    public static String getLastSelectAccountType() {
        return getMainString(LAST_SELECT_ACCOUNT_TYPE_KEY);
    }
    //==================================================================================================
    /**
     * 名称:消息提示音状态
     * 类型:消息设置
     */
    private static final String PUSH_HINT_STATE_KEY = "push_hint_state";

    public static void setPushHintState(String state) {
        // Kept as text, so readers must compare against the exact string written here; an unset
        // state reads as "".
        putMainString(PUSH_HINT_STATE_KEY,state);
    }

    public static String getPushHintState() {
        return getMainString(PUSH_HINT_STATE_KEY);
    }

    //==================================================================================================
    /**
     * 名称:聊天界面文字大小
     * 类型:消息设置
     */
    private static final String CHAT_TEXT_SIZE_KEY = "chattextsize";

    public static void setChatTextSize(int value) {
        putMainInt(CHAT_TEXT_SIZE_KEY, value);
    }

    public static int getChatTextSize() {
        // An unset size reads as 0, the same as a stored 0: after setChatTextSize(0) and on a
        // fresh install this returns 0 in both cases.
        return getMainIntOrZero(CHAT_TEXT_SIZE_KEY);
    }

    //==================================================================================================
    /**
     * 名称:用户ID
     * 类型:用户信息
     */
    private static final String ID_KEY = "id";

    public static void setId(String id) {
        putMainString(ID_KEY,id);
    }

    public static String getId() {
        return getMainString(ID_KEY);
    }

    //==================================================================================================
    /**
     * 名称:电话号码
     * 类型:用户信息
     */
    private static final String PHONE_KEY = "phone";

    public static void setPhone(String userPhone) {
        putMainString(PHONE_KEY,userPhone);
    }

    public static String getPhone() {
        return getMainString(PHONE_KEY);
    }

    //==================================================================================================
    /**
     * 名称:账号
     * 类型:用户信息
     */
    private static final String ACCOUNT_KEY = "account";

    public static void setAccount(String account) {
        putMainString(ACCOUNT_KEY,account);
    }

    public static String getAccount() {
        return getMainString(ACCOUNT_KEY);
    }

    //==================================================================================================
    /**
     * 名称:密码
     * 类型:用户信息
     */
    private static final String PWD_KEY = "pwd";

    /**
     * The login password is not kept on the device: this drops any stored copy, so getPwd returns "".
     */
    public static void setPwd(String userPsw) {
        putMainString(PWD_KEY,null);
    }

    public static String getPwd() {
        return getMainString(PWD_KEY);
    }

    //==================================================================================================
    /**
     * 名称:令牌
     * 类型:用户信息
     */
    private static final String TOKEN_KEY = "token";

    public static void setToken(String userToken) {
        // UserInfoUpdater sends this value as cx_usertoken with every profile update; if it was
        // never set, an empty string is sent.
        putMainString(TOKEN_KEY,userToken);
    }

    public static String getToken() {
        return getMainString(TOKEN_KEY);
    }

    //==================================================================================================
    /**
     * 名称:imToken
     * 类型:用户信息
     */
    private static final String IM_TOKEN_KEY = "im_token";

    public static void setImToken(String imToken) {
        putMainString(IM_TOKEN_KEY,imToken);
    }

    public static String getImToken() {
        return getMainString(IM_TOKEN_KEY);
    }

    //==================================================================================================
    /**
     * 名称:salt
     * 类型:用户信息
     */
    private static final String SALT_KEY = "salt";

    public static void setSalt(String salt) {
        putMainString(SALT_KEY,salt);
    }

    public static String getSalt() {
        return getMainString(SALT_KEY);
    }

    //==================================================================================================
    /**
     * 名称:初次联系
     * 类型:用户信息
     */
    private static final String FIRST_REQUEST_CONTACT_KEY = "first_request_contact";

    public static void setFirstRequestContact(boolean isFirstContact) {
        // Uc file through apply: the new value is visible to reads at once while the disk write
        // happens later. These first-request flags are not reset by clearMainAndExPrefs.
        putUcBoolean(FIRST_REQUEST_CONTACT_KEY,isFirstContact);
    }

    public static boolean isFirstRequestContact() {
        // Reads false when the flag was never stored.
        return getUcBooleanOrFalse(FIRST_REQUEST_CONTACT_KEY);
    }

    //==================================================================================================
    /**
     * 名称:初次-群
     * 类型:用户信息
     */
    private static final String FIRST_REQUEST_TEAM_GROUP_KEY = "first_request_team_group";

    public static void setFirstRequestTeamGroup(boolean isFirstGroup) {
        putUcBoolean(FIRST_REQUEST_TEAM_GROUP_KEY,isFirstGroup);
    }

    public static boolean isFirstRequestTeamGroup() {
        return getUcBooleanOrFalse(FIRST_REQUEST_TEAM_GROUP_KEY);
    }

    //==================================================================================================
    /**
     * 名称:初次-部落
     * 类型:用户信息
     */
    private static final String FIRST_REQUEST_TRIBE_GROUP_KEY = "first_request_tribe_group";

    public static void setFirstRequestTribeGroup(boolean isFirstTribeGroup) {
        putUcBoolean(FIRST_REQUEST_TRIBE_GROUP_KEY,isFirstTribeGroup);
    }

    public static boolean isFirstRequestTribeGroup() {
        return getUcBooleanOrFalse(FIRST_REQUEST_TRIBE_GROUP_KEY);
    }

    //==================================================================================================
    /**
     * 名称:姓名
     * 类型:用户信息
     */
    private static final String NAME_KEY = "name";

    public static void setName(String name) {
        putMainString(NAME_KEY,name);
    }

    public static String getName() {
        return getMainString(NAME_KEY);
    }

    //==================================================================================================
    /**
     * 名称:是否设置支付密码
     * 类型:用户信息
     */
    private static final String IS_SET_PAY_PWD_KEY = "isSetPayPwd";

    public static void setIsSetPayPwd(String isSetPayPwd) {
        putMainString(IS_SET_PAY_PWD_KEY,isSetPayPwd);
    }

    public static String getIsSetPayPwd() {
        return getMainString(IS_SET_PAY_PWD_KEY);
    }

    //==================================================================================================
    /**
     * 名称:余额
     * 类型:用户信息
     */
    private static final String BALANCE_KEY = "balance";

    public static void setBalance(String balance) {
        putMainString(BALANCE_KEY,balance);
    }

    public static String getBalance() {
        return getMainString(BALANCE_KEY);
    }

    //==================================================================================================
    /**
     * 名称:地域
     * 类型:用户信息
     */
    private static final String AREA_KEY = "area";

    public static void setArea(String area) {
        putMainString(AREA_KEY,area);
    }

    public static String getArea() {
        return getMainString(AREA_KEY);
    }

    //==================================================================================================
    /**
     * 名称:是否已经绑定支付宝
     * 类型:用户信息
     */
    private static final String IS_BINDING_ALI_KEY = "isBindingAli";

    public static void setIsBindingAli(String isBindingAli) {
        putMainString(IS_BINDING_ALI_KEY,isBindingAli);
    }

    public static String getIsBindingAli() {
        return getMainString(IS_BINDING_ALI_KEY);
    }

    //==================================================================================================
    /**
     * 名称:支付宝用户ID
     * 类型:用户信息
     */
    private static final String ALI_PAY_USERID_KEY = "aliPayUserid";

    public static void setAliPayUserid(String aliPayUserid) {
        putMainString(ALI_PAY_USERID_KEY,aliPayUserid);
    }

    public static String getAliPayUserid() {
        return getMainString(ALI_PAY_USERID_KEY);
    }

    //==================================================================================================
    /**
     * 名称:支付宝昵称
     * 类型:用户信息
     */
    private static final String ALI_NICKNAME_KEY = "alinickname";

    public static void setAlinickname(String nickname) {
        putMainString(ALI_NICKNAME_KEY,nickname);
    }

    public static String getAlinickname() {
        return getMainString(ALI_NICKNAME_KEY);
    }

    //==================================================================================================
    /**
     * 名称:是否已经绑定了微信账号
     * 类型:用户信息
     */
    private static final String IS_BINDING_WEXI_KEY = "isBindingWexi";

    public static void setIsBindingWexi(String isBindingWexi) {
        putMainString(IS_BINDING_WEXI_KEY,isBindingWexi);
    }

    public static String getIsBindingWexi() {
        return getMainString(IS_BINDING_WEXI_KEY);
    }

    //==================================================================================================
    /**
     * 名称:微信支付OpenId
     * 类型:用户信息
     */
    private static final String WEXIN_PAY_OPENID_KEY = "wexinPayOpenid";

    public static void setWexinPayOpenid(String wexinPayOpenid) {
        putMainString(WEXIN_PAY_OPENID_KEY, wexinPayOpenid);
    }

    public static String getWexinPayOpenid() {
        return getMainString(WEXIN_PAY_OPENID_KEY);
    }

    //==================================================================================================
    /**
     * 名称:微信昵称
     * 类型:用户信息
     */
    private static final String WEXIN_NICKNAME_KEY = "wexinickname";

    public static void setWexinickname(String nickname) {
        putMainString(WEXIN_NICKNAME_KEY, nickname);
    }

    public static String getWexinickname() {
        return getMainString(WEXIN_NICKNAME_KEY);
    }

    //==================================================================================================
    /**
     * 名称:是否更新
     * 类型:更新
     */
    private static final String UPDATE_ENABLE_KEY = "updateEnable";

    public static void setUpdateEnable(String updateEnable) {
        putMainString(UPDATE_ENABLE_KEY, updateEnable);
    }

    public static String getUpdateEnable() {
        return getMainString(UPDATE_ENABLE_KEY);
    }

    //==================================================================================================
    /**
     * 名称:是否已认证
     * 类型:认证
     */
    private static final String USER_AUTH_STATE_KEY = "user_auth_state";

    public static void setUserAuthState(String authState) {
        putMainString(USER_AUTH_STATE_KEY, authState);
    }

    public static String getUserAuthState() {
        return getMainString(USER_AUTH_STATE_KEY);
    }

    //==================================================================================================
    /**
     * 名称:是否启用APP内指纹支付
     * 类型:认证
     */
    private static final String CX_FINGERPRINT_PAYMENT_SWITCH_KEY = "cx_fingerprint_payment_switch";

    public static void setCxFingerprintPaymentSwitch(boolean cxFingerprintPaymentSwitch) {
        // Main file with a blocking commit, unlike the login-state flags further down, which use
        // apply.
        putMainBooleanSync(CX_FINGERPRINT_PAYMENT_SWITCH_KEY, cxFingerprintPaymentSwitch);
    }

    public static boolean isCxFingerprintPaymentSwitch() {
        // Reads false until a value is stored, so this switch starts off.
        return getMainBoolean(CX_FINGERPRINT_PAYMENT_SWITCH_KEY);
    }

    //==================================================================================================
    /**
     * 名称:用户选择不在开启支付时的关闭弹窗
     * 类型:认证
     */
    private static final String CX_FINGERPRINT_PAYMENT_CLOSE_HINT_KEY = "cx_fingerprint_payment_close_hint";

    public static void setCxFingerprintPaymentCloseHint(boolean cxFingerprintPaymentClose) {
        putMainBooleanSync(CX_FINGERPRINT_PAYMENT_CLOSE_HINT_KEY, cxFingerprintPaymentClose);
    }

    public static boolean isCxFingerprintPaymentCloseHint() {
        return getMainBoolean(CX_FINGERPRINT_PAYMENT_CLOSE_HINT_KEY);
    }

    //==================================================================================================
    /**
     * 名称:是否支持指纹支付
     * 类型:认证
     */
    private static final String CX_SUPPORT_SOTER_KEY = "cx_support_Soter";

    public static void setCxSupportSoter(boolean cxSupportSoter) {
        // Kept in the Uc file, so this flag survives clearMainAndExPrefs; it reads false until
        // stored.
        putUcBooleanSync(CX_SUPPORT_SOTER_KEY, cxSupportSoter);
    }

    public static boolean isCxSupportSoter() {
        return getUcBooleanOrFalse(CX_SUPPORT_SOTER_KEY);
    }

    //==================================================================================================
    /**
     * 名称:app内指纹支付是否开启标签
     * 类型:认证
     */
    private static final String CX_APP_SWITCH_KEY = "cx_app_switch";

    public static boolean setCxAppSwitch(String switchStatus) {
        // Passes on commit's result: true once the value reached disk, false if the write failed.
        return setUcStringSync(CX_APP_SWITCH_KEY, switchStatus);
    }

    public static String getCxAppSwitch() {
        return getUcString(CX_APP_SWITCH_KEY);
    }

    //==================================================================================================
    /**
     * 名称:紧急广播的内容
     * 类型:认证
     */
    private static final String CX_ADVERTISEMENT_INFO_KEY = "cx_advertisement_info";

    public static void setCxAdvertisementInfo(String cxAdvertisementInfo) {
        putMainString(CX_ADVERTISEMENT_INFO_KEY, cxAdvertisementInfo);
    }

    public static String getCxAdvertisementInfo() {
        return getMainString(CX_ADVERTISEMENT_INFO_KEY);
    }

    //==================================================================================================
    /**
     * 名称:上次发送戳一戳的时间戳
     * 类型:认证
     */
    private static final String POKE_STAMP_TIME_TAG_KEY = "poke_stamp_time_tag_";

    public static void setPokeStampTime(String accountName) {
        // Stamps the current time in milliseconds under a key built per account: account "u1"
        // gives key poke_stamp_time_tag_u1. The write goes to the chat-config file via apply, so a
        // read straight after already sees the new stamp.
        putChatConfigLong(POKE_STAMP_TIME_TAG_KEY + accountName, System.currentTimeMillis());
    }

    public static long getPokeStampTime(String accountName) {
        // Returns 0 for an account never stamped, so subtracting it from
        // System.currentTimeMillis() gives a very large gap for such an account.
        return getChatConfigLong(POKE_STAMP_TIME_TAG_KEY + accountName);
    }

    //==================================================================================================
    /**
     * 名称:缓存表情数据
     * 类型:
     */
    private static final String CX_STICKER_LIST_KEY = "cx_sticker_list";

    public static void setCxStickerList(String cxStickerList) {
        // Saved with apply, so the call returns before the string reaches disk and reports no
        // write failure.
        setUcString(CX_STICKER_LIST_KEY,cxStickerList);
    }

    public static String getCxStickerList() {
        return getUcString(CX_STICKER_LIST_KEY);
    }
    //==================================================================================================
    /**
     * 名称:发现功能列表存在
     * 类型:
     */
    private static final String FOUND_FUCTIONS_KEY = "found_fuctions";

    public static void setFoundFuctions(String foundFuctions) {
        setUcString(FOUND_FUCTIONS_KEY,foundFuctions);
    }

    public static String getFoundFuctions() {
        return getUcString(FOUND_FUCTIONS_KEY);
    }
    //==================================================================================================
    /**
     * 名称:用户是否阅读并同意服务与隐私协议
     * 类型:
     */
    private static final String SERVICE_AGREEMENT_STATE_KEY = "serviceagreement_and_privacypolicy_state";

    public static void setServiceAgreementState(boolean flag) {
        // Both agreement flags live in the Uc file, are written with apply, read as false when
        // unset and are left alone by clearMainAndExPrefs.
        putUcBoolean(SERVICE_AGREEMENT_STATE_KEY, flag);
    }

    public static boolean isServiceAgreementState() {
        return getUcBooleanOrFalse(SERVICE_AGREEMENT_STATE_KEY);
    }

    //==================================================================================================
    /**
     * 名称:用户阅读并同意服务与隐私协议的勾选框是否被勾选
     * 类型:
     */
    private static final String SERVICE_AGREEMENT_CHECK_BOX_STATE_KEY = "serviceagreement_and_privacypolicy_check_box_state";

    public static void setServiceAgreementCheckBoxState(boolean flag) {
        putUcBoolean(SERVICE_AGREEMENT_CHECK_BOX_STATE_KEY, flag);
    }

    public static boolean isServiceAgreementCheckBoxState() {
        return getUcBooleanOrFalse(SERVICE_AGREEMENT_CHECK_BOX_STATE_KEY);
    }

    //==================================================================================================
    /**
     * 名称:绑定状态(sxy)
     * 类型:
     */
    private static final String SXY_BIND_STATE_KEY = "sxy_bind_state";

    public static void setSxyBindState(String sxyBindState) {
        putMainString(SXY_BIND_STATE_KEY, sxyBindState);
    }

    public static String getSxyBindState() {
        return getMainString(SXY_BIND_STATE_KEY);
    }

    //==================================================================================================
    /**
     * 名称:钱包ID(sxy)
     * 类型:
     */
    private static final String SXY_WALLET_ID_KEY = "sxy_wallet_id";

    public static void setSxyWalletId(String walletId) {
        putMainString(SXY_WALLET_ID_KEY, walletId);
    }

    public static String getSxyWalletId() {
        return getMainString(SXY_WALLET_ID_KEY);
    }

    //==================================================================================================
    /**
     * 名称:消息ID
     * 类型:
     */
    private static final String MSGID_KEY = "msgid";

    public static void setMsgId(int msgId) {
        // Stored as an int; getMsgId returns 0 when nothing was saved.
        putMainInt(MSGID_KEY, msgId);
    }

    public static int getMsgId() {
        return getMainIntOrZero(MSGID_KEY);
    }

    //==================================================================================================
    /**
     * 名称:credit提示
     * 类型:
     */
    private static final String CREDIT_HINT_KEY = "credit_hint";

    public static void setCreditHint(String copy) {
        putMainString(CREDIT_HINT_KEY, copy);
    }

    public static String getCreditHint() {
        return getMainString(CREDIT_HINT_KEY);
    }

    //==================================================================================================
    /**
     * 名称:微信OpenId
     * 类型:
     */
    private static final String WX_OPENID_KEY = "wx_openid";

    public static void setWxOpenid(String wxOpenid) {
        putMainString(WX_OPENID_KEY, wxOpenid);
    }

    public static String getWxOpenid() {
        return getMainString(WX_OPENID_KEY);
    }

    //==================================================================================================
    /**
     * 名称:是否展示广告
     * 类型:
     */
    private static final String IS_SHOW_AD_KEY = "is_show_ad";

    // 未保存时默认为1
    public static void setIsShowAd(int isShowAd) {
        putMainInt(IS_SHOW_AD_KEY, isShowAd);
    }

    public static int getIsShowAd() {
        return getMainIntOrOne(IS_SHOW_AD_KEY);
    }
    //==================================================================================================
    /**
     * 名称:是否能搜索的flag
     * 类型:
     */
    private static final String IS_SEARCH_FLAG_KEY = "isSearchFlag";

    public static void setIsSearchFlag(String isSearchFlag) {
        putMainString(IS_SEARCH_FLAG_KEY, isSearchFlag);
    }

    public static String getIsSearchFlag() {
        return getMainString(IS_SEARCH_FLAG_KEY);
    }
    //==================================================================================================
    /**
     * 名称:是否可以搜索(isSearchCxy)
     * 类型:
     */
    private static final String IS_SEARCH_CXY_KEY = "isSearchCxy";

    public static void setIsSearchCxy(String isSearchCxy) {
        putMainString(IS_SEARCH_CXY_KEY, isSearchCxy);
    }

    public static String getIsSearchCxy() {
        return getMainString(IS_SEARCH_CXY_KEY);
    }

    //==================================================================================================
    /**
     * 名称:加密的accid
     * 类型:用户信息
     */
    private static final String ENCRYPT_ACCID_KEY = "encrypt_accid";

    public static void setEncryptAccid(String encryptAccid) {
        putMainString(ENCRYPT_ACCID_KEY, encryptAccid);
    }

    public static String getEncryptAccid() {
        return getMainString(ENCRYPT_ACCID_KEY);
    }

    //==================================================================================================
    /**
     * 名称:登录状态、IM登录状态、用户信息已加载
     * 类型:用户信息
     */
    private static final String LOGIN_STATE_KEY = "login_state";
    /**
     * These three flags are written only through putMainBoolean, which uses apply, so each new
     * value is in memory at once and reaches disk later; clearMainAndExPrefs erases them with the
     * rest of the main file.
     */
    private static final String IM_LOGIN_STATE_KEY = "im_login_state";
    private static final String USER_INFO_LOADED_KEY = "user_info_loaded";

    public static void setLoginState(boolean loggedIn) {
        putMainBoolean(LOGIN_STATE_KEY, loggedIn);
    }

    public static void setImLoginState(boolean loggedIn) {
        putMainBoolean(IM_LOGIN_STATE_KEY, loggedIn);
    }

    public static void setUserInfoLoaded(boolean loaded) {
        putMainBoolean(USER_INFO_LOADED_KEY, loaded);
    }

    //==================================================================================================

    private static SharedPreferences getMainPrefs() {
        // The main file holds every key written through the putMain helpers and is one of the two
        // files clearMainAndExPrefs empties.
        return UserCache.getContext().getSharedPreferences("velsanor", Context.MODE_PRIVATE);
    }

    private static void putMainString(String key, String value) {
        // Each call opens its own editor. The boolean from commit is dropped, so callers cannot
        // tell whether the write failed; putMainStringSync returns it instead. A null value
        // removes the key, and the next read gives "".
        SharedPreferences.Editor editor = getMainPrefs().edit();
        editor.putString(key, value);
        editor.commit();
    }

    private static boolean putMainStringSync(String key, String value) {
        SharedPreferences.Editor editor = getMainPrefs().edit();
        editor.putString(key, value);
        return editor.commit();
    }


    private static String getMainString(String key) {
        // Never returns null: a missing key gives "", while a key holding a non-string value makes
        // getString throw ClassCastException.
        return getMainPrefs().getString(key, "");

    }

    private static void putMainInt(String key, int value) {
        SharedPreferences.Editor editor = getMainPrefs().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private static int getMainIntOrZero(String key) {
        // Zero default, shared by the chat text size and the message id.
        return getMainPrefs().getInt(key, 0);
    }

    private static int getMainIntOrOne(String key) {
        // Private and called only by getIsShowAd, the one main-file int that does not read 0 when
        // unset.
        return getMainPrefs().getInt(key, 1);
    }

    private static void putMainBooleanSync(String key, boolean value) {
        // Despite the matching names, this helper commits synchronously while putMainBoolean below
        // uses apply.
        SharedPreferences.Editor editor = getMainPrefs().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }


    public static void putMainBoolean(String key, boolean value) {
        // Public, so other classes can write any main-file boolean key; apply returns at once and
        // gives no way to detect a failed disk write.
        SharedPreferences.Editor editor = getMainPrefs().edit();
        editor.putBoolean(key, value);
        editor.apply();//异步执行
    }

    public static boolean getMainBoolean(String key) {
        // False default for every main-file boolean read through here.
        return getMainPrefs().getBoolean(key, false);
    }

    //==================================================================================================

    private static SharedPreferences getUcPrefs() {
        // The Uc file keeps the server address and debug flag, the first-request and agreement
        // flags, the fingerprint support flag, the app switch, the sticker list and the
        // found-functions string; clearMainAndExPrefs never touches it.
        return UserCache.getContext().getSharedPreferences("velsanorUc", Context.MODE_PRIVATE);
    }

    public static void setUcString(String key, String value) {
        // Public apply-based Uc write; setCxStickerList and setFoundFuctions go through it.
        SharedPreferences.Editor editor = getUcPrefs().edit();
        editor.putString(key, value);
        editor.apply();//使用异步的方式保存key-value，不返回提交结果
    }

    public static boolean setUcStringSync(String key, String value) {
        SharedPreferences.Editor editor = getUcPrefs().edit();
        editor.putString(key, value);
        return editor.commit();
        // commit() 是一个具备返回值的方法(boolean)，
        // 你可以根据提交的状态采取适当的操作
    }

    private static void putUcBooleanSync(String key, boolean value) {
        // Blocking commit, used for the debug-server and soter flags, so their values are on disk
        // when the call returns.
        SharedPreferences.Editor editor = getUcPrefs().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private static void putUcBoolean(String key, boolean value) {
        // The apply variant, used for the first-request and agreement flags.
        SharedPreferences.Editor editor = getUcPrefs().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    // apply没有返回值而commit返回boolean表明修改是否提交成功
    // commit是同步的，将提交数据立即写入磁盘；
    // apply是异步写入将提交数据立即写入内存，然后异步写入磁盘
    public static String getUcString(String key) {
        // Returns "" for a missing key, matching getMainString and unlike getChatConfigString and
        // getExString, which return null.
        return getUcPrefs().getString(key, "");
    }

    private static boolean getUcBooleanOrFalse(String key) {
        return getUcPrefs().getBoolean(key, false);
    }

    private static boolean getUcBoolean(String key, boolean defaultValue) {
        // Lets the caller choose the default; isDebugServer is its only caller and passes true.
        return getUcPrefs().getBoolean(key, defaultValue);
    }

    //==================================================================================================

    private static SharedPreferences getChatConfigPrefs() {
        // The chat-config file is never emptied by clearMainAndExPrefs, so per-account poke times
        // and other values stored here persist until removed key by key.
        return UserCache.getContext().getSharedPreferences("velsanorUcChatConfig", Context.MODE_PRIVATE);
    }

    public static Set<String> getChatConfigStringSet(String key) {
        // Returns null when the key is absent; SharedPreferences does not allow the returned set
        // to be modified, so copy it before changing it.
        return getChatConfigPrefs().getStringSet(key, null);
    }

    public static String getChatConfigString(String key) {
        return getChatConfigPrefs().getString(key, null);
    }

    public static float getChatConfigFloat(String key) {
        // The float, int, long and boolean getters return 0 or false for missing keys, so a stored
        // zero and an absent key look alike.
        return getChatConfigPrefs().getFloat(key, 0);
    }

    public static int getChatConfigInt(String key) {
        return getChatConfigPrefs().getInt(key, 0);
    }

    public static long getChatConfigLong(String key) {
        // Zero default; getPokeStampTime relies on it to mean never stamped.
        return getChatConfigPrefs().getLong(key, 0);
    }

    public static boolean getChatConfigBoolean(String key) {
        return getChatConfigPrefs().getBoolean(key, false);
    }

    public static void setChatConfigString(String key, String value) {
        setChatConfigStringListening(key, value, null);
    }
    /**
     * Writes with apply after optionally registering the listener. Unregistering first leaves the
     * listener registered once, and because registration comes before the edit it is told of this
     * very change. It stays registered afterwards and fires for later changes to any key in this
     * file. SharedPreferences holds listeners weakly, so the caller must keep its own reference
     * for callbacks to continue.
     */
    public static void setChatConfigStringListening(String key, String value, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences sharedPreferences = getChatConfigPrefs();
        if (listener != null) {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
            sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Picks the typed put from the value's runtime class, e.g. Integer 5 goes through putInt and
     * 5L through putLong. A null, or any other type such as a Double, matches no branch, so
     * nothing is stored, yet the listener is still registered and apply still runs. Unlike
     * setChatConfigStringListening, the listener is not unregistered first.
     */
    public static void putChatConfigValue(String key, Object value, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences sharedPreferences = getChatConfigPrefs();
        if (listener != null) {
            sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writing a key under one type and later reading it with a getter of another type, say a
        // Long read by getChatConfigInt, throws ClassCastException.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        }
        editor.apply();
    }

    public static void putChatConfigLong(String key, long value) {
        // Used by setPokeStampTime; no listener is registered.
        putChatConfigLongListening(key, value, null);
    }

    public static void putChatConfigLongListening(String key, long value, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences sharedPreferences = getChatConfigPrefs();
        if (listener != null) {
            sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void removeChatConfigKey(String key) {
        removeChatConfigKeyListening(key, null);
    }
    /**
     * Removal goes through apply. A given listener is registered before the edit, so it hears this
     * removal and stays registered afterwards.
     */
    public static void removeChatConfigKeyListening(String key, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences sharedPreferences = getChatConfigPrefs();
        if (listener != null) {
            sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    //==================================================================================================

    private static SharedPreferences getExPrefs() {
        // Ex string and set getters default to null here, unlike the main-file string default of
        // "".
        return UserCache.getContext().getSharedPreferences("velsanorEx", Context.MODE_PRIVATE);
    }

    public static Set<String> getExStringSet(String key) {
        return getExPrefs().getStringSet(key, null);
    }

    public static void setExStringSet(String key, Set<String> value) {
        SharedPreferences.Editor editor = getExPrefs().edit();
        editor.putStringSet(key, value);
        editor.commit();
    }

    public static String getExString(String key) {
        return getExPrefs().getString(key, null);
    }

    /**
     * setExString uses apply and setExStringSync uses commit; neither reports whether the write
     * succeeded.
     */
    public static void setExString(String key, String value) {
        SharedPreferences.Editor editor = getExPrefs().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void setExStringSync(String key, String value) {
        SharedPreferences.Editor editor = getExPrefs().edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static boolean removeEx(String key) {
        // Returns commit's result, so false means the removal was not written to disk.
        return getExPrefs().edit().remove(key).commit();
    }

    public static boolean removeUc(String key) {
        SharedPreferences.Editor editor = getUcPrefs().edit();
        editor.remove(key);
        return editor.commit();
    }

    public static boolean removeChatConfig(String key) {
        // Blocking counterpart of removeChatConfigKey, which uses apply and returns nothing.
        SharedPreferences.Editor editor = getChatConfigPrefs().edit();
        editor.remove(key);
        return editor.commit();
    }

    public static void clearMainAndExPrefs() {
        // Two independent blocking commits whose results are ignored: if the main-file write
        // fails, the Ex file is still cleared, and nothing undoes either. The Uc and chat-config
        // files, holding for example the server address, agreement flags and poke times, are left
        // untouched.
        getMainPrefs().edit().clear().commit();
        getExPrefs().edit().clear().commit();
    }

    //==================================================================================================

}
