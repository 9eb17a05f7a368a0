/*
 * Defines the SDK's error codes as int constants, most of them followed by a Chinese message
 * String; as interface fields they are implicitly public static final compile-time constants, so
 * they are inlined into every class that uses them. A code and its message are linked only by
 * sitting next to each other, since nothing in the types binds them. The numbers fall into bands
 * by the theme of their messages: 990xxx for general, parsing, network and init failures, 991xxx
 * for ad slot and configuration problems, 992xxx for request, channel and adapter errors, and
 * 993xxx for display and playback errors.
 */
package com.zj.zjsdkplug.internal.util;

/**
 * 统一错误码定义
 */
public interface ErrorCodes {

    int CODE_990001 = 990001;
    String MSG_UNKNOWN_ERROR = "未知错误";

    int CODE_990002 = 990002;
    String MSG_PARSE_FAILED = "解析失败";

    int CODE_990003 = 990003;
    String MSG_NETWORK_ERROR = "网络错误";

    int CODE_990004 = 990004;
    String MSG_NETWORK_ENV_ERROR = "网络环境错误";

    /**
     * Holds the same value as CODE_990004, so a receiver that sees only the number cannot tell a
     * network-environment failure from an init failure; only the paired message text differs.
     */
    int CODE_990004_ALT = 990004;
    String MSG_INIT_FAILED = "初始化失败，请重新初始化SDK";

    int CODE_991001 = 991001;
    String MSG_AD_SLOT_NOT_FOUND = "未找到广告位，请检查调用的广告位是否正确";

    int CODE_991002 = 991002;
    String MSG_AD_TYPE_MISMATCH = "广告类型不匹配，请检查广告位类型与请求的方法";

    int CODE_991003 = 991003;
    String MSG_AD_DATA_EMPTY = "广告数据为空，请稍后重新请求，不要频繁重复请求广告";

    int CODE_991004 = 991004;
    String MSG_AD_CONFIG_ERROR = "广告配置异常";

    int CODE_991005 = 991005;
    String MSG_NO_MATCHED_ADAPTER = "没有匹配的适配器，请检查依赖项";

    int CODE_992001 = 992001;
    /**
     * Same text as MSG_UNKNOWN_ERROR, placed next to 992001 so that band has its own unknown-error
     * message.
     */
    String MSG_UNKNOWN_ERROR_ALT = "未知错误";

    /**
     * No message constant follows this code, and the same holds for 992019, 993005 and 993006, so
     * callers must supply their own text for these.
     */
    int CODE_992002 = 992002;

    int CODE_992003 = 992003;
    String MSG_NO_SUITABLE_AD = "未匹配到合适广告，请稍后重试";

    int CODE_992004 = 992004;
    String MSG_REQUEST_TIMEOUT = "请求超时";

    int CODE_992005 = 992005;
    String MSG_ADAPTER_ERROR = "适配器错误";

    int CODE_992006 = 992006;
    String MSG_CHANNEL_INIT_INCOMPLETE = "渠道初始化未完成";

    int CODE_992007 = 992007;
    String MSG_CHANNEL_CONFIG_ERROR = "渠道配置错误";

    int CODE_992008 = 992008;
    String MSG_CHANNEL_RESULT_EMPTY = "渠道返回为空";

    int CODE_992009 = 992009;
    String MSG_RESULT_TYPE_MISMATCH = "返回类型不匹配";

    int CODE_992010 = 992010;
    String MSG_CALLBACK_TYPE_ERROR = "回调类型异常";

    int CODE_992011 = 992011;
    String MSG_CONTAINER_EMPTY = "容器不能为空";

    int CODE_992012 = 992012;
    String MSG_ACTIVITY_INVALID = "Activity为空或Finished";

    int CODE_992013 = 992013;
    String MSG_SDK_VERSION_TOO_LOW = "SDK版本过低，不支持当前样式";

    int CODE_992014 = 992014;
    String MSG_FILE_VERIFY_FAILED = "文件校验失败";

    int CODE_992015 = 992015;
    String MSG_USER_ID_EMPTY = "UserId不能为空";

    int CODE_992016 = 992016;
    String MSG_RESPONSE_PARSE_FAILED = "返回数据解析失败";

    int CODE_992017 = 992017;
    String MSG_UNION_SDK_VERSION_MISMATCH = "联盟SDK版本不匹配，请检查依赖环境及版本号";

    int CODE_992018 = 992018;
    String MSG_METHOD_CALL_ERROR = "方法调用错误，请联系我们";

    int CODE_992019 = 992019;

    int CODE_993001 = 993001;
    String MSG_UNKNOWN_PLAY_ERROR = "未知播放错误";

    int CODE_993002 = 993002;
    String MSG_PLAY_ERROR = "播放错误，请重新请求";

    int CODE_993003 = 993003;
    String MSG_AD_EXPIRED = "广告过期，请重新请求";

    int CODE_993004 = 993004;
    String MSG_AD_ALREADY_SHOWN = "广告已展示过，请重新请求";

    int CODE_993005 = 993005;

    int CODE_993006 = 993006;

    int CODE_993007 = 993007;
    String MSG_NOT_FRAGMENT_ACTIVITY = "不是FragmentActivity";

    int CODE_993008 = 993008;
    String MSG_WXAPI_NOT_FOUND = "未找到WXAPI";

    int CODE_993009 = 993009;
    String MSG_VIDEO_PLAY_ERROR = "视频播放出错";

    int CODE_993010 = 993010;
    String MSG_CONTEXT_NOT_ACTIVITY = "Context不为Activity，加载失败";
}
