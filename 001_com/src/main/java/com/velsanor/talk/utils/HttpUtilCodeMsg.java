/*
 * Maps numeric result codes returned by the server to user-facing text drawn from the app's string
 * resources. The codes fall into bands: small three-digit values, general request codes near
 * 400000, group operations near 100000, login codes near 110000, and user/device and complaint
 * codes at 120000 and 130000. Callers share one instance through getInstance, which holds the
 * Context used for every resource lookup. describeCode switches on the constants and returns the
 * matching localized string, or a fixed literal when the code is not listed.
 */
package com.velsanor.talk.utils;

import android.content.Context;

import com.velsanor.talk.R;

public class HttpUtilCodeMsg {

    /**
     * Zero is the only value that means success. Every other constant names a failure or status,
     * and describeCode maps each one to its own string resource.
     */
    public static final int CODE_SUCCESS = 0;

    /**
     * General request and session codes occupy 400001 to 400007. Each value here must stay
     * distinct from every other constant, because describeCode switches on them and Java rejects
     * duplicate case labels.
     */
    public static final int CODE_FAIL_TO_ACQUIRE_TOKEN = 400003;
    public static final int CODE_INVALID_PARAMETER = 400002;
    public static final int CODE_USER_NOT_LOGGED_IN = 400004;
    public static final int CODE_FAIL_TO_LOCATE_USER_ID = 400005;
    public static final int CODE_YOU_ARE_FRIEND_NOW = 400006;
    public static final int CODE_NO_LONGER_FRIENDS = 400007;
    public static final int CODE_INVALID_TOKEN = 400001;
    /**
     * These small codes (500 to 502, 301, 401) share the same int space as the six-digit bands. A
     * new code must be checked against all of them, not only against its own band.
     */
    public static final int CODE_SERVER_ERROR = 500;
    public static final int CODE_ILLEGAL_ATTEMPT = 501;
    public static final int CODE_SERVER_BUSY = 502;
    public static final int CODE_NETWORK_ERROR = 301;
    public static final int CODE_UNABLE_TO_VERIFY = 401;

    // group operations
    public static final int CODE_PIN_TO_TOP_FAILED = 100000;
    public static final int CODE_MUTE_FAILED = 100001;
    public static final int CODE_FOR_GROUP_OWNER_ONLY = 100002;
    public static final int CODE_FOR_GROUP_OWNER_OR_ADMINS_ONLY = 100003;
    public static final int CODE_NOT_GROUP_MEMBER = 100004;
    public static final int CODE_MAX_GROUP_MEMBER_REACHED = 100005;
    public static final int CODE_TOO_MANY_ATTEMPTS = 100006;
    public static final int CODE_FAIL_TO_CREATE_GROUPCHAT = 100007;
    public static final int CODE_UNABLE_TO_LOCATE_GROUP = 100008;
    public static final int CODE_UNABLE_TO_JOIN_GROUPCHAT = 100009;
    public static final int CODE_APPROVED_BY_ADMINS = 100010;
    public static final int CODE_CONFIRMATION_REQUIRED = 100011;
    public static final int CODE_INVITE_EXPIRED = 100012;
    public static final int CODE_IS_GROUP_CHAT_MEMBER = 100013;
    public static final int CODE_NOTE_TO_ADMINS = 100014;
    public static final int CODE_APPLICATION_PENDING_APPROVAL = 100015;
    public static final int CODE_APPROVED_PASS = 100016;
    public static final int CODE_GROUPCHAT_FREELY = 100017;
    public static final int CODE_NO_APPLICATION = 100018;
    public static final int CODE_APPLICATION_EXPIRED = 100019;
    public static final int CODE_APPROVAL_COMPLETED = 100020;
    public static final int CODE_NO_EXTRA_DATA = 100021;
    /**
     * This is the last value of the group band, which runs 100000 to 100022 with no gaps. The next
     * unused value in the band is 100023.
     */
    public static final int CODE_GROUP_SCAN_CLOSED = 100022;

