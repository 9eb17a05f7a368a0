package com.velsanor.talk.ui.request;

import android.text.TextUtils;

import com.velsanor.talk.config.AppConfig;
import com.netease.nim.uikit.UserCache;

/**
 * Addresses of the app's backend. Every one is built from SERVER_ADDRESS: the server-address setting
 * (AppPreferences.setServerAddress) once the default address is switched off
 * (AppPreferences.setDebugServer(false)), else AppConfig.DEFAULT_SERVER_ADDRESS, this machine. They are
 * read once, when the class loads; a changed setting applies from the next start.
 */
public class ApiUrls {

    public static final String SERVER_ADDRESS = serverAddress();

    public static final String BASE_URL = "http://" + SERVER_ADDRESS + "/";
    /**
     * Same value as BASE_URL. The pay/ and wallet/ addresses below are built on BASE_URL, not on
     * this, so changing this line alone does not move them.
     */
    public static final String BASE_PAY_URL = BASE_URL;

    /** Web pages (agreements, help, H5 views) are served by the same server. */
    public static final String WEB_BASE_URL = BASE_URL;
    /**
     * Another name for the same value. WebUrls.H5_BASE_URL and UrlConstants also read
     * WEB_BASE_URL, so all of them follow BASE_URL.
     */
    public static final String H5_BASE_URL = WEB_BASE_URL;
    /**
     * Another name for the same value as WEB_BASE_URL.
     */
    public static final String BASE_WEB_URL = WEB_BASE_URL;
    public static final String HELP_URL = WEB_BASE_URL + "help.html";

    /** WeChat app id, from AppConfig. */
    public static final String wxAppId = AppConfig.WX_APP_ID;

    // user/
    public static final String ADVERTISEMENT_URL = BASE_URL + "user/advertisement";
    public static final String AUTHENTICATION_INFO_URL = BASE_URL + "user/authenticationInfo";
    public static final String CHANGE_PASSWORD_URL = BASE_URL + "user/changePassword";
    public static final String CHECK_APP_VERSION_URL = BASE_URL + "user/checkAppVersion";
    public static final String CHECK_IOS_VERSION_URL = BASE_URL + "user/checkIosVersion";
    public static final String CLOUD_NEWS_URL = BASE_URL + "user/cloudNews";
    public static final String DELETE_ACCOUNT_URL = BASE_URL + "user/deleteAccount";
    public static final String DELETE_DEVICE_URL = BASE_URL + "user/deleteDevice";
    public static final String DEVICE_INFO_URL = BASE_URL + "user/deviceInfo";
    public static final String EQUIPMENT_LIST_URL = BASE_URL + "user/equipmentList";
    public static final String FEEDBACK_URL = BASE_URL + "user/feedback";
    public static final String FOUND_INFO_URL = BASE_URL + "user/foundInfo";
    public static final String FRIEND_EXISTS_URL = BASE_URL + "user/friendExists";
    public static final String PHONE_LOGIN_URL = BASE_URL + "user/phoneLogin";
    public static final String QUERY_STATUS_URL = BASE_URL + "user/queryStatus";
    public static final String QUERY_WX_BIND_BY_PHONE_URL = BASE_URL + "user/queryWxBindByPhone";
    public static final String QUERY_WX_BIND_STATUS_URL = BASE_URL + "user/queryWxBindStatus";
    public static final String REAL_AUTH_URL = BASE_URL + "user/realAuth";
    public static final String SEND_SMS_URL = BASE_URL + "user/sendSms";
    public static final String SEND_VERIFY_MESSAGE_URL = BASE_URL + "user/sendVerifyMessage";
    public static final String SET_LOGIN_PASSWORD_URL = BASE_URL + "user/setLoginPassword";
    public static final String STICKERS_URL = BASE_URL + "user/stickers";
    public static final String SUBMIT_AGENT_INFO_URL = BASE_URL + "user/submitAgentInfo";
    public static final String SYNC_DELETED_MESSAGES_URL = BASE_URL + "user/syncDeletedMessages";
    public static final String TYPED_FEEDBACK_URL = BASE_URL + "user/typedFeedback";
    public static final String UPDATE_CXNO_SEARCH_FLAG_URL = BASE_URL + "user/updateCxnoSearchFlag";
    public static final String UPDATE_REAL_NAME_URL = BASE_URL + "user/updateRealName";
    public static final String UPDATE_SEARCH_FLAG_URL = BASE_URL + "user/updateSearchFlag";
    public static final String UPDATE_USER_INFO_URL = BASE_URL + "user/updateUserInfo";
    public static final String UPDATE_WECHAT_INFO_URL = BASE_URL + "user/updateWechatInfo";
    public static final String USER_OTHER_STATE_LOAD_URL = BASE_URL + "user/userOtherStateLoad";
    public static final String USER_OTHER_STATE_QUERY_URL = BASE_URL + "user/userOtherStateQuery";
    public static final String VERIFY_CODE_URL = BASE_URL + "user/verifyCode";
    public static final String VERIFY_FACE_URL = BASE_URL + "user/verifyFace";
    public static final String VERIFY_IDENTITY_URL = BASE_URL + "user/verifyIdentity";
    public static final String WECHAT_LOGIN_URL = BASE_URL + "user/wechatLogin";
    public static final String CPU_ID_URL = BASE_URL + "user/cpuId";
    public static final String OSS_TOKEN_URL = BASE_URL + "user/ossToken";

