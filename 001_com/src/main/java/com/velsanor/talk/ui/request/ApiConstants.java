package com.velsanor.talk.ui.request;

/**
 * Addresses of the account, square and chat calls of AccountApi, all under BASE_URL + "cx/" on the
 * app's backend (see ApiUrls for how the server address is chosen).
 */
public class ApiConstants {

    public static final String BASE_URL = ApiUrls.BASE_URL + "cx/";

    /**
     * Each path is appended exactly as written. Renaming a constant changes nothing on the wire,
     * but changing its string is a different address. The CX_ constants are kept in alphabetical
     * order, followed by the three without the prefix. Reading any of them loads ApiUrls first,
     * which fixes the server address if nothing has yet.
     */
    public static final String CX_ACCOUNT_EXIST = BASE_URL + "accountExist";
    public static final String CX_APP_CONFIG = BASE_URL + "appConfig";
    public static final String CX_CANCEL_COMMENT_LIKE = BASE_URL + "cancelCommentLike";
    public static final String CX_CANCEL_LIKE_POST = BASE_URL + "cancelLikePost";
    public static final String CX_CAPTCH_VERIFY = BASE_URL + "captchVerify";
    public static final String CX_CHANGE_PASSWORD = BASE_URL + "changePassword";
    public static final String CX_CHECK_ACCOUNT = BASE_URL + "checkAccount";
    public static final String CX_CHECK_CODE_LOGIN = BASE_URL + "checkCodeLogin";
    public static final String CX_CODE_LOGIN = BASE_URL + "codeLogin";
    public static final String CX_COMPLETE_USER_INFO = BASE_URL + "completeUserInfo";
    public static final String CX_CONTACT_MOBILES = BASE_URL + "contactMobiles";
    public static final String CX_DELETE_POST = BASE_URL + "deletePost";
    public static final String CX_DETAIL_DETAIL = BASE_URL + "detailDetail";
    public static final String CX_DEVICE_CONFIG = BASE_URL + "deviceConfig";
    public static final String CX_FEEDBACK_MONENT = BASE_URL + "feedbackMonent";
    public static final String CX_FEEDBACK_MONENT_LATEST = BASE_URL + "feedbackMonentLatest";
    public static final String CX_FEEDBACK_TOPIC = BASE_URL + "feedbackTopic";
    public static final String CX_FEEDBACK_TOPIC_LATEST = BASE_URL + "feedbackTopicLatest";
    public static final String CX_GET_ACCID = BASE_URL + "getAccid";
    public static final String CX_GET_CAPTCHA = BASE_URL + "getCaptcha";
    public static final String CX_GET_PLAY_INFO = BASE_URL + "getPlayInfo";
    public static final String CX_GET_PUBLIC_KEY = BASE_URL + "getPublicKey";
    public static final String CX_HOT_TOPIC_MORE = BASE_URL + "hotTopicMore";
    public static final String CX_IS_FOLLOW_TOPIC = BASE_URL + "isFollowTopic";
    public static final String CX_LIKE_COMMENT = BASE_URL + "likeComment";
    public static final String CX_LIKE_POST = BASE_URL + "likePost";
    public static final String CX_LOGIN = BASE_URL + "login";
    public static final String CX_LOGIN_AFTER_REGISTED = BASE_URL + "loginAfterRegisted";
    public static final String CX_LOGIN_PWD = BASE_URL + "loginPwd";
    public static final String CX_PUBLISH_COMMENT = BASE_URL + "publishComment";
    public static final String CX_PUBLISH_DYMANIC = BASE_URL + "publishDymanic";
    public static final String CX_REGISTER = BASE_URL + "register";
    public static final String CX_REGISTER_SELF = BASE_URL + "registerSelf";
    public static final String CX_REPORT = BASE_URL + "report";
    public static final String CX_RESET_PASSWORD = BASE_URL + "resetPassword";
    public static final String CX_SAVE_CHANNEL_INFO = BASE_URL + "saveChannelInfo";
    public static final String CX_SEARCH_TOPIC = BASE_URL + "searchTopic";
    public static final String CX_SEARCH_USER = BASE_URL + "searchUser";
    public static final String CX_SEND_CHAT_MSG = BASE_URL + "sendChatMsg";
    /**
     * A separate path from CX_SEND_CHAT_MSG. Callers choose between the two by constant.
     */
    public static final String CX_SEND_CHAT_MSG_V2 = BASE_URL + "sendChatMsgV2";
    public static final String CX_SEND_SMS_CODE = BASE_URL + "sendSmsCode";
    public static final String CX_SET_CX_NO = BASE_URL + "setCxNo";
    public static final String CX_SET_GROUP_OPEN = BASE_URL + "setGroupOpen";
    public static final String CX_SET_NOTIFY = BASE_URL + "setNotify";
    public static final String CX_SHARE_DYNAMIC = BASE_URL + "shareDynamic";
    public static final String CX_SQUARE_DYNAMIC = BASE_URL + "squareDynamic";
    public static final String CX_SQUARE_HOME = BASE_URL + "squareHome";
    public static final String CX_SQUARE_OSS_TOKEN = BASE_URL + "squareOssToken";
    public static final String CX_SQUARE_USER_INFO = BASE_URL + "squareUserInfo";
    public static final String CX_SYNC_USER_STATE = BASE_URL + "syncUserState";
    public static final String CX_TOPIC_DETAIL = BASE_URL + "topicDetail";
    public static final String CX_TOPIC_PAGING = BASE_URL + "topicPaging";
    public static final String CX_UPDATE_NICKNAME = BASE_URL + "updateNickname";
    public static final String CX_UPDATE_SETTING = BASE_URL + "updateSetting";
    public static final String CX_USER_INFO = BASE_URL + "userInfo";
    public static final String CX_VERIFY_ACCOUNT = BASE_URL + "verifyAccount";
    public static final String CX_VERIFY_SMS_CODE = BASE_URL + "verifySmsCode";
    public static final String CX_VIDEO_UPLOAD = BASE_URL + "videoUpload";
    /**
     * These three have no CX_ prefix but sit under cx/ like the rest.
     */
    public static final String EVENT_LOG_UPLOAD = BASE_URL + "eventLogUpload";
    public static final String MOMENT_DETAIL = BASE_URL + "momentDetail";
    public static final String REPORT_CONTENT = BASE_URL + "reportContent";
}