    /**
     * Sits outside the contiguous group range, yet describeCode still maps it to
     * create_team_intercept like any other code.
     */
    public static final int CODE_CREATE_TEAM_INTERCEPT = 100099;

    // login/authentication
    public static final int CODE_NO_CAPTCHA = 110001;
    /**
     * Login and authentication codes run from 110001 to 110018 with no gaps.
     * CODE_TOO_MANY_SMS_ATTEMPTS (110006) is separate from the group-band CODE_TOO_MANY_ATTEMPTS
     * (100006) and maps to a different resource.
     */
    public static final int CODE_WRONG_CAPTCHA = 110002;
    public static final int CODE_EMPTY_MOBILE = 110003;
    public static final int CODE_WRONG_TYPE_MOBILE = 110004;
    public static final int CODE_SAME_MOBILE = 110005;
    public static final int CODE_TOO_MANY_SMS_ATTEMPTS = 110006;
    public static final int CODE_EMPTY_CODE = 110007;
    public static final int CODE_WRONG_CODE = 110008;
    public static final int CODE_EMPTY_PWD = 110009;
    public static final int CODE_EMPTY_NICKNAME = 110010;
    public static final int CODE_REGISTER_FAILED = 110011;
    public static final int CODE_WRONG_ACCOUNT = 110012;
    public static final int CODE_BANNED_ACCOUNT = 110013;
    public static final int CODE_LOGIN_FAILED = 110014;
    public static final int CODE_UNREGISTER = 110015;
    public static final int CODE_SELECT_AREA_CODE = 110016;
    public static final int CODE_WRONG_PWD = 110017;
    public static final int CODE_SAME_PWD = 110018;

    /**
     * User-data codes start a band at 120000, and CODE_NO_DEVICE_DATA follows at 120001.
     */
    public static final int CODE_NO_USER_INFO = 120000;
    public static final int CODE_NO_DEVICE_DATA = 120001;

    /**
     * Complaint codes start a band at 130000, and CODE_NO_COMPLAINT_TYPE follows at 130001.
     */
    public static final int CODE_NO_COMPLAINT_CONTENT = 130000;
    public static final int CODE_NO_COMPLAINT_TYPE = 130001;

    /**
     * Created lazily by getInstance and then kept for the life of the process. Whatever Context
     * the first caller passes is the one all later lookups use.
     */
    private static HttpUtilCodeMsg instance;
    /**
     * Every mapped branch of describeCode dereferences this field. It must therefore be non-null
     * before any listed code is described; only the default branch works without it.
     */
    Context context;