    // app/
    public static final String ACTION_REQUEST_URL = BASE_URL + "app/actionRequest";
    public static final String DATA_REQUEST_URL = BASE_URL + "app/dataRequest";
    public static final String SERVICE_TIME_URL = BASE_URL + "app/serviceTime";
    public static final String BUSINESS_CONFIG_URL = BASE_URL + "app/businessConfig";

    // favorite/
    public static final String DELETE_FAVORITE_URL = BASE_URL + "favorite/deleteFavorite";
    public static final String FAVORITES_LIST_URL = BASE_URL + "favorite/favoritesList";
    public static final String FAVORITES_UPLOAD_URL = BASE_URL + "favorite/favoritesUpload";
    public static final String FAVORITE_MESSAGE_URL = BASE_URL + "favorite/favoriteMessage";
    public static final String UPLOAD_FAVORITE_URL = BASE_URL + "favorite/uploadFavorite";
    public static final String FILE_EXISTS_URL = BASE_URL + "favorite/fileExists";
    public static final String MESSAGE_ACK_URL = BASE_URL + "favorite/messageAck";

    // team/
    public static final String CREATE_TEAM_URL = BASE_URL + "team/createTeam";
    public static final String MODIFY_TEAM_NAME_URL = BASE_URL + "team/modifyTeamName";
    public static final String TEAM_SAME_URL = BASE_URL + "team/teamSame";
    public static final String ESSENCE_ADD_URL = BASE_URL + "team/essenceAdd";
    public static final String ESSENCE_LIST_URL = BASE_URL + "team/essenceList";
    public static final String CALENDAR_URL = BASE_URL + "team/calendar";

    // tribe/
    public static final String TRIBE_ACCEPT_INVITE_URL = BASE_URL + "tribe/acceptInvite";
    public static final String TRIBE_CREATE_URL = BASE_URL + "tribe/create";
    public static final String TRIBE_DATA_URL = BASE_URL + "tribe/data";
    public static final String TRIBE_ID_POST_URL = BASE_URL + "tribe/idPost";
    public static final String TRIBE_JOIN_HANDLE_URL = BASE_URL + "tribe/joinHandle";
    public static final String TRIBE_JOIN_URL = BASE_URL + "tribe/join";
    public static final String TRIBE_JSON_URL = BASE_URL + "tribe/json";
    public static final String TRIBE_MEMBERS_URL = BASE_URL + "tribe/members";
    public static final String TRIBE_SEARCH_URL = BASE_URL + "tribe/search";
    public static final String TRIBE_TID_POST_URL = BASE_URL + "tribe/tidPost";
    public static final String TRIBE_TID_REQUEST_URL = BASE_URL + "tribe/tidRequest";
    public static final String TRIBE_TID_SEND_URL = BASE_URL + "tribe/tidSend";
    public static final String TRIBE_TYPE_URL = BASE_URL + "tribe/type";
    public static final String TRIBE_UPDATE_URL = BASE_URL + "tribe/update";

    // redpackage/
    public static final String GRAB_DIRECTIONAL_RED_PACKET_URL = BASE_URL + "redpackage/grabDirectional";
    public static final String GROUP_RED_PACKET_INFO_URL = BASE_URL + "redpackage/groupInfo";
    public static final String GROUP_URL = BASE_URL + "redpackage/group";
    public static final String OPEN_DIRECTIONAL_RED_PACKET_URL = BASE_URL + "redpackage/openDirectional";
    public static final String OPEN_GROUP_RED_PACKET_URL = BASE_URL + "redpackage/openGroup";
    public static final String RECEIVE_GROUP_RED_PACKET_URL = BASE_URL + "redpackage/receiveGroup";
    public static final String RECEIVE_RED_PACKET_URL = BASE_URL + "redpackage/receive";
    public static final String RED_PACKET_INFO_URL = BASE_URL + "redpackage/info";
    public static final String RED_PACKET_MESSAGE_URL = BASE_URL + "redpackage/message";
    public static final String RED_PACKET_TYPE_URL = BASE_URL + "redpackage/type";
    public static final String SEND_DIRECT_RED_PACKET_URL = BASE_URL + "redpackage/sendDirect";
    public static final String SEND_GROUP_RED_PACKET_URL = BASE_URL + "redpackage/sendGroup";
    public static final String SEND_RED_PACKET_URL = BASE_URL + "redpackage/send";
    public static final String SEND_TEAM_RED_PACKET_URL = BASE_URL + "redpackage/sendTeam";
    public static final String SEND_USER_NORMAL_RED_PACKET_URL = BASE_URL + "redpackage/sendUserNormal";
    public static final String SEND_USER_RED_PACKET_URL = BASE_URL + "redpackage/sendUser";
    public static final String SENT_RED_PACKET_DETAILS_URL = BASE_URL + "redpackage/sentDetails";

    // pay/
    public static final String BANK_AUTH_STATE_URL = BASE_URL + "pay/bankAuthState";
    public static final String BANK_CARD_PAY_URL = BASE_URL + "pay/bankCardPay";
    public static final String BANK_PAY_URL = BASE_URL + "pay/bankPay";
    public static final String NO_BANK_AUTH_CONFIRM_URL = BASE_URL + "pay/noBankAuthConfirm";
    public static final String NO_BANK_PAY_URL = BASE_URL + "pay/noBankPay";
    public static final String ORDER_PAY_STATE_URL = BASE_URL + "pay/orderPayState";
    public static final String WALLET_PAY_BY_BANK_CARD_URL = BASE_URL + "pay/walletPayByBankCard";
    public static final String URL_GET_GET_PAY_TOKEN = BASE_URL + "pay/getPayToken";
    public static final String FETCH_VERIFY_INFO_URL = BASE_URL + "pay/fetchVerifyInfo";
    public static final String SUBMIT_TRADE_VERIFY_URL = BASE_URL + "pay/submitTradeVerify";