    /**
     * Because this constructor is public, callers can also build a separate instance bound to a
     * different Context, outside the shared singleton.
     */
    public HttpUtilCodeMsg(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists. The
     * inner test, run under the class lock, stops two threads that both saw null from each
     * building an instance. After the first call the context argument is ignored, so a later
     * getInstance(otherContext) still returns the object bound to the first context.
     */
    public static HttpUtilCodeMsg getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpUtilCodeMsg.class) {
                if (instance == null) {
                    instance = new HttpUtilCodeMsg(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reads the string resource that matches the code, so the text follows the device locale. For
     * example, describeCode(100005) returns the max_group_member_reached text, and an unlisted
     * value such as 42 reaches default. Case order has no effect, since every case ends in break.
     */
    public String describeCode(int code) {
        String ret;
        switch (code) {
            case CODE_SUCCESS:
                ret = context.getResources().getString(R.string.sucess);
                break;
            case CODE_SERVER_ERROR:
                ret = context.getResources().getString(R.string.server_error);
                break;
            case CODE_NETWORK_ERROR:
                ret = context.getResources().getString(R.string.network_error);
                break;
            case CODE_UNABLE_TO_VERIFY:
                ret = context.getResources().getString(R.string.unable_to_verify);
                break;
            case CODE_ILLEGAL_ATTEMPT:
                ret = context.getResources().getString(R.string.illegal_attempt);
                break;
            // context.getString and context.getResources().getString return the same resource
            // text. The two forms, mixed through this switch, are interchangeable.
            case CODE_CREATE_TEAM_INTERCEPT:
                ret = context.getString(R.string.create_team_intercept);
                break;
            case CODE_SERVER_BUSY:
                ret = context.getResources().getString(R.string.server_busy);
                break;
            case CODE_NO_USER_INFO:
                ret = context.getResources().getString(R.string.no_user_info);
                break;
            case CODE_INVALID_TOKEN:
                ret = context.getResources().getString(R.string.invalid_token);
                break;
            case CODE_INVALID_PARAMETER:
                ret = context.getResources().getString(R.string.invalid_parameter);
                break;
            case CODE_FAIL_TO_ACQUIRE_TOKEN:
                ret = context.getResources().getString(R.string.fail_to_acquire_token);
                break;
            case CODE_USER_NOT_LOGGED_IN:
                ret = context.getResources().getString(R.string.user_not_logged_in);
                break;
            case CODE_FAIL_TO_LOCATE_USER_ID:
                ret = context.getResources().getString(R.string.fail_to_locate_user_id);
                break;
            case CODE_PIN_TO_TOP_FAILED:
                ret = context.getResources().getString(R.string.pin_to_top_action_failed);
                break;
            case CODE_MUTE_FAILED:
                ret = context.getResources().getString(R.string.mute_action_failed);
                break;
            case CODE_FOR_GROUP_OWNER_ONLY:
                ret = context.getResources().getString(R.string.for_group_owner_only);
                break;
            case CODE_FOR_GROUP_OWNER_OR_ADMINS_ONLY:
                ret = context.getResources().getString(R.string.for_group_owner_or_admins_only);
                break;
            case CODE_NOT_GROUP_MEMBER:
                ret = context.getResources().getString(R.string.not_member_of_group_code);
                break;
            case CODE_MAX_GROUP_MEMBER_REACHED:
                ret = context.getResources().getString(R.string.max_group_member_reached);
                break;
            case CODE_TOO_MANY_ATTEMPTS:
                ret = context.getResources().getString(R.string.too_many_attempts);
                break;
            case CODE_FAIL_TO_CREATE_GROUPCHAT:
                ret = context.getResources().getString(R.string.fail_to_create_groupchat);
                break;
            case CODE_UNABLE_TO_LOCATE_GROUP:
                ret = context.getResources().getString(R.string.unable_to_locate_group_info);
                break;
            case CODE_UNABLE_TO_JOIN_GROUPCHAT:
                ret = context.getResources().getString(R.string.unable_to_join_groupchat);
                break;
            case CODE_APPROVED_BY_ADMINS:
                ret = context.getResources().getString(R.string.approved_by_admins_before_joining);
                break;
            case CODE_CONFIRMATION_REQUIRED:
                ret = context.getResources().getString(R.string.confirmation_from_the_invited_is_required);
                break;
            // The friend-status codes 400006 and 400007 are handled here among the group cases.
            // Their position in the switch does not change the result.
            case CODE_YOU_ARE_FRIEND_NOW:
                ret = context.getResources().getString(R.string.you_are_friend_now);
                break;
            case CODE_NO_LONGER_FRIENDS:
                ret = context.getResources().getString(R.string.you_are_no_longer_friends);
                break;
            case CODE_INVITE_EXPIRED:
                ret = context.getResources().getString(R.string.invite_expired);
                break;
            case CODE_IS_GROUP_CHAT_MEMBER:
                ret = context.getResources().getString(R.string.is_group_chat_member);
                break;
            case CODE_NOTE_TO_ADMINS:
                ret = context.getResources().getString(R.string.note_to_admins);
                break;
            case CODE_APPLICATION_PENDING_APPROVAL:
                ret = context.getResources().getString(R.string.application_pending_approval);
                break;

            case CODE_APPROVED_PASS:
                ret = context.getResources().getString(R.string.approved_pass);
                break;

            case CODE_GROUPCHAT_FREELY:
                ret = context.getResources().getString(R.string.groupchat_freely);
                break;
            case CODE_NO_APPLICATION:
                ret = context.getResources().getString(R.string.no_application);
                break;
            case CODE_APPLICATION_EXPIRED:
                ret = context.getResources().getString(R.string.application_expired);
                break;
            case CODE_APPROVAL_COMPLETED:
                ret = context.getResources().getString(R.string.approval_completed);
                break;
            case CODE_NO_EXTRA_DATA:
                ret = context.getString(R.string.NO_extra_Data);
                break;
            case CODE_GROUP_SCAN_CLOSED:
                ret = context.getString(R.string.ERROR_GROUP_SCAN_CLOSE);
                break;
            case CODE_NO_CAPTCHA:
                ret = context.getString(R.string.NO_Captcha);
                break;
            case CODE_WRONG_CAPTCHA:
                ret = context.getString(R.string.WRONG_Captcha);
                break;
            case CODE_EMPTY_MOBILE:
                ret = context.getString(R.string.EMPTY_MOBILE);
                break;
            case CODE_WRONG_TYPE_MOBILE:
                ret = context.getString(R.string.WRONG_TYPE_MOBILE);
                break;
            case CODE_SAME_MOBILE:
                ret = context.getString(R.string.SAME_MOBILE);
                break;
            case CODE_TOO_MANY_SMS_ATTEMPTS:
                ret = context.getString(R.string.TOO_MANY_ATTEPMTES);
                break;
            case CODE_EMPTY_CODE:
                ret = context.getString(R.string.EMPTY_CODE);
                break;
            case CODE_WRONG_CODE:
                ret = context.getString(R.string.WRONG_CODE);
                break;
            case CODE_EMPTY_PWD:
                ret = context.getString(R.string.EMPTY_PWD);
                break;
            case CODE_EMPTY_NICKNAME:
                ret = context.getString(R.string.EMPTY_NICKNAME);
                break;
            case CODE_REGISTER_FAILED:
                ret = context.getString(R.string.REGISTER_FAILED);
                break;
            case CODE_WRONG_ACCOUNT:
                ret = context.getString(R.string.WRONG_ACCOUNT);
                break;
            case CODE_BANNED_ACCOUNT:
                ret = context.getString(R.string.BANNED_ACCOUNT);
                break;
            case CODE_LOGIN_FAILED:
                ret = context.getString(R.string.LOGIN_FAILED);
                break;
            case CODE_UNREGISTER:
                ret = context.getString(R.string.UNREGISTER);
                break;
            case CODE_SELECT_AREA_CODE:
                ret = context.getString(R.string.SELECT_AREA_CODE);
                break;
            case CODE_WRONG_PWD:
                ret = context.getString(R.string.WRONG_PWD);
                break;
            case CODE_SAME_PWD:
                ret = context.getString(R.string.SAME_PWD);
                break;
            case CODE_NO_DEVICE_DATA:
                ret = context.getString(R.string.NO_DEVICE_DATA);
                break;
            case CODE_NO_COMPLAINT_CONTENT:
                ret = context.getString(R.string.NO_COMPLAINT_CONTENT);
                break;
            case CODE_NO_COMPLAINT_TYPE:
                ret = context.getString(R.string.NO_COMPLAINT_TYPE);
                break;
            // Any unlisted code, including new codes from the server, yields this fixed English
            // literal rather than a localized resource, and this branch never touches context.
            default:
                ret = "code invalid";
        }
        // Never null, because every branch, default included, assigns ret before leaving the
        // switch.
        return ret;
    }
}