    // wallet/
    public static final String BALANCE_LOCK_STATE_URL = BASE_URL + "wallet/balanceLockState";
    public static final String BALANCE_URL = BASE_URL + "wallet/balance";
    public static final String BANK_CARD_DETAILS_URL = BASE_URL + "wallet/bankCardDetails";
    public static final String BANK_CARD_URL = BASE_URL + "wallet/bankCard";
    public static final String BILL_DETAILS_URL = BASE_URL + "wallet/billDetails";
    public static final String BIND_BANK_CARD_URL = BASE_URL + "wallet/bindBankCard";
    public static final String CHECK_GESTURE_CODE_URL = BASE_URL + "wallet/checkGestureCode";
    public static final String CHECK_VERIFY_CODE_URL = BASE_URL + "wallet/checkVerifyCode";
    public static final String E_CENTER_URL = BASE_URL + "wallet/eCenter";
    public static final String E_TECHNOLOGY_YUAN_URL = BASE_URL + "wallet/eTechnologyYuan";
    public static final String FILTER_OPTIONS_URL = BASE_URL + "wallet/filterOptions";
    public static final String GESTURE_CODE_URL = BASE_URL + "wallet/gestureCode";
    public static final String LOCK_SETTINGS_URL = BASE_URL + "wallet/lockSettings";
    public static final String PAY_PASSWORD_URL = BASE_URL + "wallet/payPassword";
    public static final String PAY_PWD_STATUS_URL = BASE_URL + "wallet/payPwdStatus";
    public static final String RECHARGE_PRE_ORDER_URL = BASE_URL + "wallet/rechargePreOrder";
    public static final String RECHARGE_STATE_URL = BASE_URL + "wallet/rechargeState";
    public static final String SEND_VERIFY_CODE_URL = BASE_URL + "wallet/sendVerifyCode";
    public static final String SMS_VERIFY_URL = BASE_URL + "wallet/smsVerify";
    public static final String UNBIND_BANK_CARD_URL = BASE_URL + "wallet/unbindBankCard";
    public static final String USER_BANK_INFO_URL = BASE_URL + "wallet/userBankInfo";
    public static final String VERIFY_PAY_PWD_URL = BASE_URL + "wallet/verifyPayPwd";
    public static final String WALLET_BALANCE_URL = BASE_URL + "wallet/walletBalance";
    public static final String WALLET_CONFIG_URL = BASE_URL + "wallet/walletConfig";
    public static final String WALLET_DETAILS_URL = BASE_URL + "wallet/walletDetails";
    public static final String WALLET_SWITCH_URL = BASE_URL + "wallet/walletSwitch";
    public static final String WITHDRAW_PRE_ORDER_URL = BASE_URL + "wallet/withdrawPreOrder";
    public static final String WITHDRAW_STATE_URL = BASE_URL + "wallet/withdrawState";

    // transfer/
    public static final String TRANSFER_SEND_MONEY = BASE_URL + "transfer/sendMoney";
    public static final String TRANSFER_RECEIVE = BASE_URL + "transfer/receive";
    public static final String TRANSFER_QUERY = BASE_URL + "transfer/query";
    public static final String TRANSFER_ACCEPT = BASE_URL + "transfer/accept";
    public static final String TRANSFER_CREATE = BASE_URL + "transfer/create";

    /**
     * The saved address is used only when all three hold: UserCache has a context, the
     * default-server switch is off, and a non-empty address is saved. In every other case the
     * default is returned.
     */
    private static String serverAddress() {
        // The context test comes first. With ||, the preferences are not read at all when it is
        // null. If this class loads before UserCache has a context, the default holds until the
        // process ends, whatever is saved. Empty means null or "" (TextUtils.isEmpty). An address
        // of only spaces is not empty and would be used.
        if (UserCache.getContext() == null || AppPreferences.isDebugServer()
                || TextUtils.isEmpty(AppPreferences.getServerAddress())) {
            // Also taken whenever the default-server switch is on, even if an address is saved.
            return AppConfig.DEFAULT_SERVER_ADDRESS;
        }
        // Returned exactly as saved. Nothing here checks its form before it goes into BASE_URL.
        return AppPreferences.getServerAddress();
    }
}
